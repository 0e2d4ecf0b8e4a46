/*
 * Binds one CustomerFamilyIncome to a row showing relation, person name, amount and resource, and
 * switches the row between a selected look and a plain look.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerFamilyIncome;

public class CustomerViewLinkPersonsItem extends LinearLayout {
	TextView txtLink;
	TextView txtName;
	TextView txtIncome;
	TextView txtResource;
	ImageView imageEdit;
	private CustomerFamilyIncome cfi;
	public static final int PAGE_ADD = 0;
	public static final int PAGE_CUSTOMER_CARD = 0;

	public CustomerViewLinkPersonsItem(Context context, int page) {
		this(context, null);
	}

	public CustomerViewLinkPersonsItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomerViewLinkPersonsItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.customer_view_link_persons_item, this);
		txtLink = (TextView) findViewById(R.id.customer_2_link_persons_item_link);
		txtName = (TextView) findViewById(R.id.customer_2_link_persons_item_link_name);
		txtIncome = (TextView) findViewById(R.id.customer_2_link_persons_item_income);
		txtResource = (TextView) findViewById(R.id.customer_2_link_persons_item_resource);
		imageEdit = (ImageView) findViewById(R.id.customer_2_link_persons_item_edit);
	}

	/**
	 * Stores the entry and fills the texts at once; a null entry leaves the previous binding's
	 * texts in place, which matters when the list reuses rows.
	 */
	public void setData(CustomerFamilyIncome cfi) {
		this.cfi = cfi;
		initData();
	}

	/**
	 * Only a selected row shows the edit icon, so the list adapter's edit handler can be reached
	 * only on the tapped row.
	 */
	public void setSelection(boolean isSelected) {
		if (isSelected) {
			imageEdit.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.listview_corner_middle);
		} else {
			setBackgroundColor(getResources().getColor(R.color.full_transparent));
			imageEdit.setVisibility(View.GONE);
		}
	}

	public void initData() {
		if (cfi != null) {
			txtLink.setText(cfi.getRelationName());
			txtName.setText(cfi.getPersonName());
			// Concatenating with an empty string turns the amount into text whatever its numeric
			// type.
			txtIncome.setText(cfi.getAmount() + "");
			txtResource.setText(cfi.getResource());
		}
	}

	/**
	 * Exposed so the list adapter can attach its own edit handler on each binding.
	 */
	public ImageView getImageEdit() {
		return imageEdit;
	}
}
