/*
 * Shows a centered, 400dp-wide dialog with one button per optional customer field and reports
 * which field the user tapped. The caller passes in the tags of fields it already has, and
 * onCreate hides the button and paired view for each of those tags, so only fields not yet added
 * are offered. onClick turns the tapped button's id into a tag constant, passes it to the listener
 * registered through setOnCustomerItemsAddedListener, and then dismisses the dialog. That listener
 * is called without a null check, so it has to be set before the user can tap anything.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.listener.OnCustomerItemsAddedListener;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;

/**
 * 添加条目Dialog
 * 
 */
public class AddItemsDialog extends BaseDialog implements View.OnClickListener {
	private static final String TAG = "AddItemsDialog";

	/** 添加条目Tag 公司名称 */
	public static final int ADD_ITEMS_DIALOG_TAG_COMPANY_NAME = 0;
	/** 添加条目Tag 即通软件 */
	public static final int ADD_ITEMS_DIALOG_TAG_IM = 1;
	/** 添加条目Tag 昵称 */
	public static final int ADD_ITEMS_DIALOG_TAG_NICK_NAME = 2;
	/** 添加条目Tag 职位 */
	public static final int ADD_ITEMS_DIALOG_TAG_JOB_TITLE = 3;
	/** 添加条目Tag 血型 */
	public static final int ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE = 4;
	/** 添加条目Tag 社保账户 */
	public static final int ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE = 5;
	/** 添加条目Tag 附件 */
	public static final int ADD_ITEMS_DIALOG_TAG_ATTACHMENT = 6;
	/** 添加条目Tag 添加更多 */
	public static final int ADD_ITEMS_DIALOG_TAG_OTHER_ITEMS = 7;
	
	/**
	 * Held for the dp-to-pixel conversion of the dialog width in onCreate.
	 */
	private Context mContext;

	/** 公司名称 */
	private Button add_items_dialog_company_name;
	/**
	 * Each _v view is looked up by the id that matches its button and is hidden together with it,
	 * so an added field leaves neither view behind.
	 */
	private View add_items_dialog_company_name_v;
	/** 即通软件 */
	private Button add_items_dialog_im;
	private View add_items_dialog_im_v;
	/** 昵称 */
	private Button add_items_dialog_nick_name;
	private View add_items_dialog_nick_name_v;
	/** 职位 */
	private Button add_items_dialog_position;
	private View add_items_dialog_position_v;
	/** 血型 */
	private Button add_items_dialog_blood_type;
	private View add_items_dialog_blood_type_v;
	/** 社保账户 */
	private Button add_items_dialog_social_insurance;
	private View add_items_dialog_social_insurance_v;
	/** 附件 */
	private Button add_items_dialog_attachment;
	private View add_items_dialog_attachment_v;
	/** 更多..*/
	private Button add_items_dialog_other_items;
	
	/**
	 * Read only once, by initView during onCreate. Changing the list afterwards does not show or
	 * hide any buttons.
	 */
	private ArrayList<Integer> mAddedItems;
	
	/**
	 * onClick calls this for every tap on a registered button.
	 */
	private OnCustomerItemsAddedListener mOnCustomerItemsAdded;

	/**
	 * addedItems is kept by reference and must not be null, because initView calls contains on it.
	 */
	public AddItemsDialog(Context context, ArrayList<Integer> addedItems) {
		super(context, R.style.dialog);
		mContext = context;
		mAddedItems = addedItems;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true); // 点击Dialog外部时关闭
		setContentView(R.layout.common_customer_add_items_dialog);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 可以在此处设置Dialog样式
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		// The width is a fixed 400dp converted to pixels for the current context, and it is
		// applied by the setAttributes call that follows.
		lp.width = UIHelper.dip2px(mContext, 400.0F);
		dialogWindow.setAttributes(lp);
		// initView has to come after setContentView, because findViewById only finds views in the
		// inflated layout. setupListener comes next because it uses the fields that initView
		// fills.
		initView();
		setupListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		add_items_dialog_company_name = (Button) findViewById(R.id.add_items_dialog_company_name);
		add_items_dialog_im = (Button) findViewById(R.id.add_items_dialog_im);
		add_items_dialog_nick_name = (Button) findViewById(R.id.add_items_dialog_nick_name);
		// The position fields are bound to the job_title ids, which are the same ids onClick maps
		// to ADD_ITEMS_DIALOG_TAG_JOB_TITLE.
		add_items_dialog_position = (Button) findViewById(R.id.add_items_dialog_job_title);
		add_items_dialog_blood_type = (Button) findViewById(R.id.add_items_dialog_blood_type);
		add_items_dialog_social_insurance = (Button) findViewById(R.id.add_items_dialog_social_insurance);
		add_items_dialog_attachment = (Button) findViewById(R.id.add_items_dialog_attachment);
		add_items_dialog_other_items = (Button) findViewById(R.id.add_items_dialog_other_items);
		
