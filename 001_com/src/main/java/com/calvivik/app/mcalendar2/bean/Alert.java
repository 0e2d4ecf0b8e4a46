/*
 * Serializable, cloneable bean for one alert record, reached only through plain getters and
 * setters; EventVO moves it between plan, note and event objects.
 */
package com.calvivik.app.mcalendar2.bean;

import java.io.Serializable;
import java.util.Date;

public class Alert implements Serializable,Cloneable {
	private Long id;
	private Integer remind_time;

	private Integer event_type;

	private Date createTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getRemind_time() {
		return remind_time;
	}

	public void setRemind_time(Integer remind_time) {
		this.remind_time = remind_time;
	}

	public Integer getEvent_type() {
		return event_type;
	}

	public void setEvent_type(Integer event_type) {
		this.event_type = event_type;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Shallow copy through Object.clone: the copy shares the same createTime Date, so changing
	 * that Date through one Alert shows in the other.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
 
}
