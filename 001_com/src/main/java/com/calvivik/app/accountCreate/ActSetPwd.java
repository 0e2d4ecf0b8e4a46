/*
 * Second step of account creation: takes the user name and phone from the intent extras, checks a
 * password and its confirmation, and passes name, phone and password on to ActAccountCreate. The
 * cancel, help and return buttons behave as on the phone screen, and the screen adds itself to
 * AccountCreateService's activity list in onCreate.
 */
package com.calvivik.app.accountCreate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActSetPwd extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_return)
    private ImageView iv_return;
    @ViewInject(R.id.tv_help)
    private TextView tv_help;

    @ViewInject(R.id.et_pwd)
    EditText          et_pwd;
    @ViewInject(R.id.et_pwd_confirm)
    EditText          et_pwd_confirm;

    @ViewInject(R.id.btn_cancel)
    private Button    btn_cancel;
    @ViewInject(R.id.btn_next)
    private Button    btn_next;

    /**
     * Both values come from the extras written by ActSetPhone and are forwarded unchanged.
     */
    String            userName, userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setpwd);
        ViewUtils.inject(this);
        AccountCreateService.getInstance().addActivity(this);
        initView();
        initData();
    }

    public void initData() {
        Bundle params = getIntent().getExtras();
        userName = params.getString("com.calvivik.app.account.USER_NAME");
        userPhone = params.getString("com.calvivik.app.account.PHONE");
        if (TextUtils.isEmpty(userName)) {
            toast("账户不能为空。");
            // initView has already run in onCreate, so listeners are set up even when the screen
            // closes here because a value is missing.
            finish();
        }
        else if (TextUtils.isEmpty(userPhone)) {
            toast("手机号不能为空。");
            finish();
        }
    }

    @Override
    public void initView() {
        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        tv_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The password is taken as typed, without trimming, so surrounding spaces are part
                // of the length check and the match.
                String pwd = et_pwd.getText().toString();
                if(checkInput(pwd)){
                    // Reuses the incoming extras bundle, so earlier values travel on to
                    // ActAccountCreate along with the password.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putString("com.calvivik.app.account.USER_NAME", userName);
                    bundle.putString("com.calvivik.app.account.PHONE", userPhone);
                    bundle.putString("com.calvivik.app.account.PASSWORD", pwd);
                    gotoActivity(ActAccountCreate.class, bundle);
                }
                break;
            case R.id.btn_cancel:
                // Removes the first activity in the shared flow list, clears the list, then closes
                // this screen.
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
     * The first failing rule shows its alert: empty, passwordCheck, length, empty confirmation,
     * then mismatch. The length range is 8 to 12 inclusive, so 7 characters fail, 12 pass and 13
     * fail. The confirmation field is read only once the password itself has passed.
     */
    private boolean checkInput(String inputPwd) {
        boolean ischeckPass = false;
        if (TextUtils.isEmpty(inputPwd)) {
            UIHelper.alertMsg(mContext, "请输入密码。");
        }
        else if (!InputCheckUtil.passwordCheck(inputPwd)) {
            UIHelper.alertMsg(mContext, getStr(R.string.message_password_constraint));
        } else if (inputPwd.length() < 8 || inputPwd.length() > 12) {
            UIHelper.alertMsg(mContext, getStr(R.string.message_password_length));
        } else {
            String pwd_confirm = et_pwd_confirm.getText().toString();
            if (TextUtils.isEmpty(pwd_confirm)) {
                UIHelper.alertMsg(mContext, getStr(R.string.message_empty_confirm_password));
            } else if (!inputPwd.equals(pwd_confirm)) {
                UIHelper.alertMsg(mContext, getStr(R.string.message_password_different));
            } else {
                ischeckPass = true;
            }
        }
        return ischeckPass;
    }

}
