/*
 * Distinguishes two contexts, InsuranceForm and Proposal, as bare constants.
 */
package com.calvivik.ida.ebtservice.bean.enums;

public enum FormOrProposalEnum {
    InsuranceForm,Proposal;
}
