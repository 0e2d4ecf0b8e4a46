package com.calvivik.app.datasync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncService;
import com.calvivik.app.sync.SyncType;

/**
 * The system's sync of the app's account runs the app's own customer sync (SyncService), on the
 * sync thread; a failed sync counts as an I/O error for the sync manager.
 */
public class CustomerSyncAdapter extends AbstractThreadedSyncAdapter {

	public CustomerSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) {
		SyncService.getInstance(getContext());
		SyncAction action = SyncAction.runAction(SyncType.SyncCustomerAll);
		if (action.result != SyncAction.SyncActionResult.Finished) {
			syncResult.stats.numIoExceptions++;
		}
	}
}
