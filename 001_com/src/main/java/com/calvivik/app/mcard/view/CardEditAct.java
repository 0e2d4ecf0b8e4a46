/*
 * Edits an existing agent business card, or creates one, and uploads it to the server. onCreate
 * sets up the window, views and listeners, then reads the "dataBean" intent extra: a non-null bean
 * means edit mode, and a null one means add mode, in which addDataBean holds a fresh card carrying
 * the current user's identity. The rows for company, honors and services load a sub-editor into
 * secondPage and flip the ViewFlipper to it. The onEditPageListener callbacks write the
 * sub-editor's results into whichever bean is active and set isChanged. Submitting validates the
 * fields, collects them into newAgentCard and uploads them through ProductDownloader. The
 * downloadCallBack Handler follows the upload states and, on success, stores the server's result
 * locally, moves the portrait file and finishes.
 */
package com.calvivik.app.mcard.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.CardDialogActivity;
import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.mcard.listener.OnEditPageListener;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTException.EBTException;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Screen state lives in instance fields shared by the click handler, the sub-editor callbacks and
 * the upload Handler, so those fields are read and written from several places.
 */
public class CardEditAct extends BaseActivity {
	private final String TAG = "CardEditAct";
	private Button btnCancel, btnOk;
	private RelativeLayout portraitRow;
	private LinearLayout CompanyNameRow, honorRow, serviceRow, zoneRow,
			CompanyRow;

	private Context dialogContext;

	private EditText tvAgentName, tvAgentNickName, tvAgentTitle, tvAgentPhone,
			tvAgentEmail, tvAgentWeChat, tvAgentSign;
	private TextView tvCompanyName;
	private ImageView imgPortrait;

	private ProgressDialog progressBar;
	private ViewFlipper flipper;
	private FrameLayout secondPage;

	/**
	 * The card being edited. Null means add mode. After a successful upload in add mode it is
	 * replaced by addDataBean.
	 */
	private CardDataBean dataBean;
	/**
	 * Built only in add mode by initBaseData, where it always gets a card. The sub-editor
	 * callbacks write into it whenever dataBean is null.
	 */
	private CardDataBean addDataBean;
	/**
	 * Local file of a newly captured portrait, null until a photo is picked. A non-empty value
	 * turns on IsUpdatePic, the PortraitAddress read and the file move after upload.
	 */
	private String portraitPath;
	/**
	 * Set together with portraitPath but cleared after a successful upload. compareItems treats a
	 * non-empty value as a change.
	 */
	private String portraitPathTemp;

	/**
	 * From the intent. When true, the company picker opens at once, and a finished edit goes to
	 * CardDialogActivity instead of calling reflesh.
	 */
	boolean isFirstSetCorp;

	private UserLicenceInfo mCurrentUser;

	/**
	 * A single instance, created in initBaseData and filled in place by getData or getDataForAdd.
	 * It is what gets uploaded, retried and saved.
	 */
	private AgentCard newAgentCard;
	private PhotoCapturePopup mPopupWindow;

	/**
	 * Static, so it is set before launch through the static setter and is shared by every instance
	 * of this activity.
	 */
	private static CardDialogActivity.OnEditRefleshListener onEditRefleshListener;

	/**
	 * Set by each sub-editor callback and by each upload path. It decides whether reflesh is
	 * called on close.
	 */
	private boolean isChanged = false;

	/**
	 * The call order matters: initViews must run before initViewData or clearData touch the
	 * fields, and initBaseData must create newAgentCard before initViewData writes into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_data_edit_dialog);

		initWindow();
		initViews();
		setupListener();
		initBaseData();
		initViewData(dataBean);
	}

	/**
	 * In add mode, a new AgentCard carrying the user's identity is wrapped in addDataBean so the
	 * sub-editors have a card to write company data into. newAgentCard is always new and gets the
	 * identity only when a user is known.
	 */
	private void initBaseData() {
		dataBean = (CardDataBean) getIntent().getSerializableExtra("dataBean");
		isFirstSetCorp = getIntent().getBooleanExtra("IS_FIRST_SET_CORP",false);
		mCurrentUser = AppContext.getCurrentUser();
		if(dataBean == null){
			AgentCard card = new AgentCard();
			addDataBean = new CardDataBean();
			card.setId(mCurrentUser.getIdentity());
			addDataBean.setAgentCard(card);
		}
		newAgentCard = new AgentCard();
		if(mCurrentUser != null){
			newAgentCard.setId(mCurrentUser.getIdentity());
		}
	}

