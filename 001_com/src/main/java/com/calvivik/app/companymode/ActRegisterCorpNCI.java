/*
 * Runs the screen where a logged-in agent links their account to a chosen company branch. It
 * builds the displayed company name from intent extras, checks the phone number with an SMS code,
 * and then checks the agent's business account and password with the service. Sending a code
 * generates it on the device, sends it through a background task, and stores the phone, code and
 * send time in StateManager. Registering reads those values back to check the typed code, then
 * runs verification on a plain thread; hrCheckIsRegister saves the registration locally and
 * remotely, and saveAgentCompanyHandler opens the success screen. Fields such as phone, agentName,
 * identity and password are filled as side effects of checkInput and read by later steps.
 */
package com.calvivik.app.companymode;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountUACService;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.service.corpCompany.CorpNCIService;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理人验证公司
 */
public class ActRegisterCorpNCI extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra key; when its value equals OPEN_ACTIVITY_FLAG_EBT2, the screen uses the 2.0
     * account labels and verification runs with isEBT2Open true.
     */
    public static final String OPEN_ACTIVITY_FLAG = "OPEN_ACTIVITY_FLAG";
    public static final String OPEN_ACTIVITY_FLAG_EBT2 = "OPEN_ACTIVITY_FLAG_EBT2";
    private boolean isEBT2Open = false;
    private ImageView iv_register_back;
    private Button btnSendCode;
    private Button btnRegister;
    private TextView tv_channel;
    private TextView tv_alert;
    private EditText et_checkCode;
    private EditText et_phone, et_businessCode, et_businessPwd,
            et_firtName;
    private ProgressDialog progressBar;

    /**
     * Company names and ids come from intent extras in initData. identity, phone, agentName and
     * password are assigned inside checkInput, so they hold the last checked input. checkCode is
     * the code most recently generated for sending.
     */
    private String corp_channel_id, root_channel_id, full_corp_name, branch_corp_name,
            identity, phone, agentName, checkCode,password,root_channel_name;
    /**
     * Read from FLAG_INPUT_RGESTER_COMPANY and passed unchanged to the success screen.
     */
    private int input_flag;
    private int type;

    /**
     * Message codes compared with msg.what in hrCheckIsRegister; a value that the switch there
     * does not list gets no reaction.
     */
    private final int status_success = 0;
    private final int status_fail_no_user = 1;
    private final int status_fail_dimission = 2;
    private final int status_fail_other = -1;
    private final int status_fail_other_2 = -2;
    private boolean phoneCheck = false;
    private boolean sendStatus = false;
    private CorpChannel mCorpChannel;
    private boolean needCallback = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_corp_for_nci);

        // initData must run before initView, because initView shows full_corp_name and reads
        // corp_channel_id and isEBT2Open.
        initData();
        initView();
    }

    public void initData() {
        Bundle params = getIntent().getExtras();
        String openFlag =params.getString(OPEN_ACTIVITY_FLAG);
        input_flag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
        needCallback = params.getBoolean("need_callback",false);
        mCorpChannel = (CorpChannel)params.getSerializable("CorpChannel");

        root_channel_name = params.getString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME");
        branch_corp_name = params.getString("com.calvivik.app.account.CORP_CHANNEL_NAME");

        // An empty branch name shows a toast and ends the activity. Otherwise the title is root
        // and branch joined by a dash: root "A" and branch "B" give "A-B", and an empty root gives
        // just "B".
        if(TextUtils.isEmpty(branch_corp_name)){
            toast("公司名称不能为空。");
            finish();
        }else {
            if(!TextUtils.isEmpty(root_channel_name)) full_corp_name = root_channel_name;
            if(TextUtils.isEmpty(full_corp_name)) {
                if(!TextUtils.isEmpty(branch_corp_name)) {
                    full_corp_name = branch_corp_name;
                }
            } else if (!TextUtils.isEmpty(branch_corp_name)){
                full_corp_name = full_corp_name + "-" + branch_corp_name;
            }
        }

        root_channel_id = params.getString("com.calvivik.app.account.CORP_ROOT_CHANNEL_ID");
        corp_channel_id = params.getString("com.calvivik.app.account.CORP_CHANNEL_ID");
        // Any other flag value, or none, keeps the 1.0 mode.
        if(OPEN_ACTIVITY_FLAG_EBT2.equals(openFlag)){
            isEBT2Open = true;
        }
    }

    @Override
    public void initView(){
        super.initView();

        TextView txtview_ebt_account = (TextView)findViewById(R.id.txtview_ebt_account);
        TextView txtview_ebt_pwd = (TextView)findViewById(R.id.txtview_ebt_pwd);
        tv_channel = (TextView) findViewById(R.id.tv_channel);
        tv_channel.setText(full_corp_name);

        tv_alert = (TextView) findViewById(R.id.tv_alert);

        et_firtName = (EditText) findViewById(R.id.et_firtName);
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_register_back = (ImageView)findViewById(R.id.iv_register_back);iv_register_back.setOnClickListener(this);
        // Editing the phone clears any check or send message that tv_alert is showing.
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                tv_alert.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSendCode = (Button) findViewById(R.id.btnSendCode);
        btnSendCode.setOnClickListener(this);

        ImageView iv_corpCancel = (ImageView) findViewById(R.id.iv_corpCancel);
        iv_corpCancel.setOnClickListener(this);

        et_checkCode = (EditText) findViewById(R.id.et_checkCode);

        et_businessPwd = (EditText) findViewById(R.id.et_businessPwd);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        et_firtName.setHint(
                getStr(R.string.need_name));

        btnRegister.setVisibility(View.VISIBLE);
        iv_corpCancel.setVisibility(View.VISIBLE);

        et_businessCode = (EditText) findViewById(R.id.et_businessCode);

        String hintCard;
        String hintPwd;
        // Picks the label and hint texts for the 2.0 or the 1.0 account, depending on the open
        // flag.
        if(isEBT2Open ){
            hintCard = "请输入E保通2.0账号";
            hintPwd ="请输入E保通2.0密码";
            txtview_ebt_account.setText("E保通2.0账号");
            txtview_ebt_pwd.setText("E保通2.0密码");
        }else{
            hintCard = "请输入E保通1.0账号";
            hintPwd ="请输入E保通1.0密码";
            txtview_ebt_account.setText("E保通1.0账号");
            txtview_ebt_pwd.setText("E保通1.0密码");
        }
        et_businessCode.setHint(hintCard);

        et_businessPwd.setHint(hintPwd);
        CorpCompanyService corpCompanyService = new CorpCompanyService();

        // The password field is made visible only when the service recognises corp_channel_id;
        // otherwise it keeps the visibility set in the layout.
        if(corpCompanyService.isCompanyIdNci(corp_channel_id)){
            initNciView();
        }
    }

    private void initNciView(){
        et_businessPwd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSendCode:
                // Fast repeated taps are ignored. The button is disabled at once so a second send
                // cannot start. It is re-enabled here only when the input fails; otherwise the
                // send task or the countdown re-enables it.
                if (!UIHelper.isFastDoubleClick()) {
                    btnSendCode.setClickable(false);
                    UIHelper.hideSoftInputFromWindow(et_phone);
                    if (checkInput()) {
                        //获取验证码
                        String phone = et_phone.getText().toString();
                        String agentId = String.valueOf(AppContext
                                .getCurrentUser().getIdentity());
                        // The code is generated on the device, sent as the third task argument,
                        // and kept in checkCode so the task can store it for later comparison.
                        checkCode = StringUtils.randomNumber(4);
                        SendCheckCodeTask sendCheckCode = new SendCheckCodeTask();
                        // The arguments go to sendCheckCode's four parameters in this order: agent
                        // identity, the literal "1", the code and the phone.
                        sendCheckCode.execute(agentId, "1",checkCode,phone);

                    } else {

                        btnSendCode.setClickable(true);
                    }
                }
                break;
            case R.id.btnRegister:
                // checkAllInput runs the field checks again and then the code check, so a wrong or
                // expired code stops registration here, before any network call.
                if (checkAllInput()) {
                    if (isNetworkConnected()) {
                        final String businessCode=et_businessCode.getText().toString();
                        final String pwd=et_businessPwd.getText().toString();
                        showProgressDialog(
                                "提示", "正在验证身份,请稍后...");
                        // Verification runs off the main thread. Its result arrives as a Message
                        // on hrCheckIsRegister, which also dismisses the progress dialog shown
                        // just above.
                        new Thread() {
                            public void run() {
                                new CorpNCIService(getApplicationContext()).checkRegVerify(
                                        businessCode,
                                        pwd,
                                        hrCheckIsRegister,isEBT2Open);
                            }
                        }.start();

                    } else {
                        UIHelper.makeToast(mContext, getString(R.string.alert_network_set));
                    }
                }
                break;
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.iv_corpCancel:
               finish();
                break;
            default:
                break;
        }
    }

    private boolean checkAllInput() {
        // These three values are the ones SendCheckCodeTask writes after a successful send. The &&
        // means checkCheckCode runs only after checkInput has refreshed the phone field it
        // compares against.
        String lastPhone = StateManager.getInstance(mContext).getString("ACCOUNT_REGISTER_PHONE");
        String  lastcheckCode = StateManager.getInstance(mContext).getString("ACCOUNT_REGISTER_LAST_CHECK_CODE");
        String lastSendTime = StateManager.getInstance(mContext).getString("ACCOUNT_REGISTER_CHECK_CODELAST_SEND_TIME");
        return checkInput() && checkCheckCode(lastPhone,lastcheckCode,lastSendTime);
    }

    /**
     * Created with the no-argument constructor on the activity's thread. Messages posted from the
     * verification thread are therefore handled on the main thread, where UI calls are allowed.
     */
    Handler hrCheckIsRegister = new Handler() {

        public void handleMessage(Message msg) {

            dismissProgressDialog();
            switch (msg.what) {
                case status_success:
                    UIHelper.makeToast(mContext, "代理认证成功", false);
                    Bundle bundle = msg.getData();
                    // On success, the AgentInfo carried in the data bundle drives saveNciCorpInfo.
                    // A missing AgentInfo just closes the screen, and a null bundle leaves only
                    // the toast.
                    if (bundle != null) {
                        Serializable obj = bundle.getSerializable("AgentInfo");
                        if (obj != null) {
                            AgentInfo agentInfo = (AgentInfo) obj;
                            saveNciCorpInfo(agentInfo);
                        } else {
                            finish();
                        }
                    }
                    break;
                case status_fail_no_user:
                case status_fail_dimission:
                case status_fail_other:
                    // These failure codes expect msg.obj to be the error text to show.
                    UIHelper.makeToast(mContext, (String) msg.obj, false);
                    break;
                // This code shows the generic network-failure message.
                case 10088:
                    UIHelper.makeToast(mContext, getString(R.string.alert_network_failed), false);
                    break;

            }
        }
    };

    private void saveNciCorpInfo(AgentInfo agentInfo) {
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        // Service values win over typed ones where present. Name, company name and phone fall back
        // to agentName, branch_corp_name and the checked phone when the AgentInfo field is empty,
        // and the brand name falls back to an empty string.
        UserRegisterInfo userRegister =
                UserRegisterInfo.getInstance(userLicenceInfo.getIdentity());
        userRegister.setActivationDate(TimeUtils
                .dateTime2String(new Date()));
        userRegister.setAgentId(
                String.valueOf(userLicenceInfo.getIdentity()));
        userRegister.setBusinessCode(agentInfo.getAngentID());

        userRegister.setName(
                TextUtils.isEmpty(agentInfo.getName())? agentName:agentInfo.getName());
        userRegister.setCompanyId(corp_channel_id);
        userRegister.setCompanyName(TextUtils.isEmpty(agentInfo
                .getCompanyName())? branch_corp_name: agentInfo.getCompanyName());
        userRegister.setBrandName(
                TextUtils.isEmpty(root_channel_name)? "":root_channel_name);

        userRegister.setSex(String.valueOf(agentInfo.getSex()));
        userRegister.setPhone(TextUtils.isEmpty(agentInfo
                .getContactPhone())? phone:agentInfo.getContactPhone());
        userRegister.setMail(agentInfo.getEmail());
        userRegister.setExtendNum(agentInfo.getExtendNum());
        userRegister.setChannel(agentInfo.getChannel());
        userRegister.setUnitID(agentInfo.getUnitID());
        userRegister.setBusinessArea(agentInfo.getBusinessArea());
        userRegister.setStatus(agentInfo.getStatus());
        userRegister.setResult("1");

        String registerInfo = new Gson().toJson(userRegister);
        CorpCompanyService corpCompanyService = new CorpCompanyService();
        // Saving the file, updating the card and logging share one try block. A failure in any of
        // them is logged and skips the rest of the block, but the company name is still set and
        // the remote save still starts.
        try {
            corpCompanyService.saveRegisterInfoFile(registerInfo, String
                    .valueOf(userLicenceInfo.getIdentity()));

            new CardProvider(mContext).updateCardCorp(String
                    .valueOf(userLicenceInfo.getIdentity()), userRegister
                    .getCompanyName(), corp_channel_id, userRegister.getImageUrl());

            new LogProvider(ActRegisterCorpNCI.class).log("注册公司成功：" + registerInfo, true);
            EventLogUtils.saveUserLog("DESKTOP_REGISTER_CORP");
        } catch (Exception e) {
            e.printStackTrace();
            new LogProvider(ActRegisterCorpNCI.class).logError("注册公司失败：", e);
        }
        corpCompanyService.setCorpCompanyName(mContext,
                userRegister.getCompanyName());

        // The remote save runs on its own thread. It serialises the register info again for the
        // current user and sends it with the typed name and phone, plus identity and password from
        // checkInput. The reply is reported to saveAgentCompanyHandler.
        new Thread() {
            public void run() {
                UserLicenceInfo user = AppContext.getCurrentUser();
                UserRegisterInfo userRegister = UserRegisterInfo
                        .getInstance(user.getIdentity());
                String registerInfo = new Gson().toJson(userRegister);
                String phone = et_phone.getText().toString();
                String name = et_firtName.getText().toString();
                AgentCompanyManager manager = new AgentCompanyManager();
                try {
                    manager.saveBCCompanyInfo(String.valueOf(user
                            .getIdentity()), root_channel_id);
                    manager.saveAgentCompany(
                            userRegister.getCompanyId(), name, identity, phone,
                            userRegister.getAgentId(), userRegister
                                    .getCompanyName(), password, registerInfo,
                            saveAgentCompanyHandler);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //注册成功
    private void gotoPageSuccess() {

        // The success screen gets the joined company name, the agent name and phone from the last
        // checkInput, the current time as the registration time, and input_flag unchanged;
        // isSyncCorpData is always true here.
        Bundle bundle = new Bundle();
        bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", corp_channel_id);//单位ID
        bundle.putString("com.calvivik.app.account.CORP_REGISTER_TIME", TimeUtils
                .dateTime2String(new Date()));
        bundle.putString("com.calvivik.app.account.CORP_REGISTER_NAME",
                full_corp_name); //单位名称
        bundle.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_NAME", agentName);
        bundle.putString("com.calvivik.app.account.CORP_REGISTER_AGENT_PHONE", phone);
        bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", input_flag);
        bundle.putBoolean("isSyncCorpData", true);
        gotoActivity(CorpRegisterSuccess.class, bundle);
        finish();
    }

    /**
     * Every message, whatever its what value, leads to the success page, so any reply from
     * saveAgentCompany ends this activity.
     */
    private Handler saveAgentCompanyHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    gotoPageSuccess();
            }
        }
    };

    private boolean isNetworkConnected() {
        return ConnectionDetector.isNetworkConnected();
    }

    /**
     * 校验输入的验证码
     */
    private boolean checkCheckCode(String lastPhone, String lastCheckCode, String lastSendTime) {

        boolean result = false;
        String checkCode = et_checkCode.getText().toString();
        if (StringUtils.isEmpty(checkCode)) {
            showAlert("请输入验证码。",false);
        }else {
            // A code belongs to the phone it was sent to. If no phone was stored, or the phone
            // field now differs, the user must ask for a new code.
            if (TextUtils.isEmpty(lastPhone) || !phone.equals(lastPhone)) {
                UIHelper.alertMsg(mContext,"验证码无效，请重新获取！");
            }else{
                // The typed code is trimmed before the comparison; the stored code is compared as
                // it was stored.
                if(!lastCheckCode.equals(checkCode.trim())){
                    showAlert("验证码无效。",false);
                } else if (TextUtils.isEmpty(lastCheckCode)) {
                    UIHelper.alertMsg(mContext,"验证码无效，请重新获取！");
                } else if (TimeUtils.getDateIntervalByMinute(TimeUtils.stringToDateTime(lastSendTime), new Date())>10){
                    UIHelper.alertMsg(mContext,"验证码已经失效，请重新获取。");
                } else {
                    tv_alert.setText("");
                    result = true;
                }
            }
        }
        return result;
    }

    private boolean checkInput() {
        // Checks run in order and stop at the first failure, showing only that message in red.
        // Each passing branch assigns agentName, phone, identity or password as it goes, so
        // earlier fields are updated even when a later one fails.
        boolean result = false;
        if (StringUtils.isEmpty(corp_channel_id)) {
            showAlert("所属公司不能为空,请重新选择。",false);
        } else if (StringUtils.isEmpty(agentName = et_firtName.getText()
                .toString())) {
            showAlert("请输入姓名。",false);
        } else if (StringUtils.isEmpty(phone = et_phone.getText()
                .toString())) {
            showAlert("请输入手机号码。",false);
        } else if (!InputCheckUtil
                .phoneCheck(
                        phone)) {
            showAlert("手机号码格式错误，请重新输入。",false);
        } else if (StringUtils.isEmpty(identity = et_businessCode
                .getText().toString())) {
            showAlert("请输入业务员编号。",false);
        } else if (StringUtils.isEmpty(password = et_businessPwd
                .getText().toString())) {
            showAlert("请输入认证密码。",false);
        } else {

            result = true;
        }
        return result;
    }

    /**
     * isSucess selects green text, otherwise red; the same view shows all check and send messages.
     */
    private void showAlert(String message, boolean isSucess) {
        tv_alert.setText(message);
        if(isSucess){
            this.tv_alert.setTextColor(getContext()
                    .getResources().getColor(R.color.green));
        }else{
            this.tv_alert.setTextColor(getContext()
                    .getResources().getColor(R.color.red));
        }
    }

    /**
     * 手机号码重复检测
     */
    class PhoneCheck extends AsyncTask<String, Void, String> {
        PhoneCheck() {
        }

        /**
         * Sends params[0] to the account service and returns its JSON reply, or null when the call
         * throws.
         */
        protected String doInBackground(String... params) {
            String checkedJson = null;
            try {
                AccountUACService uacService = new AccountUACService();
                checkedJson = uacService.validateUserName(params[0]);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return checkedJson;
        }

        // 执行完成后处理检测结果
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            // IsExit 1 means the number is taken and 0 means it is free; each updates phoneCheck
            // and the alert. Any other value changes nothing, and neither does an empty or null
            // reply. A missing IsExit key or unparsable JSON sets phoneCheck to false.
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jValidate = new JSONObject(json);
                    int status = jValidate.getInt("IsExit");
                    if (status == 1) {
                        phoneCheck = false;
                        showAlert("手机号码已被注册。",false);
                    } else if (status == 0) {
                        phoneCheck = true;
                        showAlert("恭喜您，此手机号码可以使用。",true);
                    }
                } catch (JSONException e) {
                    phoneCheck = false;
                    showAlert("手机号码验证失败。",false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    class SendCheckCodeTask extends AsyncTask<String, Void, String> {

        SendCheckCodeTask() {

        }

        @Override
        protected void onPreExecute() {
            // Shows the waiting text in green before the request starts.
            showAlert(getStr(R.string.waiting_send),true);
        }

        /**
         * Returns the raw reply, or null if the service call throws; onPostExecute treats null as
         * a failed send.
         */
        protected String doInBackground(String... params) {
            String sendResult = null;
            try {
                CASService casService  = new CASService();
                sendResult = casService.sendCheckCode(params[0],params[1],params[2],params[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return sendResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj != null && jObj.length() != 0) {
                        // Only a Result of 1 counts as sent. optInt gives 0 for a missing key, so
                        // a reply without Result fails.
                        int code = jObj.optInt("Result");
                        if (code == 1) {
                            sendStatus = true;
                            // checkAllInput later reads exactly these writes: the phone checked by
                            // checkInput, the code generated in onClick, and the current time as
                            // the send time.
                            StateManager.getInstance(mContext).setString("ACCOUNT_REGISTER_PHONE",phone);
                            StateManager.getInstance(mContext).setString("ACCOUNT_REGISTER_LAST_CHECK_CODE",checkCode);
                            StateManager.getInstance(mContext).setString("ACCOUNT_REGISTER_CHECK_CODELAST_SEND_TIME",TimeUtils.getCurrentTime());
                            showAlert("发送成功。",true);

                            et_checkCode.setVisibility(View.VISIBLE);
                            btnRegister.setVisibility(View.VISIBLE);
                            et_checkCode.setFocusable(true);
                            et_checkCode.setFocusableInTouchMode(true);
                            et_checkCode.requestFocus();
                            // Starts a 120-second countdown with one-second ticks, which keeps the
                            // send button disabled until it ends.
                            TimeCount time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
                            time.start();
                        } else {
                            sendStatus = false;
                            showAlert("发送失败。",false);
                            // Each failure path re-enables the send button, because onClick
                            // disabled it and no countdown is running.
                            btnSendCode.setClickable(true);
                        }
                    } else {
                        sendStatus = false;
                        showAlert("发送失败。",false);
                        btnSendCode.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendStatus = false;
                    showAlert("发送失败。",false);
                    btnSendCode.setClickable(true);
                }

            } else {
                sendStatus = false;
                showAlert("发送失败。",false);
                btnSendCode.setClickable(true);
            }
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button works again and its label offers a resend.
            btnSendCode.setClickable(true);
            btnSendCode.setText("再次发送");

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The label shows whole seconds left: 45500 ms remaining gives "45秒". Each tick also
            // sets the button unclickable again.
            btnSendCode.setClickable(false);
            btnSendCode.setText((millisUntilFinished / 1000) + "秒");

        }
    }
}
