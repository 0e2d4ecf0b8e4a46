/*
 * Lets a new user pick the company they belong to and then registers the account. Once the login
 * extras check out, the channel list is fetched on a worker thread and stored locally. The
 * insurance and agent first-level lists are then sorted by pinyin letter and shown in two lists,
 * switched by a radio group, or the user types a company name for the "other" option. Searches run
 * on worker threads and report back through filterHandler. Submitting chains RegisterTask into
 * UserInfoTask, which passes the new account on to ActAccountCreate.
 */
package com.calvivik.app.accountCreate;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvafen.view.widget.ClearEditText;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.adapter.AdapterCorpChannel;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountUACService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserKeyStore;
import unnamed.PinyinHelper;
import unnamed.CorpComparator;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class ActAccountChannel extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener {
	
	/**
	 * Created only once the channel list arrives in corpsHandler; assignSortLetters and
	 * filterCorps use it, so neither can run earlier.
	 */
	private PinyinHelper pinyinHelper;
	List<CorpChannel> agentCorps;
	/**
	 * Unlike agentCorps, sorted and bound to its adapter as soon as the channel list loads.
	 */
	List<CorpChannel> insuranceCorps;
	
	private CorpComparator corpComparator;
	/**
	 * Holds the last filter result applied, replaced in filterHandler on each accepted message.
	 */
	List<CorpChannel> filteredCorps = new ArrayList<CorpChannel>();
	
	/**
	 * Message codes set by filterCorps and read in filterHandler to show or hide the no-company
	 * hint.
	 */
	public static final int HAS_DATA = 100;
	public static final int NO_DATA = 200;
	
	/**
	 * The agent list is sorted and given an adapter on its first display only; this flag stops
	 * that from repeating.
	 */
	private boolean agentSorted = false;
	
	/**
	 * Raised on each filterCorps call and copied into that run's message, so filterHandler can
	 * drop results from older runs.
	 */
	private int filterGeneration = 0;
	
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.tv_no_corp)
	private TextView noCorpText;
	@ViewInject(R.id.btn_cancel)
	private Button cancelButton;
	@ViewInject(R.id.btn_next)
	private Button nextButton;
	@ViewInject(R.id.lv_insurance)
	private ListView insuranceList;
	@ViewInject(R.id.lv_agentCorp)
	private ListView agentList;
	@ViewInject(R.id.rg_corp)
	private RadioGroup corpGroup;
	@ViewInject(R.id.et_corpName)
	private EditText corpNameEdit;
	@ViewInject(R.id.lv_otherCorp)
	private LinearLayout otherCorpLayout;
	@ViewInject(R.id.ll_search)
	private LinearLayout searchLayout;
	@ViewInject(R.id.filter_edit)
	private ClearEditText searchEdit;
	@ViewInject(R.id.btn_search)
	private Button searchButton;
	
	private boolean isLoading = false;
	
	/**
	 * channelId and corpName are set together by submitRegistration: a list pick fills channelId
	 * and blanks corpName, the "other" option the reverse.
	 */
	String channelId;
	String corpName;
	String userName;
	String customerName;
	String password;
	AdapterCorpChannel insuranceAdapter;
	AdapterCorpChannel agentAdapter;
	
	/**
	 * Runs on the main thread, since it is built with the activity. Every message first closes the
	 * progress dialog opened in loadCorps.
	 */
	Handler corpsHandler = new Handler()  {
        @Override
        public void handleMessage(Message message) {
        	dismissProgressDialog();
        	
        	switch (message.what) {
        	case CorpChannelService.MSG_GetAllCorpChannelList_OK:
        		//加载渠道数据
        		CorpChannelService corpLoader = new CorpChannelService(mContext);
        		// Clears the stored channels before inserting the parsed reply, so the first-level
        		// queries below see only this response.
        		corpLoader.deleteAll();
        		corpLoader.insertCorpChannelList(corpLoader.getResultForAllCorpChannelList((String)message.obj));
        		
        		pinyinHelper = PinyinHelper.getInstance();
        		corpComparator = new CorpComparator();
        		
        		//保险公司列表
        		insuranceCorps = corpLoader.queryInsuranceFirstLevel();
        		assignSortLetters(insuranceCorps);
        		Collections.sort(insuranceCorps, corpComparator);
        		
        		setInsuranceAdapter(insuranceCorps);
        		showInsuranceCorps();
        		
        		//代理公司列表
        		agentCorps = corpLoader.queryAgentFirstLevel();
        		break;
        		
        	// Each of these three codes shows a toast and a dialog whose button closes the screen.
        	case 10086:
                UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(0, getContext()));
            	UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", finishListener);
                break;
        		
        	case 10087:
        		UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(6, getContext()));
            	UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", finishListener);
        		break;
        		
        	case 10088:
        		UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(0, getContext()));
            	UiUtils.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", finishListener);
        		break;
        	}
        }
	};
	
	/**
	 * Shared by the load-failure dialogs, so dismissing any of them closes the screen.
	 */
	DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_account_create);
		
		ViewUtils.inject(this);
		AccountCreateService.getInstance().addActivity(this);
		
		initView();
		// Must follow initView, because the load it may start fills the lists and adapters wired
		// up there.
		readLoginExtras();
	}
	
	@Override
	public void initView() {
		titleText.setText("选择您所属的公司");
		
		nextButton.setText("提交注册");
		
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		corpGroup.check(R.id.rb_insuranceCorp);
		corpGroup.setOnCheckedChangeListener(this);
		
		insuranceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CorpChannel obj = insuranceAdapter
						.getItem(position);
				// Only entries whose getIsCopChannel is true can be selected; the stored index is
				// what submitRegistration reads.
				if (obj == null || !obj.getIsCopChannel()) {
					toast("抱歉，您选择的公司暂不可用。");
				} else {
					insuranceAdapter.setSelectedIndex(position);
					insuranceAdapter.notifyDataSetChanged();
				}
			}
		});
		
		agentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CorpChannel obj = agentAdapter
						.getItem(position);
				if (obj == null || !obj.getIsCopChannel()) {
					toast("抱歉，您选择的公司暂不可用。");
				} else {
					agentAdapter.setSelectedIndex(position);
					agentAdapter.notifyDataSetChanged();
				}
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	            // Clearing the box reruns the filter with an empty string, which restores the full
	            // list for the checked tab. Typed text only enables the button, and filtering
	            // waits for a search click.
	            if(TextUtils.isEmpty(s)){
	            	searchButton.setEnabled(false);
	            	searchButton.setTextColor(getResources().getColor(R.color.lightgray));
	            	
	            	switch (corpGroup.getCheckedRadioButtonId()) {
	        		case R.id.rb_insuranceCorp:
	        			filterCorps(s.toString(), insuranceCorps, insuranceAdapter);
	        			break;
	        		case R.id.rb_agentCorp:
	        			filterCorps(s.toString(), agentCorps, agentAdapter);
	        			break;
	        		default:
	        			// With no tab checked, checking the insurance one fires onCheckedChanged,
	        			// which shows that list.
	        			corpGroup.check(R.id.rb_insuranceCorp);
	        			break;
	        		}
	            } else {
	            	searchButton.setEnabled(true);
	            	searchButton.setTextColor(getResources().getColor(R.color.black));
	            }
	        }
	 
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	 
	        }
	 
	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
			
		case R.id.btn_next:
			submitRegistration();
			break;
			
		case R.id.btn_search:
			// The user must first pick a tab: onSearch filters only the list of the checked tab.
			onSearch(getStr(searchEdit));
			break;
		}
	}
	
	private void onSearch(String text) {
		switch (corpGroup.getCheckedRadioButtonId()) {
		case R.id.rb_insuranceCorp:
			filterCorps(text.toString(), insuranceCorps, insuranceAdapter);
			break;
		case R.id.rb_agentCorp:
			filterCorps(text.toString(), agentCorps, agentAdapter);
			break;
		default:
			corpGroup.check(R.id.rb_insuranceCorp);
			break;
		}
	}
	
	private void submitRegistration() {
		switch(corpGroup.getCheckedRadioButtonId()) {
		case R.id.rb_insuranceCorp:
			// Both the index and the item must be present. An index of -1 means nothing was
			// picked.
			int pos = insuranceAdapter.getSelectedIndex();
			CorpChannel insuranceCorp = insuranceAdapter.getSelectedItem();
			
			if (pos != -1 && insuranceCorp != null) {
				corpName = "";
				channelId = insuranceCorp.getChannelID();
				// Uses the user name and password taken from the extras by readLoginExtras.
				new RegisterTask().execute(new String[]{userName, password});
				
			} else {
				toast("请选择公司。");
			}
			break;
		case R.id.rb_agentCorp:
			int pos2 = agentAdapter.getSelectedIndex();
			CorpChannel agentCorp = agentAdapter.getSelectedItem();
			if (pos2 != -1 && agentCorp != null) {
				corpName = "";
				channelId = agentCorp.getChannelID();
				new RegisterTask().execute(new String[]{userName, password});
			} else {
				toast("请选择公司。");
			}
			break;
		case R.id.rb_other:
			String name = getStr(corpNameEdit).trim();
			
			if (StrUtil.isEmpty(name)) {
				toast("请输入公司全称。");
			} else {
				// The trimmed name must be under 40 characters. A 39-character name is sent, a
				// 40-character one is rejected.
				if (name.length() >= 40) {
					toast("公司全称长度不能大于40。");
				} else {
					corpName = name;
					channelId = "";
					new RegisterTask().execute(new String[]{userName, password});
				}
			}
			break;
		}
	}
	
	/**
	 * 读取登录界面传入的用户名、客户姓名、密码。
	 */
	private void readLoginExtras() {
		// With no extras bundle, nothing happens: no dialog is shown and no load starts.
		Bundle b = getIntent().getExtras();
		
		if (b != null) {
			userName = b.getString("com.calvivik.app.account.USER_NAME");
			customerName = b.getString("com.calvivik.app.account.CUSTOMER_NAME");
			password = b.getString("com.calvivik.app.account.PASSWORD");
			
			AlertDialogConfirmWithOneButton dialog;
			
			// Checked in order, so only the first missing value gets a dialog. Its button calls
			// onConfirmed, which closes the screen.
			if (StrUtil.isEmpty(userName)) {
				dialog = new AlertDialogConfirmWithOneButton(getContext(), "未获取到用户名，请返回重新输入。");
				dialog.setOnClickListener(this);
				dialog.show();
			} else if (StrUtil.isEmpty(customerName)) {
				dialog = new AlertDialogConfirmWithOneButton(getContext(), "未获取到用户姓名，请返回重新输入。");
				dialog.setOnClickListener(this);
				dialog.show();
			} else if (StrUtil.isEmpty(password)) {
				dialog = new AlertDialogConfirmWithOneButton(getContext(), "未获取到用户密码，请返回重新输入。");
				dialog.setOnClickListener(this);
				dialog.show();
			} else {
				//加载列表 
				loadCorps();
			}
		}
	}
	
	private void loadCorps() {
		showProgressDialog(getStr(R.string.loading_corp), getStr(R.string.loading_corp_desc));
		
		new Thread() {
			@Override
			public void run() {
				// The service reports back through corpsHandler, so the lists are built on the
				// main thread, not on this thread.
				new CorpChannelService(mContext).getCorpChannelList("all", "dbnull", corpsHandler);
			}
		}.start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_insuranceCorp:
			showInsuranceCorps();
			break;
		case R.id.rb_agentCorp:
			showAgentCorps();
			break;
		case R.id.rb_other:
			showOtherCorp();
			break;
		}
	}
	
	private void setInsuranceAdapter(List<CorpChannel> insuranceLst) {
		insuranceAdapter = new AdapterCorpChannel(getContext(), insuranceLst);
		insuranceList.setAdapter(insuranceAdapter);
	}
	
	private void setAgentAdapter(List<CorpChannel> agentCorps) {
		agentAdapter = new AdapterCorpChannel(getContext(), agentCorps);
		agentList.setAdapter(agentAdapter);
	}
	
	/**
	 * If the box held text, clearing it lets the watcher from initView restore the full list for
	 * this tab.
	 */
	private void showInsuranceCorps() {
		insuranceList.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		agentList.setVisibility(View.GONE);
		otherCorpLayout.setVisibility(View.GONE);
		
		searchEdit.setText("");
	}
	
	private void showAgentCorps() {
		// agentCorps is filled only by the success branch of corpsHandler, so this tab relies on
		// that load having finished.
		if (!agentSorted) {
			assignSortLetters(agentCorps);
    		Collections.sort(agentCorps, corpComparator);
    		
    		setAgentAdapter(agentCorps);
    		
    		agentSorted = true;
		}
		
		agentList.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		insuranceList.setVisibility(View.GONE);
		otherCorpLayout.setVisibility(View.GONE);
		
		searchEdit.setText("");
	}
	
	private void showOtherCorp() {
		otherCorpLayout.setVisibility(View.VISIBLE);
		insuranceList.setVisibility(View.GONE);
		agentList.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
	}
	
	/**
	 * A null user is ignored. Otherwise its id, turned into a string, its name and its password
	 * are handed to UserKeyStore.saveUserKEY.
	 */
	private void saveUserInfo(UserLicenceInfo user) {
		if (user != null) {
			EbtUserInfo userinfo = new EbtUserInfo();
			
			userinfo.userId = user.getIdentity() + "";
			userinfo.userAccount = user.UserName;
			userinfo.userPassword = user.Password;
			
			UserKeyStore.saveUserKEY(userinfo);
		}
	}

	@Override
	public void onConfirmed() {
		finish();
	}
	
	/**
	 * 写入名字和排序字母
	 */
	private List<CorpChannel> assignSortLetters(List<CorpChannel> dataList) {
		// The letter comes from the first character of the name's pinyin initials. Initials
		// starting with "z" give "Z", while a leading digit such as "1" fails the A–Z test and
		// gives "#".
		for (int i = 0; i < dataList.size(); i++) {
			CorpChannel element = dataList.get(i);
			// The channel name is copied into name first, since the filter matches against
			// getName.
			element.setName(element.getChannelName());
			String pinyin = pinyinHelper.getInitials(element.getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if (sortString.matches("[A-Z]")) {
				element.setSortLetters(sortString.toUpperCase());
			} else {
				element.setSortLetters("#");
			}
		}
		
		return dataList;
	}

	/**
	 * 筛选符合条件的公司列表。
	 */
	private void filterCorps(final String s, final List<CorpChannel> corps, final AdapterCorpChannel adapter) {
		
		showProgressDialog(getStr(R.string.loading_corp), getStr(R.string.loading_corp_desc));
				
		// Captured before the thread starts, so a later search raises the counter and this run's
		// result is then ignored.
		final int generation = ++filterGeneration;
		
		new Thread() {
			@Override
			public void run() {
				List<CorpChannel> filteredCorps = new ArrayList<CorpChannel>();
				// 筛选列表
				if (TextUtils.isEmpty(s)) {
					// 显示完整列表。
					filteredCorps.clear();
					filteredCorps.addAll(corps);
				} else {
					// 显示符合筛选条件的列表
					filteredCorps.clear();
					// Matching ignores case. With input "ab", a company is kept if its name
					// contains "AB"; failing that, if its pinyin initials start with "AB"; failing
					// that, if its full pinyin contains "AB".
					String input = s.toString().toUpperCase();
					
					for (CorpChannel corp : corps) {
						
						String corpName = corp.getName();
						if (corpName.toUpperCase().indexOf(input) != -1) {
							// 公司名称包含输入值
							filteredCorps.add(corp);
						} else {
							// 公司名称拼音首字母包含输入值
							String pinyinFirstLetters = pinyinHelper.getInitials(corpName);
							if (pinyinFirstLetters.toUpperCase().startsWith(input)) {
								filteredCorps.add(corp);
							} else {
								// 公司拼音全称包含输入值
								String pinyin = pinyinHelper.getFullPinyin(corpName);
								if (pinyin.toUpperCase().indexOf(input) != -1) {
									filteredCorps.add(corp);
								}
							}
						}
					}
				}
				
				// Sorted again because a filtered subset is built in list order. An empty text
				// copies the whole list, which is sorted as well.
				Collections.sort(filteredCorps, corpComparator);
				Message msg = filterHandler.obtainMessage();
				msg.obj = filteredCorps;
				msg.arg1 = generation;
				if (filteredCorps.size() == 0) {
					msg.what = NO_DATA;
				} else {
					msg.what = HAS_DATA;
				}
				filterHandler.sendMessage(msg);
			}
		}.start();
		
	}
	
	Handler filterHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closed before the generation check because every run opened the dialog. Stale
			// results still close it, but change nothing else.
			dismissProgressDialog();
			
			if (msg.arg1 != filterGeneration) {
				return;
			}
			filteredCorps = (List<CorpChannel>) msg.obj;
			
			// The result goes to the adapter of whichever tab is checked now, not necessarily the
			// tab that started the search.
			switch (corpGroup.getCheckedRadioButtonId()) {
			case R.id.rb_insuranceCorp:
				insuranceAdapter.updateListView(filteredCorps);
				break;
			case R.id.rb_agentCorp:
				agentAdapter.updateListView(filteredCorps);
        	    break;
			default:
				corpGroup.check(R.id.rb_insuranceCorp);
				break;
			}

			switch (msg.what) {
			
			case HAS_DATA:
				toggleNoCorpHint(true);
				break;
				
			case NO_DATA:
				toggleNoCorpHint(false);
				
				break;
			}
		}

	};
	
	/**
	 * True hides the no-company hint; false shows it.
	 */
	private void toggleNoCorpHint(boolean hasData) {
		if (hasData) {
			noCorpText.setVisibility(View.GONE);
		} else {
			noCorpText.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	class UserInfoTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// A null reply from the request is treated as failure in onUserInfoLoaded.
			return requestUserInfo((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onUserInfoLoaded((String)result);
		}
		
		protected String requestUserInfo(String... params) {
			String result;
			
			// (AgentID, UserCode, Password, UserName, ChannelID, OtherChannelName)
			try {
				result = new CASService().createNewUser(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			
			return result;
		}

		/**
		 * A null or unparsable reply, or a Result other than 1, shows a failure and stays here.
		 * Otherwise the current user's id, name and password are written into the extras passed on
		 * to ActAccountCreate.
		 */
		protected void onUserInfoLoaded(String result) {
			super.onPostExecute(result);
			
			int resultCode = 0;
			if (!StrUtil.isEmpty(result)) {
				try {
					resultCode = new JSONObject(result).optInt("Result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (resultCode != 1) {
				new AlertDialogConfirmWithOneButton(getContext(), "注册失败。").show();
				return;
			}
			
			// Reached only after readLoginExtras found a bundle, so the extras exist. The user id,
			// name and password are written next to the customer name from the login screen.
			Bundle b = getIntent().getExtras();
			
			UserLicenceInfo info = UserLicenceInfo.getCurrentUser();
			
			b.putInt("com.calvivik.app.account.USER_ID", info.getIdentity());
			b.putString("com.calvivik.app.account.USER_NAME", info.UserName);
			b.putString("com.calvivik.app.account.PASSWORD", info.Password);
			
			gotoActivity(ActAccountCreate.class, b);
		}
	}
	
	@SuppressWarnings("unchecked")
	class RegisterTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// Given the user name and password from submitRegistration; any error becomes a null
			// result, reported as failure.
			return requestRegister((String[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onRegisterResult((String) result);
		}
		
		protected String requestRegister(String... params) {
			String result;
			
			try {
				 result = new AccountUACService().registerAccount(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			
			return result;
		}
		
		protected void onRegisterResult(String result) {
			super.onPostExecute(result);
			
			// A null, empty or unparsable reply shows a plain failure. A parsed but empty object
			// shows the name-taken message. Only "result" equal to 1 goes on.
			if (!StrUtil.isEmpty(result)){
				try {
					JSONObject object = new JSONObject(result);
					
					if (object != null && object.length() != 0) {
						int resultCode = object.optInt("result");
						
						if (resultCode == 1) {
							// 成功
							int id = object.optInt("AgentID");
							
							// 更新
							UserLicenceInfo info = UserLicenceInfo.getCurrentUser();
							
							// The current user takes the returned AgentID and the entered name and
							// password, and is stored before the follow-up request starts.
							info.setIdentity(id);
							info.UserName = userName;
							info.Password = password;
							saveUserInfo(info);
							
							// Passes the new id, the account and the company choice (channelId or
							// corpName) on to the second request.
							new UserInfoTask().execute(new String[]{id + "", userName, info.Password, customerName, channelId, corpName});
						} else {
							new AlertDialogConfirmWithOneButton(getContext(), "注册失败。").show();
						}
					} else {
						new AlertDialogConfirmWithOneButton(getContext(), "注册失败。用户名已经存在。").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new AlertDialogConfirmWithOneButton(getContext(), "注册失败。").show();
				}
			} else {
				new AlertDialogConfirmWithOneButton(getContext(), "注册失败。").show();
			}
		}
			
	}
}
