/*
 * Keeps one process-wide copy of a user's registration profile, loaded on demand from a locally
 * decrypted file that holds JSON. getInstance creates the shared object and then loads into it
 * only while its result is empty. setUserRegisterInfo parses the JSON with Gson, and
 * setUserRegister copies each parsed field into the shared object. clearUserRegisterInfo blanks
 * every field, result included, so the next getInstance reads the file again.
 */
package com.calvivik.data.entity;

import android.text.TextUtils;

import com.calvivik.app.AppLog;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.utils.StringUtils;
import com.google.gson.Gson;

public class UserRegisterInfo {

	/**
	 * Shared object returned by getInstance and written by setUserRegister and
	 * clearUserRegisterInfo, whichever object those are called on.
	 */
	private static UserRegisterInfo instance;

	/**
	 * The id is turned into a string, so 0 becomes "0" and the loader skips it. Once result is
	 * non-empty, a call with a different id returns the data already held and does not reload.
	 */
	public static UserRegisterInfo getInstance(int userId) {
		if (instance == null) {
			instance = new UserRegisterInfo();
		}
		instance.getUserRegisterInfo(""+userId);
		return instance;
	}

	/**
	 * @param userId
	 *            :用户id
	 */
	private void getUserRegisterInfo(String userId) {

		// Loading runs only while result is null or empty. A failed read sets it to "0". A parsed
		// file sets it to the JSON's own result value, and if that value is missing or empty the
		// file is read again on the next call.
		if (TextUtils.isEmpty(instance.getResult())) {
			// With an empty or "0" id nothing is read and the fields keep their current values.
			if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
				// 无有效用户id时不加载
			} else {
				CorpCompanyService companyService = new CorpCompanyService();
				// 本地解密读取
				String result = companyService.decryptRegisterInfoFile(userId);
				if (!StringUtils.isEmpty(result)) {
					// 本地数据有效时，解析结果
					instance.setUserRegisterInfo(result);
					AppLog.debug("--------------UserRegisterInfo is loaded from RegisterInfoFile -----------");
				} else {
					// Blank all fields first, then mark result "0" so later getInstance calls stop
					// retrying the read until the info is cleared.
					instance.clearUserRegisterInfo();
					instance.setResult("0");
				}
			}
		}

	}

	public void setUserRegisterInfo(String result) {

		// Empty input resets the profile instead of being parsed.
		if (StringUtils.isEmpty(result)) {
			clearUserRegisterInfo();
		} else {
			// Gson fills fields whose names match the JSON keys exactly, for example "AgentId" or
			// "extendNum". Keys spelled differently are ignored, and their fields stay null or 0.
			Gson mGson = new Gson();
			UserRegisterInfo registerInfo = mGson.fromJson(result,
					UserRegisterInfo.class);
			// Only the field copy is inside the try; an exception thrown by fromJson on the line
			// above is not caught here.
			try {
				setUserRegister(registerInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 设置用户注册信息
	 */
	private void setUserRegister(UserRegisterInfo Result) {

		// Writes into the shared instance, not this. Every field is copied, nulls included, so a
		// key absent from the JSON overwrites any earlier value with null or 0.
		instance.setActivationDate(Result.getActivationDate());
		instance.setAgentCode(Result.getAgentCode());
		instance.setAgentId(Result.getAgentId());
		instance.setBirthday(Result.getBirthday());
		instance.setBusinessArea(Result.getBusinessArea());
		instance.setBusinessCode(Result.getBusinessCode());
		instance.setCertificateCode(Result.getCertificateCode());
		instance.setCertificateType(Result.getCertificateType());
		instance.setCertifyStatus(Result.getCertifyStatus());
		instance.setChannel(Result.getChannel());
		instance.setCompanyId(Result.getCompanyId());
		instance.setCompanyName(Result.getCompanyName());
		instance.setEffectiveDate(Result.getEffectiveDate());
		instance.setEmployeeCode(Result.getEmployeeCode());
		instance.setExpiryDate(Result.getExpiryDate());
		instance.setExtendNum(Result.getExtendNum());
		instance.setImageUrl(Result.getImageUrl());
		instance.setMail(Result.getMail());
		instance.setName(Result.getName());
		instance.setOccupation(Result.getOccupation());
		instance.setOrgCode(Result.getOrgCode());
		instance.setPhone(Result.getPhone());
		instance.setResult(Result.getResult());
		instance.setSex(Result.getSex());
		instance.setStatus(Result.getStatus());
		instance.setUnitID(Result.getUnitID());
		instance.setUnitName(Result.getUnitName());
		instance.setBrandId(Result.getBrandId());
		instance.setBrandName(Result.getBrandName());

	}

	/**
	 * 清除缓存中的注册信息
	 */
	public void clearUserRegisterInfo() {
		// A new object has null strings and zero ints. Copying it resets result to null as well,
		// which lets the next getInstance load again.
		UserRegisterInfo regInfo = new UserRegisterInfo();
		instance.setUserRegister(regInfo); // 把身份认证相关数据改为原始状态
	}

	/**
	 * Load marker: null or empty means not loaded yet, "0" means the read found nothing, and any
	 * other value came from the file's JSON.
	 */
	private String result;

	/**
	 * These field names are also the JSON keys Gson matches when parsing, so renaming a field
	 * changes which key fills it.
	 */
	private String AgentId;
	private String Name;
	private String ImageUrl;
	private String Sex;
	private String Birthday;
	private String CertificateType;
	private String CertificateCode;
	private String Phone;
	private String AgentCode;
	private String EffectiveDate;
	private String ExpiryDate;
	private String extendNum;
	private String EmployeeCode;
	private String Occupation;
	private String ActivationDate;
	private String CompanyId;
	private String CompanyName;
	private String BusinessCode;
	private String Mail;
	private String CertifyStatus;

	/**
	 * The int fields default to 0 and go back to 0 when the profile is cleared.
	 */
	private int channel;

	private String unitID; // 机构id

	private String unitName; // 机构名称

	private String businessArea; // 行政区域

	private int status; // 账户状态
	
	private String orgCode;

	private String brandId;
	private String brandName;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAgentId() {
		return AgentId;
	}

	public void setAgentId(String agentId) {
		AgentId = agentId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getCertificateType() {
		return CertificateType;
	}

	public void setCertificateType(String certificateType) {
		CertificateType = certificateType;
	}

	public String getCertificateCode() {
		return CertificateCode;
	}

	public void setCertificateCode(String certificateCode) {
		CertificateCode = certificateCode;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAgentCode() {
		return AgentCode;
	}

	public void setAgentCode(String agentCode) {
		AgentCode = agentCode;
	}

	public String getEffectiveDate() {
		return EffectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		EffectiveDate = effectiveDate;
	}

	public String getExpiryDate() {
		return ExpiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}

	public String getEmployeeCode() {
		return EmployeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		EmployeeCode = employeeCode;
	}

	public String getOccupation() {
		return Occupation;
	}

	public void setOccupation(String occupation) {
		Occupation = occupation;
	}

	public String getActivationDate() {
		return ActivationDate;
	}

	public void setActivationDate(String activationDate) {
		ActivationDate = activationDate;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getBusinessCode() {
		return BusinessCode;
	}

	public void setBusinessCode(String businessCode) {
		BusinessCode = businessCode;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String mail) {
		Mail = mail;
	}

	public String getCertifyStatus() {
		return CertifyStatus;
	}

	public void setCertifyStatus(String certifyStatus) {
		CertifyStatus = certifyStatus;
	}

	public String getExtendNum() {
		return extendNum;
	}

	public void setExtendNum(String extendNum) {
		this.extendNum = extendNum;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getUnitID() {
		return unitID;
	}

	public void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getBusinessArea() {
		return businessArea;
	}

	public void setBusinessArea(String businessArea) {
		this.businessArea = businessArea;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	

}
