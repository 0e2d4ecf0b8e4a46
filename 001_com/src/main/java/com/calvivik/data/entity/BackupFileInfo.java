/*
 * Holds one backup's time, description and path as strings. The fields are public, so callers may
 * read or write them directly as well as through the getters and setters.
 */
package com.calvivik.data.entity;

/**
 * 一份数据备份：时间、说明与路径
 */
public class BackupFileInfo {

    /**
     * Kept as plain text; nothing here checks a date format.
     */
    public String Time;
    public String Desc;
    public String Path;

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }
}
