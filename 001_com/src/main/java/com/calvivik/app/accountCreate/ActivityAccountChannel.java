/*
 * Lets the user drill down through a tree of partner channels shown as an accordion, then passes
 * the chosen leaf company on to the next registration screen. The intent extras supply the first
 * two levels: a category label and a top channel. Each time a level is shown, fetchCompanies loads
 * that channel's children on a worker thread, and handler puts them into the list inside the last
 * accordion section. Picking a non-leaf item adds it to the corpChannels path and loads again,
 * picking a leaf shows the submit button, and a header's back arrow cuts the path back to that
 * level's parent. The path, the header beans, channelAdapter and progressDialog are shared across
 * these calls, so the accordion always matches corpChannels.
 */
package com.calvivik.app.accountCreate;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvafen.view.accordion.Accordion;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.adapter.AdapterAccordionCorpChannel;
import com.calvivik.app.accountCreate.adapter.AdapterCorpChannelListView;
import com.calvivik.app.accountCreate.bean.BeanAccordionHeaderChannel;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.accountCreate.view.AccordionHeaderViewChannel;
import com.calvivik.data.bean.CorpChannel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiUtils;

public class ActivityAccountChannel extends BaseActivity implements View.OnClickListener, AccordionHeaderViewChannel.OnChannelHeaderClickListener, AdapterAccordionCorpChannel.CorpChannelListener {

	@ViewInject(R.id.btn_submit) private Button submitButton;
	private Accordion accordion;
	private List<BeanAccordionHeaderChannel> headerChannels;
	private AdapterAccordionCorpChannel accordionAdapter;
	/**
	 * Path from the root to the current level; entry i matches accordion header i, and entry 0 is
	 * a name-only category label with no channel ID.
	 */
	private List<CorpChannel> corpChannels;
	/**
	 * Adapter of the most recently loaded child list, replaced on each successful load; submit
	 * reads the chosen company from it.
	 */
	private AdapterCorpChannelListView channelAdapter;
	private String topName;
	private ProgressDialog progressDialog;
	/**
	 * Read from the intent and passed on unchanged to the next screen.
	 */
	private int companyFlag;
	
