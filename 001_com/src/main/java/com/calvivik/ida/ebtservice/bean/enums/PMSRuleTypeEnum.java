/*
 * Three rule types, two InsuranceForm variants and ProposalRule, declared as bare constants.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum  PMSRuleTypeEnum {
    InsuranceFormMIDRule,InsuranceFormABSRule,ProposalRule
}
