/*
 * Shows one dialog for creating or editing a customer record. setCustomer chooses edit mode before
 * the dialog is shown, and a null customer means a new record. onCreate binds the views and
 * restores which optional rows were opened for this customer. onAttachedToWindow fills the form,
 * then a background thread loads IM, address, relation, attachment and source data and prepares
 * the group table. After that most work runs as messages on mHandler: "edit more" reveals further
 * sections, and Finish collects the form through getData, validates it, writes the customer and
 * its linked rows through CustomerData, notifies the OnOperationListener and dismisses.
 */
package com.calvivik.app.mcustomer.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.listener.OnCustomerDeletedListener;
import com.calvivik.app.mcustomer.listener.OnCustomerItemsAddedListener;
import com.calvivik.app.mcustomer.listener.OnCustomerLabelsAddedListener;
import com.calvivik.app.mcustomer.listener.OnCustomizedListener;
import com.calvivik.app.mcustomer.listener.OnOperationListener;
import com.calvivik.app.mcustomer.ui.config.CustomerViewConfig;
import com.calvivik.app.mcustomer.ui.database.AddressDBManager;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContactContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContents;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemEmailContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemRelationContent;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerCGroup;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerCLabel;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerGroups;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerSource;
import com.calvivik.app.mcustomer.ui.view.AutoNextLineViewGroup;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAddressView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAttachmentView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoContactView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoEmailView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoIMView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoRelationView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoWrapperView;
import com.calvivik.app.msettings.view.BaseAlertDialog.OnDialogListener;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.CompareObjectUtils;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtMediaSannerClient;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.pinyin.Pinyin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The dialog is the click listener for every tappable view it registers and receives the results
 * of its sub-dialogs. The int overload of onCustomerItemsAdded takes tags from AddItemsDialog. The
 * String overload takes group names from CustomizeDialog. onCustomerLabelsAdded takes label lists
 * from AddLabelsDialog.
 */
