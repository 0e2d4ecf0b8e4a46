/*
 * Shows a dialog form for adding a new customer insurance record or editing an existing one. The
 * constructor inflates the layout and attaches listeners, and setData then fills the form from a
 * record or, for a new one, hides the delete button. A ViewFlipper holds the form at index 0 and
 * at most one picker (terms, during, pay period or effective date) at index 1. Each picker's
 * callback stores the chosen code in a field, updates the label and flips back to the form. save
 * checks the two required names, copies form text and picker codes into the record, passes it to
 * OnOperationListener.saved and dismisses.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加/修改保单
 */
public class CustomerDialogAddInsuranceLog extends Dialog {
    private LayoutInflater inflater;
    private Context context;
    private View view;
    private Button btnCancel;
    private Button btnOk;
    private ViewFlipper flipper;
    private Button btnDelete;
    private View rowTerms;
    private View rowDuring;
    private View rowPayPeriod;
    private View rowEffectDatetime;

    private EditText txtCompanyName;
    private EditText txtInsuranceName;
    private CheckBox ckCarinsurance;
    private EditText txtPolicyNum;
    private EditText txtRecognizee;
    private EditText txtCoverage;
    private EditText txtPreminm;
    private TextView txtTerms;
    private TextView txtDuring;
    private TextView txtPayPeriod;
    private TextView txtEffectDatetime;
    private TextView txtResource;
    private EditText txtRemark;
    private EditText txtCarNum;
    private EditText txtEngineNum;
    private ImageView imageEffectDatetime;
    private ImageView imageDuring;
    private ImageView imagePayPeriod;
    private ImageView imageTerms;
    private RadioButton radioOther;
    private RadioButton radioMe;
    private LinearLayout linCar;

    /**
     * chooseTerm and choosePayPeriod are created on first use and then reused, while chooseDuring
     * is rebuilt on every open.
     */
    CustomerViewChooseDuring chooseDuring;
    CustomerViewChoose choosePayPeriod;
    CustomerViewChooseTerms chooseTerm;
    /**
     * The record being edited; null means a new record. save creates one when null and keeps it
     * here, so a later save writes into that same instance.
     */
    private CustomerInsuranceRecord cf;
    /**
     * Kept apart from the label text, because save needs the Date itself and writes it only when
     * it is non-null.
     */
    private Date effectDate;
    private OnOperationListener onOperationListener;
    /**
     * Holds the SysDic id of the chosen pay period; for a new record it stays 0 until a pay period
     * is picked.
     */
    private int payPeriod;

    List<VCustomer> customerList = new ArrayList<VCustomer>();

