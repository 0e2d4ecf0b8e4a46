/*
 * Holds one phone row as public fields with matching getters and setters, so the same value is
 * reached either way. The five-argument constructor fills everything but customerUUId and
 * ChangeStatus, which stay null until set.
 */
package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.utils.DataAnnotationCompareExcept;

/**
 * A phone number row of the customer dialog (customer_contact, ctype 1).
 * Each field is a column of table customer_contact (DataUtils maps rows by field name).
 */
public class CustomerInfoItemContactContent extends ACustomerInfoItemContent {
	/**
	 * Only customerUUId and ChangeStatus carry DataAnnotationCompareExcept.
	 */
	@DataAnnotationCompareExcept
	public String customerUUId;
	public String uuid;
	/**
	 * The constructor and setter store whatever ctype they are given; nothing here forces it to 1.
	 */
	public Integer ctype;
	public String cvalue;
	/**
	 * Boxed, so it can be null as well as a number.
	 */
	public Integer isDefault;
	public String description;
	@DataAnnotationCompareExcept
	public Integer ChangeStatus;

	public CustomerInfoItemContactContent() {
	}

	public CustomerInfoItemContactContent(String uuid, Integer ctype, String cvalue, Integer isDefault, String description) {
		this.uuid = uuid;
		this.ctype = ctype;
		this.cvalue = cvalue;
		this.isDefault = isDefault;
		this.description = description;
	}

	public String getCustomerUUId() {
		return customerUUId;
	}

	public void setCustomerUUId(String customerUUId) {
		this.customerUUId = customerUUId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getCtype() {
		return ctype;
	}

	public void setCtype(Integer ctype) {
		this.ctype = ctype;
	}

	public String getCvalue() {
		return cvalue;
	}

	public void setCvalue(String cvalue) {
		this.cvalue = cvalue;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getChangeStatus() {
		return ChangeStatus;
	}

	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}
}
