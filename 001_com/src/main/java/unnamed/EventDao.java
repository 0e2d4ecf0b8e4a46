package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcalendar2.bean.Alert;
import com.calvivik.app.mcalendar2.bean.EventVO;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The events the reminders are set for: the device calendar's events (the ones the desktop's
 * event list shows and adds) that have a reminder, as EventVO of type 2. A repeating event (RRULE)
 * carries its frequency in peroid (RecurrenceCalculator's periods) and the day of its UNTIL in
 * validdate; the reminder's minutes become the calendar_remindTime entry that reminds at least
 * that early. Without a calendar provider every list is empty.
 */
public class EventDao {
	private static final String[] EVENT_COLUMNS = { CalendarContract.Events._ID, CalendarContract.Events.TITLE,
			CalendarContract.Events.DESCRIPTION, CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART,
			CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY, CalendarContract.Events.RRULE };
	private final Context context;

	public EventDao(Context context) {
		this.context = context;
	}

	public EventVO getEvent(int id, int eventType) {
		List<EventVO> events = query(CalendarContract.Events._ID + " = ?", new String[] { String.valueOf(id) });
		return events.isEmpty() ? null : events.get(0);
	}

	/** The events that don't repeat and start today or later. */
	public List<EventVO> getSingleEvents() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return query("deleted = 0 AND rrule IS NULL AND dtstart >= ?",
				new String[] { String.valueOf(today.getTimeInMillis()) });
	}

	public List<EventVO> getRepeatEvents() {
		return query("deleted = 0 AND rrule IS NOT NULL", null);
	}

	private List<EventVO> query(String selection, String[] args) {
		List<EventVO> events = new ArrayList<EventVO>();
		Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, EVENT_COLUMNS, selection,
				args, null);
		if (c == null) {
			return events;
		}
		try {
			while (c.moveToNext()) {
				Alert alert = queryAlert(c.getLong(0));
				if (alert == null) {
					continue;
				}
				EventVO event = new EventVO();
				event.setId(c.getLong(0));
				event.setEventType(2);
				event.setEventState(-1);
				event.setTitle(c.getString(1));
				event.setContent(c.getString(2));
				event.setPlace(c.getString(3));
				event.setStartTime(new Date(c.getLong(4)));
				event.setEndTime(new Date(c.isNull(5) ? c.getLong(4) : c.getLong(5)));
				event.setIsAllDay(c.getInt(6));
				event.setCustomer(new VCustomer());
				alert.setEvent_type(2);
				event.setAlert(alert);
				setRecurrence(event, c.getString(7));
				events.add(event);
			}
		} finally {
			c.close();
		}
		return events;
	}

	/** The event's first reminder; null when it has none. */
	private Alert queryAlert(long eventId) {
		Cursor c = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
				new String[] { CalendarContract.Reminders._ID, CalendarContract.Reminders.MINUTES },
				CalendarContract.Reminders.EVENT_ID + " = ?", new String[] { String.valueOf(eventId) }, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Alert alert = new Alert();
			alert.setId(c.getLong(0));
			alert.setRemind_time(remindTimeId(c.getInt(1)));
			return alert;
		} finally {
			c.close();
		}
	}

	/** The calendar_remindTime entry of the smallest lead time not shorter than minutes. */
	private int remindTimeId(int minutes) {
		int id = 0;
		for (ComplexInfo info : EbtConfig.getComplexInfoList(EbtConfig.CALENDAR_REMINDTIME)) {
			if (info.Value >= 0) {
				id = info.ID;
				if (info.Value >= minutes) {
					break;
				}
			}
		}
		return id;
	}

	private void setRecurrence(EventVO event, String rrule) {
		event.setPeroid(0);
		if (rrule == null) {
			return;
		}
		for (String part : rrule.split(";")) {
			if (part.startsWith("FREQ=")) {
				String freq = part.substring(5);
				event.setPeroid("WEEKLY".equals(freq) ? RecurrenceCalculator.WEEKLY
						: "MONTHLY".equals(freq) ? RecurrenceCalculator.MONTHLY
								: "YEARLY".equals(freq) ? RecurrenceCalculator.YEARLY : RecurrenceCalculator.DAILY);
			} else if (part.startsWith("UNTIL=") && part.length() >= 14) {
				String day = part.substring(6, 14);
				event.setValiddate(day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8));
			}
		}
	}
}
