/*
 * Adapts a proposal's products, ordered by sortNum, which is expected to run 1, 2, 3 in list
 * order. Each bind gives a ProductItemView row the shared view state and listener, and only the
 * selected row shows its button bar. remove and upgrade keep the numbering free of gaps and adjust
 * the inherited selectedIndex.
 */
package com.calvivik.app.mproposal.new2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalProduct;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

public class ProductListAdapter extends EbtSelectAdapter<VProposalProduct> {

	private ProductItemView.OnProductListener mListener;
	private int mState = ProductItemView.STATE_NONE;

	public ProductListAdapter(Context context,List<VProposalProduct> list) {
		super(context,list);
	}

	public void setViewState(int state) {
		mState = state;
	}

	public void setProductListener(ProductItemView.OnProductListener listener) {
		mListener = listener;
	}

	@Override
	public void remove(VProposalProduct t) {
		super.remove(t);
		// Closes the gap left by the removed item, so removing 2 from 1,2,3,4 renumbers the rest
		// to 1,2,3. The selection is then cleared.
		for (VProposalProduct p : list) {
			if (p.getSortNum() > t.getSortNum()) {
				p.setSortNum(p.getSortNum() - 1);
			}
		}
		selectedIndex = -1;
	}

	/**
	 * 提升产品排序
	 */
	public VProposalProduct upgrade(VProposalProduct p) {
		// Swaps p with the product ranked just above it. For p at sortNum 3, index 1 holds sortNum
		// 2; p becomes 2, the other becomes 3, and sorting restores list order. p must have a
		// sortNum of 2 or more.
		int otherIndex = p.getSortNum() - 2;
		p.setSortNum(p.getSortNum() - 1);
		VProposalProduct other = list.get(otherIndex);
		other.setSortNum(other.getSortNum() + 1);
		Collections.sort(list, new Comparator(){
			public int compare(Object o1,Object o2){
				int sum = compareSortNum((VProposalProduct)o1, (VProposalProduct)o2);
				return sum;
			}

			public int compareSortNum(VProposalProduct o1, VProposalProduct o2) {
				return o1.getSortNum() - o2.getSortNum();
			}
		});
		for(VProposalProduct pp : list){
			System.out.println(pp.getSortNum() + "--" + pp.getProductName());
		}
		// Moves the selection up with the product, which assumes p was the selected row.
		selectedIndex--;
		return other;
	}
	public List<VProposalProduct> getList() {
		// Returns the adapter's own list, so changes the caller makes affect the rows.
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VProposalProduct p = list.get(position);
		ProductItemView pView = null;
		if (convertView != null) {
			pView = (ProductItemView) convertView;
		} else {
			pView = new ProductItemView(context);
		}
		pView.setData(p, mState);
		pView.setItemSelected(position == selectedIndex);
		// The listener is set again on each bind because a recycled view may come from another
		// position.
		pView.setOnProductListener(mListener);
		return pView;
	}

}
