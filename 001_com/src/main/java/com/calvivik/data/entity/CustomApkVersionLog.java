/*
 * Carries one table row's id, version code and description through getters and setters, with no
 * checks on any value.
 */
package com.calvivik.data.entity;

/**
 * 定制版 APK 的版本说明（PMS_CustomApkVersionLog 表）
 */
public class CustomApkVersionLog {

    private Integer Id;
    /**
     * Boxed Integer, so it may be null; unboxing null into an int throws NullPointerException.
     */
    private Integer VersionCode;
    private String Description;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer Id) {
        this.Id = Id;
    }

    public Integer getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(Integer VersionCode) {
        this.VersionCode = VersionCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}
