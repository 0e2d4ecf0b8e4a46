/*
 * Activates a key that the user types in by key number and password, binding it to this device.
 * initData rebuilds the user from the intent extras and keeps the source flag. The activate button
 * validates both fields, then activeKey reads the device id and MAC address and calls
 * UserLicenceProvider on a worker thread. The resulting status code travels in a Message to
 * handlerLiceRegisterFromDevice, which shows a toast for each code. On code 7 it forwards the
 * activated licence and the flag to ActivityAccountKeyActiveOK.
 */
package com.calvivik.app.accountCreate.keymanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.keyOrder.ActivityAccountBuyKey;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.UserLicenceProvider;
import com.calvivik.entity.Licence;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import org.apache.http.HttpException;

//新账户创建流程：激活密钥
//用户激活一个指定的密钥
public class ActivityAccountAssignKey extends BaseActivity implements View.OnClickListener {

    UserLicenceInfo user;
    private EditText et_LiceId, et_LicePwd;
    /**
     * Read from the extras and passed on unchanged on success. ActivityAccountKeyActiveOK compares
     * it with the settings value to choose between restarting the app and sending the
     * create-account broadcast.
     */
    String flagAssignKeyFrom;
    /**
     * Written by the worker thread in activeKey and read by the handler for code 7; the handler
     * only runs after sendMessage, so the write always happens first.
     */
    private Licence activetedlicence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_key_assign);
        this.initData();
        this.initView();
    }

    public void initData() {
        user = AppContext.getCurrentUser();
        Bundle params = getIntent().getExtras();//得到传过来的bundle.
        user.UserName = params.getString("com.calvivik.app.account.USER_NAME");
        user.setIdentity(params.getInt("com.calvivik.app.account.USER_ID"));
        user.Password = params.getString("com.calvivik.app.account.PASSWORD");
        //指定密钥的来源标识，激活成功后传给下一个界面
        flagAssignKeyFrom = params.getString("com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM");
        if (StringUtils.isEmpty(user.UserName)) {
            UIHelper.makeToast(mContext, "未获取到账号。");
            this.finish();
        }
    }

    @Override
    public void initView() {
        et_LiceId = (EditText) findViewById(R.id.et_LiceId);
        et_LicePwd = (EditText) findViewById(R.id.et_LicePwd);
        Button btn_activeAssignKey = (Button) findViewById(R.id.btn_activeAssignKey);
        btn_activeAssignKey.setOnClickListener(this);
        TextView tv_buyKey1 = (TextView) findViewById(R.id.tv_buyKey1);
        tv_buyKey1.setOnClickListener(this);
        TextView btn_gethelp = (TextView) findViewById(R.id.btn_gethelp);
        btn_gethelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buyKey1:
                Bundle bundle = new Bundle();
                bundle.putString("com.calvivik.app.account.USER_NAME", this.user.UserName);
                bundle.putInt("com.calvivik.app.account.USER_ID", this.user.getIdentity());
                bundle.putString("com.calvivik.app.account.PASSWORD", this.user.Password);
                this.gotoActivity(ActivityAccountBuyKey.class, bundle);
                this.finish();
                break;

            case R.id.btn_activeAssignKey:
                // trim() is used only for the emptiness test; the untrimmed text is what goes into
                // the Licence.
                String liceIdInput = et_LiceId.getText().toString();
                if (liceIdInput.trim().isEmpty()) {
                    UIHelper.makeToast(this.getContext(), "密钥号不能为空");
                    break;
                }
                String licePwdInput = et_LicePwd.getText().toString();
                if (licePwdInput.trim().isEmpty()) {
                    UIHelper.makeToast(this.getContext(), "激活密码不能为空");
                    break;
                }
                Licence licence = new Licence();
                licence.setLiceId(liceIdInput);
                licence.setPassword(licePwdInput);

                this.activeKey(this.user, licence);

                break;
            case R.id.btn_gethelp:
                HelpShow.showAskAndAnswerDialog(mContext);
                break;

        }
    }

    private void activeKey(final UserLicenceInfo user, final Licence selectedLicence) {
        // Both hardware values are checked on the main thread before any thread starts; if either
        // is empty, the noMacAddress toast appears and no request is sent.
        final String deviceId = HardwareManager.getDeviceId(mContext); //机器编码.
        final String macAddress = HardwareManager.getMacAddress(mContext);
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(macAddress)) {
            UIHelper.makeToast(this.getContext(), this.getContext().getResources().getString(R.string.noMacAddress));
            return;
        }
        // The network call runs off the main thread; its only result is msg.what, plus
        // activetedlicence when a response is parsed.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    //用设备信息注册获取的密钥
                    String result = new UserLicenceProvider(ActivityAccountAssignKey.this.getContext()).LiceRegisterFromDevice(user, selectedLicence, deviceId, macAddress);
                    // A null response and a blank response both become -1, which the handler's
                    // default case shows as "激活失败".
                    if (result == null) {
                        msg.what = -1;
                    } else if (result.trim().isEmpty()) {
                        msg.what = -1;
                    } else {
                        // The parsed licence's status becomes the message code. For example,
                        // status 7 opens the success screen and status 4 shows "密钥号或密码不对".
                        activetedlicence = new UserLicenceProvider(ActivityAccountAssignKey.this.getContext()).getResultForRegisterFromDevice(result);
                        msg.what = activetedlicence.getLiceStatus();
                    }
                } catch (HttpException e1) {
                    // An HttpException maps to 10088, which the handler treats the same as 10086
                    // and shows alert message 0.
                    msg.what = 10088;
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Any other exception also becomes -1 and therefore ends in the default
                    // failure toast.
                    msg.what = -1;
                }
                handlerLiceRegisterFromDevice.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created with no Looper argument in a field initializer, so it is bound to the thread that
     * constructs the activity, the main thread; toasts and navigation therefore run on the UI
     * thread.
     */
    Handler handlerLiceRegisterFromDevice = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10086:
                case 10088:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), UIHelper.getAlertMsg(0, getContext()));
                    break;
                case 10087:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), UIHelper.getAlertMsg(6, getContext()));
                    break;
                case 0:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "缺少必要的请求参数。", true);
                    break;
                case 1:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "用户已经存在激活的密钥，不可重复激活。", true);
                    break;
                case 2:
                    String enUS = ActivityAccountAssignKey.this.getContext().getString(R.string.login_message_binded);
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), enUS, true);
                    break;
                case 3:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "当前设备已经被其他账户绑定，请选择其他设备，或解除之前的绑定。", true);
                    break;
                case 4:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "密钥号或密码不对。", true);
                    break;
                case 5:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "当前用户无权激活该密钥。", true);
                    break;
                case 6:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "密钥已经处于激活状态，不可重复激活。", true);
                    break;
                case 7: // 显示注册成功
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "激活成功。", true);
                    // The licence and flag are added to the incoming extras, so the user name,
                    // identity and password travel along with them.
                    Bundle bundle = ActivityAccountAssignKey.this.getIntent().getExtras();
                    // putSerializable requires Licence to be Serializable;
                    // ActivityAccountKeyActiveOK casts it back with getSerializable.
                    bundle.putSerializable("com.calvivik.app.account.SELECTED_LICENCE", activetedlicence);
                    bundle.putString("com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM", flagAssignKeyFrom);
                    ActivityAccountAssignKey.this.gotoActivity(ActivityAccountKeyActiveOK.class, bundle);
                    ActivityAccountAssignKey.this.finish();
                    break;
                default:
                    UIHelper.makeToast(ActivityAccountAssignKey.this.getContext(), "激活失败。", true);
                    break;
            }
        }


    };

}
