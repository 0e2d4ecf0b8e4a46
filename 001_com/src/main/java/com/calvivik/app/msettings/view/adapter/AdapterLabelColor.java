/*
 * Shows a numbered list of label colours and marks one selected position with a check icon. Each
 * row shows its 1-based position and a swatch built from the label's colour string. The icon
 * appears only when the position equals selectedIndex, which comes from EbtBaseAdapter along with
 * list and context.
 */
package com.calvivik.app.msettings.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.bean.Label;
import com.calvivik.utils.StringUtils;

import java.util.List;

public class AdapterLabelColor extends EbtBaseAdapter<Label> {
	class ViewHolder {
		ImageView iv_cloud_label_color;
		TextView tv_cloud_label;
		ImageView iv_cloud_label_icon;
	}

	public AdapterLabelColor(Context context, List<Label> list) {
		super(context, list);
	}

	private ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_label_color, null, false);

			viewHolder.iv_cloud_label_color = (ImageView) convertView.findViewById(R.id.iv_cloud_label_color);
			viewHolder.tv_cloud_label = (TextView) convertView.findViewById(R.id.tv_cloud_label);
			viewHolder.iv_cloud_label_icon = (ImageView) convertView.findViewById(R.id.iv_cloud_label_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Label label = list.get(position);

		// 显示序号
		viewHolder.tv_cloud_label.setText(position + 1 + "");

		// 更新颜色图标
		if (!StringUtils.isEmpty(label.getColor())) {
			viewHolder.iv_cloud_label_color.setVisibility(View.VISIBLE);
			// parseColor throws on a colour string it cannot parse, which would abort the bind.
			viewHolder.iv_cloud_label_color.setBackgroundColor(Color.parseColor(label.getColor()));
		} else {
			viewHolder.iv_cloud_label_color.setVisibility(View.INVISIBLE);
		}

		// 更新操作图标
		if (position == selectedIndex) {
			viewHolder.iv_cloud_label_icon.setBackgroundResource(R.drawable.cloud_label_right_selector);
		} else {
			// Resource 0 clears the background, so a recycled view that was the selected row loses
			// its check mark.
			viewHolder.iv_cloud_label_icon.setBackgroundResource(0);
		}

		return convertView;
	}
}
