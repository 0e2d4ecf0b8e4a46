/*
 * Reads and updates the DataVersion table in the SQLite file at ConfigData.DATABASE. Each public
 * method opens the static shared connection first and closes it in finally. getlocalVerion and
 * getLocalVersion read the row with the highest localVersion, while updateServerVersion writes to
 * the row with the highest Id. getContentValues maps an entity back to column values.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvivik.app.AppLog;
import com.calvivik.data.entity.DataVersionInfo;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;

import java.io.File;
import java.text.ParseException;

public class DataVersionProvider {

    private Context mContext;

    public DataVersionProvider(Context context) {
        this.mContext = context;
    }

    private final static String TAG = "DataVersionProvider";

    /**
     * Shared by every instance and replaced on each open. It is assigned only when the database
     * file exists.
     */
    private static SQLiteDatabase db = null;

    /**
     * If the file is missing, only a message is printed and db keeps its previous value. The
     * caller's query then fails and its catch handles it.
     */
    private static void openSQLite() {
        File f1 = new File(ConfigData.DATABASE);
        if (f1.exists()) {
            db = SQLiteDatabase.openOrCreateDatabase(f1, null);
        } else {
            System.err.println("没有数据文件...");
        }
    }

    private static void closeSQLite() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 取得本地版本号最大的一条版本记录
     *
     * @return 本地版本记录，没有记录时返回空的DataVersionInfo
     */
    public DataVersionInfo getlocalVerion() {
        // Stays an empty DataVersionInfo when the table has no rows or any step throws.
        DataVersionInfo data = new DataVersionInfo();
        try {
            openSQLite();
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * ")
                    .append(" FROM   ").append("DataVersion")

                    .append(" ORDER BY  ")
                    .append("localVersion")
                    .append(" desc ")

                    .append(" limit 1 offset 0 ");

            Cursor cursor = db.rawQuery(sql.toString(), null);

            try {
                // Because of limit 1, this loop runs at most once.
                while (cursor.moveToNext()) {
                    data = setContext(cursor);
                }
            } finally {
                cursor.close();
            }


        } catch (Exception e) {
            Log.e(EbtUtils.getTag(DataVersionProvider.class), "" + e.getMessage());
        } finally {
            closeSQLite();
        }
        return data;
    }

    /**
     * 更新服务端的大版本号
     */
    public void updateServerVersion(int currentServerVersion) {
        try {
            openSQLite();
            StringBuffer sql = new StringBuffer();
            // Targets the row with the largest Id, which may not be the row with the largest
            // localVersion that getlocalVerion reads. Failures are printed, not thrown.
            sql.append("update ")
                    .append("DataVersion")

                    .append(" set ")
                    .append("ServerVersion")
                    .append(" = ")
                    .append(currentServerVersion)

                    .append(" where id = ")
                    .append(" (select max(")
                    .append("Id")
                    .append(")")
                    .append(" from ")
                    .append("DataVersion")
                    .append(")");
            db.execSQL(sql.toString());
            AppLog.debug("---------------更新大版本号DataVersion为----------------" + currentServerVersion);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSQLite();
        }
    }

    /**
     * Returns 0 when no row was found, a read failed, or localVersion is null.
     */
    public int getLocalVersion() {
        DataVersionInfo d = getlocalVerion();
        return d.localVersion != null ? d.localVersion : 0;
    }

    /**
     * A ParseException from the time fields propagates to getlocalVerion's catch, which then
     * returns the empty object.
     */
    private DataVersionInfo setContext(Cursor c) throws ParseException {
        DataVersionInfo data = new DataVersionInfo();
        data.Id = getInt(c, "Id");
        data.localVersion = getInt(c, "localVersion");
        data.ServerVersion = getInt(c, "ServerVersion");
        String creatTimeStr = c.getString(c.getColumnIndex("CreateTime"));
        data.createTime = TimeUtils.stringToDateTime(creatTimeStr);
        String updateTimeStr = c.getString(c.getColumnIndex("UpdateTime"));
        data.updateTime = TimeUtils.stringToDateTime(updateTimeStr);
        return data;
    }

    /**
     * An absent column yields 0 instead of an exception from getInt.
     */
    private int getInt(Cursor c, String colName) {
        return c.getColumnIndex(colName) == -1 ? 0 : c.getInt(c.getColumnIndex(colName));
    }

    /**
     * Returns null for a null input. Id is not included among the column values.
     */
    public static ContentValues getContentValues(DataVersionInfo p) {
        ContentValues values = null;
        if (p != null) {
            values = new ContentValues();
            values.put("localVersion", p.localVersion);
            values.put("ServerVersion", p.ServerVersion);
            values.put("UpdateTime", TimeUtils.dateTime2String(p.updateTime));
            values.put("CreateTime", TimeUtils.dateTime2String(p.createTime));
        }
        return values;
    }

}
