/*
 * Holds one customer-to-group link as public fields with getters and setters, and can be copied
 * with clone.
 */
package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.utils.DataAnnotationCompareExcept;

/**
 * Links a customer to its group.
 * Each field is a column of table customer_c_group (DataUtils maps rows by field name).
 */
public class EntityCustomerCGroup implements Cloneable {
	public String uuid;
	public String customerUUId;
	public String groupUUId;
	/**
	 * Only ChangeStatus carries DataAnnotationCompareExcept here.
	 */
	@DataAnnotationCompareExcept
	public Integer ChangeStatus;

	public EntityCustomerCGroup() {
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

	public String getGroupUUId() {
		return groupUUId;
	}

	public void setGroupUUId(String groupUUId) {
		this.groupUUId = groupUUId;
	}

	public Integer getChangeStatus() {
		return ChangeStatus;
	}

	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the field references, and every field is an immutable String or
		// Integer, so the copy can be edited without affecting the original; Cloneable is
		// implemented, so the declared exception is not thrown.
		return super.clone();
	}
}
