/*
 * Reacts to connectivity broadcasts by checking for updates when a network is present. With the
 * auto-check setting on, it starts a data version check from the stored local version, and
 * mHandler records any new server version and broadcasts a data-update notice. Separately, a
 * background thread asks UpdateService for a newer APK and, through apkHandler, broadcasts its URL
 * and change log. Both broadcasts require StateManager.UPDATE_BROADCAST_PERMISSION, and mContext
 * is reset on each onReceive and shared by both handlers and the thread.
 */
package com.calvivik.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.StateManager;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.data.entity.DataVersionInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.DataVersionProvider;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.EbtUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private final String TAG = "ConnectionChangeReceiver";
    private Context mContext;

    /**
     * A Handler built without a Looper argument binds to the thread that constructs this receiver,
     * so handleMessage runs there; only what 26 is acted on, and any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 26) {

                // The new version comes from the message's "Version" int, which getInt reads as 0
                // if it is absent, and it is stored before the broadcast is sent.
                int newVerion = msg.getData().getInt("Version");
                DataVersionProvider dataVersion = new DataVersionProvider(mContext);
                dataVersion.updateServerVersion(newVerion);
                Intent newDataIntent = new Intent("com.calvivik.app.data_version_update_broadcast");
                mContext.sendBroadcast(newDataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            }
        }
    };

    private Handler apkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The URL and change log are copied from the message bundle into the broadcast extras
            // under the same keys.
            if (msg.what == 26) {
                Bundle bundle = msg.getData();
                String newApkUrl = bundle.getString("setting_about_new_apk_url");
                Intent newApkIntent = new Intent("com.calvivik.app.apk_version_update_broadcast");
                newApkIntent.putExtra("setting_about_new_apk_url", newApkUrl);
                String contentStr = bundle.getString("setting_about_apk_update_content");
                newApkIntent.putExtra("setting_about_apk_update_content", contentStr);
                mContext.sendBroadcast(newApkIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.d(TAG, "ConnectionChangeReceiver onReceive ");
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();

        cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        StateManager stateManager = StateManager.getInstance(context);
        boolean isNeedCheckUpdate = stateManager.getBoolean("wiki_auto_check_update",true);
        // The check runs only when the setting, which defaults to true, is on and getAPNType does
        // not return -1.
        if (isNeedCheckUpdate && EbtUtils.getAPNType(context) != -1) {
            Log.d(TAG, " check the data version  ");
            DataVersionProvider dataVersion = new DataVersionProvider(mContext);
            DataVersionInfo dataVersionInfo = dataVersion.getlocalVerion();
            // A stored record with no local version is checked as version 0.
            int localVerion = 0;
            if (dataVersionInfo.localVersion != null) {
                localVerion = dataVersionInfo.localVersion;
            }
            ProductDownloader.isNeedUpdateData(localVerion, mHandler);
        }

        // The APK check runs on every broadcast whatever happened with the data check, and its own
        // auto_folder setting gates it.
        checkNewApk();
    }

    private void checkNewApk() {
        new Thread() {
            public void run() {
                // UpdateService makes a Handler, which needs this thread's Looper.
                Looper.prepare();
                StateManager stateManager = StateManager.getInstance(mContext);
                boolean autoFolder = stateManager.getBoolean("auto_folder", true);

                if (autoFolder && EbtUtils.getAPNType(mContext) != -1) {
                    try {
						/*
						 * 更新apk
						 */
                        UserLicenceInfo userInfo = AppContext.getCurrentUser();
                        UpdateService client = new UpdateService(mContext);
                        // Uses the current user's stored name and password; any failure, including
                        // a missing user, is only printed and no message is sent.
                        ResultCheckUpdateApk result = client.checkUpdateApk(userInfo.UserName, userInfo.Password);
                        //是否有最新的apk
                        if (result.hasNewApk) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("setting_about_new_apk_url", result.apkUrl);
                            b.putString("setting_about_apk_update_content", result.getVersionLog());
                            msg.setData(b);
                            msg.what = 26;
                            apkHandler.sendMessage(msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
