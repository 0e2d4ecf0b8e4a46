/*
 * Backs CalendarContract URIs with an in-memory SQLite database. install registers the provider
 * under the calendar authority, onCreate makes the four tables, and addCalendar and addEvent write
 * rows straight into them for the tests. Queries, inserts, updates and deletes go by the URI's
 * first path segment to the table of that name. The instances segment is turned into a subquery
 * over non-repeating events joined to their calendars.
 */
package com.calvivik.app.calendar2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Host part (test only): the device's calendar storage, which the app reads through
 * CalendarContract (calendars, events, reminders, attendees and the instances of a time range;
 * events that repeat have no instances here). Robolectric has no calendar provider of its own.
 */
public class DeviceCalendar extends ContentProvider {
    /**
     * Made in onCreate and lives as long as this provider instance; each install gets a new, empty
     * database.
     */
    private SQLiteDatabase db;

    public static DeviceCalendar install() {
        return Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A database created this way lives only in memory, so nothing carries over between tests.
        db = SQLiteDatabase.create(null);
        // Column names follow CalendarContract; visible defaults to 1, so calendars made by
        // addCalendar count as shown in the instances subquery.
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " calendar_displayName TEXT, visible INTEGER DEFAULT 1, name TEXT, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, ownerAccount TEXT, sync_events INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER DEFAULT 0, rrule TEXT,"
                + " deleted INTEGER DEFAULT 0, _sync_id TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE attendees (_id INTEGER PRIMARY KEY, event_id INTEGER, attendeeEmail TEXT)");
        return true;
    }

    /** An event of the given calendar; a reminder when minutes is not null. Returns its id. */
    public long addEvent(long calendarId, String title, long start, long end, String rrule, Integer minutes) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", calendarId);
        v.put("title", title);
        v.put("dtstart", start);
        v.put("dtend", end);
        v.put("rrule", rrule);
        long id = db.insert("events", null, v);
        // A minutes value of 0 is not null, so it still gets a reminder row; only null leaves the
        // event without one.
        if (minutes != null) {
            ContentValues r = new ContentValues();
            r.put("event_id", id);
            r.put("minutes", minutes);
            db.insert("reminders", null, r);
        }
        return id;
    }

    /**
     * Returns the new calendar's row id, which addEvent then takes as its calendarId.
     */
    public long addCalendar(String accountName, String accountType) {
        ContentValues v = new ContentValues();
        v.put("account_name", accountName);
        v.put("account_type", accountType);
        return db.insert("calendars", null, v);
    }

    /**
     * The first path segment names the table: a URI whose path starts with events reads and writes
     * the events table, and a segment with no table of that name makes SQLite fail.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // An instances URI carries its range as the third and fourth path segments, after
        // instances and when: begin, then end.
        List<String> path = uri.getPathSegments();
        String from = table(uri);
        if ("instances".equals(from)) {
            // An event is in the range when it starts no later than the range end and ends no
            // earlier than the range begin. For a range of 1000 to 2000, an event from 1500 to
            // 2500 is listed and one from 2500 to 3000 is not. Deleted and repeating events are
            // left out, and parseLong throws on a segment that is not a number before it reaches
            // the SQL.
            from = "(SELECT e._id AS event_id, e.dtstart AS \"begin\", e.dtend AS \"end\", e.title, e.eventLocation,"
                    + " e.description, c.visible, e.calendar_id FROM events e JOIN calendars c ON c._id = e.calendar_id"
                    + " WHERE e.deleted = 0 AND e.rrule IS NULL AND e.dtstart <= " + Long.parseLong(path.get(3))
                    + " AND e.dtend >= " + Long.parseLong(path.get(2)) + ")";
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        if (projection == null) {
            sql.append("*");
        } else {
            // Each projection entry is double-quoted so that names such as begin and end, which
            // are SQL keywords, stay column names; an entry must therefore be a plain column name.
            for (int i = 0; i < projection.length; i++) {
                sql.append(i > 0 ? ", \"" : "\"").append(projection[i]).append('"');
            }
        }
        sql.append(" FROM ").append(from);
        if (selection != null) {
            sql.append(" WHERE ").append(selection);
        }
        if (sortOrder != null) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        // Selection args are bound by SQLite, while the selection and sortOrder text are placed in
        // the SQL as given.
        return db.rawQuery(sql.toString(), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the request URI with the new row id appended; db.insert gives -1 when no row is
        // written.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
