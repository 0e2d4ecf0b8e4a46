/*
 * Binds VCustomer rows to CustomerItemCustomerOper views and marks the row at selectedIndex. Taps
 * on each row's operation view are reported through OnOpearteClickListener, together with the
 * tapped view and the row position.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcustomer.view.CustomerItemCustomerOper;

import java.util.List;

public class CustomerListAdapterOper extends BaseAdapter {
	private List<VCustomer> list;
	private Context context;
	/**
	 * -1 matches no position, so every row is unselected until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;
	private OnOpearteClickListener onOpearteClickListener;

	public interface OnOpearteClickListener {
		public void operate(View view, int index);
	}

	public void setFlag() {
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	public CustomerListAdapterOper(Context context, List<VCustomer> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to refresh.
	 */
	public void setData(List<VCustomer> list) {
		this.list = list;
	}

	/**
	 * Redraws the visible rows so that both the previously selected row and the new one update.
	 */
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
		// Row ids are the customers' own ids, not their positions.
		return customer.getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerItemCustomerOper cv;
		if (convertView == null) {
			cv = new CustomerItemCustomerOper(context);
			convertView = cv;
			convertView.setTag(cv);
		} else {
			cv = (CustomerItemCustomerOper) convertView.getTag();
		}

		VCustomer customer = list.get(position);

		cv.setCustomer(customer, position == selectedIndex ? true : false);
		// The listener is rebound on each getView so that a recycled view reports the position it
		// now shows; passing v tells the receiver which view was tapped.
		final int cPosition = position;
		cv.getOperView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOpearteClickListener != null) {
					onOpearteClickListener.operate(v, cPosition);
				}
			}
		});
		return convertView;
	}

	public void setOnOpearteClickListener(
            OnOpearteClickListener onOpearteClickListener) {
		this.onOpearteClickListener = onOpearteClickListener;
	}

}
