/*
 * Holds one service project of a card as a serializable bean, read and written field by field,
 * with no checks.
 */
package com.calvivik.app.mcard.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 名片的服务项目。
 * Field names equal the AgentServiceProject columns (see AgentServiceProjectDb), so CardProvider can store it as it is.
 */
public class AgentServiceProject implements Serializable {

	/**
	 * A fixed version id, so serialized projects keep reading back across compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it reads null, not 0, until setId is called.
	 */
	private Integer Id;
	private Date UpdateTime;
	private Date CreateTime;
	private String ProjectName;
	private String Picture;
	private String Description;
	private String Url;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		// The capitalised field name differs from the parameter, so no this is needed to assign
		// it.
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

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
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
}
