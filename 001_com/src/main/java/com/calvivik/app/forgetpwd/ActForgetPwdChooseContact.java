/*
 * Lets the user choose where a password-recovery code should be sent. It takes the account name
 * from the intent extras and, on a background thread, asks AccountServiceManager for the phone and
 * email bound to that name. The reply arrives through a handler. The handler reveals the contact
 * area, masks each address for display, and hides the row of any address that is empty. The next
 * button then passes the account name, the chosen address and a phone-or-email flag to
 * ActForgetPwdInputCheckCode and closes this screen.
 */
package com.calvivik.app.forgetpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.os.HandlerBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 找回密码 选择联系方式
 */
public class ActForgetPwdChooseContact extends
        BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_contact)
    private LinearLayout ll_contact;
    @ViewInject(R.id.rb_phone_check)
    private RadioButton rb_phone_check;
    @ViewInject(R.id.rb_email_check)
    private RadioButton rb_email_check;
    @ViewInject(R.id.rl_phone_check)
    private RelativeLayout rl_phone_check;
    @ViewInject(R.id.rl_email_check)
    private RelativeLayout rl_email_check;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.tv_alert)
    private TextView tv_alert;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_left)
    private TextView tv_left;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_alert_phone)
    private TextView tv_alert_phone;
    @ViewInject(R.id.tv_alert_email)
    private TextView tv_alert_email;

    /**
     * Account name read from the intent extras. It is shown in the title bar, sent to the lookup,
     * and passed on to the next screen.
     */
    private String userName;
    /**
     * Bound phone and email as delivered by the lookup handler. Both are null until a successful
     * reply arrives, and either may still be empty after it.
     */
    private String phone;
    private String email;

    private String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_check_code);
        ViewUtils.inject(this);
        initView();
        // initData must run after initView, because it overwrites the account label and its
        // handler shows views that initView has just hidden.
        initData();
    }

    @Override
    public void initView() {
        // The contact rows, the next button and the alert start hidden, so nothing can be chosen
        // before the lookup reply arrives.
        ll_contact.setVisibility(View.GONE);
        tv_alert.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        tv_title.setText(getStr(R.string.find_pwd));
        tv_left.setText(getStr(R.string.account_ebt));

        // userName is still null at this point because initData runs later. initData sets this
        // label again once the name has been read.
        tv_right.setText(userName);
        btn_next.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // These two listeners link the radio buttons: checking either one unchecks the other, so
        // at most one stays checked.
        rb_email_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            rb_phone_check.setChecked(false);
                        }
                    }
                });
        rb_phone_check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            rb_email_check.setChecked(false);
                        }
                    }
                });
    }

    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras, or with an empty name, there is nothing to look up, so a toast is shown
        // and the screen closes.
        if (extras == null) {
            toast("未获取宜保通账号。");
            finish();
        } else {
            userName = extras.getString("com.calvivik.app.account.USER_NAME");
            if (StringUtils.isEmpty(userName)) {
                toast("未获取到宜保通账号。");
                finish();
            } else {
                tv_right.setText(userName);
                // Receives the lookup result. msg.what 1 means success, with msg.obj a String
                // array holding the phone at index 0 and the email at index 1. Any other value is
                // treated as no bound contact.
                Handler handlerGetBindPhoneOrEmail = new HandlerBase(
                        mContext) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The progress dialog opened before the thread started is closed first,
                        // whatever the outcome.
                        dismissProgressDialog();
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                ll_contact.setVisibility(View.VISIBLE);
                                btn_next.setVisibility(View.VISIBLE);
                                tv_alert.setVisibility(View.GONE);
                                String[] phone_email = (String[]) msg.obj;
                                phone = phone_email[0];
                                email = phone_email[1];
                                // An empty phone disables its radio button and hides its row, so
                                // it cannot be chosen.
                                if (StringUtils.isEmpty(phone)) {
                                    rb_phone_check.setEnabled(false);
                                    rl_phone_check.setVisibility(View.GONE);
                                } else if (phone.length() == 11) {
                                    tv_alert_phone.setText("向您绑定的手机"
                                            + phone.substring(0, 3) + "****" + phone.substring(7)
                                            + "发送验证短信");
                                } else {
                                    tv_alert_phone.setText("向您绑定的手机"
                                            + phone + "发送验证短信");
                                }
                                if (StringUtils.isEmpty(email)) {
                                    rb_email_check.setEnabled(false);
                                    rl_email_check.setVisibility(View.GONE);
                                } else {
                                    int pos = email.indexOf("@");
                                    // too short to mask (or no '@'): show as is
                                    if (pos < 3) {
                                        tv_alert_email.setText("向您绑定的邮箱" + email + "发送验证邮件");
                                    } else {
                                        tv_alert_email.setText("向您绑定的邮箱"
                                                + email.substring(0, 1) + "****" + email.substring(pos - 1)
                                                + "发送验证邮件");
                                    }
                                }
                                break;
                            default:
                                // Any code other than 1 hides the choice area and leaves only the
                                // alert line visible.
                                ll_contact.setVisibility(View.GONE);
                                btn_next.setVisibility(View.GONE);
                                tv_alert.setVisibility(View.VISIBLE);
                                tv_alert.setText("未获取到该账号绑定的手机号和邮箱。");
                                break;
                        }
                    }
                };
                showProgressDialog("请稍后", "正在验证账号...");
                // The service call runs on a new thread and reports back only through the handler,
                // which then updates the views.
                new Thread() {
                    @Override
                    public void run() {
                        AccountServiceManager asm = new AccountServiceManager();
                        asm.getBindPhoneOrEmailByUserName(userName, handlerGetBindPhoneOrEmail);
                    }
                }.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_next) {
            EventLogUtils.saveUserLog("ACCOUNT_FIND_PWD", "click find pwd",
                    "click find pwd");
            // Only the phone button is tested. When it is not checked, including when neither
            // button is checked, the email branch runs.
            if (rb_phone_check.isChecked()) {
                if (!StringUtils.isEmpty(phone)) {
                    // Extras for ActForgetPwdInputCheckCode: the account name, the chosen address,
                    // and IS_PHONE, which picks the send type there. This screen then finishes.
                    Bundle bd = new Bundle();
                    bd.putString("com.calvivik.app.account.USER_NAME", userName);
                    bd.putString("com.calvivik.assist.account.CONTACT_INFO", phone);
                    bd.putBoolean("com.calvivik.assist.account.IS_PHONE", true);
                    gotoActivity(ActForgetPwdInputCheckCode.class, bd);
                    finish();
                } else {
                    showAlert("未获取到绑定手机号。", false);
                }
            } else {
                if (!StringUtils.isEmpty(email)) {
                    Bundle bd = new Bundle();
                    bd.putString("com.calvivik.app.account.USER_NAME", userName);
                    bd.putString("com.calvivik.assist.account.CONTACT_INFO", email);
                    bd.putBoolean("com.calvivik.assist.account.IS_PHONE", false);
                    gotoActivity(ActForgetPwdInputCheckCode.class, bd);
                    finish();
                } else {
                    showAlert("未获取到绑定邮箱。", false);
                }
            }
        }
    }

    /**
     * Shows msg in the alert line, green when isOk is true and red otherwise. It also makes the
     * alert visible, since the alert starts hidden.
     */
    private void showAlert(String msg, boolean isOk) {
        tv_alert.setVisibility(View.VISIBLE);
        tv_alert.setText(msg);
        if (isOk)
            tv_alert.setTextColor(getContext().getResources().getColor(
                    R.color.green));
        else
            tv_alert.setTextColor(getContext().getResources().getColor(
                    R.color.red));

    }
}
