/*
 * Four per-customer item actions, each passing the affected Customer: edit, select, yibiao and
 * yanshiAndFangan.
 */
package com.calvivik.app.mcustomer.listener;

import com.calvivik.app.common.bean.Customer;

public interface OnItemOptionListener {
    void onEditCustomer(Customer customer);

    void selectedCustomer(Customer customer);

    void yibiao(Customer customer);

    void yanshiAndFangan(Customer customer);

}
