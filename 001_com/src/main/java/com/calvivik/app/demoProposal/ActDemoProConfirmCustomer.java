/*
 * Shows the default customer as the applicant of a new proposal, lets the user edit name, sex,
 * birthday, career type, phone and email, and saves the edits before opening the product design
 * screen. onCreate reads the intent extras in initData, then fills the header and form through
 * initViewValues and initCustomer. On the next button, checkInput validates the form and copies it
 * into the shared applicant object. saveCustomer then stores that object and its contacts, and
 * only when both steps succeed does the applicant go forward in a Bundle. The cBirthday field is
 * shared by initData, the date picker and checkInput, and the exit dialog uses DemoProActManager
 * to close the whole flow.
 */
package com.calvivik.app.demoProposal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.view.BirthdayDatepicker;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.config.ComplexInfo;
import com.calvivik.config.EbtConfig;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActDemoProConfirmCustomer extends BaseActivity{

    @ViewInject(R.id.btn_dp_exit_dialog)
    Button btn_dp_exit_dialog;

    @ViewInject(R.id.tv_title_dp)
    TextView tv_title_dp;

    @ViewInject(R.id.ci_dp_customer_profile)
    CircularImage ci_dp_customer_profile;

    @ViewInject(R.id.tv_dp_customer_name)
    TextView tv_dp_customer_name;

    @ViewInject(R.id.btn_nextDemoPro)
    Button btn_nextDemoPro;

    @ViewInject(R.id.et_insurerName)
    EditText et_insurerName;

    @ViewInject(R.id.ll_birthday)
    LinearLayout ll_birthday;

    @ViewInject(R.id.tv_insurer_birthday)
    TextView tv_insurer_birthday;

    @ViewInject(R.id.tv_insurer_age)
    TextView tv_insurer_age;

    @ViewInject(R.id.sp_insurer_sex)
    Spinner sp_insurer_sex;

    @ViewInject(R.id.sp_insurer_careerType)
    Spinner sp_insurer_careerType;

    @ViewInject(R.id.et_insurer_phone)
    EditText et_insurer_phone;

    @ViewInject(R.id.et_insurer_mail)
    EditText et_insurer_mail;

    /**
     * Read from the intent extras in initData and passed on unchanged to the next screen; company
     * is only read and forwarded when proType is 101.
     */
    String proposalNewName;
    int proType;
    CompanyInfo company;

    /**
     * The default customer from AppContext. checkInput and saveCustomerContacts change this same
     * instance in place, and that instance is then put into the next Bundle.
     */
    Customer applicant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demo_pro_customer);
        ViewUtils.inject(this);
        // Registering here lets clearActivityList, called from the leave button of the exit
        // dialog, reach this screen together with the rest of the flow.
        DemoProActManager.getInstance().addActivity(this);

        // initData must run first, because initViewValues reads applicant, proposalNewName and
        // cBirthday, which initData sets.
        initData();
        initViewValues();
    }

    public void initData() {

        // getExtras returns null when the intent carries no extras, and the getString call would
        // then throw, so every caller must supply them.
        Bundle bd = getIntent().getExtras();
        proposalNewName = bd.getString("PROPOSAL_NEW_NAME");
        proType = bd.getInt("PROPOSAL_TYPE");
        if (proType==101){
            company =(CompanyInfo) bd.getSerializable("PROPOSAL_BRAND");
        }
        applicant = AppContext.getDefaultCustomer();
        // cBirthday starts as the stored birthday, so initBirthdayShow can display it before the
        // user opens the picker; a null birthday leaves the date and age fields blank.
        cBirthday = applicant.getBirthday();
    }


    @OnClick(R.id.btn_nextDemoPro)
    public void nextDemoPro(View v){

        // The && order matters: saveCustomer runs only after checkInput has passed and written the
        // form into applicant. Phone and email are trimmed here, before they are stored as
        // contacts.
        if (checkInput() && saveCustomer(getStr(et_insurer_phone).trim(), getStr(et_insurer_mail).trim())){
            Bundle bd = new Bundle();
            bd.putBoolean("PROPOSAL_HAS_ID", false);
            bd.putString("PROPOSAL_NEW_NAME", proposalNewName);
            bd.putInt("PROPOSAL_TYPE", proType);
            bd.putSerializable("PROPOSAL_APPLICANT",applicant);
            if (proType==101){
                bd.putSerializable("PROPOSAL_BRAND", company);
                // For type 101, the applicant is also pushed into InsuranceFormAgent before
                // ActProposalProductDesign opens; other types go to ActDemoProProductDesign with
                // the Bundle alone.
                setApplicantInfo(applicant);//设置投保人
                gotoActivity(ActProposalProductDesign.class, bd);
            }else{
                gotoActivity(ActDemoProProductDesign.class, bd);
            }
        }
    }

    // 设置投保人信息
    private void setApplicantInfo(Customer cs) {
        // Copies six fields of the Customer into a new CustomerDetailInfo and hands it to the
        // agent returned by createInstance.
        InsuranceFormAgent insFormAgent = InsuranceFormAgent.createInstance();
        CustomerDetailInfo mApplicantInfo=new CustomerDetailInfo();

        mApplicantInfo.setName(cs.getName());
        mApplicantInfo.setSex(cs.getSex());
        mApplicantInfo.setBirthday(cs.getBirthday());
        mApplicantInfo.setCareerCategory(cs.getCareerCategory());
        mApplicantInfo.setCellPhone(cs.getCellPhone());
        mApplicantInfo.setEmail(cs.getEmail());

        insFormAgent.setApplicantInfo(mApplicantInfo);
    }


    public void initViewValues(){
        ci_dp_customer_profile.setImageBitmap(applicant.getProfile(getContext()));
        tv_dp_customer_name.setText(applicant.getNameAndNickName());
        tv_title_dp.setText(proposalNewName);

        // Runs after the header is set, so the form is filled last.
        initCustomer();
    }


    //出生日期
    private Date cBirthday;

    /**
     * The form draws on two sources: name, sex, career and a first email come from the VCustomer
     * view loaded by UUID, while birthday comes from cBirthday and phone and email come from
     * applicant. The applicant's email is written to the field after the view's email, so the
     * applicant's value is what is shown.
     */
    private void initCustomer() {
        CustomerData dataCustomer = new CustomerData(mContext);
        VCustomer cv = dataCustomer.getCustomerViewByUUID(applicant.getUuid());

        // Spinner positions double as stored sex values (position 0 is 女, position 1 is 男).
        // setSelection(sex) below and setSex(position) in checkInput both depend on this order.
        List<String> sexList = new ArrayList<String>();
        sexList.add("女");//value 0
        sexList.add("男");//value 1
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, sexList);
        sp_insurer_sex.setAdapter(sexAdapter);

        int sex;
        if (cv.getSex() != null && cv.getSex() == 1) {
            sex = 1;
        }
        // The value is decided here: a null stored sex falls back to CUSTOMER_DEFAULT_SEX in
        // StateManager, defaulting to 1 (男), and any other stored value is used as the position.
        // For example, a stored 0 selects 女.
        if (cv.getSex() == null) {
            sex = StateManager.getInstance(mContext).getInt("CUSTOMER_DEFAULT_SEX", 1);
        }else {
            sex= cv.getSex();
        }
        sp_insurer_sex.setSelection(sex);

        et_insurerName.setText(cv.getName());
        et_insurer_mail.setText(cv.getEmail());

        List<ComplexInfo> listCareer = EbtConfig.getComplexInfoList("customer_career_type");
        DataItemAdapter careerAdapter = new DataItemAdapter(mContext, listCareer);
        sp_insurer_careerType.setAdapter(careerAdapter);
        // Career categories are 1-based and spinner positions are 0-based, so category 3 selects
        // position 2, and a null category selects position 0. checkInput adds 1 back.
        sp_insurer_careerType.setSelection(cv.getCareerCategory()==null?0:cv.getCareerCategory()-1);

        // When cBirthday is null, the birthday text stays empty, and checkInput then rejects the
        // form until a date is picked.
        initBirthdayShow(cBirthday);

         // 联系方式
        String cellPhone = applicant.getCellPhone();
        if (TextUtils.isEmpty(cellPhone)) {
            et_insurer_phone.setText("");
        } else {
            et_insurer_phone.setText(cellPhone);
        }

        // e-mail
        String email = applicant.getEmail();
        if (TextUtils.isEmpty(email)) {
            et_insurer_mail.setText("");
        } else {
            et_insurer_mail.setText(email);
        }
    }

    /**
     * Both callers pass cBirthday, so the null check on the parameter guards the field that the
     * body reads. checkInput later parses the birthday text back with TimeUtils.stringToDateTime,
     * so this display format must be one that parser accepts.
     */
    private void initBirthdayShow(Date birthday) {

        if (birthday != null) {
            int age = TimeUtils.getAge(cBirthday);
            tv_insurer_age.setText(age + "");
            tv_insurer_birthday.setText(TimeUtils.getBrithday(cBirthday));
        }
    }


    /**
     * 检测输入是否正确
     */
    private boolean checkInput() {

        // The checks run in order: name, birthday, email, phone. The first failure shows a toast
        // and returns false before any field of applicant is written, so a rejected form leaves
        // applicant unchanged.
        String strNickName = et_insurerName.getText().toString().trim();
        if (TextUtils.isEmpty(strNickName)) {
            UIHelper.makeToast(mContext, "投保人姓名不能为空", false);
            return false;
        }

        int sexId = sp_insurer_sex.getSelectedItemPosition();

        //出生日期

        String birthdayStr = tv_insurer_birthday.getText().toString();
        if (TextUtils.isEmpty(birthdayStr)) {
            UIHelper.makeToast(mContext, "投保人出生日期不能为空", false);
            return false;
        }

        //邮箱
        String email = et_insurer_mail.getText().toString().trim();
        // An email containing blanks is rejected first. An empty email passes both checks, because
        // the validity check applies only to non-empty input.
        if(InputCheckUtil.containsBlank(email)) {
            EbtUtils.smallCenterToast(mContext,
                    mContext.getResources().getString(R.string.prompt_customer_email_not_empty));
            return false;
        }
        else if ( !DataValidation.isEmptyIgnoreBlank(email) && !DataValidation.checkEmail(email)) {
            EbtUtils.smallCenterToast(mContext,
                    mContext.getResources().getString(R.string.prompt_customer_email_invalid));
            return false;
        }


        //出生日期
        if (!TextUtils.isEmpty(birthdayStr)) {
            // cBirthday is rebuilt from the displayed text, so the applicant gets exactly the date
            // shown on screen.
            cBirthday = TimeUtils.stringToDateTime(birthdayStr);
        } else if (TextUtils.isEmpty(birthdayStr) && !TextUtils.isEmpty(tv_insurer_age.getText().toString())) {
            cBirthday = TimeUtils.getBirthday(Integer.parseInt(tv_insurer_age.getText().toString()));
        }

        //职业
        int careerType = sp_insurer_careerType.getSelectedItemPosition()+1;

        //联系电话
        String cellPhone = et_insurer_phone.getText().toString();
        if (!DataValidation.isEmptyIgnoreBlank(cellPhone) && !DataValidation.checkMobile(cellPhone)) {
            EbtUtils.smallCenterToast(mContext,
                    mContext.getResources().getString(R.string.prompt_customer_cellphone_invalid));
            return false;
        }

        String namePrefix = getNamePrefix(strNickName);

        // These writes happen only after every check has passed. Phone and email are not set here;
        // saveCustomerContacts sets them after the save. The confirm flag set to 1 is read back by
        // the date picker in setBirthday.
        applicant.setName(strNickName);
        applicant.setBirthday(cBirthday);
        applicant.setIsConfirm(1);
        applicant.setSex(sexId);

        applicant.setCareerCategory(careerType);

        applicant.setNamePrefix(namePrefix);

        return true;
    }



    /**
     * customer and applicant are the same object. The update time is stamped before
     * CustomerData.update stores it. Contacts are saved whatever update returns, and the method
     * reports success only when update returned a non-empty id.
     */
    private boolean saveCustomer(String phone, String email) {
        Customer customer = applicant;
        customer.setUpdateTime(TimeUtils.getCurrentTimeDate());
        CustomerData dataCustomer = new CustomerData(mContext);
        String customerId = dataCustomer.update(applicant);

        saveCustomerContacts(phone, email);

        return !TextUtils.isEmpty(customerId);
    }


    // 联系方式类型：1 电话，2 邮箱
    private void saveCustomerContacts(String phone, String email) {
        // A blank phone or email is skipped. Clearing a field therefore leaves the stored contact
        // and the applicant's old value in place.
        CustomerData data = new CustomerData(mContext);

        if(!phone.isEmpty()) {
            data.insertOrUpdateACustomerContact(applicant.getUuid(),phone,null, 1);
            applicant.setCellPhone(phone);
        }

        if(!email.isEmpty()) {
            data.insertOrUpdateACustomerContact(applicant.getUuid(),email,null,2);
            applicant.setEmail(email);
        }
    }

    @OnClick(R.id.btn_dp_exit_dialog)
    private void exitDialog(View v) {
        exitConfirm();
    }


    private void exitConfirm() {

        // Going on just cancels the dialog and stays on the form. Leaving clears the manager's
        // activity list, then finishes this screen.
        final EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(getStr(R.string.demo_proposal_exist_alert));

        builder.setPositiveButton(
                getStr(R.string.demo_proposal_exist_alert_go_on),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                getStr(R.string.demo_proposal_exist_alert_leave),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DemoProActManager.getInstance().clearActivityList();
                        dialog.cancel();
                        ActDemoProConfirmCustomer.this.finish();
                    }
                });
        builder.create().show();
    }


    // 返回键退出
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning without calling super skips the default back handling in Activity.onKeyUp,
            // so the screen stays open until the user chooses to leave in the dialog.
            case KeyEvent.KEYCODE_BACK:

                exitConfirm();
                return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private String getNamePrefix(String name){
        return StringUtils.getStringPrefix(name);
    }


    @OnClick(R.id.ll_birthday)
    public void setBirthday(View v) {

        // The picker starts from applicant's stored birthday, not from cBirthday. A date chosen
        // earlier but not yet confirmed through checkInput is therefore not preselected when the
        // picker is reopened.
        BirthdayDatepicker birthday = new BirthdayDatepicker(mContext, "出生日期");
        birthday.setData(applicant.getBirthday(), applicant.getIsConfirm());
        birthday.setListener(new BirthdayDatepicker.DialogButtonOnClickListener() {

            @Override
            public void onConfirmed(Date birthday) {

                // Only cBirthday and the display change here; applicant gets the date in
                // checkInput.
                cBirthday = birthday;
                initBirthdayShow(cBirthday);

            }
        });
        birthday.show();

    }

}
