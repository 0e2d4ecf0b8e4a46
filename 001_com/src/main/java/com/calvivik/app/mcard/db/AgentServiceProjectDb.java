/*
 * Table and column names for service projects: project name, picture, description and url, after
 * the Id, UpdateTime and CreateTime columns shared by each table class.
 */
package com.calvivik.app.mcard.db;

/**
 * 服务项目表
 *
 */
public class AgentServiceProjectDb {

	public static final String TABLE_NAME = "AgentServiceProject";
	public static final String COLUMN_ID = "Id";
	public static final String COLUMN_UPDATETIME = "UpdateTime";
	public static final String COLUMN_CREATETIME = "CreateTime";
	public static final String COLUMN_PROJECTNAME = "ProjectName";
	public static final String COLUMN_PICTURE = "Picture";
	public static final String COLUMN_DESCRIPTION = "Description";
	public static final String COLUMN_URL = "Url";
}
