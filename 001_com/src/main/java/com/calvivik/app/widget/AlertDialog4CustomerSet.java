/*
 * Dialog for editing the default customer profile: age, sex and career type. Each choice is
 * written to StateManager as soon as the user makes it. The constructor wires the cancel and
 * confirm buttons, inflates the layout, loads the career list and restores the stored values into
 * the widgets. It attaches the change listeners last, so restoring the stored values does not fire
 * them. Confirming re-reads the stored values through showSettedValue and passes the summary text
 * to the listener as a one-element array. Cancelling only notifies the listener.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter;
import com.calvivik.app.msettings.view.BaseAlertDialog;
import com.calvivik.app.msettings.view.NumberPickerDialog;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.utils.EbtUtils;

import java.util.List;

public class AlertDialog4CustomerSet implements View.OnClickListener {
    protected Context ctx;
    protected EbtAlertDialog.Builder builder;
    protected AlertDialogBase.InputValidityListener mListener;
    protected String[] results;
    private View contentView;
    private Spinner spinner_careerType;
    List<ComplexInfo> listCareerType;
    private RadioButton customer_sex_male, customer_sex_female;
    private Button btn_choose_age;
    private EbtTextView tv_age;
    /**
     * Mirrors the stored default age. It falls back to 30, the same default used whenever
     * CUSTOMER_DEFAULT_AGE is read.
     */
    int age = 30;

    /**
     * Stores sex as 1 for male and 0 for female, the encoding showSettedValue reads back, where
     * anything other than 1 counts as female.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
            case R.id.customer_sex_male:
                StateManager.getInstance(ctx).setInt(
                        "CUSTOMER_DEFAULT_SEX", 1);
                break;
            case R.id.customer_sex_female:
                StateManager.getInstance(ctx).setInt(
                        "CUSTOMER_DEFAULT_SEX", 0);
                break;
            default:
                break;
            }

        }
    };

    public AlertDialog4CustomerSet(Context context,
            AlertDialogBase.InputValidityListener listener) {
        ctx = context;
        mListener = listener;
        builder = new EbtAlertDialog.Builder(context);
        builder.setNegativeButton(ctx.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onCancelValidity();
                        }
                    }
                });
        builder.setPositiveButton(
                ctx.getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            // The summary reflects what is stored, not the widget state, because
                            // every choice was already persisted when it was made.
                            results = new String[1];
                            results[0] = showSettedValue();
                            mListener.onValidityOk(results);
                        }
                    }
                });
        initView();
        initData();
        setupListener();

    }

    private void initView() {
        contentView = (LinearLayout) LayoutInflater.from(ctx).inflate(
                R.layout.setting_view_customer_choose, null);
        spinner_careerType = (Spinner) contentView
                .findViewById(R.id.spinner_careerType);
        customer_sex_male = (RadioButton) contentView
                .findViewById(R.id.customer_sex_male);
        customer_sex_female = (RadioButton) contentView
                .findViewById(R.id.customer_sex_female);
        btn_choose_age = (Button) contentView.findViewById(R.id.btn_choose_age);
        tv_age = (EbtTextView) contentView.findViewById(R.id.tv_age);
        builder.setContentView(contentView);
    }

    private void initData() {

        // The same list backs the adapter and onItemSelected, so a spinner position indexes
        // straight into listCareerType.
        listCareerType = EbtConfig.getComplexInfoList("customer_career_type");
        DataItemAdapter careerAdapter = new DataItemAdapter(ctx,
                listCareerType);
        spinner_careerType.setAdapter(careerAdapter);

        showSettedValue();
    }

    /**
     * Restores the widgets from storage and returns the summary text. For age 30, sex 1 and career
     * name "X", it returns the customer_default prefix followed by "30岁/男性/X".
     */
    private String showSettedValue() {

        StringBuffer sb = new StringBuffer(
                ctx.getString(R.string.customer_default));
        age = StateManager.getInstance(ctx).getInt(
                "CUSTOMER_DEFAULT_AGE", 30);
        // An age outside 0–130 shows a toast and returns "" at once. The sex and career widgets
        // are then left unrestored, and confirm delivers an empty summary.
        if (age >= 0 && age <= 130) {
            sb.append(age + "岁/");
            tv_age.setText(age + "");
        } else {
            sb.append("-" + "/");
            EbtUtils.smallCenterToast(ctx, "年龄设置不合适");
            return "";
        }
        int sex = StateManager.getInstance(ctx).getInt(
                "CUSTOMER_DEFAULT_SEX", 1);
        if (sex == 1) {
            customer_sex_male.setChecked(true);
        } else {
            customer_sex_female.setChecked(true);

        }
        sb.append(sex == 1 ? "男性" : "女性").append("/");
        String careerType = StateManager.getInstance(ctx).getString(
                "CUSTOMER_DEFAULT_CAREER_TYPE_NAME");
        if (careerType == null || careerType.length() == 0) {
            careerType = "-";
        }
        sb.append(careerType);
        int position = StateManager.getInstance(ctx).getInt(
                "CUSTOMER_DEFAULT_CAREER_TYPE_ID");
        // Stored career IDs are treated as one-based: an ID of 3 selects spinner index 2, while 0
        // or a negative value is used unchanged.
        if (position > 0) {
            position = position - 1;
        }
        spinner_careerType.setSelection(position);
        return sb.toString();
    }

    private void setupListener() {
        btn_choose_age.setOnClickListener(this);

        RadioGroup customer_default_sex = (RadioGroup) contentView
                .findViewById(R.id.customer_default_sex);
        customer_default_sex.setOnCheckedChangeListener(listener);
        spinner_careerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                if (listCareerType != null) {
                    // Persists both the ID and the display name, because the summary shows the
                    // name and the restore step turns the ID back into a position.
                    ComplexInfo info = listCareerType.get(position);
                    if (info != null) {
                        StateManager.getInstance(ctx).setInt(
                                "CUSTOMER_DEFAULT_CAREER_TYPE_ID",
                                info.ID);
                        StateManager.getInstance(ctx).setString(
                                "CUSTOMER_DEFAULT_CAREER_TYPE_NAME",
                                info.Name);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Writes the in-memory age to storage, then refreshes the widgets and summary from the
        // stored values.
        case R.id.btn_setting_back:
            setValue();
            showSettedValue();
            break;

        case R.id.btn_choose_age:
            chooseAge();
            break;

        }

    }

    private void setValue() {

        StateManager.getInstance(ctx).setInt(
                "CUSTOMER_DEFAULT_AGE", age);

    }

    private void chooseAge() {
        // Despite its name, this is the picker's starting value: the stored age, or 30 if none is
        // stored.
        int defaultMax = StateManager.getInstance(ctx).getInt(
                "CUSTOMER_DEFAULT_AGE", 30);

        // The picker allows 0–120, inside the 0–130 range showSettedValue accepts, so a picked age
        // never triggers the out-of-range toast.
        final BaseAlertDialog alertDialog = new NumberPickerDialog(ctx,
                ctx.getString(R.string.customer_default_age), "岁", 0, 120,
                defaultMax, false);
        alertDialog.setListener(new BaseAlertDialog.OnDialogListener() {
            // The no-argument callback is ignored; only the callback carrying a value updates the
            // age.
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onConfirmed(int value) {
                StateManager.getInstance(ctx).setInt(
                        "CUSTOMER_DEFAULT_AGE", value);
                age = value;
                tv_age.setText(value + "");
            }
        });

        alertDialog.show();
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void show() {

        EbtAlertDialog dialog = builder.create();
        dialog.show();
        // Applied after show, on the dialog the builder just created; the builder itself has no
        // such option.
        dialog.setCanceledOnTouchOutside(false);
    }
}