		add_items_dialog_company_name_v = findViewById(R.id.add_items_dialog_company_name_v);
		add_items_dialog_im_v = findViewById(R.id.add_items_dialog_im_v);
		add_items_dialog_nick_name_v = findViewById(R.id.add_items_dialog_nick_name_v);
		add_items_dialog_position_v = findViewById(R.id.add_items_dialog_job_title_v);
		add_items_dialog_blood_type_v = findViewById(R.id.add_items_dialog_blood_type_v);
		add_items_dialog_social_insurance_v = findViewById(R.id.add_items_dialog_social_insurance_v);
		add_items_dialog_attachment_v = findViewById(R.id.add_items_dialog_attachment_v);
		// The "more" button (tag 7) has no check and always stays visible.
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_COMPANY_NAME)) {
			add_items_dialog_company_name.setVisibility(View.GONE);
			add_items_dialog_company_name_v.setVisibility(View.GONE);
		}
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_IM)) {
			add_items_dialog_im.setVisibility(View.GONE);
			add_items_dialog_im_v.setVisibility(View.GONE);
		}
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_NICK_NAME)) {
			add_items_dialog_nick_name.setVisibility(View.GONE);
			add_items_dialog_nick_name_v.setVisibility(View.GONE);
		}
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_JOB_TITLE)) {
			add_items_dialog_position.setVisibility(View.GONE);
			add_items_dialog_position_v.setVisibility(View.GONE);
		}
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE)) {
			add_items_dialog_blood_type.setVisibility(View.GONE);
			add_items_dialog_blood_type_v.setVisibility(View.GONE);
		}
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE)) {
			add_items_dialog_social_insurance.setVisibility(View.GONE);
			add_items_dialog_social_insurance_v.setVisibility(View.GONE);
		}
		if (mAddedItems.contains(ADD_ITEMS_DIALOG_TAG_ATTACHMENT)) {
			add_items_dialog_attachment.setVisibility(View.GONE);
			add_items_dialog_attachment_v.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监听
	 */
	private void setupListener() {
		// Hidden buttons are still registered, but a GONE view cannot be tapped, so they never
		// reach onClick.
		add_items_dialog_company_name.setOnClickListener(this);
		add_items_dialog_im.setOnClickListener(this);
		add_items_dialog_nick_name.setOnClickListener(this);
		add_items_dialog_position.setOnClickListener(this);
		add_items_dialog_blood_type.setOnClickListener(this);
		add_items_dialog_social_insurance.setOnClickListener(this);
		add_items_dialog_attachment.setOnClickListener(this);
		add_items_dialog_other_items.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each registered id maps to exactly one tag constant. The default branch only catches ids
		// that setupListener never registered.
		switch (v.getId()) {
		case R.id.add_items_dialog_company_name:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_COMPANY_NAME);
			break;
		case R.id.add_items_dialog_im:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_IM);
			break;
		case R.id.add_items_dialog_nick_name:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_NICK_NAME);
			break;
		case R.id.add_items_dialog_job_title:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_JOB_TITLE);
			break;
		case R.id.add_items_dialog_blood_type:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE);
			break;
		case R.id.add_items_dialog_social_insurance:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE);
			break;
		case R.id.add_items_dialog_attachment:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_ATTACHMENT);
			break;
		case R.id.add_items_dialog_other_items:
			mOnCustomerItemsAdded.onCustomerItemsAdded(ADD_ITEMS_DIALOG_TAG_OTHER_ITEMS);
			break;
		default:
			break;
		}
		// Runs after every click, the default branch included, so one showing of the dialog
		// reports at most one tag.
		dismiss();
	}

	/**
	 * Must be called before the dialog is shown to the user, because onClick calls the stored
	 * listener directly.
	 */
	public void setOnCustomerItemsAddedListener(OnCustomerItemsAddedListener onCustomerItemsAdded) {
		this.mOnCustomerItemsAdded = onCustomerItemsAdded;
	}
	
}
