/*
 * Finds the calendar events for one attendee address in two steps. queryEvents reads the matching
 * event ids from the Attendees table, then queryEvent reads each event's title, description and
 * times from Events. Results are plain maps whose times are formatted as text by one shared
 * formatter.
 */
package com.calvivik.app.common.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device calendar's events that a customer attends: each customer is an attendee with
 * an address made from the customer's uuid.
 */
public class CalendarData {
    private ContentResolver resolver;
    /**
     * Formats to the minute in the device's default time zone; every queryEvent call of this
     * instance shares it.
     */
    private final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public CalendarData(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The events whose attendee has this address, each a map of "id", "title", "description",
     * "startDate" and "endDate" (text); empty when the calendar can't be read.
     */
    public List<Map<String, Object>> queryEvents(String email) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor c = null;
        try {
            // An event that lists the same address more than once yields one attendee row per
            // listing, so it appears that many times in the result.
            c = resolver.query(CalendarContract.Attendees.CONTENT_URI,
                    new String[]{CalendarContract.Attendees.EVENT_ID},
                    CalendarContract.Attendees.ATTENDEE_EMAIL + " = ?", new String[]{email}, null);
            while (c != null && c.moveToNext()) {
                Map<String, Object> event = queryEvent(c.getLong(0));
                if (event != null) {
                    list.add(event);
                }
            }
        } catch (Exception e) {
            // Any failure, including one inside queryEvent, ends the loop but keeps the events
            // already added, so the list can be partial rather than empty.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private Map<String, Object> queryEvent(long eventId) {
        Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                CalendarContract.Events._ID + " = ?", new String[]{eventId + ""}, null);
        Map<String, Object> map = null;
        if (c != null) {
            // A null cursor or no row for the id leaves map null, and queryEvents skips it.
            if (c.moveToFirst()) {
                map = new HashMap<String, Object>();
                map.put("id", eventId);
                map.put("title", c.getString(0));
                map.put("description", c.getString(1));
                map.put("startDate", sf.format(new Date(c.getLong(2))));
                // A null DTEND gives an empty endDate; DTSTART has no such check.
                map.put("endDate", c.isNull(3) ? "" : sf.format(new Date(c.getLong(3))));
            }
            c.close();
        }
        return map;
    }
}
