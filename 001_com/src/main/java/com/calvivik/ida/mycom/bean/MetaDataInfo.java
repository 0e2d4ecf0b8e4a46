/*
 * Holds one metadata row as a plain bean: a code, its display name, a value, a description and an
 * int serial. There is no validation, so strings start null and serial starts at 0.
 */
package com.calvivik.ida.mycom.bean;

/**
 * 元数据项（PMS_MetaData 表）
 */
public class MetaDataInfo {

    private String code;
    private String codeName;
    private String value;
    private String description;
    /**
     * serial is a primitive int, so a row without one reads as 0 and cannot be told apart from a
     * real 0.
     */
    private int serial;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
