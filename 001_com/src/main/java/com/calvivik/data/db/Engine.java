package com.calvivik.data.db;

/**
 * ID and COLUMN_CREATETIME repeat the EbtBaseColumns values "id" and "createTime", so either
 * constant reaches the same column.
 */
public class Engine implements EbtBaseColumns{
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "engine";
	
	/**
     * Column name for primary key
     */
	public static final String ID = "id";
	
	/**
     * Column name for create time
     */
	public static final String COLUMN_CREATETIME = "createTime";
	
	/**
     * Column name for update time
     */
	public static final String COLUMN_UPDATETIME = "updateTime";
	
	/**
     * Column name for serverUrl
     */
	public static final String COLUMN_SERVERURL = "serverUrl";
	
	/**
     * Column name for localVersion
     */
	public static final String COLUMN_LOCALVERSION = "localVersion";
	
	/**
     * Column name for serverVersion
     */
	public static final String COLUMN_SERVERVERSION = "serverVersion";

}
