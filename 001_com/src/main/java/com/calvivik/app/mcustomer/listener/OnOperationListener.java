/*
 * Customer operation callbacks for edits, additions, both together, and deletion, where deletion
 * also carries a deleteCust flag.
 */
package com.calvivik.app.mcustomer.listener;

import com.calvivik.app.common.bean.Customer;

public interface OnOperationListener {
    void onCustomerEditedAndAdd(Customer customer);

    void onCustomerEdited(Customer customer);

    void onCustomerAdded(Customer customer);

    void onCustomerDeleted(Customer customer, boolean deleteCust);
}
