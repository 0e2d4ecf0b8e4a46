/*
 * Holds one honour entry of a card as a serializable bean; each setter stores its value as given,
 * with no checks or conversions.
 */
package com.calvivik.app.mcard.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 名片的荣誉（理念沟通）。
 * Field names equal the AgentHonor columns (see AgentHonorDb), so CardProvider can store it as it is.
 */
public class AgentHonor implements Serializable {

	/**
	 * Fixed at 1, so serialized honours stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private Integer Id;
	private Date UpdateTime;
	private Date CreateTime;
	/**
	 * A primitive int, unlike the boxed Id, so it reads 0 rather than null when never set.
	 */
	private int AgentId;
	private String Title;
	/**
	 * Text rather than a Date, so its format is whatever the caller stores.
	 */
	private String OccurTime;
	/**
	 * Picture, Url and AttachURL are three independent strings; setting one leaves the others
	 * unchanged.
	 */
	private String Picture;
	private String Description;
	private String Url;
	private String AttachURL;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public int getAgentId() {
		return AgentId;
	}

	public void setAgentId(int agentId) {
		AgentId = agentId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getOccurTime() {
		return OccurTime;
	}

	public void setOccurTime(String occurTime) {
		OccurTime = occurTime;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getAttachURL() {
		return AttachURL;
	}

	public void setAttachURL(String attachURL) {
		AttachURL = attachURL;
	}
}
