/*
 * One selectable entry of a product option: a position, display text, a value, two further value
 * variants and an enabled flag. SelProductOption picks an item from its list by position and reads
 * one of the three values from it.
 */
package com.calvivik.ida.ebtservice.bean.productoption;

import com.calvivik.ida.BaseBean;

import org.json.JSONObject;

public class ProductOptionItem extends BaseBean {
	
	/**
	 * Stored separately from the item's place in a SelProductOption list; the selection getters
	 * there use list position, not this number.
	 */
	private int itemIndex;
	private String itemDisplay; //Item's display name
	private String itemValue;
	private String rItemValue;
	private String tdItemValue;

	/**
	 * Read through isEnable and written through setEnable, so bean tools see this property as
	 * "enable".
	 */
	private boolean isEnable;

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getItemDisplay() {
		return itemDisplay;
	}

	public void setItemDisplay(String itemDisplay) {
		this.itemDisplay = itemDisplay;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public JSONObject toJson() {
		JSONObject obj = null;
		return obj;
	}
	
	public static ProductOptionItem fromJson(String jsonStr){
		ProductOptionItem item = null;
		return item;
		
	}

	public String getRItemValue() {
		return rItemValue;
	}

	public void setRItemValue(String ritemValue) {
		rItemValue = ritemValue;
	}

	public String getTdItemValue() {
		return tdItemValue;
	}

	public void setTdItemValue(String tdItemValue) {
		this.tdItemValue = tdItemValue;
	}
	
	
	

}
