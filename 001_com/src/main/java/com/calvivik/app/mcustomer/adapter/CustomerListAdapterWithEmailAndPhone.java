/*
 * Feeds VCustomer beans to a list as CustomerItem rows and highlights the single row whose
 * position equals selectedIndex. Rows are created once and reused through the view tag. Each
 * getView call rebinds the recycled row to the bean at its position. setSelectedIndex triggers a
 * redraw, whereas setData only replaces the list and leaves the refresh to the caller.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VCustomer;

import java.util.List;

public class CustomerListAdapterWithEmailAndPhone extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VCustomer> list;
	
	/**
	 * Starts at -1, so no position matches and nothing is highlighted at first.
	 */
	private int selectedIndex = -1;

	public CustomerListAdapterWithEmailAndPhone(Context context, List<VCustomer> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setFlag(){
	}
	
	public void setData(List<VCustomer> list){
		this.list = list;
	}
	public void setSelectedIndex(int selIndex) {
		this.selectedIndex = selIndex;
		notifyDataSetChanged();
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
		VCustomer bean = list.get(position);
		// Uses the customer's id as the row id, so ids stay tied to the bean rather than to the
		// position.
		return bean.getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerItem cv;
		if (convertView == null) {
			cv = new CustomerItem(context);
			convertView = cv;
			convertView.setTag(cv);
		} else {
			cv = (CustomerItem) convertView.getTag();
		}
		VCustomer bean = list.get(position);
		// The selection flag is evaluated on every bind, so a reused row drops any highlight from
		// its previous position.
		cv.setCustomer(bean, position == selectedIndex);
		return convertView;
	}
}
