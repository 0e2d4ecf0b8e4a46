/*
 * Stores server messages in a local SQLite table and reads them back as EBTMessage objects. Each
 * public method opens the shared DatabaseManager, runs its statement and closes the manager in
 * finally, so every call stands alone. Errors are printed and turned into an empty, zero or "0"
 * result. addEbtMessages skips rows already stored under the same server id and type, getMessage
 * pages through the rows, and deleteMessagesOvertopLimit trims the table to the newest rows by
 * createTime.
 */
package com.calvivik.app.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.utils.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages from the server (company news, blog, proposal events, system messages), kept in
 * table ebt_message. Types: 1 company, 2 blog, 3 proposal, 5 system; 0 asks for all.
 */
public class EbtMessageData {
    private static final String TABLENAME = "ebt_message";
    /** The most messages kept; older ones are deleted by deleteMessagesOvertopLimit. */
    private static final int MAX_MESSAGES = 500;
    /**
     * parse first turns 'T' into a space and '/' into '-' so that server strings in those shapes
     * fit this pattern.
     */
    private final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DatabaseManager dm;

    public EbtMessageData(Context context) {
        dm = DatabaseManager.getInstance(context);
    }

    /**
     * Stores the messages of a server reply ({"ID", "Type", "Title", "Content", "ContentUrl",
     * "OpenType", "CategoryId", "CreateTime"} each) that are not stored yet, and returns how many were
     * new.
     */
    public int addEbtMessages(JSONArray messages) {
        int count = 0;
        // A null array adds nothing and returns 0 without opening the database.
        if (messages == null) {
            return count;
        }
        try {
            dm.open();
            SQLiteDatabase db = dm.getSqliteDatabase();
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                int serverId = item.optInt("ID");
                // The type falls back to InfoType, and then to 0 when neither key is present.
                int type = item.optInt("Type", item.optInt("InfoType"));
                // A row counts as stored only when both serverId and type match, so the same
                // server id can be stored once per type.
                Cursor c = db.rawQuery("select id from " + TABLENAME + " where serverId = ? and type = ?",
                        new String[]{serverId + "", type + ""});
                boolean exists = c.moveToFirst();
                c.close();
                if (exists) {
                    continue;
                }
                String createTime = item.optString("CreateTime");
                ContentValues values = new ContentValues();
                values.put("serverId", serverId);
                values.put("type", type);
                values.put("categoryId", item.optInt("CategoryId"));
                values.put("categoryName", item.optString("CategoryName"));
                values.put("title", item.optString("Title"));
                // The column is named cotent, and toMessage reads the same name.
                values.put("cotent", item.optString("Content"));
                values.put("contentUrl", item.optString("ContentUrl"));
                values.put("openType", item.optString("OpenType"));
                values.put("isRead", 0);
                // AnnounceTime falls back to CreateTime. The same CreateTime text fills both
                // createDate and createTime, unparsed.
                values.put("announceTime", item.optString("AnnounceTime", createTime));
                values.put("createDate", createTime);
                values.put("createTime", createTime);
                // insert returns -1 on failure, and such rows are not counted.
                if (db.insert(TABLENAME, null, values) != -1) {
                    count++;
                }
            }
        } catch (Exception e) {
            // An exception stops the loop. Rows inserted before it stay, since no transaction
            // wraps the inserts, and the returned count includes them.
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return count;
    }

    /**
     * The messages of a type from row start up to row end: newest first when order is 1, the unread first (each
     * part newest first) when order is 2, oldest first otherwise.
     */
    public List<EBTMessage> getMessage(int type, int order, int start, int end) {
        String orderBy;
        if (order == 1) {
            orderBy = "createTime desc, serverId desc";
        } else if (order == 2) {
            // isRead ascending puts 0 (unread) before 1.
            orderBy = "isRead asc, createTime desc, serverId desc";
        } else {
            orderBy = "createTime asc, serverId asc";
        }
        // Type 0 drops the where clause and returns every type. Ties on createTime are broken by
        // serverId.
        String sql = "select * from " + TABLENAME + (type == 0 ? "" : " where type = " + type)
                + " order by " + orderBy
                + " limit " + Math.max(0, end - start) + " offset " + start;
        return query(sql, null);
    }

