/*
 * Flattens one customer row into a single Serializable object. Besides personal, contact and job
 * fields, it carries a group id and name, a resource string, a referring customer id, an insurance
 * count and the customer's labels as a list of VCustomerLabel. getAge, getCareerCategoryCn and
 * getNameAndNickName compute nothing themselves: they pass birthday, careerCategory or the two
 * name strings to static helpers on Customer, so their results follow that class.
 * getCreateAndUpdateTime is the one method that formats, rendering both Dates as year-month-day
 * text and leaving an empty slot for a null Date. Only labels starts non-null; every other field
 * is null until its setter runs.
 */
package com.calvivik.app.common.bean;

import android.text.SpannableString;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户及其属性、分组、来源的汇总（v_customer 视图）
 */
public class VCustomer implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String uuid;
    private String name;
    private String nickname;
    private String namePrefix;
    /**
     * sex, isConfirm, careerCategory, isMarrage and the isDemo, isRegular and isTopDemo flags are
     * all Integer wrappers, so unboxing any unset one to int throws NullPointerException.
     */
    private Integer sex;
    private Date birthday;
    private Integer isConfirm;
    private Integer careerCategory;
    private String cellPhone;
    private String email;
    private String portraitPath;
    private String level;
    private String title;
    private String companyName;
    private String jobTitle;
    private String jobDuty;
    private String department;
    private String companyAddress;
    private String familyAddress;
    private String qq;
    private Integer height;
    private Integer weight;
    private String bloodType;
    private Integer isMarrage;
    private String description;
    private String remark;
    private Integer isDemo;
    private Integer isRegular;
    private Integer isTopDemo;
    private Integer relationFlag;
    private Integer groupsId;
    private String groupName;
    private String resource;
    /**
     * An Integer, while id is a Long, so comparing the two needs a conversion:
     * Integer.valueOf(5).equals(Long.valueOf(5)) is false even though both hold 5.
     */
    private Integer refCustomerId;
    private Integer insuranceCount;
    private Date createTime;
    private Date updateTime;
    /**
     * Starts as an empty ArrayList, so getLabels on a fresh object returns a list that can be
     * added to. Each label carries its own customerUUId string, and nothing here checks that it
     * equals this uuid.
     */
    private List<VCustomerLabel> labels = new ArrayList<VCustomerLabel>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Integer getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(Integer isConfirm) {
        this.isConfirm = isConfirm;
    }

    public Integer getCareerCategory() {
        return careerCategory;
    }

    public void setCareerCategory(Integer careerCategory) {
        this.careerCategory = careerCategory;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobDuty() {
        return jobDuty;
    }

    public void setJobDuty(String jobDuty) {
        this.jobDuty = jobDuty;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getFamilyAddress() {
        return familyAddress;
    }

    public void setFamilyAddress(String familyAddress) {
        this.familyAddress = familyAddress;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public Integer getIsMarrage() {
        return isMarrage;
    }

    public void setIsMarrage(Integer isMarrage) {
        this.isMarrage = isMarrage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(Integer isDemo) {
        this.isDemo = isDemo;
    }

    public Integer getIsRegular() {
        return isRegular;
    }

    public void setIsRegular(Integer isRegular) {
        this.isRegular = isRegular;
    }

    public Integer getIsTopDemo() {
        return isTopDemo;
    }

    public void setIsTopDemo(Integer isTopDemo) {
        this.isTopDemo = isTopDemo;
    }

    public Integer getRelationFlag() {
        return relationFlag;
    }

    public void setRelationFlag(Integer relationFlag) {
        this.relationFlag = relationFlag;
    }

    public Integer getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(Integer groupsId) {
        this.groupsId = groupsId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Integer getRefCustomerId() {
        return refCustomerId;
    }

    public void setRefCustomerId(Integer refCustomerId) {
        this.refCustomerId = refCustomerId;
    }

    public Integer getInsuranceCount() {
        return insuranceCount;
    }

    public void setInsuranceCount(Integer insuranceCount) {
        this.insuranceCount = insuranceCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public List<VCustomerLabel> getLabels() {
        return labels;
    }

    /**
     * Replaces the list reference. Passing null makes getLabels return null afterwards, and
     * passing a List that is not serializable makes serializing this object fail with
     * NotSerializableException.
     */
    public void setLabels(List<VCustomerLabel> labels) {
        this.labels = labels;
    }

    /**
     * Returns whatever Customer.ageOf computes from birthday, which may still be null here, so how
     * a missing birthday is handled is decided in that helper.
     */
    public int getAge() {
        return Customer.ageOf(birthday);
    }

    /**
     * Passes careerCategory, possibly null, unchanged to Customer.categoryCn and returns its text.
     */
    public String getCareerCategoryCn() {
        return Customer.categoryCn(careerCategory);
    }

    /**
     * Builds the styled name from name and nickname through Customer.nameAndNickName; the result
     * is a fresh SpannableString from that helper, not a stored field.
     */
    public SpannableString getNameAndNickName() {
        return Customer.nameAndNickName(name, nickname);
    }

    /** 如 "创建 2015-03-01  更新 2015-04-02"。 */
    public String getCreateAndUpdateTime() {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // calls or threads. It uses the default time zone, so the printed day can differ from the
        // stored instant's day in another zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Each Date is formatted only when non-null. With createTime set and updateTime null, the
        // result is the created label and its date, two spaces, then the updated label followed by
        // a trailing space and nothing else.
        return "创建 " + (createTime == null ? "" : f.format(createTime))
                + "  更新 " + (updateTime == null ? "" : f.format(updateTime));
    }
}
