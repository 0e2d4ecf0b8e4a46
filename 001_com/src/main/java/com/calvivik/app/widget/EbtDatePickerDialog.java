/*
 * Date picker dialog bound to a TextView: it opens on the date in the view (yyyy-MM-dd) or on
 * today, keeps mCalendar and the title in step as the date changes, and on the positive button
 * writes the chosen date back in the same format and calls OnDatePickerListener.
 */
package com.calvivik.app.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EbtDatePickerDialog extends DatePickerDialog {
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private final Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
	private TextView dateView;
	private OnDatePickerListener mListener;

	@SuppressWarnings("deprecation")
	public EbtDatePickerDialog(Context context, TextView target) {
		// Passes no date-set callback; the date shown is set by updateDate below.
		super(context,null, 0, 0, 0);
		dateView = target;
		// Text that fails to parse is logged and leaves mCalendar at the current date.
		if (target.getText().length() > 0)
		{
			try {
				mCalendar.setTime(format.parse(target.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
		}
		updateDate(mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		updateTitle();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			if (dateView != null)
			{
				DatePicker picker = getDatePicker();
				picker.clearFocus();
				dateView.requestFocus();
				dateView.setText(format.format(mCalendar.getTime()));
			}
			if (mListener!=null)
				mListener.onFinish();
			break;
		}
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Each picker change updates mCalendar, which is what onClick formats; the month arrives
		// zero-based, matching Calendar.MONTH.
		mCalendar.set(year, month, day);
		updateTitle();
	}
	
	private void updateTitle()
	{
		String title = DateUtils.formatDateTime(getContext(), mCalendar.getTimeInMillis(), 
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_ABBREV_WEEKDAY);
		setTitle(title);
	}
	
	public void setOnDatePickerListener(OnDatePickerListener listener)
	{
		mListener = listener;
	}
	
	public static interface OnDatePickerListener 
	{
		public void onFinish();
	}

}
