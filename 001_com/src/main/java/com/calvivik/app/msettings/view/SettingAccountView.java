/*
 * Builds the account section of the settings screen: it inflates its own layout, shows licence and
 * binding details, and handles most buttons through one onClick switch. Changing the password,
 * changing the bound phone or e-mail, and releasing the device binding all run the same way. A
 * security check comes first, then an input dialog, then a progress dialog while a background
 * thread calls a service manager. A Handler then gets the result on the UI thread, closes the
 * shared progressDialog and updates views or stored state. Fields such as updType, updContent,
 * randomCheckCode, newPwd and keepData carry the user's input from the dialog step to the result
 * handler, so they are set before the worker thread starts.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.accountCreate.keymanager.ActivityAccountAssignKey;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.mwiki.view.EbtSecurityWindow;
import com.calvivik.app.service.accout.AccountServiceManager;
import com.calvivik.app.update.AppVersion;
import com.calvivik.app.widget.AlertDialogForInput;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.Licence;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;
import com.calvivik.utils.os.PackageUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements View.OnClickListener itself, so its own buttons and the code button inside the bind
 * dialog all share the single onClick switch.
 */
public class SettingAccountView extends LinearLayout implements View.OnClickListener{

    private final String tag=SettingAccountView.class.getSimpleName();
    private ViewFlipper mFlipper;
    private View mBtnPwdNext;
    private Button mBtnCode,mBtnFinish;
    private EditText mInputNewPwdView,mInputConfirmPwdView,mInputPhoneView,mInputCodeView;
    private ViewFlipper mPwdFlipper;
    /**
     * Mail input of the bind dialog. It is recreated each time showUpdateBindDevice inflates that
     * dialog, so it stays null until the dialog has been opened once.
     */
    private  EditText window_input_mail;
    //switch采用Widget.Switch
    Switch autoLoginSwitch;
    /**
     * Row for releasing the device binding; initData hides it for licence type 2 and shows it
     * otherwise.
     */
    RelativeLayout rl_release;

    private Button btn_account_relevance,btn_account_exit,btn_keys_combine,btn_buy_now,btn_assign_key;
    private EbtTextView tv_bind_device,tv_auto_login_num;
    private TextView tv_endTime,tv_current_bind_phone,tv_current_bind_mail;
    TextView tv_alertError;


    /**
     * Current user taken from AppContext at construction. Password change and rebinding write back
     * into this same object (Password, UserName), and its identity is sent as a string with every
     * service call.
     */
    UserLicenceInfo userInfo;
    AccountServiceManager accountManager=new AccountServiceManager();
    ProgressDialog progressDialog;

    /**
     * bindPhone and bindEmail cache the bound contacts. bindName is what tv_bind_device shows: the
     * phone alone, the e-mail alone, or "phone/email" when both exist.
     */
    String bindName,bindPhone,bindEmail,deviceId,macAddress;
    /**
     * updType is "Phone" or "Mail" and selects which input the bind dialog validates. updContent
     * is the validated new value sent to the server. randomCheckCode is the code sent out and
     * later compared with what the user types. newPwd holds the password between changePwd and its
     * result handler.
     */
    String newPwd,randomCheckCode,to="",updType,updContent;
    //radioButton、viewFlipper
    RadioGroup rg_phoneOrEmail;
    ViewFlipper vf_phoneOrMail;

    /**
     * Set by the release dialog button that was pressed and read only after the server reports
     * success, to decide whether local data is deleted.
     */
    boolean keepData=false;

    /**
     * Holds one of the constants below once a flow starts; the security-password check accepts
     * input only while it equals CHANGE_RELEVANCE (2).
     */
    private int currentOpt=-1;
    private final int CHANGE_PWD=0,CHANGE_BIND=1,CHANGE_RELEVANCE=2;

    public SettingAccountView(Context context){
        this(context, null);
    }

