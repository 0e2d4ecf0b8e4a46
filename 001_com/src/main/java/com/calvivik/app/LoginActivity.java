/*
 * Drives the login screen: it checks typed credentials online or offline, syncs the user's licence
 * and device binding with the server, and opens the work desktop once a local credential is
 * written. A tap on login runs checkAccount, which either logs in offline from the stored licence
 * or starts a background check whose result comes back through handlerLoginCheck. Background
 * threads and AsyncTasks never touch views; they post results to the Handler fields, which chain
 * to the next step, show dialogs or call stopLogining. Shared state lives in mUser, mProvider,
 * licenceState and isDeviceBindedUser, which reInit reloads on every resume and the steps then
 * update in place.
 */
package com.calvivik.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.accountCreate.ActAccountName;
import com.calvivik.app.accountCreate.ActReleaseAccount;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.accountservice.AccountService;
import com.calvivik.app.forgetpwd.ActForgetPwdGetAccount;
import com.calvivik.app.help.HelpDialogFragment;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.msettings.view.PopWindowProgress;
import com.calvivik.app.partner.PartnerLog;
import com.calvivik.app.partner.nci.NciLoginActivity;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.service.userAuthor.UserAuthorService;
import com.calvivik.app.update.AppVersion;
import com.calvivik.app.widget.EbtButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.bean.UserAuthor;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.EnumSynchronizeUserInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.Licence;
import com.calvivik.entity.PhoneScreen;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.MenuUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;
import com.calvivik.utils.os.PackageUtil;
import com.calvivik.util.android.DownloaderConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Fixed log tag for this screen.
	 */
	private final String tag = "LoginActivity";
	private EditText login_account, etPassword;
	private Button login_btnlogin, login_showPwd;
	EbtButton mButtonParter;
	private TextView mErrorMsg, tv_accountOpt;
	private ImageButton ib_menu;
	private ImageView iv_device;
	private Handler mHandler;
	PopWindowProgress popWindowProgress;
	LoginCmdBroadCastReceiver receiveBroadCast;

	double screenInchesAbout;
	boolean screenInchesOk = true, screenResolutionOk = true;
	PhoneScreen screen;
	/**
	 * Licence state for the current user: -1 when none is found, 0 when checkAccount logs it as
	 * valid, 1 when reInit starts an automatic login, and 2 when it has expired; reloaded by
	 * getLicenceStateAndBindedState and changed by later credential checks.
	 */
	private int licenceState = -1;
	private DialogKeyObtain dialogObtainAndActiveKey;
	private DialogKeyActive dialogKeyActive;
	/**
	 * Keys passed to DialogKeyActive when the server returns licences the user can still activate.
	 */
	private List<Licence> licenceAvailablelist;
	/**
	 * Read once from HardwareManager in initDevice and sent with every user-info sync and binding
	 * release.
	 */
	String deviceId, macAddress;
	private UserLicenceInfo mUser;
	private UserLicenceProvider mProvider;

	/**
	 * True when the app reports the device as bound or the stored serial and MAC match this
	 * device; it locks the account field and picks which branch loginOKOnline takes.
	 */
	boolean isDeviceBindedUser = false;
	boolean isExistLocalData = false;
	boolean decryptCredentialResult = false;
	/**
	 * Delay in milliseconds between retries of the progress-popup runnables in logining and
	 * stopLogining.
	 */
	private int detchTime = 5;

	String mPassword, mUserName, mPartner;

	/**
	 * Request code used when opening ActReleaseAccount; the result listener in setupListener
	 * clears the form only when this code comes back with result_code_for_release_ok.
	 */
	public final static int request_code_for_release = 100;
	public final static int result_code_for_release_ok = 200;

	/**
	 * Receives the company registration lookup started by checkRegisterState. On a registered
	 * result it stores the returned info, starts a download of the company data, and fetches the
	 * channels for the stored company id.
	 */
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
				boolean isInitRegiester = stateManager.getBoolean("INIT_REGISTERED_CORP", true);
				String RegisterInfo = (String) msg.obj;
				CorpCompanyService ccs = new CorpCompanyService();
				ccs.setPublicRegisterCorpInfo(RegisterInfo);
				UserRegisterInfo register = UserRegisterInfo.getInstance(mUser.getIdentity());
				syncCorpData(ccs.getCorpCompany(mContext));
				getCorpChannelByCondition(null, register.getCompanyId());
			} else if (msg.arg1 == AgentCompanyManager.UNRGESTER_COMPANY) {
				boolean isInitRegiester = stateManager.getBoolean("INIT_REGISTERED_CORP", true);
			}
		}
	};

	/**
	 * Callback-style handler for the company data download; it records the update time only on
	 * DOWNLOAD_STATE_DONE, and returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handlerUpdateCorpInfo = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderConstants.DOWNLOAD_STATE_DONE:
				CorpCompanyService service = new CorpCompanyService();
				service.setCorpUpdateTime(mContext);
				break;
			}
			return false;
		}
	});

	/**
	 * Takes the channel list fetched by getCorpChannelByCondition and replaces the stored
	 * channels, but only when the parsed list is non-empty, so an empty or failed reply keeps the
	 * old rows.
	 */
	private Handler handlerGetAllCorpChannelList = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CorpChannelService.MSG_GetAllCorpChannelList_OK:
				CorpChannelService cs = new CorpChannelService(mContext);
				String listStr = (String) msg.obj;
				List<CorpChannel> corpChannel = cs.getResultForAllCorpChannelList(listStr);
				if (corpChannel.size() > 0) {
					cs.deleteAll();
					cs.insertCorpChannelList(corpChannel);
				}

				break;
			}
		};
	};

	/**
	 * Set when the user picks an option on the progress dialog from loginCheck, so a later server
	 * reply only stops the spinner instead of acting on the result.
	 */
	private boolean cancelLogin = false;

	/**
	 * Result of the background password check started in loginCheck. The dialog is always
	 * dismissed first. Code 1 carries the server's JSON and continues with loginOKOnline; -1, 2
	 * and 3 show fixed errors. Codes 10086 to 10089 fall back to offline login when licenceState
	 * is 0 or 1, otherwise each shows its own network message.
	 */
	private Handler handlerLoginCheck = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			if (cancelLogin) {
				stopLogining();
			} else {
				switch (msg.what) {
				case -1:
					stopLogining();
					mErrorMsg.setText(getStr(R.string.login_error_001));
					break;

				case 1:
					loginOKOnline((JSONObject) msg.obj);
					break;

				case 2:
					stopLogining();
					mErrorMsg.setText(R.string.login_error_004);
					break;

				case 3:
					stopLogining();
					mErrorMsg.setText(R.string.login_error_003);
					break;
				case 10086:
					if (licenceState == 0 || licenceState == 1) {
						offLineLoginWhenLicenceOk();
					} else {
						stopLogining();
						UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
						mErrorMsg.setText(getStr(R.string.alert_network));
					}
					break;
				case 10087:
					if (licenceState == 0 || licenceState == 1) {
						offLineLoginWhenLicenceOk();
					} else {
						stopLogining();
						UIHelper.toastMsg(6, getContext());
						mErrorMsg.setText(getStr(R.string.alert_network_connect_timeout));
					}
					break;
				case 10088:
					if (licenceState == 0 || licenceState == 1) {
						offLineLoginWhenLicenceOk();
					} else {
						stopLogining();
						UIHelper.toastMsg(5, getContext());
						mErrorMsg.setText(getStr(R.string.alert_network));
					}
					break;
				case 10089:
					if (licenceState == 0 || licenceState == 1) {
						offLineLoginWhenLicenceOk();
					} else {
						stopLogining();
						UIHelper.makeToast(getContext(), getStr(R.string.login_error_002));
						mErrorMsg.setText(getStr(R.string.login_error_002));
					}
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * Result of syncUserInfoAndGoOnCheckIn. On success with a valid key it registers the device
	 * when no serial or MAC is stored, writes the credential and enters when the stored device is
	 * this one, and otherwise starts releasing the binding on the other device. An expired key or
	 * a key that is not yet activated both lead to fetching licences that can be activated.
	 */
	private Handler handlerSyncUserInfo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			case 1:
				if (mUser.Success == EnumSynchronizeUserInfo.SUCCESS.getValue()) {
					if (isKeyOutOfDate()) {
						licenceState = 2;
						// Marks the licence as expired so that later steps, such as offline login,
						// treat it that way.
						mErrorMsg.setText("订阅已于" + mUser.LiceEndDate + "到期");
						getAvailableLicence(mUser);
					} else {
						if (StringUtils.isEmpty(mUser.DeviceSN) && StringUtils.isEmpty(mUser.DeviceMac)) {
							gotoDeviceRegister();
						} else if (mProvider.isBindedCurrentDevice(mUser.DeviceSN, mUser.DeviceMac)) {
							// Recording the sync time here lets needSyncUserInfo skip a forced
							// sync for the next 23 hours.
							final String nowTime = TimeUtils.dateTime2String(new Date());
							stateManager.setString("user_device_key_sync_time", nowTime);
							redirectTo(true);
						} else {
							moveAccountBindedDevice();
							releaseAccountBinded();
						}
					}
				} else if (mUser.Success == EnumSynchronizeUserInfo.NO_ACTIVED_KEY.getValue()) {
					getAvailableLicence(mUser);
				}
				break;
			case 10086:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			case 10087:
				stopLogining();
				UIHelper.toastMsg(6, getContext());
				break;
			case 10088:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Result of getAvailableLicence. Case 0 opens a dialog for obtaining and activating a key,
	 * case 1 a dialog listing the keys to activate; either dialog resyncs the user when activation
	 * finishes. Any open dialog of the same kind is dismissed first so they do not stack.
	 */
	private Handler handlerGetUserAllLicesFromDevice = new Handler() {

		public void handleMessage(android.os.Message msg) {
			stopLogining();
			switch (msg.what) {
			case 0:
				if (dialogObtainAndActiveKey != null) {
					dialogObtainAndActiveKey.dismiss();
				}
				dialogObtainAndActiveKey = new DialogKeyObtain(mContext);
				dialogObtainAndActiveKey.setDialogObtainAndActiveKeyInterface(new DialogKeyObtain.DialogObtainAndActiveKeyInterface() {

					@Override
					public void onAcitiveFinished() {
						UIHelper.makeToast(mContext, "初始化密钥信息，登录示例应用");
						login_btnlogin.setText(getString(R.string.login));
						syncUserInfoAndGoOnCheckIn();
					}
				});
				dialogObtainAndActiveKey.show();
				break;

			case 1:
				licenceAvailablelist = (List<Licence>) msg.obj;
				if (dialogKeyActive != null) {
					dialogKeyActive.dismiss();
				}
				dialogKeyActive = new DialogKeyActive(mContext, licenceAvailablelist);
				dialogKeyActive.setDialogActiveKeyInterface(new DialogKeyActive.DialogActiveKeyInterface() {

					@Override
					public void onAcitiveFinished() {
						UIHelper.makeToast(mContext, "初始化密钥信息，登录示例应用");
						login_btnlogin.setText(getString(R.string.login));
						syncUserInfoAndGoOnCheckIn();
					}
				});
				dialogKeyActive.show();
				break;
			case 10086:
				UIHelper.toastMsg(0, getContext());
				break;
			case 10087:
				UIHelper.toastMsg(6, getContext());
				break;
			case 10088:
				UIHelper.toastMsg(0, getContext());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Result of checkIsUpdateKey: 1 means the key changed on the server, so the user is synced
	 * again; any other code writes the current credential and enters.
	 */
	private Handler handlerCheckIsUpdateKey = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				AppLog.debug("-------handlerCheckIsUpdateKey----密钥有更新-------------");
				EventLogUtils.saveUserLog("USER_KEY_UPDATED", "USER_KEY_UPDATED", "USER_KEY_UPDATED");
				syncUserInfoAndGoOnCheckIn();
				break;
			default:
				redirectTo(true);
				break;
			}
		};
	};

	/**
	 * Result of the sync done for an expired licence in localUserKeyExpiredInfoCheckAndGoOn;
	 * success hands over to processAfterSyncKeyFromServer and a key that is not yet activated asks
	 * for available licences.
	 */
	private Handler handlerExpiredSyncUserInfo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			case 1:
				if (mUser.Success == EnumSynchronizeUserInfo.SUCCESS.getValue()) {
					processAfterSyncKeyFromServer();
				} else if (mUser.Success == EnumSynchronizeUserInfo.NO_ACTIVED_KEY.getValue()) {
					getAvailableLicence(mUser);
				}
				break;
			case 10086:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			case 10087:
				stopLogining();
				UIHelper.toastMsg(6, getContext());
				break;
			case 10088:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fired when the company lookup from asyncCorpAndUserInfo answers; whatever the message holds,
	 * it starts a thread that syncs the user info to local storage.
	 */
	private Handler syncCorpCompanyHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				int arg1 = msg.arg1;
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				@Override
				public void run() {
					mProvider.asyncSyncUserInfoToLocal(mUser, deviceId, macAddress);
				}
			}.start();
		};
	};

	/**
	 * Result of the user-info sync made after an online login. With success it registers the
	 * device when serial or MAC is missing, enters when the stored binding is this device, and
	 * otherwise asks whether to release the binding on the other device.
	 */
	private Handler handlerGetUserInfo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			case 1:
				if (mUser.Success == EnumSynchronizeUserInfo.SUCCESS.getValue()) {
					if (mUser == null || TextUtils.isEmpty(mUser.DeviceSN) || TextUtils.isEmpty(mUser.DeviceMac)) {
						checkKeyAndDeviceRegisterAccount();
					} else if (mProvider.isBindedCurrentDevice(mUser.DeviceSN, mUser.DeviceMac)) {
						final String nowTime = TimeUtils.dateTime2String(new Date());
						stateManager.setString("user_device_key_sync_time", nowTime);
						redirectTo(true);
					} else {
						releaseAccountDialog("风险提示：是否删除与其他设备的关联？", "检测到" + mUser.UserName + "账号已绑定其他设备，是否解除与其他设备的关联？", "是，解除与其他设备的关联", "否，返回登录");
					}
				} else if (mUser.Success == EnumSynchronizeUserInfo.NO_ACTIVED_KEY.getValue()) {
					getAvailableLicence(mUser);
				}
				break;
			case 10086:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			case 10087:
				stopLogining();
				UIHelper.toastMsg(6, getContext());
				break;
			case 10088:
				stopLogining();
				UIHelper.toastMsg(0, getContext());
				break;
			default:
				stopLogining();
				break;
			}
		};
	};

	/**
	 * Result of releaseAccountBinded: arg1 0 goes on to check the key and register this device;
	 * arg1 1 stops and shows the server's text, or a default text when obj is null.
	 */
	private Handler handlerReleaseAccount = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			if (msg.arg1 == 0) {
				checkKeyAndDeviceRegisterAccount();
			} else if (msg.arg1 == 1) {
				stopLogining();
				String errorMsg = null;
				if (msg.obj == null) {
					errorMsg = "解除关联失败。";
				} else {
					errorMsg = (String) msg.obj;
				}
				UIHelper.makeToast(getContext(), errorMsg);
			}
		}
	};

	/**
	 * Runs initIntent first because a partner login may finish this activity; the early return
	 * then skips the view setup. initDevice must run before initView, which reads the screen
	 * flags, and setupListener after it, since it uses the views. mHandler is created here, before
	 * onResume calls reInit, whose steps post through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.setFullScreen(this);
		setContentView(R.layout.activity_login);
		PartnerLog.d("LoginActivity onCreate()");
		if (!initIntent()) {
			return;
		}
		initDevice();
		this.initView();
		setupListener();

		checkIfToPartnerActivity();

		mHandler = new Handler();

		new MenuUtil(this).check();

		startLogService();
	}

	/**
	 * For the "nci" partner it goes straight to the partner login screen when the current user has
	 * not logged in yet.
	 */
	private void checkIfToPartnerActivity() {
		if ("nci".equals(mPartner)) {
			UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
			PartnerLog.d("LoginActivity onCreate checkIfToPartnerActivity mCurrentUser.isLoginSucc() : "
					+ mCurrentUser.isLoginSucc());
			if (!mCurrentUser.isLoginSucc()) {
				pressPartnerButton();
			}
		}
	}

	/**
	 * Reads partner, agent code and agent password from the launch intent. With a partner set and
	 * no logged-in user it forwards all three to NciLoginActivity, finishes and returns false;
	 * with a logged-in user it clears mPartner so the normal flow runs. Returns true in every
	 * other case, including a missing intent.
	 */
	private boolean initIntent() {
		Intent it = getIntent();

		if (it != null) {
			mPartner = it.getStringExtra("partner");
			mUserName = it.getStringExtra("AgentCode");
			mPassword = it.getStringExtra("AgentPwd");
			PartnerLog.d("LoginActivity onCreate() it != null it.getString(partner)" + mPartner + " mUserName : " + mUserName);
			if (!TextUtils.isEmpty(mPartner)) {
				UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
				PartnerLog.d("LoginActivity onCreate() mCurrentUser.isLoginSucc() : " + mCurrentUser.isLoginSucc());
				if (!mCurrentUser.isLoginSucc()) {
					Intent intent = new Intent(this, NciLoginActivity.class);
					PartnerLog.d("LoginActivity onCreate() mPartner : " + mPartner + " mUserName : " + mUserName);
					if (mPartner != null) {
						intent.putExtra("partner", mPartner);
						intent.putExtra("AgentCode", mUserName);
						intent.putExtra("AgentPwd", mPassword);
					}
					startActivity(intent);
					finish();
					return false;
				} else {
					mPartner = null;
				}
			}
		}
		return true;
	}

	/**
	 * Starts EbtService every time the screen is created.
	 */
	private void startLogService() {
		Intent it = new Intent(this, EbtService.class);
		startService(it);
	}

	/**
	 * reInit on each resume reloads the user and licence state, so returning from account creation
	 * or release shows fresh data. The partner extra is read again afterwards and overrides the
	 * null that initIntent may have set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reInit();
		PartnerLog.d("LoginActivity onResume()");
		Intent it = getIntent();
		if (it != null) {
			PartnerLog.d("LoginActivity onResume() it != null");
			mPartner = it.getStringExtra("partner");
			PartnerLog.d("LoginActivity onResume() it != null it.getString(partner)" + mPartner);
		} else {
			PartnerLog.d("LoginActivity onResume() it == null");
		}
	}

	/**
	 * Runs when reInit finds licence state 1: it shows the spinner, fills account and password
	 * from the stored user, and labels the account action. With a connection it syncs the user;
	 * getAPNType returning -1 is treated as no connection, as in checkAccount, and then it enters
	 * offline without writing a new credential.
	 */
	private void autoLogin() {
		logining();
		this.initAccountView();
		if (mUser.getLiceType() == 2) {
			tv_accountOpt.setText(getStr(R.string.create_account));
		} else {
			if (isDeviceBindedUser) {
				tv_accountOpt.setText(getStr(R.string.release_bind));
			} else {
				tv_accountOpt.setText(getStr(R.string.create_account));
			}
		}
		this.initPwdView();
		if (-1 != EbtUtils.getAPNType(this)) {
			syncUserInfoAndGoOnCheckIn();
		} else {
			redirectTo(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Dismisses the progress popup and unregisters the receiver that setupListener registered, so
	 * neither outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		if (popWindowProgress != null) {
			popWindowProgress.dismiss();
			popWindowProgress = null;
		}
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	/**
	 * Reloads the current user and a new provider, recomputes licence and binding state, then
	 * either logs in automatically (state 1) or fills the form (any other state). The auto-login
	 * box is refreshed in both cases.
	 */
	private void reInit() {
		mUser = AppContext.getCurrentUser();
		mProvider = new UserLicenceProvider(this);
		getLicenceStateAndBindedState();
		if (licenceState == 1) {
			autoLogin();
		} else {
			initData();
		}
		initAutoData();
	}

	/**
	 * Resets licenceState to -1 and derives it from the certificate cache. When the app reports
	 * the device as bound (1), the bound user id is used and the name is overwritten with the
	 * bound account. State -2 only clears the bound flag. Any other state uses the provider's
	 * account id and compares the stored serial and MAC with this device. An id of 0, or a missing
	 * cache directory, leaves the state at -1.
	 */
	private void getLicenceStateAndBindedState() {
		AppContext app = AppContext.getInstance();
		licenceState = -1;
		if (app.getDeviceBindedState() == 1) {
			isDeviceBindedUser = true;
			mUser.setUserName(app.getBindedAccount());
			File dataDir = new File(ConfigData.PATH_CERTIFICATE_CACHE);
			if (dataDir.exists()) {
				int liceKey = app.getBindedUserId();
				if (liceKey == 0) {
					licenceState = -1;
				} else {
					licenceState = mProvider.getLicenceStatus(liceKey + "", mUser);
					if (!TextUtils.isEmpty(mUser.UserName) && !TextUtils.isEmpty(app.getBindedAccount())) {
						// When the stored name differs from the bound account, the name is
						// replaced and both shared registration values are cleared.
						if (!mUser.UserName.equals(app.getBindedAccount())) {
							mUser.setUserName(app.getBindedAccount());
							//APP分享注册标志
							UserLicenceInfo.setEbtSharedBindedPhone(mContext,"");
							UserLicenceInfo.setEbtSharedBindedEmail(mContext,"");
						}
					}
				}
			}
		} else {
			if (app.getDeviceBindedState() == -2) {
				isDeviceBindedUser = false;
			} else {
				File dataDir = new File(ConfigData.PATH_CERTIFICATE_CACHE);
				if (dataDir.exists()) {
					int liceKey = mProvider.getAccountId();
					if (liceKey == 0) {
						licenceState = -1;
					} else {
						licenceState = mProvider.getLicenceStatus(liceKey + "", mUser);
					}
				}
				if (!mProvider.isBindedCurrentDevice(mUser.DeviceSN, mUser.DeviceMac)) {
					isDeviceBindedUser = false;
				} else {
					isDeviceBindedUser = true;
				}
			}
		}
	}

	/**
	 * One listener serves the partner button, login, the account action, forgot password, help,
	 * device info and the menu. Login ignores fast double taps, hides the keyboard and clears the
	 * old error before checkAccount runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login_for_parter:
			pressPartnerButton();
			break;
		case R.id.login_btnlogin:
			if (!UIHelper.isFastDoubleClick()) {
				logining();
				UIHelper.hideSoftInputFromWindow(etPassword);
				etPassword.clearFocus();
				mErrorMsg.setText("");
				EventLogUtils.saveUserLog("LOGIN_LOGIN_IN", "login in", "login in");
				checkAccount();
			}
			break;
		case R.id.tv_accountOpt:
			// The label decides the action: "create account" opens account creation; otherwise the
			// binding is released, and only when the licence type is 1.
			if (tv_accountOpt.getText().toString().equals(getStr(R.string.create_account))) {
				EventLogUtils.saveUserLog("LOGIN_CREATE_ACCOUNT", "click create account", "click create account");
				gotoActivity(ActAccountName.class);
			} else {
				if (mUser.getLiceType() == 1) {
					EventLogUtils.saveUserLog("LOGIN_RELEASE_BINDED", "click release binded", "click release binded");
					Intent intent = new Intent(mContext, ActReleaseAccount.class);
					startActivityForResult(intent, request_code_for_release);
				}
			}
			break;
		case R.id.login_getpwd:
			EventLogUtils.saveUserLog("LOGIN_FORGET_PWD", "click forget pwd", "click forget pwd");
			showPwdResetDialog();
			break;
		case R.id.login_help:
			EventLogUtils.saveUserLog("LOGIN_GET_HELP", "click get help", "click get help");
			HelpDialogFragment fragment = HelpDialogFragment.newInstance(1, 4f, true, HelpDialogFragment.PAGE_ONE);
			fragment.setRedict2Close(true);
			fragment.show(getFragmentManager(), "blur_help");
			break;
		case R.id.iv_device:
			gotoActivity(ActDeviceInfo.class);
			break;
		case R.id.ib_menu:
			showPopUp(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the partner login, passing the partner name when one is known.
	 */
	private void pressPartnerButton() {
		Intent intent = new Intent(this, NciLoginActivity.class);
		if (mPartner != null) {
			intent.putExtra("partner", mPartner);
		}
		startActivity(intent);
	}

	/**
	 * Wires the input fields and buttons. Typing a password clears the error line. The result
	 * listener resets the form after a binding release, and a receiver for the create-account
	 * broadcast is registered here and removed in onDestroy.
	 */
	private void setupListener() {
		login_btnlogin.setOnClickListener(this);
		login_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mErrorMsg.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		login_showPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle compares the whole input type with the visible-password variation;
				// hiding sets the text class plus the password variation, which differs from that
				// value, so the next tap shows it again.
				int inputType = etPassword.getInputType();
				if (inputType != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
					login_showPwd.setText("隐藏");
				} else {
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
					login_showPwd.setText("显示");
				}
			}
		});

		findViewById(R.id.login_getpwd).setOnClickListener(this);
		findViewById(R.id.login_help).setOnClickListener(this);
		tv_accountOpt.setOnClickListener(this);
		setOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {

			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == request_code_for_release && resultCode == result_code_for_release_ok) {
					AppLog.debug("解除绑定后返回到主界面。");
					// After a release the current user's name and password are blanked and the
					// account field reopened, so the next login starts empty.
					mUser = AppContext.getCurrentUser();
					mUser.UserName = "";
					mUser.Password = "";
					login_account.setEnabled(true);
					login_account.setText("");
					etPassword.setText("");
					mErrorMsg.setText("");
					tv_accountOpt.setText(getStr(R.string.create_account));
				}
				return false;
			}
		});

		receiveBroadCast = new LoginCmdBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calvivik.app.account.CREATE_ACCOUNT_BROADCAST");
		this.registerReceiver(receiveBroadCast, filter);

	}

	/**
	 * Reacts to the create-account broadcast by copying the new user's name and password into the
	 * form and starting a sync, which continues the login without a tap.
	 */
	class LoginCmdBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			UserLicenceInfo user = AppContext.getCurrentUser();

			AppLog.debug("LoginCmdBroadCastReceiver-user.UserName is" + user.UserName);
			login_account.setEnabled(true);
			login_account.setText(user.UserName);
			etPassword.setText(user.Password);
			mErrorMsg.setText("");
			syncUserInfoAndGoOnCheckIn();
		}
	}

	/**
	 * Fills the account field only when a name is stored; the field is locked for a bound device
	 * or licence type 2, and focus moves to the password.
	 */
	private void initAccountView() {
		if (TextUtils.isEmpty(mUser.UserName)) {
		} else {
			login_account.setText(mUser.UserName);
			if (isDeviceBindedUser) {
				login_account.setEnabled(false);
			} else if (mUser.getLiceType() == 2) {
				login_account.setEnabled(false);
			}
			etPassword.requestFocus();
		}
	}

	private void initPwdView() {
		String password = mUser.Password;
		if (!TextUtils.isEmpty(password)) {
			etPassword.setText(password);
		}
	}

	/**
	 * Fills the form for a screen without automatic login. An expired licence (2) shows its end
	 * date, relabels the button and starts the expired-key sync; any other known state only warns
	 * when expiry is near.
	 */
	private void initData() {
		initViewData();
		if (licenceState != -1) {
			if (licenceState == 2) {
				mErrorMsg.setText("订阅已于" + mUser.LiceEndDate + "到期");
				login_btnlogin.setText(getString(R.string.login_active_new_key));
				AppLog.debug("----------initData ---- localUserKeyExpiredInfoCheckAndGoOn-----------");
				localUserKeyExpiredInfoCheckAndGoOn();
			} else {
				checkKeyOutOfDate();
			}
		}
	}

	/**
	 * Shows a warning when the licence ends within the alert window, 7 days unless
	 * MESSAGE_ALERT_DAYS says otherwise. The interval from TimeUtils.getDateInterval is increased
	 * by one, so a result of 2 gives 3, shown as 3 days; 0 or less, or more than the window, shows
	 * nothing.
	 */
	private void checkKeyOutOfDate() {
		if (mUser != null && !StringUtils.isEmpty(mUser.LiceEndDate)) {
			int alertDays = stateManager.getInt("MESSAGE_ALERT_DAYS", 7);
			Date now = new Date();
			Date dtEndDate = TimeUtils.stringToDateTime(mUser.LiceEndDate);
			int days = TimeUtils.getDateInterval(now, dtEndDate);
			days++;
			if (days > 0 && days <= alertDays) {
				mErrorMsg.setText("订阅将于" + days + "天后到期");
			}
		}
	}

	/**
	 * Opens the forgot-password flow and passes the stored user name when there is one.
	 */
	private void showPwdResetDialog() {
		Bundle bd = null;
		if (mUser != null && !StringUtils.isEmpty(mUser.UserName)) {
			bd = new Bundle();
			bd.putString("com.calvivik.app.account.USER_NAME", mUser.UserName);
			gotoActivity(ActForgetPwdGetAccount.class, bd);
		} else {
			gotoActivity(ActForgetPwdGetAccount.class);
		}
	}

	/**
	 * Shows the spinner and asks the server for the user's licences on a background thread;
	 * handlerGetUserAllLicesFromDevice receives the result.
	 */
	private void getAvailableLicence(final UserLicenceInfo userInfo) {
		logining();
		new Thread() {
			public void run() {
				mProvider.getUserAllLicesFromDevice(userInfo, handlerGetUserAllLicesFromDevice);
			};
		}.start();
	}

	/**
	 * Rejects an empty account or password first. With a known licence state and no connection it
	 * logs in offline: an expired licence (2) needs the stored password and then starts the
	 * expired-key check, a valid one (0) needs both stored name and password to match, and any
	 * other state just stops. With no connection and no licence it shows the network alert; with a
	 * connection it always goes to loginCheck, whatever the licence state.
	 */
	private void checkAccount() {
		String account = getStr(login_account).trim();
		String password = getStr(etPassword).trim();
		if (StringUtils.isEmpty(account)) {
			stopLogining();
			mErrorMsg.setText(R.string.login_message_empty_account);
		} else if (StringUtils.isEmpty(password)) {
			stopLogining();
			mErrorMsg.setText(R.string.login_message_empty_password);
		} else {
			UIHelper.hideSoftInputFromWindow(this);
			if (licenceState != -1 && -1 == EbtUtils.getAPNType(this)) {
				if (licenceState == 2) {
					EventLogUtils.saveUserLog("LOGIN_LICENCE_STATE", "login licence state", "licenceState is LICENCE_EXPIRED");
					if (!mUser.Password.equals(password)) {
						etPassword.setText("");
						etPassword.requestFocus();
						mErrorMsg.setText("密码输入错误，请重新输入！");
						stopLogining();
					} else {
						localUserKeyExpiredInfoCheckAndGoOn();
					}
				} else if (licenceState == 0) {
					EventLogUtils.saveUserLog("LOGIN_LICENCE_STATE", "login licence state", "licenceState is LICENCE_VALID");
					if (TextUtils.isEmpty(mUser.UserName) || TextUtils.isEmpty(mUser.Password)) {
						stopLogining();
						mErrorMsg.setText(R.string.login_message_licence_error);
					} else {
						if (account.equals(mUser.UserName) && password.equals(mUser.Password)) {
							offLineLoginWhenLicenceOk();
						} else {
							stopLogining();
							mErrorMsg.setText(R.string.login_error_005);
						}
					}
				} else {
					EventLogUtils.saveUserLog("LOGIN_LICENCE_STATE", "login licence state", "licenceState is EXCEPTION");
					stopLogining();
				}
			} else {
				if (-1 == EbtUtils.getAPNType(this)) {
					mErrorMsg.setText(getStr(R.string.alert_network));
					stopLogining();
				} else {
					EventLogUtils.saveUserLog("LOGIN_LICENCE_STATE", "login licence state", "APNType is " + EbtUtils.getAPNType(this));
					if (licenceState == -1) {
						EventLogUtils.saveUserLog("LOGIN_LICENCE_STATE", "login licence state", "licenceState == UserLicenceInfo.LICENCE_NONE");
					}
					loginCheck(account, password);
				}
			}
		}
	}

	/**
	 * Enters only when the user has a non-zero identity. With createLice it also writes the local
	 * credential and stops with a toast if that fails; with false it enters on the credential
	 * already stored.
	 */
	private void redirectTo(boolean createLice) {
		boolean success = true;
		if (mUser.getIdentity() == 0) {
			success = false;
		} else {
			if (createLice) {
				success = mProvider.generateCredential(mUser);
			}
		}
		if (success) {
			loginToWorkDesktop();
		} else {
			UIHelper.makeToast(this, "生成本地证书失败!", true);
			stopLogining();
		}
	}

	/**
	 * For a user registered with a company it stores the registration info and, on the first
	 * company init, downloads the company data and fetches channels when none are stored for that
	 * company. For other users it asks the server for the registration state until
	 * INIT_REGISTERED_CORP is set.
	 */
	private void dataInitForAgentCorpInfo() {
		if (mUser.isRegisteredCorpCompany()) {// 已注册法人公司
			CorpCompanyService ccs = new CorpCompanyService();
			String registerInfo = ccs.getRegisterInfo(mUser.getIdentity() + "");
			UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity()).setUserRegisterInfo(registerInfo);
			if (ccs.isFirstInitCorpInfo(mContext)) {
				syncCorpData(ccs.getCorpCompany(mContext));
				UserRegisterInfo register = UserRegisterInfo.getInstance(mUser.getIdentity());
				CorpChannelService channelService = new CorpChannelService(LoginActivity.this);
				List<CorpChannel> corpChannelList = channelService.queryChannelById(register.getCompanyId());
				if (corpChannelList == null || corpChannelList.size() == 0) {
					getCorpChannelByCondition(null, register.getCompanyId());
				}
			}
		} else {
			boolean isInitRegiester = stateManager.getBoolean("INIT_REGISTERED_CORP", false);
			if (!isInitRegiester) {
				checkRegisterState();
			}
		}
	}

	/**
	 * Returns true only when the trial period has run out. The first start of a version stores the
	 * encrypted version, start time and a count of 5, and tries a reset request when online. Later
	 * starts decrypt the start time; more than 30 days since then shows the purchase dialog,
	 * otherwise a reset is sent while the reset flag is not set.
	 */
	private boolean isTyialVersionExpire() {
		boolean result = false;
		UserAuthorService s = new UserAuthorService(mContext);
		String versionCode = PackageUtil.getApkVersionCode(mContext);
		UserAuthor userAuthor = s.selectApkStartTime(Security.AESEncrypt(versionCode, com.calvivik.ConfigData.DB_COLUMN_ENCRYPT_KEY));
		if (userAuthor == null) {
			String encVersionCode = Security.AESEncrypt(versionCode, com.calvivik.ConfigData.DB_COLUMN_ENCRYPT_KEY);
			String time = Security.AESEncrypt(TimeUtils.getCurrentTime(), com.calvivik.ConfigData.DB_COLUMN_ENCRYPT_KEY);
			String downloadCount = Security.AESEncrypt("5", com.calvivik.ConfigData.DB_COLUMN_ENCRYPT_KEY);
			s.addApkStartTime(encVersionCode, time, downloadCount);
			new LogProvider(LoginActivity.class).log("addApkStartTime is success.");
			if (ConnectionDetector.isNetworkConnected()) {
				new ResetApkAuthorTask().execute(new String[] { mUser.getIdentity() + "", versionCode });
			}
		} else {
			String apkStartTime = Security.AESDecrypt(userAuthor.getApkStartTime(), com.calvivik.ConfigData.DB_COLUMN_ENCRYPT_KEY);
			Date currentTime = new Date();
			if (TimeUtils.daysBetween(TimeUtils.stringToDateTime(apkStartTime), currentTime) > 30) {
				String title = "您的试用版已经超过了30天试用期。";
				showBuyExpertKeyDialog(title, getStr(R.string.alert_max_count_txt_to_pro), getStr(R.string.alert_btn_to_pro));
				result = true;
			} else {
				if (userAuthor.getIsResetApkAuthor() == null || !userAuthor.getIsResetApkAuthor()) {
					new LogProvider(LoginActivity.class).log("IsResetApkAuthor is false.");
					if (ConnectionDetector.isNetworkConnected()) {
						new ResetApkAuthorTask().execute(new String[] { mUser.getIdentity() + "", versionCode });
					}
				}
			}
		}
		return result;
	}

	/**
	 * Order matters: the trial check may stop here, then company data, shared user info and the
	 * request-header credentials are saved before the user is marked logged in. The system account
	 * is created only when the name has none, and the activity finishes once the work desktop
	 * starts.
	 */
	private void loginToWorkDesktop() {
		if (mUser.getLiceVersionID().equals("2")) {// 试用版
			if (isTyialVersionExpire()) {
				stopLogining();
				return;
			}
		}
		dataInitForAgentCorpInfo();
		UserLicenceInfo.saveUserInfoForSharedApk(mUser, this);
		saveUserAccount4SoapHeader();
		stopLogining();
		mUser.setLoginSucc(true);
		AccountService accountService = new AccountService(this);
		if (!accountService.hasCurrentAccounts(mUser.UserName)) {
			accountService.createAuthenticatorAccounts(mUser.UserName, mUser.Password);
		}
		Intent intent = new Intent(this, ActWorkDesktop.class);
		startActivity(intent);
		EventLogUtils.saveUserLog("LOGINED_IN", "user logined in", "user logined in");
		finish();
	}

	/**
	 * Shows a custom alert with a close icon and a button that opens the purchase link; the button
	 * does not close the dialog.
	 */
	private void showBuyExpertKeyDialog(String title, String subTitle, String btn) {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_content_view_1, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(contentView);
		final AlertDialog dialog = builder.create();
		TextView txtTitle = (TextView) contentView.findViewById(R.id.tv_alert_txt_title);
		TextView txtSubTitle = (TextView) contentView.findViewById(R.id.tv_alert_txt_subtitle);
		TextView txtBtn = (TextView) contentView.findViewById(R.id.tv_alert_btn);
		ImageView close = (ImageView) contentView.findViewById(R.id.iv_alert_img_close);

		txtTitle.setText(title);
		txtSubTitle.setText(subTitle);
		txtBtn.setText(btn);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppVersion.startProLink(getContext());
			}
		});
		dialog.show();
	}

	/**
	 * Does nothing without a network; otherwise it queries the company registration off the UI
	 * thread and answers through registerHandler.
	 */
	private void checkRegisterState() {
		if (ConnectionDetector.isNetworkConnected()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					new AgentCompanyManager().getCorpCompInfo(mUser.getIdentity() + "", registerHandler);

				}
			}).start();
		}
	}

	private void syncCorpData(CorpCompanyInfo2 corpInfo) {
		CorpCompanyDataProvider provider = new CorpCompanyDataProvider(mContext, corpInfo, handlerUpdateCorpInfo);
		provider.startUpDate();
	}

	/**
	 * Fetches channels on a background thread; a null name with an id asks for the channels of
	 * that company.
	 */
	private void getCorpChannelByCondition(final String chnlName, final String chnlId) {
		new Thread() {
			@Override
			public void run() {
				new CorpChannelService(mContext).getCorpChannelListByCondition(chnlName, chnlId, handlerGetAllCorpChannelList);
			}
		}.start();
	}

	/**
	 * Saves the identity, name and password that later web-service calls use for their request
	 * header.
	 */
	private void saveUserAccount4SoapHeader() {
		if (mUser != null) {
			EbtUserInfo user = new EbtUserInfo();
			user.userId = mUser.getIdentity() + "";
			user.userAccount = mUser.UserName;
			user.userPassword = mUser.Password;
			EBTUserInfoHelper.saveUserKEY(user);
		}
	}

	/**
	 * Sends the device-registration JSON with the account and password currently typed in the
	 * form, not the stored ones; it blocks, so it is only called from DeviceRegisterTask's
	 * background thread.
	 */
	private String sendRequest(String params) throws HttpException, EBTSoapHeaderException, IOException, Exception {
		EbtUserInfo user = new EbtUserInfo();
		String account = getStr(login_account).trim();
		String password = getStr(etPassword).trim();
		String wsdl = "http://cas.example:8085/CASServer.asmx?wsdl";
		String soapAction = "http://ws-ns.example/RequestDeviceServiceWithLogInfo";
		String method = "RequestDeviceServiceWithLogInfo";
		String xmlnS = "http://ws-ns.example/";
		Map<String, String> pamps = new HashMap<String, String>();
		pamps.put("strJson", params);
		return WebServiceRequestHelper.sendRequest(pamps, account, password, wsdl, soapAction, method, xmlnS, true);
	}

	/**
	 * Binds the views and creates the progress popup only once. The device icon turns to a warning
	 * when initDevice found a low screen resolution.
	 */
	@Override
	public void initView() {
		login_account = (EditText) findViewById(R.id.login_account);
		login_account.setEnabled(true);
		etPassword = (EditText) findViewById(R.id.login_password);
		mErrorMsg = (TextView) findViewById(R.id.login_error);
		tv_accountOpt = (TextView) findViewById(R.id.tv_accountOpt);
		login_btnlogin = (Button) findViewById(R.id.login_btnlogin);
		login_showPwd = (Button) findViewById(R.id.login_showPwd);
		ib_menu = (ImageButton) findViewById(R.id.ib_menu);
		iv_device = (ImageView) findViewById(R.id.iv_device);
		ib_menu.setOnClickListener(this);
		iv_device.setOnClickListener(this);

		if (popWindowProgress == null) {
			popWindowProgress = new PopWindowProgress(mContext);
		}

		if (!screenInchesOk || !screenResolutionOk) {
			iv_device.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellow_warn));
		}
		auto_login_cb = (CheckBox) findViewById(R.id.auto_login_cb);
		auto_login_cb.setOnCheckedChangeListener(this);
		mButtonParter = (EbtButton) findViewById(R.id.ll_login_for_parter);
		mButtonParter.setOnClickListener(this);

	}

	/**
	 * Labels the account action as in autoLogin, then fills the account field.
	 */
	private void initViewData() {
		if (mUser.getLiceType() == 2) {
			tv_accountOpt.setText(getStr(R.string.create_account));
		} else {
			if (isDeviceBindedUser) {
				tv_accountOpt.setText(getStr(R.string.release_bind));
			} else {
				tv_accountOpt.setText(getStr(R.string.create_account));
			}
		}

		this.initAccountView();
	}

	/**
	 * The listener is removed before setChecked so restoring the saved state does not open the
	 * days dialog or clear the setting, and added back after. The label shows the stored day count
	 * only when auto sign-in is on.
	 */
	private void initAutoData() {
		boolean autoLogin = StateManager.getInstance(getContext()).getBoolean("account_autosign");
		auto_login_cb.setOnCheckedChangeListener(null);
		auto_login_cb.setChecked(autoLogin);
		auto_login_cb.setOnCheckedChangeListener(this);
		auto_login_cb.setText(autoLogin ? StateManager.getInstance(getContext()).getInt("account_day") + "天内自动登录" : "自动登录");
	}

	/**
	 * Resets cancelLogin for this attempt. With a valid licence (0) a dialog lets the user switch
	 * to offline login or cancel while the server is checked; both options set cancelLogin, so the
	 * late reply only stops the spinner.
	 */
	private void loginCheck(final String account, final String password) {
		cancelLogin = false;
		if (licenceState == 0) {
			showProgressDialog("提示", "登录中,请稍后...", "离线登录", "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelLogin = true;
					offLineLoginWhenLicenceOk();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelLogin = true;
					stopLogining();
				}
			});
		}
		logining();
		new Thread() {
			public void run() {
				new AccountServiceManager().checkUserPwd(account, password, handlerLoginCheck);
			};
		}.start();
	}

	/**
	 * Acts only for licence states 0 and 1. An empty stored password lets any typed password
	 * through; otherwise a mismatch clears the field and shows an error, and a match enters
	 * offline through localUserKeyValidatyInfoCheckAndGoOn.
	 */
	private void offLineLoginWhenLicenceOk() {
		if (licenceState == 0 || licenceState == 1) {
			String password = getStr(etPassword).trim();
			if (!TextUtils.isEmpty(mUser.Password) && !mUser.Password.equals(password)) {
				etPassword.setText("");
				etPassword.requestFocus();
				mErrorMsg.setText("密码输入错误，请重新输入！");
				stopLogining();
			} else {
				UIHelper.makeToast(mContext, "进入离线模式", false);
				localUserKeyValidatyInfoCheckAndGoOn();
			}
		}
	}

	/**
	 * Runs after the server accepts the password. Id, BindName and BindType are read in that
	 * order, and the first missing key leaves it and the later ones null. The typed name and
	 * password then replace the stored ones before the local credential is checked.
	 */
	private void loginOKOnline(JSONObject json) {
		String userId = null;
		String bindName = null;
		String bindType = null;
		try {
			userId = json.getString("Id");
			bindName = json.getString("BindName");
			bindType = json.getString("BindType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String etUserName = getStr(login_account);
		String etPwd = getStr(etPassword).trim();
		if (userId != null) {
			mUser.setIdentity(Integer.parseInt(userId));
		}
		mUser.UserName = etUserName;
		mUser.Password = etPwd;
		mUser.setBindType(bindType);
		mUser.setBindName(bindName);

		// On a bound device a missing credential goes straight to nextProcessByLiceState. An
		// existing one is decrypted by user id when the certificate directory exists, else by
		// typed name; success refreshes licenceState from it, failure asks whether to delete the
		// other account's data.
		if (isDeviceBindedUser) {
			if (!mProvider.isExistCredential()) {
				isExistLocalData = false;
				nextProcessByLiceState();
			} else {
				isExistLocalData = true;
				boolean result = false;
				File dataDir = new File(ConfigData.PATH_CERTIFICATE_CACHE);
				if (dataDir.exists()) {
					result = UserLicenceProvider.decryptCredential(mUser.getIdentity() + "", mUser);
				} else {
					result = UserLicenceProvider.decryptCredential(etUserName, mUser);
				}
				if (result) {
					mUser.UserName = etUserName;
					decryptCredentialResult = true;
					licenceState = mProvider.getCredentialState(mUser);
					nextProcessByLiceState();
				} else {
					decryptCredentialResult = false;
					bindedAndExistDialogKeepOldAccountData("风险提示：是否删除本设备原有数据", "检测到其它账号曾经登录过该设备，是否删除原来账号的数据？", "是，删除本设备原有数据",
							"否，返回登录");

				}
			}
		} else {
			boolean result = false;
			if (!mProvider.isExistCredential()) {
				isExistLocalData = false;
				result = false;
				decryptCredentialResult = false;
			} else {
				isExistLocalData = true;
				File dataDir = new File(ConfigData.PATH_CERTIFICATE_CACHE);
				if (dataDir.exists()) {
					result = UserLicenceProvider.decryptCredential(mUser.getIdentity() + "", mUser);
				} else {
					result = UserLicenceProvider.decryptCredential(etUserName, mUser);
				}
				if (result) {
					mUser.UserName = etUserName;
					decryptCredentialResult = true;
					licenceState = mProvider.getCredentialState(mUser);
				} else {
					decryptCredentialResult = false;
				}
			}
			// Three unbound cases: a readable credential syncs the user, an unreadable one asks
			// whether to delete this device's data, and no credential also syncs the user.
			if (!isDeviceBindedUser && isExistLocalData && decryptCredentialResult) {
				new Thread() {
					public void run() {
						mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerGetUserInfo);
					};
				}.start();
			} else if (!isDeviceBindedUser && isExistLocalData && !decryptCredentialResult) {
				String title = "风险提示：是否删除本设备原有数据？";
				String yes = "是，删除本设备原有数据";
				String no = "否，返回登录";
				String msg = null;
				// Whichever branch runs, the message warns that the account will be unbound from
				// other devices and this device's data deleted.
				String[] account = mProvider.readLastLoginAccount();
				File dataDir = new File(ConfigData.PATH_CERTIFICATE_CACHE);
				if (dataDir.exists()) {
					if (!TextUtils.isEmpty(account[1]) && mProvider.decryptCredential(account[1])) {
						msg = "您现在的操作将会导致以下两种情况发生：\n1." + mUser.UserName + "账号与其他设备解除绑定\n2.本设备原有数据被删除";
					} else {
						msg = "您现在的操作将会导致以下两种情况发生：\n1." + mUser.UserName + "账号与其他设备解除绑定\n2.本设备原有数据被删除";
					}
				} else {
					if (!TextUtils.isEmpty(account[0]) && mProvider.decryptCredential(account[0])) {
						msg = "您现在的操作将会导致以下两种情况发生：\n1." + mUser.UserName + "账号与其他设备解除绑定\n2.本设备原有数据被删除";
					} else {
						msg = "您现在的操作将会导致以下两种情况发生：\n1." + mUser.UserName + "账号与其他设备解除绑定\n2.本设备原有数据被删除";
					}
				}
				askForDeleteOldAccountData(title, msg, yes, no);
			} else if (!isDeviceBindedUser && !isExistLocalData) {
				new Thread() {
					public void run() {
						mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerGetUserInfo);
					};
				}.start();
			}
		}
	}

	/**
	 * When the typed password matches the stored one, the licence decides: none syncs with the
	 * server, expired runs the expired-key sync, any other state continues offline. A changed
	 * password is stored and synced so the server checks it.
	 */
	private void nextProcessByLiceState() {
		String inputPwd = getStr(etPassword).trim();
		if (!TextUtils.isEmpty(mUser.Password) && mUser.Password.equals(inputPwd)) {
			if (licenceState == -1) {
				syncUserInfoAndGoOnCheckIn();
			} else if (licenceState == 2) {
				localUserKeyExpiredInfoCheckAndGoOn();
			} else {
				localUserKeyValidatyInfoCheckAndGoOn();
			}
		} else {
			mUser.Password = inputPwd;
			syncUserInfoAndGoOnCheckIn();
		}
	}

	/**
	 * Resets the business-card flags for an account that is moving to this device.
	 */
	private void moveAccountBindedDevice() {
		StateManager.getInstance(mContext).setBoolean("ALREADY_SYNC_BUSINESS_CARD", false);
		StateManager.getInstance(mContext).setBoolean("ALERT_SET_BUSINESS_CARD", true);
	}

	/**
	 * Reads serial and MAC afresh; when either is empty it stops with an error instead of sending
	 * a registration.
	 */
	private void gotoDeviceRegister() {
		String deviceId = HardwareManager.getDeviceId(mContext);
		String macAddress = HardwareManager.getMacAddress(mContext);
		if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(macAddress)) {
			stopLogining();
			mErrorMsg.setText(getResources().getString(R.string.noMacAddress));
		} else {
			String params = mProvider.getParamsForDeviceRegister(mUser.getIdentity() + "", deviceId, macAddress);
			new DeviceRegisterTask().execute(params);
		}
	}

	/**
	 * Asks before wiping another account's data. Yes deletes and re-inits the data, then syncs the
	 * user even when the wipe throws; no stops the login. The dialog cannot be dismissed any other
	 * way.
	 */
	private void askForDeleteOldAccountData(String title, String msgDesc, String yes, String no) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_icon.setImageResource(R.drawable.icon_warn);
		tv_content.setText(msgDesc);
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setContentView(view);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				try {
					AppContext.getInstance().deleteOldAccountData(mContext);
					AppContext.getInstance().initDataAfterDeleteOldAccountData(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Thread() {
					public void run() {
						mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerGetUserInfo);
					};
				}.start();
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				stopLogining();
			}
		});
		EbtAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Like askForDeleteOldAccountData, except the no button also syncs the user, keeping the data.
	 */
	private void askForDeleteCurrentAccountOldData(String title, String msgDesc, String yes, String no) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_icon.setImageResource(R.drawable.icon_warn);
		tv_content.setText(msgDesc);
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setContentView(view);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				try {
					AppContext.getInstance().deleteOldAccountData(mContext);
					AppContext.getInstance().initDataAfterDeleteOldAccountData(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Thread() {
					public void run() {
						mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerGetUserInfo);
					};
				}.start();
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				new Thread() {
					public void run() {
						mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerGetUserInfo);
					};
				}.start();
			}
		});
		EbtAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * An expired key asks for new licences; otherwise this device is registered with the account,
	 * and a missing serial or MAC stops with an error.
	 */
	private void checkKeyAndDeviceRegisterAccount() {
		if (isKeyOutOfDate()) {
			licenceState = 2;
			mErrorMsg.setText("订阅已于" + mUser.LiceEndDate + "到期");
			getAvailableLicence(mUser);
		} else {
			String deviceId = HardwareManager.getDeviceId(mContext);
			String macAddress = HardwareManager.getMacAddress(mContext);
			if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(macAddress)) {
				stopLogining();
				mErrorMsg.setText(getResources().getString(R.string.noMacAddress));
			} else {
				String params = mProvider.getParamsForDeviceRegister(mUser.getIdentity() + "", deviceId, macAddress);
				AppLog.debug("DeviceRegister params is " + params);
				new DeviceRegisterTask().execute(params);
			}
		}
	}

	/**
	 * Expired when the provider says the end date has passed, or whenever LiceStatus is 3, even
	 * with no end date stored.
	 */
	private boolean isKeyOutOfDate() {
		boolean isKeyOutOfDate = false;
		if (mUser != null && !TextUtils.isEmpty(mUser.LiceEndDate)) {
			isKeyOutOfDate = mProvider.keyValidityOutOfDate(mUser.LiceEndDate);
		}
		if (mUser.LiceStatus == 3) {
			isKeyOutOfDate = true;
		}
		return isKeyOutOfDate;
	}

	/**
	 * Shows the spinner and syncs user info off the UI thread; handlerSyncUserInfo decides the
	 * next step.
	 */
	private void syncUserInfoAndGoOnCheckIn() {
		logining();
		new Thread() {
			public void run() {
				mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerSyncUserInfo);
			};
		}.start();
	}

	/**
	 * A sync is due when none was recorded or at least 23 whole hours have passed: with a last
	 * sync 22 hours ago it is not due, with 23 it is.
	 */
	private boolean needSyncUserInfo() {
		String lastSyncUserInfoTime = stateManager.getString("user_device_key_sync_time");
		boolean needSync = false;
		if (StringUtils.isEmpty(lastSyncUserInfoTime)) {
			needSync = true;
		} else {
			Date lastSyncDate = TimeUtils.stringToDateTime(lastSyncUserInfoTime);
			int interval = TimeUtils.getDateIntervalByHour(lastSyncDate, new Date());
			Log.i("--距离上次同步--", interval + "小时");
			if (interval >= 23) {
				needSync = true;
			}
		}
		return needSync;
	}

	/**
	 * When no sync is due it syncs online if possible and otherwise enters offline; when a sync is
	 * due it enters with a new credential first and then starts the background company and user
	 * sync.
	 */
	private void localUserKeyValidatyInfoCheckAndGoOn() {
		if (!needSyncUserInfo()) {
			if (hasInternetConnected()) {
				syncUserInfoAndGoOnCheckIn();
			} else {
				redirectTo(true);
			}
		} else {
			redirectTo(true);
			asyncCorpAndUserInfo();
		}
	}

	/**
	 * Runs only with a connection and when a sync is still due; the company reply goes to
	 * syncCorpCompanyHandler, which then syncs the user info to local storage.
	 */
	private void asyncCorpAndUserInfo() {
		if (-1 != EbtUtils.getAPNType(this)) {
			if (needSyncUserInfo()) {
				new Thread() {
					public void run() {
						new AgentCompanyManager().getCorpCompInfo(mUser.getIdentity() + "", syncCorpCompanyHandler);
					};
				}.start();
			}
		}
	}

	/**
	 * Asks a new provider on a background thread whether the licence changed;
	 * handlerCheckIsUpdateKey picks the next step.
	 */
	private void checkIsUpdateKey() {
		logining();
		new Thread() {
			public void run() {
				new UserLicenceProvider(mContext).checkIsUpdateLicence(mUser, handlerCheckIsUpdateKey);
			};
		}.start();
	}

	/**
	 * Shows the spinner and syncs the expired user's info; handlerExpiredSyncUserInfo acts on the
	 * reply.
	 */
	private void localUserKeyExpiredInfoCheckAndGoOn() {
		logining();
		new Thread() {
			public void run() {
				mProvider.syncUserInfo(mUser, deviceId, macAddress, handlerExpiredSyncUserInfo);
			};
		}.start();
	}

	/**
	 * Records the sync time, writes the credential and reloads licenceState from it. An expired
	 * key asks for licences; with a valid key it registers the device when no binding is stored,
	 * only stops the spinner when this device is bound, and releases the other device's binding
	 * otherwise.
	 */
	private void processAfterSyncKeyFromServer() {
		final String nowTime = TimeUtils.dateTime2String(new Date());
		stateManager.setString("user_device_key_sync_time", nowTime);
		boolean keySaveSuccess = mProvider.generateCredential(mUser);
		licenceState = mProvider.getCredentialState(mUser);
		if (isKeyOutOfDate()) {
			mErrorMsg.setText("订阅已于" + mUser.LiceEndDate + "到期");
			getAvailableLicence(mUser);
		} else {
			mErrorMsg.setText("");
			if (StringUtils.isEmpty(mUser.DeviceSN) && StringUtils.isEmpty(mUser.DeviceMac)) {
				gotoDeviceRegister();
			} else if (mProvider.isBindedCurrentDevice(mUser.DeviceSN, mUser.DeviceMac)) {
				stopLogining();
			} else {
				moveAccountBindedDevice();
				releaseAccountBinded();
			}
		}
	}

	/**
	 * For a bound device whose credential belongs to another account: yes wipes the old data and
	 * goes on with nextProcessByLiceState, no stops the login.
	 */
	private void bindedAndExistDialogKeepOldAccountData(String title, String msg, String yes, String no) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_icon.setImageResource(R.drawable.icon_warn);
		tv_content.setText(msg);
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setContentView(view);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				try {
					AppContext.getInstance().deleteOldAccountData(mContext);
					AppContext.getInstance().initDataAfterDeleteOldAccountData(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				nextProcessByLiceState();
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				stopLogining();
			}
		});
		EbtAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * A yes/no warning that, on yes, releases the account's binding on the other device.
	 */
	private void movieAccountBindedToThisDevice(String msg) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_icon.setImageResource(R.drawable.icon_warn);
		tv_content.setText(msg);
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
		builder.setContentView(view);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				releaseAccountBinded();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				stopLogining();
			}
		});
		EbtAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The dialog shown when the account is bound elsewhere: yes releases that binding, no stops
	 * the login; it uses the view_image_text layout and cannot be cancelled.
	 */
	private void releaseAccountDialog(String title, String msg, String yes, String no) {
		final View view = LayoutInflater.from(mContext).inflate(R.layout.view_image_text, null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_icon.setImageResource(R.drawable.icon_warn);
		tv_content.setText(msg);
		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setContentView(view);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				releaseAccountBinded();
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				stopLogining();
			}
		});
		EbtAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Asks the server off the UI thread to release the account's binding for this device id and
	 * MAC; handlerReleaseAccount gets the result.
	 */
	private void releaseAccountBinded() {
		new Thread() {
			public void run() {
				new AccountServiceManager().releaseAccountRelevance(mUser.getIdentity() + "", deviceId, macAddress, handlerReleaseAccount);
			}
		}.start();
	}

	/**
	 * Sends the device registration in the background and reads the reply into mUser. A null or
	 * empty reply means the request failed; Success 1 continues with a user sync, and any other
	 * value stops and shows the server's message.
	 */
	class DeviceRegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			logining();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = sendRequest(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				stopLogining();
				UIHelper.makeToast(LoginActivity.this, "登录失败，请确认网络是否连接！", true);
			} else {
				AppLog.debug(result);
				mUser.setFieldDevice(result);
				switch (mUser.Success) {
				case 0:
					stopLogining();
					mErrorMsg.setText(mUser.Message);
					break;
				case 1:
					syncUserInfoAndGoOnCheckIn();
					break;
				default:
					stopLogining();
					mErrorMsg.setText(mUser.Message);
					break;
				}
			}
		}

	}

	/**
	 * Shows the progress popup over fl_main. The runnable re-posts itself every detchTime
	 * milliseconds until that view exists and has a size, because a popup cannot be shown over a
	 * view that has not been laid out. The account field keeps focus on a bound device, since it
	 * is locked there.
	 */
	private void logining() {
		AppLog.debug("----------------logining-----------------");
		Runnable showPopWindowRunnable = new Runnable() {

			@Override
			public void run() {
				View view = LoginActivity.this.findViewById(R.id.fl_main);
				if ((view == null) || (view != null && (view.getWidth() <= 0 || view.getHeight() <= 0))) {
					mHandler.postDelayed(this, detchTime);
				} else {

					if (popWindowProgress != null && !popWindowProgress.isShowing()) {
						popWindowProgress.show(view);
					}
					mHandler.removeCallbacks(this);
				}
			}
		};
		mHandler.post(showPopWindowRunnable);
		if (!isDeviceBindedUser) {
			login_account.clearFocus();
		}

		etPassword.clearFocus();
	}

	/**
	 * Dismisses the popup and re-posts itself until it is no longer showing, then re-enables the
	 * fields: the account only for an unbound user with licence type 1, the password always.
	 */
	private void stopLogining() {
		Runnable showPopWindowRunnable = new Runnable() {

			@Override
			public void run() {

				AppLog.debug("-------------stopLogining------------------");
				if (popWindowProgress != null && popWindowProgress.isShowing()) {

					if (popWindowProgress != null && popWindowProgress.isShowing()) {
						popWindowProgress.dismiss();
					}
					mHandler.postDelayed(this, detchTime);
				} else {
					mHandler.removeCallbacks(this);
				}
			}
		};
		mHandler.post(showPopWindowRunnable);

		if (!isDeviceBindedUser) {
			if (mUser.getLiceType() == 1) {
				login_account.setEnabled(true);
			}
		}
		etPassword.setEnabled(true);
	}

	/**
	 * Time of the last back press, used to require a second press within 2 seconds.
	 */
	private long firstTime = 0;

	/**
	 * The first back press, or one more than 2000 ms after the last, shows a hint and is consumed;
	 * a second press within that time exits the app.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				toast("再按一次退出程序");
				firstTime = secondTime;
				return true;
			} else {
				AppContext.getInstance().exitApp();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Positions follow the order in showPopUp: 0 replays the guide and closes this screen, 1
	 * follows the current account action label, 2 is forgot password, 3 is help.
	 */
	AdapterView.OnItemClickListener OnMenuClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				gotoActivity(ActGuide.class);
				finish();
			} else if (position == 1) {
				if (getStr(tv_accountOpt).equals(getStr(R.string.create_account))) {
					gotoActivity(ActAccountName.class);
				} else {
					Intent intent = new Intent(mContext, ActReleaseAccount.class);
					startActivityForResult(intent, request_code_for_release);
				}
			} else if (position == 2) {
				showPwdResetDialog();
			} else if (position == 3) {
				HelpDialogFragment fragment = HelpDialogFragment.newInstance(1, 4f, true, HelpDialogFragment.PAGE_ONE);
				fragment.setRedict2Close(true);
				fragment.show(getFragmentManager(), "blur_help");
			} 
		}
	};

	/**
	 * The second menu entry copies the account action label so it matches the current mode. The
	 * empty BitmapDrawable background lets touches outside dismiss the popup, which opens just
	 * below the menu button.
	 */
	private void showPopUp(View v) {
		List<String> menu = new ArrayList<String>();
		menu.add(getStr(R.string.replay_photoes));
		menu.add(getStr(tv_accountOpt));
		menu.add(getStr(R.string.forget_pwd));
		menu.add(getStr(R.string.get_help));

		View menuView = LayoutInflater.from(mContext).inflate(R.layout.view_simple_listview, null);
		ListView lv = (ListView) menuView.findViewById(R.id.widget_listview);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, menu));
		lv.setOnItemClickListener(OnMenuClickListener);

		PopupWindow p = new PopupWindow(mContext);
		p.setContentView(menuView);
		p.setWidth(LayoutParams.WRAP_CONTENT);
		p.setHeight(LayoutParams.WRAP_CONTENT);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		p.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		p.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
	}

	/**
	 * Flags the screen resolution as low when width times height is below 1024000: 1280 by 800 is
	 * exactly 1024000 and passes, 1024 by 768 is 786432 and fails.
	 */
	private void initDevice() {
		deviceId = HardwareManager.getDeviceId(mContext);
		macAddress = HardwareManager.getMacAddress(mContext);

		screen = HardwareManager.getScreen(this);
		if (screen.getWidth() * screen.getHeight() < 1024000) {
			screenResolutionOk = false;
		} else {
			screenResolutionOk = true;
		}
	}

	/**
	 * Builds
	 * {"ServiceName":"ResetAgentAuthorization","Parameters":[{"name":"UserId",...},{"name":"ApkVerson",...}]}
	 * and sends it with the credentials typed in the form; blocking, so it runs only in
	 * ResetApkAuthorTask.
	 */
	private String sendResetApkAuthorRequest(String userId, String apkVersion) throws HttpException, EBTSoapHeaderException, IOException,
			Exception {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("ServiceName", "ResetAgentAuthorization");
		JSONArray array = new JSONArray();
		try {
			array.put(new JSONObject().put("name", "UserId").put("value", userId));
			array.put(new JSONObject().put("name", "ApkVerson").put("value", apkVersion));
			jsonParam.put("Parameters", array);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EbtUserInfo user = new EbtUserInfo();
		String account = getStr(login_account).trim();
		String password = getStr(etPassword).trim();
		String wsdl = "http://authz.example:8087/NetServer.asmx?wsdl";
		String soapAction = "http://ws-ns.example/RequestDeviceServiceWithLogInfo";
		String method = "RequestDeviceServiceWithLogInfo";
		String xmlnS = "http://ws-ns.example/";
		Map<String, String> pamps = new HashMap<String, String>();
		pamps.put("strJson", jsonParam.toString());
		return WebServiceRequestHelper.sendRequest(pamps, account, password, wsdl, soapAction, method, xmlnS, true);
	}

	// 自动登录
	private CheckBox auto_login_cb;

	/**
	 * Sends the trial reset in the background. The reply's Result defaults to 1, so only an
	 * explicit 0 marks the stored trial record as reset; an empty reply changes nothing.
	 */
	class ResetApkAuthorTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = sendResetApkAuthorRequest(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				int rs = 1;
				JSONTokener jsonParser = new JSONTokener(result);
				try {
					JSONObject user = (JSONObject) jsonParser.nextValue();
					if (user.has("Result")) {
						rs = user.getInt("Result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppLog.debug(result);
				switch (rs) {
				case 0:
					new LogProvider(LoginActivity.class).log("ResetApkAuthorTask is success.");
					UserAuthorService s = new UserAuthorService(mContext);
					String versionCode = PackageUtil.getApkVersionCode(mContext);
					UserAuthor userAuthor = s.selectApkStartTime(Security.AESEncrypt(versionCode, com.calvivik.ConfigData.DB_COLUMN_ENCRYPT_KEY));
					userAuthor.setIsResetApkAuthor(true);
					s.updateUserAuthor(userAuthor);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Checking the box opens the days dialog unless the licence is in state 1; unchecking turns
	 * auto sign-in off with 0 days.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && licenceState != 1) {
			setAutoLoginView();
		} else if (!isChecked) {
			auto_login_cb.setText("自动登录");
			new UserLicenceProvider(getContext()).setAutoSign(false, 0);
		}
	}

	/**
	 * Picker positions 1 to 4 show 1, 2, 3 and 7 days. A stored 0 opens at position 1 and a stored
	 * 7 at position 4; confirming turns position 4 back into 7 days, and cancelling unchecks the
	 * box.
	 */
	private void setAutoLoginView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_dialog_account_login, null);
		final NumberPicker picker = (NumberPicker) view.findViewById(R.id.setting_numberpicker);

		List<SimpleInfo> list = new ArrayList<SimpleInfo>();
		list.add(new SimpleInfo(1, "1"));
		list.add(new SimpleInfo(2, "2"));
		list.add(new SimpleInfo(3, "3"));
		list.add(new SimpleInfo(4, "7"));
		String[] displayedValues = new String[list.size()];
		for (int i = 0, size = list.size(); i < size; i++) {
			displayedValues[i] = list.get(i).Name;
		}
		picker.setMinValue(1);
		picker.setMaxValue(list.size());
		picker.setDisplayedValues(displayedValues);
		int setNum = StateManager.getInstance(getContext()).getInt("account_day");
		if (setNum == 0) {
			setNum = 1;
		} else if (setNum == 7) {
			setNum = 4;
		}
		picker.setValue(setNum);

		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
		builder.setTitle("自动登录期间");
		builder.setContentView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if (picker.getValue() == 4) {
					setAutoLoginDays(7);
				} else {
					setAutoLoginDays(picker.getValue());
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				auto_login_cb.setChecked(false);
			}
		});
		builder.create().show();
	}

	/**
	 * Saves auto sign-in for the given days, then labels the box with the day count read back from
	 * account_day.
	 */
	public void setAutoLoginDays(int intValue) {
		new UserLicenceProvider(getContext()).setAutoSign(true, intValue);
		int days = StateManager.getInstance(getContext()).getInt("account_day");
		auto_login_cb.setText(days + "天内自动登录");
	}

}
