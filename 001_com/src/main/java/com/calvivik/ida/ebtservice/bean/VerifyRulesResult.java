/*
 * Records one rule check: whether it passed, the rule's id and name, the value checked, a message
 * and a stop flag. Fields are set one by one, and nothing keeps them consistent with each other.
 */
package com.calvivik.ida.ebtservice.bean;

/**
 * 一条核保规则的校验结果；不通过时带规则的提示语
 */
public class VerifyRulesResult {

    /**
     * Read by both isResult and getResult, which return the same value.
     */
    private boolean result;
    private String ruleId;
    private String ruleName;
    private String checkValue;
    private String tipMessage;
    /**
     * Set on its own; nothing here derives it from result.
     */
    private boolean stop;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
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

    /**
     * Returns the same field as isResult.
     */
    public boolean getResult() {
        return result;
    }
}
