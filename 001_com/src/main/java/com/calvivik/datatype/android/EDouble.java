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
		// JSON null unboxes into value and throws NullPointerException.
		value = gson.fromJson(strJsonValue, Double.class);
		
	}

	public String toString() {
		// For example, 2.0 prints as "2.0".
		return value+"";
	}
	
}
