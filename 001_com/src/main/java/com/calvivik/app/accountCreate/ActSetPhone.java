/*
 * Collects and verifies a phone number for a new account before the password step. Tapping the
 * get-code button checks the format and runs CheckUserNameTask, which asks the server whether the
 * number is already registered. If it is not, a code is made locally and SendCheckCodeTask sends
 * it through CASService; on success the phone, code and send time are saved through StateManager.
 * The next button compares the typed phone and code with those saved values, and checks the code's
 * age, before passing the user name and phone on to ActSetPwd. TimeCount locks the get-code button
 * for sixty seconds after each send.
 */
package com.calvivik.app.accountCreate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountUACService;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen of the account-creation flow adds itself to AccountCreateService's activity list in
 * onCreate, and the cancel button acts on that list.
 */
public class ActSetPhone extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_return)
    private ImageView iv_return;
    @ViewInject(R.id.tv_help)
    private TextView tv_help;

    @ViewInject(R.id.btn_cancel)
    private Button    btn_cancel;
    @ViewInject(R.id.btn_next)
    private Button    btn_next;
    @ViewInject(R.id.btn_getcode)
    private Button    btn_getcode;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;


    /**
     * Read once from the launching intent and forwarded unchanged to the next screen.
     */
    String           userName;
    /**
     * Set each time the get-code button is tapped, before validation. SendCheckCodeTask sends the
     * code to this number and saves it on success. The next button checks the currently typed
     * number against the saved one, so editing the field after a code was sent makes the check
     * fail.
     */
    String           registPhone;
    /**
     * Made in CheckUserNameTask.onPostExecute, sent by SendCheckCodeTask, and persisted only when
     * the send succeeds.
     */
    String           checkCode;
    /**
     * Written by SendCheckCodeTask to record whether the last send succeeded.
     */
    boolean          sendStatus;
    /**
     * A new timer replaces this reference on every send; only the latest one is cancelled in
     * onDestroy.
     */
    TimeCount        time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setphone);
        ViewUtils.inject(this);
        AccountCreateService.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer update the get-code button after
        // the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    public void initData() {
        userName = getIntent().getExtras().getString("com.calvivik.app.account.USER_NAME");
        // Only shows a toast; the screen stays open with an empty name.
        if (TextUtils.isEmpty(userName)) {
            toast("账户不能为空。");
        }
    }

    @Override
    public void initView() {
        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        tv_help.setOnClickListener(this);
    }

    private boolean checkinput(String code, String phone) {
        // Reads the three values SendCheckCodeTask stores after a successful send. Because of the
        // && short-circuit, the code is not checked, and no second alert appears, when the phone
        // check fails.
        String lastPhone = StateManager.getInstance(mContext).getString("ACCOUNT_REGISTER_PHONE");
        String lastcheckCode = StateManager.getInstance(mContext).getString("ACCOUNT_REGISTER_LAST_CHECK_CODE");
        String lastSendTime = StateManager.getInstance(mContext).getString("ACCOUNT_REGISTER_CHECK_CODELAST_SEND_TIME");

        return (checkInputPhone(phone, lastPhone) && checkInputCode(code, lastcheckCode, lastSendTime));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                registPhone = getStr(et_phone);
                if (checkInputPhone(registPhone)) {
                    // Starts the chain: the registration check first, then the code send from its
                    // onPostExecute.
                    new CheckUserNameTask().execute(registPhone);
                }
                break;
            case R.id.btn_next:
                String phone = getStr(et_phone);
                String code = getStr(et_code);
                if (checkinput(code, phone)) {
                    // Reuses the incoming extras bundle, so any other extras reach ActSetPwd along
                    // with the name and phone.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putString("com.calvivik.app.account.USER_NAME", userName);
                    bundle.putString("com.calvivik.app.account.PHONE", phone);
                    gotoActivity(ActSetPwd.class, bundle);
                }
                break;
            case R.id.btn_cancel:
                // Drops the first entry of the shared activity list, clears the rest, and then
                // closes this screen.
                AccountCreateService.getInstance().getActivityList().remove(0);
                AccountCreateService.getInstance().clearActivityList();
                finish();
                break;
            case R.id.tv_help:
                HelpShow.showAskAndAnswerDialog(mContext);
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }

    /**
     * Format-only check used before sending a code; it shows an alert and returns false on an
     * empty or badly formed number.
     */
    private boolean checkInputPhone(String phone) {
        boolean ischeckPass = false;

        if (TextUtils.isEmpty(phone)) {
            UIHelper.alertMsg(mContext, "请输入手机号码。");
        } else if (!InputCheckUtil.phoneCheck(phone)) {
            UIHelper.alertMsg(mContext, "手机号码格式错误，请重新输入。");
        }
        else{
            ischeckPass = true;
        }
        return ischeckPass;
    }

    /**
     * Adds a rule to the format check: the number must equal the one saved at the last successful
     * send. If nothing has been saved yet, the invalid-code alert is shown.
     */
    private boolean checkInputPhone(String phone, String lastPhone) {
        boolean ischeckPass = false;

        if (TextUtils.isEmpty(phone)) {
            UIHelper.alertMsg(mContext, "请输入手机号码。");
        } else if (!InputCheckUtil.phoneCheck(phone)) {
            UIHelper.alertMsg(mContext, "手机号码格式错误，请重新输入。");
        }
        else {
            if (!TextUtils.isEmpty(lastPhone) && phone.equals(lastPhone)) {
                ischeckPass = true;
            } else {
                UIHelper.alertMsg(mContext, "验证码无效，请重新获取！");
            }
        }
        return ischeckPass;
    }

    /**
     * Checks run in order: an empty input, no saved code, a mismatch with the trimmed input, then
     * age. For example, if the code was sent at 10:00 and the interval returned at 10:10 is 10,
     * the code passes; at 11 it is rejected as expired.
     */
    private boolean checkInputCode(String inputCode, String lastcheckCode, String lastSendTime) {
        boolean ischeckPass = false;
        if (TextUtils.isEmpty(inputCode)) {
            UIHelper.alertMsg(mContext, "请输入验证码。");
        } else if (TextUtils.isEmpty(lastcheckCode)) {
            UIHelper.alertMsg(mContext, "验证码无效，请重新获取！");
        } else if (!inputCode.trim().equals(lastcheckCode)) {
            UIHelper.alertMsg(mContext, "验证码无效");
        } else {
            if (TimeUtils.getDateIntervalByMinute(TimeUtils.stringToDateTime(lastSendTime), new Date()) > 10) {
                UIHelper.alertMsg(mContext, "验证码已经失效，请重新获取。");
            } else {
                ischeckPass = true;
            }
        }
        return ischeckPass;
    }

    /**
     * Takes the phone number as its single parameter and sends it to validateUserName, which
     * decides whether it is already registered.
     */
    class CheckUserNameTask extends AsyncTask<String, Void, String> {
        /**
         * 在执行实际的后台操作前，被UI 线程调用。可以在该方法中做一些准备工作,如在界面上显示一个进度条。
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("创建账户", "正在验证手机号，请稍后...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any exception leaves the result null, which onPostExecute reports as a network
                // failure.
                result = new AccountUACService().validateUserName(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，doInBackground
         * 的返回值将作为此方法的参数。
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // IsExit 1 means the number is already taken, and 0 means a code is sent. Any
                    // other value does nothing and shows no alert; a missing key throws and is
                    // reported as a network failure.
                    int IsExit = object.getInt("IsExit");
                    if (IsExit == 1) {
                        UIHelper.alertMsg(mContext, "您手机号已被注册，请重新输入！");
                    } else if (IsExit == 0) {
                        checkCode = StringUtils.randomNumber(4);
                        // Passes two fixed leading arguments, then the new code and the phone
                        // number, in the order sendCheckCode takes them.
                        new SendCheckCodeTask().execute("0", "1", checkCode, registPhone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIHelper.alertMsg(mContext, getStr(R.string.alert_network_failed));
                }
            } else {
                UIHelper.alertMsg(mContext, getStr(R.string.alert_network_failed));
            }

        }

    }

    class SendCheckCodeTask extends AsyncTask<String, Void, String> {
        /**
         * 在执行实际的后台操作前，被UI 线程调用。可以在该方法中做一些准备工作,如在界面上显示一个进度条。
         */
        @Override
        protected void onPreExecute() {
            // The 60000 ms countdown with a 1000 ms tick starts before the send result is known,
            // so the button stays locked even if the send fails.
            time = new TimeCount(60*1000, 1000);
            time.start();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                Log.i("-sendCheckCode-","sending check code");
                result = new CASService().sendCheckCode(params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // An empty JSON object is treated as a failed send.
                    if (json == null || json.length() == 0) {
                        sendStatus = false;
                        UIHelper.alertMsg(mContext, "发送失败。");
                    } else {
                        // optInt gives 0 when "Result" is missing, so a missing field counts as a
                        // failure; only 1 counts as success.
                        int sendResult = json.optInt("Result");
                        if (sendResult == 1) {
                            sendStatus = true;
                            // These three keys are what checkinput reads. The time string from
                            // getCurrentTime must be one that stringToDateTime can parse for the
                            // age check.
                            StateManager.getInstance(mContext).setString("ACCOUNT_REGISTER_PHONE", registPhone);
                            StateManager.getInstance(mContext).setString("ACCOUNT_REGISTER_LAST_CHECK_CODE", checkCode);
                            StateManager.getInstance(mContext).setString("ACCOUNT_REGISTER_CHECK_CODELAST_SEND_TIME", TimeUtils.getCurrentTime());

                        } else {
                            sendStatus = false;
                            UIHelper.alertMsg(mContext, "发送失败。");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendStatus = false;
                }
            } else {
                // An empty or null response, for example after a swallowed exception, marks the
                // send as failed but shows no alert.
                sendStatus = false;

            }
        }

    }

    // 计时器
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            btn_getcode.setEnabled(true);
            btn_getcode.setText("再次发送");
        }

        // 计时过程时显示
        @Override
        public void onTick(long millisUntilFinished) {
            btn_getcode.setEnabled(false);
            // Integer division turns the remaining milliseconds into whole seconds, for example
            // 59800 into 59.
            btn_getcode.setText(millisUntilFinished / 1000 + "秒后再次发送");

        }
    }

}
