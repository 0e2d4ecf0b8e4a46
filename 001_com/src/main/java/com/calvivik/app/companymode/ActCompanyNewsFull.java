/*
 * Runs the partner-company message screen. It hosts a MessageView filtered through a popup list of
 * message types, shows the user's certification state and company logo, and builds a list of
 * company functions from the registered channel's action JSON. Tapping a function goes through
 * onTabClick. Order-style actions check the network and whether the company is an NCI one, then
 * run a registration check on a worker thread that reports back to hrCheckIsRegister. From there
 * the flow either opens the partner app or checks company data versions, syncs, and preloads
 * products before opening it. mActionType and isCancel carry state between these asynchronous
 * steps.
 */
package com.calvivik.app.companymode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.ProductCacheHandler;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.companymode.adapter.AdapterNewsType;
import com.calvivik.app.demoProposal.ActDemoProposalMain;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mmessage.adapter.AdapterMsgFunDes;
import com.calvivik.app.mmessage.view.MessageView;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.mwiki.view.WikiUpdateDialog2;
import com.calvivik.app.partner.nci.entity.NciResponseEntity;
import com.calvivik.app.partner.nci.toPartner.NCIApkManager;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.service.corpCompany.CorpNCIService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.CompanyAction;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.SpinnerItemBean;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompLatestVersionProvider;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with CompanyResCallback under "companyRes" in initData and unregisters in
 * onDestroy, so onCompanyInfoUpdated can rebuild the screen while the activity lives.
 */
