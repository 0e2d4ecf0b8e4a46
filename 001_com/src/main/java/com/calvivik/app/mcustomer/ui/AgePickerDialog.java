/*
 * Lets the user pick a whole-number age from 0 to 100 in a NumberPicker inside an alert dialog,
 * starting from the given age. On confirm, the chosen value goes to the inherited listener. Both
 * constructors build the same view and differ only in whether a theme is passed to the base class.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.calvivik.app.R;
import com.calvivik.app.msettings.view.BaseAlertDialog;

public class AgePickerDialog extends BaseAlertDialog {
	public static final int AGE_PICKER_MIN = 0;
	public static final int AGE_PICKER_MAX = 100;
	private NumberPicker picker;
	
	private int mInitAge = 30;
	
	public AgePickerDialog(Context context, int initAge) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.common_customer_age_picker, null);
		this.builder.setView(view);
		
		this.picker = (NumberPicker) view.findViewById(R.id.common_customer_age_picker);
		// Holds AGE_PICKER_MAX - AGE_PICKER_MIN + 1 = 101 strings, the count setDisplayedValues
		// needs for the 0 to 100 range. Entry i is the text of i, which matches value i because
		// the minimum is 0.
		String[] list = new String[AgePickerDialog.AGE_PICKER_MAX - AgePickerDialog.AGE_PICKER_MIN + 1];
		
		for(int i = 0; i < list.length; i++) {
			list[i] = String.valueOf(i);
		}
		picker.setMinValue(AgePickerDialog.AGE_PICKER_MIN);
		picker.setMaxValue(AgePickerDialog.AGE_PICKER_MAX);
		picker.setDisplayedValues(list);
		picker.setValue(initAge);
		// Blocking descendant focus stops the picker's inner text field from taking focus, so the
		// value changes only by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		// The dialog itself is the handler for both buttons, through onClick below.
		builder.setPositiveButton(R.string.sure, this);
		builder.setNegativeButton(R.string.cancel, this);	
	}
	
	public AgePickerDialog(Context context, int theme, int initAge) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.common_customer_age_picker, null);
		this.builder.setView(view);
		
		this.picker = (NumberPicker) view.findViewById(R.id.common_customer_age_picker);
		String[] list = new String[AgePickerDialog.AGE_PICKER_MAX - AgePickerDialog.AGE_PICKER_MIN + 1];
		
		for(int i = 0; i < list.length; i++) {
			list[i] = String.valueOf(i);
		}
		picker.setMinValue(AgePickerDialog.AGE_PICKER_MIN);
		picker.setMaxValue(AgePickerDialog.AGE_PICKER_MAX);
		picker.setDisplayedValues(list);
		picker.setValue(initAge);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		builder.setPositiveButton(R.string.sure, this);
		builder.setNegativeButton(R.string.cancel, this);	
	}

	@Override
	protected String getTitle() {
		return "请选择估算年龄";
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			if(null != mListener) {
				// getValue is the age itself, since values start at 0 with no offset.
				mListener.onConfirmed(this.picker.getValue());
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if(null != mListener) {
				this.dismiss();
			}
			break;
		}
	}
}
