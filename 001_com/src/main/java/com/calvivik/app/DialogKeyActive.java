/*
 * Dialog that lets the current user pick one of the given licences and activate it on this device.
 * The constructor inflates a ViewFlipper that holds all the pages and wires its controls; onCreate
 * then sets the flipper as content and sizes the window. Activation runs on a worker thread, which
 * calls UserLicenceProvider and posts a status code to handlerLiceRegisterFromDevice. The handler
 * shows a toast for each code and flips to the result page on status 7. The buy and assign links
 * open other pages with the user's credentials, and the finish button reports back through
 * DialogActiveKeyInterface.
 */
package com.calvivik.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.accountCreate.keyOrder.ActivityAccountBuyKey;
import com.calvivik.app.accountCreate.keymanager.ActivityAccountAssignKey;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.Licence;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import java.util.List;

import org.apache.http.HttpException;

public class DialogKeyActive extends Dialog implements View.OnClickListener {
	private String tag = DialogKeyActive.class.getSimpleName();
	private LayoutInflater inflater;
	private ViewFlipper vf_keyManager;

	private Button btn_activeSelectedLicence;
	private Button btn_cancelSelect;
	private Button btn_beginToUse;
	private TextView tv_buyKey1, tv_assignKey, tv_licenseTerm;
	private Spinner spinnerKeys;

	/**
	 * Licences offered in the spinner; ArrayAdapter shows each one by its toString.
	 */
	private List<Licence> keys;

	private Context context;

	private UserLicenceInfo user;
	private Licence selectedLicence;

	/**
	 * initView runs here, before onCreate, so the views exist as soon as the dialog is built; user
	 * is the user logged in at that moment and supplies the name, id and password for every later
	 * request.
	 */
	public DialogKeyActive(Context context, List<Licence> keys) {
		super(context, R.style.dialog);
		this.context = context;
		this.keys = keys;
		this.user = AppContext.getCurrentUser();
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(vf_keyManager);
		setCanceledOnTouchOutside(false);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// The window is fixed at 500 by 600 dip, converted to pixels for this screen's density.
		params.width = UIHelper.dip2px(getContext(), 500);
		params.height = UIHelper.dip2px(getContext(), 600);
		// 弹出窗口的动画
		params.windowAnimations = R.style.popupAnimation;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
		// Focus goes to the flipper so that it holds key and touch focus once the dialog is shown.
		vf_keyManager.setFocusable(true);
		vf_keyManager.setFocusableInTouchMode(true);
		vf_keyManager.requestFocus();
	}

