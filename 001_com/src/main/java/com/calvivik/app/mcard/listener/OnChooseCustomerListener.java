/*
 * Callback with two events: a VCustomer was selected, or a Customer finished with a boolean flag.
 */
package com.calvivik.app.mcard.listener;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;

public interface OnChooseCustomerListener {

	public void OnSelectedCustomer(VCustomer customer);

	public void OnFinishCustomer(boolean isNewCr, Customer customer);
}
