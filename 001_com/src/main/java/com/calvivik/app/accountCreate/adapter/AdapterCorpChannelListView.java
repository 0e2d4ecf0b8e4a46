/*
 * Renders channel rows as a title plus either a right arrow or a radio button, chosen by the
 * channel's leaf code. The radio is checked only at selectedIndex and never reacts to taps itself.
 * The title color depends on the parent ID and the corp-channel flag, and the layout's own colors
 * are kept so that reused rows can be restored.
 */
package com.calvivik.app.accountCreate.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvafen.view.accordion.EbaoBaseAdapter;
import com.calvivik.app.R;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.utils.StringUtils;

import java.util.List;

public class AdapterCorpChannelListView extends EbaoBaseAdapter<CorpChannel> {
	public AdapterCorpChannelListView(Context context, List<CorpChannel> list) {
		super(context, list);
	}

	// ViewHolder
	class ViewHolder {
		ImageView channel_accordion_image;
		TextView channel_accordion_title;
		ColorStateList channel_accordion_title_colors;
		RadioButton rb_channel_accordion;
	}

	/**
	 * Inflate corp list item view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_corpchannel, parent, false);
			vh = new ViewHolder();
			vh.channel_accordion_title = (TextView) convertView
					.findViewById(R.id.channel_accordion_title);
			// Saved once when the row is inflated, before any color change. A reused row that was
			// turned gray or black can then get its original colors back.
			vh.channel_accordion_title_colors = vh.channel_accordion_title.getTextColors();
			vh.channel_accordion_image = (ImageView) convertView
					.findViewById(R.id.channel_accordion_image);
			
			vh.rb_channel_accordion = (RadioButton) convertView
					.findViewById(R.id.rb_channel_accordion);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A non-clickable button does not take the tap, so the list row handles it. The checked
		// state comes only from selectedIndex.
		vh.rb_channel_accordion.setClickable(false);
		if (selectedIndex == position) {
			vh.rb_channel_accordion.setChecked(true);
		}else {					
			vh.rb_channel_accordion.setChecked(false);
		}
		
		CorpChannel corpChannel = list.get(position);

		// The text color is set only for channels without a parent ID. Rows with a parent ID use
		// the layout's original text color.
		if (StringUtils.isEmpty(corpChannel.getParentID())) {
			if (!corpChannel.getIsCopChannel()) {
				vh.channel_accordion_title.setTextColor(Color.GRAY);
			}else {
				vh.channel_accordion_title.setTextColor(Color.BLACK);
			}
			
		} else {
			vh.channel_accordion_title.setTextColor(vh.channel_accordion_title_colors);
		}

		vh.channel_accordion_title.setText(corpChannel.getChannelName());

		// getIsLeafCode must not be null, or this throws. "0" shows the arrow and hides the radio.
		// Any other value shows the radio and hides the arrow.
		if (corpChannel.getIsLeafCode().equals("0")) {
			vh.rb_channel_accordion.setVisibility(View.GONE);
			vh.channel_accordion_image.setVisibility(View.VISIBLE);
			vh.channel_accordion_image.setBackgroundResource(R.drawable.widget_right_arrow_black);
		}else {
			vh.rb_channel_accordion.setVisibility(View.VISIBLE);
			vh.channel_accordion_image.setVisibility(View.GONE);
		}

		return convertView;
	}
}
