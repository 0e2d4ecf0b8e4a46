package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (served only from its maker's own repository, and a sign-in service that
 * is not rebuilt here): nothing to set up, since the stand-in shares nothing.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
