/*
 * Callback that receives a whole list of customer label entities in one call.
 */
package com.calvivik.app.mcustomer.listener;

import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;

import java.util.ArrayList;

public interface OnCustomerLabelsAddedListener {
    void onCustomerLabelsAdded(ArrayList<EntityCustomerLabel> entityCustomerLabels);
}
