/*
 * Wraps a two-dimensional double array, read and written as nested JSON arrays such as
 * [[1.0,2.0],[3.0]]; rows may differ in length.
 */
package com.calvivik.mid.datatype;

import com.google.gson.Gson;

public class EDoubleTable implements IEDataType {

    public EDoubleTable() {

    }

    private double[][] table;

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(table);
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        table = gson.fromJson(strJsonValue, double[][].class);
    }

    public double[][] getValue() {
        return table;
    }
}
