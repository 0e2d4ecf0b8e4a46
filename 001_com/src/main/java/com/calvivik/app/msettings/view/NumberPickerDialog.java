/*
 * Shows an alert dialog with a NumberPicker over a caller-given integer range and a unit label.
 * Confirming reports the picker's value through the listener inherited from the base dialog. Both
 * buttons close the dialog only when a listener is set.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtTextView;

public class NumberPickerDialog extends BaseAlertDialog {
	private String title;
	private NumberPicker picker;
	private EbtTextView tv_unit;

	@Override
	protected String getTitle() {
		return title;
	}

	/**
	 * The picker's value is an actual number in minValue..MaxValue, not an index; defalutValue
	 * sets the starting value.
	 */
	public NumberPickerDialog(Context context, String title,String unitName, int minValue, int MaxValue, int defalutValue,boolean inputEnable) {
		super(context, title);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
		builder.setView(view);
		
		picker = (NumberPicker) view.findViewById(R.id.numberPicker);
		tv_unit = (EbtTextView) view.findViewById(R.id.tv_unit);		
		tv_unit.setText(unitName);
		
		picker.setMinValue(minValue);
		picker.setMaxValue(MaxValue);
		picker.setValue(defalutValue);
		
		// Blocking descendant focus keeps the picker's inner edit field from taking focus, so the
		// value can only be changed by scrolling.
		if (!inputEnable){
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}
		
		builder.setPositiveButton(R.string.sure,this);
		builder.setNegativeButton(R.string.cancel,this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case  DialogInterface.BUTTON_POSITIVE:
			// Clearing focus first makes the picker commit any text typed in its edit field, so
			// getValue returns the typed number.
			picker.clearFocus();
			if(mListener != null){
				mListener.onConfirmed(picker.getValue());
				dismiss();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if(mListener != null){
				dismiss();
			}
			break;
		default:
			break;
		}
	}

}
