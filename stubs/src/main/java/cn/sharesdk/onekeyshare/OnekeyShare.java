package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ShareSDK's onekeyshare (the app's modified copy of the SDK's share page). It sends
 * nothing anywhere: show() lists the platforms (or the one platform set) with the title being
 * shared; picking a platform reports the share as done, the custom entry runs its own listener, and
 * cancelling reports the share as cancelled. In silent mode it reports done at once.
 */
public class OnekeyShare {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone"};

    private String title;
    private String platform;
    private boolean silent;
    private String customLabel;
    private View.OnClickListener customListener;
    private ShareResultCallback resultListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    /** An extra entry after the platforms; tapping it runs listener. */
    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
        this.customLabel = label;
        this.customListener = listener;
    }

    public void setShareResultListener(ShareResultCallback listener) {
        this.resultListener = listener;
    }

    public void show(Context context) {
        if (silent && platform != null) {
            complete(platform);
            return;
        }
        final List<String> items = new ArrayList<String>();
        if (platform != null) {
            items.add(platform);
        } else {
            for (String p : PLATFORMS) {
                items.add(p);
            }
        }
        if (customLabel != null) {
            items.add(customLabel);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (customLabel != null && which == items.size() - 1) {
                            customListener.onClick(null);
                        } else {
                            complete(items.get(which));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (resultListener != null) {
                            resultListener.onShareCancel(platform);
                        }
                    }
                })
                .show();
    }

    private void complete(String sharedTo) {
        if (resultListener != null) {
            resultListener.onShareComplete(sharedTo);
        }
    }
}
