/*
 * Mutable holder for one calendar occurrence: event id, title, description, begin and end.
 */
package com.calvivik.app.common.bean;

/**
 *
 * 类说明：获取手机中已同步到Google日历中列表 需要同步到日历中的数据关联表
 *
 */
public class GoogleInstance {
	
	public long eventId;
	public String title;
	public String descrption;
	public long begin;
	public long end;
	public String event_location;

}
