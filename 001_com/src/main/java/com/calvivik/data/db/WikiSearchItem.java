/*
 * Names the wiki_search_item table. Each item belongs to a wiki_search row through searchId and
 * carries a display name, a sequence and the value for that group's server field.
 */
package com.calvivik.data.db;

/**
 * wiki搜索表
 */
public class WikiSearchItem implements EbtBaseColumns {
	
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "wiki_search_item";
    	
	public static final String DEFAULT_SORT_ORDER = "sequence ASC";
	
	/**
	 * 条目内容
	 */
	public static final String COLUMN_NAME = "name";
	
	/**
	 * 父节点ID
	 */
	public static final String COLUMN_SEARCHID = "searchId";
	
	/**
	 * 顺序号
	 */
	public static final String COLUMN_SEQUENCE = "sequence";
	
	/**
	 * 查询字段具体值
	 */
	public static final String COLUMN_FIELDVALUE = "fieldValue";


}
