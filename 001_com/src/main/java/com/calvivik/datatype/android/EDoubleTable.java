/*
 * Holds a two-dimensional double array that round-trips as nested JSON arrays such as [[1,2],[3]];
 * getValue returns the stored array itself.
 */
package com.calvivik.datatype.android;

import com.google.gson.Gson;

public class EDoubleTable implements IEDataType {

	private double [][]table;

	public String toJson() {
		
		Gson gson = new Gson();
		return gson.toJson(table); 
	}

	public void fromJson(String strJsonValue) {
	 
		Gson gson = new Gson();
		table = gson.fromJson(strJsonValue, double[][].class);
	}
	
	public double[][] getValue() {
		return table;
	}
	
	
}
