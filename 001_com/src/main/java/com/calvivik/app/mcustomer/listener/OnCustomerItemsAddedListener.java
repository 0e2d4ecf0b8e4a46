/*
 * Callback that receives an integer internal item id when customer items are added.
 */
package com.calvivik.app.mcustomer.listener;

public interface OnCustomerItemsAddedListener {
    void onCustomerItemsAdded(int internalItemId);
}
