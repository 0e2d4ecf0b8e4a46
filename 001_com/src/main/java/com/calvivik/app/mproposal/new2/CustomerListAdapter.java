/*
 * Binds customers to CustomerItemView rows and reuses recycled views. When the adapter was built
 * with showAlpha, a row shows its index letter only where a new letter group starts.
 */
package com.calvivik.app.mproposal.new2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalCustomer;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

public class CustomerListAdapter extends EbtSelectAdapter<VProposalCustomer> {
	private boolean showAlpha;

	public CustomerListAdapter(Context context, List<VProposalCustomer> list, boolean showAlpha) {
		super(context, list);
		this.showAlpha = showAlpha;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VProposalCustomer c = list.get(position);
		CustomerItemView view = null;
		if (convertView != null) {
			view = (CustomerItemView) convertView;
		} else {
			view = new CustomerItemView(context);
		}

		// Compares the first letter of this and the previous name prefix, where a null or empty
		// prefix counts as "". For prefixes Ann, Amy and Bob the letter shows at positions 0 and
		// 2. Position 0 compares with "", so it shows unless its own prefix is empty.
		String cur = c.getNamePrefix() != null && c.getNamePrefix().length() > 0 ? c.getNamePrefix().substring(0, 1)
				: "";
		String last = "";
		if (position - 1 >= 0) {
			String p = list.get(position - 1).getNamePrefix();
			last = p != null && p.length() > 0 ? p.substring(0, 1) : "";
		}
		boolean hasPrefix = !cur.equals(last);

		view.setData(c, hasPrefix && showAlpha);
		// The highlight follows the inherited selectedIndex.
		view.setSelected(position == selectedIndex);
		return view;
	}

}
