/*
 * Record linking a corp company ID to a brand ID, with creation and update times and a ShowArea
 * string.
 */
package com.calvivik.data.entity;

import java.util.Date;

public class CorpCompBrandInfo {
	public int CorpCompanyID;
	public int BrandID;
	public Date CreateTime;
	public Date UpdateTime;
	
	public String ShowArea;
}
