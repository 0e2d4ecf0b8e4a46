/*
 * Shows a NumberPicker whose rows display caller-supplied strings, with a unit label. The picker's
 * value is the row index, so confirming reports the index rather than the label. Strings are
 * copied into an index-keyed TreeMap and then into a display array in list order.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NumberPickerDialogCustom extends BaseAlertDialog {
	/**
	 * Maps each list position to its label. A TreeMap iterates keys in ascending order, which
	 * reproduces the list order.
	 */
	private Map<Integer, String> map;
	private String title;
	private NumberPicker picker;
	private EbtTextView tv_unit;

	@Override
	protected String getTitle() {
		return title;
	}

	public NumberPickerDialogCustom(Context context, String title,String unitName, int defalutValue, List<String> values) {
		super(context, title);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
		builder.setView(view);
		
		picker = (NumberPicker) view.findViewById(R.id.numberPicker);
		tv_unit = (EbtTextView) view.findViewById(R.id.tv_unit);		
		tv_unit.setText(unitName);
		
		// Builds the map only while it is null, which happens once per instance. values must be
		// non-empty, since an empty list yields a max of -1, which NumberPicker rejects.
		initMapValues(values);
		
		String[] displayedValues = new String[map.size()];
		
		Set<Integer> keySet = map.keySet();
		Iterator<Integer> iter = keySet.iterator();
		
		int i = 0;
		while (iter.hasNext()) {
			Integer key = iter.next();
			displayedValues[i] = map.get(key);
			i++;
		}
		
		// The range is 0..n-1 to match the display array. For example, values "Off" and "On" give
		// max 1, and value 1 shows "On".
		picker.setMinValue(0);
		picker.setMaxValue(displayedValues.length-1);
		picker.setDisplayedValues(displayedValues);
		// defalutValue is a row index, not a label.
		picker.setValue(defalutValue);
		// Typing is blocked, so a row can only be picked by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		builder.setPositiveButton(R.string.sure,this);
		builder.setNegativeButton(R.string.cancel,this);
	}

	private void initMapValues(List<String> values) {
		if (map == null){
			map = new TreeMap<Integer, String>();
			for (int i = 0;i < values.size();i++){
				map.put(i, values.get(i));
			}
		}
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case  DialogInterface.BUTTON_POSITIVE:
			if(mListener != null){
				// Reports the index; the caller maps it back to its own list.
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
