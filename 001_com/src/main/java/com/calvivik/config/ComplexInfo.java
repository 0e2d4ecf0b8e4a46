/*
 * Simple named item with an id, an integer value and a description; it prints as its name.
 */
package com.calvivik.config;

//需求分析简单信息
public class ComplexInfo {
	public int ID;
	public String Name;
	public int Value;
	public String Desc;
	
	@Override
	public String toString() {
		return Name;
	}
}
