/*
 * Groups a rule product id, rule id and filter id with a name, two rule content ids, an order
 * number, a stop type and a description, and carries the PMSFilter and PMSRule lists that belong
 * to it. Both lists are null until set. They are stored and returned by reference without copying,
 * so the caller that sets a list shares it with this object. Because filters and rules compare
 * only by their id pairs, entries that repeat an id pair count as duplicates for contains, remove
 * and sets.
 */
package com.calvivik.ida.ebtservice.bean.pms;

import com.calvivik.ida.BaseBean;

import java.util.List;

public class ProductFilterRule extends BaseBean {

    private String ruleProductID;
    private String ruleID;
    private String filterID;
    private String name;
    private String sRuleContentID;
    private String fRuleContentID;
    /**
     * The order number is a String, so sorting by it as text puts "10" before "2".
     */
    private String orderNum;
    private String stopType;
    private String description;
    /**
     * Shares the caller's list through setFilters and getFilters; an element added through either
     * reference is seen by both.
     */
    private List<PMSFilter> filters;
    private List<PMSRule> pmsRules;

    public List<PMSFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<PMSFilter> filters) {
        this.filters = filters;
    }

    public List<PMSRule> getPmsRules() {
        return pmsRules;
    }

    public void setPmsRules(List<PMSRule> pmsRules) {
        this.pmsRules = pmsRules;
    }

    public String getRuleProductID() {
        return ruleProductID;
    }

    public void setRuleProductID(String ruleProductID) {
        this.ruleProductID = ruleProductID;
    }

    public String getRuleID() {
        return ruleID;
    }

    public void setRuleID(String ruleID) {
        this.ruleID = ruleID;
    }

    public String getFilterID() {
        return filterID;
    }

    public void setFilterID(String filterID) {
        this.filterID = filterID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getsRuleContentID() {
        return sRuleContentID;
    }

    public void setsRuleContentID(String sRuleContentID) {
        this.sRuleContentID = sRuleContentID;
    }

    public String getfRuleContentID() {
        return fRuleContentID;
    }

    public void setfRuleContentID(String fRuleContentID) {
        this.fRuleContentID = fRuleContentID;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getStopType() {
        return stopType;
    }

    public void setStopType(String stopType) {
        this.stopType = stopType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
