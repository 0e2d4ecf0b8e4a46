/*
 * Ten call scenes, from NoDistinguish to Beneficiant, with no attached data.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum  PMSCallSceneEnum {
    NoDistinguish, PowerPlan,Applicant,Insured,FinanceNotify,HealthNotify,CustomerStatement,PayInfo,InsuranceConfirm,Beneficiant;
}
