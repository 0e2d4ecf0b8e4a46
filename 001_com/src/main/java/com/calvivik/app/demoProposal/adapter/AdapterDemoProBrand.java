/*
 * Binds each CompanyInfo to an ItemViewBrand and reuses convertView when one is given. Select
 * state is turned on for the row whose position equals the inherited selectedIndex and off for
 * every other row.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.demoProposal.view.ItemViewBrand;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.CompanyInfo;

import java.util.List;

public class AdapterDemoProBrand extends EbtBaseAdapter<CompanyInfo> {
	public AdapterDemoProBrand(Context context, List<CompanyInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewBrand itemView = null;
		if (convertView != null) {
			itemView = (ItemViewBrand) convertView;
		} else {
			itemView = new ItemViewBrand(context);
		}
		CompanyInfo brand = list.get(position);
		itemView.setShowValues(brand);
		// Both branches are needed because a recycled view keeps the select state of the row it
		// showed before.
		if (position == selectedIndex) {
			itemView.setSelectState(true);
		} else {
			itemView.setSelectState(false);
		}
		return itemView;
	}
}
