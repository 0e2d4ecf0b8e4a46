/*
 * Shows one insurance record as a row of details. setData stores the record and initData copies
 * its fields into the text views, showing the car block only for auto insurance. setSelected swaps
 * the edit icon's visibility and the background to mark the row. getImageEdit exposes the icon so
 * other code can handle it. Inflation and view lookup happen in the three-argument constructor,
 * which the other two constructors reach by chaining.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.utils.TimeUtils;

/**
 * 保单详情LINEARLAYOUT
 */
public class CustomerViewInsuranceLogsItem extends LinearLayout {
    public static final int PAGE_ADD = 0;
    public static final int PAGE_CUSTOMER_CARD = 0;
    private TextView txtCompanyName, txtPolicyNum, txtInsuranceName, txtCoverage,
            txtResource, txtTerms, txtRecognizee, txtDuring, txtPreminm,
            txtPayPeriod, txtEffectDatetime, txtCarNum, txtEngineNum;
    private ImageView imageEdit;
    private CustomerInsuranceRecord cfi;
    private LinearLayout linCar;

    public CustomerViewInsuranceLogsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reaches the inflating constructor with a null AttributeSet and default style 0.
     */
    public CustomerViewInsuranceLogsItem(Context context, int page) {
        this(context, null);
    }

    public CustomerViewInsuranceLogsItem(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.customer_view_insure_logs_item, this);
        initView();
    }

    private void initView() {
        txtCompanyName = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_company_name);
        txtPolicyNum = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_policy_number);
        txtInsuranceName = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_insurance_name);
        txtCoverage = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_coverage);
        txtResource = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_resource);
        txtTerms = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_terms);
        txtRecognizee = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_recognizee);
        txtDuring = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_during);
        txtPreminm = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_preminm);
        txtPayPeriod = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_pay_period);
        txtEffectDatetime = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_effect_datetime);
        txtCarNum = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_company_car_num);
        txtEngineNum = (TextView) findViewById(R.id.customer_2_view_insure_logs_item_company_engine_num);
        imageEdit = (ImageView) findViewById(R.id.customer_2_view_insure_logs_item_edit);
        linCar = (LinearLayout) findViewById(R.id.customer_2_view_insure_logs_item_car);
    }

    public void setData(CustomerInsuranceRecord cfi) {
        this.cfi = cfi;
        initData();
    }

    /**
     * Selected shows the edit icon on the middle-corner background. Unselected sets the icon to
     * GONE, so it takes no space, and uses a transparent background.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            imageEdit.setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.listview_corner_middle);
        } else {
            imageEdit.setVisibility(GONE);
            setBackgroundResource(R.color.full_transparent);
        }
    }

    /**
     * Does nothing while no record is set. Since it is public, it can be called again to redraw
     * the views after the stored record has changed.
     */
    public void initData() {
        if (cfi != null) {
            txtCompanyName.setText(cfi.getCompanyName());
            txtPolicyNum.setText(cfi.getPolicyNumber());
            txtInsuranceName.setText(cfi.getInsuranceName());
            txtCoverage.setText(cfi.getCoverage());
            txtResource.setText(cfi.getResource());
            txtTerms.setText(cfi.getTermsString());
            txtRecognizee.setText(cfi.getRecognizee());
            txtDuring.setText(cfi.getDuringString());
            txtPreminm.setText(cfi.getPremiumString());
            txtPayPeriod.setText(cfi.getPayPeriodString());
            // The effect date is shown as year-month-day through TimeUtils with the "yyyy-MM-dd"
            // pattern.
            txtEffectDatetime.setText(TimeUtils.dateTime2String(
                    cfi.getEffectDateTime(), "yyyy-MM-dd"));
            txtCarNum.setText(cfi.getCarNum());
            txtEngineNum.setText(cfi.getEngineNum());
            // Only an auto-insurance value of 1 shows the car number and engine number block; any
            // other value hides it.
            linCar.setVisibility(cfi.getAutoInsurance() == 1 ? VISIBLE : GONE);
        }

    }

    public ImageView getImageEdit() {
        return imageEdit;
    }
}
