/*
 * Shows AreaChartConfig items as table rows of order number, title and description, highlighting
 * the row at the inherited selectedIndex. Views are recycled through a ViewHolder kept in each
 * row's tag, and UIHelper sets the text colour of all three columns together.
 */
package com.calvivik.app.mwiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mwiki.entity.AreaChartConfig;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class TableListAdapter extends EbtBaseAdapter<AreaChartConfig> {
	private LayoutInflater inflater;
	ViewHolder viewHolder = null;

	public TableListAdapter(Context ctx, List<AreaChartConfig> list) {
		super(ctx, list);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_table_row, null, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AreaChartConfig ubm = list.get(position);
		// A null entry skips all binding and returns the view as it was inflated or recycled.
		if (ubm != null) {
			// The order is 1-based: position 0 shows "1" and position 4 shows "5".
			viewHolder.tv_order.setText(position + 1 + "");
			viewHolder.tv_title.setText(ubm.getTitle());
			viewHolder.tv_remark.setText(ubm.getDescription());
			
			TextView[] cols = new TextView[] {viewHolder.tv_order, 
					viewHolder.tv_title, viewHolder.tv_remark};
			
			// Background and column colours are set in both branches, so a recycled row never
			// keeps another row's selection state.
			if (position == selectedIndex) {
				convertView.setBackgroundResource(R.color.list_item_focused);
				UIHelper.setTextColor(true, cols);
			} else {
				convertView.setBackgroundResource(R.color.full_transparent);
				UIHelper.setTextColor(false, cols);
			}
		}
		return convertView;
	}

	public void clear() {
		// -1 never equals a position, so clearing removes the highlight from every row.
		selectedIndex = -1;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView tv_order;
		TextView tv_title;
		TextView tv_remark;
		TextView tv_content;
	}

}
