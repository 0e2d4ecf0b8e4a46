/*
 * Wraps one string, read through Gson's tree parser and written as a JSON string.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class EString implements IEDataType {
    private String value;

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    @Override
    public void fromJson(String strJsonValue) {
        JsonParser jp = new JsonParser();
        JsonElement element = jp.parse(strJsonValue);
        // A JSON number such as 5 becomes "5"; JSON null, or empty input, which the parser reads
        // as null, leaves value null.
        value = element.isJsonNull() ? null : element.getAsString();
    }

    public String getValue() {
        return value;
    }

    public String toString(){
        return getClass().getSimpleName().toLowerCase();
    }
}
