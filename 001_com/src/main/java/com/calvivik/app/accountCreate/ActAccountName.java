/*
 * First step of account creation: collects a login name, checks it locally, asks the server
 * whether it is taken and then moves to the phone number screen. onCreate registers the activity
 * in AccountCreateService's list before initView wires the click listeners. Tapping next runs
 * checkInputAccount, which starts CheckUserNameTask only for a name of 4 to 20 letters or digits.
 * The task calls validateUserName off the main thread. Its onPostExecute then warns that the name
 * exists, continues through gotoNext or reports a network failure.
 */
package com.calvivik.app.accountCreate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.WebViewAcitivity;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.service.accout.AccountUACService;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: create account set user name page
 */
public class ActAccountName extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.et_userName)
    private EditText et_userName;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.tv_help)
    private TextView tv_help;
    @ViewInject(R.id.iv_return)
    private ImageView iv_return;
    @ViewInject(R.id.tv_show_clause)
    private TextView tv_show_clause;
    @ViewInject(R.id.tv_private_secure)
    private TextView tv_private_secure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_name);
        ViewUtils.inject(this);
        // Added to the shared list that ActAccountCreate clears once registration succeeds.
        AccountCreateService.getInstance().addActivity(this);
        initData();
        initView();
    }

    public void initData() {
    }

    @Override
    public void initView() {
        super.initView();
        // Listeners are set after ViewUtils.inject, because the fields stay null until injection
        // fills them.
        btn_next.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_private_secure.setOnClickListener(this);
        tv_show_clause.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                checkInputAccount();
                break;
            case R.id.tv_help:
                HelpShow.showAskAndAnswerDialog(mContext);
                break;
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_cancel:
                AccountCreateService.getInstance().getActivityList().remove(0);
                AccountCreateService.getInstance().clearActivityList();
                finish();
                break;
            case R.id.tv_show_clause: {
                // Both text links open the same web view class, each with a different part
                // parameter in "UrlLink".
                Intent intent = new Intent(this, WebViewAcitivity.class);
                intent.putExtra("UrlLink", "http://www.insurer.example/Html/contactus.html?part=3");
                startActivity(intent);
                break;
            }
            case R.id.tv_private_secure: {
                Intent intent = new Intent(this, WebViewAcitivity.class);
                intent.putExtra("UrlLink", "http://www.insurer.example/Html/contactus.html?part=4");
                startActivity(intent);
                break;
            }
        }
    }

    private void checkInputAccount() {
        String userName = et_userName.getText().toString();
        // Checks go in order from cheapest to the server call: empty, then length, then
        // characters. For example, "ab1" fails the length test, and "abc_12" passes length but
        // fails the letters-or-digits test.
        if (TextUtils.isEmpty(userName)) {
            UIHelper.alertMsg(mContext, "请输入账号。");
        } else if (userName.length() < 4 || userName.length() > 20) {
            UIHelper.alertMsg(mContext, getStr(R.string.create_account_login_name));
        } else if (!InputCheckUtil.onlyContainsLetterAndNum(userName)) {
            UIHelper.alertMsg(mContext, "用户名必须是4~20位字母或数字。");
        } else {
            // Only a name that passed every local check reaches the server.
            new CheckUserNameTask().execute(userName);
        }
    }

    private void gotoNext() {
        Bundle bundle = new Bundle();  //生成一个bundle
        // When the server reports the name free, it is read again from the field rather than taken
        // from the task's parameter.
        bundle.putString("com.calvivik.app.account.USER_NAME", getStr(et_userName));  //赋值
        gotoActivity(ActSetPhone.class, bundle);  //下一步：跳转到设置手机号的界面，并传入赋值
    }

    //检测用户名是否已被注册
    class CheckUserNameTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("创建账户", "正在检测账户是否存在，请稍后...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any exception leaves result null, which onPostExecute reports as a network
                // failure.
                result = new AccountUACService().validateUserName(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            JSONObject jsonObject;
            if (!StringUtils.isEmpty(result)) {
                try {
                    jsonObject = new JSONObject(result);
                    // getInt throws when "IsExit" is missing or not a number, so such replies also
                    // end in the network-failure alert.
                    int isExit = jsonObject.getInt("IsExit");
                    // A value of 1 shows the already-registered alert and keeps the user here, 0
                    // continues to the phone screen, and any other value shows nothing and stays
                    // on this screen.
                    if (isExit == 1) {
                        UIHelper.alertMsg(mContext, "您提交的用户名已被注册，请重新输入！");
                    } else if (isExit == 0) {
                        gotoNext();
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

}
