/*
 * Holds one label as plain mutable properties with no validation: an Integer id that stays null
 * until set, the label's text and color as strings, and a creation Date whose reference is stored
 * and returned without copying.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 客户标签（customer_label 表）
 */
public class CustomerLabel {

    private Integer id;
    private String content;
    private String color;
    private Date createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
