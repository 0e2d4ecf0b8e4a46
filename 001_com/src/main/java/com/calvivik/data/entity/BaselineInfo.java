/*
 * Holds a flat set of baseline version values behind plain getters and setters, most of them as a
 * pair of a plain field and a matching _Local field. The class does no parsing, comparison or
 * validation of its own. Callers read and write each value one at a time, and any field never set
 * stays null, including the Integer ones.
 */
package com.calvivik.data.entity;

public class BaselineInfo {
    /**
     * Identifiers are boxed Integer rather than int, so an unset value is null; unboxing it into
     * an int, as in int id = getBrandID(), throws NullPointerException.
     */
    private Integer CorpCompanyID;
    private Integer BrandID;
    private Integer BaseLineID;
    /**
     * The four rule versions from here to SurvRuleVer_Local are Integer pairs of a plain and a
     * _Local value; nothing in this class ties one to the other, so keeping them in step is left
     * to the caller.
     */
    private Integer InRuleVer;
    private Integer InRuleVer_Local;
    private Integer LifeInsRuleVer;
    private Integer LifeInsRuleVer_Local;
    private Integer DiseInsRuleVer;
    private Integer DiseInsRuleVer_Local;
    private Integer SurvRuleVer;
    private Integer SurvRuleVer_Local;
    /**
     * From here on every version is held as a String, and the class puts no format on the text and
     * never compares two of them.
     */
    private String ProductVer;
    private String ProductVer_Local;
    private String InvestModelVer;
    private String InvestModelVer_Local;
    private String BrandInfoVer;
    private String BrandInfoVer_Local;

    /**
     * Four more String pairs follow the same plain and _Local pattern; each half is set through
     * its own setter, so updating one never touches the other.
     */
    private String HealthNotifyVer;
    private String HealthNotifyVer_Local;
    private String FinanceNotifyVer;
    private String FinanceNotifyVer_Local;
    private String OccptionalNotifyVer;
    private String OccptionalNotifyVer_Local;
    private String BodyNotifyVer;
    private String BodyNotifyVer_Local;
    /**
     * Occupational, organization, organization category and area versions repeat the same pair
     * layout.
     */
    private String OccupationalVer;
    private String OccupationalVer_Local;
    private String OrganizationVer;
    private String OrganizationVer_Local;
    private String OrgCategoryVer;
    private String OrgCategoryVer_Local;
    private String AreaVer;
    private String AreaVer_Local;

    /**
     * MetaDataVer and MetaMapVer close the list of version pairs.
     */
    private String MetaDataVer;
    private String MetaDataVer_Local;
    private String MetaMapVer;
    private String MetaMapVer_Local;
    /**
     * Stored as a String, not a boolean; nothing here limits which text it may hold.
     */
    private String HaveProposal;

    /**
     * Returns the stored Integer as is, null until setCorpCompanyID has been called with a value.
     */
    public Integer getCorpCompanyID() {
        return CorpCompanyID;
    }

    /**
     * Accepts null, which puts the field back into its unset state.
     */
    public void setCorpCompanyID(Integer corpCompanyID) {
        this.CorpCompanyID = corpCompanyID;
    }

    public Integer getBrandID() {
        return BrandID;
    }

    public void setBrandID(Integer brandID) {
        this.BrandID = brandID;
    }

    public Integer getBaseLineID() {
        return BaseLineID;
    }

    /**
     * Stores the reference unchanged, so the getter later returns the very Integer object passed
     * in.
     */
    public void setBaseLineID(Integer baseLineID) {
        this.BaseLineID = baseLineID;
    }

    public Integer getInRuleVer() {
        return InRuleVer;
    }

    public void setInRuleVer(Integer inRuleVer) {
        this.InRuleVer = inRuleVer;
    }

    /**
     * Local counterpart of getInRuleVer; the two are separate fields and can differ freely.
     */
    public Integer getInRuleVer_Local() {
        return InRuleVer_Local;
    }

