/*
 * Inflates the basic item layout and uses the given title as the hint of its second child, which
 * it casts to EditText.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvivik.app.R;

public class CustomerViewContact extends RelativeLayout {

	public CustomerViewContact(Context context, String title) {
		super(context);
		inflate(context, R.layout.customer_view_item_basic, this);
		EditText editText = (EditText) getChildAt(1);
		editText.setHint(title);
	}

}
