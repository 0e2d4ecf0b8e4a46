/*
 * Lets the user pick a first-level channel from two accordion groups, insurance companies and
 * agent companies, and routes the pick to the next screen. On create it builds the two headers,
 * then a worker thread asks CorpChannelService for all channels and the reply reaches
 * channelHandler on the main thread. The handler replaces the stored channel table with the parsed
 * reply and fills each group's list from it. A click on a channel goes through onCorpChannelClick,
 * which forwards the registerAccount and companyInputFlag values read from the intent to the
 * chosen next activity.
 */
package com.calvivik.app.accountCreate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;

import com.ralvafen.view.accordion.Accordion;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.adapter.AdapterAccordionCorpChannel;
import com.calvivik.app.accountCreate.adapter.AdapterCorpChannelListView;
import com.calvivik.app.accountCreate.bean.BeanAccordionHeaderChannel;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.accountCreate.view.AccordionHeaderViewChannel;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.data.bean.CorpChannel;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiUtils;

/**
 * 选择保险公司和代理公司
 *
 */
public class ActChooseFirstLevelChannel extends BaseActivity implements View.OnClickListener,AccordionHeaderViewChannel.OnChannelHeaderClickListener,AdapterAccordionCorpChannel.CorpChannelListener {

	/**
	 * accordion视图
	 */
	private Accordion accordion;
	/**
	 * accordion适配器
	 */
	private AdapterAccordionCorpChannel accordionAdapter;

	/**
	 * accordion头部视图列表
	 */
	private List<BeanAccordionHeaderChannel> headerChannels;

	/**
	 * 渠道列表适配器
	 */
	private AdapterCorpChannelListView channelAdapter;

	/**是否从注册账户进入*/
	private boolean registerAccount = true;

	/**
	 * 公司录入标识
	 */
	private int companyInputFlag;

