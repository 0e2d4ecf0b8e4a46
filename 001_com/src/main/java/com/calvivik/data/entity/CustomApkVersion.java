/*
 * Serializable description of one app package release for a company: numeric version code, display
 * name, description, download address, size, and release, create and update times. All fields are
 * private and are accessed only through getters and setters that assign or return the stored
 * reference without checks.
 */
package com.calvivik.data.entity;

import java.io.Serializable;
import java.util.Date;

public class CustomApkVersion implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private Integer CorpCompanyID;
    /**
     * VersionCode is numeric while VersionName is free text; nothing here keeps them consistent.
     */
    private Integer VersionCode;
    private Integer VersionID;
    private Date ReleaseDate;
    private String VersionName;
    private String VerDescription;
    private String VersionAddress;
    private Date CreateTime;
    private Date UpdateTime;
    /**
     * Stored as text, so the type implies no unit or number.
     */
    private String ApkSize;// apk包大小
    public Integer getCorpCompanyID() {
        return CorpCompanyID;
    }
    public void setCorpCompanyID(Integer corpCompanyID) {
        CorpCompanyID = corpCompanyID;
    }
    public Integer getVersionCode() {
        return VersionCode;
    }
    public void setVersionCode(Integer versionCode) {
        VersionCode = versionCode;
    }
    public Integer getVersionID() {
        return VersionID;
    }
    public void setVersionID(Integer versionID) {
        VersionID = versionID;
    }
    /**
     * Returns the stored Date object itself, so mutating it changes this record.
     */
    public Date getReleaseDate() {
        return ReleaseDate;
    }
    public void setReleaseDate(Date releaseDate) {
        ReleaseDate = releaseDate;
    }
    public String getVersionName() {
        return VersionName;
    }
    public void setVersionName(String versionName) {
        VersionName = versionName;
    }
    public String getVerDescription() {
        return VerDescription;
    }
    public void setVerDescription(String verDescription) {
        VerDescription = verDescription;
    }
    public String getVersionAddress() {
        return VersionAddress;
    }
    public void setVersionAddress(String versionAddress) {
        VersionAddress = versionAddress;
    }
    public Date getCreateTime() {
        return CreateTime;
    }
    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }
    public Date getUpdateTime() {
        return UpdateTime;
    }
    public void setUpdateTime(Date updateTime) {
        UpdateTime = updateTime;
    }
    public String getApkSize() {
        return ApkSize;
    }

    public void setApkSize(String apkSize) {
        ApkSize = apkSize;
    }
}
