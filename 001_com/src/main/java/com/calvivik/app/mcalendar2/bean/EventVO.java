/*
 * Unified calendar entry that plan and note records are mapped into, so one type can be listed,
 * sorted and shown for both. The static converters record the source kind in eventType (1 for a
 * plan, 2 for a note), copy most fields only when they are non-null, and leave an Alert in place
 * for non-null input. clone gives each copy its own alert and dates, and compareTo sorts by start
 * time with all-day entries first within a day.
 */
package com.calvivik.app.mcalendar2.bean;

import android.util.Log;

import com.calvivik.app.common.bean.VCustomer;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DateUtils;

public class EventVO implements Cloneable, Comparable<EventVO> {

	private Long id;
	/**
	 * Set to 1 by plan2Event and 2 by note2Event; the string constructor takes it from the caller.
	 */
	private int eventType;
	private int planType;
	private int noteType;
	private String title;
	private Date startTime;
	private Date endTime;
	/**
	 * -1 from the string constructor and note2Event; plan2Event copies the plan's state.
	 */
	private int eventState;
	private int channel;
	private String place;
	private String content;
	private String completeContent;
	/**
	 * Used as a 0/1 flag; compareTo unboxes it when start days match, so it must then be non-null
	 * on both events.
	 */
	private Integer isAllDay;
	private Alert alert;
	private Date createTime;
	private VCustomer customer;
	/**
	 * Repeat period; toString treats null and 0 alike, and plan2Event forces 0.
	 */
	private Integer peroid;
	private String validdate;
	private Date invalidateDate;
	private Integer scheduleId;
	/**
	 * Per-instance formatter used only by the string constructor, with 24-hour time to the second;
	 * clone shares it with the copy.
	 */
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public EventVO() {

	}

