/*
 * Plain data holder for one proposal: its customer, amounts, names, cover image, push state and
 * event count.
 */
package com.calvivik.data.entity;

import java.util.Date;

public class ProposalInfo {
    public int Id;
    public int CustomerId;
    public int CloudId;
    public float Amount;
    public float MainAmount;
    public String Name;
    public String CompanyName;
    public String CoverPath;
    public Date LastUpdateTime;

    public int PaymentMethod;
    public int PushStatus;
    public Date PushTime;
    public int EventCount;
    public boolean HasNewEvent;


    public ProposalInfo() {
    }

    /**
     * Sets CloudId to 1 as well as the given values; the other fields keep Java defaults.
     */
    public ProposalInfo(int id, boolean hasNewEvent, int eventCount) {
        Id = id;
        HasNewEvent = hasNewEvent;
        EventCount = eventCount;
        CloudId = 1;
    }

}
