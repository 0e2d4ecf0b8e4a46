/*
 * Collects a default email address for message notices in one text field. The layout is inflated
 * and the field is looked up in onCreate, so et_input_email is null before the dialog is first
 * created. The field starts empty. Finish passes the raw text to the listener, and Cancel closes
 * without calling it.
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

/**
 * 设置消息提示默认接收email对话框
 */
public class DialogSetMsgEmail extends Dialog implements View.OnClickListener {

    EditText et_input_email;
    /**
     * 背景
     */
    private ViewGroup view;

    private LayoutInflater inflater;
    private Context context;

    public interface OnEmailFinishInputLisener {
        public void onFinishInput(String userEmail);
    }

    private OnEmailFinishInputLisener onFinishInputLisener;

    /**
     * Only stores the context; views are created later in onCreate.
     */
    public DialogSetMsgEmail(final Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        // Sets only animation and gravity, so the window keeps its default size.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);

        inflater = getLayoutInflater();
        view = (ViewGroup) inflater.inflate(R.layout.widget_window_msg_email, null);
        this.setContentView(view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // initView must run before setupListener, which attaches handlers to the field it finds.
        initView();
        initData();
        setupListener();
    }

    private void initView() {
        et_input_email = (EditText) findViewById(R.id.et_input_email);
    }

    private void initData() {
    }

    private void setupListener() {
        // Clicks on the field reach onClick but match no case.
        et_input_email.setOnClickListener(this);

        findViewById(R.id.btn_msg_finish).setOnClickListener(this);
        findViewById(R.id.btn_msg_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg_cancel:
                this.dismiss();
                break;
            case R.id.btn_msg_finish:
                // Dismisses first, then passes the text exactly as typed, with no format check, so
                // an empty string reaches the listener as is; with no listener set, it only
                // closes.
                this.dismiss();
                if (onFinishInputLisener != null) {
                    onFinishInputLisener.onFinishInput(et_input_email.getText().toString());
                }
                break;
        }
    }

    public OnEmailFinishInputLisener getOnFinishInputLisener() {
        return onFinishInputLisener;
    }

    public void setOnFinishInputLisener(OnEmailFinishInputLisener onFinishInputLisener) {
        this.onFinishInputLisener = onFinishInputLisener;
    }
}