    /**
     * Setting the local value leaves InRuleVer untouched, and the reverse holds for setInRuleVer.
     */
    public void setInRuleVer_Local(Integer inRuleVer_Local) {
        this.InRuleVer_Local = inRuleVer_Local;
    }

    public Integer getLifeInsRuleVer() {
        return LifeInsRuleVer;
    }

    public void setLifeInsRuleVer(Integer lifeInsRuleVer) {
        this.LifeInsRuleVer = lifeInsRuleVer;
    }

    public Integer getLifeInsRuleVer_Local() {
        return LifeInsRuleVer_Local;
    }

    public void setLifeInsRuleVer_Local(Integer lifeInsRuleVer_Local) {
        this.LifeInsRuleVer_Local = lifeInsRuleVer_Local;
    }

    public Integer getDiseInsRuleVer() {
        return DiseInsRuleVer;
    }

    public void setDiseInsRuleVer(Integer diseInsRuleVer) {
        this.DiseInsRuleVer = diseInsRuleVer;
    }

    public Integer getDiseInsRuleVer_Local() {
        return DiseInsRuleVer_Local;
    }

    public void setDiseInsRuleVer_Local(Integer diseInsRuleVer_Local) {
        this.DiseInsRuleVer_Local = diseInsRuleVer_Local;
    }

    /**
     * Like the other rule version getters, this may return null, so callers that need an int must
     * check first.
     */
    public Integer getSurvRuleVer() {
        return SurvRuleVer;
    }

    public void setSurvRuleVer(Integer survRuleVer) {
        this.SurvRuleVer = survRuleVer;
    }

    public Integer getSurvRuleVer_Local() {
        return SurvRuleVer_Local;
    }

    public void setSurvRuleVer_Local(Integer survRuleVer_Local) {
        this.SurvRuleVer_Local = survRuleVer_Local;
    }

    /**
     * String versions come back exactly as stored, with no trimming or defaulting; an empty string
     * and null stay distinct.
     */
    public String getProductVer() {
        return ProductVer;
    }

    public void setProductVer(String productVer) {
        this.ProductVer = productVer;
    }

    /**
     * Independent of getProductVer; reading one never falls back to the other when a value is
     * missing.
     */
    public String getProductVer_Local() {
        return ProductVer_Local;
    }

    public void setProductVer_Local(String productVer_Local) {
        this.ProductVer_Local = productVer_Local;
    }

    public String getInvestModelVer() {
        return InvestModelVer;
    }

    public void setInvestModelVer(String investModelVer) {
        this.InvestModelVer = investModelVer;
    }

    public String getInvestModelVer_Local() {
        return InvestModelVer_Local;
    }

    public void setInvestModelVer_Local(String investModelVer_Local) {
        this.InvestModelVer_Local = investModelVer_Local;
    }

    public String getBrandInfoVer() {
        return BrandInfoVer;
    }

    public void setBrandInfoVer(String brandInfoVer) {
        this.BrandInfoVer = brandInfoVer;
    }

    public String getBrandInfoVer_Local() {
        return BrandInfoVer_Local;
    }

    public void setBrandInfoVer_Local(String brandInfoVer_Local) {
        this.BrandInfoVer_Local = brandInfoVer_Local;
    }

    public String getHealthNotifyVer() {
        return HealthNotifyVer;
    }

    public void setHealthNotifyVer(String healthNotifyVer) {
        this.HealthNotifyVer = healthNotifyVer;
    }

    public String getHealthNotifyVer_Local() {
        return HealthNotifyVer_Local;
    }

    public void setHealthNotifyVer_Local(String healthNotifyVer_Local) {
        this.HealthNotifyVer_Local = healthNotifyVer_Local;
    }

    public String getFinanceNotifyVer() {
        return FinanceNotifyVer;
    }

    public void setFinanceNotifyVer(String financeNotifyVer) {
        this.FinanceNotifyVer = financeNotifyVer;
    }

    public String getFinanceNotifyVer_Local() {
        return FinanceNotifyVer_Local;
    }

    public void setFinanceNotifyVer_Local(String financeNotifyVer_Local) {
        this.FinanceNotifyVer_Local = financeNotifyVer_Local;
    }

