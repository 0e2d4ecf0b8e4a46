/*
 * Lists CustomerLabel entries as TextViews in each label's own colour, with a checked or unchecked
 * icon. The selection lives in selectedIds, which setSelectedIndex replaces before asking for a
 * redraw, so getView reads it fresh on each call.
 */
package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the label chooser: each label in its colour, checked when its id is selected.
 */
public class LabelPopAdapter extends BaseAdapter {
	private Context context;
	private List<CustomerLabel> list;
	/**
	 * Starts empty, so rows render unchecked before any selection arrives.
	 */
	private List<Integer> selectedIds = new ArrayList<Integer>();

	public LabelPopAdapter(Context context, List<CustomerLabel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Takes the ids of the selected labels and redraws the rows.
	 */
	public void setSelectedIndex(List<Integer> selectedIds) {
		// Keeps the caller's list object, not a copy; pass an empty list rather than null to
		// clear, since getView calls contains on it.
		this.selectedIds = selectedIds;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CustomerLabel label = list.get(position);
		row.setPadding(20, 16, 20, 16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setCompoundDrawablePadding(12);
		row.setText(label.getContent());
		// Color.parseColor throws IllegalArgumentException on text it cannot read, so every label
		// colour must be in a form it accepts, such as #RRGGBB.
		row.setTextColor(Color.parseColor(label.getColor()));
		// A label without an id never shows as selected; contains matches by equals, not identity.
		boolean selected = label.getId() != null && selectedIds.contains(label.getId());
		row.setCompoundDrawablesWithIntrinsicBounds(
				selected ? R.drawable.wg_checked_single : R.drawable.wg_unchecked_single1, 0, 0, 0);
		return row;
	}
}
