/*
 * Shows one note as a list row: its type, start date, period, reminder time and content, plus an
 * edit icon that appears only while the row is selected. setData stores the note and refills the
 * text views, and setSelected switches the background and the icon's visibility. The owning
 * adapter attaches the click handler to the icon obtained from getImageEdit.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mcalendar2.bean.NoteVO;

import unnamed.ComplexInfoUtils;
import unnamed.DateUtils;

public class CustomerCardNotesItem extends LinearLayout {
	private TextView typeView;
	private TextView startTimeView;
	private TextView periodView;
	private TextView endTimeView;
	private TextView contentView;

	ImageView editIcon;
	private NoteVO data;

	public CustomerCardNotesItem(Context context) {
		this(context, null);
	}
	
	public CustomerCardNotesItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The one- and two-argument constructors both end here, so every instance inflates the same
	 * row layout into itself.
	 */
	public CustomerCardNotesItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.customer_card_notes_item, this);
		editIcon = (ImageView) findViewById(R.id.customer_card_notes_item_edit);
		typeView = (TextView) findViewById(R.id.customer_card_notes_item_type);
		startTimeView = (TextView) findViewById(R.id.customer_card_notes_item_starttime);
		periodView = (TextView) findViewById(R.id.customer_card_notes_item_period);
		endTimeView = (TextView) findViewById(R.id.customer_card_notes_item_endtime);
		contentView = (TextView) findViewById(R.id.customer_card_notes_item_content);
	}
	
	public void setData(NoteVO note) {
		this.data = note;
		refreshViews();
	}

	/**
	 * pos is not used; only the flag decides the look. Unselected rows get a transparent
	 * background and the icon is removed from layout with GONE.
	 */
	public void setSelected(int pos, boolean isSelected) {
		if (isSelected) {
			editIcon.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.listview_corner_middle);
		} else {
			setBackgroundColor(this.getResources().getColor(R.color.full_transparent));
			editIcon.setVisibility(View.GONE);
		}
	}

	public void refreshViews() {
		// With no note set, the views keep whatever text they already show.
		if (data != null) {
			typeView.setText(data.getTypeStr());
			// Period and reminder codes are turned into display names through the
			// customer_alert_period and calendar_remindTime lists. A null code clears the field,
			// so a recycled row never shows a stale value.
			if (data.getPeriod() != null) {
				periodView.setText(ComplexInfoUtils.getNameFromComplexInfoList(data.getPeriod(), "customer_alert_period"));
			} else {
				periodView.setText("");
			}
			if (data.getRemind_time() != null) {
				endTimeView.setText(ComplexInfoUtils.getNameFromComplexInfoList(data.getRemind_time(), "calendar_remindTime"));
			} else {
				endTimeView.setText("");
			}
			contentView.setText(data.getContent());
			// The start time is shown as date only, in year-month-day form.
			startTimeView.setText(DateUtils.dateTime2String(data.getStartTime(), "yyyy-MM-dd"));
		}
	}

	public ImageView getImageEdit() {
		return editIcon;
	}
}
