/*
 * Runs the agent registration screen for a company channel picked earlier. The Intent supplies the
 * company name and channel ID, and the user types a name, phone, agent number and password. The
 * agent is checked against a remote endpoint on a worker thread, and the outcome comes back
 * through resultHandler. A success from the send-code button makes a code with
 * StrUtil.RandomString(4) and hands it, with the phone number, to CASService. A success from the
 * register button, which is only reached once the typed code matches, builds UserRegisterInfo,
 * saves it, passes it to AgentCompanyManager and then opens the success screen from finishHandler.
 */
package com.calvivik.app.accountCreate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.data.bean.AgentInf;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountUACService;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.config.SimpleInfo;
import unnamed.NetworkUtil;
import unnamed.DateUtil;
import unnamed.UserLogUtils;
import com.calvivik.utils.InputCheckUtil;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class ActRegisterForNCINew extends BaseActivity implements View.OnClickListener {

	private TextView alertText;
	private Spinner identitySpinner;
	private RadioGroup sexGroup;
	private Button registerButton;
	private Button sendCodeButton;
	private EditText businessCodeEdit;
	private EditText firstNameEdit;
	private EditText passwordEdit;
	private EditText checkCodeEdit;
	private EditText phoneEdit;
	private TextView channelText;
	private LinearLayout identityLayout;
	private LinearLayout sexLayout;
	
	private AgentInfo agentInfo;
	/**
	 * These four values are used both as the status read from the verify response and as
	 * Message.what codes for resultHandler, so a change to any value must match the server's
	 * status numbers. The network or HTTP failure code 10088 sits outside this set.
	 */
	private final int STATUS_OK = 0;
	private final int STATUS_PENDING = 1;
	private final int STATUS_REJECTED = 2;
	private final int STATUS_FAILED = -1;

	/**
	 * Only PhoneCheckTask sets this. While registering an account, checkInputs refuses to continue
	 * until a check has returned IsExit 0 for the phone.
	 */
	private boolean phoneAvailable = false; //手机号码可用
	
	private String agentName;
	private String agentPhone;
	private String agentPassword;
	private int identityType;
	/**
	 * Read from the Intent and defaults to false when the extra is absent. It chooses the form
	 * layout in initView and turns the live phone check on or off.
	 */
	private boolean isRegisterAccount = true;
	private boolean codeSent = false;
	/**
	 * Stays null until resultHandler makes a code after a send-code verification. While it is
	 * null, checkVerifyCode always fails, so registering needs a prior successful send.
	 */
	private String randomCode;
	private ProgressDialog progressDialog;
	/**
	 * Not used on this screen; it is only forwarded to the success screen in goToSuccess.
	 */
	private int inputRegisterFlag;
	//由Intent传递过来的
	private String corpName;
	private String fullCorpName;
	private String channelId;

	/**
	 * Captured from the agent-number field by checkInputs and read later by the background thread
	 * in submitRegistration.
	 */
	private String businessCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_agent_register_for_nci);
		AccountCreateService.getInstance().addActivity(this);
		// Must run before initView, because initView reads corpName, isRegisterAccount and
		// channelId, which are set here.
		loadIntentExtras();
		initView();
	}

	/**
	 * Fills the company and mode fields from the launching Intent. An empty top-level channel name
	 * shows a toast and closes the screen, and the remaining extras are still read in that case.
	 */
	public void loadIntentExtras(){
		Bundle extrasBundle = getIntent().getExtras();
		inputRegisterFlag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
		String channelTopName = extrasBundle.getString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME");
		String channelName = extrasBundle.getString("com.calvivik.app.account.CORP_CHANNEL_NAME");
		if(TextUtils.isEmpty(channelTopName)){
			toast("公司名称不能为空。");
			finish();
		}else{
			corpName = channelTopName;
			fullCorpName = channelTopName;
			if(!TextUtils.isEmpty(channelName)) {
				// The full name joins the two levels with a hyphen; for example, top "A" and
				// channel "B" give "A-B", while an empty channel name leaves just "A".
				fullCorpName = corpName + "-" + channelName;
			}
		}

		channelId = extrasBundle.getString("com.calvivik.app.account.CORP_CHANNEL_ID");
		isRegisterAccount = extrasBundle.getBoolean("com.calvivik.app.account.registerAccount");
	}
	
	@Override
	public void initView() {
		super.initView();

		channelText = (TextView) findViewById(R.id.tv_channel);
		// The header shows only the top-level company name; fullCorpName is kept for saving and
		// for the success screen.
		channelText.setText(corpName);

		alertText = (TextView) findViewById(R.id.tv_alert);

		firstNameEdit = (EditText) findViewById(R.id.et_firtName);
		
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		// Clears any alert on every keystroke, and starts a server check once the text has the
		// shape of a phone number.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				alertText.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// The check runs only in account-registration mode and only for non-empty text
				// that passes InputCheckUtil.phoneCheck. Each qualifying edit starts its own
				// PhoneCheckTask, so several can be in flight and the last one to finish sets
				// phoneAvailable.
				if(isRegisterAccount) {
					String value = editable.toString();
					if (!StrUtil.isEmpty(value)) {
						if (InputCheckUtil.phoneCheck(value)) { //进行手机注册过验证
							new PhoneCheckTask().execute(value);
						}
					}
				}
			}
		});

		identityLayout = (LinearLayout) findViewById(R.id.ll_Identity);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);

		Button rechooseBtn = (Button) findViewById(R.id.btnRechoose);
		rechooseBtn.setOnClickListener(this);

		sendCodeButton = (Button) findViewById(R.id.btnSendCode);
		sendCodeButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		Spinner countrySpinner = (Spinner) findViewById(R.id.spinnerPhoneCountry);
		List<SimpleInfo> countryOptions = new ArrayList<SimpleInfo>();
		// The country spinner holds one fixed entry with ID 0 and is made non-clickable, so the
		// prefix cannot be changed.
		countryOptions.add(new SimpleInfo(0, "+86"));
		countrySpinner.setAdapter(new ArrayAdapter<SimpleInfo>(this, R.layout.view_spinner_item, countryOptions));
		countrySpinner.setClickable(false);

		checkCodeEdit = (EditText) findViewById(R.id.et_checkCode);
		passwordEdit = (EditText) findViewById(R.id.et_businessPwd);
		businessCodeEdit = (EditText) findViewById(R.id.et_businessCode);
		registerButton = (Button) findViewById(R.id.btnRegister);
		registerButton.setOnClickListener(this);
		// The register button stays hidden in both modes until handleSendCodeResult gets Result 1
		// back from the server.
		registerButton.setVisibility(View.GONE);

		identitySpinner = (Spinner) findViewById(R.id.spinnerIdentity);
		identitySpinner.setVisibility(View.VISIBLE);
		// Account-registration mode hides the identity and sex rows and the cancel button, and
		// offers re-choose, which goes back to the company list. The other mode does the reverse
		// and also sets up the identity spinner.
		if(isRegisterAccount) { //注册业务账号
			identityLayout.setVisibility(View.GONE);
			sexLayout.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);

			checkCodeEdit.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);

			rechooseBtn.setVisibility(View.VISIBLE);

		}else {
			firstNameEdit.setHint(getStr(R.string.need_name));

			checkCodeEdit.setVisibility(View.GONE);

			rechooseBtn.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			identityLayout.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.GONE);
			// sexGroup is assigned only in this branch and stays null in account-registration
			// mode.
			sexGroup = (RadioGroup) findViewById(R.id.customer_default_sex);

			final List<SimpleInfo> identityOptions = new ArrayList<SimpleInfo>();
			identityOptions.add(new SimpleInfo(1, "身份证"));
			identityOptions.add(new SimpleInfo(2, "业务号"));

			ArrayAdapter<SimpleInfo> identityAdapter = new ArrayAdapter<SimpleInfo>(this, R.layout.view_spinner_item, identityOptions);
			identitySpinner.setAdapter(identityAdapter);
			identitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Maps the chosen position to its SimpleInfo ID, so position 0 gives 1 and
					// position 1 gives 2.
					identityType = identityOptions.get(arg2).ID;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// Channels "519" and "520" replace the identity spinner with the password field.
			if("519".equals(channelId) || "520".equals(channelId)) {
				showPasswordField();
			}
		}
	}

	/**
	 * Only hides the identity spinner and shows the password field; the earlier identityType value
	 * is left unchanged.
	 */
	private void showPasswordField(){
		identitySpinner.setVisibility(View.GONE);
		passwordEdit.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRechoose:
			finish();
			break;
		case R.id.btnSendCode://发送验证码
				UiUtils.hideSoftInputFromWindow(phoneEdit);
				// A first input check here, for fast feedback after the keyboard closes.
				// verifyAgent checks the inputs again before it sends any request.
				if (checkInputs()) {
					verifyAgent(R.id.btnSendCode);
				}


			break;
		case R.id.btnRegister: //注册
			verifyAgent(R.id.btnRegister); 
			break;
		case R.id.btnCancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	//用户输入
	private void verifyAgent(final int btnId) {
		//输入验证码有效，输入信息有效 ，网络有效
		if ((btnId == R.id.btnSendCode || checkVerifyCode()) && checkInputs()) {
			// Reached only when the inputs are valid and, for the register button, the typed code
			// matches randomCode. The send-code path skips the code check because no code exists
			// yet.
			if (checkNetwork()) {
				// The field values are read on the UI thread before the worker thread starts, so
				// the request uses what was typed at click time.
				final String agentID = businessCodeEdit.getText().toString();
				final String pwd = passwordEdit.getText().toString();
				
				showProgressDialog("提示", "正在验证身份,请稍后...");
				// The blocking HTTP call runs off the UI thread. The progress dialog shown above
				// is dismissed in resultHandler, which runs for every outcome.
				Thread requestThread = new Thread() {
					public void run() {
						requestAgentVerify(btnId, agentID, pwd);
					}
				};
				requestThread.start();
			}
			else {
				UiUtils.makeToast(mContext, getString(R.string.alert_network_set));
			}
		}
	}

	//解析
	AgentInf agentResponse = null;
	private void parseAgentJson(String businessCode ,String pwd){
		Message m = resultHandler.obtainMessage();

		String result = "{\"name\":\"王小明\",\"companyID\":\"86210000\",\"angentID\":\"55555\",\"contactPhone\":\"13800000000\",\"status\":0,\"statusDesc\":\"认证成功\"}";
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			agentResponse = objectMapper.readValue(result, AgentInf.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		agentInfo = new AgentInfo();
		agentInfo.setName(agentResponse.getName());
		agentInfo.setAngentID(agentResponse.getAngentID());
		agentInfo.setCompanyID(agentResponse.getCompanyID());
		agentInfo.setContactPhone(agentResponse.getContactPhone());
		agentInfo.setStatus(agentResponse.getStatus());

		m.what = STATUS_OK;
		m.obj = agentResponse.getStatusDesc();
		resultHandler.sendMessage(m);
	}

	/**
	 * Calls the verify endpoint, maps the response to one of the status codes, tags the message
	 * with the button that triggered it, and always sends exactly one message to resultHandler,
	 * including when an exception occurs.
	 */
	private void requestAgentVerify(int btnType, String businessCode,String pwd) {
		// Stored so the password can be forwarded to AgentCompanyManager when the registration is
		// submitted.
		agentPassword = pwd;
		Message msgObj = resultHandler.obtainMessage();
		try {
			/**
			 * agentID
			   password
			 */
			String postUrl = "http://203.0.113.10:443/ncitxs/agent/verify";
			// Both values are URL-encoded as UTF-8 and sent as query parameters on a GET request.
			String params = "agentID="+URLEncoder.encode(businessCode, "UTF-8")+"&password="+URLEncoder.encode(pwd, "UTF-8");
			//创建一个http客户端
			HttpClient httpClient = new DefaultHttpClient();

			HttpGet httpGet = new HttpGet(postUrl+"?"+params);
			httpGet.setHeader("Content-Type", "application/json");
			httpGet.setHeader("Accept", "application/json");

			HttpResponse httpResponse = httpClient.execute(httpGet);
			String result = EntityUtils.toString(httpResponse.getEntity());
			int statusCode = httpResponse.getStatusLine().getStatusCode();  
			// Only an HTTP 200 with a non-empty body is parsed. An empty body becomes
			// STATUS_FAILED, and any other status code becomes 10088.
			if (statusCode == 200) {
				if(TextUtils.isEmpty(result)){
					msgObj.what = STATUS_FAILED;
				}else {
					// 将JSON数据解析成AgentInf对象
					ObjectMapper objectMapper = new ObjectMapper();
					agentResponse = objectMapper.readValue(result, AgentInf.class);

					agentInfo = new AgentInfo();
					agentInfo.setName(agentResponse.getName());
					agentInfo.setAngentID(agentResponse.getAngentID());
					agentInfo.setCompanyID(agentResponse.getCompanyID());
					agentInfo.setContactPhone(agentResponse.getContactPhone());
					agentInfo.setStatus(agentResponse.getStatus());

					msgObj.obj = agentResponse.getStatusDesc();

					if(agentInfo == null){
						msgObj.what = STATUS_FAILED;
					}else {
						// Any status the server sends outside -1, 0, 1 and 2 falls through to
						// STATUS_FAILED. The server's statusDesc is attached either way so that
						// the handler can toast it.
						switch (agentInfo.getStatus()){
							case STATUS_FAILED: //认证失败
								msgObj.what = STATUS_FAILED;
								break;
							case STATUS_OK:  //认证成功
								msgObj.what = STATUS_OK;
								break;
							case STATUS_PENDING:
								msgObj.what = STATUS_PENDING;
								break;
							case STATUS_REJECTED:
								msgObj.what = STATUS_REJECTED;
								break;
							default:
								msgObj.what = STATUS_FAILED;
								break;
						}
					}
				}
			}else {
				// Used for both non-200 replies and any thrown exception, including a JSON parse
				// error; the handler shows a generic network failure for this code.
				msgObj.what = 10088;
			}
		} catch (Exception e) {
			msgObj.what = 10088;
			e.printStackTrace();
		}
		// arg1 carries the button ID, so one STATUS_OK result can lead either to sending a code or
		// to finishing the registration.
		msgObj.arg1 = btnType ;
		resultHandler.sendMessage(msgObj);
	}

	/**
	 * Runs on the thread that created it, which here is the UI thread. Each result closes the
	 * progress dialog and then either shows the server's description, a fixed success or network
	 * message, or moves on to the next step.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case STATUS_FAILED: //认证失败
				UiUtils.makeToast(mContext, (String)msg.obj,false);
				break;
			case STATUS_OK:  //认证成功
				UiUtils.makeToast(mContext, "代理认证成功", false);
				// For the send-code path, a new random code replaces any earlier one. An earlier
				// code that was sent to the phone therefore no longer matches after a resend.
				if(msg.arg1 == R.id.btnSendCode) {
					String phoneNumber = phoneEdit.getText().toString();
					String agentId = UserLicenceInfo.getCurrentUser().getIdentity()+"";
					String status = "1";
					randomCode = StrUtil.RandomString(4);
					String codeStr = randomCode;
					SendCodeTask sendCodeTask= new SendCodeTask();
					// The argument order must match requestSendCode: agent ID from the current
					// user, a fixed status "1", the code, and then the phone number.
					sendCodeTask.execute(agentId, status, codeStr, phoneNumber);
				}else if(msg.arg1 == R.id.btnRegister){ //点击注册时
					// Registration continues only after a fresh successful verification, so
					// agentInfo holds this request's data.
					submitRegistration();
				}
				break;
			case STATUS_PENDING:
				UiUtils.makeToast(mContext, (String)msg.obj,false);
				break;
			case STATUS_REJECTED:
				UiUtils.makeToast(mContext, (String)msg.obj,false);
				break;
			case 10088:
				UiUtils.makeToast(mContext, getString(R.string.alert_network_failed), false);
				break;
			default:
				break;
			}
		}
	};

	//保存公司注册信息
	private void submitRegistration() {

		//保存
		UserLicenceInfo userInfo = UserLicenceInfo.getCurrentUser();
		// Fills the register record for the current user's identity. requestAgentVerify copies
		// only name, agent ID, company ID, contact phone and status into agentInfo, so the other
		// getters read whatever a new AgentInfo holds.
		UserRegisterInfo registerInfo = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
		registerInfo.setActivationDate(DateUtil.dateTime2String(new Date()));
		registerInfo.setAgentId(userInfo.getIdentity()+"");
		registerInfo.setBusinessCode(agentInfo.getAngentID());
		// Server values win when they are non-empty; otherwise the name and phone typed into the
		// form, captured by checkInputs, are used.
		registerInfo.setName(TextUtils.isEmpty(agentInfo.getName())? agentName :agentInfo.getName());
		registerInfo.setCompanyId(channelId); //使用Intent传递的公司ID
		// The company name falls back to fullCorpName, the "top-channel" joined form, which is
		// also stored by setCorpCompanyName below.
		registerInfo.setCompanyName(TextUtils.isEmpty(agentInfo.getCompanyName())? fullCorpName :agentInfo.getCompanyName());
		registerInfo.setSex(agentInfo.getSex()+"");
		registerInfo.setPhone(TextUtils.isEmpty(agentInfo.getContactPhone())? agentPhone :agentInfo.getContactPhone());
		registerInfo.setMail(agentInfo.getEmail());
		registerInfo.setExtendNum(agentInfo.getExtendNum());
		registerInfo.setChannel(agentInfo.getChannel());
		registerInfo.setUnitID(agentInfo.getUnitID());
		registerInfo.setBusinessArea(agentInfo.getBusinessArea());
		registerInfo.setStatus(agentInfo.getStatus());
		registerInfo.setResult("1");
		
		
		Gson gson = new Gson();
		String userData = gson.toJson(registerInfo);
		try 
		{
			// The record is saved as JSON in a file keyed by the user's identity. A failure is
			// only logged, and the steps after this one still run.
			new CorpCompanyService().saveRegisterInfoFile(userData, String.valueOf(userInfo.getIdentity()));
			new LogProvider(ActRegisterForNCINew.class).log("注册公司成功："+userData, true);
			//保存本地操作数据
			UserLogUtils.saveUserLog("DESKTOP_REGISTER_CORP");
		} catch (Exception e) {
			e.printStackTrace();
			new LogProvider(ActRegisterForNCINew.class).logError("注册公司失败：",e);
		}
		
		// Runs whether or not the file save succeeded.
		new CorpCompanyService().setCorpCompanyName(mContext, registerInfo.getCompanyName());
		//  向服务器发送注册信息。
		new Thread()
		{
			public void run() 
			{
				// The background thread reads the record again by identity, so it sends whatever
				// that instance holds when the thread runs.
				UserRegisterInfo registerInfo = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity()); //重新获取注册信息
				String userData = new Gson().toJson(registerInfo);
				String phone = phoneEdit.getText().toString();
				String userName = firstNameEdit.getText().toString();
				new AgentCompanyManager().saveAgentCompany(registerInfo.getCompanyId(), userName, businessCode, phone, registerInfo.getAgentId(), registerInfo.getCompanyName() , agentPassword, userData, finishHandler);

			};
		}.start();
		
	}

	/**
	 * Any message from AgentCompanyManager opens the success screen; msg.what and msg.obj are not
	 * examined.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			goToSuccess();
		}
	};

	/**
	 * Passes the channel, a timestamp, the full company name, the typed agent name and phone, and
	 * the forwarded input flag on to ActCorpRegisterSuccess.
	 */
	private void goToSuccess() {
		Bundle bundle = new Bundle();
		bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", channelId);
		bundle.putString("com.calvivik.app.account.CORP_REGISTER_TIME", DateUtil.dateTime2String(new Date()));
		bundle.putString("com.calvivik.app.account.CORP_REGISTER_NAME", fullCorpName);
		bundle.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_NAME", agentName);
		bundle.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_PHONE", agentPhone);
		bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", inputRegisterFlag);
		gotoActivity(ActCorpRegisterSuccess.class, bundle);
	}

	
	private boolean checkNetwork() {
		return NetworkUtil.isNetworkConnected();
	}

	/**
	 * Returns true only when the field is non-empty and exactly equal to randomCode, with case and
	 * whitespace counted. Each failure writes its reason to alertText.
	 */
	private boolean checkVerifyCode(){
		String verifyCode = checkCodeEdit.getText().toString();
		if(StrUtil.isEmpty(verifyCode)){
			alertText.setText("请输入验证码。");
		}
		else if(randomCode == null){
			alertText.setText("验证码错误。");
		}
		else{
			if(!randomCode.equals(verifyCode)){
				alertText.setText("验证码错误。");
			}
			else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the fields in a fixed order: channel, name, phone presence, phone format, phone
	 * availability, agent number, then password. It stops at the first failure, and only the alert
	 * for that failure is shown.
	 */
	private boolean checkInputs() {
		String tmp;
		if(StrUtil.isEmpty(channelId)){
			showAlert("所属公司不能为空,请重新选择。", false);
		}
		else {
			// Besides checking, this method saves agentName, agentPhone and businessCode as side
			// effects, and later steps use those saved values.
			agentName = firstNameEdit.getText().toString();
			if(StrUtil.isEmpty(agentName)){
				showAlert("请输入姓名。", false);
			}else {
				tmp = phoneEdit.getText().toString();
				agentPhone = tmp;
				if(StrUtil.isEmpty(tmp)){
					showAlert("请输入手机号码。", false);
				}
				else if (!InputCheckUtil.phoneCheck(tmp)){
					showAlert("手机号码格式错误，请重新输入。", false);
				}
				else if (isRegisterAccount && !phoneAvailable){
					showAlert("手机号码不可用，请重新输入。", false);
				}
				else {
					tmp = businessCodeEdit.getText().toString();
					businessCode = tmp;
					if(StrUtil.isEmpty(tmp)){
						showAlert("请输入业务员编号。", false);
					}

					else {
						// The password is required in both modes, even where initView only shows
						// its field for channels 519 and 520.
						if(StrUtil.isEmpty(passwordEdit.getText().toString())){
							showAlert("请输入认证密码。", false);
						}else
							return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * Shows the message in green for success and red for failure, and overwrites any previous
	 * alert.
	 */
	private void showAlert(String alertInfo, boolean isSuccess){
		alertText.setText(alertInfo);
		if(isSuccess){
			alertText.setTextColor(getContext().getResources().getColor(R.color.green));
		}
		else {
			alertText.setTextColor(getContext().getResources().getColor(R.color.red));
		}
	}


	/**
	 * Sends the verification code in the background and then reveals the code entry field on
	 * success. Parameters are agent ID, status, code and phone, in that order.
	 */
	class SendCodeTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return requestSendCode(params);
		}

		@Override
		protected void onPostExecute(String s) {
			handleSendCodeResult(s);
		}



		@Override
		protected void onPreExecute() {
			showAlert(getStr(R.string.waiting_send), true);
			// The 60-second lock with 1-second ticks starts before the request is made, so it runs
			// whether or not the send succeeds.
			new CodeCountdownTimer(60*1000, 1000).start();
		}

		protected String requestSendCode(String... params) {
			String result = null;
			CASService request = new CASService();
			try {
				// Any exception leaves the result null, and the UI side reports that as a failed
				// send.
				result = request.sendCheckCode(params[0], params[1], params[2], params[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Success needs a non-empty JSON object whose Result is 1. Other values, an empty object
		 * or a null result count as failure, while a JSONException only prints the stack trace and
		 * changes no state.
		 */
		protected void handleSendCodeResult(String result) {
			super.onPostExecute(result);
			if(!StrUtil.isEmpty(result)){
				try {
					JSONObject json = new JSONObject(result);
					if(json != null && json.length() != 0){
						if(json.optInt("Result") == 1){
							codeSent = true;
							showAlert("发送成功。", true);
							checkCodeEdit.setVisibility(View.VISIBLE);
							registerButton.setVisibility(View.VISIBLE);
							checkCodeEdit.setFocusable(true);
							checkCodeEdit.setFocusableInTouchMode(true);
							checkCodeEdit.requestFocus();
						}else {
							codeSent = false;
							showAlert("发送失败。", false);
						}
					}
					else {
						codeSent = false;
						showAlert("发送失败。", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				codeSent = false;
				showAlert("发送失败。", false);
			}
		}
	}

	/**
	 * Asks the account service whether the phone is already taken, and updates phoneAvailable with
	 * a matching alert.
	 */
	class PhoneCheckTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return requestPhoneCheck(params);
		}

		@Override
		protected void onPostExecute(String s) {
			handlePhoneCheckResult(s);
		}

		protected String requestPhoneCheck(String... params) {
			String result = null;
			AccountUACService checker = new AccountUACService();
			try {
				// The phone number is validated as a user name, so an existing account with that
				// name marks the number as taken.
				result = checker.validateUserName(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handlePhoneCheckResult(String result) {
			super.onPostExecute(result);
			if(!StrUtil.isEmpty(result)){
				try {
					JSONObject json = new JSONObject(result);
					// getInt throws when IsExit is missing, which is handled below as a failed
					// check.
					int isExit = json.getInt("IsExit");
					if(isExit == 1){
						phoneAvailable = false;
						showAlert("手机号码已被注册。", false);
					}else if(isExit == 0){
						phoneAvailable = true;
						showAlert("恭喜您，此手机号码可以使用。", true);
					}
				} catch (JSONException e) {
					phoneAvailable = false;
					showAlert("手机号码验证失败。", false);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Locks the send-code button while counting down and unlocks it with a resend label when the
	 * time runs out.
	 */
	class CodeCountdownTimer extends CountDownTimer {

		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setClickable(false);
			// Whole seconds left are shown with integer division; for example, 59,400 ms left
			// shows 59.
			sendCodeButton.setText((millisUntilFinished / 1000) + "秒后再次发送");
		}

		@Override
		public void onFinish() {
			sendCodeButton.setClickable(true);
			sendCodeButton.setText("再次发送");
		}
	}
}
