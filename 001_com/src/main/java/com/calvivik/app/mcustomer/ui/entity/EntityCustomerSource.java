/*
 * Holds one customer-source row as public fields with getters and setters, and can be copied with
 * clone.
 */
package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.utils.DataAnnotationCompareExcept;

/**
 * Where a customer came from: the source type and its name and value.
 * Each field is a column of table customer_source (DataUtils maps rows by field name).
 */
public class EntityCustomerSource implements Cloneable {
	public String uuid;
	public String customerUUId;
	/**
	 * sourceType, sourceName and sourceValue are three free strings; setting one does not update
	 * the others.
	 */
	public String sourceType;
	public String sourceName;
	public String sourceValue;
	/**
	 * ChangeStatus alone carries DataAnnotationCompareExcept.
	 */
	@DataAnnotationCompareExcept
	public Integer ChangeStatus;

	public EntityCustomerSource() {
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

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourceValue() {
		return sourceValue;
	}

	public void setSourceValue(String sourceValue) {
		this.sourceValue = sourceValue;
	}

	public Integer getChangeStatus() {
		return ChangeStatus;
	}

	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy shares only String and Integer references, which cannot change, so editing it
		// leaves the original intact; Cloneable is implemented, so super.clone does not throw
		// here.
		return super.clone();
	}
}