	/**
	 * Makes the window fullscreen, centered and as tall as its parent.
	 */
	private void initWindow() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	private void initViews() {
		btnCancel = (Button) findViewById(R.id.card_edit_dialog_cancel);
		btnOk = (Button) findViewById(R.id.card_edit_dialog_finish);
		portraitRow = (RelativeLayout) findViewById(R.id.card_edit_agent_portrait_row);

		CompanyNameRow = (LinearLayout) findViewById(R.id.card_edit_agent_company_name_row);
		CompanyRow = (LinearLayout) findViewById(R.id.card_edit_agent_company_row);
		honorRow = (LinearLayout) findViewById(R.id.card_edit_agent_honor_row);
		serviceRow = (LinearLayout) findViewById(R.id.card_edit_agent_service_row);
		zoneRow = (LinearLayout) findViewById(R.id.card_edit_agent_zone_row);
		tvAgentName = (EditText) findViewById(R.id.card_adit_agent_name);
		tvCompanyName = (TextView) findViewById(R.id.card_edit_company_name);
		tvAgentNickName = (EditText) findViewById(R.id.card_edit_agent_nick_name);
		tvAgentTitle = (EditText) findViewById(R.id.card_edit_agent_title);
		tvAgentPhone = (EditText) findViewById(R.id.card_edit_agent_phone);
		tvAgentEmail = (EditText) findViewById(R.id.card_edit_agent_email);
		tvAgentWeChat = (EditText) findViewById(R.id.card_edit_agent_wechat);
		tvAgentSign = (EditText) findViewById(R.id.card_edit_agent_sign);
		imgPortrait = (ImageView) findViewById(R.id.card_edit_agent_portrait);
		flipper = (ViewFlipper) findViewById(R.id.card_edit_dialog_switcher);
		secondPage = (FrameLayout) findViewById(R.id.card_edit_dialog_second_page);

		// A single dialog, reused with a different title and message for each upload state.
		progressBar = new ProgressDialog(mContext);
	}

	private void setupListener() {
		btnCancel.setOnClickListener(onClickListener);
		btnOk.setOnClickListener(onClickListener);
		portraitRow.setOnClickListener(onClickListener);
		CompanyNameRow.setOnClickListener(onClickListener);
		zoneRow.setOnClickListener(onClickListener);
		CompanyRow.setOnClickListener(onClickListener);
		honorRow.setOnClickListener(onClickListener);
		serviceRow.setOnClickListener(onClickListener);
		imgPortrait.setOnClickListener(onClickListener);
	}

