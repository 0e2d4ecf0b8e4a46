/*
 * Flat serializable record of a corporate company's profile, version counters, update times and
 * display flags, exposed both as public fields and through getter/setter pairs. The accessors only
 * read or assign the matching field, with no checks or conversions, so writing a public field
 * directly and calling its setter have the same effect. The two offline time-span fields are
 * private and reachable only through their accessors.
 */
package com.calvivik.data.entity;

import java.io.Serializable;
import java.util.Date;

public class CorpCompanyInfo2 implements Serializable {

	/**
	 * Record id, separate from CorpCompanyID below; getID and setID read and write this one.
	 */
	public Integer ID;
	/**
	 * Server-side and local company version counters; both are Integer and start as null, so
	 * unboxing them in a comparison would throw.
	 */
	public Integer CompanyVersion;
	public Integer LocalCompanyVersion;
	public Integer CorpCompanyID;
	public String Name;
	public String ShortName;
	public String EnglishName;
	public String Logo;
	public String Alpha;
	public String ApkRes; //安卓接入码
	public String ZipCode;
	public String Province;
	public String City;
	public String Address;
	public String RegisteredCapital;
	public String RegisteredPlace;
	/**
	 * The registration date is kept as text, unlike the Date fields below, and is never parsed
	 * here.
	 */
	public String RegisteredDate;
	public String BusinessScope;
	public String BusinessRegions;
	public String ArtificialPerson;
	public String ServicePhone;
	public String ComplaintsPhone;
	public String OfficialWebsite;
	public Date CorpStartDate;
	public Date CorpEndDate; // 保险公司和IT供应商的合作结束时间
	public Date CompanyUpdateTime; // PC端公司数据的最后更新时间
	public Date LocalCompanyUpdateTime; // 客户端记录的公司数据的最后下载时间
	public String ResPrefix; // 数据资源前缀
	public Date CreateTime;
	/**
	 * The count is stored as text; callers needing a number must parse it.
	 */
	public String OffLinePrdctCnt; // 已有产品数目
	public Date UpdatedDateTime;
	/**
	 * IsShown and IsShow are independent fields; setting one never changes the other.
	 */
	public Integer IsShown;
	public Integer IsShow;
	public String WikiLogo;
	private Integer OfflineTimeSpanFlag;//时间段加载资料库标识
	private Integer OfflineTimeSpan;//时间段加载资料库的时间段设置

	/**
	 * Returns the flag as stored, null until it is assigned.
	 */
	public Integer getOfflineTimeSpanFlag() {
		return OfflineTimeSpanFlag;
	}

	/**
	 * Stores the reference as given; null is accepted.
	 */
	public void setOfflineTimeSpanFlag(Integer offlineTimeSpanFlag) {
		OfflineTimeSpanFlag = offlineTimeSpanFlag;
	}

	public Integer getOfflineTimeSpan() {
		return OfflineTimeSpan;
	}

	public void setOfflineTimeSpan(Integer offlineTimeSpan) {
		OfflineTimeSpan = offlineTimeSpan;
	}

	/**
	 * CorpCompanyID is distinct from ID, and nothing here keeps the two in step.
	 */
	public Integer getCorpCompanyID() {
		return CorpCompanyID;
	}

