/*
 * Wraps a string array, read and written as a JSON array such as ["a","b"]; a null value
 * serializes as the literal null.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;

public class EStringArray implements IEDataType {
    private String[] value;

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        value = gson.fromJson(strJsonValue, String[].class);
    }

    public String toString(){
        // Gives the lowercase class name, not the contents.
        return getClass().getSimpleName().toLowerCase();
    }

    public String[] getValue() {
        return value;
    }
}
