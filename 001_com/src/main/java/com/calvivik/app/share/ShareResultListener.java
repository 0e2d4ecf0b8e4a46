package com.calvivik.app.share;

/**
 * 分享反馈结果
 */
public abstract class ShareResultListener {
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
