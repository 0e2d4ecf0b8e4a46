/*
 * Starts a sync or attachment transfer only while the network is connected and no sync is running.
 * SyncCustomerAll goes through runActionAsync, attachment types through runAction, and callback
 * runs right after either call; other types do nothing. Offline, a SyncListener given as the first
 * extra argument is told of failure and cancell_callback runs.
 */
package com.calvivik.app.sync;

import android.content.Context;
import android.util.Log;

import com.calvivik.util.android.ConnectionDetector;

public class SyncUtilDialog {
	private static final String TAG = "Sync";

    public static void synchronize(Context act, SyncAction.SyncRunner callback,SyncAction.SyncRunner cancell_callback, SyncType actionType, Object... extraInfo) {

		// 首先检测网络状态
		if (ConnectionDetector.isNetworkConnected()) {
			// 正在同步中
			if (SyncActionUtils.isSynchronizing()) {
				Log.i(TAG, "正在同步！");

				// Returns without calling either callback.
				return;
			}

            if (actionType == SyncType.SyncCustomerAll) {
                SyncAction.runActionAsync(actionType, extraInfo);
                if (callback != null)
                    callback.run();
            }else if (actionType == SyncType.Attachment_Upload || actionType == SyncType.Attachment_Download) {
				SyncAction.runAction(actionType, extraInfo);
				if (callback != null)
					callback.run();
			}
		} else {

            // Needs at least one extra argument, or this throws.
            Object o = extraInfo[0];
            if (o != null && o instanceof SyncAction.SyncListener) {
                SyncAction.SyncListener listener = (SyncAction.SyncListener) o;
                listener.ifSyncSucceed(false);
            }
            if(cancell_callback != null)
                cancell_callback.run();
		}
	}

}
