/*
 * Binds VCustomer rows to CustomerItemCustomerMain views for the main customer list. For each row
 * it checks whether the first letter of the name prefix differs from the previous row's, so the
 * item can draw an alphabetic divider. It reads the CUSTOMER_SHOW_CATEGORY setting (default true)
 * from StateManager and marks the row at selectedIndex. Clicks on the item's auto-adapter layout
 * are reported with the row position through OnMoreViewClickListener.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcustomer.view.CustomerItemCustomerMain;

import java.util.List;

public class CustomerListAdapterMain extends BaseAdapter {
	private List<VCustomer> list;
	private Context context;
	private boolean dividerShow;
	/**
	 * -1 matches no position, so no row is selected until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	private OnMoreViewClickListener onMoreViewClickListener;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public interface OnMoreViewClickListener {
		public void click(int position);
	}

	public void setFlag() {
	}

	public CustomerListAdapterMain(Context context, List<VCustomer> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards.
	 */
	public void setData(List<VCustomer> list) {
		this.list = list;
	}

	public void setDividerShow(boolean dividerShow) {
		this.dividerShow = dividerShow;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VCustomer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		VCustomer customer = getItem(position);
		return customer.getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerItemCustomerMain cv;
		if (convertView == null) {
			cv = new CustomerItemCustomerMain(context);
			convertView = cv;
			convertView.setTag(cv);
		} else {
			cv = (CustomerItemCustomerMain) convertView.getTag();
		}

		VCustomer customer = list.get(position);
		VCustomer preCustomer = null;
		String preAlpha = "";
		// For example, "Liu" after "Li" gives L and L, so there is no divider, while "Wang" after
		// "Li" gets one. The first row compares against "", so it gets a divider whenever its own
		// prefix is non-empty; null prefixes on both rows give none.
		if (position - 1 >= 0) {
			preCustomer = list.get(position - 1);
			if (preCustomer.getNamePrefix() != null
					&& preCustomer.getNamePrefix().length() > 0) {
				preAlpha = preCustomer.getNamePrefix().substring(0, 1);
			}
		}
		String currPre = "";
		if (customer.getNamePrefix() != null
				&& customer.getNamePrefix().length() > 0) {
			currPre = customer.getNamePrefix().substring(0, 1);
		}
		// The setting is read on every bind, so a changed value shows at the next redraw.
		StateManager stateManager= StateManager.getInstance(context);
		boolean displayLevel=stateManager.getBoolean("CUSTOMER_SHOW_CATEGORY", true);
		boolean divider = !currPre.equals(preAlpha);
		if (dividerShow) {
			cv.setCustomer(customer, divider, dividerShow, displayLevel,
					position == selectedIndex ? true : false);
		} else {
			cv.setCustomer(customer, divider, dividerShow, displayLevel,
					position == selectedIndex ? true : false);
		}

		// The listener is replaced on every bind so that a recycled view reports its current
		// position; the null check skips items that lack this layout.
		if (cv.getAutoAdapterLinearLayout() != null) {
			cv.getAutoAdapterLinearLayout().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onMoreViewClickListener != null) {
								onMoreViewClickListener.click(position);
							}
						}
					});
		}
		return convertView;
	}

	public void setOnMoreViewClickListener(
			OnMoreViewClickListener onMoreViewClickListener) {
		this.onMoreViewClickListener = onMoreViewClickListener;
	}

}
