/*
 * Lets the user edit a plan postscript in a single text field. The layout is inflated in onCreate
 * rather than the constructor, so et_content is null until the dialog is first created. The field
 * is prefilled from StateManager under a fixed key, with a default string resource also supplied.
 * Finish hands the edited text to the listener. Nothing is written back to StateManager here, so
 * storing the text is left to the listener.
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
import com.calvivik.app.StateManager;

/**
 * Description:编辑方案附言对话框
 */
public class DialogPlanPostScript extends Dialog implements View.OnClickListener {

    EditText et_content;
    /**
     * 背景
     */
    private ViewGroup view;

    private LayoutInflater inflater;
    private Context context;

    public interface OnFinishInputLisener {
        public void onFinishInput(String content);
    }

    private OnFinishInputLisener onFinishInputLisener;

    public DialogPlanPostScript(final Context context) {
        super(context, R.style.dialog);
        // Only stores the context; views are created later in onCreate.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        // Only animation and gravity are set; the window keeps its default width and height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);

        inflater = getLayoutInflater();
        view = (ViewGroup) inflater.inflate(R.layout.view_edit, null);
        this.setContentView(view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // initView must precede setupListener, which attaches handlers to et_content found there.
        initView();
        initData();
        setupListener();
    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        String plan = getContext().getResources().getString(R.string.plan_postscript_default);
        // The key is used as is, with no user id appended; the default postscript string is passed
        // as the second argument.
        et_content.setText(StateManager.getInstance(getContext()).getString("customer_cloud_plan_postscript_", plan));
    }

    private void initData() {
    }

    private void setupListener() {
        // Clicks on the text field reach onClick but match no case, so they do nothing.
        et_content.setOnClickListener(this);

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
                // Dismisses first, then passes the raw, untrimmed text, which may be empty; with
                // no listener set, it only closes.
                this.dismiss();
                if (onFinishInputLisener != null) {
                    onFinishInputLisener.onFinishInput(et_content.getText().toString());
                }
                break;
        }
    }

    public OnFinishInputLisener getOnFinishInputLisener() {
        return onFinishInputLisener;
    }

    public void setOnFinishInputLisener(OnFinishInputLisener onFinishInputLisener) {
        this.onFinishInputLisener = onFinishInputLisener;
    }
}
