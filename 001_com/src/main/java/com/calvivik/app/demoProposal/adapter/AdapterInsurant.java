/*
 * Binds each ViewDemoProUnionInsurant entry to an ItemViewInsurant, reusing convertView when
 * given. Select state is on only for the row at the inherited selectedIndex.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.demoProposal.view.ItemViewInsurant;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;

import java.util.List;

public class AdapterInsurant extends EbtBaseAdapter<ViewDemoProUnionInsurant> {
	public AdapterInsurant(Context context, List<ViewDemoProUnionInsurant> list) {
		super(context, list);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewInsurant itemView = null;
		if (convertView != null) {
			itemView = (ItemViewInsurant) convertView;
		} else {
			itemView = new ItemViewInsurant(context);
		}
		ViewDemoProUnionInsurant bp = list.get(position);
		itemView.setShowValues(bp);

		// Select state is cleared explicitly because a recycled view may still carry it from
		// another position.
		if (position == selectedIndex) {
			itemView.setSelectState(true);
		} else {
			itemView.setSelectState(false);
		}
		return itemView;
	}
}
