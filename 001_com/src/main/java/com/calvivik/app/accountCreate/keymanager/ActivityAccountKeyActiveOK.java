/*
 * Final step after a key is activated: shows the licence term and lets the user continue. onCreate
 * reads the licence and source flag from the extras, fills the term text, and asks
 * AccountCreateService to clear its activity list. The single button either restarts and exits the
 * app when the flag is the settings value, or sends the create-account broadcast and closes the
 * screen; the back key is disabled.
 */
package com.calvivik.app.accountCreate.keymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.entity.Licence;
import com.calvivik.utils.os.PackageUtil;

//密钥激活成功后显示的界面
public class ActivityAccountKeyActiveOK extends BaseActivity implements View.OnClickListener {
    private TextView tv_licenseTerm;
    /**
     * Read from SELECTED_LICENCE in the extras; initView calls its date getters, so it must be
     * present.
     */
    private Licence activetedlicence;
    private Button btn_beginToUse;
    /**
     * Null when the caller set no flag, which leads to the broadcast branch in onClick.
     */
    String flagAssignKeyFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_key_active_ok);
        this.initData();
        this.initView();
        //清空激活activity列表
        AccountCreateService.getInstance().clearActivityList();
    }

    public void initData() {
        Bundle params = getIntent().getExtras();
        activetedlicence = (Licence) params.getSerializable("com.calvivik.app.account.SELECTED_LICENCE");
        flagAssignKeyFrom = params.getString("com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM");
    }

    public void initView() {
        tv_licenseTerm = (TextView) findViewById(R.id.tv_licenseTerm);
        btn_beginToUse = (Button) findViewById(R.id.btn_beginToUse);
        btn_beginToUse.setOnClickListener(this);

        // The dates are joined as returned, giving text shaped like "订阅期间 <start>至<end>".
        tv_licenseTerm.setText("订阅期间 " + activetedlicence.getLiceStartDate() + "至" + activetedlicence.getLiceEndDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_beginToUse:
                // TextUtils.isEmpty covers null before equals is called; only the exact settings
                // flag string selects the restart path.
                if (!TextUtils.isEmpty(flagAssignKeyFrom) && flagAssignKeyFrom.equals("com.calvivik.app.keyManager.FLAG_ASSIGN_KEY_FROM_SETTING")) {
                    // restartApp is called before exitApp, so the restart request is made before
                    // this app instance shuts down.
                    PackageUtil.restartApp(this.getContext());
                    AppContext.getInstance().exitApp();
                } else {
                    //发送创建账户的广播
                    Intent intent = new Intent();
                    // Receivers registered for this exact action string carry out the account
                    // creation.
                    intent.setAction("com.calvivik.app.account.CREATE_ACCOUNT_BROADCAST");
                    sendBroadcast(intent);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，不做任何操作.
    }


}
