/*
 * Holds one insurance policy of a customer and turns its numeric fields into display text. The
 * premium is shown without trailing zeros, the terms and during periods go through one shared
 * rule, the pay period is shown in years, and the end of cover is given as a date. Each text
 * getter returns an empty string, never null, when the value it needs is missing.
 */
package com.calvivik.app.common.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 客户投保记录（customer_insurance_record 表）
 */
public class CustomerInsuranceRecord {

    private Long id;
    private Integer customerId;
    private String companyName;
    private String insuranceName;
    private String policyNumber;
    private String recognizee;
    private String coverage;
    private Double premium;
    private Integer terms;
    /**
     * Both termsType and duringType feed periodString, where null or any code other than 1 and 2
     * falls through to years; for example, type 5 with value 10 gives "10年".
     */
    private Integer termsType;
    private Integer during;
    private Integer duringType;
    private Integer payPeriod;
    private Date effectDateTime;
    private String resource;
    private String remark;
    private Integer autoInsurance;
    private String carNum;
    private String engineNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getRecognizee() {
        return recognizee;
    }

    public void setRecognizee(String recognizee) {
        this.recognizee = recognizee;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public Double getPremium() {
        return premium;
    }

    public void setPremium(Double premium) {
        this.premium = premium;
    }

    public Integer getTerms() {
        return terms;
    }

    public void setTerms(Integer terms) {
        this.terms = terms;
    }

    public Integer getTermsType() {
        return termsType;
    }

    public void setTermsType(Integer termsType) {
        this.termsType = termsType;
    }

    public Integer getDuring() {
        return during;
    }

    public void setDuring(Integer during) {
        this.during = during;
    }

    public Integer getDuringType() {
        return duringType;
    }

    public void setDuringType(Integer duringType) {
        this.duringType = duringType;
    }

    public Integer getPayPeriod() {
        return payPeriod;
    }

    public void setPayPeriod(Integer payPeriod) {
        this.payPeriod = payPeriod;
    }

    public Date getEffectDateTime() {
        return effectDateTime;
    }

    public void setEffectDateTime(Date effectDateTime) {
        this.effectDateTime = effectDateTime;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getAutoInsurance() {
        return autoInsurance;
    }

    public void setAutoInsurance(Integer autoInsurance) {
        this.autoInsurance = autoInsurance;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public void setEngineNum(String engineNum) {
        this.engineNum = engineNum;
    }

    public String getPremiumString() {
        // The pattern 0.## keeps at most two decimals and drops trailing zeros: 1200.0 gives
        // "1200", 1200.5 gives "1200.5" and 1200.456 gives "1200.46".
        return premium == null ? "" : new java.text.DecimalFormat("0.##").format(premium);
    }

    /** 保障期间：termsType 0 为“年”，1 为“至…岁”，2 为终身。 */
    public String getTermsString() {
        return periodString(terms, termsType);
    }

    /** 交费期间，规则同保障期间。 */
    public String getDuringString() {
        return periodString(during, duringType);
    }

    public String getPayPeriodString() {
        // A pay period of 20 shows as "20年"; there is no type field for it, so it is always shown
        // in years.
        return payPeriod == null ? "" : payPeriod + "年";
    }

    private static String periodString(Integer value, Integer type) {
        // Checked before the value, so a lifetime period shows "终身" even when the number is null.
        if (type != null && type == 2) {
            return "终身";
        }
        if (value == null) {
            return "";
        }
        // For example, value 60 with type 1 gives "至60岁", and with type 0 or null gives "60年".
        return type != null && type == 1 ? "至" + value + "岁" : value + "年";
    }

    /** 保障到期日：生效日加上按年计的保障期间；终身或不详时为空串。 */
    public String getEffectDateToString() {
        // Only terms counted in years get an end date. A type of 1 or 2 yields "", while a null
        // type is taken as years.
        if (effectDateTime == null || terms == null || (termsType != null && termsType != 0)) {
            return "";
        }
        // Calendar.add keeps the month and day, and clamps the day when it does not exist in the
        // target year, as happens with a leap day.
        Calendar c = Calendar.getInstance();
        c.setTime(effectDateTime);
        c.add(Calendar.YEAR, terms);
        // A fresh SimpleDateFormat is built on each call, so no formatter state is shared across
        // threads; it uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
