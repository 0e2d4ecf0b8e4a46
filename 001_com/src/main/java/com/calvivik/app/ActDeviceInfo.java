/*
 * Screen that shows the device model, the Android release and the screen size in pixels, and marks
 * a resolution below 1,024,000 pixels with a warning icon and message. `checkDevice` runs before
 * `setContentView` and `initView` because `initView` reads `screen` and the result flags. The only
 * interaction is the button that closes the activity.
 */
package com.calvivik.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.entity.PhoneScreen;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

public class ActDeviceInfo extends BaseActivity implements View.OnClickListener {
    Button btn_IKnow;
    TextView tv_sdkRelease;
    TextView tv_procuctModel;

    TextView tv_screenPixs;
    TextView tv_resolution_error;

    TextView tv_screen_inches_value;
    TextView tv_screen_inches_alert;

    TextView tv_deviceDsc;

    ImageView iv_screen;
    ImageView iv_screen_inches;

    LinearLayout rl_screen_resolution;
    LinearLayout rl_screen_inches;

    CheckBox cb_noLongAlert;

    boolean screenInchesOk = true;
    boolean screenResolutionOk = true;
    double screenInchesAbout;
    PhoneScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIHelper.setFullScreen(this);

        checkDevice();

        setContentView(R.layout.activity_screen);
        initView();
    }

    @Override
    public void initView() {
        btn_IKnow = (Button) findViewById(R.id.btn_IKnow);

        tv_procuctModel = (TextView) findViewById(R.id.tv_procuctModel);
        tv_sdkRelease = (TextView) findViewById(R.id.tv_sdkRelease);
        tv_sdkRelease.setText(Build.VERSION.RELEASE);

        tv_screenPixs = (TextView) findViewById(R.id.tv_screenPixs);
        tv_screen_inches_value = (TextView) findViewById(R.id.tv_screen_inches_value);
        tv_resolution_error = (TextView) findViewById(R.id.tv_resolution_error);
        tv_screen_inches_alert = (TextView) findViewById(R.id.tv_screen_inches_alert);
        tv_deviceDsc = (TextView) findViewById(R.id.tv_deviceDsc);

        iv_screen = (ImageView) findViewById(R.id.iv_screen);
        iv_screen_inches = (ImageView) findViewById(R.id.iv_screen_inches);

        cb_noLongAlert = (CheckBox) findViewById(R.id.cb_noLongAlert);

        rl_screen_resolution = (LinearLayout) findViewById(R.id.rl_screen_resolution);
        rl_screen_inches = (LinearLayout) findViewById(R.id.rl_screen_inches);

        btn_IKnow.setOnClickListener(this);

        String deviceModel = Build.MODEL;
        tv_procuctModel.setText(deviceModel);

        StringBuffer sb = new StringBuffer();
        // Shown as width*height, for example 1280*800.
        sb.append(screen.getWidth()).append("*").append(screen.getHeight());
        tv_screenPixs.setText(sb.toString());

        // The resolution row is visible either way; a failed check swaps in the warning icon and
        // fills the error text.
        if (screenResolutionOk) {
            tv_resolution_error.setVisibility(View.GONE);
            rl_screen_resolution.setVisibility(View.VISIBLE);
        } else {
            iv_screen.setImageResource(R.drawable.icon_warn);
            tv_resolution_error.setText(getStr(R.string.screen_resolution));
            rl_screen_resolution.setVisibility(View.VISIBLE);
        }

        // The device description is hidden only when both checks pass.
        if (screenResolutionOk && screenInchesOk) tv_deviceDsc.setVisibility(View.GONE);

        // The "don't show again" checkbox is hidden unconditionally.
        cb_noLongAlert.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_IKnow:
                finish();
                break;
        }
    }

    /**
     * Same pixel threshold used on the splash screen: 1280x800 (1,024,000) passes, while 1024x768
     * (786,432) fails.
     */
    private void checkDevice() {
        screen = HardwareManager.getScreen(this);
        if (screen.getWidth() * screen.getHeight() < 1024000) {
            screenResolutionOk = false;
        } else {
            screenResolutionOk = true;
        }
    }

}