public class ActCompanyNewsFull extends BaseActivity implements View.OnClickListener, CompanyResCallback.IEventListener,
        CompanyActionLayout.OnTabClickListener {

    /**
     * Intent extra holding a server message id. A value above zero opens that message's detail on
     * create or on a new intent; a missing extra reads as 0 and opens nothing.
     */
    public static final String MESSAGE_SERVER_ID = "MESSAGE_SERVER_ID";

    private ImageView mCompanyImg;// 合作公司图标
    private ImageButton company_info;
    private ImageView iv_msg_back;

    private FrameLayout message_container;
    private FrameLayout fl_corpFun;
    private LinearLayout ll_spinner;
    private LinearLayout ll_corp_state;
    private TextView tv_groupName;
    private TextView tv_msg_type;

    private MessageView messageView;

    /**
     * Message-type popup, created lazily on its first showing and then reused; popupView is
     * inflated once in initView, and lvMsgType is the list inside it.
     */
    PopupWindow popWindowMsgType;
    ListView lvMsgType;
    View popupView;

    private AgentCard mAgentCard;
    private UserLicenceInfo userLicenceInfo;

    /**
     * Seeded from the "isRegister" extra in onCreate, but initData overwrites it from the current
     * user's record, so the user record decides what the certification icon and function button
     * do.
     */
    private boolean hasCompanyInfo;
    private Button ib_corpFun;
    /**
     * Action type codes parsed from CompanyAction.getActionType in onTabClick; any other number
     * shows a "not yet open" toast.
     */
    public static final int ACTION_TYPE_PROPOSAL = 1;
    @Deprecated
    public static final int ACTION_TYPE_ORDER = 2;
    public static final int ACTION_TYPE_EBT2 = 3;
    public static final int ACTION_TYPE_PRESERVATION = 4;
    public static final int ACTION_TYPE_CUSTOMER = 5;
    /**
     * Last tapped action type, 0 until a function is tapped. It is set before dispatch so the
     * later asynchronous callbacks (hrCheckIsRegister, gotoOrder, checkNciRegisterStateOnThread)
     * can choose which path to continue.
     */
    private int mActionType = 0;    //0默认
    /**
     * Receives the registration check result posted by CorpNCIService.checkRegStatus. It always
     * closes the waiting dialog first, then drops the result if the user pressed cancel. what 0
     * means the check passed. Codes 1, -1, -2 and unknown codes only toast. Code 2 toasts and logs
     * out with the same text as the reason. Code 10088 toasts about offline mode and falls back to
     * the offline-time check.
     */
    Handler hrCheckIsRegister = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (dialogOffline != null && dialogOffline.isShowing()) {
                dialogOffline.cancel();
            }
            if (isCancel) {
                return;
            }
            switch (msg.what) {
                case 1:
                    UIHelper.makeToast(mContext, (String) msg.obj, false);
                    break;
                case 0:
                    // Types 3, 4 and 5 open the partner app directly with the action type. Type 2
                    // first asks whether company data has a newer version, e.g. mActionType 2
                    // leads to checkIfCorpDataHasNew.
                    if (mActionType == ACTION_TYPE_EBT2 || mActionType == ACTION_TYPE_CUSTOMER || mActionType
                            == ACTION_TYPE_PRESERVATION) {
                        NCIApkManager apkManager = new NCIApkManager();
                        apkManager.cusApk(ActCompanyNewsFull.this, mActionType);
                    } else {
                        checkIfCorpDataHasNew();
                    }

                    break;
                case -1:
                    UIHelper.makeToast(mContext, (String) msg.obj, false);
                    break;
                case -2:
                    UIHelper.makeToast(mContext, (String) msg.obj, false);
                    break;
                case 2:
                    UIHelper.makeToast(mContext, (String) msg.obj, false);
                    logout(true, (String) msg.obj);
                    break;
                case 10088:
                    UIHelper.makeToast(mContext, "网络不可用,进入离线模式", false);
                    // 离线模式按时间间隔来进行判断是否可以进入NCI其他单证(如电子投单)
                    nciOffLineTimeCheck();
                    break;

                default:
                    UIHelper.makeToast(mContext, "暂时无法认证，请稍后再试", false);
                    break;
            }

        }
    };
    /**
     * Waiting dialog shown by showOfflineDiglog while the registration check runs; both the check
     * handler and the offline branch cancel it.
     */
    private EbtAlertDialog dialogOffline;
    /**
     * Set true by the waiting dialog's cancel button so late results are ignored; reset to false
     * in checkNciRegisterState and syncCorpData so the next run is handled again.
     */
    private boolean isCancel = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_company_info_full);
        Intent intent = getIntent();
        int msgServerId = intent.getIntExtra(MESSAGE_SERVER_ID, 0);
        // Intent.getExtras returns null when the intent has no extras, so this line expects the
        // starting intent to carry at least one extra.
        hasCompanyInfo = this.getIntent().getExtras().getBoolean("isRegister");
        // initView must run before initData, because initData uses lvMsgType, company_info and
        // message_container, which initView looks up.
        this.initView();
        this.initData();
        // Runs after initData so that messageView already exists when a detail is opened.
        isOpenDetail(msgServerId);

    }

    private void isOpenDetail(int msgId) {
        // Only positive ids open a detail; 0 from a missing extra is skipped.
        if (msgId > 0) {
            messageView.openDetailAct(msgId);
        }
    }

    @Override
    protected void onDestroy() {
        CompanyResCallback.getInstance().unregisterNodeEventListener(this, "companyRes");
        super.onDestroy();
    }

    /**
     * Handles a reused instance. Flag 106 is the same value that openSecondChannelActivity and
     * registerEBT2 put in their bundles, and it rebuilds the screen through initData. The message
     * id is then handled as in onCreate.
     */
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        if (intent != null) {
            int flag = intent.getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
            switch (flag) {
                case 106:
                    initData();
                    break;
                default:
                    break;
            }

            int msgId = intent.getIntExtra(MESSAGE_SERVER_ID, 0);
            isOpenDetail(msgId);
        }
    }

    // 初始化
    public void initView() {

        // Looks up views and wires clicks. The back image, certification icon, corp-state row and
        // function button all route to onClick.
        mCompanyImg = (ImageView) findViewById(R.id.company_img);
        iv_msg_back = (ImageView) findViewById(R.id.iv_msg_back);
        iv_msg_back.setOnClickListener(this);
        company_info = (ImageButton) findViewById(R.id.company_info);
        company_info.setOnClickListener(this);
        ib_corpFun = (Button) findViewById(R.id.ib_corpFun);
        ib_corpFun.setOnClickListener(this);
        message_container = (FrameLayout) findViewById(R.id.message_container);
        fl_corpFun = (FrameLayout) findViewById(R.id.fl_corpFun);
        ll_spinner = (LinearLayout) findViewById(R.id.ll_spinner);
        ll_corp_state = (LinearLayout) findViewById(R.id.ll_corp_state);
        ll_corp_state.setOnClickListener(this);
        tv_groupName = (TextView) findViewById(R.id.tv_groupName);
        tv_msg_type = (TextView) findViewById(R.id.tv_msg_type);

        // Inflated with no parent because it is placed into the PopupWindow later by
        // showMsgTypePopup.
        popupView = LayoutInflater.from(mContext).inflate(R.layout.corp_news_listview, null);

        ll_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActCompanyNewsFull.this.showMsgTypePopup(v, popupView);
            }
        });
        lvMsgType = (ListView) popupView.findViewById(R.id.widget_list);
        // Closes the popup, marks the chosen row in the adapter, and shows its name. It then
        // refreshes messageView by item id, using the ids set in initMsgType. Id 0 loads all
        // messages. Ids 1, 2 and 4 map to message types 2, 1 and 5. Id 3 loads proposal history.
        lvMsgType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popWindowMsgType != null) {
                    popWindowMsgType.dismiss();
                }
                AdapterNewsType adapter = (AdapterNewsType) lvMsgType.getAdapter();
                adapter.setSelectedIndex(position);
                SpinnerItemBean item = (SpinnerItemBean) parent.getAdapter().getItem(position);
                tv_msg_type.setText(item.getName());
                //全部
                if (item.getId() == 0) {
                    ActCompanyNewsFull.this.refreshAllNews();

                } else if (item.getId() == 1) {//微社区
                    // Example: picking the second row (id 1) asks messageView for message type 2.
                    ActCompanyNewsFull.this.refreshBlogOrCorpNews(2);
                } else if (item.getId() == 2) {//公司消息
                    ActCompanyNewsFull.this.refreshBlogOrCorpNews(1);
                } else if (item.getId() == 3) {//投保消息
                    ActCompanyNewsFull.this.getProposalHistoryInfoNews();
                } else if (item.getId() == 4) {//系统消息
                    ActCompanyNewsFull.this.refreshBlogOrCorpNews(5);
                }
            }

        });
    }

    private void initMsgType() {
        // Builds five entries with ids 0 to 4 in display order; the click listener in initView
        // dispatches on these ids, so the two must stay aligned.
        List<SpinnerItemBean> listType = new ArrayList<>();
        SpinnerItemBean item = null;
        item = new SpinnerItemBean();
        item.setName("全部");
        item.setId(0);
        listType.add(item);

        SpinnerItemBean item1 = new SpinnerItemBean();
        item1.setName(this.getStr(R.string.msg_type_blog));
        item1.setId(1);
        listType.add(item1);

        SpinnerItemBean item2 = new SpinnerItemBean();
        item2.setName(this.getStr(R.string.msg_type_mycorp));
        item2.setId(2);
        listType.add(item2);

        SpinnerItemBean item3 = new SpinnerItemBean();
        item3.setName(this.getStr(R.string.msg_type_proposal));
        item3.setId(3);
        listType.add(item3);

        SpinnerItemBean item4 = new SpinnerItemBean();
        item4.setName(this.getStr(R.string.msg_type_sys));
        item4.setId(4);
        listType.add(item4);

        // A new adapter on every call, so each initData rebuild also resets the highlighted row.
        AdapterNewsType adapter = new AdapterNewsType(mContext, listType);
        lvMsgType.setAdapter(adapter);
    }

    /**
     * 全部新闻
     */
    private void refreshAllNews() {
        messageView.refreshAllNews();
    }

    /**
     * 刷新微社区，公司消息，系统消息
     */
    private void refreshBlogOrCorpNews(int msgType) {
        messageView.getBlogOrCorpNews(msgType);
    }

    /**
     * 获取投保历史消息
     */
    private void getProposalHistoryInfoNews() {
        messageView.getProposalHistoryInfoNews();
    }

    // 初始化数据
    private void initData() {
        // Rebuilds the whole screen: filter list, logo, agent card, certification state, a fresh
        // MessageView, the default filter, callback registration and the function list. It is
        // called from onCreate, from onNewIntent with flag 106, and from onCompanyInfoUpdated.
        initMsgType();
        updateCompanyIcon();
        CardProvider cardProvider = new CardProvider(this);
        mAgentCard = cardProvider.getAgentCard();

        userLicenceInfo = AppContext.getCurrentUser();
        // The current user's record overrides the intent extra read in onCreate.
        hasCompanyInfo = userLicenceInfo.isRegisteredCorpCompany();
        if (hasCompanyInfo) {
            company_info.setImageResource(R.drawable.icon_certed);
            company_info.setVisibility(View.VISIBLE);
            tv_groupName.setText(new CorpCompanyService().getCompanyBranchName());
            tv_groupName.setVisibility(View.VISIBLE);
            ib_corpFun.setVisibility(View.VISIBLE);
        } else {
            // When uncertified, the group name is hidden but the function button stays visible;
            // tapping it starts certification through openSecondChannelActivity.
            tv_groupName.setText("未认证");
            company_info.setImageResource(R.drawable.icon_uncerted);
            company_info.setVisibility(View.VISIBLE);
            tv_groupName.setVisibility(View.GONE);
            ib_corpFun.setVisibility(View.VISIBLE);
        }
        // A new MessageView on every rebuild; the one added earlier is removed just below before
        // this one is added.
        messageView = new MessageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //!!!防止重复添加
        message_container.removeAllViews();
        message_container.addView(messageView, layoutParams);
        messageView.initData();
        //默认第一条消息
        lvMsgType.performItemClick(null, 0, 0);
        CompanyResCallback.getInstance().registerNodeEventListener(this, "companyRes");

        // The function list appears only for certified users who have at least one channel record
        // with a non-empty action string; only the first channel is used.
        if (hasCompanyInfo) {
            UserRegisterInfo userRegister = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            CorpChannelService channelService = new CorpChannelService(this);
            List<CorpChannel> corpChannelList = channelService.queryChannelById(userRegister.getCompanyId());
            if (corpChannelList != null && corpChannelList.size() > 0) {
                CorpChannel cc = corpChannelList.get(0);
                if (!TextUtils.isEmpty(cc.getMActions())) {
                    initRegisterCorpFuncList(cc);
                }
            }
        }

        // Registers a listener whose callback does nothing when the customer app is opened.
        AgentCompanyManager.setOnOpenCusApkListener(new AgentCompanyManager.OpenCusApkListener() {
            @Override
            public void onOpenCusApk() {
            }
        });

    }


    /**
     * 初始化合作公司功能列表
     */
    private void initRegisterCorpFuncList(CorpChannel cc) {
        // Inflating with fl_corpFun as root attaches the layout and returns fl_corpFun, so the
        // list is found inside it. Clearing first keeps rebuilds from stacking copies.
        fl_corpFun.setVisibility(View.VISIBLE);
        fl_corpFun.removeAllViews(); //防止重复添加
        View llList = LayoutInflater.from(mContext).inflate(R.layout.news_fun_listview, fl_corpFun);
        ListView lv = (ListView) llList.findViewById(R.id.widget_list);
        LinearLayout ll_setting = (LinearLayout) llList.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.gotoSetting(mContext, 1);
            }
        });
        // Ignores taps within 1500 ms of the last accepted one. Example: taps at 0, 1000 and 1600
        // ms accept the first and third (1600 - 0 > 1500). The timer belongs to this listener, so
        // it resets whenever the list is rebuilt.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static final int MIN_CLICK_DELAY_TIME = 1500;
            private long lastClickTime = 0;

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // 点击事件处理
                    CompanyAction companyAction = (CompanyAction) arg0.getAdapter().getItem(arg2);
                    onTabClick(0, companyAction);
                }
            }
        });
        AdapterMsgFunDes adapterMsgFunDes = new AdapterMsgFunDes(mContext);
        lv.setAdapter(adapterMsgFunDes);

        // The actions are parsed and filtered before the adapter gets them, so the list never
        // shows a filtered entry.
        List<CompanyAction> listActions = fromActionJsonList(cc.getMActions());
        removeYiJianTouDan(listActions);
        adapterMsgFunDes.setMsgList(listActions);
    }

    /**
     * 保险公司代码不以8644开头时，移除一键投单功能
     *
     * @param listActions
     */
    private void removeYiJianTouDan(List<CompanyAction> listActions) {
        //8644开头的不判断
        if (NCIApkManager.isRegisterEBT2(mContext)) {
            // When the device is registered for EBT2, the insurer code comes from the stored agent
            // JSON; otherwise it comes from the user's registered unit id.
            String  jSon= NCIApkManager.getEBT2AgentJson(mContext);
            if(!TextUtils.isEmpty(jSon)){
                Gson gson= new Gson();
                // An empty JSON, a null parsed object or an empty code all fall through to the
                // removal below.
                NciResponseEntity.Data  dataJson= gson.fromJson(jSon,NciResponseEntity.Data.class);
                if(dataJson!=null ){
                    String  comCode=dataJson.comcode;//保险公司代码。例：86440911
                    if(!TextUtils.isEmpty(comCode)){
                        if(comCode.startsWith("8644")){
                            return;
                        }
                    }
                }
            }
        } else {
            UserRegisterInfo userRegister = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            String  comCode= userRegister.getUnitID();//保险公司代码。例：86440911
            if(!TextUtils.isEmpty(comCode)){
                if(comCode.startsWith("8644")){
                    return;
                }
            }
        }


        // Removes only the first action whose type is "2", and breaks right after removal.
        // Example: code "86440911" returns early and keeps every action; any code not starting
        // with "8644", or no code at all, drops that entry.
        for (CompanyAction companyAction : listActions) {
            if ("2".equals(companyAction.getActionType())) {
                listActions.remove(companyAction);
                break;
            }
        }
    }

    /**
     * gson 反序列化
     */
    public List<CompanyAction> fromActionJsonList(String json) {

        // Date pattern used for CompanyAction date fields. The input must be a JSON array,
        // otherwise getAsJsonArray throws. Each element is mapped separately, and an empty array
        // yields an empty list.
        Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        ArrayList<CompanyAction> mList = new ArrayList<CompanyAction>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            final CompanyAction jsonObj = mGson.fromJson(elem, CompanyAction.class);
            mList.add(jsonObj);
        }

        return mList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets result code 200 before the default back handling, so a caller that started this
            // activity for a result sees 200.
            setResult(200);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_msg_back: {
                // Returns to the work desktop and closes this screen rather than just popping
                // back.
                Intent it = new Intent(this, ActWorkDesktop.class);
                startActivity(it);
                finish();
            }
            break;
            case R.id.ll_corp_state:
            case R.id.company_info: {
                // 未认证进认证合作公司入口，已认证显示公司资料
                if (hasCompanyInfo) {
                    Intent intent = new Intent(this, CorpRegisterSuccess.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActUnRegisterCorp.class);
                    startActivity(intent);
                }

            }
            break;
            case R.id.ib_corpFun:
                // Acts only for uncertified users; a tap from a certified user does nothing.
                if (!hasCompanyInfo) {
                    openSecondChannelActivity();
                }
                break;
        }
    }

    /**
     * 开启认证合作公司
     */
    private void openSecondChannelActivity() {
        // Licence version "1" opens company selection with the register flag false and flag 106,
        // which onNewIntent uses to rebuild. Any other version shows the authorization alert.
        // getLiceVersionID must not be null, since equals is called on it.
        if (!AppContext.getCurrentUser().getLiceVersionID().equals("1")) {
            Intent intent = new Intent(mContext, ActAuthorAlert.class);
            mContext.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.calvivik.app.account.registerAccount", false);
            bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", 106);
            gotoActivity(ActSelectCorp.class, bundle);
        }
    }

    /***
     * 检查合作公司资料更新
     */
    private void checkCompanySync(final boolean skip) {
        // Needs the wiki server to be reachable, otherwise it only toasts. When reachable, it
        // builds the company record and starts CorpCompanyDataProvider, reacting to its result
        // states. skip decides whether the partner app is opened once nothing is left to download
        // or products finish loading.
        if (!AppContext.isWikiServerWork()) {
            UIHelper.makeToast(mContext, "合作公司数据有更新,请联网更新", false);
        } else {
            UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
            // An empty company id finds no record and falls to the check below.
            CorpCompanyInfo2 corpInfo = StringUtils.isEmpty(userInfo.getCompanyId()) ? null
                    : provider.getCorpCompanyInfoByCorpId(Integer.parseInt(userInfo.getCompanyId()));

            // With no stored record but a known id, a record with company and local versions 0 is
            // built so the provider still has a company id to work with.
            if (corpInfo == null) {
                String corpId = userInfo.getCompanyId();
                if (!StringUtils.isEmpty(corpId)) {
                    corpInfo = new CorpCompanyInfo2();
                    corpInfo.setCorpCompanyID(Integer.parseInt(corpId));
                    corpInfo.setCompanyVersion(0);
                    corpInfo.setLocalCompanyVersion(0);
                }
            }

            // Still null only when the user has no company id at all.
            if (corpInfo == null) {
                UIHelper.makeToast(mContext, "合作公司数据不全", false);
            } else {
                showProgressDialog("更新检查", "正在检查产品更新，请稍候", false);
                // Created on the calling thread, the main thread here, so callbacks can touch
                // views. Returning false also lets the Handler's own handleMessage run.
                Handler handler = new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                                dismissProgressDialog();

                                String title = getContext().getResources().getString(
                                        R.string.alert_network_failed);
                                AlertDialogConfirmWithOneButton dialog2 = new AlertDialogConfirmWithOneButton(getContext(),
                                        title);
                                dialog2.show();
                                break;
                            case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD: {
                                dismissProgressDialog();
                                String info = msg.getData().getString("error");
                                UIHelper.makeToast(getContext(), info);
                                // With skip true the partner app opens even when no download was
                                // needed.
                                if (skip) {
                                    AgentCompanyManager.cusApk(ActCompanyNewsFull.this.mContext);
                                }
                                break;
                            }

                            case DownloaderConstants.DOWNLOAD_STATE_DONE: {
                                dismissProgressDialog();
                                // Records the sync time and clears the "has new" flag, the same as
                                // setCorpUpdateTime.
                                String currentTime = TimeUtils.dateTime2String(new Date());
                                StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time", currentTime);
                                StateManager.getInstance(getContext()).setBoolean("mycompany_has_new", false);
                                UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                                // NCI companies preload products and refresh the logo once loading
                                // completes; other companies refresh the logo at once.
                                if (new CorpCompanyService().isCompanyIdNci(userInfo.getCompanyId())) {
                                    // 判断是否数据更新完成，判断是否更新产品
                                    UIHelper.makeToast(mContext, "合作公司数据同步成功,正在检测产品...", false);
                                    //开启预加载
                                    ProductCacheHandler cacheHandler = new ProductCacheHandler(mContext, new ProductCacheHandler.DownloadCompleteCallBack() {
                                        @Override
                                        public void onDownloadComplete(boolean isSucceed) {
                                            if (skip) {
                                                AgentCompanyManager.cusApk(ActCompanyNewsFull.this.mContext);
                                            }
                                            updateCompanyIcon();
                                        }

                                        @Override
                                        public void onFail() {
                                            // A failed product load shows the retry dialog, which
                                            // calls checkCompanySync(false).
                                            showErrorDialog();
                                        }
                                    });
                                    cacheHandler.start();
                                } else {
                                    updateCompanyIcon();
                                }

                                break;
                            }

                            default:
                                break;
                        }
                        return false;
                    }

                });
                // The provider reports its download states to the handler above.
                CorpCompanyDataProvider provider2 = new CorpCompanyDataProvider(mContext, corpInfo, handler);
                provider2.startUpDate();
            }
        }
    }


    /**
     * 设置公司Logo
     */
    private void updateCompanyIcon() {
        new AgentCompanyManager().showCompanyLogo(mContext, mCompanyImg);
    }

    /**
     * 产品下载失败
     */
    private void showErrorDialog() {
        // Retry dialog for a failed product load. Confirm reruns checkCompanySync with skip false,
        // so a retry does not open the partner app by itself; cancel just closes.
        View dialogView = View.inflate(this, R.layout.dialog_image_text, null);
        ((ImageView) dialogView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_alert);
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText("网络有些太卡了，请重新更新");
        //弹窗提示
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("更新失败");
        builder.setContentView(dialogView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //产品更新失败，重新同步产品
                dialog.dismiss();
                checkCompanySync(false);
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

    @Override
    public void onCompanyInfoUpdated(Object data, String type) {
        CorpChannel channel = (CorpChannel) data;
        // Any update notice rebuilds the whole screen through initData, whatever the type.
        initData();
    }

    @Override
    public void onTabClick(int postion, CompanyAction action) {

        if (action != null) {
            String actionType = action.getActionType();

            if (!TextUtils.isEmpty(actionType)) {

                // parseInt throws on non-numeric text. Example: "3" gives ACTION_TYPE_EBT2, which
                // is stored first and then routed to gotoOrder.
                mActionType = Integer.parseInt(actionType);
                switch (mActionType) {
                    // Only type 1 goes to proposals; types 2 through 5 all go through gotoOrder
                    // and are told apart later by mActionType.
                    case ACTION_TYPE_PROPOSAL:
                        gotoProposal();
                        break;
                    case ACTION_TYPE_ORDER:
                        gotoOrder();
                        break;

                    case ACTION_TYPE_EBT2:
                        gotoOrder();
                        break;

                    case ACTION_TYPE_PRESERVATION:
                        gotoOrder();
                        break;

                    case ACTION_TYPE_CUSTOMER:
                        gotoOrder();
                        break;
                    default:
                        UIHelper.makeToast(mContext, "此功能暂未开通。");
                        break;
                }
            }
        }
    }

    private void registerEBT2() {
        // Opens company selection with flag 106 plus an EBT2 marker; used when the device is not
        // registered for EBT2.
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.calvivik.app.account.registerAccount", false);
        bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", 106);
        bundle.putString("OPEN_ACTIVITY_FLAG", "OPEN_ACTIVITY_FLAG_EBT2");
        gotoActivity(ActSelectCorp.class, bundle);
    }


    /**
     * 跳转到建议书首页
     */
    private void gotoProposal() {

        gotoActivity(ActDemoProposalMain.class);
    }


    /**
     * 跳转到投单流程第一页
     */
    private void gotoOrder() {
        // Online with an NCI company, it runs the registration check. Online with any other
        // company, it toasts that the feature is not open. Offline, type 2 falls back to the
        // offline-time check, and every other type gets the network alert toast.
        if (hasInternetConnected()) {
            UserRegisterInfo registerCorp = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            if (new CorpCompanyService().isCompanyIdNci(registerCorp.getCompanyId())) {
                checkNciRegisterState();
            } else {
                UIHelper.makeToast(mContext, "此功能暂未开通。");
            }
        } else {
            if (mActionType == ACTION_TYPE_ORDER) {
                nciOffLineTimeCheck();
            } else {
                UIHelper.makeToast(mContext, getStr(R.string.alert_network), false);
            }

        }
    }

    private void startOrder() {
    }

    private void showMsgTypePopup(View v, View popupView) {
        if (popWindowMsgType == null) {
            // Created once, but content, size and behaviour are reset on every showing, and the
            // width follows the tapped anchor view.
            popWindowMsgType = new PopupWindow(this.getWindow().getContext());
        }
        popWindowMsgType.setContentView(popupView);
        popWindowMsgType.setWidth(v.getWidth());
        popWindowMsgType.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popWindowMsgType.setFocusable(true);
        // Focusable and outside-touchable, so a tap outside the list closes the popup.
        popWindowMsgType.setOutsideTouchable(true);
        popWindowMsgType.setBackgroundDrawable(new BitmapDrawable());
        popWindowMsgType.showAsDropDown(v);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the work desktop is opened and this screen is finished.
        Intent it = new Intent(this, ActWorkDesktop.class);
        startActivity(it);
        finish();
    }

    private void checkNciRegisterState() {
        // Clears any earlier cancel and shows the waiting dialog before the network check. When
        // offline, the dialog is cancelled at once and no check runs.
        isCancel = false;
        int userId = AppContext.getCurrentUser().getIdentity() ;
        UserRegisterInfo userInfo = UserRegisterInfo.getInstance(userId);
        final String businessCode = userInfo.getBusinessCode();
        showOfflineDiglog();
        if (!hasInternetConnected()) {
            if (dialogOffline != null && dialogOffline.isShowing()) {
                dialogOffline.cancel();
            }
        } else {
            // The network check runs off the main thread. It saves the online time first, then
            // checks, and the result returns through hrCheckIsRegister.
            Thread threadCheckRegisterStatus = new Thread(new Runnable() {
                @Override
                public void run() {
                    saveOrUpdateOnlineTime();
                    checkNciRegisterStateOnThread(businessCode);
                }
            });
            threadCheckRegisterStatus.start();
        }


    }


    /***
     * 注销账号
     * @param isAlert      注销是否提示
     * @param logoutReason 注销原因
     */
    private void logout(final boolean isAlert, final String logoutReason) {
        // Reacts to logout progress by arg1. 10 shows a progress dialog and returns early. 0
        // refreshes the logo and uses obj as the text. 1 uses obj or a default failure text. A
        // toast appears only when arg2 is 1, and the progress dialog is closed for every code
        // except 10. Example: arg1 1, obj null, arg2 1 toasts "注销失败。".
        Handler logoutHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                String alert = "";
                switch (msg.arg1) {
                    case 0:
                        updateCompanyIcon();
                        alert = (String) msg.obj;
                        break;
                    case 1:
                        alert = (msg.obj == null) ? ("注销失败。") : ((String) msg.obj);
                        break;
                    case 10:
                        showProgressDialog("提示", "请稍后，正在注销...");
                        return false;
                }

                boolean isShowAlert = (msg.arg2 == 1) ? true : false;
                if (isShowAlert) {
                    UIHelper.makeToast(mContext, alert);
                }
                dismissProgressDialog();
                return false;
            }

        });

        // isAlert and logoutReason are passed through to AgentCompanyManager, which reports back
        // through logoutHandler.
        new AgentCompanyManager().logout(mContext, logoutHandler, isAlert, logoutReason);
    }


    // 保存在线时间
    private void saveOrUpdateOnlineTime() {
        // Called on the worker thread before every online registration check, so the offline-time
        // check has a recent online time to compare against.
        AgentCompanyManager.saveOrUpdateOnlineTime(mContext);
    }

    /**
     * 判断离线时间，进入其他单证(如：电子投单)
     */
    private void nciOffLineTimeCheck() {
        UserRegisterInfo registerCorp = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        // Only NCI companies continue. Past the maximum offline time, the user is sent toward
        // network settings; otherwise the partner app opens. Non-NCI companies get no response.
        if (new CorpCompanyService().isCompanyIdNci(registerCorp.getCompanyId())) {
            boolean isAbove = AgentCompanyManager.isAboveMaxOffline(mContext);
            if (isAbove) {
                gotoSettingNetWork();
            } else {
                AgentCompanyManager.cusApk(mContext);
            }

        }

    }


    /**
     * 设置网络
     */
    private void gotoSettingNetWork() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setTitle(mContext.getResources().getString(R.string.title));
        dialog.setMessage("已超过最大离线时间,当前操作需要联网");
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);

        // 设置网络
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "设置网络", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the system Wi-Fi settings screen.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        // 取消
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showOfflineDiglog() {
        // Waiting dialog for the registration check. It cannot be dismissed by back or outside
        // taps. Its only button sets isCancel so a late result is ignored by hrCheckIsRegister.
        View dialogView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_image_text, null);
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText("正在验证身份,请稍候...");
        //弹窗提示
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("请稍候");
        builder.setContentView(dialogView);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
                dialog.dismiss();
            }
        });

        dialogOffline = builder.create();
        dialogOffline.setCancelable(false);
        dialogOffline.show();
    }

    private void checkIfCorpDataHasNew() {
        // Shows progress, then asks CorpCompLatestVersionProvider whether newer company data
        // exists; the answer goes to corpDataUpdateHandler.
        showProgressDialog("更新检查", "正在检查合作公司产品更新，请稍候...", false);

        CorpCompanyInfo2 corpInfo = getCorpCompany();
        CorpCompLatestVersionProvider provider = new CorpCompLatestVersionProvider(mContext, corpInfo, corpDataUpdateHandler);
        provider.synchronousData();
    }


    /**
     * Closes the progress dialog for every state except start. Done means newer data exists: it
     * sets the "has new" flag and asks the user to update. No-need clears the flag and moves on to
     * the NCI product check. Failed toasts the error text from the data bundle.
     */
    Handler corpDataUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != DownloaderConstants.DOWNLOAD_STATE_START) {
                dismissProgressDialog();
            }

            if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
                StateManager.getInstance(mContext).setBoolean("mycompany_has_new", true);
                askIfUpdateCorpData();
            } else if (msg.what == DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD) {
                StateManager.getInstance(mContext).setBoolean("mycompany_has_new", false);
                checkDownloadCorpProducts();//已最新合作公司,判断公司是否为NCI公司
            } else if (msg.what == DownloaderConstants.DOWNLOAD_STATE_FAILED) {
                UIHelper.makeToast(getContext(), msg.getData().getString("error"));
            }
        }
    };

    private void askIfUpdateCorpData() {
        // The listener ignores the clicked type, so any click starts the sync.
        WikiUpdateDialog2 dialog = new WikiUpdateDialog2(mContext);
        dialog.setListener(new WikiUpdateDialog2.OnUpdateDialogListener() {
            @Override
            public void onClicked(int type) {
                syncCorpData();
            }
        });
        dialog.show();
    }

    /**
     * Shows progress, then stops with a toast if there is no company record. Otherwise it clears
     * isCancel and starts the data provider, which reports to handlerUpdateCorpInfo.
     */
    private void syncCorpData() {
        showProgressDialog("同步合作公司数据", "正在同步合作公司数据，请稍候...", false);

        CorpCompanyInfo2 corpInfo = getCorpCompany();

        if (corpInfo == null) {
            UIHelper.makeToast(mContext, "同步合作公司数据失败。合作公司数据不全", false);
            dismissProgressDialog();
        } else {
            isCancel = false;
            CorpCompanyDataProvider provider = new CorpCompanyDataProvider(mContext, corpInfo, handlerUpdateCorpInfo);
            provider.startUpDate();
        }
    }


    private CorpCompanyInfo2 getCorpCompany() {
        // Same lookup as in checkCompanySync: the stored record for the numeric company id, or a
        // placeholder with versions 0. It returns null only when the id is empty, and parseInt
        // throws if the id is not numeric.
        int userId = AppContext.getCurrentUser().getIdentity();
        UserRegisterInfo userInfo = UserRegisterInfo.getInstance(userId);
        CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
        CorpCompanyInfo2 corpInfo = StringUtils.isEmpty(userInfo.getCompanyId()) ? null
                : provider.getCorpCompanyInfoByCorpId(Integer.parseInt(userInfo.getCompanyId()));
        if (corpInfo == null) {
            String corpId = userInfo.getCompanyId();
            if (!StringUtils.isEmpty(corpId)) {
                corpInfo = new CorpCompanyInfo2();
                corpInfo.setCorpCompanyID(Integer.parseInt(corpId));
                corpInfo.setCompanyVersion(0);
                corpInfo.setLocalCompanyVersion(0);
            }
        }

        return corpInfo;
    }

    private void checkDownloadCorpProducts() {
        UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        // Only NCI companies load products; for others the flow ends here.
        if (new CorpCompanyService().isCompanyIdNci(userInfo.getCompanyId())) {
            loadingCorpProducts();
        }
    }


    /**
     * Handles the company data sync. Failed toasts the error. Done records the sync time and,
     * unless cancelled, loads products for NCI companies. No-need toasts that the data is current
     * and, unless cancelled, finishes this screen and opens the partner app.
     */
    Handler handlerUpdateCorpInfo = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    dismissProgressDialog();
                    String errorMsg = msg.getData().getString("error");
                    UIHelper.makeToast(getContext(), errorMsg);
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE: {
                    dismissProgressDialog();
                    setCorpUpdateTime();
                    if (!isCancel) {
                        checkDownloadCorpProducts();
                    }
                    break;
                }
                case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD: {
                    dismissProgressDialog();
                    UIHelper.makeToast(mContext, getStr(R.string.alert_corp_data_isNewest), true);
                    if (!isCancel) {
                        finish();
                        AgentCompanyManager.cusApk(mContext);
                    }

                }
                break;

                default:
                    break;
            }


            return false;
        }


    });


    /**
     * 加载合作公司的产品
     */
    private void loadingCorpProducts() {

        // onDownloadComplete opens the partner app whatever isSucceed is; only onFail shows the
        // retry dialog.
        ProductCacheHandler cacheHandler = new ProductCacheHandler(mContext, new ProductCacheHandler.DownloadCompleteCallBack() {
            @Override
            public void onDownloadComplete(boolean isSucceed) {
                AgentCompanyManager.cusApk(ActCompanyNewsFull.this.mContext);
            }

            @Override
            public void onFail() {
                showErrorDialog();
            }

        });
        cacheHandler.start();


    }


    private void setCorpUpdateTime() {
        // Stores the current time as the company folder sync time and clears the "has new" flag
        // that corpDataUpdateHandler set.
        String currentTime = TimeUtils.dateTime2String(new Date());
        StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time", currentTime);
        StateManager.getInstance(getContext()).setBoolean("mycompany_has_new", false);
    }


    private void checkNciRegisterStateOnThread(String businessCode) {
        // Runs on the worker thread. For types 3, 4 and 5, an unregistered device closes the
        // waiting dialog and goes to EBT2 registration; a registered one checks status with isEBT2
        // true. Type 2 checks with isEBT2 false.
        if (mActionType == ACTION_TYPE_EBT2 || mActionType == ACTION_TYPE_CUSTOMER || mActionType == ACTION_TYPE_PRESERVATION) {
            if (!NCIApkManager.isRegisterEBT2(this.getApplicationContext())) {
                dialogOffline.dismiss();
                registerEBT2();
            } else {
                boolean isEBT2 = true;
                new CorpNCIService(this.getApplicationContext()).checkRegStatus(businessCode, hrCheckIsRegister, isEBT2);
            }
        } else if (mActionType == ACTION_TYPE_ORDER) {
            boolean isEBT2 = false;
            new CorpNCIService(this.getApplicationContext()).checkRegStatus(businessCode, hrCheckIsRegister, isEBT2);
        }
    }


}
