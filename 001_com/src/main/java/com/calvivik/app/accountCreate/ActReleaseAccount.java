/*
 * Releases the binding between an account and this device after checking the account's password. A
 * click checks that both fields are filled. `GetDeviceBindedInfoTask` then asks `CASService` which
 * account id this device is bound to. After that, a worker thread checks the credentials through
 * `AccountServiceManager` and `handlerLoginCheck` receives the reply. `gotoReleaseAccount`
 * compares the logged-in id with the bound id to choose a confirmation dialog. The release itself
 * runs on another thread and reports to `handlerReleaseAccount`. The shared fields
 * `loginedUserId`, `bindedUserId` and `keepData` carry state between these steps.
 */
package com.calvivik.app.accountCreate;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.service.CASService;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HandlerBase;
import com.calvivik.utils.os.HardwareManager;
import com.calvivik.utils.os.PackageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除账号和设备关联
 *
 */
public class ActReleaseAccount extends BaseActivity {

	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.et_account)
	EditText et_account;

	@ViewInject(R.id.et_pwd)
	EditText et_pwd;

	/**
	 * Set in `gotoReleaseAccount` from the credential check's `Id`. `handlerReleaseAccount`
	 * compares it with `bindedUserId` again.
	 */
	int loginedUserId; // 登录的账号的Id
	String deviceId; // 硬件识别码
	String macAddress; // Mac地址

	public final int defaultUserId = -2; // 设备未绑定过的默认userId，规定-2
	/**
	 * Starts at -2 and changes only when the device info contains `ActID`. An empty `ActID` resets
	 * it to -2.
	 */
	int bindedUserId = -2; // 设备所绑定的账号的Id

	/**
	 * Set only by the two buttons of the local-account dialog. `releaseLocalAccount` reads it to
	 * choose between keeping and deleting data.
	 */
	boolean keepData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		ViewUtils.inject(this);
		initView();

		initData();

		// Runs after `initView` and `initData`. When `getAPNType` returns -1, the page shows a
		// toast and closes at once.
		if (-1 == EbtUtils.getAPNType(this)) {
			String msg = getResources().getString(R.string.alert_network);
			UIHelper.makeToast(this, msg, false);
			finish();
		}

	}

	@Override
	public void initView() {
		tv_title.setText(getStr(R.string.release_bind));
		btn_next.setText(getStr(R.string.release_bind));

		// 显示已有账户
		et_account.setText(AppContext.getCurrentUser().UserName);

	}

	private void initData() {
		// 获取设备硬件ID和Mac地址
		deviceId = HardwareManager.getDeviceId(getContext());
		// These values are what `releaseAccountRelevance` receives. `getDeviceBindedAccount` reads
		// the hardware ids again for its own request.
		macAddress = HardwareManager.getMacAddress(getContext());
	}

	/** 解除绑定按钮 */
	@OnClick(R.id.btn_next)
	public void releaseButtonClick(View v) {
		EventLogUtils.saveUserLog("ACCOUNT_RELEASE_BINDED",
				"click release binded", "click release binded");
		UIHelper.hideSoftInputFromWindow(this);

		// The account field is checked first, then the password. A network request starts only
		// when both are non-empty.
		String userName = getStr(et_account);
		if (StringUtils.isEmpty(userName)) {
			toast("请输入账号。");
		} else {
			String pwd = getStr(et_pwd);
			if (StringUtils.isEmpty(pwd)) {
				toast("请输入密码。");
			} else {
				getDeviceBindedAccount();
			}
		}
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceBindedAccount() {
		// The dialog stays up until `onPostExecute` fails or `handlerLoginCheck` receives its
		// reply.
		showProgressDialog("账号验证", "正在验证账号,请稍后... ");
		// The MAC address is `params[0]` and the device id is `params[1]`, matching the order
		// `getDeviceBindedInfo` is called with.
		new GetDeviceBindedInfoTask().execute(new String[] {
				HardwareManager.getMacAddress(mContext),
				HardwareManager.getDeviceId(mContext) });
	}

	/**
	 * 授权，获取设备绑定的账号信息
	 */
	class GetDeviceBindedInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Any exception yields null. onPostExecute then stops without checking the
			// credentials.
			String result = null;
			try {
				CASService casService = new CASService();
				result = casService.getDeviceBindedInfo(params[0], params[1]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (StringUtils.isEmpty(result)) {
				dismissProgressDialog();
				toast("获取设备绑定信息失败。");
				return;
			}

			if (!StringUtils.isEmpty(result)) {
				AppLog.debug("--result is " + result + "--");

				JSONObject json = null; // 将json字符串转换为json对象
				try {
					json = new JSONObject(result);
					// An empty JSON object skips parsing. `bindedUserId` then keeps its current
					// value, which is -2 or the value from an earlier click.
					if (json != null && !(json.length() == 0)) {

						// getString throws JSONException if ActID is missing. The catch below then
						// stops before the credential check. An empty ActID resets it to
						// -2.
						String accountID = json.getString("ActID"); // 账号ID
						if (StringUtils.isEmpty(accountID)) {
							bindedUserId = defaultUserId;
						} else {
							bindedUserId = Integer.parseInt(accountID);
							AppLog.debug("--bindedUserId is " + bindedUserId
									+ "--");
						}

						json.getString("ActPhone"); // 获取账号登陆手机号码 如果为空代表未激活

						@SuppressWarnings("unused")
						String email = json.getString("ActEMail"); // 获取账号登陆邮箱
																	// 如果为空代表未激活

					}

				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
					toast("获取设备绑定信息失败。");
					return;
				}
			}

			// Created in `onPostExecute`. Every reply dismisses the progress dialog. `what` 1
			// continues to `gotoReleaseAccount`, while 2, 3 and -1 show the login error. Any other
			// code only dismisses the dialog.
			Handler handlerLoginCheck = new HandlerBase(getBaseContext()) {

				public void handleMessage(android.os.Message msg) {
					dismissProgressDialog();
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						gotoReleaseAccount(msg);
						break;

					case 2:
						toast(getStr(R.string.login_message_error));
						break;

					case 3:
						toast(getStr(R.string.login_message_error));
						break;

					case -1:
						toast(getStr(R.string.login_message_error));
						break;

					}

				}

			};

			// Both fields are read on the UI thread before the worker starts, so the check uses
			// the text as it was at that moment.
			final String userName = getStr(et_account);
			final String pwd = getStr(et_pwd);

			Thread checkUserThread = new Thread() {
				public void run() {
					new AccountServiceManager().checkUserPwd(userName, pwd,
							handlerLoginCheck);
				}

			};

			checkUserThread.start();
		}
	}

	/** 取消按钮 */
	@OnClick(R.id.btn_cancel)
	public void cancel(View v) {
		finish();
	}

	/** 解除关联前，进行确认提示 */
	private void gotoReleaseAccount(Message msg) {
		// `msg.obj` must be a `JSONObject`. If `Id` is missing or throws, `userId` stays null and
		// the login-failed toast is shown.
		JSONObject json = (JSONObject) msg.obj;

		String userId = null;
		try {
			userId = json.getString("Id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtils.isEmpty(userId)) {
			toast("登录失败。");
		} else {
			loginedUserId = Integer.parseInt(userId);
			AppLog.debug("--loginedUserId is " + loginedUserId + "--");

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_image_text, null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

			// Matching ids mean the logged-in account is the one bound to this device. That case
			// offers keeping data (positive) or deleting it (negative). Otherwise there is a plain
			// yes/no confirmation.
			if (loginedUserId == bindedUserId) {
				tv_content.setText(getStr(R.string.alert_release_account));

				EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
						getContext());
				builder.setTitle("解除关联");
				builder.setContentView(view);
				builder.setPositiveButton(getStr(R.string.keepData),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								keepData = true;
								showProgressDialog("解除关联账号", "正在解除关联账号,请稍后... ");
								// 解除关联
								Thread releaseThread = new Thread() {
									// Sends the logged-in id as text with the `deviceId` and
									// `macAddress` read in `initData`. The result goes to
									// `handlerReleaseAccount`.
									public void run() {
										new AccountServiceManager()
												.releaseAccountRelevance(
														loginedUserId + "",
														deviceId, macAddress,
														handlerReleaseAccount);
									}
								};
								releaseThread.start();
							}
						});
				builder.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// `false` makes `releaseLocalAccount` take the delete branch,
								// which also re-initialises data.
								keepData = false;
								showProgressDialog("解除关联账号", "正在解除关联账号,请稍后... ");
								// 解除关联
								Thread releaseThread = new Thread() {
									public void run() {
										new AccountServiceManager()
												.releaseAccountRelevance(
														loginedUserId + "",
														deviceId, macAddress,
														handlerReleaseAccount);
									}
								};
								releaseThread.start();
							}
						});
				builder.create().show();

			} else {
				// Names the account typed in the field in the confirmation text, since that
				// account is not the one bound here.
				StringBuilder bf = new StringBuilder();
				bf.append("您确定要解除账号");
				bf.append(getStr(et_account));
				bf.append("绑定的设备吗？");
				tv_content.setText(bf.toString());

				EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
						getContext());
				builder.setTitle("解除关联");
				builder.setContentView(view);
				// This branch never sets `keepData`. `releaseNotLocalAccount` does not read it.
				builder.setPositiveButton(getStr(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								showProgressDialog("解除关联账号", "正在解除关联账号,请稍后... ");
								// 解除关联
								Thread releaseThread = new Thread() {
									public void run() {
										new AccountServiceManager()
												.releaseAccountRelevance(
														loginedUserId + "",
														deviceId, macAddress,
														handlerReleaseAccount);
									}
								};
								releaseThread.start();
							}
						});
				builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}

	}

	/**
	 * An `arg1` of 0 means success, and the same id comparison picks the local or non-local
	 * follow-up. An `arg1` of 1 shows `msg.obj` as the error, or a default text if it is null. Any
	 * other `arg1` only dismisses the progress dialog.
	 */
	private Handler handlerReleaseAccount = new Handler() {
		public void handleMessage(Message msg) {

			dismissProgressDialog();

			if (msg.arg1 == 0) // 成功
			{
				if (loginedUserId == bindedUserId) {
					releaseLocalAccount();
				} else {
					releaseNotLocalAccount();
				}

			} else if (msg.arg1 == 1) // 失败
			{
				String errorMsg = "解除关联失败。";
				if (msg.obj == null) {
					errorMsg = "解除关联失败。";
				} else {
					errorMsg = (String) msg.obj;
				}

				UIHelper.makeToast(getContext(), errorMsg);
			}

		}
	};

	private void releaseLocalAccount() {
		// Keeping data passes `false` to `releaseBindedAccount`. Deleting passes `true` and then
		// calls `initDataAfterDeleteOldAccountData`.
		if (keepData) {
			AppContext.getInstance().releaseBindedAccount(getContext(), false);
		} else {
			AppContext.getInstance().releaseBindedAccount(getContext(), true);
			AppContext.getInstance().initDataAfterDeleteOldAccountData(
					mContext);
		}

		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
				getContext());
		builder.setMessage("解除绑定成功，将重新启动宜保通。");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						// On confirm, the page finishes, then the app is restarted, then `exitApp`
						// runs, in that order.
						finish();

						// 重新启动APP
						PackageUtil.restartApp(getContext());

						AppContext.getInstance().exitApp();

					}
				});
		builder.create().show();

	}

	/**
	 * Even when the released account is not the one bound locally, confirming still restarts and
	 * exits the app, in the same order as `releaseLocalAccount`.
	 */
	private void releaseNotLocalAccount() {
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
				getContext());
		builder.setMessage("解除绑定成功。");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						finish();

						// 重新启动APP
						PackageUtil.restartApp(getContext());

						AppContext.getInstance().exitApp();

					}
				});
		builder.create().show();

	}

}
