/*
 * Holds one metadata mapping row. A code within a category and brand maps to a value, tagged with
 * a data type number.
 */
package com.calvivik.ida.ebtservice.bean;

/**
 * 元数据映射（PMS_MetaDataMap 表）
 */
public class MetaDataMapInfo {

    private String code;
    private String category;
    /**
     * The brand id is kept as a string.
     */
    private String brandID;
    /**
     * Int code whose values are not defined here; an unset bean reads 0.
     */
    private int dataType;
    /**
     * Stored as text whatever dataType says, so any conversion is up to the reader.
     */
    private String mapValue;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getMapValue() {
        return mapValue;
    }

    public void setMapValue(String mapValue) {
        this.mapValue = mapValue;
    }
}
