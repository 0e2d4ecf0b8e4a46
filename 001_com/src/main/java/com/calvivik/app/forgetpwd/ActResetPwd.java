/*
 * Resets the password of an account passed in by the caller: the account name comes from the
 * launching intent, the user types the new password twice, and a confirm click validates both
 * fields before starting the reset. The reset runs on a worker thread through
 * AccountServiceManager, with a non-cancelable progress dialog shown meanwhile. The result comes
 * back as a message to a HandlerBase made on each click, which closes the progress dialog and, for
 * the success or failure code, shows a one-button dialog that closes the screen. Validation errors
 * are written to tv_warn and nothing is sent.
 */
package com.calvivik.app.forgetpwd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HandlerBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description:重置密码
 */
public class ActResetPwd extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.tv_warn)
	private TextView tv_warn;
	@ViewInject(R.id.et_newPwd)
	private EditText et_newPwd;
	@ViewInject(R.id.et_confirmNewPwd)
	private EditText et_confirmNewPwd;

	private String userName;
	private ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		// Fills the @ViewInject fields from the inflated layout; it must run after setContentView
		// and before initView, which dereferences those fields.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		tv_title.setText(getStr(R.string.reset_pwd));
		btn_cancel.setText(getStr(R.string.last_step));
		btn_cancel.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_next.setText(getStr(R.string.confirm));
	}

	/**
	 * Needs a non-empty account name in the extra "com.calvivik.app.account.USER_NAME". If the extras
	 * bundle is missing or the name is empty, a toast is shown and the screen closes.
	 */
	public void initData() {
		Bundle b = getIntent().getExtras();
		if (b == null) {
			this.toast("未获取到绑定的宜保通账号。");
			this.finish();
		} else {
			// On an empty or missing name finish() is only requested, so onCreate still returns
			// normally after initView has run.
			userName = b.getString("com.calvivik.app.account.USER_NAME");
			if(StringUtils.isEmpty(userName)) {
				this.toast("未获取到绑定的宜保通账号。");
				this.finish();
			} else {
				tv_account.setText(userName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_next:
			if (checkInput()) {
				// Built on the click so it captures this activity; message code 1 means success
				// and -2 means failure, and any other code only closes the progress dialog and
				// falls through to the base handler.
				final Handler handlerResetPassword = new HandlerBase(mContext) {
					@Override
					public void handleMessage(Message msg) {
						if (progressBar != null)
							progressBar.cancel();
						super.handleMessage(msg);
						switch (msg.what) {
						case 1:
							AlertDialogConfirmWithOneButton dialogSucceeded = new AlertDialogConfirmWithOneButton(
									mContext, "密码重置成功。");
							dialogSucceeded
									.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
										@Override
										public void onConfirmed() {
											finish();
										}
									});
							dialogSucceeded.show();
							break;
						case -2:
							AlertDialogConfirmWithOneButton dialogFailed = new AlertDialogConfirmWithOneButton(
									mContext, "密码重置失败。");
							dialogFailed
									.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
										@Override
										public void onConfirmed() {
											finish();
										}
									});
							dialogFailed.show();
							break;
						default:
							break;
						}
					}
				};
				
				// Cancels a dialog left from an earlier click so only one progress dialog is
				// tracked at a time.
				if (progressBar != null) {
					progressBar.cancel();
					progressBar = null;
				}
				progressBar = new ProgressDialog(mContext);
				progressBar.setTitle("请稍等");
				progressBar.setMessage("正在重置密码...");
				progressBar.setCancelable(false);
				// The "取消" button only dismisses the dialog; the worker thread keeps running and
				// its later message still reaches the handler.
				progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (progressBar != null)
									progressBar.dismiss();
							}
						});
				progressBar.show();
				
				// The network call is kept off the UI thread; the account name and the
				// new-password text are passed with the handler that receives the outcome.
				Thread tdResetPwd = new Thread() {
					public void run() {
						new AccountServiceManager().resetPassword(
								userName,
								getStr(et_newPwd),
								handlerResetPassword);
					}
				};
				tdResetPwd.start();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Description:检查填写信息是否有效
	 * 
	 * @return 返回结果
	 */
	private boolean checkInput() {
		// Checks run in a fixed order and only the first failing one sets tv_warn: empty new
		// password, empty confirmation, mismatch, InputCheckUtil rule, then length.
		boolean valid = false;
		UIHelper.hideSoftInputFromWindow(ActResetPwd.this);
		String str_confirmNewPwd = getStr(et_confirmNewPwd);
		String str_newPwd = getStr(et_newPwd);

		if (StringUtils.isEmpty(str_newPwd)) {
			tv_warn.setText(R.string.message_empty_new_password);
		} else if (StringUtils.isEmpty(str_confirmNewPwd)) {
			tv_warn.setText(R.string.message_empty_confirm_password);
		} else if (!str_newPwd.equals(str_confirmNewPwd)) {
			tv_warn.setText(R.string.message_password_different);
		} else if (!InputCheckUtil.passwordCheck(str_newPwd)) {
			tv_warn.setText(R.string.message_password_constraint);
		} else if (str_newPwd.length() < 8 || str_newPwd.length() > 12) {
			tv_warn.setText(R.string.message_password_length);
		} else {
			valid = true;
		}
		return valid;
	}

}
