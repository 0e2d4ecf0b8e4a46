/*
 * Feeds a list of PopDataItem to a list view as one TextView per item, reusing a row handed back
 * as convertView. getView sets every property on each call, so a recycled row never keeps the look
 * of the item it showed before.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.app.common.data.PopDataItem;

import java.util.List;

/**
 * Rows of the customer popups: the item's icon and text, on its background and text colours when
 * it has them.
 */
public class CustomerPopAdapter extends BaseAdapter {
	private Context context;
	private List<PopDataItem> list;

	public CustomerPopAdapter(Context context, List<PopDataItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		PopDataItem item = list.get(position);
		// These padding values are pixels, not dp.
		row.setPadding(20, 16, 20, 16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(12);
		row.setText(item.getText());
		// Resource id 0 draws no icon, which also clears the icon a recycled row had.
		row.setCompoundDrawablesWithIntrinsicBounds(item.getResourceId(), 0, 0, 0);
		// Set on every call, so a 0 colour gives a transparent background rather than the previous
		// item's.
		row.setBackgroundColor(item.getBgColor());
		// A text colour of 0 falls back to opaque 0xFF333333; any other value is used as given.
		row.setTextColor(item.getTxtColor() != 0 ? item.getTxtColor() : 0xFF333333);
		return row;
	}
}
