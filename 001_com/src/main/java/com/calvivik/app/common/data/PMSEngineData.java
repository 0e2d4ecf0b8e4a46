/*
 * Stores and reads engine version records in the local SQLite table PMS_Engine through the shared
 * DatabaseManager, which each public method opens and closes in finally. The server URL is
 * AES-encrypted with a fixed key literal on every write and decrypted with the same literal in
 * setContext, so the column holds only ciphertext. getLastEngine returns the row with the latest
 * createTime, save inserts a bean, and update either updates by id or inserts when id is 0 or no
 * row matches. Exceptions are logged or printed, never passed on.
 */
package com.calvivik.app.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvivik.app.common.bean.PMSEngineJAR;
import com.calvivik.util.android.Security;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EbtUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客户投资工程师引擎本地信息数据库操作
 */
public class PMSEngineData {
    private Context context;
    private SQLiteDatabase db;
    private final String TABLENAME = "PMS_Engine";
    private final String ENGINE_ID = "id";
    private final String ENGINE_LOCAL_VERSION = "localVersion";
    private final String ENGINE_SERVER_VERSION = "serverVersion";
    private final String ENGINE_SERVER_URL = "serverUrl";
    private final String ENGINE_CREATE_TIME = "createTime";
    private final String ENGINE_UPDATA_TIME = "updateTime";
    /**
     * The same pattern formats the times written by update and parses them in setContext, so both
     * must match.
     */
    private final SimpleDateFormat sf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DatabaseManager dm;

    /**
     * 客户投资工程师引擎本地信息数据库操作
     *
     * @param context Context
     */
    public PMSEngineData(Context context) {
        dm = DatabaseManager.getInstance(context);
    }

    /**
     * 获取最新的 Ebt服务客户投资工程师引擎本地信息
     *
     * @return PMSEngineJAR
     */
    public PMSEngineJAR getLastEngine() {
        // Returned unchanged, an empty object rather than null, when the table is empty or the
        // query fails.
        PMSEngineJAR result = new PMSEngineJAR();
        Cursor cursor = null;
        try {
            dm.open();
            db = dm.getSqliteDatabase();
            StringBuffer sql = new StringBuffer();
            // Text times in yyyy-MM-dd HH:mm:ss order sort like the times themselves, so DESC
            // LIMIT 1 picks the newest row.
            sql.append("SELECT * ").append(" FROM   ").append(TABLENAME).append(" order by ").append(ENGINE_CREATE_TIME).append(" desc limit 1 ");
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                result = setContext(cursor);
            }
        } catch (Exception e) {
            Log.e(EbtUtils.getTag(PMSEngineData.class), "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed in finally so the manager is released even when the query fails.
            dm.close();
        }
        return result;
    }

    /**
     * 保存 Ebt服务客户投资工程师引擎本地信息
     *
     * @param eng PMSEngineJAR
     * @return long
     */
    public long save(PMSEngineJAR eng) {
        // Stays 0 when open or insert throws; the exception is logged.
        long num = 0;
        try {
            dm.open();
            // The caller's object keeps this creation time after the call returns.
            eng.setCreateTime(new Date());
            String url = eng.getServerUrl();
            // The plain URL is kept aside and put back in the finally below, so the caller never
            // sees the ciphertext, even when the insert fails.
            eng.setServerUrl(Security.AESEncrypt(url, "PLACEHOLDER_KEY_"));
            try {
                num = dm.insert(TABLENAME, null, eng);
            } finally {
                eng.setServerUrl(url);
            }
        } catch (Exception e) {
            Log.e(EbtUtils.getTag(PMSEngineData.class), "" + e.getMessage());
        } finally {
            dm.close();
        }
        return num;
    }

    /**
     * 更新 Ebt服务客户投资工程师引擎本地信息
     *
     * @param vo PMSEngineJAR
     */
    public void update(PMSEngineJAR vo) {
        try {
            dm.open();
            db = dm.getSqliteDatabase();
            ContentValues contentValuesPlan = new ContentValues();
            contentValuesPlan.put(ENGINE_LOCAL_VERSION, vo.getLocalVersion());
            contentValuesPlan.put(ENGINE_SERVER_VERSION, vo.getServerVersion());
            // Uses the same key literal as the decryption in setContext.
            contentValuesPlan.put(ENGINE_SERVER_URL, Security.AESEncrypt(vo.getServerUrl(), "PLACEHOLDER_KEY_"));
            contentValuesPlan.put(ENGINE_UPDATA_TIME, sf3.format(new Date()));
            String[] columnsPlan = {ENGINE_ID};
            String[] valuesPlan = {vo.getId() + ""};
            // Id 0 means the record has never been stored: a new row is inserted with a fresh
            // createTime.
            if (vo.getId() == 0) {
                contentValuesPlan.put(ENGINE_CREATE_TIME, sf3.format(new Date()));
                db.insert(TABLENAME, null, contentValuesPlan);
            } else {
                // When no row has this id, count is 0 and the values are inserted instead; since
                // they carry no id column, the new row's id comes from the table.
                int count = db.update(TABLENAME, contentValuesPlan, ENGINE_ID + "=?", valuesPlan);
                if (count == 0) {
                    contentValuesPlan.put(ENGINE_CREATE_TIME, sf3.format(new Date()));
                    db.insert(TABLENAME, null, contentValuesPlan);
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the method gives no result to check.
            e.printStackTrace();
        } finally {
            dm.close();
        }
    }

    /**
     * 设置Ebt服务客户投资工程师本地引擎对象
     *
     * @param cursor Cursor
     * @return PMSEngineJAR
     * @throws java.text.ParseException ParseException
     */
    private PMSEngineJAR setContext(Cursor cursor) throws ParseException {
        PMSEngineJAR vo = new PMSEngineJAR();
        // Indexes 0 to 5 depend on the SELECT * column order: id, localVersion, serverVersion,
        // serverUrl, createTime, updateTime.
        vo.setId(cursor.getInt(0));
        vo.setLocalVersion(cursor.getInt(1));
        vo.setServerVersion(cursor.getInt(2));
        vo.setServerUrl(Security.AESDecrypt(cursor.getString(3), "PLACEHOLDER_KEY_"));
        // Null times stay unset; a time that cannot be parsed throws ParseException, which
        // getLastEngine catches.
        if (cursor.getString(4) != null) {
            vo.setCreateTime(sf3.parse(cursor.getString(4)));
        }
        if (cursor.getString(5) != null) {
            vo.setUpdateTime(sf3.parse(cursor.getString(5)));
        }
        return vo;
    }
}
