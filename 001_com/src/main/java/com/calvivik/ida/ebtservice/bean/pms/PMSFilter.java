/*
 * Holds one filter condition as plain strings: an engine method name, a value object and property,
 * a reference object and property, an operator and a check value. The condition is keyed by a
 * filter id plus a sub-filter id. Identity is that id pair only, so two filters with the same ids
 * but different conditions are equal and collapse to one entry in a HashSet or as a map key.
 */
package com.calvivik.ida.ebtservice.bean.pms;

import com.calvivik.ida.BaseBean;

import java.util.Objects;

public class PMSFilter extends BaseBean {

    /**
     * Together with subFilterID forms the whole identity used by equals and hashCode; the
     * condition fields play no part in equality.
     */
    private String filterId;
    private String subFilterID;
    private String engineMethod;
    public String valueObj;
    private String valueProperty;
    private String refObj;
    private String refProperty;
    private String operator;
    private String checkValue;


    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getSubFilterID() {
        return subFilterID;
    }

    public void setSubFilterID(String subFilterID) {
        this.subFilterID = subFilterID;
    }

    public String getEngineMethod() {
        return engineMethod;
    }

    public void setEngineMethod(String engineMethod) {
        this.engineMethod = engineMethod;
    }

    public String getValueObj() {
        return valueObj;
    }

    public void setValueObj(String valueObj) {
        this.valueObj = valueObj;
    }

    public String getValueProperty() {
        return valueProperty;
    }

    public void setValueProperty(String valueProperty) {
        this.valueProperty = valueProperty;
    }

    public String getRefObj() {
        return refObj;
    }

    public void setRefObj(String refObj) {
        this.refObj = refObj;
    }

    public String getRefProperty() {
        return refProperty;
    }

    public void setRefProperty(String refProperty) {
        this.refProperty = refProperty;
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

    /**
     * Compares only filterId and subFilterID. The argument is cast straight to PMSFilter and this
     * object's ids are dereferenced, so both ids must be set on the receiver before it is
     * compared.
     */
    @Override
    public boolean equals(Object params) {
        PMSFilter pmsFilter = (PMSFilter)params;
        return this.filterId.equals(pmsFilter.filterId) && this.subFilterID.equals(pmsFilter.subFilterID);
    }

    /**
     * Hashes the same two ids that equals compares, so equal filters get equal hash codes;
     * Objects.hash tolerates null ids here.
     */
    @Override
    public int hashCode() {
        return Objects.hash(filterId, subFilterID);
    }
}
