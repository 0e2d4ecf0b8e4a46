/*
 * Builds a full-screen dialog that adds, updates or copies one customer record, depending on the
 * flag given to the constructor. The caller builds it, calls setData with a VCustomer so initData
 * can fill the form, and is told the result through OnOperationListener. Taps on the summary rows
 * open sub pages inside a ViewFlipper, and each sub page writes its result back into the text
 * fields and state fields. On OK, save() runs the database work on a background thread and posts
 * message codes to a Handler bound to the constructing thread. That Handler shows a toast, reports
 * the row id and re-enables the OK button.
 */
package com.calvivik.app.mcustomer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerContact;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.CustomerGroups;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CalendarData;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.common.data.CustomerPropertyData;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter;
import com.calvivik.app.mcustomer.ui.IWindow;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.ConfigData;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CustomerDialogAdd extends Dialog {

	/**
	 * Callbacks to the owner: submited gets the id of the row that was written, cancel fires from
	 * the cancel button or a confirmed back press, and delete fires from the delete button.
	 */
	public interface OnOperationListener {
		public void submited(long rowId);

		public void cancel();

		public void delete();
	}

	/**
	 * Chosen once in the constructor; it drives the title, the delete button's visibility and
	 * which branch save() takes.
	 */
	public static final int FLAG_SERVICE_ADD = 0;
	public static final int FLAG_SERVICE_UPDATE = 1;
	public static final int FLAG_SERVICE_COPY = 2;

	/** 延时消息的时间 */
	protected static final long MESSAGE_DELAY_TIME = 100;

	/**
	 * Message codes posted by the worker threads; the handler reacts to UPDATED_CUSTOMER,
	 * SAVED_CUSTOMER and COPYED_CUSTOMER with a toast and a submited callback.
	 */
	private static final int SAVED_LINKERS = 10, SAVED_INSURANCE_LOGS = 11, SAVED_NOTES = 12, SAVED_CUSTOMER = 13, SAVED_PLAN = 14, SAVED_CONTACTS = 15, QUERY_CALENDAR = 16, COPYED_CUSTOMER = 30,
			UPDATED_CUSTOMER = 20, DELETE_A_CONTACT = 50;

	private Context context;
	private int serviceFlag;
	private LayoutInflater inflater;
	private ViewGroup view;
	private ViewFlipper viewFlipper;// 空间切换父布局
	private Button btnCancel;// 取消按钮
	private Button btnOk;// 确定按钮
	private RadioButton radioMale;// 男
    private RadioButton radioFemale;// 女
	private CheckBox checkMarried;// 已婚
	private CheckBox checkSingle;// 单身
	private ImageView portrait;// 头像

	private TextView txtTopTitle;// 顶部标题
	private TextView txtTitle;// 名字前缀
	private EditText txtJobTitle;// 职位
	private TextView txtName;// 名字
	private TextView txtNickName;// 昵称
	private TextView txtAge;// 年龄
	private Spinner spinnerCareer;
	private TextView txtBirthday;// 出生日期
	private EditText txtEmail;// 邮箱
	private EditText txtCellphone;// 手机号码
	private TextView txtGroup;// 所属分组
	private TextView txtResource;// 客户来源
	private TextView txtFamilyAddress;// 地址
	private TextView txtCompanyAddress;// 地址
	private TextView txtDesc;// 描述
	private TextView txtRemark;// 备注
	private CheckBox radioRegular;// 是否是准客户
	private View imageRegular;// 准客户标识

	private ImageView imageToName, imageToBirthday, imageToGroup, // 显示到子页面的标识
			imageToResource;

	RelativeLayout basicView;
	private View rowToName, rowToBirthday, rowToGroup, // 整个区域的行
			rowToResource;

	private Button btnToAddProperty, btnToDelete;// 添加其它属性

	private FrameLayout frame; // 放置子页面

	private CustomerViewItemBasic cvbHeight, cvbWeight, cvbBloodType, cvbCompany, cvbDepartment;
	private CustomerViewLinkPersons linkersView;
	private View viewAddContact;
	private LinearLayout frameAddContact;

	private Integer groupId = null;
	private Integer resourceId = null;
	/**
	 * 1 means married and 0 single; the two checkboxes are kept mutually exclusive in
	 * checkedListener.
	 */
	private Integer married;// 婚姻状况
	private Integer isRegular;// 是否是准客户
	private Date cBirthday;// 出生日期
	/**
	 * 1 when the birthday sub page confirmed an exact date and 0 when it did not; a null stored
	 * flag becomes 0.
	 */
	private int cIsConfirm;// 出生日期是否有效
	private Integer isDemo;
	/**
	 * 1 for male and 0 for female, as set by the two radio buttons.
	 */
	private int sex;// 性别：男、女
	private String pPath;// 头像路径

	/**
	 * These three lists are shared with background work: notes is refilled on the calendar thread.
	 */
	List<CustomerFamilyIncome> linkers = new ArrayList<CustomerFamilyIncome>();
	List<CustomerInsuranceRecord> insureLogs = new ArrayList<CustomerInsuranceRecord>();
	List<Map<String, Object>> notes = new ArrayList<Map<String, Object>>();

	private VCustomer cv;
	private CustomerData data = null;
	private CalendarData cd;

	/**
	 * Contacts loaded when an existing customer is opened; getAllContacts compares the rows left
	 * on screen against this list to decide which ones to delete.
	 */
	private List<CustomerContact> contacts = new ArrayList<CustomerContact>();
	/**
	 * Contact types from config, used in initContactView to preselect each row's spinner.
	 */
	List<ComplexInfo> contactDatas = EbtConfig.getComplexInfoList("customer_contact_contact");

	private Thread thread;
	/**
	 * The Handler is built from a field initializer, so messages from the worker threads run on
	 * the thread that constructed the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATED_CUSTOMER:
				EbtUtils.smallCenterToast(context, "客户更新完毕");
				if (onOperationListener != null) {
					onOperationListener.submited(rowId);
				}
				break;
			case SAVED_CUSTOMER:
				EbtUtils.smallCenterToast(context, "客户保存完毕");
				if (onOperationListener != null) {
					onOperationListener.submited(rowId);
				}
				break;
			case COPYED_CUSTOMER:
				EbtUtils.smallCenterToast(context, "客户复制完毕");
				if (onOperationListener != null) {
					onOperationListener.submited(rowId);
				}
				break;
			default:
				break;
			}
			// This runs for every code, including the intermediate SAVED_* and QUERY_CALENDAR
			// codes, so the OK button is usable again as soon as any message arrives.
			btnOk.setEnabled(true);
			return false;
		}
	});

	private OnOperationListener onOperationListener;

	public List<ComplexInfo> list1 = new ArrayList<ComplexInfo>();
	public List<ComplexInfo> list2 = new ArrayList<ComplexInfo>();
	CustomerDialogProperty choosePropertyView;
	private PhotoCapturePopup mPopupWindow;
	private int width, height;
	private View anchorView;

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (view.getId()) {
			case R.id.customer_2_add_spinner_career:
				spinnerCareer.setSelection(position);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Each summary row and its arrow image open the same sub page. The frame is emptied first so
	 * it holds at most one sub page before the flipper moves to it.
	 */
	private View.OnClickListener pageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View vv = null;
			switch (v.getId()) {
			case R.id.customer_2_row_to_name_and_title:
			case R.id.customer_2_to_name_and_title:
				vv = nameView();
				break;
			case R.id.customer_2_row_to_birthday_and_age:
			case R.id.customer_2_to_birthday_and_age:
				vv = birthdayView();
				break;
			case R.id.customer_2_row_to_group:
			case R.id.customer_2_to_group:
				vv = groupView();
				break;
			case R.id.customer_2_row_to_resource:
			case R.id.customer_2_to_resource:
				vv = customerView();
				break;
			}
			if (frame != null) {
				if (frame.getChildCount() > 0) {
					frame.removeAllViews();
				}
			}
			if (vv != null) {
				frame.addView(vv);
			}
			UIHelper.flipNum(context, viewFlipper, 101, 1); // 向左进入

		}
	};

	/**
	 * The views and listeners are ready when the constructor returns, but no customer is shown
	 * until setData is called.
	 */
	public CustomerDialogAdd(Context context, int width, int height, int serviceFlag) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		this.inflater = getLayoutInflater();
		this.serviceFlag = serviceFlag;
		this.height = height;
		this.width = width;

		initView();
		initListener();
		// For a new customer this first runs while cv is still null; setData runs it again once cv
		// is known.
		if (serviceFlag == FLAG_SERVICE_ADD) {
			initNewPropertyData();
		}
	}

	public void setAnchorView(View achorView) {
		this.anchorView = achorView;
	}

	/**
	 * The window takes the width and height passed to the constructor and sits at the bottom
	 * centre. A tap outside the window does not close it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		params.windowAnimations = R.style.popupAnimation; // 添加动画
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getWindow().setAttributes(params);
	}

	/**
	 * cv must be non-null: initData and the calendar load both read it right away. Requesting
	 * focus on the root keeps the keyboard from going to the first text field.
	 */
	public void setData(VCustomer cv) {
		this.cv = cv;
		initData(); // 加载数据
		initNewPropertyData();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Looks up every widget once from the customer_add layout; later code assumes these fields are
	 * set.
	 */
	private void initView() {
		view = (ViewGroup) inflater.inflate(R.layout.customer_add, null);

		viewFlipper = (ViewFlipper) view.findViewById(R.id.customer_2_add_viewfilpper);
		btnCancel = (Button) view.findViewById(R.id.customer_2_add_btn_cancel);
		btnOk = (Button) view.findViewById(R.id.customer_2_add_btn_ok);
		radioMale = (RadioButton) view.findViewById(R.id.customer_2_add_radiogroup_sex_male);
		radioFemale = (RadioButton) view.findViewById(R.id.customer_2_add_radiogroup_sex_female);
		checkMarried = (CheckBox) view.findViewById(R.id.customer_2_add_radio_married);
		checkSingle = (CheckBox) view.findViewById(R.id.customer_2_add_radio_single);
		portrait = (ImageView) view.findViewById(R.id.customer_2_add_img_touxiang);

		txtTopTitle = (TextView) view.findViewById(R.id.repository_add_text_top_title);
		txtName = (TextView) view.findViewById(R.id.customer_2_add_txt_name);
		txtNickName = (TextView) view.findViewById(R.id.customer_2_add_txt_nickname);
		txtAge = (TextView) view.findViewById(R.id.customer_2_add_txt_age);
		spinnerCareer = (Spinner) view.findViewById(R.id.customer_2_add_spinner_career);
		txtBirthday = (TextView) view.findViewById(R.id.customer_2_add_txt_birthday);
		txtTitle = (TextView) view.findViewById(R.id.customer_2_add_txt_title);
		txtJobTitle = (EditText) view.findViewById(R.id.customer_2_add_jobtitle);
		txtEmail = (EditText) view.findViewById(R.id.customer_2_add_txt_email);
		txtGroup = (TextView) view.findViewById(R.id.customer_2_add_txt_group);

		txtCellphone = (EditText) view.findViewById(R.id.customer_2_add_txt_cellphone);
		txtGroup = (TextView) view.findViewById(R.id.customer_2_add_txt_group);
		txtResource = (TextView) view.findViewById(R.id.customer_2_add_txt_resource);
		txtFamilyAddress = (TextView) view.findViewById(R.id.customer_2_add_txt_family_address);
		txtCompanyAddress = (TextView) view.findViewById(R.id.customer_2_add_txt_company_address);
		txtDesc = (TextView) view.findViewById(R.id.customer_2_add_txt_desc);
		txtRemark = (TextView) view.findViewById(R.id.customer_2_add_txt_remark);

		radioRegular = (CheckBox) view.findViewById(R.id.customer_2_add_radio_regular);
		imageRegular = view.findViewById(R.id.customer_2_add_img_regular);

		rowToName = view.findViewById(R.id.customer_2_row_to_name_and_title);
		rowToBirthday = view.findViewById(R.id.customer_2_row_to_birthday_and_age);
		rowToGroup = view.findViewById(R.id.customer_2_row_to_group);
		rowToResource = view.findViewById(R.id.customer_2_row_to_resource);

		imageToName = (ImageView) view.findViewById(R.id.customer_2_to_name_and_title);
		imageToBirthday = (ImageView) view.findViewById(R.id.customer_2_to_birthday_and_age);
		imageToGroup = (ImageView) view.findViewById(R.id.customer_2_to_group);
		imageToResource = (ImageView) view.findViewById(R.id.customer_2_to_resource);

		btnToAddProperty = (Button) view.findViewById(R.id.customer_2_btn_add_property);
		btnToDelete = (Button) view.findViewById(R.id.customer_2_btn_delete);

		frame = (FrameLayout) view.findViewById(R.id.customer_2_add_container);
		cvbHeight = (CustomerViewItemBasic) view.findViewById(R.id.customer_2_add_lin_height);
		cvbWeight = (CustomerViewItemBasic) view.findViewById(R.id.customer_2_add_lin_weight);
		cvbBloodType = (CustomerViewItemBasic) view.findViewById(R.id.customer_2_add_lin_blood_type);
		cvbCompany = (CustomerViewItemBasic) view.findViewById(R.id.customer_2_add_lin_company);
		cvbDepartment = (CustomerViewItemBasic) view.findViewById(R.id.customer_2_add_lin_department);

		linkersView = (CustomerViewLinkPersons) view.findViewById(R.id.customer_2_view_linkers);
		viewAddContact = view.findViewById(R.id.customer_2_add_contact);
		frameAddContact = (LinearLayout) view.findViewById(R.id.customer_2_add_contact_frame);

		// setContentView is called from the constructor, so every view exists before onCreate
		// runs.
		setContentView(view);
	}

	/**
	 * Must run after initView, because it attaches listeners to the views found there.
	 */
	private void initListener() {
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
		portrait.setOnClickListener(clickListener);
		btnToAddProperty.setOnClickListener(clickListener);
		btnToDelete.setOnClickListener(clickListener);

		radioMale.setOnCheckedChangeListener(checkedListener);
        radioFemale.setOnCheckedChangeListener(checkedListener);
		radioRegular.setOnCheckedChangeListener(checkedListener);
		checkMarried.setOnCheckedChangeListener(checkedListener);
		checkSingle.setOnCheckedChangeListener(checkedListener);

		rowToName.setOnClickListener(pageClickListener);
		rowToBirthday.setOnClickListener(pageClickListener);
		rowToGroup.setOnClickListener(pageClickListener);
		rowToResource.setOnClickListener(pageClickListener);

		imageToName.setOnClickListener(pageClickListener);
		imageToBirthday.setOnClickListener(pageClickListener);
		imageToGroup.setOnClickListener(pageClickListener);
		imageToResource.setOnClickListener(pageClickListener);

		viewAddContact.setOnClickListener(clickListener);
		spinnerCareer.setOnItemSelectedListener(itemSelectedListener);
	}

	/** 加载日程表数据(包含日程笔记和计划) */
	public void loadCalendarData() {
		// Queries the calendar on its own thread. The QUERY_CALENDAR message only reaches the
		// handler's default branch, which re-enables the OK button.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				cd = new CalendarData(context.getContentResolver());
				notes.clear();
				// Events are looked up by an address built from the customer uuid, so a customer's
				// events stay linked to it across renames.
				String email = cv.getUuid() + "@crm.example";
				notes.addAll(cd.queryEvents(email));
				message.what = QUERY_CALENDAR;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

	/** 重设界面并加载所需显示的数据 */
	private void initData() {
		// Clears what an earlier setData call left behind, so the same dialog can be reused for
		// another customer.
		linkers.clear();
		insureLogs.clear();
		contacts.clear();
		notes.clear();
		data = new CustomerData(context);

        // A customer with no sex on record uses the stored default, 1 (male) when none is saved.
        if (cv.getSex() == null){
            sex =  StateManager.getInstance(context).getInt("CUSTOMER_DEFAULT_SEX", 1);
        }else{
            sex = cv.getSex() ;
        }
		// Checking a radio fires checkedListener, which sets sex and repaints the portrait before
		// pPath and cBirthday are loaded below; the explicit confirmPortrait call later repaints
		// with the loaded values.
		if (sex == 0) {
			radioFemale.setChecked(true);
		} else {
			radioMale.setChecked(true);
		}

		// Only the update mode loads existing contacts and shows the delete button; add and copy
		// start with an empty contact list.
		switch (this.serviceFlag) {
		case CustomerDialogAdd.FLAG_SERVICE_ADD:
			txtTopTitle.setText("新建准客户");
			this.btnToDelete.setVisibility(View.GONE);
			linkersView.setSex(sex);
			break;
		case CustomerDialogAdd.FLAG_SERVICE_COPY:
			txtTopTitle.setText("复制客户");
			this.btnToDelete.setVisibility(View.GONE);
			linkersView.setSex(sex);
			break;
		case CustomerDialogAdd.FLAG_SERVICE_UPDATE:
			txtTopTitle.setText("更新准客户");
			this.btnToDelete.setVisibility(View.VISIBLE);
			linkersView.setData(linkers, sex); // 家庭成员
			contacts.addAll(data.getContacts(cv.getUuid()));
			initContactView(contacts);
			break;
		}
		// 加载日程表数据(包含日程笔记和计划)
		loadCalendarData();

		// 以下是数据显示
		pPath = cv.getPortraitPath();
		// A null stored flag gives 0. Any other stored flag is kept as it is.
		cIsConfirm = (cv.getIsConfirm() == null) ? 0 : cv.getIsConfirm(); // 出生日期是否确定
		cBirthday = cv.getBirthday();
		// The age shown is derived from the stored birthday, and the same value picks the default
		// portrait.
		int age = TimeUtils.getAge(cBirthday); // 计算年龄
		isRegular = cv.getIsRegular();
		isDemo = cv.getIsDemo();
		groupId = cv.getGroupsId();
		resourceId = cv.getRefCustomerId();
		txtTitle.setText(cv.getTitle());
		txtAge.setText(age + "");
		txtBirthday.setText(TimeUtils.getBrithday(cBirthday));
		txtName.setText(cv.getName());
		txtNickName.setText(TextUtils.isEmpty(cv.getNickname()) == true ? "" : cv.getNickname());
		txtCellphone.setText(cv.getCellPhone());
		txtEmail.setText(cv.getEmail());
		txtGroup.setText(cv.getGroupName());
		txtResource.setText(cv.getResource());
		txtFamilyAddress.setText(cv.getFamilyAddress());
		txtCompanyAddress.setText(cv.getCompanyAddress());
		txtDesc.setText(cv.getDescription());
		txtRemark.setText(cv.getRemark());

		cvbHeight.setText(cv.getHeight() == null ? "" : cv.getHeight() + "");
		cvbWeight.setText(cv.getWeight() == null ? "" : cv.getWeight() + "");
		cvbBloodType.setText(cv.getBloodType());
		cvbCompany.setText(cv.getCompanyName());
		cvbDepartment.setText(cv.getDepartment());
		txtJobTitle.setText(cv.getJobTitle());

		// A null marriage value counts as single; a stored value other than 0 or 1 leaves both
		// boxes unchecked.
		married = (cv.getIsMarrage() == null) ? 0 : cv.getIsMarrage();// 婚否
		if (married == 1) {
			checkMarried.setChecked(true);
		} else if (married == 0) {
			checkSingle.setChecked(true);
		}

		// 头像是否显示
		confirmPortrait(sex, age);

		// 是否是准客户
		if (isRegular == 0) {
			// A stored 0 checks the box and shows the marker, and 1 clears both; any other value,
			// such as 2, leaves the box as it was.
			radioRegular.setChecked(true);
			imageRegular.setVisibility(View.VISIBLE);
		} else if (isRegular == 1) {
			radioRegular.setChecked(false);
			imageRegular.setVisibility(View.GONE);
		}

		List<ComplexInfo> listCareer = EbtConfig.getComplexInfoList("customer_career_type");
		DataItemAdapter careerAdapter = new DataItemAdapter(this.context, listCareer);
		spinnerCareer.setAdapter(careerAdapter);
		// Career categories are stored from 1 while spinner positions start at 0. For example,
		// category 3 selects position 2, and initCustomer writes position 2 back as 3. A null
		// category selects position 0 and is saved as 1.
		spinnerCareer.setSelection((cv.getCareerCategory() != null) ? (cv.getCareerCategory() - 1) : 0);
	}

	/**
	 * Rebuilds the contact rows only when there is at least one contact; an empty list leaves the
	 * frame as it is. Each row removes itself from the frame when its delete button is pressed.
	 */
	private void initContactView(final List<CustomerContact> contacts) {
		if (contacts != null && contacts.size() > 0) {
			frameAddContact.removeAllViews();
			for (int i = 0; i < contacts.size(); i++) {
				final CustomerContact contact = contacts.get(i);
				// The spinner preselects the type whose value is the stored contact type.
				int selectedIndex = 0;
				for (int j = 0; j < contactDatas.size(); j++) {
					// If no type matches, the index stays 0. If several match, the last one wins.
					selectedIndex = contactDatas.get(j).Value == contact.getCtype() ? j : selectedIndex;
				}
				final CustomerViewItemSpinner spinnerItem = new CustomerViewItemSpinner(context, contactDatas, contact, selectedIndex);
				frameAddContact.addView(spinnerItem);
				spinnerItem.setAttr(11, "", true, "");
				spinnerItem.setOnOperationListener(new CustomerViewItemSpinner.OnOperationListener() {
					@Override
					public void delete() {
						frameAddContact.removeView(spinnerItem);
					}
				});
			}
		}
	}

	/**
	 * Adds a blank contact row, capped at 10 rows on screen.
	 */
	private void toAddContact() {
		int count = frameAddContact.getChildCount();
		if (count >= 10) {
			UIHelper.makeToast(context, "不能超过10个");
			return;
		}

		List<ComplexInfo> datas = EbtConfig.getComplexInfoList("customer_contact_contact");
		// The new row preselects the type at the index equal to the current row count, clamped to
		// the last type. For example, with 3 types and 5 rows it selects index 2.
		if (count >= datas.size()) {
			count = datas.size() - 1;
		}
		final CustomerViewItemSpinner spinnerItem = new CustomerViewItemSpinner(context, datas, new CustomerContact(), count);
		frameAddContact.addView(spinnerItem);
		spinnerItem.setAttr(11, "", true, "");
		spinnerItem.setOnOperationListener(new CustomerViewItemSpinner.OnOperationListener() {
			@Override
			public void delete() {
				frameAddContact.removeView(spinnerItem);
			}
		});
	}

	/** 保存结果 */
	public void save() {
		// Only the email format is checked. The button is disabled before the thread starts, so a
		// double tap cannot start a second save.
		if (validate()) {
			btnOk.setEnabled(false);
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Customer c = new Customer();
						switch (serviceFlag) {
						case CustomerDialogAdd.FLAG_SERVICE_UPDATE:
							// Updating starts from the stored row, so columns that initCustomer
							// does not set keep their saved values.
							c = data.getCustomerById(cv.getId() + "");
							c.setIsDemo(isDemo);
							initCustomer(c);
							c.setUpdateTime(TimeUtils.getCurrentTimeDate());
							data.update(c);
							rowId = cv.getId();
							break;
						case CustomerDialogAdd.FLAG_SERVICE_ADD:
							// rowId gets the id that saveACustomer returns for the new row.
							// getAllContacts needs that id, so contacts are saved only after this
							// switch.
							initCustomer(c);
							c.setIsDemo(0);
							c.setIsTopDemo(0);
							c.setLevel("?");
							c.setRelationFlag(1);
							c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
							c.setUuid(UUID.randomUUID().toString());
							c.setCreateTime(TimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
							rowId = data.saveACustomer(c);
							break;
						case CustomerDialogAdd.FLAG_SERVICE_COPY:
							// 头像行为：新建者重新拷贝头像
							initCustomer(c);
							c.setIsDemo(0);
							c.setIsTopDemo(0);
							String newPortraitPath = null;
							// The copy gets its own portrait file under PORTRAITPATH. For example,
							// ".../a.jpg" becomes ".../a_<timestamp>.jpg". With no portrait the
							// copy stores null. A file name with no dot makes substring throw, and
							// the catch below turns that into the failure toast.
							if (!DataValidation.isEmpty(c.getPortraitPath())) {
								File f = new File(c.getPortraitPath());
								newPortraitPath = ConfigData.PORTRAITPATH + File.separator + f.getName().substring(0, f.getName().lastIndexOf(".")) + "_"
										+ DateFormat.format("yyyy_MM_dd_hh_mm_ss_SS", new Date())
										+ c.getPortraitPath().substring(c.getPortraitPath().lastIndexOf("."), c.getPortraitPath().length());
								File t = new File(newPortraitPath);
								FileUtils.transferCopy(f, t);
							}
							c.setPortraitPath(newPortraitPath);
							// Clearing the id and marking the change status as "add" makes
							// saveACustomer insert a new row instead of touching the source
							// customer. As a new customer, the copy keeps the fresh uuid it was
							// opened with and relation flag 1.
							c.setId(null);
							c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
							c.setUuid(cv.getUuid());
							c.setRelationFlag(1);
							rowId = data.saveACustomer(c);
							break;
						}

						// Works out which contacts to add, delete and update, using the rowId set
						// in the switch above.
						Map<Integer, List<CustomerContact>> map = getAllContacts();
						data.saveOrUpdateOrDeleteContact(map, rowId + "");

						// The messages are sent in order, and each one re-enables the OK button.
						// Only the last message in the mode switch reports to the listener.
						Message message = handler.obtainMessage();
						message.what = SAVED_CONTACTS;
						handler.sendMessage(message);

						message = handler.obtainMessage();
						message.what = SAVED_LINKERS;
						handler.sendMessage(message);

						message = handler.obtainMessage();
						message.what = SAVED_INSURANCE_LOGS;
						handler.sendMessage(message);

						switch (serviceFlag) {
						case CustomerDialogAdd.FLAG_SERVICE_ADD:
							message = handler.obtainMessage();
							message.what = SAVED_CUSTOMER;
							handler.sendMessage(message);
							break;
						case CustomerDialogAdd.FLAG_SERVICE_UPDATE:
							message = handler.obtainMessage();
							message.what = UPDATED_CUSTOMER;
							handler.sendMessage(message);
							break;
						case CustomerDialogAdd.FLAG_SERVICE_COPY:
							message = handler.obtainMessage();
							message.what = COPYED_CUSTOMER;
							handler.sendMessage(message);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The failure toast and the button reset are posted to the handler, so
						// they run on its thread and not on this worker thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								EbtUtils.smallCenterToast(context, "客户保存失败");
								btnOk.setEnabled(true);
							}
						});
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Copies the form fields into c without touching any column it does not set.
	 */
	private void initCustomer(Customer c) {
		String title = txtTitle.getText().toString();
		String name = txtName.getText().toString().trim();
		String namePrefix = getNamePrefix(name);
		String cellphone = txtCellphone.getText().toString();
		String email = txtEmail.getText().toString();
		String txtBlood = cvbBloodType.getText();
		String txtCompanyName = cvbCompany.getText();
		String jobTitle = txtJobTitle.getText().toString();
		String nickName = txtNickName.getText().toString();

		DataValidation.isEmpty(title);
		c.setTitle(title);
		// An empty name falls back to the field's hint, and the name prefix is then taken from the
		// hint too.
		if (DataValidation.isEmpty(name)) {
			c.setName(txtName.getHint().toString());
			namePrefix = getNamePrefix(txtName.getHint().toString());
		} else {
			c.setName(name);
		}

		c.setBirthday(cBirthday);
		c.setIsConfirm(cIsConfirm);
		c.setSex(sex);
		c.setCareerCategory(spinnerCareer.getSelectedItemPosition() + 1);
		c.setPortraitPath(pPath);
		c.setNickname(nickName);
		// The checkbox state wins over any earlier isRegular value. Checked saves 0 and unchecked
		// saves 1.
		if (radioRegular.isChecked()) {
			isRegular = 0;
		} else {
			isRegular = 1;
		}
		c.setIsRegular(isRegular); // 是否是准客户
		c.setNamePrefix(namePrefix);
		c.setEmail(email);
		c.setCellPhone(cellphone);
		c.setBloodType(txtBlood);
		c.setCompanyName(txtCompanyName);
		c.setJobTitle(jobTitle);

		// With neither box checked, setIsMarrage is not called, so an update keeps the stored
		// value.
		if (checkMarried.isChecked()) {
			c.setIsMarrage(1);
		} else if (checkSingle.isChecked()) {
			c.setIsMarrage(0);
		}
	}

	/**
	 * Returns the contacts grouped under key 100 for add, 110 for delete and 120 for update. For
	 * example, with contacts 5 and 7 loaded, and rows for 5 and for a new filled-in contact on
	 * screen, add holds the new one, delete holds 7 and update holds 5.
	 */
	private Map<Integer, List<CustomerContact>> getAllContacts() {
		Map<Integer, List<CustomerContact>> map = new HashMap<Integer, List<CustomerContact>>();
		int count = this.frameAddContact.getChildCount();
		List<CustomerContact> currentContacts = new ArrayList<CustomerContact>();
		// Only CustomerViewItemSpinner children count as contact rows; any other child view is
		// skipped.
		for (int i = 0; i < count; i++) {
			if (this.frameAddContact.getChildAt(i) instanceof CustomerViewItemSpinner) {
				CustomerViewItemSpinner item = (CustomerViewItemSpinner) this.frameAddContact.getChildAt(i);
				currentContacts.add(item.getResult());
			}
		}

		List<CustomerContact> add = new ArrayList<CustomerContact>();
		List<CustomerContact> delete = new ArrayList<CustomerContact>();
		List<CustomerContact> update = new ArrayList<CustomerContact>();

		// A row with no id and a non-empty value is new: it is tied to rowId and then removed, so
		// the checks below see only rows that already existed. The loop runs backwards so that
		// removing an item does not shift the indexes still to be visited.
		for (int i = currentContacts.size() - 1; i >= 0; i--) {
			CustomerContact contact = currentContacts.get(i);
			if (contact.getId() == null && !DataValidation.isEmpty(contact.getCvalue())) {
				contact.setCustomerId((int) rowId);
				contact.setCreateTime(TimeUtils.getCurrentTimeDate());
				add.add(contact);
				currentContacts.remove(i);
			}
		}
		map.put(100, add);

		// A loaded contact whose id no longer appears among the rows on screen was deleted by the
		// user.
		for (int i = contacts.size() - 1; i >= 0; i--) {
			CustomerContact contact = contacts.get(i);
			if (!isContainContact(currentContacts, contact)) {
				delete.add(contact);
			}
		}
		map.put(110, delete);

		// The rows left here are existing contacts that are still on screen.
		for (int i = currentContacts.size() - 1; i >= 0; i--) {
			CustomerContact contact = currentContacts.get(i);
			if (isContainContact(currentContacts, contact)) {
				update.add(contact);
			}
		}
		map.put(120, update);
		return map;
	}

	/**
	 * Matches by id alone, and two null ids count as equal. The loop stops at the first match.
	 */
	private boolean isContainContact(List<CustomerContact> list, CustomerContact contact) {
		boolean z = false;
		for (int i = 0; i < list.size(); i++) {
			CustomerContact c = list.get(i);
			// The id type's equals is used, so two different boxed objects with the same id value
			// still match.
			if (contact.getId() == null ? c.getId() == null : contact.getId().equals(c.getId())) {
				z = true;
				break;
			}
		}
		return z;
	}

	/** 返回名字前缀 */
	private String getNamePrefix(String name) {
		return StringUtils.getStringPrefix(name);
	}

	/** 验证数据 */
	private boolean validate() {
		boolean z = true;
		if (!DataValidation.isEmptyIgnoreBlank(txtEmail.getText().toString())) {
			if (!DataValidation.checkEmail(txtEmail.getText().toString())) {
				EbtUtils.smallCenterToast(context, context.getResources().getString(R.string.prompt_customer_email_invalid));
				z = false;
			}
		}
		return z;
	}

	/** 点击后跟出的选择分组的界面 */
	private View groupView() {
		// Opens the group chooser with the current group preselected. It writes its choice back,
		// then flips the flipper back to the main form.
		CustomerViewChooseGroup c = new CustomerViewChooseGroup(context, groupId);
		c.setOnFormSubmitedListener(new IWindow.OnFormSubmitedListener() {
			@Override
			public void submit(HashMap<String, Object> resultMap) {
				CustomerGroups cg = (CustomerGroups) resultMap.get("result");
				// A null result clears the group, so a customer can be left with no group.
				if (cg == null) {
					txtGroup.setText("");
					groupId = null;
				} else {
					txtGroup.setText(cg.getName());
					// The id is turned into an Integer by way of its text, so an id too large for
					// int throws NumberFormatException.
					groupId = Integer.valueOf(cg.getId() + "");
				}
				UIHelper.flipNum(context, viewFlipper, 201, 0);
			}

			@Override
			public void cancel() {
				UIHelper.flipNum(context, viewFlipper, 201, 0);
			}
		});
		return c.getView();
	}

	/** 点击后跟出的选择所属客户的界面 */
	private View customerView() {
		// Chooses the referring customer. A null pick clears both the text and resourceId.
		CustomerViewChooseCustomer2 c2 = new CustomerViewChooseCustomer2(context, resourceId, CustomerViewChooseCustomer2.STYLE_TYPE_BLUE);
		c2.setOnFormSubmitedListener(new CustomerViewChooseCustomer2.OnFormSubmitedListener() {

			@Override
			public void submit(VCustomer c) {
				if (c != null) {
					txtResource.setText(c.getName());
					resourceId = Integer.valueOf(c.getId() + "");
				} else {

					txtResource.setText("");
					resourceId = null;
				}

				UIHelper.flipNum(context, viewFlipper, 201, 0);

			}

			@Override
			public void cancel() {
				UIHelper.flipNum(context, viewFlipper, 201, 0);
			}
		});
		return c2;
	}

	/** 删除 */
	private void toDelete() {
		// Nothing is deleted here: the listener does the deletion, and without a listener the
		// button does nothing.
		if (onOperationListener != null) {
			onOperationListener.delete();
		}
	}

	/**
	 * The cancel button tells the listener, then dismisses and hides the keyboard.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_2_add_btn_cancel:
				if (onOperationListener != null) {
					onOperationListener.cancel();
				}
				dismiss();// 退出对话框
				UIHelper.hideSoftInputFromWindow(view);
				break;
			// The keyboard is hidden before saving, so it is not left open over the toast.
			case R.id.customer_2_add_btn_ok:
				UIHelper.hideSoftInputFromWindow(view);
				save();
				break;
			case R.id.customer_2_add_img_touxiang:
				toSelectPhoto();
				break;
			case R.id.customer_2_add_contact:
				toAddContact();
				break;
			case R.id.customer_2_btn_add_property:
				toSelectProerty();
				break;
			case R.id.customer_2_btn_delete:
				toDelete();
				break;
			}
		}
	};

	/** 初始化可添加的其它属性列表 */
	private void initNewPropertyData() {

		// Rebuilds the lists of extra properties that can still be added for cv. A null cv is
		// passed through when this runs from the constructor.
		list1.clear();
		list2.clear();

		list1.addAll(CustomerPropertyData.getNewBasicProperty(context, cv));
		list2.addAll(CustomerPropertyData.getNewContactProperty(context, cv));
	}

	/** 焦点转换医界面布局 */
	private void focusView(View v) {
		// Shows a hidden property field, focuses it and toggles the soft keyboard so the user can
		// type at once.
		if (v != null) {
			v.setVisibility(View.VISIBLE);
			v.requestFocus();

			InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 点击后跟出的选择其他属性的界面 */
	private void toSelectProerty() {
		// Only the basic list is checked; if it is empty a toast is shown and the chooser is not
		// opened.
		if (list1.size() <= 0) {
			EbtUtils.smallCenterToast(context, context.getResources().getString(R.string.prompt_customer_property_no));
		} else {
			// A new chooser is built on each call and fed the current lists.
			choosePropertyView = new CustomerDialogProperty(context);
			choosePropertyView.setData(list1, list2);
			choosePropertyView.show();
			choosePropertyView.setOnItemClicked(new CustomerDialogProperty.OnItemClicked() {
				@Override
				public void itemClicked(int type, ComplexInfo info) {
					if (info != null) {
						int code = info.Value;
						switch (type) {
						case CustomerDialogProperty.TYPE_BASIC:

							// Codes 0 to 4 show height, weight, blood type, company and
							// department; any other code shows nothing, but the item is still
							// removed.
							switch (code) {
							case 0:
								focusView(cvbHeight);
								break;
							case 1:
								focusView(cvbWeight);
								break;
							case 2:
								focusView(cvbBloodType);
								break;
							case 3:
								focusView(cvbCompany);
								break;
							case 4:
								focusView(cvbDepartment);
								break;
							default:

								break;
							}
							// Removing the chosen item keeps the chooser from offering it again
							// for this dialog.
							list1.remove(info);
							break;
						case CustomerDialogProperty.TYPE_CONTACT:
							switch (code) {

							default:
								break;
							}
							// Contact properties reveal no field; they are only removed from the
							// list.
							list2.remove(info);
							break;
						}
						// Hidden rather than dismissed after a choice; a null choice leaves it
						// open.
						choosePropertyView.hide();
					}
				}
			});
		}
	}

	/**
	 * The popup is built once and reused. The temporary path is read on each call but given to the
	 * popup only when it is first built.
	 */
	private void toSelectPhoto() {
		String tmpPath = EbtUtils.getCompletePortraitPath();
		if (mPopupWindow == null) {
			mPopupWindow = new PhotoCapturePopup(context);
			mPopupWindow.setParams(300, 300, tmpPath);
			mPopupWindow.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {

				@Override
				public void onPhotoCaptured(String path) {
					pPath = path;
					ImageFetcher imageFetcher = new ImageFetcher(context);
					imageFetcher.loadImageAsync(path, portrait);
				}
			});
		}

		// Whatever path the capture returns becomes pPath, so the next save stores the new photo.
		mPopupWindow.showAsDropDown(portrait);

	}

	/**
	 * Opens the name sub page. When the title is empty, the title hint is passed in its place.
	 */
	private View nameView() {
		CustomerViewAddName vv = new CustomerViewAddName(context, anchorView);
		vv.setData(txtName.getText().toString(), txtTitle.getText().toString().equals("") ? txtTitle.getHint().toString() : txtTitle.getText().toString(),
				txtNickName.getText().toString());
		vv.setOnFormSubmitedListener(new CustomerViewAddName.OnFormSubmitedListener() {

			@Override
			public void submit(String name, String title, String nName) {

				txtName.setText(name);
				// An empty nickname from the sub page keeps the current one, so this page cannot
				// clear a nickname.
				if (!TextUtils.isEmpty(nName)) {
					txtNickName.setText(nName);
				}
				txtTitle.setText(title);
				UIHelper.flipNum(context, viewFlipper, 201, 0);

			}

			@Override
			public void cancel() {
				UIHelper.flipNum(context, viewFlipper, 201, 0);
			}
		});
		return vv;
	}

	/**
	 * Before opening, cBirthday is refreshed from the birthday text, or, if that is empty, from
	 * the age text by way of TimeUtils.getBirthday.
	 */
	private View birthdayView() {
		CustomerViewAddBirthday vv = new CustomerViewAddBirthday(context);
		String birthdayStr = txtBirthday.getText().toString();
		if (!TextUtils.isEmpty(birthdayStr)) {
			cBirthday = TimeUtils.stringToDateTime(birthdayStr);
		} else if (TextUtils.isEmpty(birthdayStr) && !TextUtils.isEmpty(txtAge.getText().toString())) {
			// The age text is always written by this class from getAge, so parseInt sees a number.
			cBirthday = TimeUtils.getBirthday(Integer.parseInt(txtAge.getText().toString()));
		}
		vv.setData(cBirthday, cIsConfirm);
		vv.setOnFormSubmitedListener(new CustomerViewAddBirthday.OnFormSubmitedListener() {
			@Override
			public void submit(Date birthday, int isConfirm) {
				// An unconfirmed date clears the birthday text but is still kept in cBirthday, so
				// the age and default portrait follow it.
				if (isConfirm == 1) {
					txtBirthday.setText(TimeUtils.dateTime2String(birthday, "yyyy-MM-dd"));
				} else if (isConfirm == 0) {
					txtBirthday.setText("");
				}
				txtAge.setText(TimeUtils.getAge(birthday) + "");
				cBirthday = birthday;
				cIsConfirm = isConfirm;
				UIHelper.flipNum(context, viewFlipper, 201, 0);

				int age = TimeUtils.getAge(cBirthday); // 计算年龄
				confirmPortrait(sex, age);
			}

			@Override
			public void cancel() {
				UIHelper.flipNum(context, viewFlipper, 201, 0);
			}
		});
		return vv.getView();
	}

	/** 事件监听 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Age is worked out from cBirthday at each change, so the portrait matches the latest
			// birthday sub page result.
			int age = TimeUtils.getAge(cBirthday);
			switch (buttonView.getId()) {
			case R.id.customer_2_add_radiogroup_sex_male:
				
				// Only the newly checked sex radio acts; the unchecking of the other radio is
				// ignored.
				if (isChecked) {
					sex = 1;
					confirmPortrait(sex, age);
					linkersView.setSex(sex);
				}
				break;
			case R.id.customer_2_add_radiogroup_sex_female:
				
				if (isChecked) {
					sex = 0;
					confirmPortrait(sex, age);
					linkersView.setSex(sex);
				}
				break;
			case R.id.customer_2_add_radio_regular:
				// Checked means isRegular 0 and shows the marker; unchecked means 1 and hides it.
				if (isChecked) {
					isRegular = 0;
					imageRegular.setVisibility(View.VISIBLE);
				} else {
					isRegular = 1;
					imageRegular.setVisibility(View.GONE);
				}
				break;
			case R.id.customer_2_add_radio_married:
				// Checking one marriage box unchecks the other. Unchecking a box leaves married as
				// it was.
				if (isChecked) {
					married = 1;
					checkSingle.setChecked(false);
				}
				break;
			case R.id.customer_2_add_radio_single:
				if (isChecked) {
					married = 0;
					checkMarried.setChecked(false);
				}
				break;
			}
		}
	};

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	/**
	 * Any portrait path wins over the default. Without one, a bundled image is chosen from sex and
	 * age.
	 */
	private void confirmPortrait(int sex, int age) {
		if (!DataValidation.isEmpty(pPath)) {
			ImageFetcher imageFetcher = new ImageFetcher(context);
			imageFetcher.loadImageAsync(pPath, portrait);
		} else {
			BitmapDrawable bd = null;
			bd = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), CustomerConfig.getPortraitResource(sex, age)));
			portrait.setImageDrawable(bd);
		}
	}

	/**
	 * Set by the save thread before any message is sent, so the handler reports the id of the row
	 * that was just written.
	 */
	long rowId = 0;

	/**
	 * Back does not close the dialog at once; it asks for confirmation first.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder b = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		b.setIconAttribute(android.R.attr.alertDialogIcon);
		b.setTitle("确定不需要保存数据吗?");
		// Confirming tells the listener, then closes the dialog with cancel() and hides the
		// keyboard.
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (onOperationListener != null) {
					onOperationListener.cancel();
				}
				cancel();
				UIHelper.hideSoftInputFromWindow(view);
			}
		});
		// The negative button only closes the prompt, so the form and its input stay open.
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.show();
	}

}
