/*
 * Wraps one shared SQLiteDatabase behind a singleton and counts opens, so several callers can
 * share the connection. The first open with a non-null file opens or creates the database, and
 * only the close that brings the counter back to zero closes it. Every query, insert, update and
 * transaction call goes to sqliteDatabase, so a prior open is required. Some helpers build "?"
 * selections with bind arguments; findById, delete by id and the string-SQL methods put values
 * straight into the SQL text.
 */
package com.calvivik.util.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	private static DatabaseManager dbManager;
	private SQLiteDatabase sqliteDatabase;
	/**
	 * Counts open calls not yet matched by close; open and close are synchronized, so the counter
	 * and the database reference change together.
	 */
	private AtomicInteger mOpenCounter;
	/**
	 * Holds the cursor last returned by findAll or find; close() closes only this latest one when
	 * the count reaches zero, so callers close every other cursor themselves.
	 */
	private Cursor cursor;

	public DatabaseManager() {
		sqliteDatabase = null;
		mOpenCounter = new AtomicInteger();
		cursor = null;
	}

	/**
	 * Creates the shared instance on first call; the public constructor still allows separate
	 * instances with their own counters.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (dbManager == null) {
			dbManager = new DatabaseManager();
		}
		return dbManager;
	}

	public synchronized SQLiteDatabase getSqliteDatabase() {
		return sqliteDatabase;
	}

	/**
	 * Later opens only raise the counter and ignore their file argument; a call with a null file
	 * changes nothing and must not be paired with a close.
	 */
	public synchronized void open(File dbFile) {
		if (dbFile != null) {
			if (mOpenCounter.incrementAndGet() == 1) {
				sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile,
						null);
			}
		}
	}

	/**
	 * Example: open, open, close leaves the count at 1 and the database open; the second close
	 * reaches 0 and closes it.
	 */
	public synchronized void close() {
		if (mOpenCounter.decrementAndGet() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null)
				sqliteDatabase.close();
		}
	}

	/**
	 * Passes the second argument as SQLiteDatabase.insert's null-column-hack parameter. Returns
	 * the new row id, -1 when SQLite reports a failure, or 0 when an exception is caught.
	 */
	public long insert(String tableName, String whereClause,
			ContentValues contentvalues) {
		long flag = 0L;
		try {
			flag = sqliteDatabase.insert(tableName, whereClause, contentvalues);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			Log.d("Databasehelper---->insert", "");
		}
		return flag;
	}

	/**
	 * Builds the selection as text: whereClause "id" with id 5 gives "id = 5". Returns the number
	 * of deleted rows, or -1 on an exception.
	 */
	public long delete(String tableName, String whereClause, long id) {
		long flag = -1L;
		try {
			flag = sqliteDatabase.delete(tableName, (new StringBuilder(
					String.valueOf(whereClause))).append(" = ").append(id)
					.toString(), null);
		} catch (Exception exception) {
			exception.printStackTrace();
			Log.e("EBT-delete", "删除失败");
		}
		return flag;
	}

	/**
	 * The id is written into the selection text; the returned cursor is neither moved nor tracked,
	 * so the caller closes it.
	 */
	public Cursor findById(String tableName, String idColumnName, int id,
			String[] columns) {
		return sqliteDatabase
				.query(tableName,
						columns,
						idColumnName + " = " + id, null,
						null, null, null);

	}

	/**
	 * Replaces the tracked cursor and moves it to the first row, if there is one.
	 */
	public Cursor findAll(String tableName, String columns[]) {
		cursor = sqliteDatabase.query(tableName, columns, null, null, null,
				null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor findAll(String tableName, String columns[], String orderBy) {
		cursor = sqliteDatabase.query(tableName, columns, null, null, null,
				null, orderBy);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * For keys {"a","b"} the selection is "a = ? and b = ?", bound in order to key_Value, so both
	 * arrays need the same length. The query is DISTINCT, and its cursor becomes the tracked one.
	 */
	public Cursor find(String tableName, String[] key, String[] key_Value,
			String[] columns, String orderBy, String limit) throws Exception {
		try {
			StringBuffer querySql = new StringBuffer();
			int i = 0;
			for (; i < key.length; i++) {
				querySql.append(key[i]);
				querySql.append(" = ?");
				if (i != key.length - 1) {
					querySql.append(" and ");
				}
			}
			cursor = sqliteDatabase.query(true, tableName, columns,
					querySql.toString(), key_Value, null, null, orderBy, limit);
			cursor.moveToFirst();
			return cursor;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Builds the selection the same way as find. Returns true when at least one row changed, false
	 * when none matched or an exception was logged.
	 */
	public boolean udpate(String tableName, String[] key, String[] key_Value,
			ContentValues value) {
		boolean flag = false;
		try {
			StringBuffer querySql = new StringBuffer();
			for (int i = 0; i < key.length; i++) {
				querySql.append(key[i]);
				querySql.append(" = ?");
				if (i != key.length - 1) {
					querySql.append(" and ");
				}
			}
			int result = sqliteDatabase.update(tableName, value,
					querySql.toString(), key_Value);
			if (result > 0) {
				flag = true;
			}
		} catch (Exception exception) {
			Log.e("EBT-db", (new StringBuilder("更新失败\n"))
					.append(exception.getMessage()).toString());
		}
		return flag;
	}

	/**
	 * This method and the delete, executeSql and query pass-throughs below let SQLite exceptions
	 * reach the caller.
	 */
	public int update(String tableName, ContentValues contentvalues,
			String whereClause, String whereArgs[]) {
		int flag = sqliteDatabase.update(tableName, contentvalues, whereClause,
				whereArgs);
		return flag;
	}

	public int delete(String tableName, String whereClause, String[] args) {
		return sqliteDatabase.delete(tableName, whereClause,
				args);
	}

	public void executeSql(String sql) {
		sqliteDatabase.execSQL(sql);
	}

	public void executeSql(String sql, Object[] params) {
		sqliteDatabase.execSQL(sql, params);
	}

	/**
	 * End with commit, rollback, or setTransactionSuccessful followed by endTransaction.
	 */
	public void beginTransaction() {
		sqliteDatabase.beginTransaction();
	}

	/**
	 * Marking success before ending makes the transaction's changes permanent.
	 */
	public void commit() {
		sqliteDatabase.setTransactionSuccessful();
		sqliteDatabase.endTransaction();
	}

	public void setTransactionSuccessful() {
		sqliteDatabase.setTransactionSuccessful();
	}

	public void endTransaction() {
		sqliteDatabase.endTransaction();
	}

	/**
	 * Ends without marking success, so SQLite rolls back everything since beginTransaction.
	 */
	public void rollback() {
		sqliteDatabase.endTransaction();
	}

	/**
	 * Expects a query whose first column in the first row holds the count, such as SELECT
	 * COUNT(*); the cursor is closed here.
	 */
	public Long getCount(String sql) {
		Cursor cursor = sqliteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		Long count = cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	/**
	 * Reads the AUTOINCREMENT counter that SQLite keeps in sqlite_sequence for the table; returns
	 * 0 when there is no row for it.
	 */
	public long getTableSquence(String tableName)
	{
		long flag = 0;
		StringBuffer querySql = new StringBuffer();
		querySql.append("select  seq from sqlite_sequence WHERE name = ?");
		Cursor cursor = sqliteDatabase.rawQuery(querySql.toString(),
				new String[]{String.valueOf(tableName)});
		cursor.moveToFirst();
		if(cursor.moveToFirst())
		{
			flag = cursor.getLong(0);
		}
		cursor.close();
		return flag;
	}
	
	public Cursor rawQuery(String sql, String[] args) {
		return sqliteDatabase.rawQuery(sql, args);
	}

	/**
	 * Returns every column of every row.
	 */
	public Cursor query(String table) {
		return query(table,null);
	}

	/**
	 * The id is bound as text (42 becomes "42") against the column named id.
	 */
	public Cursor query(String table,long id) {
		return query(table, null, " id=?", new String[]{""  + id});
	}

	public Cursor query(String table,String column,long id) {
		return query(table, null, column+"=?", new String[]{""  + id} , null);
	}

	public Cursor query(String table, String column,long id, String orderBy) {
		return query(table, null, column+"=?", new String[]{""  + id} , orderBy);
	}

	public Cursor query(String table, String[] columns) {
		return query(table, columns, null, null,null);
	}

	public Cursor queryWithOrder(String table, String orderBy) {
		return query(table, null, null, null,orderBy);
	}

	public Cursor query(String table, String[] columns, String selection,
			String selectionArgs[]) {
		return query(table, columns, selection, selectionArgs, null);
	}

	public Cursor query(String table, String[] columns, String selection,
			String selectionArgs[], String orderBy) {
		return sqliteDatabase.query(table, columns, selection, selectionArgs,
				null, null, orderBy);
	}

	/**
	 * Deletes the rows whose id column equals key and returns how many were removed.
	 */
	public int deleteByKey(String table, long key) {
		return sqliteDatabase.delete(table, " id=?", new String[]{""  + key});
	}

	/**
	 * 计算table表中复合条件的记录数
	 * 
	 * @param table
	 *            表名
	 * @param selection
	 *            过滤条件
	 * @param selectionArgs
	 *            过滤条件参数
	 * @return 记录数
	 */
	public Long getCount(String table, String selection, String[] selectionArgs) {
		// Table "t" with selection "a = ?" gives "SELECT COUNT(*) FROM t WHERE a = ?"; the
		// selection is appended as is, so it must be a non-empty condition.
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
		sql.append(table).append(" WHERE ").append(selection);
		Cursor cursor = sqliteDatabase.rawQuery(sql.toString(), selectionArgs);
		cursor.moveToFirst();
		Long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

}
