/*
 * Names the BrandType table and its one column; ID is inherited from EbtBaseColumns as "id".
 */
package com.calvivik.data.db;

/**
 * 品牌类型表
 */
public class BrandType implements EbtBaseColumns {
	
	public static final String TABLE_NAME = "BrandType";
	
	/**
	 * 品牌类型中文名称
	 */
	public static final String COLUMN_CNAME = "CName";

}
