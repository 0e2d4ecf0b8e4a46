/*
 * Launches an installed partner app with an agent-profile bundle, or, when that package is absent,
 * downloads its APK and hands the file to the installer. onCreate builds the status TextView
 * before testDownload runs, because every callback writes its progress or result into tv. The
 * AppDownloader singleton is the shared state: testDownload starts it only when it is idle, and
 * onDestroy cancels it.
 */
package com.calvivik.app.partner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvivik.app.partner.nci.data.NciConst;
import com.calvivik.app.partner.nci.toPartner.AppDownloader;
import com.calvivik.app.partner.nci.toPartner.AppUtils;

import java.io.File;

import okhttp3.Call;

public class DownloadDemoActivity extends Activity{

    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status view for the download callbacks
        tv = new TextView(this);
        setContentView(tv);
        testDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels through the shared singleton, so a download this screen started is stopped when
        // the screen is destroyed.
        AppDownloader.getInstance().cancelDownloading();
    }

    private void testDownload() {
        // The installed check picks the branch: the launch path returns early, so no download
        // starts while the package is present.
        boolean isNciInstalled = AppUtils.checkIfInstalled(getApplicationContext(), NciConst.NCI_APK_PACKAGE_NAME);
        if (isNciInstalled) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(NciConst.NCI_APK_PACKAGE_NAME, NciConst.NCI_APK_ACTIVITY_NAME));
            Bundle mBundle = new Bundle();
            // The extras carry two int flags and the profile JSON under the key "data"; that JSON
            // has the same keys as the data section of NciDummyData.DUMMY_RESPONSE_SUCCESS.
            mBundle.putInt("pageExtranceCode", 1);
            mBundle.putInt("type", 0);
            String json = "{\"id\": \"A8C447CFD7BA4AE7944C8C7865B0403E\",\"memberId\": \"FBE66110F3BA436881E3D3FA09D7F1E6\",\"agentCode\": \"00000001\",\"sex\": \"1\",\"certificateType\": \"0\",\"certificateNo\": \"000000000000000000\",\"status\": \"01\",\"comcode\": \"86210001\",\"comname\": \"示例直属分公司\",\"branchattr\": \"360000060123\",\"branchname\": \"示例保险分公司\",\"agentgradecode\": \"A304\",\"name\": \"张三\",\"birthday\": \"1990-01-01 00:00:00\",\"mobilePhone\": \"13800000000\",\"postaladdress\": \"示例区示例路1号\",\"branchtype\": \"1\",\"channel_id\": \"2741DA5FD363FD39E053732D010ABEB0\",\"session_key\": \"SESSION_KEY_PLACEHOLDER\",\"gxrq\": \"2016-04-29\",\"isFirstLogin\": \"0\"}";
            mBundle.putString("data", json);
            intent.putExtras(mBundle);
            startActivity(intent);
            return;
        }

        // Nothing new starts while the singleton reports a download in progress.
        if (!AppDownloader.getInstance().isDownloading()) {
            // For a storage directory of /storage/emulated/0, the path becomes
            // /storage/emulated/0/nci_ebt.apk, and removal of that file is requested before the
            // new download starts.
            String fileName = NciConst.NCI_APK_DOWNLOAD_DIR_NAME + File.separator + NciConst.NCI_APK_DOWNLOAD_FILE_NAME;
            AppUtils.removeDownloadedFile(getApplicationContext(), fileName);
            AppDownloader.getInstance().startDownloadApk(NciConst.NCI_APK_DOWNLOAD_URL, NciConst.NCI_APK_DOWNLOAD_DIR_NAME, NciConst.NCI_APK_DOWNLOAD_FILE_NAME, callback);
        }
    }

    /**
     * Assigned when the instance is built, before onCreate, so it exists by the time testDownload
     * passes it.
     */
    private AppDownloader.ApkDownloadCallback callback = new AppDownloader.ApkDownloadCallback() {

        @Override
        public void onResponse(File file) {
            tv.setText("下载成功");
            // The downloaded file goes straight to AppUtils.installApk with this activity as the
            // context.
            AppUtils.installApk(DownloadDemoActivity.this, file);
        }

        @Override
        public void onError(Call call, Exception exception) {
            tv.setText("下载失败");
        }

        @Override
        public void inProgress(int progress, long total) {
            tv.setText("progress : " + progress);
        }
    };
}
