/*
 * Registers a new account from the name, phone and password passed in by earlier screens, then
 * counts down to the login screen. initData checks each extra and closes the screen with a toast
 * if any is empty; otherwise RegisterAccountTask calls CASService on a background thread.
 * processResult maps the reply to REGIST_SUCCECC or REGIST_FAILED and stores the new ID in userId.
 * On success, onPostExecute copies that ID into the current user, saves the user for SOAP headers,
 * clears the AccountCreateService activity list and starts a five-second TimeCount. When the timer
 * ends, gotoLogin opens the login screen with the ID, name and password.
 */
package com.calvivik.app.accountCreate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.LoginActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.service.CASService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ActAccountCreate extends BaseActivity implements OnClickListener {

    /**
     * Return values of processResult; any reply that is not exactly a success maps to
     * REGIST_FAILED.
     */
    static final int REGIST_SUCCECC = 1;
    static final int REGIST_FAILED = 2;

    @ViewInject(R.id.btn_login_ebt)Button btn_login_ebt;
    @ViewInject(R.id.tv_remainSecond)TextView tv_remainSecond;
    @ViewInject(R.id.ll_success)LinearLayout ll_success;

    /**
     * Filled by processResult from "AgentID" on success and read by onPostExecute right after.
     */
    int userId ; // 账号ID
    String userName ;
    String userPhone ;
    String pwd ;

    /**
     * Set to the app's current user only on success; gotoLogin reads the ID, name and password
     * from it.
     */
    UserLicenceInfo user;
    /**
     * Kept in a field so onDestroy can cancel the countdown.
     */
    TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.account_create);
        ViewUtils.inject(this);
        initView();
        initData();
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Cancelling stops onFinish from calling gotoLogin after this activity has been
			// destroyed.
			time.cancel();
		}
		super.onDestroy();
	}


    public void initData() {
        Bundle bs = getIntent().getExtras();
        userName = bs.getString("com.calvivik.app.account.USER_NAME");
        userPhone = bs.getString("com.calvivik.app.account.PHONE");
        pwd = bs.getString("com.calvivik.app.account.PASSWORD");

        // Checks run in the order name, phone, password, so only the first missing value is
        // reported before the screen closes. Registration starts only when all three are present,
        // with parameters ordered name, password, phone, which is how doInBackground passes them
        // to registerUserAccount.
        if(TextUtils.isEmpty(userName)){
            toast("账户不能为空。");
            this.finish();
        }else if(TextUtils.isEmpty(userPhone)){
            toast("手机号不能为空。");
            this.finish();
        }else if(TextUtils.isEmpty(pwd)){
            toast("密码不能为空。");
            this.finish();
        }else{
            //注册
            new RegisterAccountTask().execute(new String[]{userName, pwd, userPhone});
        }
    }

    @Override
	public void initView() {
		ll_success.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_ebt: //跳转到登录账号页面
		    gotoLogin();
			break;
		}

	}

    private void saveUserAccount4SoapHeader(UserLicenceInfo user) {
        if (user != null) {
            EbtUserInfo userInfo = new EbtUserInfo();
            // The integer identity becomes a string by concatenation; for example, 42 becomes
            // "42".
            userInfo.userId = user.getIdentity() + "";
            userInfo.userAccount = user.UserName;
            userInfo.userPassword = user.Password;

            EBTUserInfoHelper.saveUserKEY(userInfo);
        }
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin(){
        Bundle bundle = getIntent().getExtras();  //获取进入页面时传入的数据
        // Entries are added to the bundle the activity was started with, so the login screen also
        // receives the original phone extra, while the name and password keys are overwritten with
        // the stored user's values.
        bundle.putInt("com.calvivik.app.account.USER_ID", user.getIdentity());
        bundle.putString("com.calvivik.app.account.USER_NAME", user.UserName);
        bundle.putString("com.calvivik.app.account.PASSWORD", user.Password);
        gotoActivity(LoginActivity.class, bundle);
    }

    private void showSuccessPage(){
        ll_success.setVisibility(View.VISIBLE);
    }

    private int processResult(String result){
        JSONObject jsonObject;
        // Starts as failure, so an empty JSON object leaves the result at 2.
        int tag = 2;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject != null && jsonObject.length() != 0) {
                int code = jsonObject.optInt("Result");
                // Example: {"Result":1,"AgentID":42} gives 1 with userId 42, while {"Result":0} or
                // non-JSON text gives 2 and leaves userId unchanged.
                if(code==1){
                    tag = 1;
                    userId = jsonObject.optInt("AgentID");

                }else{//其它结果也算失败，否则没办法判断
                    tag = 2;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tag = 2;
        }
        return tag;
    }

    private void alertError(){
        AlertDialogConfirmWithOneButton dialogFailed = new AlertDialogConfirmWithOneButton(mContext, "注册失败。");
        dialogFailed.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
            @Override
            public void onConfirmed() {
                // Confirming the error dialog also closes this screen, sending the user back to
                // the previous step.
                finish();
            }
        });
        dialogFailed.show();
    }

    /**
     * 计时器
     *
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            gotoLogin();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 3500 ms remaining shows 3.
            tv_remainSecond.setText(millisUntilFinished /1000 + "秒后将跳转到宜保通登录页面"); //将剩余的时间显示出来
        }
    }


    class RegisterAccountTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("创建账户", "正在创建账户，请稍候..." );
        }

        @Override
        protected String doInBackground(String... params) {
            String back = null;
            try {
                // Any exception leaves back null, which onPostExecute treats as failure.
                back = new CASService().registerUserAccount(params[0],params[1],params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
                return back;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // A null or empty reply shows the failure dialog without any parsing.
            if (!TextUtils.isEmpty(result)) {
                int tag = processResult(result);
                if(tag==REGIST_SUCCECC){
                    user = AppContext.getCurrentUser();
                    user.setIdentity(userId);
                    user.UserName = userName;
                    user.Password = pwd;
                    saveUserAccount4SoapHeader(user);
                    // The setup screens registered in this list are cleared from it only after the
                    // new user has been stored.
                    AccountCreateService.getInstance().clearActivityList();
                    //显示成功页面，倒计时结束后跳转到登录页面
                    showSuccessPage();
                    // The countdown text updates once a second until onFinish opens the login
                    // screen.
                    time = new TimeCount(5000, 1000);//总时长5秒，间隔1秒
                    time.start();
                }else if(tag == REGIST_FAILED){//提示失败，并mContext.finish();
                    alertError();
                }
            }else{
                alertError();
            }

        }
    }



}
