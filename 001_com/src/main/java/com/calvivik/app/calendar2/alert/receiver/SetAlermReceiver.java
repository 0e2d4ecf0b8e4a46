/*
 * On each broadcast, loads every single and repeating event from EventDao and sets one RTC_WAKEUP
 * alarm per event that broadcasts to AlermReceiver with the event's ID and type. The alarm time is
 * the event start minus its reminder minutes, and it is set only when computeAlarmTime accepts
 * that time. cancelAlarm builds the same intent and request code as scheduleAlarm in order to
 * remove an alarm.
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

import com.calvivik.app.mcalendar2.bean.EventVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.EventDao;
import unnamed.DateUtils;
import unnamed.ComplexInfoUtils;
import unnamed.RecurrenceCalculator;

/**
 * 设置闹铃及撤销闹铃内容实现
 */
public class SetAlermReceiver extends BroadcastReceiver{
	private final String TAG="SetAlermReceiver";
	private EventDao eventDao;
	private List<EventVO> events = new ArrayList<EventVO>();
	private List<EventVO> singleEvents = new ArrayList<EventVO>();
	private List<EventVO> repeatEvents = new ArrayList<EventVO>();
	private List<EventVO> allEvents = new ArrayList<EventVO>();
	private AlarmManager alarmManager;
	private final String EXTRA_EVENT_ID = "event_id";
	private final String EXTRA_EVENT_TYPE = "event_type";
	private NotificationManager notificationManager;
	private Notification notification;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG,"=============onReceive"+" "+1+"============");
		this.context = context;
		eventDao = new EventDao(context);
		notificationManager=(NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		loadEvents();
		scheduleAll();
		Log.d(TAG,"=============onReceive"+" "+2+"============");
	}

	private void loadEvents() {
		@SuppressWarnings("unused")
		Date date = new Date();
		singleEvents = eventDao.getSingleEvents();
		repeatEvents = eventDao.getRepeatEvents();
		// allEvents holds the single events first, then the repeating ones, and is what
		// scheduleAll walks.
		allEvents.addAll(singleEvents);
		allEvents.addAll(repeatEvents);
	}
	/**
	 * 开启alarm
	 * @param event
	 */
	public void scheduleAlarm(EventVO event){
		 alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlermReceiver.class);
		intent.putExtra(EXTRA_EVENT_ID, event.getId().intValue());//事项ID
		intent.putExtra(EXTRA_EVENT_TYPE, event.getEventType());//事项类型
		Log.d(TAG," "+"id"+" :"+event.getId()+" "+"EventType"+":"+event.getEventType());
		PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(context, event.getAlert().getId().intValue(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		long schedule = computeAlarmTime(new Date(), event);
		// 0 means computeAlarmTime found no usable time, so no alarm is set.
		if(schedule!=0){
			alarmManager.set(AlarmManager.RTC_WAKEUP, schedule, pendingIntent);
		}
	}

	/**
	 * 撤销alarm
	 * @param event
	 */
	public void cancelAlarm(EventVO event){
		alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlermReceiver.class);
		intent.putExtra(EXTRA_EVENT_ID, event.getId().intValue());//事项ID
		intent.putExtra(EXTRA_EVENT_TYPE, event.getEventType());//事项类型
		Log.d(TAG," "+"id"+" :"+event.getId()+" "+"EventType"+":"+event.getEventType());
		PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(context, event.getAlert().getId().intValue(), intent, 
						PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
	
	private void scheduleAll() {
		for (EventVO event : allEvents) {
			scheduleAlarm(event);
		}
	}
	
	/**
	 * 计算alarm time
	 * @param now
	 * @param event
	 * @return
	 */
	private long computeAlarmTime(Date now, EventVO event) {
		Date alarmTime = new Date();
		long alarmTimeMillious = 0l;
		//重复事件
		if(event.getPeroid()!=null && event.getPeroid()!=0){
			RecurrenceCalculator cal = new RecurrenceCalculator();
			cal.setup(event.getPeroid(), event.getStartTime(), event.getValiddate(), null);
			
			// If the event occurs today, its start Date is moved to today's date, keeping the time
			// of day. This changes the event object in place, and the later steps read the moved
			// start time.
			if(cal.occursOn(now)){
				event.getStartTime().setYear(now.getYear());
				event.getStartTime().setMonth(now.getMonth());
				event.getStartTime().setDate(now.getDate());
				alarmTimeMillious = event.getStartTime().getTime() - ComplexInfoUtils.getValueFromComplexInfoList(event.getAlert().getRemind_time(), "calendar_remindTime")*60L*1000L;
				alarmTime.setTime(alarmTimeMillious);
				if(DateUtils.compareDate(now, alarmTime)==0&&now.before(alarmTime)){
					return alarmTimeMillious;
				}
			}
			// Otherwise the next occurrence after now is tried, and when it qualifies the start
			// date is moved to that day as well.
			Date date = cal.getNextDate(now);
			alarmTimeMillious = date.getTime() - ComplexInfoUtils.getValueFromComplexInfoList(event.getAlert().getRemind_time(), "calendar_remindTime")*60L*1000L;
			Date calAlarmDate = new Date();
			calAlarmDate.setTime(alarmTimeMillious);
			if(DateUtils.compareDate(now, calAlarmDate)==0&&now.before(calAlarmDate)){

				event.getStartTime().setYear(date.getYear());
				event.getStartTime().setMonth(date.getMonth());
				event.getStartTime().setDate(date.getDate());
				return alarmTimeMillious;
			}
			while(now.after(calAlarmDate)){
				date = cal.getNextDate(now);
				alarmTimeMillious = date.getTime() - ComplexInfoUtils.getValueFromComplexInfoList(event.getAlert().getRemind_time(), "calendar_remindTime")*60L*1000L;
				calAlarmDate.setTime(alarmTimeMillious);
				if(DateUtils.compareDate(now, calAlarmDate)==0&&now.before(calAlarmDate)){
					event.getStartTime().setYear(date.getYear());
					event.getStartTime().setMonth(date.getMonth());
					event.getStartTime().setDate(date.getDate());
					return alarmTimeMillious;
				}
			}
			// Reached when the loop ends on an alarm time that is not after now but still fails
			// the check inside it.
			return 0;
		}else{
			//单事件
			alarmTimeMillious = event.getStartTime().getTime() - ComplexInfoUtils.getValueFromComplexInfoList(event.getAlert().getRemind_time(), "calendar_remindTime")*60L*1000L;
			alarmTime.setTime(alarmTimeMillious);
			if(DateUtils.compareDate(now, alarmTime)==0&&now.before(alarmTime)){
				return alarmTimeMillious;
			}
		}
		return 0;
	}
}