	/**
	 * Used by the load-failure dialogs so that dismissing them closes this screen, since without
	 * channel data there is nothing to choose.
	 */
	DialogInterface.OnClickListener onFinishListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the accordion views
	 * even though the request itself ran on a worker thread.
	 */
	Handler channelHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The progress dialog shown in fetchChannels is dismissed for every reply, success or
			// failure.
			dismissProgressDialog();
			switch (msg.what)
			{
				case CorpChannelService.MSG_GetAllCorpChannelList_OK:

					CorpChannelService ecl=new CorpChannelService(mContext);
					// Clears the stored channels before inserting the parsed reply, so the two
					// queries below see only this response and no rows left from earlier loads.
					ecl.deleteAll();
					ecl.insertCorpChannelList(ecl.getResultForAllCorpChannelList((String) msg.obj)); //解析一级渠道
					List<CorpChannel> channelsLevelRootNameCorp = ecl.queryInsuranceFirstLevel(); //保险公司
					channelAdapter =new AdapterCorpChannelListView(getContext(),channelsLevelRootNameCorp);
					// Each accordion content view must hold a ListView as its first child; the
					// index constant picks the insurance or agent section. The channelAdapter
					// field is reused, so after this case it points to the agent list's adapter.
					ListView gridviewListEverybodyhasinsurance= (ListView) accordion.getContentView(AdapterAccordionCorpChannel.Insurance_Company).getChildAt(0);
					gridviewListEverybodyhasinsurance.setAdapter(channelAdapter);

					List<CorpChannel> channelsLevelRootNameForecastName = ecl.queryAgentFirstLevel(); //代理公司
					channelAdapter =new AdapterCorpChannelListView(getContext(),channelsLevelRootNameForecastName);
					ListView gridviewListPeoplepurposeinsurance= (ListView) accordion.getContentView(AdapterAccordionCorpChannel.Agent_Company).getChildAt(0);
					gridviewListPeoplepurposeinsurance.setAdapter(channelAdapter);
					break;
				// The three failure codes differ only in the alert message index passed to
				// getAlertMsg; each shows a toast and then a dialog whose button finishes the
				// activity.
				case 10086:
					UiUtils.makeToast(
							getContext(),
							UiUtils.getAlertMsg(
									0,getContext()
							)
					);
					UiUtils.msgUIShowDialog(mContext,"未获取到渠道信息，请检查网络连接。",onFinishListener);
					break;
				case 10087:
					UiUtils.makeToast(
							getContext(),
							UiUtils.getAlertMsg(
									6,getContext()
							)
					);
					UiUtils.msgUIShowDialog(mContext,"未获取到渠道信息，请检查网络连接。",onFinishListener);
					break;
				case 10088:
					UiUtils.makeToast(
							getContext(),
							UiUtils.getAlertMsg(
									0,getContext()
							)
					);
					UiUtils.msgUIShowDialog(mContext,"未获取到渠道信息，请检查网络连接。",onFinishListener);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_channel_first_level);
		// Runs after setContentView, so the window already has its content when its width is set
		// to wrap content and its height to match parent.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		AccountCreateService.getInstance().addActivity(this);
		// initView must run before loadChannels, because setupAccordion calls clear() on the
		// accordion that initView looks up.
		initView();
		loadChannels();
	}

	@Override
	public void initView() {
		accordion=(Accordion) findViewById(R.id.accordion_channel);
		((Button)findViewById(R.id.btn_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	private void loadChannels(){
		// Both extras have defaults when absent: true for registerAccount and 0 for
		// companyInputFlag; this class only passes them on to the next screen.
		registerAccount = getIntent().getBooleanExtra("com.calvivik.app.account.registerAccount", true);
		companyInputFlag=getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);

		// These two channels carry only names; their list order gives header index 0 to insurance
		// and 1 to agent companies in setupAccordion.
		List<CorpChannel> channels = new ArrayList<CorpChannel>();
		CorpChannel corpChannel = new CorpChannel();
		corpChannel.setChannelName(getStr(R.string.insuranceCompany));
		channels.add(corpChannel);
		CorpChannel corpChannel1 = new CorpChannel();
		corpChannel1.setChannelName(getStr(R.string.agentCompany));
		channels.add(corpChannel1);
		setupAccordion(channels);

		fetchChannels();
	}

	private void fetchChannels() {
		// Dismissing first keeps a repeat call from stacking a second progress dialog.
		dismissProgressDialog();
		showProgressDialog(
				getStr(R.string.loading_corp),
				getStr(R.string.loading_corp_desc)
		);
		Thread thread=new Thread()
		{
			@Override
			public void run()
			{
				// The network call runs off the main thread; the result or an error code comes
				// back through channelHandler.
				new CorpChannelService(mContext).getCorpChannelList("all","dbnull",channelHandler);
			}
		};
		thread.start();
	}

	/**
	 * Three outcomes: an unavailable company gets a toast; an available one gets a refusal toast
	 * when isXinhua() is false; otherwise a leaf code of "0" opens the second-level picker and any
	 * other value goes straight to the check or form screen.
	 */
	@Override
	public void onCorpChannelClick(int key, CorpChannel channel) {
		if(channel.getIsCopChannel() == true){
			// 可以注册
			if(AgentCompanyManager.isXinhua()){
				// 是否是最后一级
				if(channel.getIsLeafCode().equals("0")){
					// 不是最后一级，需要选择二级渠道
					gotoChannelActivity(key, channel);
				}
				else{
					// 是最后一级
					gotoChannelCheckActivity(channel);
				}
			}
			else{
				// 不可以注册
				UiUtils.makeToast(mContext, "无法注册示例公司");
			}
	}else{
		toast("抱歉，您选择的公司暂不可用。");
	}
}
	/**
	 * The header back button does nothing on this first level.
	 */
	@Override
	public void onBackBtnClicked(BeanAccordionHeaderChannel header) {

	}

	private void gotoChannelActivity(int key, CorpChannel channel) {
		Bundle bundle = new Bundle();
		bundle.putInt("com.calvivik.app.account.CORP_CHANNEL_ID_FIRST_LEVEL", key);// 一级渠道位置
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", channel.getChannelID());
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", channel.getChannelName());
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_VALCODE", channel.getValCode());
		bundle.putBoolean("com.calvivik.app.account.registerAccount", registerAccount);
		bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", companyInputFlag);
		gotoActivity(ActivityAccountChannel.class, bundle);
	}

	/**
	 * Used for a channel with no lower levels, so the name extra is sent empty and the top name
	 * carries the chosen channel.
	 */
	private void gotoChannelCheckActivity(CorpChannel channel) {

		Bundle bundle = new Bundle();
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", channel.getChannelID());
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", channel.getChannelName());
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_NAME", "");
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_VALCODE", channel.getValCode());
		bundle.putBoolean("com.calvivik.app.account.registerAccount", registerAccount);
		bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", companyInputFlag);
		// With registerAccount true the check screen opens; with false the form screen opens
		// instead.
		if(registerAccount){
			gotoActivity(ActivityAccountChannelCheck.class, bundle);
		}else{
			gotoActivity(ActivityAccountChannelForm.class, bundle);
		}
	}


	/**
	 * 初始化分两大类Accordion类型的header数据
	 * @param channels
	 */
	private void setupAccordion(List<CorpChannel> channels) {
		// Clearing first lets this run again without doubling the headers.
		accordion.clear();
		headerChannels = new ArrayList<BeanAccordionHeaderChannel>();
		int channelsLength = channels.size();
		for (int i = 0; i < channelsLength; i++) {
			CorpChannel channel = channels.get(i);
			// Each header's id is its list position i, matching the order built in loadChannels;
			// both boolean flags are passed as true.
			BeanAccordionHeaderChannel headerChannel = new BeanAccordionHeaderChannel(i,
					channel.getChannelName(), true, true);
			headerChannels.add(headerChannel);
		}

		accordionAdapter = new AdapterAccordionCorpChannel(getContext(), headerChannels, this, this);
		accordion.setAdapter(accordionAdapter, 0);
	}

	@Override
	public void finish() {
		super.finish();
		// Prints the class name to standard output on every finish, including those triggered by
		// the cancel button and the failure dialogs.
		System.out.println(getClass().getSimpleName()+"---finish");
	}

}
