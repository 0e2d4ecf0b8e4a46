/*
 * Holds a root record tied to a customerId, with an event marker and string create and update
 * dates. It only stores values, through empty, id-only and full constructors.
 */
package com.calvivik.data.bean;

/**
 * 方案根节点：每个客户一条，其下挂方案夹。
 */
public class Proposal {

    private Long id;
    /**
     * Primitive long, so an unset customer id reads 0.
     */
    private long customerId;
    /**
     * An int rather than a boolean, so any int is accepted. Nothing here limits it to 0 or 1.
     */
    private int hasEvent;
    private String createDate;
    private String updateDate;

    public Proposal() {
    }

    public Proposal(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order and assigns it unchanged.
     */
    public Proposal(Long id, long customerId, int hasEvent, String createDate, String updateDate) {
        this.id = id;
        this.customerId = customerId;
        this.hasEvent = hasEvent;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public int getHasEvent() {
        return hasEvent;
    }

    public void setHasEvent(int hasEvent) {
        this.hasEvent = hasEvent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
