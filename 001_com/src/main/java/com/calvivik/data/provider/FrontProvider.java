/*
 * Static helpers that read and write product, company and history rows in the SQLite file at
 * ConfigData.DATABASE. Each public method opens the database into the shared static db field, runs
 * its query or update, and closes it again before returning. Reads fetch the cProduct row by Id
 * and compare or return its version and flag columns. Writes either bind values through
 * ContentValues or build an UPDATE string and run it with execSQL, turning an SQLException into a
 * false result.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calvivik.ConfigData;
import com.calvivik.utils.TimeUtils;

import java.io.File;

/**
 * FrontProvider for Android
 */
public class FrontProvider {
	
	/**
	 * Shared handle assigned by openSQLite and closed by closeSQLite; closing does not clear it,
	 * so it keeps its last value between calls.
	 */
	private static SQLiteDatabase db = null;
	
	/**
	 * Opens only an existing file; when the file is absent it prints to standard error and leaves
	 * db as it was, so the caller goes on with whatever db already holds.
	 */
	private static void openSQLite() {
		File  dbFile = new File (ConfigData.DATABASE);
		
		if (!dbFile.exists()){
			System.err.println("没有数据文件...");
		} else {
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}
	}
	
	private static void closeSQLite() {
		db.close();
	}
	
	/**
	 * Selects all columns of rows whose Id equals id, binding the number as a string argument.
	 */
	private static Cursor query(String tableName, int id){
		return db.query(tableName, null, " Id=?", 
				new String[]{id + ""}, null, null, null);
	}
   
	/**
	 * The clause is passed without bound arguments, so callers embed values in the text, as
	 * getLocalProductCount and addHistory do.
	 */
	private static Cursor query(String tableName, String whereClause){
		return db.query(tableName, null, whereClause, 
				null, null, null, null);
	}
	
