/*
 * Shows a toast for three message codes: 10087 shows alert message 6, while 10088 and 10089 both
 * show alert message 0; any other code does nothing.
 */
package com.calvivik.utils.os;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvivik.utils.UIHelper;

public class HandlerBase extends Handler {
    /**
     * Context used both to look up the alert text and to show the toast.
     */
    private Context ctx;

    public HandlerBase(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 10087:
                UIHelper.makeToast(ctx, UIHelper.getAlertMsg(6, ctx));
                break;
            case 10088:
                UIHelper.makeToast(ctx, UIHelper.getAlertMsg(0, ctx));
                break;
            case 10089:
                UIHelper.makeToast(ctx, UIHelper.getAlertMsg(0, ctx));
                break;
            default:
                break;
        }
    }


}
