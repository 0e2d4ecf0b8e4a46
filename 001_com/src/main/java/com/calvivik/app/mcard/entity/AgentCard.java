/*
 * Serializable card record for one agent: personal details, company details, card link and the two
 * Zone links. Each value sits in a private field with a plain getter and setter. The field names
 * match the column strings in AgentCardDb one for one, capitals included.
 */
package com.calvivik.app.mcard.entity;

import java.io.Serializable;
import java.util.Date;

public class AgentCard implements Serializable {

	/**
	 * 成员变量定义
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Id and CompanyId are Integer and stay null until set, while WikiBrandID below is a primitive
	 * int that reads as 0 when it was never set.
	 */
	private Integer Id;

	/**
	 * The Date getters return the stored object itself, so a caller that changes the returned Date
	 * also changes this card.
	 */
	private Date UpdateTime;

	private Date CreateTime;

	private String AgentName;

	private String NickName;

	private String PortraitAddress;

	private String Phone;

	private String Mail;

	private Integer CompanyId;

	private String CompanyName;

	private String CompanyLink;

	private String Job;

	private String CompanyLogo;

	private String CardLink;

	private String Sign;

	private int WikiBrandID;

	private String WeChat;

	private String ZoneLink;
	private String ZoneEdtLink;

	public String getZoneEdtLink() {
		return ZoneEdtLink;
	}

	/**
	 * Each setter takes a lower-case parameter, so assigning to the capitalised field needs no
	 * "this."; a parameter spelled like the field would assign to itself and leave the field
	 * unchanged.
	 */
	public void setZoneEdtLink(String zoneEdtLink) {
		ZoneEdtLink = zoneEdtLink;
	}

	public String getZoneLink() {
		return ZoneLink;
	}

	public void setZoneLink(String zoneLink) {
		ZoneLink = zoneLink;
	}

	public String getCardLink() {
		return CardLink;
	}

	public void setCardLink(String cardLink) {
		CardLink = cardLink;
	}

	public String getCompanyLogo() {
		return CompanyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		CompanyLogo = companyLogo;
	}

	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getJob() {
		return Job;
	}

	public void setJob(String job) {
		Job = job;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public Date getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getAgentName() {
		return AgentName;
	}

	public void setAgentName(String agentName) {
		AgentName = agentName;
	}

	public String getPortraitAddress() {
		return PortraitAddress;
	}

	public void setPortraitAddress(String portraitAddress) {
		PortraitAddress = portraitAddress;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String mail) {
		Mail = mail;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public String getCompanyLink() {
		return CompanyLink;
	}

	public void setCompanyLink(String companyLink) {
		CompanyLink = companyLink;
	}

	public Integer getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(Integer companyId) {
		CompanyId = companyId;
	}

	public int getWikiBrandID() {
		return WikiBrandID;
	}

	public void setWikiBrandID(int wikiBrandID) {
		WikiBrandID = wikiBrandID;
	}

	public String getWeChat() {
		return WeChat;
	}

	public void setWeChat(String weChat) {
		WeChat = weChat;
	}

}
