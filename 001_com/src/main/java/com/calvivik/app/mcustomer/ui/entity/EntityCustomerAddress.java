package com.calvivik.app.mcustomer.ui.entity;

import com.calvivik.utils.DataAnnotationCompareExcept;

import java.util.Date;

/**
 * Address content item represent a entity.
 *
 */
public class EntityCustomerAddress extends ACustomerInfoItemContent {
	/**
	 * customerUUId, lastUpdateTime and ChangeStatus carry DataAnnotationCompareExcept. Fields
	 * added later get no such marking unless it is added explicitly.
	 */
	@DataAnnotationCompareExcept
	public String customerUUId;
	public String uuid;	//local Address uuid
	public String typeRemark;  //Address type remark
	public String province;    //Address province name
	public String city;        //Address city name
	public String district;    //Address district name
	public String details;     //Address details
	public String zipCode;     //Address zipcode
	@DataAnnotationCompareExcept
	public Date lastUpdateTime;//记录更新时间
	/**
	 * ChangeStatus is a boxed Integer and may be null. Unboxing the result of getChangeStatus into
	 * an int throws NullPointerException while it is unset.
	 */
	@DataAnnotationCompareExcept
	public Integer ChangeStatus;//Change status
		
	public EntityCustomerAddress() {
		super();
	}
		
	/**
	 * customerUUId, lastUpdateTime and ChangeStatus are not set here and stay null. Assign them
	 * through their setters before relying on them.
	 */
	public EntityCustomerAddress(String uuid, String typeRemark, String province, String city,
            String district, String details, String zipCode) {
		super();
		this.uuid = uuid;
		this.typeRemark = typeRemark;
		this.province = province;
		this.city = city;
		this.district = district;
		this.details = details;
		this.zipCode = zipCode;
	}
	/**
	 * @return the lastUpdateTime
	 */
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	/**
	 * @param lastUpdateTime the lastUpdateTime to set
	 */
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	/**
	 * @return the ChangeStatus
	 */
	public Integer getChangeStatus() {
		return ChangeStatus;
	}
	/**
	 * @param ChangeStatus the ChangeStatus to set
	 */
	public void setChangeStatus(Integer ChangeStatus) {
		this.ChangeStatus = ChangeStatus;
	}
	
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * @return the customerUUId
	 */
	public String getCustomerUUId() {
		return customerUUId;
	}
	
	/**
	 * @param customerUUId the customerUUId to set
	 */
	public void setCustomerUUId(String customerUUId) {
		this.customerUUId = customerUUId;
	}
	
	/**
	 * @return the typeRemark
	 */
	public String getTypeRemark() {
		return typeRemark;
	}
	/**
	 * @param typeRemark the typeRemark to set
	 */
	public void setTypeRemark(String typeRemark) {
		this.typeRemark = typeRemark;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}
	/**
	 * @param province the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}
	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}
	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * @return the district
	 */
	public String getDistrict() {
		return district;
	}
	/**
	 * @param district the district to set
	 */
	public void setDistrict(String district) {
		this.district = district;
	}
	/**
	 * @return the details
	 */
	public String getDetails() {
		return details;
	}
	/**
	 * @param details the details to set
	 */
	public void setDetails(String details) {
		this.details = details;
	}
	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}
	/**
	 * @param zipCode the zipCode to set
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	/**
	 * Leaves out customerUUId, lastUpdateTime and ChangeStatus. Two addresses can print the same
	 * yet differ in those fields.
	 */
	@Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AddressContentItem: uuid is ").append(uuid);
		sBuffer.append(" | typeRemark is ").append(typeRemark);
		sBuffer.append(" | province is ").append(province);
		sBuffer.append(" | city ").append(city);
		sBuffer.append(" | district ").append(district);
		sBuffer.append(" | details is ").append(details);
		sBuffer.append(" | zipCode is ").append(zipCode);
		
		return sBuffer.toString();
	}
}
