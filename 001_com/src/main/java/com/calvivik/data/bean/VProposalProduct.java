/*
 * Holds one product row inside a folder: its id, folder and product ids, a sort number, a JSON
 * string, premium and coverage, the c-prefixed fields, short name, product name, description, a
 * company id and a thumbnail. Its only behavior is assignment, through empty, id-only and
 * seventeen-argument constructors and a getter and setter per field.
 */
package com.calvivik.data.bean;

/**
 * Entity mapped to table "VProposalProduct".
 */
public class VProposalProduct {

    private Long id;
    /**
     * folderId is a primitive long, and productId and sortNum are ints. When unset they read 0,
     * never null.
     */
    private long folderId;
    private int productId;
    /**
     * Only stored. Nothing in this class sorts by it or keeps it unique.
     */
    private int sortNum;
    private String jsonObj;
    /**
     * premium and coverage are primitive double, so a missing value reads 0.0 and cannot be told
     * apart from a real zero.
     */
    private double premium;
    private double coverage;
    /**
     * The accessors capitalize the c, as in getCRelationship, setCName, getCAge, getCSex and
     * getCCategory.
     */
    private String cRelationship;
    private String cName;
    /**
     * cAge, cSex and cCategory are plain ints with no range check.
     */
    private int cAge;
    private int cSex;
    private int cCategory;
    /**
     * ShortName, ProductName, Description and CompanyId start with capitals, yet their accessors
     * still read getShortName, getProductName, getDescription and getCompanyId.
     */
    private String ShortName;
    private String ProductName;
    private String Description;
    /**
     * The only boxed number besides id, so among the int fields only this one can be null.
     */
    private Integer CompanyId;
    private String thumbnail;

    public VProposalProduct() {
    }

    public VProposalProduct(Long id) {
        this.id = id;
    }

    /**
     * Seventeen arguments in field order, each assigned unchanged. Null may be passed for
     * CompanyId, but the primitive parameters need real values.
     */
    public VProposalProduct(Long id, long folderId, int productId, int sortNum, String jsonObj, double premium, double coverage, String cRelationship, String cName, int cAge, int cSex, int cCategory, String ShortName, String ProductName, String Description, Integer CompanyId, String thumbnail) {
        this.id = id;
        this.folderId = folderId;
        this.productId = productId;
        this.sortNum = sortNum;
        this.jsonObj = jsonObj;
        this.premium = premium;
        this.coverage = coverage;
        this.cRelationship = cRelationship;
        this.cName = cName;
        this.cAge = cAge;
        this.cSex = cSex;
        this.cCategory = cCategory;
        this.ShortName = ShortName;
        this.ProductName = ProductName;
        this.Description = Description;
        this.CompanyId = CompanyId;
        this.thumbnail = thumbnail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }

    public double getPremium() {
        return premium;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public double getCoverage() {
        return coverage;
    }

    public void setCoverage(double coverage) {
        this.coverage = coverage;
    }

    public String getCRelationship() {
        return cRelationship;
    }

    public void setCRelationship(String cRelationship) {
        this.cRelationship = cRelationship;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public int getCAge() {
        return cAge;
    }

    public void setCAge(int cAge) {
        this.cAge = cAge;
    }

    public int getCSex() {
        return cSex;
    }

    public void setCSex(int cSex) {
        this.cSex = cSex;
    }

    public int getCCategory() {
        return cCategory;
    }

    public void setCCategory(int cCategory) {
        this.cCategory = cCategory;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String ShortName) {
        this.ShortName = ShortName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Integer CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
