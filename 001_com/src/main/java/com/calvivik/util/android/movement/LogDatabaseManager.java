/*
 * Manages one shared SQLite handle for the event log database at ConfigData.EBT_LOG_DB_FILE.
 * Callers reach the single instance through getInstance and must call open() before executeSql or
 * the transaction methods, and close() afterwards. open and close keep a counter, so nested users
 * share one handle and only the last close releases it. The first open on a file creates the event
 * table, and the transaction helpers pass straight through to the underlying SQLiteDatabase.
 */
package com.calvivik.util.android.movement;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivik.ConfigData;

import java.io.File;

/**
 * 
 * 行为日志数据库管理器，用于数据库的操作
 * 
 * @ClassName: LogDatabaseManager
 * @Description: 数据持久化（日志事件）
 * 
 */
public class LogDatabaseManager
{

    private Context                context         = null;
    /**
     * Single shared instance; the context passed on the first getInstance call is kept for its
     * whole lifetime.
     */
    private static LogDatabaseManager dbManager       = null;

    private SQLiteDatabase         sqliteDatabase  = null;
    private Cursor                 cursor          = null;
    /**
     * Number of open() calls not yet matched by close(); the database closes only when close() is
     * called with this at 1 or less.
     */
    private int                    openCount       = 0;
    /**
     * Counts sqlite_master rows for a table named event, giving 1 when it exists and 0 otherwise.
     */
    private String                 checkEventIfExist="SELECT count(*) FROM sqlite_master WHERE type='table' AND name='event'";
    private String createEventTable;

    /**
     * @param context
     */
    private LogDatabaseManager(Context context)
    {
        this.context = context;
        // No column has a key or constraint; Id is a plain INTEGER.
        createEventTable="CREATE TABLE [event] ( [Id] INTEGER, [eventId] INTEGER, [eventContent] VARCHAR(500), [createTime] DATETIME, [remark] varchar(10000));";
    }

    /**
     * 获取DBManager的方法，因为要维护数据库，所以不能变成多个，必须要返回一个static声明的DBManager
     * 
     * @param context
     *            上下文对象实例
     * @return static 的DBManager
     */
    public static synchronized LogDatabaseManager getInstance(Context context)
    {
        if (dbManager == null)
        {
            dbManager = new LogDatabaseManager(context);
        }
        return dbManager;
    }

    /**
     * 获取数据库
     * 
     * @return
     */
    public SQLiteDatabase getSqliteDatabase()
    {
        return sqliteDatabase;
    }



    /**
     * 连接数据库，event表不存在时先创建
     */
	public synchronized void open() {
		// Nested use: two open() calls give a count of 2, the first close() brings it to 1 and
		// leaves the handle open, and the second close() really closes it.
		if (openCount > 0 && sqliteDatabase != null && sqliteDatabase.isOpen()) {
			openCount++;
			return;
		}
		sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(
				new File(ConfigData.EBT_LOG_DB_FILE), null);

		long result = 0;
		Cursor cursor = sqliteDatabase.rawQuery(checkEventIfExist, null);
		while (cursor.moveToNext()) {
			result = cursor.getLong(0);
		}
		cursor.close();
		// Creates the event table only when it is not already in the file.
		if (result == 0) {
			sqliteDatabase.execSQL(createEventTable);
		}
		if (!sqliteDatabase.isReadOnly()) {
			sqliteDatabase.execSQL("PRAGMA foreign_keys=ON;");
		}
		// Reset to 1 even if a higher count was left behind after the handle stopped being open.
		openCount = 1;

	}

   
	/**
	 * Opens and closes the shared handle itself; the handle stays open on return if another
	 * operation still holds it.
	 */
	public int getDbVersion() {
		open();
		int version = sqliteDatabase.getVersion();
		close();
		return version;
	}
	
	public void setDbVersion(int version) {
		open();
		sqliteDatabase.beginTransaction();
		try {
			sqliteDatabase.setVersion(version);
			sqliteDatabase.setTransactionSuccessful();
		} finally {
			sqliteDatabase.endTransaction();
			close();
		}
	}

	
	/**
	 * 关闭数据库
	 */
	public synchronized void close() {
		if (openCount > 1) {
			openCount--;
			return;
		}
		openCount = 0;
		if (cursor != null)
			this.cursor.close();

		if (sqliteDatabase != null) {
			this.sqliteDatabase.close();
		}
	}


    /**
     * 执行sql
     * 
     * @param sql
     */
    public void executeSql(String sql)
    {
        // Needs a prior open(), because sqliteDatabase stays null until then.
        this.sqliteDatabase.execSQL(sql);
    }

    /**
     * 执行sql
     * 
     * @param sql
     * @param bindArgs
     */
    public void executeSql(String sql, Object[] bindArgs)
    {
        this.sqliteDatabase.execSQL(sql, bindArgs);
    }

 

    /**
     * 开始事务
     */
    public void beginTransaction()
    {
        sqliteDatabase.beginTransaction();
    }

    /**
     * 提交操作
     */
    public void commit()
    {
        // Marks the transaction successful before ending it, so its changes are kept.
        sqliteDatabase.setTransactionSuccessful();
        sqliteDatabase.endTransaction();
    }

    /**
     * 标记事务成功
     */
    public void setTransactionSuccessful()
    {
        sqliteDatabase.setTransactionSuccessful();
    }

    /**
     * 结束事务
     */
    public void endTransaction()
    {
        sqliteDatabase.endTransaction();
    }

    /**
     * 回滚事务
     */
    public void rollback()
    {
        // Ends the transaction without marking it successful, so SQLite discards its changes.
        sqliteDatabase.endTransaction();
    }



}
