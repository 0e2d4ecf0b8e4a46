/*
 * Wraps a single double that Gson reads and writes as a bare JSON number; fromJson only overwrites
 * the value when the input parses to a number.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;

public class EDouble implements IEDataType {
    private double value;

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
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
        // Empty or "null" input gives a null Double, which leaves value unchanged.
        Double parsed = gson.fromJson(strJsonValue, Double.class);
        if (parsed != null) {
            value = parsed;
        }
    }

    public String toString(){
        // Uses Java's double text form, so 2 prints as 2.0.
        return value+"";
    }
}
