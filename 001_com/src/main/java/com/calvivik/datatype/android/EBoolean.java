/*
 * Wraps one boolean that toJson writes as a bare JSON true or false, not an object, and fromJson
 * reads in the same form; toString returns the lowercased class name "eboolean", not the value.
 */
package com.calvivik.datatype.android;

import com.google.gson.Gson;

public class EBoolean implements IEDataType {
	
	private boolean value;

	public boolean getValue(){
		return value;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(value);
	}

	public void fromJson(String strJsonValue){
		
		Gson gson = new Gson();
		// JSON null yields a null Boolean, which is stored as false.
		value = Boolean.TRUE.equals(gson.fromJson(strJsonValue, Boolean.class));
	}

	@Override
	 public String toString()  
	    {  
	        return this.getClass().getSimpleName().toLowerCase();  
	    }  
	
}