    /**
     * Accessor names mirror the field names exactly, including the _Local suffix on the
     * counterpart below.
     */
    public String getOccptionalNotifyVer() {
        return OccptionalNotifyVer;
    }

    public void setOccptionalNotifyVer(String occptionalNotifyVer) {
        this.OccptionalNotifyVer = occptionalNotifyVer;
    }

    public String getOccptionalNotifyVer_Local() {
        return OccptionalNotifyVer_Local;
    }

    public void setOccptionalNotifyVer_Local(String occptionalNotifyVer_Local) {
        this.OccptionalNotifyVer_Local = occptionalNotifyVer_Local;
    }

    public String getBodyNotifyVer() {
        return BodyNotifyVer;
    }

    public void setBodyNotifyVer(String bodyNotifyVer) {
        this.BodyNotifyVer = bodyNotifyVer;
    }

    public String getBodyNotifyVer_Local() {
        return BodyNotifyVer_Local;
    }

    public void setBodyNotifyVer_Local(String bodyNotifyVer_Local) {
        this.BodyNotifyVer_Local = bodyNotifyVer_Local;
    }

    public String getOccupationalVer() {
        return OccupationalVer;
    }

    public void setOccupationalVer(String occupationalVer) {
        this.OccupationalVer = occupationalVer;
    }

    public String getOccupationalVer_Local() {
        return OccupationalVer_Local;
    }

    public void setOccupationalVer_Local(String occupationalVer_Local) {
        this.OccupationalVer_Local = occupationalVer_Local;
    }

    public String getOrganizationVer() {
        return OrganizationVer;
    }

    public void setOrganizationVer(String organizationVer) {
        this.OrganizationVer = organizationVer;
    }

    public String getOrganizationVer_Local() {
        return OrganizationVer_Local;
    }

    public void setOrganizationVer_Local(String organizationVer_Local) {
        this.OrganizationVer_Local = organizationVer_Local;
    }

    public String getOrgCategoryVer() {
        return OrgCategoryVer;
    }

    public void setOrgCategoryVer(String orgCategoryVer) {
        this.OrgCategoryVer = orgCategoryVer;
    }

    public String getOrgCategoryVer_Local() {
        return OrgCategoryVer_Local;
    }

    public void setOrgCategoryVer_Local(String orgCategoryVer_Local) {
        this.OrgCategoryVer_Local = orgCategoryVer_Local;
    }

    /**
     * Returns the plain area version; getAreaVer_Local returns the separately stored local value.
     */
    public String getAreaVer() {
        return AreaVer;
    }

    public void setAreaVer(String areaVer) {
        this.AreaVer = areaVer;
    }

    public String getAreaVer_Local() {
        return AreaVer_Local;
    }

    public void setAreaVer_Local(String areaVer_Local) {
        this.AreaVer_Local = areaVer_Local;
    }

    public String getMetaDataVer() {
        return MetaDataVer;
    }

    public void setMetaDataVer(String metaDataVer) {
        this.MetaDataVer = metaDataVer;
    }

    public String getMetaDataVer_Local() {
        return MetaDataVer_Local;
    }

    public void setMetaDataVer_Local(String metaDataVer_Local) {
        this.MetaDataVer_Local = metaDataVer_Local;
    }

    /**
     * Same plain getter shape as every other String version in the class.
     */
    public String getMetaMapVer() {
        return MetaMapVer;
    }

    public void setMetaMapVer(String metaMapVer) {
        this.MetaMapVer = metaMapVer;
    }

    public String getMetaMapVer_Local() {
        return MetaMapVer_Local;
    }

    public void setMetaMapVer_Local(String metaMapVer_Local) {
        this.MetaMapVer_Local = metaMapVer_Local;
    }

    /**
     * Returns the raw text; any yes or no reading of it is left to the caller.
     */
    public String getHaveProposal() {
        return HaveProposal;
    }

    /**
     * Any String, including null or an empty one, is stored without checks.
     */
    public void setHaveProposal(String haveProposal) {
        this.HaveProposal = haveProposal;
    }
}
