/*
 * Lists licence entries with a checkbox, version, id and time span. A licence whose id is null
 * gets a hidden, unchecked checkbox with no listener. Otherwise the checkbox reflects isSelected
 * and writes each change back with setSelected, so the choice is held in the Licence objects
 * rather than in the views.
 */
package com.calvivik.app.msettings.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.entity.Licence;

import java.util.List;

public class AdapterLicence extends EbtBaseAdapter<Licence> {

	class ViewHolder {
		CheckBox cb_licence;
		TextView tv_licence_version;
		TextView tv_licence_id;
		TextView tv_licence_TimeSpan;
	}

	public AdapterLicence(Context context, List<Licence> list) {
		super(context, list);
	}

	private ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the listener created below refers to the licence at this position.
		final Licence licence = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_licence, null, false);

			viewHolder.cb_licence = (CheckBox) convertView.findViewById(R.id.cb_licence);
			viewHolder.tv_licence_version = (TextView) convertView.findViewById(R.id.tv_licence_version);
			viewHolder.tv_licence_id = (TextView) convertView.findViewById(R.id.tv_licence_id);
			viewHolder.tv_licence_TimeSpan = (TextView) convertView.findViewById(R.id.tv_licence_TimeSpan);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 授权勾选
		if (licence.getLiceId() == null) {
			viewHolder.cb_licence.setVisibility(View.INVISIBLE);
			// Clearing the listener first stops setChecked(false) from changing the licence the
			// recycled view showed earlier.
			viewHolder.cb_licence.setOnCheckedChangeListener(null);
			viewHolder.cb_licence.setChecked(false);
		} else {
			viewHolder.cb_licence.setVisibility(View.VISIBLE);
			// The listener is replaced before setChecked, so the checked state is written only to
			// the current licence.
			viewHolder.cb_licence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					licence.setSelected(isChecked);
				}
			});
			viewHolder.cb_licence.setChecked(licence.isSelected());
		}

		// 更新授权版本
		viewHolder.tv_licence_version.setText(licence.getVersion());

		// 更新授权id
		viewHolder.tv_licence_id.setText(licence.getLiceId());

		// 更新授权时长
		viewHolder.tv_licence_TimeSpan.setText(licence.getTimeSpan());

		return convertView;
	}

}
