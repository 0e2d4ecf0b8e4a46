/*
 * Shows product types by name, with a checkbox and an icon both driven by each SimpleInfo's
 * isSelected flag. The adapter only reads that flag, and no checkbox listener is set here. Each
 * checkbox is tagged with its current row position. selectedIndex is stored, returned and triggers
 * a redraw, but getView does not read it.
 */
package com.calvivik.app.msettings.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.config.SimpleInfo;

import java.util.List;

public class AdapterRecommendedProductType extends BaseAdapter {
	private List<SimpleInfo> list;
	private Context context;

	/**
	 * -1 means none chosen; setSelectedIndex sets it and redraws.
	 */
	private int selectedIndex = -1;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setFlag() {

	}

	/**
	 * view holder
	 * 
	 */
	public class ViewHolder {
		public EbtTextView tv_setting_recommend;
		public ImageView iv_setting_recommend;
		public CheckBox rb_setting_recommend;

	}

	public void setData(List<SimpleInfo> list) {
		// No redraw happens here; notifyDataSetChanged must follow for the new list to show.
		this.list = list;
	}

	public AdapterRecommendedProductType(Context context, List<SimpleInfo> list) {
		this.context = context;
		this.list = list;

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
	public SimpleInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		SimpleInfo customer = list.get(position);
		// Item ids come from the SimpleInfo ID field, so they stay tied to the item rather than to
		// its position.
		return customer.ID;
	}

	private ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommended_product_type, parent, false);

			viewHolder.tv_setting_recommend = (EbtTextView) convertView.findViewById(R.id.tv_setting_recommend);
			viewHolder.iv_setting_recommend = (ImageView) convertView.findViewById(R.id.iv_setting_recommend);
			viewHolder.rb_setting_recommend = (CheckBox) convertView.findViewById(R.id.rb_setting_recommend);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag is reset on every bind because a recycled checkbox would otherwise carry the
		// position of the row it showed before. The int is boxed to an Integer.
		viewHolder.rb_setting_recommend.setTag(position);
		SimpleInfo customer = list.get(position);
		viewHolder.tv_setting_recommend.setText(customer.Name);
		// Both branches set visibility and checked state, so a recycled row does not keep a
		// previous item's look.
		if (customer.isSelected) {
			viewHolder.iv_setting_recommend.setVisibility(View.VISIBLE);
			viewHolder.rb_setting_recommend.setChecked(true);
		} else {
			viewHolder.iv_setting_recommend.setVisibility(View.INVISIBLE);
			viewHolder.rb_setting_recommend.setChecked(false);
		}

		return convertView;
	}
}
