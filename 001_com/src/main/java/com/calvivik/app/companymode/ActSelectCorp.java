/*
 * Lets an agent pick a company channel by typing a name, falling back to the company ID on the
 * agent's card when the box is empty, and then opens the next registration screen for the chosen
 * channel. onCreate binds the views, reads the intent extras, wires the list and text box, then
 * runs a first query by the card's company ID. Each query shows a progress dialog and calls
 * CorpChannelService on a new thread. The reply comes back through a per-query Handler, which
 * forwards only the newest query's message to handlerGetAllCorpChannelList. That handler fills the
 * adapter's list and replaces the locally stored channels. Tapping a row opens either the NCI
 * registration screen or the channel form, passing the channel and the incoming flags in a Bundle.
 */
package com.calvivik.app.companymode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.ActivityAccountChannelForm;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.companymode.adapter.AdapterCorpChoose;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理人通过company_group id或者company_group name 查询所属公司信息
 *
 */
public class ActSelectCorp extends BaseActivity {

    @ViewInject(R.id.lv_corpGroup)
    private ListView lv_corpGroup;
    @ViewInject(R.id.iv_corp_close)
    private ImageView iv_corp_close;
    @ViewInject(R.id.et_corpName)
    private EditText et_corpName;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so
     * notifyDataSetChanged is needed after each change for the ListView to follow.
     */
    List<CorpChannel> corpChannelList;
    AdapterCorpChoose corpChannelAdapter;

