/*
 * Holds one folder row: its name, a send state, a thumbnail, agent and proposal ids, a type, push
 * data and link, string dates, a tag, a deletion flag, an amount, a relations string and a product
 * count. It has an empty, an id-only and a nineteen-argument constructor. Each field has one
 * getter and one setter, with no other logic.
 */
package com.calvivik.data.bean;

/**
 * 方案夹及其产品数、保费合计、被保人（v_proposal_folder 视图）。
 */
public class VProposalFolder {

    /**
     * Boxed Long, null until set.
     */
    private Long id;
    /**
     * parentId and hasSend are primitives and read 0 when unset. The other numeric fields,
     * including id, are boxed and read null.
     */
    private long parentId;
    private String folderName;
    private int hasSend;
    private String thumbnail;
    /**
     * agentId and proposalId are Integer, not Long like id.
     */
    private Integer agentId;
    private Integer proposalId;
    private Integer type;
    private Integer pushAccounter;
    private String proposalLink;
    /**
     * lastPushTime and lastPushTime2 are two separate strings. No setter copies one into the
     * other.
     */
    private String lastPushTime;
    private String lastPushTime2;
    private String updateDate;
    private String createDate;
    /**
     * ProposalTag and DeletedFlag start with a capital letter, yet their accessors are still
     * getProposalTag, setProposalTag, getDeletedFlag and setDeletedFlag.
     */
    private String ProposalTag;
    /**
     * Integer rather than Boolean, so any int or null is accepted. No value is checked here.
     */
    private Integer DeletedFlag;
    /**
     * Boxed Double, so null means no amount was set, which is different from 0.0.
     */
    private Double amount;
    /**
     * A single string. Nothing here splits or parses it.
     */
    private String relations;
    /**
     * Boxed Integer, so it is null rather than 0 when unset.
     */
    private Integer productCount;

    public VProposalFolder() {
    }

    public VProposalFolder(Long id) {
        this.id = id;
    }

    /**
     * Assigns each of the nineteen arguments to the field of the same name, in order. Nothing is
     * validated or given a default.
     */
    public VProposalFolder(Long id, long parentId, String folderName, int hasSend, String thumbnail, Integer agentId, Integer proposalId, Integer type, Integer pushAccounter, String proposalLink, String lastPushTime, String lastPushTime2, String updateDate, String createDate, String ProposalTag, Integer DeletedFlag, Double amount, String relations, Integer productCount) {
        this.id = id;
        this.parentId = parentId;
        this.folderName = folderName;
        this.hasSend = hasSend;
        this.thumbnail = thumbnail;
        this.agentId = agentId;
        this.proposalId = proposalId;
        this.type = type;
        this.pushAccounter = pushAccounter;
        this.proposalLink = proposalLink;
        this.lastPushTime = lastPushTime;
        this.lastPushTime2 = lastPushTime2;
        this.updateDate = updateDate;
        this.createDate = createDate;
        this.ProposalTag = ProposalTag;
        this.DeletedFlag = DeletedFlag;
        this.amount = amount;
        this.relations = relations;
        this.productCount = productCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getHasSend() {
        return hasSend;
    }

    public void setHasSend(int hasSend) {
        this.hasSend = hasSend;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public Integer getProposalId() {
        return proposalId;
    }

    public void setProposalId(Integer proposalId) {
        this.proposalId = proposalId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPushAccounter() {
        return pushAccounter;
    }

    public void setPushAccounter(Integer pushAccounter) {
        this.pushAccounter = pushAccounter;
    }

    public String getProposalLink() {
        return proposalLink;
    }

    public void setProposalLink(String proposalLink) {
        this.proposalLink = proposalLink;
    }

    public String getLastPushTime() {
        return lastPushTime;
    }

    public void setLastPushTime(String lastPushTime) {
        this.lastPushTime = lastPushTime;
    }

    public String getLastPushTime2() {
        return lastPushTime2;
    }

    public void setLastPushTime2(String lastPushTime2) {
        this.lastPushTime2 = lastPushTime2;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProposalTag() {
        return ProposalTag;
    }

    /**
     * The parameter has the same name as the capitalized field, so this. is needed to assign the
     * field.
     */
    public void setProposalTag(String ProposalTag) {
        this.ProposalTag = ProposalTag;
    }

    public Integer getDeletedFlag() {
        return DeletedFlag;
    }

    public void setDeletedFlag(Integer DeletedFlag) {
        this.DeletedFlag = DeletedFlag;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getRelations() {
        return relations;
    }

    public void setRelations(String relations) {
        this.relations = relations;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

}
