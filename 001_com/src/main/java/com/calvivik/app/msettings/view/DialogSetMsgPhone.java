/*
 * Shows a centered dialog with one text field and finish and cancel buttons, and passes the typed
 * text to a registered callback when finish is pressed. onCreate sets up the window, inflates the
 * layout, then runs initView, initData and setupListener in that order. That order matters because
 * setupListener uses the field that initView looks up. The listener may be set at any time before
 * finish is pressed, and clicks are routed through the single onClick method.
 */
package com.calvivik.app.msettings.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.calvivik.app.R;

public class DialogSetMsgPhone extends Dialog implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ViewGroup view;
    private OnFinishInputLisener onFinishInputLisener;
    EditText et_input_phone;

    public DialogSetMsgPhone(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Touching outside the dialog does not close it, so the finish and cancel buttons are the
        // intended ways out.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
        windowParams.windowAnimations = R.style.popupAnimation; // window animation
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(windowParams);


        inflater = this.getLayoutInflater();
        view = (ViewGroup) inflater.inflate(R.layout.widget_window_msg_phone, null);
        this.setContentView(view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // initView must run before setupListener, which calls et_input_phone.setOnClickListener
        // and would throw a NullPointerException if the field were still null.
        initView();
        initData();
        setupListener();
    }

    private void initView() {
        et_input_phone = (EditText) findViewById(R.id.et_input_phone);
    }

    private void initData() {
    }

    private void setupListener() {
        // The input field is registered as well, but its id falls into onClick's default branch,
        // so tapping it does nothing here.
        et_input_phone.setOnClickListener(this);
        findViewById(R.id.btn_msg_finish).setOnClickListener(this);
        findViewById(R.id.btn_msg_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg_finish:
                // The dialog is dismissed before the callback runs, and the text is passed as
                // typed, so it may be empty.
                this.dismiss();
                if (onFinishInputLisener != null) {
                    onFinishInputLisener.onFinishInput(et_input_phone.getText().toString());
                }
                break;

            case R.id.btn_msg_cancel:
                this.dismiss();
                break;

            default:
                break;
        }
    }

    public interface OnFinishInputLisener {
        public void onFinishInput(String result);
    }

    public OnFinishInputLisener getOnFinishInputLisener() {
        return onFinishInputLisener;
    }

    /**
     * Passing null turns the finish callback off; the dialog still closes.
     */
    public void setOnFinishInputLisener(OnFinishInputLisener onFinishInputLisener) {
        this.onFinishInputLisener = onFinishInputLisener;
    }
}
