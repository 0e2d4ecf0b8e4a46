/*
 * Holds one add-on rule row. It has ids, a category, an underwriting type, organization name, code
 * and category, an age range, an operator with a check value, a message and a stop flag. The bean
 * only stores what it is given; nothing here compares ages or applies the operator.
 */
package com.calvivik.ida.ebtservice.bean.pms;

/**
 * 附加险规则：按年龄段与机构级别限制保额
 */
public class AttachedRule {

    /**
     * Named ruleID here but ruleId in VerifyRulesResult, so property names differ in case between
     * the two beans.
     */
    private String ruleID;
    private String brandID;
    /**
     * Int code whose values are not defined here; an unset bean reads 0.
     */
    private int category;
    private String underwritingType;
    private String orgName;
    private String orgCode;
    /**
     * Kept as a string even though category above is an int.
     */
    private String orgCategory;
    /**
     * Lower end of the age range. Nothing here checks that minAge is at most maxAge or says
     * whether the ends are inclusive.
     */
    private int minAge;
    /**
     * Both bounds read 0 when never set.
     */
    private int maxAge;
    /**
     * Kept as text; the operators it may hold are not listed here.
     */
    private String operator;
    /**
     * Stored as text even when it holds a number, so a reader must parse it, and parsing can fail.
     */
    private String checkValue;
    private String tipMessage;
    /**
     * VerifyRulesResult has fields of the same names: checkValue, tipMessage and stop.
     */
    private boolean stop;

    public String getRuleID() {
        return ruleID;
    }

    public void setRuleID(String ruleID) {
        this.ruleID = ruleID;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getUnderwritingType() {
        return underwritingType;
    }

    public void setUnderwritingType(String underwritingType) {
        this.underwritingType = underwritingType;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgCategory() {
        return orgCategory;
    }

    public void setOrgCategory(String orgCategory) {
        this.orgCategory = orgCategory;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
