/*
 * Shows a dialog for adding or editing a person linked to a customer: their relation, name, sex,
 * birthday and career. The data is handed to an OnOperationListener and is not stored here. The
 * constructors inflate the layout, attach one shared click listener and set defaults. Callers then
 * call setCusRelationData, which enters edit mode when a Customer is given, or setNewCustomerId
 * for create mode, plus setOnOperationListener. Pickers are placed in slot 1 of a ViewFlipper and
 * flipped back to slot 0 on ok or cancel, writing their choice into the sex, career and birthday
 * fields that the OK click later reads to build Customer and CustomerRelation beans.
 */
package com.calvivik.app.demoProposal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerRelation;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter3;
import com.calvivik.app.mcustomer.view.CustomerViewAddLinkerBirthday;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A Dialog subclass whose content view is set in the constructor, before onCreate runs, so setter
 * methods can fill the widgets as soon as the object exists.
 */
public class DialogAddCustomerLinkPerson extends Dialog {
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private Button btnOk;
	private Button btnCancel;
	private Button btnDelete;
	private EditText tv_name;
	private TextView tv_relationName;
	private TextView tv_birthday;
	private TextView txtAge;
	private TextView txtCareer;
	/**
	 * Birthday confirmation flag, passed into both birthday pickers and copied to the Customer
	 * through setIsConfirm on save or update.
	 */
	private int birthdayConfirm;
	/**
	 * Chosen birthday; stays null until a picker confirms one or edit data supplies one, and is
	 * formatted for the duplicate check on OK.
	 */
	private Date birthdayD;
	/**
	 * ComplexInfo ID from the "customer_career_type" list; it is unboxed by toString and passed as
	 * an int on OK, so it must be non-null by then.
	 */
	private Integer career;
	private EditText editAmount;
	private String amountStr;
	private int amount;
	private ImageView imageCareerR;
	private ImageView imageLinkR;
	/**
	 * Loaded once in initData; the spinner adapter, the spinner callback and getSpinnerPosition
	 * all index this same list.
	 */
	List<ComplexInfo> sexList;
	private Spinner spinnerSex;
	private View rowLinkR;
	private View rowResourceR;
	private View rowCareerR;
	private TableRow rowAgeR;
	private TextView txtResource;
	private ImageView imageResourceR;
	private ViewFlipper flipper;
	private TextView txtTitle;
	/**
	 * Null means create mode and non-null means edit mode; the OK branch and the title and field
	 * filling depend on this.
	 */
	private Customer preCustomer;
	/**
	 * UUID of the customer who owns the relation: set by setNewCustomerId for create, and replaced
	 * from the stored relation during an update.
	 */
	private String customerId;
	/* 操作监听接口 */
	private OnOperationListener onOperationListener;
	/**
	 * Holds a ComplexInfo ID from the "customer_sex" list; initData replaces the -1 start value
	 * with 1.
	 */
	private Integer sex = -1;
	/**
	 * Gate for the spinner callback; it becomes true after the first callback and stays true.
	 */
	boolean sexNoneDrfault = false;

	List<VCustomer> customerList = new ArrayList<VCustomer>();
    /**
     * initView must run first so the widgets exist before initListener attaches to them and
     * initData fills the spinner.
     */
    public DialogAddCustomerLinkPerson(Context context) {
        super(context, R.style.dialog);

        this.context = context;
        inflater = LayoutInflater.from(context);

        initView();
        initListener();
        initData();
    }

