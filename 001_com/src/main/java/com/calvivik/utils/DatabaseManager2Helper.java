/*
 * Wraps one shared SQLite connection to the helper database file in a process-wide singleton and
 * exposes insert, update, delete, query and transaction calls that all go through it. open() and
 * close() keep a reference count, so the connection is opened only by the first open() and closed
 * only by the matching last close(). Every data method uses the connection directly, so callers
 * must call open() first and pair it with close(). Row-to-object mapping is delegated to
 * DataUtils, which also turns objects into ContentValues. Several query methods keep their cursor
 * in a shared field that the final close() releases.
 */
package com.calvivik.utils;

import com.calvivik.ConfigData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager2Helper {
	private static DatabaseManager2Helper dbManager;
	/**
	 * Maps each primitive type to its wrapper class, so getBasicClass can find a wrapper with a
	 * String constructor for reflective field filling.
	 */
	private static Map<Class, Class> basicMap = new HashMap<Class, Class>();

	private Context context = null;

	private SQLiteDatabase sqliteDatabase = null;

	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * Holds the last cursor returned by findAll(table, fields), findAll(table, fields, orderBy)
	 * and the Cursor form of find; it is closed only when the open count falls back to zero.
	 */
	private Cursor cursor = null;

	DataUtils du = null;

	static {
		basicMap.put(int.class, Integer.class);
		basicMap.put(long.class, Long.class);
		basicMap.put(float.class, Float.class);
		basicMap.put(double.class, Double.class);
		basicMap.put(boolean.class, Boolean.class);
		basicMap.put(byte.class, Byte.class);
		basicMap.put(short.class, Short.class);
	}

	private DatabaseManager2Helper(Context context) {
		this.context = context;
		du = new DataUtils();
	}

	/**
	 * Initilize single instance for DatabaseManager2Helper
	 * 
	 * @param context
	 *            the context
	 * @return DatabaseManager2Helper
	 */
	public synchronized static DatabaseManager2Helper getInstance(Context context) {

		// The singleton is created lazily under the class lock and keeps the application context,
		// so it does not hold on to whichever component first asked for it.
		if (dbManager == null) {
			dbManager = new DatabaseManager2Helper(context.getApplicationContext());
		}
		return dbManager;
	}

	/**
	 * get the SQLiteDatabase instance for operation
	 * 
	 * @return SQLiteDatabase
	 */
	public synchronized SQLiteDatabase getSqliteDatabase() {
		return sqliteDatabase;
	}

	/**
	 * open the database for using
	 */
	public synchronized void open() {
		File dbname = new File(ConfigData.HELPERDATABASE);
		// A missing database file is first copied in by EBTInit before SQLite opens it, so a first
		// run starts from the copied database rather than an empty one.
		if (!dbname.exists()) {
			EBTInit.copyHelperDB(context);
		}
		// Only the caller that moves the count from 0 to 1 opens the file; later callers reuse the
		// same connection.
		if (mOpenCounter.incrementAndGet() == 1) {
			sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(dbname, null);
		}
		// Foreign-key enforcement is set on every open() call, but only on a writable connection.
		if (!sqliteDatabase.isReadOnly()) {
			sqliteDatabase.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * Opens and closes around the read so the version can be fetched without an outer open(); if
	 * the caller already holds the connection, the count just goes up and back down.
	 */
	public int getDbVersion() {
		open();
		int dbVersion = sqliteDatabase.getVersion();
		close();
		return dbVersion;
	}

	public synchronized void setDbVersion(int dbVerion) {
		open();
		// The version is written inside a transaction, and the finally block ends the transaction
		// and drops the open count even if setVersion throws.
		sqliteDatabase.beginTransaction();
		try {
			sqliteDatabase.setVersion(dbVerion);
			sqliteDatabase.setTransactionSuccessful();
		} finally {
			sqliteDatabase.endTransaction();
			close();
		}
	}

	/**
	 * close the database
	 */
	public synchronized void close() {
		// Each call lowers the count by one; at zero the shared cursor and the connection are
		// closed, so an extra close() drives the count below zero.
		if (mOpenCounter.decrementAndGet() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}
		}
	}

	/**
	 * insert a new tuple to the sqliteDatabase
	 * 
	 * @param table
	 *            table name
	 * @param nullColumnHack
	 *            if the value is null, the default value of the column in
	 *            database
	 * @param values
	 *            ContentValues
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns 0 when an exception is caught; the SQLite insert call itself returns -1 on
		// failure, so callers can see either value.
		long id = 0;
		try {
			id = sqliteDatabase.insert(table, nullColumnHack, values);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			Log.d("Databasehelper---->insert", "");
		}
		return id;
	}

	public long insert(String table, String nullColumnHack, Object obj) {
		long id = 0;
		try {
			// The object is converted to ContentValues by DataUtils, and any failure in that
			// conversion also yields 0.
			ContentValues cv = du.getContentValues(obj);
			id = insert(table, nullColumnHack, cv);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			Log.d("Databasehelper---->insert", "");
		}
		return id;
	}

	/**
	 * delete the record from table
	 * 
	 * @param tableName
	 *            the table name
	 * @param where
	 *            the key column
	 * @param id
	 *            the key value
	 * @return the rows affected, -1 on failure
	 */
	public long delete(String tableName, String where, long id) {
		long result = -1;
		try {
			// The key is appended as a number, giving for example "id = 42"; the result stays -1
			// only if the delete throws.
			String whereClause = where + " = " + id;
			result = sqliteDatabase.delete(tableName, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("EBT-delete", "删除失败");
		}
		return result;
	}

	public Cursor findById(String tableName, String nameKey, int id, String[] selectedFields) {
		String whereClause = nameKey + " = " + id;
		// Returns an open cursor positioned before the first row; the caller must move it and
		// close it.
		Cursor cursor = sqliteDatabase.query(tableName, selectedFields, whereClause, null, null, null, null);
		return cursor;
	}

	public <T> T findById(String tableName, String nameKey, long id, String[] selectedFields, T t) {
		String whereClause = nameKey + " = " + id;
		Cursor cursor = sqliteDatabase.query(tableName, selectedFields, whereClause, null, null, null, null);
		try {
			// Returns null when no row matches; otherwise only the first row is mapped into t, and
			// the cursor is closed in every case.
			if (!cursor.moveToNext()) {
				return null;
			} else {
				T entity = du.getEntity(cursor, t);
				return entity;
			}
		} finally {
			cursor.close();
		}
	}

	public Cursor findAll(String tableName, String[] whereFields) {
		// Stored in the shared field and moved to the first row, so the caller can read row 0 at
		// once; with no rows moveToFirst fails and the cursor stays unusable for reads.
		cursor = sqliteDatabase.query(tableName, whereFields, null, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public <T> List<T> findAll(String tableName, String[] whereFields, T t) {
		List<T> lstT = new ArrayList<T>();
		Cursor cursor = sqliteDatabase.query(tableName, whereFields, null, null, null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				// The template t is used only for its class, which needs an accessible no-argument
				// constructor; one failing row stops the loop and the rows already mapped are
				// returned.
				T model = (T) t.getClass().newInstance();
				du.getEntity(cursor, model);
				lstT.add(model);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lstT;
	}

	public Cursor findAll(String tableName, String[] selectFields, String orderBy) {
		cursor = sqliteDatabase.query(tableName, selectFields, null, null, null, null, orderBy);
		cursor.moveToFirst();
		return cursor;
	}

	public <T> List<T> findAll(String tableName, String[] selectFields, String orderBy, T t) {
		List<T> lstT = new ArrayList<T>();
		Cursor cursor = sqliteDatabase.query(tableName, selectFields, null, null, null, null, orderBy);
		if (cursor != null && cursor.getCount() > 0) {
			// Each row is mapped on its own, so an exception skips only that row, unlike the
			// two-argument generic findAll.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				try {
					T model = (T) t.getClass().newInstance();
					model = du.getEntity(cursor, model);
					lstT.add(model);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return lstT;
	}

	/**
	 * find data from the table by specified arguments
	 * 
	 * @param tableName
	 *            table name
	 * @param whereFields
	 *            where
	 * @param selectionArgs
	 *            values
	 * @param orderBy
	 *            the orderby
	 * @param t
	 *            template of the returned objects
	 * @return List<T>
	 * @throws Exception
	 *             exception
	 */
	public <T> List<T> find(String tableName, String[] whereFields, String[] selectionArgs, String[] selectFields,
			String orderBy, String limit, T t) throws Exception {
		List<T> lstT = new ArrayList<T>();
		try {
			StringBuffer selection = new StringBuffer();
			// Joins the field names into equality tests, e.g. {"name","age"} gives "name = ? AND
			// age = ?"; selectionArgs must give one value per field in the same order.
			for (int i = 0; i < whereFields.length; i++) {
				selection.append(whereFields[i]);
				selection.append(" = ?");
				if (i != whereFields.length - 1) {
					selection.append(" AND ");
				}
			}
			// The first argument true makes the query DISTINCT, so duplicate result rows are
			// dropped before mapping.
			Cursor cursor = sqliteDatabase.query(true, tableName, selectFields, selection.toString(), selectionArgs, null,
					null, orderBy, limit);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					try {
						T item = (T) t.getClass().newInstance();
						item = du.getEntity(cursor, item);
						lstT.add(item);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return lstT;
		} catch (Exception e) {
			throw e;
		}
	}

	public Cursor find(String tableName, String[] whereFields, String[] selectionArgs, String[] selectFields,
			String orderBy, String limit) throws Exception {
		try {
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < whereFields.length; i++) {
				selection.append(whereFields[i]);
				selection.append(" = ?");
				if (i != whereFields.length - 1) {
					selection.append(" AND ");
				}
			}

			// The cursor goes into the shared field and is moved to its first row; the caller
			// reads it but may leave it to close().
			cursor = sqliteDatabase.query(true, tableName, selectFields, selection.toString(), selectionArgs, null,
					null, orderBy, limit);
			cursor.moveToFirst();
			return cursor;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * update data
	 * 
	 * @param tableName
	 *            the table name
	 * @param whereFields
	 *            the fields
	 * @param selectionArgs
	 *            the values
	 * @param cv
	 *            ContentValues
	 * @return return true if success,otherwise false
	 */
	public boolean udpate(String tableName, String[] whereFields, String[] selectionArgs, ContentValues cv) {
		boolean isSuccess = false;
		try {
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < whereFields.length; i++) {
				selection.append(whereFields[i]);
				selection.append(" = ?");
				if (i != whereFields.length - 1) {
					selection.append(" AND ");
				}
			}
			// Success means at least one row changed; zero matching rows and caught exceptions
			// both give false.
			int flag = sqliteDatabase.update(tableName, cv, selection.toString(), selectionArgs);
			if (flag > 0) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			Log.e("EBT-db", "更新失败\n" + e.getMessage());
		}
		return isSuccess;
	}

	public boolean update(String tableName, String[] whereFields, String[] selectionArgs, Object object) {
		boolean isSuccess = false;
		// The values come from the object through DataUtils and are built outside the try block,
		// so a failure there is not caught by this method.
		ContentValues cv = du.getContentValues(object);
		try {
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < whereFields.length; i++) {
				selection.append(whereFields[i]);
				selection.append(" = ?");
				if (i != whereFields.length - 1) {
					selection.append(" AND ");
				}
			}
			int flag = sqliteDatabase.update(tableName, cv, selection.toString(), selectionArgs);
			if (flag > 0) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			Log.e("EBT-db", "更新失败\n" + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * update data
	 * 
	 * @param table
	 *            the table name
	 * @param values
	 *            the values
	 * @param whereClause
	 *            the where clause
	 * @param whereArgs
	 *            the where args
	 * @return the rows affected
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return sqliteDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * delete data from table
	 * 
	 * @param table
	 *            the table name
	 * @param whereClause
	 *            the where clause
	 * @param whereArgs
	 *            the where args
	 * @return the rows affected
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return sqliteDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * update data
	 * 
	 * @param table
	 * @param colName
	 * @param colValue
	 * @param whereClause
	 * @param whereArgs
	 */
	public void rawUpdate(String table, String colName, Object colValue, String whereClause, Object[] whereArgs) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append(table).append(" SET ");
		// colValue is written into the SQL as text, so a string value must carry its own quotes;
		// e.g. ("t","flag",1,"id=?",{5}) gives "UPDATE t SET flag = 1 WHERE id=?" with 5 bound to
		// the placeholder.
		sql.append(colName).append(" = ").append(colValue);
		if (!TextUtils.isEmpty(whereClause)) {
			sql.append(" WHERE ").append(whereClause);
		}
		sqliteDatabase.execSQL(sql.toString(), whereArgs);
	}

	/**
	 * execut sql
	 * 
	 * @param sql
	 *            the sql
	 */
	public void executeSql(String sql) {
		sqliteDatabase.execSQL(sql);
	}

	/**
	 * execut sql
	 * 
	 * @param sql
	 *            the sql
	 * @param bindArgs
	 *            the bind args
	 */
	public void executeSql(String sql, Object[] bindArgs) {
		sqliteDatabase.execSQL(sql, bindArgs);
	}

	public void beginTransaction() {
		sqliteDatabase.beginTransaction();
	}

	public void commit() {
		// Marks the current transaction successful and ends it, so its changes are kept.
		sqliteDatabase.setTransactionSuccessful();
		sqliteDatabase.endTransaction();
	}

	public void setTransactionSuccessful() {
		sqliteDatabase.setTransactionSuccessful();
	}

	public void endTransaction() {
		sqliteDatabase.endTransaction();
	}

	public void rollback() {
		// Ends the transaction without marking it successful, which makes SQLite discard its
		// changes.
		sqliteDatabase.endTransaction();
	}

	public Long getCount(String sql) {
		Cursor cursor = sqliteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		// Reads column 0 of the first row as a long, so the SQL must return at least one row, e.g.
		// "SELECT COUNT(*) FROM t".
		long records = cursor.getLong(0);
		cursor.close();
		return records;
	}

	/**
	 * return VO object only
	 * 
	 * @param sql
	 * @param t
	 * @return
	 */
	public <T> T sql2VO(String sql, T t) {
		Cursor cursor = sqliteDatabase.rawQuery(sql, null);
		return cursor2VO(cursor, t);
	}

	/**
	 * return VO object only
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @param t
	 * @return
	 */
	public <T> T sql2VO(String sql, String[] selectionArgs, T t) {
		Cursor cursor = sqliteDatabase.rawQuery(sql, selectionArgs);
		return cursor2VO(cursor, t);
	}

	/**
	 * return VO object list
	 * 
	 * @param sql
	 * @param t
	 * @return
	 */
	public <T> List<T> sql2VOList(String sql, T t) {
		Cursor cursor = sqliteDatabase.rawQuery(sql, null);
		return cursor2VOList(cursor, t);
	}

	/**
	 * return VO object list
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @param t
	 * @return
	 */
	public <T> List<T> sql2VOList(String sql, String[] selectionArgs, T t) {
		Cursor cs = sqliteDatabase.rawQuery(sql, selectionArgs);
		return cursor2VOList(cs, t);
	}

	/**
	 * return VO object by only
	 * 
	 * @param cursor
	 * @param t
	 * @return
	 */
	public <T> T cursor2VO(Cursor cursor, T t) {
		T obj = null;
		if (cursor != null) {
			try {
				// Only the first row is mapped; if the mapping throws, the error is printed and
				// null is returned, and the cursor is closed either way.
				cursor.moveToNext();
				obj = du.getEntity(cursor, t);
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("ERROR @：cursor2VO");
			} finally {
				cursor.close();
			}
		}
		return obj;
	}

	/**
	 * return VO object list, null on failure
	 * 
	 * @param cursor
	 * @param t
	 * @return
	 */
	public <T> List<T> cursor2VOList(Cursor cursor, T t) {
		// Returns null for a null cursor or when any row fails to map, and an empty list when the
		// cursor has no rows.
		List<T> voList = null;
		if (cursor != null) {
			voList = new ArrayList<T>();
			try {
				T model = null;
				while (cursor.moveToNext()) {
					model = (T) t.getClass().newInstance();
					model = du.getEntity(cursor, model);
					voList.add(model);
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ERROR @：cursor2VOList");
				voList = null;
			} finally {
				cursor.close();
			}
		}
		return voList;
	}

	/**
	 * 为值对象里的属性字段赋值
	 * 
	 * @param cursor
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static Object setValues2Fields(Cursor cursor, Class clazz) throws Exception {
		// Fills the public fields of a new instance of clazz from the cursor's current row,
		// matching each field name to a column name without regard to case.
		String[] fieldName_cs = cursor.getColumnNames();
		boolean isBasicType = false;
		String attValue = null;
		Object attribute = null;// 属性值
		Object obj = clazz.newInstance();

		// 根据属性值对象遍历对象中的属性，表中的字段对应着属性值对象的值
		Field[] fields = clazz.getFields();

		for (Field field : fields) {
			Class typeClass = field.getType();
			for (int i = 0; i < fieldName_cs.length; i++) {
				String columnName = fieldName_cs[i];
				attValue = null;
				// Primitive types become their wrappers here, e.g. int becomes Integer, so
				// getConstructor(String) below can find a String constructor.
				typeClass = getBasicClass(typeClass);
				isBasicType = isBasicType(typeClass);
				if (!isBasicType) {
					// A field that is neither a wrapper nor String is filled by recursion,
					// building a nested object from the same cursor row.
					attribute = setValues2Fields(cursor, typeClass);
					field.set(obj, attribute);
					break;
				} else if (!columnName.equalsIgnoreCase(field.getName())) {
					continue;
				}
				// A NULL column leaves the field at its default value.
				if ((attValue = cursor.getString(cursor.getColumnIndex(columnName))) == null) {
					break;
				}
				if (attValue == null) {
					attValue = "";
				}
				// The column text is parsed through the wrapper's String constructor, e.g. "12"
				// becomes Integer 12 for an int field.
				Constructor con = typeClass.getConstructor(String.class);
				attribute = con.newInstance(attValue);
				field.setAccessible(true);
				field.set(obj, attribute);
				break;
			}
		}

		return obj;
	}

	private static boolean isBasicType(Class typeClass) {
		return typeClass.equals(Integer.class) || typeClass.equals(Long.class) || typeClass.equals(Float.class)
				|| typeClass.equals(Double.class) || typeClass.equals(Boolean.class) || typeClass.equals(Byte.class)
				|| typeClass.equals(Short.class) || typeClass.equals(String.class);
	}

	/**
	 * Returns the wrapper for a primitive and any other class unchanged.
	 */
	public static Class<? extends Object> getBasicClass(Class typeClass) {
		Class<? extends Object> returnClass = basicMap.get(typeClass);
		if (returnClass == null) {
			returnClass = typeClass;
		}
		return returnClass;
	}

	/**
	 * 获取数据表标识字段当前值
	 * 
	 * @param table
	 * @return
	 */
	public long getTableSquence(String table) {
		long tableSquence = 0;
		Cursor cursor = null;
		try {
			// sqlite_sequence holds the last AUTOINCREMENT value for each table; a table with no
			// row there gives 0.
			cursor = sqliteDatabase.rawQuery("select  seq from sqlite_sequence WHERE name = ?",
					new String[] { String.valueOf(table) });
			cursor.moveToFirst();
			if (cursor.moveToFirst()) {
				tableSquence = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tableSquence;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return sqliteDatabase.rawQuery(sql, selectionArgs);
	}

	/* 以下方法返回游标，都需要调用者自行使用后并关闭游标 */
	public Cursor query(String table) {
		return query(table, null);
	}

	public Cursor query(String table, long id) {
		// These helpers assume the key column is literally named id and bind the value as a string
		// parameter.
		return query(table, null, " id=?", new String[] { id + "" });
	}

	public Cursor query(String table, String fieldName, long fieldValue) {
		return query(table, null, fieldName + "=?", new String[] { fieldValue + "" }, null);
	}

	public Cursor query(String table, String fieldName, long fieldValue, String orderBy) {
		return query(table, null, fieldName + "=?", new String[] { fieldValue + "" }, orderBy);
	}

	public Cursor query(String table, String[] columns) {
		return query(table, columns, null, null, null);
	}

	public Cursor queryWithOrder(String table, String orderBy) {
		return query(table, null, null, null, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return query(table, columns, selection, selectionArgs, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return sqliteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public int deleteByKey(String table, long key) {
		return sqliteDatabase.delete(table, " id=?", new String[] { key + "" });

	}

	public Long getCount(String table, String selection, String[] selectionArgs) {

		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
		sql.append(table);
		// WHERE is always appended, so selection must not be empty; e.g. ("t","age>?",{"18"})
		// gives "SELECT COUNT(*) FROM t WHERE age>?".
		sql.append(" WHERE ").append(selection);

		Cursor cursor = sqliteDatabase.rawQuery(sql.toString(), selectionArgs);
		cursor.moveToFirst();
		long records = cursor.getLong(0);
		cursor.close();
		return records;
	}

}
