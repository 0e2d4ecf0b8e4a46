/*
 * Renders one channel row: name, count and an eye checkbox bound from a ChannelInfo, reporting
 * checkbox toggles with that row's channel id to an OnChangeListener. setData detaches the
 * checkbox listener before applying the stored state, so rebinding a row only reports user
 * toggles.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.ChannelInfo;

import com.calvivik.utils.ImageFetcher;
import unnamed.UiUtils;

/**
 * 百科频道列表的item
 * 
 */
public class ChannelItemView extends LinearLayout {

	private TextView nameView, countView;

	private CheckBox eyeCheckBox;

	/**
	 * Channel id of the currently bound data, read when the checkbox fires so the callback reports
	 * the right channel.
	 */
	private int channelId;

	private OnChangeListener listener;

	public ChannelItemView(Context context) {
		super(context);
		inflate(context, R.layout.wiki_view_channelitem, this);
		nameView = (TextView) findViewById(R.id.wiki_name);
		countView = (TextView) findViewById(R.id.wiki_count);
		eyeCheckBox = (CheckBox) findViewById(R.id.wiki_eye);
	}

	public void setData(ChannelInfo channelInfo) {

		this.channelId = channelInfo.Id;
		nameView.setText(channelInfo.Name);
		// Detaches the listener first so that the programmatic setChecked below does not fire
		// onItemChecked for the bound value.
		eyeCheckBox.setOnCheckedChangeListener(null);
		eyeCheckBox.setChecked(channelInfo.IsShow);
		// Appending an empty string turns the count into text for display.
		countView.setText(channelInfo.Count + "");
		// Reattaches only after the state is set, so later toggles are reported.
		bindCheckListener();
	}

	public void setSelected(boolean selected, boolean showEye) {
		UiUtils.setListItemSelected(selected, this, nameView);
		// The eye checkbox is GONE rather than INVISIBLE when hidden, so it takes no space in the
		// row.
		eyeCheckBox.setVisibility(showEye ? View.VISIBLE : View.GONE);
		// The folder icon follows the selection: opened when selected, closed otherwise.
		if (selected) {
			ImageFetcher.setCompoundDrawableLeft(nameView, R.drawable.widget_folder_opened_medium);
		} else {
			ImageFetcher.setCompoundDrawableLeft(nameView, R.drawable.widget_folder_closed_medium);
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindCheckListener() {

		eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggles are silently ignored until a listener is set.
				if (listener != null) {
					listener.onItemChecked(channelId, isChecked);
				}
			}
		});
	}

	public void setOnChangeListener(OnChangeListener l) {
		this.listener = l;
	}

	public interface OnChangeListener {
		/**
		 * checkbox选中状态改变
		 * 
		 * @param channelId
		 * @param isChecked
		 */
		void onItemChecked(int channelId, boolean isChecked);
	}
}
