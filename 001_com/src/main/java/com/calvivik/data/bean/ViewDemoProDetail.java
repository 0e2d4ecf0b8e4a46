/*
 * Holds one row of flattened proposal-product data: the proposal id and product position, the
 * insured person's details, the product's catalogue data (brand, category, sale window, age
 * limits, versions), and the chosen options, premium and coverage. It has no logic: the full
 * constructor or the setters fill the fields, and the getters return them unchanged with no
 * validation, defaulting or conversion. Every field is a wrapper or reference type, so any of them
 * may be null, and callers that unbox a Boolean, Integer, Long or Double must check for null
 * first. Unlike ViewDemoProUnionInsurant, it does not implement Serializable.
 */
package com.calvivik.data.bean;

/**
 * 演示方案中每个产品及其被保人、产品资料（VIEW_DEMO_PRO_DETAIL 视图）。
 */
public class ViewDemoProDetail {

    /**
     * Nothing ties proposalId and productIndex together here; any pairing or ordering of products
     * within a proposal is left to the code that builds these objects.
     */
    private Long proposalId;
    private Long productIndex;
    /**
     * Boolean rather than boolean, so it has three states; code such as if
     * (row.getIsMainProduct()) throws NullPointerException when the value is null.
     */
    private Boolean isMainProduct;
    private Long insurantId;
    private String insurantName;
    /**
     * Integer code with no range check; this class does not define which values mean what.
     */
    private Integer sex;
    /**
     * Kept as a String with no parsing or format check, whereas the selling dates below are
     * java.util.Date objects.
     */
    private String birthday;
    private Integer careerCategory;
    private String cRelationship;
    private Long productId;
    private String productName;
    private String shortName;
    private String productThumbnail;
    /**
     * brandID is an Integer while productId and categoryId are Long, so the ids here do not share
     * one numeric type.
     */
    private Integer brandID;
    private String brandName;
    private String brandShortName;
    private Long categoryId;
    private String categoryName;
    /**
     * Flag held as Integer, not Boolean like isMainProduct, so callers compare numbers and must
     * handle null.
     */
    private Integer isProposaled;
    private String contractProperty;
    private Integer hasDividents;
    /**
     * Both periods are plain text; any numeric meaning has to be parsed by the reader.
     */
    private String guaranteePeriod;
    private String paymentPeriod;
    /**
     * Dates are stored by reference: the setter keeps the caller's Date object and the getter
     * hands that same object back, so mutating it also changes this row.
     */
    private java.util.Date startSellingDate;
    private java.util.Date stopSellingDate;
    /**
     * One String even if it holds several ids; no splitting happens in this class.
     */
    private String saleChannelIDs;
    private String compositionProperty;
    /**
     * minAge and maxAge are stored independently; nothing checks that minAge is not greater than
     * maxAge.
     */
    private Integer minAge;
    private Integer maxAge;
    private String accOccupation;
    /**
     * localProductVersion and localResourceVersion are separate values; this class never compares
     * or increments them.
     */
    private Integer localProductVersion;
    private Integer localResourceVersion;
    private String description;
    private String modelMap;
    /**
     * The options text is kept as given and never parsed here, so malformed content only shows up
     * in whatever code reads it.
     */
    private String jsonProductOptions;
    /**
     * Double amounts carry binary floating-point rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004, so sums of premiums may need rounding before display.
     */
    private Double premium;
    private Double coverage;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ViewDemoProDetail() {
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Many neighbouring
     * parameters share a type (runs of Strings, Longs and Integers), so swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public ViewDemoProDetail(Long proposalId, Long productIndex, Boolean isMainProduct, Long insurantId, String insurantName, Integer sex, String birthday, Integer careerCategory, String cRelationship, Long productId, String productName, String shortName, String productThumbnail, Integer brandID, String brandName, String brandShortName, Long categoryId, String categoryName, Integer isProposaled, String contractProperty, Integer hasDividents, String guaranteePeriod, String paymentPeriod, java.util.Date startSellingDate, java.util.Date stopSellingDate, String saleChannelIDs, String compositionProperty, Integer minAge, Integer maxAge, String accOccupation, Integer localProductVersion, Integer localResourceVersion, String description, String modelMap, String jsonProductOptions, Double premium, Double coverage) {
        this.proposalId = proposalId;
        this.productIndex = productIndex;
        this.isMainProduct = isMainProduct;
        this.insurantId = insurantId;
        this.insurantName = insurantName;
        this.sex = sex;
        this.birthday = birthday;
        this.careerCategory = careerCategory;
        this.cRelationship = cRelationship;
        this.productId = productId;
        this.productName = productName;
        this.shortName = shortName;
        this.productThumbnail = productThumbnail;
        this.brandID = brandID;
        this.brandName = brandName;
        this.brandShortName = brandShortName;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isProposaled = isProposaled;
        this.contractProperty = contractProperty;
        this.hasDividents = hasDividents;
        this.guaranteePeriod = guaranteePeriod;
        this.paymentPeriod = paymentPeriod;
        this.startSellingDate = startSellingDate;
        this.stopSellingDate = stopSellingDate;
        this.saleChannelIDs = saleChannelIDs;
        this.compositionProperty = compositionProperty;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.accOccupation = accOccupation;
        this.localProductVersion = localProductVersion;
        this.localResourceVersion = localResourceVersion;
        this.description = description;
        this.modelMap = modelMap;
        this.jsonProductOptions = jsonProductOptions;
        this.premium = premium;
        this.coverage = coverage;
    }

    public Long getProposalId() {
        return proposalId;
    }

    public void setProposalId(Long proposalId) {
        this.proposalId = proposalId;
    }

    public Long getProductIndex() {
        return productIndex;
    }

    public void setProductIndex(Long productIndex) {
        this.productIndex = productIndex;
    }

    public Boolean getIsMainProduct() {
        return isMainProduct;
    }

    public void setIsMainProduct(Boolean isMainProduct) {
        this.isMainProduct = isMainProduct;
    }

    public Long getInsurantId() {
        return insurantId;
    }

    public void setInsurantId(Long insurantId) {
        this.insurantId = insurantId;
    }

    public String getInsurantName() {
        return insurantName;
    }

    public void setInsurantName(String insurantName) {
        this.insurantName = insurantName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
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

    public String getCRelationship() {
        return cRelationship;
    }

    public void setCRelationship(String cRelationship) {
        this.cRelationship = cRelationship;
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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public void setProductThumbnail(String productThumbnail) {
        this.productThumbnail = productThumbnail;
    }

    public Integer getBrandID() {
        return brandID;
    }

    public void setBrandID(Integer brandID) {
        this.brandID = brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandShortName() {
        return brandShortName;
    }

    public void setBrandShortName(String brandShortName) {
        this.brandShortName = brandShortName;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getIsProposaled() {
        return isProposaled;
    }

    public void setIsProposaled(Integer isProposaled) {
        this.isProposaled = isProposaled;
    }

    public String getContractProperty() {
        return contractProperty;
    }

    public void setContractProperty(String contractProperty) {
        this.contractProperty = contractProperty;
    }

    public Integer getHasDividents() {
        return hasDividents;
    }

    public void setHasDividents(Integer hasDividents) {
        this.hasDividents = hasDividents;
    }

    public String getGuaranteePeriod() {
        return guaranteePeriod;
    }

    public void setGuaranteePeriod(String guaranteePeriod) {
        this.guaranteePeriod = guaranteePeriod;
    }

    public String getPaymentPeriod() {
        return paymentPeriod;
    }

    public void setPaymentPeriod(String paymentPeriod) {
        this.paymentPeriod = paymentPeriod;
    }

    public java.util.Date getStartSellingDate() {
        return startSellingDate;
    }

    public void setStartSellingDate(java.util.Date startSellingDate) {
        this.startSellingDate = startSellingDate;
    }

    public java.util.Date getStopSellingDate() {
        return stopSellingDate;
    }

    public void setStopSellingDate(java.util.Date stopSellingDate) {
        this.stopSellingDate = stopSellingDate;
    }

    public String getSaleChannelIDs() {
        return saleChannelIDs;
    }

    public void setSaleChannelIDs(String saleChannelIDs) {
        this.saleChannelIDs = saleChannelIDs;
    }

    public String getCompositionProperty() {
        return compositionProperty;
    }

    public void setCompositionProperty(String compositionProperty) {
        this.compositionProperty = compositionProperty;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public String getAccOccupation() {
        return accOccupation;
    }

    public void setAccOccupation(String accOccupation) {
        this.accOccupation = accOccupation;
    }

    public Integer getLocalProductVersion() {
        return localProductVersion;
    }

    public void setLocalProductVersion(Integer localProductVersion) {
        this.localProductVersion = localProductVersion;
    }

    public Integer getLocalResourceVersion() {
        return localResourceVersion;
    }

    public void setLocalResourceVersion(Integer localResourceVersion) {
        this.localResourceVersion = localResourceVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModelMap() {
        return modelMap;
    }

    public void setModelMap(String modelMap) {
        this.modelMap = modelMap;
    }

    public String getJsonProductOptions() {
        return jsonProductOptions;
    }

    public void setJsonProductOptions(String jsonProductOptions) {
        this.jsonProductOptions = jsonProductOptions;
    }

    /**
     * Returns the stored Double or null; assigning it to a double without a null check throws
     * NullPointerException.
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

}
