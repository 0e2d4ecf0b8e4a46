/*
 * Plain data holder for one product line within a proposal, keeping periods, premium and coverage
 * as strings.
 */
package com.calvivik.data.entity;

public class ProposalProductInfo {

    public int Id;
    public int ProposalId;
    public int CustomerId;
    public int ProductId;
    public String ProductName;
    public String ShortName;
    public boolean IsMajor;
    public String PaymentPeriod;
    public String GuaranteePeriod;
    public String Premium;
    public String Coverage;
    public String CustomerName;

    public ProposalProductInfo() {
    }

    /**
     * Parameters map to differently named fields: abbreviation to ShortName, payDuration to
     * PaymentPeriod, insuranceValid to GuaranteePeriod and assurance to Coverage. Id, ProposalId,
     * CustomerId, ProductId and ProductName keep their defaults.
     */
    public ProposalProductInfo(String abbreviation, boolean isMajor,
                               String payDuration, String insuranceValid, String premium,
                               String assurance, String customerName) {
        ShortName = abbreviation;
        IsMajor = isMajor;
        PaymentPeriod = payDuration;
        GuaranteePeriod = insuranceValid;
        Premium = premium;
        Coverage = assurance;
        CustomerName = customerName;

    }

}
