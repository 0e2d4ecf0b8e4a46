/*
 * Shows a licence-key dialog built from one inflated ViewFlipper, where the user can open a
 * purchase link or flip to a form, enter a key number and password, and activate the key for this
 * device. Activation calls UserLicenceProvider on a new thread, which posts the resulting status
 * code to a Handler. The handler shows a toast for each code. Only for status 7 does it flip to a
 * page showing the licence term, whose start button cancels the dialog and notifies the registered
 * callback. The activated licence passes between threads through a field written before the
 * message is sent.
 */
package com.calvivik.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.update.AppVersion;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.Licence;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import org.apache.http.HttpException;

/**
 * 密钥获取Dialog
 */
public class DialogKeyObtain extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private String tag = DialogKeyObtain.class.getSimpleName();
    private String userId, password;
    private ViewFlipper vf_keyObtain;
    private TextView tv_licenseTerm, tv_buykey2;
    /**
     * activetedlicence is written by the worker thread from the parsed response and read by the
     * handler only after the message that follows that write is delivered.
     */
    private Licence selectedLicence, activetedlicence;
    private Button btn_assignKey, btn_cancelAssignKey, btn_buyKey, btn_activeAssignKey, btn_beginToUse;
    private EditText et_LiceId, et_LicePwd;
    private UserLicenceInfo user;
    private LayoutInflater inflater;
    private ImageView iv_back;

    /**
     * The views are inflated here, not in onCreate, so the flipper already exists when onCreate
     * sets it as content; the current user is captured once, at construction.
     */
    public DialogKeyObtain(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.user = AppContext.getCurrentUser();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on initView having inflated the flipper, which the constructor guarantees.
        setContentView(vf_keyObtain);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The window size is fixed at 400 by 500 dp, converted to pixels for the current screen
        // density.
        lp.width = UIHelper.dip2px(getContext(), 400);
        lp.height = UIHelper.dip2px(getContext(), 500);
        lp.windowAnimations = R.style.popupAnimation;
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.CENTER);
        vf_keyObtain.setFocusable(true);
        vf_keyObtain.setFocusableInTouchMode(true);
        vf_keyObtain.requestFocus();
    }

    private void initView() {
        inflater = this.getLayoutInflater();
        // iv_back gets no listener and is only hidden later; tv_licenseTerm and btn_beginToUse are
        // looked up only after a successful activation.
        vf_keyObtain = (ViewFlipper) inflater.inflate(R.layout.activity_login_key_no_available, null);
        btn_assignKey = (Button) vf_keyObtain.findViewById(R.id.btn_assignKey);
        btn_assignKey.setOnClickListener(this);
        iv_back= (ImageView) vf_keyObtain.findViewById(R.id.iv_back);
        btn_cancelAssignKey = (Button) vf_keyObtain.findViewById(R.id.btn_cancelAssignKey);
        btn_cancelAssignKey.setOnClickListener(this);
        btn_buyKey = (Button) vf_keyObtain.findViewById(R.id.btn_buyKey);
        btn_buyKey.setOnClickListener(this);
        tv_buykey2= (TextView) vf_keyObtain.findViewById(R.id.tv_buykey2);
        tv_buykey2.setOnClickListener(this);
        btn_activeAssignKey = (Button) vf_keyObtain.findViewById(R.id.btn_activeAssignKey);
        btn_activeAssignKey.setOnClickListener(this);
        et_LiceId = (EditText) vf_keyObtain.findViewById(R.id.et_LiceId);
        et_LicePwd = (EditText) vf_keyObtain.findViewById(R.id.et_LicePwd);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; btn_beginToUse reaches this method only after the
        // handler attaches this listener on status 7.
        switch (v.getId()) {
            case R.id.btn_beginToUse:
                // Cancels first, so the callback runs while the dialog is already closing; a null
                // callback simply skips the notification.
                DialogKeyObtain.this.cancel();
                if (dialogActiveKeyInterface != null)
                    dialogActiveKeyInterface.onAcitiveFinished();
                break;
            case R.id.btn_activeAssignKey://激活绑定
                String liceId = et_LiceId.getText().toString();
                // Both fields are checked after trimming, so whitespace-only input is rejected
                // with a toast, while the untrimmed text is what goes into the Licence.
                if (liceId.trim().isEmpty()) {
                    UIHelper.makeToast(getContext(), "密钥号不能为空");
                    return;
                }
                final String licePwd = et_LicePwd.getText().toString();
                if (licePwd.trim().isEmpty()) {
                    UIHelper.makeToast(getContext(), "激活密码不能为空");
                    return;
                }
                final Licence licence = new Licence();
                licence.setLiceId(liceId);
                licence.setPassword(licePwd);
                // The device id and MAC address identify the device to bind; if either is empty,
                // no request is made and the noMacAddress string is shown instead.
                final String deviceId = HardwareManager.getDeviceId(getContext());
                final String macAddress = HardwareManager.getMacAddress(getContext());
                if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(macAddress)) {
                    UIHelper.makeToast(getContext(), getContext().getResources().getString(R.string.noMacAddress));
                    return;
                }
                // The registration call runs off the calling thread, and each caught outcome ends
                // by sending one message to the handler.
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                                //执行激活
                                UserLicenceProvider userLicenceProvider = new UserLicenceProvider(getContext());
                                String s = userLicenceProvider.LiceRegisterFromDevice(user, licence, deviceId, macAddress);
                                // A null or blank response maps to -1; otherwise the parsed
                                // licence's status becomes the message code, so a status of 4
                                // produces the wrong key-or-password toast.
                                if (s == null) {
                                    msg.what = -1;
                                } else if (s.trim().isEmpty()) {
                                    msg.what = -1;
                                } else {
                                    DialogKeyObtain.this.activetedlicence = new UserLicenceProvider(getContext()).getResultForRegisterFromDevice(s);
                                    msg.what = activetedlicence.getLiceStatus();
                                }
                        } catch (HttpException e) {
                            // An HttpException maps to 10088, which the handler reports with the
                            // same alert text as 10086; any other exception maps to -1.
                            msg.what = 10088;
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = -1;
                        }
                        handlerLiceRegisterFromDevice.sendMessage(msg);
                    }
                }.start();
                break;
            case R.id.btn_assignKey:
                // The back image is hidden before flipping to the key entry page, and cancelling
                // flips back without showing it again.
                iv_back.setVisibility(View.GONE);
                UIHelper.flipNum(getContext(), vf_keyObtain, 101, 1);
                break;
            case R.id.btn_buyKey:
                // The button and the text link both open the same purchase link through
                // AppVersion.startProLink.
                showBuyKeyDialog();
                break;
            case R.id.tv_buykey2:
                showBuyKeyDialog();
                break;
            case R.id.btn_cancelAssignKey:
                UIHelper.flipNum(getContext(), vf_keyObtain, 201, 0);
                break;
        }
    }

    private void showBuyKeyDialog() {
        AppVersion.startProLink(getContext());
    }

    public DialogObtainAndActiveKeyInterface getDialogActiveKeyInterface() {
        return dialogActiveKeyInterface;
    }

    /**
     * The callback is optional and may stay null.
     */
    public void setDialogObtainAndActiveKeyInterface(DialogObtainAndActiveKeyInterface dialogActiveKeyInterface) {
        this.dialogActiveKeyInterface = dialogActiveKeyInterface;
    }

    private DialogObtainAndActiveKeyInterface dialogActiveKeyInterface;

    public interface DialogObtainAndActiveKeyInterface {
        void onAcitiveFinished();
    }

    /**
     * Created without a Looper argument during construction, so messages are handled on the looper
     * of the thread that constructed the dialog, where its views were created.
     */
    Handler handlerLiceRegisterFromDevice = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Status 7 is the only code that changes the page: it flips the flipper, fills the
                // term from activetedlicence's start and end dates, and wires btn_beginToUse;
                // every other code just shows a toast.
                case 7:
                    UIHelper.makeToast(getContext(), "激活成功。", true);
                    //激活成功，跳转至第二布局
                    UIHelper.flipNum(getContext(), vf_keyObtain, 101, 2);
                    tv_licenseTerm = (TextView) vf_keyObtain.findViewById(R.id.tv_licenseTerm);
                    tv_licenseTerm.setText("订阅期间 " + activetedlicence.getLiceStartDate() + "至" + activetedlicence.getLiceEndDate());
                    btn_beginToUse = (Button) vf_keyObtain.findViewById(R.id.btn_beginToUse);
                    btn_beginToUse.setOnClickListener(DialogKeyObtain.this);
                    break;
                case 0:
                    UIHelper.makeToast(getContext(), "缺少必要的请求参数。", true);
                    break;
                case 3:
                    UIHelper.makeToast(getContext(), "当前设备已经被其他账户绑定，请选择其他设备，或解除之前的绑定。", true);
                    break;
                case 4:
                    UIHelper.makeToast(getContext(), "密钥号或密码不对。", true);
                    break;
                case 6:
                    UIHelper.makeToast(getContext(), "密钥已经处于激活状态，不可重复激活。", true);
                    break;
                case 5:
                    UIHelper.makeToast(getContext(), "当前用户无权激活该密钥。", true);
                    break;
                case 2:
                    UIHelper.makeToast(getContext(), getContext().getString(R.string.login_message_binded), true);
                    break;
                case 1:
                    UIHelper.makeToast(getContext(), "用户已经存在激活的密钥，不可重复激活。", true);
                    break;
                case -1:
                    UIHelper.makeToast(getContext(), "激活失败。", true);
                    break;
                case 10086:
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                    break;
                case 10087:
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(6, getContext()));
                    break;
                case 10088:
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                    break;
                // Any unlisted code is logged as an unexpected response and reported with the
                // generic activation-failed toast.
                default:
                    Log.e(tag, "LiceRegisterFromDevice没有返回正确的响应码！");
                    UIHelper.makeToast(getContext(), "激活失败。", true);
                    break;
            }
        }
    };

}
