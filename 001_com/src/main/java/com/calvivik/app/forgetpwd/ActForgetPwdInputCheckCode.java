/*
 * Sends a 4-character code to the chosen phone or email and checks what the user types against it.
 * The code is made locally with StringUtils.RandomString. SendCheckCodeTask then passes it to
 * CASService.sendCheckCode, together with the user id, a send type ("1" for phone, "0" for email)
 * and the address. Each send starts a 60-second TimeCount that keeps the resend button
 * unclickable, and a failed send cancels that countdown at once. When the typed code matches the
 * latest one, the user id and name go on to ActResetPwd.
 */
package com.calvivik.app.forgetpwd;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.service.CASService;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码 输入验证码
 */
public class ActForgetPwdInputCheckCode extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.btn_send_code)
	private Button btn_send_code;
	@ViewInject(R.id.tv_alert)
	private TextView tv_alert;
	@ViewInject(R.id.et_check_code)
	private EditText et_check_code;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Holds the last code generated. Each send replaces it, so checkInput accepts only the most
	 * recent code.
	 */
	private String checkCode;
	private String userId;
	private String userName;
	private String contactInfo;
	private boolean isPhone;
	/**
	 * A single countdown shared by all sends. It is created on first use and restarted by each
	 * later send.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_getcheckcode);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		tv_title.setText(getStr(R.string.find_pwd));
		btn_next.setText(getStr(R.string.next_step));
		btn_next.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	public void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("com.calvivik.app.account.USER_NAME");
			userId = extras.getString("com.calvivik.app.account.USER_ID");
			contactInfo = extras.getString("com.calvivik.assist.account.CONTACT_INFO");
			isPhone = extras.getBoolean("com.calvivik.assist.account.IS_PHONE");
			// With no account name nothing is sent and the screen stays open. With a name but no
			// address, the screen closes.
			if (StringUtils.isEmpty(userName)) {
				// 不做处理
			} else if (StringUtils.isEmpty(contactInfo)) {
				toast("请选择验证方式。");
				finish();
			} else {
				if (isPhone) {
					// A code is sent automatically on entry, so the user does not have to press
					// the send button first.
					checkCode = StringUtils.RandomString(4);
					new SendCheckCodeTask().execute(new String[] { userId, "1",
							checkCode, contactInfo });
				} else {
					checkCode = StringUtils.RandomString(4);
					new SendCheckCodeTask().execute(new String[] { userId, "0",
							checkCode, contactInfo });
				}
			}
		} else {
			toast("未获取到数据。");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_next) {
			if (checkInput()) {
				UIHelper.hideSoftInputFromWindow(this);
				Bundle b = new Bundle();
				b.putString("com.calvivik.app.account.USER_ID", userId);
				b.putString("com.calvivik.app.account.USER_NAME", userName);
				gotoActivity(ActResetPwd.class, b);
				finish();
			}
		}
	}

	private boolean checkInput() {
		boolean result = false;
		// The input must match checkCode exactly, including case. An empty entry or a wrong code
		// leaves a red message and returns false.
		String inputCode = et_check_code.getText().toString();
		if (StringUtils.isEmpty(inputCode)) {
			tv_alert.setText("请输入验证码。");
			tv_alert.setTextColor(getContext().getResources().getColor(
					R.color.red));
		} else if (!checkCode.equals(inputCode)) {
			tv_alert.setText("验证码错误。");
			tv_alert.setTextColor(getContext().getResources().getColor(
					R.color.red));
		} else {
			result = true;
		}
		return result;
	}

	@OnClick(R.id.btn_send_code)
	public void sendCode(View v) {
		if (isPhone) {
			if (!StringUtils.isEmpty(contactInfo)) {
				// Resending creates a new code, so any code from an earlier message stops
				// matching.
				checkCode = StringUtils.RandomString(4);
				new SendCheckCodeTask().execute(new String[] { userId, "1",
						checkCode, contactInfo });
			} else {
				showAlert("未获取到绑定手机号。", false);
			}
		} else {
			if (!StringUtils.isEmpty(contactInfo)) {
				checkCode = StringUtils.RandomString(4);
				new SendCheckCodeTask().execute(new String[] { userId, "0",
						checkCode, contactInfo });
			} else {
				showAlert("未获取到绑定邮箱。", false);
			}
		}
	}

	private void showSendResultOk() {
		if (!StringUtils.isEmpty(contactInfo)) {
			StringBuffer alert = new StringBuffer();
			alert.append("验证码已经发送到您");
			if (isPhone) {
				// Masks the address as ActForgetPwdChooseContact does: an 11-character number
				// keeps its first three and last four characters, so 13800001111 becomes
				// 138****1111.
				if (contactInfo.length() == 11) {
					alert.append(contactInfo.substring(0, 3)).append("****")
							.append(contactInfo.substring(7));
				} else {
					alert.append(contactInfo);
				}
				alert.append("的手机上");
			} else {
				int pos = contactInfo.indexOf("@");
				// too short to mask (or no '@'): show as is
				if (pos < 3) {
					alert.append(contactInfo);
				} else {
					alert.append(contactInfo.substring(0, 1)).append("****")
							.append(contactInfo.substring(pos - 1));
				}
				alert.append("的邮箱里");
			}
			showAlert(alert.toString(), true);
		}
	}

	class SendCheckCodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			tv_alert.setText(getStr(R.string.waiting_send));
			// CountDownTimer(60000, 1000) runs for sixty seconds with one tick per second. Calling
			// start again restarts it from the full time.
			if (time == null) {
				time = new TimeCount(60000, 1000);
			}
			time.start();
		}

		@Override
		protected String doInBackground(String... params) {
			String msgFromServer = null;
			// Any exception leaves the result null, which onPostExecute reports as a failed send.
			try {
				msgFromServer = new CASService().sendCheckCode(params[0],
						params[1], params[2], params[3]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msgFromServer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					if (json != null && json.length() != 0) {
						// optInt returns 0 when Result is missing or not a number, so only an
						// explicit 1 counts as success.
						int intResult = json.optInt("Result");
						if (intResult == 1) {
							showSendResultOk();
						} else {
							showAlert("发送失败。", false);
						}
					} else {
						showAlert("发送失败。", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showAlert("发送失败。", false);
				}
			} else {
				showAlert("发送失败。", false);
			}
		}
	}

	private void showAlert(String msg, boolean isOk) {
		tv_alert.setText(msg);
		if (isOk)
			tv_alert.setTextColor(getContext().getResources().getColor(
					R.color.green));
		else {
			tv_alert.setTextColor(getContext().getResources().getColor(
					R.color.red));
			// On failure the send button is re-enabled and the countdown is cancelled, so the user
			// can try again without waiting.
			btn_send_code.setText(getStr(R.string.regain));
			btn_send_code.setClickable(true);
			if (time != null) {
				time.cancel();
			}
		}

	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the sixty seconds end, the button becomes clickable again and shows the resend
			// label.
			btn_send_code.setClickable(true);
			btn_send_code.setText(getStr(R.string.regain));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			StringBuffer sb = new StringBuffer();
			// Shows whole seconds left, rounded down: 42500 ms displays 42 followed by the waiting
			// text. Each tick also keeps the button unclickable.
			sb.append(millisUntilFinished / 1000);
			sb.append(getStr(R.string.waiting_regain));
			btn_send_code.setText(sb.toString());
			btn_send_code.setClickable(false);
		}
	}
}
