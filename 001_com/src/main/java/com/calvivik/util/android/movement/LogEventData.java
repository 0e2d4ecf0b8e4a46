/*
 * Stores EventLog records in the "event" table of the database from LogDatabaseManager, and reads
 * them back as an entity list, a JSON array or a row count. Each public operation opens the
 * manager, works on its SQLiteDatabase, then closes the manager in finally, so no call leaves a
 * connection open for another. Writes go through getContentValues, which Base64-encodes content
 * and remark and turns createTime into text with DateUtils. Reads go through the cursor helpers at
 * the bottom, which return 0 or null for an absent column. Exceptions are printed and swallowed,
 * so callers get 0, an empty list or an empty array instead.
 */
package com.calvivik.util.android.movement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.movement.entity.EventLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志的其他基本操作。
 */
public class LogEventData {
    private Context mContext;

    private LogDatabaseManager dm;
    private SQLiteDatabase db;

    private final String VIEW_NAME = "event_view";

    /**
     * Every query, insert and delete in this class targets this table.
     */
    private final String TABLENAME = "event";

    /**
     * Column names serve both as ContentValues keys on insert and as cursor lookups on read; a
     * name missing from a result set reads as 0 or null.
     */
    private final String COLUMN_ID = "Id";
    private final String COLUMN_EVENT_ID = "eventId";
    private final String COLUMN_EVENT_CONTENT = "eventContent";
    private final String COLUMN_CREATE_TIME = "createTime";
    private final String COLUMN_REMARK = "remark";
    public LogEventData(Context context) {
        mContext = context;
        dm = LogDatabaseManager.getInstance(mContext);
    }

    /**
     * 添加一条日志记录
     *
     * @param event
     */
    public long addLogEvent(EventLog event) {
        // Stays 0 when an exception is caught before insert returns; insert itself gives the new
        // row ID, or -1 when SQLite rejects the row.
        long num = 0;
        SQLiteDatabase db = null;
        try {
            dm.open();
            db = dm.getSqliteDatabase();

            // The caller's createTime is overwritten with the current time, so the stored time is
            // the moment of insertion and the passed object is changed.
            event.createTime = new Date();
            num = db.insert(TABLENAME, null, getContentValues(event));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the manager even when the insert fails; each method here
            // pairs open and close this way.
            dm.close();
        }
        return num;
    }