	public void setCorpCompanyID(Integer corpCompanyID) {
		CorpCompanyID = corpCompanyID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String getEnglishName() {
		return EnglishName;
	}

	public void setEnglishName(String englishName) {
		EnglishName = englishName;
	}

	public String getAlpha() {
		return Alpha;
	}

	public void setAlpha(String alpha) {
		Alpha = alpha;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	/**
	 * ApkRes is stored and returned as raw text with no format check.
	 */
	public String getApkRes() {
		return ApkRes;
	}

	public void setApkRes(String apkRes) {
		ApkRes = apkRes;
	}

	public String getRegisteredCapital() {
		return RegisteredCapital;
	}

	public void setRegisteredCapital(String registeredCapital) {
		RegisteredCapital = registeredCapital;
	}

	public String getRegisteredPlace() {
		return RegisteredPlace;
	}

	public void setRegisteredPlace(String registeredPlace) {
		RegisteredPlace = registeredPlace;
	}

	public String getRegisteredDate() {
		return RegisteredDate;
	}

	public void setRegisteredDate(String registeredDate) {
		RegisteredDate = registeredDate;
	}

	public String getBusinessScope() {
		return BusinessScope;
	}

	public void setBusinessScope(String businessScope) {
		BusinessScope = businessScope;
	}

	public String getBusinessRegions() {
		return BusinessRegions;
	}

	public void setBusinessRegions(String businessRegions) {
		BusinessRegions = businessRegions;
	}

	public String getArtificialPerson() {
		return ArtificialPerson;
	}

	public void setArtificialPerson(String artificialPerson) {
		ArtificialPerson = artificialPerson;
	}

	public String getServicePhone() {
		return ServicePhone;
	}

	public void setServicePhone(String servicePhone) {
		ServicePhone = servicePhone;
	}

	public String getComplaintsPhone() {
		return ComplaintsPhone;
	}

	public void setComplaintsPhone(String complaintsPhone) {
		ComplaintsPhone = complaintsPhone;
	}

	public String getOfficialWebsite() {
		return OfficialWebsite;
	}

	public void setOfficialWebsite(String officialWebsite) {
		OfficialWebsite = officialWebsite;
	}

	/**
	 * Date getters return the stored Date object itself, so a caller that mutates it changes this
	 * record too.
	 */
	public Date getCorpStartDate() {
		return CorpStartDate;
	}

	/**
	 * Date setters keep the caller's object, not a copy; later changes to it by the caller show up
	 * here.
	 */
	public void setCorpStartDate(Date corpStartDate) {
		CorpStartDate = corpStartDate;
	}

	public Date getCorpEndDate() {
		return CorpEndDate;
	}

	public void setCorpEndDate(Date corpEndDate) {
		CorpEndDate = corpEndDate;
	}

	/**
	 * Comparing this with the local update time is left to callers; nothing in this class relates
	 * the two times.
	 */
	public Date getCompanyUpdateTime() {
		return CompanyUpdateTime;
	}

	public void setCompanyUpdateTime(Date companyUpdateTime) {
		CompanyUpdateTime = companyUpdateTime;
	}

	public Date getLocalCompanyUpdateTime() {
		return LocalCompanyUpdateTime;
	}

	public void setLocalCompanyUpdateTime(Date localCompanyUpdateTime) {
		LocalCompanyUpdateTime = localCompanyUpdateTime;
	}

	public String getResPrefix() {
		return ResPrefix;
	}

	public void setResPrefix(String resPrefix) {
		ResPrefix = resPrefix;
	}

	/**
	 * Plain accessor; no comparison with the local version is done in this class.
	 */
	public Integer getCompanyVersion() {
		return CompanyVersion;
	}

	public void setCompanyVersion(Integer companyVersion) {
		CompanyVersion = companyVersion;
	}

	public Integer getLocalCompanyVersion() {
		return LocalCompanyVersion;
	}

	public void setLocalCompanyVersion(Integer localCompanyVersion) {
		LocalCompanyVersion = localCompanyVersion;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public Date getUpdatedDateTime() {
		return UpdatedDateTime;
	}

	public void setUpdatedDateTime(Date updatedDateTime) {
		UpdatedDateTime = updatedDateTime;
	}

	/**
	 * The accessor names use the all-caps ID to match the field; setID assigns its parameter as
	 * is.
	 */
	public Integer getID() {
		return ID;
	}

	public void setID(Integer iD) {
		ID = iD;
	}

	public Integer getIsShown() {
		return IsShown;
	}

	public void setIsShown(Integer isShown) {
		IsShown = isShown;
	}

	public Integer getIsShow() {
		return IsShow;
	}

	public void setIsShow(Integer isShow) {
		IsShow = isShow;
	}

	public String getOffLinePrdctCnt() {
		return OffLinePrdctCnt;
	}

	public void setOffLinePrdctCnt(String offLinePrdctCnt) {
		OffLinePrdctCnt = offLinePrdctCnt;
	}

	public String getWikiLogo() {
		return WikiLogo;
	}

	public void setWikiLogo(String wikiLogo) {
		WikiLogo = wikiLogo;
	}
}
