/*
 * Signs a partner agent in on a screen built in code, either when the user taps the button or at
 * once when the launching intent carries both AgentCode and AgentPwd extras. login checks the
 * fields and sends the credentials to the account service on a worker thread, and the result comes
 * back on loginHandler. On success, signedIn copies the reply into the current user, saves the
 * agent code and password with NCIApkManager, and syncs the licence on a second thread that
 * reports to licenceHandler. That handler opens the desktop when the sync marks the user
 * successful; otherwise it shows the message and DialogKeyObtain.
 */
package com.calvivik.app.partner.nci;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.DialogKeyObtain;
import com.calvivik.app.R;
import com.calvivik.app.partner.PartnerLog;
import com.calvivik.app.partner.nci.toPartner.NCIApkManager;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.data.entity.EnumSynchronizeUserInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.utils.os.HardwareManager;

import org.json.JSONObject;

/**
 * The partner agent's sign-in, from the login's partner button or a partner launch (extras
 * AgentCode and AgentPwd, which sign in at once). The agent signs in at the account service
 * (eLogin); the licence of the partner account is then synced, and the agent goes on to the
 * desktop or, without an active licence, gets the key dialog as the login gives it.
 */
public class NciLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_account, et_pwd;
	private TextView tv_error;
	private UserLicenceInfo mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the extras are read, because login reads et_account and et_pwd.
		initView();
		String agentCode = getIntent().getStringExtra("AgentCode");
		String agentPwd = getIntent().getStringExtra("AgentPwd");
		PartnerLog.d("NciLoginActivity onCreate() AgentCode : " + agentCode);
		// Both extras must be non-empty for the automatic sign-in; otherwise the form waits for a
		// tap.
		if (!TextUtils.isEmpty(agentCode) && !TextUtils.isEmpty(agentPwd)) {
			et_account.setText(agentCode);
			et_pwd.setText(agentPwd);
			login();
		}
	}

	@Override
	public void initView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(48, 48, 48, 48);
		TextView title = new TextView(this);
		title.setText("合作方登录");
		title.setTextSize(24);
		et_account = new EditText(this);
		et_account.setHint("代理人工号");
		et_pwd = new EditText(this);
		et_pwd.setHint("密码");
		et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button btn_login = new Button(this);
		btn_login.setText(R.string.login);
		btn_login.setOnClickListener(this);
		tv_error = new TextView(this);
		tv_error.setTextColor(0xFFC62828);
		for (View v : new View[] { title, et_account, et_pwd, btn_login, tv_error }) {
			// The width of 600 is in pixels, not dp, so each row is narrower on denser screens.
			root.addView(v, new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		login();
	}

	private void login() {
		// Input that is only whitespace counts as empty after trim, so "  " shows the
		// empty-account message and sends no request.
		final String account = getStr(et_account).trim();
		final String password = getStr(et_pwd).trim();
		if (TextUtils.isEmpty(account)) {
			tv_error.setText(R.string.login_message_empty_account);
		} else if (TextUtils.isEmpty(password)) {
			tv_error.setText(R.string.login_message_empty_password);
		} else {
			tv_error.setText("");
			showProgressDialog("提示", "登录中,请稍后...");
			new Thread() {
				public void run() {
					// The check runs off the UI thread and reports its outcome only through
					// loginHandler.
					new AccountServiceManager().checkUserPwdForNci(account, password, loginHandler, true);
				}
			}.start();
		}
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the UI thread.
	 * MSG_ACCOUNT_OK carries the reply JSON in obj, and any other what carries the error shown as
	 * text.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			if (msg.what == AccountServiceManager.MSG_ACCOUNT_OK) {
				signedIn((JSONObject) msg.obj);
			} else {
				tv_error.setText(String.valueOf(msg.obj));
			}
		}
	};

	private void signedIn(JSONObject json) {
		mUser = AppContext.getCurrentUser();
		// A reply without Id falls back to identity 0.
		mUser.setIdentity(Integer.parseInt(json.optString("Id", "0")));
		mUser.UserName = getStr(et_account).trim();
		mUser.Password = getStr(et_pwd).trim();
		mUser.setBindType(json.optString("BindType"));
		mUser.setBindName(json.optString("BindName"));
		// CorpNCIService.checkRegStatus later reads the password back from what NCIApkManager
		// stores here.
		NCIApkManager.saveEBT2AgentCodeAndPwd(this, mUser.UserName, mUser.Password);
		showProgressDialog("提示", "正在同步用户信息，请稍后...");
		new Thread() {
			public void run() {
				boolean synced = new UserLicenceProvider(mContext).syncUserInfoForPartner(mUser,
						HardwareManager.getDeviceId(mContext), HardwareManager.getMacAddress(mContext));
				// Sends what 1 when syncUserInfoForPartner returned true and 0 when it returned
				// false.
				licenceHandler.sendEmptyMessage(synced ? 1 : 0);
			}
		}.start();
	}

	private Handler licenceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// A failed sync only shows an error. A finished sync still needs mUser.Success to
			// equal SUCCESS before the desktop opens.
			if (msg.what == 0) {
				tv_error.setText(R.string.login_error_001);
			} else if (mUser.Success == EnumSynchronizeUserInfo.SUCCESS.getValue()) {
				// The credential is generated and the login flagged before the desktop starts;
				// finish removes this screen, so Back does not return to it.
				new UserLicenceProvider(mContext).generateCredential(mUser);
				mUser.setLoginSucc(true);
				startActivity(new Intent(mContext, ActWorkDesktop.class));
				finish();
			} else {
				// When the sync finished without SUCCESS, the sync's own message is shown and the
				// key dialog opens.
				tv_error.setText(mUser.Message);
				new DialogKeyObtain(mContext).show();
			}
		}
	};
}
