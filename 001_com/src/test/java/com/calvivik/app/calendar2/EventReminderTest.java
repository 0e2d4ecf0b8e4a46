/*
 * Checks the reminder chain on a DeviceCalendar installed fresh for each test. Events are written
 * into it, and a broadcast starts the scheduling. The alarms the app sets are then read from
 * Robolectric's AlarmManager shadow and fired by hand. A reminder counts as raised when the first
 * posted notification carries the event's title.
 */
package com.calvivik.app.calendar2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calvivik.app.calendar2.alert.receiver.AlermReceiver;
import com.calvivik.app.calendar2.alert.receiver.SetAlermReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Event reminders: on boot StartBroadcastReceiver starts the alert service and has SetAlermReceiver
 * set an alarm for each event of the device calendar that reminds today; the alarm raises the
 * reminder (AlermReceiver's notification).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EventReminderTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private Context context;
    private DeviceCalendar calendar;
    private long calendarId;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        calendar = DeviceCalendar.install();
        // The calendar uses the app's account type, the same value as the ACCOUNT_TYPE resource.
        calendarId = calendar.addCalendar("agent", "com.calvivik.app.account");
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarms set for the given receiver; returns how many there were. */
    private int fire(Class<?> receiver) throws Exception {
        int fired = 0;
        // The loop iterates over a copy because cancel removes the alarm from the shadow's list
        // while the loop runs. Cancelling before send also keeps a fired alarm from being counted
        // again by a later call.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new java.util.ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            // Alarms are matched by the receiver class their saved intent targets, so alarms for
            // other receivers stay scheduled.
            if (pending.getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
                alarm.operation.send();
                fired++;
            }
        }
        // Idling the main looper runs the broadcasts the sends queued, so their alarms and
        // notifications exist when this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fired;
    }

    private Notification reminder() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted, otherwise the first notification.
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void bootSetsTheAlarmOfTodaysEventAndTheAlarmRaisesTheReminder() throws Exception {
        // One minute ahead puts the start still to come; with a reminder of 0 minutes, the
        // expected trigger time is the start itself.
        long start = System.currentTimeMillis() + 60000;
        calendar.addEvent(calendarId, "拜访张先生", start, start + 3600000, null, 0);

        // setPackage limits the boot broadcast to the app's own receivers.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(context.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("com.calvivik.app.calendar2.alert.service.EventAlertStartService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Boot leaves exactly one alarm for SetAlermReceiver, and firing it lets the app set the
        // event's alarm.
        assertEquals(1, fire(SetAlermReceiver.class));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(start, alarm.getTriggerAtMs());
        assertEquals(1, fire(AlermReceiver.class));
        assertEquals("拜访张先生", shadowOf(reminder()).getContentTitle());
    }

    @Test
    public void aRepeatingEventRemindsOnlyOnTheDaysItOccurs() throws Exception {
        // Every event below is placed relative to this instant, so yesterday, today and tomorrow
        // are offsets of one DAY from it.
        long today = System.currentTimeMillis() + 60000;
        String yesterday = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(today - DAY));
        // Of these events, only the daily one started yesterday occurs today, at today - DAY + DAY
        // = today. The weekly one next falls six days on, the third ended with yesterday's UNTIL,
        // the fourth is tomorrow, and the last has no reminder row because minutes is null.
        calendar.addEvent(calendarId, "每日", today - DAY, today - DAY + 600000, "FREQ=DAILY", 0);
        calendar.addEvent(calendarId, "每周", today - DAY, today - DAY + 600000, "FREQ=WEEKLY", 0);
        calendar.addEvent(calendarId, "已结束", today - 3 * DAY, today - 3 * DAY + 600000,
                "FREQ=DAILY;UNTIL=" + yesterday + "T235959Z", 0);
        calendar.addEvent(calendarId, "明天", today + DAY, today + DAY + 600000, null, 0);
        calendar.addEvent(calendarId, "无提醒", today, today + 600000, null, null);

        // Here the scheduling receiver is called directly, without the boot broadcast.
        context.sendBroadcast(new Intent(context, SetAlermReceiver.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Exactly one alarm is expected, due at the daily event's time today.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(today, alarm.getTriggerAtMs());
        fire(AlermReceiver.class);
        assertEquals("每日", shadowOf(reminder()).getContentTitle());
    }
}
