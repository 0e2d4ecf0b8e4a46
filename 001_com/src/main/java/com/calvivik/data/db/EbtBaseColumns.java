package com.calvivik.data.db;

/**
 * Base columns
 */
public interface EbtBaseColumns {
	
	/**
	 * Column name for primary key
	 */
	public static final String ID = "id";
	
	/**
	 * Column name for create time
	 */
	public static final String CREATE_TIME = "createTime";
	
	/**
	 * Column name for count
	 */
	public static final String COUNT = "count"; 

}
