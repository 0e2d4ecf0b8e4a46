/*
 * Stores one history entry: its own id, a parentId link, a remark and a creation time string.
 * There is no logic beyond the accessors.
 */
package com.calvivik.data.bean;

/**
 * 方案夹的操作记录。
 */
public class ProposalHistory {

    private Long id;
    /**
     * Primitive long, so an entry built with only an id has parentId 0.
     */
    private long parentId;
    private String remark;
    /**
     * The time is stored as text, with no format or ordering enforced here.
     */
    private String createTime;

    public ProposalHistory() {
    }

    public ProposalHistory(Long id) {
        this.id = id;
    }

    public ProposalHistory(Long id, long parentId, String remark, String createTime) {
        this.id = id;
        this.parentId = parentId;
        this.remark = remark;
        this.createTime = createTime;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
