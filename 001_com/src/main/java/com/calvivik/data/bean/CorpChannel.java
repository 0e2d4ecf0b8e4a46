/*
 * A serializable bean for one channel node that extends SortModel and adds sixteen private fields:
 * its own, its parent's and its root's IDs and names, a leaf code, category, value code, logo
 * URLs, an actions string and a description. The full constructor copies its arguments into the
 * fields in declared order; besides the constructors, every member is a plain getter or setter
 * with no checks.
 */
package com.calvivik.data.bean;

import com.calvivik.data.entity.SortModel;

import java.io.Serializable;

/**
 * 公司频道
 */
public class CorpChannel extends SortModel implements Serializable{
    /**
     * Nullable Long; the one-argument constructor sets only this field and leaves the rest null.
     */
    private Long id;
    private String channelID;
    private String coprtCode;
    private String parentID;
    private String parentName;
    private String channelName;
    private String isLeafCode;
    private String category;
    private String valCode;
    /**
     * Boxed Boolean that stays null unless set, so unboxing it in an if or boolean expression
     * throws NullPointerException.
     */
    private Boolean IsCopChannel;
    private String LogoUrl;
    /**
     * Kept as one raw String; nothing in this class parses it.
     */
    private String mActions;
    private String groupLogoUrl;
    private String descript;
    private String rootId;
    private String rootName;

    /**
     * Leaves every field of this class null. Java serialization writes these fields; fields
     * inherited from SortModel are written only if SortModel itself implements Serializable.
     */
    public CorpChannel() {
    }

    public CorpChannel(Long id) {
        this.id = id;
    }

    /**
     * Apart from the leading Long and the tenth argument, a Boolean, all sixteen are Strings, so
     * swapping two adjacent ones still compiles; callers must follow the parameter order exactly.
     */
    public CorpChannel(Long id, String ChannelID, String CoprtCode, String ParentID, String ParentName,
                       String ChannelName, String IsLeafCode, String Category, String ValCode, Boolean IsCopChannel
            , String LogoUrl, String mActions, String groupLogoUrl, String Descript, String RootId, String RootName) {
        this.id = id;
        this.channelID = ChannelID;
        this.coprtCode = CoprtCode;
        this.parentID = ParentID;
        this.parentName = ParentName;
        this.channelName = ChannelName;
        this.isLeafCode = IsLeafCode;
        this.category = Category;
        this.valCode = ValCode;
        this.IsCopChannel = IsCopChannel;
        this.LogoUrl = LogoUrl;
        this.mActions = mActions;
        this.groupLogoUrl = groupLogoUrl;
        this.descript = Descript;
        this.rootId = RootId;
        this.rootName = RootName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelID() {
        return this.channelID;
    }

    public void setChannelID(String ChannelID) {
        this.channelID = ChannelID;
    }

    public String getCoprtCode() {
        return this.coprtCode;
    }

    public void setCoprtCode(String CoprtCode) {
        this.coprtCode = CoprtCode;
    }

    public String getParentID() {
        return this.parentID;
    }

    public void setParentID(String ParentID) {
        this.parentID = ParentID;
    }

    public String getParentName() {
        return this.parentName;
    }

    public void setParentName(String ParentName) {
        this.parentName = ParentName;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public void setChannelName(String ChannelName) {
        this.channelName = ChannelName;
    }

    public String getIsLeafCode() {
        return this.isLeafCode;
    }

    public void setIsLeafCode(String IsLeafCode) {
        this.isLeafCode = IsLeafCode;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String Category) {
        this.category = Category;
    }

    public String getValCode() {
        return this.valCode;
    }

    public void setValCode(String ValCode) {
        this.valCode = ValCode;
    }

    public Boolean getIsCopChannel() {
        return this.IsCopChannel;
    }

    public void setIsCopChannel(Boolean IsCopChannel) {
        this.IsCopChannel = IsCopChannel;
    }

    public String getLogoUrl() {
        return this.LogoUrl;
    }

    public void setLogoUrl(String LogoUrl) {
        this.LogoUrl = LogoUrl;
    }

    public String getMActions() {
        return this.mActions;
    }

    public void setMActions(String mActions) {
        this.mActions = mActions;
    }

    public String getGroupLogoUrl() {
        return this.groupLogoUrl;
    }

    public void setGroupLogoUrl(String groupLogoUrl) {
        this.groupLogoUrl = groupLogoUrl;
    }

    public String getDescript() {
        return this.descript;
    }

    public void setDescript(String Descript) {
        this.descript = Descript;
    }

    /**
     * rootId and rootName are set independently, and nothing here keeps them consistent with each
     * other or with parentID.
     */
    public String getRootId() {
        return this.rootId;
    }

    public void setRootId(String RootId) {
        this.rootId = RootId;
    }

    public String getRootName() {
        return this.rootName;
    }

    public void setRootName(String RootName) {
        this.rootName = RootName;
    }
}
