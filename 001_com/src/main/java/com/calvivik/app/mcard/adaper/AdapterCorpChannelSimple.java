/*
 * List adapter that shows each corporation channel as a plain text row. It reuses the accordion
 * item layout with the image and radio button hidden. The rows are built from the context and list
 * inherited from EbaoBaseAdapter.
 */
package com.calvivik.app.mcard.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvafen.view.accordion.EbaoBaseAdapter;
import com.calvivik.app.R;
import com.calvivik.data.bean.CorpChannel;

import java.util.List;

/** 
 * show corporation channels
 */
public class AdapterCorpChannelSimple extends EbaoBaseAdapter<CorpChannel> {

	/**
	 * Holder of the most recently bound row; it is reassigned on every getView call, so it only
	 * reflects the last row.
	 */
	private ViewHolder vh;
	
	public AdapterCorpChannelSimple(Context context,List<CorpChannel> list) {
		super(context, list);
	}

	class ViewHolder{
		TextView channel_accordion_title;
		ImageView channel_accordion_image;
		RadioButton rb_channel_accordion;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attach set to false lets the row take the parent's layout
			// params without being added to it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_corpchannel, parent,false);
            vh = new ViewHolder();
			vh.channel_accordion_title = (TextView)convertView.findViewById(R.id.channel_accordion_title);
            vh.channel_accordion_image = (ImageView)convertView.findViewById(R.id.channel_accordion_image);
            vh.rb_channel_accordion = (RadioButton)convertView.findViewById(R.id.rb_channel_accordion);
            // These views are hidden only when the row is first created; recycled rows keep that
            // state.
            vh.rb_channel_accordion.setVisibility(View.GONE);
            vh.channel_accordion_image.setVisibility(ImageView.GONE);
			convertView.setTag(vh);
		} else {
            vh = (ViewHolder) convertView.getTag();
		}
        CorpChannel cc = list.get(position);
        vh.channel_accordion_title.setText(cc.getChannelName());
		return convertView;
	}
	

}
