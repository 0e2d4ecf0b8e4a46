/*
 * Plain data record of one operation performed on a proposal: the proposal's id and name, the
 * operation name and its time, with getters, setters and three constructors.
 */
package com.calvivik.data.bean;

/**
 * proposal_operations
 * <p/>
 * 计划书里的操作记录
 * <p/>
 */
public class ProposalOperation {

    private Long id;
    /**
     * Primitive long, so it reads 0 until a constructor or setProposalId assigns it; no relation
     * object is resolved from it here.
     */
    private long ProposalId;
    private String ProposalName;
    /**
     * <p/>
     * <p>操作名称</p>
     */
    private String OprName;
    /**
     * <p/>
     * <p>操作时间</p>
     */
    private String CreateTime;

    /**
     * Leaves id and the string fields null.
     */
    public ProposalOperation() {
    }

    public ProposalOperation(Long id) {
        this.id = id;
    }

    /**
     * Assigns all five values as given, without checks.
     */
    public ProposalOperation(Long id, long ProposalId, String ProposalName, String OprName, String CreateTime) {
        this.id = id;
        this.ProposalId = ProposalId;
        this.ProposalName = ProposalName;
        this.OprName = OprName;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProposalId() {
        return ProposalId;
    }

    public void setProposalId(long ProposalId) {
        this.ProposalId = ProposalId;
    }

    public String getProposalName() {
        return ProposalName;
    }

    public void setProposalName(String ProposalName) {
        this.ProposalName = ProposalName;
    }

    public String getOprName() {
        return OprName;
    }

    public void setOprName(String OprName) {
        this.OprName = OprName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

}
