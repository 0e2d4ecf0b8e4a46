/*
 * Wraps an int for the IEDataType contract. toJson writes the bare number through Gson, and
 * fromJson reads it back.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;

public class EInt implements IEDataType {
    private int value;

    public int getValue() {
        return value;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        Integer parsed = gson.fromJson(strJsonValue, Integer.class);
        // When Gson yields null, for example for the JSON text null, the old value stays. On a
        // fresh object that value is 0.
        if (parsed != null) {
            value = parsed;
        }
    }

    public String toString(){
        return value+"";
    }
}
