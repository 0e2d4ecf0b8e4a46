/*
 * Dialog for picking a birthday no later than today. setData seeds the picker from a date, or from
 * age 30 when none is given. Each picker change then updates the held birthday and age, and the
 * positive button hands the birthday to the listener. setData must run before the picker changes,
 * because it creates the calendar that the change listener writes into.
 */
package com.calvivik.app.demoProposal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import com.calvivik.app.R;
import com.calvivik.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @function 生日选择器，用于选择生日
 */
public class BirthdayDatepicker extends AlertDialogBaseSet implements DialogInterface.OnClickListener {
	
	private DatePicker dp;
	protected DialogButtonOnClickListener mListener;
	private Date birthday;//生日

	private Integer isConfirm;
	private int age; // 年龄
	
	private Calendar c;
	
	
	/**
	 * Reuses the shared calendar c, so year, month and day come from the picker while the time of
	 * day is kept from the last setTime.
	 */
	private OnDateChangedListener dateChangeListener = new OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view,
				int year, int monthOfYear,
				int dayOfMonth) {
			
			c.set(year, monthOfYear, dayOfMonth);
			
			Date d = c.getTime();
			
			BirthdayDatepicker.this.birthday = d;
			BirthdayDatepicker.this.age = TimeUtils.getAge(d);

		}
	};
	
	public BirthdayDatepicker(Context context, String title) {
		super(context, title);
		
		View view = LayoutInflater.from(context).inflate(R.layout.birthday_date_picker, null);
		dp = (DatePicker)view.findViewById(R.id.customer_2_add_birthday_datepicker);
		
		//不能大于当前时间
		dp.setMaxDate(new Date().getTime());
		
		// These go onto the inherited builder after the base constructor has already created a
		// dialog. show() builds a fresh dialog that includes them.
		builder.setView(view);
		builder.setPositiveButton(R.string.sure, this);
		builder.setNegativeButton(R.string.cancel, this);
	}
	
	public void setData(Date birthday, int isConfirm){
		this.birthday = birthday;

		c = Calendar.getInstance(Locale.getDefault());
		
		if(null != birthday){
			this.age = TimeUtils.getAge(birthday);
		}
		// With a null birthday, this falls back to age 30 and
		// derives a birthday from it.
		if (null == birthday) {
			this.age = 30;
			this.birthday = TimeUtils.getBirthday(age);
		}
		this.isConfirm = isConfirm;
		
		updateView();
	}
	
	private void updateView(){
		// init moves the picker to the stored date and attaches the change listener; months are
		// 0-based in both Calendar and DatePicker.
		c.setTime(birthday);
		dp.init(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DATE),
				dateChangeListener);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		// The picked birthday is delivered only when a listener is registered, after the dialog is
		// dismissed.
		case AlertDialog.BUTTON_POSITIVE:
			if (this.mListener != null) {
				dismiss();
				this.mListener.onConfirmed(birthday);
			}
			break;

		case AlertDialog.BUTTON_NEGATIVE:
			if (this.mListener != null) {
				dismiss();
			}

			break;
		}
	}
	
	public void setListener(DialogButtonOnClickListener listener) {
		mListener = listener;
	}
	
	public DialogButtonOnClickListener getListener() {
		return mListener;
	}
	
	/**
	 * @function 点击事件监听器
	 */
	public interface DialogButtonOnClickListener {
		// 点击确定按钮
		public void onConfirmed(Date birthday);
	}
}
