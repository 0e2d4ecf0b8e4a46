/*
 * Fires when a reminder alarm set by SetAlermReceiver goes off. It reads the event ID and type
 * from the extras, loads the event through EventDao, and posts a notification. The notification
 * shows the event title and its start time in "MM-dd HH:mm" form, and tapping it starts
 * EventAlertStartService with FLG set to 1.
 */
package com.calvivik.app.calendar2.alert.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvivik.app.R;
import com.calvivik.app.calendar2.alert.service.EventAlertStartService;
import com.calvivik.app.mcalendar2.bean.EventVO;

import java.text.SimpleDateFormat;

import unnamed.EventDao;

/**
 * 闹铃触发后，触发实际消息通知
 */
public class AlermReceiver extends BroadcastReceiver{
 
	private Context context;
	private final String TAG="AlermReceiver";
	private AlarmManager alarmManager;
	private EventDao eventDao;
	private final String EXTRA_EVENT_ID = "event_id";
	private final String EXTRA_EVENT_TYPE = "event_type";
	private EventVO event=null;
	private SimpleDateFormat timeFormat=new SimpleDateFormat("MM-dd HH:mm");
	private NotificationManager notificationManager;
	private Notification notification;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		notificationManager=(NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		eventDao = new EventDao(this.context);
		// -1 marks a missing ID; the lookup is then skipped and nothing is shown.
		int id=intent.getIntExtra(EXTRA_EVENT_ID, -1);//接收事项ID
		int event_type=intent.getIntExtra(EXTRA_EVENT_TYPE, -1);//接收事物类型
		if(id != -1){
			event=eventDao.getEvent(id,event_type);			
		}
		// A null result from the lookup also means no notification.
		if(event!=null){
			Log.d(TAG,"=============AlermReceiver"+"getIntExtra"+"============"+event.toString());
			showNotification(event);
		}
	}
	
	/**
	 * 显示通知
	 * @param event
	 */
	private void showNotification(EventVO event) {
		Intent intent = new Intent(context, EventAlertStartService.class);
    	intent.putExtra("FLG", 1);
		// Request code 0 and no flags, so every notification shares one PendingIntent to the
		// service.
		PendingIntent pintent =  PendingIntent.getService(context, 0, intent, 0);
        notification=new Notification.Builder(context).setSmallIcon(R.drawable.calendar2_plan_advice_complete_icon).setTicker("SERVICE START")
                .setWhen(System.currentTimeMillis()).setContentTitle(event.getTitle()).setContentText(timeFormat.format(event.getStartTime()))
                .setContentIntent(pintent).build();
        // The notification ID is a fixed resource ID, so each new reminder replaces the previous
        // one instead of adding another.
        notificationManager.notify(R.string.calendar_add_plan_button_finish, notification);
	}
}
