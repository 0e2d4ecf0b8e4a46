/*
 * One selectable filter option; Checked marks it chosen, FieldValue is its value.
 */
package com.calvivik.data.entity;

public class WikiSearchItemInfo {
	public int Id;
	public int SearchId;
	public String Name;
	public int FieldValue;
	public boolean Checked;
}
