/*
 * Plain mutable holder for one customer's display fields, with one getter and setter per field and
 * no validation or logic between them.
 */
package com.calvivik.data.bean;

import java.util.Date;

/**
 * 根据Customer创建的计划列表Item
 * 
 *
 */
public class VProposalCustomer3 {
	/**
	 * customerId is a primitive long, so a bean whose id was never set reports 0 rather than null.
	 */
	private long customerId;
	private String name;
	
	private String namePrefix; // 关系
	
	private String nickname;

	/**
	 * sex and careerCategory are primitive ints that default to 0 when never set; their code
	 * values are not defined here.
	 */
	private int sex;

	private String portraitPath;

	/**
	 * birthday is a Date object, while updateDate below is a plain String, so callers handle the
	 * two dates differently.
	 */
	private Date birthday;

	private int careerCategory; // 职业
	
	/**
	 * eventCount and folderCount are boxed Integers that stay null until set, so unboxing them
	 * without a null check throws NullPointerException.
	 */
	private Integer eventCount; // 事件数量
	
	private Integer folderCount; // 折叠收件箱中计划数量
	
	private String updateDate;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public void setPortraitPath(String portraitPath) {
		this.portraitPath = portraitPath;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		// The given Date reference is stored without a copy, so a caller that later mutates that
		// Date also changes this bean.
		this.birthday = birthday;
	}

	public int getCareerCategory() {
		return careerCategory;
	}

	public void setCareerCategory(int careerCategory) {
		this.careerCategory = careerCategory;
	}

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public Integer getEventCount() {
		return eventCount;
	}

	public void setEventCount(Integer eventCount) {
		this.eventCount = eventCount;
	}

	public Integer getFolderCount() {
		return folderCount;
	}

	public void setFolderCount(Integer folderCount) {
		this.folderCount = folderCount;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
