/*
 * Contract for values that write themselves to JSON and reload from it.
 */
package com.calvivik.datatype.android;

public interface IEDataType {

	public String toJson();

	public void fromJson(String strJsonValue);
	
}
