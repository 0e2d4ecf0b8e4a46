/*
 * Abstract share callback that carries a platform name alongside three outcome hooks (complete,
 * error with message, cancel) for subclasses to implement.
 */
package com.calvivik.app.share;

import cn.sharesdk.onekeyshare.ShareResultCallback;

/**
 * 分享反馈结果
 */
public abstract class ShareResultListener implements ShareResultCallback {
    /**
     * Null until setPlatform is called.
     */
    public String mPlatform;

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public abstract void onShareComplete(String platform);

    public abstract void onShareError(String platform, String errorMsg);

    public abstract void onShareCancel(String platform);
}
