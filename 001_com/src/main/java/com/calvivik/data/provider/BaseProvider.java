/*
 * Gives table providers one shared DatabaseManager, taken from the context, and opens and closes
 * it around each write. It also reads typed values from Cursor rows by column name, returning 0,
 * null or false when a column is absent, and turns a JSONObject into ContentValues.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.TimeUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseProvider {
	protected Context mContext;
	protected DatabaseManager dbManager;

	public BaseProvider(Context context) {
		mContext = context;
		dbManager = DatabaseManager.getInstance(context);
	}

	/**
	 * Updates the row whose id column equals id, passed as text, and returns the count the manager
	 * reports.
	 */
	protected int update(String tableName, ContentValues values, int id) {
		dbManager.open();
		int result = dbManager.update(tableName, values, " id = ?",
				new String[] { id + "" });
		dbManager.close();
		return result;
	}

	/**
	 * Returns true whatever deleteByKey removed.
	 */
	protected boolean delete(String tableName, int id) {
		dbManager.open();
		dbManager.deleteByKey(tableName, id);
		dbManager.close();
		return true;
	}

	protected boolean hasColumn(Cursor c, String columnName) {
		return c.getColumnIndex(columnName) != -1 ? true : false;
	}

	/**
	 * A missing column gives 0 rather than an error, so getBoolean reads a missing column as
	 * false.
	 */
	protected int getInt(Cursor c, String columnName) {
		return c.getColumnIndex(columnName) == -1 ? 0 : c.getInt(c
				.getColumnIndex(columnName));
	}

	protected String getString(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		return columnIndex == -1 ? null : c.getString(columnIndex);
	}

	protected boolean getBoolean(Cursor c, String columnName) {
		return getInt(c, columnName) == 0 ? false : true;
	}

	/**
	 * A missing column or a null value gives null; other text is parsed by
	 * TimeUtils.stringToDateTime.
	 */
	protected Date getDate(Cursor c, String columnName) {
		String column = getString(c, columnName);
		return column == null ? null : TimeUtils.stringToDateTime(column);
	}

	/**
	 * Every value is read as text: "true" and "false" in any case become 1 and 0, and "null" or an
	 * empty string becomes "". For example, {"a":true,"b":null,"c":5} gives a=1, b="" and c="5".
	 */
	protected ContentValues getContentValues(JSONObject json) {
		ContentValues values = new ContentValues();
		JSONArray names = json.names();
		int size = names == null ? 0 : names.length();
		for (int i = 0; i < size; i++) {
			String name = names.optString(i);
			String value = json.optString(name);
			if("false".equalsIgnoreCase(value)) {//JSON 无布尔类型，将其转化为int类型
				values.put(name, 0);
			}else if("true".equalsIgnoreCase(value)) {
				values.put(name, 1);
			}else if(value == null || "null".equalsIgnoreCase(value) || value.isEmpty()) {
				values.put(name, "");
			}else {
				values.put(name, value);
			}
		}
		return values;
	}
	
	/**
	 * Passes a null where clause and null arguments, so no row filter is given, and returns true
	 * whatever happens.
	 */
	public boolean deleteTableData(String tableName) {
		dbManager.open();
		String where = null;
		String[] whereArgs = null;
		dbManager.delete(tableName, where, whereArgs);
		dbManager.close();
		return true;
	}
}
