/*
 * Shows a dialog for adding or editing one family member income record: relation, name, amount,
 * income source, birthday, sex and career. The form is child 0 of a ViewFlipper. Tapping a row or
 * its arrow builds a chooser into child 1 and flips to it; the chooser's ok or cancel flips back,
 * and ok first writes the pick into the form and the sex, career or birthday fields. Callers
 * construct the dialog, call setData with a record or null, and register an OnOperationListener.
 * OK runs validate and then save, which fills the record and passes it to saved; Cancel and Delete
 * call their listener method and dismiss.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter3;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerDialogAddLinkPerson extends Dialog {
    private TextView txtLink, txtAge, txtResource, txtCareer, txtTitle;
    private ViewFlipper flipper;
    private Button btnOk, btnCancel, btnDelete;
    private Context context;
    private LayoutInflater inflater;
    private View view;
    /**
     * Hold the most recently built chooser; each selection method replaces them with a new
     * instance.
     */
    CustomerViewChoose choose;
    CustomerViewChoose2 choose2;
    private OnOperationListener onOperationListener;
    private EditText editName, editAmount;
    private TableRow rowAgeR;
    private View rowLinkR, rowResourceR, rowCareerR;
    private ImageView imageAgeR, imageLinkR, imageResourceR, imageCareerR;
    private Spinner spinnerSex;
    List<ComplexInfo> sexList;

    /**
     * Record being edited, or null while adding until save creates one. save writes into this same
     * object, so a record passed to setData is changed in place.
     */
    private CustomerFamilyIncome cf;
    List<VCustomer> customerList = new ArrayList<VCustomer>();
    private Integer sex = -1;//性别，-1：未指定
    /**
     * Turns true after the spinner's first onItemSelected. From then on every selection, including
     * the setSelection calls in setData and selectLink, writes the chosen sexList ID into sex.
     */
    boolean sexNoneDrfault = false;

    /**
     * Leaves sex at -1, the unspecified value.
     */
    public CustomerDialogAddLinkPerson(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // initView must run first, because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();
    }

    /**
     * The given sex is only stored in the field here; the spinner is not moved to it, and setData
     * with a non-null record later replaces it with that record's sex.
     */
    public CustomerDialogAddLinkPerson(Context context, int sex) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sex = sex;
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is half the display width and height six sevenths of its height with integer
        // division, e.g. 1280x800 gives 640x685.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UIHelper.getDisplayWidth(context) * 1 / 2;
        params.height = UIHelper.getDisplayHeight(context) * 6 / 7;
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setAttributes(params);
        // Pans the window instead of resizing it, so the focused field stays visible when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    private void initView() {
        // The inflated root is kept in view so dismiss can hide the keyboard from it later.
        view = inflater.inflate(R.layout.customer_view_add_link_person, null);
        btnCancel = (Button) view.findViewById(R.id.customer_2_view_add_link_person_back);
        btnOk = (Button) view.findViewById(R.id.customer_2_view_add_link_person_ok);
        txtLink = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_link);
        txtResource = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_resource);
        txtTitle= (TextView) view.findViewById(R.id.add_link_person_title);
        spinnerSex = (Spinner) view.findViewById(R.id.customer_2_add_link_person_spinner_sex);
        editName = (EditText) view.findViewById(R.id.customer_2_view_add_link_person_link_name);
        editAmount = (EditText) view.findViewById(R.id.customer_2_view_add_link_person_amount);
        txtAge = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_age);
        txtCareer = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_career);
        imageAgeR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_age_r);
        imageCareerR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_career_r);
        imageLinkR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_link_r);
        imageResourceR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_resource_r);
        rowLinkR = view.findViewById(R.id.customer_2_row_add_link_person_link_r);
        rowAgeR = (TableRow) view.findViewById(R.id.customer_2_add_link_person_row_age_r);
        rowCareerR = view.findViewById(R.id.customer_2_row_add_link_person_career_r);
        rowResourceR = view.findViewById(R.id.customer_2_row_add_link_person_resource_r);
        flipper = (ViewFlipper) view.findViewById(R.id.customer_2_view_add_link_person_flipper);
        btnDelete = (Button) view.findViewById(R.id.customer_2_view_add_link_person_delete);
        setContentView(view);

    }

    private void initListener() {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        imageLinkR.setOnClickListener(clickListener);
        imageResourceR.setOnClickListener(clickListener);
        imageAgeR.setOnClickListener(clickListener);
        imageCareerR.setOnClickListener(clickListener);
        rowAgeR.setOnClickListener(clickListener);
        rowLinkR.setOnClickListener(clickListener);
        rowResourceR.setOnClickListener(clickListener);
        rowCareerR.setOnClickListener(clickListener);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // 首次回调来自初始化，不修改性别
                if (sexNoneDrfault == true) {
                    sex = sexList.get(position).ID;
                }
                sexNoneDrfault = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void initData() {
        // Spinner positions equal indices into sexList, which is what the selection listener and
        // getSpinnerPosition rely on.
        sexList = EbtConfig.getComplexInfoList("customer_sex");
        DataItemAdapter3 dia = new DataItemAdapter3(context, sexList);
        spinnerSex.setAdapter(dia);

    }

    /**
     * @param cf 数据，如果是添加此处cf=null
     */
    public void setData(CustomerFamilyIncome cf) {
        this.cf = cf;
        // Edit mode: shows the Delete button and copies every field of cf into the form and into
        // birthdayD, birthdayConfirm, sex and career.
        if (cf != null) {
            txtTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.widget_edit_white), null, null, null);
            btnDelete.setVisibility(View.VISIBLE);//编辑才显示删除按钮
            txtLink.setText(cf.getRelationName());
            editName.setText(cf.getPersonName());
            editAmount.setText("" + cf.getAmount());
            txtResource.setText(cf.getResource());
            birthdayD = cf.getBirthday();
            birthdayConfirm = cf.getIsConfirm();
            txtAge.setText(TimeUtils.getBrithday(cf.getBirthday()));
            sex = cf.getSex();
            //获取性别位置
            int position = getSpinnerPosition(sex);
            // position is -1 when cf's sex matches no ID in sexList.
            spinnerSex.setSelection(position, true);
            career = cf.getCareer();
            txtCareer.setText(EbtConfig.getNameFromComplexInfoList(career, "customer_career_type"));
        } else {
            // Add mode: career starts from the stored CUSTOMER_DEFAULT_CAREER_TYPE_ID setting, and
            // Delete is hidden.
            StateManager sm = StateManager.getInstance(context);
            int career = (sm.getInt("CUSTOMER_DEFAULT_CAREER_TYPE_ID"));
            this.career = career;
            txtTitle.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.widget_plus), null, null, null);
            btnDelete.setVisibility(View.GONE);
            txtCareer.setText(EbtConfig.getNameFromComplexInfoList(career, "customer_career_type"));

        }
    }

    /**
     * Linear scan that returns the index of the first entry whose ID equals sex, or -1 when none
     * does; sex must be non-null because intValue is called on it.
     */
    private int getSpinnerPosition(Integer sex) {
        int position = -1;
        for (int i = 0; i < sexList.size(); i++) {
            if (sex.intValue() == sexList.get(i).ID) {
                position = i;
                break;
            }

        }
        return position;
    }

    /**
     * 关系选择
     */
    private void selectLink() {
        // Only one chooser lives in slot 1 at a time, so any earlier one is removed before the new
        // one is added.
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }
        choose = new CustomerViewChoose(context);
        choose.setData(SysDicData.DATA_LINK, true, txtLink.getText() == null ? "" : txtLink.getText().toString());//选择关系
        flipper.addView(choose, 1);
        UIHelper.flipNum(context, flipper, 101, 1);
        choose.setOnOperationListener(new CustomerViewChoose.OnOperationListener() {
            @Override
            public void ok(SysDic resource) {
                String s = "";
                if (resource != null) {
                    s = resource.getDicValue();
                    // A non-null value on the entry means the relation implies a sex. For the
                    // spouse entry the current sex is flipped: 0 becomes 1, and 1 or any other
                    // value such as -1 becomes 0.
                    if (resource.getValue() != null) {//有性别属性的话
                        if (s.equals("配偶"))//判断是否为配偶
                            sex = (sex == 0) ? 1 : 0;//如果是配偶，那么取反
                        else {//获取编辑的性别
                            sex = resource.getValue();
                        }
                        // Moves the spinner to match; its listener then writes the same ID back
                        // into sex.
                        spinnerSex.setSelection(getSpinnerPosition(sex), true);
                    }
                }

                txtLink.setText(s);
                // The name field is overwritten with the relation text; a null pick clears both
                // fields to "".
                editName.setText(s);
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
    }


    /**
     * 来源选择
     */
    private void selectResource() {
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }
        choose = new CustomerViewChoose(context);
        // The current source text is passed in as the preselected value.
        choose.setData(SysDicData.DATA_INCOME, true, txtResource.getText().toString());
        flipper.addView(choose, 1);
        UIHelper.flipNum(context, flipper, 101, 1);
        choose.setOnOperationListener(new CustomerViewChoose.OnOperationListener() {
            @Override
            public void ok(SysDic resource) {
                String s = "";
                if (resource != null) {
                    s = resource.getDicValue();
                }
                txtResource.setText(s);
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
    }

    /**
     * 出生日期选择
     */
    private int birthdayConfirm;
    private Date birthdayD;

    /**
     * Builds the birthday picker into slot 1, preloaded with the current date and confirm flag,
     * and returns its view.
     */
    private View birthdayView() {
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }
        CustomerViewAddLinkerBirthday vv = new CustomerViewAddLinkerBirthday(context);
        vv.setData(birthdayD, birthdayConfirm);
        vv.setOnFormSubmitedListener(new CustomerViewAddLinkerBirthday.OnFormSubmitedListener() {
            @Override
            public void submit(Date birthday, int isConfirm) {
                txtAge.setText(TimeUtils.dateTime2String(birthday, "yyyy-MM-dd"));
                // Fields are updated only on submit; cancel leaves the previous birthday in place.
                birthdayD = birthday;
                birthdayConfirm = isConfirm;
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
        flipper.addView(vv.getView(), 1);
        UIHelper.flipNum(context, flipper, 101, 1);
        return vv.getView();
    }


    /**
     * 职业选择
     */
    private Integer career;

    /**
     * Passes the current career ID so the chooser can mark it.
     */
    private void selectCareer() {
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }
        choose2 = new CustomerViewChoose2(context);
        choose2.setData("customer_career_type", career);
        flipper.addView(choose2, 1);
        UIHelper.flipNum(context, flipper, 101, 1);
        choose2.setOnOperationListener(new CustomerViewChoose2.OnOperationListener() {
            @Override
            public void ok(ComplexInfo resource) {
                // A null pick leaves career and its text unchanged, unlike the relation and source
                // choosers, which clear their text.
                if (resource != null) {
                    txtCareer.setText(resource.Name);
                    career = resource.ID;
                }
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden before any action, including opening a chooser.
            UIHelper.hideSoftInputFromWindow(view);
            // Each row and its arrow image share an action, so both IDs map to the same call.
            switch (view.getId()) {
                case R.id.customer_2_view_add_link_person_back:
                    // Cancel skips validation and leaves cf untouched.
                    if (onOperationListener != null) onOperationListener.cancel();
                    dismiss();
                    break;
                case R.id.customer_2_view_add_link_person_ok:
                    save();
                    break;
                case R.id.customer_2_row_add_link_person_link_r:
                    selectLink();
                    break;
                case R.id.customer_2_view_add_link_person_link_r:
                    selectLink();
                    break;
                case R.id.customer_2_add_link_person_row_age_r:
                    birthdayView();
                    break;
                case R.id.customer_2_view_add_link_person_age_r:
                    birthdayView();
                    break;
                case R.id.customer_2_row_add_link_person_career_r:
                    selectCareer();
                    break;
                case R.id.customer_2_view_add_link_person_career_r:
                    selectCareer();
                    break;
                case R.id.customer_2_row_add_link_person_resource_r:
                    selectResource();
                    break;
                case R.id.customer_2_view_add_link_person_resource_r:
                    selectResource();
                    break;
                case R.id.customer_2_view_add_link_person_delete:
                    // Delete only notifies and dismisses; cf is not changed here.
                    if (onOperationListener != null) onOperationListener.delete();
                    dismiss();
                    break;

            }
        }
    };
    /**
     * Kept between save calls, so a later save with an empty amount field reuses the last parsed
     * value.
     */
    private String amountStr;
    private int amount;

    private void save() {
        // On failed validation nothing is written and the dialog stays open.
        if (validate() == false) return;
        if (cf == null) cf = new CustomerFamilyIncome();
        try {

            //判断金额是否为空，为空则为0
            amountStr = editAmount.getText().toString();
            // An empty field leaves amount unchanged: 0 on a first save, or e.g. 500 if an earlier
            // save in this dialog parsed "500".
            if (amountStr.length() > 0) {
                amount = Integer.parseInt(amountStr);
            }
            cf.setAmount(amount);
            // The current time is formatted and parsed back, so the stored value keeps only what
            // that string form holds.
            cf.setLastUpdateDate(TimeUtils.stringToDateTime(TimeUtils.dateTime2String(new Date())));

            cf.setResource(txtResource.getText().toString());
            cf.setRelationName(txtLink.getText().toString());
            cf.setPersonName(editName.getText().toString());
            cf.setSex(sex);
            cf.setCareer(career);

            cf.setBirthday(birthdayD);
            cf.setIsConfirm(birthdayConfirm);


            if (onOperationListener != null) {
                onOperationListener.saved(cf);
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof NumberFormatException) {
                EbtUtils.smallCenterToast(context, "金额格式不正确");
            }
        }
    }

    /**
     * 验证合法性
     */
    private boolean validate() {
        // Checks run in order and only the first failure is shown as a toast; true is returned
        // only when all checks pass.
        boolean b = false;
        if (DataValidation.isEmpty(txtLink.getText().toString())) {
            EbtUtils.smallCenterToast(context, "关系未指定");
        } else if (DataValidation.isEmpty(editName.getText().toString())) {
            EbtUtils.smallCenterToast(context, "姓名未填写");
        } else if (txtAge.getText().toString().equals("")) {
            EbtUtils.smallCenterToast(context, "年龄未指定");

        } else if (DataValidation.checkDigit(sex + "") == false) {
            EbtUtils.smallCenterToast(context, "性别未指定或格式不正确");
        } else if (DataValidation.checkDigit(career + "") == false) {
            EbtUtils.smallCenterToast(context, "职业类别未指定或格式不正确");
        } else {
            b = true;
        }
        return b;
    }

    /**
     * The listener is optional; every call site checks it for null.
     */
    public void setOnOperationListener(OnOperationListener listener) {
        onOperationListener = listener;
    }

    public interface OnOperationListener {
        void saved(CustomerFamilyIncome cf);

        void cancel();

        void delete();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard using the form view after the window is dismissed.
        super.dismiss();
        UIHelper.hideSoftInputFromWindow(view);
    }
}
