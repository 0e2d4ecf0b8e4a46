/*
 * Table and column name strings for the AgentCard table; each column value is spelled exactly like
 * the matching field in the AgentCard entity, so renaming one needs the same rename in the other.
 */
package com.calvivik.app.mcard.db;

/**
 * 名片夹表
 *
 */
public class AgentCardDb {

	/**
	 * The table name equals the entity class name.
	 */
	public static final String TABLE_NAME = "AgentCard";
	public static final String COLUMN_ID = "Id";
	public static final String COLUMN_UPDATETIME = "UpdateTime";
	public static final String COLUMN_CREATETIME = "CreateTime";
	public static final String COLUMN_NAME = "AgentName";
	public static final String COLUMN_NICKNAME = "NickName";
	public static final String COLUMN_PICTURE = "PortraitAddress";
	public static final String COLUMN_PHONE = "Phone";
	public static final String COLUMN_WECHAT = "WeChat";
	public static final String COLUMN_EMAIL = "Mail";
	public static final String COLUMN_COMPANYID = "CompanyId";
	public static final String COLUMN_COMPANYNAME = "CompanyName";
	public static final String COLUMN_COMPANYURL = "CompanyLink";
	public static final String COLUMN_JOB = "Job";
	public static final String COLUMN_COMPANYLOGO = "CompanyLogo";
	public static final String COLUMN_CARDURL = "CardLink";
	public static final String COLUMN_SIGNATURE = "Sign";
	/**
	 * Unlike "Id" and "CompanyId", this value ends in upper-case "ID", matching the entity field
	 * letter for letter.
	 */
	public static final String COLUMN_WIKIBRANDID = "WikiBrandID";
	/** 名片录地址 **/
	public static final String COLUMN_ZONELINK = "ZoneLink";
	/** 名片录的编辑地址 **/
	public static final String COLUMN_ZONE_EBTLINK = "ZoneEdtLink";
	
}
