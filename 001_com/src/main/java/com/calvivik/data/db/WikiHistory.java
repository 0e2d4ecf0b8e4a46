/*
 * Names the wiki_history table of customer and product entries with a JSON payload. Its default
 * order, CREATE_TIME + " DESC", resolves through EbtBaseColumns to "createTime DESC", which puts
 * the newest entries first.
 */
package com.calvivik.data.db;

public final class WikiHistory implements EbtBaseColumns{
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "wiki_history";
	
	/**
	 * Default sort order 
	 */
	public static final String DEFAULT_SORT_ORDER = CREATE_TIME + " DESC";
	
	public static final String COLUMN_CUSTOMERID = "customerId";
	
	public static final String COLUMN_PRODUCTID = "productId";
	
	public static final String COLUMN_JSONOBJ = "jsonObj";
	
	public static final String COLUMN_LASTUPDATETIME = "lastUpdateTime";
	
}
