/*
 * Hosts a SettingFragment in R.id.container and forwards the launch extras to it as arguments. A
 * new intent carrying flag 104 marks the fragment to update the desktop's company icon and
 * refreshes the company entry. Back then relaunches ActWorkDesktop with that same flag.
 */
package com.calvivik.app.msettings;

import android.content.Intent;
import android.os.Bundle;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;

public class SettingActivity extends BaseActivity {

    SettingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // After recreation the FragmentManager restores the fragment itself. Looking it up here
        // keeps a second copy from being added.
        if (savedInstanceState != null) {
            fragment = (SettingFragment) getFragmentManager().findFragmentById(R.id.container);
        }
        if (fragment == null) {
            fragment = new SettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            // A missing extra reads as 0, which matches no case, so the intent changes nothing.
            int flag = intent.getIntExtra("FLAG_INPUT_RGESTER_COMPANY",0);
            switch (flag){
                case 104:
                    if(fragment != null){
                        fragment.setNeedUpdateDesktopCorpIcon(true);//更新桌面检查公司背景
                    }
                    this.refreshSettingCorp();
                    break;
            }
        }
    }


    /**刷新公司*/
    private void refreshSettingCorp() {
        if(fragment != null){
            fragment.refreshSettingCorp();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is closed first. The desktop is started only if the fragment recorded,
        // through flag 104, that the company icon needs an update.
        super.onBackPressed();
        if(fragment != null){
            if(fragment.isNeedUpdateDesktopCorpIcon()){
                Intent it = new Intent(mContext,ActWorkDesktop.class);
                it.putExtra("FLAG_INPUT_RGESTER_COMPANY",104);
                mContext.startActivity(it);
            }
        }
    }
}
