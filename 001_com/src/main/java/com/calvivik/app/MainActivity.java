/*
 * Runs the app's main screen, where a RadioGroup of module buttons drives a TabHost with seven
 * tabs keyed by the TAB_ strings. Checking a button runs mainTabChangeListener, which checks the
 * current user's licence for that module and logs the entry. It then calls showModule and
 * updateTab, which tell the old and new fragments about the change through OnModuleChangedListener
 * and, through AppManager, create a module the first time its tab shows. A denied module with
 * alerting on opens ActAuthorAlert for a result, and a result code of 200 puts the last permitted
 * button back. Two broadcast receivers live from onCreate to onDestroy: one switches modules on
 * request, the other stores update flags that drive the badge on the settings button.
 */
package com.calvivik.app;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.mcloud.ui.CloudFragment;
import com.calvivik.app.mcompare.ui.CompareFragment;
import com.calvivik.app.mdesktop.ui.DesktopFragment;
import com.calvivik.app.mproposal.ui.ProposalFragment;
import com.calvivik.app.mrepository.view.CoverPop;
import com.calvivik.app.msettings.SettingFragment;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiFragment;
import com.calvivik.app.mwiki.view.WikiTab2View;
import com.calvivik.app.widget.EbtGraffitiView;
import com.calvivik.app.widget.RadioButtonWithIcon;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.entity.AuthorDesktop;
import com.calvivik.entity.AuthorProposal;
import com.calvivik.entity.AuthorRepository;
import com.calvivik.entity.AuthorWiki;
import com.calvivik.entity.EbtViewAuthor;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.EBTException.EBTExceptioncAgentCorpInvalid;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.util.android.movement.LogStateManager;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.Date;

