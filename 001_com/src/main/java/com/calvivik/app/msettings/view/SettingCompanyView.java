/*
 * Shows the user's registration with an agent company as a settings card, and drives the checks,
 * cancellation and product-data updates for that registration. Network work runs on worker threads
 * or providers. Results come back through four Handlers that share one progressBar field, so each
 * flow dismisses or replaces whatever progress dialog is current. The StateManager flag
 * "mycompany_has_new" records a pending product update: setMyCompanyUpdateState writes it and
 * mirrors it in the sync button and the badge. The company card is inflated once and moved between
 * two containers as the ViewFlipper changes page.
 */
package com.calvivik.app.msettings.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.companymode.ActSelectCorp;
import com.calvivik.app.msettings.SettingFragment;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.view.EbtSecurityWindow;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.CustomerAlertDialog;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompLatestVersionProvider;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;

import java.util.Date;

/**
 * Receives clicks for all its own buttons and, through ISettingListener, the host's onViewResume
 * call.
 */
public class SettingCompanyView extends LinearLayout implements View.OnClickListener, ISettingListener {

    private Button btn_setting_logout;
    private Button btn_check_now;
    private Button btn_agent_sync;
    private ImageView iv_has_new_company_data;
    private Switch switch_companyfolder;
    private Switch setting_switch_agent_msg;
    private EbtTextView tv_setting_idCard;
    private EbtTextView tv_cardType;
    private EbtTextView tv_CorpFolderSyncTime;
    /**
     * Set only by the public updateProduct overload; when true, a finished sync opens WikiActivity
     * instead of showing a confirmation dialog.
     */
    private boolean mIsDesktop;
    /**
     * Together with mIsDesktop, selects the longer "first update" progress message when a product
     * sync starts.
     */
    private boolean mIsFirst;

    private RelativeLayout rl_setting_corp_logo;
    private RelativeLayout rl_setting_corp_logo_second;
    private ImageView iv_setting_agent_logo;
    private LinearLayout ll_corp_info;
    private EbtTextView tv_agent_name;
    private EbtTextView setting_agent_branch;
    private TextView setting_company_regdate;
    private Button setting_btn_register;
    private Button setting_btn_refresh;
    private ImageView iv_agent_next;

    private ViewFlipper setting_flipper;
    private SettingFragment fragment;
    private UserLicenceInfo userLicenceInfo;
    /**
     * Set when the server reports the user as unregistered; onViewResume then repeats the
     * registration check, for example after the user returns from the company selection screen.
     */
    private boolean needRefreshAgentState = false;
    private UserRegisterInfo userRegisterInfo;
    /**
     * Shared by every flow in this view; each new flow cancels or dismisses the previous dialog
     * before creating its own, so only one is tracked at a time.
     */
    private ProgressDialog progressBar;
    /**
     * Kept in a field so the Cancel button of the update-check dialog can stop this provider.
     */
    private CorpCompLatestVersionProvider provider;
    /**
     * The company whose product data is checked and synced; filled by initAgentInfo from the local
     * database, or passed in through updateProduct, and reloaded after a successful sync.
     */
    private CorpCompanyInfo2 corpInfo;
    /**
     * The card has one parent at a time; it starts in rl_setting_corp_logo and moves to
     * rl_setting_corp_logo_second when the second flipper page is shown.
     */
    private View view_corp_logo;

    /**
     * Records which button started a registration check (register_now, refresh or empty);
     * registerHandler compares it to decide whether an unregistered result opens ActSelectCorp or
     * only shows a toast.
     */
    private String cmd = "";

    public SettingCompanyView(Context context) {
        this(context, null);
    }


