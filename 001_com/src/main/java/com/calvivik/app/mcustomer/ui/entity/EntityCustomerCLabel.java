package com.calvivik.app.mcustomer.ui.entity;

/**
 * Links a customer to one of its labels.
 * Each field is a column of table customer_c_label (DataUtils maps rows by field name).
 */
public class EntityCustomerCLabel {
	public String uuid;
	public String customerUUId;
	public String labelUUId;
	public Integer ChangeStatus;

	public EntityCustomerCLabel() {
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

	public String getLabelUUId() {
		return labelUUId;
	}

	public void setLabelUUId(String labelUUId) {
		this.labelUUId = labelUUId;
	}

	public Integer getChangeStatus() {
		return ChangeStatus;
	}

	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}
}