    private int input_flag;//输入信息的模式
    private boolean registerAccount = true;//账户注册模式
    private int corpQuerySeq;//最近一次查询的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.corp_select);
        // Must run before initData and initView, because the @ViewInject fields stay null until it
        // binds them; it also wires close() to the close icon.
        ViewUtils.inject(this);
        // initData creates the list and adapter that initView attaches and the text watcher uses,
        // so this order is required.
        initData();
        initView();
        selectDefaultCardCorpInfo();
    }

    /**
     * Queries by the company ID on the stored agent card, sent as a string with no name; when the
     * card has no company ID, no query is made.
     */
    private void selectDefaultCardCorpInfo() {
        CardProvider cp = new CardProvider(mContext);
        AgentCard agentCard = cp.getAgentCard();
        Integer corpId = agentCard.getCompanyId();
        if(corpId!=null) {
            getCorpChannelByCondition(null, corpId + "");
        }
    }

    @Override
    public void initView() {
        et_corpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bumping the sequence first makes any reply still in flight stale, even when the
                // box is empty and the card has no company ID, so no new query starts.
                corpQuerySeq++;
                dismissProgressDialog();
                corpChannelList.clear();
                corpChannelAdapter.notifyDataSetChanged();
                // Whitespace-only input counts as empty and falls back to the card's company ID;
                // otherwise the trimmed text is sent as the name with no ID.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    selectDefaultCardCorpInfo();
                } else {
                    getCorpChannelByCondition(s.toString().trim(), null);
                }
            }
        });
        ViewGroup parent1 = (ViewGroup) lv_corpGroup.getParent();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.listview_empty);
        // The RelativeLayout is shown in place of the list whenever the adapter has zero items.
        lv_corpGroup.setEmptyView(rl);
        lv_corpGroup
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The selection is stored in the adapter without a redraw and read back at
                        // once, so the item checked here is the same one openNextActivity reads.
                        corpChannelAdapter.setSelectedIndexNoRefresh(position);
                        CorpChannel cc = corpChannelAdapter.getSelectedItem();
                        // A row whose leaf flag equals "0" is refused with a toast asking for a
                        // subsidiary; a null item or null flag goes on to openNextActivity.
                        if(cc != null && cc.getIsLeafCode() != null && cc.getIsLeafCode().equals("0")){
                            UIHelper.makeToast(ActSelectCorp.this.mContext, "请选择子公司");
                        }else{
                            openNextActivity();
                        }

                    }
                });
        lv_corpGroup.setAdapter(corpChannelAdapter);
    }

    private void initData() {
        corpChannelList = new ArrayList<CorpChannel>();

        corpChannelAdapter = new AdapterCorpChoose(mContext, corpChannelList);

        Intent intent = this.getIntent();
        // Both extras fall back to defaults (0 and true) when absent, and both are passed on
        // unchanged in openNextActivity.
        input_flag = intent.getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
        registerAccount = intent.getBooleanExtra("com.calvivik.app.account.registerAccount", true);
    }

    private void getCorpChannelByCondition(final String channelName, final String channelId) {
        // The dialog is shown before the network check, so the offline branch must dismiss it
        // itself.
        showProgressDialog("提示", "正在加载数据，请稍等...", true);
        // Each query captures its own number; e.g. query 1 starts, typing bumps the counter to 2,
        // the new query takes 3, and query 1's late reply is dropped because 1 != 3.
        final int seq = ++corpQuerySeq;
        // Created on the calling thread, here the UI thread, so the service thread's reply is
        // handled there.
        final Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (seq == corpQuerySeq) {
                    handlerGetAllCorpChannelList.handleMessage(msg);
                }
            }
        };

        if (!ConnectionDetector.isNetworkConnected()) {
            toast(getStr(R.string.alert_network));
            dismissProgressDialog();
        } else {
            // The service call runs off the UI thread and reports back only through resultHandler.
            new Thread() {
                public void run() {
                    new CorpChannelService(mContext).getCorpChannelListByCondition(channelName, channelId, resultHandler);
                }
            }.start();
        }
    }

    /**
     * 查询所有的公司名对应的公司树
     */
    Handler handlerGetAllCorpChannelList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for any message, but only the OK code changes the list.
            dismissProgressDialog();
            switch (msg.what) {
                case CorpChannelService.MSG_GetAllCorpChannelList_OK:

                    CorpChannelService cs = new CorpChannelService(mContext);

                    String listStr = (String) msg.obj;
                    List<CorpChannel> corpChannel = cs.getResultForAllCorpChannelList(listStr);


                    // An empty result leaves the list as the text watcher cleared it and shows a
                    // toast; local storage is not touched.
                    if (corpChannel.size() > 0) {
                        // A non-empty result replaces the list in place, then the same list is
                        // written to local storage after deleteAll, so storage holds only the
                        // latest result.
                        corpChannelList.clear();
                        corpChannelList.addAll(corpChannel);
                        corpChannelAdapter.notifyDataSetChanged();

                        //插入本地化
                        cs.deleteAll();
                        cs.insertCorpChannelList(corpChannelList);
                    } else {
                        UIHelper.makeToast(getContext(), "未获取到子公司渠道。");
                    }
                    break;
            }
        }
    };

    public void openNextActivity() {
        // Reads the adapter's current selection; with none selected, it only shows a toast.
        CorpChannel cc = corpChannelAdapter.getSelectedItem();
        if (cc != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.calvivik.app.account.registerAccount", registerAccount);
            // An empty root name or root ID is sent as an empty string rather than null.
            bundle.putString("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", TextUtils.isEmpty(cc.getRootName()) ? "" : cc.getRootName());
            bundle.putString("com.calvivik.app.account.CORP_ROOT_CHANNEL_ID", TextUtils.isEmpty(cc.getRootId()) ? "" : cc.getRootId());
            bundle.putString("com.calvivik.app.account.CORP_CHANNEL_ID", cc.getChannelID());
            bundle.putString("com.calvivik.app.account.CORP_CHANNEL_NAME", cc.getChannelName());
            bundle.putString("com.calvivik.app.account.CORP_CHANNEL_VALCODE", cc.getValCode());
            bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", input_flag);
            bundle.putBoolean("need_callback", true);
            bundle.putSerializable("CorpChannel", cc);
            // Any non-empty OPEN_ACTIVITY_FLAG on the incoming intent is forwarded as the fixed
            // EBT2 value, not as received.
            String openActFlag = this.getIntent().getStringExtra("OPEN_ACTIVITY_FLAG");
            if(!TextUtils.isEmpty(openActFlag)){
                bundle.putString("OPEN_ACTIVITY_FLAG","OPEN_ACTIVITY_FLAG_EBT2");
            }
            String channelId = cc.getChannelID();
            // With a null channel ID nothing is opened and this screen stays. Otherwise an NCI
            // company ID goes to ActRegisterCorpNCI with the EBT2 flag forced, any other ID goes
            // to the channel form, and this screen finishes either way.
            if (channelId != null) {
                CorpCompanyService ccs = new CorpCompanyService();
                if (ccs.isCompanyIdNci(channelId)) {
                    bundle.putString("OPEN_ACTIVITY_FLAG","OPEN_ACTIVITY_FLAG_EBT2");
                    gotoActivity(ActRegisterCorpNCI.class, bundle);
                } else {
                    gotoActivity(ActivityAccountChannelForm.class, bundle);
                }
                finish();
            }
        } else {
            toast("请选择公司。");
        }
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };


    /**
     * Bound by ViewUtils.inject; finishes without setting a result.
     */
    @OnClick(R.id.iv_corp_close)
    public void close(View view) {
        finish();
    }

    /**
     * Opens a new instance of this screen with registerAccount false, input flag 103 and the EBT2
     * flag; the current instance is not finished.
     */
    private void gotoRegisterWithNCIAccountEBT2(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.calvivik.app.account.registerAccount", false);
        bundle.putInt("FLAG_INPUT_RGESTER_COMPANY", 103);
        bundle.putString("OPEN_ACTIVITY_FLAG","OPEN_ACTIVITY_FLAG_EBT2");
        gotoActivity(ActSelectCorp.class, bundle);
    }
}
