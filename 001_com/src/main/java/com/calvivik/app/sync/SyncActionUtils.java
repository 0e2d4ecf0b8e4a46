/*
 * Checks and stops sync work by scanning the shared running-action list from
 * SyncAction.runningList(), holding that list's lock while iterating so no thread that also locks
 * it can change it mid-walk.
 */
package com.calvivik.app.sync;

import android.util.Log;

import java.util.Iterator;
import java.util.Vector;

public class SyncActionUtils {
	
	private static final String TAG = "Sync";

	/**
	 * Returns true once any running action is SyncCustomerAll, Attachment_Download or
	 * Attachment_Upload, and false for an empty list.
	 */
	public static boolean isSynchronizing() {
		boolean lRet = false;
		
		Vector<SyncAction> lRuningList = SyncAction.runningList();
		synchronized (lRuningList) {
			for (SyncAction lAction : lRuningList) {
				if (lAction.type == SyncType.SyncCustomerAll) {
					lRet = true;
					Log.d(TAG, "isSynchronizing:"+lAction.type);
					break;
				}
				else if(lAction.type == SyncType.Attachment_Download){
					lRet = true;
					Log.d(TAG, "isSynchronizing:"+lAction.type);
					break;
				}
				else if(lAction.type == SyncType.Attachment_Upload ){
					lRet = true;
					Log.d(TAG, "isSynchronizing:"+lAction.type);
					break;
				}
			}
		}
		
		return lRet;
	}

	public static void stopSynchronizing() {
		Vector<SyncAction> lRuningList = SyncAction.runningList();
		synchronized (lRuningList) {
			for (SyncAction lAction : lRuningList) {
				// Cancels only asynchronous full customer syncs, so attachment transfers keep
				// running.
				if (lAction.type == SyncType.SyncCustomerAll  && lAction.isAsync()) {
					lAction.cancel();
				}
			}
		}
	}
}
