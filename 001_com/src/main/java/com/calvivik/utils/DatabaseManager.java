/*
 * Keeps one process-wide SQLiteDatabase handle, opened from the path in ConfigData.DATABASE,
 * behind a lazily created singleton with reference-counted open and close. Callers call open()
 * before any query, insert, update, delete or transaction helper, because those helpers use the
 * sqliteDatabase field directly and it stays null until the first open(); each open() is meant to
 * be matched by one close(). Typed finders (find, findAll, findById, sql2VO, cursor2VO,
 * cursor2VOList) map rows to objects through DataUtils.getEntity, and inserts and updates that
 * take an object turn it into ContentValues through DataUtils.getContentValues. Three
 * Cursor-returning methods keep their result in the shared cursor field, which close() and
 * closeCompetely() close together with the database.
 */
package com.calvivik.utils;

import com.calvivik.ConfigData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.app.AppLog;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.data.CustomerData;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
	private Context context=null;
	private SQLiteDatabase sqliteDatabase=null;
	/**
	 * Counts open() calls not yet matched by close(); the database handle is closed only when this
	 * drops back to zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Overwritten by findAll(table, columns), findAll(table, columns, orderBy) and the
	 * Cursor-returning find, so close() and closeCompetely() can only close the most recent of
	 * those cursors.
	 */
	private Cursor cursor=null;
	DataUtils dataUtils=null;

	 private static DatabaseManager dbManager;
	  private DatabaseManager(Context context) {
		  // The application context is kept so the singleton does not hold on to the possibly
		  // short-lived context passed to getInstance.
		  this.context=context.getApplicationContext();
		  this.dataUtils=new DataUtils();
	  }	  
	  /**
	   * Synchronized so that two threads calling this first get the same instance; the context
	   * passed on later calls is ignored.
	   */
	  public static synchronized DatabaseManager getInstance(Context context) {
	    if (dbManager == null) {
	    	dbManager = new DatabaseManager(context);
	    }
	    return dbManager;
	  }
	  public synchronized SQLiteDatabase getSqliteDatabase() {
	    return this.sqliteDatabase;
	  }
	public synchronized void open() {
		File file = new File(ConfigData.DATABASE);
		// When no file exists at the path, EBTInit.copyDB runs before the open below.
		if (!file.exists()) {
			EBTInit.copyDB(context);
		}
		// Opens on the first outstanding open, or when the handle was closed elsewhere while the
		// counter stayed above zero. On the very first call the counter goes from 0 to 1, so the
		// left side is true and the null handle is never asked isOpen(). A second open() moves it
		// to 2 and reuses the open handle.
		if (mOpenCounter.incrementAndGet() == 1||!this.sqliteDatabase.isOpen()) {
			this.sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
			// SQLite foreign-key enforcement is a per-connection setting, so it must be switched
			// on after each new open; a read-only handle skips it.
			if(!sqliteDatabase.isReadOnly()) sqliteDatabase.execSQL("PRAGMA foreign_keys=ON;");
		}
	}
	public synchronized void close() {
		// Example: open, open, close leaves the counter at 1 and everything open; the next close
		// brings it to 0 and closes the shared cursor and the database.
		if (mOpenCounter.decrementAndGet() == 0) {
			if (cursor != null)
				this.cursor.close();
			if (this.sqliteDatabase != null)
				this.sqliteDatabase.close();
		}
	}

	/**
	 * close database without check mOpenCounter
     */
	public void closeCompetely() {
		if (cursor != null)
			this.cursor.close();
		if (this.sqliteDatabase != null)
			this.sqliteDatabase.close();
		// Resetting to zero makes the next open() see 1 from incrementAndGet and reopen, however
		// many opens were outstanding before.
		mOpenCounter.set(0);
	}

	public boolean isOpen() {
		return this.sqliteDatabase != null && this.sqliteDatabase.isOpen();
	}

	public int getDbVersion() {
		// Uses its own open/close pair, so a caller that already holds the database open keeps it
		// open afterwards.
		open();
		int dbVersion=this.sqliteDatabase.getVersion();
		AppLog.debug("dbVersion is "+dbVersion);
		close();
		return dbVersion;
	}
	public synchronized void setDbVersion(int dbVersion) {
		open();
		// endTransaction in the finally block commits only if setTransactionSuccessful was
		// reached; close() then matches the open() above even when setVersion throws.
		this.sqliteDatabase.beginTransaction();
		try{
			this.sqliteDatabase.setVersion(dbVersion);
			this.sqliteDatabase.setTransactionSuccessful();
		}
		finally{
			this.sqliteDatabase.endTransaction();
			close();
		}
	}
	
	
	public long insert(String tableName, String nullColumnHack, ContentValues cv) {
		long index=-1;
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on error; thrown exceptions are
			// caught and also leave -1.
			index=sqliteDatabase.insert(tableName, nullColumnHack, cv);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			Log.d("Databasehelper---->insert", "");
		}
		return index;
	}
	
	public long insert(String tableName, String nullColumnHack, Object obj) {
		// Starts at 0, so a failure in getContentValues returns 0 while a failure inside the inner
		// insert returns -1.
		long index=0;
		try {
			ContentValues cv=dataUtils.getContentValues(obj);
			index=insert(tableName,nullColumnHack,cv);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			Log.d("Databasehelper---->insert", "");
		}
		return index;
	}	
	
	public long delete(String tableName, String normalKey,long id) {
		long isSuccess=-1;
		try {
			// The id goes into the clause as text, e.g. normalKey "id" and id 5 give "id = 5".
			// Returns the deleted row count, or -1 when an exception was caught.
			isSuccess=sqliteDatabase.delete(tableName, normalKey + " = "+id, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("EBT-delete", "删除失败");
		}
		return isSuccess;
	}
	
	public long deleteByKeyAndValue(String tableName, String normalKey,String id) {
		long isSuccess=-1;
		try {
			// The value is bound as an argument rather than written into the clause text.
			isSuccess=sqliteDatabase.delete(tableName, normalKey + " = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("EBT-delete", "删除失败");
		}
		return isSuccess;
	}	
	
	public Cursor findById(String tableName, String primaryKey,int id,String[] columns) {
		// This cursor is not kept in the shared field; the caller must close it.
		Cursor cursor=sqliteDatabase.query(tableName, columns,primaryKey + " = "+id, null,null, null, null);
		return cursor;
	}

	public <T> T findById(String tableName, String primaryKey, long id,String[] columns, T entity) {
		T result=null;
		Cursor cursor = sqliteDatabase.query(tableName,columns, primaryKey + " = "+id, null, null, null, null);
		try {
			if (cursor.moveToNext()) {
				// Only the first matching row is mapped; with no match the method returns null.
				result = dataUtils.getEntity(cursor, entity);
			}
		}
		finally{
			cursor.close();
		}
		return result;
	}

	public Cursor findAll(String tableName,String[] columns) {
		// The cursor is left on its first row, so callers read the current row before advancing.
		cursor = sqliteDatabase.query(tableName, columns,null, null, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * The passed entity only supplies the class; each row gets a new instance from its no-argument
	 * constructor. An exception ends the loop, and rows mapped before it are still returned.
	 */
	public <T> List<T> findAll(String tableName,String[] columns, T entity) {
		List<T> listSchemas=new ArrayList<T>();
		Cursor cursor = sqliteDatabase.query(tableName, columns,null, null, null, null, null);
		try{
		while (cursor != null&&cursor.moveToNext()) {
			T schema = (T)entity.getClass().newInstance();
			dataUtils.getEntity(cursor, schema);
			listSchemas.add(schema);
		}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		finally{
			if(cursor!=null) cursor.close();
		}
		return listSchemas;
	}	
	
	public Cursor findAll(String tableName, String[] columns,String orderByString) {
		cursor = sqliteDatabase.query(tableName, columns,null, null, null, null, orderByString);
		cursor.moveToFirst();
		return cursor;
	}
	
	public <T> List<T> findAll(String tableName,String[] columns,String orderByString, T entity) {
		List<T> listSchemas=new ArrayList<T>();
		Cursor cursor = sqliteDatabase.query(tableName, columns,null, null, null, null, orderByString);
		if(cursor!=null&&cursor.getCount()>0){
			// Each row is mapped in its own try, so a failing row is skipped and the rest are
			// still added.
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				try {
					T schema = (T)entity.getClass().newInstance();
					schema=dataUtils.getEntity(cursor, schema);
					listSchemas.add(schema);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}
		if(cursor!=null) cursor.close();
		return listSchemas;
	}	
	/**
	 * find
	 * @param tableName
	 * @param filedNames
	 * @param filedValues
	 * @param fields
	 * @param orderClause
	 * 
	 * @return  the matching entities
	 *             
	 */
	public <T> List<T> find(String tableName,String[] filedNames,String[] filedValues,String[] fields, String orderClause,String limitStr, T entity) throws Exception{
		List<T> listSchemas=new ArrayList<T>();
		try {
			
			// For names {"a","b"} this builds "a = ? and b = ?"; filedValues must give one value
			// per name, in the same order.
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < filedNames.length; i++) {
				selection.append(filedNames[i]+" = ?");
				if (i != filedNames.length - 1) {
					selection.append(" and ");
				}
			}
			// The leading true makes the query DISTINCT. The cursor is closed here once the rows
			// are copied.
			Cursor cursor = sqliteDatabase.query(true, tableName, fields,selection.toString(), filedValues, null, null, orderClause,limitStr);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				
				// Rows are visited by absolute position; a row whose mapping throws is left out
				// and the loop goes on.
				for(int i=0;i<cursor.getCount();i++){
					cursor.moveToPosition(i);
					try {
						T schema = (T)entity.getClass().newInstance();
						schema=dataUtils.getEntity(cursor, schema);
						listSchemas.add(schema);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if(cursor!=null) cursor.close();
		} catch (Exception e) {
			// Query errors are passed to the caller unchanged; only per-row mapping errors are
			// swallowed above.
			throw e;
		}
		return listSchemas;
	}
	
	/**
	 * find
	 * @param tableName
	 * @param filedNames
	 * @param filedValues
	 * @param fields
	 * @param orderClause
	 * 
	 * @return  a Cursor
	 *             
	 */
	public Cursor find(String tableName,String[] filedNames,String[] filedValues,String[] fields, String orderClause,String limitStr) throws Exception{
		try {
			
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < filedNames.length; i++) {
				selection.append(filedNames[i]+" = ?");
				if (i != filedNames.length - 1) {
					selection.append(" and ");
				}
			}
			// Stored in the shared field and moved to its first row; close() closes it unless a
			// later call has replaced it.
			cursor = sqliteDatabase.query(true, tableName, fields,selection.toString(), filedValues, null, null, orderClause,limitStr);
			cursor.moveToFirst();
		} catch (Exception e) {
			throw e;
		}
		return this.cursor;
	}	
	
	/**
	 * udpate
	 * @param tableName
	 * @param filedNames
	 * @param filedValues
	 * @param cv
	 * 
	 * @return true if any row was updated
	 *             
	 */
	public boolean udpate(String tableName,String[] filedNames,String[] filedValues,ContentValues cv) {	
		boolean isSuccess=false;
		try{
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < filedNames.length; i++) {
				selection.append(filedNames[i]+" = ?");
				if (i != filedNames.length - 1) {
					selection.append(" and ");
				}
			}
			   // True only when at least one row matched; exceptions are logged and give false.
			   if(sqliteDatabase.update(tableName, cv, selection.toString(), filedValues)>0)
				   isSuccess=true;
		}
		catch(Exception ex) {
			Log.e("EBT-db", "更新失败\n" + ex.getMessage());
		}
		return isSuccess;
	}
	
	/**
	 * udpate
	 * @param tableName
	 * @param filedNames
	 * @param filedValues
	 * @param obj
	 * 
	 * @return true if any row was updated
	 *             
	 */	
	public boolean update(String tableName,String[] filedNames,String[] filedValues,Object obj) {	
		boolean isSuccess=false;
		// Outside the try, so an exception while converting obj reaches the caller instead of
		// being logged.
		ContentValues cv=dataUtils.getContentValues(obj);
		try{
			StringBuffer selection = new StringBuffer();
			for (int i = 0; i < filedNames.length; i++) {
				selection.append(filedNames[i]+" = ?");
				if (i != filedNames.length - 1) {
					selection.append(" and ");
				}
			}
			   if(sqliteDatabase.update(tableName, cv, selection.toString(), filedValues)>0)
				   isSuccess=true;
		}
		catch(Exception ex) {
			Log.e("EBT-db", "更新失败\n" + ex.getMessage());
		}
	return isSuccess;
	}
    public int updateWithChangeStatus(String tableName, String[] filedNames, String[] filedValues, Object obj) {
        ContentValues cv = null;
        // A ContentValues argument is used as is, so the ChangeStatus remove and put below change
        // the caller's object.
        if (obj instanceof ContentValues) {
            cv = (ContentValues) obj;
        } else {
            cv = dataUtils.getContentValues(obj);
        }

        int result = -1;
        try {
            StringBuffer selection = new StringBuffer();
            for (int i = 0; i < filedNames.length; i++) {
                selection.append(filedNames[i] + " = ?");
                // Unlike the other builders, " and " follows every pair, leaving a trailing
                // conjunction for the ChangeStatus test to complete, e.g. {"uuid"} gives "uuid = ?
                // and ChangeStatus = " followed by the added-status constant.
                selection.append(" and ");
            }
            // first, update the record if it is still in added status, keeping its status
            String selectionSql = new StringBuffer(selection).append("ChangeStatus").append(" = " + DBConstant.COLUMN_CHANGE_STATUS_ADD).toString();
            // Dropping ChangeStatus lets the first pass change only the other columns, so a row
            // still in added status keeps that status.
            cv.remove("ChangeStatus");
            result = sqliteDatabase.update(tableName, cv, selectionSql, filedValues);
            // Zero rows means no matching row was in added status, so the second pass runs.
            if (result <= 0) {

                // otherwise update any record not deleted and mark it as edited
                selectionSql = new StringBuffer(selection).append("ChangeStatus")
                        .append(" <> " + DBConstant.COLUMN_CHANGE_STATUS_DELETE).toString();
                // The second pass marks the row as edited and skips rows whose status is the
                // delete constant. The method returns the rows changed, 0 when nothing matched and
                // -1 on an exception.
                cv.put("ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_EDIT);
                result = sqliteDatabase.update(tableName, cv, selectionSql, filedValues);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EBT-db", "更新失败\n" + ex.getMessage());
            result = -1;
        }
        return result;
    }
	/**
	 * udpate
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * 
	 * @return an int specifying change record count;
	 *             
	 */	
	public int update(String table, ContentValues values,String whereClause, String[] whereArgs) {
		// Direct pass-through; unlike udpate, exceptions reach the caller.
		return sqliteDatabase.update(table, values, whereClause, whereArgs);
	}	
	
	
	public int updateColumn(String uuidName, String column,String value, String uuid){
		ContentValues values = new ContentValues();
		values.put(column, value);
		// The first parameter is the table name, and rows are matched on the uuid column.
		int rows = sqliteDatabase.update(uuidName, values, "uuid=?", new String[] { String.valueOf(uuid) });
		return rows;
	}
	
	public int updateColumn(String uuidName, String column,Integer value, String uuid){
		ContentValues values = new ContentValues();
		values.put(column, value);
		int rows = sqliteDatabase.update(uuidName, values, "uuid=?", new String[] { String.valueOf(uuid) });
		return rows;
	}	
	
	public int updateColumnByWhereClause(String uuidName, String column,Integer value, String whereStr){
		ContentValues values = new ContentValues();
		values.put(column, value);
		// No arguments are bound, so whereStr must be complete without ? placeholders.
		int rows = sqliteDatabase.update(uuidName, values, whereStr, null);
		return rows;
	}	
	
	public int updateColumnByWhereClause(String uuidName, String column,String value, String whereStr){
		ContentValues values = new ContentValues();
		values.put(column, value);
		int rows = sqliteDatabase.update(uuidName, values, whereStr, null);
		return rows;
	}	
	
	public int delete(String tableName,String whereClause,	String[] whereArgs) {
		return sqliteDatabase.delete(tableName, whereClause, whereArgs);
	}
	
	public void rawUpdate(String table, String colName, Object colValue, String whereClause, Object[] selectionArgs)
    {
        StringBuilder sql = new StringBuilder(120);
        sql.append("UPDATE ").append(table).append(" SET ");
        // colValue is written into the SQL through its string form, so a text value must carry its
        // own quotes; selectionArgs bind only the ? markers in whereClause.
        sql.append(colName).append(" = ").append(colValue);
        // A null or empty whereClause leaves out WHERE, so every row of the table is updated.
        if (!TextUtils.isEmpty(whereClause))
        {
            sql.append(" WHERE ");
            sql.append(whereClause);
        }
        sqliteDatabase.execSQL(sql.toString(), selectionArgs);
    }
	
	public void executeSql(String sql) {
		this.sqliteDatabase.execSQL(sql);
	}
	
	public void executeSql(String sql, Object[] bindArgs) {
		this.sqliteDatabase.execSQL(sql,bindArgs);
	}
	
	public void beginTransaction() {
		this.sqliteDatabase.beginTransaction();
	}
	
	public void commit() {
		// Marks the current transaction successful and ends it in one call, so the work done since
		// beginTransaction is committed.
		this.sqliteDatabase.setTransactionSuccessful();
		this.sqliteDatabase.endTransaction();
	}
	public void setTransactionSuccessful() {
		this.sqliteDatabase.setTransactionSuccessful();
	}
	public void endTransaction() {
		this.sqliteDatabase.endTransaction();
	}
	
	public void rollback() {
		// Ending without setTransactionSuccessful makes SQLite roll back the work since
		// beginTransaction.
		this.sqliteDatabase.endTransaction();
	}
	
	public Long getCount(String sql) {
		// The query must return its count in the first column of the first row; that value is read
		// and the cursor closed.
		Cursor cursor=this.sqliteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		long counts=cursor.getLong(0);
		cursor.close();
		return counts;
	}
	
	public <T> T sql2VO(String sql,T entity){
		// cursor2VO closes this cursor once the first row is mapped.
		Cursor c = sqliteDatabase.rawQuery(sql, null);
		return cursor2VO(c,entity);
	}
	
	public <T> T sql2VO(String sql,String[] selectionArgs,T entity){
		Cursor c = sqliteDatabase.rawQuery(sql, selectionArgs);
		return cursor2VO(c,entity);
	}	
	
	public <T> List<T> sql2VOList(String sql,T entity){
		Cursor c=sqliteDatabase.rawQuery(sql, null);
		return cursor2VOList(c,entity);
	}
	
	public <T> List<T> sql2VOList(String sql,String[] selectionArgs,T entity){
		Cursor c=sqliteDatabase.rawQuery(sql, selectionArgs);
		return cursor2VOList(c,entity);
	}
	
	
	
	public <T> T cursor2VO(Cursor c,T entity){
		T result=null;
		// A null cursor gives null; otherwise only the first row is mapped, and a mapping
		// exception is printed and leaves null.
		if(c==null) return result;
		try{
			if(c.moveToNext()){
			result = dataUtils.getEntity(c, entity);
			}
		}
		catch(Exception ex){
			System.out.println(ex);
		}
		finally{
			c.close();
		}	
		
		return result;
	}
	
	/**
	 * Unlike findAll, any exception discards the whole list and returns null instead of the rows
	 * read so far.
	 */
	public <T> List<T> cursor2VOList(Cursor c,T entity){
		List<T> list=null;
		if(c==null) return list;
		list =new ArrayList<T>();
		try{
			while(c.moveToNext()){
			// The variable is replaced by each new instance, so the next row's instance comes from
			// its class; it is never shared between rows.
			entity=(T)entity.getClass().newInstance();
			entity =dataUtils.getEntity(c, entity);
			list.add(entity);
			}	
		}
		catch(Exception ex){
			ex.printStackTrace();
			System.out.println("ERROR @："+"cursor2VOList");
			list=null;
		}
		finally{
			c.close();
		}	
		
		return list;
	}	
	
	public <T> List<T> sql2PTList(String sql,String[] selectionArgs,Class<T> basicClazz){
		Cursor c=sqliteDatabase.rawQuery(sql, selectionArgs);
		return cursor2PTList(c,basicClazz);
	}	
	
	
	public <T> List<T> cursor2PTList(Cursor c,Class<T> basicClazz) {
		T entity = null;
		List<T> list = null;
		// A null cursor gives null and a cursor with no rows gives an empty list.
		if(c==null) return list;
		list =new ArrayList<T>();
		if(c.getCount()==0) return list;
		try {
			// read the first column of each row as the requested type
			while (c.moveToNext()) {
				// Only column 0 is read; the requested class must be one of the listed wrapper
				// types.
				if (basicClazz == String.class) {
					String strVO = c.getString(0);
					entity = (T) strVO;
				} else if (basicClazz == Long.class) {
					long lnVO = c.getLong(0);
					entity = (T) Long.valueOf(lnVO);
				} else if (basicClazz == Integer.class) {
					int intVO = c.getInt(0);
					entity =(T) Integer.valueOf(intVO);
				} else if (basicClazz == Float.class) {
					float ftVO = c.getFloat(0);
					entity = (T) Float.valueOf(ftVO);
				} else if (basicClazz == Double.class) {
					double dbVO = c.getDouble(0);
					entity = (T) Double.valueOf(dbVO);
				} else if (basicClazz == Short.class) {
					short sortVO = c.getShort(0);
					entity = (T) Short.valueOf(sortVO);
				} else if (basicClazz == Byte.class) {
					// The value is read as an int and narrowed, so a stored 300 becomes 44 (300 −
					// 256).
					byte bytVO = (byte) c.getInt(0);
					entity = (T) Byte.valueOf(bytVO);
				}
				else{
					// An unlisted class ends on the first row and returns the list still empty;
					// the finally block still closes the cursor.
					return list;
				}
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the partial list is dropped and null is returned.
			list = null;
		}
		finally{
			c.close();
		}	
		return list;
	}
	
	/**
	 * TransferTo Data by Class schema
	 * @param c
	 * @param schema
	 * @return Schema 
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object setValues2Fields(Cursor c,
			Class schema) throws Exception
	{
		// Builds a new instance of schema from its no-argument constructor, then fills each public
		// field from the cursor's current row.
		String[] cols_Name = c.getColumnNames();
		Object ret_schema = schema.newInstance();
		Field[] fields = schema.getFields();
		for (Field field : fields)
		{
			Class fieldType = field.getType();
			for (int j = 0; j < cols_Name.length; j++)
			{
				String columnName = cols_Name[j];
				// Primitive field types are swapped for their wrappers, so isBasicType accepts
				// them and the String constructor lookup below can succeed.
				fieldType = getBasicClass(fieldType);
				boolean isBasic = isBasicType(fieldType);
				if (!isBasic)
				{
					// A field of any other type is filled by a recursive call on the same cursor
					// and row, and its inner loop ends.
					Object tmpschema = setValues2Fields(c, fieldType);
					field.set(ret_schema, tmpschema);
					break;
				}
				else
				{
					// Basic fields match columns by name ignoring case, so a column "AGE" fills a
					// field named age.
					if (!columnName.equalsIgnoreCase(field.getName())) continue;
				}

				String str_val = c.getString(c.getColumnIndex(columnName));
				// A null column value leaves the field at its default.
				boolean isok = (str_val != null);
				if (isok)
				{
					if (str_val == null) str_val = "";
					// The value is built through the wrapper's String constructor, e.g. "42" for
					// an int field gives Integer("42"), which Field.set unboxes.
					Constructor cons = fieldType.getConstructor(new Class[] { String.class });
					Object attribute = cons.newInstance(new Object[] { str_val });
					field.setAccessible(true);
					field.set(ret_schema, attribute);
				}
				break;
			}
		}
		return ret_schema;
	}
	
	/**
	 * is Class type
	 * @param fieldType
	 * @return return true if is basic type
	 */
	private static boolean isBasicType(Class fieldType) {
		// Only wrappers and String count; primitive classes must go through getBasicClass first.
		return fieldType.equals(Integer.class) || fieldType.equals(Long.class)
				|| fieldType.equals(Float.class) || fieldType.equals(Double.class)
				|| fieldType.equals(Boolean.class) || fieldType.equals(Byte.class)
				|| fieldType.equals(Short.class) || fieldType.equals(String.class);
	}	

	/**
	 * Maps each primitive class to its wrapper and is filled by the static block below; char is
	 * not included.
	 */
	private static Map<Class,Class> basicMap = new HashMap<Class,Class>();


	
	public static Class<? extends Object> getBasicClass(Class fieldType) {
		// A class with no entry, such as a wrapper or String, is returned unchanged.
		Class primitiveClass = basicMap.get(fieldType);
		fieldType = (primitiveClass == null ? fieldType : primitiveClass);
		return fieldType;
	}

	public long getTableSquence(String table){
		long seq=0;
		StringBuffer sql=new StringBuffer();
		// sqlite_sequence holds one row per AUTOINCREMENT table that has had a row inserted.
		sql.append("select  seq from sqlite_sequence WHERE name = ?");

		Cursor c=this.sqliteDatabase.rawQuery(sql.toString(), new String[] { String.valueOf(table) });
		c.moveToFirst();
		// With no row for the table the method returns 0.
		if(c.moveToFirst()){
		seq= c.getLong(0);
		}
		c.close();
		return seq;
	}
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// The caller owns this cursor and must close it.
		return this.sqliteDatabase.rawQuery(sql, selectionArgs);
	}
	static {
		// Each entry lets getBasicClass turn a primitive field type into its wrapper.
		basicMap.put(int.class, Integer.class);
		basicMap.put(long.class, Long.class);
		basicMap.put(float.class, Float.class);
		basicMap.put(double.class, Double.class);
		basicMap.put(boolean.class, Boolean.class);
		basicMap.put(byte.class, Byte.class);
		basicMap.put(short.class, Short.class);
	}
	
    public Cursor query(String table) {
        return query(table, null);
    }
    
    public Cursor query(String table, long id) {
        // Matches the row on a column named id.
        return query(table, null, " id=?", new String[] { id + "" });
    }
    
    public Cursor query(String table, String column, long value) {
        return query(table, null, column + "=?", new String[] { value + "" }, null);
    }
    
    public Cursor query(String table, String column, String value) {
        return query(table, null, column + "=?", new String[] { value + "" }, null);
    }
    
    public Cursor query(String table, String column, long value, String orderBy) {
        return query(table, null, column + "=?", new String[] { value + "" }, orderBy);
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
    
    /**
     * Every query overload ends here, without grouping; the returned cursor is not kept in the
     * shared field, so the caller closes it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return sqliteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }   
    
    public int deleteByKey(String table, long key) {
        // Deletes by the id column and returns the number of rows removed.
        return sqliteDatabase.delete(table, " id=?", new String[] { key + "" });
    }
    
    public int deleteByKeyUUID(String table, String keyUUID) {
        // Deletes by the uuid column and returns the number of rows removed.
        return sqliteDatabase.delete(table, " uuid=?", new String[] { keyUUID });
    }    
    
    public Long getCount(String table, String selection, String[] selectionArgs) {
        StringBuilder countSql = new StringBuilder("SELECT COUNT(*) FROM ");
        // WHERE is always added, so selection must not be empty; table "t" and selection "a=?"
        // give "SELECT COUNT(*) FROM t WHERE a=?".
        countSql.append(table).append(" WHERE ").append(selection);
        Cursor c = sqliteDatabase.rawQuery(countSql.toString(), selectionArgs);
        c.moveToFirst();
        long count = c.getLong(0);
        c.close();
        return count;
    }   
    
    public long getMaxSquence(String table, String columnName) {
        long seq = 0;
        StringBuffer sql = new StringBuffer();
        // The column's largest value is read from the first result row; 0 stays when no row comes
        // back.
        sql.append("select max(").append(columnName).append(") from ").append(table);
        Cursor c = this.sqliteDatabase.rawQuery(sql.toString(), null);
        c.moveToFirst();
        if (c.moveToFirst()) {
            seq = c.getLong(0);
        }
        c.close();
        return seq;
    }


	public void applyCustomerPatch() {
		// Builds CustomerData from the stored application context and calls
		// resetPreInstalledCustomer; this method opens and closes nothing itself.
		CustomerData customerData = new CustomerData(this.context);
		customerData.resetPreInstalledCustomer();
	}
}
