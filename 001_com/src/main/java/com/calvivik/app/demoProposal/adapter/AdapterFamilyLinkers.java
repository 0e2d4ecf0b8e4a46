/*
 * Binds each VCustomerRelation to an ItemViewFamilyLinkers, reusing convertView when given. Only
 * the row whose position equals the inherited selectedIndex is marked selected.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.view.ItemViewFamilyLinkers;
import com.calvivik.app.widget.EbtBaseAdapter;

import java.util.List;

public class AdapterFamilyLinkers extends EbtBaseAdapter<VCustomerRelation> {
	public AdapterFamilyLinkers(Context context, List<VCustomerRelation> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewFamilyLinkers itemView = null;
		if (convertView != null) {
			itemView = (ItemViewFamilyLinkers) convertView;
		} else {
			itemView = new ItemViewFamilyLinkers(context);
		}
		VCustomerRelation entry = list.get(position);
		itemView.setShowValues(entry);

		// Both branches are needed because a recycled view keeps the selected state of the row it
		// showed before.
		if (position == selectedIndex) {
			itemView.setSelected(true);
		} else {
			itemView.setSelected(false);
		}
		return itemView;
	}
}