    /**
     * initData first selects the entry with ID 1, and the given sex then overrides it. For
     * example, sex 0 selects the position of the entry whose ID is 0.
     */
    public DialogAddCustomerLinkPerson(Context context, int sex) {
        super(context, R.style.dialog);

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        initView();
        initListener();
        initData();
        this.sex = sex;
        spinnerSex.setSelection(getSpinnerPosition(this.sex), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.width = (int) (UIHelper.getDisplayWidth(this.context) * 0.7f); //宽度
        wl.height = (int) (UIHelper.getDisplayHeight(this.context) * 1.0f);
        wl.windowAnimations = R.style.popupAnimation;
        this.getWindow().setAttributes(wl);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Every widget is looked up in the one inflated root, which is also kept in view for hiding
     * the keyboard on dismiss.
     */
    private void initView() {
        view = inflater.inflate(R.layout.demo_pro_customer_view_add_link_person, null);
        btnCancel = (Button) view.findViewById(R.id.customer_2_view_add_link_person_back);
        btnOk = (Button) view.findViewById(R.id.btn_add_link_person_ok);
        tv_relationName = (TextView) view.findViewById(R.id.tv_relationName);
        txtResource = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_resource);
        txtTitle = (TextView) view.findViewById(R.id.add_link_person_title);
        spinnerSex = (Spinner) view.findViewById(R.id.customer_2_add_link_person_spinner_sex);
        tv_name = (EditText) view.findViewById(R.id.tv_name);
        editAmount = (EditText) view.findViewById(R.id.customer_2_view_add_link_person_amount);
        txtAge = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_age);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        txtCareer = (TextView) view.findViewById(R.id.customer_2_view_add_link_person_career);
        imageCareerR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_career_r);

