/*
 * Plain holder for one customer contact entry, with accessors and no logic. It is linked to its
 * customer by both customerUUId and customerId, and the entry itself is kept as ctype and cvalue.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 客户联系方式（customer_contact 表）
 */
public class CustomerContact {

    /**
     * Every field is a boxed or reference type, so a new instance has all of them null and callers
     * must check before unboxing.
     */
    private Long id;
    private String uuid;
    /**
     * customerUUId and customerId are set independently, and nothing here keeps them pointing at
     * the same customer.
     */
    private String customerUUId;
    private Integer customerId;
    private Integer ctype;
    private String cvalue;
    private Integer isDefault;
    private Integer ChangeStatus;
    private Date createTime;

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

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getCtype() {
        return ctype;
    }

    public void setCtype(Integer ctype) {
        this.ctype = ctype;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getChangeStatus() {
        return ChangeStatus;
    }

    public void setChangeStatus(Integer ChangeStatus) {
        this.ChangeStatus = ChangeStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
