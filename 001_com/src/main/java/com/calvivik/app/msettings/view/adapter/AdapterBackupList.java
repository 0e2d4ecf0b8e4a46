/*
 * Binds a list of backup file records to list rows, showing each record's time, description and
 * path and highlighting one selected row. The caller picks the highlighted row through
 * setSelectedIndex, which stores the position and asks the list to redraw. getView then compares
 * each row's position with that stored value. setData swaps the backing list without a redraw, so
 * a notifyDataSetChanged call must follow it for the change to show.
 */
package com.calvivik.app.msettings.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.BackupFileInfo;

import java.util.List;

public class AdapterBackupList extends BaseAdapter {
	private List<BackupFileInfo> list;
	private Context context;
	private boolean dividerShow;

	/**
	 * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex = -1;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setFlag() {

	}

	class ViewHolder {
		LinearLayout ll_backupDes;
		TextView tv_one;
		TextView tv_two;
		TextView tv_three;

	}

	public void setData(List<BackupFileInfo> list) {
		this.list = list;
	}

	public AdapterBackupList(Context context, List<BackupFileInfo> list) {
		this.context = context;
		this.list = list;

	}

	public void setDividerShow(boolean dividerShow) {
		this.dividerShow = dividerShow;
	}

	public void setSelectedIndex(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BackupFileInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * The holder is kept in a field, but each getView call assigns it before use, so it carries no
	 * state from one row to the next.
	 */
	private ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_backup_list, parent, false);

			viewHolder.ll_backupDes = (LinearLayout) convertView.findViewById(R.id.ll_backupDes);
			viewHolder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
			viewHolder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
			viewHolder.tv_three = (TextView) convertView.findViewById(R.id.tv_three);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Null fields become empty strings, so a recycled row never keeps the text of the record
		// it showed before.
		BackupFileInfo customer = list.get(position);
		viewHolder.tv_one.setText(customer.Time == null ? "" : customer.Time);
		viewHolder.tv_two.setText(customer.Desc == null ? "" : customer.Desc);
		viewHolder.tv_three.setText(customer.Path == null ? "" : customer.Path);

		// Both branches set a background, so a recycled view that was highlighted is reset when it
		// now shows another position.
		if (selectedIndex == position) {
			viewHolder.ll_backupDes.setBackgroundColor(context.getResources().getColor(R.color.list_item_pressed));
		} else {
			viewHolder.ll_backupDes.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
		}

		return convertView;

	}
}
