/*
 * Extends the proposal data with the applicant's and insured's personal details and the chosen
 * coverages: one core plan in objCoverage and extra plans in objAddtionalCoverages. Every member
 * is a plain field with a getter and setter, with no validation or derived values, so a caller
 * must fill the object before reading it.
 */
package com.calvivik.ida.ebtservice.bean;

import java.util.Date;
import java.util.List;

public class ProposalDetailInfo extends ProposalInfo {

    /**
     * Stays 0, the int default, until set; this class gives no meaning to its values.
     */
    private int insuredAccOccupation;


    private String applicantID; //投保人证件号码
    private Date applicantBirthday;//投保人生日
    private String applicantMobilePhone;//投保人手机号码
    private String applicantEmail;//投保人电子邮件

    //被保人相关信息
    private String insuredID; //被保人证件号码
    /**
     * Date fields store the caller's instance, so changing that Date afterwards changes the stored
     * birthday too.
     */
    private Date insuredBirthday;//被保人生日
    /**
     * Sex fields are plain ints with no coding defined here; 0 is also the unset default.
     */
    private int insuredSex; //被保人性别
    private PlanDetailInfo objCoverage;//核心产品
    /**
     * Null until setObjAddtionalCoverages is called; the getter hands back the same list, so edits
     * through it change this object's coverages.
     */
    private List<PlanDetailInfo> objAddtionalCoverages;//附加产品
    private int applicantSex;
    /**
     * The insured's contact fields mirror the applicant's but are declared separately and set on
     * their own.
     */
    private String insuredMobilePhone;
    private String insuredEmail;

    public int getInsuredAccOccupation() {
        return insuredAccOccupation;
    }

    public void setInsuredAccOccupation(int insuredAccOccupation) {
        this.insuredAccOccupation = insuredAccOccupation;
    }

    public String getApplicantID() {
        return applicantID;
    }

    public void setApplicantID(String applicantID) {
        this.applicantID = applicantID;
    }

    public Date getApplicantBirthday() {
        return applicantBirthday;
    }

    public void setApplicantBirthday(Date applicantBirthday) {
        this.applicantBirthday = applicantBirthday;
    }

    public String getApplicantMobilePhone() {
        return applicantMobilePhone;
    }

    public void setApplicantMobilePhone(String applicantMobilePhone) {
        this.applicantMobilePhone = applicantMobilePhone;
    }

    public String getApplicantEmail() {
        return applicantEmail;
    }

    public void setApplicantEmail(String applicantEmail) {
        this.applicantEmail = applicantEmail;
    }

    public String getInsuredID() {
        return insuredID;
    }

    public void setInsuredID(String insuredID) {
        this.insuredID = insuredID;
    }

    public Date getInsuredBirthday() {
        return insuredBirthday;
    }

    public void setInsuredBirthday(Date insuredBirthday) {
        this.insuredBirthday = insuredBirthday;
    }

    public int getInsuredSex() {
        return insuredSex;
    }

    public void setInsuredSex(int insuredSex) {
        this.insuredSex = insuredSex;
    }

    /**
     * Returns null when no core plan has been set.
     */
    public PlanDetailInfo getObjCoverage() {
        return objCoverage;
    }

    public List<PlanDetailInfo> getObjAddtionalCoverages() {
        return objAddtionalCoverages;
    }

    public void setObjAddtionalCoverages(List<PlanDetailInfo> objAddtionalCoverages) {
        this.objAddtionalCoverages = objAddtionalCoverages;
    }

    public void setObjCoverage(PlanDetailInfo objCoverage) {
        this.objCoverage = objCoverage;
    }

    public int getApplicantSex() {
        return applicantSex;
    }

    public void setApplicantSex(int applicantSex) {
        this.applicantSex = applicantSex;
    }

    public String getInsuredMobilePhone() {
        return insuredMobilePhone;
    }

    public void setInsuredMobilePhone(String insuredMobilePhone) {
        this.insuredMobilePhone = insuredMobilePhone;
    }

    public String getInsuredEmail() {
        return insuredEmail;
    }

    public void setInsuredEmail(String insuredEmail) {
        this.insuredEmail = insuredEmail;
    }
}