    /**
     * initView must run before initListener because the listeners attach to the views that
     * initView looks up; setData is expected to be called after construction.
     */
    public CustomerDialogAddInsuranceLog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
        initListener();
    }

    /**
     * Sizes the window from the display: on a 1080x1920 display the width is 1080*1/2 = 540 and
     * the height is 1920*6/7 = 1645 after integer division. ADJUST_PAN moves the window so the
     * focused field stays visible instead of resizing the form.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (UIHelper.getDisplayWidth(context) * 1) / 2;
        params.height = (UIHelper.getDisplayHeight(context) * 6) / 7;
        params.windowAnimations = R.style.popupAnimation;// 设置窗口弹出动画
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Looks up every form view once so the other methods can use the fields. radioMe is checked
     * here, before any listener is attached, so its listener does not fire; that is why
     * txtResource is hidden explicitly to match the default "me" source.
     */
    private void initView() {
        view = inflater.inflate(R.layout.customer_view_add_insurance_log, null);
        btnCancel = (Button) view.findViewById(R.id.customer_2_view_add_insurance_log_back);
        btnOk = (Button) view.findViewById(R.id.customer_2_view_add_insurance_log_ok);
        flipper = (ViewFlipper) view.findViewById(R.id.customer_2_view_add_insurance_log_flipper);
        btnDelete = (Button) view.findViewById(R.id.customer_2_view_add_insurance_log_delete);

        txtCompanyName = (EditText) view.findViewById(R.id.customer_2_add_txt_company_name);
        txtInsuranceName = (EditText) view.findViewById(R.id.customer_2_add_txt_insurance_name);
        ckCarinsurance = (CheckBox) view.findViewById(R.id.customer_2_add_radio_car_insurance);
        txtPolicyNum = (EditText) view.findViewById(R.id.customer_2_add_txt_policy_number);
        txtRecognizee = (EditText) view.findViewById(R.id.customer_2_add_txt_recognizee);
        txtCoverage = (EditText) view.findViewById(R.id.customer_2_add_txt_coverage);
        txtPreminm = (EditText) view.findViewById(R.id.customer_2_add_txt_premium);
        txtTerms = (TextView) view.findViewById(R.id.customer_2_add_txt_terms);
        txtDuring = (TextView) view.findViewById(R.id.customer_2_add_txt_during);
        txtPayPeriod = (TextView) view.findViewById(R.id.customer_2_add_txt_pay_period);
        txtEffectDatetime = (TextView) view.findViewById(R.id.customer_2_add_txt_effect_datetime);
        txtResource = (TextView) view.findViewById(R.id.customer_2_add_txt_resource);
        txtRemark = (EditText) view.findViewById(R.id.customer_2_add_txt_remark);
        txtCarNum = (EditText) view.findViewById(R.id.customer_2_add_txt_car_number);
        txtEngineNum = (EditText) view.findViewById(R.id.customer_2_add_txt_engine_number);
        imageEffectDatetime = (ImageView) view.findViewById(R.id.customer_2_add_image_effect_datetime);
        imageTerms = (ImageView) view.findViewById(R.id.customer_2_to_terms);
        imageDuring = (ImageView) view.findViewById(R.id.customer_2_to_during);
        imagePayPeriod = (ImageView) view.findViewById(R.id.customer_2_to_pay_period);

        rowTerms = view.findViewById(R.id.customer_2_row_to_terms);
        rowDuring = view.findViewById(R.id.customer_2_row_to_during);
        rowPayPeriod = view.findViewById(R.id.customer_2_row_to_pay_period);
        rowEffectDatetime = view.findViewById(R.id.customer_2_row_to_effect_datetime);

        radioMe = (RadioButton) view.findViewById(R.id.customer_2_add_radio_me);
        radioOther = (RadioButton) view.findViewById(R.id.customer_2_add_radio_other);
        linCar = (LinearLayout) view.findViewById(R.id.customer_2_add_lin_car);
        radioMe.setChecked(true);
        txtResource.setVisibility(View.GONE);

        setContentView(view);
    }

    /**
     * Shared by all clickable views. The keyboard is hidden first on every click. A row and its
     * arrow icon lead to the same picker. Cancel and delete notify the listener before dismissing,
     * and neither touches the record.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UIHelper.hideSoftInputFromWindow(v);
            switch (v.getId()) {
                case R.id.customer_2_view_add_insurance_log_back:
                    if (onOperationListener != null)
                        onOperationListener.cancel();
                    dismiss();
                    break;
                case R.id.customer_2_view_add_insurance_log_ok:
                    save();
                    break;
                case R.id.customer_2_row_to_terms:

                    chooseTerms();
                    break;
                case R.id.customer_2_to_terms:
                    chooseTerms();
                    break;
                case R.id.customer_2_row_to_during:
                    chooseDuring();
                    break;
                case R.id.customer_2_to_during:
                    chooseDuring();
                    break;
                case R.id.customer_2_row_to_pay_period:
                    choosePayPeriod();
                    break;
                case R.id.customer_2_to_pay_period:
                    choosePayPeriod();
                    break;
                case R.id.customer_2_row_to_effect_datetime:
                    chooseEffectDatetime();
                    break;
                case R.id.customer_2_view_add_insurance_log_delete:
                    if (onOperationListener != null)
                        onOperationListener.delete();
                    dismiss();
                    break;
                case R.id.customer_2_add_image_effect_datetime:
                    chooseEffectDatetime();
                    break;
            }
        }
    };
    /**
     * Defaults that save writes for a new record when the matching picker is never used. A during
     * of -1 is also what chooseDuring stores when the lifelong option (null result) is picked.
     */
    private Integer terms = -1;
    private Integer during = -1;
    private int termsType = -1;
    private int duringType = 0;


    /**
     * With a record, fills every field and copies its stored codes so that save writes them back
     * unchanged if no picker is used. Listeners are already attached at this point, so checking
     * ckCarinsurance shows the car section and checking radioOther shows txtResource. A null or
     * "我" resource leaves the default radioMe checked.
     */
    public void setData(CustomerInsuranceRecord cf) {
        this.cf = cf;
        if (cf != null) {
            btnDelete.setVisibility(View.VISIBLE);
            txtCompanyName.setText(cf.getCompanyName());
            txtInsuranceName.setText(cf.getInsuranceName());
            ckCarinsurance.setChecked(cf.getAutoInsurance() == 1 ? true : false);
            txtPolicyNum.setText(cf.getPolicyNumber());
            txtRecognizee.setText(cf.getRecognizee());
            txtCoverage.setText(cf.getCoverage());
            txtPreminm.setText(cf.getPremiumString() + "");
            txtTerms.setText(cf.getTermsString() + "");
            txtDuring.setText(cf.getDuringString() + "");
            txtPayPeriod.setText(cf.getPayPeriodString());
            txtEffectDatetime.setText(TimeUtils.dateTime2String(cf.getEffectDateTime(), "yyyy-MM-dd"));
            if (cf.getResource() != null)
                txtResource.setText(cf.getResource());
            if (cf.getResource() != null && !"我".equals(cf.getResource())) {
                radioMe.setChecked(false);
                radioOther.setChecked(true);
            }
            txtCarNum.setText(cf.getCarNum() == null ? "" : cf.getCarNum());
            txtEngineNum.setText(cf.getEngineNum() == null ? "" : cf.getEngineNum());
            txtRemark.setText(cf.getRemark() == null ? "" : cf.getRemark());
            // These raw codes, not the label text, are what save persists, so they must be copied
            // here for an unchanged edit to round-trip.
            termsType = cf.getTermsType();
            duringType = cf.getDuringType();
            terms = cf.getTerms();
            during = cf.getDuring();
            payPeriod = cf.getPayPeriod();
            effectDate = cf.getEffectDateTime();
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        imageTerms.setOnClickListener(clickListener);
        imageDuring.setOnClickListener(clickListener);
        imagePayPeriod.setOnClickListener(clickListener);
        imageEffectDatetime.setOnClickListener(clickListener);
        rowTerms.setOnClickListener(clickListener);
        rowDuring.setOnClickListener(clickListener);
        rowPayPeriod.setOnClickListener(clickListener);
        rowEffectDatetime.setOnClickListener(clickListener);

        // The car number and engine number section is shown only while the checkbox is checked;
        // this also fires when setData checks it.
        ckCarinsurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linCar.setVisibility(View.VISIBLE);
                } else {
                    linCar.setVisibility(View.GONE);
                }
            }
        });

        // Reacts only to becoming checked; unchecking radioMe does not show the source field, as
        // that is left to radioOther's listener.
        radioMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    txtResource.setVisibility(View.GONE);
            }
        });

        radioOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    txtResource.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The flipper keeps the form at index 0 and one picker at index 1, so any previous picker is
     * removed before a new one is added. A fresh DatetimeView is seeded with the current
     * effectDate. Submit and cancel both call flipNum with target 0; opening calls it with target
     * 1.
     */
    private void chooseEffectDatetime() {
        if (flipper.getChildAt(1) != null)
            flipper.removeViewAt(1);
        DatetimeView dt = new DatetimeView(context, 2);
        dt.setOnSubmitListener(new DatetimeView.OnSubmitListener() {

            @Override
            public void submit(Date date) {
                effectDate = date;
                txtEffectDatetime.setText(TimeUtils.dateTime2String(date, "yyyy-MM-dd"));
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
        dt.setData(effectDate);
        flipper.addView(dt, 1);
        UIHelper.flipNum(context, flipper, 101, 1);
    }

    /**
     * The same terms view is reused and is re-seeded with the record and the current terms before
     * it is shown.
     */
    private void chooseTerms() {
        if (flipper.getChildAt(1) != null)
            flipper.removeViewAt(1);
        if (chooseTerm == null)
            chooseTerm = new CustomerViewChooseTerms(context);
        chooseTerm.setData(cf, terms);
        flipper.addView(chooseTerm, 1);
        chooseTerm.setOnOperationListener(new CustomerViewChooseTerms.OnOperationListener() {
            @Override
            public void ok(SysDic result, int type) {
                if (result != null) {
                    String rs = result.getDicValue();
                    txtTerms.setText(rs);
                    if(rs.length()>=2){
                        String sp = rs.substring(0, rs.length()-1);
                        terms = Integer.valueOf(sp);
                    }
                    termsType = type;
                }
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
        UIHelper.flipNum(context, flipper, 101, 1);
    }

    /**
     * Unlike terms, during stores the SysDic id, not a number parsed from the value, and the
     * picker is given the current duringType as well.
     */
    private void chooseDuring() {
        if (flipper.getChildAt(1) != null)
            flipper.removeViewAt(1);
        chooseDuring = new CustomerViewChooseDuring(context);
        chooseDuring.setData(cf, during, duringType);
        flipper.addView(chooseDuring, 1);
        chooseDuring.setOnOperationListener(new CustomerViewChooseDuring.OnOperationListener() {
            @Override
            public void ok(SysDic result, int type) {
                duringType = type;
                String rs;
                if (result != null) {
                    during = result.getId();
                    rs = result.getDicValue();
                } else {
                    during = -1;
                    rs = "终身";
                }
                txtDuring.setText(rs);
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
        UIHelper.flipNum(context, flipper, 101, 1);
    }

    /**
     * The picker is seeded with the current label text so it can preselect the matching entry.
     */
    private void choosePayPeriod() {
        if (flipper.getChildAt(1) != null)
            flipper.removeViewAt(1);
        if (choosePayPeriod == null)
            choosePayPeriod = new CustomerViewChoose(context);
        choosePayPeriod.setData(SysDicData.DATA_PROTECTION_DURING_PERIDO_TO_PAY, true, txtPayPeriod.getText().toString());
        flipper.addView(choosePayPeriod, 1);
        choosePayPeriod.setOnOperationListener(new CustomerViewChoose.OnOperationListener() {
            @Override
            public void ok(SysDic resource) {
                String p = "";
                if (resource != null) {
                    p = resource.getDicValue();
                    payPeriod = resource.getId();
                }
                txtPayPeriod.setText(p);
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
        UIHelper.flipNum(context, flipper, 101, 1);
    }

    /**
     * Does nothing unless validate passes. The record is changed in place, so when editing, the
     * object given to setData is the one that gets updated and handed back through saved.
     */
    private void save() {
        if (validate()) {
            if (cf == null)
                cf = new CustomerInsuranceRecord();
            try {
                cf.setAutoInsurance(ckCarinsurance.isChecked() ? 1 : 0);
                cf.setCarNum(txtCarNum.getText().toString());
                cf.setCompanyName(txtCompanyName.getText().toString());
                String txtC = txtCoverage.getText().toString();
                String txtP = txtPreminm.getText().toString();
                cf.setCoverage(txtC);
                // Drops the currency sign before parsing: "¥1200" becomes "1200" and then 1200.0.
                // If the text fails checkDigit, the premium is left at its previous value instead
                // of being cleared.
                if (txtP.contains("¥"))
                    txtP = txtP.replace("¥", "");
                if (DataValidation.checkDigit(txtP))
                    cf.setPremium(Double.parseDouble(txtP));
                if (effectDate != null)
                    cf.setEffectDateTime(effectDate);
                cf.setEngineNum(txtEngineNum.getText().toString());
                cf.setInsuranceName(txtInsuranceName.getText().toString());
                cf.setPolicyNumber(txtPolicyNum.getText().toString());
                cf.setRecognizee(txtRecognizee.getText().toString());
                cf.setRemark(txtRemark.getText().toString());
                // The literal 我 marks the record as self-sourced. Otherwise the typed source text
                // is stored, and setData uses that same literal to choose which radio button to
                // check.
                if (radioMe.isChecked())
                    cf.setResource("我");
                else if (radioOther.isChecked())
                    cf.setResource(txtResource.getText().toString());
                // The picker-held codes are written last, straight from the fields, whether or not
                // their pickers were opened.
                cf.setPayPeriod(payPeriod);
                cf.setDuring(during);
                cf.setDuringType(duringType);
                cf.setTerms(terms);
                cf.setTermsType(termsType);

                if (onOperationListener != null)
                    onOperationListener.saved(cf);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks the company name first, then the insurance name, and stops at the first empty one, so
     * only one toast appears per attempt.
     */
    private boolean validate() {
        if (DataValidation.isEmpty(txtCompanyName.getText().toString())) {
            EbtUtils.smallCenterToast(context, "保险公司名称为空");
            return false;
        } else if (DataValidation.isEmpty(txtInsuranceName.getText().toString())) {
            EbtUtils.smallCenterToast(context, "险种名称为空");
            return false;
        }
        return true;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Overridden so the keyboard is also hidden when the dialog closes by any path, using the
     * content view to reach the window token.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        UIHelper.hideSoftInputFromWindow(view);
    }

    /**
     * Callbacks to the owner of the dialog. saved receives the filled record, while delete and
     * cancel carry no data, so the caller has to track which record it opened the dialog for.
     */
    public interface OnOperationListener {
        public void saved(CustomerInsuranceRecord insuranceLog);

        public void delete();

        public void cancel();
    }
}
