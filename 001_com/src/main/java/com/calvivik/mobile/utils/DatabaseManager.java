/*
 * Wraps one process-wide SQLiteDatabase behind a synchronized singleton and reference-counts open
 * and close so that several users can share the connection. Callers open a file first, use the
 * insert, query, update, delete, SQL and transaction helpers, and then close once per open. The
 * database and the last cursor from findAll or find are released only when the count returns to
 * zero. The helpers are not synchronized and use the field directly, so they assume the database
 * is open.
 */
package com.calvivik.mobile.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivik.ida.utils.ILog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库操作管理类
 *
 */
public class DatabaseManager {

    private final static String TAG = "DatabaseManager";

    private static DatabaseManager dbManager;

    private SQLiteDatabase sqliteDatabase =null;

    /**
     * Counts open calls not yet matched by close; the database is opened when the count goes from
     * 0 to 1 and closed when it drops back to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Holds the most recent cursor returned by findAll or find so that close can release it; each
     * new call replaces it, so closing earlier cursors is up to the caller.
     */
    private Cursor cursor=null;

    public synchronized static DatabaseManager getInstance() {
        if (dbManager == null) {
            dbManager = new DatabaseManager();
        }
        return dbManager;
    }

    public synchronized SQLiteDatabase getSqliteDatabase() {
        return sqliteDatabase;
    }

    /**
     * 打开数据库
     */
    public synchronized void open(File dir) {

        // A null file returns before counting, so it must not be paired with a close. Only the
        // first open's file is used; while the count is above zero, later opens reuse that
        // connection. Example: open, open gives a count of 2 and one connection; close leaves 1;
        // the second close reaches 0 and closes it.
        if(dir==null){
            return;
        }
        if (mOpenCounter.incrementAndGet() == 1) {
            sqliteDatabase=SQLiteDatabase.openOrCreateDatabase(dir, null);
        }
    }

