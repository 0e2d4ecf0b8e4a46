/*
 * Names the wiki_search table of search groups. Each row has a name, a group number, a sequence
 * and a server field name, and WikiSearchItem rows point back to it through searchId.
 */
package com.calvivik.data.db;

/**
 * 资料库搜索表
 */
public class WikiSearch implements EbtBaseColumns {
	
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "wiki_search";
    	
	public static final String DEFAULT_SORT_ORDER = "sequence ASC";
	
	/**
	 * 名称
	 */
	public static final String COLUMN_NAME = "name";
	
	/**
	 * 项目分类号
	 */
	public static final String COLUMN_GROUPS = "groups";
	
	/**
	 * 显示序号
	 */
	public static final String COLUMN_SEQUENCE = "sequence";
	
    /**
     * 服务器字段名称
     */
	public static final String COLUMN_FIELDNAME = "fieldName";

}
