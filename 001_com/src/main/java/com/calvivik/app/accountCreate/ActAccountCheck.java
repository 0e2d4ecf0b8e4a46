/*
 * Entry screen for account setup, offering to create an account, sign in with an existing one,
 * view device info or open a pop-up menu. onCreate measures the screen first so that initView can
 * swap in a warning icon. It then reads partner integration extras, which may forward straight to
 * the partner login screen and close this one. The activity registers itself in
 * AccountCreateService's activity list, which ActAccountCreate clears after a successful
 * registration. Two-argument launches go through the overridden gotoActivity, which copies the
 * partner name and agent credentials onto the intent while mPartner is set.
 */
package com.calvivik.app.accountCreate;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvivik.app.ActDeviceInfo;
import com.calvivik.app.ActGuide;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.LoginActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.partner.PartnerLog;
import com.calvivik.app.partner.nci.NciLoginActivity;
import com.calvivik.app.util.help.HelpShow;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.entity.PhoneScreen;
import com.calvivik.utils.MenuUtil;
import com.calvivik.utils.os.HardwareManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ActAccountCheck extends BaseActivity implements OnClickListener{

    @ViewInject(R.id.btn_createAccount) Button btn_createAccount;
    @ViewInject(R.id.btn_hasAccount) Button btn_hasAccount;

    @ViewInject(R.id.ib_menu) ImageButton ib_menu;
    @ViewInject(R.id.iv_device) ImageView iv_device;
    
    /**
     * Partner integration type from the launching intent. It is cleared when a user is already
     * logged in, so later navigation stops carrying partner extras.
     */
    private String mPartner;
    private String mUserName;
    private String mPassword;
    PhoneScreen screen;
    double screenInchesAbout;
    boolean screenInchesOk = true;
    /**
     * Set by checkDevice before initView reads it to choose the device icon.
     */
    boolean screenResolutionOk = true;
    private PopupWindow popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_check);
        ViewUtils.inject(this);

        // checkDevice must run before initView, which reads the screen flags to pick the device
        // icon.
        checkDevice();
        initIntent();
        initView();
        AccountCreateService.getInstance().addActivity(this);

       MenuUtil menuUtil=new MenuUtil(this);
        menuUtil.check();
	}
    private void initIntent() {
        PartnerLog.d("ActAccountCheck onCreate()");
        Intent it = getIntent();
        if (it != null) {
            // 获取传入的集成参数
            mPartner = it.getStringExtra("partner");
            mUserName = it.getStringExtra("AgentCode");
            mPassword = it.getStringExtra("AgentPwd");
            PartnerLog.d("ActAccountCheck onCreate() it != null it.getString(partner)" + mPartner);
        }

        // An empty or absent "partner" extra skips the whole partner flow.
        if (!TextUtils.isEmpty(mPartner)) {
            UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
            PartnerLog.d("ActAccountCheck onCreate() mCurrentUser.isLoginSucc() : " + mCurrentUser.isLoginSucc());
            if (mCurrentUser.isLoginSucc()) {
                // Already logged in: clearing mPartner stops gotoActivity from forwarding the
                // agent credentials to later screens.
                mPartner = null;
            } else {
                // Not logged in: the user is sent to the partner login screen, and this screen
                // finishes so it is never shown.
                Intent intent = new Intent(this, NciLoginActivity.class);
                // 隐形传递：集成类型，用户名，密码
                if (mPartner != null) {
                    intent.putExtra("partner", mPartner);
                    intent.putExtra("AgentCode", mUserName);
                    intent.putExtra("AgentPwd", mPassword);
                }
                startActivity(intent);
                //隐藏掉初始界面
                finish();
            }
        }
    }
	@Override
	public void initView() {
		btn_createAccount.setOnClickListener(this);
		btn_hasAccount.setOnClickListener(this);
		ib_menu.setOnClickListener(this);
        iv_device.setOnClickListener(this);

        if(!screenInchesOk || !screenResolutionOk){
            iv_device.setImageDrawable(getResources().getDrawable(R.drawable.icon_yellow_warn));
        }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

            case R.id.iv_device:
                gotoActivity(ActDeviceInfo.class);
                break;

		case R.id.btn_createAccount:
            gotoActivity(ActAccountName.class);
            break;

		// The EXIT_ACCOUNT flag goes to the login screen, and this screen finishes so that back
		// navigation does not return here.
		case R.id.btn_hasAccount: Bundle bundle = new Bundle();
            bundle.putBoolean("com.calvivik.app.account.EXIT_ACCOUNT", true);
            gotoActivity(LoginActivity.class, bundle);
            finish();
            break;
		case R.id.ib_menu:
			showPopUp(v);
			break;
		default:break;
		}
	}
    @Override
    public void gotoActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);

        PartnerLog.d("ActAccountCheck gotoActivity mPartner:" + mPartner);
        if (mPartner != null) {
            intent.putExtra("partner", mPartner);
            intent.putExtra("AgentCode", mUserName);
            intent.putExtra("AgentPwd", mPassword);
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }
	private void showPopUp(View v) {
		List<String> menu = new ArrayList<String>();
		menu.add(getStr(R.string.replay_photoes));
		menu.add(getStr(R.string.get_help));
		menu.add(getStr(R.string.about));
		menu.add(getStr(R.string.apk_version));

		// The menu is rebuilt on each tap, and popup holds the latest window so the item listener
		// can dismiss it.
		View menuView=LayoutInflater.from(mContext).inflate(R.layout.view_simple_listview, null);
		ListView lv = (ListView)menuView.findViewById(R.id.widget_listview);

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_expandable_list_item_1, menu);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(OnMenuClickListener);

		popup=new PopupWindow(mContext);
		popup.setContentView(menuView);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true); //在popbubblew之外点击也可以取消
		// On older platform versions a PopupWindow needs a background drawable for outside-touch
		// and back-key dismissal to work.
		popup.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2] ;
		v.getLocationOnScreen(location) ;
		// Example: a button at screen position (600, 40) that is 96 px tall opens the menu with
		// its top-left corner at (600, 136), just below the button.
		popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]+v.getHeight()) ;
	}
	OnItemClickListener OnMenuClickListener = new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the first entry added in showPopUp; it dismisses the pop-up, opens the
			// guide screen and finishes this one.
			if(position == 0){
				popup.dismiss();
				gotoActivity(ActGuide.class);
                finish();
			}else if(position == 1){
				// Position 1, the help entry, opens a dialog and leaves both the menu and the
				// screen open.
				HelpShow.showAskAndAnswerDialog(mContext);
			}
		}
	};

    private void checkDevice() {
       screen= HardwareManager.getScreen(this);
        // Example: a 720 × 1280 screen has 921600 pixels, below 1024000, so the flag becomes false
        // and initView shows the yellow warning icon; 800 × 1280 gives exactly 1024000 and passes.
        if(screen.getWidth()*screen.getHeight() < 1024000){
            screenResolutionOk = false;
        }else {
            screenResolutionOk = true;
        }
    }

}
