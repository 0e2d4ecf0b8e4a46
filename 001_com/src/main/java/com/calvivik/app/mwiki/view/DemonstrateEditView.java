/*
 * A form for a demonstration customer with name, gender switch, phone, birthday, age, a six-entry
 * career category picker and a portrait. setData fills the form through init, using defaults when
 * the customer is null. The age buttons and the date picker keep the birthday and age text in step
 * through setAge. getData first reconciles the typed age with the birthday through adjustBirthday,
 * then writes every field back into the bound Customer, creating one if none was bound.
 * isBirthdayConfirm is set to 0 by setAge and to 1 by adjustBirthday.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.EbtDatePickerDialog;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.pinyin.Pinyin;

import java.util.ArrayList;
import java.util.List;

public class DemonstrateEditView extends LinearLayout implements View.OnClickListener {
	private EditText mName;
	private EbtHListView mCategoryListView;
	private EditText mCellPhone;
	private EditText mBirthday;
	private EditText mAge;
	private ImageView mProfileView;
	private Customer mCustomer;
	private View mRootView;
	private PhotoCapturePopup mPopupWindow;
	private String mPortraitPath;
	private Switch mGender;
	/**
	 * Year offsets passed to TimeUtils.calculate: refresh passes 0, and the minus and plus buttons
	 * pass 1 and -1.
	 */
	private static final int YEAR_REFRESH = 0;
	private static final int YEAR_MINUS = 1;
	private static final int YEAR_PLUS = -1;
	public DemonstrateEditView(Context context) {
		this(context, null);
	}

	public DemonstrateEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DemonstrateEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inside the layout editor nothing is inflated or looked up, so every field stays null
		// there.
		if (!isInEditMode()) {
			inflate(context, R.layout.wiki_view_demonstrate_edit, this);

			mName = (EditText) findViewById(R.id.customer_name);
			mCellPhone = (EditText) findViewById(R.id.customer_cellphone);
			mBirthday = (EditText) findViewById(R.id.customer_birthday);

			mAge = (EditText) findViewById(R.id.customer_age);

			mProfileView = (ImageView) findViewById(R.id.customer_profile);
			mGender = (Switch) findViewById(R.id.customer_gender);
			mCategoryListView = (EbtHListView) findViewById(R.id.customer_categorylistview);

			setupListener();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.customer_profile: {
				showPopup();
				break;
			}
			case R.id.customer_btnbirthday: {
				// The birthday is first aligned with the typed age; the picker then edits
				// mBirthday directly, and on finish setAge(YEAR_REFRESH) recomputes the age from
				// the chosen date.
				adjustBirthday();
				EbtDatePickerDialog dialog = new EbtDatePickerDialog(getContext(), mBirthday);
				dialog.setOnDatePickerListener(new EbtDatePickerDialog.OnDatePickerListener() {
					@Override
					public void onFinish() {
						setAge(YEAR_REFRESH);
					}
				});
				dialog.show();
				break;
			}
			case R.id.wiki_age_minus: {

				setAge(YEAR_MINUS);

				break;
			}

			case R.id.wiki_age_plus: {

				setAge(YEAR_PLUS);

				break;
			}
		}
	}



	/**
	 * Accepts null for a new customer, in which case init fills in default values.
	 */
	public void setData(Customer demo) {
		mCustomer = demo;
		init();
	}

	/**
	 * Returns the object passed to setData, modified in place, or a new Customer when none was
	 * bound; adjustBirthday runs first so the birthday text agrees with the age field.
	 */
	public Customer getData() {

		adjustBirthday();

		if (null == mCustomer) {
			mCustomer = new Customer();
			mCustomer.setIsTopDemo(0);
		}
		// Checked maps to sex 0 and unchecked to sex 1, each with a default name; any non-empty
		// typed name then replaces the default.
		if (mGender.isChecked()) {
			mCustomer.setSex(0);
			mCustomer.setName("美女");
		} else {
			mCustomer.setSex(1);
			mCustomer.setName("帅哥");
		}

		String name = mName.getText().toString();

		if (name.length() > 0) mCustomer.setName(name);

		mCustomer.setBirthday(TimeUtils.stringToDateTime(mBirthday.getText().toString()));

		// The prefix is derived from the final name, so it matches either the typed name or the
		// default.
		mCustomer.setNamePrefix(Pinyin.converterToFirstSpell(mCustomer.getName()));
		
		// List positions 0 to 5 are stored as categories 1 to 6; init subtracts the 1 again.
		mCustomer.setCareerCategory(mCategoryListView.getSelection() + 1);
		
		mCustomer.setCellPhone(mCellPhone.getText().toString());
		
		mCustomer.setIsDemo(1);
		
		// adjustBirthday at the start of getData sets this flag to 1, so the value saved here is
		// 1.
		mCustomer.setIsConfirm(isBirthdayConfirm);
		
		mCustomer.setPortraitPath(mPortraitPath);

		return mCustomer;
	}
	
	

	
	/** 是否确认的是生日，而非年龄 */
	private int isBirthdayConfirm;

	public void setRootView(View root) {
		mRootView = root;
	}

	private void setupListener() {
		ImageButton btnAgeMinus = (ImageButton) findViewById(R.id.wiki_age_minus);
		ImageButton btnAgePlus = (ImageButton) findViewById(R.id.wiki_age_plus);
		ImageButton btnBirthday = (ImageButton) findViewById(R.id.customer_btnbirthday);

		btnAgeMinus.setOnClickListener(this);
		btnAgePlus.setOnClickListener(this);
		btnBirthday.setOnClickListener(this);

		mProfileView.setOnClickListener(this);

		// On click, the previous and new item views are restyled directly; after a rebuild, the
		// adapter's selectedIndex decides which item is highlighted.
		mCategoryListView.setOnItemClickListener(new EbtHListView.OnItemClickListener() {

			@Override
			public void onItemClick(ListAdapter adapter, View lastView, View view, int position) {
				if (lastView != null) {
					lastView.setBackgroundResource(R.drawable.wiki_option_default);
					TextView tt = (TextView) lastView;
					if (tt != null) tt.setTextColor(Color.BLACK);
				}

				TextView tt = (TextView) view;
				if (tt != null) tt.setTextColor(Color.WHITE);

				view.setBackgroundResource(R.drawable.wiki_option_selected);
			}

		});

		mGender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Acts only while creating a new customer: the placeholder portrait follows the
				// gender, and the name is swapped only when it is still the other gender's
				// default, so a typed name is kept.
				if (mCustomer == null) {
					String name = mName.getText().toString();
					if (isChecked) {
						mProfileView.setImageResource(R.drawable.customer_2_women);
						if ("帅哥".equalsIgnoreCase(name)) mName.setText("美女");
					} else {
						mProfileView.setImageResource(R.drawable.customer_2_man);
						if ("美女".equalsIgnoreCase(name)) mName.setText("帅哥");
					}
				}
			}
		});

	}

	// 初始化界面
	private void init() {
		// Stays null for a new customer and then defaults to 1, the first category.
		Integer category = null;
		if (null == mCustomer) {
			if (mGender.isChecked()) {
				mProfileView.setImageResource(R.drawable.customer_2_women);
				mName.setText("美女");
			} else {
				mProfileView.setImageResource(R.drawable.customer_2_man);
				mName.setText("帅哥");
			}

			mCellPhone.setText("");

			// A new customer starts with age 30 and the default birthday from TimeUtils.
			mAge.setText("30");

			mBirthday.setText(TimeUtils.getDefaultBrithday());

			mPortraitPath = null;

		} else {
			mProfileView.setImageBitmap(mCustomer.getProfile(getContext()));

			mName.setText(mCustomer.getName());
			// Sex 0 maps to checked, mirroring getData; the gender listener this fires does
			// nothing here because mCustomer is not null.
			mGender.setChecked(mCustomer.getSex().intValue() == 0);
			mCellPhone.setText(mCustomer.getCellPhone());

			mAge.setText(String.valueOf(mCustomer.getAge()));

			mBirthday.setText(TimeUtils.getBrithday(mCustomer.getBirthday()));

			category = mCustomer.getCareerCategory();
			
			mPortraitPath = mCustomer.getPortraitPath();
		}
		
		List<String> list = new ArrayList<String>(6);
		
		list.add("一");
		list.add("二");
		list.add("三");
		list.add("四");
		list.add("五");
		list.add("六");
		
		// The adapter is rebuilt on every setData, holding the six category labels.
		mCategoryListView.setAdapter(new CategoryListAdapter(getContext(), list));
		
		if (null == category) category = 1;
		
		// Categories are 1-based and list positions 0-based, so category 3 selects index 2.
		mCategoryListView.setSelection(category.intValue() - 1);
		
	}

	private class CategoryListAdapter extends EbtBaseAdapter<String> {
		public CategoryListAdapter(Context context, List<String> list) {
			super(context, list);
		}

		/**
		 * Makes defaultSelection the index that getView highlights.
		 */
		public CategoryListAdapter(Context context, List<String> list, int defaultSelection) {
			super(context, list);
			this.selectedIndex = defaultSelection;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// A new EbtTextView is built on every call, without using convertView; only the item
			// at selectedIndex gets the selected background.
			View itemView = getItemView(list.get(index));

			if (index == selectedIndex) {
				itemView.setBackgroundResource(R.drawable.wiki_option_selected);
			} else {
				itemView.setBackgroundResource(R.drawable.wiki_option_default);
			}
			return itemView;
		}

		private View getItemView(String val) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 5dp right margin, converted to pixels, spaces the items across the horizontal
			// list.
			params.setMargins(0, 0, UIHelper.dip2px(context, 5), 0);
			EbtTextView itemView = new EbtTextView(context);
			itemView.setTextColor(Color.BLACK);
			itemView.setLayoutParams(params);
			itemView.setGravity(Gravity.CENTER);
			itemView.setText(val);
			return itemView;
		}
	}

	/**
	 * Shifts the birthday text by operation years through TimeUtils.calculate and recomputes the
	 * age; if that age is negative, a toast is shown and neither field changes.
	 */
	private void setAge(int operation) {

		String birthday = TimeUtils.calculate(mBirthday.getText().toString(), operation);

		int age = TimeUtils.getAge(TimeUtils.stringToDateTime(birthday));
		if (age < 0) {
			UIHelper.makeToast(getContext(), "年龄不能小于0", true);
		} else {
			mBirthday.setText(birthday);
			mAge.setText(String.valueOf(age));

			isBirthdayConfirm = 0;
		}

	}

	private void adjustBirthday() {
		// Age implied by the current birthday text.
		int year = TimeUtils.getAge(TimeUtils.stringToDateTime(mBirthday.getText().toString()));
		// Falls back to the computed age if the age field is empty or not an integer.
		int datePickerYear;
		try {
			datePickerYear = Integer.parseInt(mAge.getText().toString());
		} catch (NumberFormatException e) {
			datePickerYear = year;
		}
		// The offset is the implied age minus the typed age, for example 30 - 32 = -2; an empty or
		// non-numeric age field gives an offset of 0.
		String birthday = TimeUtils.calculate(mBirthday.getText().toString(), year - datePickerYear);

		mBirthday.setText(birthday);
		isBirthdayConfirm = 1;
	}

	private void showPopup() {
		// A portrait path is generated only when none exists, and is then reused for later
		// captures.
		if (StringUtils.isEmpty(mPortraitPath)) mPortraitPath = EbtUtils.getCompletePortraitPath();
		// The popup is created once, so the path given to setParams is the value at creation time;
		// the capture callback updates mPortraitPath and loads the image into the profile view.
		if (null == mPopupWindow) {
			mPopupWindow = new PhotoCapturePopup(getContext());

			mPopupWindow.setParams(300, 300, mPortraitPath);
			mPopupWindow.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {

				@Override
				public void onPhotoCaptured(String path) {
					mPortraitPath = path;
					ImageFetcher bitmapUtils = new ImageFetcher(getContext());
					bitmapUtils.loadImageAsync(path, mProfileView);
				}
			});
		}

		// The popup opens at the profile view's left edge on screen, just below it: y is its top
		// plus its height.
		int[] location = new int[2];
		mProfileView.getLocationOnScreen(location);
		location[1] += mProfileView.getHeight();
		mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0], location[1]);
	}

}
