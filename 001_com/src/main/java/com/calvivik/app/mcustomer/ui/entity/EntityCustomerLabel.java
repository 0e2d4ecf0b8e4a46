package com.calvivik.app.mcustomer.ui.entity;

/**
 * A label; color is an ARGB int kept as decimal text.
 * Each field is a column of table customer_labels (DataUtils maps rows by field name).
 */
public class EntityCustomerLabel {
	public String uuid;
	public String content;
	public String color;
	public Integer ChangeStatus;

	public EntityCustomerLabel() {
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Integer getChangeStatus() {
		return ChangeStatus;
	}

	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}

	/**
	 * Labels are the same label when their uuids are, so lists read at different times compare
	 * (CompareObjectUtils.compareList).
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof EntityCustomerLabel && uuid != null && uuid.equals(((EntityCustomerLabel) o).uuid);
	}

	@Override
	public int hashCode() {
		return uuid == null ? 0 : uuid.hashCode();
	}

}
