/*
 * Runs a dialog-sized screen where the user names a new proposal and chooses its type: free (type
 * 100) or tied to an insurance brand picked from a list (type 101). On creation it fills in the
 * first unused default name for the default customer. If the current user is registered with a
 * corporate company, it loads that company's brands from local baseline data, downloading company
 * data first when the list comes back empty; otherwise it disables the brand option and shows a
 * registration prompt. The two checkboxes and the adapter's selected index share state. Confirming
 * checks the input, may ask the user to confirm a default name, then passes the name, type and
 * brand on to ActDemoProConfirmCustomer.
 */
package com.calvivik.app.demoProposal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.companymode.ActSelectCorp;
import com.calvivik.app.demoProposal.adapter.AdapterDemoProBrand;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.data.provider.corpCompanyBaseLine.CorpCompanyBaseLineManager;
import com.calvivik.data.service.AgentManager;
import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.ida.ebtservice.bean.enums.FormOrProposalEnum;
import com.calvivik.ida.utils.ILog;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActDemoProAddNameAndType extends BaseActivity {

    @ViewInject(R.id.et_demo_pro_newName)
    EditText et_demo_pro_newName;
    @ViewInject(R.id.btn_register)
    Button btn_register;
    @ViewInject(R.id.btn_cancel_demo)
    Button btn_cancel_demo;
    @ViewInject(R.id.btn_sure_demo)
    Button btn_sure_demo;
    @ViewInject(R.id.lv_corp)
    ListView lv_corp;
    @ViewInject(R.id.cb_proposal)
    CheckBox cb_proposal;
    @ViewInject(R.id.cb_freeCom)
    CheckBox cb_freeCom;
    @ViewInject(R.id.tv_more)
    TextView tv_more;
    @ViewInject(R.id.ll_proposal_type)
    LinearLayout ll_proposal_type;
    @ViewInject(R.id.tv_unOpenAlert)
    TextView tv_unOpenAlert;

    /**
     * Backs the brand list; a selected index of -1 means no brand is chosen, and getSelectedType
     * reads it to pick the type.
     */
    AdapterDemoProBrand adapter;
    CompanyInfo company;
    /**
     * Refilled in place with clear and addAll by syncData and isOpenProposalAfterSync; this field
     * is never reassigned after initData.
     */
    List<CompanyInfo> listCorp;
    UserLicenceInfo userInfo;
    String proNewName;
    /**
     * The generated name; nextDemoPro compares the entered name to it to decide whether to show
     * the confirmation dialog.
     */
    String defaultName;
    /**
     * Set by gotoNextPage from the selection at the moment of confirming.
     */
    int proType;
    /**
     * The download progress dialog, created on the download start state and dismissed on the done,
     * failed and no-need states.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_add);
        ViewUtils.inject(this);
        DemoProActManager.getInstance().addActivity(this);
        UIHelper.setDialogWindowSize(this);
        // initData must run first, because initView's listeners and syncData use adapter and
        // listCorp.
        initData();
        initView();
    }

    private void initData() {
        userInfo = AppContext.getCurrentUser();
        listCorp = new ArrayList<CompanyInfo>();
        adapter = new AdapterDemoProBrand(mContext, listCorp);
    }

    private String getDefaultProName() {
        String prifixName = "新建方案";
        Customer customer = AppContext.getDefaultCustomer();

        // The counter starts at 1 and goes up until a name is free. For example, if prefix+"1" and
        // prefix+"2" already exist for this customer, the loop returns prefix+"3". The loop has no
        // upper bound, and a default customer is required for its uuid.
        int num = 1;

        String demoProName = "";
        DemoProProvider dpProvider = new DemoProProvider(mContext);
        while (true) {
            demoProName = prifixName + (num++);
            if (!dpProvider.hasDemoProName(demoProName, customer.getUuid())) {
                break;
            }
        }

        return demoProName;
    }

    @Override
    public void initView() {
        super.initView();
        defaultName = getDefaultProName();
        et_demo_pro_newName.setText(defaultName);

        // Reacts only to checking: it unchecks the brand option, clears the brand and hides the
        // list. Unchecking the free box does nothing here.
        cb_freeCom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_proposal.setChecked(false);
                    adapter.setSelectedIndex(-1);
                    lv_corp.setVisibility(View.GONE);
                }
            }
        });

        //若成功同步了方案则获取保险公司列表
        cb_proposal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_freeCom.setChecked(false);
                    // With exactly one brand it is preselected. With several or none, the user
                    // must tap one before confirming passes the brand check.
                    if (adapter.getCount() == 1) {
                        adapter.setSelectedIndex(0);
                    } else {
                        adapter.setSelectedIndex(-1);
                    }
                    lv_corp.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the index on uncheck makes getSelectedType fall back to 100.
                    adapter.setSelectedIndex(-1);
                    lv_corp.setVisibility(View.GONE);
                }
            }

        });

        // Free mode is the starting state. If the box was not already checked, this fires the
        // listener above, which clears the selection.
        cb_freeCom.setChecked(true);
        lv_corp.setVisibility(View.GONE);
        // syncData runs last, after the listeners exist, because it may bind the list and its
        // click handler or disable the brand option.
        syncData();
    }

    /**
     * 创建方案
     *
     * @param v
     */
    @OnClick(R.id.btn_sure_demo)
    public void nextDemoPro(View v) {
        // Each check shows a toast and returns early, in this order: a type is chosen, a brand is
        // chosen for the brand type, the name is non-empty, and the name is at most 40 chars.
        if (!cb_freeCom.isChecked() && !cb_proposal.isChecked()) {
            UIHelper.makeToast(mContext, "请选择方案类型", false);
            return;
        }

        if (cb_proposal.isChecked() && (adapter.getSelectedIndex() == -1)) {
            UIHelper.makeToast(mContext, "请选择保险公司", false);
            return;
        }

        String newProposalName = getStr(et_demo_pro_newName);
        if (TextUtils.isEmpty(newProposalName)) {
            UIHelper.makeToast(mContext, "新建方案名称不能为空", false);
            return;
        }

        int proposalNameMaxLength = 40;
        // length() counts UTF-16 units, so a 41-unit name is rejected and a 40-unit name passes.
        if (newProposalName.length() > proposalNameMaxLength) {
            UIHelper.makeToast(mContext, "方案名称不能超过" + proposalNameMaxLength + "个字", false);
            return;
        }
        /**
         * 【方案名称】
         * 当销售填写新建方案时，若销售使用默认的方案名称，则需要弹出对话框进行确认；
         * 若销售自行修改了方案名称，则不需要弹出该提示框，进入下一页面。
         *
         */
        if (newProposalName.equals(defaultName)) {
            // A persisted flag that defaults to true, so the dialog shows until the user opts out
            // through the dialog's checkbox.
            boolean confirmProposalName = StateManager.getInstance(mContext).getBoolean("CONFIRM_PROPOSAL_NAME", true);
            if (confirmProposalName) {
                confirmProposalName(newProposalName, "方案名称确认后不可修改");
            } else {
                gotoNextPage(newProposalName);
            }

        } else {
            gotoNextPage(newProposalName);
        }

    }

    /**
     * Shows a confirm dialog for the name pName with message msg. Only the positive button saves
     * the checkbox preference and moves on; the negative button only closes the dialog.
     */
    public void confirmProposalName(final String pName, String msg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.demo_pro_confirm_pname, null);

        final CheckBox alert_check = (CheckBox) view.findViewById(R.id.alert_check);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(msg);

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
        builder.setContentView(view);
        builder.setTitle("是否使用“" + pName + "”做方案名称？");
        builder.setPositiveButton("是，使用默认方案名称", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // A ticked box stores false, so later default names skip this dialog; an unticked
                // box stores true, so it keeps appearing.
                if (alert_check.isChecked()) {
                    StateManager.getInstance(mContext).setBoolean("CONFIRM_PROPOSAL_NAME", false);
                } else {
                    StateManager.getInstance(mContext).setBoolean("CONFIRM_PROPOSAL_NAME", true);
                }
                gotoNextPage(pName);
            }
        });

        builder.setNegativeButton("否，修改名称", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing alone leaves the user on this screen to edit the name.
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    private void gotoNextPage(String newProposalName) {
        Bundle bundle = new Bundle();
        proType = getSelectedType();
        // Type 101 means a brand index is selected. Only this path resets and configures the
        // shared form agent and adds the brand to the bundle.
        if (proType == 101) {
            InsuranceFormAgent inspuranceFormAgent = InsuranceFormAgent.createInstance();
            // The agent is cleared before being set up for a proposal, so its values come only
            // from the calls that follow.
            inspuranceFormAgent.clear();

            company = getBrandInfo(getBrandId());
            inspuranceFormAgent.setFormProposal(FormOrProposalEnum.Proposal);
            try {
                // A failure to load agent info is only logged; navigation still continues.
                inspuranceFormAgent.setAgentInfo(new AgentManager().getAgentInfo(false));
            } catch (Exception e) {
                ILog.e("ActDemoProAddNameAndType", e);
            }
            // If the brand id has no matching company, the method returns without navigating, but
            // the form agent has already been cleared and marked as a proposal by then.
            if (company == null) {
                UIHelper.makeToast(mContext, "没有获取到品牌信息", false);
                return;
            }
            // The brand id is stored as its decimal string.
            inspuranceFormAgent.setBrandId(String.valueOf(getBrandId()));
            bundle.putSerializable("PROPOSAL_BRAND", company);
        }

        bundle.putString("PROPOSAL_NEW_NAME", newProposalName);
        bundle.putInt("PROPOSAL_TYPE", proType);

        // For type 100 the bundle carries only the name and the type.
        gotoActivity(ActDemoProConfirmCustomer.class, bundle);
    }

    /**
     * 取消创建方案
     *
     * @param v
     */
    @OnClick(R.id.btn_cancel_demo)
    public void cancelDemoPro(View v) {
        finish();
    }

    /**
     * Tapping the type row switches to free mode; the free checkbox listener also clears the
     * selection and hides the list.
     */
    @OnClick(R.id.ll_proposal_type)
    public void selectFreeType(View v) {
        cb_freeCom.setChecked(true);
        adapter.setSelectedIndex(-1);
    }

    /**
     * 若已注册险企，获取险企列表，刷新界面
     */
    private void syncData() {
        UserLicenceInfo user = AppContext.getCurrentUser();
        // The registration check uses the user fetched here, while the company id comes from the
        // userInfo field set in initData; both come from AppContext.getCurrentUser.
        if (user.isRegisteredCorpCompany()) {
            listCorp.clear();
            // The company id string is parsed as a long, so a non-numeric id throws
            // NumberFormatException.
            listCorp.addAll(getProposalCorps(Long.valueOf(userInfo.getCompanyId())));
            if (listCorp.size() > 0) {
                initProposalView();
            } else {
                // An empty brand list starts a company-data download; handlerUpdateCorpCompanyData
                // later re-evaluates the view through initShowProposalType.
                updateCorpCompanyData();
            }
        } else {
            initUnProposalView();
        }
    }

    /**
     * Refills listCorp as a side effect and returns true only when the user is registered and at
     * least one brand is found.
     */
    private boolean isOpenProposalAfterSync() {
        boolean proposalOpened = false;
        UserLicenceInfo user = AppContext.getCurrentUser();
        if (user.isRegisteredCorpCompany()) {
            listCorp.clear();
            listCorp.addAll(getProposalCorps(Long.valueOf(userInfo.getCompanyId())));
            if (listCorp.size() > 0) {
                proposalOpened = true;
            }
        }

        return proposalOpened;
    }

    private List<CompanyInfo> getCorpProposalBrandList(long corpId) {
        CorpCompanyBaseLineManager baseManager = new CorpCompanyBaseLineManager(mContext);
        List<CompanyInfo> brandList = baseManager.getAgentCorpProposalBrandList(corpId);

        return brandList;
    }

    /**
     * Copies the baseline manager's result into a new list before returning it.
     */
    private List<CompanyInfo> getProposalCorps(Long agentCorpId) {
        List<CompanyInfo> listCorp = new ArrayList<CompanyInfo>();
        listCorp.addAll(getCorpProposalBrandList(agentCorpId));

        return listCorp;
    }

    private void initShowProposalType() {
        if (isOpenProposalAfterSync()) {
            initProposalView();
        } else {
            initUnProposalView();
        }
    }

    /**
     * Hides the registration prompts and binds the list. Visibility is left to the cb_proposal
     * listener, so the list shows only while that box is checked.
     */
    private void initProposalView() {

        tv_unOpenAlert.setVisibility(View.GONE);
        tv_more.setVisibility(View.GONE);
        btn_register.setVisibility(View.GONE);

        lv_corp.setAdapter(adapter);
        lv_corp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking a row selects that brand. Unchecking the free box triggers no listener
                // action, because that listener only handles the checked case.
                adapter.setSelectedIndex(position);
                cb_freeCom.setChecked(false);
            }
        });
    }

    /**
     * With the brand option disabled, type 101 cannot be chosen and the screen stays in free mode.
     */
    private void initUnProposalView() {

        tv_unOpenAlert.setVisibility(View.VISIBLE);
        tv_more.setVisibility(View.VISIBLE);
        btn_register.setVisibility(View.VISIBLE);
        lv_corp.setVisibility(View.GONE);
        cb_proposal.setEnabled(false);

    }

    // 101: proposal of a selected brand, 100: free proposal
    private int getSelectedType() {
        // Any selected index of 0 or above gives 101; -1 gives 100.
        return adapter.getSelectedIndex() > -1 ? 101 : 100;
    }

    private int getBrandId() {
        // Reads the selected item's Id, so it must only be called while a brand is selected, as
        // the type 101 path ensures.
        return adapter.getSelectedItem().Id;
    }

    private CompanyInfo getBrandInfo(int brandId) {
        WikiProvider wikiProvider = new WikiProvider(mContext);
        return wikiProvider.getCompany(brandId);
    }


    /**
     * 注册险企
     *
     * @param v
     */
    @OnClick(R.id.btn_register)
    public void registerCorp(View v) {
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        // Only license version "1" checks registration on a worker thread; every other version
        // opens ActAuthorAlert instead.
        if (!userLicenceInfo.getLiceVersionID().equals("1")) {
            Intent intent = new Intent(mContext, ActAuthorAlert.class);
            mContext.startActivity(intent);
        } else {
            Thread register = new Thread() {
                @Override
                public void run() {
                    UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
                    AgentCompanyManager agentCompanyManager = new AgentCompanyManager();
                    // The identity is turned into a string by concatenation. The result arrives in
                    // checkRegisterHandler.
                    agentCompanyManager.getCorpCompInfo(userLicenceInfo.getIdentity() + "", checkRegisterHandler);
                }
            };
            register.start();
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to
     * that thread's looper and its handleMessage runs there.
     */
    private Handler checkRegisterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An arg1 of RGESTER_COMPANY means already registered and only shows a toast. Any
            // other value opens ActSelectCorp with the product-proposal input flag and closes this
            // screen.
            if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
                UIHelper.makeToast(getContext(), "您已经注册过合作公司。");
            } else {

                Intent intent = new Intent(mContext, ActSelectCorp.class);
                intent.putExtra("com.calvivik.app.account.registerAccount", false);
                intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", AgentCompanyManager.input_product_propo);
                mContext.startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Receives download states from CorpCompanyDataProvider. The done and no-need states re-run
     * the brand check, and the failed state ends this screen once the user confirms.
     */
    private Handler handlerUpdateCorpCompanyData = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    String currentTime = TimeUtils.dateTime2String(new Date());
                    // Records the time of a successful download under "wiki_corpfolder_sync_time".
                    StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time", currentTime);
                    initShowProposalType();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:

                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    String networkFailedMessage = getContext().getResources().getString(R.string.alert_network_failed);

                    AlertDialogConfirmWithOneButton confirmDialog1 = new AlertDialogConfirmWithOneButton(getContext(), networkFailedMessage);
                    confirmDialog1.setOnClickListener(new AlertDialogConfirmWithOneButton.OnPositiveButtonClickListener() {
                        @Override
                        public void onConfirmed() {
                            // The failure dialog's single button finishes the activity, so a
                            // failed download leaves this screen.
                            finish();
                        }
                    });

                    confirmDialog1.show();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    // The no-need state shows the "error" string from the message data, then
                    // re-evaluates the brand list as the done state does.
                    String error = message.getData().getString("error");
                    UIHelper.makeToast(getContext(), error);
                    initShowProposalType();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    // Any earlier dialog is cancelled first, so a repeated start state never
                    // leaves two progress dialogs on screen.
                    if (progressBar != null) {
                        progressBar.cancel();
                        progressBar = null;
                    }
                    progressBar = new ProgressDialog(mContext);
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在同步我的公司上架产品信息...");
                    progressBar.setCancelable(false);
                    progressBar.show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    private void updateCorpCompanyData() {
        // Downloads only when the network setting check passes. Otherwise it shows alert message 1
        // if the network is enabled, or message 0 if it is not.
        if (SettingService.isNetWorkSettingOk(mContext)) {
            UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            // The company id is parsed as an int here, whereas syncData parses it as a long.
            int corpId = Integer.parseInt(userInfo.getCompanyId());
            CorpCompanyProvider corpCompanyProvider = new CorpCompanyProvider(mContext);
            CorpCompanyInfo2 corpInfo = corpCompanyProvider.getCorpCompanyInfoByCorpId(corpId);
            // When no local record exists, a placeholder with company version 0 and local version
            // 0 is passed to the provider.
            if (corpInfo == null) {
                corpInfo = new CorpCompanyInfo2();
                corpInfo.setCorpCompanyID(corpId);
                corpInfo.setCompanyVersion(0);
                corpInfo.setLocalCompanyVersion(0);
            }
            CorpCompanyDataProvider provider = new CorpCompanyDataProvider(mContext, corpInfo, handlerUpdateCorpCompanyData);
            provider.startUpDate();
        } else if (EbtUtils.isNetworkEnabled(getContext())) {
            UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
        } else {
            UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
        }
    }

}
