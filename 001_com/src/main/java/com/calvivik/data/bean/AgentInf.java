/*
 * Holds one agent record as plain fields with a getter and setter each and no other logic. Every
 * field starts null except status, which starts at 0 until a setter fills it.
 */
package com.calvivik.data.bean;

/**
 * 合作公司返回的代理人信息
 */
public class AgentInf {

    /**
     * The accessors keep this exact spelling, getAngentID and setAngentID, so any name-based
     * lookup must use it too.
     */
    private String angentID;
    private String channel;
    private String companyID;
    private String contactPhone;
    private String name;
    /**
     * Primitive int, so an unset status reads 0 rather than null. statusDesc is stored separately,
     * and nothing here keeps the two in step.
     */
    private int status;
    private String statusDesc;

    public String getAngentID() {
        return angentID;
    }

    public void setAngentID(String angentID) {
        this.angentID = angentID;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
