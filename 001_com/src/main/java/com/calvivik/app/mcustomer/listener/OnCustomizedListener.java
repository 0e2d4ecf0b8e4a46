/*
 * Callback whose only method, onCustomerItemsAdded, passes a type string rather than an item id.
 */
package com.calvivik.app.mcustomer.listener;

public interface OnCustomizedListener {
    void onCustomerItemsAdded(String type);
}
