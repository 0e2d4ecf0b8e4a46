/*
 * Wraps one double that toJson writes as a bare JSON number and fromJson overwrites from one;
 * toString appends it to an empty string, so 2.5 prints as "2.5".
 */
package com.calvivik.datatype.android;

import com.google.gson.Gson;

public class EDouble implements IEDataType{

	private double value;
	
	public void setValue(double dValue){
		this.value = dValue;
	}
	
	public double getValue(){
		return this.value;
	}
	
	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(value);
	}

	@Override
	public void fromJson(String strJsonValue) {
		
		Gson gson = new Gson();
		// JSON null yields a null Double, which leaves value unchanged.
		Double parsed = gson.fromJson(strJsonValue, Double.class);
		if (parsed != null) {
			value = parsed;
		}
		
	}

	public String toString() {
		return value+"";
	}
	
}
