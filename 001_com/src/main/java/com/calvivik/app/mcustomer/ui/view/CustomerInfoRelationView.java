/*
 * A custom Android view for editing one person related to a customer: their name, the kind of
 * relation, an exact birthday or an approximate age, a career category, a remark, and a checkbox
 * for also adding them as a customer. initData copies a CustomerInfoItemRelationContent into
 * fields and widgets, or fills in defaults when there is none. The click handlers open pickers,
 * and every picker writes to the same birthday state: mDateBirthday, mAge and mIsBirthdayConfirm.
 * fetchContent turns that state back into a Customer and a CustomerRelation and marks them as
 * added or edited. To tell whether existing records changed, it compares them with the snapshot
 * that setInitContent must have stored first.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerRelation;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.AgePickerDialog;
import com.calvivik.app.mcustomer.ui.config.CustomerViewConfig;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemRelationContent;
import com.calvivik.app.msettings.view.BaseAlertDialog;
import com.calvivik.utils.CompareObjectUtils;
import com.calvivik.utils.pinyin.Pinyin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CustomerInfoRelationView extends CustomerInfoView implements View.OnClickListener{
    /**
     * The add-to-customer flag as it was loaded by initData; fetchContent compares the checkbox
     * against it to set isChanged.
     */
    private boolean relationAddedState = false;

	private Context mContext;

	private Resources mResources;

	/**
	 * The related person, kept as a Customer; null until initData loads one or fetchContent
	 * creates one.
	 */
	private Customer mRelation;
	
	/**
	 * The relation record that links to mRelation through its relation UUID; it is loaded together
	 * with mRelation and created alongside it.
	 */
	private CustomerRelation mCustomerRelation;

	// 关系的相关数据
	private CustomerInfoItemRelationContent mContent;
	private String mRelationCustomerName = "";
	private String mRelationName = "";
	/**
	 * Index into mRelationItems, or -1 while nothing matches; fetchContent saves it as the
	 * relation type string, so "-1" is stored when no relation was picked.
	 */
	private int mRelationPosition = -1;
	private String mRemark = "";

	private EditText customer_relation_name_et;
	private TextView customer_relation_relation_pick_tv;
	private EditText customer_relation_remark_et;

	// 日期控件
	private DatePickerDialog mDatePickerDialog;

	// 弹出层
	private PopupWindow mPopupWindow;

	// 年龄以及确认按钮
	private LinearLayout common_customer_age_ll;
	// 出生的公历文字
	private TextView common_customer_age_tv;
	// 是否确认的图标
	private ImageView common_customer_age_iv;
	private TextView common_customer_age_constellation;
	// 日历确定时候的日期
	private Date mDateBirthday, mDateBirthdayCancel;
	// 得到年龄
	private int mAge = -1, mIsBirthdayConfirm, mIsBirthdayConfirmCancel;
	// 弹出PopupWindow的按钮
	private RelativeLayout common_customer_blur_age_pick_rl, customer_relation_career_rl, customer_relation_relation_pick_rl;
	// 填写没有确定时的年龄
	private TextView common_customer_blur_age_pick_tv, customer_relation_career_tv;
	// 是否添加到客户
	private CheckBox customer_relation_add_to_customer_cb;
	
	// 与本人的关系
	private String[] mRelationItems;
	// 职业分类
	private String[] mStringItemsCareerCategory;
	/**
	 * A 1-based index into mStringItemsCareerCategory, so 1 means the first entry; -1 means unset
	 * until initData clamps it.
	 */
	private int mCareerCategory = -1;
	
	/**
	 * Set and read only through setUUID and getUUID; no other code in this view reads it.
	 */
	private String uuid;

	public CustomerInfoRelationView(Context context) {
		this(context, null);
	}

	public CustomerInfoRelationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout must be inflated into this view before any findViewById call, because every
	 * widget lookup below searches the inflated children.
	 */
	public CustomerInfoRelationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, getLayoutResource(), this);

		mContext = context;

		mResources = mContext.getResources();

		mRelationItems = CustomerViewConfig.CUSTOMER_RELATION_TYPES;
		// 职业分类
		mStringItemsCareerCategory = mResources.getStringArray(R.array.customer_career_category_types);

		// mButtonRemove and mButtonAdd are declared by CustomerInfoView; this view finds and wires
		// them because the buttons are part of its layout.
		mButtonRemove = (ImageButton) findViewById(R.id.button_remove);
		mButtonAdd = (ImageButton) findViewById(R.id.button_add);

		customer_relation_name_et = (EditText) findViewById(R.id.customer_relation_name_et);
		customer_relation_relation_pick_rl = (RelativeLayout) findViewById(R.id.customer_relation_relation_pick_rl);
		customer_relation_relation_pick_tv = (TextView) findViewById(R.id.customer_relation_relation_pick_tv);
		common_customer_age_ll = (LinearLayout) findViewById(R.id.common_customer_age_ll);
		common_customer_age_tv = (TextView) findViewById(R.id.common_customer_age_tv);
		common_customer_age_iv = (ImageView) findViewById(R.id.common_customer_age_iv);
		common_customer_age_constellation = (TextView) findViewById(R.id.common_customer_age_constellation);
		common_customer_blur_age_pick_rl = (RelativeLayout) findViewById(R.id.common_customer_blur_age_pick_rl);
		common_customer_blur_age_pick_tv = (TextView) findViewById(R.id.common_customer_blur_age_pick_tv);
		customer_relation_career_rl = (RelativeLayout) findViewById(R.id.customer_relation_career_rl);
		customer_relation_career_tv = (TextView) findViewById(R.id.customer_relation_career_tv);
		customer_relation_remark_et = (EditText) findViewById(R.id.customer_relation_remark_et);
		customer_relation_add_to_customer_cb = (CheckBox) findViewById(R.id.customer_relation_add_to_customer_cb);

		customer_relation_relation_pick_rl.setOnClickListener(this);
		common_customer_age_ll.setOnClickListener(this);
		common_customer_blur_age_pick_rl.setOnClickListener(this);
		customer_relation_career_rl.setOnClickListener(this);
		mButtonAdd.setOnClickListener(this);
		mButtonRemove.setOnClickListener(this);

		// 初始化资源
		initData(null);
	}

	/**
	 * Called from the constructor, so the layout is chosen before any widget is looked up.
	 */
	protected int getLayoutResource() {
		return R.layout.customer_info_relation_view;
	}

	public void setContent(CustomerInfoItemRelationContent content) {
		mContent = content;
	}

	public CustomerInfoItemRelationContent getContent() {
		return mContent;
	}

	/**
	 * Stores the content and, when it holds a relation, copies its fields into this view.
	 * Otherwise it falls back to a default age, so mDateBirthday is never null when the shared
	 * display code at the end runs.
	 */
	public void initData(CustomerInfoItemRelationContent content) {
		mContent = content;

		if (mContent != null && mContent.getRelation() != null) {
			mRelation = mContent.getRelation();
			
			// When a relation is present, its CustomerRelationA is assumed to be present as well,
			// since its name and remark are read without a null check.
			mCustomerRelation = mContent.getCustomerRelationA();

			mRelationCustomerName = mRelation.getName();
			
			mRelationName = mCustomerRelation.getRelationName();

			Integer ci = mRelation.getCareerCategory();
			// A missing career category becomes 1, the first entry of the career array.
			mCareerCategory = (ci == null ? 1 : ci);

			Integer i = mRelation.getIsConfirm();
			mIsBirthdayConfirm = (i == null ? 0 : i);

			mRemark = mCustomerRelation.getRemark();

			// Finds the relation's index by exact string match against mRelationItems; if no entry
			// matches, mRelationPosition keeps its earlier value (-1 on a new view).
			if (!isEmpty(mRelationName)) {
				for (int j = 0; j < mRelationItems.length; j++) {
					if (mRelationName.equals(mRelationItems[j])) {
						mRelationPosition = j;
						break;
					}
				}
			}

			mDateBirthday = mRelation.getBirthday();
			// getAgeAccordingToDate needs a non-null birthday, so a loaded relation must carry
			// one.
			mAge = getAgeAccordingToDate(mDateBirthday);
			
			Integer relationFlag = mRelation.getRelationFlag();
			// Only the value 1 counts as added; null or any other value leaves the box unchecked
			// and relationAddedState false.
			if(relationFlag != null && relationFlag == 1) {
			    customer_relation_add_to_customer_cb.setChecked(true);
			    relationAddedState = true;
            } else {
                customer_relation_add_to_customer_cb.setChecked(false);
            }

			if (!isEmpty(mRelationCustomerName)) {
				customer_relation_name_et.setText(mRelationCustomerName);
			}

			if (!isEmpty(mRelationName)) {
				customer_relation_relation_pick_tv.setText(mRelationName);
			}

			// The icon is the "age uncertain" marker, so it is hidden only when the birthday has
			// been confirmed.
			if (mIsBirthdayConfirm > 0) {
				common_customer_age_iv.setVisibility(View.GONE);
			} else {
				common_customer_age_iv.setVisibility(View.VISIBLE);
			}

			if (!isEmpty(mRemark)) {
				customer_relation_remark_et.setText(mRemark);
			}
		} else {
			// With no relation, the age comes from the stored CUSTOMER_DEFAULT_AGE setting or 30,
			// and the birthday becomes January 1 that many years back.
			mAge = StateManager.getInstance(mContext).getInt("CUSTOMER_DEFAULT_AGE", 30);
			
			mDateBirthday = getBirthdayDateAccordingToBlurAge(mAge);
		}

		common_customer_blur_age_pick_tv.setText(String.valueOf(mAge) + "岁");
		common_customer_age_tv.setText(getTextAccordingToDate(mDateBirthday));
		// Date months are zero-based, so adding 1 gives the 1-based month that getConstellation
		// expects.
		common_customer_age_constellation.setText(getConstellation((mDateBirthday.getMonth() + 1), mDateBirthday.getDate()));
		
		// Clamps any out-of-range category to 1: with a five-entry array, 0 or 6 both become 1.
		if (mCareerCategory < 1 || mCareerCategory > mStringItemsCareerCategory.length) {
			mCareerCategory = 1;
		}
		
		// The category is 1-based, so category 3 shows array entry 2.
		customer_relation_career_tv.setText(mStringItemsCareerCategory[mCareerCategory - 1]);
	}

	@Override
	public void onClick(View v) {
		// All clicks, including the ones that open the pickers, are handled only while a
		// button-click listener is set.
		if (mOnCustomerInfoButtonClickListener != null) {
			switch (v.getId()) {
			case R.id.common_customer_age_ll:
				showDatePickDialog(mDateBirthday);
				break;
			case R.id.common_customer_blur_age_pick_rl:
				showAgePopUpNew(v);
				break;
			case R.id.button_default:
				mOnCustomerInfoButtonClickListener.OnButtonClickDefault(this);
				break;
			case R.id.button_remove:
				mOnCustomerInfoButtonClickListener.OnButtonClickRemove(this);
				break;
			case R.id.button_add:
				mOnCustomerInfoButtonClickListener.OnButtonClickAdd(this);
				break;
			case R.id.customer_relation_relation_pick_rl:
				showRelationPopUp(v);
				break;
			case R.id.customer_relation_career_rl:
				showCareerPopUp(v);
				break;
			default:
				break;
			}

		}
	}

	/** 
	 * 显示日期部分控件
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	private void showDatePickDialog(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, as DatePickerDialog expects; the chosen date comes back
		// through mOnDateSetListener.
		mDatePickerDialog = new DatePickerDialog(mContext, mOnDateSetListener, year, monthOfYear, dayOfMonth);
		mDatePickerDialog.show();
		// Cancelling restores the birthday and confirm flag saved by showDatePickDialog(Date),
		// then redraws the age, date text, sign and marker from them.
		mDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 如果取消的话，使用原来的日期
				mDateBirthday = mDateBirthdayCancel;
				// 通过Date得到对应的年龄重新填写
				common_customer_blur_age_pick_tv.setText(String.valueOf(getAgeAccordingToDate(mDateBirthday)) + "岁");
				// 更新日期公历
				common_customer_age_tv.setText(getTextAccordingToDate(mDateBirthday));
				common_customer_age_constellation.setText(getConstellation((mDateBirthday.getMonth() + 1), mDateBirthday.getDate()));
				mIsBirthdayConfirm = mIsBirthdayConfirmCancel;
				// 如果是确定的话，底部不是"年龄不确定"
				if (mIsBirthdayConfirm == 1) {
					common_customer_age_iv.setVisibility(View.GONE);
				} else {
					common_customer_age_iv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 
	 * 根据月份以及天数得到对应的星座的中文名
	 * @param month
	 * @param day
	 * @return
	 */
	private String getConstellation(int month, int day) {
		// month is 1-based. Each month has a cutoff day: a day before the cutoff gets the sign at
		// index month-1, and any later day gets the sign at index month. For example, in month 3 a
		// day under ARR_CONSTELLATION_DAY[2] gives ARR_CONSTELLATION[2], and otherwise
		// ARR_CONSTELLATION[3].
		if (day < CustomerViewConfig.ARR_CONSTELLATION_DAY[(month - 1)]) {
			return CustomerViewConfig.ARR_CONSTELLATION[(month - 1)];
		} else {
			return CustomerViewConfig.ARR_CONSTELLATION[month];
		}
	}

	/** 
	 * 根据年月日的数字得到一个DATE，认为传进来的是真实数字
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private Date getDateAccordingToNumber(int year, int month, int day) {
		// Takes a 1-based month and converts to Date's form of year minus 1900 and zero-based
		// month. Example: (2000, 1, 15) becomes new Date(100, 0, 15), midnight local time.
		Date date = new Date((year - 1900), (month - 1), day);
		return date;
	}

	/**
	 * 根据DATE得到对应的字符串
	 * @param date
	 * @return
	 */
	private String getTextAccordingToDate(Date date) {
		// The pattern does not pad month or day, so month 3, day 5 prints as 3月5日 after the year.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日");
		return formatter.format(date);
	}

	@SuppressWarnings("unused")
	private String getNowDate() {
		Date curDate = new Date(System.currentTimeMillis());
		return getTextAccordingToDate(curDate);
	}

	@SuppressWarnings("deprecation")
	/**
	 * 通过模糊的年龄得到对应的生日字符串
	 * @param blurAge
	 * @return
	 */
	private String getBirthdayTextAccordingToBlurAge(int blurAge) {
		// Moves the current date back blurAge years and then to January 1, keeping the current
		// time of day; an age of 30 gives January 1 thirty years before this year.
		Date curDate = new Date(System.currentTimeMillis());
		curDate.setYear(curDate.getYear() - blurAge);
		curDate.setMonth(0);
		curDate.setDate(1);
		return getTextAccordingToDate(curDate);
	}

	@SuppressWarnings("deprecation")
	/**
	 * 通过模糊年龄得到生日年龄的DATE
	 * @param blurAge
	 * @return
	 */
	private Date getBirthdayDateAccordingToBlurAge(int blurAge) {
		// Builds the same January 1 date as getBirthdayTextAccordingToBlurAge but returns the
		// Date, so the stored birthday and the shown text agree.
		Date curDate = new Date(System.currentTimeMillis());
		curDate.setYear(curDate.getYear() - blurAge);
		curDate.setMonth(0);
		curDate.setDate(1);
		return curDate;
	}

	/**
	 * 通过生日获取年龄
	 * @param oldDate
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int getAgeAccordingToDate(Date oldDate) {
		// Subtracts year, month and day fields separately into a fresh Date and lets Date
		// normalise negative values by borrowing. For example, years 34 apart with the birthday
		// month three months after the current month gives setMonth(-3), which rolls back into the
		// year before, so the age returns 33. The +1 on the day means the birthday itself counts
		// as a day with no borrow. oldDate must not be null.
		Date curDate = new Date(System.currentTimeMillis());
		Date date = new Date();
		date.setYear(curDate.getYear() - oldDate.getYear());
		date.setMonth(curDate.getMonth() - oldDate.getMonth());
		date.setDate(curDate.getDate() - oldDate.getDate() + 1);
		int age = date.getYear();
		return age;
	}

	/**
	 * 根据DATE显示日期部分控件
	 * @param date
	 */
	private void showDatePickDialog(Date date) {
		// Saves the current birthday and confirm flag before the dialog opens, so the cancel
		// listener can put them back.
		mDateBirthdayCancel = mDateBirthday;
		mIsBirthdayConfirmCancel = mIsBirthdayConfirm;
		// Date stores the year minus 1900, so 1900 is added back; the month stays zero-based for
		// the dialog.
		showDatePickDialog((date.getYear() + 1900), date.getMonth(), date.getDate());
	}

	// 日期监听器
	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The dialog gives a zero-based month, and getDateAccordingToNumber takes a 1-based
			// one, hence the +1.
			mDateBirthday = getDateAccordingToNumber(year, (monthOfYear + 1), dayOfMonth);
			// 更新日期公历
			common_customer_age_tv.setText(getTextAccordingToDate(mDateBirthday));
			common_customer_age_constellation.setText(getConstellation((mDateBirthday.getMonth() + 1), mDateBirthday.getDate()));
			mAge = getAgeAccordingToDate(mDateBirthday);
			// 通过Date得到对应的年龄重新填写
			common_customer_blur_age_pick_tv.setText(String.valueOf(mAge) + "岁");
			// A date picked in the dialog counts as a confirmed birthday, unlike an age from a
			// list or the age dialog.
			mIsBirthdayConfirm = 1;
			// 底部的"年龄不确定"需要消失
			common_customer_age_iv.setVisibility(View.GONE);
		}

	};

	/** 
	 * 显示年龄弹出框
	 * @param v
	 */
	private void showAgePopUp(View v) {
		// Shows the ages from the customer_age_types array as a dropdown under v, at v's width; a
		// tapped item goes to mOnPopupWindowItemClickListenerAge.
		AgeListAdapter adapter = new AgeListAdapter(mContext);
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerAge);
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(popupView);
		mPopupWindow.setWidth(v.getWidth());
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * 显示职位分类弹出框
	 * @param v
	 */
	private void showCareerPopUp(View v) {
		// Same dropdown as the age list but filled with career categories; a selection is handled
		// by mOnPopupWindowItemClickListenerCareerCategory.
		CategoryListAdapter adapter = new CategoryListAdapter(mContext);
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerCareerCategory);
		
		// Each popup replaces mPopupWindow, so the item listeners dismiss whichever popup was
		// opened last.
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(popupView);
		mPopupWindow.setWidth(v.getWidth());
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(v);
	}
	
	// 年龄弹出框项目点击监听器
	AdapterView.OnItemClickListener mOnPopupWindowItemClickListenerAge = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			String sAge = (String) parent.getAdapter().getItem(position);
			// Takes the numeric age from ARR_AGE at the same position as the tapped label, so that
			// array and customer_age_types must line up entry by entry.
			mAge = CustomerViewConfig.ARR_AGE[position];
			common_customer_blur_age_pick_tv.setText(sAge);

			// An age picked from the list is only approximate, so the confirm flag drops to 0, the
			// marker shows, and the birthday resets to January 1 of the matching year.
			mIsBirthdayConfirm = 0;
			common_customer_age_iv.setVisibility(View.VISIBLE);
			common_customer_age_tv.setText(getBirthdayTextAccordingToBlurAge(mAge));
			mDateBirthday = getBirthdayDateAccordingToBlurAge(mAge);
			common_customer_age_constellation.setText(getConstellation((mDateBirthday.getMonth() + 1), mDateBirthday.getDate()));
		}

	};
	
	// 职位分类弹出框项目点击监听器
	AdapterView.OnItemClickListener mOnPopupWindowItemClickListenerCareerCategory = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			
			// The list position is zero-based, while the stored category is 1-based.
			mCareerCategory = position + 1;
			
			customer_relation_career_tv.setText((String)parent.getAdapter().getItem(position));
		}

	};
	
	private AgePickerDialog mAgePickerDialog = null;
	/** 
	 * 显示新的年龄弹出框
	 * @param v
	 */
	private void showAgePopUpNew(View v) {
		// The dialog opens on the current age; the chosen value comes back through
		// mOnDialogListener.onConfirmed(int).
		mAgePickerDialog = new AgePickerDialog(getContext(), mAge);
		mAgePickerDialog.setListener(mOnDialogListener);
		mAgePickerDialog.show();
	}
	
	// 年龄对话框确认监听器
	private BaseAlertDialog.OnDialogListener mOnDialogListener = new BaseAlertDialog.OnDialogListener() {

		@Override
		public void onConfirmed() { }

		@Override
		public void onConfirmed(int data) {
			// Like a list pick, an age from the dialog is approximate, so the birthday is rebuilt
			// as January 1 and the confirm flag is cleared.
			mAge = data;
			common_customer_blur_age_pick_tv.setText(String.valueOf(data) + "岁");

			mIsBirthdayConfirm = 0;
			common_customer_age_iv.setVisibility(View.VISIBLE);
			common_customer_age_tv.setText(getBirthdayTextAccordingToBlurAge(mAge));
			mDateBirthday = getBirthdayDateAccordingToBlurAge(mAge);
			common_customer_age_constellation.setText(getConstellation((mDateBirthday.getMonth() + 1), mDateBirthday.getDate()));
			
		}

	};
	
	/** 
	 * 显示客户关系弹出框
	 * @param v
	 */
	private void showRelationPopUp(View v) {
		RelationListAdapter adapter = new RelationListAdapter(mContext);
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerRelation);
		
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(popupView);
		mPopupWindow.setWidth(v.getWidth());
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(v);
	}
	
	// 客户关系弹出框项目点击监听器
	AdapterView.OnItemClickListener mOnPopupWindowItemClickListenerRelation = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			
			// The position is later saved as the relation type, and the label as the relation
			// name.
			mRelationPosition = position;
			mRelationName = (String)parent.getAdapter().getItem(position);
			
			customer_relation_relation_pick_tv.setText(mRelationName);
		}

	};
	
	// 字符串判空...
	public boolean isEmpty(String s) {
		// Only null or a zero-length string counts as empty; whitespace alone counts as filled.
		return s == null || s.length() <= 0 ? true : false;
	}
	
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}
	
	public String getUUID() {
		return uuid;
	}
	
	// 客户关系适配器
	class RelationListAdapter extends BaseAdapter {
		
		Context mContext;
		String[] mItems;
		LayoutInflater mInflater;
		
		/**
		 * Uses the outer mRelationItems array, so list positions match the indexes that initData
		 * finds by name.
		 */
		RelationListAdapter(Context context) {
			
			mContext = context;
			mItems = mRelationItems;
			mInflater = LayoutInflater.from(context);
			
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the ListView has none to reuse; a reused row just gets new
			// text.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);
			
			return convertView;
		}
		
	}
	
	// 职业分类适配器
	class CategoryListAdapter extends BaseAdapter {
		
		Context mContext;
		String[] mItems;
		LayoutInflater mInflater;
		
		CategoryListAdapter(Context context) {
			
			mContext = context;
			// Reads the same string array as mStringItemsCareerCategory, so position + 1 matches
			// the category index that initData displays.
			mItems = context.getResources().getStringArray(R.array.customer_career_category_types);
			mInflater = LayoutInflater.from(context);
			
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);
			
			return convertView;
		}
		
	}
	
	// 年龄适配器
	class AgeListAdapter extends BaseAdapter {

		Context mContext;
		String[] mItems;
		LayoutInflater mInflater;

		AgeListAdapter(Context context) {
			mContext = context;
			// The labels come from this resource array, while the numeric ages come from
			// CustomerViewConfig.ARR_AGE by the same position.
			mItems = context.getResources().getStringArray(R.array.customer_age_types);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}

	}

	@Override
	public void setInitContent(ACustomerInfoItemContent content) {
		// Stores clone() results of the relation and the CustomerRelationA as the snapshot
		// fetchContent compares against, not the objects it edits. Both must be non-null in the
		// content. If cloning fails, the stack trace is printed and the snapshot is left partly
		// filled.
		CustomerInfoItemRelationContent c = (CustomerInfoItemRelationContent) content;
		mInitContent = new CustomerInfoItemRelationContent();
		try {
			((CustomerInfoItemRelationContent) mInitContent).setRelation(c.getRelation().clone());
			((CustomerInfoItemRelationContent) mInitContent).setCustomerRelationA(c.getCustomerRelationA().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ACustomerInfoItemContent fetchContent() {
		// Returns null when the name field is empty; otherwise builds a new content object from
		// the current widget state.
		CustomerInfoItemRelationContent customerInfoItemRelationContent = null;
		if (checkIsViewFull()) {
			
			// A new related person gets a random UUID and the ADD status, which fetchContent
			// treats as changed.
			if (mRelation == null) {
				mRelation = new Customer();
				mRelation.setUuid(UUID.randomUUID().toString());
				mRelation.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
			}
			
			mRelation.setName(customer_relation_name_et.getEditableText().toString());
			// Stores the first-letter spelling of the name from Pinyin.converterToFirstSpell as
			// the name prefix.
			mRelation.setNamePrefix(Pinyin.converterToFirstSpell(mRelation.getName()));
			mRelation.setBirthday(mDateBirthday);
			mRelation.setIsConfirm(mIsBirthdayConfirm);
			mRelation.setCareerCategory(mCareerCategory);
			mRelation.setRelationFlag(customer_relation_add_to_customer_cb.isChecked() ? 1 : 0);
			
			// 建立一个标志量，记录关系客户信息是否变化了
			boolean flagRelationChanged;
			
			if (mRelation.getChangeStatus() == DBConstant.COLUMN_CHANGE_STATUS_ADD) {
				flagRelationChanged = true;
			} else {
				// Records not marked ADD are compared with the setInitContent snapshot, so
				// setInitContent must have run first or this dereferences a null mInitContent.
				boolean b = CompareObjectUtils.compareObject(((CustomerInfoItemRelationContent) mInitContent).getRelation(), mRelation);
				if (b == true) {
					flagRelationChanged = false;
				} else {
					flagRelationChanged = true;
					// A record that was still ADD in the snapshot keeps ADD, so it is inserted
					// rather than edited; only records already marked otherwise become EDIT.
					if (((CustomerInfoItemRelationContent) mInitContent).getRelation().getChangeStatus() != DBConstant.COLUMN_CHANGE_STATUS_ADD) {
						mRelation.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_EDIT);
					}
				}
			}
			
			if (mCustomerRelation == null) {
				mCustomerRelation = new CustomerRelation();
				mCustomerRelation.setUuid(UUID.randomUUID().toString());
				mCustomerRelation.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
			}
			
			mCustomerRelation.setRemark(customer_relation_remark_et.getText().toString());
			// Points relation A at the related person's UUID, which may have been created just
			// above.
			mCustomerRelation.setRelationUUId(mRelation.getUuid());
			mCustomerRelation.setRelationName(mRelationName);
			// The relation type is the picked list index as a string, for example "2" for the
			// third entry.
			mCustomerRelation.setRelationType(String.valueOf(mRelationPosition));
			
			// 建立一个标志量，记录关系信息是否变化了
			boolean flagCustomerRelationAChanged;
			
			if (mCustomerRelation.getChangeStatus() == DBConstant.COLUMN_CHANGE_STATUS_ADD) {
				flagCustomerRelationAChanged = true;
			} else {
				boolean b = CompareObjectUtils.compareObject(((CustomerInfoItemRelationContent) mInitContent).getCustomerRelationA(), mCustomerRelation);
				if (b == true) {
					flagCustomerRelationAChanged = false;
				} else {
					flagCustomerRelationAChanged = true;
					if (((CustomerInfoItemRelationContent) mInitContent).getCustomerRelationA().getChangeStatus() != DBConstant.COLUMN_CHANGE_STATUS_ADD) {
						mCustomerRelation.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_EDIT);
					}
				}
			}
			
			customerInfoItemRelationContent = new CustomerInfoItemRelationContent();
			customerInfoItemRelationContent.setCustomerRelationA(mCustomerRelation);
			customerInfoItemRelationContent.setRelation(mRelation);
			
			// Looks in the customer_relation table for a row whose customerUUId is the related
			// person's UUID. When there is none, a new relation B owned by that person is attached
			// with the ADD status.
			if (!customerRelationExistInCustomerColumn("customer_relation", "customerUUId='" + mRelation.getUuid() + "'")) {
				CustomerRelation customerRelationB = new CustomerRelation();
				customerRelationB.setUuid(UUID.randomUUID().toString());
				customerRelationB.setCustomerUUId(mRelation.getUuid());
				customerRelationB.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
				customerInfoItemRelationContent.setCustomerRelationB(customerRelationB);
			}

			// isChanged is set only when the checkbox differs from the loaded state; otherwise the
			// content keeps its default value.
			if(relationAddedState != customer_relation_add_to_customer_cb.isChecked()) {
                customerInfoItemRelationContent.isChanged = true;
            }

			customerInfoItemRelationContent.isRelationChanged = flagRelationChanged;
			customerInfoItemRelationContent.isCustomerRelationAChanged = flagCustomerRelationAChanged;
		}

		return customerInfoItemRelationContent;
	}

	@Override
	protected boolean checkIsViewFull() {
		// The view counts as filled when the name is non-empty; no other field is required.
		return !isEmpty(customer_relation_name_et.getText().toString());
	}
	
	public boolean customerRelationExistInCustomerColumn(String table, String whereClause) {
		// Each check creates a new CustomerData and returns its checkExist result for the given
		// table and where clause.
		CustomerData cd = new CustomerData(mContext);
		return cd.checkExist(table, whereClause);
	}
}
