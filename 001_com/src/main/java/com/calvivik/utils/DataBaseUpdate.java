/*
 * Brings three local databases up to the version numbers held in DataBaseUpdateConfig. The main
 * and log databases are upgraded in place: open the manager, start a transaction, compare the
 * stored SQLite version with the configured one, run the SQL statements listed for the old
 * version, stamp the new version and commit. On failure they roll back and rethrow as
 * EBTException. The helper database is instead replaced by a bundled copy. The constructor must
 * run first, because it fills the static managers that every method uses.
 */
package com.calvivik.utils;

import com.calvivik.ConfigData;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.calvivik.config.DBOptionItem;
import com.calvivik.config.DataBaseUpdateConfig;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.util.android.EBTException.EBTException;
import com.calvivik.util.android.movement.EventLogUtils;

import java.io.File;
import java.util.List;

public class DataBaseUpdate {
    /**
     * These fields are static, so each new instance replaces the managers shared by all instances
     * of this class.
     */
    private static DatabaseManager dbManager;
    private static LogDatabaseManager logDbManager;
    private static DatabaseManager2Helper helperDbManager;
    private Context mContext = null;

    public DataBaseUpdate(Context context) {
        mContext = context;
        dbManager = DatabaseManager.getInstance(mContext);
        logDbManager = LogDatabaseManager.getInstance(mContext);
        helperDbManager = DatabaseManager2Helper.getInstance(mContext);
    }

    public void updateEbtDataBase() throws EBTException {
        // Open and begin come before the try block, so a failure here is not rolled back or
        // wrapped, and the close in the finally block is not reached.
        dbManager.open();
        dbManager.beginTransaction();
        // 取到老版本版本号
        try {
            int oldVersion = dbManager.getSqliteDatabase().getVersion();
            Log.d("DataBaseUpdateConfig ", "EbtOldVersion :" + oldVersion);
            new LogProvider(EBTInit.class).log("EbtoldVersion :" + oldVersion);

            // 取到新版本版本号
            String newVerionStr = DataBaseUpdateConfig.getEbtNewVersion();
            new LogProvider(EBTInit.class).log("EbtNewVersion :" + newVerionStr);
            // A non-numeric configured version throws NumberFormatException, which the generic
            // catch below turns into an EBTException after the rollback.
            int newVersion = Integer.parseInt(newVerionStr);

            // 老版本小于新版本
            if (newVersion > oldVersion) {// 新版本的操作
                // Scripts are looked up by the old version alone. For example, stored 3 and
                // configured 5 runs whatever list getEbtOptionsByVersion(3) returns and then
                // stamps 5, so that list must cover every step from 3 to 5.
                List<DBOptionItem> optionList = DataBaseUpdateConfig
                        .getEbtOptionsByVersion(oldVersion);
                // Only a non-empty list is logged as a success and recorded as an EBT_DB_UPDATED
                // event. An empty list still advances the version, without any record.
                if (optionList.size() > 0) {
                    for (DBOptionItem item : optionList) {
                        dbManager.executeSql(item.sql);
                    }
                    new LogProvider(EBTInit.class).log("ebt version Update from "
                            + oldVersion + " to " + newVerionStr + "success");
                    EventLogUtils.saveUserLog("EBT_DB_UPDATED");
                }
                // Reached only after every statement has run, so a statement that throws skips
                // this step and the stored version stays as it was.
                dbManager.getSqliteDatabase().setVersion(newVersion);
            }
            // Also runs when the versions match or the stored one is newer, committing an empty
            // transaction.
            dbManager.commit();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d("DataBaseUpdate", e.toString());
            dbManager.rollback();
            new LogProvider(EBTInit.class).log("ebt version Update failed");
            EventLogUtils.saveUserLog("EBT_DB_UPDATE_ERROR");
            throw new EBTException(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            dbManager.rollback();
            new LogProvider(EBTInit.class).log("ebt version Update failed");
            EventLogUtils.saveUserLog("EBT_DB_UPDATE_ERROR");
            throw new EBTException(e.toString());
        } finally {
            // Runs after the commit or after the rethrow, so the connection is closed on both
            // paths.
            dbManager.close();
        }
    }

    /**
     * Follows the same flow as updateEbtDataBase for the log database, without the LogProvider
     * lines or user events. The final success message is logged only when no exception left the
     * try block.
     */
    public void updateLogDataBase() throws EBTException {
        logDbManager.open();
        logDbManager.beginTransaction();
        // 取到老版本版本号
        try {
            int oldVersion = logDbManager.getSqliteDatabase().getVersion();
            Log.d("DataBaseUpdateConfig ", "oldLogVersion :" + oldVersion);

            // 取到新版本版本号
            String newVerionStr = DataBaseUpdateConfig.getLogNewVersion();
            int newVersion = Integer.parseInt(newVerionStr);

            // 老版本小于新版本
            if (newVersion > oldVersion) {// 新版本的操作
                List<DBOptionItem> optionList = DataBaseUpdateConfig
                        .getLogOptionsByVersion(oldVersion);
                if (optionList.size() > 0) {
                    for (DBOptionItem item : optionList) {
                        logDbManager.executeSql(item.sql);
                    }
                }
                logDbManager.getSqliteDatabase().setVersion(newVersion);
            }
            logDbManager.commit();
        } catch (SQLiteException e) {
            Log.d("DataBaseUpdate", e.toString());
            logDbManager.rollback();
            throw new EBTException(e.toString());
        } catch (Exception e) {
            Log.d("DataBaseUpdate", e.toString());
            logDbManager.rollback();
            throw new EBTException(e.toString());
        } finally {
            logDbManager.close();
        }
        Log.d("DataBaseUpdate", "DataBaseUpdate success");
    }

    public void updateHelperDataBase() throws EBTException {
        // 取到老版本版本号
        int oldVersion = helperDbManager.getDbVersion();
        Log.d("DataBaseHelperUpdateConfig ", "HelperOldLogVersion :" + oldVersion);

        // 取到新版本版本号
        String newVerionStr = DataBaseUpdateConfig.getHelperNewVersion();
        Log.d("DataBaseHelperUpdateConfig ", "HelperNewVerionStr :" + newVerionStr);
        int newVersion = Integer.parseInt(newVerionStr);

        // 老版本小于新版本
        if (newVersion > oldVersion) {
            // 查找到老版本文件并删除
            File databaseDir = new File(ConfigData.HELPERDATABASE);
            // An upgrade discards the file's contents instead of migrating them.
            databaseDir.delete();
            // 使用内部数据库替换
            EBTInit.copyHelperDB(mContext);
            // 设定新版本的版本号
            helperDbManager.setDbVersion(newVersion);
        }
        Log.d("DataBaseUpdate", "HelperDataBaseUpdate success");
    }
}
