/*
 * Names property keys such as ages, sexes, occupation categories, coverage and premium as bare
 * constants. The built-in valueOf needs the exact, case-sensitive spelling, such as "PIAge", and
 * throws on any other text.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum PMSPropertyEnum {
    PayType, CoveragePeriod, PaymentPeriod, PlanCode, PIAge,PISex,PIOccupationCategory,
    ApplicantAge, ApplicantSex, ApplicantOccupationCategory, PISmallCareerCode, Coverage,
    Premium, InsuranceNum, CoverageUseAnotherFieldName,InsurancePlan,AgentArea,AgentOrg,
    ApplicantPayFinishAge,PIPayFinishAge,
    ToInsuredRelation,OldOrNewCustomer,InsuredOldOrNewCustomer,PIIsInsured, PreInsuranceTime,ChildAccidentCoverage,
    ChildDieCoverage,ApplicantAnnualIncome,ApplicantInsuranceBudget,
    HospitalCoverage;
}
