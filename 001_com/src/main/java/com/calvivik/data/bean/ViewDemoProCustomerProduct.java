/*
 * Holds one combined row: product name, company id, thumbnail, a local flag, item, applicant,
 * proposal, insurant and product ids, proposal name, a JSON options string, premium and coverage.
 * It has no id field and no id-only constructor, only an empty and a thirteen-argument constructor
 * plus plain accessors.
 */
package com.calvivik.data.bean;

/**
 * Entity mapped to table "ViewDemoProCustomerProduct".
 */
public class ViewDemoProCustomerProduct {

    private String productName;
    /**
     * The underscore is kept in the accessors too, as getCompany_id and setCompany_id.
     */
    private Long company_id;
    private String thumbnail;
    /**
     * Boxed Boolean, so it may be true, false or null.
     */
    private Boolean isLocal;
    private Long proItemId;
    /**
     * The only primitive id, so it reads 0 when unset. company_id, proItemId, proposalId,
     * insurantId and productId read null instead.
     */
    private long applicantId;
    private Long proposalId;
    private String proposalName;
    private Long insurantId;
    private Long productId;
    /**
     * Kept as raw JSON text and not parsed in this class.
     */
    private String jsonProductOptions;
    /**
     * premium and coverage are boxed Double, so null marks no value, which is different from 0.0.
     */
    private Double premium;
    private Double coverage;

    /**
     * Leaves every field at its default: null for the boxed and String fields, and 0 for
     * applicantId.
     */
    public ViewDemoProCustomerProduct() {
    }

    /**
     * Thirteen arguments in field order, each assigned unchanged. Only applicantId is primitive,
     * so it alone cannot take null.
     */
    public ViewDemoProCustomerProduct(String productName, Long company_id, String thumbnail, Boolean isLocal, Long proItemId, long applicantId, Long proposalId, String proposalName, Long insurantId, Long productId, String jsonProductOptions, Double premium, Double coverage) {
        this.productName = productName;
        this.company_id = company_id;
        this.thumbnail = thumbnail;
        this.isLocal = isLocal;
        this.proItemId = proItemId;
        this.applicantId = applicantId;
        this.proposalId = proposalId;
        this.proposalName = proposalName;
        this.insurantId = insurantId;
        this.productId = productId;
        this.jsonProductOptions = jsonProductOptions;
        this.premium = premium;
        this.coverage = coverage;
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

    public Boolean getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(Boolean isLocal) {
        this.isLocal = isLocal;
    }

    public Long getProItemId() {
        return proItemId;
    }

    public void setProItemId(Long proItemId) {
        this.proItemId = proItemId;
    }

    public long getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(long applicantId) {
        this.applicantId = applicantId;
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

    public Long getInsurantId() {
        return insurantId;
    }

    public void setInsurantId(Long insurantId) {
        this.insurantId = insurantId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getJsonProductOptions() {
        return jsonProductOptions;
    }

    public void setJsonProductOptions(String jsonProductOptions) {
        this.jsonProductOptions = jsonProductOptions;
    }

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

}
