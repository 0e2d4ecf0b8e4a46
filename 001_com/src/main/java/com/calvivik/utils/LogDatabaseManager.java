/*
 * Singleton wrapper around one SQLite log database file, which is copied from a raw resource the
 * first time it is opened and then used for inserts, updates, deletes, queries and transactions.
 * Callers must call open() before any data method, because each of those methods uses the
 * sqliteDatabase field that only open() assigns, and call close() when done. Entity-based methods
 * turn objects into ContentValues, and cursor rows back into objects, through the du helper. For
 * each row they create a fresh instance from the sample object's class. The findAll and find
 * methods store their cursor in the shared cursor field, which close() also closes.
 */
package com.calvivik.utils;

import com.calvivik.ConfigData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.app.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理访问类
 */

public class LogDatabaseManager {

	/**
	 * Single shared instance, created lazily by getInstance and never replaced afterwards.
	 */
	private static LogDatabaseManager dbManager;
	/**
	 * Maps each primitive type to its wrapper so that setValues2Fields can build field values
	 * through a String constructor, which primitive classes lack.
	 */
	private static Map<Class, Class> basicMap = new HashMap<Class, Class>();
	private Context context = null;
	private SQLiteDatabase sqliteDatabase = null;
	/**
	 * Holds the cursor from the latest findAll or find call; because each call overwrites it,
	 * close() only closes the most recent one.
	 */
	private Cursor cursor = null;
	DataUtils du=null;

	// 基本类型到包装类型的映射
	static {
		basicMap.put(int.class, Integer.class);
		basicMap.put(long.class, Long.class);
		basicMap.put(float.class, Float.class);
		basicMap.put(double.class, Double.class);
		basicMap.put(boolean.class, Boolean.class);
		basicMap.put(byte.class, Byte.class);
		basicMap.put(short.class, Short.class);
	}

	private LogDatabaseManager(Context context) {
		this.context = context;
		du= new DataUtils();
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; it keeps the application
	 * context rather than the caller's own context.
	 */
	public static synchronized LogDatabaseManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new LogDatabaseManager(context.getApplicationContext());
		}

