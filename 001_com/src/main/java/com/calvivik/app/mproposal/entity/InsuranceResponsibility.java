package com.calvivik.app.mproposal.entity;

/**
 * One insurance responsibility of a proposal: the benefit, its amount, how it is paid and its
 * clause text.
 */
public class InsuranceResponsibility {
    private int id;
    private String name;
    private String amount;
    private String reference;
    private String clause;

    public InsuranceResponsibility(int id, String name, String amount, String reference, String clause) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.reference = reference;
        this.clause = clause;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getReference() {
        return reference;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }
}