        imageLinkR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_link_r);
        imageResourceR = (ImageView) view.findViewById(R.id.customer_2_view_add_link_person_resource_r);
        rowLinkR = view.findViewById(R.id.customer_2_row_add_link_person_link_r);
        rowAgeR = (TableRow) view.findViewById(R.id.customer_2_add_link_person_row_age_r);
        rowCareerR = view.findViewById(R.id.customer_2_row_add_link_person_career_r);
        rowResourceR = view.findViewById(R.id.customer_2_row_add_link_person_resource_r);
        flipper = (ViewFlipper) view.findViewById(R.id.customer_2_view_add_link_person_flipper);
        btnDelete = (Button) view.findViewById(R.id.customer_2_view_add_link_person_delete);

        this.setContentView(view);
    }

    private void initListener() {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        imageLinkR.setOnClickListener(clickListener);
        imageResourceR.setOnClickListener(clickListener);
        imageCareerR.setOnClickListener(clickListener);
        rowAgeR.setOnClickListener(clickListener);

        rowLinkR.setOnClickListener(clickListener);
        rowResourceR.setOnClickListener(clickListener);
        rowCareerR.setOnClickListener(clickListener);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int item, long id) {
                // The first selection callback is skipped, because it comes from the setSelection
                // call in initData, where sex was already set to 1. Every later pick stores the
                // ComplexInfo ID of the picked entry in sex, which getSpinnerPosition matches
                // against.
                if (sexNoneDrfault) {
                    sex = sexList.get(item).ID;
                }
                sexNoneDrfault = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Defaults are sex ID 1 and career ID 1 with its name shown; setCusRelationData may replace
     * both.
     */
    private void initData() {
        //绑定性别数据
        sexList = EbtConfig.getComplexInfoList("customer_sex");
        spinnerSex.setAdapter(new DataItemAdapter3(context, sexList));
        sex = 1;
        int position = getSpinnerPosition(sex);
        spinnerSex.setSelection(position, true);

        career = 1;
        txtCareer.setText(EbtConfig.getNameFromComplexInfoList(career, "customer_career_type"));
    }

    /**
     * In edit mode vcr is read only for the relation name, so it must be non-null whenever
     * preCustomer is. The sex from preCustomer is unboxed in getSpinnerPosition and must be
     * non-null. In create mode only the career changes, to the default stored in StateManager.
     */
    public void setCusRelationData(Customer preCustomer, VCustomerRelation vcr) {
        this.preCustomer = preCustomer;

        if (preCustomer != null) {
            txtTitle.setText("编辑被保人");
            btnDelete.setVisibility(View.GONE);
            tv_relationName.setText(vcr.getRelationName());
            tv_name.setText(preCustomer.getName());
            birthdayD = preCustomer.getBirthday();
            if (birthdayD != null) {
                initBirthdayShow(birthdayD);
            }
            birthdayConfirm = preCustomer.getIsConfirm();
            tv_birthday.setText(TimeUtils.getBrithday(preCustomer.getBirthday()));
            sex = preCustomer.getSex();
            int position = getSpinnerPosition(sex);
            spinnerSex.setSelection(position, true);
            career = preCustomer.getCareerCategory();
            txtCareer.setText(EbtConfig.getNameFromComplexInfoList(career, "customer_career_type"));
        } else {
            career = StateManager.getInstance(context).getInt("CUSTOMER_DEFAULT_CAREER_TYPE_ID");
            btnDelete.setVisibility(View.GONE);
            txtCareer.setText(EbtConfig.getNameFromComplexInfoList(career, "customer_career_type"));
        }
    }

    /**
     * Forces create mode so a later OK click takes the savePreCustomer path with this owner UUID.
     */
    public void setNewCustomerId(String customerId) {
        this.customerId = customerId;
        this.preCustomer = null;
        btnDelete.setVisibility(View.GONE);
    }

    /**
     * Linear search for the first entry whose ID equals sex; returns -1 when none matches. For
     * example, with list IDs [1, 0] and sex 0 the result is 1. sex is unboxed, so null would
     * throw.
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
        // The flipper keeps the form at index 0 and at most one picker at index 1, so any old
        // picker is removed before the new one is added at 1.
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }
        choose = new DemoProCustomerViewChoose(context);
        choose.setData(SysDicData.DATA_LINK, true, tv_relationName.getText() == null ? "" : tv_relationName.getText().toString());
        flipper.addView(choose, 1);
        UIHelper.flipNum(context, flipper, 101, 1);

        choose.setOnOperationListener(new DemoProCustomerViewChoose.OnOperationListener() {

            @Override
            public void ok(SysDic resource) {
                String result = "";
                if (resource != null) {
                    result = resource.getDicValue();
                    if (resource.getValue() != null) {
                        // 配偶设置为不同性别
                        if (result.equals("配偶")) {
                            sex = ((sex == 0) ? 1 : 0);
                        } else
                            sex = resource.getValue();

                        spinnerSex.setSelection(getSpinnerPosition(sex), true);
                    }
                }

                tv_relationName.setText(result);
                if (TextUtils.isEmpty(tv_name.getText().toString())) {
                    tv_name.setText(result);
                }
                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }

        });
    }

    DemoProCustomerViewChoose choose;
    DemoProCustomerViewChooseCareer choose2;

    /**
     * 来源选择
     */
    private void selectResource() {

        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }

        choose = new DemoProCustomerViewChoose(context);
        choose.setData(SysDicData.DATA_INCOME, true, txtResource.getText().toString());
        flipper.addView(choose, 1);
        UIHelper.flipNum(context, flipper, 101, 1);

        choose.setOnOperationListener(new DemoProCustomerViewChoose.OnOperationListener() {
            @Override
            public void ok(SysDic resource) {
                String result = "";
                if (resource != null) {
                    result = resource.getDicValue();
                }

                txtResource.setText(result);

                UIHelper.flipNum(context, flipper, 201, 0);
            }

            @Override
            public void cancel() {
                UIHelper.flipNum(context, flipper, 201, 0);
            }

        });
    }

    /**
     * 生日选择时间
     *
     * @return
     */
    private View birthdayView() {
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }

        final CustomerViewAddLinkerBirthday vv = new CustomerViewAddLinkerBirthday(context);
        vv.setData(birthdayD, birthdayConfirm);
        vv.setOnFormSubmitedListener(new CustomerViewAddLinkerBirthday.OnFormSubmitedListener() {

            @Override
            public void submit(Date birthday, int isConfirm) {
                txtAge.setText(TimeUtils.dateTime2String(birthday, "yyyy-MM-dd"));
                DialogAddCustomerLinkPerson.this.birthdayD = birthday;
                DialogAddCustomerLinkPerson.this.birthdayConfirm = isConfirm;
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
     * Opens a separate date-picker dialog preset with the current birthday and flag; its confirm
     * callback replaces only the birthday and refreshes the age and birthday texts, leaving
     * birthdayConfirm as it was.
     */
    public void setBirthday() {
        BirthdayDatepicker birthday = new BirthdayDatepicker(context, "出生日期");
        birthday.setData(birthdayD, birthdayConfirm);
        birthday.setListener(new BirthdayDatepicker.DialogButtonOnClickListener() {
            @Override
            public void onConfirmed(Date birthday) {
                birthdayD = birthday;
                initBirthdayShow(birthdayD);
            }
        });
        birthday.show();
    }

    /**
     * The null check is on the parameter, but the age and text come from the birthdayD field;
     * every caller passes that field, so both agree. A non-empty age text is what validate accepts
     * as an age.
     */
    private void initBirthdayShow(Date birthday) {
        if (birthday != null) {
            int age = TimeUtils.getAge(birthdayD);
            txtAge.setText(age + "");
            tv_birthday.setText(TimeUtils.getBrithday(birthdayD));
        }
    }

    /**
     * 职业类别选择时间
     */
    private void selectCareer() {
        if (flipper.getChildAt(1) != null) {
            flipper.removeViewAt(1);
        }

        choose2 = new DemoProCustomerViewChooseCareer(context);
        choose2.setData("customer_career_type", career);
        flipper.addView(choose2, 1);

        UIHelper.flipNum(context, flipper, 101, 1);

        choose2.setOnOperationListener(new DemoProCustomerViewChooseCareer.OnOperationListener() {

            @Override
            public void ok(ComplexInfo resource) {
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

    /**
     * One listener serves every clickable view. The keyboard is hidden before any action, and each
     * row and its arrow icon start the same picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.hideSoftInputFromWindow(v);
            switch (v.getId()) {
                // Notifies cancel before dismissing, so the listener sees cancel while the dialog
                // is still showing.
                case R.id.customer_2_view_add_link_person_back:
                    if (onOperationListener != null) {
                        onOperationListener.cancel();
                    }
                    dismiss();
                    break;
                case R.id.customer_2_row_add_link_person_link_r:
                    selectLink();
                    break;
                case R.id.customer_2_view_add_link_person_link_r:
                    selectLink();
                    break;
                case R.id.customer_2_row_add_link_person_resource_r:
                    selectResource();
                    break;
                case R.id.customer_2_view_add_link_person_resource_r:
                    selectResource();
                    break;
                case R.id.customer_2_add_link_person_row_age_r:
                    setBirthday();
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
                case R.id.customer_2_view_add_link_person_delete:
                    if (onOperationListener != null) {
                        onOperationListener.delete();
                    }
                    dismiss();
                    break;
                // The duplicate check compares name, relation, career, formatted birthday and sex.
                // It runs in both modes but only blocks creation. Field validation happens later,
                // inside save or update.
                case R.id.btn_add_link_person_ok:
                    String name = tv_name.getText().toString();
                    String relationName = tv_relationName.getText().toString();

                    CustomerData cd = new CustomerData(DialogAddCustomerLinkPerson.this.getContext());
                    boolean isExist = cd.checkIsExistRelations(name, relationName, career.toString(),TimeUtils.dateTime2String(birthdayD),sex.toString());
                    // In create mode a match leaves the dialog open with a toast; otherwise the
                    // current field values are passed on for saving.
                    if (preCustomer == null) {
                        if (isExist) {
                            UIHelper.makeToast(DialogAddCustomerLinkPerson.this.getContext(),"关系人已经存在，不能重复创建");
                        } else {
                            savePreCustomer(name, relationName, career, birthdayD, sex);
                        }
                    } else {
                        updateRelationPerson(name, relationName, career, birthdayD, sex);
                    }
                    break;
            }
        }
    };

    /**
     * 修改关系人
     *
     * @param name
     * @param relationName
     * @param career
     * @param birthdayD
     * @param sex
     */
    private void updateRelationPerson(String name, String relationName, int career, Date birthdayD, int sex) {
        if (validate()) {
            CustomerRelation customerRelation = getInsurantCustomerRelation(preCustomer.getUuid());
            if (customerRelation == null) {
                UIHelper.makeToast(context, "被保人关系不能为空");
                return;
            }
            String preCustomerId = customerRelation.getRelationUUId();
            if (TextUtils.isEmpty(preCustomerId)) {
                UIHelper.makeToast(context, "被保人主键不能为空");
                return;
            }

            customerId = customerRelation.getCustomerUUId();
            if (TextUtils.isEmpty(customerId)) {
                UIHelper.makeToast(context, "投保人不能为空");
                return;
            }

            try {
                // The current time is round-tripped through TimeUtils' string form so it holds
                // only what that format keeps.
                Date now = TimeUtils.stringToDateTime(TimeUtils.dateTime2String(new java.util.Date()));
                // preCustomer and the loaded relation are changed in place and then passed to
                // updateInsurant. Nothing is written to storage in this method.
                preCustomer.setName(name);
                preCustomer.setNamePrefix(getNamePrefix(name));
                preCustomer.setSex(sex);
                preCustomer.setCareerCategory(career);
                preCustomer.setBirthday(birthdayD);
                preCustomer.setIsConfirm(birthdayConfirm);
                preCustomer.setUpdateTime(TimeUtils.formatDate(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
                customerRelation.setRelationName(relationName);
                customerRelation.setLastUpdateDate(now);
                if (onOperationListener != null) {
                    onOperationListener.updateInsurant(preCustomer, customerRelation);
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取CustomerRelation
     *
     * @return
     */
    private CustomerRelation getInsurantCustomerRelation(String preCustomerId) {
        CustomerData cd = new CustomerData(context);
        CustomerRelation customerRelation = cd.getCustomerRelation(preCustomerId);
        return customerRelation;
    }

    /**
     * 新增关系人
     *
     * @param name
     * @param relationName
     * @param career
     * @param birthdayD
     * @param sex
     */
    private void savePreCustomer(String name, String relationName, int career, Date birthdayD, int sex) {
        if (validate()) {
            if (TextUtils.isEmpty(customerId)) {
                UIHelper.makeToast(context, "投保人不能为空");
                return;
            }
            if (preCustomer == null) {
                preCustomer = new Customer();
            }
            try {
                Date now = TimeUtils.stringToDateTime(TimeUtils.dateTime2String(new java.util.Date()));
                preCustomer.setName(name);
                preCustomer.setNamePrefix(getNamePrefix(name));
                preCustomer.setSex(sex);
                preCustomer.setCareerCategory(career);
                preCustomer.setBirthday(birthdayD);
                preCustomer.setIsConfirm(birthdayConfirm);
                // New linked persons start with relation, demo, top-demo and regular flags all 0,
                // and get a creation time in yyyy-MM-dd HH:mm:ss form.
                preCustomer.setRelationFlag(0);
                preCustomer.setIsDemo(0);
                preCustomer.setIsTopDemo(0);
                preCustomer.setIsRegular(0);
                preCustomer.setCreateTime(TimeUtils.formatDate(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));

                // The relation carries the owner UUID, the relation name and a timestamp; no UUID
                // of the linked person is set on it here.
                CustomerRelation customerRelation = new CustomerRelation();
                customerRelation.setCustomerUUId(customerId);
                customerRelation.setRelationName(relationName);
                customerRelation.setLastUpdateDate(now);

                // Customer and relation go to saved() together with the owner UUID; with no
                // listener the dialog still dismisses and the data is dropped.
                if (onOperationListener != null) {
                    onOperationListener.saved(customerId, preCustomer, customerRelation);
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取开头汉字的拼音
     *
     * @param name
     * @return
     */
    private String getNamePrefix(String name) {
        return StringUtils.getStringPrefix(name);
    }

    /**
     * Checks in a fixed order and stops at the first failure, so only one toast appears. For
     * example, with both relation and name empty only "关系未指定" is shown. Sex and career are checked
     * as digit strings built from their boxed values.
     */
    private boolean validate() {
        boolean ok = true;
        if (DataValidation.isEmpty(tv_relationName.getText().toString())) {
            ok = false;
            EbtUtils.smallCenterToast(context, "关系未指定");
        }else if (DataValidation.isEmpty(tv_name.getText().toString())) {
            ok = false;
            EbtUtils.smallCenterToast(context, "姓名未填写");
        } else if (txtAge.getText().toString().equals("")) {
            ok = false;
            EbtUtils.smallCenterToast(context, "年龄未指定");
        } else if (!DataValidation.checkDigit(sex + "")) {
            ok = false;
            EbtUtils.smallCenterToast(context, "性别未指定或格式不正确");
        } else if (!DataValidation.checkDigit(career + "")) {
            ok = false;
            EbtUtils.smallCenterToast(context, "职业类别未指定或格式不正确");
        }
        return ok;
    }

    /**
     * The listener is optional; every call to it is null-checked.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UIHelper.hideSoftInputFromWindow(view);
    }

    /**
     * saved() is used for create with the owner UUID and new beans, updateInsurant for edit,
     * cancel for the back button and delete for the delete button.
     */
    public interface OnOperationListener {

        public void saved(String customerUUId, Customer preCustomer, CustomerRelation customerRelation);

        public void updateInsurant(Customer preCus, CustomerRelation cr);

        public void cancel();

        public void delete();
    }

}