	/**
	 * Every branch logs a user event first where one is defined, then acts on the id of the
	 * clicked view.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_edit_dialog_cancel:
				EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_CLOSE","","");
				// In add mode, cancel still uploads the current fields if a sub-editor already
				// changed something. The activity then finishes without waiting for the upload to
				// end.
				if(dataBean == null && isChanged){
					newAgentCard = getDataForAdd();
					isChanged = true;
					ProductDownloader.uploadCardData(portraitPath, getValueMap(newAgentCard), downloadCallBack);
				}
				if (onEditRefleshListener != null && isChanged) {
					onEditRefleshListener.reflesh();
				}
				finish();
				break;
			case R.id.card_edit_dialog_finish:
				EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_SUBMIT","","");
				// Add mode always uploads. Edit mode uploads only when compareItems finds a
				// difference. With no difference the activity closes at once, going to
				// CardDialogActivity on a first company setup and otherwise calling reflesh if a
				// sub-editor changed something. After an upload, closing is left to
				// downloadCallBack.
				if(isVerified()){
					if (dataBean != null) {
						newAgentCard = getData();
					} else {
						newAgentCard = getDataForAdd();
					}
					if(dataBean == null){
						isChanged = true;
						ProductDownloader.uploadCardData(portraitPath, getValueMap(newAgentCard), downloadCallBack);
					}else if(!compareItems(dataBean.getAgentCard(),newAgentCard)){
						isChanged = true;
						ProductDownloader.uploadCardData(portraitPath, getValueMap(newAgentCard), downloadCallBack);
					}else{
						if(isFirstSetCorp){
							gotoActivity(CardDialogActivity.class);
						}else if (onEditRefleshListener != null && isChanged) {
							onEditRefleshListener.reflesh();
						}
						finish();
					}
				}
				break;
			case R.id.card_edit_agent_portrait_row:
				EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_PORTRAIT_SELECT","","");
				toSelectPhoto(imgPortrait);
				break;
			case R.id.card_edit_agent_portrait:
				// Shows the newly captured file if there is one, otherwise the cached thumbnail
				// for the stored portrait address. With neither, showImage returns without doing
				// anything.
				String filepath = null;
				if(portraitPath == null){
					if(dataBean != null && dataBean.getAgentCard() != null && dataBean.getAgentCard().getPortraitAddress() != null){
						 filepath = EBTFilePathHelper.getAgentCardThumbnail(dataBean.getAgentCard().getPortraitAddress());
					}
				}else{
					filepath = portraitPath;
				}
				showImage(filepath);
				break;
			case R.id.card_edit_agent_company_name_row:
				gotoSelectCorp();
				break;
			case R.id.card_edit_agent_zone_row:
				// Only in edit mode, because the zone edit link comes from the existing card.
				if (dataBean != null && dataBean.getAgentCard() != null) {
					String zoneEbtLink = dataBean.getAgentCard().getZoneEdtLink();
					toSetWebkit(zoneEbtLink);
				}
				break;
			case R.id.card_edit_agent_honor_row:
				EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_HONOR_LINE","","");
				// secondPage is emptied first so it holds only one sub-editor at a time. In add
				// mode the sub-editor gets null data.
				secondPage.removeAllViews();
				EditHonorsView honorsView = new EditHonorsView(mContext);
				honorsView.setOnEditPageListener(onEditPageListener);
				if (dataBean != null) {
					honorsView.initData(dataBean.getHonorList());
				} else {
					honorsView.initData(null);
				}
				secondPage.addView(honorsView);
				UIHelper.flipNum(getContext(), flipper,
						101, 1);
				break;
			case R.id.card_edit_agent_company_row:
				EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_COMPANY_LINE","","");
				secondPage.removeAllViews();
				// Kept in a field so onNewIntent can refresh it after company registration.
				companyView1 = new EditCompanyView(mContext);
				companyView1.setOnEditPageListener(onEditPageListener);
				if (dataBean != null) {
					companyView1.initData(dataBean.getAgentCard(),
							dataBean.getCredentialList());
				} else {
					companyView1.initData(null, null);
				}
				secondPage.addView(companyView1);
				UIHelper.flipNum(getContext(), flipper,
						101, 1);
				break;
			case R.id.card_edit_agent_service_row:
				EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_SERVICE_LINE","","");
				secondPage.removeAllViews();
				EditServicesView servicesView = new EditServicesView(mContext);
				servicesView.setOnEditPageListener(onEditPageListener);
				if (dataBean != null) {
					servicesView.initData(dataBean.getServiceProjectList());
				} else {
					servicesView.initData(null);
				}
				secondPage.addView(servicesView);
				UIHelper.flipNum(getContext(), flipper,
						101, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills the fields from the card and copies its portrait and company fields into newAgentCard.
	 * The portrait is loaded asynchronously into imgPortrait. A missing bean or card clears the
	 * form. setCCompanyName then runs, so a registered brand name replaces the card's company
	 * name.
	 */
	private void initViewData(CardDataBean bean) {
		dataBean = bean;
		if (dataBean != null) {
			AgentCard card = dataBean.getAgentCard();
			if (card != null) {
				tvAgentName.setText(card.getAgentName());
				tvCompanyName.setText(card.getCompanyName());
				tvAgentNickName.setText(card.getNickName());
				tvAgentTitle.setText(card.getJob());
				tvAgentPhone.setText(card.getPhone());
				tvAgentEmail.setText(card.getMail());
				tvAgentWeChat.setText(card.getWeChat());
				tvAgentSign.setText(card.getSign());
				newAgentCard.setPortraitAddress(card.getPortraitAddress());
				DownloadImageTask loadIamge = new DownloadImageTask(imgPortrait);
				loadIamge.execute(card.getPortraitAddress());
				newAgentCard.setCompanyId(card.getCompanyId());
				newAgentCard.setCompanyName(card.getCompanyName());
				newAgentCard.setCompanyLink(card.getCompanyLink());
			} else {
				clearData();
			}
		} else {
			clearData();
		}

		setCCompanyName();
		if(isFirstSetCorp){
			gotoSelectCorp();
		}
	}
	
