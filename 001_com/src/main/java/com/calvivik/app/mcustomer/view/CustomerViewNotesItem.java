package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.Map;

/**
 * Shows one note row. It binds title, description, startDate and endDate from the map into four
 * text views, and shows the edit icon only while the row is selected.
 */
public class CustomerViewNotesItem extends LinearLayout {
	public static final int PAGE_ADD = 0;
	public static final int PAGE_CUSTOMER_CARD = 1;
	// Data
	private Map<String, Object> data;
	// View
	ImageView editImage;
	private TextView typeView;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView contentView;

	public CustomerViewNotesItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The page argument is not passed on; this delegates with null attributes.
	 */
	public CustomerViewNotesItem(Context context, int page) {
		this(context, null);
	}

	public CustomerViewNotesItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.customer_view_notes_item, this);

		editImage = (ImageView) findViewById(R.id.customer_2_view_notes_item_edit);

		typeView = (TextView) findViewById(R.id.customer_2_view_notes_item_type);
		startTimeView = (TextView) findViewById(R.id.customer_2_view_notes_item_starttime);
		endTimeView = (TextView) findViewById(R.id.customer_2_view_notes_item_endtime);
		contentView = (TextView) findViewById(R.id.customer_2_view_notes_item_content);
	}

	public void setData(Map<String, Object> plan) {
		this.data = plan;

		// 绑定到视图.
		bindData();
	}

	// 设置选中项目.
	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			editImage.setVisibility(View.VISIBLE);

			setBackgroundResource(R.drawable.listview_corner_middle);
		} else {
			// GONE rather than INVISIBLE, so an unselected row reserves no space for the icon.
			editImage.setVisibility(View.GONE);

			setBackgroundResource(R.color.full_transparent);
		}
	}

	public void bindData() {
		// 显示数据
		if (null != data) {
			typeView.setText((String) data.get("title"));
			contentView.setText((String) data.get("description"));
			startTimeView.setText((String) data.get("startDate"));
			endTimeView.setText((String) data.get("endDate"));
		}
	}

	public ImageView getImageEdit() {
		return editImage;
	}
}
