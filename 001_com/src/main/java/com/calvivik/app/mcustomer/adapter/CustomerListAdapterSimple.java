/*
 * Backs a list of VCustomer beans with one CustomerItemCustomerSimple row per entry and highlights
 * at most one row. The list view calls getCount, getItem and getView. getView reuses a row view
 * through its tag and passes the bean along with whether its position equals selectedIndex.
 * setSelectedIndex redraws the rows. setData only swaps the list reference, so the caller must
 * trigger a refresh after it.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcustomer.view.CustomerItemCustomerSimple;

import java.util.List;

public class CustomerListAdapterSimple extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VCustomer> list;
	
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public CustomerListAdapterSimple(Context context, List<VCustomer> list) {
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
		// The row id comes from the bean's own id, not from its position, so ids follow the
		// customer when the list order changes.
		return bean.getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerItemCustomerSimple cv;
		// The row view is stored as its own tag, so a recycled convertView is cast straight back
		// without another lookup.
		if (convertView == null) {
			cv = new CustomerItemCustomerSimple(context);
			convertView = cv;
			convertView.setTag(cv);
		} else {
			cv = (CustomerItemCustomerSimple) convertView.getTag();
		}
		VCustomer bean = list.get(position);
		// The highlight flag is recomputed on every bind, so a recycled row never keeps the
		// selection state of the row it last showed.
		cv.setCustomer(bean, position == selectedIndex);
		return convertView;
	}
}