	/**
	 * Only when a corporate company is registered and its brand name is non-null does this replace
	 * the displayed name. It also writes that name into dataBean's card, so the later comparison
	 * and upload use it.
	 */
	private void setCCompanyName(){
		CorpCompanyService cs = new CorpCompanyService();
		boolean isReg = cs.isRegisteredCorpCompany();
		if(isReg){
			String cName = cs.getRegisterBrandName();
			if(cName != null){
				tvCompanyName.setText(cName);
				if(dataBean != null && dataBean.getAgentCard() != null){
					dataBean.getAgentCard().setCompanyName(cName);
				}
			}
		}	
	}

	/**
	 * Mail and WeChat are trimmed while the other fields are taken as typed. Id, links, company
	 * and portrait address come from the existing card, and the update time is set to now. Without
	 * an existing card, only the create time is set. The same newAgentCard instance is returned.
	 */
	private AgentCard getData() {
		// 基本信息
		newAgentCard.setAgentName(tvAgentName.getText().toString());
		newAgentCard.setNickName(tvAgentNickName.getText().toString());
		newAgentCard.setJob(tvAgentTitle.getText().toString());
		newAgentCard.setPhone(tvAgentPhone.getText().toString());
		newAgentCard.setMail(tvAgentEmail.getText().toString().trim());
		newAgentCard.setWeChat(tvAgentWeChat.getText().toString().trim());
		newAgentCard.setSign(tvAgentSign.getText().toString());

		if (dataBean != null && dataBean.getAgentCard() != null) {
			newAgentCard.setId(dataBean.getAgentCard().getId());
			newAgentCard.setUpdateTime(new Date());
			newAgentCard.setPortraitAddress(dataBean.getAgentCard()
					.getPortraitAddress());
			newAgentCard.setId(dataBean.getAgentCard().getId());
			newAgentCard.setCompanyId(dataBean.getAgentCard().getCompanyId());
			newAgentCard.setCompanyName(dataBean.getAgentCard()
					.getCompanyName());
			newAgentCard.setCompanyLink(dataBean.getAgentCard()
					.getCompanyLink());
			newAgentCard.setCardLink(dataBean.getAgentCard().getCardLink());
			newAgentCard.setZoneLink(dataBean.getAgentCard().getZoneLink());
			newAgentCard.setZoneEdtLink(dataBean.getAgentCard()
					.getZoneEdtLink());
			if (portraitPath == null)
				newAgentCard.setPortraitAddress(dataBean.getAgentCard()
						.getPortraitAddress());
		} else {
			newAgentCard.setCreateTime(new Date());
		}

		return newAgentCard;
	}

	/**
	 * Same collection as getData, but the company and id fields come from addDataBean's card,
	 * which the company and credential sub-editors update. Zone links are not copied.
	 */
	private AgentCard getDataForAdd() {
		// 基本信息
		newAgentCard.setAgentName(tvAgentName.getText().toString());
		newAgentCard.setNickName(tvAgentNickName.getText().toString());
		newAgentCard.setJob(tvAgentTitle.getText().toString());
		newAgentCard.setPhone(tvAgentPhone.getText().toString());
		newAgentCard.setMail(tvAgentEmail.getText().toString().trim());
		newAgentCard.setWeChat(tvAgentWeChat.getText().toString().trim());
		newAgentCard.setSign(tvAgentSign.getText().toString());

		if (addDataBean != null && addDataBean.getAgentCard() != null) {
			newAgentCard.setId(addDataBean.getAgentCard().getId());
			newAgentCard.setUpdateTime(new Date());
			newAgentCard.setPortraitAddress(addDataBean.getAgentCard()
					.getPortraitAddress());
			newAgentCard.setId(addDataBean.getAgentCard().getId());
			newAgentCard.setCompanyId(addDataBean.getAgentCard().getCompanyId());
			newAgentCard.setCompanyName(addDataBean.getAgentCard()
					.getCompanyName());
			newAgentCard.setCompanyLink(addDataBean.getAgentCard()
					.getCompanyLink());
			newAgentCard.setCardLink(addDataBean.getAgentCard().getCardLink());
			if (portraitPath == null)
				newAgentCard.setPortraitAddress(addDataBean.getAgentCard()
						.getPortraitAddress());
		} else {
			newAgentCard.setCreateTime(new Date());
		}

		return newAgentCard;
	}

