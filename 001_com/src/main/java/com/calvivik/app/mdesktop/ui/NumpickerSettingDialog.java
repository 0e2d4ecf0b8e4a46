/*
 * Generic form of the same picker dialog, where the caller supplies the title, label, full label
 * list, minimum and starting value. The picker value v is labelled mValues[v], so values run from
 * min to the last index. OK hands that value to the listener, not a position in the shown
 * sub-list, then closes; Cancel closes without calling it.
 */
package com.calvivik.app.mdesktop.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.Arrays;

public class NumpickerSettingDialog extends Dialog {

    private NumberPicker picker;
    private TextView tvTitle, tvlabel;
    private Button btnOk, btnCancle;
    private Context mContent;
    private String mTitle;
    private String[] mValues;
    private int minValue;
    private int setValue;
    private String mLabel;
    /**
     * Must be set through setCallBackListener before OK is pressed, because the OK handler calls
     * it without a null check.
     */
    protected OnDialogListener mListener;

    /**
     * Only stores the arguments, and onCreate configures the views from them. Labels line up while
     * min is at least 0 and below values.length, and the starting value is meant to lie between
     * min and the last index.
     */
    public NumpickerSettingDialog(Context content, String title, String labelStr, String[] values, int min, int value) {
        super(content, R.style.events_setting_dialog);
        mContent = content;
        mTitle = title;
        mValues = values;
        minValue = min;
        setValue = value;
        mLabel = labelStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.desktop_numpicker_setting_dialog);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Same sizing rule: a 1280×800 display gives a dialog 360 pixels high and 384 wide.
        p.height = (int) (d.getHeight() * 0.45); // 高度设置为屏幕的0.45
        p.width = (int) (d.getWidth() * 0.3); // 宽度设置为屏幕的0.3
        dialogWindow.setAttributes(p);

        picker = (NumberPicker) findViewById(R.id.desktop_numpicker_setting_numberpicker);
        btnOk = (Button) findViewById(R.id.desktop_numpicker_setting_ok);
        btnCancle = (Button) findViewById(R.id.desktop_numpicker_setting_cancle);
        tvTitle = (TextView) findViewById(R.id.desktop_numpicker_setting_title);
        tvlabel = (TextView) findViewById(R.id.desktop_numpicker_setting_label);

        tvTitle.setText(mTitle);
        tvlabel.setText(mLabel);

        // The displayed array holds mValues.length − min entries, exactly one per value from min
        // to the maximum. With five labels and min 2, values 2 to 4 show the last three labels.
        picker.setMinValue(minValue);
        // The maximum is always the last index of mValues, and value v is labelled mValues[v]:
        // the picker labels v with its own array's entry v - min, so the labels below min are
        // left out. With min 1 and three labels, values 1–2 show the last two labels.
        picker.setMaxValue(mValues.length - 1);
        picker.setDisplayedValues(Arrays.copyOfRange(mValues, minValue, mValues.length));

        // The starting value is in the same units, an index into mValues, and not a position in
        // the shown sub-list.
        picker.setValue(setValue);
        // Blocking descendant focus keeps the picker's text field from taking focus, so the value
        // changes only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setListener();
    }

    private void setListener() {
        btnOk.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.desktop_numpicker_setting_ok:
                    // Sends the raw picker value: with min 1 and three labels, choosing the last
                    // label returns 2, its index in mValues.
                    mListener.onConfirmed(picker.getValue());
                    dismiss();
                    break;
                case R.id.desktop_numpicker_setting_cancle:
                    dismiss();
                    break;
            }
        }
    };

    public void setCallBackListener(OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Only the int overload is called by this dialog.
     */
    public interface OnDialogListener {
        void onConfirmed(int updateNum);
        void onConfirmed();
    }
}
