package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.utils.DataAnnotationCompareExcept;

/**
 * A customer group; remark "1" marks the preset groups, which cannot be deleted.
 * Each field is a column of table customer_groups (DataUtils maps rows by field name).
 */
public class EntityCustomerGroups implements Cloneable {
	public String uuid;
	public String name;
	public String remark;
	@DataAnnotationCompareExcept
	public Integer ChangeStatus;

	public EntityCustomerGroups() {
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getChangeStatus() {
		return ChangeStatus;
	}

	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
