/*
 * Names the wiki_repository table, which links a product ID to a repository ID with a sequence and
 * an isOk flag; the default order is ascending sequence.
 */
package com.calvivik.data.db;

public final class WikiRepository implements EbtBaseColumns {
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "wiki_repository";
	
	/**
	 * Default sort order 
	 */
	public static final String DEFAULT_SORT_ORDER = "sequence ASC";
	
	public static final String COLUMN_PRODUCTID = "productId";
	
	public static final String COLUMN_REPOSITORYID = "repositoryId";
	
	public static final String COLUMN_SEQUENCE = "sequence";
	
	public static final String COLUMN_ISOK = "isOk";
	
}