    /**
     * 查询所有日志事件记录。
     */
    public List<EventLog> findAllLogEvents() {
        // Returned empty when opening, querying or converting throws.
        List<EventLog> list = new ArrayList<EventLog>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            dm.open();
            db = dm.getSqliteDatabase();

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * ").append(" FROM   ")
                    .append(TABLENAME);

            c = db.rawQuery(sql.toString(), null);
            list = convertToLogEventList(c);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dm.close();
        }
        return list;
    }

    /**
     * 查询指定 Number 数量的日志事件记录。并转化成 JSONArray 格式。
     */
    public JSONArray findNumLogEvents2JSONArray(int num) {
        JSONArray json = new JSONArray();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            dm.open();
            db = dm.getSqliteDatabase();

            StringBuffer sql = new StringBuffer();
            // No ORDER BY is given, so which num rows come back is left to SQLite; 0 yields an
            // empty array, and a negative num lifts the limit under SQLite's rules.
            sql.append("SELECT * ").append(" FROM   ")
                    .append(TABLENAME).append(" limit ")
                    .append(num).append(" offset 0 ");

            c = db.rawQuery(sql.toString(), null);
            json = convertViewToJSONArray(c);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dm.close();
        }
        return json;
    }

    /**
     * 查询所有日志事件记录。并转化成 JSONArray 格式。
     */
    public JSONArray findAllLogEvents2JSONArray() {
        JSONArray json = new JSONArray();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            dm.open();
            db = dm.getSqliteDatabase();

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * ").append(" FROM   ")
                    .append(TABLENAME);

            c = db.rawQuery(sql.toString(), null);
            json = convertViewToJSONArray(c);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            dm.close();
        }
        return json;
    }

    /**
     * 将查询结果转换成 LogEvent 列表。
     *
     * @param cursor
     */
    public List<EventLog> convertToLogEventList(Cursor cursor) {
        List<EventLog> list = new ArrayList<EventLog>();
        // Iterates from the cursor's current position to its end and does not close it, so the
        // caller owns the cursor. Text columns come back as stored, so content and remark written
        // by addLogEvent are still Base64 text.
        while (cursor.moveToNext()) {
            EventLog data = new EventLog();

            data.Id = getInt(cursor, COLUMN_ID);
            data.eventId = getInt(cursor, COLUMN_EVENT_ID);
            data.eventContent = getString(cursor, COLUMN_EVENT_CONTENT);
            data.createTime = getDate(cursor, COLUMN_CREATE_TIME);
            data.remark = getString(cursor, COLUMN_REMARK);

            list.add(data);
        }
        return list;
    }

    /**
     * 将查询结果转换成 JSONArray。
     *
     * @param cursor
     */
    public JSONArray convertViewToJSONArray(Cursor cursor) {
        JSONArray json = new JSONArray();
        while (cursor.moveToNext()) {
            JSONObject data = new JSONObject();
            // A JSONException skips only the current row; the loop goes on with the next one.
            try {
                // EventId is sent as a string, e.g. eventId 7 becomes "7"; OperTime is the date
                // text exactly as getContentValues stored it.
                data.put("EventId", "" + getInt(cursor, COLUMN_EVENT_ID));
                data.put("OperTime", getString(cursor, COLUMN_CREATE_TIME));
                // org.json drops a key whose value is null, so a row without a remark has no
                // LogDesc, while OperContent is forced to an empty string instead.
                data.put("LogDesc", getString(cursor, COLUMN_REMARK));
                data.put("OperContent", (getString(cursor,
                        COLUMN_EVENT_CONTENT) == null ? "" : getString(cursor,
                        COLUMN_EVENT_CONTENT)));

                json.put(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 删除日志事件表中所有数据。
     */
    public void deleteAllRecords() {
        try {
            dm.open();

            StringBuffer sql = new StringBuffer();
            // Removes every row but keeps the table.
            sql.append(" delete ").append(" from ").append(TABLENAME);

            dm.executeSql(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }

    }

    /**
     * 删除日志事件表中指定数量的数据。
     */
    public void deleteRecordsByTopNum(int top) {
        try {
            dm.open();

            StringBuffer sql = new StringBuffer();
            // Rows are matched by rowid (the Id column is never filled), so at most top rows are
            // deleted.
            sql.append(" delete ").append(" from ").append(TABLENAME)
                    .append(" where rowid in ")
                    .append(" ( select rowid from ").append(TABLENAME)
                    .append(" limit ").append(top).append(" ) ");

            dm.executeSql(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
    }

    /**
     * 获取日志表中的记录总数。
     */
    public long getLogsCount() {
        long count = 0;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            dm.open();
            db = dm.getSqliteDatabase();

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT count(1) ").append(" FROM  ").append(TABLENAME);

            c = db.rawQuery(sql.toString(), null);
            // count(1) returns exactly one row, so the first row's column 0 holds the total.
            c.moveToFirst();
            count = c.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            dm.close();
        }
        return count;
    }

    /**
     * Builds the row for insert: eventId as is, content and remark Base64-encoded from their
     * default-charset bytes, and createTime as DateUtils text. Id is never put, so its value is
     * left to the table.
     */
    public ContentValues getContentValues(EventLog event) {
        ContentValues v = new ContentValues();
        v.put(COLUMN_EVENT_ID, event.eventId);

        try {
            // Base64.DEFAULT wraps long output and ends with a newline, e.g. "abc" is stored as
            // "YWJj" followed by a line break.
            v.put(COLUMN_EVENT_CONTENT, new String(Base64.encode(
                    event.eventContent.getBytes(), Base64.DEFAULT),
                    "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            v.put(COLUMN_EVENT_CONTENT, "");
        }

        try {
            v.put(COLUMN_EVENT_CONTENT, new String(Base64.encode(
                    event.eventContent.getBytes(), Base64.DEFAULT),
                    "UTF-8"));
            v.put(COLUMN_REMARK, new String(Base64.encode(
                    event.remark.getBytes(), Base64.DEFAULT),
                    "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure remark is stored as an empty string, while content keeps what the earlier
            // put stored.
            v.put(COLUMN_REMARK, "");
        }

        v.put(COLUMN_CREATE_TIME, DateUtils.dateTime2String(event.createTime));

        return v;
    }

    /**
     * Returns 0 when the cursor has no column of that name, instead of reading index -1.
     */
    protected int getInt(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName) == -1 ? 0 : cursor
                .getInt(cursor.getColumnIndex(columnName));
    }

    protected String getString(Cursor cursor, String columnName) {
        int columnId = cursor.getColumnIndex(columnName);
        // null, not an empty string, marks an absent column.
        return columnId == -1 ? null : cursor.getString(columnId);
    }

    protected boolean getBoolean(Cursor cursor, String columnName) {
        // Any nonzero value, negatives included, counts as true; a missing column reads as false.
        return getInt(cursor, columnName) != 0;
    }

    protected Date getDate(Cursor cursor, String columnName) {
        String dateStr = getString(cursor, columnName);
        // Returns null when the column is missing or holds no text; otherwise parsing is left to
        // DateUtils.
        return dateStr == null ? null : DateUtils.stringToDateTime(dateStr);
    }
}