    /**
     * 关闭数据库
     */
    public synchronized void close() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if(cursor!=null)
                cursor.close();
            if (sqliteDatabase != null)
                sqliteDatabase.close();
        }
    }

    /**
     * 加入一条数据
     *
     * @return 返回加入的行号
     */
    public long insert(final String table, final String nullColumnHack, final ContentValues values) {
        // Returns 0 if insert throws; otherwise it returns the new row ID, or -1 when SQLite
        // reports failure.
        long row = 0;
        try {
            row = sqliteDatabase.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            ILog.e(TAG,e);
        }
        return row;
    }

    public long delete(final String tableName, final String key, long id) {
        // -1 marks an exception; otherwise the result is the number of deleted rows. The id is
        // written into the WHERE text directly, so key "id" and 5 give "id = 5".
        long result = -1;
        try {
            result = sqliteDatabase.delete(tableName, key + " = " + id, null);
        } catch (Exception e) {
            ILog.e(TAG,e);
        }
        return result;
    }

    public Cursor findById(final String table, final String key, final int id, final String[] columns) {
        return this.sqliteDatabase.query(table, columns, key + " = " + id, null, null,
                null, null);
    }

    public Cursor findAll(final String table, final String[] columns) {
        cursor = this.sqliteDatabase.query(table, columns, null, null, null, null,
                null);
        // The cursor is positioned on its first row before it is returned, unlike findById and
        // query, whose cursors start before the first row.
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor findAll(final String table, final String[] columns,final String orderByString) {
        cursor = this.sqliteDatabase.query(table, columns, null, null, null, null,
                orderByString);
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor find(final String tableName, final String[] names, final String[] values,
                       final String[] columns, final String orderColumn, final String limit) throws Exception {

        try {
            // Joins names into one AND clause with a placeholder for each, so names
            // {"BrandID","Code"} give "BrandID = ? and Code = ?"; values must supply one argument
            // per name, in the same order. The query is DISTINCT, and any exception is logged and
            // then rethrown.
            StringBuffer p = new StringBuffer();
            for (int i = 0; i < names.length; i++) {
                p.append(names[i]);
                p.append(" = ?");
                if (i != (names.length - 1)) {
                    p.append(" and ");
                }
            }
            cursor = this.sqliteDatabase.query(true, tableName, columns, p.toString(),
                    values, null, null, orderColumn, limit);
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            ILog.e(TAG,e);
            throw e;
        }
    }

    public boolean udpate(final String tableName, final String[] names, final String[] values,
                          final ContentValues args) {
        // Builds the same AND clause as find and returns true only when at least one row changed;
        // it returns false both when nothing matches and when an exception is thrown.
        boolean flag = false;
        try {
            StringBuffer p = new StringBuffer();
            for (int i = 0; i < names.length; i++) {
                p.append(names[i]);
                p.append(" = ?");
                if (i != (names.length - 1)) {
                    p.append(" and ");
                }
            }

            if (this.sqliteDatabase.update(tableName, args, p.toString(), values) > 0)
                flag = true;
        } catch (Exception e) {
            ILog.e(TAG,e);
        }

        return flag;
    }

    /**
     * 更新数据
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
        return sqliteDatabase.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs){
        return sqliteDatabase.delete(table,whereClause,whereArgs);
    }


    public void executeSql(String sql) {
        sqliteDatabase.execSQL(sql);
    }

    /**
     * 执行sql语句
     * @param sql 占位符为?
     * @param bindArgs 同占位符对应
     */
    public void executeSql(String sql, Object[] bindArgs){
        sqliteDatabase.execSQL(sql,bindArgs);
    }

    public void beginTransaction(){
        sqliteDatabase.beginTransaction();
    }

    /**
     * Marks the transaction successful and ends it, so the changes made since beginTransaction are
     * kept.
     */
    public void commit() {
        sqliteDatabase.setTransactionSuccessful();
        sqliteDatabase.endTransaction();
    }


    public void setTransactionSuccessful(){
        sqliteDatabase.setTransactionSuccessful();
    }

    public void endTransaction(){
        sqliteDatabase.endTransaction();
    }


    /**
     * Ends the transaction without marking it successful, so SQLite rolls back its changes.
     */
    public void rollback(){
        sqliteDatabase.endTransaction();
    }

    public Long getCount(String sql) {
        // Returns the first column of the first row, so sql must yield at least one row, as a
        // COUNT(*) query does.
        Cursor cursor = sqliteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        Long count = cursor.getLong(0);

        cursor.close();
        return count;

    }


    public long getTableSquence(String name) {
        long id = 0;

        StringBuffer sql = new StringBuffer();
        sql.append("select ");
        sql.append(" seq ");
        sql.append("from sqlite_sequence WHERE name = ?");

        // Reads the AUTOINCREMENT counter that SQLite keeps for each table in sqlite_sequence; a
        // table with no entry there yields 0.
        Cursor cursor = sqliteDatabase.rawQuery(sql.toString(), new String[]{String.valueOf(name)});
        cursor.moveToFirst();

        if(cursor.moveToFirst()){
            id = cursor.getLong(0);
        }

        cursor.close();

        return id;
    }


    public Cursor rawQuery(String sql,String[] selectionArgs){
        return sqliteDatabase.rawQuery(sql,selectionArgs);
    }


    // id较常用，统一封装

    public Cursor query(String table){
        return query(table, null);
    }

    /**
     * 通过ID查询
     */
    public Cursor query(String table, long id){
        // The by-id helpers filter on a column literally named id and bind the number as a string.
        return query(table, null, " id=?", new String[]{id+""});
    }

    /**
     * 通过列查询
     */
    public Cursor query(String table, String column, long value){
        return query(table, null, column + "=?", new String[]{value + ""}, null);
    }

    /**
     * 通过列查询,带排序字段
     */
    public Cursor query(String table, String column, long value,String orderBy){
        return query(table, null, column + "=?", new String[]{value + ""},orderBy);
    }

    public Cursor query(String table, String[] columns){
        return query(table, columns, null, null, null);
    }

    /**
     * 查询，并采用orderBy字段进行排序
     */
    public Cursor queryWithOrder(String table, String orderBy){
        return query(table, null, null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs){
        return query(table, columns, selection, selectionArgs, null);
    }

    /**
     * Every query overload ends here, with no GROUP BY or HAVING.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy){
        return sqliteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int deleteByKey(String table, long key) {
        return sqliteDatabase.delete(table, " id=?", new String[]{key + ""});
    }

    public Long getCount(String table,String selection,String[] selectionArgs){
        // selection is appended as-is after WHERE, so it must be non-null; for table "orders" and
        // "id=?" the SQL is "SELECT COUNT(*) FROM orders WHERE id=?".
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ");
        sql.append(table).append(" WHERE ").append(selection);
        Cursor cursor = sqliteDatabase.rawQuery(sql.toString(), selectionArgs);
        cursor.moveToFirst();
        Long count = cursor.getLong(0);
        cursor.close();
        return count;
    }
}
