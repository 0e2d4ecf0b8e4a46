/*
 * A LinearLayout that shows one contact value for a customer, either a phone number or an email,
 * with its label, lets the user pick another stored value from a drop-down, and validates and
 * saves the edited value. The constructor reads the type from XML attributes. initData loads
 * matching contacts from CustomerData, adds a fallback from the customer record and placeholders
 * for configured labels, then fills the fields. Tapping the left area builds a PopupWindow whose
 * adapter sends the tapped row index through MyHandler, which copies that entry into the fields
 * and closes the popup. save uses the CustomerData instance and customer uuid that initData sets,
 * so initData must run first.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerContact;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.DataValidation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomerContactInfoWrapper extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private CustomerData data;

	private LinearLayout contact_info_wrapper_all_ll;
	private TextView contact_info_wrapper_textview;
	private EditText contact_info_wrapper_edittext;
	private LinearLayout contact_info_wrapper_left_ll;

	private String mCustomerUUid;
	/**
	 * Stays 0 unless the XML attribute supplies 1 (phone) or 2 (email); the constructor rejects
	 * any other value.
	 */
	private Integer mType = 0;
	private List<ComplexInfo> configList;
	private List<EntityCustomerContact> mContacts = new ArrayList<>();
	private ContactBean defaultContact = null;
	private ArrayList<ContactBean> contactBeanList = new ArrayList<>();
	private List<EntityCustomerContact> mContactsAll;

	/**
	 * Index into contactBeanList of the last row picked in the popup, set by MyHandler; -1 when
	 * the message carries no index.
	 */
	private int contactSelected = -1;

	private static final int CTYPE_PHONE = 1;
	private static final int CTYPE_EMAIL = 2;

	// check method return value
	/**
	 * 当编辑框空时，返回这个值
	 */
	public static final int CHECK_RESULT_FAIL_EDITTEXT_EMPTY = 1;
	/**
	 * 客户的uuid，当为空时返回此值
	 */
	public static final int CHECK_RESULT_FAIL_CUSTOMER_UUID_EMPTY = 2;
	/**
	 * 当电话检查失败时返回此值
	 */
	public static final int CHECK_RESULT_FAIL_CHECK_PHONE = 3;
	/**
	 * 当邮箱检查失败时返回此值
	 */
	public static final int CHECK_RESULT_FAIL_CHECK_EMAIL = 4;
	/**
	 * 当检查成功时返回此值
	 */
	public static final int CHECK_RESULT_SUCCESS = 5;

	// save method return value
	/**
	 * 当电话存储有问题时返回此值
	 */
	public static final int INSERT_PHONE_ZERO = 6;
	/**
	 * 当邮箱存储有问题时返回此值
	 */
	public static final int INSERT_EMAIL_ZERO = 7;
	/**
	 * 当电话存储成功时返回此值
	 */
	public static final int INSERT_PHONE_SUCCESS = 8;
	/**
	 * 当邮箱存储成功时返回此值
	 */
	public static final int INSERT_EMAIL_SUCCESS = 9;
	/**
	 * 当写入值没有改变时返回此值
	 */
	public static final int INSERT_VALUE_NOT_CHANGE = 10;

	/**
	 * 默认返回值
	 */
	public static final int TYPE_EXCEPTION = -1;

	private static final int MSG_WHAT = 1;

	// popupwindow for select other contact number;
	private PopupWindow mSelectPopupWindow;
	private View mPopWindowContent;

	/**
	 * The measured size of the whole row, captured on the first popup open and shared through lp
	 * by every popup row.
	 */
	private int contact_info_wrapper_all_ll_height;
	private int contact_info_wrapper_all_ll_width;
	private LayoutParams lp;

	private CustomerContactsOptionsAdapter mAdapter;
	private ListView mListView;
	private MyHandler uiPopWindowHandler = new MyHandler(this);
    /**
     * The value and label shown right after initData; save compares against them to detect an
     * unchanged entry.
     */
    public String initValue=null;
	private String initDescription=null;

	public int popWindowItemWidth = 0;
	public int popWindowItemHeight = 0;

	public CustomerContactInfoWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		// 将布局文件渲染到容器中
		View v = inflate(context, R.layout.contact_info_wrapper, this);

		// 构造呈现用
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.contactsInfoWrapper);
		// Only attributes actually set are visited; index 0 of the contactsInfoWrapper styleable
		// is read as the type.
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				mType = a.getInteger(attr, 0);
				break;
			}
		}
		// The TypedArray goes back to the pool, so every read must happen before this call.
		a.recycle();

		// 检索控件
		contact_info_wrapper_left_ll = (LinearLayout) v.findViewById(R.id.contact_info_wrapper_left_ll);
		contact_info_wrapper_textview = (TextView) v.findViewById(R.id.contact_info_wrapper_textview);
		contact_info_wrapper_edittext = (EditText) v.findViewById(R.id.contact_info_wrapper_edittext);
		contact_info_wrapper_all_ll = (LinearLayout) v.findViewById(R.id.contact_info_wrapper_all_ll);

		contact_info_wrapper_left_ll.setOnClickListener(this);
		// Without a type attribute, as with the one-argument constructor, mType stays 0 and
		// construction throws here.
		switch (mType) {
		case CTYPE_PHONE:
			contact_info_wrapper_edittext.setHint(R.string.contacts_info_wrapper_contact_hint);
			break;
		case CTYPE_EMAIL:
			contact_info_wrapper_edittext.setHint(R.string.contacts_info_wrapper_email_hint);
			break;
		default:
			throw new IllegalArgumentException("No type argument was found in CustomerContactInfoWrapper object");
		}
	}

	public CustomerContactInfoWrapper(Context context) {
		this(context, null);
	}

	public CustomerContactInfoWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化页面
	 * @param customerUuid
	 */
	public void initData(String customerUuid) {
		// Resets all per-customer state so calling initData again for another customer does not
		// carry over the previous default or initial values.
		contact_info_wrapper_edittext.setText("");
		defaultContact = null;
		initValue = null;
		initDescription = null;
		// 初始化类成员
		mCustomerUUid = customerUuid;

		// 从数据库中检索出顾客的所有信息
		data = new CustomerData(mContext);
		mContactsAll = data.getCustomerContacts(customerUuid);

		// Keeps only contacts whose ctype equals this view's type, so a phone wrapper never lists
		// emails.
		mContacts.clear();
		if (mContactsAll != null) {
			for (EntityCustomerContact contact : mContactsAll) {
				if (contact.getCtype() == mType.intValue()) {
					mContacts.add(contact);
				}
			}
		}

		// 从配置文件中检索联系方式相关的项目
		switch (mType) {
		case CTYPE_PHONE:
			configList = EbtConfig.getComplexInfoList("customer_contact_contact");
			break;
		case CTYPE_EMAIL:
			configList = EbtConfig.getComplexInfoList("customer_contact_email");
			break;
		}

		// 初始化可以选择的项列表
		contactBeanList.clear();
		// 当检索结果为零时默认取顾客表信息作为缺省值
		if (mContacts.size() == 0) {
			// 首先取缺省联系方式
			Customer customer = data.getCustomerByUUID(customerUuid);
			// With no stored contacts, the cell phone or email from the customer record becomes a
			// default entry with no uuid; an empty field adds nothing.
			switch (mType) {
			case CTYPE_PHONE: {
				String defaultCellPhoneInCustomer = customer.getCellPhone();
				if (defaultCellPhoneInCustomer != null && defaultCellPhoneInCustomer.length() > 0) {
					EntityCustomerContact contactContent = new EntityCustomerContact();
					contactContent.setCustomerUUId(customerUuid);
					contactContent.setCvalue(defaultCellPhoneInCustomer);
					contactContent.setDescription("手机");
					contactContent.setCtype(CTYPE_PHONE);
					contactContent.setIsDefault(1);
					mContacts.add(contactContent);
				}
				break;
			}
			case CTYPE_EMAIL: {
				String defaultEmailInCustomer = customer.getEmail();
				if (defaultEmailInCustomer != null && defaultEmailInCustomer.length() > 0) {
					EntityCustomerContact contactContent = new EntityCustomerContact();
					contactContent.setCustomerUUId(customerUuid);
					contactContent.setCvalue(defaultEmailInCustomer);
					contactContent.setDescription("家庭");
					contactContent.setCtype(CTYPE_EMAIL);
					contactContent.setIsDefault(1);
					mContacts.add(contactContent);
				}
				break;
			}
			}
		}

		// 当有配置文件中有而数据表中没的项目需要特别对待
		for (ComplexInfo info : configList) {
			boolean flagFind = false;
			for (EntityCustomerContact item : mContacts) {
				if (info.Name.equals(item.getDescription())) {
					flagFind = true;
				}
			}
			if (!flagFind) {
				EntityCustomerContact newItem = new EntityCustomerContact();
				newItem.setDescription(info.Name);
				mContacts.add(newItem);
			}
		}

		// Entries marked default are kept apart from the list; if several are marked, each
		// overwrites defaultContact, so only the last one survives.
		for (EntityCustomerContact item : mContacts) {
			if (item.getIsDefault() != null && item.getIsDefault() > 0) {
				defaultContact = new ContactBean(item.getDescription(),
						item.getCvalue(), item.getUuid());
			} else {
				contactBeanList.add(new ContactBean(item.getDescription(),
						item.getCvalue(), item.getUuid()));
			}
		}

		// Putting the default at index 0 makes it the entry shown in the fields below and the
		// first popup row.
		if (defaultContact != null) {
			contactBeanList.add(0, defaultContact);
		}

		// With an empty list the fields stay blank and initValue stays null, so any typed value is
		// treated as changed by save.
		if (contactBeanList.size() > 0) {
			ContactBean firstCB = contactBeanList.get(0);
			contact_info_wrapper_textview.setText(firstCB.name);
			contact_info_wrapper_edittext.setText(firstCB.value);

			// initValue and initDescription let save() report INSERT_VALUE_NOT_CHANGE when the user
			// leaves the shown value and label as they are.
			if(firstCB.value!=null){
                initValue=new String(firstCB.value);
            }
			// The label is read back from the TextView so it compares in the same form as
			// getDescription does in save.
			initDescription = getDescription();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_info_wrapper_left_ll:
			showOtherPhoneNum();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示其它联系方式
	 */
	private void showOtherPhoneNum() {

		// The popup and its adapter are rebuilt on every tap, each time over the current
		// contactBeanList.
		initPopupWindow();
		popupWindwShowing();

	}

	/**
	 * 生成内容
	 */
	private void initPopupWindow() {

		// Measured once, on the first open, after layout has given the row a size; later opens
		// reuse lp even if the row is resized.
		if (lp == null) {
			contact_info_wrapper_all_ll_width = contact_info_wrapper_all_ll.getMeasuredWidth();
			contact_info_wrapper_all_ll_height = contact_info_wrapper_all_ll.getMeasuredHeight();
            lp = new LinearLayout.LayoutParams(contact_info_wrapper_all_ll_width,contact_info_wrapper_all_ll_height);

		}

		mPopWindowContent = inflate(mContext, R.layout.card_customer_contacts_options, null);
		mListView = (ListView) mPopWindowContent.findViewById(R.id.list);
		mAdapter = new CustomerContactsOptionsAdapter(mContext,
				uiPopWindowHandler, contactBeanList);
		mListView.setAdapter(mAdapter);

		// The popup is as wide as the row, wraps its height and takes focus so it receives
		// touches.
		mSelectPopupWindow = new PopupWindow(mPopWindowContent,
				contact_info_wrapper_all_ll.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mSelectPopupWindow.setOutsideTouchable(true);
		// A background is set so the outside-touch setting can close the popup.
		mSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 显示
	 */
	public void popupWindwShowing() {
		if (mSelectPopupWindow != null) {
            // Anchored below the full row; nothing is shown before initPopupWindow has created the
            // window.
            mSelectPopupWindow.showAsDropDown(contact_info_wrapper_all_ll);
		}
	}

	/**
	 * 获得当前的信息类型
	 */
	public int getContactsInfoType() {
		return mType;
	}

	public String getValue() {
		return contact_info_wrapper_edittext.getText().toString();
	}

	public String getDescription() {
		return contact_info_wrapper_textview.getText().toString();
	}

	/**
	 * 验证页面设置
	 * 
	 * @return 返回验证结果
	 */
	public int check() {
		// Checks run in order: empty text, then missing customer uuid, then the format check for
		// the type; TYPE_EXCEPTION remains only for an unknown type.
		int result = TYPE_EXCEPTION;
		String sValue = contact_info_wrapper_edittext.getText().toString();
		if (TextUtils.isEmpty(sValue)) {
			result = CHECK_RESULT_FAIL_EDITTEXT_EMPTY;
		} else if (TextUtils.isEmpty(mCustomerUUid)) {
			result = CHECK_RESULT_FAIL_CUSTOMER_UUID_EMPTY;
		} else {
			switch (mType) {
			case CTYPE_PHONE:
				if (!DataValidation.checkMobile(sValue)) {
					result = CHECK_RESULT_FAIL_CHECK_PHONE;
				} else {
					result = CHECK_RESULT_SUCCESS;
				}
				break;
			case CTYPE_EMAIL:
				if (!DataValidation.checkEmail(sValue)) {
					result = CHECK_RESULT_FAIL_CHECK_EMAIL;
				} else {
					result = CHECK_RESULT_SUCCESS;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * 保存格式化过的信息
	 * 
	 * @return 返回值参见方法体中常量
	 */
	public int save() {
		// An empty value returns TYPE_EXCEPTION without writing anything.
		int result = TYPE_EXCEPTION;
		String sToBeSavedValue = getValue();
		String sToBeSavedDescription = getDescription();
		if (!TextUtils.isEmpty(sToBeSavedValue)) {
			// Both value and label must equal what initData showed; for example, keeping the value
			// but picking another label still saves.
			if(sToBeSavedValue.equals(initValue) && TextUtils.equals(sToBeSavedDescription, initDescription)){
                result = INSERT_VALUE_NOT_CHANGE;
            }else{

                switch (mType) {
                case CTYPE_PHONE:
                    // A positive count from insertOrUpdateACustomerContact counts as success; zero
                    // or less maps to the type's ZERO code.
                    if (data
                            .insertOrUpdateACustomerContact(mCustomerUUid,
                                    sToBeSavedValue, sToBeSavedDescription,
                                    CTYPE_PHONE) > 0) {
                        result = INSERT_PHONE_SUCCESS;
                    } else {
                        result = INSERT_PHONE_ZERO;
                    }
                    break;
                case CTYPE_EMAIL:
                    if (data
                            .insertOrUpdateACustomerContact(mCustomerUUid,
                                    sToBeSavedValue, sToBeSavedDescription,
                                    CTYPE_EMAIL) > 0) {
                        result = INSERT_EMAIL_SUCCESS;
                    } else {
                        result = INSERT_EMAIL_ZERO;
                    }
                    break;
                }
            }
		}

		return result;
	}

	/**
	 * 内部使用的类
	 * 
	 */
	class ContactBean {
		public String name;
		public String value;
		public String uuid;

		public ContactBean(String name, String value, String uuid) {
			this.name = name;
			this.value = value;
			this.uuid = uuid;
		}
	}

	/**
	 * PopuWindow的内容填充Adapter
	 *
	 */
	class CustomerContactsOptionsAdapter extends BaseAdapter implements View.OnClickListener {

		/**
		 * The constructor replaces this list with the wrapper's own contactBeanList by reference,
		 * so later changes to that list show up in the adapter.
		 */
		private ArrayList<ContactBean> list = new ArrayList<>();

		private Context activity = null;

		private Handler handler;

		// class ViewHolder
		class ViewHolder {
			TextView nameView;
			TextView valueView;
			RelativeLayout optionLine;
		}

		public CustomerContactsOptionsAdapter(Context activity, Handler handler, ArrayList<ContactBean> list) {
			this.activity = activity;
			this.handler = handler;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.card_option_item,null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.option_name);
				holder.valueView = (TextView) convertView
						.findViewById(R.id.item_value);
				holder.optionLine = (RelativeLayout) convertView
						.findViewById(R.id.option_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row is sized to the wrapper row through the shared lp set in initPopupWindow.
			holder.optionLine.setLayoutParams(lp);

			holder.nameView.setText(list.get(position).name);
			holder.valueView.setText(list.get(position).value);
			// The position is stored on the row so onClick knows which entry was tapped, even
			// after the view is reused.
			holder.optionLine.setTag(position);
			holder.optionLine.setOnClickListener(this);

			return convertView;
		}

		public void onClick(View v) {
			Integer position = (Integer) v.getTag();

			// The index goes to the wrapper through a Message instead of a direct call, so the
			// update runs later on the handler's looper.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("selIndex", position);
			msg.setData(data);
			msg.what = MSG_WHAT;
			handler.sendMessage(msg);
		}
	}

	//内部消息处理器
	class MyHandler extends Handler {
		/**
		 * The wrapper is held weakly; contactBeanList and contactSelected are still read from the
		 * enclosing instance.
		 */
		WeakReference<CustomerContactInfoWrapper> rfView;

		MyHandler(CustomerContactInfoWrapper view) {
			rfView = new WeakReference<>(view);
		}

		public void handleMessage(Message message) {
			CustomerContactInfoWrapper view = rfView.get();

			Bundle data = message.getData();
			switch (message.what) {
			case MSG_WHAT:
				// The index reads contactBeanList as it is when the message is handled, so it must
				// still match the list shown in the popup.
				contactSelected = data.getInt("selIndex", -1);
                if(view!=null) {
					view.contact_info_wrapper_edittext.setText(contactBeanList.get(contactSelected).value);
					view.contact_info_wrapper_textview.setText(contactBeanList.get(contactSelected).name);
				}
				// The popup closes after each selection whether or not the weak reference still
				// holds the view.
				dismissPopupWindow();
				break;
			default:
				break;
			}
		}
	}

	public void dismissPopupWindow() {
        if(mSelectPopupWindow!=null){
			mSelectPopupWindow.dismiss();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending selection messages are dropped and the popup closed, so neither acts on a view
		// that has left its window.
		uiPopWindowHandler.removeMessages(MSG_WHAT);
		dismissPopupWindow();
	}

}