	private void initView() {
		inflater = getLayoutInflater();
		vf_keyManager = (ViewFlipper) inflater.inflate(
				R.layout.activity_login_key_active, null);

		spinnerKeys = (Spinner) vf_keyManager.findViewById(R.id.spinnerKeys);
		ArrayAdapter<Licence> adapter = new ArrayAdapter<Licence>(context,
				R.layout.view_spinner_item, keys);
		spinnerKeys.setAdapter(adapter);
		spinnerKeys
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {
						Log.i("选中",
								((Licence) spinnerKeys.getSelectedItem()).toString());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		btn_cancelSelect = (Button) vf_keyManager
				.findViewById(R.id.btn_cancelSelect);
		btn_cancelSelect.setOnClickListener(this);

		tv_buyKey1 = (TextView) vf_keyManager.findViewById(R.id.tv_buyKey1);
		tv_buyKey1.setOnClickListener(this);

		tv_assignKey = (TextView) vf_keyManager.findViewById(R.id.tv_assignKey);
		tv_assignKey.setOnClickListener(this);

		btn_activeSelectedLicence = (Button) vf_keyManager
				.findViewById(R.id.btn_activeSelectedLicence);
		btn_activeSelectedLicence.setOnClickListener(this);
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * dialog; the worker thread only posts here, and all toast and view work stays in
	 * handleMessage.
	 */
	Handler handlerLiceRegisterFromDevice = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:// 异常
				UIHelper.makeToast(getContext(), "激活失败。", true);
				break;
			// 10086 and 10088 show the same alert, index 0 of UIHelper.getAlertMsg, while 10087
			// shows index 6.
			case 10086:
				UIHelper.makeToast(getContext(),
						UIHelper.getAlertMsg(0, getContext()));
				break;
			// Codes 0 to 7 come from getLiceStatus on the parsed reply.
			case 0:
				UIHelper.makeToast(getContext(), "缺少必要的请求参数。", true);
				break;
			case 1:
				UIHelper.makeToast(getContext(), "用户已经存在激活的密钥，不可重复激活。", true);
				break;
			case 2:
				UIHelper.makeToast(getContext(), getContext().getString(R.string.login_message_binded), true);
				break;
			case 3:
				UIHelper.makeToast(getContext(), "当前设备已经被其他账户绑定，请选择其他设备，或解除之前的绑定。",
						true);
				break;
			case 4:
				UIHelper.makeToast(getContext(), "密钥号或密码不对。", true);
				break;
			case 5:
				UIHelper.makeToast(getContext(), "当前用户无权激活该密钥。", true);
				break;
			case 6:
				UIHelper.makeToast(getContext(), "密钥已经处于激活状态，不可重复激活。", true);
				break;
			case 7:// 激活成功
				UIHelper.makeToast(getContext(), "激活成功。", true);
				// Moves the flipper to the result page; tv_licenseTerm and btn_beginToUse are
				// looked up only now, and activetedlicence was set by the worker before it posted
				// this message.
				UIHelper.flipNum(getContext(), vf_keyManager, 101, 1);
				tv_licenseTerm = (TextView) vf_keyManager.findViewById(R.id.tv_licenseTerm);
				tv_licenseTerm.setText("订阅期间 "
						+ activetedlicence.getLiceStartDate() + "至"
						+ activetedlicence.getLiceEndDate());
				btn_beginToUse = (Button) vf_keyManager.findViewById(R.id.btn_beginToUse);
				btn_beginToUse.setOnClickListener(DialogKeyActive.this);
				break;
			case 10087:
				UIHelper.makeToast(getContext(),
						UIHelper.getAlertMsg(6, getContext()));
				break;
			case 10088:// HttpException
				UIHelper.makeToast(getContext(),
						UIHelper.getAlertMsg(0, getContext()));
				break;
			// Any other status counts as a failure and is logged.
			default:
				Log.e(tag, "LiceRegisterFromDevice没有返回正确的响应码！");
				UIHelper.makeToast(getContext(), "激活失败。", true);
				break;
			}
		}
	};
	/**
	 * Written on the worker thread from the parsed reply and read by the handler on status 7.
	 */
	private Licence activetedlicence;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_assignKey:
			Bundle bd = new Bundle();
			bd.putString("com.calvivik.app.account.USER_NAME", user.UserName);
			bd.putInt("com.calvivik.app.account.USER_ID", user.getIdentity());
			bd.putString("com.calvivik.app.account.PASSWORD", user.Password);
			Intent i2 = new Intent(getContext(), ActivityAccountAssignKey.class);// 赋值管理页面
			i2.putExtras(bd);
			getContext().startActivity(i2);
			// The dialog closes after starting the other page, so returning from that page does
			// not bring the dialog back.
			cancel();
			break;
		case R.id.btn_cancelSelect:
			cancel();
			break;
		case R.id.btn_activeSelectedLicence:
			// Read when the button is pressed, before the thread starts, so the licence sent is
			// the one selected at that moment.
			selectedLicence = (Licence) spinnerKeys.getSelectedItem();
			final String deviceId = HardwareManager.getDeviceId(getContext());
			final String macAddress = HardwareManager
					.getMacAddress(getContext());
			// Both identifiers are required; if either is empty, no request is sent and a toast is
			// shown instead.
			if (!StringUtils.isEmpty(deviceId) && !StringUtils.isEmpty(macAddress))
			{
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							/**
							 * 功能 描述：为当前登录用户，激活选定的密钥。只有接收到正确的激活状态码后，才进入主界面。
							 * 传入参数：
							 * user:要激活该授权码的UserLicence对象
							 * liceInfo:要激活的授权码信息。
							 * deviceId:激活授权码的目标设备ID
							 * macAddress:激活授权码的目标设备的网络地址
							 */
							UserLicenceProvider provider = new UserLicenceProvider(getContext());
							String result = provider.LiceRegisterFromDevice(
									user, selectedLicence, deviceId, macAddress);
							// A null or blank reply, like any exception other than HttpException,
							// ends as code -1.
							if (result == null) {
								msg.what = -1;
							} else if (result.trim().isEmpty()) {
								msg.what = -1;
							} else {
								activetedlicence = new UserLicenceProvider(getContext()).
										getResultForRegisterFromDevice(result);
								// The licence status becomes the message code; for example, 7
								// leads the handler to the result page.
								msg.what = activetedlicence.getLiceStatus();
							}
						} catch (HttpException e) {
							msg.what = 10088;
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
						}
						// Sent on every path, so each press ends in exactly one message to the
						// handler.
						handlerLiceRegisterFromDevice.sendMessage(msg);
					}
				}.start();
			} else {
				UIHelper.makeToast(
						getContext(),
						getContext().getResources().getString(
								R.string.noMacAddress));
			}
			break;
		case R.id.btn_beginToUse:
			cancel();
			// The callback is optional; without one, the button only closes the dialog.
			if (dialogActiveKeyInterface != null) {
				dialogActiveKeyInterface.onAcitiveFinished();
			}
			break;
		case R.id.tv_buyKey1:
			// The buy page starts before cancel, the same order as in the assign case.
			showBuyKeyDialog();
			cancel();
			break;
		default:
			break;
		}

	}
	private void showBuyKeyDialog() {
		Bundle bd = new Bundle();
		// The same three extras under the same keys that the assign page receives.
		bd.putString("com.calvivik.app.account.USER_NAME", user.UserName);
		bd.putInt("com.calvivik.app.account.USER_ID", user.getIdentity());
		bd.putString("com.calvivik.app.account.PASSWORD", user.Password);
		Intent i1 = new Intent(getContext(), ActivityAccountBuyKey.class);
		i1.putExtras(bd);
		getContext().startActivity(i1); // 启动密钥的购买页面
	}
	private DialogActiveKeyInterface dialogActiveKeyInterface;

	public DialogActiveKeyInterface getDialogActiveKeyInterface() {
		return dialogActiveKeyInterface;
	}

	public void setDialogActiveKeyInterface(
			DialogActiveKeyInterface dialogActiveKeyInterface) {
		this.dialogActiveKeyInterface = dialogActiveKeyInterface;
	}

	/**
	 * Implemented by the dialog's owner to carry on once the user confirms a completed activation.
	 */
	public interface DialogActiveKeyInterface {
		void onAcitiveFinished();
	}

}
