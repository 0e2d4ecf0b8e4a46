/*
 * Lets a user who reached this screen choose between activating an existing key and buying one.
 * initData copies the user name, identity and password from the intent extras into the object
 * returned by AppContext.getCurrentUser(), and closes the screen with a toast if no name came
 * through. Each of the two buttons packs the same three values into a new bundle, opens either
 * ActivityAccountAssignKey or ActivityAccountBuyKey, and finishes this screen.
 */
package com.calvivik.app.accountCreate.keymanager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.keyOrder.ActivityAccountBuyKey;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

//新账户创建流程：购买或指定激活密钥
//用户不存在可用的密钥时，进入该界面
public class ActAccountNoAvailableKey extends BaseActivity implements View.OnClickListener {

    /**
     * Holds whatever AppContext.getCurrentUser() returns; initData overwrites its name, identity
     * and password with the values passed in the intent.
     */
    UserLicenceInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_key_no_available);
        // initData must run before initView so user is filled before any button click can read
        // from it.
        this.initData();
        this.initView();
    }

    public void initData() {
        user = AppContext.getCurrentUser();
        Bundle params = getIntent().getExtras();//得到传过来的bundle.
        user.UserName = params.getString("com.calvivik.app.account.USER_NAME");
        user.setIdentity(params.getInt("com.calvivik.app.account.USER_ID"));
        user.Password = params.getString("com.calvivik.app.account.PASSWORD");
        // finish() only schedules the close, so onCreate still continues into initView after this
        // toast.
        if (StringUtils.isEmpty(user.UserName)) {
            UIHelper.makeToast(mContext, "未获取到账号。");
            this.finish();
        }
    }

    @Override
    public void initView() {
        Button btn_assignKey = (Button) findViewById(R.id.btn_assignKey);
        btn_assignKey.setOnClickListener(this);
        Button btn_buyKey = (Button) findViewById(R.id.btn_buyKey);
        btn_buyKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_assignKey:
                // The three keys match what the next screen's initData reads. FLAG_ASSIGN_KEY_FROM
                // is not set here, so ActivityAccountKeyActiveOK later receives a null flag and
                // takes its broadcast branch.
                Bundle params = new Bundle();
                params.putString("com.calvivik.app.account.USER_NAME", this.user.UserName);
                params.putInt("com.calvivik.app.account.USER_ID", this.user.getIdentity());
                params.putString("com.calvivik.app.account.PASSWORD", this.user.Password);
                this.gotoActivity(ActivityAccountAssignKey.class, params);
                // Finishing after navigation removes this choice screen, so Back from the next
                // screen does not return here.
                this.finish();
                break;
            case R.id.btn_buyKey:
                Bundle bundle = new Bundle();
                bundle.putString("com.calvivik.app.account.USER_NAME", this.user.UserName);
                bundle.putInt("com.calvivik.app.account.USER_ID", this.user.getIdentity());
                bundle.putString("com.calvivik.app.account.PASSWORD", this.user.Password);
                this.gotoActivity(ActivityAccountBuyKey.class, bundle);
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
