/*
 * Holds one credential of a card as a serializable bean whose fields are set and read one by one,
 * with no checks.
 */
package com.calvivik.app.mcard.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 名片的资质证书。
 * Field names equal the AgentCredential columns (see AgentCredentialDb), so CardProvider can store it as it is.
 */
public class AgentCredential implements Serializable {

	/**
	 * A fixed version id, so serialized credentials still read back after compatible edits to this
	 * class; change it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	private Integer Id;
	private Date UpdateTime;
	private Date CreateTime;
	private String Name;
	private String SerialNum;
	/**
	 * Kept as text, not as a Date like UpdateTime and CreateTime, so it is never parsed or
	 * compared here.
	 */
	private String InvalidDate;
	private String ImgAddress;
	private String Note;

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		// The field starts with a capital letter and the parameter does not, so plain assignment
		// reaches the field without this.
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

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSerialNum() {
		return SerialNum;
	}

	public void setSerialNum(String serialNum) {
		SerialNum = serialNum;
	}

	public String getInvalidDate() {
		return InvalidDate;
	}

	public void setInvalidDate(String invalidDate) {
		InvalidDate = invalidDate;
	}

	public String getImgAddress() {
		return ImgAddress;
	}

	public void setImgAddress(String imgAddress) {
		ImgAddress = imgAddress;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}
}
