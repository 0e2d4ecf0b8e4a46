/*
 * Records one locally saved version entry. It pairs a local version number with a server version
 * number, a server URL string, and creation and update Dates. Nothing here compares the two
 * version numbers; that is left to callers.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 本地保存的计算引擎版本（engine 表）
 */
public class EngineJAR {

    /**
     * Primitive ints default to 0 rather than null, unlike the wrapper ids in the neighbouring
     * beans, so an unset id or version cannot be told apart from a real 0.
     */
    private int id;
    private int localVersion;
    private int serverVersion;
    private String serverUrl;
    private Date createTime;
    private Date updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
