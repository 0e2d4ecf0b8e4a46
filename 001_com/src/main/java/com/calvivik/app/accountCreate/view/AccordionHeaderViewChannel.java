/*
 * A header row for a collapsible list that inflates its own layout, shows a title, switches
 * between expanded and collapsed looks, and passes taps on its back image to a listener. The back
 * image responds only after setData has attached its click handler.
 */
package com.calvivik.app.accountCreate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.accountCreate.bean.BeanAccordionHeaderChannel;

public class AccordionHeaderViewChannel extends RelativeLayout {

	private BeanAccordionHeaderChannel mData;
	private TextView mTitle;
	private ImageView mImage;
	private ImageView iv_channel_return;
	private OnChannelHeaderClickListener mListener;

	public AccordionHeaderViewChannel(Context context) {
		this(context, null);
	}

	public AccordionHeaderViewChannel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here, so each instance inflates its layout and starts with
	 * the same background that the collapsed state uses.
	 */
	public AccordionHeaderViewChannel(Context context, AttributeSet attrs,
									  int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.view_accordionheader_channel, this);
		iv_channel_return = (ImageView) findViewById(R.id.iv_channel_return);
		mImage = (ImageView) findViewById(R.id.channel_accordion_image);
		mTitle = (TextView) findViewById(R.id.channel_accordion_title);
		setBackgroundColor(getResources().getColor(R.color.trans_light_blue_style));
	}

	/**
	 * The handler reads mListener at tap time, so a later setHeaderListener takes effect, but it
	 * always passes the data from the latest setData call; with no listener the tap does nothing.
	 */
	private void setupListener(final BeanAccordionHeaderChannel data) {
		this.iv_channel_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( mListener != null)
					mListener.onBackBtnClicked(data);
			}
		});
	}

	public void setData(BeanAccordionHeaderChannel data, OnChannelHeaderClickListener mListener) {
		this.mData = data;
		this.mTitle.setText(data.Title);
		this.mListener = mListener;
		setupListener(data);
	}

	/**
	 * Only the indicator image and background differ between the two states; the title is white in
	 * both.
	 */
	public void setExpanded(boolean isExpanded) {
		if ( isExpanded) {
			mImage.setBackgroundResource(R.drawable.wiki_accordion_expanded);
			mTitle.setTextColor(Color.WHITE);
			setBackgroundColor(getResources().getColor(R.color.light_blue_style));
		} else {
			mImage.setBackgroundResource(R.drawable.wiki_accordion_collapsed);
			mTitle.setTextColor(Color.WHITE);
			setBackgroundColor(getResources().getColor(R.color.trans_light_blue_style));
		}
	}

	public void setHeaderListener(OnChannelHeaderClickListener listener) {
		this.mListener = listener;
	}

	public void setTitle(String string){
		mTitle.setText(string);
	}

	public interface OnChannelHeaderClickListener{
		public void onBackBtnClicked(BeanAccordionHeaderChannel data);
	}
}
