/*
 * Wraps a customer list in a panel with back, cancel and confirm buttons, and reports each choice
 * to an OnReturnCustomerListener set by the owner. Confirm passes on the list's selected customer,
 * or shows a toast when nothing is selected. The back key clears an existing selection before it
 * lets the key through.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcard.listener.OnReturnCustomerListener;
import com.calvivik.app.mcustomer.view.CustomerViewChooseCustomer4;
import com.calvivik.utils.UIHelper;

public class ChooseCustomerView extends LinearLayout {
    private CustomerViewChooseCustomer4 choose;
    private Button btnCancel, btnOk, btnBack;
    private Context context;
    /**
     * Optional owner callback; when it is null, every button press is ignored, and confirm does
     * not even check the selection.
     */
    private OnReturnCustomerListener onReturnCustomerListener;
    public static final int STYLE_TYPE_BLUE = 0;
    public static final int STYLE_TYPE_BLACK = 1;

    /**
     * The view is inflated and wired before the list is given data. It is made focusable in touch
     * mode so it can receive key events for onKeyDown.
     */
    public ChooseCustomerView(Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();
        choose.setData(-1);
        setFocusableInTouchMode(true);
    }


    private void initView() {
        inflate(context, R.layout.card_customer_view_choose_customer, this);
        choose = (CustomerViewChooseCustomer4) findViewById(R.id.choose_cusomer_list);
        btnCancel = (Button) findViewById(R.id.card_choose_customer_cancel);
        btnOk = (Button) findViewById(R.id.card_choose_customer_comfirm);
        btnBack = (Button) findViewById(R.id.card_choose_customer_back);
    }

    private void initListener() {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_choose_customer_back:
                    if (onReturnCustomerListener != null) {
                        onReturnCustomerListener.goBack();
                    }
                    break;
                case R.id.card_choose_customer_cancel:
                    if (onReturnCustomerListener != null) {
                        onReturnCustomerListener.closeDailog();
                    }
                    break;
                // With no selected customer, confirm keeps the panel open and only shows a toast.
                case R.id.card_choose_customer_comfirm:
                    if (onReturnCustomerListener != null) {
                        VCustomer c = choose.getChoosedCustomer();
                        if (c == null) {
                            UIHelper.makeToast(getContext(), "请选择一个客户", true);
                        } else {
                            onReturnCustomerListener.selectedCustomer(c);
                        }
                    }
                    break;
            }
        }
    };

    public OnReturnCustomerListener getOnReturnCustomerListener() {
        return onReturnCustomerListener;
    }

    public void setOnReturnCustomerListener(OnReturnCustomerListener onReturnCustomerListener) {
        this.onReturnCustomerListener = onReturnCustomerListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (keyCode == event.KEYCODE_BACK) {
            VCustomer c = choose.getChoosedCustomer();
            if (c == null) {
                b = super.onKeyDown(keyCode, event);
            } else {
                choose.setSelectedIndex(-1);
                b = true;
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
