/*
 * Lets the user pick an alert lead time of one to seven days and reports the choice to a listener.
 * onCreate builds a centered, untitled window sized from the display, loads the stored setting
 * into the picker and wires the two buttons. OK passes the picker's zero-based value to the
 * listener and closes; Cancel only closes. Saving the value is left to the listener.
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

import com.calvivik.app.R;
import com.calvivik.app.StateManager;

public class EventSettingDialog extends Dialog {

    private NumberPicker picker;
    private Button btnOk, btnCancle;
    private Context mContent;
    /**
     * Must be set through setCallBackListener before OK is pressed, because the OK handler calls
     * it without a null check.
     */
    protected OnDialogListener mListener;

    public EventSettingDialog(Context context) {
        super(context, R.style.events_setting_dialog);
        mContent = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.desktop_event_setting_dialog);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // On a 1280×800 display, the dialog is 800 × 0.45 = 360 pixels high and 1280 × 0.3 = 384
        // wide.
        p.height = (int) (d.getHeight() * 0.45); // 高度设置为屏幕的0.45
        p.width = (int) (d.getWidth() * 0.3); // 宽度设置为屏幕的0.3
        dialogWindow.setAttributes(p);

        picker = (NumberPicker) findViewById(R.id.dekstop_event_setting_numberpicker);
        btnOk = (Button) findViewById(R.id.message_setting_ok);
        btnCancle = (Button) findViewById(R.id.message_setting_cancle);

        final String[] values = {"一天", "二天", "三天", "四天", "五天", "六天", "七天"};
        // Values are indexes 0 to 6, each shown as the label at that index, so 0 means one day and
        // 6 means seven.
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);

        // The stored setting is read as the same zero-based index.
        int setNum = StateManager.getInstance(getContext()).getInt("calendar_alert_days");
        picker.setValue(setNum);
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
                case R.id.message_setting_ok:
                    mListener.onConfirmed(picker.getValue());
                    dismiss();
                    break;
                case R.id.message_setting_cancle:
                    dismiss();
                    break;
            }
        }
    };

    public void setCallBackListener(OnDialogListener listener) {
        mListener = listener;
    }

    public interface OnDialogListener {
        void onConfirmed(int updateNum);
        void onConfirmed();
    }
}
