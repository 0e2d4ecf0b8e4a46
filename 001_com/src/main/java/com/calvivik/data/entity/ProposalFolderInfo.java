/*
 * Plain data holder for a proposal folder: amount, send flag, customers, product ids.
 */
package com.calvivik.data.entity;

import java.util.List;

public class ProposalFolderInfo {
    public int Id;
    public double Amount;
    public boolean HasSend;
    public String Name;
    public List<String> Customers;
    public List<Integer> Products;

}
