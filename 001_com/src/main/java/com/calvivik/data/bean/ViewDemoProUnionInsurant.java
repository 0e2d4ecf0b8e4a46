/*
 * Serializable data holder that joins an insured person (name, sex, birthday, contacts,
 * relationship, linked customer id) with one proposal item and its product, options, premium,
 * coverage and coverage unit. It has no logic: the constructor and setters store values as given,
 * and the getters return them. Three fields are primitives and default to 0 rather than null,
 * while all the others may be null.
 */
package com.calvivik.data.bean;

import java.io.Serializable;

/**
 * Entity mapped to table "ViewDemoProUnionInsurant".
 */
public class ViewDemoProUnionInsurant implements Serializable {

    /**
     * Fixed version id for Java serialization; as long as it is unchanged, older serialized forms
     * still load after fields are added, with the new fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private Long proItemId;
    /**
     * Primitive long, unlike the boxed proItemId and proposalId: an absent value reads as 0, not
     * null, and cannot be told apart from a real 0.
     */
    private long insurantId;
    private String name;
    private int sex;
    private String birthday;
    private Integer careerCategory;
    /**
     * Contact details are stored as plain Strings without any format check.
     */
    private String cellPhone;
    private String email;
    private String cRelationship;
    /**
     * Also primitive, so a row with no linked customer shows 0 here.
     */
    private long relationCustomerId;
    private Long proposalId;
    private String proposalName;
    private Long productId;
    private String productName;
    private Long company_id;
    private String thumbnail;
    private String jsonProductOptions;
    private Double premium;
    private Double coverage;
    /**
     * Unit text that goes with coverage; this class never converts or checks coverage against it.
     */
    private String coverageUnit;

    /**
     * Leaves references null and the primitives insurantId, sex and relationCustomerId at 0.
     */
    public ViewDemoProUnionInsurant() {
    }

    /**
     * Stores each argument unchanged. Because insurantId, sex and relationCustomerId are primitive
     * parameters, passing a null Long or Integer for them auto-unboxes and throws
     * NullPointerException at the call site; the other parameters accept null.
     */
    public ViewDemoProUnionInsurant(Long proItemId, long insurantId, String name, int sex, String birthday, Integer careerCategory, String cellPhone, String email, String cRelationship, long relationCustomerId, Long proposalId, String proposalName, Long productId, String productName, Long company_id, String thumbnail, String jsonProductOptions, Double premium, Double coverage, String coverageUnit) {
        this.proItemId = proItemId;
        this.insurantId = insurantId;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.careerCategory = careerCategory;
        this.cellPhone = cellPhone;
        this.email = email;
        this.cRelationship = cRelationship;
        this.relationCustomerId = relationCustomerId;
        this.proposalId = proposalId;
        this.proposalName = proposalName;
        this.productId = productId;
        this.productName = productName;
        this.company_id = company_id;
        this.thumbnail = thumbnail;
        this.jsonProductOptions = jsonProductOptions;
        this.premium = premium;
        this.coverage = coverage;
        this.coverageUnit = coverageUnit;
    }

    public Long getProItemId() {
        return proItemId;
    }

    public void setProItemId(Long proItemId) {
        this.proItemId = proItemId;
    }

    public long getInsurantId() {
        return insurantId;
    }

    public void setInsurantId(long insurantId) {
        this.insurantId = insurantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getCareerCategory() {
        return careerCategory;
    }

    public void setCareerCategory(Integer careerCategory) {
        this.careerCategory = careerCategory;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCRelationship() {
        return cRelationship;
    }

    public void setCRelationship(String cRelationship) {
        this.cRelationship = cRelationship;
    }

    public long getRelationCustomerId() {
        return relationCustomerId;
    }

    public void setRelationCustomerId(long relationCustomerId) {
        this.relationCustomerId = relationCustomerId;
    }

    public Long getProposalId() {
        return proposalId;
    }

    public void setProposalId(Long proposalId) {
        this.proposalId = proposalId;
    }

    public String getProposalName() {
        return proposalName;
    }

    public void setProposalName(String proposalName) {
        this.proposalName = proposalName;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getJsonProductOptions() {
        return jsonProductOptions;
    }

    public void setJsonProductOptions(String jsonProductOptions) {
        this.jsonProductOptions = jsonProductOptions;
    }

    /**
     * Null when absent; check it before unboxing to double.
     */
    public Double getPremium() {
        return premium;
    }

    public void setPremium(Double premium) {
        this.premium = premium;
    }

    public Double getCoverage() {
        return coverage;
    }

    public void setCoverage(Double coverage) {
        this.coverage = coverage;
    }

    public String getCoverageUnit() {
        return coverageUnit;
    }

    public void setCoverageUnit(String coverageUnit) {
        this.coverageUnit = coverageUnit;
    }

}
