/*
 * Holds one AgentCard together with its credential, honor and service project lists as a single
 * Serializable value, so a whole card can be passed around as one object.
 */
package com.calvivik.app.mcard.bean;

import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;

import java.io.Serializable;
import java.util.List;

public class CardDataBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/** 
	 *成员变量定义 
	 */ 
	private AgentCard agentCard;
	/**
	 * All three lists start as null, and each getter returns exactly the reference its setter last
	 * stored, so callers must check for null before iterating.
	 */
	private List<AgentCredential> credentialList;
	private List<AgentHonor> honorList;
	private List<AgentServiceProject> serviceProjectList;

	public AgentCard getAgentCard() {
		return agentCard;
	}
	public void setAgentCard(AgentCard agentCard) {
		this.agentCard = agentCard;
	}
	public List<AgentCredential> getCredentialList() {
		return credentialList;
	}
	public void setCredentialList(List<AgentCredential> credentialList) {
		this.credentialList = credentialList;
	}
	public List<AgentHonor> getHonorList() {
		return honorList;
	}
	public void setHonorList(List<AgentHonor> honorList) {
		this.honorList = honorList;
	}
	public List<AgentServiceProject> getServiceProjectList() {
		return serviceProjectList;
	}
	public void setServiceProjectList(List<AgentServiceProject> serviceProjectList) {
		this.serviceProjectList = serviceProjectList;
	}
}