    public SettingAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the other two only fill in null attributes and style 0.
     */
    public SettingAccountView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor nothing is inflated or loaded, because AppContext and stored state
        // are not available there.
        if(!this.isInEditMode()){
            // The handler fields are already built at this point, because instance initializers
            // run right after super(), before this body, even though the handlers are declared
            // further down.
            userInfo=AppContext.getCurrentUser();
            inflate(context, R.layout.setting_view_account, this);

            mFlipper=(ViewFlipper)findViewById(R.id.setting_flipper);

            // Order matters: initData and setupListener use the views that initView looks up, and
            // initData needs userInfo.
            initView();
            initData();
            setupListener();
        }
    }
    private void initView(){
        ((TextView)findViewById(R.id.tv_setting_title)).setText(getResources().getString(R.string.module_account));
        btn_account_relevance=(Button)findViewById(R.id.btn_account_relevance);
        btn_account_exit=(Button)findViewById(R.id.btn_account_exit);

        btn_keys_combine=(Button)findViewById(R.id.btn_keys_combine);
        btn_buy_now=(Button)findViewById(R.id.btn_buy_now);
        btn_assign_key=(Button)findViewById(R.id.btn_assign_key);
        tv_bind_device=(EbtTextView)findViewById(R.id.tv_bind_device);
        tv_auto_login_num=(EbtTextView)findViewById(R.id.tv_auto_login_num);
        tv_endTime =(TextView)findViewById(R.id.tv_endTime);
        autoLoginSwitch=(Switch)this.findViewById(R.id.setting_switch_autologin);
        rl_release=(RelativeLayout)findViewById(R.id.rl_release);


    }
    /**
     * Fills the views from stored state and userInfo, sets the default bind type to "Phone", then
     * starts loading the bound contacts.
     */
    private void initData(){
        deviceId=HardwareManager.getDeviceId(getContext());
        macAddress=HardwareManager.getMacAddress(getContext());
        autoLoginSwitch.setChecked(StateManager.getInstance(getContext()).getBoolean("account_autosign"));
        // The label is built from the stored account_day count followed by a fixed Chinese suffix.
        tv_auto_login_num.setText(StateManager.getInstance(getContext()).getInt("account_day")+"天以内，自动登录宜保通");
        // A null or empty end date shows only the version name; otherwise it shows the version
        // name, the date and the word for expiry.
        if(userInfo.LiceEndDate==null||userInfo.LiceEndDate.length()==0){
            tv_endTime.setText(userInfo.liceVersionName);
        }else{
            tv_endTime.setText(userInfo.liceVersionName+" "+userInfo.LiceEndDate+" 到期");
        }
        updType="Phone";
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        // getLiceVersionID is compared ignoring case with "2" to pick the purchase button text.
        if(userLicenceInfo!=null && userLicenceInfo.getLiceVersionID().equalsIgnoreCase("2")){//2为专家版
            btn_buy_now.setText("购买专家版");
        }else {
            btn_buy_now.setText("购买密钥");
        }
        // Licence type 2 hides key assignment, the release row and the end date; every other type
        // shows the release row.
        if(userLicenceInfo.getLiceType() == 2){
            btn_assign_key.setVisibility(GONE);
            rl_release.setVisibility(GONE);
            tv_endTime.setVisibility(GONE);
        }else{
            rl_release.setVisibility(VISIBLE);
        }
        getBindDevice();
    }
    /**
     * Dispatches by view id. Several cases first set currentOpt, then open a security dialog whose
     * success callback continues that flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_account_btnupdatepwd:
                currentOpt=CHANGE_PWD;
                showChangePwdWindow();
                break;
            case R.id.btn_buy_now:
                AppVersion.startProLink(getContext());
                break;
            case R.id.btn_assign_key:
                // Passes the user name, identity and password to the key assignment screen, with a
                // flag that marks the setting screen as the caller.
                Bundle bundle = new Bundle();
                bundle.putString("com.calvivik.app.account.USER_NAME",userInfo.getUserName());
                bundle.putInt("com.calvivik.app.account.USER_ID",userInfo.getIdentity());
                bundle.putString("com.calvivik.app.account.PASSWORD",userInfo.getPassword());
                bundle.putString("com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM","com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM_SETTING");
                Intent intent = new Intent(getContext(),ActivityAccountAssignKey.class);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            case R.id.ll_keyInfo:
                new AccountLicenseDialog(getContext()).show();
                break;
            case R.id.setting_account_btnupdatephone:
                currentOpt=CHANGE_BIND;
                showPwdInputWindow();
                break;
            case R.id.btn_keys_combine:
                // progressDialog is one shared field, so any dialog still referenced is dismissed
                // before a new one replaces it.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                // The last two arguments are indeterminate=false and cancelable=true, so the user
                // can back out while the key lookup keeps running.
                progressDialog=ProgressDialog.show(getContext(), "获取密钥", "请稍后... ", false, true);
                new Thread(){
                    public void run() {
                        UserLicenceProvider mProvider=new UserLicenceProvider(getContext());
                        // Runs off the UI thread. The provider reports through
                        // handlerGetUserAllLicesFromDevice, which closes the progress dialog and
                        // shows the result.
                        mProvider.getUserAllLicesFromDevice(userInfo, handlerGetUserAllLicesFromDevice);
                    };
                }.start();
                break;
            case R.id.btn_account_relevance:
                currentOpt=CHANGE_RELEVANCE;
                // When the stored flag data_sync_security_pwd is true, the local security password
                // is asked for; otherwise EbtSecurityWindow performs its own check. Both paths end
                // in releaseAccount.
                boolean isOpen=StateManager.getInstance(getContext()).getBoolean("data_sync_security_pwd");
                if(isOpen){
                    showSecurityPwdWindow();
                }else{
                    EbtSecurityWindow securityWindow=new EbtSecurityWindow(getContext());
                    securityWindow.setOnSecurityWindowListener(new EbtSecurityWindow.OnSecurityWindowListener(){
                        @Override
                        public void onValidityPwdOk() {
                            EventLogUtils.saveUserLog("SETTING_RELEASE_BIND","SETTING_RELEASE_BIND","");
                            releaseAccount();
                        }
                    });
                    securityWindow.show();
                }
                break;
            case R.id.btn_account_exit:
                EventLogUtils.saveUserLog("SETTING_EXIT_LOGIN","SETTING_EXIT_LOGIN","");
                exitLoginConfirm(getResources().getString(R.string.alert_exist_login));
                break;
            case R.id.window_phone_btnCode:
                // This case comes from the code button in the bind dialog. The new value is
                // checked first, and an empty or badly formatted phone or mail stops here with a
                // toast and no code sent.
                if(updType.equals("Phone")){
                    updContent=mInputPhoneView.getText().toString();
                    if(updContent.length()==0||!InputCheckUtil.phoneCheck(updContent)){
                        UIHelper.makeToast(getContext(), "新手机号格式错误！请重新输入。");
                        return;
                    }
                }else{
                    updContent=window_input_mail.getText().toString();
                    if(updContent.length()==0||!InputCheckUtil.emailCheck(updContent)){
                        UIHelper.makeToast(getContext(), "新邮箱格式错误！请重新输入。");
                        return;
                    }
                }
                // The send target is read from whichever input the radio group selects; the radio
                // listener keeps updType in step with that choice.
                if(rg_phoneOrEmail.getCheckedRadioButtonId()==R.id.rb_phone){
                    to=mInputPhoneView.getText().toString();
                }else{
                    to=window_input_mail.getText().toString();
                }
                mBtnCode.setText("重新获取");
                mInputCodeView.setVisibility(View.VISIBLE);
                // A new code replaces the previous one on every press, so only the most recently
                // sent code passes validityNewUserMailOrPhone.
                randomCheckCode = StringUtils.randomNumber(4);
                getCheckCode(randomCheckCode,to);
                break;
        }
    }

    /**
     * Runs when OK is pressed in the bind dialog. It checks the same format rules as the code
     * button and refreshes updContent, then compares the typed code with randomCheckCode ignoring
     * case. A toast is shown and false returned on the first failure, so the dialog stays open.
     */
    private boolean validityNewUserMailOrPhone(){
        boolean result=false;
        if(updType.equals("Phone")){
            updContent=mInputPhoneView.getText().toString();
            if(updContent.length()==0||!InputCheckUtil.phoneCheck(updContent)){
                UIHelper.makeToast(getContext(), "新手机号格式错误！请重新输入。");
                return result;
            }
        }else{
            updContent=window_input_mail.getText().toString();
            if(updContent.length()==0||!InputCheckUtil.emailCheck(updContent)){
                UIHelper.makeToast(getContext(), "新邮箱格式错误！请重新输入。");
                return result;
            }
        }
        String checkCode=mInputCodeView.getText().toString();
        if(checkCode.length()==0||!randomCheckCode.equalsIgnoreCase(checkCode)){
            UIHelper.makeToast(getContext(), "验证码错误！");
            return result;
        }else{
            result=true;
        }
        return result;
    }

    /**
     * updContent and updType must already be filled in by validityNewUserMailOrPhone; the result
     * comes back to handlerUpdUserMailOrPhone.
     */
    private void updateUserMailOrPhone(){
        progressDialog = ProgressDialog.show(getContext(), "变更绑定", "请稍后... ", false, true);
        new Thread() {
            public void run() {
                accountManager.updUserMailOrPhone(userInfo.getIdentity()+"",updType,updContent,handlerUpdUserMailOrPhone);
            };
        }.start();
    }


    /**
     * Opens the bind dialog only when a network is available; otherwise it shows alert message 0.
     */
    private void changeBindPhoneOrEmail(){
        if(ConnectionDetector.isNetworkConnected()){
            showUpdateBindDevice();
        }else{
            UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0,getContext()));
        }
    }
    private void setupListener(){
        btn_buy_now.setOnClickListener(this);
        btn_assign_key.setOnClickListener(this);
        findViewById(R.id.setting_account_btnupdatepwd).setOnClickListener(this);
        findViewById(R.id.setting_account_btnupdatephone).setOnClickListener(this);
        findViewById(R.id.ll_keyInfo).setOnClickListener(this);
        // Turning the switch on only opens the day picker, and the setting is saved when OK is
        // pressed there. Turning it off saves auto sign off with 0 days immediately.
        autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked){
                    setAutoLoginView();
                }else{//停止自动登录
                    UserLicenceProvider mProvider=new UserLicenceProvider(getContext());
                    mProvider.setAutoSign(false,0);
                }
            }
        });
        btn_account_relevance.setOnClickListener(this);
        btn_account_exit.setOnClickListener(this);
        btn_keys_combine.setOnClickListener(this);
    }

    /**
     * The picker holds positions 1 to 4 with labels "1", "2", "3" and "7". Position 4 stands for 7
     * days, so day counts and positions are converted in both directions.
     */
    private void setAutoLoginView(){
        View view=LayoutInflater.from(getContext()).inflate(R.layout.setting_dialog_account_login, null);
        final NumberPicker picker=(NumberPicker)view.findViewById(R.id.setting_numberpicker);
        List<SimpleInfo> list = new ArrayList<SimpleInfo>();
        list.add(new SimpleInfo(1, "1"));
        list.add(new SimpleInfo(2, "2"));
        list.add(new SimpleInfo(3, "3"));
        list.add(new SimpleInfo(4, "7"));
        String[] displayedValues=new String[list.size()];
        for (int i = 0,size=list.size(); i < size; i++) {
            displayedValues[i] = list.get(i).Name;
        }
        picker.setMinValue(1);
        picker.setMaxValue(list.size());
        picker.setDisplayedValues(displayedValues);
        // Converts the stored day count to a picker position. 0 (never set) becomes 1 and 7
        // becomes 4, while 2 and 3 are used as they are.
        int setNum=StateManager.getInstance(getContext()).getInt("account_day");
        if(setNum==0){setNum=1;}
        else if(setNum==7){setNum=4;}
        picker.setValue(setNum);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//让键盘不弹出来

        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("自动登录期间");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Example: choosing the label "7" gives value 4, so 7 days are saved, and choosing
                // "2" saves 2 days.
                if(picker.getValue()==4){//第4项为7天
                    setAutoLoginDays(7);
                }else{
                    setAutoLoginDays(picker.getValue());
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling turns the switch back off. That fires the switch listener again,
                // which saves auto sign off with 0 days.
                autoLoginSwitch.setChecked(false);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 设置自动登录至days天
     * @param days
     */
    public void setAutoLoginDays(int days) {
        // The label is rebuilt from the account_day value read back after setAutoSign, not from
        // the days argument.
        UserLicenceProvider mProvider=new UserLicenceProvider(getContext());
        mProvider.setAutoSign(true,days);
        int intValue = StateManager.getInstance(getContext()).getInt("account_day");
        tv_auto_login_num.setText(intValue + "天以内，自动登录宜保通");
    }

    /**
     * Entry point of the binding change: after the security window accepts the password, the
     * action is logged and the bind dialog opens if a network is available.
     */
    private void showPwdInputWindow(){
        EbtSecurityWindow securityWindow=new EbtSecurityWindow(getContext());
        securityWindow.setOnSecurityWindowListener(new EbtSecurityWindow.OnSecurityWindowListener(){
            @Override
            public void onValidityPwdOk() {
                EventLogUtils.saveUserLog("SETTING_CHANGE_BIND","SETTING_CHANGE_BIND","");
                changeBindPhoneOrEmail();
            }
        });
        securityWindow.show();
    }
    /**
     * Builds a watcher that shows a button while its field has text and hides it when the text is
     * empty. Flag 0 uses mBtnPwdNext and hides it with GONE; any other flag uses mBtnCode and
     * hides it with INVISIBLE, so the layout keeps its space.
     */
    private TextWatcher getTextWatcher(final int flag){
        TextWatcher textWatcher=new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isEmpty(s.toString())){
                    if(flag==0){
                        mBtnPwdNext.setVisibility(View.GONE);
                    }else{
                        mBtnCode.setVisibility(View.INVISIBLE);
                    }
                }else{
                    if(flag==0){
                        mBtnPwdNext.setVisibility(View.VISIBLE);
                    }else{
                        mBtnCode.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        return textWatcher;
    }
    /**
     * Inflates fresh password inputs each time; tv_alertError points into this dialog so that
     * validityPwd can write the error there.
     */
    private  void showUpdatePwdWindow(){
        View view=LayoutInflater.from(getContext()).inflate(R.layout.setting_account_update_pwd, null);
        mInputNewPwdView=(EditText)view.findViewById(R.id.et_input_newpwd);
        mInputConfirmPwdView=(EditText)view.findViewById(R.id.et_input_confirmpwd);
        tv_alertError=(TextView)view.findViewById(R.id.tv_alertError);

        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("变更密码");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed only after the input passes; otherwise it stays open
                // with the error text shown.
                if(validityPwd()){
                    dialog.dismiss();
                    changePwd();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when checkInputPwd returns null; any message it returns is shown in
     * tv_alertError.
     */
    public boolean validityPwd(){
        boolean result = false;
        String error = checkInputPwd();
        if(error == null){
            result=true;
        }else{
            UIHelper.showAlertText(getContext(), tv_alertError, error, false);
        }
        return result;
    }

    /**
     * Inflates the bind dialog and replaces all of its view fields. The code button and the code
     * input start hidden; the code button appears once either input has text, and the code input
     * after a code is requested.
     */
    private void showUpdateBindDevice(){
        View view=LayoutInflater.from(getContext()).inflate(R.layout.setting_account_update_phone, null);
        mBtnCode=(Button)view.findViewById(R.id.window_phone_btnCode);
        mBtnCode.setOnClickListener(this);
        mInputPhoneView=(EditText)view.findViewById(R.id.window_phone_input_phone);
        mInputPhoneView.addTextChangedListener(getTextWatcher(1));

        window_input_mail=(EditText)view.findViewById(R.id.window_input_mail);
        window_input_mail.addTextChangedListener(getTextWatcher(1));
        mInputCodeView=(EditText)view.findViewById(R.id.window_phone_input_code);

        tv_current_bind_phone=(TextView)view.findViewById(R.id.tv_current_bind_phone);
        tv_current_bind_mail=(TextView)view.findViewById(R.id.tv_current_bind_mail);
        // Shows the cached bound phone and mail, with null shown as empty text.
        tv_current_bind_phone.setText(bindPhone==null?"":bindPhone);
        tv_current_bind_mail.setText(bindEmail==null?"":bindEmail);
        rg_phoneOrEmail=(RadioGroup)view.findViewById(R.id.rg_phoneOrEmail);
        vf_phoneOrMail=(ViewFlipper)view.findViewById(R.id.vf_phoneOrMail);

        // Switching the radio button sets updType and flips the input flipper to child 0 for phone
        // or child 1 for mail.
        rg_phoneOrEmail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_phone:
                        updType="Phone";
                        UIHelper.flipNum(getContext(), vf_phoneOrMail, UIHelper.FLIP_PREVIOUS, 0);
                        break;
                    case R.id.rb_mail:
                        updType="Mail";
                        UIHelper.flipNum(getContext(), vf_phoneOrMail, UIHelper.FLIP_NEXT, 1);
                        break;
                }
            }
        });

        mBtnCode.setVisibility(View.INVISIBLE);
        mInputCodeView.setVisibility(View.GONE);
        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("变更绑定");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(validityNewUserMailOrPhone()){
                    dialog.dismiss();
                    updateUserMailOrPhone();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Checks run in a fixed order and the first failure wins. Mismatch or empty input, then the
     * passwordCheck rule, then a length of 8 to 12. Example: matching 13-character input that
     * passes passwordCheck returns the length message, while 8 characters pass.
     */
    private String checkInputPwd(){
        String inputNewPwd=mInputNewPwdView.getText().toString();
        String inputConfirmPwd=mInputConfirmPwdView.getText().toString();
        if(!inputNewPwd.equals(inputConfirmPwd)||inputNewPwd.length()==0){
            return getResources().getString(R.string.message_password_different);
        }
        if(!InputCheckUtil.passwordCheck(inputNewPwd)){
            return getResources().getString(R.string.message_password_constraint);
        }
        if(inputNewPwd.length()<8||inputNewPwd.length()>12){
            return getResources().getString(R.string.message_password_length);
        }
        return null;
    }
    /**
     * 用新密码更新本地用户信息与密钥，并重新生成授权
     */
    private void updateCurrentUserInfo(String userAccount,String  newPwd){
        // The field userInfo gets the new password first; the local variable declared next hides
        // that field for the rest of this method.
        userInfo.Password=newPwd;
        // From here on, userInfo is the EbtUserInfo from EBTUserInfoHelper, not the
        // UserLicenceInfo field.
        EbtUserInfo userInfo=EBTUserInfoHelper.getUserInfo();
        userInfo.userPassword=newPwd;
        try {
            // Network call made with the new password. It runs on the thread started by
            // handlerChangePwd. The key is saved only when getUserkeyValue returns non-null.
            String keyJson = ProductDownloader.downloadSoapHeaderKey(userAccount, newPwd);
            String public_key=EBTUserInfoHelper.getUserkeyValue(keyJson);
            if(public_key!=null){
                userInfo.userPrivateKey=public_key;
                EBTUserInfoHelper.saveUserKEY(userInfo);
            }
            // Skipped when any of the three caught exceptions is thrown above, since those jump
            // straight to the catch blocks.
            reCreateUserLicence();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (EBTSoapHeaderException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches company info off the UI thread; handlerGetCorpCompInfo then regenerates the
     * credential whatever the result.
     */
    private void reCreateUserLicence(){
        new Thread(){
            public void run() {
                new AgentCompanyManager().getCorpCompInfo(userInfo.getIdentity()+"",handlerGetCorpCompInfo);
            };
        }.start();
    }

    /**
     * Both buttons make the same server call and differ only in keepData: the positive "keep"
     * button sets true and the negative "delete" button sets false.
     */
    private void releaseAccount() {
        View view=inflate(getContext(), R.layout.dialog_image_text, null);
        TextView tv_content=(TextView)view.findViewById(R.id.tv_content);
        tv_content.setText(getResources().getString(R.string.alert_release_account));

        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("解除关联");
        builder.setContentView(view);
        builder.setPositiveButton("保留", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                keepData=true;
                // Not cancelable, so the user waits for handlerReleaseAccount before doing
                // anything else.
                progressDialog=ProgressDialog.show(getContext(), "解除关联账号", "正在解除关联账号,请稍后... ", false, false);
                new Thread(){
                    public void run() {
                        accountManager.releaseAccountRelevance(userInfo.getIdentity()+"",deviceId,macAddress,handlerReleaseAccount);
                    };
                }.start();
            }
        });
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                keepData=false;
                progressDialog=ProgressDialog.show(getContext(), "解除关联账号", "正在解除关联账号,请稍后... ", false, false);
                new Thread(){
                    public void run() {
                        accountManager.releaseAccountRelevance(userInfo.getIdentity()+"",deviceId,macAddress,handlerReleaseAccount);
                    };
                }.start();
            }
        });
        builder.create().show();
    }

    /**
     * Prefers the phone and e-mail cached by UserLicenceInfo. Only when both are empty does it ask
     * the server, and handlerGetUserMailOrPhone then fills the view and the cache.
     */
    private void getBindDevice(){
        bindPhone = UserLicenceInfo.getEbtSharedBindedPhone(getContext());
        bindEmail = UserLicenceInfo.getEbtSharedBindedEmail(getContext());
        if(bindPhone==null||bindPhone.length()==0){
            if(bindEmail==null||bindEmail.length()==0){
                new Thread(){
                    public void run() {
                        accountManager.getBindDevice(userInfo.getIdentity()+"",handlerGetUserMailOrPhone);
                    };
                }.start();
            }else{
                bindName=bindEmail;
                tv_bind_device.setText(bindName);
            }
            return;
        }
        // Phone comes first; with both cached the text becomes phone + "/" + e-mail, the same form
        // that handlerGetUserMailOrPhone splits.
        bindName=bindPhone;
        if(bindEmail!=null&&bindEmail.length()!=0){
            bindName=bindName+"/"+bindEmail;
        }
        tv_bind_device.setText(bindName);
    }

    /**
     * Checks for a network before the security window, so the password dialog is never reached
     * offline.
     */
    private void showChangePwdWindow(){
        if(ConnectionDetector.isNetworkConnected()){
            EbtSecurityWindow securityWindow=new EbtSecurityWindow(getContext());
             securityWindow.setOnSecurityWindowListener(new EbtSecurityWindow.OnSecurityWindowListener(){
                 @Override
                 public void onValidityPwdOk() {
                     EventLogUtils.saveUserLog("SETTING_CHANGE_PWD","SETTING_CHANGE_PWD","");
                     showUpdatePwdWindow();
                 }
             });
            securityWindow.show();
        }else{
            UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0,getContext()));
        }
    }

    private void changePwd(){
        progressDialog=ProgressDialog.show(getContext(), "密码修改", "请稍后... ", false, true);
        // newPwd is taken from the input when the request starts; handlerChangePwd later uses this
        // same value to update local data.
        newPwd=mInputNewPwdView.getText().toString();
        new Thread(){
            public void run() {
                // Sends the current stored password as the old one. userInfo.Password changes only
                // after the server reports success.
                accountManager.changePassword(userInfo.getIdentity()+"",userInfo.Password,newPwd,handlerChangePwd);
            };
        }.start();
    }

    private  void getCheckCode(final String checkCode,final String to){
        new Thread(){
            public void run() {
                // Requests delivery of checkCode to the given target; the "1" argument is passed
                // as it stands.
                accountManager.getCheckCode(userInfo.getIdentity()+"","1",checkCode, to, handlerGetCheckCode);
            };
        }.start();
    }

    /**
     * Success here is arg1 0 and failure arg1 1, unlike the other handlers, which use 1 and -1.
     * Any other value only closes the progress dialog.
     */
    private Handler handlerReleaseAccount=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.cancel();
                progressDialog=null;
            }
            // The local release and the restart prompt happen only after the server confirms; on
            // failure the server message is shown, or a fixed text when obj is null.
            if (msg.arg1 == 0) {//成功
                releaseLocalAccount();
            }else if(msg.arg1 == 1){
                String result=msg.obj==null?"解除关联失败。":(String)msg.obj;
                UIHelper.makeToast(getContext(), result);
            }
            return false;
        }
    });

    /**
     * arg1 1 means success and -1 failure; other values only close the progress dialog.
     */
    private Handler handlerChangePwd=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.cancel();
                progressDialog=null;
            }
            if (msg.arg1 == 1) {//成功
                UIHelper.makeToast(getContext(), "修改密码成功。");
                // Auto sign is turned off, the local credentials are updated on a worker thread,
                // and the logout prompt opens right away without waiting for that thread.
                StateManager.getInstance(getContext()).setBoolean("account_autosign", false);//修改密码后关闭自动登录
                new Thread(){
                    public void run() {
                        updateCurrentUserInfo(userInfo.UserName, newPwd);
                    };
                }.start();
                exitLoginConfirm(getResources().getString(R.string.alert_exist_relogin));
            }else if(msg.arg1 == -1){
                String result=msg.obj==null?"修改密码失败。":(String)msg.obj;
                UIHelper.makeToast(getContext(), result);
            }
            return false;
        }
    });
    /**
     * On arg1 1 the new binding is applied locally by updUserMailOrPhoneSuccess; on -1 the server
     * message is shown.
     */
    private Handler handlerUpdUserMailOrPhone=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.cancel();
                progressDialog=null;
            }
            if (msg.arg1 == 1) {//成功
                updUserMailOrPhoneSuccess();
            }else if(msg.arg1 == -1){
                String result=msg.obj==null?"绑定失败。":(String)msg.obj;
                UIHelper.makeToast(getContext(), result);
            }
            return false;
        }
    });
    /**
     * Also closes any progress dialog still showing, even though reCreateUserLicence does not open
     * one.
     */
    private Handler handlerGetCorpCompInfo=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.cancel();
                progressDialog=null;
            }
            if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {//成功
                String result=(String)msg.obj;
            }else if(msg.arg1 == AgentCompanyManager.FAIED_RGESTER_COMPANY){
                if(msg.obj!=null){
                    String result=(String)msg.obj;
                }
            }else{
                int result=msg.arg1;
            }
            // Runs for every arg1 value, so the credential is regenerated and the shared user info
            // saved whether or not the company lookup succeeded.
            UserLicenceProvider mProvider=new UserLicenceProvider(getContext());
            mProvider.generateCredential(userInfo);
            UserLicenceInfo.saveUserInfoForSharedApk(userInfo, getContext());
            return false;
        }
    });
    /**
     * Parses the binding text the server returns when arg1 is 0 and caches each part; an empty
     * text or any other arg1 changes nothing.
     */
    private Handler handlerGetUserMailOrPhone=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.arg1 == 0){//成功
                bindName =(String)msg.obj;
                if(!StringUtils.isEmpty(bindName)) {
                    tv_bind_device.setText(bindName);
                    // A "/" after the first character means "phone/email": the part before it is
                    // the phone and the part after it the e-mail.
                    if(bindName.indexOf("/") > 0){
                        bindPhone = bindName.split("/")[0];
                        UserLicenceInfo.setEbtSharedBindedPhone(getContext(), bindPhone);
                        bindEmail = bindName.split("/")[1];
                        UserLicenceInfo.setEbtSharedBindedEmail(getContext(), bindEmail);
                    } else if(bindName.indexOf("@") > 0){
                        bindEmail = bindName;
                        UserLicenceInfo.setEbtSharedBindedEmail(getContext(), bindEmail);
                    } else {
                        bindPhone = bindName;
                        UserLicenceInfo.setEbtSharedBindedPhone(getContext(), bindPhone);
                    }
                }
            }else{
                int result=msg.arg1;
            }
            return false;
        }
    });
    /**
     * Reports only whether the code was sent; it does not touch randomCheckCode, so a failed send
     * still leaves the new code expected.
     */
    private Handler handlerGetCheckCode=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.cancel();
                progressDialog=null;
            }
            if (msg.arg1 == 1) {//成功
                UIHelper.makeToast(getContext(), "验证码已经发送。");
            }else if(msg.arg1 == -1){
                String result=msg.obj==null?"验证码发送失败。":(String)msg.obj;
                UIHelper.makeToast(getContext(), result);
            }
            return false;
        }
    });

    /**
     * Applies a confirmed binding change to the local state. Changing the value that is also the
     * login name, for example the phone when UserName has no "@", also renames userInfo and
     * rebuilds the licence.
     */
    private void updUserMailOrPhoneSuccess(){
        UIHelper.makeToast(getContext(), "绑定成功。");
        if(updType.equals("Phone")){
            bindPhone=updContent;
            // UserName without "@" is a phone login, so the new phone becomes the user name.
            if(userInfo.UserName.indexOf("@")<0){//用户名为登录手机号
                UserLicenceInfo.setEbtSharedBindedPhone(getContext(), updContent);
                userInfo.UserName=bindPhone;
                reCreateUserLicence();
            }
        }else{
            bindEmail=updContent;
            // Mail changes rename the user only when the user name contains "@".
            if(userInfo.UserName.indexOf("@")>-1){//用户名为登录邮箱
                StateManager.getInstance(getContext()).setString("account_bind_device_email", updContent);
                userInfo.UserName=bindEmail;
                reCreateUserLicence();
            }
        }
        // Rebuilds the display text in the same phone, e-mail or "phone/email" form as
        // getBindDevice and stores the parts again; with neither set, the view is left as it is.
        if(bindPhone==null||bindPhone.length()==0){
            if(bindEmail==null||bindEmail.length()==0){
                return;
            }else{
                bindName=bindEmail;
                tv_bind_device.setText(bindName);
                StateManager.getInstance(getContext()).setString("account_bind_device_email", bindEmail);
            }
        }else{
            bindName=bindPhone;
            UserLicenceInfo.setEbtSharedBindedPhone(getContext(), bindPhone);
            if(bindEmail!=null&&bindEmail.length()!=0){
                UserLicenceInfo.setEbtSharedBindedEmail(getContext(), bindEmail);
                bindName=bindName+"/"+bindEmail;
            }
            tv_bind_device.setText(bindName);
        }
    }

    /**
     * Asks for the locally stored security password before the release; onValidityOk runs only
     * when validity returns true.
     */
    private  void showSecurityPwdWindow(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit, null);
        final EditText et = (EditText) view.findViewById(R.id.et_content);
        et.setTransformationMethod(PasswordTransformationMethod.getInstance());//不允许查看明文
        et.setHint("请输入安全密码");
        AlertDialogForInput dialog = new AlertDialogForInput(getContext(), new AlertDialogForInput.InputValidityListener() {
            @Override
            public boolean validity() {
                boolean result=false;
                String securityPwd= StateManager.getInstance(getContext()).getString("data_security_pwd");
                String inputSecPwd=et.getText().toString();
                if(inputSecPwd.length()==0){
                    UIHelper.makeToast(getContext(), "请输入安全密码!", true);
                }else if(!inputSecPwd.equals(securityPwd)||currentOpt!=2){
                    UIHelper.makeToast(getContext(), "安全密码错误，请重新输入!", true);
                }else{
                    result=true;
                }
                return result;
            }
            @Override
            public void onValidityOk() {
                EventLogUtils.saveUserLog("SETTING_RELEASE_BIND","SETTING_RELEASE_BIND","");
                releaseAccount();
            }
            @Override
            public void onCancelValidity() {
            }
        });
        dialog.setTitle("请输入安全密码");
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shared by the logout button and the password-change success path; only alertMsg differs
     * between them.
     */
    private void exitLoginConfirm(String alertMsg) {
        View view=inflate(getContext(), R.layout.dialog_image_text, null);
        ImageView iconView=(ImageView)view.findViewById(R.id.iv_icon);
        iconView.setImageResource(R.drawable.icon_alert);
        TextView tv_content=(TextView)view.findViewById(R.id.tv_content);
        tv_content.setText(alertMsg);

        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("退出登录");
        builder.setContentView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming logs out of the whole app through AppContext.
                AppContext.getInstance().loginOutApp(getContext());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs only after the server confirmed the release. releaseBindedAccount gets false when data
     * is kept and true when it is deleted, which is !keepData.
     */
    private void releaseLocalAccount(){
        //不保留数据时删除本地数据
        if(keepData){
            AppContext.getInstance().releaseBindedAccount(getContext(),false);
        }else{
            AppContext.getInstance().releaseBindedAccount(getContext(),true);
        }
        EbtAlertDialog.Builder builder=new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("解除绑定成功，将重新启动宜保通。");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // restartApp is called before exitApp; an exception from either is only printed,
                // and the dialog is already dismissed.
                try{
                    PackageUtil.restartApp(getContext());
                    AppContext.getInstance().exitApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        EbtAlertDialog dialog=builder.create();
        // Not cancelable, so the user must confirm and the app restarts after every successful
        // release.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the thread that
     * builds the view, and branches on msg.what instead of arg1.
     */
    Handler handlerGetUserAllLicesFromDevice = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 1://返回用户授权的密钥列表
                    // The provider is expected to put a List<Licence> in obj for what 1; the cast
                    // is unchecked.
                    List<Licence> licenceAvailablelist = (List<Licence>) msg.obj;
                    DialogCombineKeys dialog = new DialogCombineKeys(getContext(), licenceAvailablelist);
                    dialog.show();
                    break;
                case 0:
                    AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                    b.setIconAttribute(android.R.attr.alertDialogIcon);
                    b.setTitle("提示");
                    b.setMessage("没有获取到可用的密钥。");// 提示内容
                    b.show();
                    break;
                // 10086 and 10088 show alert message 0, the same message the offline checks in
                // this view use; 10087 shows message 6. Any other what value only closes the
                // progress dialog.
                case 10086:
                    UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
                    break;
                case 10087:
                    UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(6, getContext()));
                    break;
                case 10088:
                    UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
                    break;
            }
        }
    };
}
