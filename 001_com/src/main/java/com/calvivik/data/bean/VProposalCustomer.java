/*
 * Holds one customer row that pairs a folder count and event marker with customer details: name,
 * nickname, sex, portrait path, birthday, career category and name prefix. It only stores values.
 * There are three constructors (empty, id only, and all twelve fields in order) and a getter and
 * setter for each field.
 */
package com.calvivik.data.bean;

/**
 * Entity mapped to table "VProposalCustomer".
 */
public class VProposalCustomer {

    private Long id;
    /**
     * folderCount and hasEvent are boxed Integer and can be null. By contrast, sex and
     * careerCategory are primitive int and read 0 when unset.
     */
    private Integer folderCount;
    private Integer hasEvent;
    /**
     * updateDate is a string while birthday is a java.util.Date, so the two dates use different
     * types.
     */
    private String updateDate;
    /**
     * Primitive long, so it reads 0 when unset.
     */
    private long customerId;
    private String name;
    private String nickname;
    private int sex;
    private String portraitPath;
    /**
     * The getter and setter hand over the stored Date object itself. A caller that changes that
     * object also changes this record's birthday.
     */
    private java.util.Date birthday;
    private int careerCategory;
    private String namePrefix;

    /**
     * Leaves the boxed and String fields null and the primitive fields at 0.
     */
    public VProposalCustomer() {
    }

    public VProposalCustomer(Long id) {
        this.id = id;
    }

    /**
     * Twelve arguments in field order, each assigned unchanged. A null Integer may be passed for
     * folderCount or hasEvent, but the primitive parameters need real values.
     */
    public VProposalCustomer(Long id, Integer folderCount, Integer hasEvent, String updateDate, long customerId, String name, String nickname, int sex, String portraitPath, java.util.Date birthday, int careerCategory, String namePrefix) {
        this.id = id;
        this.folderCount = folderCount;
        this.hasEvent = hasEvent;
        this.updateDate = updateDate;
        this.customerId = customerId;
        this.name = name;
        this.nickname = nickname;
        this.sex = sex;
        this.portraitPath = portraitPath;
        this.birthday = birthday;
        this.careerCategory = careerCategory;
        this.namePrefix = namePrefix;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(Integer folderCount) {
        this.folderCount = folderCount;
    }

    public Integer getHasEvent() {
        return hasEvent;
    }

    public void setHasEvent(Integer hasEvent) {
        this.hasEvent = hasEvent;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public int getCareerCategory() {
        return careerCategory;
    }

    public void setCareerCategory(int careerCategory) {
        this.careerCategory = careerCategory;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

}
