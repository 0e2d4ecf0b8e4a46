/*
 * Holds one contact row as public fields mirrored by getters and setters; the no-argument
 * constructor leaves every field null.
 */
package com.calvivik.app.mcustomer.ui.entity;

/**
 * One contact of a customer: phone (ctype 1), e-mail (2) or IM (3).
 * Each field is a column of table customer_contact (DataUtils maps rows by field name).
 */
public class EntityCustomerContact {
	public String uuid;
	public String customerUUId;
	/**
	 * Any ctype is accepted; nothing here checks it against 1, 2 or 3.
	 */
	public Integer ctype;
	public String cvalue;
	/**
	 * Boxed, so it can be null as well as a number.
	 */
	public Integer isDefault;
	public String description;
	/**
	 * Unlike in the CustomerInfoItem rows, no field here carries DataAnnotationCompareExcept.
	 */
	public Integer ChangeStatus;

	public EntityCustomerContact() {
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCustomerUUId() {
		return customerUUId;
	}

	public void setCustomerUUId(String customerUUId) {
		this.customerUUId = customerUUId;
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
