/*
 * Binds each VCustomerRelation to an ItemViewProductDesignLinkers, reusing convertView when given.
 * Select state is on only where the position equals the inherited selectedIndex.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.view.ItemViewProductDesignLinkers;
import com.calvivik.app.widget.EbtBaseAdapter;

import java.util.List;

public class AdapterProductDesignLinkers extends
		EbtBaseAdapter<VCustomerRelation> {
	public AdapterProductDesignLinkers(Context context,
			List<VCustomerRelation> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewProductDesignLinkers itemView = null;
		if (convertView != null) {
			itemView = (ItemViewProductDesignLinkers) convertView;
		} else {
			itemView = new ItemViewProductDesignLinkers(context);
		}
		VCustomerRelation brand = list.get(position);
		itemView.setShowValues(brand);

		// Set in both directions so a recycled row does not stay highlighted from an earlier
		// position.
		if (position == selectedIndex) {
			itemView.setSelectState(true);
		} else {
			itemView.setSelectState(false);
		}
		return itemView;
	}
}
