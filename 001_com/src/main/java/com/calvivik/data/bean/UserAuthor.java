/*
 * Plain data holder for the stored software authorization record: current version string,
 * first-use time, whether the authorization was reset, and a download count, with getters, setters
 * and constructors.
 */
package com.calvivik.data.bean;

/**
 * 软件授权表
 */
public class UserAuthor {
    /**
     * 实体ID
     */
    private Long id;

    /**
     * 当前软件版本号
     */
    private String apkVersion;
    /**
     * 用户首次使用本软件的时间
     */
    private String apkStartTime;

    /**
     * 是否对APK授权重置过
     */
    private Boolean isResetApkAuthor;

    /**
     * 下载计数
     */
    private String downloadCount;

    /**
     * Leaves every field null, including isResetApkAuthor, which is a Boolean and so can be null
     * as well as true or false.
     */
    public UserAuthor() {
    }

    public UserAuthor(Long id) {
        this.id = id;
    }

    /**
     * Assigns all five values as given.
     */
    public UserAuthor(Long id, String apkVersion, String apkStartTime, Boolean isResetApkAuthor, String downloadCount) {
        this.id = id;
        this.apkVersion = apkVersion;
        this.apkStartTime = apkStartTime;
        this.isResetApkAuthor = isResetApkAuthor;
        this.downloadCount = downloadCount;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApkVersion() {
        return this.apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getApkStartTime() {
        return this.apkStartTime;
    }

    public void setApkStartTime(String apkStartTime) {
        this.apkStartTime = apkStartTime;
    }

    public Boolean getIsResetApkAuthor() {
        return this.isResetApkAuthor;
    }

    public void setIsResetApkAuthor(Boolean isResetApkAuthor) {
        this.isResetApkAuthor = isResetApkAuthor;
    }

    /**
     * The count is stored and returned as a String; callers must parse it before doing arithmetic.
     */
    public String getDownloadCount() {
        return this.downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

}