    public EBTMessage getMsgByServerId(int serverId) {
        // Matches on serverId alone, so when several types share a server id, the first row SQLite
        // returns is used; null when there is none.
        List<EBTMessage> list = query("select * from " + TABLENAME + " where serverId = ?", new String[]{serverId + ""});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest server id of a type for "UP", the oldest for "DOWN"; "0" when none is stored.
     */
    public String getMaximumMsgId(int type, String positionType) {
        String result = "0";
        try {
            dm.open();
            // Any positionType other than "UP", including null, takes the minimum.
            Cursor c = dm.getSqliteDatabase().rawQuery("select " + ("UP".equals(positionType) ? "max" : "min")
                    + "(serverId) from " + TABLENAME + " where type = ?", new String[]{type + ""});
            // max or min over no rows returns one null row, which isNull catches so the result
            // stays "0".
            if (c.moveToFirst() && !c.isNull(0)) {
                result = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return result;
    }

    public int getUnReadedMsgCountByType(int type) {
        int count = 0;
        try {
            dm.open();
            Cursor c = dm.getSqliteDatabase().rawQuery("select count(*) from " + TABLENAME
                    + " where isRead = 0 and type = ?", new String[]{type + ""});
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return count;
    }

    public void updateMsgIsRead(EBTMessage msg) {
        ContentValues values = new ContentValues();
        // A null isRead is stored as 0 (unread). The row is found by its local id, not by
        // serverId.
        values.put("isRead", msg.getIsRead() != null && msg.getIsRead() ? 1 : 0);
        try {
            dm.open();
            dm.getSqliteDatabase().update(TABLENAME, values, "id = ?", new String[]{msg.getId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
    }

    /**
     * Deletes every message of a type.
     */
    public void deleteMsgs(int type) {
        try {
            dm.open();
            dm.getSqliteDatabase().delete(TABLENAME, "type = ?", new String[]{type + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
    }

    /**
     * Keeps the newest MAX_MESSAGES messages and deletes the rest.
     */
    public void deleteMessagesOvertopLimit() {
        try {
            dm.open();
            // createTime holds the server's text, so "newest" here means last in text order. Rows
            // beyond the first 500 of that order are removed, across all types.
            dm.getSqliteDatabase().execSQL("delete from " + TABLENAME + " where id not in (select id from "
                    + TABLENAME + " order by createTime desc limit " + MAX_MESSAGES + ")");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
    }

    private List<EBTMessage> query(String sql, String[] args) {
        List<EBTMessage> list = new ArrayList<EBTMessage>();
        try {
            dm.open();
            Cursor c = dm.getSqliteDatabase().rawQuery(sql, args);
            while (c.moveToNext()) {
                list.add(toMessage(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return list;
    }

    private EBTMessage toMessage(Cursor c) {
        EBTMessage m = new EBTMessage();
        // Columns are looked up by name, so this relies on select * returning the table's own
        // column names.
        m.setId(c.getInt(c.getColumnIndex("id")));
        m.setServerId(c.getInt(c.getColumnIndex("serverId")));
        m.setType(c.getInt(c.getColumnIndex("type")));
        m.setCategoryId(c.getInt(c.getColumnIndex("categoryId")));
        m.setCategoryName(c.getString(c.getColumnIndex("categoryName")));
        m.setTitle(c.getString(c.getColumnIndex("title")));
        m.setCotent(c.getString(c.getColumnIndex("cotent")));
        m.setContentUrl(c.getString(c.getColumnIndex("contentUrl")));
        m.setOpenType(c.getString(c.getColumnIndex("openType")));
        m.setIsRead(c.getInt(c.getColumnIndex("isRead")) == 1);
        m.setAnnounceTime(parse(c.getString(c.getColumnIndex("announceTime"))));
        m.setCreateDate(parse(c.getString(c.getColumnIndex("createDate"))));
        m.setCreateTime(parse(c.getString(c.getColumnIndex("createTime"))));
        return m;
    }

    /**
     * A null string gives null. An empty or differently shaped string fails to parse and also
     * gives null. For example, "yyyy/MM/ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss" before parsing.
     */
    private Date parse(String s) {
        if (s == null) {
            return null;
        }
        try {
            return sf.parse(s.replace('T', ' ').replace('/', '-'));
        } catch (ParseException e) {
            return null;
        }
    }
}
