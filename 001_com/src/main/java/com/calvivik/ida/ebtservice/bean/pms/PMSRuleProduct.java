/*
 * Describes one product that rules can be attached to. It holds a rule product id, brand id, plan
 * name, short name and plan code, a contract property, two attached plan codes, and the area,
 * organization and customer category it applies to, plus a match weight. The class is a plain
 * holder with no equals or hashCode of its own, so comparisons use whatever BaseBean provides.
 */
package com.calvivik.ida.ebtservice.bean.pms;

import com.calvivik.ida.BaseBean;

public class PMSRuleProduct extends BaseBean {

    private String ruleProductID;
    private String brandID;
    private String planName;
    private String shortName;
    private String planCode;
    private String contractProperty;
    /**
     * attachPlanCodeL and attachPlanCodeS are two separate attached codes, each stored on its own;
     * neither is derived from planCode.
     */
    private String attachPlanCodeL;
    private String attachPlanCodeS;
    private String area;
    private String organization;
    private String customerCategory;
    /**
     * The weight is held as text, so comparing two weights as Strings puts "10" before "9". Parse
     * it to a number before ranking matches by weight.
     */
    private String matchWeight;


    public String getRuleProductID() {
        return ruleProductID;
    }

    public void setRuleProductID(String ruleProductID) {
        this.ruleProductID = ruleProductID;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getContractProperty() {
        return contractProperty;
    }

    public void setContractProperty(String contractProperty) {
        this.contractProperty = contractProperty;
    }

    public String getAttachPlanCodeL() {
        return attachPlanCodeL;
    }

    public void setAttachPlanCodeL(String attachPlanCodeL) {
        this.attachPlanCodeL = attachPlanCodeL;
    }

    public String getAttachPlanCodeS() {
        return attachPlanCodeS;
    }

    public void setAttachPlanCodeS(String attachPlanCodeS) {
        this.attachPlanCodeS = attachPlanCodeS;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getCustomerCategory() {
        return customerCategory;
    }

    public void setCustomerCategory(String customerCategory) {
        this.customerCategory = customerCategory;
    }

    public String getMatchWeight() {
        return matchWeight;
    }

    public void setMatchWeight(String matchWeight) {
        this.matchWeight = matchWeight;
    }
}
