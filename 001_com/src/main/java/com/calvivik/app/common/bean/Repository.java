/*
 * Describes one repository item. Its fields cover a category id, a name, a numeric content type
 * and size, a local file path, an author and description, package and class names, an intent
 * string and a raw icon byte array. The Integer fields isCover, coverIndex, repFrom and sequency
 * hold numbers rather than flags or enums. All fields are nullable wrappers or references with
 * plain setters and no validation.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 资料库中的一项（repository 表）
 */
public class Repository {

    private Long id;
    /**
     * Holds a RepositoryCategory id by value; nothing here checks that such a category exists.
     */
    private Long repositoryCategoryId;
    private String name;
    private Integer contentType;
    /**
     * An Integer, so values past 2147483647 cannot be stored, and an unset size is null rather
     * than 0.
     */
    private Integer size;
    private String localPath;
    private String author;
    private String description;
    private String packageName;
    private String className;
    private String intentString;
    /**
     * The array reference is stored and returned as is, so a caller that edits the returned bytes
     * edits this bean's icon too; null means no icon was set.
     */
    private byte[] shortcutIcon;
    /**
     * An Integer rather than a Boolean, so callers test it against numbers and must handle null
     * before unboxing.
     */
    private Integer isCover;
    private Integer coverIndex;
    private Integer repFrom;
    /**
     * Sorting items by this value with a comparator that unboxes it throws NullPointerException on
     * any item whose value was never set.
     */
    private Integer sequency;
    /**
     * Both Dates are kept by reference; mutating a Date after setting it changes this bean's
     * value.
     */
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRepositoryCategoryId() {
        return repositoryCategoryId;
    }

    public void setRepositoryCategoryId(Long repositoryCategoryId) {
        this.repositoryCategoryId = repositoryCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getIntentString() {
        return intentString;
    }

    public void setIntentString(String intentString) {
        this.intentString = intentString;
    }

    public byte[] getShortcutIcon() {
        return shortcutIcon;
    }

    public void setShortcutIcon(byte[] shortcutIcon) {
        this.shortcutIcon = shortcutIcon;
    }

    public Integer getIsCover() {
        return isCover;
    }

    public void setIsCover(Integer isCover) {
        this.isCover = isCover;
    }

    public Integer getCoverIndex() {
        return coverIndex;
    }

    public void setCoverIndex(Integer coverIndex) {
        this.coverIndex = coverIndex;
    }

    public Integer getRepFrom() {
        return repFrom;
    }

    public void setRepFrom(Integer repFrom) {
        this.repFrom = repFrom;
    }

    public Integer getSequency() {
        return sequency;
    }

    public void setSequency(Integer sequency) {
        this.sequency = sequency;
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
