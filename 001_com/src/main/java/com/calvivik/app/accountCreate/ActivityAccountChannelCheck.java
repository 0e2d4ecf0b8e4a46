/*
 * Gates company registration behind a company verification code. The expected code arrives in the
 * intent extras together with the channel id and names, and the user's entry must equal it
 * exactly. On a match, the channel data, the registerAccount flag and the input flag go to
 * ActivityAccountChannelForm and this screen closes.
 */
package com.calvivik.app.accountCreate;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityAccountChannelCheck extends BaseActivity implements View.OnClickListener {

    /**
     * All four come from the intent extras; the code field is compared and not forwarded, while
     * the other three are passed on.
     */
    private String             corp_channel_id, corp_channel_top_name, corp_channel_name, corp_channel_valCode;
    /**
     * Overwritten in initData, which also defaults to true when the extra is missing.
     */
    private boolean            registerAccount = true;                                   // 默认true


    @ViewInject(R.id.btn_cancel)
    Button      btn_cancel;

    private EditText   et_corpCode;

    /**
     * Read from the intent with a default of 0 and forwarded unchanged under the same key.
     */
    private int        input_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_channel_check);
        ViewUtils.inject(this);
        AccountCreateService.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        et_corpCode = (EditText) findViewById(R.id.et_corpCode);
        Button btn_corpCodeCheck = (Button) findViewById(R.id.btn_corpCodeCheck);
        btn_corpCodeCheck.setOnClickListener(this);

        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_corpCodeCheck:
                // Compared without trimming, so leading or trailing spaces cause a mismatch.
                String valCode = et_corpCode.getText().toString();
                if (StringUtils.isEmpty(valCode)) {
                    UIHelper.makeToast(mContext, "请输入公司验证码。");
                } else {
                    // If no expected code was supplied, the comparison is with null, so every
                    // non-empty entry is rejected.
                    if (valCode.equals(corp_channel_valCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", corp_channel_id);
                        bundle.putString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", corp_channel_top_name);
                        bundle.putString("com.calvivik.app.account.CORP_CHANNEL_NAME", corp_channel_name);
                        bundle.putBoolean("com.calvivik.app.account.registerAccount", registerAccount);
                        bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", input_flag);
                        gotoActivity(ActivityAccountChannelForm.class, bundle);
                        // Closing this screen after opening the form means going back from the
                        // form skips the code check.
                        finish();
                    } else {
                        UIHelper.makeToast(mContext, "公司验证码错误，请向您所在公司获取公司验证码。");
                    }
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void initData() {
        Bundle params = getIntent().getExtras();
        // Read straight from the intent, not from the extras bundle, with 0 used when the extra is
        // absent.
        input_flag = getIntent().getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
        corp_channel_id = params.getString("com.calvivik.app.account.CORP_CHANNEL_ID");
        corp_channel_top_name = params.getString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME");
        corp_channel_name = params.getString("com.calvivik.app.account.CORP_CHANNEL_NAME");
        corp_channel_valCode = params.getString("com.calvivik.app.account.CORP_CHANNEL_VALCODE");
        registerAccount = params.getBoolean("com.calvivik.app.account.registerAccount",true);
        Log.i("--corp_channel_valCode--","corp_channel_valCode loaded");
    }
}
