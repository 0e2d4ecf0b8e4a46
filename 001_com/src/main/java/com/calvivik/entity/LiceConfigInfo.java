/*
 * Holds the configuration of one licence type: version code and name, category code and name, and
 * a price. It is a plain serializable bean with no defaults or checks, so the strings start null
 * and price starts at 0.0. Licence keeps one of these as liceConfigInfo. The serialVersionUID is
 * fixed, so changing it stops earlier serialized copies from being read.
 */
package com.calvivik.entity;

import java.io.Serializable;

/**
 * 授权类名   
 */
public class LiceConfigInfo implements Serializable{
	private static final long serialVersionUID = -3939450659123628601L;
	private String liceVersion;	
	private String versionName;	
	private String liceCategory;	
	private double price;	
	private String categoryName;	
	
	public String getLiceVersion() {
		return liceVersion;
	}
	public void setLiceVersion(String liceVersion) {
		this.liceVersion = liceVersion;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getLiceCategory() {
		return liceCategory;
	}
	public void setLiceCategory(String liceCategory) {
		this.liceCategory = liceCategory;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	
}
