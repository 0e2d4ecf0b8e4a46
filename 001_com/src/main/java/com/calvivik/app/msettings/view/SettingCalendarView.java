/*
 * Shows a calendar setting whose switch chooses the first day of the week: checked means Sunday
 * and unchecked means Monday. initView reads the stored CALENDAR_START_DAY flag to set both the
 * switch and the label. The switch listener writes each change back and updates the label to
 * match. The click handler and setupListener act on nothing.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.widget.EbtTextView;

/**
 * 关于日历
 */

public class SettingCalendarView extends LinearLayout implements View.OnClickListener {
	EbtTextView setting_start_day;
	public SettingCalendarView(Context context) {
		this(context, null);
	}

	public SettingCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflation and binding are skipped in edit mode, so setting_start_day stays null in a layout
	 * preview.
	 */
	public SettingCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			inflate(context, R.layout.setting_view_calendar, this);
			initView();
			setupListener();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}
	private void initView() { 
		setting_start_day = (EbtTextView) findViewById(R.id.setting_start_day);
		Switch switch_calendar = (Switch) findViewById(R.id.setting_switch_calendar);
		boolean flag =StateManager.getInstance(getContext()).getBoolean("CALENDAR_START_DAY");
		switch_calendar.setChecked(flag);
		if(flag) {
			setting_start_day.setText(getResources().getString(R.string.sunday));
		}else{
			setting_start_day.setText(getResources().getString(R.string.monday));
		}
		// The listener is attached after setChecked, so restoring the stored value does not write
		// it back to StateManager.
		switch_calendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				StateManager.getInstance(getContext()).setBoolean("CALENDAR_START_DAY", isChecked);
				if(isChecked){
					setting_start_day.setText(getResources().getString(R.string.sunday));
				}else{
					setting_start_day.setText(getResources().getString(R.string.monday));
				} 
			}
		});

	}

	private void setupListener() {

	}

}
