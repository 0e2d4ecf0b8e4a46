/*
 * Carries one note between screens as a plain mutable bean: each getter returns its field and each
 * setter overwrites it, with no checks, defaults or derived values. Some facts are held twice in
 * different forms, the Alert object beside alertId and the VCustomer beside customerId, and
 * nothing here keeps either pair in step, so whoever fills the bean must set both. Unset object
 * fields read null, while isAllDay and type read 0.
 */
package com.calvivik.app.mcalendar2.bean;

import com.calvivik.app.common.bean.VCustomer;

import java.util.Date;

/**
 * A customer note (a reminder): the calendar event of type 2 as the customer card lists it.
 * EventVO.note2Event / event2Note convert between the two; period and validdate describe a
 * repeating note.
 */
public class NoteVO {
	private Long id;
	private String title;
	private String typeStr;
	private String content;
	private String place;
	private Integer channel;
	/**
	 * Setting alert leaves alertId untouched, and the reverse, so a reader that trusts one sees
	 * stale data if only the other was updated.
	 */
	private Alert alert;
	/**
	 * Boxed, so it is null until set; the underscore carries into getRemind_time and
	 * setRemind_time.
	 */
	private Integer remind_time;
	private Long alertId;
	/**
	 * The setter keeps the caller's Date object itself, so changing that Date afterwards changes
	 * this note's start too.
	 */
	private Date startTime;
	private Date createTime;
	private int isAllDay;
	private Date invalidateDate;
	private VCustomer customer;
	private Long customerId;
	/**
	 * Primitive, so a new NoteVO reads type 0 until setType runs; no value is checked.
	 */
	private int type;
	private Integer period;
	/**
	 * Kept as text beside the Date field invalidateDate and never parsed here.
	 */
	private String validdate;
	private Integer scheduleId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public Integer getRemind_time() {
		return remind_time;
	}

	public void setRemind_time(Integer remind_time) {
		this.remind_time = remind_time;
	}

	public Long getAlertId() {
		return alertId;
	}

	public void setAlertId(Long alertId) {
		this.alertId = alertId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(int isAllDay) {
		this.isAllDay = isAllDay;
	}

	public Date getInvalidateDate() {
		return invalidateDate;
	}

	public void setInvalidateDate(Date invalidateDate) {
		this.invalidateDate = invalidateDate;
	}

	public VCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(VCustomer customer) {
		this.customer = customer;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getPeriod() {
		return period;
	}

	public void setPeriod(Integer period) {
		this.period = period;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	public Integer getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Integer scheduleId) {
		this.scheduleId = scheduleId;
	}
}
