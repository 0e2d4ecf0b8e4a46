/*
 * Runs an agent-registration screen: readIntent loads the company from the extras and initView
 * lays out fields according to registerAccount. In account mode, phone edits start PhoneCheckTask,
 * which sets phoneAvailable. The send button runs SendCodeTask with a locally generated code, and
 * success reveals the code field and register button. Register checks the code and inputs, then
 * runs verifyAgent off the UI thread, which reports through resultHandler. Status zero leads to
 * saveRegisterInfo, which writes a local JSON record and starts a server save whose saveHandler
 * opens the success screen. validateInputs caches agentName, agentPhone and businessCode, which
 * later steps reuse.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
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
import com.calvivik.util.android.MD5Util;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class ActRegisterForNCI extends BaseActivity implements View.OnClickListener {

    /**
     * These values double as msg.what codes for resultHandler and match the agent status values
     * that verifyAgent switches on, from -2 to 2.
     */
    private final int stateZero = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateMinusOne = -1;
    private final int stateMinusTwo = -2;
    private EditText nameInput;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 公司ID
     */
    private String companyId;
    /**
     * 详细的渠道名称
     */
    private String corpRegisterName;
    /**
     * Set by validateInputs from the text fields; saveRegisterInfo and gotoSuccess read them
     * later, so they hold whatever was typed at the last successful validation.
     */
    private String agentName;
    private String agentPhone;
    private String businessCode;
    /**
     * Filled by verifyAgent on the background thread and later passed to the server save in
     * saveRegisterInfo.
     */
    private String agentPassword;
    private TextView channelView;
    private TextView alertView;
    private EditText phoneInput;
    /**
     * Written only by PhoneCheckTask; in account mode validateInputs rejects the phone until a
     * check has returned "not registered".
     */
    private boolean phoneAvailable = false;
    private EditText checkCodeInput;
    private EditText businessCodeInput;
    private EditText passwordInput;
    private Button sendCodeButton;
    private Button registerButton;
    private Spinner identitySpinner;
    private LinearLayout identityLayout;
    private LinearLayout sexLayout;
    private RadioGroup sexGroup;

    /**
     * Generated on the device when the send button is pressed and compared with the typed code in
     * validateCode, so the check never goes back to the server.
     */
    private String verifyCode;
    /**
     * 判断是注册账号还是注册公司
     */
    private boolean registerAccount = true;
    /**
     * 入口标志
     */
    private int inputFlag;
    private int identityType;
    /**
     * Built by verifyAgent from the server reply; saveRegisterInfo reads it on the main thread
     * only after a status-zero message.
     */
    private AgentInfo agentInfo;
    private boolean codeSent = false;
    private ProgressDialog progressDialog;

    /**
     * 用于校验代理人信息
     */
    AgentInf agentInf = null;
    /**
     * 校验代理人信息结果处理
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is shown before the verify thread starts, so every result,
            // success or failure, closes it first.
            dismissProgressDialog();
            switch (msg.what) {
                case stateZero:
                    UiUtils.makeToast(mContext, "代理认证成功", false);
                    // Only status zero goes on to save the registration; every other status shows
                    // the server's status text carried in msg.obj.
                    saveRegisterInfo();
                    break;
                case stateOne:
                    UiUtils.makeToast(mContext, (String) msg.obj, false);
                    break;
                case stateTwo:
                    UiUtils.makeToast(mContext, (String) msg.obj, false);
                    break;
                case stateMinusOne:
                    UiUtils.makeToast(mContext, (String) msg.obj, false);
                    break;
                case stateMinusTwo:
                    UiUtils.makeToast(mContext, (String) msg.obj, false);
                    break;
                // verifyAgent uses this code for a non-200 reply or any exception, so it shows the
                // generic network-failure message.
                case 10088:
                    UiUtils.makeToast(mContext, getString(R.string.alert_network_failed), false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_agent_register_for_nci);
        AccountCreateService.getInstance().addActivity(this);
        readIntent();
        initView();
    }

    /**
     * 获取传过来的公司名
     */
    public void readIntent() {
        final Bundle bundle = getIntent().getExtras();
        // Defaults to 0 when absent and is passed unchanged to the success screen.
        inputFlag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
        String name = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME");
        String detailName = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_NAME");
        // finish() only schedules closing, so the remaining extras are still read and onCreate
        // still calls initView.
        if (TextUtils.isEmpty(name)) {
            toast("公司名称不能为空。");
            finish();
        } else {
            companyName = name;
            corpRegisterName = name;
            if (!TextUtils.isEmpty(detailName)) {
                // Example: name "A" with detail "B" gives corpRegisterName "A-B", while
                // companyName stays "A".
                corpRegisterName = companyName + "-" + detailName;
            }
        }
        companyId = bundle.getString("com.calvivik.app.account.CORP_CHANNEL_ID");
        // Bundle.getBoolean returns false when the key is missing, which overrides the field's
        // default of true and selects company mode.
        registerAccount = bundle.getBoolean("com.calvivik.app.account.registerAccount");
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        channelView = (TextView) findViewById(R.id.tv_channel);
        channelView.setText(companyName);
        alertView = (TextView) findViewById(R.id.tv_alert);
        nameInput = (EditText) findViewById(R.id.et_firtName);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears any earlier availability or validation message as soon as the phone text
                // changes.
                alertView.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone check runs only in account mode. Each edit that forms a well-formatted
                // number starts its own task, so the last task to finish decides phoneAvailable.
                if (registerAccount) {
                    String phone = s.toString();
                    if (!StrUtil.isEmpty(phone)) {
                        if (InputCheckUtil.phoneCheck(phone)) {
                            new PhoneCheckTask().execute(phone);
                        }
                    }
                }
            }
        });
        identityLayout = (LinearLayout) findViewById(R.id.ll_Identity);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        Button rechooseButton = (Button) findViewById(R.id.btnRechoose);
        rechooseButton.setOnClickListener(this);
        sendCodeButton = (Button) findViewById(R.id.btnSendCode);
        sendCodeButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        Spinner phoneSpinner = (Spinner) findViewById(R.id.spinnerPhoneCountry);
        List<SimpleInfo> optionsCountry = new ArrayList<SimpleInfo>();
        // The only country code offered is this one, and the spinner is made unclickable.
        optionsCountry.add(new SimpleInfo(0, "+86"));

        ArrayAdapter<SimpleInfo> adapter2 = new ArrayAdapter<SimpleInfo>(this, R.layout.view_spinner_item, optionsCountry);
        phoneSpinner.setAdapter(adapter2);
        phoneSpinner.setClickable(false);
        checkCodeInput = (EditText) findViewById(R.id.et_checkCode);
        passwordInput = (EditText) findViewById(R.id.et_businessPwd);
        businessCodeInput = (EditText) findViewById(R.id.et_businessCode);
        registerButton = (Button) findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(this);
        // The register button stays hidden until handleCodeResult reports a successful send.
        registerButton.setVisibility(View.GONE);
        identitySpinner = (Spinner) findViewById(R.id.spinnerIdentity);
        identitySpinner.setVisibility(View.VISIBLE);
        // Account mode offers "rechoose" in place of cancel and hides the identity and sex rows.
        // Company mode shows the identity row with a two-option spinner.
        if (registerAccount) {
            identityLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            checkCodeInput.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            rechooseButton.setVisibility(View.VISIBLE);
        } else {
            nameInput.setHint(getStr(R.string.need_name));
            checkCodeInput.setVisibility(View.GONE);
            rechooseButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            identityLayout.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.GONE);
            sexGroup = (RadioGroup) findViewById(R.id.customer_default_sex);
            List<SimpleInfo> options = new ArrayList<SimpleInfo>();
            options.add(new SimpleInfo(1, "身份证"));
            options.add(new SimpleInfo(2, "业务号"));
            ArrayAdapter<SimpleInfo> adapter = new ArrayAdapter<SimpleInfo>(this, R.layout.view_spinner_item, options);
            identitySpinner.setAdapter(adapter);
            identitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the ID of the chosen option, not its position; for example, position
                    // 1 gives 2.
                    identityType = options.get(position).ID;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // For companies that CorpCompanyService accepts here, the identity spinner is replaced
            // by the password field.
            boolean isSetPassword = new CorpCompanyService().isCompanyIdNci(companyId);
            if (isSetPassword) {
                showPasswordInput();
            }
        }
    }

    /**
     * 显示密码输入框
     */
    private void showPasswordInput() {
        identitySpinner.setVisibility(View.GONE);
        passwordInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRechoose:
                finish();
                break;
            case R.id.btnSendCode:
                UiUtils.hideSoftInputFromWindow(phoneInput);
                // Besides checking, validateInputs caches agentName, agentPhone and businessCode
                // for later steps.
                if (validateInputs()) {
                    String p = phoneInput.getText().toString();
                    String u = UserLicenceInfo.getCurrentUser().getIdentity() + "";
                    // A four-character random code goes to the service with the phone number, and
                    // the same string is kept in verifyCode for the local comparison.
                    verifyCode = StrUtil.RandomString(4);
                    new SendCodeTask().execute(u, "1", verifyCode, p);
                }
                break;
            case R.id.btnRegister:
                // validateCode runs first and short-circuits, so the fields are validated only
                // once the typed code matches.
                if (validateCode() && validateInputs()) {
                    if (hasNetwork()) {
                        final String bc = businessCodeInput.getText().toString();
                        final String bp = passwordInput.getText().toString();
                        showProgressDialog("提示", "正在验证身份,请稍后...");
                        // The HTTP call runs on a plain thread, and its outcome returns to the UI
                        // through resultHandler.
                        new Thread() {
                            public void run() {
                                verifyAgent(bc, bp);
                            }
                        }.start();
                    } else {
                        UiUtils.makeToast(mContext, getString(R.string.alert_network_set));
                    }
                }
                break;

            case R.id.btnCancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 校验代理人信息
     *
     * @param agentId
     * @param password
     */
    private void verifyAgent(String agentId, String password) {
        // Kept so the later server save can send the same password the user typed.
        agentPassword = password;
        Message msg = resultHandler.obtainMessage();
        HttpClient client = new DefaultHttpClient();
        try {
            // The password travels as the lowercase hex MD5 digest of the input, not as plain
            // text.
            String param = "agentID=" + agentId + "&password=" + MD5Util.getMD5String(password).toLowerCase();
            String weburl = "http://203.0.113.10:443/service/agent/verify" + "?" + param;
            HttpGet getMethod = new HttpGet(weburl);
            getMethod.setHeader("Content-Type", "application/json");
            getMethod.setHeader("Accept", "application/json");
            // 获得反馈
            HttpResponse response = client.execute(getMethod);

            // The body is read before the status check, so a non-200 reply's body is consumed and
            // then discarded.
            String responseStr = EntityUtils.toString(response.getEntity());
            int code = response.getStatusLine().getStatusCode();
            if (code == HttpStatus.SC_OK) {
                if (TextUtils.isEmpty(responseStr)) {
                    msg.what = stateMinusOne;
                    msg.obj = "暂时无法认证，请稍后再试";
                } else {
                    ObjectMapper om = new ObjectMapper();
                    // Jackson maps the JSON body onto AgentInf; a parse error lands in the catch
                    // and becomes the network-failure code.
                    agentInf = om.readValue(responseStr, AgentInf.class);
                    if (agentInf == null) {
                        msg.what = stateMinusOne;
                    } else {
                        agentInfo = new AgentInfo();
                        agentInfo.setName(agentInf.getName());
                        agentInfo.setCompanyID(agentInf.getCompanyID());
                        agentInfo.setAngentID(agentInf.getAngentID());
                        agentInfo.setContactPhone(agentInf.getContactPhone());
                        agentInfo.setStatus(agentInf.getStatus());
                        // The unit ID is filled from the company ID.
                        agentInfo.setUnitID(agentInf.getCompanyID());
                        // A null or empty channel becomes 0. A non-numeric one throws
                        // NumberFormatException, which the catch below turns into code 10088.
                        agentInfo.setChannel(agentInf.getChannel() == null || "".equals(agentInf.getChannel()) ? 0 : Integer.valueOf(agentInf
                                .getChannel()));

                        // The server's status description becomes the toast text for every status
                        // branch.
                        msg.obj = agentInf.getStatusDesc();
                        // Known statuses map to the matching message code, and any other value is
                        // treated like -1.
                        switch (agentInfo.getStatus()) {
                            case -2:
                                msg.what = stateMinusTwo;
                                break;
                            case -1:
                                msg.what = stateMinusOne;
                                break;
                            case 0:
                                msg.what = stateZero;
                                break;
                            case 1:
                                msg.what = stateOne;
                                break;
                            case 2:
                                msg.what = stateTwo;
                                break;
                            default:
                                msg.what = stateMinusOne;
                                break;
                        }
                    }
                }
            } else {
                msg.what = 10088;
            }
        } catch (Exception e) {
            msg.what = 10088;
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases the client on both the
            // success and the exception paths.
            client.getConnectionManager().shutdown();
        }
        // Sent after the try block, so exactly one message is posted whichever branch ran. The
        // handler was created with the activity, so handling happens on the main thread.
        resultHandler.sendMessage(msg);
    }

    /**
     * 保存到服务器后跳转到注册结果页
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, leads to the success screen.
            switch (msg.what) {
                default:
                    gotoSuccess();
                    break;
            }
        }
    };

    /**
     * 保存注册信息
     */
    private void saveRegisterInfo() {
        // Runs on the main thread from resultHandler, after verification succeeded, so agentInfo
        // is set.
        UserLicenceInfo userInfo = UserLicenceInfo.getCurrentUser();
        // 本地保存注册的公司信息
        UserRegisterInfo register = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
        register.setActivationDate(DateUtil.dateTime2String(new Date()));
        // 记录当前登陆的电子工号
        register.setAgentId(userInfo.getIdentity() + "");
        register.setBusinessCode(agentInfo.getAngentID());
        // Server-provided values win, and empty ones fall back to what the user typed, for example
        // the cached agentName.
        register.setName(TextUtils.isEmpty(agentInfo.getName()) ? agentName : agentInfo.getName());
        register.setCompanyId(companyId);
        register.setCompanyName(TextUtils.isEmpty(agentInfo.getCompanyName()) ? companyName : agentInfo.getCompanyName());
        register.setSex(agentInfo.getSex() + "");
        register.setPhone(TextUtils.isEmpty(agentInfo.getContactPhone()) ? agentPhone : agentInfo.getContactPhone());
        register.setMail(agentInfo.getEmail());
        register.setExtendNum(agentInfo.getExtendNum());
        register.setChannel(agentInfo.getChannel());
        register.setUnitID(agentInfo.getUnitID());
        register.setBusinessArea(agentInfo.getBusinessArea());
        register.setStatus(agentInfo.getStatus());
        register.setResult("1");

        Gson gson = new Gson();
        String info = gson.toJson(register);

        // A failed local save is only logged; the company name is still stored and the server save
        // still starts.
        try {
            new CorpCompanyService().saveRegisterInfoFile(info, userInfo.getIdentity() + "");
            new LogProvider(ActRegisterForNCI.class).log("注册公司成功：" + info, true);
            /**
             * 用户行为追踪
             */
            UserLogUtils.saveUserLog("DESKTOP_REGISTER_CORP");
        } catch (Exception e) {
            e.printStackTrace();
            new LogProvider(ActRegisterForNCI.class).logError("注册公司失败：", e);
        }
        new CorpCompanyService().setCorpCompanyName(mContext, register.getCompanyName());// 注册成功，保存公司名
        // 本地结束

        // 保存到服务器
        new Thread() {
            public void run() {
                UserRegisterInfo ri = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
                Gson gson = new Gson();
                String agentInfo = gson.toJson(ri);
                String agentPhone = phoneInput.getText().toString();
                String agentName = nameInput.getText().toString();
                // saveHandler is handed to the manager so that its reply message opens the success
                // screen.
                new AgentCompanyManager().saveAgentCompany(ri.getCompanyId(),
                        agentName, businessCode, agentPhone,
                        ri.getAgentId(), ri.getCompanyName(),
                        agentPassword, agentInfo, saveHandler);
            }
        }.start();
    }

    /**
     * 注册结果
     */
    private void gotoSuccess() {
        // The success screen gets the company ID, the current time, the combined channel name, the
        // typed agent name and phone, and the entry flag.
        Bundle data = new Bundle();
        data.putString("com.calvivik.app.account.CORP_CHANNEL_ID", companyId);
        data.putString("com.calvivik.app.account.CORP_REGISTER_TIME", DateUtil.dateTime2String(new Date()));
        data.putString("com.calvivik.app.account.CORP_REGISTER_NAME", corpRegisterName);
        data.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_NAME", agentName);
        data.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_PHONE", agentPhone);
        data.putInt("FLAG_INPUT_RGESTER_COMPANY", inputFlag);
        gotoActivity(ActCorpRegisterSuccess.class, data);
    }

    /**
     * 判断是否有网络
     */
    private boolean hasNetwork() {
        boolean result = false;
        if (NetworkUtil.isNetworkConnected()) {
            result = true;
        }
        return result;
    }

    /**
     * 校验验证码
     */
    private boolean validateCode() {
        // The comparison with verifyCode is exact and case-sensitive, and an empty input gets its
        // own message.
        boolean result = false;
        String input = checkCodeInput.getText().toString();
        if (StrUtil.isEmpty(input)) {
            alertView.setText("请输入验证码。");
        } else if (!verifyCode.equals(input)) {
            alertView.setText("验证码错误。");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 输入框校验
     */
    private boolean validateInputs() {
        // The nested checks stop at the first failure and show one alert. The order is company,
        // name, empty phone, phone format, phone availability (account mode only), business code,
        // then password.
        boolean result = false;
        if (StrUtil.isEmpty(companyId)) {
            showAlert("所属公司不能为空,请重新选择。", false);
        } else {
            agentName = nameInput.getText().toString();
            if (StrUtil.isEmpty(agentName)) {
                showAlert("请输入姓名。", false);
            } else {
                agentPhone = phoneInput.getText().toString();
                if (StrUtil.isEmpty(agentPhone)) {
                    showAlert("请输入手机号码。", false);
                } else if (!InputCheckUtil.phoneCheck(agentPhone)) {
                    showAlert("手机号码格式错误，请重新输入。", false);
                } else if (registerAccount && !phoneAvailable) {
                    showAlert("手机号码不可用，请重新输入。", false);
                } else {
                    businessCode = businessCodeInput.getText().toString();
                    if (StrUtil.isEmpty(businessCode)) {
                        showAlert("请输入业务员编号。", false);
                    } else if (StrUtil.isEmpty(passwordInput.getText().toString())) {
                        showAlert("请输入认证密码。", false);
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 展示告警
     */
    private void showAlert(String message, boolean forward) {
        // A forward alert shows in green and any other in red.
        alertView.setText(message);
        if (forward) {
            alertView.setTextColor(getContext().getResources().getColor(R.color.green));
        } else {
            alertView.setTextColor(getContext().getResources().getColor(R.color.red));
        }
    }

    /**
     * 发送验证码，等待验证码
     */
    class CodeCountdown extends CountDownTimer {

        /**
         * SendCodeTask creates this timer with 60000 ms total and 1000 ms ticks, giving a
         * one-minute resend lock.
         */
        public CodeCountdown(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            // When the countdown ends, the button is enabled again with resend text.
            sendCodeButton.setClickable(true);

            sendCodeButton.setText("再次发送");

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick keeps the button disabled and shows whole seconds left; for example, 59000
            // ms remaining shows "59秒后再次发送".
            sendCodeButton.setClickable(false);

            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后再次发送");

        }
    }

    /**
     * 异步检查手机号码是否存在
     */
    class PhoneCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return checkPhone(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handlePhoneResult(result);
        }

        protected String checkPhone(String... params) {
            // Any exception leaves the result null, and handlePhoneResult ignores null or empty
            // results, so phoneAvailable keeps its previous value.
            String result = null;
            try {
                AccountUACService api = new AccountUACService();
                result = api.validateUserName(params[0]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        protected void handlePhoneResult(String result) {
            super.onPostExecute(result);
            if (!StrUtil.isEmpty(result)) {
                try {
                    // An "IsExit" of 1 marks the number as taken and 0 as free; other values
                    // change nothing. A missing key throws JSONException and marks the phone
                    // unavailable.
                    int isExist = new JSONObject(result).getInt("IsExit");
                    if (isExist == 1) {
                        phoneAvailable = false;
                        showAlert("手机号码已被注册。", false);
                    } else if (isExist == 0) {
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
     * 异步发送验证码
     */
    class SendCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestCode(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleCodeResult(result);
        }

        @Override
        protected void onPreExecute() {
            // The countdown starts before the request is made, so the button stays locked for a
            // minute even when sending fails.
            showAlert(getStr(R.string.waiting_send), true);
            new CodeCountdown(60000, 1000).start();
        }

        protected String requestCode(String... params) {
            String result = null;
            try {
                CASService api = new CASService();
                // The parameters are passed in the order user identity, "1", generated code, phone
                // number.
                result = api.sendCheckCode(params[0], params[1], params[2], params[3]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        protected void handleCodeResult(String result) {
            super.onPostExecute(result);
            if (!StrUtil.isEmpty(result)) {
                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // An empty JSON object counts as a failed send, just like a parse error.
                    if (obj != null && obj.length() != 0) {
                        // optInt returns 0 when "Result" is missing, so only an explicit 1 counts
                        // as success.
                        int resultInt = obj.optInt("Result");
                        if (resultInt == 1) {
                            codeSent = true;
                            showAlert("发送成功。", true);
                            // On success, the code field and register button appear and the code
                            // field takes focus for typing.
                            checkCodeInput.setVisibility(View.VISIBLE);
                            registerButton.setVisibility(View.VISIBLE);
                            checkCodeInput.setFocusable(true);
                            checkCodeInput.setFocusableInTouchMode(true);
                            checkCodeInput.requestFocus();
                        } else {
                            codeSent = false;
                            showAlert("发送失败。", false);
                        }
                    } else {
                        codeSent = false;
                        showAlert("发送失败。", false);
                    }
                } catch (JSONException e) {
                    codeSent = false;
                    showAlert("发送失败。", false);
                    e.printStackTrace();
                }
            }
        }
    }
}
