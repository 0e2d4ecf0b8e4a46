/*
 * Renders label rows with a checkbox, a colour swatch, the name and an action icon, and routes
 * icon taps to a listener from DialogCloudLabel. A label whose id is null acts as the add entry:
 * its checkbox is hidden and its icon calls onAddLabelClick. Any other label shows a checkbox that
 * writes its state back into the Label through setSelected, and an icon that calls
 * onEditLabelClick with that label. The list and context come from EbtBaseAdapter.
 */
package com.calvivik.app.msettings.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.msettings.view.DialogCloudLabel;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.bean.Label;
import com.calvivik.utils.StringUtils;

import java.util.List;

public class AdapterLabel extends EbtBaseAdapter<Label> {

	/**
	 * May be null; both click handlers check it before calling.
	 */
	private DialogCloudLabel.OnLabelOptionLisener onLableOptionLisener;

	class ViewHolder {
		CheckBox cb_cloud_label;
		ImageView iv_cloud_label_color;
		TextView tv_cloud_label;
		ImageView iv_cloud_label_icon;
	}

	public AdapterLabel(Context context, DialogCloudLabel.OnLabelOptionLisener onLableOptionLisener, List<Label> list) {
		super(context, list);
		this.onLableOptionLisener = onLableOptionLisener;
	}

	private ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the anonymous listeners below capture the label at this position, not whatever
		// label the view shows later.
		final Label label = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_label, null, false);

			viewHolder.cb_cloud_label = (CheckBox) convertView.findViewById(R.id.cb_cloud_label);
			viewHolder.iv_cloud_label_color = (ImageView) convertView.findViewById(R.id.iv_cloud_label_color);
			viewHolder.tv_cloud_label = (TextView) convertView.findViewById(R.id.tv_cloud_label);
			viewHolder.iv_cloud_label_icon = (ImageView) convertView.findViewById(R.id.iv_cloud_label_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 云标签勾选
		if (label.getId() == null) {
			viewHolder.cb_cloud_label.setVisibility(View.INVISIBLE);
			// The listener is removed before setChecked(false), so resetting a recycled checkbox
			// cannot fire the previous row's listener and change that row's label.
			viewHolder.cb_cloud_label.setOnCheckedChangeListener(null);
			viewHolder.cb_cloud_label.setChecked(false);
		} else {
			viewHolder.cb_cloud_label.setVisibility(View.VISIBLE);
			// The new listener replaces the old one before setChecked. Any change fired by
			// setChecked then reaches this label, writing back the value it already holds.
			viewHolder.cb_cloud_label.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					label.setSelected(isChecked);
				}
			});
			viewHolder.cb_cloud_label.setChecked(label.getSelected());
		}

		// 根据标签颜色更新颜色图标
		if (!StringUtils.isEmpty(label.getColor())) {
			viewHolder.iv_cloud_label_color.setVisibility(View.VISIBLE);
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
			// aborts the bind. It accepts forms such as "#RRGGBB" and "#AARRGGBB".
			viewHolder.iv_cloud_label_color.setBackgroundColor(Color.parseColor(label.getColor()));
		} else {
			// INVISIBLE keeps the swatch's space in the row, unlike GONE.
			viewHolder.iv_cloud_label_color.setVisibility(View.INVISIBLE);
		}

		// 更新标签名称
		viewHolder.tv_cloud_label.setText(label.getName());

		// 更新操作图标
		if (label.getId() == null) {
			viewHolder.iv_cloud_label_icon.setBackgroundResource(R.drawable.cloud_label_add_selector);
			// Click listeners are set on every bind, replacing the one left from the row this view
			// showed before.
			viewHolder.iv_cloud_label_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (onLableOptionLisener != null) {
						onLableOptionLisener.onAddLabelClick();
					}
				}
			});
		} else {
			viewHolder.iv_cloud_label_icon.setBackgroundResource(R.drawable.widget_right_arrow_round);
			viewHolder.iv_cloud_label_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (onLableOptionLisener != null) {
						onLableOptionLisener.onEditLabelClick(label);
					}
				}
			});
		}

		return convertView;
	}

}
