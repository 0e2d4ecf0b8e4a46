/*
 * Contract for a customer-info section: initContents loads saved contents into rows, and
 * fetchContents reads them back.
 */
package com.calvivik.app.mcustomer.ui.view;

import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContents;

public interface ICustomerInfoWrapper {
    public CustomerInfoItemContents fetchContents();

    public void initContents(CustomerInfoItemContents<ACustomerInfoItemContent> contents);

}
