/*
 * Holds one customer's display data: name parts, title, portrait path, sex, birthday and the
 * Integer flags isDemo, isRegular and isTopDemo. It also carries an eventCount and an
 * eventUpdateTime Date. Only getAge derives anything, by passing birthday to Customer.ageOf.
 * Unlike VCustomer, it does not implement Serializable and has no labels list, so Java
 * serialization of an instance fails with NotSerializableException.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 客户及其方案事件（v_customer_proposal_folder_event_view 视图）
 */
public class VCustomerProposalFolderEvent {

    /**
     * Only uuid is public, so it can be set directly as well as through setUuid; every other field
     * goes through its accessors.
     */
    public String uuid;
    private Long id;
    private String name;
    private String nickname;
    private String namePrefix;
    private String title;
    private String portraitPath;
    private Integer sex;
    private Date birthday;
    private Integer isDemo;
    private Integer isRegular;
    private Integer isTopDemo;
    /**
     * An Integer that is null until set, so code that totals eventCount across rows must skip or
     * default nulls before unboxing.
     */
    private Integer eventCount;
    /**
     * Stored by reference; mutating the Date after setting it changes this object's value too.
     */
    private Date eventUpdateTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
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

    public Integer getEventCount() {
        return eventCount;
    }

    public void setEventCount(Integer eventCount) {
        this.eventCount = eventCount;
    }

    public Date getEventUpdateTime() {
        return eventUpdateTime;
    }

    public void setEventUpdateTime(Date eventUpdateTime) {
        this.eventUpdateTime = eventUpdateTime;
    }

    /**
     * Uses the same delegation as VCustomer.getAge, so both classes give the same age for the same
     * birthday.
     */
    public int getAge() {
        return Customer.ageOf(birthday);
    }
}
