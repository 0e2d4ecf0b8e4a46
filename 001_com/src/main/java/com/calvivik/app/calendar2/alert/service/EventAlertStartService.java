/*
 * Android service that, on creation, picks the calendar provider content URIs for the device's API
 * level and stores them in static fields shared by every instance of the class, leaving start
 * commands to the default Service handling.
 */
package com.calvivik.app.calendar2.alert.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class EventAlertStartService extends Service {

	private final String tag = "EventAlertStartService";



	private AlarmManager alarmManager;

	private NotificationManager notificationManager;

	private Context context;

	/**
	 * Static, so values set in onCreate stay for the whole process; they hold empty strings until
	 * onCreate first runs.
	 */
	private static String calendarsUri = "", eventsUri = "", remindersUri = "";


	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(tag, "============> EventAlertStartService.onBind");
		// Returning null means no client can bind to this service.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(tag, "============> EventAlertStartService.onCreate");
		context = getApplicationContext();

		// Build.VERSION.SDK is the API level as a string, so it is parsed; level 8 and up use the
		// com.android.calendar authority, lower levels the bare calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calendarsUri = "content://com.android.calendar/calendars";
			eventsUri = "content://com.android.calendar/events";
			remindersUri = "content://com.android.calendar/reminders";
		} else {
			calendarsUri = "content://calendar/calendars";
			eventsUri = "content://calendar/events";
			remindersUri = "content://calendar/reminders";
		}

		this.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}







}
