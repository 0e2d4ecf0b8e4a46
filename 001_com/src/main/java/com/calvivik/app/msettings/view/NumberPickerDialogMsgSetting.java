/*
 * Shows a NumberPicker over a fixed set of seven labels, "0" to "300" in steps of 50, with a unit
 * label. The picker's value is the index into that set, and confirming reports the index. The
 * label table is static and public through getMapValue, so callers can turn a reported index back
 * into its label. Both buttons close the dialog only when a listener is set.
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
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NumberPickerDialogMsgSetting extends BaseAlertDialog {
    /**
     * Static, so it is built once and shared by every instance and by callers of getMapValue.
     */
    private static Map<Integer, String> map;
    private String title;
    private NumberPicker picker;
    private EbtTextView tv_unit;

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * Creates the table on first use and returns the same map afterwards. For example,
     * getMapValue().get(3) is "150".
     */
    public static Map<Integer, String> getMapValue() {
        if (map == null) {
            map = new TreeMap<Integer, String>();
            map.put(0, "0");
            map.put(1, "50");
            map.put(2, "100");
            map.put(3, "150");
            map.put(4, "200");
            map.put(5, "250");
            map.put(6, "300");

        }
        return map;
    }

    public NumberPickerDialogMsgSetting(Context context, String title, String unitName, int minValue, int MaxValue, int defalutValue) {
        super(context, title);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
        builder.setView(view);

        picker = (NumberPicker) view.findViewById(R.id.numberPicker);
        tv_unit = (EbtTextView) view.findViewById(R.id.tv_unit);
        tv_unit.setText(unitName);

        // Labels come from the fixed table, so the picker's range is always 0..6.
        map = getMapValue();
        String[] displayedValues = new String[map.size()];

        Set<Integer> keySet = map.keySet();
        Iterator<Integer> iter = keySet.iterator();

        int i = 0;
        while (iter.hasNext()) {
            Integer key = iter.next();
            displayedValues[i] = map.get(key);
            i++;
        }

        picker.setMinValue(0);
        picker.setMaxValue(displayedValues.length - 1);
        picker.setDisplayedValues(displayedValues);
        // defalutValue is an index, so 2 starts on "100".
        picker.setValue(defalutValue);
        // Typing is blocked, so a row can only be picked by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        builder.setPositiveButton(R.string.sure, this);
        builder.setNegativeButton(R.string.cancel, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mListener != null) {
                    // Reports the index; get(index) on getMapValue turns it back into its label.
                    mListener.onConfirmed(picker.getValue());
                    dismiss();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (mListener != null) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
