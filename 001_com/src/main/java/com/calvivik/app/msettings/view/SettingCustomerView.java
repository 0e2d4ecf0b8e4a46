/*
 * Shows a one-line summary of the default customer's age, sex and career type, read from
 * StateManager, and opens a customer-setting dialog when its row is clicked. The constructor
 * inflates first, then initView looks up the views before initData fills in the summary, and
 * setupListener attaches the click handler last.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.widget.AlertDialog4CustomerSet;
import com.calvivik.app.widget.AlertDialogBase;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;

public class SettingCustomerView extends LinearLayout implements View.OnClickListener {

    ViewFlipper vf_customer_default;
    EbtTextView tv_setting_show;

    public SettingCustomerView(Context context) {
        this(context, null);
    }

    public SettingCustomerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingCustomerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            inflate(context, R.layout.setting_view_customer, this);
            initView();
            initData();
            setupListener();
        }
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_setting_title)).setText(getResources().getString(R.string.module_myCustomer));
        vf_customer_default = (ViewFlipper) findViewById(R.id.vf_customer_default);
        tv_setting_show = (EbtTextView) findViewById(R.id.tv_setting_show);
    }

    private void initData() {
        tv_setting_show.setText(showSettedValue());
    }


    @Override
    public void onClick(View v) {
        // Only the customer row is registered in setupListener, so other ids do nothing.
        switch (v.getId()) {
            case R.id.setting_row_customer:
                setCustomer();
                break;
            default:
                break;
        }
    }

    private void setupListener() {
        this.findViewById(R.id.setting_row_customer).setOnClickListener(this);
    }

    private void setCustomer() {
        AlertDialogBase.InputValidityListener listener = new AlertDialogBase.InputValidityListener() {

            @Override
            public boolean validity() {
                // Always returns true, so this listener accepts every result the dialog hands back
                // and checks nothing itself.
                return true;
            }

            @Override
            public void onCancelValidity() {
            }

            @Override
            public void onValidityOk(final String[] results) {
                // A null or empty result array leaves the summary unchanged; otherwise the first
                // entry alone replaces the whole summary text.
                if (results == null || results.length <= 0) {
                    return;
                } else {
                    tv_setting_show.setText(results[0]);
                }
            }

        };
        AlertDialog4CustomerSet dialog = new AlertDialog4CustomerSet(getContext(), listener);
        dialog.setTitle("客户设置");
        dialog.show();
    }

    private String showSettedValue() {
        // Starts from the default-customer string and appends parts, e.g. age 30, sex 1 and career
        // name X give that string followed by "30岁/男性/X".
        StringBuffer sb = new StringBuffer(getContext().getString(R.string.customer_default));
        int age = StateManager.getInstance(getContext()).getInt("CUSTOMER_DEFAULT_AGE", 30);
        String s = "";
        // Ages 0 to 130 inclusive are accepted; any other age shows a toast, and the method
        // returns an empty string.
        if (age >= 0 && age <= 130) {
            sb.append(age + "岁/");
            int sex = StateManager.getInstance(getContext()).getInt("CUSTOMER_DEFAULT_SEX", 1);
            // A stored sex of 1, also the default when unset, shows 男性; any other value shows 女性.
            sb.append(sex == 1 ? "男性" : "女性").append("/");
            StateManager sm = StateManager.getInstance(getContext());
            String careerType = sm.getString("CUSTOMER_DEFAULT_CAREER_TYPE_NAME");
            ComplexInfo info = EbtConfig.getComplexInfoList("customer_career_type").get(0);
            // When no career name is stored, the first entry of the customer_career_type list is
            // shown and its ID and Name are saved, so later calls read them back from
            // StateManager.
            if (StringUtils.isEmpty(careerType)) {
                careerType = info.Name;
                sm.setInt("CUSTOMER_DEFAULT_CAREER_TYPE_ID", info.ID);
                sm.setString("CUSTOMER_DEFAULT_CAREER_TYPE_NAME", info.Name);
            }
            sb.append(careerType);
            s = sb.toString();
        } else {
            sb.append("-/");
            EbtUtils.smallCenterToast(getContext(), "年龄设置不合适");
        }
        return s;
    }
}
