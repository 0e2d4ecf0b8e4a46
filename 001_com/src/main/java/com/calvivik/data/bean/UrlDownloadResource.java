/*
 * Records one resource: a type, a source url, a local disk path and an md5 string. It has empty,
 * id-only and full constructors and plain accessors.
 */
package com.calvivik.data.bean;

/**
 * 从网络下载到本地的资料：地址与磁盘路径。
 */
public class UrlDownloadResource {

    private Long id;
    private String type;
    /**
     * url and diskPath are plain strings. Nothing here checks that the path exists or that the two
     * match.
     */
    private String url;
    private String diskPath;
    /**
     * Stored as given. No hashing or comparison happens in this class.
     */
    private String md5;

    public UrlDownloadResource() {
    }

    public UrlDownloadResource(Long id) {
        this.id = id;
    }

    public UrlDownloadResource(Long id, String type, String url, String diskPath, String md5) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.diskPath = diskPath;
        this.md5 = md5;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDiskPath() {
        return diskPath;
    }

    public void setDiskPath(String diskPath) {
        this.diskPath = diskPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
