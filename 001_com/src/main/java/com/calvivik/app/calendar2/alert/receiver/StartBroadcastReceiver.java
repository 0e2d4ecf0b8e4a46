/*
 * Reacts only to the boot-completed broadcast. It starts EventAlertStartService and then sets
 * alarms that broadcast to SetAlermReceiver, which reloads the events and sets their reminder
 * alarms again.
 */
package com.calvivik.app.calendar2.alert.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvivik.app.calendar2.alert.service.EventAlertStartService;

import java.util.Date;

/**
 * 监听用户开机启动，执行提醒服务
 */
public class StartBroadcastReceiver extends BroadcastReceiver{

	/**
	 * Any other action reaching this receiver is ignored.
	 */
	private static final String BOOT_START_ACTION = "android.intent.action.BOOT_COMPLETED";
	private final String ALERT_ACTION = "com.app.alert.action";
	private final String SERVICE_NAME = "EventAlertStartService";
	private Context context;
	private AlarmManager alarmManager;
	private final String EXTRA_EVENT_ID = "event_id";
	private final String EXTRA_EVENT_TYPE = "event_type";
	/**
	 * The one-shot and repeating alarms share this request code and intent, so they resolve to the
	 * same PendingIntent.
	 */
	private final int REQUEST_CODE = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(intent.getAction().equals(BOOT_START_ACTION)){
        	Log.d(BOOT_START_ACTION,"开机启动");
        	Intent intentOne = new Intent("android.intent.action.RUN");
        	intentOne.setClass(context, EventAlertStartService.class);
        	context.startService(intentOne);
        	scheduleAlarms();
        }
		
	}
	
	/**
	 * Run on boot. Fires SetAlermReceiver now and then every 60000 ms (one minute), counted from today's
	 * midnight. Both calls use the same PendingIntent, so the repeating alarm replaces the
	 * one-shot alarm.
	 */
	private void scheduleAlarms() {
		 alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		 Intent intent = new Intent(context,SetAlermReceiver.class);
		 intent.setAction(ALERT_ACTION);
		 // FLAG_CANCEL_CURRENT replaces a PendingIntent left by an earlier run.
		 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Date date =new Date();
		alarmManager.set(AlarmManager.RTC_WAKEUP, new Date().getTime(), pendingIntent);
		// Milliseconds are not cleared. For example, a boot at 08:42:17.350 sets the repeating
		// trigger to 00:00:00.350 that same day, which is already in the past.
		date.setHours(0);
		date.setMinutes(0);
		date.setSeconds(0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), 60000, pendingIntent);
	}
}
