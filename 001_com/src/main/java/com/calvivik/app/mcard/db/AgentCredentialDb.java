/*
 * Table and column names for stored credentials: name, serial number, invalid date, image address
 * and note, after the Id and time columns that each table class here repeats.
 */
package com.calvivik.app.mcard.db;

/**
 * 名片夹证书表
 *
 */
public class AgentCredentialDb {
	public static final String TABLE_NAME = "AgentCredential";
	public static final String COLUMN_ID = "Id";
	public static final String COLUMN_UPDATETIME = "UpdateTime";
	public static final String COLUMN_CREATETIME = "CreateTime";
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_SERIALNUM = "SerialNum";
	public static final String COLUMN_INVALIDDATE = "InvalidDate";
	public static final String COLUMN_PICTURE = "ImgAddress";
	public static final String COLUMN_NOTE = "Note";
}
