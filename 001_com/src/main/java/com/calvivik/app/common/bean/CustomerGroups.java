/*
 * Plain holder for one customer group, with a name, a pinYin string, a description, a creation
 * time and a Long customerId; accessors only.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 客户分组（customer_groups 表）
 */
public class CustomerGroups {

    /**
     * A new instance has every field null.
     */
    private Long id;
    private Long customerId;
    private String name;
    /**
     * Stored separately from name, so renaming a group with setName leaves pinYin unchanged unless
     * it is set as well.
     */
    private String pinYin;
    private String description;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
