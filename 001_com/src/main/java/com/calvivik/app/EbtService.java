package com.calvivik.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvivik.util.android.EbtUploadLogsHelper;

/**
 * The log service LoginActivity starts: it uploads the user's event log to the log server
 * (EbtUploadLogsHelper, at most once each 15 minutes) and drops a log that has not been synced
 * for 15 days.
 */
public class EbtService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EbtUploadLogsHelper helper = new EbtUploadLogsHelper(this);
		if (helper.checkNeedDeleteAll()) {
			helper.deleteAllLogs();
		}
		helper.uploadLog();
		return START_NOT_STICKY;
	}
}
