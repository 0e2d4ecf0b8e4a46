/*
 * Holds one rule: the same condition fields a filter has (engine method, value and reference
 * object and property, operator, check value), plus a category, a display name, a start and end
 * Date, a tip message, a stop flag and an int call scene. Identity is the ruleID and subRuleID
 * pair, so equals and hashCode ignore every other field, including the dates and the condition
 * itself. Instances are collected in the rule lists held by ProductFilterRule.
 */
package com.calvivik.ida.ebtservice.bean.pms;

import com.calvivik.ida.BaseBean;

import java.util.Date;
import java.util.Objects;

public class PMSRule extends BaseBean {

    private String ruleCategory;
    private String ruleID;
    private String subRuleID;
    private String name;
    private String engineMethod;
    private String valueObj;
    private String valueProperty;
    private String refObj;
    private String refProperty;
    private String operator;
    private String checkValue;
    /**
     * startTime and endTime keep the Date references they are given, and the getters hand back
     * those same objects, so changing a returned Date changes the rule.
     */
    private Date startTime;
    private Date endTime;
    private String tipMessage;
    /**
     * Exposed through isStop and setStop rather than getIsStop, so JavaBean introspection sees
     * this property as "stop".
     */
    private boolean isStop;
    /**
     * Primitive int, so a call scene that was never set reads as 0 rather than null.
     */
    private int callScene;

    public int getCallScene() {
        return callScene;
    }

    public void setCallScene(int callScene) {
        this.callScene = callScene;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public String getRuleCategory() {
        return ruleCategory;
    }

    public void setRuleCategory(String ruleCategory) {
        this.ruleCategory = ruleCategory;
    }

    public String getRuleID() {
        return ruleID;
    }

    public void setRuleID(String ruleID) {
        this.ruleID = ruleID;
    }

    public String getSubRuleID() {
        return subRuleID;
    }

    public void setSubRuleID(String subRuleID) {
        this.subRuleID = subRuleID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Equal when ruleID and subRuleID match. The argument is cast to PMSRule with no type check,
     * and this object's ids are dereferenced, so both must be non-null on the receiver.
     */
    @Override
    public boolean equals(Object params) {

        PMSRule pmsRule = (PMSRule)params;
        return this.ruleID.equals(pmsRule.ruleID) && this.subRuleID.equals(pmsRule.subRuleID);
    }

    /**
     * Uses the same id pair as equals, which keeps equal rules in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ruleID, subRuleID);
    }
}
