/*
 * Carries one product row: its own id, proposal, product and insurant ids, product name and
 * main-product flag, an options JSON string, premium and coverage, payment and coverage terms, and
 * create and update dates kept as strings. It is Serializable with a fixed serialVersionUID, so
 * instances can travel through Java serialization. There are three constructors: empty, id only,
 * and all sixteen fields in declaration order. The accessors only read and write fields.
 */
package com.calvivik.data.bean;

import java.io.Serializable;

/**
 * Entity mapped to table "DemoProInsurantProduct".
 */
public class DemoProInsurantProduct implements Serializable {

    /**
     * A fixed version stamp. Changing it makes earlier serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so it stays null unless a constructor or setter assigns it.
     */
    private Long id;
    private String detailUuid;
    /**
     * proposalId, productId and insurantId are primitive long. They read 0 when never set and
     * cannot hold null.
     */
    private long proposalId;
    private long productId;
    private String productName;
    /**
     * Boxed Boolean with three states: true, false, or null when unset. Code that unboxes it into
     * a boolean must handle null or it throws NullPointerException.
     */
    private Boolean isMainProduct;
    private long insurantId;
    /**
     * Kept as raw JSON text. Nothing in this class parses or validates it.
     */
    private String jsonProductOptions;
    /**
     * premium and coverage are boxed Double, so null marks a missing amount. That differs from the
     * 0 default of the primitive ids.
     */
    private Double premium;
    private Double coverage;
    private String coverageUnit;
    /**
     * Payment and coverage terms and both dates are plain strings. No format or allowed values are
     * enforced here.
     */
    private String paymentMethod;
    private String paymentPeriod;
    private String coveragePeriod;
    private String productCreateDate;
    private String productUpdateDate;

    /**
     * Leaves every field at its default: null for the boxed and String fields, and 0 for the three
     * long ids.
     */
    public DemoProInsurantProduct() {
    }

    public DemoProInsurantProduct(Long id) {
        this.id = id;
    }

    /**
     * Each argument is assigned unchanged to the field of the same name. The long parameters are
     * primitive, so passing a null Long for one of them throws NullPointerException on unboxing.
     */
    public DemoProInsurantProduct(Long id, String detailUuid, long proposalId, long productId, String productName, Boolean isMainProduct, long insurantId, String jsonProductOptions, Double premium, Double coverage, String coverageUnit, String paymentMethod, String paymentPeriod, String coveragePeriod, String productCreateDate, String productUpdateDate) {
        this.id = id;
        this.detailUuid = detailUuid;
        this.proposalId = proposalId;
        this.productId = productId;
        this.productName = productName;
        this.isMainProduct = isMainProduct;
        this.insurantId = insurantId;
        this.jsonProductOptions = jsonProductOptions;
        this.premium = premium;
        this.coverage = coverage;
        this.coverageUnit = coverageUnit;
        this.paymentMethod = paymentMethod;
        this.paymentPeriod = paymentPeriod;
        this.coveragePeriod = coveragePeriod;
        this.productCreateDate = productCreateDate;
        this.productUpdateDate = productUpdateDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDetailUuid() {
        return detailUuid;
    }

    public void setDetailUuid(String detailUuid) {
        this.detailUuid = detailUuid;
    }

    public long getProposalId() {
        return proposalId;
    }

    public void setProposalId(long proposalId) {
        this.proposalId = proposalId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The getter keeps the field name after the get prefix, giving getIsMainProduct rather than
     * isMainProduct.
     */
    public Boolean getIsMainProduct() {
        return isMainProduct;
    }

    public void setIsMainProduct(Boolean isMainProduct) {
        this.isMainProduct = isMainProduct;
    }

    public long getInsurantId() {
        return insurantId;
    }

    public void setInsurantId(long insurantId) {
        this.insurantId = insurantId;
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

    public String getCoverageUnit() {
        return coverageUnit;
    }

    public void setCoverageUnit(String coverageUnit) {
        this.coverageUnit = coverageUnit;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentPeriod() {
        return paymentPeriod;
    }

    public void setPaymentPeriod(String paymentPeriod) {
        this.paymentPeriod = paymentPeriod;
    }

    public String getCoveragePeriod() {
        return coveragePeriod;
    }

    public void setCoveragePeriod(String coveragePeriod) {
        this.coveragePeriod = coveragePeriod;
    }

    public String getProductCreateDate() {
        return productCreateDate;
    }

    public void setProductCreateDate(String productCreateDate) {
        this.productCreateDate = productCreateDate;
    }

    public String getProductUpdateDate() {
        return productUpdateDate;
    }

    public void setProductUpdateDate(String productUpdateDate) {
        this.productUpdateDate = productUpdateDate;
    }

}
