/*
 * Launch screen that checks the device's screen resolution before moving on to ActCheckBinded.
 * onCreate reads partner credentials from the starting Intent, runs checkDevice, and then either
 * forwards at once or shows the activity_screen warning layout. The warning is skipped when the
 * stored NO_LONGER_ALERT_DEVICE flag is set, and the checkbox on that layout writes the same flag.
 * Every forward goes through gotoActivity, which passes the partner extras on only while mPartner
 * is still non-null.
 */
package com.calvivik.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.partner.PartnerLog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.PhoneScreen;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.HardwareManager;

import org.apache.http.util.TextUtils;

public class AppStart extends BaseActivity implements View.OnClickListener {
	TextView tv_sdkRelease;
	Button btn_IKnow;
	TextView tv_screenPixs;
	TextView tv_procuctModel;
	ImageView iv_screen;
	CheckBox cb_noLongAlert;

	TextView tv_screen_inches_alert;
	TextView tv_resolution_error;
	TextView tv_screen_inches_value;
	ImageView iv_screen_inches;

	LinearLayout rl_screen_resolution;
	LinearLayout rl_screen_inches;

	/**
	 * Filled by checkDevice in onCreate; initView reads its width and height, so initView must run
	 * after checkDevice.
	 */
	PhoneScreen screen;
	double screenInchesAbout;

	/**
	 * Partner name from the launching Intent; it is null when the extra is absent or when the
	 * current user is already logged in, and gotoActivity tests it.
	 */
	private String mPartner=null;
	private String mUserName = null;
	private String mPassword = null;

	/**
	 * Both flags must be true for onCreate to forward without showing the warning layout.
	 */
	boolean screenInchesOk = true;
	boolean screenResolutionOk = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PartnerLog.d("AppStart onCreate()");
		Intent it = getIntent();
		if(it != null){
			mPartner=it.getStringExtra("partner");
			mUserName = it.getStringExtra("AgentCode");
			mPassword = it.getStringExtra("AgentPwd");
			PartnerLog.d("AppStart onCreate() it != null it.getString(partner)" + mPartner);
			// A partner launch for a user who is already logged in drops the partner name, so
			// gotoActivity sends none of the partner extras; the user name and password fields
			// keep their values but are not sent.
			if(!TextUtils.isEmpty(mPartner)){
				UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
				PartnerLog.d("AppStart onCreate() mCurrentUser.isLoginSucc() : " + mCurrentUser.isLoginSucc());
				if(mCurrentUser.isLoginSucc()){
					mPartner = null;
				}
			}
		}
		// checkDevice must run before the two flags are read below.
		UIHelper.setFullScreen(this);
		checkDevice();
		if (screenInchesOk && screenResolutionOk) {
			gotoActivity(ActCheckBinded.class);
			// finish removes this screen, so Back from the next activity does not return here.
			finish();
		} else {
			// Read only when a check failed; the value is written by the checkbox listener that
			// initView sets up.
			boolean noAlert = StateManager.getInstance(mContext).getBoolean("NO_LONGER_ALERT_DEVICE");
			// If the alert was turned off before, skip it
			if (noAlert) {
				gotoActivity(ActCheckBinded.class);
				finish();
			} else {
				// The layout is inflated only on this path, so initView and the view fields are
				// used only when the warning is shown.
				setContentView(R.layout.activity_screen);
				initView();
			}
		}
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
		iv_screen = (ImageView) findViewById(R.id.iv_screen);
		iv_screen_inches = (ImageView) findViewById(R.id.iv_screen_inches);
		cb_noLongAlert = (CheckBox) findViewById(R.id.cb_noLongAlert);
		rl_screen_resolution = (LinearLayout) findViewById(R.id.rl_screen_resolution);
		rl_screen_inches = (LinearLayout) findViewById(R.id.rl_screen_inches);

		btn_IKnow.setOnClickListener(this);

		String deviceModel = Build.MODEL;
		tv_procuctModel.setText(deviceModel);
		StringBuffer sb = new StringBuffer();
		// Shown as width*height, e.g. 1280*800.
		sb.append(screen.getWidth()).append("*").append(screen.getHeight());
		tv_screenPixs.setText(sb.toString());

		// Both branches leave the resolution row visible; a failed check also swaps in the warning
		// icon and sets the error text, while a passing check hides the error text.
		if (screenResolutionOk) {
			tv_resolution_error.setVisibility(View.GONE);
			rl_screen_resolution.setVisibility(View.VISIBLE);
		} else {
			iv_screen.setImageResource(R.drawable.icon_warn);
			tv_resolution_error.setText(getStr(R.string.screen_resolution));
			rl_screen_resolution.setVisibility(View.VISIBLE);
		}

		cb_noLongAlert
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Saved on every change, so unticking the box before leaving turns the
						// skip back off.
						StateManager.getInstance(mContext).setBoolean("NO_LONGER_ALERT_DEVICE", isChecked);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PartnerLog.d("AppStart onDestroy()");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only view with this listener; it forwards the same way as the automatic path in
		// onCreate.
		case R.id.btn_IKnow:
			gotoActivity(ActCheckBinded.class);
			finish();
			break;
		}
	}

	private void checkDevice() {
		screen = HardwareManager.getScreen(this);
		// Passes when the pixel count is at least 1024000: 1280*800 = 1024000 passes, while
		// 1024*768 = 786432 fails.
		if (screen.getWidth() * screen.getHeight() < 1024000) {
			screenResolutionOk = false;
		} else
			screenResolutionOk = true;
	}

	@Override
	public void gotoActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		PartnerLog.d("AppStart gotoActivity mPartner--->:" + mPartner + " to cls : " + cls);
		// The extras go out under the same keys they were read from, so the next activity can read
		// them back the same way.
		if(mPartner != null){
			intent.putExtra("partner", mPartner);
			intent.putExtra("AgentCode", mUserName);
			intent.putExtra("AgentPwd", mPassword);
		}
		startActivity(intent);
	}

}
