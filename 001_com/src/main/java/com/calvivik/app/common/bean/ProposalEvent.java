/*
 * Mutable record of one event tied to a proposal and a customer. Its state is reachable both
 * through public fields and through matching getters and setters. Both routes read and write the
 * same fields, so code may mix them freely. No accessor validates or converts its value.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

public class ProposalEvent {
	/**
	 * Id, ProposalID and LocalProposalID are independent Long values, and nothing in this class
	 * keeps them consistent.
	 */
	public Long Id;
	public Long ProposalID;
	public Long LocalProposalID;
	public String CustomerUuID;
	public String ProposalName;
	public String PageName;
	/**
	 * CreateTime is a Date while ServerCreateTime is a String, and no conversion is done between
	 * the two here.
	 */
	public Date CreateTime;
	public String ServerCreateTime;
	/**
	 * Status, DeletedFlag and ServerEventID are Integer objects that may be null. Unboxing a null
	 * one into an int throws NullPointerException.
	 */
	public Integer Status;
	public Integer DeletedFlag;
	public Integer ServerEventID;
	public String GroupSession;
	public String OprName;
	/**
	 * TimeSpan is a boxed Long, so it is null until it is set, not 0.
	 */
	public Long TimeSpan;
	public String AppraiseTag;
	public String ViewStatus;
	
	public String LeaveMessage;

	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		Id = id;
	}

	public Long getProposalID() {
		return ProposalID;
	}

	public void setProposalID(Long proposalID) {
		ProposalID = proposalID;
	}

	public Long getLocalProposalID() {
		return LocalProposalID;
	}

	public void setLocalProposalID(Long localProposalID) {
		LocalProposalID = localProposalID;
	}

	public String getCustomerUuID() {
		return CustomerUuID;
	}

	public void setCustomerUuID(String customerUuID) {
		CustomerUuID = customerUuID;
	}

	public String getProposalName() {
		return ProposalName;
	}

	public void setProposalName(String proposalName) {
		ProposalName = proposalName;
	}

	public String getPageName() {
		return PageName;
	}

	public void setPageName(String pageName) {
		PageName = pageName;
	}

	public String getOprName() {
		return OprName;
	}

	public void setOprName(String oprName) {
		OprName = oprName;
	}

	public Long getTimeSpan() {
		return TimeSpan;
	}

	public void setTimeSpan(Long timeSpan) {
		TimeSpan = timeSpan;
	}

	public String getAppraiseTag() {
		return AppraiseTag;
	}

	public void setAppraiseTag(String appraiseTag) {
		AppraiseTag = appraiseTag;
	}

	public String getViewStatus() {
		return ViewStatus;
	}

	public void setViewStatus(String viewStatus) {
		ViewStatus = viewStatus;
	}

	public String getLeaveMessage() {
		return LeaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		LeaveMessage = leaveMessage;
	}

	public String getServerCreateTime() {
		return ServerCreateTime;
	}

	public void setServerCreateTime(String serverCreateTime) {
		ServerCreateTime = serverCreateTime;
	}

	/**
	 * This returns the stored Date object itself, so changing the returned Date also changes this
	 * record.
	 */
	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public Integer getStatus() {
		return Status;
	}

	public void setStatus(Integer status) {
		Status = status;
	}

	public Integer getDeletedFlag() {
		return DeletedFlag;
	}

	public void setDeletedFlag(Integer deletedFlag) {
		DeletedFlag = deletedFlag;
	}

	public Integer getServerEventID() {
		return ServerEventID;
	}

	public void setServerEventID(Integer serverEventID) {
		ServerEventID = serverEventID;
	}

	public String getGroupSession() {
		return GroupSession;
	}

	public void setGroupSession(String groupSession) {
		GroupSession = groupSession;
	}

}
