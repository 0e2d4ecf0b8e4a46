/*
 * Links two customers through their string identifiers. It also carries a relation type, a display
 * name, a remark, a change status and a last-update Date. Every property is a nullable wrapper or
 * reference, and each is set only through its setter. The clone override returns a field-by-field
 * copy typed as CustomerRelation, so a caller can edit the copy's fields without touching the
 * original's.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 客户关系（customer_relation 表）
 */
public class CustomerRelation implements Cloneable {

    private Long id;
    private String uuid;
    private String customerUUId;
    private String relationUUId;
    private String relationType;
    private String relationName;
    private String remark;
    /**
     * Starts with a capital letter, unlike the other fields, but the accessors are getChangeStatus
     * and setChangeStatus, so bean-style tools see the property as changeStatus.
     */
    private Integer ChangeStatus;
    private Date lastUpdateDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCustomerUUId() {
        return customerUUId;
    }

    public void setCustomerUUId(String customerUUId) {
        this.customerUUId = customerUUId;
    }

    public String getRelationUUId() {
        return relationUUId;
    }

    public void setRelationUUId(String relationUUId) {
        this.relationUUId = relationUUId;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getChangeStatus() {
        return ChangeStatus;
    }

    public void setChangeStatus(Integer ChangeStatus) {
        this.ChangeStatus = ChangeStatus;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public CustomerRelation clone() throws CloneNotSupportedException {
        return (CustomerRelation) super.clone();
    }
}
