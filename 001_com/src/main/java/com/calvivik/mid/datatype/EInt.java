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
        value = gson.fromJson(strJsonValue, Integer.class);
    }

    public String toString(){
        return value+"";
    }
}