	/**
	 * The default portrait is set as the background, so any image already set on imgPortrait stays
	 * in place.
	 */
	private void clearData() {
		tvAgentName.setText("");
		tvCompanyName.setText("");
		tvAgentNickName.setText("");
		tvAgentTitle.setText("");
		tvAgentPhone.setText("");
		tvAgentEmail.setText("");
		tvAgentWeChat.setText("");
		tvAgentSign.setText("");
		imgPortrait.setBackgroundResource(R.drawable.card_agent_portrait_default);
	}

	private void showImage(String filePath){
		if(filePath == null || filePath.isEmpty()){
			return;
		}
        Uri uri =Uri.fromFile(new File(filePath));
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "image/*");
        mContext.startActivity(intent);
	}
	
	/**
	 * The popup is created once, with fixed parameters and the target path taken on the first
	 * call, and is reused afterwards. A capture stores the path in both portrait fields and loads
	 * a preview into imgPortrait.
	 */
	private void toSelectPhoto(ImageView view) {
		String tmpPath = EbtUtils.getCompletePortraitPath();

		if (mPopupWindow == null) {
			mPopupWindow = new PhotoCapturePopup(mContext);
			mPopupWindow.setFrom(true);
			mPopupWindow.setParams(300, 300, tmpPath);
			mPopupWindow
					.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {
						@Override
						public void onPhotoCaptured(String path) {
							Log.d("CardEditAct", "toSelectPhoto path:" + path);
							portraitPath = path;
							portraitPathTemp = path;
							new ImageFetcher(mContext).loadImageAsync(path,
									imgPortrait);

						}
					});
		}

		mPopupWindow.showAsDropDown(view);
	}

	/**
	 * Kept so onNewIntent can call initRegInfo on the picker currently shown.
	 */
	EditCompanyItemView companyView;

	/**
	 * Shared by the company-name row and by isFirstSetCorp in initViewData. In add mode the picker
	 * gets a null card.
	 */
	private void gotoSelectCorp() {
		secondPage.removeAllViews();
		companyView = new EditCompanyItemView(mContext);
		if (dataBean != null) {
			companyView.initData(dataBean.getAgentCard());
		} else {
			companyView.initData(null);
		}
		companyView.setOnEditPageListener(onEditPageListener);
		secondPage.addView(companyView);
		UIHelper.flipNum(getContext(), flipper, 101,
				1);
	}

	/**
	 * Each callback first flips back to the main page, then stores its result in dataBean if
	 * present, otherwise in addDataBean.
	 */
	private OnEditPageListener onEditPageListener = new OnEditPageListener() {

		@Override
		public void back() {
			UIHelper.flipNum(getContext(), flipper,
					201, 0);
		}

		@Override
		public void finishCredentialPage(List<AgentCredential> items,AgentCard card) {
			UIHelper.flipNum(getContext(), flipper,
					201, 0);
			if (dataBean != null) {
				dataBean.setCredentialList(items);
			} else {
				addDataBean.setCredentialList(items);
			}
			if (card != null) {
				if (dataBean != null) {
					if(dataBean.getAgentCard() != null){
						dataBean.getAgentCard().setCompanyId(card.getCompanyId());
						dataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
						dataBean.getAgentCard().setCompanyName(card.getCompanyName());
					}
				}else{
					if(addDataBean.getAgentCard() != null){
						addDataBean.getAgentCard().setCompanyId(card.getCompanyId());
						addDataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
						addDataBean.getAgentCard().setCompanyName(card.getCompanyName());
					}
				}
				tvCompanyName.setText(card.getCompanyName());
			}
			isChanged = true;
		}

		@Override
		public void finishHonorPage(List<AgentHonor> items) {
			UIHelper.flipNum(getContext(), flipper,
					201, 0);
			if (dataBean != null) {
				dataBean.setHonorList(items);
			} else {
				addDataBean.setHonorList(items);
			}
			isChanged = true;
		}

		@Override
		public void finishServicePage(List<AgentServiceProject> items) {
			UIHelper.flipNum(getContext(), flipper,
					201, 0);
			if (dataBean != null) {
				dataBean.setServiceProjectList(items);
			} else {
				addDataBean.setServiceProjectList(items);
			}
			isChanged = true;
		}

		@Override
		public void finishCompanyPage(AgentCard card) {
			UIHelper.flipNum(getContext(), flipper,
					201, 0);
			if (card != null) {
				if (dataBean != null) {
					if(dataBean.getAgentCard() != null){
						dataBean.getAgentCard().setCompanyId(card.getCompanyId());
						dataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
						dataBean.getAgentCard().setCompanyName(card.getCompanyName());
					}
				}else{
					addDataBean.getAgentCard().setCompanyId(card.getCompanyId());
					addDataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
					addDataBean.getAgentCard().setCompanyName(card.getCompanyName());
				}
				tvCompanyName.setText(card.getCompanyName());
				isChanged = true;
			}
		}
	};
	
	/**
	 * Checks run in a fixed order: name, company name, phone present, phone format, then email
	 * format only when email is filled in. The first failure shows a toast and returns false. For
	 * example, name "A", company "B", phone valid and email empty passes.
	 */
	private boolean isVerified(){
		if(StringUtils.isEmpty(tvAgentName.getText().toString())){
			UIHelper.makeToast(mContext, "请输入姓名", true);
		}else {
			String companyName = tvCompanyName.getText().toString();
			if (TextUtils.isEmpty(companyName)) {
				UIHelper.makeToast(mContext, "请输入公司名称", true);
			}else if(StringUtils.isEmpty(tvAgentPhone.getText().toString())){
				UIHelper.makeToast(mContext, "请输入手机号", true);
			}else if(tvAgentPhone.getText().toString() != null && !tvAgentPhone.getText().toString().isEmpty() &&
					!DataValidation.checkMobile(tvAgentPhone.getText().toString().trim())){
				EbtUtils.smallToast(mContext, "请输入正确的手机号");
			}else if(tvAgentEmail.getText().toString() != null && !tvAgentEmail.getText().toString().isEmpty()
					&& !DataValidation.checkEmail(tvAgentEmail.getText().toString().trim())){
				EbtUtils.smallToast(mContext, "请输入正确的邮箱");
			}else return true;
		}
		return false;
	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity. The start and
	 * uploading states reuse progressBar with different messages, and a failure dismisses it and
	 * offers a retry.
	 */
	private Handler downloadCallBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_START:
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在同步名片信息...");
				progressBar.show();
				break;
			case DownloaderConstants.DOWNLOAD_STATE_FAILED:
				progressBar.dismiss();
				showUploadFalseNotice();

				break;
				case DownloaderConstants.UPLOAD_STATE_FILE_UPLOADING:
					progressBar.setTitle("请稍等");
					progressBar.setMessage("正在上传图片...");
					progressBar.show();
					break;
				case DownloaderConstants.UPLOAD_STATE_DATA_UPLOADING:
					progressBar.setTitle("请稍等");
					progressBar.setMessage("正在上传数据...");
					progressBar.show();
				break;
			case DownloaderConstants.UPLOAD_STATE_DATA_DONE:

				// Fields are collected again so the saved card matches the current text. The old
				// portrait address is read before saveOrUpdateData can replace it with the
				// server's address, so changePicturePath can delete the old thumbnail.
				String result = msg.getData().getString("json");
				Log.d(TAG, "download result :" + result);
				if (dataBean != null) {
					newAgentCard = getData();
				} else {
					newAgentCard = getDataForAdd();
				}
				String oldPortraitAddress = newAgentCard.getPortraitAddress();
				saveOrUpdateData(result, newAgentCard);
				if (!StringUtils.isEmpty(portraitPath)) {
					if(newAgentCard != null){
						changePicturePath(oldPortraitAddress,newAgentCard.getPortraitAddress());
					}else{
						changePicturePath(null,newAgentCard.getPortraitAddress());
					}
				}
				EbtUtils.smallToast(mContext, "同步名片成功!");
				progressBar.dismiss();
				// In add mode, dataBean becomes addDataBean, so later clicks in this instance
				// behave as edit mode.
				if (dataBean != null) {
					dataBean.setAgentCard(newAgentCard);
				} else {
					dataBean = addDataBean;
				}
				// Cleared so compareItems no longer counts the uploaded portrait as a pending
				// change.
				portraitPathTemp = null;
				if(isFirstSetCorp){
					gotoActivity(CardDialogActivity.class);
				}else if (onEditRefleshListener != null && isChanged) {
					onEditRefleshListener.reflesh();
				}
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A null link, which makes Uri.parse throw, or a missing handler app is caught and only
	 * logged.
	 */
	public void toSetWebkit(String zoneEbtLink) {

		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri urlPaht = Uri.parse(zoneEbtLink);
			intent.setData(urlPaht);
			startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "target not found");
		}
	}
	
	/**
	 * Retrying re-sends the same newAgentCard and portraitPath with the same Handler, so the
	 * progress and completion flow runs again.
	 */
	private void showUploadFalseNotice(){
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
		TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvContent.setText("上传数据失败");

		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
		builder.setTitle("提示");
		builder.setContentView(dialogView);
		builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProductDownloader.uploadCardData(portraitPath, getValueMap(newAgentCard), downloadCallBack);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The server's PortraitAddress is read only when a new photo was uploaded. If that key is
	 * missing, getString throws, saveAgent is skipped and the card is not stored locally.
	 */
	private void saveOrUpdateData(String json, AgentCard item) {
		CardProvider provider = new CardProvider(mContext);
		JSONTokener jsonParserCorp = new JSONTokener(json);

		try {
			JSONObject obj = (JSONObject) jsonParserCorp.nextValue();
			if (!StringUtils.isEmpty(portraitPath)) {
				item.setPortraitAddress(obj.getString("PortraitAddress"));

			}
			provider.saveAgent(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only when a new photo exists and the server returned an address. If the captured file
	 * still exists, it is copied to the thumbnail path for the new address, then the old thumbnail
	 * and the captured file are deleted. For example, old "a" and new "b": copy to thumb(b),
	 * delete thumb(a), delete the capture.
	 */
	private void changePicturePath(String ordUrl, String newUrl) {
		if (!StringUtils.isEmpty(portraitPath)
				&& !StringUtils.isEmpty(newUrl)) {
			File source = new File(portraitPath);
			String newFilePath = EBTFilePathHelper.getAgentCardThumbnail(newUrl);
			File target = new File(newFilePath);
			String oldFilePath = null;
			if(ordUrl != null){
				oldFilePath = EBTFilePathHelper.getAgentCardThumbnail(ordUrl);
			}
			if (source.exists()) {
				FileUtils.copyFile(source, target);
				if(oldFilePath != null){
					FileUtils.del(oldFilePath);
				}
				FileUtils.del(portraitPath);
			}
		}
	}

	// Escapes a value for use inside a JSON string literal; null stays "null"
	private static String escapeJson(String value) {
		if (value == null) {
			return "null";
		}
		// quote adds surrounding quotes and escapes special characters, and the substring strips
		// those quotes so the caller can add its own. For example, a"b becomes "a\"b" and then
		// a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * BCInfo is built by hand as a JSON object whose every value is a quoted string, including
	 * IsUpdatePic "true" or "false". NewPortraitAddress is always empty. An empty Filedata entry
	 * is added only when no new photo exists. Any exception leaves the map partly filled.
	 */
	private HashMap<String, String> getValueMap(AgentCard agentCard) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		try {
			map.put("SetType", "BASE");
	        StringBuffer obj = new StringBuffer();
		    obj.append("{");
		    obj.append("\"AgentID\"").append(":\"").append(mCurrentUser.getIdentity()+"").append("\",");
		    obj.append("\"AgentName\"").append(":\"").append(escapeJson(agentCard.getAgentName())).append("\",");
		    obj.append("\"NickName\"").append(":\"").append(escapeJson(agentCard.getNickName())).append("\",");
		    obj.append("\"Post\"").append(":\"").append(escapeJson(agentCard.getJob())).append("\",");
		    obj.append("\"Phone\"").append(":\"").append(escapeJson(agentCard.getPhone())).append("\",");
		    obj.append("\"Mail\"").append(":\"").append(escapeJson(agentCard.getMail())).append("\",");
		    obj.append("\"WeChat\"").append(":\"").append(escapeJson(agentCard.getWeChat())).append("\",");
		    obj.append("\"Sign\"").append(":\"").append(escapeJson(agentCard.getSign())).append("\",");
		    obj.append("\"NewPortraitAddress\"").append(":\"").append("").append("\",");
		    obj.append("\"OldPortraitAddress\"").append(":\"").append(escapeJson(agentCard.getPortraitAddress())).append("\",");
		    if(!StringUtils.isEmpty(portraitPath)){
		    	obj.append("\"IsUpdatePic\"").append(":\"").append("true").append("\"}");
		    }else{
		    	obj.append("\"IsUpdatePic\"").append(":\"").append("false").append("\"}");
		    	map.put("Filedata","");
		    }
		    map.put("BCInfo", obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * True means unchanged: both cards present, no pending portrait, and the name, nickname, job,
	 * phone, mail, sign and WeChat fields equal according to StringUtils.isSame. Company fields
	 * are not compared, so a company change alone returns true.
	 */
	private boolean compareItems(AgentCard item1 ,AgentCard item2){
		if(item1 != null && item2 != null && StringUtils.isEmpty(portraitPathTemp) && StringUtils.isSame(item1.getAgentName(), item2.getAgentName()) && StringUtils.isSame(item1.getNickName(), item2.getNickName())
				&& StringUtils.isSame(item1.getJob(), item2.getJob()) && StringUtils.isSame(item1.getPhone(), item2.getPhone())
				&& StringUtils.isSame(item1.getMail(), item2.getMail()) && StringUtils.isSame(item1.getSign(), item2.getSign())
				&& StringUtils.isSame(item1.getWeChat(), item2.getWeChat())) return true;
				    
		return false;
	}
	
	EditCompanyView companyView1 = null;

	public Context getDialogContext() {
		return dialogContext;
	}

	public void setDialogContext(Context dialogContext) {
		this.dialogContext = dialogContext;
	}
	
	public CardDialogActivity.OnEditRefleshListener getOnEditRefleshListener() {
		return onEditRefleshListener;
	}

	/**
	 * Must be called before this activity starts for the refresh callback to reach the caller.
	 */
	public static void setOnEditRefleshListener(
			CardDialogActivity.OnEditRefleshListener onEditRefleshListener) {
		CardEditAct.onEditRefleshListener = onEditRefleshListener;
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		if(intent != null){
			// Only flag input_card is handled. It refreshes both company views and shows the
			// registered company name cut at the first "-", so "A-B" shows as "A". Without
			// register info the name shown is empty.
			int flag = intent.getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
			switch (flag){
				case AgentCompanyManager.input_card:
					if(companyView != null) companyView.initRegInfo();
					if(companyView1 != null) companyView1.updateCompanyData();		
					// The displayed name changes only when a corporate company is registered.
					CorpCompanyService service = new CorpCompanyService();
					boolean isReg = service.isRegisteredCorpCompany();
					if (isReg) {
						
						UserRegisterInfo userRegister = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
						String name="";
						if(userRegister != null){
							name = userRegister.getCompanyName();
							if(name.contains("-")){
								name=name.split("-")[0];
							}
						}
						tvCompanyName.setText(name);
					}
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		
		if(flipper != null){
			if(flipper.getDisplayedChild()>0){ 
				UIHelper.flipNum(getContext(), flipper, 
						201, 0);
				} else super.onBackPressed();
		}else{
			try {
				throw new EBTException("flipper must not be null!");
			} catch (EBTException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	
	
}
