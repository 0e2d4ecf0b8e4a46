/*
 * Extends CustomerInfo with a customer's detail profile: identity document, occupation, contact
 * and address, household and financial fields, plus two older list-based address and contact
 * holders. Every value is stored as given through plain accessors, with no validation or
 * conversion. A few fields are initialised so that a new instance starts with identity type "0",
 * an empty identity ID, no validity dates, a long-term ID, and empty household-address parts
 * rather than nulls.
 */
package com.calvivik.ida.ebtservice.bean;

import java.util.Date;
import java.util.List;

/**
 * Base customer fields come from CustomerInfo; only the extra detail fields are declared here.
 */
public class CustomerDetailInfo extends CustomerInfo{
    private String namePrefix;
    private String nickName;
    private String level;
    /**
     * relationFlag, oldOrNewFlag, isInsured and the other int flags read 0 when never set. Which
     * codes they hold is decided by callers, since nothing here checks them.
     */
    private int relationFlag;
    private int oldOrNewFlag;
    private String jobTitle;
    private int isInsured;
    private Date lastActiveTime;
    private String bloodType;
    private String educationGrading;
    private String socialInsuranceRemark;
    private String notes;
    private String insuranceRelated;//健康告知
    /**
     * Defaults to the string "0" rather than null, so callers that never set it still get a value.
     */
    private String identityType = "0";
    /**
     * Empty string by default, so getIdentityID() returns null only if null is set explicitly.
     */
    private String identityID = "";
    /**
     * Both validity dates stay null by default and isIDLongTerm starts true, so an untouched
     * record reads as a long-term ID with no end date. Setting an end date does not clear the
     * flag.
     */
    private Date dateIDBegin = null;
    private Date dateIDEnd = null;
    private boolean isIDLongTerm = true;
    private String country;
    private int hasChild;
    private int isSmoking;
    private String registerType;

    private String occupationCategory;//行业
    private String occupationType;//职业
    /**
     * Stored separately from the category and type text; nothing here keeps the three in step.
     */
    private String occupationCode;

    /**
     * These flat address and phone fields coexist with the deprecated lists, and neither is
     * derived from the other.
     */
    private String fixedPhone;
    private String province;
    private String city;
    private String county;
    private String address;
    private String postCode;
    private int hasJob;//是否有工作
    /**
     * Both amounts are doubles that default to 0.0, so an unset value cannot be told apart from a
     * zero amount.
     */
    private double annualIncome;//年收入
    private double insuranceBudget;//保障预算

    /**
     * Only the field carries the deprecation; its getter and setter do not, and they pass the list
     * reference through without copying.
     */
    @Deprecated
    private List<CustomerAddress> addressList;
    @Deprecated
    private List<CustomerContact> contactList;

    /*biz字段*/
    private String familyAddrRoad = ""; //户口地址-路
    private String familyAddrRoadUnit = "";//户口地址-路
    private String familyAddrHao = "";//户口地址-号

    public int getOldOrNewFlag() {
        return oldOrNewFlag;
    }

    public void setOldOrNewFlag(int oldOrNewFlag) {
        this.oldOrNewFlag = oldOrNewFlag;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it affect this object.
     */
    public List<CustomerAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<CustomerAddress> addressList) {
        this.addressList = addressList;
    }

    public List<CustomerContact> getContactList() {
        return contactList;
    }

    public void setContactList(List<CustomerContact> contactList) {
        this.contactList = contactList;
    }

    public String getOccupationCategory() {
        return occupationCategory;
    }

    public void setOccupationCategory(String occupationCategory) {
        this.occupationCategory = occupationCategory;
    }

    public String getOccupationType() {
        return occupationType;
    }

    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getRelationFlag() {
        return relationFlag;
    }

    public void setRelationFlag(int relationFlag) {
        this.relationFlag = relationFlag;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getIsInsured() {
        return isInsured;
    }

    public void setIsInsured(int isInsured) {
        this.isInsured = isInsured;
    }

    public Date getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(Date lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getEducationGrading() {
        return educationGrading;
    }

    public void setEducationGrading(String educationGrading) {
        this.educationGrading = educationGrading;
    }

    public String getSocialInsuranceRemark() {
        return socialInsuranceRemark;
    }

    public void setSocialInsuranceRemark(String socialInsuranceRemark) {
        this.socialInsuranceRemark = socialInsuranceRemark;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getInsuranceRelated() {
        return insuranceRelated;
    }

    public void setInsuranceRelated(String insuranceRelated) {
        this.insuranceRelated = insuranceRelated;
    }

    public String getIdentityType() {
        return identityType;
    }

    /**
     * Accepts any string, including null, which replaces the "0" default.
     */
    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentityID() {
        return identityID;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public Date getDateIDBegin() {
        return dateIDBegin;
    }

    public void setDateIDBegin(Date dateIDBegin) {
        this.dateIDBegin = dateIDBegin;
    }

    public Date getDateIDEnd() {
        return dateIDEnd;
    }

    public void setDateIDEnd(Date dateIDEnd) {
        this.dateIDEnd = dateIDEnd;
    }

    /**
     * The getter isIDLongTerm() and setter setIDLongTerm() name the bean property IDLongTerm,
     * which differs from the field name isIDLongTerm.
     */
    public boolean isIDLongTerm() {
        return isIDLongTerm;
    }

    public void setIDLongTerm(boolean IDLongTerm) {
        isIDLongTerm = IDLongTerm;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getHasChild() {
        return hasChild;
    }

    public void setHasChild(int hasChild) {
        this.hasChild = hasChild;
    }

    public int getIsSmoking() {
        return isSmoking;
    }

    public void setIsSmoking(int isSmoking) {
        this.isSmoking = isSmoking;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getOccupationCode() {
        return occupationCode;
    }

    public void setOccupationCode(String occupationCode) {
        this.occupationCode = occupationCode;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public int getHasJob() {
        return hasJob;
    }

    public void setHasJob(int hasJob) {
        this.hasJob = hasJob;
    }

    public double getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(double annualIncome) {
        this.annualIncome = annualIncome;
    }

    public double getInsuranceBudget() {
        return insuranceBudget;
    }

    public void setInsuranceBudget(double insuranceBudget) {
        this.insuranceBudget = insuranceBudget;
    }

    /**
     * Returns "" for an unset part, but null if a caller has stored null.
     */
    public String getFamilyAddrRoad() {
        return familyAddrRoad;
    }

    public void setFamilyAddrRoad(String familyAddrRoad) {
        this.familyAddrRoad = familyAddrRoad;
    }

    public String getFamilyAddrRoadUnit() {
        return familyAddrRoadUnit;
    }

    public void setFamilyAddrRoadUnit(String familyAddrRoadUnit) {
        this.familyAddrRoadUnit = familyAddrRoadUnit;
    }

    public String getFamilyAddrHao() {
        return familyAddrHao;
    }

    public void setFamilyAddrHao(String familyAddrHao) {
        this.familyAddrHao = familyAddrHao;
    }
}
