/*
 * Splash screen that loads local data, checks for an app update in the background, asks a server
 * which account this device is bound to, and then picks the next screen. A 3-second `StartTime`
 * countdown races `GetDeviceBindedInfoTask`. The task sets `checkCompleted` and the timer sets
 * `timeOut`, so whichever finishes second can see that the first already navigated. Both callbacks
 * run on the main thread. The update thread stores flags in `StateManager`, and
 * `choosePageToGoByDeviceBindedState` reads them to offer a download before forwarding. Partner
 * extras from the launching intent are copied into every intent started through `gotoActivity`.
 */
package com.calvivik.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.accountCreate.ActAccountCheck;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.partner.PartnerLog;
import com.calvivik.app.service.CASService;
import com.calvivik.app.update.FileUtil;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.app.widget.CustomerAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.PhoneScreen;
import com.calvivik.update.service.download.DownLoadApk;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTException;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.ConfigData;
import com.calvivik.utils.EBTInit;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ActCheckBinded extends BaseActivity {
    private ImageView ivWelcome;
    /**
     * Created lazily on the main thread in `threadCheckApkVersion`, so messages from the worker
     * thread are handled on the main looper.
     */
    HandlerCheckApkVersion handlerCheck;
    DownLoadApk downApk;
    /**
     * Set when `EBTInit.init` throws; it stops `initPage` from starting the redirect, leaving only
     * the failure dialog.
     */
    private boolean isUpdateDBFalse = false;

    ProgressDialog xh_pDialog;
    /**
     * Created in `checkToRedirect`. Its `onFinish` falls back to navigation if the binding request
     * has not answered within 3 seconds.
     */
    StartTime startTime;
    /**
     * Set by `onPostExecute` before it navigates, so a later timer finish only logs and does not
     * navigate a second time.
     */
    boolean checkCompleted = false;
    /**
     * Set by the timer's `onFinish`, so a binding reply that arrives after the timeout no longer
     * navigates.
     */
    boolean timeOut = false;

    boolean screenInchesOk = true;
    boolean screenResolutionOk = true;

    PhoneScreen screen;

    /**
     * Whole seconds left on the countdown, refreshed each tick; in this class it is only logged.
     */
    long remainSecond = 0;
    /**
     * Built while the activity object is constructed, so download progress messages are handled on
     * the main thread, where the dialog can be touched.
     */
    ProgressBarHander handlerDownloadApk = new ProgressBarHander();
    /**
     * The three partner values stay null unless the launching intent carries those extras;
     * `gotoActivity` passes them on only when `mPartner` is non-null.
     */
    private String mPartner;
    private String mPassword;
    private String mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PartnerLog.d("ActCheckBinded onCreate()");
        UIHelper.setFullScreen(this);
        setContentView(R.layout.activity_start);
        initView();

        //初始化合作方验证的用户名和密码
        initIntent();
        // With no connection the update check is skipped, so the stored has-new-apk flag keeps
        // whatever value an earlier run saved.
        if (ConnectionDetector.isNetworkConnected()) {
            threadCheckApkVersion();
        }
        // Runs after `initIntent` so the partner fields are filled before any later `gotoActivity`
        // call reads them.
        initPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PartnerLog.d("ActCheckBinded onNewIntent()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PartnerLog.d("ActCheckBinded onResume()");
    }
    private void initIntent() {
        //取出合作方验证账号密码
        Intent it = this.getIntent();

        PartnerLog.d("ActCheckBinded initIntent()");
        if (it != null)
        {
            mPartner = it.getStringExtra("partner");
            mUserName = it.getStringExtra("AgentCode");
            mPassword = it.getStringExtra("AgentPwd");
            PartnerLog.d("ActCheckBinded onCreate() it != null " + "it.getString(partner)" + mPartner);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PartnerLog.d("ActCheckBinded onDestroy()");
    }

    @Override
    public void initView() {
        ivWelcome = (ImageView) findViewById(R.id.welcome);
    }

    /**
     * On an `EBTInit` failure, logs the full stack trace through `LogProvider`, shows a blocking
     * dialog that closes the activity, and never starts the redirect.
     */
    private void initPage() {
        try {
            EBTInit.init(getBaseContext());
        } catch (EBTException e) {
            isUpdateDBFalse = true;

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            new LogProvider(getClass()).log(errors.toString());

            initFaileAlert();
        }

        if (!isUpdateDBFalse) {
            HardwareManager.getMacAddress(mContext);

            checkToRedirect();
        }
    }

    /**
     * Defaults to true when the key was never stored, so a fresh install is treated as first
     * launch.
     */
    private boolean firstsInstall() {
        boolean isFirst = StateManager.getInstance(mContext).getBoolean("FIRSTINSTALL_KEY", true);

        return isFirst;
    }

    /**
     * Turns the server reply into a bound state: the literal "ConnectTimeoutException" sentinel or
     * a `JSONException` gives 0, and an empty object or an empty `ActID` gives -2 (unbound).
     * Otherwise the state is 1 with the parsed id. For example,
     * {"ActID":"42","ActPhone":"p","ActEMail":"e"} stores state 1, user 42, phone p and email e. A
     * reply missing `ActPhone` or `ActEMail` throws and falls back to 0.
     */
    private void processBindedInfo(String result) {
        AppLog.debug("--result is " + result + "--");
        if (result.equals("ConnectTimeoutException")) {
            AppContext.getInstance().setDeviceBindedState(0);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if (json == null || json.length() == 0) {
                    setUnbindedAccountState();
                } else {
                    String accountID = json.getString("ActID");
                    if (StringUtils.isEmpty(accountID)) {
                        setUnbindedAccountState();
                    } else {
                        String phone = json.getString("ActPhone");
                        String eMail = json.getString("ActEMail");

                        setBindedAccountState(1, Integer.parseInt(accountID), phone, eMail);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppContext.getInstance().setDeviceBindedState(0);
            }
        }
    }

    /**
     * Besides marking the device unbound (-2) and clearing the stored phone and email, this turns
     * off the stored auto sign-in flag.
     */
    private void setUnbindedAccountState() {
        AppContext.getInstance().setDeviceBindedState(-2);
        AppContext.getInstance().setBindedUserNamePhone("");
        AppContext.getInstance().setBindedUserNameEmail("");
        StateManager.getInstance(getContext()).setBoolean("account_autosign", false);
    }

    private void setBindedAccountState(int deviceBindedState, int accountID, String phone, String email) {
        AppContext.getInstance().setDeviceBindedState(deviceBindedState);
        AppContext.getInstance().setBindedUserId(accountID);
        AppContext.getInstance().setBindedUserNamePhone(phone);
        AppContext.getInstance().setBindedUserNameEmail(email);
    }

    /**
     * If an earlier update check stored a new-version flag and a non-empty URL, and `getAPNType`
     * is not -1, shows the download dialog instead of navigating. Otherwise it forwards straight
     * away.
     */
    private void choosePageToGoByDeviceBindedState() {
        boolean hasNewApk = StateManager.getInstance(getContext()).getBoolean("setting_about_new_has_apk");
        String apkUrl = StateManager.getInstance(getContext()).getString("setting_about_new_apk_url");
        if (hasNewApk && !TextUtils.isEmpty(apkUrl)) {
            if (-1 != EbtUtils.getAPNType(this))
                downloadConfirmNoCancel(apkUrl);
            else {
                forwardToAct();
            }
        } else
            forwardToAct();
    }

    /**
     * Routes by bound state. 1 goes to login. -2 goes to the guide on first install, else to
     * account check. Any other value (such as 0 after a timeout) also shows the guide on first
     * install, else goes to login only when a licence status other than -1 is found. Every branch
     * finishes this activity.
     */
    private void forwardToAct() {
        PartnerLog.d("ActCheckBinded forwardToAct() mPartner : "+ mPartner);
        int bindedState = AppContext.getInstance().getDeviceBindedState();
        if (bindedState == 1) {
            gotoActivity(LoginActivity.class);
            finish();
        } else if (bindedState == -2) {
            if (firstsInstall()) {
                gotoActivity(ActGuide.class);
                finish();
            } else {
                gotoActivity(ActAccountCheck.class);
                finish();
            }
        } else {
            if (firstsInstall()) {
                gotoActivity(ActGuide.class);
                finish();
            } else {
                UserLicenceProvider provider = new UserLicenceProvider(mContext);
                UserLicenceInfo mUser = AppContext.getCurrentUser();
                int licenceState = -1;
                // Licence status is queried only when the certificate cache directory exists;
                // without it `licenceState` stays -1 and the user is sent to account check.
                File dataDir = new File(ConfigData.PATH_CERTIFICATE_CACHE);
                if (dataDir.exists()) {
                    licenceState = provider.getLicenceStatus(provider.getAccountId() + "", mUser);
                }
                if (licenceState == -1) {
                    gotoActivity(ActAccountCheck.class);
                    finish();
                } else {
                    gotoActivity(LoginActivity.class);
                    finish();
                }
            }
        }
    }

    /**
     * Fallback for the binding request. When `getAPNType` reports -1 it navigates with whatever
     * state is set. When the task already completed it does nothing. Otherwise it forces state 0
     * and navigates.
     */
    class StartTime extends CountDownTimer {
        public StartTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeOut = true;
            if (-1 == EbtUtils.getAPNType(mContext)) {
                AppLog.debug("------timeOut  =  true-----无网络登陆");
                choosePageToGoByDeviceBindedState();
            } else if (checkCompleted) {
                AppLog.debug("------获取到绑定状态登陆-----");
            } else {
                AppLog.debug("------timeOut  =  true-----");

                AppLog.debug("------未获取到绑定状态-----默认绑定状态登陆");
                AppContext.getInstance().setDeviceBindedState(0);
                choosePageToGoByDeviceBindedState();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 2400 ms left gives 2.
            remainSecond = millisUntilFinished / 1000;
            AppLog.debug("------remainSecond-----" + remainSecond);
        }

    }

    private void initFaileAlert() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("数据库更新失败，请重新安装或请联系我们 ！")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Timer of 3000 ms ticking every 1000 ms. When `getAPNType` is -1 no request is sent, the
     * bound state is reset, and navigation is left to the timer's `onFinish`.
     */
    private void checkToRedirect() {
        startTime = new StartTime(3000, 1000);
        startTime.start();

        if (-1 != EbtUtils.getAPNType(this))
            new GetDeviceBindedInfoTask().execute(HardwareManager.getMacAddress(mContext), HardwareManager.getDeviceId(mContext));
        else
            AppContext.getInstance().resetBindedState();
    }

    /**
     * Fetches the binding for the MAC address (`params[0]`) and device id (`params[1]`). A connect
     * timeout returns the sentinel string; any other exception returns null, which `onPostExecute`
     * maps to state 0.
     */
    class GetDeviceBindedInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String deviceBindedInfo = null;
            try {
                deviceBindedInfo = new CASService().getDeviceBindedInfo(params[0], params[1]);
            } catch (ConnectTimeoutException e) {
                AppLog.debug("---------------------ConnectTimeoutException---------------------");
                deviceBindedInfo = "ConnectTimeoutException";
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return deviceBindedInfo;
        }

        @Override
        protected void onPostExecute(String result) {
            // Set before any navigation so that a timer finishing afterwards sees the request as
            // handled.
            checkCompleted = true;
            super.onPostExecute(result);
            if (!StringUtils.isEmpty(result)) processBindedInfo(result);
            else AppContext.getInstance().setDeviceBindedState(0);

            if (!timeOut) choosePageToGoByDeviceBindedState();
        }
    }

    /**
     * Needs at least 1,024,000 pixels: 1280x800 gives exactly 1,024,000 and passes, while 1024x768
     * gives 786,432 and fails.
     */
    private void checkDevice() {
        screen = HardwareManager.getScreen(this);
        if (screen.getWidth() * screen.getHeight() < 1024000) {
            screenResolutionOk = false;
        } else {
            screenResolutionOk = true;
        }
    }

    /**
     * Runs the update check off the main thread and posts one result code to `handlerCheck`. On a
     * new version it also stores the download URL and version log that the download dialog shows
     * later.
     */
    private void threadCheckApkVersion() {
        if (handlerCheck == null) handlerCheck = new HandlerCheckApkVersion();

        new Thread() {
            public void run() {
                Looper.prepare();

                Message msg = new Message();
                try {
                    ResultCheckUpdateApk result = new UpdateService(getContext()).checkUpdateApk(null, null);
                    if (result != null && result.hasNewApk) {
                        setApkVersionState(true);
                        StateManager.getInstance(getContext()).setString("setting_about_new_apk_url", result.apkUrl);
                        StateManager.getInstance(getContext()).setString("setting_about_apk_update_content", result.getVersionLog());
                        msg.what = HandlerCheckApkVersion.UPDATE_APK_OK;
                    } else if (result != null && result.hasNewApk == false) {
                        setApkVersionState(false);
                        msg.what = HandlerCheckApkVersion.UPDATE_APK_NO;
                    } else msg.what = HandlerCheckApkVersion.UPDATE_APK_ERROR;
                } catch (ConnectTimeoutException e) {
                    msg.what = HandlerCheckApkVersion.UPDATE_APK_CONNECT_TIMEOUT;
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                    msg.what = HandlerCheckApkVersion.UPDATE_APK_CONNECT_ERROR;
                } catch (EBTSoapHeaderException e) {
                    msg.what = HandlerCheckApkVersion.UPDATE_APK_INTERNET_FAILED;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = HandlerCheckApkVersion.UPDATE_APK_ERROR;
                }

                handlerCheck.sendMessage(msg);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Result codes for the update check. Only `UPDATE_APK_OK` can keep the new-version flag set;
     * every other code, including the timeout and error codes, clears it.
     */
    public class HandlerCheckApkVersion extends Handler {
        public static final int UPDATE_APK_CONNECT_TIMEOUT = 1;
        public static final int UPDATE_APK_CONNECT_ERROR = 2;
        public static final int UPDATE_APK_INTERNET_FAILED = 3;
        public static final int UPDATE_APK_OK = 6;
        public static final int UPDATE_APK_ERROR = 7;
        public static final int UPDATE_APK_NO = 8;

        public HandlerCheckApkVersion() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_APK_OK:
                    // Re-reads the stored URL. An empty URL clears the flag so
                    // `choosePageToGoByDeviceBindedState` does not offer a download with nothing
                    // to fetch; otherwise the check time is also recorded.
                    String apkUrl = StateManager.getInstance(getContext()).getString("setting_about_new_apk_url");
                    if (StringUtils.isEmpty(apkUrl)) setApkVersionState(false);
                    else {
                        setApkCheckTime();
                        setApkVersionState(true);
                    }
                    break;
                default:
                    setApkVersionState(false);
                    break;
            }
        }

    }

    /**
     * Stores the current time as the last update-check time, skipping the write when formatting
     * yields null or an empty string.
     */
    private void setApkCheckTime() {
        String last_sync_time = TimeUtils.dateTime2String(new Date());
        if (last_sync_time == null || last_sync_time.length() == 0) return;
        StateManager.getInstance(getContext()).setString("setting_about_apk_check_time", last_sync_time);
    }

    private void setApkVersionState(boolean hasNew) {
        if (hasNew) StateManager.getInstance(getContext()).setBoolean("setting_about_new_has_apk", true);
        else StateManager.getInstance(getContext()).setBoolean("setting_about_new_has_apk", false);
    }

    /**
     * Builds the update prompt. When release notes are stored, the icon is hidden, the notes are
     * shown, and the buttons are relabelled; otherwise a generic new-version message is used.
     * Confirming downloads only if `SettingService` approves the network, else shows a toast and
     * closes the activity. Cancelling carries on to the next screen.
     */
    private void downloadConfirmNoCancel(final String url) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_image_text, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.icon_alert);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        String updateContent = StateManager.getInstance(getContext()).getString("setting_about_apk_update_content");

        final CustomerAlertDialog dialog = new CustomerAlertDialog(getContext(), view);
        if (!StringUtils.isEmpty(updateContent)) {
            iv_icon.setVisibility(View.GONE);
            tv_content.setText(updateContent);
            dialog.setButtonText(getResources().getString(R.string.update), getResources().getString(R.string.cancel));
        } else tv_content.setText(getResources().getString(R.string.alert_new_apk));

        dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmed() {
                if (SettingService.isNetWorkSettingOk(getContext())) {
                    startDownload(url);
                } else {
                    if (EbtUtils.isNetworkEnabled(getContext())) {
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                        finish();
                    } else {
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                        finish();
                    }
                }

            }

            @Override
            public void onCanceled() {
                forwardToAct();
            }
        });

        // Outside touches do not dismiss the dialog, so the user must choose one of the two
        // buttons.
        dialog.show().setCanceledOnTouchOutside(false);
    }

    /**
     * The progress dialog must exist before the download thread starts, because
     * `ProgressBarHander` writes progress into `xh_pDialog`.
     */
    private void startDownload(String url) {
        buildPercentDialog("版本升级", "正在下载新版本，请稍后...");
        downApk = new DownLoadApk(url, "EBT.app", handlerDownloadApk);
        downApk.startThread();
    }

    /**
     * Receives download events. `DOWN_ING` carries a percentage in `arg1` on the 0 to 100 scale
     * set by `buildPercentDialog`. `DOWN_OK` clears the stored update flag and URL so the next
     * launch does not prompt again, opens the installer, and closes this activity. `DOWN_ERROR`
     * shows a toast and closes it.
     */
    public class ProgressBarHander extends Handler {
        public static final int DOWN_ERROR = 0;
        public static final int DOWN_OK = 1;
        public static final int DOWN_ING = 2;

        public ProgressBarHander() {
        }

        ;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWN_OK:
                    xh_pDialog.setProgress(msg.arg1);
                    if (xh_pDialog != null && xh_pDialog.isShowing()) {
                        xh_pDialog.dismiss();
                        xh_pDialog.cancel();
                        xh_pDialog = null;
                    }

                    Uri uriApk = Uri.parse("file://" + FileUtil.updateFile);
                    setApkVersionState(false);
                    StateManager.getInstance(getContext()).setString("setting_about_new_apk_url", "");
                    installLocalApk(uriApk);

                    finish();
                    break;
                case DOWN_ING:
                    xh_pDialog.setProgress(msg.arg1);
                    break;
                case DOWN_ERROR:
                    if (xh_pDialog != null && xh_pDialog.isShowing()) {
                        xh_pDialog.dismiss();
                        xh_pDialog.cancel();
                        xh_pDialog = null;
                    }

                    UIHelper.makeToast(getContext(), "下载失败。请检查网络连接，重新下载。");
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Hands the downloaded file to the system package installer through an `ACTION_VIEW` intent
     * with the APK MIME type.
     */
    private void installLocalApk(Uri uri) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        getContext().startActivity(it);
    }

    /**
     * The dialog cannot be dismissed with Back. Its only exit is the Cancel button, which stops
     * the download thread and continues to the next screen.
     */
    private void buildPercentDialog(String title, String msg) {
        xh_pDialog = new ProgressDialog(getContext());
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        xh_pDialog.setTitle(title);
        xh_pDialog.setMessage(msg);
        xh_pDialog.setIndeterminate(false);
        xh_pDialog.setCancelable(false);
        xh_pDialog.setOnCancelListener(null);
        xh_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (downApk != null) {
                    downApk.stopDownloadThread();
                    forwardToAct();
                }
            }
        });
        xh_pDialog.setProgress(0);
        xh_pDialog.setMax(100);
        xh_pDialog.show();
    }

    @Override
    public void gotoActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        PartnerLog.d("ActCheckBinded gotoActivity mPartner:"+ mPartner);
        if(mPartner!= null)//非合作方，不用再传递
        {
            intent.putExtra("partner", mPartner);
            intent.putExtra("AgentCode", mUserName);
            intent.putExtra("AgentPwd", mPassword);
        }
        startActivity(intent);
    }
}
