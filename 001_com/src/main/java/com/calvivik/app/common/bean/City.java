/*
 * Plain holder for one city row, with an id, a code, a name and a parent code, plus accessors and
 * no logic.
 */
package com.calvivik.app.common.bean;

/**
 * 城市（sys_city 表）
 */
public class City {

    /**
     * The id is a Long and stays null until it is set, so unboxing it without a check throws.
     */
    private Long id;
    private String code;
    private String name;
    private String parentCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
