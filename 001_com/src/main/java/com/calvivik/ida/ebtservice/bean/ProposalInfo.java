/*
 * Carries a proposal summary: id, applicant and insured names, main coverage, status and
 * timestamp. Each is stored as given through getters and setters, with no checks.
 */
package com.calvivik.ida.ebtservice.bean;

import java.util.Date;

/**
 * 提供给外部的方案摘要
 */
public class ProposalInfo {

    private String id;
    private String applicantName;
    private String insuredName;
    /**
     * Free text; nothing here ties it to a plan type.
     */
    private String majorCoverage;
    /**
     * Int code whose values are not defined here; an unset bean reads 0.
     */
    private int status;
    /**
     * The getter and setter pass the same Date object, so a caller that changes it also changes
     * this bean.
     */
    private Date timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getMajorCoverage() {
        return majorCoverage;
    }

    public void setMajorCoverage(String majorCoverage) {
        this.majorCoverage = majorCoverage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