public class CommonCustomerDialog extends BaseDialog implements OnClickListener,
		OnCustomerItemsAddedListener, OnCustomizedListener,
		OnCustomerLabelsAddedListener {

	/**
	 * Text shown in the sex picker row for sex code 0; the next constant is for code 1. Both are
	 * also set when the gender icon is tapped.
	 */
	private static final String SEX_DEFAULT_FEMALE = "女士";

	private static final String SEX_DEFAULT_MALE = "男士";

	/**
	 * Placeholder names used for a new customer and as the fallback name in getData. Tapping the
	 * gender icon swaps one for the other, but only while the name box still holds the other
	 * placeholder exactly.
	 */
	private static final String NAME_DEFAULT_MALE = "帅哥";

	private static final String NAME_DEFAULT_FEMALE = "美女";

	private static final String TAG = "CommonCustomerDialog";

	/**
	 * Height in pixels of the add-label button built in inflateAutoGroup; the button is twice this
	 * wide, so 160 by 80 px.
	 */
	private static final int VIEW_HEIGHT_PX = 80;

	private static final String DIALOG_TITLE_NEW = "新建客户";

	private static final String DIALOG_TITLE_EDIT = "编辑客户";

	private EbtTextView mTVTitle;

	private EditText mETName;

	private ImageView mIVGender;

	private TextView mTVAge;

	private LinearLayout mLLDatePick;

	private ImageView mIVAge;

	private RelativeLayout mRLSimulateRow;

	private CheckBox mCBSimulate;

	private RelativeLayout mRLDemoRow;

	private CheckBox mCBDemo;

	private RelativeLayout mRLSexPick;

	private TextView mTVSexPick;

	private RelativeLayout mRLBlurAgePick;

	private TextView mTVBlurAgePick;

	private RelativeLayout mRLCareerCategoryPick;

	private TextView mTVCareerCategoryPick;

	private Button mBPhoto;

	private Button mBCancel;

	private Button mBFinish;

	private CircularImage mVProfileCircular;

	private View mVProfileCircularBg;

	private PopupWindow mPopupWindowSex;

	private PopupWindow mPopupWindowAge;

	private PopupWindow mPopupWindowCareerCategory;
	
	private PopupWindow mPopupWindowGroup;

	/**
	 * Tags of the optional rows opened for this customer: restored from preferences, then the
	 * attachment tag, then any added in this session. HANDLER_UI_CLICK_MORE replays them through
	 * addCustomerItems, and AddItemsDialog receives the same list.
	 */
	private ArrayList<Integer> mAddedItems = new ArrayList<Integer>();

	private String[] mStringItemsCareerCategory = null;

	/**
	 * Contents collected from each wrapper view by getData. The list is cleared and refilled on
	 * every call and is passed to saveCustomerOtherInfo or updateCustomerOtherInfo on Finish.
	 */
	private List<CustomerInfoItemContents> mListItemContents = null;

	/**
	 * Item lists read from the database for this customer. Contacts and emails are loaded in
	 * initView on the UI thread; IMs, addresses, relations and attachments are loaded by the
	 * worker thread started from HANDLER_CONTENT_IM_AND_ADDRESS_AND_RELATION. All stay null for a
	 * customer without a uuid.
	 */
	private CustomerInfoItemContents<ACustomerInfoItemContent> contents_contacts = null;

	private CustomerInfoItemContents<ACustomerInfoItemContent> contents_emails = null;

	private CustomerInfoItemContents<ACustomerInfoItemContent> contents_ims = null;

	private CustomerInfoItemContents<ACustomerInfoItemContent> contents_addresses = null;

	private CustomerInfoItemContents<ACustomerInfoItemContent> contents_relations = null;

	private CustomerInfoItemContents<ACustomerInfoItemContent> contents_attachments = null;

	/**
	 * Values copied from the customer in edit mode and used to prefill rows when those rows are
	 * opened. mDegree and mLevel are also set by their pickers and written back by getData.
	 */
	private String mDegree = "";

	private String mLevel = "";

	private String mNotes = "";

	private String mBloodType = "";

	private String mCompanyName = "";

	private String mJobTitle = "";

	private String mNickName = "";

	private String mInsuranceRemark = "";
	private String mGroup = "";

	/**
	 * Mirrors the simulate check box. getData stores it inverted, as isRegular 0 when the box is
	 * checked.
	 */
	private boolean mIsSimulateFlag = false;

	private boolean mIsDemoFlag = false;

	/**
	 * Set in onAttachedToWindow from whether a customer was given. It decides between insert and
	 * update on Finish and which listener callback is used.
	 */
	private boolean mIsAddMode = false;

	/**
	 * Expanded state of the four collapsible sections. Each one is toggled by tapping its header
	 * row or its arrow button in onClick.
	 */
	private boolean mInsuranceOpenState = false;

	private boolean mLabelOpenState = false;

	private boolean mNotesOpenState = false;

	private boolean mSourceOpenState = false;

	/**
	 * getData clears one of these when a value fails its check. HANDLER_UI_CLICK_FINISH reads them
	 * in this order to pick a single toast and then sets that flag back to true, so the next
	 * attempt starts clean.
	 */
	private boolean flagContactsValidate = true;

	private boolean flagEmailsValidate = true;

	private boolean flagRelationsValidate = true;
	
	/**
	 * Name of the related person whose relation type was missing. It fills the relation toast and
	 * is cleared afterwards.
	 */
	private String relationNameWithoutRelation ="";

	/**
	 * Set on the UI thread once the background load has assigned the extra contents and the source
	 * entity. Until then "edit more" leaves the IM, address, relation and attachment wrappers
	 * uninitialised and out of mListWrapperView.
	 */
	private boolean flagGetOtherContentFinished = false;
	
	/**
	 * Set once initCustomerGroups has returned on the worker thread. The group row is revealed
	 * only when this is true, and Finish saves a group only when that row is visible.
	 */
	private boolean flagInitGroupTableFinished = false;

	/**
	 * True when any relation item reported a change during the last getData call. It chooses
	 * onCustomerEditedAndAdd over onCustomerEdited.
	 */
	private boolean mRelationStateChanged = false;

	private PickPhotoDialog mPickPhotoDialog;

	/**
	 * Path of a chosen photo. While it is empty, the portrait follows the sex and age defaults
	 * from CustomerConfig.
	 */
	private String mPortraitPath;

	/**
	 * Age in years, -1 until onAttachedToWindow sets it. Later it comes from the age picker, the
	 * age list or the exact birthday.
	 */
	private int mAge = -1;

	/**
	 * Sex code: 0 female, 1 male, -1 before onAttachedToWindow. It is kept in step with the gender
	 * icon's string tag, which getData reads.
	 */
	private int mSex = -1;

	/**
	 * Career category as a 1-based index into customer_career_category_types. Values outside the
	 * array are reset to 1 in onAttachedToWindow.
	 */
	private int mCareerCategory = -1;

	private RelativeLayout mRLWrapperInsurance;

	private ImageButton mIBWrapperInsuranceButton;

	private RadioGroup mRGInsurance;

	private EditText mETInsurance;

	/**
	 * Marriage state written by the radio group: 0, 1 and 2 for the no, yes and secret buttons.
	 */
	private int iMarrage = 0;

	/**
	 * Social insurance state: 1 for the yes button and 0 for the no button. It is written to the
	 * customer only once the insurance section has been inflated.
	 */
	private int iInsurance = 0;

	private RelativeLayout mRLWrapperLabel;

	private ImageButton mIBWrapperLabelButton;

	private AutoNextLineViewGroup mAutoGroup;

	/**
	 * Current labels of the customer. The Ori list below holds the labels loaded from the
	 * database, and Finish diffs the two to remove and add link rows.
	 */
	private ArrayList<EntityCustomerLabel> mCustomerLabelList = new ArrayList<EntityCustomerLabel>();
	private ArrayList<EntityCustomerLabel> mCustomerLabelListOri = new ArrayList<EntityCustomerLabel>();

	/**
	 * In add mode the customer has no uuid yet, so the digits of each opened row tag are buffered
	 * here. They are saved under the new uuid once the customer row is written.
	 */
	StringBuilder mAddedTags = new StringBuilder();

	private RelativeLayout mRLWrapperNotes;

	private ImageButton mIBWrapperNotesButton;

	private CustomerInfoWrapperView mWrapperViewIMs;

	private CustomerInfoWrapperView mWrapperViewAddresses;

	private ImageButton mIBWrapperSourceButton;

	private RelativeLayout mRLSourcePick;

	private TextView mTVSourcePick;

	private EditText mETSourceName;

	private EditText mETSourceValue;

	/**
	 * Source record being edited. The source picker creates it on demand, and the background load
	 * replaces it with the stored record. The Ori field below is the clone that Finish compares
	 * against to detect edits.
	 */
	private EntityCustomerSource mCustomerSourceEntity;

	private EntityCustomerSource mCustomerSourceEntityOri;

	private CustomerInfoWrapperView mWrapperViewRelations;

	private CustomerInfoWrapperView mWrapperViewAttachments;

	private RelativeLayout mRLDegreePick;

	private TextView mTVDegreePick;

	AgePickerDialog mAgePickerDialog = null;

	private PopupWindow mPopupWindowSource;

	private PopupWindow mPopupWindowDegree;

	private LinearLayout mLLWrapperContainerInsurance;

	private LinearLayout mLLWrapperContainerLabel;

	private LinearLayout mLLWrapperContainerSource;

	private LinearLayout mLLMarriage;

	private RadioGroup mRGMarriage;

	private TextView mTVAddItems;

	private OnOperationListener mOnOperationListener;

	private RelativeLayout mRLLevel;

	private TextView mTVLevel;

	private RelativeLayout mRLGroup;
	private TextView mTVGroup;
	
	private CustomerInfoWrapperView mWrapperViewContacts;

	private CustomerInfoWrapperView mWrapperViewEmails;

	private List<CustomerInfoWrapperView> mListWrapperView;

	private PopupWindow mPopupWindowLevel;

	private RelativeLayout mRLWrapperSource;

	private View mVIsDemo;

	private TextView mTVEditMore;

	/**
	 * Message codes for mHandler. Every case runs on the thread that created the dialog, in the
	 * order the messages are queued.
	 */
	private static final int HANDLER_UI_INSURANCE = 0;

	private static final int HANDLER_UI_CLICK_MORE = 1;

	private static final int HANDLER_UI_CLICK_FINISH = 2;

	private static final int HANDLER_UI_CLICK_CANCEL = 3;

	private static final int HANDLER_CONTENT_IM_AND_ADDRESS_AND_RELATION = 4;

	private static final int HANDLER_UI_IM_AND_ADDRESS = 5;

	private static final int HANDLER_UI_DELETE_THIS_CUSTOMER = 6;

	private static final int HANDLER_DB_DELETE_GROUP = 7;
	
	private static final int HANDLER_DB_ADD_ITEMS = 8;

	private static final int HANDLER_UI_REQUEST_LAYOUT = 111;

	private TextView mTVDeleteCustomer;

	private TextView mTVConstellation;

	private RelativeLayout mRLBloodType;

	private TextView mTVBloodType;

	private View mVBloodType;

	private EditText mETCompanyName;

	private RelativeLayout mRLCompanyName;

	private View mVCompanyName;

	private EditText mETJobTitle;

	private RelativeLayout mRLJobTitle;

	private LinearLayout mLLNickName;

	private EditText mETNickName;

	private View mVNickName;

	private ViewStub mVSSource;

	private EditText mETNotes;

	/**
	 * 1 when the birthday was picked as an exact date, 0 when it was estimated from an age. 1
	 * shows the date in dark text and hides the age icon; 0 greys the text and shows the icon.
	 */
	private int mIsBirthdayConfirm;

	/**
	 * Snapshots of the confirmation state and the birthday, taken when the date picker opens. They
	 * are put back if the picker is cancelled.
	 */
	private int mIsBirthdayConfirmCancel;

	private Date mDateBirthday;

	private Date mDateBirthdayCancel;

	private ViewStub mVSLabel;

	private ViewStub mVSInsurance;

	private ViewStub mVSNotes;

	private DatePickerDialog mDatePickerDialog;

	/**
	 * Receives an age from AgePickerDialog. The age becomes an estimated, unconfirmed birthday on
	 * the first day of the first month of the year that many years before now, and the age text,
	 * date text and constellation are refreshed from it.
	 */
	OnDialogListener mOnDialogListener = new OnDialogListener() {

		@Override
		public void onConfirmed(int age) {
			String sAge = String.valueOf(age) + "岁";

			mAge = age;
			mTVBlurAgePick.setText(sAge);
			mIsBirthdayConfirm = 0;
			mIVAge.setVisibility(View.VISIBLE);
			mTVAge.setTextColor(0xffaaaaaa);
			mTVAge.setText(getBirthdayTextAccordingToBlurAge(mAge));
			mDateBirthday = getBirthdayDateAccordingToBlurAge(mAge);
			// Date.getMonth is 0-based, so 1 is added to match the 1-based month that
			// getConstellation expects.
			mTVConstellation.setText(getConstellation(mDateBirthday.getMonth() + 1, mDateBirthday.getDate()));
		}

		@Override
		public void onConfirmed() {
		}
	};


	private Context mContext;

	private int mModeResource;

	/**
	 * Handles an exact birthday chosen in the date picker. It marks the birthday confirmed and
	 * derives the age and constellation from the date.
	 */
	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker reports a 0-based month, while getDateAccordingToNumber takes a 1-based
			// one; for example, June arrives as 5 and is passed as 6.
			mDateBirthday = getDateAccordingToNumber(year, monthOfYear + 1,
					dayOfMonth);
			mTVAge.setText(getTextAccordingToDate(mDateBirthday));
			mTVConstellation.setText(getConstellation(mDateBirthday.getMonth() + 1, mDateBirthday.getDate()));
			// The age follows the exact date, so a birthday still to come this year gives one year
			// less than the plain difference of years.
			mAge = getAgeAccordingToDate(mDateBirthday);
			mTVBlurAgePick.setText(String.valueOf(mAge) + "岁");
			mIsBirthdayConfirm = 1;

			mIVAge.setVisibility(View.GONE);
			mTVAge.setTextColor(0xff333333);
		}
	};

	/**
	 * Applies a choice from the sex list. The list position is stored directly as the sex code, so
	 * customer_sex_types must list female at 0 and male at 1 to agree with
	 * toggleGenderViewAccordingToSex and the gender tag.
	 */
	OnItemClickListener mOnPopupWindowItemClickListenerSex = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowSex) {
				mPopupWindowSex.dismiss();
			}

			mSex = position;
			mTVSexPick.setText((String) parent.getAdapter().getItem(position));
			mIVGender.setTag(String.valueOf(mSex));
			toggleGenderViewAccordingToSex(mSex);

			// A chosen photo is left in place; only a default portrait is redrawn for the new sex.
			if (TextUtils.isEmpty(mPortraitPath)) {
				getPortrait(mSex, mAge);
			}
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerAge = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowAge) {
				mPopupWindowAge.dismiss();
			}
			String sAge = (String) parent.getAdapter().getItem(position);
			// The age comes from CustomerViewConfig.ARR_AGE at the same index as the text shown in
			// the list, so that array and customer_age_types must stay in the same order.
			mAge = CustomerViewConfig.ARR_AGE[position];
			mTVBlurAgePick.setText(sAge);
			mIsBirthdayConfirm = 0;
			mIVAge.setVisibility(View.VISIBLE);
			mTVAge.setTextColor(0xffaaaaaa);
			mTVAge.setText(getBirthdayTextAccordingToBlurAge(mAge));
			mDateBirthday = getBirthdayDateAccordingToBlurAge(mAge);
			mTVConstellation.setText(getConstellation(mDateBirthday.getMonth() + 1, mDateBirthday.getDate()));
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerCareerCategory = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowCareerCategory) {
				mPopupWindowCareerCategory.dismiss();
			}

			// Stored 1-based, so position 0 becomes category 1. This matches the lookup
			// mStringItemsCareerCategory[mCareerCategory - 1] in onAttachedToWindow.
			mCareerCategory = position + 1;
			mTVCareerCategoryPick.setText((String) parent.getAdapter()
					.getItem(position));
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerGroup = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowGroup) {
				mPopupWindowGroup.dismiss();
			}
			// The last row is the synthetic customize entry appended by GroupListAdapter. Picking
			// it opens CustomizeDialog, whose new group name comes back through
			// onCustomerItemsAdded(String).
			int count = parent.getAdapter().getCount();
			if (position == count - 1) {
				CustomizeDialog customizeDialog = new CustomizeDialog(mContext);
				customizeDialog.setOnCustomizedListener(CommonCustomerDialog.this);
				customizeDialog.show();
			} else {
				EntityCustomerGroups item = (EntityCustomerGroups)parent.getAdapter().getItem(position);
				mTVGroup.setText(item.getName());
				// Only the group uuid is remembered here; the link between customer and group is
				// written on Finish.
				msGroupUuid = item.getUuid();
			}
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerSource = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowSource) {
				mPopupWindowSource.dismiss();
			}
			String sourceType = (String) parent.getAdapter().getItem(position);
			mTVSourcePick.setText(sourceType);

			if (null == mCustomerSourceEntity) {
				mCustomerSourceEntity = new EntityCustomerSource();
			}
			mCustomerSourceEntity.setSourceType(sourceType);
			// Marks the source for saving. Finish writes the source only when this flag is set.
			mSourceInfoChanged = true;
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerDegree = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowDegree) {
				mPopupWindowDegree.dismiss();
			}

			mDegree = (String) parent.getAdapter().getItem(position);
			mTVDegreePick.setText(mDegree);
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerLevel = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowLevel) {
				mPopupWindowLevel.dismiss();
			}

			mLevel = (String) parent.getAdapter().getItem(position);
			mTVLevel.setText(mLevel);
		}
	};

	OnItemClickListener mOnPopupWindowItemClickListenerBlood = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (null != mPopupWindowBlood) {
				mPopupWindowBlood.dismiss();
			}

			mBloodType = (String) parent.getAdapter().getItem(position);
			mTVBloodType.setText(mBloodType);
		}
	};

	private PopupWindow mPopupWindowBlood;

	private Customer mCustomer;

	private Customer mCustomerOri; // originalCustomer

	private String mDefaultCellPhoneInCustomer;

	private String mDefaultEmailInCustomer;

	private EntityCustomerGroups mCg;

	private EntityCustomerGroups mCgOri; // originalEntityCustomerGroups

	private EntityCustomerCGroup mCcg;

	private EntityCustomerCGroup mCcgOri; // originalEntityCustomerCGroup

	private String msGroupUuid;

	SharedPreferences mySharedPreferences;

	SharedPreferences.Editor mEditor;

	private AddressDBManager dbHelper;
	private boolean mSourceInfoChanged = false;

	/**
	 * modeResource is compared with CommonCustomerActivity.MODE_C on Finish to decide whether an
	 * edit of the default customer must first pass the product check.
	 */
	public CommonCustomerDialog(Context context, int modeResource) {
		super(context, R.style.DialogAppTheme);
		// the toasts and sub-dialogs below belong to the screen that opens this dialog (getOwnerActivity)
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}

		mContext = context;
		mModeResource = modeResource;
	}

	/**
	 * The order matters. initView must find the views before setupListener attaches to them, and
	 * initView and initAddedItems both read mCustomer, so setCustomer has to be called before the
	 * dialog is first shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_customer_dialog_layout);
		setDialogConfig();
		initView();
		setupListener();
		initAddedItems();

		EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_ENTER", "create CommonCustomerDialog", "");
	}

	/**
	 * Restores the optional rows opened earlier for this customer from the customer_dialog_ui
	 * preferences key "added_items_" plus the uuid. Each character is read as one digit tag, so a
	 * stored "35" restores tags 3 and 5. A customer without a uuid restores nothing. The editor is
	 * kept for the writes made in onCustomerItemsAdded and on Finish.
	 */
	private void initAddedItems() {
		mySharedPreferences = mContext.getSharedPreferences("customer_dialog_ui",
				Context.MODE_PRIVATE);
		mEditor = mySharedPreferences.edit();

		String shareTail = null;

		if (null != mCustomer) {
			shareTail = mCustomer.getUuid();
		}

		String added_items = null;
		if (!TextUtils.isEmpty(shareTail)){
			added_items = mySharedPreferences.getString("added_items_"+shareTail, "");
		}
		if (!TextUtils.isEmpty(added_items)) {
			int length = added_items.length();
			for (int i = 0; i < length; i++) {
				int tag = added_items.charAt(i) - '0';
				mAddedItems.add(tag);
			}
		}
		// The attachment tag is appended in every case, after any restored tags.
		setAddedItems();
	}

	private void setAddedItems() {
		mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_ATTACHMENT);
	}


	/**
	 * Keeps the passed object as the one that getData fills in, and keeps a clone as the baseline
	 * that Finish compares against to decide whether an update is needed. If cloning throws, the
	 * baseline stays null.
	 */
	public void setCustomer(Customer customer) {
		mCustomer = customer;

		if (customer != null) {
			try {
				mCustomerOri = customer.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Centres the window at 700 dp wide, sets the full-screen flag, and makes the window pan
	 * instead of resize when the keyboard opens. Touching outside does not close the dialog.
	 */
	private void setDialogConfig() {
		this.setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		lp.width = UIHelper.dip2px(mContext, 700f);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Binds the always-present views and sets up the contact and email wrappers. The ViewStubs for
	 * the source, insurance, label and notes sections are only looked up here; they are inflated
	 * later by making them visible.
	 */
	private void initView() {
		mTVTitle = (EbtTextView) findViewById(R.id.common_customer_title);
		mBCancel = (Button) findViewById(R.id.common_customer_cancel);
		mBFinish = (Button) findViewById(R.id.common_customer_finish);
		mBPhoto = (Button) findViewById(R.id.common_customer_photo);

		mVProfileCircularBg = findViewById(R.id.common_customer_category_item_portrait_bg);
		mVProfileCircular = (CircularImage) findViewById(R.id.common_customer_category_item_portrait_circular);
		mETName = (EditText) findViewById(R.id.common_customer_name);
		mIVGender = (ImageView) findViewById(R.id.common_customer_sex);
		mTVAge = (TextView) findViewById(R.id.common_customer_age_tv);
		mLLDatePick = (LinearLayout) findViewById(R.id.common_customer_age_ll);
		mIVAge = (ImageView) findViewById(R.id.common_customer_age_iv);

		mRLSimulateRow = (RelativeLayout) findViewById(R.id.common_customer_radio_simulate_row);
		mCBSimulate = (CheckBox) findViewById(R.id.common_customer_radio_simulate);

		mRLDemoRow = (RelativeLayout) findViewById(R.id.common_customer_radio_demo_row);
		mCBDemo = (CheckBox) findViewById(R.id.common_customer_radio_demo);

		mRLSexPick = (RelativeLayout) findViewById(R.id.common_customer_sex_pick_rl);
		mTVSexPick = (TextView) findViewById(R.id.common_customer_sex_pick_tv);

		mTVConstellation= (TextView) findViewById(R.id.common_customer_age_constellation);

		mRLBlurAgePick = (RelativeLayout) findViewById(R.id.common_customer_blur_age_pick_rl);
		mTVBlurAgePick = (TextView) findViewById(R.id.common_customer_blur_age_pick_tv);

		mRLCareerCategoryPick = (RelativeLayout) findViewById(R.id.common_customer_career_category_pick_rl);
		mTVCareerCategoryPick = (TextView) findViewById(R.id.common_customer_career_category_pick_tv);

		mTVEditMore = (TextView) findViewById(R.id.common_customer_info_view_edit_more);
		mVIsDemo = findViewById(R.id.common_customer_portrait_isdemo);

		mLLMarriage = (LinearLayout) findViewById(R.id.common_customer_marriage_ll);
		mRGMarriage = (RadioGroup) findViewById(R.id.common_customer_marriage_rg);
		mRLDegreePick = (RelativeLayout) findViewById(R.id.common_customer_degree_pick_rl);
		mTVDegreePick = (TextView) findViewById(R.id.common_customer_degree_pick_tv);

		mRLLevel = (RelativeLayout) findViewById(R.id.common_customer_level_pick_rl);
		mTVLevel = (TextView) findViewById(R.id.common_customer_level_pick_tv);

		mRLGroup = (RelativeLayout) findViewById(R.id.common_customer_group_pick_rl);
		mTVGroup = (TextView) findViewById(R.id.common_customer_group_pick_tv);
		
		mRLBloodType = (RelativeLayout) findViewById(R.id.common_customer_blood_type_rl);
		mTVBloodType = (TextView) findViewById(R.id.common_customer_blood_type_tv);
		mVBloodType = findViewById(R.id.common_customer_blood_type_v);

		mETCompanyName = (EditText) findViewById(R.id.common_customer_company_name_et);
		mRLCompanyName = (RelativeLayout) findViewById(R.id.common_customer_company_name_rl);
		mVCompanyName = findViewById(R.id.common_customer_company_name_v);

		mETJobTitle = (EditText) findViewById(R.id.common_customer_job_title);
		mRLJobTitle = (RelativeLayout) findViewById(R.id.common_customer_job_title_rl);

		mLLNickName = (LinearLayout) findViewById(R.id.common_customer_nick_name_ll);
		mETNickName = (EditText) findViewById(R.id.common_customer_nick_name_et);
		mVNickName = findViewById(R.id.common_customer_nick_name_v);

		mVSSource = (ViewStub) findViewById(R.id.common_customer_source_view_stub);
		mVSInsurance = (ViewStub) findViewById(R.id.common_customer_insurance_view_stub);
		mVSLabel = (ViewStub) findViewById(R.id.common_customer_label_view_stub);
		mVSNotes = (ViewStub) findViewById(R.id.common_customer_notes_view_stub);

		mTVDeleteCustomer = (TextView) findViewById(R.id.common_customer_info_view_delete_customer);

		// Only a saved customer, one with a non-empty uuid, has contacts and emails to load and
		// can be deleted. Otherwise both wrappers receive null contents.
		if (null != mCustomer) {
			if (null != mCustomer.getUuid() && mCustomer.getUuid().length() > 0) {
				contents_contacts = getContentFromDB(mCustomer.getUuid(), CustomerInfoContactView.class);
				contents_emails = getContentFromDB(mCustomer.getUuid(), CustomerInfoEmailView.class);
				mTVDeleteCustomer.setVisibility(View.VISIBLE);
			}
		}

		mWrapperViewContacts = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_contact);
		mWrapperViewContacts.setContentViewClass(CustomerInfoContactView.class);
		mWrapperViewContacts.setTypeResourcesId(R.array.customer_contacts_types);
		mWrapperViewContacts.initContents(contents_contacts);
		mWrapperViewContacts.setTitle(mContext.getString(R.string.customer_wrapper_title_telephone));
		mWrapperViewContacts.setVisibility(View.VISIBLE);

		mWrapperViewEmails = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_email);
		mWrapperViewEmails.setContentViewClass(CustomerInfoEmailView.class);
		mWrapperViewEmails.setTypeResourcesId(R.array.customer_email_types);
		mWrapperViewEmails.initContents(contents_emails);
		mWrapperViewEmails.setTitle(mContext.getString(R.string.customer_wrapper_title_email));
		mWrapperViewEmails.setVisibility(View.VISIBLE);

		// getData walks this list in order to collect and validate each section, and any wrapper
		// left out of it is not saved. HANDLER_UI_CLICK_MORE adds four more wrappers once the
		// background load has finished.
		mListWrapperView = new ArrayList<CustomerInfoWrapperView>();

		mListWrapperView.add(mWrapperViewContacts);
		mListWrapperView.add(mWrapperViewEmails);
	}

	/**
	 * Picks the CustomerData query from the wrapper's content view class and returns the items
	 * tagged with that class. An unknown class returns null. It is called on the UI thread for
	 * contacts and emails and on the worker thread for the other four kinds.
	 */
	@SuppressWarnings("unchecked")
	private CustomerInfoItemContents<ACustomerInfoItemContent> getContentFromDB(
			String customerUUId, Class c) {
		CustomerInfoItemContents<ACustomerInfoItemContent> contents = new CustomerInfoItemContents<ACustomerInfoItemContent>();
		contents.setmInfoType(c);

		List<ACustomerInfoItemContent> mListItemContent;

		CustomerData data = new CustomerData(mContext);
		if (c == CustomerInfoContactView.class) {			
			mListItemContent = data
					.getCustomerInfoItemContactContentByCustomerID(customerUUId);
			contents.setmListItemContent(mListItemContent);
		} else if (c == CustomerInfoEmailView.class) {
			mListItemContent = data
					.getCustomerInfoItemEmailContentByCustomerID(customerUUId);
			contents.setmListItemContent(mListItemContent);
		} else if (c == CustomerInfoIMView.class) {
			mListItemContent = data
					.getCustomerInfoItemIMContentByCustomerID(customerUUId);

			contents.setmListItemContent(mListItemContent);
		} else if (c == CustomerInfoAddressView.class) {
			mListItemContent = data
					.getCustomerInfoItemAddressContentByCustomerID(customerUUId);

			contents.setmListItemContent(mListItemContent);
		} else if (c == CustomerInfoRelationView.class) {
			mListItemContent = data
					.getCustomerInfoItemRelationContentByCustomerID(customerUUId);

			contents.setmListItemContent(mListItemContent);
		} else if (c == CustomerInfoAttachmentView.class) {
			mListItemContent = data
					.getCustomerInfoItemAttachmentContentByCustomerID(customerUUId);

			contents.setmListItemContent(mListItemContent);
		} else {
			contents = null;
		}

		return contents;
	}

	/**
	 * Routes taps on the fixed views through onClick, and lets the marriage radio group write
	 * iMarrage directly. Views inside the source, notes, label and insurance sections get their
	 * listeners later, once those sections have been inflated.
	 */
	private void setupListener() {
		mVProfileCircular.setOnClickListener(this);
		mIVGender.setOnClickListener(this);
		mBFinish.setOnClickListener(this);
		mBCancel.setOnClickListener(this);
		mBPhoto.setOnClickListener(this);
		mRLSimulateRow.setOnClickListener(this);
		mRLDemoRow.setOnClickListener(this);
		mRLSexPick.setOnClickListener(this);
		mRLBlurAgePick.setOnClickListener(this);
		mRLCareerCategoryPick.setOnClickListener(this);
		mTVAge.setOnClickListener(this);
		mLLDatePick.setOnClickListener(this);
		mRLDegreePick.setOnClickListener(this);
		mRLLevel.setOnClickListener(this);
		mRLBloodType.setOnClickListener(this);
		mRLGroup.setOnClickListener(this);

		mTVDeleteCustomer.setOnClickListener(this);

		mTVEditMore.setOnClickListener(this);
		mRGMarriage
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedID) {
						switch (checkedID) {
						case R.id.common_customer_marriage_no:
							iMarrage = 0;
							break;
						case R.id.common_customer_marriage_yes:
							iMarrage = 1;
							break;
						case R.id.common_customer_marriage_secret:
							iMarrage = 2;
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * A simulated customer gets a dashed ring behind the portrait; otherwise the background is
	 * made transparent. The check box is set to match in both cases.
	 */
	private void toggleSimulate(boolean isSimulate) {
		if (isSimulate) {
			mVProfileCircularBg.setBackgroundResource(R.drawable.shape_bg_dash_ring);
			mCBSimulate.setChecked(true);
		} else {
			mVProfileCircularBg.setBackgroundResource(R.color.full_transparent);
			mCBSimulate.setChecked(false);
		}
	}

	private void toggleDemo(boolean isDemo) {
		// the demo mark is always cleared, whatever isDemo says
		if (false) {
			mVIsDemo.setVisibility(View.VISIBLE);
			mCBDemo.setChecked(true);
		} else {
			mVIsDemo.setVisibility(View.GONE);
			mCBDemo.setChecked(false);
		}
	}

	/**
	 * Only code 0 selects the female image. Code 1 and the unset -1 both show the male image.
	 */
	private void toggleGenderViewAccordingToSex(int sex) {
		if (sex == 0) {
			mIVGender
					.setImageResource(R.drawable.card_customer_famale_bg_selector);
		} else {
			mIVGender
					.setImageResource(R.drawable.card_customer_male_bg_selector);
		}
	}

	/**
	 * A saved photo file is shown if its path is set and the file still exists. Otherwise
	 * CustomerConfig supplies a default picture for the sex and age.
	 */
	private void getPortrait(int sex, int age) {
		if (!DataValidation.isEmpty(mPortraitPath)) {
			File portraitFile = new File(mPortraitPath);
			if (portraitFile.exists()) {
				new ImageFetcher(mContext).loadImageAsync(mPortraitPath,
						mVProfileCircular);
				return;
			}
		}

		mVProfileCircular.setImageResource(CustomerConfig.getPortraitResource(
				sex, age));
	}

	/**
	 * Opens the photo picker, which writes to a fresh portrait path. When a photo is captured, its
	 * path becomes mPortraitPath, the image is loaded into the portrait view, and the file is
	 * handed to a media scanner connection on a separate thread.
	 */
	private void toSelectPhoto(View v) {

		final String tmpPath = EbtUtils.getCompletePortraitPath();

		mPickPhotoDialog = new PickPhotoDialog(getOwnerActivity());
		mPickPhotoDialog.setParams(300, 300, tmpPath);
		mPickPhotoDialog.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {
			@Override
			public void onPhotoCaptured(final String path) {
				mPortraitPath = path;

				new ImageFetcher(mContext).loadImageAsync(path, mVProfileCircular);

				// The scanner client is given the connection it was created with before connect is
				// called, all on this thread rather than the UI thread.
				Thread t = new Thread(new Runnable() {
					public void run() {
						EbtMediaSannerClient client = new EbtMediaSannerClient(new File(path));
						MediaScannerConnection mediaScanConn = new MediaScannerConnection(mContext, client);
						client.setMediaScannerConnection(mediaScanConn);
						mediaScanConn.connect();
					}
				});
				t.start();

			}
		});
		mPickPhotoDialog.show();
	}

	/**
	 * Dispatches every tap registered with this dialog. Cancel and Finish are queued on mHandler
	 * 20 ms later; without a handler, cancel still closes the address database before dismissing.
	 * The section headers added by "edit more" toggle between expanded and collapsed and swap the
	 * arrow image.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_customer_cancel:
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(HANDLER_UI_CLICK_CANCEL, 20);
			}else{
				dbHelper = AddressDBManager
						.getInstance(mContext);
				dbHelper.closeDatabase();
				dismiss();
			}
			break;
		case R.id.common_customer_finish:
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(HANDLER_UI_CLICK_FINISH, 20);
			} else {
				dismiss();
			}
			break;
		case R.id.common_customer_photo:
		case R.id.common_customer_category_item_portrait_circular:
			toSelectPhoto(mVProfileCircular);
			break;
		case R.id.common_customer_sex:
			// The new sex is decided from the tag read here, before any change. The first block
			// and the second block therefore agree, and a saved customer also ends up flipped only
			// once.
			String genderTag = (String) mIVGender.getTag();

			if (mCustomer != null) {
				if (genderTag.equals("1")) {
					mIVGender.setTag("0");
					mSex = 0;
				} else {
					mIVGender.setTag("1");
					mSex = 1;
				}
			}

			// A placeholder name is swapped for the other sex's placeholder, but a name the user
			// typed is left alone.
			String name = mETName.getText().toString();
			if (genderTag.equals("1")) {
				if (NAME_DEFAULT_MALE.equalsIgnoreCase(name)) {
					mETName.setText(NAME_DEFAULT_FEMALE);
				}
				mIVGender.setTag("0");
				mSex = 0;
				mTVSexPick.setText(SEX_DEFAULT_FEMALE);
			} else {
				if (NAME_DEFAULT_FEMALE.equalsIgnoreCase(name)) {
					mETName.setText(NAME_DEFAULT_MALE);
				}
				mIVGender.setTag("1");
				mSex = 1;
				mTVSexPick.setText(SEX_DEFAULT_MALE);
			}

			toggleGenderViewAccordingToSex(mSex);

			if (TextUtils.isEmpty(mPortraitPath)) {
				getPortrait(mSex, mAge);
			}
			break;
		case R.id.common_customer_sex_pick_rl:
			showSexPopUp(view);
			break;
		case R.id.common_customer_age_ll:
		case R.id.common_customer_age_tv:

			// Opens the date picker on the current birthday. mDateBirthday is first set in
			// onAttachedToWindow, so this relies on the dialog already being attached.
			showDatePickDialog(mDateBirthday);
			break;
		case R.id.common_customer_blur_age_pick_rl:
			// The age picker starts at the current age and reports back through mOnDialogListener.
			mAgePickerDialog = new AgePickerDialog(getContext(), mAge);
			mAgePickerDialog.setListener(mOnDialogListener);
			mAgePickerDialog.show();
			break;
		case R.id.common_customer_career_category_pick_rl:
			showCareerCategoryPopUp(view);
			break;
		case R.id.common_customer_degree_pick_rl:
			showDegreePopUp(view);
			break;
		case R.id.common_customer_group_pick_rl:
			showGroupPopup(view);
			break;
		case R.id.common_customer_level_pick_rl:
			showLevelPopUp(view);
			break;
		case R.id.common_customer_blood_type_rl:
			showBloodTypePopUp(view);
			break;
		case R.id.common_customer_radio_simulate_row:
			// The flag is flipped first, and the ring and check box are then redrawn from it.
			mIsSimulateFlag = mIsSimulateFlag ? false : true;
			toggleSimulate(mIsSimulateFlag);
			break;
		case R.id.common_customer_radio_demo_row:

			mIsDemoFlag = mIsDemoFlag ? false : true;
			toggleDemo(mIsDemoFlag);
			break;
		case R.id.common_customer_info_view_edit_more:
			EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_EDIT_MORE", "CommonCustomerDialog edit more", "");
			// Everything behind "edit more" is built by HANDLER_UI_CLICK_MORE. Its link is hidden
			// there, so this runs once per dialog.
			mHandler.sendEmptyMessage(HANDLER_UI_CLICK_MORE);
			break;
		case R.id.common_customer_info_view_add_items:
			showAddItemsDialog();
			break;
		case R.id.common_customer_info_view_delete_customer:
			showDeleteCustomerDialog();
			break;
		case R.id.customer_info_wrapper_view_insurance_top:
		case R.id.customer_info_wrapper_view_insurance_button:
			mInsuranceOpenState = mInsuranceOpenState ? false : true;
			if (mInsuranceOpenState) {
				mLLWrapperContainerInsurance.setVisibility(View.VISIBLE);
				mIBWrapperInsuranceButton
						.setImageResource(R.drawable.icon_customer_info_arrow_up);
				EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_CHECK_INSURANCE",
						"CommonCustomerDialog check insurance", "");
			} else {
				mLLWrapperContainerInsurance.setVisibility(View.GONE);
				mIBWrapperInsuranceButton
						.setImageResource(R.drawable.icon_customer_info_arrow_down);
			}
			break;

		case R.id.customer_info_wrapper_view_label_top:
		case R.id.customer_info_wrapper_view_label_button:
			mLabelOpenState = mLabelOpenState ? false : true;
			if (mLabelOpenState) {
				mLLWrapperContainerLabel.setVisibility(View.VISIBLE);
				mIBWrapperLabelButton
						.setImageResource(R.drawable.icon_customer_info_arrow_up);
				// After the label section becomes visible, a layout pass of the label group is
				// requested through the handler.
				mHandler.sendEmptyMessage(HANDLER_UI_REQUEST_LAYOUT);
				EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_CHECK_LABEL",
						"CommonCustomerDialog check label", "");
			} else {
				mLLWrapperContainerLabel.setVisibility(View.GONE);
				mIBWrapperLabelButton
						.setImageResource(R.drawable.icon_customer_info_arrow_down);
			}
			break;

		case R.id.customer_info_wrapper_view_notes_top:
		case R.id.customer_info_wrapper_view_notes_button:
			mNotesOpenState = mNotesOpenState ? false : true;
			if (mNotesOpenState) {
				mETNotes.setVisibility(View.VISIBLE);
				mIBWrapperNotesButton
						.setImageResource(R.drawable.icon_customer_info_arrow_up);
				EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_CHECK_DESCRIPTION",
						"CommonCustomerDialog check description", "");
			} else {
				mETNotes.setVisibility(View.GONE);
				mIBWrapperNotesButton
						.setImageResource(R.drawable.icon_customer_info_arrow_down);
			}
			break;
		case R.id.customer_info_wrapper_view_source_top:
		case R.id.customer_info_wrapper_view_source_button:
			mSourceOpenState = mSourceOpenState ? false : true;
			if (mSourceOpenState) {
				mLLWrapperContainerSource.setVisibility(View.VISIBLE);
				mIBWrapperSourceButton
						.setImageResource(R.drawable.icon_customer_info_arrow_up);
				EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_CHECK_SOURCE",
						"CommonCustomerDialog check source", "");
			} else {
				mLLWrapperContainerSource.setVisibility(View.GONE);
				mIBWrapperSourceButton
						.setImageResource(R.drawable.icon_customer_info_arrow_down);
			}
			break;

		case R.id.common_customer_source_pick_rl:
			EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_CHECK_SOURCE",
					"CommonCustomerDialog check source", "");
			showSourcePopUp(view);
			break;
		}
	}

	/**
	 * Asks for confirmation with the customer's name. The deletion itself happens in
	 * HANDLER_UI_DELETE_THIS_CUSTOMER once the confirmation dialog reports it.
	 */
	private void showDeleteCustomerDialog() {
		DeleteCustomerDialog deleteCustomerDialog = new DeleteCustomerDialog(getOwnerActivity());
		if (null != mCustomer) {
			deleteCustomerDialog.setCustomerName(mCustomer.getName());
		}

		deleteCustomerDialog.setOnCustomerDeleteListener(new OnCustomerDeletedListener() {
			public void OnCustomerDeleted() {
				mHandler.sendEmptyMessage(HANDLER_UI_DELETE_THIS_CUSTOMER);
			}
		});

		deleteCustomerDialog.show();
	}

	/**
	 * Saves the current birthday and confirmation state so that a cancelled picker can put them
	 * back. It then turns Date's years since 1900 into a calendar year and passes the month
	 * unchanged, since both Date and DatePickerDialog use 0-based months.
	 */
	private void showDatePickDialog(Date date) {
		mDateBirthdayCancel = mDateBirthday;
		mIsBirthdayConfirmCancel = mIsBirthdayConfirm;

		showDatePickDialog(date.getYear() + 1900, date.getMonth(),
				date.getDate());
	}

	private void showDatePickDialog(int year, int monthOfYear, int dayOfMonth) {
		mDatePickerDialog = new DatePickerDialog(getOwnerActivity(),
				mOnDateSetListener, year, monthOfYear, dayOfMonth);

		mDatePickerDialog.show();
		// On cancel, the saved date and state come back, and the age text, date text and
		// constellation are recomputed from that date. The confirmation state then picks dark text
		// without the age icon, or grey text with it.
		mDatePickerDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDateBirthday = mDateBirthdayCancel;
				mTVBlurAgePick.setText(String.valueOf(getAgeAccordingToDate(mDateBirthday)) + "岁");
				mTVAge.setText(getTextAccordingToDate(mDateBirthday));
				mTVConstellation.setText(getConstellation(mDateBirthday.getMonth() + 1, mDateBirthday.getDate()));
				mIsBirthdayConfirm = mIsBirthdayConfirmCancel;
				if (mIsBirthdayConfirm == 1) {
					mIVAge.setVisibility(View.GONE);
					mTVAge.setTextColor(0xff333333);
				} else {
					mIVAge.setVisibility(View.VISIBLE);
					mTVAge.setTextColor(0xffaaaaaa);
				}
			}
		});
	}

	/**
	 * month is 1-based. A day before the cutoff ARR_CONSTELLATION_DAY[month - 1] belongs to
	 * ARR_CONSTELLATION[month - 1], otherwise to ARR_CONSTELLATION[month]. Example: month 3 with
	 * cutoff c at index 2 gives index 2 for a day below c and index 3 from c onward. Month 12
	 * therefore reads index 12, so ARR_CONSTELLATION holds one more entry than there are months.
	 */
	private String getConstellation(int month, int day) {
		if(day<CustomerViewConfig.ARR_CONSTELLATION_DAY[month-1]){
			return CustomerViewConfig.ARR_CONSTELLATION[month-1];

		}
		return CustomerViewConfig.ARR_CONSTELLATION[month];
	}

	/**
	 * month is 1-based here and is turned into Date's 0-based month. The result is local midnight
	 * of that day. Example: (Y, 6, 15) calls new Date(Y - 1900, 5, 15).
	 */
	private Date getDateAccordingToNumber(int year, int month, int day) {
		Date date = new Date(year - 1900, month - 1, day);
		return date;
	}

	/**
	 * Formats with the pattern from customer_data_simple_formatter, building a new formatter on
	 * each call.
	 */
	private String getTextAccordingToDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				mContext.getString(R.string.customer_data_simple_formatter));
		return formatter.format(date);
	}

	private String getNowDate() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return getTextAccordingToDate(curDate);
	}

	/**
	 * Text form of the estimate made by getBirthdayDateAccordingToBlurAge, using the same steps.
	 */
	private String getBirthdayTextAccordingToBlurAge(int blurAge) {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		curDate.setYear(curDate.getYear() - blurAge);
		curDate.setMonth(0);
		curDate.setDate(1);
		return getTextAccordingToDate(curDate);
	}

	/**
	 * Estimates a birthday from an age: the current moment moved back blurAge years, then set to
	 * day 1 of month 0, keeping the current time of day. Example: age 30 gives the first day of
	 * the first month of the year 30 years before now. The month is set before the day, and every
	 * month has a 1st, so nothing rolls over.
	 */
	private Date getBirthdayDateAccordingToBlurAge(int blurAge) {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		curDate.setYear(curDate.getYear() - blurAge);
		curDate.setMonth(0);
		curDate.setDate(1);
		return curDate;
	}

	/**
	 * Counts whole years since oldDate by relying on Date to normalise out-of-range fields. The
	 * year difference goes into a scratch Date, then the month and day differences are applied,
	 * and a negative month or day borrows from the year. Example: year difference 34, month index
	 * 7 at birth and 2 now, day 20 at birth and 10 now. setMonth(-5) rolls back to month 7 of year
	 * 33, setDate(-9) stays in that year, so the age is 33. The +1 lets the birthday itself count
	 * as a completed year.
	 */
	public int getAgeAccordingToDate(Date oldDate) {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		Date date = new Date();
		date.setYear(curDate.getYear() - oldDate.getYear());
		date.setMonth(curDate.getMonth() - oldDate.getMonth());
		date.setDate(curDate.getDate() - oldDate.getDate() + 1);
		int age = date.getYear();

		return age;
	}

	/**
	 * Fills the form each time the window attaches. Without a customer it starts a new record from
	 * the StateManager defaults (sex 1 and age 30 when nothing is stored), a placeholder name and
	 * an estimated birthday. With a customer it copies the stored fields. Both paths then settle
	 * the marriage, career category, sex text, portrait and check boxes, and queue the message
	 * that starts the background load.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (null == mCustomer) {

			mIsAddMode = true;
			mTVTitle.setText(DIALOG_TITLE_NEW);

			mPortraitPath = null;
			mIsSimulateFlag = false;
			mIsDemoFlag = false;

			mSex = StateManager.getInstance(mContext).getInt(
					"CUSTOMER_DEFAULT_SEX", 1); // female:0 male:1
			mAge = StateManager.getInstance(mContext).getInt(
					"CUSTOMER_DEFAULT_AGE", 30);

			mCareerCategory = StateManager.getInstance(mContext).getInt(
					"CUSTOMER_DEFAULT_CAREER_TYPE_ID");

			if (mSex == 0) {
				mETName.setText(NAME_DEFAULT_FEMALE);
				mIVGender.setTag("0");
			} else if (mSex == 1) {
				mETName.setText(NAME_DEFAULT_MALE);
				mIVGender.setTag("1");
			}

			mDateBirthday = getBirthdayDateAccordingToBlurAge(mAge);
			mTVBlurAgePick.setText(String.valueOf(mAge)
					+ mContext.getString(R.string.customer_age));
			mTVAge.setText(getTextAccordingToDate(mDateBirthday));
			mTVConstellation.setText(getConstellation(mDateBirthday.getMonth() + 1, mDateBirthday.getDate()));

			mTVDegreePick.setText(mContext
					.getString(R.string.customer_please_pick_degree));
			mTVLevel.setText(mContext
					.getString(R.string.customer_please_pick_customer_level));

		} else {
			mIsAddMode = false;
			mTVTitle.setText(DIALOG_TITLE_EDIT);

			mETName.setText(mCustomer.getName());
			mSex = mCustomer.getSex(); // 0 female; 1 male;
			mCareerCategory = mCustomer.getCareerCategory();
			mPortraitPath = mCustomer.getPortraitPath();
			mIVGender.setTag(String.valueOf(mSex));
			// Both flags are stored inverted: a stored 0 means the box starts checked.
			mIsSimulateFlag = (mCustomer.getIsRegular() == 0) ? true : false;
			mIsDemoFlag = (mCustomer.getIsDemo() == 0) ? true : false;

			mDateBirthday = mCustomer.getBirthday();
			mAge = getAgeAccordingToDate(mDateBirthday);

			mTVBlurAgePick.setText(String.valueOf(mAge)
					+ mContext.getString(R.string.customer_age));
			mTVAge.setText(getTextAccordingToDate(mDateBirthday));
			mTVConstellation.setText(getConstellation(mDateBirthday.getMonth() + 1, mDateBirthday.getDate()));

			mDegree = mCustomer.getEducationGrading();
			mLevel = mCustomer.getLevel();
			if (null != mDegree && mDegree.length() > 0) {
				mTVDegreePick.setText(mDegree);
			}

			if (null != mLevel && mLevel.length() > 0) {
				mTVLevel.setText(mLevel);
			}

			// Null database values fall back to 0 for the confirmation, marriage and insurance
			// fields, which the switches and radio groups below rely on.
			if (null != mCustomer.getIsConfirm()) {
				mIsBirthdayConfirm = mCustomer.getIsConfirm();
			}else{
				mIsBirthdayConfirm = 0;
			}

			if (null != mCustomer.getIsMarrage()) {
				iMarrage = mCustomer.getIsMarrage();
			}else{
				iMarrage = 0;
			}

			mBloodType = mCustomer.getBloodType();
			mCompanyName = mCustomer.getCompanyName();
			mJobTitle = mCustomer.getJobTitle();
			mNickName = mCustomer.getNickname();
			if (null != mCustomer.getHasSocialInsurance()) {
				iInsurance = mCustomer.getHasSocialInsurance();
			}else{
				iInsurance = 0;
			}
			mInsuranceRemark = mCustomer.getSocialInsuranceRemark();
			mNotes = mCustomer.getNotes();

			mDefaultCellPhoneInCustomer = mCustomer.getCellPhone();
			mDefaultEmailInCustomer = mCustomer.getEmail();

			// A saved customer can carry a phone number on its own row while having no contact
			// items. That number is then shown as one contact item marked for insertion, so saving
			// writes it as a contact row. The email block below does the same for the stored
			// email.
			if (!TextUtils.isEmpty(mDefaultCellPhoneInCustomer)
					&& null != contents_contacts) {
				int sizeContacts = contents_contacts.getmListItemContent().size();
				if (sizeContacts == 0) {
					CustomerInfoItemContactContent contactContent= new CustomerInfoItemContactContent(
							null,
							Integer.valueOf(1),	mDefaultCellPhoneInCustomer,
							Integer.valueOf(1), "手机");
					contactContent.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					contents_contacts.getmListItemContent().add(contactContent);
					mWrapperViewContacts.initContentsForDatabaseUpdate(contents_contacts);
				}
			}

			if (!TextUtils.isEmpty(mDefaultEmailInCustomer)
					&& null != contents_emails) {
				int sizeEmails = contents_emails.getmListItemContent().size();
				if (sizeEmails == 0) {
					CustomerInfoItemEmailContent emailContent =
							new CustomerInfoItemEmailContent(null,
											Integer.valueOf(2), mDefaultEmailInCustomer,
											Integer.valueOf(1), "家庭");
					emailContent.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					contents_emails.getmListItemContent().add(emailContent);
					mWrapperViewEmails.initContentsForDatabaseUpdate(contents_emails);
				}
			}
		}

		if (mIsBirthdayConfirm == 1) {
			mIVAge.setVisibility(View.GONE);
			mTVAge.setTextColor(0xff333333);
		}

		switch (iMarrage) {
		case 0:
			mRGMarriage.check(R.id.common_customer_marriage_no);
			break;
		case 1:
			mRGMarriage.check(R.id.common_customer_marriage_yes);
			break;
		case 2:
			mRGMarriage.check(R.id.common_customer_marriage_secret);
			break;
		default:
			break;
		}

		mStringItemsCareerCategory = mContext.getResources().getStringArray(
				R.array.customer_career_category_types);

		// Example: with five categories, a stored 0 or 6 becomes 1, which displays the first
		// entry.
		if (mCareerCategory < 1 || mCareerCategory > mStringItemsCareerCategory.length) {
			mCareerCategory = 1;
		}
		mTVCareerCategoryPick.setText(mStringItemsCareerCategory[mCareerCategory - 1]);

		switch (mSex) {
		case 0:
			mTVSexPick.setText(SEX_DEFAULT_FEMALE);
			break;
		case 1:
			mTVSexPick.setText(SEX_DEFAULT_MALE);
			break;
		}

		toggleGenderViewAccordingToSex(mSex);

		toggleSimulate(mIsSimulateFlag);
		toggleDemo(mIsDemoFlag);

		getPortrait(mSex, mAge);

		// sendEmptyMessageAtTime takes an absolute uptime, and an uptime of 20 ms is already in
		// the past. The message is therefore handled on the next pass of the message loop, after
		// attachment completes.
		mHandler.sendEmptyMessageAtTime(HANDLER_CONTENT_IM_AND_ADDRESS_AND_RELATION, 20);
	}// onAttachedToWindow

	/**
	 * Each picker popup is built the same way. The shared customer_popupwindow list gets one
	 * adapter, the popup is as wide as the tapped row and drops below it, and it is focusable,
	 * outside-touchable and given a background, so a tap outside closes it. The matching item
	 * listener stores the choice and dismisses the popup.
	 */
	private void showSexPopUp(View v) {
		SexListAdapter adapter = new SexListAdapter(getOwnerActivity());

		View popupView = LayoutInflater.from(getOwnerActivity()).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerSex);

		mPopupWindowSex = new PopupWindow(mContext);
		mPopupWindowSex.setContentView(popupView);

		mPopupWindowSex.setWidth(v.getWidth());
		mPopupWindowSex.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowSex.setFocusable(true);
		mPopupWindowSex.setOutsideTouchable(true);
		mPopupWindowSex.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowSex.showAsDropDown(v);

	}

	/**
	 * Same pattern with the age list; its listener maps the position through
	 * CustomerViewConfig.ARR_AGE.
	 */
	private void showAgePopUp(View v) {
		AgeListAdapter adapter = new AgeListAdapter(getOwnerActivity());

		View popupView = LayoutInflater.from(getOwnerActivity()).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerAge);

		mPopupWindowAge = new PopupWindow(mContext);
		mPopupWindowAge.setContentView(popupView);

		mPopupWindowAge.setWidth(v.getWidth());
		mPopupWindowAge.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowAge.setFocusable(true);
		mPopupWindowAge.setOutsideTouchable(true);
		mPopupWindowAge.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowAge.showAsDropDown(v);

	}

	private void showCareerCategoryPopUp(View v) {
		CategoryListAdapter adapter = new CategoryListAdapter(mContext);

		View popupView = LayoutInflater.from(mContext).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerCareerCategory);

		mPopupWindowCareerCategory = new PopupWindow(mContext);
		mPopupWindowCareerCategory.setContentView(popupView);

		mPopupWindowCareerCategory.setWidth(v.getWidth());
		mPopupWindowCareerCategory.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowCareerCategory.setFocusable(true);
		mPopupWindowCareerCategory.setOutsideTouchable(true);
		mPopupWindowCareerCategory.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowCareerCategory.showAsDropDown(v);
	}

	/**
	 * Called by CustomizeDialog with a new group name. The group is inserted at once and its uuid
	 * becomes the selection, while the link to the customer waits for Finish. An empty name
	 * changes nothing.
	 */
	@Override
	public void onCustomerItemsAdded(String newName) {
		if (!TextUtils.isEmpty(newName)) {
			mTVGroup.setText(newName);
			CustomerData cd = new CustomerData(getOwnerActivity());
			msGroupUuid = cd.addANewGroup(newName);
		}		
	}

	/**
	 * The adapter reads every group from the database each time the popup opens, so a group
	 * deleted from the list is gone the next time.
	 */
	private void showGroupPopup(View v) {
		GroupListAdapter adapter = new GroupListAdapter(mContext);

		View popupView = LayoutInflater.from(mContext).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerGroup);

		mPopupWindowGroup = new PopupWindow(mContext);
		mPopupWindowGroup.setContentView(popupView);

		mPopupWindowGroup.setWidth(v.getWidth());
		mPopupWindowGroup.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowGroup.setFocusable(true);
		mPopupWindowGroup.setOutsideTouchable(true);
		mPopupWindowGroup.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowGroup.showAsDropDown(v);
	}

	private void showSourcePopUp(View v) {
		SourceListAdapter adapter = new SourceListAdapter(mContext);

		View popupView = LayoutInflater.from(mContext).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerSource);

		mPopupWindowSource = new PopupWindow(mContext);
		mPopupWindowSource.setContentView(popupView);

		mPopupWindowSource.setWidth(v.getWidth());
		mPopupWindowSource.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowSource.setFocusable(true);
		mPopupWindowSource.setOutsideTouchable(true);
		mPopupWindowSource.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowSource.showAsDropDown(v);
	}

	private void showDegreePopUp(View v) {
		DegreeListAdapter adapter = new DegreeListAdapter(getOwnerActivity());

		View popupView = LayoutInflater.from(getOwnerActivity()).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerDegree);

		mPopupWindowDegree = new PopupWindow(mContext);
		mPopupWindowDegree.setContentView(popupView);

		mPopupWindowDegree.setWidth(v.getWidth());
		mPopupWindowDegree.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowDegree.setFocusable(true);
		mPopupWindowDegree.setOutsideTouchable(true);
		mPopupWindowDegree.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowDegree.showAsDropDown(v);
	}

	private void showLevelPopUp(View v) {
		LevelListAdapter adapter = new LevelListAdapter(getOwnerActivity());

		View popupView = LayoutInflater.from(getOwnerActivity()).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerLevel);

		mPopupWindowLevel = new PopupWindow(mContext);
		mPopupWindowLevel.setContentView(popupView);

		mPopupWindowLevel.setWidth(v.getWidth());
		mPopupWindowLevel.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowLevel.setFocusable(true);
		mPopupWindowLevel.setOutsideTouchable(true);
		mPopupWindowLevel.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowLevel.showAsDropDown(v);
	}

	private void showBloodTypePopUp(View v) {
		BloodListAdapter adapter = new BloodListAdapter(getOwnerActivity());

		View popupView = LayoutInflater.from(getOwnerActivity()).inflate(
				R.layout.customer_popupwindow, null);
		ListView lv = (ListView) popupView
				.findViewById(R.id.customer_popupwindow_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(mOnPopupWindowItemClickListenerBlood);

		mPopupWindowBlood = new PopupWindow(mContext);
		mPopupWindowBlood.setContentView(popupView);

		mPopupWindowBlood.setWidth(v.getWidth());
		mPopupWindowBlood.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindowBlood.setFocusable(true);
		mPopupWindowBlood.setOutsideTouchable(true);
		mPopupWindowBlood.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowBlood.showAsDropDown(v);
	}

	/**
	 * Copies the form into mCustomer, creating one for a new record, and collects each wrapper's
	 * contents into mListItemContents. It returns null at the first phone, email or relation that
	 * fails, after clearing the matching flag. By then mCustomer has already been partly updated.
	 * Rows whose view is GONE are not copied, so their stored values are kept.
	 */
	public Customer getData() {

		if (null == mCustomer) {
			mCustomer = new Customer();
			mCustomer.setIsTopDemo(0);
		}

		// The name starts as the placeholder for the sex read from the gender tag, and is replaced
		// by the trimmed text when that is not empty.
		String sex = (String) mIVGender.getTag();
		if (sex.equals("0")) {
			mCustomer.setSex(0);
			mCustomer.setName(NAME_DEFAULT_FEMALE);
		} else {
			mCustomer.setSex(1);
			mCustomer.setName(NAME_DEFAULT_MALE);
		}

		String name = mETName.getText().toString().trim();
		if (name.length() > 0) {
			mCustomer.setName(name);
		}

		mCustomer.setBirthday(mDateBirthday);
		// The name prefix is computed from the final name through Pinyin.converterToFirstSpell, so
		// it always follows the saved name.
		mCustomer.setNamePrefix(Pinyin.converterToFirstSpell(mCustomer.getName()));
		mCustomer.setCareerCategory(mCareerCategory);
		mCustomer.setIsConfirm(mIsBirthdayConfirm);
		mCustomer.setPortraitPath(mPortraitPath);

		// Both check boxes map inversely: a checked box stores 0 and an unchecked one stores 1.
		if (mCBSimulate.isChecked()) {
			mCustomer.setIsRegular(0);
		} else {
			mCustomer.setIsRegular(1);
		}

		if (mCBDemo.isChecked()) {
			mCustomer.setIsDemo(0);
		} else {
			mCustomer.setIsDemo(1);
		}

		mCustomer.setRelationFlag(1);

		mCustomer.setEducationGrading(mDegree);
		mCustomer.setLevel(mLevel);
		mCustomer.setIsMarrage(iMarrage);
		if (mRLBloodType.getVisibility() != View.GONE) {
			mCustomer.setBloodType(mTVBloodType.getText().toString());
		}
		if (mRLCompanyName.getVisibility() != View.GONE) {
			mCustomer.setCompanyName(mETCompanyName.getText().toString());
		}
		if (mRLJobTitle.getVisibility() != View.GONE) {
			mCustomer.setJobTitle(mETJobTitle.getText().toString());
		}
		if (mLLNickName.getVisibility() != View.GONE) {
			mCustomer.setNickname(mETNickName.getText().toString());
		}
		// Insurance and notes are read only once their sections have been inflated. An empty box
		// leaves the customer's earlier remark or notes as they were.
		if (null != mETInsurance) {
			mCustomer.setHasSocialInsurance(iInsurance);
			String sInsuranceRemark = mETInsurance.getText().toString();
			if (!TextUtils.isEmpty(sInsuranceRemark)) {
				mCustomer.setSocialInsuranceRemark(sInsuranceRemark);
			}
		}
		if (null != mETNotes) {
			String sNotes = mETNotes.getText().toString();
			if (!TextUtils.isEmpty(sNotes)) {
				mCustomer.setNotes(sNotes);
			}
		}

		if (null == mListItemContents) {
			mListItemContents = new ArrayList<CustomerInfoItemContents>();
		} else {
			mListItemContents.clear();
		}

		int size = mListWrapperView.size();
		// Reset here so that only changes found during this call count.
		mRelationStateChanged = false;
		for (int i = 0; i < size; i++) {
			CustomerInfoItemContents one = mListWrapperView.get(i)
					.fetchContents();
			
			if(one.getmInfoType() == CustomerInfoContactView.class)
			{
				List<ACustomerInfoItemContent> tempC = one.getmListItemContent();
				final int sizeC = tempC.size();
				boolean flagDefaultC = true;
				for(int iC=0; iC < sizeC; iC++)
				{
					CustomerInfoItemContactContent tempi = (CustomerInfoItemContactContent)tempC.get(iC);
					// A non-empty value that fails checkMobile stops the whole collection, while
					// empty entries pass. The first item whose isDefault is above zero becomes the
					// customer's cell phone.
					if(!TextUtils.isEmpty(tempi.cvalue) &&  !(DataValidation.checkMobile(tempi.cvalue))){
						flagContactsValidate = false;
						return null;
					}
					
					if(flagDefaultC && tempi.isDefault > 0){
						mCustomer.setCellPhone(tempi.cvalue);
						flagDefaultC = false;
					}
				}
			}
			
			if(one.getmInfoType() == CustomerInfoEmailView.class)
			{
				List<ACustomerInfoItemContent> tempE = one.getmListItemContent();
				final int sizeE = tempE.size();
				boolean flagDefaultE = true;
				for(int iE=0; iE < sizeE; iE++)
				{
					CustomerInfoItemEmailContent tempi = (CustomerInfoItemEmailContent)tempE.get(iE);
					// The same rule as for contacts applies, using checkEmail; the first default
					// entry becomes the customer's email.
					if(!TextUtils.isEmpty(tempi.cvalue) && !(DataValidation.checkEmail(tempi.cvalue))){
						flagEmailsValidate = false;
						return null;
					}
					if(flagDefaultE && tempi.isDefault > 0){
						mCustomer.setEmail(tempi.cvalue);
						flagDefaultE = false;
					}
				}
			}
			if (one.getmInfoType() == CustomerInfoRelationView.class)
			{
				List<ACustomerInfoItemContent> tempR = one.getmListItemContent();
				final int sizeR = tempR.size();
				for(int iR=0; iR < sizeR; iR++)
				{
					CustomerInfoItemRelationContent tempi = (CustomerInfoItemRelationContent)tempR.get(iR);
					if (tempi.isChanged)
					{
						mRelationStateChanged = true;
					}
					// A relation without a type, meaning null or negative, gets type "9" when the
					// related person has a name. Without a name the relation fails validation, and
					// that name is kept for the toast.
					if(tempi.getCustomerRelationA().getRelationType() == null || Integer.valueOf(tempi.getCustomerRelationA().getRelationType()) < 0){

						Log.d("1207", "common customer dialog 1971");
						
						relationNameWithoutRelation = tempi.getRelation().getName();
						if(!TextUtils.isEmpty(relationNameWithoutRelation)){
							tempi.getCustomerRelationA().setRelationType("9");
						}else{
							flagRelationsValidate = false;
							return null;
						}
					}
					
				}
			}
			// A section is added only after it has passed its checks. Because the method returns
			// early on failure, the list is complete only when a customer is returned.
			mListItemContents.add(one);
		}
		return mCustomer;
	}

	public void setOnOperationListener(OnOperationListener listener) {
		mOnOperationListener = listener;
	}

	/**
	 * AddItemsDialog receives the list of tags already added. A chosen tag comes back through
	 * onCustomerItemsAdded(int).
	 */
	private void showAddItemsDialog() {
		AddItemsDialog addItemsDialog = new AddItemsDialog(getOwnerActivity(),
				mAddedItems);
		addItemsDialog.setOnCustomerItemsAddedListener(this);
		addItemsDialog.show();
	}

	/**
	 * Reveals one optional row chosen in AddItemsDialog, records its tag, focuses it and forces
	 * the soft keyboard open. A separator view appears only between rows that are both present.
	 * Attachment and other items only show the customer_will_add_more_function toast and are
	 * neither recorded nor saved.
	 */
	@Override
	public void onCustomerItemsAdded(int position) {
		switch (position) {
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_COMPANY_NAME: // company_name
			mETCompanyName.setText(mCompanyName);
			mRLCompanyName.setVisibility(View.VISIBLE);
			mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_COMPANY_NAME);
			if (mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE)) {
				mVCompanyName.setVisibility(View.VISIBLE);
			}
			if (mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE)) {
				mVBloodType.setVisibility(View.VISIBLE);
			}

			mETCompanyName.requestFocus();
			// open soft input keyborad
			InputMethodManager inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_IM: // (IMs)instant message service
			// The IM wrapper exists only after "edit more" has run with loaded content. Before
			// that, this tag is not recorded.
			if (null != mWrapperViewIMs) {
				mWrapperViewIMs.setVisibility(View.VISIBLE);
				mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_IM);
			}
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_NICK_NAME: // nick name
			mETNickName.setText(mNickName);
			mLLNickName.setVisibility(View.VISIBLE);
			mVNickName.setVisibility(View.VISIBLE);
			mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_NICK_NAME);
			mETNickName.requestFocus();
			// open soft input keyborad
			inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE: // job title
			mETJobTitle.setText(mJobTitle);
			mRLJobTitle.setVisibility(View.VISIBLE);
			mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE);

			if ((mRLCompanyName.getVisibility() == View.VISIBLE)
					&& (mVCompanyName.getVisibility() != View.VISIBLE)) {
				mVCompanyName.setVisibility(View.VISIBLE);
			} else if ((mRLBloodType.getVisibility() == View.VISIBLE)
					&& (mVBloodType.getVisibility() != View.VISIBLE)) {
				mVBloodType.setVisibility(View.VISIBLE);
			}

			mETJobTitle.requestFocus();
			// open soft input keyborad
			inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE: // blood type
			mTVBloodType.setText(mBloodType);
			mRLBloodType.setVisibility(View.VISIBLE);
			mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE);

			if ((mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE)) || mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_COMPANY_NAME)) {
				mVBloodType.setVisibility(View.VISIBLE);
			}

			// open soft input keyborad
			inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE: // insurance
			mVSInsurance.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(HANDLER_UI_INSURANCE);
			mAddedItems.add(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE);
			break;

		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_ATTACHMENT:
			Toast.makeText(getOwnerActivity(),
					R.string.customer_will_add_more_function, 3000).show();
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_OTHER_ITEMS:
			Toast.makeText(getOwnerActivity(),
					R.string.customer_will_add_more_function, 3000).show();
			break;
		default:
			break;
		}
		// Persists the tag. For a saved customer its digits are appended to the preferences string
		// at once. For a new one they are buffered in mAddedTags until Finish knows the uuid.
		if (!(((position == AddItemsDialog.ADD_ITEMS_DIALOG_TAG_OTHER_ITEMS) || (position == AddItemsDialog.ADD_ITEMS_DIALOG_TAG_ATTACHMENT)))) {
			if (null != mEditor) {
				if (null != mCustomer && null != mCustomer.getUuid()) {
					String added_items_new = mySharedPreferences.getString("added_items_"+mCustomer.getUuid(), "")
							+ String.valueOf(position);
					mEditor.putString("added_items_"+mCustomer.getUuid(), added_items_new);
					mEditor.commit();
				}else{
					mAddedTags.append(position);
				}
			}
		}
	}

	/**
	 * Looks up the customer's label links, then loads the labels in one query built from their
	 * uuids. Example: links to labels a and b give the condition uuid in ('a','b') followed by the
	 * DBConstant not-deleted clause. No customer, no uuid or no links gives an empty list rather
	 * than null.
	 */
	private ArrayList<EntityCustomerLabel> getLabelContentFromDB(
			Customer customer) {

		ArrayList<EntityCustomerLabel> entityList = null;

		if (!(null == customer) && !TextUtils.isEmpty(customer.getUuid())) {
			CustomerData cd = new CustomerData(mContext);
			ArrayList<EntityCustomerCLabel> customerCLabelList = cd
					.getLabelUuidListByCustomerUuid(customer.getUuid());

			String prefix = "uuid in (";
			StringBuffer sb = new StringBuffer();
			String suffix = ") and "
					+ DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;

			if (null != customerCLabelList) {
				int size = customerCLabelList.size();
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						sb.append("'" + customerCLabelList.get(0).getLabelUUId()
								+ "'");
					} else {
						sb.append(",'"
								+ customerCLabelList.get(i).getLabelUUId() + "'");
					}
				}

				String sql = sb.toString();
				if (!TextUtils.isEmpty(sql)) {
					entityList = cd
							.getLabelListBySql(new StringBuilder(prefix).append(
									sql).append(suffix).toString());
				}
			}
		}

		if (null == entityList) {
			entityList = new ArrayList<EntityCustomerLabel>();
		}
		return entityList;
	}

	/**
	 * Rebuilds the label group from scratch. Each label becomes a white-text tag 80 px high on the
	 * label's colour, followed by an add button that opens AddLabelsDialog on the current list. A
	 * layout pass is then requested through mHandler.
	 */
	private void inflateAutoGroup(AutoNextLineViewGroup autoGroup,
			ArrayList<EntityCustomerLabel> customerLabelList) {
		autoGroup.removeAllViews();

		if (!(null == customerLabelList) && customerLabelList.size() > 0) {
			for (EntityCustomerLabel ecl : customerLabelList) {
				TextView view = new TextView(mContext);
				view.setTextColor(Color.WHITE);
				view.setPadding(20, 5, 20, 5);
				view.setBackgroundColor(Integer.valueOf(ecl.getColor()));
				view.setText(ecl.getContent());
				view.setHeight(80);
				view.setGravity(Gravity.CENTER);
				autoGroup.addView(view);
			}
		}

		ImageButton imageButton1 = new ImageButton(mContext);
		ViewGroup.LayoutParams layoutParamsButton = new ViewGroup.LayoutParams(
				2 * VIEW_HEIGHT_PX, VIEW_HEIGHT_PX);
		imageButton1.setLayoutParams(layoutParamsButton);
		imageButton1.setPadding(40, 20, 40, 20);
		imageButton1.setBackgroundResource(R.drawable.button_gray_hollow);
		imageButton1.setImageResource(R.drawable.widget_add_gray_icon1);
		imageButton1.setScaleType(ScaleType.FIT_CENTER);
		imageButton1.setAdjustViewBounds(true);
		imageButton1.setMinimumHeight(VIEW_HEIGHT_PX);
		imageButton1.setMaxHeight(VIEW_HEIGHT_PX);

		autoGroup.addView(imageButton1);
		imageButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddLabelsDialog dialog = new AddLabelsDialog(mContext);
				dialog.setCustomerLable(mCustomerLabelList);
				dialog.setOnCustomerLabelsAddedListener(CommonCustomerDialog.this);
				dialog.show();
			}
		});
		
		mHandler.sendEmptyMessage(HANDLER_UI_REQUEST_LAYOUT);
	}

	/**
	 * The group is rebuilt from the new list before the list replaces mCustomerLabelList, which
	 * Finish diffs against the loaded labels.
	 */
	@Override
	public void onCustomerLabelsAdded(
			ArrayList<EntityCustomerLabel> customerLabelList) {
		inflateAutoGroup(mAutoGroup, customerLabelList);
		mCustomerLabelList = customerLabelList;
	}

	/**
	 * Each string-array adapter below serves one picker popup. Both the item id and the position
	 * are the index into the array, and rows reuse convertView and only set the text.
	 */
	class AgeListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		AgeListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_age_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}
	}

	/**
	 * Blood types from customer_blood_types; the chosen string itself becomes mBloodType.
	 */
	class BloodListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		BloodListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_blood_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}
	}

	/**
	 * Career categories. Positions here are 0-based, while mCareerCategory is stored 1-based.
	 */
	class CategoryListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		CategoryListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_career_category_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}
	}
	
	/**
	 * Lists all groups from CustomerData plus one synthetic last entry named from
	 * customer_customize. That entry has no uuid and opens CustomizeDialog when picked. Each row's
	 * button carries its position as a tag, and pressing it posts HANDLER_DB_DELETE_GROUP for that
	 * group.
	 */
	class GroupListAdapter extends BaseAdapter implements View.OnClickListener{

		CustomerData mCustomerData = null;
		EntityCustomerGroups mFakeEntityCustomerGroups;
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<EntityCustomerGroups> mItems;

		GroupListAdapter(Context context) {
			mContext = context;
			mCustomerData = new CustomerData(context);
			mItems = mCustomerData.getAllGroups();
			mFakeEntityCustomerGroups = new EntityCustomerGroups();
			mFakeEntityCustomerGroups.setName(mContext.getString(R.string.customer_customize));
			mItems.add(mFakeEntityCustomerGroups);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item_for_group, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_for_group_text);
			ImageButton imageButton =
					(ImageButton)convertView.findViewById(R.id.customer_item_for_group_image_button);
			imageButton.setTag(new Integer(position));
			imageButton.setOnClickListener(this);

			// The delete button shows for groups with an empty remark and never for the synthetic
			// last row.
			if(TextUtils.isEmpty(mItems.get(position).getRemark()) && (position != mItems.size() - 1) )
			{
				imageButton.setVisibility(View.VISIBLE);
			}else{
				imageButton.setVisibility(View.GONE);
			}

			textView.setText(mItems.get(position).getName());
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			final Message msg = mHandler.obtainMessage();
			msg.what = HANDLER_DB_DELETE_GROUP;
			msg.obj = mItems.get(position);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Education degrees; the chosen text becomes mDegree and is written back by getData.
	 */
	class DegreeListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		DegreeListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_degree_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);
			return convertView;
		}
	}

	/**
	 * Customer levels; the chosen text becomes mLevel.
	 */
	class LevelListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		LevelListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_level_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}
	}

	/**
	 * Sex options; the position is used directly as the sex code.
	 */
	class SexListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		SexListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_sex_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}
	}

	/**
	 * Source types; the chosen text becomes the source entity's type.
	 */
	class SourceListAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		String[] mItems;

		SourceListAdapter(Context context) {
			mContext = context;
			mItems = context.getResources().getStringArray(
					R.array.customer_source_types);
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
				convertView = mInflater.inflate(
						R.layout.customer_popupwindow_item, parent, false);
			}

			TextView textView = (TextView) convertView
					.findViewById(R.id.customer_item_text);
			textView.setText(mItems[position]);

			return convertView;
		}
	}

	/**
	 * The handler belongs to the thread that constructs the dialog and runs its messages there.
	 * The worker thread posts back to it, so the source entity and the completion flags change on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Runs the database reads for the extra sections off the UI thread. The four content
			// lists are assigned from the worker. The source entity and the flag are set by a
			// runnable posted back here, so flagGetOtherContentFinished turns true only after the
			// contents have been written.
			case HANDLER_CONTENT_IM_AND_ADDRESS_AND_RELATION:
				new Thread(new Runnable() {
					public void run() {
						EntityCustomerSource source = null;
						EntityCustomerSource sourceOri = null;

						if (!(null == mCustomer)
								&& !TextUtils.isEmpty(mCustomer.getUuid())) {
							String customerUUID = mCustomer.getUuid();

							contents_ims = getContentFromDB(customerUUID,
									CustomerInfoIMView.class);

							contents_addresses = getContentFromDB(customerUUID,
									CustomerInfoAddressView.class);

							contents_relations = getContentFromDB(customerUUID,
									CustomerInfoRelationView.class);

							contents_attachments = getContentFromDB(customerUUID,
									CustomerInfoAttachmentView.class);

							CustomerData data = new CustomerData(mContext);
							source = data
									.getCustomerSourceByUUID(customerUUID);
							if (null != source) {
								try {
									sourceOri = (EntityCustomerSource) source
											.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
							}
						}
						
						// A new customer, or one without a stored source, gets empty entities, so
						// mCustomerSourceEntity is non-null after the load. Its empty uuid later
						// marks it as not yet saved.
						if (null == source) {
							source = new EntityCustomerSource();
							sourceOri = new EntityCustomerSource();
						}
						final EntityCustomerSource loadedSource = source;
						final EntityCustomerSource loadedSourceOri = sourceOri;
						
						mHandler.post(new Runnable() {
							public void run() {
								// A source type the user already picked is kept on the loaded entity.
								if (null != mCustomerSourceEntity) {
									loadedSource.setSourceType(mCustomerSourceEntity.getSourceType());
								}
								mCustomerSourceEntity = loadedSource;
								mCustomerSourceEntityOri = loadedSourceOri;
								flagGetOtherContentFinished = true;
							}
						});
						
						// The group table is prepared after the source has been handed over, and
						// its completion flag gates the group row.
						CustomerData data = new CustomerData(mContext);
						data.initCustomerGroups();	
						mHandler.post(new Runnable() {
							public void run() {
								flagInitGroupTableFinished = true;
							}
						});
					}
				}).start();
				break;
			case HANDLER_UI_INSURANCE:
				// Runs after the insurance ViewStub was made visible, which inflates it, so its
				// views can now be found. The remark and the radio state are restored from the
				// loaded values, and the remark box is focused.
				mRLWrapperInsurance = (RelativeLayout) findViewById(R.id.customer_info_wrapper_view_insurance_top);
				mIBWrapperInsuranceButton = (ImageButton) findViewById(R.id.customer_info_wrapper_view_insurance_button);
				mLLWrapperContainerInsurance = (LinearLayout) findViewById(R.id.customer_info_wrapper_view_insurance_container);
				mRGInsurance = (RadioGroup) findViewById(R.id.common_customer_insurance_rg);
				mETInsurance = (EditText) findViewById(R.id.common_customer_insurance_et);
				if (!TextUtils.isEmpty(mInsuranceRemark)) {
					mETInsurance.setText(mInsuranceRemark);
				}

				mRLWrapperInsurance.setOnClickListener(CommonCustomerDialog.this);
				mIBWrapperInsuranceButton.setOnClickListener(CommonCustomerDialog.this);
				mRGInsurance
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedID) {
								switch (checkedID) {
								case R.id.common_customer_insurance_yes:
									iInsurance = 1;
									break;
								case R.id.common_customer_insurance_no:
									iInsurance = 0;
									break;
								default:
									break;
								}
							}
						});

				switch (iInsurance) {
				case 0:
					mRGInsurance.check(R.id.common_customer_insurance_no);
					break;
				case 1:
					mRGInsurance.check(R.id.common_customer_insurance_yes);
					break;
				default:
					break;
				}

				mETInsurance.requestFocus();
				break;
			case HANDLER_UI_CLICK_MORE:

				// Builds everything behind "edit more". Stored row tags are replayed, marriage,
				// degree and level are shown, the customer's group link is loaded together with a
				// cloned baseline, and the source, notes and label sections are inflated.
				for (Integer i : mAddedItems) {
					addCustomerItems(i);
				}

				CustomerData dataMore = new CustomerData(mContext);

				mLLMarriage.setVisibility(View.VISIBLE);
				mRLDegreePick.setVisibility(View.VISIBLE);
				mRLLevel.setVisibility(View.VISIBLE);
				// The group row appears only once initCustomerGroups has finished.
				if(flagInitGroupTableFinished){
					mRLGroup.setVisibility(View.VISIBLE);
				}
				mTVEditMore.setVisibility(View.GONE);
				mTVAddItems = (TextView) findViewById(R.id.common_customer_info_view_add_items);
				mTVAddItems.setVisibility(View.VISIBLE);
				// A saved customer's group link and group are cloned so that Finish can tell
				// whether the group changed.
				if(mCustomer!=null && !TextUtils.isEmpty(mCustomer.getUuid())){
					mCcg = dataMore.getGroupUuidByCustomerUuid(mCustomer.getUuid());
					if(mCcg!=null){
						try {
							mCcgOri = (EntityCustomerCGroup)mCcg.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						msGroupUuid = mCcg.getGroupUUId();
						mCg = dataMore.getGroupByGroupUuid(mCcg.getGroupUUId());
						if(mCg!=null){
							try {
								mCgOri = (EntityCustomerGroups)mCg.clone();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}

					}
				}
				
				if(mCg!=null && !TextUtils.isEmpty(mCg.getName())) {
					mTVGroup.setText(mCg.getName());
				}
				
				findViewById(R.id.common_customer_info_view_end_view).setVisibility(View.VISIBLE);

				mTVAddItems.setOnClickListener(CommonCustomerDialog.this);
				
				// The IM, address, relation and attachment wrappers are set up only if the
				// background load has finished. Otherwise they never join mListWrapperView, and
				// Finish leaves those sections alone.
				if (flagGetOtherContentFinished)
				{
					// init CustomerInfoWrapperView
					
					// ims
					mWrapperViewIMs = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_im);
					mWrapperViewIMs.setContentViewClass(CustomerInfoIMView.class);
					mWrapperViewIMs.setTypeResourcesId(R.array.customer_im_types);
					mWrapperViewIMs.initContents(contents_ims);
					mWrapperViewIMs.setTitle(mContext.getString(R.string.customer_wrapper_title_im));
					// The IM wrapper is shown only when tag 1 is among the added items; the other
					// three wrappers are shown in every case.
					if (mAddedItems.contains(1)) {
						mWrapperViewIMs.setVisibility(View.VISIBLE);
					}

					// address
					mWrapperViewAddresses = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_address);
					mWrapperViewAddresses
							.setContentViewClass(CustomerInfoAddressView.class);
					mWrapperViewAddresses
							.setTypeResourcesId(R.array.customer_address_types);
					mWrapperViewAddresses.initContents(contents_addresses);
					mWrapperViewAddresses
							.setTitle(mContext
									.getString(R.string.customer_wrapper_title_address));
					mWrapperViewAddresses.setVisibility(View.VISIBLE);

					// relation
					mWrapperViewRelations = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_relation);
					mWrapperViewRelations
							.setContentViewClass(CustomerInfoRelationView.class);
					mWrapperViewRelations.initContents(contents_relations);
					mWrapperViewRelations
							.setTitle(mContext
									.getString(R.string.customer_wrapper_title_relation));
					mWrapperViewRelations.setVisibility(View.VISIBLE);

					// attachment
					mWrapperViewAttachments = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_attachment);
					mWrapperViewAttachments
							.setContentViewClass(CustomerInfoAttachmentView.class);
					mWrapperViewAttachments.initContents(contents_attachments);
					mWrapperViewAttachments
							.setTitle("附件");
					mWrapperViewAttachments.setVisibility(View.VISIBLE);

					// mWrapperViewContacts, mWrapperViewEmails are already inited
					// in initView().

					mListWrapperView.add(mWrapperViewIMs);
					mListWrapperView.add(mWrapperViewAddresses);
					mListWrapperView.add(mWrapperViewRelations);
					mListWrapperView.add(mWrapperViewAttachments);
				}
				
				// source
				mVSSource.setVisibility(View.VISIBLE);
				mRLWrapperSource = (RelativeLayout) findViewById(R.id.customer_info_wrapper_view_source_top);
				mIBWrapperSourceButton = (ImageButton) findViewById(R.id.customer_info_wrapper_view_source_button);
				mLLWrapperContainerSource = (LinearLayout) findViewById(R.id.customer_info_wrapper_view_source_container);
				mRLSourcePick = (RelativeLayout) findViewById(R.id.common_customer_source_pick_rl);
				mTVSourcePick = (TextView) findViewById(R.id.common_customer_source_pick_tv);
				mETSourceName = (EditText) findViewById(R.id.common_customer_source_et_name);
				mETSourceValue = (EditText) findViewById(R.id.common_customer_source_et_value);
				mRLWrapperSource.setOnClickListener(CommonCustomerDialog.this);
				mIBWrapperSourceButton.setOnClickListener(CommonCustomerDialog.this);
				mRLSourcePick.setOnClickListener(CommonCustomerDialog.this);
				
				// Prefills from a stored source only; an empty uuid means no source row was saved
				// yet.
				if(flagGetOtherContentFinished && !(null == mCustomerSourceEntity) && !TextUtils.isEmpty(mCustomerSourceEntity.getUuid())){
					
					if (!(TextUtils.isEmpty(mCustomerSourceEntity.getSourceType()))) {
						mTVSourcePick.setText(mCustomerSourceEntity.getSourceType());
					}
					if (!(TextUtils.isEmpty(mCustomerSourceEntity.getSourceName()))) {
						mETSourceName.setText(mCustomerSourceEntity.getSourceName());
					}
					if (!(TextUtils.isEmpty(mCustomerSourceEntity.getSourceValue()))) {
						mETSourceValue.setText(mCustomerSourceEntity.getSourceValue());
					}
				}

				// The watchers are attached after the prefill above, so loading stored text does
				// not mark the source as changed, while any later edit does.
				mETSourceName.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						mSourceInfoChanged = true;
					}
				});

				mETSourceValue.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						mSourceInfoChanged = true;
					}
				});

				// notes
				mVSNotes.setVisibility(View.VISIBLE);
				mRLWrapperNotes = (RelativeLayout) findViewById(R.id.customer_info_wrapper_view_notes_top);
				mIBWrapperNotesButton = (ImageButton) findViewById(R.id.customer_info_wrapper_view_notes_button);
				mETNotes = (EditText) findViewById(R.id.common_customer_notes_et);
				if (!TextUtils.isEmpty(mNotes)) {
					mETNotes.setText(mNotes);
				}
				mRLWrapperNotes.setOnClickListener(CommonCustomerDialog.this);
				mIBWrapperNotesButton.setOnClickListener(CommonCustomerDialog.this);

				// label
				mVSLabel.setVisibility(View.VISIBLE);
				mRLWrapperLabel = (RelativeLayout) findViewById(R.id.customer_info_wrapper_view_label_top);
				mIBWrapperLabelButton = (ImageButton) findViewById(R.id.customer_info_wrapper_view_label_button);
				mLLWrapperContainerLabel = (LinearLayout) findViewById(R.id.customer_info_wrapper_view_label_container);
				mAutoGroup = (AutoNextLineViewGroup) findViewById(R.id.auto_group);
				// The loaded labels are copied into the baseline before any edits, so Finish can
				// diff added and removed labels.
				mCustomerLabelList = getLabelContentFromDB(mCustomer);
				mCustomerLabelListOri.addAll(mCustomerLabelList);
				inflateAutoGroup(mAutoGroup, mCustomerLabelList);
				mRLWrapperLabel.setOnClickListener(CommonCustomerDialog.this);
				mIBWrapperLabelButton.setOnClickListener(CommonCustomerDialog.this);					

				break;
			case HANDLER_UI_CLICK_CANCEL:
				// Closes the AddressDBManager database before dismissing, as the successful Finish
				// path also does.
				dbHelper = AddressDBManager.getInstance(mContext);
				dbHelper.closeDatabase();
				dismiss();
				break;
			case HANDLER_UI_CLICK_FINISH:
				// Validates through getData. On failure, one toast is shown for the first failed
				// check and its flag is reset, leaving the dialog open. On success, the customer
				// and its linked rows are inserted or updated, the listener is notified, the
				// address database is closed and the dialog is dismissed.
				Customer c = getData();
				if (null == c) {
					// flagContactsValidate, flagEmailsValidate, flagRelationsValidate

					if (!flagContactsValidate) {
						flagContactsValidate = true;
						Toast.makeText(
								getOwnerActivity(),
								R.string.customer_toast_check_phone_number,
								3000).show();
					} else if (!flagEmailsValidate) {
						flagEmailsValidate = true;
						Toast.makeText(getOwnerActivity(),
								R.string.customer_toast_check_email, 3000)
								.show();
					}  else if (!flagRelationsValidate) {																										
						flagRelationsValidate = true;
						Toast.makeText(getOwnerActivity(), mContext.getString(R.string.customer_toast_check_relation,relationNameWithoutRelation), 3000)
						.show();									
						relationNameWithoutRelation = "";
					}
				} else {
					
					CustomerData data = new CustomerData(mContext);

					if (mIsAddMode) // for add
					{
						String customerUuid = c.getUuid();
						
						// An existing uuid is kept, so a retry after a failed save reuses the one
						// generated the first time.
						if (TextUtils.isEmpty(customerUuid)) {
							customerUuid = UUID.randomUUID().toString();
							c.setUuid(customerUuid);
						}
						c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
						
						// Linked rows are written only after the customer row has been saved.
						if(data.saveACustomer(c) > 0){
							if(mListItemContents!=null)
							{
								data.saveCustomerOtherInfo(c,mListItemContents);
							}
							
							// The source is saved only if it was edited and its section was
							// inflated.
							if (mSourceInfoChanged && null != mETSourceValue && null != mCustomerSourceEntity) {
								mCustomerSourceEntity.setUuid(UUID.randomUUID().toString());
								mCustomerSourceEntity.setCustomerUUId(customerUuid);
								mCustomerSourceEntity.setSourceName(mETSourceName.getEditableText().toString());
								mCustomerSourceEntity.setSourceValue(mETSourceValue.getEditableText().toString());
								mCustomerSourceEntity.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
								data.saveObject("customer_source", mCustomerSourceEntity);
							}
							
							// group
							if(mRLGroup.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(msGroupUuid)){
								mCcg = new EntityCustomerCGroup();
								mCcg.setUuid(UUID.randomUUID().toString());
								mCcg.setCustomerUUId(customerUuid);
								mCcg.setGroupUUId(msGroupUuid);
								mCcg.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
								data.saveObject("customer_c_group", mCcg);
							}
							
							// label
							if (mVSLabel.getVisibility()==View.VISIBLE && !(null == mCustomerLabelList)) {
								int sizeCustomerLabels = mCustomerLabelList.size();
								for(int i=0; i< sizeCustomerLabels; i++){
									EntityCustomerCLabel eccl = new EntityCustomerCLabel();
									eccl.setUuid(UUID.randomUUID().toString());
									eccl.setCustomerUUId(customerUuid);
									eccl.setLabelUUId(mCustomerLabelList.get(i).getUuid());
									eccl.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
									data.saveObject("customer_c_label", eccl);
								}
							}

							// Stores the buffered row tags under the new uuid so the same rows
							// reopen next time.
							mEditor.putString("added_items_"
									+ customerUuid,
									mAddedTags.toString());
							mEditor.commit();
						} else {
							// The customer row was not written, so the dialog stays open.
							break;
						}
					} else // for update
					{
						if(c!=null && !TextUtils.isEmpty(c.getUuid())){
							// For MODE_C, an edit of the application's default customer is first
							// checked with AppContext.hasMeetWith against
							// WikiDetailActivity.mProductInfo. A non-null message is shown and the
							// save is abandoned with the dialog still open.
							if(mModeResource==CommonCustomerActivity.MODE_C){
								if(c.getUuid().equals(AppContext.getDefaultCustomer().getUuid())){
									String isEnableStr=AppContext.hasMeetWith(CustomerConfig.customer2InsuredPerson(c),WikiDetailActivity.mProductInfo);
									if(isEnableStr!=null){
										UIHelper.makeToast(mContext,isEnableStr);
										return;
									}
								}
							}
						
							c.setUpdateTime(TimeUtils.getCurrentTimeDate());
							
							// update Customer
					    	boolean compareRet = CompareObjectUtils.compareObject(c, mCustomerOri);
					    	if(!compareRet){
					    		if(c.getChangeStatus()!=DBConstant.COLUMN_CHANGE_STATUS_ADD){
					    			c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_EDIT);
					    		}
					    		data.updateWithUUID(c);
					    	}
					    	
					    	// update other info
							if(mListItemContents!=null)
							{
								data.updateCustomerOtherInfo(c,mListItemContents);
							}
							// update source
							if (mSourceInfoChanged && null != mETSourceValue && null != mCustomerSourceEntity) {
								// An empty uuid means no source row exists yet, so one is
								// inserted. Otherwise the edited fields are compared with the
								// loaded clone and written only if they differ.
								if (TextUtils.isEmpty(mCustomerSourceEntity.getUuid())) {
									mCustomerSourceEntity.setUuid(UUID.randomUUID().toString());
									mCustomerSourceEntity.setCustomerUUId(c.getUuid());
									mCustomerSourceEntity.setSourceName(mETSourceName.getEditableText().toString());
									mCustomerSourceEntity.setSourceValue(mETSourceValue.getEditableText().toString());
									mCustomerSourceEntity.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
									data.saveObject("customer_source", mCustomerSourceEntity);
								} else {
									mCustomerSourceEntity.setCustomerUUId(c.getUuid());
									mCustomerSourceEntity.setSourceName(mETSourceName.getEditableText().toString());
									mCustomerSourceEntity.setSourceValue(mETSourceValue.getEditableText().toString());
									compareRet = CompareObjectUtils.compareObject(mCustomerSourceEntity, mCustomerSourceEntityOri);
									if(!compareRet){
										data.updateObjectWithChangeStatus("customer_source", mCustomerSourceEntity, mCustomerSourceEntity.getUuid()); 
									}
								}
							}
							
							// update group
							if(mRLGroup.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(msGroupUuid)){
								// A customer without a group link gets a new one. An existing link
								// is updated only if the group differs from the loaded clone.
								if(mCcg == null){
									mCcg = new EntityCustomerCGroup();
									mCcg.setUuid(UUID.randomUUID().toString());
									mCcg.setCustomerUUId(c.getUuid());
									mCcg.setGroupUUId(msGroupUuid);
									mCcg.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
									data.saveObject("customer_c_group", mCcg);
								}else{
									mCcg.setGroupUUId(msGroupUuid);
									compareRet = CompareObjectUtils.compareObject(mCcg, mCcgOri);
									if(!compareRet){
										data.updateObjectWithChangeStatus("customer_c_group", mCcg, mCcg.getUuid());
									}
								}								
							}
							
							// update label
							if(mVSLabel.getVisibility() == View.VISIBLE && !(null == mCustomerLabelList)){
								// compareList yields removals at index 0 and additions at index 1.
								// Removed labels have their link soft-deleted, and added labels
								// get new link rows.
								List<List<EntityCustomerLabel>> ret = CompareObjectUtils.compareList(mCustomerLabelListOri, mCustomerLabelList);
								
								// delete
								List<EntityCustomerLabel> delete = ret.get(0);
								for(EntityCustomerLabel ecl:delete)
								{
									data.pretendDeleteCLabelByCustomerUuidAndLabelUuid(c.getUuid(), ecl.getUuid());
								}
								
								// add
								List<EntityCustomerLabel> add = ret.get(1);
								for(EntityCustomerLabel ecl:add)
								{
									EntityCustomerCLabel eccl = new EntityCustomerCLabel();
									eccl.setUuid(UUID.randomUUID().toString());
									eccl.setCustomerUUId(c.getUuid());
									eccl.setLabelUUId(ecl.getUuid());
									eccl.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
									data.saveObject("customer_c_label", eccl);
								}
							}
							
						}else{
							break;
						}
					}

					if (mIsAddMode) {

						if(mOnOperationListener!=null){
							mOnOperationListener.onCustomerAdded(c);
						}

						EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_ADD_CUSTOMER",
								"CommonCustomerDialog add customer", "");
					} else {
						if(mOnOperationListener!=null){
							// Any changed relation item switches the callback to
							// onCustomerEditedAndAdd.
							if(mRelationStateChanged) {
								mOnOperationListener.onCustomerEditedAndAdd(c);
							}else{
								mOnOperationListener.onCustomerEdited(c);
							}
						}

						EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_UPDATE_CUSTOMER",
								"CommonCustomerDialog update customer", "");
					}

					dbHelper = AddressDBManager.getInstance(mContext);
					dbHelper.closeDatabase();
					dismiss();
				}
				
				break;
			case HANDLER_UI_IM_AND_ADDRESS:
				// init CustomerInfoWrapperView

				mWrapperViewIMs = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_im);
				mWrapperViewIMs.setContentViewClass(CustomerInfoIMView.class);
				mWrapperViewIMs.setTypeResourcesId(R.array.customer_im_types);
				mWrapperViewIMs.initContents(contents_ims);
				mWrapperViewIMs.setTitle(mContext.getString(R.string.customer_wrapper_title_im));
				mWrapperViewIMs.setVisibility(View.VISIBLE);

				mWrapperViewAddresses = (CustomerInfoWrapperView) findViewById(R.id.customer_contact_wrapper_address);
				mWrapperViewAddresses
						.setContentViewClass(CustomerInfoAddressView.class);
				mWrapperViewAddresses
						.setTypeResourcesId(R.array.customer_address_types);
				mWrapperViewAddresses.initContents(contents_addresses);
				mWrapperViewAddresses.setTitle(mContext
						.getString(R.string.customer_wrapper_title_address));
				mWrapperViewAddresses.setVisibility(View.VISIBLE);

				mListWrapperView.add(mWrapperViewIMs);
				mListWrapperView.add(mWrapperViewAddresses);
				break;
			case HANDLER_UI_DELETE_THIS_CUSTOMER:
				// A record without a uuid is simply dismissed. One whose isTopDemo is 1 is refused
				// with a toast, and the dialog stays open. Otherwise the customer is soft-deleted
				// through pretendDeleteACustomerByUuid, the listener is told, and the dialog
				// closes.
				if (null == mCustomer || TextUtils.isEmpty(mCustomer.getUuid())) {
					// do not delete 
				} else {
					if ((mCustomer.getIsTopDemo() != null) && (mCustomer.getIsTopDemo() == 1)) {
						Toast.makeText(getOwnerActivity(),
								R.string.customer_cannot_delete_picked_customer, 3000).show();
						return;
					}

					CustomerData dataDelete = new CustomerData(mContext);
					dataDelete.pretendDeleteACustomerByUuid(mCustomer.getUuid());

					Toast.makeText(getOwnerActivity(),
							R.string.customer_delete_customer_successfully, 3000).show();

					EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_DELETE_CUSTOMER",
							"CommonCustomerDialog delete customer", "");

					mOnOperationListener.onCustomerDeleted(mCustomer, false);
				}
				
				dismiss();
				break;
			case HANDLER_UI_REQUEST_LAYOUT:
				if (null != mAutoGroup) {
					mAutoGroup.requestLayout();
				}
				break;
			case HANDLER_DB_DELETE_GROUP:
				// Soft-deletes the group whose row button was pressed and closes the group popup;
				// the next open reloads the list without it.
				CustomerData dataGroupDelete = new CustomerData(
						mContext);
				EntityCustomerGroups objGroup = (EntityCustomerGroups)msg.obj;
				dataGroupDelete.pretendDeleteGroupByUuid(objGroup.getUuid());
				if (null != mPopupWindowGroup) {
					mPopupWindowGroup.dismiss();
				}
				Toast.makeText(
						getOwnerActivity(),
						mContext.getString(R.string.customer_delete_group_successfully)+objGroup.getName(),
						3000).show();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replays a stored tag when "edit more" opens. It reveals the same rows as
	 * onCustomerItemsAdded, but does not record the tag, move focus or open the keyboard. The IM
	 * tag has no effect here because the IM wrapper is created after this loop.
	 */
	public void addCustomerItems(int position) {
		switch (position) {
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_COMPANY_NAME: // company_name
			mETCompanyName.setText(mCompanyName);
			mRLCompanyName.setVisibility(View.VISIBLE);
			if (mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE)) {
				mVCompanyName.setVisibility(View.VISIBLE);
			}
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_IM: // (IMs)instant message service
			if (null != mWrapperViewIMs) {
				mWrapperViewIMs.setVisibility(View.VISIBLE);
			}
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_NICK_NAME: // nick name
			mETNickName.setText(mNickName);
			mLLNickName.setVisibility(View.VISIBLE);
			mVNickName.setVisibility(View.VISIBLE);
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE: // job title
			mETJobTitle.setText(mJobTitle);
			mRLJobTitle.setVisibility(View.VISIBLE);
			// This branch checks visibility rather than the tag list, so the company separator is
			// added only if the company row was replayed earlier.
			if ((mRLCompanyName.getVisibility() == View.VISIBLE)
					&& (mVCompanyName.getVisibility() != View.VISIBLE)) {
				mVCompanyName.setVisibility(View.VISIBLE);
			} else if ((mRLBloodType.getVisibility() == View.VISIBLE)
					&& (mVBloodType.getVisibility() != View.VISIBLE)) {
				mVBloodType.setVisibility(View.VISIBLE);
			}
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_BLOOD_TYPE: // blood type
			mTVBloodType.setText(mBloodType);
			mRLBloodType.setVisibility(View.VISIBLE);
			if (mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_JOB_TITLE) || mAddedItems.contains(AddItemsDialog.ADD_ITEMS_DIALOG_TAG_COMPANY_NAME)) {
				mVBloodType.setVisibility(View.VISIBLE);
			}
			break;
		case AddItemsDialog.ADD_ITEMS_DIALOG_TAG_SOCIAL_INSURANCE: // insurance
			mVSInsurance.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(HANDLER_UI_INSURANCE);

			break;
		default:
			break;
		}
	}
}
