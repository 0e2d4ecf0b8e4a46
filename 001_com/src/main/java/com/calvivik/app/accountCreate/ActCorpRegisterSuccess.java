/*
 * Shows the result of a finished organisation registration and, on request, syncs that company's
 * data. `initData` fills the labels from the launch intent's extras and the current user's
 * registration info. It also builds a `CorpCompanyInfo2` from the channel id extra. The button's
 * action depends on `input_flag`: 104 and 105 start a sync through `CorpCompanyDataProvider`, and
 * any other value goes back to `ActWorkDesktop`. The provider reports progress to
 * `handlerUpdateCorpCompanyData`, which manages the progress dialog and opens the next screen for
 * the same flag.
 */
package com.calvivik.app.accountCreate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.mcard.view.CardEditAct;
import com.calvivik.app.msettings.SettingActivity;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

/**
 * 组织机构注册成功页面
 *
 */
public class ActCorpRegisterSuccess extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.btn_syncCorpInfo)
	private Button btn_syncCorpInfo;

	@ViewInject(R.id.tv_registerTime)
	private TextView tv_registerTime;

	@ViewInject(R.id.tv_registerCorp)
	private TextView tv_registerCorp;
	
	@ViewInject(R.id.tv_agentName)
	private TextView tv_agentName;
	
	@ViewInject(R.id.tv_agentPhone)
	private TextView tv_agentPhone;
	
	@ViewInject(R.id.tv_registerInfo)
	private TextView tv_registerInfo;
	
	private UserLicenceInfo userLicenceInfo;
	

	/**
	 * Carries the company id parsed from the channel id extra, with both versions set to 0. It is
	 * handed to the provider on every sync attempt.
	 */
	CorpCompanyInfo2 corpInfo;
	private ProgressDialog progressBar;
	/**
	 * Read from the `FLAG_INPUT_RGESTER_COMPANY` extra, defaulting to 0. It chooses both the
	 * button's action and the screen opened after a successful sync.
	 */
	private int input_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_corp_register_success);
		ViewUtils.inject(this);
		AccountCreateService.getInstance().clearActivityList();
		
		initData();
	}

	private void initData() {
		// The bundle must carry the register time, name and channel id extras, because it is read
		// without a null check.
		Bundle bundle = getIntent().getExtras();
		input_flag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
		UserRegisterInfo urinfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
		tv_registerTime.setText(bundle.getString("com.calvivik.app.account.CORP_REGISTER_TIME"));
		tv_registerCorp.setText(bundle.getString("com.calvivik.app.account.CORP_REGISTER_NAME"));
		tv_agentName.setText(urinfo.getName());
		tv_agentPhone.setText(urinfo.getPhone());
		String corp_channel_id = bundle
				.getString("com.calvivik.app.account.CORP_CHANNEL_ID");

		corpInfo = new CorpCompanyInfo2();
		// The channel id must be decimal text. `parseInt` throws `NumberFormatException` on null
		// or non-numeric input, which aborts `onCreate`.
		corpInfo.setCorpCompanyID(Integer.parseInt(corp_channel_id));
		corpInfo.setCompanyVersion(0);
		corpInfo.setLocalCompanyVersion(0);
		
		btn_syncCorpInfo.setOnClickListener(this);
		userLicenceInfo = AppContext.getCurrentUser();

		// Runs on every creation of this page, so the flag is set again even if it was cleared
		// elsewhere.
		StateManager.getInstance(mContext).setBoolean("mycompany_has_new", true);
	}
	
	private void saveAgentCardCorpName(String corpChannelName){
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_syncCorpInfo) {
			// Flags 104 and 105 start the same sync. They differ only in where the handler
			// navigates once the sync is done.
			if (input_flag == 104) {
				updateCorpCompanyData();
			} else if(input_flag == 105){
				updateCorpCompanyData();
				
			}else {
				// For any other flag no sync runs. This page closes and the desktop is started
				// with `CLEAR_TOP`, passing the flag along.
				finish();
				Intent intent  = new Intent();  
				intent.setClass(mContext, ActWorkDesktop.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag); 
		    	startActivity(intent);  
			}
		}
	}

	/**
	 * Built during field initialisation on the activity's thread and driven by messages from the
	 * provider. Each branch dismisses or replaces the progress dialog. `false` is returned in
	 * every case.
	 */
	private Handler handlerUpdateCorpCompanyData = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_DONE:
				if (progressBar != null) {
					progressBar.dismiss();
				}
				// 更新同步时间
				String currentTime = TimeUtils
						.dateTime2String(new Date());
				// Records the current time as text under this key after each successful sync.
				StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time", currentTime);
				UIHelper.makeToast(mContext, "同步成功", false);
				// The page always finishes on success. A next screen opens only for flag 104
				// (settings) or 105 (card editing, with `CLEAR_TOP`).
				finish();
				if (input_flag == 104) {
					Intent intent  = new Intent();  
					intent.setClass(mContext, SettingActivity.class);  
					intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag); 
			    	startActivity(intent);  
				} else if(input_flag == 105){
					Intent intent  = new Intent();  
					intent.setClass(mContext, CardEditAct.class);  
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag); 
			    	startActivity(intent);  
				}
				break;
			// The page stays open and shows the provider's `error` text from the message data.
			case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
				if (progressBar != null) {
					progressBar.dismiss();
				}
				Bundle b = msg.getData();
				String error = b.getString("error");
				UIHelper.makeToast(getContext(), error);
				break;
			case DownloaderConstants.DOWNLOAD_STATE_FAILED:
				if (progressBar != null) {
					progressBar.dismiss();
				}
				String alertNetwork = getContext().getResources().getString(
						R.string.alert_network_failed);
				// The dialog's confirm button finishes this page.
				AlertDialogConfirmWithOneButton conFirmDialog = new AlertDialogConfirmWithOneButton(
						getContext(), alertNetwork);
				conFirmDialog
						.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {

							@Override
							public void onConfirmed() {
								finish();

							}
						});
				conFirmDialog.show();
				break;
			case DownloaderConstants.DOWNLOAD_STATE_START:
				// Any earlier dialog is cancelled first, so a repeated start message leaves only
				// one dialog. The new one cannot be dismissed by the user.
				if (progressBar != null) {
					progressBar.cancel();
					progressBar = null;
				}
				progressBar = new ProgressDialog(mContext);
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在同步我的公司上架产品信息...");
				progressBar.setCancelable(false);
				progressBar.show();
				break;
			}
			return false;
		}
	});

	/**
	 * 更新公司数据
	 */
	private void updateCorpCompanyData() {
		
		// A sync starts only when `SettingService` allows the network. Otherwise the toast uses
		// alert message 1 if the network is enabled and message 0 if it is not.
		if (SettingService.isNetWorkSettingOk(mContext)) {
			CorpCompanyDataProvider provider = new CorpCompanyDataProvider(
					mContext, corpInfo, handlerUpdateCorpCompanyData);
			provider.startUpDate();

		} else if (EbtUtils.isNetworkEnabled(getContext())) {
			UIHelper.makeToast(getContext(),
					UIHelper.getAlertMsg(1, getContext()));
		} else {
			UIHelper.makeToast(getContext(),
					UIHelper.getAlertMsg(0, getContext()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
