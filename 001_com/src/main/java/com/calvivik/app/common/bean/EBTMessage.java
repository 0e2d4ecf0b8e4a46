/*
 * Carries one message record: a local id and a separate server id, a numeric type and category
 * with the category's name, a title, body text, a content URL with an open type, a read flag, and
 * three Dates. It implements Serializable so an instance can be written whole through Java
 * serialization. Every field is of a serializable type: Integer, String, Boolean or Date.
 */
package com.calvivik.app.common.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息（message 表）
 */
public class EBTMessage implements Serializable {

    /**
     * Fixed stream version; changing this value makes instances serialized under the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from serverId; both start null, and nothing here ties one to the other.
     */
    private Integer id;
    private Integer serverId;
    private Integer type;
    private Integer categoryId;
    private String categoryName;
    private String title;
    private String cotent;
    private String contentUrl;
    private String openType;
    /**
     * A Boolean wrapper, so it has three states: true, false, or null when never set. Writing if
     * (msg.getIsRead()) on an unset message unboxes null and throws NullPointerException.
     */
    private Boolean isRead;
    /**
     * The three Dates are stored and returned by reference, so mutating a Date after passing it in
     * also changes this message's value.
     */
    private Date announceTime;
    private Date createDate;
    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCotent() {
        return cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Date getAnnounceTime() {
        return announceTime;
    }

    public void setAnnounceTime(Date announceTime) {
        this.announceTime = announceTime;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
