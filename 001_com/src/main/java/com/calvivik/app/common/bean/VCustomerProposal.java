/*
 * Holds one customer summary: uuid, name and nickname, title, portrait path, sex, birthday and an
 * Integer count. Its fields are public as well as having getters and setters, so code can read or
 * write them directly. The accessors add nothing beyond bean-style access, since no setter checks
 * or transforms its value.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 有方案事件的客户（v_customer_proposal_event 视图）
 */
public class VCustomerProposal {

    public String uuid;
    public String name;
    public String nickname;
    public String title;
    public String portraitPath;
    public Integer sex;
    public Date birthday;
    /**
     * An Integer, so a row without a value yields null, and adding counts across rows by unboxing
     * throws NullPointerException on that row.
     */
    public Integer count;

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

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
