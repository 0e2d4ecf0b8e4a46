/*
 * Launches the installed partner app with a fixed agent JSON bundle, or otherwise installs it. A
 * previously downloaded APK in the download directory is handed to the package installer through
 * ACTION_VIEW. Only when no such file exists is the APK downloaded with OkHttpUtils, with progress
 * reported to the optional listener, and then installed. The file name "nci_ebt.apk" ties together
 * the existence check, the download target and the install path.
 */
package com.calvivik.app.partner.nci.toPartner;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.calvivik.app.partner.nci.data.NciConst;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class OpenPartner {

    /**
     * context is also used from the download callbacks for a toast or an activity start, so it
     * must stay usable until the download ends.
     */
    public static void openApp(Context context, final OnProgressing onProgressingListener) {
        boolean isInstall = AppUtils.checkIfInstalled(context, "com.safetone.nci.ebt");

        if (isInstall) {
            // 已经安装了
            try {

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.safetone.nci.ebt",
                        "com.safetone.nci.ebt.activity.InsuranceActivity"));
                Bundle bundle = new Bundle();
                // The same extras that NCIApkManager sends for type 3: pageExtranceCode 1, type 0
                // and the JSON under "data".
                bundle.putInt("pageExtranceCode", 1);
                bundle.putInt("type", 0);
                // 固定的代理人数据
                String jSon = "{\"agentCode\": \"00000000\",\"agentgradecode\": \"A304\",\"birthday\": \"1970-01-01 00:00:00\",\"branchattr\": \"360000060123\",\"branchname\": \"示例保险分公司\",\"branchtype\": \"1\",\"certificateNo\": \"000000000000000000\",\"certificateType\": \"0\",\"channel_id\": \"00000000000000000000000000000000\",\"comcode\": \"86210001\",\"comname\": \"示例直属分公司\",\"gxrq\": \"2016-04-29\",\"id\": \"00000000000000000000000000000001\",\"isFirstLogin\": \"0\",\"memberId\": \"00000000000000000000000000000002\",\"mobilePhone\": \"10000000000\",\"name\": \"张三\",\"password\": \"PASSWORD_PLACEHOLDER\",\"postaladdress\": \"示例路1号\",\"session_key\": \"SESSION_KEY_PLACEHOLDER\",\"sex\": \"1\",\"status\": \"01\",\"user_name\": \"00000000\"}";
                bundle.putString("data", jSon);

                intent.putExtras(bundle);

                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returns whether or not the launch succeeded; a missing activity is only printed.
            return;
        } else {
            Toast.makeText(context, "没有安装一件投单应用，开始下载", Toast.LENGTH_SHORT).show();
            // 本地版存在
            File downloaded_file = new File(NciConst.NCI_APK_DOWNLOAD_DIR_NAME + File.separator + "nci_ebt.apk");
            // Any file at this path is taken as a complete APK and goes straight to the installer,
            // skipping the download.
            if (downloaded_file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(downloaded_file), "application/vnd.android.package-archive");
                context.startActivity(intent);
                return;
            }

            OkHttpUtils
                    .get()
                    .url("http://cdn.example/apk/policy.apk")
                    .build()
                    .execute(new FileCallBack(NciConst.NCI_APK_DOWNLOAD_DIR_NAME, "nci_ebt.apk") {
                        @Override
                        public void onResponse(File file) {
                            // Rebuilds the path instead of using the file parameter; it matches
                            // the download target set above.
                            String dest = NciConst.NCI_APK_DOWNLOAD_DIR_NAME + File.separator + "nci_ebt.apk";

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(dest)), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A partial file left here would be taken for the downloaded APK on the next open.
                            new File(NciConst.NCI_APK_DOWNLOAD_DIR_NAME + File.separator + "nci_ebt.apk").delete();
                            Toast.makeText(context, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void inProgress(float progress, long total) {
                            // The library's progress value is forwarded unchanged, not converted
                            // to a percent as AppDownloader does; a null listener simply gets
                            // nothing.
                            if (onProgressingListener != null) {
                                onProgressingListener.OnProgressing(progress);
                            }
                        }
                    });
        }


    }






    /**
     * Receives the raw download progress float for each progress event of the download started by
     * openApp.
     */
    public interface OnProgressing {
        void OnProgressing(float progress);
    }


}
