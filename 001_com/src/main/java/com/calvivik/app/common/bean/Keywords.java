/*
 * Holds one keyword as a Long id, a name string and a creation Date. All three are nullable and
 * set only through setters, with no checks against empty or duplicate names.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 资料关键字（keywords 表）
 */
public class Keywords {

    private Long id;
    private String name;
    private Date createTime;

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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
