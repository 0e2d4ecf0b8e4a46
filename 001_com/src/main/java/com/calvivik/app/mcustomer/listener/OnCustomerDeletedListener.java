/*
 * Callback with no arguments, invoked after a customer is deleted.
 */
package com.calvivik.app.mcustomer.listener;

public interface OnCustomerDeletedListener {
    void OnCustomerDeleted();
}