	/**
	 * Chooses the target screen in submit: the check screen when true, a form screen otherwise.
	 */
	private boolean registerAccount = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_channel_first_level);
		// The window wraps its content in width and fills the full height.
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Must run before initView, which sets a listener on the injected submitButton.
		ViewUtils.inject(this);
		
		AccountCreateService.getInstance().addActivity(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		accordion = (Accordion) findViewById(R.id.accordion_channel);
		((Button)this.findViewById(R.id.btn_cancel)).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Used by the network-error dialogs in handler, so confirming them closes this screen.
	 */
	DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	private void initData() {
		corpChannels = new ArrayList<CorpChannel>();
		
		companyFlag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
		// This value is overwritten at the later bundle read whenever any extras are present, and
		// that read gives false if the key is missing.
		registerAccount = getIntent().getBooleanExtra("com.calvivik.app.account.registerAccount", true);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			CorpChannel company = new CorpChannel();
			// getInt gives 0 for a missing key, so a missing level-one ID shows the insurance
			// company label.
			if (bundle.getInt("com.calvivik.app.account.CORP_CHANNEL_ID_FIRST_LEVEL")==0) {
				company.setChannelName(getStr(R.string.insuranceCompany));	//保险公司
			}else {
				company.setChannelName(getStr(R.string.agentCompany));		//代理人
			}
			corpChannels.add(company);
			CorpChannel channel = new CorpChannel();
			channel.setChannelID(bundle.getString("com.calvivik.app.account.CORP_CHANNEL_ID"));
			topName = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME");
			channel.setChannelName(topName);
			channel.setValCode(bundle.getString("com.calvivik.app.account.CORP_CHANNEL_VALCODE"));
			registerAccount = bundle.getBoolean("com.calvivik.app.account.registerAccount");
			corpChannels.add(channel);
			// The path now has two entries: two headers are built and the top channel's children
			// are fetched into the second.
			showChannels(corpChannels);
			loadCompanies(channel.getChannelID());
		}
	}
	
	@Override
	public void onCorpChannelClick(int chIndex, CorpChannel corpChannel) {
		// "0" marks a non-leaf: it is appended as a new last header and its children are loaded,
		// with submit hidden until a leaf is picked. For a leaf, the item click has already
		// recorded the selection in channelAdapter, so only submit is revealed.
		if (corpChannel.getIsLeafCode().equals("0")) {
			//not leaf
			submitButton.setVisibility(View.GONE);
			corpChannels.add(corpChannel);
			showChannels(corpChannels);
			loadCompanies(corpChannel.getChannelID());
		}else {
			submitButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 点选公司后，提交注册信息
	 */
	public void submit(){
		CorpChannel corpChannel = channelAdapter.getSelectedItem();
		if (corpChannel!=null) {
			Bundle bundle = new Bundle();
			bundle.putString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", this.topName);
			bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", corpChannel.getChannelID());
			bundle.putString("com.calvivik.app.account.CORP_CHANNEL_NAME", corpChannel.getChannelName());
			bundle.putString("com.calvivik.app.account.CORP_CHANNEL_VALCODE", corpChannel.getValCode());
			bundle.putBoolean("com.calvivik.app.account.registerAccount", registerAccount);
			bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", companyFlag);
			// Registration goes to the check screen; otherwise channel IDs "519" and "520" open
			// ActRegisterForNCI, any other ID opens the form, and a null ID leads nowhere.
			if (registerAccount) {
				gotoActivity(ActivityAccountChannelCheck.class, bundle);
			}else {
				String corpChannelId = corpChannel.getChannelID();
				if (corpChannelId != null) {
					if (corpChannelId.equals("519")
							|| corpChannelId.equals("520")) {
						gotoActivity(ActRegisterForNCI.class, bundle);
					} else {
						gotoActivity(ActivityAccountChannelForm.class, bundle);
					}
				}
			}
		}else {
			toast("请选择公司。");
		}
	}

	/**
	 * Rebuilds the whole accordion from the path: one header per entry, with only the last
	 * flagged, and the last index passed to setAdapter. For example, with 3 entries, header 0 is
	 * light blue with no return arrow, header 1 is white with an arrow, and header 2 uses the
	 * divider color with an arrow; every title is set to black.
	 */
	private void showChannels(List<CorpChannel> channels) {
		accordion.clear();
		headerChannels = new ArrayList<BeanAccordionHeaderChannel>();
		int n = channels.size();
		BeanAccordionHeaderChannel accordHC;
		CorpChannel corpChannel;
		for (int i = 0; i < n; i++) {
			corpChannel = channels.get(i);
			String name = corpChannel.getChannelName();
			accordHC = new BeanAccordionHeaderChannel(i, name, true, i==n-1);
			headerChannels.add(accordHC);
		}
		accordionAdapter = new AdapterAccordionCorpChannel(getContext(), headerChannels, this, this);
		accordion.setAdapter(accordionAdapter, n-1);
		int t = headerChannels.size();
    	for (int ct = 0; ct < t; ct++) {
    		View headerView = null;
			if(ct==0){
				headerView = this.accordion.getHeaderView(0);
				headerView.setBackgroundColor(getResources().getColor(R.color.light_blue_style));
			}else if(ct == t-1){//公司
				headerView = this.accordion.getHeaderView(t-1);
				headerView.setBackgroundColor(getResources().getColor(R.color.list_divider));
				((ImageView)headerView.findViewById(R.id.iv_channel_return)).setVisibility(View.VISIBLE);
			}else{
				headerView = this.accordion.getHeaderView(ct);
				headerView.setBackgroundColor(getResources().getColor(R.color.white));
				((ImageView)headerView.findViewById(R.id.iv_channel_return)).setVisibility(View.VISIBLE);
			}
			((TextView)headerView.findViewById(R.id.channel_accordion_title)).setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * 获取公司
	 */
	private void loadCompanies(String parentChannelId){
		fetchCompanies(parentChannelId);
	}
	
	@Override
	public void onBackBtnClicked(BeanAccordionHeaderChannel header) {
		if (header.Index == 1) {
			finish();
		}else if (header.Index > 1) {
			CorpChannel fatherCorp = corpChannels.get(header.Index-1);
			corpChannels = corpChannels.subList(0, header.Index);
			showChannels(corpChannels);
			loadCompanies(fatherCorp.getChannelID());
		}
	}
	
	
	/**
	 * 获取公司列表
	 */
	private void fetchCompanies(final String parentChannelId){
		// Closes any dialog from an earlier load, so only one is ever shown.
		if(progressDialog !=null){
			progressDialog.cancel();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在加载合作公司，请稍等...");
		// Back cannot close the dialog; only the Cancel button does, and the worker thread still
		// delivers its result to handler.
		progressDialog.setCancelable(false);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (progressDialog !=null) {
					progressDialog.dismiss();
				}
			}
		});
		progressDialog.show();
		new Thread(){
			public void run() {
				// The service call runs off the main thread and reports back through handler,
				// which was created with this activity and so handles messages on the main thread.
				new CorpChannelService(mContext).getCorpChannelList("all", parentChannelId, handler);
			};
		}.start();
	}
	
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The dialog is closed for every message code before the code is handled.
			if(progressDialog!=null){
				progressDialog.cancel();
			}
			switch (msg.what) {
			// These three codes all show the same network message and close the screen once the
			// dialog is confirmed.
			case 10086:
				UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", finishListener);
				break;
			case 10087:
				UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。",finishListener);
				break;
			case 10088:
				UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。",finishListener);
				break;
				
			// NO_DATA shows a message but keeps the screen open.
			case CorpChannelService.MSG_GetAllCorpChannelList_NO_DATA:
				UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息。",null);
				break;
			// OK carries the response string in msg.obj.
			case CorpChannelService.MSG_GetAllCorpChannelList_OK:
				// The OK message carries the raw response string, which the service turns into a
				// list of channels.
				List<CorpChannel> colist = new CorpChannelService(mContext).getResultForAllCorpChannelList((String) msg.obj);
				if(colist.size() > 0){
					channelAdapter = new AdapterCorpChannelListView(getContext(), colist);
					// Results always go into the last section, i.e. the channel appended most
					// recently when the response arrives.
					int lastPosition = headerChannels.size() - 1;
					// The section's content view must have a ListView as its first child, or this
					// cast fails.
					ListView channel_first_level_lv = (ListView) accordion.getContentView(lastPosition).getChildAt(0);
					channel_first_level_lv.setAdapter(channelAdapter);
					channel_first_level_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The selection is stored before the click is forwarded, so submit can
							// find it after a leaf is tapped.
							channelAdapter.setSelectedIndex(position);
							CorpChannel channel = (CorpChannel) parent.getAdapter().getItem(position);
							ActivityAccountChannel.this.onCorpChannelClick(headerChannels.size() - 1, channel);
						}
					});
					
				}else{
					UiUtils.makeToast(getContext(), "未获取到子公司渠道。");
				}
				break;
			default:
				break;				
			}			
		};
	};
	

	@Override
	public void finish() {
		super.finish();
		System.out.println(this.getClass().getSimpleName()+"---finish");
	}
}
