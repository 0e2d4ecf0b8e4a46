package com.calvivik.datatype.android;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class EString implements IEDataType {
	
	private String value;

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(value);
	}

	public void fromJson(String strJsonValue){
		// Reads a JSON primitive as text, so 12 becomes "12". JSON null gives null; an object throws.
		JsonElement element = new JsonParser().parse(strJsonValue);
		value = element.isJsonNull() ? null : element.getAsString();
	}

	public String getValue() {
		return value;
	}

	@Override
	 public String toString()  
	    {  
	        // Prints "estring", not the value.
	        return this.getClass().getSimpleName().toLowerCase();  
	    }  
	
}
