/*
 * Holds one dictionary entry that maps an Integer dicKey to a String dicValue within an Integer
 * type. It also has a description and an ordering number in sequency. Two more Integers, value and
 * defaultValue, sit beside the pair. Every field is nullable and set only through its setter.
 */
package com.calvivik.app.common.bean;

/**
 * 数据字典项（sys_dic 表）
 */
public class SysDic {

    private Integer id;
    private Integer dicKey;
    private String dicValue;
    private Integer type;
    private String description;
    private Integer sequency;
    /**
     * value and defaultValue are independent fields; setting one never changes the other.
     */
    private Integer value;
    private Integer defaultValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDicKey() {
        return dicKey;
    }

    public void setDicKey(Integer dicKey) {
        this.dicKey = dicKey;
    }

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSequency() {
        return sequency;
    }

    public void setSequency(Integer sequency) {
        this.sequency = sequency;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }
}
