/*
 * Binds ProposalDetailProduct entries to ItemViewDemoProProduct rows, reusing convertView when
 * given. Each row gets its entity, the entity's isGroup() result and the edit flag. It is also
 * marked selected when it sits at the inherited selectedIndex and receives the current product
 * listener.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.demoProposal.bean.ProposalDetailProduct;
import com.calvivik.app.demoProposal.view.ItemViewDemoProProduct;
import com.calvivik.app.widget.EbtBaseAdapter;

import java.util.List;

@SuppressWarnings("all")
public class AdapterProductOptions extends EbtBaseAdapter<ProposalDetailProduct> {

	private ItemViewDemoProProduct.OnProductListener mListener;

	/**
	 * Read on each bind; setEditMode does not refresh, so rows change only when rebound.
	 */
	private boolean isEditMode;

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public AdapterProductOptions(Context context, List<ProposalDetailProduct> list) {
		super(context, list);
	}

	public void setProductListener(ItemViewDemoProProduct.OnProductListener listener) {
		mListener = listener;
	}

	/**
	 * Returns the same list the adapter renders, not a copy.
	 */
	public List<ProposalDetailProduct> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProposalDetailProduct entity = list.get(position);
		ItemViewDemoProProduct itemview = null;
		if (convertView != null) {
			itemview = (ItemViewDemoProProduct) convertView;
		} else {
			itemview = new ItemViewDemoProProduct(context);
		}
		itemview.setData(entity, entity.isGroup(), isEditMode);
		itemview.setItemSelected(position == selectedIndex);
		// The listener is set again on every bind, so a recycled row always carries the latest one
		// given to setProductListener.
		itemview.setOnProductListener(mListener);
		return itemview;
	}
}