		return dbManager;
	}
	
	public SQLiteDatabase getSqliteDatabase() {
		return sqliteDatabase;
	}

	/**
	 * If the database file is missing, it is first copied from the raw resource; the handle is
	 * then opened, or created, on that file.
	 */
	public void open() {
		File dbFile = new File(ConfigData.EBT_LOG_DB_FILE);
		if (!dbFile.exists()) {
			copyDB(); // 首次复制数据库文件
		}
		sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		if (!sqliteDatabase.isReadOnly()) {
			sqliteDatabase.execSQL("PRAGMA foreign_keys=ON;"); // 设置可使用外键

		}
	}
	
	/**
	 * 获取当前数据库版本号
	 * @return
	 */
	public int getDbVersion(){
		// Opens and closes its own handle, so afterwards the manager's database is closed even if
		// the caller had opened it; call open() again before further calls.
		open();
		int oldVersion=sqliteDatabase.getVersion();
		close();
		return oldVersion;
	}
	
	/**
	 * 设置数据库版本号
	 * @param version
	 */
	public void setDbVersion(final int version){
		open();
		// The version write runs in a transaction that is marked successful only if setVersion
		// returns; the finally block ends the transaction and closes the database either way.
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
	 * Closes only the shared cursor field and the database; cursors from findById with an int key,
	 * query or rawQuery must be closed by the caller.
	 */
	public void close() {
		if (cursor != null) {
			cursor.close();
		}
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}

	private void copyDB() {

		File dbpatch = new File(ConfigData.EBT_LOG_DB_PATH);
		InputStream is = context.getResources().openRawResource(R.raw.event); // 欲导入的数据库
		// When the directory is absent, checkDb creates it and reports false, so the copy runs
		// when either the directory or the file is missing.
		if (!checkDb()) { // 第一次复制数据库到手机
			Log.d("LogDatabaseManager-无数据库文件，首次拷贝",
					dbpatch.getAbsolutePath());
			FileUtils.copyFile(is, ConfigData.EBT_LOG_DB_FILE);
		}
	}

	/**
	 * Returns true only when the directory is readable and the database file exists, is readable
	 * and is a regular file; a missing directory is created as a side effect.
	 */
	private static boolean checkDb() {
		String dbPath = ConfigData.EBT_LOG_DB_PATH;
		String dbFile = ConfigData.EBT_LOG_DB_FILE;
		File f = new File(dbPath);
		File ff = new File(dbFile);
		if (!f.exists() || !f.canRead()) { // 判断路径是否存在，且可以读取，如果不存在，新建一个路径：因为数据库文件插入到了raw中
			f.mkdirs(); // 创建文件夹
			return false;
		} else {
			if (ff.exists() && ff.canRead() && ff.isFile()) {
				return true;
			} else {
				return false;
			}

		}

	}
	
	/*****************************************运用系统方法操作对表的增删改查****************************************************/
	/**
	 * Insert a new row into the database.
	 * 
	 * @param table the table to insert the row into
	 * @param values this map contains the initial column values for the row. The keys
	 *            should be the column names and the values the column values
	 * @return the rowId of the inserted row
	 */
	public long insert(String table, String nullColumnHack,ContentValues values) {
		long rowid=0L;
		try {
			// SQLiteDatabase.insert returns -1 when SQLite rejects the row; if an exception
			// escapes it instead, rowid stays 0.
			rowid=this.sqliteDatabase.insert(table, nullColumnHack, values);
		} catch (Exception e) {
			String msg = e.getMessage();
			System.out.println(msg);
			Log.d("Databasehelper---->insert","");
		} 
		return rowid;
	}
	
	/**
	 * Insert a new row into the database.
	 * 
	 * @param table the table to insert the row into
	 * @param o  需要插入的实体
	 * @return long the rowId of the inserted row. if return -1. the insert is fail
	 */
	public long insert(String table, String nullColumnHack,Object o) {
		long rowid=0L;
		try {
			// The entity is converted to column values by du and passed to the ContentValues
			// overload, so a failure in either step yields 0 or -1 rather than an exception.
			ContentValues cv= du.getContentValues(o);
			rowid= this.insert(table, nullColumnHack, cv);
		} catch (Exception e) {
			String msg = e.getMessage();
			System.out.println(msg);
			Log.d("Databasehelper---->insert","");
		} 
		return rowid;
	}
	

	/**
	 * 删除数据（带where条件）
	 * 
	 * @param tableName
	 * @param strWhere
	 */
	public long delete(String tableName,String strWhere,long whereValue) {
		long rowid=-1;
		try {
			// The condition is built as text: for example, strWhere "id" with whereValue 5 gives
			// "id = 5". The result is the number of deleted rows, or -1 if an exception was
			// caught.
			rowid=sqliteDatabase.delete(tableName, strWhere + " = "+whereValue, null);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("EBT-delete","删除失败");
		}
		return rowid;
	}
	
	/**
	 * 根据key查询
	 * 
	 * @return
	 */
	public Cursor findById(String table, String key, int value,String[] columns) {
		// The returned cursor is not tracked by the manager and starts before the first row; the
		// caller must close it.
		return sqliteDatabase.query(table, columns, key + " = " + value, null,
				null, null, null);
	}
	
	public <T> T findById(String tableName, String keyName, long keyValue,String[] columns,T o) {
		T result = null;
		Cursor cursor;
		// Uses a local cursor, leaving the shared field untouched, and fills the given object o
		// from the first matching row; null is returned when no row matches.
		cursor = sqliteDatabase.query(tableName, columns, keyName + " = " + keyValue, null,
				null, null, null);
		try {
			if (cursor.moveToNext()) {
				result = du.getEntity(cursor, o);
			}
		}finally{
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 查询表中的所有数据
	 * 
	 * @return
	 */
	public Cursor findAll(String table, String[] columns) {
		cursor = sqliteDatabase.query(table, columns, null, null, null, null, null);
		// The cursor already sits on the first row, so a caller loop that starts with moveToNext
		// would skip that row.
		cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * 查询表中的所有数据
	 * @param tableName
	 * @param o
	 * @return
	 */
	public <T> List<T> findAll(String tableName, String[] columns,T o) {
		List<T> list = new ArrayList<T>();
		cursor = sqliteDatabase.query(tableName, columns, null, null, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Each row gets a new instance of o's class, which therefore needs an
					// accessible no-arg constructor; the first failure stops the loop, and the
					// rows mapped so far are returned.
					T baseEntity = (T) o.getClass().newInstance();
					du.getEntity(cursor, baseEntity);
					list.add(baseEntity);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
	

	/**
	 * 查询表中的所有数据并排序
	 * 
	 * @return
	 */
	public Cursor findAll(String table ,String[] columns,String orderByString) {
		cursor = sqliteDatabase.query(table, columns ,null, null,null, null, orderByString);
		cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * 查询表中的所有数据
	 * @param table
	 * @param o
	 * @return
	 */
	public <T> List<T> findAll(String table, String[] columns,String orderByString,T o) {
		List<T> list = new ArrayList<T>();
		cursor = sqliteDatabase.query(table, columns, null, null, null, null, orderByString);
		if (cursor != null && cursor.getCount() > 0) {
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				try {
					// Unlike the overload above, a failure here only skips the current row, and
					// the loop goes on.
					T baseEntity = (T) o.getClass().newInstance();
					baseEntity =  du.getEntity(cursor, baseEntity);
					list.add(baseEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		} 
		if (cursor != null) cursor.close();
		return list;
	}
	
	/**
	 * @param selections 类似sql查询中where字段的名称字符串
	 * @param selectionArgs 类似sql查询中where字段名称对应的值字符串
	 * @param columns 需要返回的数据表列，null表示返回所有列
	 * @param orderColumn 要排序的列,如果为null,就不排序
	 * @param limit 查询返回的最大行数（不包括"LIMIT"本身）；为null表示不限制返回行数 
	 * 以查询天气表为例 参数1为[cityid,addtime]，参数2为[郑州,-1]，参数3为[tem_h,alert]，
	 * 那么结果为从天气表中查询出cityid=郑州并且addtime=-1条件的记录，对于这条语句  select all from weather where cityid="郑州",and addtime="-1" 
	 * @throws Exception 
	 */

	public <T> List<T> find(String tableName, String[] selections,String[] selectionArgs,
			String[] columns, String orderColumn, String limit, T o) throws Exception {
		List<T> list = new ArrayList<T>();
		try{
		StringBuffer snsBuf = new StringBuffer();
		// Builds one placeholder per name, joined by AND: for example, {"cityid","addtime"} gives
		// "cityid = ? AND addtime = ?". selectionArgs must supply one value per name in the same
		// order.
		for (int i = 0; i < selections.length; i++) {
			snsBuf.append(selections[i]);
			snsBuf.append(" = ?");
			if (i != selections.length - 1)
				snsBuf.append(" AND ");
		}
		// The first argument requests DISTINCT rows, so duplicate result rows are merged before
		// mapping.
		cursor = sqliteDatabase.query(true, tableName, columns, snsBuf.toString(),
				selectionArgs, null, null, orderColumn, limit);
		if (cursor != null && cursor.getCount() > 0) {
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++){
			cursor.moveToPosition(i);
			try {
				T baseEntity = (T) o.getClass().newInstance();
				baseEntity =  du.getEntity(cursor, baseEntity);
				list.add(baseEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	
		}
		if (cursor != null) cursor.close();
		}
		catch(Exception e)
		{throw e;}
		
		return list;
	}
	
	/**
	 * 根据参数 查询
	 * 
	 * @return
	 * @throws Exception 
	 */
	public Cursor find(String tableName, String[] selections,
			String[] selectionArgs, String[] columns,
			String orderColumn,String limit) throws Exception {
		try{
		StringBuffer sBuf = new StringBuffer();
		for (int i = 0; i < selections.length; i++) {
			sBuf.append(selections[i]);
			sBuf.append(" = ?");
			if (i != selections.length - 1)
				sBuf.append(" AND ");
		}
		// Runs the same DISTINCT query as above, but the cursor is kept in the shared field, moved
		// to the first row and returned to the caller.
		cursor = sqliteDatabase.query(true, tableName, columns, sBuf.toString(),
				selectionArgs, null, null, orderColumn, limit);
		cursor.moveToFirst();
		}
		catch(Exception e){
			throw e;
		}
		return cursor;
		
	}

	/**
	 * @param args 需要更新字段和值的封装 除了主键
	 */
	public boolean udpate(String tableName,String[] names,String[] values,ContentValues args) {
		// Returns true only when at least one row changed; any exception is logged and reported as
		// false.
		boolean flag = false;
		try {
			StringBuffer snsBuf = new StringBuffer();
			for(int i=0;i<names.length;i++){
				snsBuf.append(names[i]);
				snsBuf.append(" = ?");
				if(i!=names.length-1)
					snsBuf.append(" AND ");
			}
			int num = sqliteDatabase
					.update(tableName,args, snsBuf.toString(), values);
			if (num > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e("EBT-db", "更新失败\n"+e.getMessage());			
		}
		return flag;
	}
    public boolean update(String tableName,String[] names,String[] values,Object o) {
		boolean flag = false;
		// The conversion happens outside the try block, so an exception from du reaches the caller
		// instead of producing false.
		ContentValues args = du.getContentValues(o);
		try {
			StringBuffer snsBuf = new StringBuffer();
			for(int i=0;i<names.length;i++){
				snsBuf.append(names[i]);
				snsBuf.append(" = ?");
				if(i!=names.length-1)
					snsBuf.append(" AND ");
			}
			int num = sqliteDatabase.update(tableName,args, snsBuf.toString(), values);
			if (num > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e("EBT-db", "更新失败\n"+e.getMessage());			
		}
		return flag;
	}
	
	/**
	 * 更新数据 根据用户传入的whereClause方式拼接
	 * 
	 * @param table
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return 返回更新的行数
	 */
	public int update(String table, ContentValues cv, String whereClause,
			String[] whereArgs) {
		return sqliteDatabase.update(table, cv, whereClause, whereArgs);
	}
	
	/**
	 * 删除数据（带where条件）
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return 删除行数
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return sqliteDatabase.delete(table, whereClause, whereArgs);
	}

	
	/**
	 * 不使用参数进行更新 <p>
	 * 例： UPDATE table-name SET column-name = widget WHERE column-name = hook
	 * <p>
	 */
	public void rawUpdate(String tableName, String colName, Object colValue,
			String whereClause, Object[] whereArgs) {
		// Builds the statement by text concatenation, with colValue inserted through its string
		// form and no quoting: for example, colName "state", colValue 1 and whereClause "id = ?"
		// give "UPDATE t SET state = 1 WHERE id = ?".
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append(tableName).append(" SET ");
		sql.append(colName).append(" = ").append(colValue);
		if (!TextUtils.isEmpty(whereClause))
			sql.append(" WHERE ").append(whereClause);
		// whereArgs bind the ? marks of whereClause; SQLiteDatabase.execSQL with bind arguments
		// rejects a null array, so pass an empty one when there are none.
		sqliteDatabase.execSQL(sql.toString(), whereArgs);
	}

	/**
	 * 执行SQL
	 * @param sql 
	 *      SQL语句
	 */
	public void executeSql(String sql) {
		sqliteDatabase.execSQL(sql);

	}

	/**
	 * 执行SQL
	 * 
	 * @param sql
	 * @param bindArgs
	 */
	public void executeSql(String sql, Object[] bindArgs) {
		sqliteDatabase.execSQL(sql, bindArgs);
	}

	/**
	 * 开始事务
	 */
	public void beginTransaction() {
		sqliteDatabase.beginTransaction();
	}
	/**
	 * 提交事务并关闭
	 */
	public void commit() {
		// Marks the current transaction successful and ends it; the changes are committed once the
		// outermost transaction ends.
		sqliteDatabase.setTransactionSuccessful();
		sqliteDatabase.endTransaction();
	}
	
	/**
	 * 提交事务
	 */
	public void setTransactionSuccessful() {
		sqliteDatabase.setTransactionSuccessful();
	}
	
	/**
	 * 关闭事务
	 */
	public void endTransaction() {
		sqliteDatabase.endTransaction();
	}

	/**
	 * 回滚事务
	 */
	public void rollback() {
		// Ending the transaction without setTransactionSuccessful makes SQLite discard its
		// changes.
		sqliteDatabase.endTransaction();
	}
	

	/**
	 * 获取记录数
	 * 
	 * @param sql
	 * @return
	 */
	public Long getCount(String sql) {
		// Reads the first column of the first row as a long, so sql must return at least one row,
		// as "SELECT COUNT(*) FROM t" does.
		Cursor cursor = sqliteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		long count=cursor.getLong(0);
		cursor.close();
		return count;
	}
	
	
	
	
	/**
	 * 字段名由VO获得，vo必须与表一致
	 * 
	 * @param o
	 *            VO类
	 * @return
	 */
	public <T> T sql2VO(String sql, T o) {
		T obj = null;
		Cursor c = this.rawQuery(sql, null);
		// cursor2VO maps only the first row and then closes the cursor.
		obj = this.cursor2VO(c, o);
		return obj;
	}
	
	/**
	 * 字段名由VO获得，vo必须与表一致
	 * 
	 * @param o
	 *            VO类
	 * @return
	 */
	public <T> T sql2VO(String sql, String[] selectionArgs, T o) {
		T obj = null;
		Cursor c = this.rawQuery(sql, selectionArgs);
		obj = this.cursor2VO(c, o);
		return obj;
	}

	/**
	 * 字段名由VO获得，vo必须与表一致
	 * 
	 * @param o
	 *            VO类
	 * @return
	 */
	public <T> List<T> sql2VOList(String sql, T o) {
		List<T> list = null;
		Cursor c = this.rawQuery(sql, null);
		list = this.cursor2VOList(c, o);
		return list;
	}
	
	/**
	 * 字段名由VO获得，vo必须与表一致
	 * 
	 * @param o
	 *            VO类
	 * @return
	 */
	public <T> List<T> sql2VOList(String sql, String[] selectionArgs, T o) {
		List<T> list=null;
		Cursor c = this.rawQuery(sql, selectionArgs);
		list = this.cursor2VOList(c, o);
		return list;
	}

	/**
	 * 字段名由VO获得，vo必须与表一致
	 * 
	 * @param o
	 *            VO类
	 * @return
	 */
	public <T> T cursor2VO(Cursor cursor, T o) {
		T obj = null;
		if (cursor != null) {
			try {
				// Moves from before the first row onto the first row; only that row is mapped, and
				// the cursor is closed in every case.
				cursor.moveToNext();
				obj = du.getEntity(cursor, o);
			} catch (Exception e) {
				System.out.println(e);
				System.out.println("ERROR @："+ "cursor2VO");
			}finally{
				cursor.close();
			}
			return obj;
		}
		return obj;
    }
	
	/**
	 * 字段名由VO获得，vo必须与表一致
	 * 
	 * @param o
	 *            VO类
	 * @return 出错时返回null
	 */
	public <T> List<T> cursor2VOList(Cursor c, T o) {
		if(c == null)
			return null;
		else{
			List<T> list = new ArrayList<T>();
			try {
				// The cursor is expected to start before its first row, as rawQuery returns it;
				// any mapping failure discards the partial list, and null is returned.
				while (c.moveToNext()) {
					Object obj = o.getClass().newInstance();
					obj = du.getEntity(c, obj);
					list.add((T) obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ERROR @："+ "cursor2VOList");
				list = null;
			}finally{
				c.close();
			}
			return list;
		}
	}

	/**
	 * Builds an object of objectClass from the cursor's current row by matching public field names
	 * to column names, ignoring case.
	 */
	private static Object setValues2Fields(Cursor cursor, Class objectClass)
			throws Exception {
		String[] columnNames = cursor.getColumnNames();
		Object obj = objectClass.newInstance();

		Field[] fields = objectClass.getFields();
		for (Field field : fields) {
			Class<?> typeClass = field.getType();
			boolean isBasicType = true;
			for (String columnName : columnNames) {
				// Primitive field types are swapped for their wrappers; any type that is neither a
				// wrapper nor String is treated as a nested object and filled recursively from the
				// same row.
				typeClass = getBasicClass(typeClass);
				isBasicType = isBasicType(typeClass);
				if (!isBasicType) {
					Object obj2 = setValues2Fields(cursor, typeClass);
					field.set(obj, obj2);
					break;
				}
				if (columnName.equalsIgnoreCase(field.getName())) {
					String str = cursor.getString(cursor
							.getColumnIndex(columnName));
					if (str == null)
						break;
					if (str == null)
						str = "";
					// The value is built with the type's String constructor: for example, an int
					// field age with column "AGE" holding "30" gives Integer("30"). A null column
					// leaves the field at its default.
					Constructor cons = typeClass.getConstructor(String.class);
					Object attribute = cons.newInstance(str);

					field.setAccessible(true);
					field.set(obj, attribute);
					break;
				}
			}
		}
		return obj;
	}

	private static boolean isBasicType(Class cls) {
		if (cls.equals(Integer.class) || cls.equals(Long.class)
				|| cls.equals(Float.class) || cls.equals(Double.class)
				|| cls.equals(Boolean.class) || cls.equals(Byte.class)
				|| cls.equals(Short.class) || cls.equals(String.class))
			return true;

		return false;
	}

	/**
	 * For example, int.class gives Integer.class, while String.class and other non-primitive types
	 * come back unchanged.
	 */
	public static Class<?> getBasicClass(Class typeClass) {
		Class cls = basicMap.get(typeClass);
		if (cls == null) {
			cls = typeClass;
		}

		return cls;
	}

	public long getTableSquence(String tableName) {
		long sValue = 0;
		StringBuffer queryPageBuf = new StringBuffer();
		// sqlite_sequence has rows only for tables declared with AUTOINCREMENT, each holding the
		// largest id issued; 0 is returned when the table has no row there.
		queryPageBuf
				.append("select  seq from sqlite_sequence WHERE name = '")
				.append(tableName).append("'");
		Cursor cursor = sqliteDatabase.rawQuery(queryPageBuf.toString(), null);
		cursor.moveToFirst();
		if (cursor.moveToFirst()) {
			long currentID = cursor.getLong(0);
			sValue = currentID;
		}
		cursor.close();
		return sValue;

	}
	
	public Cursor rawQuery(String sql, String[] selectionArgs){
		return sqliteDatabase.rawQuery(sql, selectionArgs);
	}
	public Cursor query(String tableName){
		return query(tableName, null);
	}
	
	public Cursor query(String tableName, long id){
		// Filters on a column named id; deleteByKey uses the same column.
		return query(tableName, null, " id=?", new String[] { String.valueOf(id) });
	}
	
	public Cursor query(String tableName, String columnName, long param){
		return query(tableName, null, columnName + "=?", new String[] {String.valueOf(param) }, null);
	}
	
	public Cursor query(String tableName, String columnName, long param, String orderColumns){
		return query(tableName, null, columnName + "=?", new String[] {String.valueOf(param) }, orderColumns);
	}
	
	public Cursor query(String tableName, String[] columns){
		return query(tableName, columns, null, null, null);
	}
	public Cursor queryWithOrder(String tableName, String orderColumns){
		return query(tableName, null, null, null, orderColumns);
	}
	
	public Cursor query(String tableName, String[] columns, String selection, String[] args){
		return query(tableName, columns, selection, args, null);
	}
	
	public Cursor query(String tableName, String[] columns, String selection, String[] args, String orderColumns){
		return sqliteDatabase.query(tableName, columns, selection, args, null, null, orderColumns);
	}
	
	public int deleteByKey(String tableName, long keyValue){
		return sqliteDatabase.delete(tableName, " id=?", new String[] { String.valueOf(keyValue) });
	}
	
	public Long getCount(String tableName, String key, String[] params){
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
		// key is the raw WHERE text and params bind its ? marks: for example, key "type = ?" with
		// params {"2"} gives "SELECT COUNT(*) FROM t WHERE type = ?".
		sql.append(tableName).append(" WHERE ").append(key);
		Cursor cursor = sqliteDatabase.rawQuery(sql.toString(), params);
		cursor.moveToFirst();
		long count=cursor.getLong(0);
		cursor.close();
		return count;
	}	
}
