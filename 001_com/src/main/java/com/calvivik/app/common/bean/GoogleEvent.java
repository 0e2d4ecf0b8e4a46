/*
 * Mutable holder for one calendar event's id, title, time range, description, location and
 * organizer.
 */
package com.calvivik.app.common.bean;

/**
 *
 * 类说明：同步Google 日历中参数
 *
 */
public class GoogleEvent {

	public int calendar_id;
	public String title;
	public long dtstart;
	public long dtend;
	public String description;
	public String event_location;
	public String organizer;
	public long event_id;
	
}
