/*
 * Lists customer groups in CustomerViewChooseItem rows. Each row shows the group's name and is
 * marked against selectedIndex. Taps on a row's next image are reported through
 * OnOpearteClickListener with the row position. getCount reads groupsList directly, so setData
 * must run before the list view queries the adapter.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.app.common.bean.CustomerGroups;
import com.calvivik.app.mcustomer.view.CustomerViewChooseItem;

import java.util.List;

public class CustomerGroupsListAdapter extends BaseAdapter {
	private Context context;
    private List<CustomerGroups> groupsList;
	private OnOpearteClickListener onOpearteClickListener;
	/**
	 * Starts at 0, the Java default for an int field, and is passed to every row's setSelected
	 * together with that row's position.
	 */
	private int selectedIndex;
	public interface OnOpearteClickListener{
		public void operate(int index);
	}

	public CustomerGroupsListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CustomerGroups> groupsList) {
		this.groupsList = groupsList;
	}

	/**
	 * Redraws the visible rows so the marking moves to the new index.
	 */
	public void setSelectedIndex(int index){
		this.selectedIndex=index;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groupsList.size();
	}

	@Override
	public CustomerGroups getItem(int position) {
		return groupsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		CustomerGroups group = getItem(position);
		// Ids are simply row positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerViewChooseItem cv;
		if (convertView == null) {
			cv = new CustomerViewChooseItem(context);
			convertView = cv;
			convertView.setTag(cv);
		} else {
			cv = (CustomerViewChooseItem) convertView.getTag();
		}
		CustomerGroups g = groupsList.get(position);

        cv.setData(g.getName(), "", false);
		cv.setSelected(position,selectedIndex,true,0);
		// A new listener is set on every bind so that a reused row reports the position it now
		// shows, not the one it was created for.
		cv.getImageNext().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onOpearteClickListener!=null){
					onOpearteClickListener.operate(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
        TextView nameView;
        TextView operateView;
	}

	public void setOnOpearteClickListener(OnOpearteClickListener onOpearteClickListener) {
		this.onOpearteClickListener = onOpearteClickListener;
	}
}
