/*
 * Confirms an account name and password with the account service before moving on to key
 * assignment. initData reads a command name and an optional preset user name from the launching
 * intent, and a preset name locks the account field. Tapping next checks that both fields are
 * filled, hides the keyboard and calls loginCheck. loginCheck shows a progress dialog and runs
 * checkUserPwd on a new thread, passing a handler created on the UI thread. The handler reads the
 * message code, and only code 1 with a usable "Id" and the command "ASSING_KEY" opens the
 * key-assignment screen and closes this one.
 */
package com.calvivik.app.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.keymanager.ActivityAccountAssignKey;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HandlerBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class ActAccountLogin extends BaseActivity {
	
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.et_account)private EditText et_account;
	@ViewInject(R.id.et_pwd)private EditText et_pwd;
	@ViewInject(R.id.btn_cancel) private Button btn_cancel;
	@ViewInject(R.id.btn_next) private Button btn_next;

    /**
     * Read from the launch extras and left null when none are passed, in which case a successful
     * check leads to no navigation.
     */
    String cmd_name ;  //传进来的命令名称
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_check);
		ViewUtils.inject(this);
		initView();
		initData();

	}

	@Override
	public void initView() {
		tv_title.setText("账号确认");
		btn_next.setText(getStr(R.string.next_step));
	}

	public void initData() {
        Bundle bs = getIntent().getExtras();
        if (bs != null) {
            cmd_name = bs.getString("com.calvivik.app.account.CMD_NAME");
            String userName = bs.getString("com.calvivik.app.account.USER_NAME");

            if (!StringUtils.isEmpty(userName)) {
                et_account.setText(userName);
                et_account.setEnabled(false);   //如果能取到值，表示登录名不能改，不能编辑。
            }

        }
		
	}

	/**
	 * Empty checks run in order, so a missing account is reported before a missing password, and
	 * no request starts until both fields are filled.
	 */
	@OnClick(R.id.btn_next) public void gotoBuyKey(View v){
		//验证账号
        String login_name = getStr(et_account);
        if (StringUtils.isEmpty(login_name)) {
            toast("请输入账号。");
            return;
        }

        String pwd = getStr(et_pwd);
        if (StringUtils.isEmpty(pwd)) {
            toast("请输入密码。");
            return;
        }
        UIHelper.hideSoftInputFromWindow(this);

        loginCheck(login_name,pwd);
	}
	
	@OnClick(R.id.btn_cancel) public void btnCancel(View v){
		finish();
	}

    private void loginCheck(final String account, final String password) {
        // Built here, on the UI thread that handles the click, so handleMessage can touch views
        // and dialogs even though the reply comes from the worker thread.
        Handler handlerLoginCheck = new HandlerBase(mContext) {

            @Override
            public void handleMessage(Message msg) {
                // The progress dialog is dismissed first for every message code, so it closes on
                // success, on failure and on unknown codes alike.
                dismissProgressDialog();
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        JSONObject json = (JSONObject) msg.obj;
                        String userId = null;
                        try {
                            // A missing "Id" key throws here and leaves userId null, which the
                            // next check reports as a failed login.
                            userId = json.getString("Id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (StringUtils.isEmpty(userId)) {
                            toast("登录失败。");
                        } else {
                            // Example: an "Id" of "17" becomes 17, which is passed on in the
                            // bundle as the user ID.
                            int iUserId = Integer.parseInt(userId);

                            if (!TextUtils.isEmpty(cmd_name) && cmd_name.equals("ASSING_KEY")) { //如果命令是“赋码”，则直接跳到赋码页面
                                Bundle bundle = new Bundle();
                                bundle.putString("com.calvivik.app.account.USER_NAME", getStr(et_account));
								bundle.putInt("com.calvivik.app.account.USER_ID", iUserId);
                                // Name and password are read back from the fields rather than from
                                // loginCheck's parameters, so the next screen gets what the fields
                                // hold now.
                                bundle.putString("com.calvivik.app.account.PASSWORD", getStr(et_pwd));
                                gotoActivity(ActivityAccountAssignKey.class, bundle);
                                
                                // Finishing after the hand-off keeps this confirmation screen off
                                // the back stack.
                                finish();
                            }
                        }
                        break;

                    // Codes 2, 3 and -1 all show the same error string, and any other code only
                    // dismisses the dialog.
                    case 2:
                        toast(getStr(R.string.login_message_error));
                        break;

                    case 3:
                        toast(getStr(R.string.login_message_error));
                        break;

                    case -1:
                        toast(getStr(R.string.login_message_error));
                        break;
                    default:
                        break;
                }
            }
        };

        showProgressDialog("账号验证", "正在验证账号,请稍后... ");
        // The network call runs off the main thread, and its result comes back only through the
        // handler.
        new Thread() {
            @Override
            public void run() {
                AccountServiceManager serviceManager = new AccountServiceManager();
                serviceManager.checkUserPwd(account, password, handlerLoginCheck);
            }
        }.start();
    }


}
