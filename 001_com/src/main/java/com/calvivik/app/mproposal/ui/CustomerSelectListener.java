package com.calvivik.app.mproposal.ui;

import com.calvivik.entity.Customer;

/**
 * Told which customer was picked in the detail's customer strip. A type of its own: nested in
 * DetailFragment it would make DetailFragment and DetailFragmentTab3 inherit from each other.
 */
public interface CustomerSelectListener {
	void onCustomerSelected(Customer csm);
}
