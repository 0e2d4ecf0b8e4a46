/*
 * A custom LinearLayout that serves as a form for adding or editing one customer. It inflates its
 * own layout, routes most button clicks to its own onClick, and fills the fields either from
 * stored defaults or from a Customer given to setData. Age and birthday are kept in step: the plus
 * and minus buttons and the date picker move the birthday text and recompute the age, and getData
 * folds a typed age back into the birthday before copying every field into a Customer. Sex is kept
 * both as the gender view's tag string and as mSex; together with mAgeTemp it picks a built-in
 * portrait whenever no photo path is set. Finish, cancel, choose-other and photo choices reach the
 * caller only through the OnReturnCustomerListener and do nothing while it is null.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcard.listener.OnReturnCustomerListener;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.EbtDatePickerDialog;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.DataValidation;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.pinyin.Pinyin;

import java.util.ArrayList;
import java.util.List;

public class AddCustomerView extends LinearLayout implements
		View.OnClickListener {
	private Context mContext;
	private EditText mName, mCellPhone, mBirthday, mAge,mEmail;
	private ImageView mProfileView;
	/**
	 * Stays true until setData receives a non-null customer, and is passed to saveNewCustoemr so
	 * the listener can tell a new customer from an edit.
	 */
	private boolean isAdd = true;
	private Button btnFinish, btnCancel, btnChooseFromOthers;
	private EbtHListView mCategoryListView;
	private Customer mCustomer;
	private PopupWindow photoWindow;
	private ImageView mGender;
	/**
	 * Set to 0 when the age buttons derive a birthday and to 1 by adjustBirthday, then copied into
	 * the customer's confirm flag by getData.
	 */
	private int isBirthdayConfirm;
	private OnReturnCustomerListener onReturnCustomerListener;
	/**
	 * While this is null or empty, confirmPortrait and init show a built-in portrait chosen from
	 * sex and age instead of a photo.
	 */
	private String mPortraitPath;
	private EbtAddOrChooseCustomerDialog dialog;
	public static final int FROM_ALBUM = 0;
	public static final int FROM_CAMERA = 1;
	public static final int FROM_VIDEO = 2;
	public static final int REQUESTCODE_RESULT = 3;
	/**
	 * 操作头像的地方 默认为0 1 切换
	 */
	private int mSex;
	/** 每次改变年龄 都会修改 **/
	private int mAgeTemp;

	public AddCustomerView(Context context) {
		this(context, null);
	}

	public AddCustomerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run before setupListener, because the listener setup uses the views that
	 * initView looks up.
	 */
	public AddCustomerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
		setupListener();

	}

	private void initView() {
		// The layout is inflated into this view itself, so the findViewById calls below search its
		// new children.
		inflate(mContext, R.layout.card_customer_view_add_customer, this);
		mName = (EditText) findViewById(R.id.card_add_customer_name);
		mCellPhone = (EditText) findViewById(R.id.card_add_customer_cellphone);
		mBirthday = (EditText) findViewById(R.id.card_add_customer_birthday);
		mAge = (EditText) findViewById(R.id.card_add_customer_age);
		mEmail = (EditText) findViewById(R.id.card_add_customer_email);
		mProfileView = (ImageView) findViewById(R.id.card_add_customer_profile);
		mGender = (ImageView) findViewById(R.id.card_add_customer_sex);
		mCategoryListView = (EbtHListView) findViewById(R.id.card_add_customer_categorylistview);
		btnFinish = (Button) findViewById(R.id.card_add_customer_finish);
		btnChooseFromOthers = (Button) findViewById(R.id.card_add_customer_choose_other);
		
		btnCancel = (Button) findViewById(R.id.card_add_customer_cancel);
		// 在默认情况下 性别为男
		mGender.setTag("1");
	}

	/**
	 * Offsets passed to setAge, which applies them to the birthday text rather than the age, so
	 * the minus and plus buttons carry opposite signs; 0 only re-reads the current birthday.
	 */
	private static final int YEAR_MINUS = 1;
	private static final int YEAR_PLUS = -1;
	private static final int YEAR_REFRESH = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_add_customer_profile:// 点击弹出图片选择框
			showModeWindow();
			break;
		case R.id.card_add_age_minus: // 年龄减一岁
			setAge(YEAR_MINUS);
			break;
		case R.id.card_add_age_plus: // 年龄加一岁
			setAge(YEAR_PLUS);
			break;
		
		case R.id.card_add_customer_cancel:
			if(onReturnCustomerListener!=null){
				onReturnCustomerListener.closeDailog();
			}
			break;
		case R.id.card_add_customer_finish: // 完成，保存客户信息
			// getData fills and returns mCustomer itself, so in edit mode the listener receives
			// the same object that was given to setData.
			Customer c = getData();
			if(onReturnCustomerListener!=null){
				onReturnCustomerListener.saveNewCustoemr(isAdd, c);
			}
			break;
		case R.id.card_add_customer_choose_other:
			if(onReturnCustomerListener!=null){
				onReturnCustomerListener.showChooseCustomerView();
			}
			break;
		case R.id.card_add_customer_btnbirthday:
			// A typed age is folded into the birthday text first, so the text handed to the picker
			// matches the age shown.
			adjustBirthday();
			EbtDatePickerDialog dialog = new EbtDatePickerDialog(getContext(),
					mBirthday);
			dialog.setOnDatePickerListener(new EbtDatePickerDialog.OnDatePickerListener() {
				@Override
				public void onFinish() {
					// After a date is picked, offset 0 recomputes the age from the new birthday
					// and refreshes the built-in portrait.
					setAge(YEAR_REFRESH);
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	public void setData(Customer customer) {
		mCustomer = customer;
		// A null customer keeps add mode, and init then loads the defaults.
		if(customer!=null)isAdd=false;
		init();
	}

	public Customer getData() {
		adjustBirthday();
		// A new Customer is created only on the first call in add mode; later calls update that
		// same object.
		if (this.mCustomer == null) {
			mCustomer = new Customer();
			mCustomer.setIsTopDemo(0);
		}
		// The placeholder name for the sex is set first and replaced only by a non-empty typed
		// name, so an empty name field saves "美女" or "帅哥".
		if(((String) mGender.getTag()).equals("0")){
			mCustomer.setSex(0);
			mCustomer.setName("美女");
		}else{
			mCustomer.setSex(1);
			mCustomer.setName("帅哥");
		}
		
		String name = mName.getText().toString();
		if(name.length()>0){
			mCustomer.setName(name);
		}
		mCustomer.setBirthday(TimeUtils.stringToDateTime(mBirthday.getText()
				.toString()));
		mCustomer.setNamePrefix(Pinyin.converterToFirstSpell(mCustomer.getName()));
		// The list selection is 0-based and the stored category is 1-based, so selection 2 saves
		// category 3; init applies the reverse mapping.
		mCustomer.setCareerCategory(mCategoryListView.getSelection() + 1);
		mCustomer.setCellPhone(mCellPhone.getText().toString());
		mCustomer.setIsDemo(1);
		mCustomer.setIsConfirm(isBirthdayConfirm);
		mCustomer.setPortraitPath(mPortraitPath);
		mCustomer.setEmail(mEmail.getText().toString());
	
		return mCustomer;
	}
	private void setupListener(){
		
		ImageButton btnAgeMinus,btnAgePlus,btnBirthday;
		btnAgeMinus = (ImageButton) findViewById(R.id.card_add_age_minus);
		btnAgePlus = (ImageButton) findViewById(R.id.card_add_age_plus);
		btnBirthday = (ImageButton)findViewById(R.id.card_add_customer_btnbirthday);
		btnAgeMinus.setOnClickListener(this);
		btnAgePlus.setOnClickListener(this);
		btnBirthday.setOnClickListener(this);
		mProfileView.setOnClickListener(this);
		btnChooseFromOthers.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		mCategoryListView
				.setOnItemClickListener(new com.calvivik.app.widget.EbtHListView.OnItemClickListener() {
					@Override
					public void onItemClick(ListAdapter adapter, View lastView,
							View view, int position) {
						// Only the styling changes here: the previous item gets the default
						// background and black text, the tapped item white text on the selected
						// background.
						if (lastView != null) {
							lastView.setBackgroundResource(R.drawable.wiki_option_default);
							TextView tt = ((TextView) lastView);
							if (tt != null) {
								tt.setTextColor(Color.BLACK);
							}
						}
						TextView tt = ((TextView) view);
						if (tt != null) {
							tt.setTextColor(Color.WHITE);
						}
						view.setBackgroundResource(R.drawable.wiki_option_selected);
					}
				});
		mGender.setOnClickListener(new View.OnClickListener() {
			/** 点击性别 进行男女切换 */
			@Override
			public void onClick(View view) {
				// Toggling works only while mCustomer is null, meaning before setData supplies a
				// customer and before getData creates one.
				if (mCustomer == null) {
					String sex = (String) mGender.getTag();
					String name = mName.getText().toString();
					if (sex.equals("1")) {
						mProfileView
								.setImageResource(R.drawable.customer_2_women);
						// Only the placeholder name is swapped; a name the user typed is kept.
						if ("帅哥".equalsIgnoreCase(name)) {
							mName.setText("美女");
						}
						mGender.setTag("0");
						mSex = 0;
						mGender.setImageResource(R.drawable.card_customer_famale_bg_selector);
					} else {
						mProfileView
								.setImageResource(R.drawable.customer_2_man);
						if ("美女".equalsIgnoreCase(name)) {
							mName.setText("帅哥");
						}
						mGender.setImageResource(R.drawable.card_customer_male_bg_selector);
						mGender.setTag("1");
						mSex = 1;
					}
					// This changes the portrait only when no photo path is set.
					confirmPortrait(mSex, mAgeTemp);
				}
			}
		});

	}
	private void init() {
		
		Integer category = null;
		if (mCustomer == null) {
			// The sex defaults to 1 when nothing is stored, and comparing its string form with "0"
			// is the same as checking mSex == 0.
			mSex = StateManager.getInstance(mContext).getInt(
					"CUSTOMER_DEFAULT_SEX", 1);
			if ((mSex + "").equals("0")) {
				mName.setText("美女");
				mProfileView.setImageResource(R.drawable.customer_2_women);
				mGender.setTag("0");
			} else {
				mName.setText("帅哥");
				mProfileView.setImageResource(R.drawable.customer_2_man);
				mGender.setTag("1");
			}
			mCellPhone.setText("");
			
			// The default age is 30 unless another is stored, and the birthday text is derived
			// from that age.
			mAgeTemp = StateManager.getInstance(mContext).getInt(
					"CUSTOMER_DEFAULT_AGE", 30);
			
			mAge.setText((mAgeTemp + ""));
			mBirthday.setText(TimeUtils
					.getBrithday(TimeUtils.getBirthday(mAgeTemp)));
			
			mPortraitPath = null;
			
			category = StateManager.getInstance(mContext).getInt(
					"CUSTOMER_DEFAULT_CAREER_TYPE_ID");
			
		} else {
			mProfileView.setImageBitmap(mCustomer.getProfile(getContext()));
			mName.setText(mCustomer.getName());
			mAgeTemp = mCustomer.getAge();
			mSex = mCustomer.getSex();
			mCellPhone.setText(mCustomer.getCellPhone());
			mAge.setText(mCustomer.getAge() + "");
			mBirthday
					.setText(TimeUtils.getBrithday(mCustomer.getBirthday()));
			category = mCustomer.getCareerCategory();
			mPortraitPath = mCustomer.getPortraitPath();
			// The tag mirrors mSex as "0" or "1", because the gender toggle and getData read the
			// tag, not mSex.
			mGender.setTag(mSex + "");
		}
		if (mSex == 0) {
			mGender.setImageResource(R.drawable.card_customer_famale_bg_selector);
		} else {
			mGender.setImageResource(R.drawable.card_customer_male_bg_selector);
		}
		// 设置职业
		List<String> list = new ArrayList<String>(6);
		// Six career categories labelled with the numerals one to six; their order fixes the
		// 1-based category numbers.
		list.add("一");
		list.add("二");
		list.add("三");
		list.add("四");
		list.add("五");
		list.add("六");
		mCategoryListView.setAdapter(new CategoryListAdapter(this.getContext(),
				list));
		
		// A null or 0 category falls back to 1; for example, a stored 4 selects index 3.
		category = category == null || category == 0 ? 1 : category;
		mCategoryListView.setSelection(category - 1);
		
		// Without a photo path this replaces even the bitmap from getProfile in the edit branch
		// with the built-in portrait for sex and age.
		if (DataValidation.isEmpty(mPortraitPath)) {
			mProfileView.setImageDrawable(new BitmapDrawable(BitmapFactory
					.decodeResource(mContext.getResources(), CustomerConfig
							.getPortraitResource(mSex, mAgeTemp))));
		}

	}

	/**
	 * 通过输入年龄改变生日
	 */
	private void setAge(int year) {
		String birthday = TimeUtils.calculate(mBirthday.getText().toString(),
				year);
		int age = TimeUtils.getAge(TimeUtils.stringToDateTime(birthday));
		// A negative result is rejected with a toast and leaves the birthday, the age and the
		// portrait unchanged.
		if (age < 0) {
			UIHelper.makeToast(getContext(), "年龄不能小于0", true);
		} else {
			mBirthday.setText(birthday);
			mAge.setText(String.valueOf(age));
			// The birthday is now derived from the age rather than chosen by the user, so it is
			// marked unconfirmed.
			isBirthdayConfirm = 0;
			mAgeTemp = age;
			confirmPortrait(mSex, mAgeTemp);
		}
	}

	private void adjustBirthday() {
		int age = TimeUtils.getAge(TimeUtils.stringToDateTime(mBirthday
				.getText().toString()));
		// Falls back to the computed age if the age field is empty or not a whole number.
		int inputAge;
		try {
			inputAge = Integer.parseInt(mAge.getText().toString());
		} catch (NumberFormatException e) {
			inputAge = age;
		}
		// The difference between the age in the birthday and the typed age moves the birthday: a
		// birthday giving 30 and a typed 32 yield -2, the sign the plus button uses, so the
		// birthday moves two years earlier.
		String birthday = TimeUtils.calculate(mBirthday.getText().toString(),
				(age - inputAge));
		mBirthday.setText(birthday);
		isBirthdayConfirm = 1;
	}

	/**
	 * 显示相册 拍照
	 */
	private void showModeWindow() {
		// The popup is built on first use and reused afterwards; a tap while it is showing does
		// nothing.
		if (photoWindow == null || !photoWindow.isShowing()) {
			if (photoWindow == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = inflater.inflate(
						R.layout.customer_2_pop, null);
				contentView.setBackgroundResource(R.drawable.widget_pop_tl);
				ListView mListView = (ListView) contentView
						.findViewById(R.id.customer_2_pop_listview);
				ArrayList<PopDataItem> list = new ArrayList<PopDataItem>();

				PopDataItem item1 = new PopDataItem();
				item1.setText("相册");
				item1.setResourceId(R.drawable.widget_from_album);
				PopDataItem item2 = new PopDataItem();
				list.add(item1);
				item2.setText("拍照");
				item2.setResourceId(R.drawable.widget_from_camera);
				list.add(item2);
				mListView.setAdapter(new CustomerPopAdapter(mContext, list));
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The window closes before notifying; position 0 is the album and
								// 1 the camera, in the order of the list, matching FROM_ALBUM and
								// FROM_CAMERA.
								photoWindow.dismiss();
								if (onReturnCustomerListener != null) {
									onReturnCustomerListener
											.choosePhoto(position);
								}
							}
						});
				// The window is 250dp wide and focusable so it takes input while open.
				photoWindow = new PopupWindow(contentView, UIHelper.dip2px(
						mContext, 250), LayoutParams.WRAP_CONTENT, true);
				// An empty background is set together with outside touches, so the popup closes
				// when the user taps outside it.
				photoWindow.setBackgroundDrawable(new ColorDrawable());
				photoWindow.setOutsideTouchable(true);
			}
			photoWindow.showAsDropDown(mProfileView);
		}
	}

	public OnReturnCustomerListener getOnReturnCustomerListener() {
		return onReturnCustomerListener;
	}

	public void setOnReturnCustomerListener(
			OnReturnCustomerListener onReturnCustomerListener) {
		this.onReturnCustomerListener = onReturnCustomerListener;
	}

	public void setCustomerProfile(Bitmap profile, String filePath) {
		// A null bitmap is ignored and keeps the old path; once a path is set, confirmPortrait no
		// longer swaps the image.
		if (profile != null) {
			mPortraitPath = filePath;
			mProfileView.setImageBitmap(profile);
		}
	}

	private void confirmPortrait(int sex, int age) {
		if (DataValidation.isEmpty(mPortraitPath))
			mProfileView.setImageDrawable(new BitmapDrawable(BitmapFactory
					.decodeResource(mContext.getResources(), CustomerConfig
							.getPortraitResource(sex, age))));
	}

	/**
	 * The dialog is only stored and returned here; this view does not use it.
	 */
	public EbtAddOrChooseCustomerDialog getDialog() {
		return dialog;
	}

	public void setDialog(EbtAddOrChooseCustomerDialog dialog) {
		this.dialog = dialog;
	}

	private class CategoryListAdapter extends EbtBaseAdapter<String> {
		public CategoryListAdapter(Context context, List<String> list) {
			super(context, list);
		}

		public CategoryListAdapter(Context context, List<String> list,
				int selectedIndex) {
			super(context, list);
			// selectedIndex belongs to EbtBaseAdapter; the two-argument constructor leaves it
			// unchanged.
			this.selectedIndex = selectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new text view is built for every call and convertView is not reused; the
			// background follows selectedIndex.
			View view = getItemView(list.get(position));

			if (position == selectedIndex) {
				view.setBackgroundResource(R.drawable.wiki_option_selected);
			} else {
				view.setBackgroundResource(R.drawable.wiki_option_default);
			}
			return view;
		}

		private View getItemView(String val) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 5dp right margin spaces the items in the horizontal list.
			layoutParams
					.setMargins(0, 0, UIHelper.dip2px(context, 5), 0);

			EbtTextView tv = new EbtTextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setLayoutParams(layoutParams);
			tv.setGravity(Gravity.CENTER);
			tv.setText(val);
			return tv;
		}
	}
}
