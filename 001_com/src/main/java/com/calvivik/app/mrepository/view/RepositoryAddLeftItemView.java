/*
 * A list row for the quick-add screen that inflates a header layout into itself, made of an icon
 * and a title. setData fills both from a PopDataItem and switches colors for the selected state.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.data.PopDataItem;

/**
 * 快速添加界面的左侧List中的每个Item的View
 * 
 */
public class RepositoryAddLeftItemView extends RelativeLayout {

	private ImageView mImage;
	private TextView mTitle;
	private int position;

	public RepositoryAddLeftItemView(Context context) {
		this(context, null);
	}

	public RepositoryAddLeftItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors lead here, so every instance inflates the layout and looks up both
	 * child views.
	 */
	public RepositoryAddLeftItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.repository_add_view_accordionheader, this);
		mImage = (ImageView) findViewById(R.id.repository_add_view_accordionheader_image);
		mTitle = (TextView) findViewById(R.id.repository_add_view_accordionheader_title);
	}

	public void setData(PopDataItem data, boolean selected) {
			mTitle.setText(data.getText());
			mImage.setImageResource(data.getResourceId());

		// A selected row has white text on the blue shape, and an unselected row has black text on
		// the normal item background; both are set each time so that recycled rows show the
		// correct state.
		if (selected) {
			mTitle.setTextColor(Color.WHITE);
			this.setBackgroundResource(R.drawable.shape_bg_blue);
		} else {
			mTitle.setTextColor(Color.BLACK);
			this.setBackgroundResource(R.drawable.rep_add_item_bg);
		}
	}


}
