/*
 * Carries one plan as a plain mutable bean: getters return fields and setters overwrite them, with
 * no validation and no link between fields. The numeric planType and the text planTypeName are
 * stored separately, so a caller that changes one must change the other. Likewise, startTime is
 * never checked against endTime.
 */
package com.calvivik.app.mcalendar2.bean;

import com.calvivik.app.common.bean.VCustomer;

import java.util.Date;

/**
 * A customer plan (visit, call, service …): the calendar event of type 1 as the customer card
 * and the plan graph see it. EventVO.plan2Event / event2Plan convert between the two.
 */
public class PlanVO {
	private Long id;
	private String planTitle;
	private String planContent;
	private String place;
	private Integer channel;
	/**
	 * An int flag that reads 0 until set; nothing ties it to the times below.
	 */
	private int isAllDay;
	private String completeContent;
	/**
	 * Primitive, so an unset plan reads state 0; no range is enforced.
	 */
	private int state;
	/**
	 * Both Date setters keep the caller's object, so later changes to that Date show through here.
	 */
	private Date startTime;
	private Date endTime;
	private Alert alert;
	private Date createTime;
	private VCustomer customer;
	private int planType;
	private String planTypeName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public String getPlanContent() {
		return planContent;
	}

	public void setPlanContent(String planContent) {
		this.planContent = planContent;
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

	public int getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(int isAllDay) {
		this.isAllDay = isAllDay;
	}

	public String getCompleteContent() {
		return completeContent;
	}

	public void setCompleteContent(String completeContent) {
		this.completeContent = completeContent;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public VCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(VCustomer customer) {
		this.customer = customer;
	}

	public int getPlanType() {
		return planType;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public String getPlanTypeName() {
		return planTypeName;
	}

	public void setPlanTypeName(String planTypeName) {
		this.planTypeName = planTypeName;
	}
}