@Deprecated
@SuppressLint("ResourceAsColor") 
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Callback a module fragment implements to hear about tab changes: updateTab sends HIDE to the
	 * fragment being left and SHOW to the one being entered, and onResume sends RESUME to the
	 * current one.
	 */
	public static interface OnModuleChangedListener {
		// 显示后触发
		public static final int SHOW = 0;
		// 消失后触发
		public static final int HIDE = 1;
		// 暂停再显示时会触发
		public static final int RESUME = 2;
		public static final int BACK = 3;

		/**
		 * state is one of the constants above; fragments found by tab tag that do not implement
		 * this interface are simply skipped.
		 */
		public void onChanged(int state);
	}

	/** A module's fragment that is told when its tab shows, hides or resumes. */
	public static interface MainActivityListener extends OnModuleChangedListener {
	}

	/**
	 * 在请求和回执过程中作为标识的常量
	 */
	public static final int request_code_alert = 100;
	/**
	 * onActivityResult acts on this result code whatever the request code was, and sends the user
	 * back to the last module they were allowed to use.
	 */
	public static final int result_code_alert = 200;

	/**
	 * Central tab switch: works out the tab index, tag and content view for the checked button,
	 * checks the licence, then shows the module and raises the licence alert if needed.
	 */
	private RadioGroup.OnCheckedChangeListener mainTabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Any tab change first stops the shared wiki sound handler when its state is 1.
			if (WikiTab2View.areaSound != null) {
				if (WikiTab2View.areaSound.getState() == 1) {
					WikiTab2View.areaSound.stopHandler();
				}
			}

			String tag;
			int index;
			int tabContentId;
			// Both flags start true, so compare, cloud and settings, which never test a licence,
			// are always treated as available and never raise an alert.
			boolean isAvailable = true;
			boolean isAlert = true;
			String title = "提示";

			switch (checkedId) {
			case R.id.main_radio_wiki: {
				index = 0;
				tag = TAB_WIKI;
				tabContentId = R.id.main_tab_wiki;
				AuthorWiki wikiAuthor = mUser.getWikiAutor();
				EbtViewAuthor isWikiAvailable = wikiAuthor.getIsWikiAvailable();
				// The wiki product check in checkProduct runs only when the wiki module is
				// licensed.
				if (isWikiAvailable.isAvailable()) {
					checkProduct();
				} else {
					isAvailable = false;
					// When the module is denied, isAlertDisable decides whether ActAuthorAlert
					// opens: a true result opens it, a false one leaves the denied tab on screen
					// with no alert.
					isAlert = isWikiAvailable.isAlertDisable();
					title = getString(R.string.module_wiki);
				}

				// 记录wiki操作
				EventLogUtils.saveUserLog("WIKI_ENTER");
			}
				break;
			case R.id.main_radio_tools: {
				index = 1;
				tag = TAB_TOOLS;
				tabContentId = R.id.main_tab_tools;
				AuthorRepository repositoryAuthor = mUser.getRepositoryAuthor();
				EbtViewAuthor isRepositoryAvailable = repositoryAuthor
						.getIsRepositoryAvailable();
				if (!isRepositoryAvailable.isAvailable()) {
					isAvailable = false;
					isAlert = isRepositoryAvailable.isAlertDisable();
					title = getString(R.string.module_repository);
				}

				// 记录资料库操作
				EventLogUtils.saveUserLog( "REPOSITORY_MAIN_TAB", "", "" );
			}
				break;
			case R.id.main_radio_compare:
				index = 2;
				tag = TAB_COMPARE;
				tabContentId = R.id.main_tab_compare;
				break;
			case R.id.main_radio_proposal: {
				index = 3;
				tag = TAB_PROPOSAL;
				tabContentId = R.id.main_tab_proposal;
				AuthorProposal ProposalAuthor = mUser.getProposalAuthor();
				EbtViewAuthor isProposalAvailable = ProposalAuthor
						.getIsProposalAvailable();
				if (!isProposalAvailable.isAvailable()) {
					isAvailable = false;
					isAlert = isProposalAvailable.isAlertDisable();
					title = getString(R.string.module_proposal_cloud);
				}
				// 记录方案操作
				EventLogUtils.saveUserLog("PROPOSAL_MAIN_TAB", "", "");
			}
				break;
			// Desktop shares the default branch, so any unknown button id is handled as the
			// desktop tab, index 4.
			case R.id.main_radio_desktop:
			default: {
				index = 4;
				tag = TAB_DESKTOP;
				tabContentId = R.id.main_tab_desktop;
				AuthorDesktop desktopAuthor = mUser.getAuthorDesktop();
				EbtViewAuthor isDesktopAvailable = desktopAuthor
						.getIsDesktopAvailable();
				if (!isDesktopAvailable.isAvailable()) {
					isAvailable = false;
					isAlert = isDesktopAvailable.isAlertDisable();
					title = getString(R.string.module_desktop);
				}
				
				EventLogUtils.saveUserLog( "DESKTOP_MAIN_TAB", "", "" );
			}
				break;
			// Cloud and settings come after default in the source but are still matched by their
			// own ids, because Java picks a case label whatever its position.
			case R.id.main_radio_cloud:
				index = 5;
				tag = TAB_CLOUD;
				tabContentId = R.id.main_tab_cloud;
				break;
			case R.id.main_radio_setting:
				index = 8;
				tag = TAB_SETTING;
				tabContentId = R.id.main_tab_setting;
				EventLogUtils.saveUserLog( "SETTING_MAIN", "", "" );
				break;
			}
			// The tab is switched even for a denied module, and the alert opens on top of it; the
			// user is moved back only when the alert returns result_code_alert.
			showModule(checkedId);
			updateTab(index, tag, tabContentId);

			if (isAvailable) {
				// Only permitted choices are recorded, so returnToLastAvailableModule never goes
				// back to a denied module.
				lastAvailableRadioBtnId = checkedId;
			} else if (isAlert) {
				Intent intent = new Intent(mContext, ActAuthorAlert.class);
				Bundle bd = new Bundle();
				bd.putString("FLAG_TITLE", title);
				intent.putExtras(bd);
				startActivityForResult(intent, request_code_alert);
			}
		}
	};

	/**
	 * Holds the shortcut popup while it is open; coverPop sets it back to null when it closes the
	 * popup.
	 */
	private CoverPop mCoverPop;
	/**
	 * Starts at 0 until some permitted tab is checked; returnToLastAvailableModule copes with an
	 * id that matches no button.
	 */
	private int lastAvailableRadioBtnId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views are found in initView before setupTabs and setupListener use
		// them, and the tab listener is attached before the start button is checked so that
		// checking goes through the normal switch path.
		super.onCreate(savedInstanceState);
		UIHelper.setFullScreen(this);
		AppManager.registerActivity(this);
		saveLoginTime();
		setContentView(R.layout.activity_main);
		mUser = AppContext.getCurrentUser();
		initView();
		setupTabs();
		setupListener();
		initRegisterReceiver();
		showSettingUpdateIcon();
		// The GOTO extra carries the radio button id to open on; with no extra the screen opens on
		// the desktop.
		int id = getIntent().getIntExtra(GOTO, R.id.main_radio_desktop);
		((RadioButton) mRadioGroup.findViewById(id)).setChecked(true);
		initViewAuthor();
	}

	/**
	 * Set when the activity is constructed and read again in onCreate; each licence check in this
	 * class reads the module permissions from it.
	 */
	UserLicenceInfo mUser = AppContext.getCurrentUser();

	/**
	 * For the wiki, tools and proposal buttons, a denied module with a colour gives its button
	 * that background; a colour Color.parseColor cannot read disables the button instead.
	 */
	private void initViewAuthor(){
		
		AuthorWiki wikiAuthor = mUser.getWikiAutor();
		EbtViewAuthor isWikiAvailable = wikiAuthor.getIsWikiAvailable();
		if (!isWikiAvailable.isAvailable() && !TextUtils.isEmpty(isWikiAvailable.getBgColor())) {
			try {
				int bgcolor = Color.parseColor(isWikiAvailable.getBgColor());
				findViewById(R.id.main_radio_wiki).setBackgroundColor(bgcolor);
			} catch (Exception e) {
				e.printStackTrace();
				findViewById(R.id.main_radio_wiki).setEnabled(false);
			}
		}

		AuthorRepository repositoryAuthor = mUser.getRepositoryAuthor();
		EbtViewAuthor isRepositoryAvailable = repositoryAuthor.getIsRepositoryAvailable();
		if (!isRepositoryAvailable.isAvailable() && !TextUtils.isEmpty(isRepositoryAvailable.getBgColor())) {
			try {
				int bgcolor = Color.parseColor(isRepositoryAvailable.getBgColor());
				findViewById(R.id.main_radio_tools).setBackgroundColor(bgcolor);
			} catch (Exception e) {
				e.printStackTrace();
				findViewById(R.id.main_radio_tools).setEnabled(false);
			}
		}

		RadioButton rb_proposal = (RadioButton)findViewById(R.id.main_radio_proposal);
		AuthorProposal proposalAuthor = mUser.getProposalAuthor();
		EbtViewAuthor isProposalAvailable = proposalAuthor.getIsProposalAvailable();
		if (!isProposalAvailable.isAvailable() && !TextUtils.isEmpty(isProposalAvailable.getBgColor())) {
			try {
				int bgcolor = Color.parseColor(isProposalAvailable.getBgColor());
				rb_proposal.setBackgroundColor(bgcolor);
			} catch (Exception e) {
				e.printStackTrace();
				rb_proposal.setEnabled(false);
			}
		}
    }

	/**
	 * Back on the desktop leaves the app; on any other tab it returns to the desktop, except that
	 * a WikiFragment may handle back itself first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;

		FragmentManager fm = getFragmentManager();
		Fragment listener = fm.findFragmentByTag(lastTabTag);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mRadioGroup.getCheckedRadioButtonId() == R.id.main_radio_desktop) {
				UIHelper.Exit(this);
			} else if (listener == null) {
				back();
			} else if (listener instanceof WikiFragment) {
				// onBack returning true means the wiki consumed the press, so the tab stays put.
				boolean back = ((WikiFragment) listener).onBack();
				if (!back) {
					back();
				}
			} else {
				back();
			}
		} else {
			// Keys other than back return false, so this method does not consume them.
			r = false;
		}

		return r;
	}

	/**
	 * Checking the desktop button fires mainTabChangeListener, so this goes through the same
	 * switch, logging and fragment notification as a tap.
	 */
	private void back() {
		((RadioButton) (mRadioGroup.findViewById(R.id.main_radio_desktop)))
				.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_painter:
			// The painter button shows the drawing overlay with its switch already on.
			mGraffitiView.setSwitch(true);
			mGraffitiView.setVisibility(View.VISIBLE);
			break;
		case R.id.main_rep:
            coverPop();
            // 记录资料库快捷按钮操作
            EventLogUtils.saveUserLog( "REPOSITORY_MAIN_QUICK", "", "" );
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the quick-access popup: a second press while it shows closes it and drops the
	 * reference; otherwise a new popup is anchored at the bottom centre of the tab host.
	 */
	private void coverPop() {
		if (mCoverPop != null && mCoverPop.isShowing()) {
			mCoverPop.dismiss();
			mCoverPop = null;
		} else {
			mCoverPop = new CoverPop(this);
			mCoverPop.showAtLocation(mTabHost, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The registered listener sees every result before this activity reacts to the alert
		// result code.
		if (mActivityResultListener != null) {
			mActivityResultListener.onActivityResult(requestCode, resultCode,
					data);
		}

		if (resultCode == result_code_alert) {
			returnToLastAvailableModule();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		FragmentManager fm = getFragmentManager();
		Fragment listener = fm.findFragmentByTag(lastTabTag);
		// Only the fragment of the current tab is told it has resumed; the instanceof test also
		// rules out null.
		if (listener != null && listener instanceof OnModuleChangedListener) {
			((OnModuleChangedListener) listener)
					.onChanged(OnModuleChangedListener.RESUME);
		}
	}

	/**
	 * Any state other than GONE, including INVISIBLE, is switched to GONE.
	 */
	public void tooglePainterVisible() {
		if (btnPainter.getVisibility() == View.GONE) {
			btnPainter.setVisibility(View.VISIBLE);
		} else {
			btnPainter.setVisibility(View.GONE);
		}
	}

	private void setupListener() {
		mRadioGroup.setOnCheckedChangeListener(mainTabChangeListener);

		mGraffitiView
				.setOnGraffitiListener(new EbtGraffitiView.OnGraffitiListener() {

					@Override
					public void onSwitchState(boolean isOpen) {
						// Touch interception is turned off while drawing is switched on and turned
						// back on when drawing is switched off.
						mGraffitiView.setGraffitiIntercept(!isOpen);
					}

					@Override
					public void onExit() {
						mGraffitiView.setSwitch(false);
						mGraffitiView.removeGraffiti();
						mGraffitiView.setVisibility(View.GONE);
					}
				});
	}

	private void setupTabs() {
		// A TabHost found with findViewById must have setup called before addTab.
		mTabHost.setup();

		// The tag passed here is both the tab's key and its indicator text, and it is the same
		// string updateTab later uses to find the module's fragment.
		mTabHost.addTab(getNewTabSpec(TAB_WIKI, R.id.main_tab_wiki));
		mTabHost.addTab(getNewTabSpec(TAB_TOOLS, R.id.main_tab_tools));
		mTabHost.addTab(getNewTabSpec(TAB_COMPARE, R.id.main_tab_compare));
		mTabHost.addTab(getNewTabSpec(TAB_PROPOSAL, R.id.main_tab_proposal));
		mTabHost.addTab(getNewTabSpec(TAB_DESKTOP, R.id.main_tab_desktop));
		mTabHost.addTab(getNewTabSpec(TAB_CLOUD, R.id.main_tab_cloud));
		mTabHost.addTab(getNewTabSpec(TAB_SETTING, R.id.main_tab_setting));
	}

	private TabHost.TabSpec getNewTabSpec(String tag, int tabContentId) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(tag);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	/**
	 * Tag of the tab shown last; null until the first switch, and used to find the fragment that
	 * gets HIDE, RESUME and back-key handling.
	 */
	private String lastTabTag;

	/**
	 * Notifies before switching: the old fragment gets HIDE and the new one SHOW, though a module
	 * shown for the first time has no fragment yet and so gets no SHOW.
	 */
	private void updateTab(int index, String tag, int tabContentId) {
		FragmentManager fm = getFragmentManager();
		Fragment listener = fm.findFragmentByTag(lastTabTag);
		if (listener != null && listener instanceof OnModuleChangedListener) {
			((OnModuleChangedListener) listener)
					.onChanged(OnModuleChangedListener.HIDE);
		}

		Fragment listener2 = fm.findFragmentByTag(tag);
		if (listener2 != null && listener2 instanceof OnModuleChangedListener) {
			((OnModuleChangedListener) listener2)
					.onChanged(OnModuleChangedListener.SHOW);
		}

		lastTabTag = tag;
		// A module is created only if AppManager holds nothing for this index and tag; later
		// visits reuse it and only switch tabs.
		if (AppManager.get(index, tag) == null) {
			Fragment module = newModule(index);
			if (module != null) {
				AppManager.add(index, new FragmentBean(tabContentId, module, tag));
			}
			mTabHost.setCurrentTabByTag(tag);
		} else {
			mTabHost.setCurrentTabByTag(tag);
		}
	}

	/** The fragment a module's tab shows, made the first time the tab shows. */
	private Fragment newModule(int index) {
		switch (index) {
		case AppManager.WIKI:
			return new WikiFragment();
		case AppManager.COMPARE:
			return new CompareFragment();
		case AppManager.PROPOSAL:
			return new ProposalFragment();
		case AppManager.DESKTOP:
			return new DesktopFragment();
		case AppManager.CLOUD:
			return new CloudFragment();
		case AppManager.SETTING:
			return new SettingFragment();
		default:
			return null;
		}
	}

	private BroadcastReceiver dataVersionreceiver;
	
	private TextView tvWikiNotic;
	private TextView tvToolsNotic;
	private TextView tvProposalNotic;
	private TextView tvDesktopNotic;
	private TextView tvSettingNotic;
	/**
	 * While set, the first switch to any tab other than the desktop hides all five notice labels
	 * and clears the flag, so that happens at most once per setting.
	 */
	private boolean show_notice_flag;

	/**
	 * Runs before updateTab for every switch: it sets the shortcut icon, shows the module name as
	 * a toast and may hide the notice labels.
	 */
	private void showModule(int viewId) {

		showRepIcon(viewId);

		switch (viewId) {
		case R.id.main_radio_wiki:
			// Compare and cloud have no case, so switching to them shows no toast.
			UIHelper.makeToast(mContext, "险种百科", true);
			break;
		case R.id.main_radio_tools:
			UIHelper.makeToast(mContext, "展业夹", true);
			break;
		case R.id.main_radio_proposal:
			UIHelper.makeToast(mContext, "方案云", true);
			break;
		case R.id.main_radio_desktop:
			UIHelper.makeToast(mContext, "工作桌面", true);
			break;
		case R.id.main_radio_setting:
			UIHelper.makeToast(mContext, " 设  置  ", true);
			break;
		}

		if (R.id.main_radio_desktop != viewId && show_notice_flag) {
			tvWikiNotic.setVisibility(View.INVISIBLE);
			tvToolsNotic.setVisibility(View.INVISIBLE);
			tvProposalNotic.setVisibility(View.INVISIBLE);
			tvDesktopNotic.setVisibility(View.INVISIBLE);
			tvSettingNotic.setVisibility(View.INVISIBLE);
			show_notice_flag = false;
		}
	}

	private BroadcastReceiver receiver;
	/**
	 * Only one listener is kept; setOnActivityResultListener replaces any earlier one.
	 */
	private PreferenceManager.OnActivityResultListener mActivityResultListener;

	private void initRegisterReceiver() {
		// The service is started here and stopped in onDestroy, so it runs only while this
		// activity exists.
		serviceIntent = new Intent(this, AppService.class);
		startService(serviceIntent);

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The index is a child position in the RadioGroup, defaulting to 0, and toggle
				// checks that button, which fires the normal tab switch before AppManager.skipto
				// is called with the tag.
				int index = intent.getIntExtra("index", 0);
				String tag = intent.getStringExtra("tag");
				((RadioButton) mRadioGroup.getChildAt(index)).toggle();
				AppManager.skipto(index, tag);
			}
		};
		IntentFilter filter = new IntentFilter("action_module_select");
		registerReceiver(receiver, filter);
		
		IntentFilter versionfilter = new IntentFilter();
		versionfilter.addAction("com.calvivik.app.data_version_update_broadcast");
		versionfilter.addAction("com.calvivik.app.apk_version_update_broadcast");
		versionfilter.addAction("com.calvivik.app.corp_data_update_broadcast");
		
		// Each update action stores its "result" flag (false if absent) under its own StateManager
		// key, and every broadcast then redraws the settings badge from those stored flags.
		dataVersionreceiver = new BroadcastReceiver() {
			@SuppressWarnings("deprecation")
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.calvivik.app.data_version_update_broadcast")){
					boolean isNeedUpdate = intent.getBooleanExtra("result", false);
					StateManager.getInstance(getBaseContext()).setBoolean("wiki_has_product_update", isNeedUpdate);
				}else if(intent.getAction().equals("com.calvivik.app.apk_version_update_broadcast")){
					String url = intent.getStringExtra("setting_about_new_apk_url");
					String updateContent = intent.getStringExtra("setting_about_apk_update_content");
					Log.d("MainActivity", "SETTING_ABOUT_NEW_APK_URL:"+url);
					boolean isNeedUpdate = intent.getBooleanExtra("result", false);
					StateManager.getInstance(getBaseContext()).setBoolean("setting_about_new_has_apk", isNeedUpdate);
					// The apk download address and update text are stored only when an update is
					// reported, so older values stay when the result is false.
					if(isNeedUpdate){
						StateManager.getInstance(getBaseContext()).setString("setting_about_new_apk_url", url);
						StateManager.getInstance(getBaseContext()).setString("setting_about_apk_update_content", updateContent);
					}
				}else if(intent.getAction().equals("com.calvivik.app.corp_data_update_broadcast")){
					boolean isNeedUpdate = intent.getBooleanExtra("result", false);
					StateManager.getInstance(getBaseContext()).setBoolean("mycompany_has_new", isNeedUpdate);
				}
				showSettingUpdateIcon();
			}
		};
		// Registered with StateManager.UPDATE_BROADCAST_PERMISSION, so only senders holding that
		// permission can deliver these broadcasts.
		registerReceiver(dataVersionreceiver, versionfilter, StateManager.UPDATE_BROADCAST_PERMISSION, null);
	}

	@Override
	public void setOnActivityResultListener(
			PreferenceManager.OnActivityResultListener l) {
		mActivityResultListener = l;
	}

	private Intent serviceIntent;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// The service and both receivers are released before super.onDestroy; each is checked for
		// null because each is set only in initRegisterReceiver.
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}

		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (dataVersionreceiver != null) {
			unregisterReceiver(dataVersionreceiver);
		}

		super.onDestroy();
	}

	/**
	 * Shows the notice bitmap on the settings button when any of the three stored update flags is
	 * true and clears it otherwise; onCreate and each update broadcast call it.
	 */
	public void showSettingUpdateIcon() {
		boolean hasNewProduct = StateManager.getInstance(getBaseContext()).getBoolean("wiki_has_product_update");
		boolean hasNewApk = StateManager.getInstance(getBaseContext()).getBoolean("setting_about_new_has_apk");
		boolean hasNewMycompany = StateManager.getInstance(getBaseContext()).getBoolean("mycompany_has_new");
		
		RadioButtonWithIcon rb = (RadioButtonWithIcon) findViewById(R.id.main_radio_setting);
		if (hasNewProduct || hasNewApk || hasNewMycompany) {
			Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.desktop_message_notice);
			rb.setUpdateIcon(image);
		} else {
			rb.setUpdateIcon(null);
		}
	}
	
	/**
	 * Moves the previous "now" login time into the last-login key before writing the current time,
	 * so on a first launch the last login time is the default empty string.
	 */
	public void saveLoginTime() {
		LogStateManager logManager = LogStateManager.getInstance( this );
		String lastLoginTime = logManager.getString( "log_now_login_time", "" );
		logManager.setString( "log_last_login_time", lastLoginTime );
		logManager.setString( "log_now_login_time", DateUtils.dateTime2String( new Date() ) );
		
		UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
		logManager.setString( "log_license_end_time", mCurrentUser.LiceEndDate );

		// The user's identity is stored as its string form.
		logManager.setString( "log_user_id", "" + mCurrentUser.getIdentity() );
	}

	@Override
	public void initView() {
		mTabHost = (TabHost) findViewById(R.id.main_tabhost);
		mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);

		btnPainter = (ImageButton) findViewById(R.id.main_painter);
		btnPainter.setOnClickListener(this);

		mRep = findViewById(R.id.main_rep);
		mRep.setOnClickListener(this);

		mGraffitiView = (EbtGraffitiView) findViewById(R.id.activity_graffiti);

		tvWikiNotic = (TextView) findViewById(R.id.main_wiki_notic);
		tvToolsNotic = (TextView) findViewById(R.id.main_tools_notic);
		tvProposalNotic = (TextView) findViewById(R.id.main_proposal_notic);
		tvDesktopNotic = (TextView) findViewById(R.id.main_desktop_notic);
		tvSettingNotic = (TextView) findViewById(R.id.main_setting_notic);

		AuthorProposal authorProposal = mUser.getProposalAuthor();
		EbtViewAuthor isAuthorProposal = authorProposal
				.getIsProposalAvailable();
		if (!isAuthorProposal.isAvailable()
				&& !StringUtils.isEmpty(isAuthorProposal.getBgColor())) {
			try {
				tvProposalNotic.setTextColor(Color.parseColor(isAuthorProposal
						.getBgColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AuthorWiki authorWiki = mUser.getWikiAutor();
		EbtViewAuthor isAuthorWiki = authorWiki.getIsWikiAvailable();
		if (!isAuthorWiki.isAvailable()
				&& !StringUtils.isEmpty(isAuthorWiki.getBgColor())) {
			try {
				tvWikiNotic.setTextColor(Color.parseColor(isAuthorWiki.getBgColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AuthorRepository authorRepository = mUser.getRepositoryAuthor();
		EbtViewAuthor isAuthorRepository = authorRepository
				.getIsRepositoryAvailable();
		if (!isAuthorRepository.isAvailable()
				&& !StringUtils.isEmpty(isAuthorRepository.getBgColor())) {
			try {
				tvToolsNotic.setTextColor(Color.parseColor(isAuthorRepository
						.getBgColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		AuthorDesktop authorDesktop = mUser.getAuthorDesktop();
		EbtViewAuthor isAuthorDesktop = authorDesktop.getIsDesktopAvailable();
		if (!isAuthorDesktop.isAvailable()
				&& !StringUtils.isEmpty(isAuthorDesktop.getBgColor())) {
			try {
				tvDesktopNotic.setTextColor(Color.parseColor(isAuthorDesktop
						.getBgColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The shortcut button shows only on the wiki, proposal and desktop tabs and is hidden on the
	 * rest.
	 */
	private void showRepIcon(int id) {
		switch (id) {
		case R.id.main_radio_wiki:
			mRep.setVisibility(View.VISIBLE);
			break;
		case R.id.main_radio_proposal:
			mRep.setVisibility(View.VISIBLE);
			break;
		case R.id.main_radio_desktop:
			mRep.setVisibility(View.VISIBLE);
			break;
		default:

			mRep.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Returns the TAB_ tag of the checked button, not a number, and an empty string when no button
	 * is checked.
	 */
	public String getCurrentWindowIndex() {
		String s = "";
		int radioBtnId = mRadioGroup.getCheckedRadioButtonId();
		switch( radioBtnId ) {
			case R.id.main_radio_proposal:
				s = MainActivity.TAB_PROPOSAL;
				break;
			case R.id.main_radio_compare:
				s = MainActivity.TAB_COMPARE;
				break;
			case R.id.main_radio_desktop:
				s = MainActivity.TAB_DESKTOP;
				break;
			case R.id.main_radio_wiki:
				s = MainActivity.TAB_WIKI;
				break;
			case R.id.main_radio_tools:
				s = MainActivity.TAB_TOOLS;
				break;
			case R.id.main_radio_cloud:
				s = MainActivity.TAB_CLOUD;
				break;
			case R.id.main_radio_setting:
				s = MainActivity.TAB_SETTING;
				break;
		}
		return s;
	}

    /**
     * Does nothing without a usable network. With a fixed category, a registered company user
     * always refreshes its company data; with a dynamic category, that user refreshes only when
     * the stored companies add up to zero, and other users just request the company list. Failures
     * of a corp refresh are logged and the tab switch goes on.
     */
    private void checkProduct() {
		final boolean networkOk = SettingService.isNetWorkSettingOk(this);
		if (!networkOk)
			return;
		WikiProvider wikiProvider = new WikiProvider(this);
		UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
		if (!wikiProvider.isDynamicCategory()) {
			if (userLicenceInfo.isRegisteredCorpCompany()) {
				try {
					updateRegistered(userLicenceInfo);
				} catch (EBTExceptioncAgentCorpInvalid e) {
					e.printStackTrace();
				}
			}
		} else {
			if (userLicenceInfo.isRegisteredCorpCompany()) {
				int count = CompanyInfo.getSum(wikiProvider.getCompanyList(true, false, true));
				if (count == 0) {
					try {
						updateRegistered(userLicenceInfo);
					} catch (EBTExceptioncAgentCorpInvalid e) {
						e.printStackTrace();
					}
				}
			} else {
				// The returned list is not kept here.
				wikiProvider.getCompanyList(false, false, true);
			}
		}
	}

	private void updateRegistered(UserLicenceInfo userLicenceInfo) throws EBTExceptioncAgentCorpInvalid {
		// Fetches the company information for the user's company id; the result is not used here,
		// and an invalid company surfaces as EBTExceptioncAgentCorpInvalid to the caller.
		CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
		provider.getCorpCompanyInfoByCorpId(userLicenceInfo.getCompanyId());
    }
    
	/**
	 * Checking the saved button runs the tab listener again, so the user lands on that module with
	 * the usual notifications.
	 */
	private void returnToLastAvailableModule() {
		RadioButton rb = (RadioButton) (mRadioGroup
				.findViewById(lastAvailableRadioBtnId));
		if (rb != null) {
			rb.setChecked(true);
		}
	}

	/**
	 * These tags name TabHost tabs, are the keys for fragment lookup in updateTab, onResume and
	 * onKeyDown, and are the values getCurrentWindowIndex returns.
	 */
	public static final String TAB_WIKI = "wiki_main";
	
	public static final String TAB_TOOLS = "tab_tools";
	
	public static final String TAB_COMPARE = "tab_compare";
	
	public static final String TAB_PROPOSAL = "proposal_main";
	
	public static final String TAB_DESKTOP = "desktop_main";
	
	public static final String TAB_CLOUD = "tab_cloud";
	
	public static final String TAB_SETTING = "tab_setting";
	
	private EbtGraffitiView mGraffitiView;
		
	/**
	 * Intent extra key whose int value is the radio button id to check when the activity starts.
	 */
	public static final String GOTO = "goto";
	private TabHost mTabHost;
	private ImageButton btnPainter;
	private RadioGroup mRadioGroup;
	
	/**
	 * Shortcut button that opens the popup; showRepIcon sets whether it shows.
	 */
	private View mRep;
}