	/**
	 * Builds an event from string times in the sd pattern, a new VCustomer made from customerId
	 * and customerName, eventState -1 and isAllDay 0; channel is unboxed, so a null channel
	 * throws.
	 */
	public EventVO(long id, int customerId, int eventType, int planType,
			String title, String startTime, String endTime, Integer channel,
			Integer peroid, String validdate, String customerName) {
		this.id = id;
		this.eventType = eventType;
		this.planType = planType;
		this.title = title;

		// A parse failure is only logged: if startTime fails, endTime is never parsed and both
		// stay null; if only endTime fails, endTime alone stays null.
		try {
			this.startTime = sd.parse(startTime);
			this.endTime = sd.parse(endTime);
		} catch (Exception e) {
			Log.d("EventVO", "error");
		}
		this.channel = channel;
		this.customer = new VCustomer();
		customer.setId(Long.valueOf(customerId));
		customer.setName(customerName);
		this.peroid = peroid;
		this.validdate = validdate;
		this.eventState = -1;
		this.isAllDay = 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getPlanType() {
		return planType;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getEventState() {
		return eventState;
	}

	public void setEventState(int eventState) {
		this.eventState = eventState;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public VCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(VCustomer customer) {
		this.customer = customer;
	}

	public Integer getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(Integer isAllDay) {
		this.isAllDay = isAllDay;
	}

	public String getCompleteContent() {
		return completeContent;
	}

	public void setCompleteContent(String completeContent) {
		this.completeContent = completeContent;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns null for a null plan. Null plan fields keep the new event's defaults, but state,
	 * customer and plan type are copied even when unset, the invalidate date is cleared and the
	 * period is set to 0.
	 */
	public static EventVO plan2Event(PlanVO plan) {

		EventVO evt = new EventVO();
		if (plan != null) {
			evt.setEventType(1);
			if (plan.getId() != null) {
				evt.setId(plan.getId());
			}

			if (plan.getPlanTitle() != null) {
				evt.setTitle(plan.getPlanTitle());
			}

			if (plan.getPlanContent() != null) {
				evt.setContent(plan.getPlanContent());
			}

			if (plan.getPlace() != null) {
				evt.setPlace(plan.getPlace());
			}

			if (plan.getChannel() != null) {
				evt.setChannel(plan.getChannel());
			}

			if (plan.getIsAllDay() == 1) {
				evt.setIsAllDay(1);
			} else {
				evt.setIsAllDay(0);
			}

			if (plan.getCompleteContent() != null) {
				evt.setCompleteContent(plan.getCompleteContent());
			}

			evt.setEventState(plan.getState());

			if (plan.getStartTime() != null) {
				evt.setStartTime(plan.getStartTime());
			}

			if (plan.getEndTime() != null) {
				evt.setEndTime(plan.getEndTime());
			}

			// A missing alert becomes an empty Alert, so the event always carries one.
			if (plan.getAlert() != null) {
				evt.setAlert(plan.getAlert());
			} else {
				evt.setAlert(new Alert());
			}

			if (plan.getCreateTime() != null) {
				evt.setCreateTime(plan.getCreateTime());
			}

			evt.setCustomer(plan.getCustomer());

			evt.setPlanType(plan.getPlanType());
			
			evt.setInvalidateDate(null);
			
			evt.setPeroid(0);
		} else {
			evt = null;
		}
		return evt;
	}

	/**
	 * Returns null for a null note. A note has one point in time, so its start time becomes both
	 * start and end; its type goes into planType and the state is fixed at -1.
	 */
	public static EventVO note2Event(NoteVO note) {

		EventVO evt = new EventVO();

		if (note != null) {
			evt.setEventType(2);
			if (note.getId() != null) {
				evt.setId(note.getId());
			}

			if (note.getTitle() != null) {
				evt.setTitle(note.getTitle());
			}

			if (note.getContent() != null) {
				evt.setContent(note.getContent());
			}

			if (note.getPlace() != null) {
				evt.setPlace(note.getPlace());
			}

			if (note.getChannel() != null) {
				evt.setChannel(note.getChannel());
			}

			if (note.getAlert() != null) {
				evt.setAlert(note.getAlert());
			}
			// With no Alert object on the note, an empty one is made and given the note's own
			// remind_time so that value still reaches the event.
			if (evt.getAlert() == null) {
				evt.setAlert(new Alert());
				evt.getAlert().setRemind_time(note.getRemind_time());
			}

			if (note.getStartTime() != null) {
				evt.setStartTime(note.getStartTime());
				evt.setEndTime(note.getStartTime());
			}

			if (note.getCreateTime() != null) {
				evt.setCreateTime(note.getCreateTime());
			}

			if (note.getIsAllDay() == 1) {
				evt.setIsAllDay(1);
			} else {
				evt.setIsAllDay(0);
			}

			evt.setPeroid(note.getPeriod());
			
			evt.setPlanType(note.getType());
			evt.setEventState(-1);
			
			evt.setCustomer(note.getCustomer());
			evt.setInvalidateDate(note.getInvalidateDate());
			evt.setScheduleId(note.getScheduleId());
			evt.setPeroid(note.getPeriod());
			evt.setValiddate(note.getValiddate());
		} else {
			evt = null;
		}

		return evt;
	}

	/**
	 * Reverse of plan2Event, returning null for a null event. Channel and state are ints here, so
	 * they are always copied; eventType and the note-only fields such as period and schedule id
	 * are not carried over.
	 */
	public static PlanVO event2Plan(EventVO evt) {

		PlanVO plan = new PlanVO();

		if (evt != null) {
			
			if (evt.getId() != null) {
				plan.setId(evt.getId());
			}

			if (evt.getTitle() != null) {
				plan.setPlanTitle(evt.getTitle());
			}

			if (evt.getContent() != null) {
				plan.setPlanContent(evt.getContent());
			}

			if (evt.getPlace() != null) {
				plan.setPlace(evt.getPlace());
			}

			plan.setChannel(evt.getChannel());

			if (evt.getIsAllDay() == 1) {
				plan.setIsAllDay(1);
			} else {
				plan.setIsAllDay(0);
			}

			if (evt.getCompleteContent() != null) {
				plan.setCompleteContent(evt.getCompleteContent());
			}

			plan.setState(evt.getEventState());

			if (evt.getStartTime() != null) {
				plan.setStartTime(evt.getStartTime());
			}

			if (evt.getEndTime() != null) {
				plan.setEndTime(evt.getEndTime());
			}

			if (evt.getCreateTime() != null) {
				plan.setCreateTime(evt.getCreateTime());
			}

			if (evt.getAlert() != null) {
				plan.setAlert(evt.getAlert());
			} else {
				plan.setAlert(new Alert());
			}

			plan.setCustomer(evt.getCustomer());
			plan.setPlanType(evt.getPlanType());

		} else {
			plan = null;
		}

		return plan;
	}

	/**
	 * Reverse of note2Event. evt and its customer are dereferenced without a check, so both must
	 * be non-null. The title fills both title and typeStr, an existing alert also supplies
	 * remind_time and alertId, and end time is not carried over.
	 */
	public static NoteVO event2Note(EventVO evt) {
		NoteVO note = new NoteVO();
		if (note != null) {
			if (evt.getId() != null) {
				note.setId(evt.getId());
			}

			if (evt.getTitle() != null) {
				note.setTitle(evt.getTitle());
				note.setTypeStr(evt.getTitle());
			}

			if (evt.getContent() != null) {
				note.setContent(evt.getContent());
			}

			if (evt.getPlace() != null) {
				note.setPlace(evt.getPlace());
			}

			note.setChannel(evt.getChannel());

			if(evt.getAlert() != null) {
				note.setAlert(evt.getAlert());
				note.setRemind_time(evt.getAlert().getRemind_time());
				note.setAlertId(evt.getAlert().getId());
			} else {
				note.setAlert(new Alert());
			}
			
			if (evt.getStartTime() != null) {
				note.setStartTime(evt.getStartTime());
			}

			if (evt.getCreateTime() != null) {
				note.setCreateTime(evt.getCreateTime());
			}

			if (evt.getIsAllDay() == 1) {
				note.setIsAllDay(1);
			} else {
				note.setIsAllDay(0);
			}

			if (evt.getStartTime() != null) {
				note.setStartTime(evt.getStartTime());
			}
			if (evt.getInvalidateDate() != null)
				note.setInvalidateDate(evt.getInvalidateDate());
			note.setCustomer(evt.getCustomer());
			note.setCustomerId(evt.getCustomer().getId());
			note.setType(evt.getPlanType());
			note.setPeriod(evt.getPeroid());
			note.setValiddate(evt.getValiddate());
			note.setScheduleId(evt.getScheduleId());
		} else {
			note = null;
		}

		return note;
	}

	/**
	 * Object.clone copies fields shallowly; the alert and both dates are then replaced by their
	 * own clones so changing them on the copy leaves the original alone, while customer,
	 * createTime, invalidateDate and the formatter stay shared.
	 */
	public EventVO clone() {
		EventVO evt = null;
		try {
			evt = (EventVO) super.clone();
			if (this.getAlert() != null)
				evt.setAlert((Alert) evt.getAlert().clone());

			if (this.getStartTime() != null)
				evt.setStartTime((Date) evt.getStartTime().clone());

			if (this.getEndTime() != null)
				evt.setEndTime((Date) evt.getEndTime().clone());

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return evt;
	}

	public Integer getPeroid() {
		return peroid;
	}

	public void setPeroid(Integer peroid) {
		this.peroid = peroid;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	/**
	 * Orders by start time, earliest first; both start times must be non-null. On the same day,
	 * differing isAllDay values decide first: an all-day event (1) against a timed one (0) returns
	 * -1, so it sorts ahead whatever the clock time.
	 */
	public int compareTo(EventVO obj) {
		if (DateUtils.isSameDay(startTime, obj.startTime)) {
			if (getIsAllDay() > obj.getIsAllDay()) {
				return -1;
			} else if (getIsAllDay() < obj.getIsAllDay())
				return 1;
		}
		return -obj.getStartTime().compareTo(getStartTime());
	}

	public Date getInvalidateDate() {
		return invalidateDate;
	}

	public void setInvalidateDate(Date invalidateDate) {
		this.invalidateDate = invalidateDate;
	}

	public Integer getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Integer scheduleId) {
		this.scheduleId = scheduleId;
	}
	/**
	 * startTime and customer are dereferenced, so both must be non-null. Period and validdate
	 * print only for a nonzero period, alert details only when the alert has an id.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Event id :"+id)
			  .append(" eventType:"+eventType)
			  .append(" eventTitle:"+title)
			  .append(" envetState:"+eventState)
			  .append(" startTime:"+getStartTime().toGMTString())
			  .append(" planType:"+planType)
			  .append(" customer:"+getCustomer().getId())
			  .append(" name:"+getCustomer().getName());
		if(peroid != null && peroid!=0){ 
			buffer.append(" peroid:"+peroid);
				  buffer.append(" validdate :"+validdate);
		} else {
			buffer.append(" peroid:0");
			
		}
		if(alert != null && alert.getId() != null){
			buffer.append(" alert id:"+alert.getId());
				  buffer.append(" remind_time"+alert.getRemind_time());
		}
		return buffer.toString();
	}
	
	
}
