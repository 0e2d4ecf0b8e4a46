package cn.sharesdk.onekeyshare;

/**
 * Stand-in for ShareSDK's onekeyshare: what the app's modified OnekeyShare reports a share's end
 * to (the app's ShareResultListener implements it).
 */
public interface ShareResultCallback {
    void onShareComplete(String platform);

    void onShareError(String platform, String errorMsg);

    void onShareCancel(String platform);
}
