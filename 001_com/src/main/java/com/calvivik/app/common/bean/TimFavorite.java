/*
 * Holds one favorites collection that belongs to a customer: a Long id, the owning customer's id,
 * a description and a creation Date.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 客户的产品收藏夹（favorite 表）
 */
public class TimFavorite {

    private Long id;
    private Long customerId;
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

    public TimFavorite() {
    }

    /**
     * Sets every field except id, which stays null. The caller supplies the creation Date, and its
     * reference is kept without copying.
     */
    public TimFavorite(Long customerId, String description, Date createTime) {
        this.customerId = customerId;
        this.description = description;
        this.createTime = createTime;
    }
}
