/*
 * Table and column names for honors: title, occur time, picture, description and two link columns,
 * Url and AttachURL, after the shared Id and time columns.
 */
package com.calvivik.app.mcard.db;

/**
 * 名片夹荣誉表
 *
 */
public class AgentHonorDb {

	public static final String TABLE_NAME = "AgentHonor";
	public static final String COLUMN_ID = "Id";
	public static final String COLUMN_UPDATETIME = "UpdateTime";
	public static final String COLUMN_CREATETIME = "CreateTime";
	/**
	 * Among the four table classes, only this one has an AgentId column.
	 */
	public static final String COLUMN_AGENTID = "AgentId";
	public static final String COLUMN_TITLE = "Title";
	public static final String COLUMN_OCCURTIME = "OccurTime";
	public static final String COLUMN_PICTURE = "Picture";
	public static final String COLUMN_DESCRIPTION = "Description";
	public static final String COLUMN_URL = "Url";
	public static final String COLUMN_LINK = "AttachURL";
}
