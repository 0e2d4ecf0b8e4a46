/*
 * Callback that receives a single customer label entity when one is added.
 */
package com.calvivik.app.mcustomer.listener;

import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;

public interface OnCustomerLabelsAddedDetailListener {
    void onCustomerLabelsAddedDetail(EntityCustomerLabel entityCustomerLabel);
}
