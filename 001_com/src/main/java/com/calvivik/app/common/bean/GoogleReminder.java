/*
 * Mutable holder that pairs a reminder's minutes and method with an event id.
 */
package com.calvivik.app.common.bean;

/**
 *
 * 类说明：同步Google 日历中设置提醒参数
 *
 */
public class GoogleReminder {
	
	public int eventId;
	public int minutes;
	public  String method;

}
