/*
 * Edits three text parts of a customer message: the greeting, product recommendation and combine
 * type fields. In onCreate the layout is inflated, then each field is filled from StateManager
 * under a key made of a fixed prefix plus the current user's identity. Finish returns all three
 * texts to the listener. Nothing is saved here, so persisting the values is left to the listener.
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

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;

/**
 * 设置方案客户消息各模块具体内容对话框
 */
public class DialogSetMsgModule extends Dialog implements View.OnClickListener {

    /**
     * These three fields are EditText views despite their prefixes, and are set in initView during
     * onCreate.
     */
    EditText tv_customer_call;
    EditText tv_product_recommend;
    EditText tv_combine_type;
    /**
     * 背景
     */
    private ViewGroup view;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Arguments arrive in the same order as the three fields: call, product recommendation,
     * combine type.
     */
    public interface OnModuleFinishInputLisener {
        public void onFinishInput(String customerCall, String productRecommend, String combineType);
    }

    private OnModuleFinishInputLisener onFinishInputLisener;

    /**
     * Only stores the context; views and saved values are loaded in onCreate.
     */
    public DialogSetMsgModule(final Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);

        inflater = getLayoutInflater();
        view = (ViewGroup) inflater.inflate(R.layout.widget_window_msg_module, null);
        this.setContentView(view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // initView must run before initData, because initData writes into the fields it finds, and
        // setupListener attaches handlers to them.
        initView();
        initData();
        setupListener();
    }

    private void initView() {
        tv_customer_call = (EditText) findViewById(R.id.tv_customer_call);
        tv_product_recommend = (EditText) findViewById(R.id.tv_product_recommend);
        tv_combine_type = (EditText) findViewById(R.id.tv_combine_type);
    }

    private void initData() {
        // Keys are built per user by appending the identity; for example, identity 42 reads
        // "customer_cloud_call_42".
        int userId = AppContext.getCurrentUser().getIdentity();
        tv_customer_call.setText(StateManager.getInstance(getContext()).getString("customer_cloud_call_" + userId));
        tv_product_recommend.setText(StateManager.getInstance(getContext()).getString("customer_cloud_product_recommend_" + userId));
        tv_combine_type.setText(StateManager.getInstance(getContext()).getString("customer_cloud_combine_type_" + userId));
    }

    private void setupListener() {
        // Clicks on the three fields reach onClick but match no case.
        tv_customer_call.setOnClickListener(this);
        tv_product_recommend.setOnClickListener(this);
        tv_combine_type.setOnClickListener(this);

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
                // Dismisses first, then passes all three raw texts in interface order; with no
                // listener set, it only closes.
                this.dismiss();
                if (onFinishInputLisener != null) {
                    onFinishInputLisener.onFinishInput(tv_customer_call.getText().toString(), tv_product_recommend.getText().toString(), tv_combine_type.getText().toString());
                }
                break;
        }
    }

    /**
     * Accessors for the listener that receives the three texts on Finish.
     */
    public OnModuleFinishInputLisener getOnFinishInputLisener() {
        return onFinishInputLisener;
    }

    public void setOnFinishInputLisener(OnModuleFinishInputLisener onFinishInputLisener) {
        this.onFinishInputLisener = onFinishInputLisener;
    }
}