	/**
	 * Returns 0 when the cursor lacks the column, so a missing column reads the same as a stored
	 * 0.
	 */
	private static int getInt(Cursor cursor, String columnName){
		return cursor.getColumnIndex(columnName) == -1 ? 0 :
			cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * Any nonzero integer counts as true; a missing column reads as false through getInt.
	 */
	private static boolean getBoolean(Cursor cursor, String columnName) {
		return getInt(cursor,columnName) != 0;
	}
	
    /**
     * Returns true only when at least one row changed, so an id with no row gives false.
     */
    private static boolean update(String tableName, ContentValues values, int id){
    	openSQLite();
		int count = db.update(tableName, values, " Id = ?", new String[] {id + ""});
		closeSQLite();
		return (count > 0)?true:false;
    }
	
	/**
	 * Returns a fixed value without touching the database.
	 */
	public static String getAgentId(){
		return "123AC";
	}
	
	/**
	 * 判断产品的资源文件是否有更新
	 * 
	 * @param pid 产品ID
	 * @return 是否有更新
	 */
	public static boolean checkProductSourceUpdate(int pid){
		// Both default to 0, so when no row matches pid the two are equal and the method reports
		// no update.
		int d_resourceVersion = 0, LocalResourceVersion = 0;
		
		openSQLite();
		
		Cursor cursor = query("cProduct", pid);
		// If several rows shared the Id, the values of the last row read win.
		while(cursor.moveToNext()) {
			d_resourceVersion = getInt(cursor,"d_resourceVersion");
			LocalResourceVersion = getInt(cursor,"LocalResourceVersion");
		}
		
		cursor.close();
		closeSQLite();
		
		// Any difference counts, not only a higher server value: d_resourceVersion 5 with
		// LocalResourceVersion 7 still returns true.
		return (d_resourceVersion != LocalResourceVersion)?true:false;
	}
	/**
	 * 判断产品的资料文件是否有更新
	 * 
	 * @param pid 产品ID
	 * @return 是否有更新
	 */
	public static boolean checkProductDataUpdate(int pid){
		// Same scheme as checkProductSourceUpdate, applied to the product-data version columns.
		int d_productVersion = 0, LocalProductVersion = 0;
		
		openSQLite();
		
		Cursor cursor = query("cProduct", pid);
		while(cursor.moveToNext()) {
			d_productVersion = getInt(cursor,"d_productVersion");
			LocalProductVersion = getInt(cursor,"LocalProductVersion");
		}
		
		cursor.close();
		closeSQLite();
		
		return (d_productVersion != LocalProductVersion)?true:false;
	}
	
	/**
	 * 通过产品的ID来取得该产品所属公司的ID
	 *
	 * @param pid 产品ID
	 * @return 公司的ID
	 */
	public static int getCompanyIdByProductId(int pid){
		// Stays 0 when no row matches pid or the column is missing.
		int CompanyId = 0;
		
		openSQLite();
		
		Cursor cursor = query("cProduct", pid);
		while(cursor.moveToNext()) {
			CompanyId = getInt(cursor,"CompanyId");
		}
		
		cursor.close();
		closeSQLite();
		
		return CompanyId;
	}
	
	/**
	 * 是否是产品数据的首次更新
	 * 
	 * @param pid 产品ID
	 * @return 是否是数据的首次更新
	 */
	public static boolean isNewProductData(int pid){
		// Defaults to 0, so a missing row gives false; only a stored -1 makes the method return
		// true.
		int LocalProductVersion = 0;
		
		openSQLite();
		
		Cursor cursor = query("cProduct", pid);
		while(cursor.moveToNext()) {
			LocalProductVersion = getInt(cursor,"LocalProductVersion");
		}
		
		cursor.close();
		closeSQLite();
		
		return (LocalProductVersion == -1)?true:false;
	}
	
	/**
	 * 更新本地资源版本号
	 * 
	 * @param productId 产品ID
	 * @param version 更新版本号
	 * @return 是否更新成功
	 */
	public static boolean updateLocalProductResourceVersion(int productId, int version){
		// Besides the version, the row is marked successful and stamped with the current time.
		ContentValues values = new ContentValues(3);
		
		values.put("LocalResourceVersion", version);
		values.put("LocalResourceSuccess", 1);
		values.put("LocalResourceUpdateTime", TimeUtils.getCurrentTime());
		
        return update("cProduct", values, productId);
	}
	
	/**
	 * 更新本地资料版本号
	 * 
	 * @param productId 产品ID
	 * @param version 更新版本号
	 * @return 是否更新成功
	 */
	public static boolean updateLocalProductDataVersion(int productId, int version){
		// Mirror of the resource variant for the product-data columns.
		ContentValues values = new ContentValues(3);
		
		values.put("LocalProductVersion", version);
		values.put("LocalProductSuccess", 1);
		values.put("LocalProductUpdateTime", TimeUtils.getCurrentTime());
		
        return update("cProduct", values, productId);
	}
	/**
	 * 更新本地Web资源版本号
	 * 
	 * @param productId 产品ID
	 * @return 是否更新成功
	 */
	public static boolean updateLocalProductResourceVersion(int productId){
		// Copies the server column into the local one inside SQLite, so no prior read is needed;
		// for productId 42 the statement ends with WHERE Id=42.
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("cProduct").append(" SET ");
		sql.append("LocalResourceVersion").append("=").append("d_resourceVersion").append(",");
		sql.append("LocalResourceSuccess").append("=").append("1,");
		// The timestamp is quoted as a SQL string literal.
		sql.append("LocalResourceUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("'");
		sql.append(" WHERE ").append("Id").append("=").append(productId);

		// Returns true once execSQL finishes even when no row has that Id, because execSQL reports
		// no row count.
		try {
			openSQLite();
			db.execSQL(sql.toString());
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}
	
	/**
	 * 更新本地资料版本号
	 * 
	 * @param productId 产品ID
	 * @return 是否更新成功
	 */
	public static boolean updateLocalProductDataVersion(int productId){
		// Same statement shape as the resource variant, copying d_productVersion into
		// LocalProductVersion.
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("cProduct").append(" SET ");
		sql.append("LocalProductVersion").append("=").append("d_productVersion").append(",");
		sql.append("LocalProductSuccess").append("=").append("1,");
		sql.append("LocalProductUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("'");
		sql.append(" WHERE ").append("Id").append("=").append(productId);

		try {
			openSQLite();
			db.execSQL(sql.toString());
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}
	
	public static boolean isLocalProduct(int id) {
		// Stays false when no row matches id.
		boolean _isLocal = false;
		
		openSQLite();
		
		Cursor cursor = query("cProduct", id);
		while(cursor.moveToNext()) {
			_isLocal = getBoolean(cursor, "IsLocal");
		}
		
		cursor.close();
		closeSQLite();
		
	    return _isLocal;
	}
	
	/**
	 * 本地产品的数量
	 * @return
	 */
	public static int getLocalProductCount() {
		openSQLite();
		// Counts only rows whose IsLocal equals 1, whereas isLocalProduct treats any nonzero value
		// as local.
		Cursor cursor = query("cProduct", "IsLocal =1");
		int count = cursor.getCount();
		cursor.close();
		closeSQLite();
		return count ;
	}
	
	/**
	 * Both copy-from-server updates and IsLocal=1 go into one statement, so all of them change
	 * together.
	 */
	public static boolean updateProductToLocal(int productId) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("cProduct").append(" SET ");
		sql.append("LocalResourceVersion").append("=").append("d_resourceVersion").append(",");
		sql.append("LocalResourceSuccess").append("=").append("1,");
		sql.append("LocalResourceUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("LocalProductVersion").append("=").append("d_productVersion").append(",");
		sql.append("LocalProductSuccess").append("=").append("1,");
		sql.append("LocalProductUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("IsLocal").append("=").append("1");
		sql.append(" WHERE ").append("Id").append("=").append(productId);

		try {
			openSQLite();
			db.execSQL(sql.toString());
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}
	/**
	 * Writes the given versions into both local and server columns, so both check methods then
	 * report no update; productVersion 3 and resourceVersion 5 set LocalProductVersion and
	 * d_productVersion to 3 and the two resource columns to 5.
	 */
	public static boolean updateProductToLocal(int id,int productVersion,int resourceVersion) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("cProduct").append(" SET ");
		sql.append("LocalResourceVersion").append("=").append(""+resourceVersion).append(",");
		sql.append("LocalResourceSuccess").append("=").append("1,");
		sql.append("LocalResourceUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("LocalProductVersion").append("=").append(""+productVersion).append(",");
		sql.append("LocalProductSuccess").append("=").append("1,");
		sql.append("LocalProductUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("d_resourceVersion").append("=").append(""+resourceVersion).append(",");
		sql.append("d_productVersion").append("=").append(""+productVersion).append(",");
		sql.append("IsLocal").append("=").append("1");
		sql.append(" WHERE ").append("Id").append("=").append(id);

		try {
			openSQLite();
			db.execSQL(sql.toString());
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}

	/**
	 * Same statement as the three-argument updateProductToLocal, aimed at the CorpProduct table.
	 */
	public static boolean updateCorpProductToLocal(int id,int productVersion,int resourceVersion) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("CorpProduct").append(" SET ");
		sql.append("LocalResourceVersion").append("=").append(""+resourceVersion).append(",");
		sql.append("LocalResourceSuccess").append("=").append("1,");
		sql.append("LocalResourceUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("LocalProductVersion").append("=").append(""+productVersion).append(",");
		sql.append("LocalProductSuccess").append("=").append("1,");
		sql.append("LocalProductUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("d_resourceVersion").append("=").append(""+resourceVersion).append(",");
		sql.append("d_productVersion").append("=").append(""+productVersion).append(",");
		sql.append("IsLocal").append("=").append("1");
		sql.append(" WHERE ").append("Id").append("=").append(id);

		try {
			openSQLite();
			db.execSQL(sql.toString());
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}


	/**
	 * Sets versions and timestamps like the three-argument updateProductToLocal but leaves both
	 * Success flags and IsLocal unchanged.
	 */
	public static boolean updateProductToLocal4Version(int id,int productVersion,int resourceVersion) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("cProduct").append(" SET ");
		sql.append("LocalResourceVersion").append("=").append(""+resourceVersion).append(",");
		sql.append("LocalResourceUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("LocalProductVersion").append("=").append(""+productVersion).append(",");
		sql.append("LocalProductUpdateTime").append("='").append(TimeUtils.getCurrentTime()).append("',");
		sql.append("d_resourceVersion").append("=").append(""+resourceVersion).append(",");
		sql.append("d_productVersion").append("=").append(""+productVersion).append("");
		sql.append(" WHERE ").append("Id").append("=").append(id);

		try {
			openSQLite();
			db.execSQL(sql.toString());
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}

	/**
	 * The date is bound as a parameter, while id is appended as an integer literal.
	 */
	public static boolean updateCompanyToLocal4UpdateTime(int id,String date) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("cCompany").append(" SET ");
		sql.append("CompanyUpdateTime").append("=").append("?");
		sql.append(" WHERE ").append("Id").append("=").append(id);

		try {
			openSQLite();
			db.execSQL(sql.toString(), new Object[] { date });
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}

	/**
	 * Same as updateCompanyToLocal4UpdateTime, for the CorpCompany table.
	 */
	public static boolean updateCorpCompanyToLocal4UpdateTime(int id,String date) {
		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ").append("CorpCompany").append(" SET ");
		sql.append("CompanyUpdateTime").append("=").append("?");
		sql.append(" WHERE ").append("Id").append("=").append(id);

		try {
			openSQLite();
			db.execSQL(sql.toString(), new Object[] { date });
			closeSQLite();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			closeSQLite();
			return false;
		}
	}

	/**
	 * Upserts one wiki_history row per customerId and productId pair: a found row gets new jsonObj
	 * and lastUpdateTime, otherwise a row is inserted with both time columns set to the same
	 * value.
	 */
	public static boolean addHistory(long customerId, int productId, String jsonObj) {

		StringBuilder whereStr = new StringBuilder();
		whereStr.append("customerId").append("=").append(customerId);
		whereStr.append(" and ");
		whereStr.append("productId").append("=").append(productId);

		try {
			openSQLite();
			// When several rows match, the id of the last one read is the one updated.
			Cursor cursor = query("wiki_history", whereStr.toString());
			int Id = 0;
			while (cursor.moveToNext()) {
				Id = getInt(cursor, "id");
			}
			cursor.close();
			// An id of 0, or a missing id column, falls through to the insert branch.
			if (Id > 0) {
				ContentValues values = new ContentValues();
				values.put("jsonObj", jsonObj);
				values.put("lastUpdateTime", TimeUtils.getCurrentTime());
				db.update("wiki_history", values, "id=?", new String[] { String.valueOf(Id) });
				return true;
			} else {
				ContentValues values = new ContentValues();
				values.put("customerId", customerId);
				values.put("productId", productId);
				values.put("jsonObj", jsonObj);
				String time = TimeUtils.getCurrentTime();
				values.put("lastUpdateTime", time);
				values.put("createTime", time);
				// insert returns -1 on failure, which maps to false.
				return db.insert("wiki_history", null, values) != -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs after either return value is computed, so the database is closed on both
			// branches and on exceptions.
			closeSQLite();
		}

	}
}