    public SettingCompanyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In a layout editor isInEditMode() is true, so nothing is inflated and no listeners are set.
     */
    public SettingCompanyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (!isInEditMode()) {
            inflate(context, R.layout.setting_view_company, this);
            initView();
            setupListener();
        }
    }


    /**
     * Holds the constructor's context; listeners, providers and started activities use it.
     */
    private Context mContext;

    /**
     * 初始化控件
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_setting_title)).setText(getResources().getString(R.string.module_mycorp));
        setting_flipper = (ViewFlipper) findViewById(R.id.setting_flipper);
        tv_CorpFolderSyncTime = (EbtTextView) findViewById(R.id.tv_CorpFolderSyncTime);
        tv_setting_idCard = (EbtTextView) findViewById(R.id.tv_setting_idCard);
        tv_cardType = (EbtTextView) findViewById(R.id.tv_cardType);
        btn_setting_logout = (Button) findViewById(R.id.btn_setting_logout);
        btn_check_now = (Button) findViewById(R.id.btn_check_now);
        btn_agent_sync = (Button) findViewById(R.id.btn_agent_sync);
        iv_has_new_company_data = (ImageView) findViewById(R.id.iv_has_new_company_data);

        switch_companyfolder = (Switch) findViewById(R.id.setting_switch_companyfolder);
        setting_switch_agent_msg = (Switch) findViewById(R.id.setting_switch_agent_msg);

        rl_setting_corp_logo = (RelativeLayout) findViewById(R.id.rl_setting_corp_logo);
        rl_setting_corp_logo_second = (RelativeLayout) findViewById(R.id.rl_setting_corp_logo_second);
        view_corp_logo = inflate(getContext(), R.layout.setting_view_corp_logo, null);
        iv_setting_agent_logo = (ImageView) view_corp_logo.findViewById(R.id.iv_setting_agent_logo);
        setting_btn_refresh = (Button) view_corp_logo.findViewById(R.id.setting_btn_refresh);
        setting_btn_register = (Button) view_corp_logo.findViewById(R.id.setting_btn_register);
        tv_agent_name = (EbtTextView) view_corp_logo.findViewById(R.id.tv_agent_name);
        setting_agent_branch = (EbtTextView) view_corp_logo.findViewById(R.id.setting_agent_branch);
        setting_company_regdate = (TextView) view_corp_logo.findViewById(R.id.setting_company_regdate);
        iv_agent_next = (ImageView) view_corp_logo.findViewById(R.id.iv_agent_next);
        ll_corp_info = (LinearLayout) view_corp_logo.findViewById(R.id.ll_corp_info);
        // Stays INVISIBLE, keeping its space, until initAgentInfo finds a company id and shows it.
        ll_corp_info.setVisibility(INVISIBLE);
        rl_setting_corp_logo.addView(view_corp_logo);
    }

    /**
     * Refreshes the cached user and fills the card only for a registered user; otherwise the card
     * keeps the state set by initView or the last logout. AppContext.getCurrentUser() must not
     * return null here.
     */
    public void initData() {
        this.userLicenceInfo = AppContext.getCurrentUser();
        if (userLicenceInfo.isRegisteredCorpCompany()) {
            initAgentInfo();
        }
    }


    /**
     * Each branch compares the current button text with string resources, so the same button acts
     * differently depending on the labels set by initAgentInfo or setAgentLogoutViewState.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_now:
                EventLogUtils.saveUserLog("SETTING_MYCOMPANY_CHECK_NOW", "SETTING_MYCOMPANY_CHECK_NOW", "");
                // The check needs working network settings; otherwise a toast picks alert index 1
                // when EbtUtils reports the network enabled and index 0 when it does not.
                if (SettingService.isNetWorkSettingOk(getContext())) {
                    // A new provider is made for each tap; its progress and result arrive on
                    // handlerCheckState.
                    provider = new CorpCompLatestVersionProvider(mContext, corpInfo, handlerCheckState);
                    provider.synchronousData();
                } else {
                    if (EbtUtils.isNetworkEnabled(getContext()))
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                    else
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                }
                break;
            case R.id.btn_agent_sync:
                EventLogUtils.saveUserLog("SETTING_MYCOMPANY_SYNC_UPDATE", "SETTING_MYCOMPANY_SYNC_UPDATE", "");
                if (!SettingService.isNetWorkSettingOk(getContext())) {
                    if (EbtUtils.isNetworkEnabled(getContext()))
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                    else
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                } else {
                    // A stored pending update leads to the confirmation dialog; without one, the
                    // call resets the button and badge to the "no update" state.
                    boolean hasNew = StateManager.getInstance(getContext()).getBoolean("mycompany_has_new");
                    if (hasNew)
                        askForUpdateProduct();
                    else
                        setMyCompanyUpdateState(false);
                }
                break;
            // Moves the card back to the first page. It must be removed from the second container
            // before addView, because Android rejects adding a View that still has a parent.
            case R.id.btn_mycompany_back:
                rl_setting_corp_logo_second.removeView(view_corp_logo);
                setting_btn_register.setVisibility(VISIBLE);
                setting_btn_refresh.setVisibility(VISIBLE);
                rl_setting_corp_logo.addView(view_corp_logo);
                UIHelper.flipPrevious(getContext(), setting_flipper);
                break;
            case R.id.btn_setting_logout:
                EventLogUtils.saveUserLog("SETTING_MYCOMPANY_LOGINOUT", "SETTING_MYCOMPANY_LOGINOUT", "");
                alertLogoutCorp();
                break;
            // When registered, this button reads cancel_register (set in initAgentInfo). Any label
            // other than refresh goes through the password window before the logout dialog.
            case R.id.setting_btn_refresh: {
                cmd = getResources().getString(R.string.refresh);
                String btnC = setting_btn_refresh.getText().toString();
                if (btnC.equals(getResources().getString(R.string.refresh))) {
                    checkRegisterState();
                } else {
                    showPwdCheckWindow();
                }
                break;
            }
            // When registered, the label is select and the tap opens the card on the second
            // flipper page. When unregistered, the label is register_now.
            case R.id.setting_btn_register: {
                String btn = setting_btn_register.getText().toString();
                if (btn.equals(getResources().getString(R.string.register_now))) {
                    // Only licence version "1" may register; other versions are sent to
                    // ActAuthorAlert.
                    if (userLicenceInfo.getLiceVersionID().equals("1")) {
                        cmd = getResources().getString(R.string.register_now);
                        EventLogUtils.saveUserLog("SETTING_MYCOMPANY_REGISTER", "SETTING_MYCOMPANY_REGISTER", "");
                        // cmd is set first so that an unregistered answer in registerHandler opens
                        // the company selection screen.
                        if (!userLicenceInfo.isRegisteredCorpCompany()) {
                            EventLogUtils.saveUserLog("CLICK_REGISTER_CORP", "click register corp", "");
                            checkRegisterState();

                        }
                    } else {
                        Intent intent = new Intent(mContext, ActAuthorAlert.class);
                        mContext.startActivity(intent);
                    }
                } else if (btn.equals(getResources().getString(R.string.select))) {
                    rl_setting_corp_logo.removeView(view_corp_logo);
                    setting_btn_register.setVisibility(INVISIBLE);
                    setting_btn_refresh.setVisibility(INVISIBLE);
                    rl_setting_corp_logo_second.addView(view_corp_logo);
                    UIHelper.flipNext(getContext(), setting_flipper);
                }
                break;
            }
            case R.id.iv_agent_next:
                UIHelper.flipNext(getContext(), setting_flipper);
                break;

        }
    }

    /**
     * Reads the cached registration for the current user. A missing record or a result of "0"
     * clears the stored company name and leaves the card untouched. Any other result fills the
     * card only when a company id is present.
     */
    private void initAgentInfo() {
        CorpCompanyService ccs = new CorpCompanyService();
        userRegisterInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        if (userRegisterInfo != null && !"0".equals(userRegisterInfo.getResult())) {
            ccs.setCorpCompanyName(mContext, userRegisterInfo.getCompanyName());
            final String corpId = userRegisterInfo.getCompanyId();
            if (!StringUtils.isEmpty(corpId)) {
                AgentCompanyManager agentCompanyManager = new AgentCompanyManager();
                agentCompanyManager.showCompanyLogo(mContext, iv_setting_agent_logo);
                // Integer.parseInt throws NumberFormatException for a non-numeric company id, and
                // this method does not catch it.
                CorpCompanyInfo2 corpCom = getCorpCompanyInfo(Integer.parseInt(corpId));
                if (corpCom != null) {
                    corpInfo = corpCom;
                } else {
                    // With no local record, a new one carries only the id and version 0 for both
                    // server and local versions.
                    corpInfo = new CorpCompanyInfo2();
                    corpInfo.setCorpCompanyID(Integer.parseInt(corpId));
                    corpInfo.setCompanyVersion(0);
                    corpInfo.setLocalCompanyVersion(0);
                }
                // Restores the badge and sync button from the stored flag, so a pending update
                // found earlier survives a restart.
                boolean hasNew = StateManager.getInstance(getContext()).getBoolean("mycompany_has_new");
                setMyCompanyUpdateState(hasNew);
                ll_corp_info.setVisibility(VISIBLE);
                // These labels switch onClick into its registered branches: select opens the
                // details page and cancel_register leads to logout.
                setting_btn_register.setText(getResources().getString(R.string.select));
                setting_btn_refresh.setText(getResources().getString(R.string.cancel_register));
                setting_btn_refresh.setEnabled(true);
                iv_agent_next.setVisibility(GONE);
                TextView phoneView = (TextView) findViewById(R.id.setting_phone);
                TextView userName = (TextView) findViewById(R.id.setting_user_name);
                tv_agent_name.setText(ccs.getRegisterBrandName());
                setting_agent_branch.setText(ccs.getCompanyBranchName());
                phoneView.setText(userRegisterInfo.getPhone());
                userName.setText(userRegisterInfo.getName());
                String cardType = userRegisterInfo.getCertificateType();
                // Certificate type "1" maps to the ID card label and "2" to the business number
                // label; any other non-empty value leaves the previous text.
                if (StringUtils.isEmpty(cardType))
                    tv_cardType.setText("");
                else {
                    if (cardType.equals("1"))
                        tv_cardType.setText(getResources().getString(R.string.cardType_idCard));
                    else if (cardType.equals("2"))
                        tv_cardType.setText(getResources().getString(R.string.cardType_businessNo));
                }
                String idCard = userRegisterInfo.getCertificateCode();
                if (TextUtils.isEmpty(idCard))
                    tv_setting_idCard.setText("");
                else
                    tv_setting_idCard.setText(idCard);
                setting_company_regdate.setText(userRegisterInfo.getActivationDate());

                StateManager manager = StateManager.getInstance(mContext);
                String sync_time = manager.getString("wiki_corpfolder_sync_time");
                // With no stored sync time the line is blank rather than showing the prefix alone.
                if (sync_time != null)
                    sync_time = "最后一次同步发生在 " + sync_time;
                else
                    sync_time = "";
                tv_CorpFolderSyncTime.setText(sync_time);
                switch_companyfolder.setEnabled(true);
                // Both switches default to on when the preference was never written.
                switch_companyfolder.setChecked(manager.getBoolean("wiki_corpfolder_visible", true));
                setting_switch_agent_msg.setChecked(manager.getBoolean("message_register_company", true));
                btn_check_now.setEnabled(true);
                setting_switch_agent_msg.setEnabled(true);
                setting_switch_agent_msg.setEnabled(true);
            }
        } else {
            ccs.setCorpCompanyName(mContext, "");
        }
    }

    private CorpCompanyInfo2 getCorpCompanyInfo(int corpId) {
        CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
        CorpCompanyInfo2 corpInfo = provider.getCorpCompanyInfoByCorpId(corpId);
        return corpInfo;
    }

    /**
     * Any earlier dialog is cancelled and replaced. This dialog cannot be dismissed by touch; its
     * Cancel button only dismisses it, so the background query still finishes and registerHandler
     * still runs.
     */
    private void checkRegisterState() {
        if (progressBar != null) {
            progressBar.cancel();
            progressBar = null;
        }
        progressBar = new ProgressDialog(mContext);
        progressBar.setTitle("请稍等");
        progressBar.setMessage("正在检查是否注册公司...");
        progressBar.setCancelable(false);
        progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (progressBar != null)
                    progressBar.dismiss();
            }
        });
        progressBar.show();
        // The server query runs off the UI thread; AgentCompanyManager reports back through
        // registerHandler, which was created on the view's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AgentCompanyManager agentCompanyManager = new AgentCompanyManager();
                agentCompanyManager.getCorpCompInfo(userLicenceInfo.getIdentity() + "", registerHandler);
            }
        }).start();
    }

    /**
     * Created during construction, so it runs on the thread that built the view and may touch
     * widgets. It first cancels whatever dialog progressBar holds, then acts on msg.arg1.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null)
                progressBar.cancel();
            // On success msg.obj carries the raw registration text. It is stored into the cached
            // UserRegisterInfo before initAgentInfo reads it back.
            if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
                String RegisterInfo = (String) msg.obj;
                userRegisterInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                userRegisterInfo.setUserRegisterInfo(RegisterInfo);
                initAgentInfo();
            } else if (msg.arg1 == AgentCompanyManager.FAIED_RGESTER_COMPANY) {
                // Falls back to a fixed error text when the manager sends no message.
                String s = msg.obj == null ? "验证代理人状态出错。" : (String) msg.obj;
                UIHelper.makeToast(getContext(), s);
            } else if (msg.arg1 == AgentCompanyManager.UNRGESTER_COMPANY) {
                // Acts only while the card still shows register_now, so an unregistered answer
                // that arrives after the card switched to the registered labels changes nothing.
                if (setting_btn_register.getText().toString().equals(getResources().getString(R.string.register_now))) {
                    needRefreshAgentState = true;
                    findViewById(R.id.setting_btn_refresh).setEnabled(true);
                    if (cmd.equals(getResources().getString(R.string.register_now))) {
                        Intent it = new Intent(mContext, ActSelectCorp.class);
                        // Extras tell ActSelectCorp that this is not account registration and give
                        // it the request code 104.
                        it.putExtra("com.calvivik.app.account.registerAccount", false);
                        it.putExtra("FLAG_INPUT_RGESTER_COMPANY", 104);
                        mContext.startActivity(it);
                    } else {
                        UIHelper.makeToast(getContext(), "未注册代理公司。");
                    }
                }
            }
            // A check from register_now that opened the company selection keeps the flag, so the
            // card is checked again when the user returns.
            if (!cmd.equals(getResources().getString(R.string.register_now)))
                needRefreshAgentState = false;
        }
    };

    /**
     * Re-runs the check only while needRefreshAgentState is set; registerHandler sets that flag
     * when it gets an unregistered result.
     */
    @Override
    public void onViewResume() {
        if (needRefreshAgentState) {
            // No button started this check: it refreshes the card and opens no second selection.
            cmd = "";
            checkRegisterState();
        }
    }

    private void setupListener() {
        findViewById(R.id.btn_mycompany_back).setOnClickListener(this);
        findViewById(R.id.setting_btn_register).setOnClickListener(this);
        findViewById(R.id.setting_btn_refresh).setOnClickListener(this);
        btn_check_now.setOnClickListener(this);
        btn_agent_sync.setOnClickListener(this);
        btn_setting_logout.setOnClickListener(this);
        iv_agent_next.setOnClickListener(this);
        // Android also calls this listener when setChecked changes the state in code, for example
        // in setAgentLogoutViewState, so programmatic changes are logged and stored as well.
        switch_companyfolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogUtils.saveUserLog("SETTING_MYCOMPANY_OPEN_SWITCH", "SETTING_MYCOMPANY_OPEN_SWITCH:" + isChecked, "");
                StateManager.getInstance(getContext()).setBoolean("wiki_corpfolder_visible", isChecked);
                // The badge shows only when the folder is visible and an update is pending.
                // Switching off calls setMyCompanyUpdateState(false), which also clears the stored
                // flag, so the pending-update mark is dropped rather than hidden.
                if (isChecked) {
                    boolean hasNew = StateManager.getInstance(getContext()).getBoolean("mycompany_has_new");
                    if (hasNew) {
                        setMyCompanyUpdateState(true);
                    } else {
                        setMyCompanyUpdateState(false);
                    }
                } else {
                    setMyCompanyUpdateState(false);
                }
                // The check button and the message switch follow the folder switch.
                btn_check_now.setEnabled(isChecked);
                setting_switch_agent_msg.setEnabled(isChecked);
            }
        });

        // Only stores the preference; initAgentInfo reads it back and logoutNciCorp turns it off.
        setting_switch_agent_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogUtils.saveUserLog("SETTING_MYCOMPANY_MSG_SWITCH", "点击公司消息通知同步开关:" + isChecked, "");
                StateManager.getInstance(getContext()).setBoolean("message_register_company", isChecked);
            }
        });
    }

    /**
     * Builds the logout confirmation. The network is checked only when the user confirms, and the
     * company id then chooses between two logout paths.
     */
    private void alertLogoutCorp() {
        View dialogView = inflate(getContext(), R.layout.dialog_image_text, null);
        ImageView iv_icon = (ImageView) dialogView.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.icon_alert);

        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        tv_content.setText(getResources().getString(R.string.alert_logout));

        // Runs before the dialog is shown, so the pending-update flag is cleared even if the user
        // then cancels.
        setMyCompanyUpdateState(false);
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("注销公司");
        builder.setContentView(dialogView);
        builder.setPositiveButton("注销", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!ConnectionDetector.isNetworkConnected()) {
                    UIHelper.makeToast(mContext, getResources().getString(R.string.alert_network));
                } else {
                    UserRegisterInfo register = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                    CorpCompanyService ccs = new CorpCompanyService();
                    final String companyId = register.getCompanyId();
                    // Companies for which isCompanyIdNci is true are logged out locally through
                    // CorpCompanyService; all others go through AgentCompanyManager.
                    if (ccs.isCompanyIdNci(companyId)) {
                        logoutNciCorp();
                    } else {
                        logoutCommonAgentCorp();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Replaces any current dialog with a non-cancellable-by-code "logging out" dialog; the result
     * arrives on logoutHandler.
     */
    private void logoutCommonAgentCorp() {
        if (progressBar != null) {
            progressBar.cancel();
            progressBar = null;
        }
        progressBar = new ProgressDialog(getContext());
        progressBar.setTitle("请稍等");
        progressBar.setMessage("正在注销...");
        progressBar.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AgentCompanyManager abcm = new AgentCompanyManager();
                abcm.logoutAgentCompany(mContext, userLicenceInfo.getIdentity() + "", logoutHandler, true);
            }
        }).start();
    }

    /**
     * A company id that is empty or "0" fails at once with a toast and starts no thread.
     */
    private void logoutNciCorp() {
        final String companyId = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity()).getCompanyId();
        if (!TextUtils.isEmpty(companyId) && !companyId.equals("0")) {
            // A dialog that is showing is cancelled and then shown again with new text. Otherwise
            // a new one is created, even if the old one was only hidden.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.cancel();
            } else {
                progressBar = new ProgressDialog(getContext());
            }
            progressBar.setTitle("请稍等");
            progressBar.setMessage("正在注销...");
            progressBar.show();
            new Thread() {
                @Override
                public void run() {
                    int userId = AppContext.getCurrentUser().getIdentity();
                    AgentCompanyManager agentCompanyManager = new AgentCompanyManager();
                    // obtainMessage targets logoutHandler, so sendMessage from this worker thread
                    // delivers the result on the handler's thread.
                    Message msg = logoutHandler.obtainMessage();
                    try {
                        // Logs out in the service, turns off company message sync and saves an
                        // empty BC company record. arg1 0 means success and 1 means failure, the
                        // two codes logoutHandler acts on.
                        new CorpCompanyService().logoutAgentCorp(mContext, companyId);
                        StateManager.getInstance(mContext).setBoolean("message_register_company", false);
                        agentCompanyManager.saveBCCompanyInfo(userId + "", "");
                        msg.arg1 = 0;
                        msg.obj = "注销成功！";
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.arg1 = 1;
                        msg.obj = "注销失败！";
                    }
                    logoutHandler.sendMessage(msg);
                }
            }.start();
        } else {
            UIHelper.makeToast(mContext, "注销失败！");
        }
    }

    /**
     * Messages with arg1 10 leave the progress dialog up. Only 0 and 1 change the view, and any
     * other code is ignored. Returning false lets the Handler's own handleMessage run afterward.
     */
    private Handler logoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 != 10 && progressBar != null && progressBar.isShowing())
                progressBar.cancel();

            if (msg.arg1 == 0) {
                logoutAgentCorpSuccess();
            } else if (msg.arg1 == 1) {
                String s = msg.obj == null ? "注销失败。" : (String) msg.obj;
                UIHelper.makeToast(getContext(), s);
            }
            return false;
        }
    });

    /**
     * fragment must have been set through setFragment before a logout succeeds, because it is used
     * here without a null check.
     */
    private void logoutAgentCorpSuccess() {
        setAgentLogoutViewState();
        fragment.setNeedUpdateDesktopCorpIcon(true);
    }

    /**
     * Puts the card back into its unregistered defaults. The labels register_now and refresh make
     * the next taps start registration instead of logout, and the folder switch, check button and
     * sync button are disabled.
     */
    private void setAgentLogoutViewState() {
        iv_setting_agent_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.setting_agent));
        tv_agent_name.setText(getResources().getString(R.string.company_brand_name));
        setting_agent_branch.setText(getResources().getString(R.string.agent_branch_name));
        setting_company_regdate.setText("");
        setting_btn_register.setText(getResources().getString(R.string.register_now));
        setting_btn_register.setVisibility(VISIBLE);
        setting_btn_refresh.setText(getResources().getString(R.string.refresh));
        setting_btn_refresh.setVisibility(VISIBLE);
        iv_agent_next.setVisibility(GONE);
        // Returns to the first flipper page, because the card may have been opened on the second
        // page.
        setting_flipper.setDisplayedChild(0);
        findViewById(R.id.setting_row1).setVisibility(VISIBLE);
        // Unchecking fires the folder-switch listener, which stores the folder as hidden and
        // clears the pending-update flag.
        switch_companyfolder.setChecked(false);
        switch_companyfolder.setEnabled(false);
        btn_check_now.setEnabled(false);
        btn_agent_sync.setEnabled(false);
    }

    /**
     * Receives progress from CorpCompLatestVersionProvider. DONE means a newer product version
     * exists; NO_NEED_DOWNLOAD carries its reason in the bundle key "error".
     */
    private Handler handlerCheckState = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces any current dialog; its Cancel button both dismisses the dialog and
                // asks the provider to stop.
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    if (progressBar != null) {
                        progressBar.dismiss();
                        progressBar = null;
                    }
                    progressBar = new ProgressDialog(mContext);
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在检查是否有我的公司上架产品的更新...");
                    progressBar.setCancelable(false);
                    progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (progressBar != null)
                                progressBar.dismiss();
                            if (provider != null)
                                provider.cancle();
                        }
                    });
                    progressBar.show();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    // The flag is stored before asking, so the badge and sync button stay on if
                    // the user chooses "later".
                    setMyCompanyUpdateState(true);
                    if (progressBar != null)
                        progressBar.dismiss();
                    askForUpdateProductNoCancel();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    btn_check_now.setEnabled(true);
                    if (progressBar != null)
                        progressBar.dismiss();
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
                    if (progressBar != null)
                        progressBar.dismiss();
                    btn_check_now.setEnabled(true);
                    String info = msg.getData().getString("error");
                    UIHelper.makeToast(getContext(), info);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Unlike askForUpdateProduct, choosing "later" here keeps the pending flag, because the check
     * has just stored it.
     */
    private void askForUpdateProductNoCancel() {
        View view = inflate(getContext(), R.layout.view_image_text, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.icon_alert);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("检测到我的公司上架产品有更新，现在更新？");
        CustomerAlertDialog dialog = new CustomerAlertDialog(getContext(), view);
        dialog.showCustomTitle("检测到我的公司上架产品有更新");
        dialog.setButtonText("现在更新", "稍后再说");
        dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmed() {
                updateProduct();
            }

            @Override
            public void onCanceled() {
            }
        });
        dialog.show();
    }

    /**
     * Entry point for callers outside this view: it replaces the target company and the desktop
     * flags before syncing. With mIsDesktop true, success opens WikiActivity.
     */
    public void updateProduct(CorpCompanyInfo2 corpInfo, boolean mIsDesktop, boolean mIsFirst) {
        this.corpInfo = corpInfo;
        this.mIsDesktop = mIsDesktop;
        this.mIsFirst = mIsFirst;
        updateProduct();
    }

    /**
     * Reached from the sync button when a pending flag is stored; choosing "later" clears the
     * flag, the badge and the sync button.
     */
    private void askForUpdateProduct() {
        View view = inflate(getContext(), R.layout.view_image_text, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.icon_alert);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("检测到我的公司上架产品有更新，现在更新？");

        CustomerAlertDialog dialog = new CustomerAlertDialog(getContext(), view);
        dialog.showCustomTitle("检测到我的公司上架产品有更新");
        dialog.setButtonText("现在更新", "稍后再说");
        dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmed() {
                updateProduct();
            }

            @Override
            public void onCanceled() {
                setMyCompanyUpdateState(false);
            }
        });
        dialog.show();
    }

    /**
     * Checks the network as onClick does, then starts CorpCompanyDataProvider, which reports to
     * handlerUpdateCorpCompanyData. The provider lives in a local variable, so the check dialog's
     * Cancel button cannot reach it.
     */
    private void updateProduct() {

        if (!SettingService.isNetWorkSettingOk(getContext())) {
            if (EbtUtils.isNetworkEnabled(getContext()))
                UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
            else
                UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
        } else {
            CorpCompanyDataProvider provider = new CorpCompanyDataProvider(mContext, corpInfo, handlerUpdateCorpCompanyData);
            provider.startUpDate();
        }
    }

    /**
     * Receives progress for the product-data sync. START opens the dialog, DONE records the sync
     * and refreshes the logos, FAILED and NO_NEED_DOWNLOAD close the dialog and report.
     */
    private Handler handlerUpdateCorpCompanyData = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    if (progressBar != null) {
                        progressBar.cancel();
                        progressBar = null;
                    }
                    progressBar = new ProgressDialog(mContext);
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在同步我的公司上架产品信息...");
                    // Desktop entry on a first run replaces the standard message with the "first
                    // update, please wait" text.
                    if (mIsDesktop && mIsFirst) {
                        progressBar.setMessage("初次更新产品列表,请耐心等待...");
                    }
                    progressBar.setCancelable(false);
                    progressBar.show();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    // Stores the time shown in the card so initAgentInfo can show it again after a
                    // restart.
                    String currentTime = TimeUtils.dateTime2String(new Date());
                    tv_CorpFolderSyncTime.setText("最后一次同步发生在" + currentTime);
                    StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time", currentTime);
                    // A finished sync clears the pending flag and hides the badge.
                    setMyCompanyUpdateState(false);
                    btn_check_now.setEnabled(true);
                    try {
                        // Reloads the record because the sync may have changed its logo fields.
                        // Any exception in this block is printed and skipped, so the success path
                        // below still runs.
                        corpInfo = getCorpCompanyInfo(corpInfo.getCorpCompanyID());
                        //corpInfo是SettingCompanyView的
                        String urlLogo = Security.AESDecrypt(corpInfo.Logo, "YOUR_AES_KEY_16B");//公司Logo
                        ProductDownloader.getCompanyLogo(corpInfo.CorpCompanyID, urlLogo, iv_setting_agent_logo, -1, false);
                        AppLog.debug("urlLogo is " + urlLogo);
                        String wikiLogo = Security.AESDecrypt(corpInfo.WikiLogo, "YOUR_AES_KEY_16B");//百科Logo
                        // The wiki logo is loaded with no target view and falls back to the
                        // default wiki logo resource.
                        ProductDownloader.getCropCompanyLogo1(corpInfo.CorpCompanyID, wikiLogo, null, R.drawable.wiki_corp_default_logo, false);
                        AppLog.debug("wikiLogo is " + wikiLogo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String title = "同步成功。";
                    if (mIsDesktop) {//如果为桌面进入，跳转到产品列表页
                        UIHelper.makeToast(getContext(), "更新完成");
                        Context ctx = getContext();
                        Intent intent = new Intent(ctx, WikiActivity.class);
                        ctx.startActivity(intent);
                    } else {//否则弹出同步成功提示。
                        AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(getContext(), title);//弹出同步成功
                        dialog.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
                            @Override
                            public void onConfirmed() {
                            }
                        });
                        dialog.show();
                    }
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    btn_check_now.setEnabled(true);
                    if (progressBar != null)
                        progressBar.dismiss();
                    // title is reused from the DONE case, which is legal because both cases share
                    // the switch scope.
                    title = getContext().getResources().getString(R.string.alert_network_failed);
                    AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(getContext(), title);
                    dialog.show();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
                    if (progressBar != null)
                        progressBar.dismiss();
                    String info = msg.getData().getString("error");
                    UIHelper.makeToast(getContext(), info);
                    break;
            }
            return false;
        }
    });


    public SettingFragment getFragment() {
        return fragment;
    }


    /**
     * setMyCompanyUpdateState uses the fragment only when it is non-null, but
     * logoutAgentCorpSuccess requires it.
     */
    public void setFragment(SettingFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Keeps the stored flag, the sync button and the badge in step. For example, true stores the
     * flag, enables btn_agent_sync and shows the badge. The fragment list is refreshed after
     * either change.
     */
    private void setMyCompanyUpdateState(boolean has) {
        if (has) {
            StateManager.getInstance(getContext()).setBoolean("mycompany_has_new", true);
            btn_agent_sync.setEnabled(true);
            iv_has_new_company_data.setVisibility(VISIBLE);
        } else {
            StateManager.getInstance(getContext()).setBoolean("mycompany_has_new", false);
            btn_agent_sync.setEnabled(false);
            iv_has_new_company_data.setVisibility(GONE);
        }
        if (fragment != null)
            fragment.refreshListView();
    }

    /**
     * For an unregistered user, asks the server again on a worker thread and lets registerHandler
     * update the card; that handler also cancels whatever dialog progressBar holds. For a
     * registered user, only redraws the card from cached data.
     */
    public void onCorpCompanySyncFinished() {
        this.userLicenceInfo = AppContext.getCurrentUser();
        if (!userLicenceInfo.isRegisteredCorpCompany()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AgentCompanyManager agentCompanyManager = new AgentCompanyManager();
                    // cmd keeps its last value, so if the last button was register_now, an
                    // unregistered answer opens ActSelectCorp again.
                    agentCompanyManager.getCorpCompInfo(userLicenceInfo.getIdentity() + "", registerHandler);
                }
            }).start();
        } else
            initAgentInfo();
    }

    /**
     * commit() writes the empty CorpMessageTime synchronously. Message deletion is attempted
     * afterward, and its failure is printed and ignored.
     */
    private void clearCorpMessageInfo() {
        SharedPreferences settings = mContext.getSharedPreferences("EbtMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor eidtor = settings.edit();
        eidtor.putString("CorpMessageTime", "");
        eidtor.commit();

        try {
            EbtMessageData messageData = new EbtMessageData(getContext());
            messageData.deleteMsgs(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the locally stored company data; any exception is printed and ignored.
     */
    private void clearCorpDataInfo() {
        try {
            CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
            provider.deleteCorpCompanyData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, shows alert index 0 and opens no window. Online, a correct password leads to the
     * same logging and logout confirmation as the logout button.
     */
    private void showPwdCheckWindow() {
        if (ConnectionDetector.isNetworkConnected()) {
            EbtSecurityWindow securityWindow = new EbtSecurityWindow(getContext());
            securityWindow.setOnSecurityWindowListener(new EbtSecurityWindow.OnSecurityWindowListener() {
                @Override
                public void onValidityPwdOk() {
                    EventLogUtils.saveUserLog("SETTING_MYCOMPANY_LOGINOUT", "SETTING_MYCOMPANY_LOGINOUT", "");
                    alertLogoutCorp();
                }
            });
            securityWindow.show();
        } else {
            UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
        }
    }

    /**
     * performClick goes through onClick's logout branch, so the logging and the confirmation
     * dialog run as on a real tap.
     */
    public void performLogout() {
        btn_setting_logout.performClick();
    }

}
