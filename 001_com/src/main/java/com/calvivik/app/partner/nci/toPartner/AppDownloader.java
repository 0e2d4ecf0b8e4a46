/*
 * Downloads a file over HTTP into a local directory through one shared instance, and passes
 * completion, whole-percent progress and errors to a single replaceable callback. startDownloadApk
 * reuses the stored RequestCall when its URL matches and builds a new one otherwise. The anonymous
 * FileCallBack reads the callback field at every event, so clearCallbacks or a later start
 * redirects or silences a download that is already running. The downloading flag and the two
 * progress counters are shared by all downloads and are reset when a download finishes, fails or
 * is cancelled.
 */
package com.calvivik.app.partner.nci.toPartner;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;

import org.apache.http.util.TextUtils;

public class AppDownloader {

    private RequestCall requestCall;
    /**
     * Read at each event instead of being captured, so replacing or clearing it affects a download
     * already in flight.
     */
    private ApkDownloadCallback callback; // 解耦callback其它逻辑
    /**
     * Set true just before execute; cleared by onResponse, onError and either cancel method.
     */
    private boolean downloading = false;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AppDownloader single = null;
    /**
     * Last whole percent reported and the newest one computed; both go back to 0 when a download
     * succeeds or fails.
     */
    int prevProgress = 0, currProgress = 0; // 关注百分百

    private AppDownloader() {
    }

    /**
     * 静态工厂方法
     */
    public static AppDownloader getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both passed the outer check from each creating an instance.
        if (single == null) {
            synchronized (AppDownloader.class) {
                if (single == null) {
                    single = new AppDownloader();
                }
            }
        }
        return single;
    }

    public void startDownloadApk(String downloadUrl, String downloadLocalDirName, String downloadLocalFileName, final ApkDownloadCallback callback) {
        this.callback = callback;
        // downloadUrl must not be null once a call is stored, since equals is invoked on it; a
        // stored call is reused only when its request URL matches exactly.
        if (requestCall == null || requestCall.getRequest() == null || !downloadUrl.equals(requestCall.getRequest().url().toString())) {
            requestCall = OkHttpUtils.get().url(downloadUrl).build();
        }

        downloading = true;
        requestCall.execute(new FileCallBack(downloadLocalDirName, downloadLocalFileName) {
            @Override
            public void onResponse(File file) {
                prevProgress = currProgress = 0;
                downloading = false;
                if (AppDownloader.this.callback != null) {
                    AppDownloader.this.callback.onResponse(file);
                }
            }

            @Override
            public void inProgress(float progress, long total) {
                if (AppDownloader.this.callback != null) {
                    // Example: progress 0.256 gives floor(25.6) = 25. This is only computed while
                    // a callback is set.
                    currProgress = (int) Math.floor(progress * 100);
                    // Example: 0.251 and 0.259 both give 25, so the second event is dropped.
                    if (prevProgress != currProgress) { // 重复百分比无意义
                        AppDownloader.this.callback.inProgress(currProgress, total);
                        prevProgress = currProgress;
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                prevProgress = currProgress = 0;
                downloading = false;
                // OpenPartner would take a partial file left here for the downloaded APK.
                new File(downloadLocalDirName, downloadLocalFileName).delete();
                if (AppDownloader.this.callback != null) {
                    AppDownloader.this.callback.onError(call, e);
                }
            }
        });
    }

    /**
     * 解绑引用
     */
    public void clearCallbacks() {
        // After this, events from a running download are dropped, but the download itself
        // continues and still updates the flag and counters.
        if (callback != null) {
            callback = null;
        }
    }

    public void cancelDownloading(String url) {
        // A no-op when url is empty or differs from the stored request URL; the progress counters
        // are not reset here.
        if (!TextUtils.isEmpty(url) && requestCall != null && url.equals(requestCall.getRequest().url().toString())) {
            requestCall.cancel();
            downloading = false;
        }
    }

    /**
     * Cancels whichever call was stored last, whatever its URL.
     */
    public void cancelDownloading() {
        if (requestCall != null) {
            requestCall.cancel();
            downloading = false;
        }
    }

    public boolean isDownloading() {
        // 已经开始，顺利进展中
        return downloading;
    }

    /**
     * 文件下载回调接口
     */
    public interface ApkDownloadCallback {
        void onResponse(File file);
        /**
         * progress is the whole percent floor(progress*100) and is delivered only when it differs
         * from the last value delivered.
         */
        void inProgress(int progress, long total);
        void onError(Call call, Exception e);
    }
}
