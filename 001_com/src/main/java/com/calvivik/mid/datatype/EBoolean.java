package com.calvivik.mid.datatype;

import com.google.gson.Gson;

public class EBoolean implements IEDataType {

    private boolean value;

    public boolean getValue() {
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
        // Empty or "null" input gives a null Boolean, which is stored as false.
        value = Boolean.TRUE.equals(gson.fromJson(strJsonValue, Boolean.class));
    }


    /**
     * Returns "eboolean", never the value.
     */
    public String toString(){
        return getClass().getSimpleName().toLowerCase();
    }
}
