/*
 * Lets the user pick a date, and in YMDHM_MODE also a time, then reports the result through
 * OnSubmitListener. setData seeds a Calendar and initDate from the given date and fills both
 * pickers. The date and time listeners then keep c and initDate in step as the user changes them.
 * OK submits initDate and the cancel button calls cancel, each only when a listener is set.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.calvivik.app.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatetimeView extends LinearLayout {
	private Context context;
	private Button cancel;
	private Button ok;
	private Calendar c;
	private DatePicker dp;
	private TimePicker tp;
	public static final int YMD_MODE = 100;
	public static final int YMDHM_MODE = 100 + 1;
	private int type = YMD_MODE;
	private Date initDate;
	private OnSubmitListener onSubmitListener;

	public DatetimeView(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		initView();
		initListener();
	}

	/**
	 * Must run before the user touches the pickers, since both change listeners use c and
	 * initDate. A null date starts from the current moment. A given date is kept as initDate
	 * itself, so later time changes alter the caller's object.
	 */
	public void setData(Date date) {
		c = Calendar.getInstance(Locale.getDefault());
		initDate = date == null ? new Date() : date;
		c.setTime(initDate);
		// The month is zero-based, as Calendar returns it; hour and minute are set after c and
		// initDate exist, so the time listener finds both.
		dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), dateChangeListener);
		tp.setIs24HourView(true);
		tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(c.get(Calendar.MINUTE));
		// In YMD_MODE the time picker is hidden, but initDate keeps the hour and minute of the
		// seeded date.
		if (type == YMD_MODE) {
			tp.setVisibility(View.GONE);
		} else {
			tp.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		inflate(context, R.layout.customer_view_choose_date, this);
		cancel = (Button) findViewById(R.id.widget_datetime_btn_cancel);
		ok = (Button) findViewById(R.id.widget_datetime_btn_ok);
		dp = (DatePicker) findViewById(R.id.widget_datetime_date);
		tp = (TimePicker) findViewById(R.id.widget_datetime_time);
	}

	private void initListener() {
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onSubmitListener != null) {
					onSubmitListener.cancel();
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onSubmitListener != null) {
					onSubmitListener.submit(initDate);
				}
			}
		});
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				initDate.setHours(hourOfDay);
				initDate.setMinutes(minute);
				// keep the calendar in step so a later date change keeps the chosen time
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
			}
		});
	}

	private DatePicker.OnDateChangedListener dateChangeListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only year, month and day change here, so the hour and minute already in c carry into
			// the new Date.
			c.set(year, monthOfYear, dayOfMonth);
			Date d = c.getTime();
			initDate = d;
		}
	};

	public interface OnSubmitListener {
		public void cancel();

		public void submit(Date date);
	}

	public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
		this.onSubmitListener = onSubmitListener;
	}
}
