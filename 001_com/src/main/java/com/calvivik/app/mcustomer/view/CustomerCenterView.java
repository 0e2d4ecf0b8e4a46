/*
 * Wraps the customer_center layout. The constructor inflates it once without a parent, and getView
 * hands that detached tree to the caller to place. The View subclass itself adds no drawing of its
 * own.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;

public class CustomerCenterView extends View {
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private View view;

    private VCustomer customer;

    public CustomerCenterView(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);

        initView();
        initListener();
    }

    private void initView() {
        view = inflater.inflate(R.layout.customer_center, null, false);
    }

    private void initData(VCustomer c) {
        customer = c;
    }

    private void initListener() {

    }

    public View getView() {
        return view;
    }
}
