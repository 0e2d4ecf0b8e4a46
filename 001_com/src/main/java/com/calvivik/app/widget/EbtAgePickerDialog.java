/*
 * Age picker dialog: a NumberPicker over 0 to 100 with a single positive button that writes the
 * chosen number into a target TextView and then notifies OnAgePickerListener.
 */
package com.calvivik.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvivik.app.R;

public class EbtAgePickerDialog extends AlertDialog implements
		android.content.DialogInterface.OnClickListener {

	private TextView mTargetView;
	private NumberPicker numberPicker;
	private OnAgePickerListener mListener;

	public EbtAgePickerDialog(Context context, TextView target) {
		super(context);
		mTargetView = target;
		setButton(AlertDialog.BUTTON_POSITIVE, "完成", this);
		setIcon(0);
		setTitle("年龄选择");
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = layoutInflater.inflate(
				R.layout.widget_dialog_agepicker, null);
		numberPicker = (NumberPicker) dialogView
				.findViewById(R.id.widget_numberpicker);
		// 101 labels for values 0 to 100; each label is the number followed by a suffix, while
		// getValue stays the bare number.
		String[] tmDigits = new String[101];
		for (int i = 0; i < tmDigits.length; ++i) {
			tmDigits[i] = i + "岁";
		}
		// The range must cover the labels before setDisplayedValues, which needs at least max -
		// min + 1 of them; the picker opens on 20.
		numberPicker.setMaxValue(tmDigits.length - 1);
		numberPicker.setMinValue(0);
		numberPicker.setValue(20);
		numberPicker.setDisplayedValues(tmDigits);

		// 阻止子视图获取焦点，避免弹出输入框编辑
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		this.setView(dialogView);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			// The target gets only the number, e.g. 35, without the suffix shown in the picker; a
			// null target is skipped but the listener still runs.
			if (mTargetView != null)
				mTargetView.setText(numberPicker.getValue() + "");
			if (mListener != null)
				mListener.onFinish();
			break;
		}
	}

	public void setOnAgePickerListener(OnAgePickerListener listener) {
		mListener = listener;
	}

	public static interface OnAgePickerListener {
		public void onFinish();
	}

}
