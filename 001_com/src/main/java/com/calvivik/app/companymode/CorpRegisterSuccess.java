/*
 * Shows the result screen after a company registration and fills its labels from the current
 * user's registration record and from CorpCompanyService. If the launching intent carries a true
 * "isSyncCorpData" extra, it starts a company data download whose state messages reach
 * handlerUpdateCorpCompanyData. On success, that handler records the sync time and calls
 * syncCorpNews. syncCorpNews fires the message loads, and handlerGetLatestNews counts their
 * replies down, then sets "hasNewMsg" and sends a broadcast after the last one. Both buttons lead
 * to goback, which either just finishes or, after a sync, routes on input_flag.
 */
package com.calvivik.app.companymode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.view.CardEditAct;
import com.calvivik.app.mmessage.service.MsgService;
import com.calvivik.app.msettings.SettingActivity;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class CorpRegisterSuccess extends BaseActivity
{
	@ViewInject(R.id.tv_registerBranch)
	private TextView       tv_registerBranch;

	@ViewInject(R.id.tv_brandName)
	private TextView       tv_brandName;

	@ViewInject(R.id.tv_agentName)
	private TextView       tv_agentName;

	@ViewInject(R.id.tv_agentPhone)
	private TextView       tv_agentPhone;

	@ViewInject(R.id.tv_registerNum)
	private TextView       tv_registerNum;

	@ViewInject(R.id.tv_registerTime)
	private TextView       tv_registerTime;

	@ViewInject(R.id.imgPhoto)
	private CircularImage  imgPhoto;
	
	@ViewInject(R.id.iv_company)
	private ImageView      iv_company;

	@ViewInject(R.id.action_close)
	private ImageButton    action_close;
	@ViewInject(R.id.btn_register_ok)
	private Button         btn_register_ok;
	/**
	 * Entry code read from the "FLAG_INPUT_RGESTER_COMPANY" extra, 0 when absent; goback reads it
	 * only when isSyncCorpData is true and forwards it to the next screen.
	 */
	private int input_flag;
	UserRegisterInfo       userRegister;
	/**
	 * Replies still expected from loadAllNewMsg; syncCorpNews sets it and handlerGetLatestNews
	 * decrements it, running its final step only when it reaches exactly zero.
	 */
	private int            requestCount = 0;
	/**
	 * Stays false when the intent has no extras, so goback then simply finishes.
	 */
	boolean                isSyncCorpData;
	MsgService             msgService;
	/**
	 * Built with the activity, so it runs on the thread that created the activity.
	 * CorpCompanyDataProvider reports download states here.
	 */
	private Handler handlerUpdateCorpCompanyData = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case DownloaderConstants.DOWNLOAD_STATE_START:
					showProgressDialog("同步信息",
							"注册成功，正在同步我的公司上架产品信息,请稍候...", false);
					break;
				
				// In the sync path the company logo is shown only here, after the data has
				// arrived, and the news sync is chained from this point.
				case DownloaderConstants.DOWNLOAD_STATE_DONE:
					dismissProgressDialog();
					String currentTime = TimeUtils.dateTime2String(new Date());
					StateManager.getInstance(mContext).setString(
							"wiki_corpfolder_sync_time", currentTime);
					UIHelper.makeToast(mContext, "同步成功", false);
					syncCorpNews();
					new AgentCompanyManager().showCompanyLogo(mContext, iv_company);
					break;
				case DownloaderConstants.DOWNLOAD_STATE_FAILED:
					dismissProgressDialog();
					String title = "同步失败，请到设置-我的公司里手动同步。";
					AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(
							getContext(), title);
					dialog.show();
					break;
				case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
					dismissProgressDialog();
					// The text shown comes from the "error" key of the message's Bundle.
					String error = msg.getData().getString("error");
					UIHelper.makeToast(getContext(), error);
					break;
			}

			// Returning false also lets the Handler's own handleMessage run; that has no override
			// here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_corp_register_success);
		// Injection must come after setContentView, because it looks views up by id in the
		// inflated layout, and initData then uses those fields.
		ViewUtils.inject(this);
		initData();
	}

	private void initData()
	{
		input_flag=getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY",0);
		StateManager.getInstance(mContext).setBoolean("mycompany_has_new", true);
		userRegister = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
		tv_registerTime.setText(userRegister.getActivationDate());
		CorpCompanyService cs = new CorpCompanyService();
		tv_brandName.setText(cs.getRegisterBrandName());
		tv_registerBranch.setText(cs.getCompanyBranchName());
		tv_agentName.setText(userRegister.getName());
		tv_agentPhone.setText(userRegister.getPhone());
		tv_registerNum.setText(userRegister.getBusinessCode());
		StateManager.getInstance(mContext).setBoolean("mycompany_has_new", true);
		getAgentCardPhoto();
		// With no extras, or with "isSyncCorpData" false, the logo is shown right away; only the
		// sync path delays it until the download is done.
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			isSyncCorpData = b.getBoolean("isSyncCorpData");
			if(isSyncCorpData)
			{
				updateCorpCompanyData();
			}
			else
			{
				new AgentCompanyManager().showCompanyLogo(mContext, iv_company);
			}
		}
		else
		{
			new AgentCompanyManager().showCompanyLogo(mContext, iv_company);
		}
	}

	/**
	 * Leaves imgPhoto untouched when there is no agent card. A null or empty portrait address
	 * falls back to the default drawable; otherwise DownloadImageTask receives the address and
	 * targets imgPhoto.
	 */
	private void getAgentCardPhoto()
	{

		AgentCard agentCard = new CardProvider(mContext).getAgentCard();
		if(agentCard != null)
		{
			if(agentCard.getPortraitAddress() != null
					&& !agentCard.getPortraitAddress().isEmpty())
			{
				DownloadImageTask loadIamge = new DownloadImageTask(imgPhoto);
				loadIamge.execute(agentCard.getPortraitAddress());
			}
			else
			{
				imgPhoto.setBackgroundResource(R.drawable.card_agent_portrait_default);
			}
		}

	}

	@OnClick(R.id.action_close)
	private void action_closeClick(View v)
	{
		goback();
	}
	@OnClick(R.id.btn_register_ok)
	private void action_okBtnClick(View v)
	{
		goback();
	}

	/**
	 * Without a sync it only finishes. After a sync it opens a screen chosen by input_flag and
	 * then finishes. For example, 105 opens CardEditAct with FLAG_ACTIVITY_CLEAR_TOP, and any
	 * value other than 104, 105 or 106 opens ActWorkDesktop.
	 */
	private void goback()
	{
		
		if(!isSyncCorpData)
		{
			finish();
		}
		else
		{
			if(input_flag==104)
			{
				Intent intent=new Intent();
				intent.setClass(mContext, SettingActivity.class);
				intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag);
				startActivity(intent);
			}else if (input_flag==105) {
				
				Intent intent=new Intent();
				intent.setClass(mContext, CardEditAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag);
				startActivity(intent);
			}else if (input_flag==106) {
				
				Intent intent=new Intent();
				intent.setClass(mContext, ActCompanyNewsFull.class);
				intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag);
				startActivity(intent);
			}else if(input_flag==101){
				Intent intent=new Intent();
				intent.setClass(mContext, ActWorkDesktop.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag);
				startActivity(intent);
			}
			else{
				Intent intent=new Intent();
				intent.setClass(mContext, ActWorkDesktop.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", input_flag);
				startActivity(intent);
			}
			finish();
		}
		
	}
	/**
	 * Integer.parseInt throws NumberFormatException if the registration's company id is null or
	 * not numeric. Both version fields are set to 0 before the object goes to the provider, whose
	 * progress comes back through handlerUpdateCorpCompanyData.
	 */
	private void updateCorpCompanyData()
	{

		CorpCompanyInfo2 corpInfo = new CorpCompanyInfo2();
		corpInfo.setCorpCompanyID(Integer.parseInt(userRegister.getCompanyId()));
		corpInfo.setCompanyVersion(0);
		corpInfo.setLocalCompanyVersion(0);
		CorpCompanyDataProvider provider = new CorpCompanyDataProvider(
				mContext, corpInfo, handlerUpdateCorpCompanyData);
		provider.startUpDate();
	}

	/**
	 * The company id comes from the licence when the user is registered to a company. Otherwise it
	 * comes from the agent card, and it stays an empty string when neither has one.
	 */
	private void syncCorpNews()
	{
		UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
		String userId = "" + mCurrentUser.getIdentity();
		String companyId = "";
		if(mCurrentUser.isRegisteredCorpCompany())
		{
			companyId = "" + mCurrentUser.getCompanyId();
		}
		else
		{
			CardProvider cp = new CardProvider(mContext);
			AgentCard card = cp.getAgentCard();
			if(card != null)
			{
				if(card.getCompanyId() != null)
				{
					companyId = String.valueOf(card.getCompanyId());
				}
			}
		}
		msgService = new MsgService();
		// loadAllNewMsg sends four requests, and each reply counts down once.
		requestCount = 4;
		msgService.loadAllNewMsg(companyId, userId, mContext,
				handlerGetLatestNews);
	}

	/**
	 * Every reply decrements requestCount, failures included, but only DONE replies have their
	 * JSON passed to processMsgJson.
	 */
	private Handler handlerGetLatestNews = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			requestCount--;
			long unReadCount = 0;
			switch(msg.what)
			{

				case DownloaderConstants.DOWNLOAD_STATE_DONE:
				{
					String msgValue = (String)msg.obj;
					msgService.processMsgJson(msgValue, mContext);
					break;
				}
			}
			// Runs once per sync, after the last reply. It counts unread messages of type 0 in the
			// local store, and any count above zero sets "hasNewMsg" to true.
			if(requestCount == 0)
			{
				int type = 0;
				EbtMessageData messageDataDB = new EbtMessageData(mContext);
				unReadCount = messageDataDB.getUnReadedMsgCountByType(type);
				AppLog.debug("---------unReadCount is " + unReadCount + "-------");
				if(unReadCount > 0)
				{
					StateManager.getInstance(mContext).setBoolean("hasNewMsg", true);
				}
				else
				{
					StateManager.getInstance(mContext).setBoolean("hasNewMsg", false);
				}
				// 新消息广播
				Intent mIntent = new Intent();
				mIntent.setAction("com.calvivik.app.message_broadcast_new_msg");
				sendBroadcast(mIntent);
			}
		};
	};
}
