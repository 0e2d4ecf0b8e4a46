/*
 * Converts a flat JSON object into Android ContentValues, one entry per key, storing boolean
 * strings as integers and null-like or empty values as an empty string.
 */
package com.calvivik.utils;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataUtils {
	public static ContentValues getContentValues(JSONObject obj) throws JSONException {
		ContentValues values = new ContentValues();

		JSONArray columns = obj.names();
		// names() is null for an object without keys
		int j = columns == null ? 0 : columns.length();
		for (int i = 0; i < j; i++) {
			String key = columns.getString(i);
			String value = obj.getString(key);
			// Every value is read as text first, so JSON true or "TRUE" both become 1, false
			// becomes 0, and a JSON null arrives as "null".
			if ("false".equalsIgnoreCase(value)) {
				values.put(key, 0);
			} else if ("true".equalsIgnoreCase(value)) {
				values.put(key, 1);
			} else if(value != null && !"null".equalsIgnoreCase(value) &&  value.isEmpty() == false) {
				values.put(key, value);
			}
			else {
				values.put(key, "");
			}
		}

		return values;
	}
}
