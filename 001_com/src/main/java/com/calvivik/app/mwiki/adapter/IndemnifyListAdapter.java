/*
 * Adapts a list of AreaChartConfig items into rows that each show a title and a radio button,
 * checking and highlighting the row at the inherited selectedIndex. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.calvivik.app.mwiki.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mwiki.entity.AreaChartConfig;
import com.calvivik.app.widget.EbtBaseAdapter;

import java.util.List;

public class IndemnifyListAdapter extends EbtBaseAdapter<AreaChartConfig> {
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row bound most recently, since getView overwrites it on every call.
	 */
	ViewHolder vh;

	public IndemnifyListAdapter(Context ctx, List<AreaChartConfig> list) {
		super(ctx, list);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widget_chart_navigation_umbrellalistitem, null, false);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.listitem_name);
			vh.radio = (RadioButton) convertView.findViewById(R.id.listitem_radio);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AreaChartConfig ubm = list.get(position);
		vh.tv_title.setText(ubm.getTitle());
		// Both branches reset the checked state, background and text colour, because a recycled
		// view may still carry another row's highlight. Example: with selectedIndex 2, only
		// position 2 is checked and shows white text on the list-item drawable.
		vh.radio.setChecked(position == this.selectedIndex);
		
		if (this.selectedIndex == position) {
			vh.tv_title.setBackgroundResource(R.drawable.wiki_tab2_listitem);
			vh.tv_title.setTextColor(Color.WHITE);
		} else {
			vh.tv_title.setBackgroundResource(0);
			vh.tv_title.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	public void clear() {
		// -1 matches no position, so after the refresh no row is checked or highlighted.
		selectedIndex = -1;
		notifyDataSetChanged();
	}

	class ViewHolder {
		RadioButton radio;
		TextView tv_title;
	}
}
