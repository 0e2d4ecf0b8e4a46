/*
 * Lets the user pick a company from an accordion with two fixed headers, built from the
 * insuranceCompany and agentCompany strings. After the headers are built, a background thread asks
 * CorpChannelService for all company channels. handlerGetAllCorpChannelList splits the parsed list
 * by category, with "1" under the first header and "2" under the second, each shown in a ListView.
 * Tapping a channel passes it to the static OnCompanyChoosed listener and finishes. The overridden
 * finish clears that listener on every path that goes through finish. Error codes from the service
 * show a toast and a dialog whose button also finishes.
 */
package com.calvivik.app.mcard.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ralvafen.view.accordion.Accordion;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.accountCreate.adapter.AdapterAccordionCorpChannel;
import com.calvivik.app.accountCreate.bean.BeanAccordionHeaderChannel;
import com.calvivik.app.accountCreate.services.AccountCreateService;
import com.calvivik.app.accountCreate.services.CorpChannelService;
import com.calvivik.app.accountCreate.view.AccordionHeaderViewChannel;
import com.calvivik.app.mcard.adaper.AdapterCorpChannelSimple;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择保险公司的AcT
 */
public class ActChooseCompany extends BaseActivity implements View.OnClickListener,
        AdapterAccordionCorpChannel.CorpChannelListener, AccordionHeaderViewChannel.OnChannelHeaderClickListener {

    /**
     * Its content views at positions 0 and 1 each hold a ListView as their first child; the
     * handler fills them by that index.
     */
    private Accordion accordion_channel;//合作机构的Accordion

    private AdapterAccordionCorpChannel channelAccordionAdapter;
    private List<BeanAccordionHeaderChannel> listHeaderView;
    /**
     * Reassigned for each of the two lists, so after loading it refers only to the adapter for
     * category "2".
     */
    private AdapterCorpChannelSimple corpChannelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_channel_first_level);
        // Applied after setContentView: the window wraps its content in width and fills the parent
        // in height.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        AccountCreateService.getInstance().addActivity(this);
        initView();
        // initView must run first, because initData uses accordion_channel through
        // initAccordionHeaderView.
        initData();
    }

    @Override
    public void initView() {
        accordion_channel = (Accordion) findViewById(R.id.accordion_channel);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;
        }
    }

    private void initData() {
        // Only the names are set on these two channels. Their list order, insurance then agent,
        // fixes the header positions 0 and 1 that the handler fills.
        List<CorpChannel> initListCorpChannel = new ArrayList<>();
        CorpChannel cc = new CorpChannel();
        cc.setChannelName(getStr(R.string.insuranceCompany));
        initListCorpChannel.add(cc);
        CorpChannel cc1 = new CorpChannel();
        cc1.setChannelName(getStr(R.string.agentCompany));
        initListCorpChannel.add(cc1);
        initAccordionHeaderView(initListCorpChannel);

        getAllCorpChannelList();
    }

    /**
     * 获取全部的公司信息
     */
    private void getAllCorpChannelList() {
        // Dismissing first means a second call does not stack progress dialogs.
        dismissProgressDialog();
        showProgressDialog(getStr(R.string.loading_corp), getStr(R.string.loading_corp_desc));
        // The service call runs off the main thread. Its reply arrives as a Message on
        // handlerGetAllCorpChannelList, which was created with the activity and so updates views
        // on the main thread.
        new Thread() {
            @Override
            public void run() {
                CorpChannelService cs = new CorpChannelService(mContext);
                cs.getAllCompanyChannelList(handlerGetAllCorpChannelList);
            }
        }.start();
    }

    Handler handlerGetAllCorpChannelList = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message dismisses the progress dialog first, including the ignored default
            // case.
            dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    CorpChannelService cs = new CorpChannelService(mContext);
                    // deleteAll runs before the response in msg.obj is parsed by the same service.
                    cs.deleteAll();
                    String listStr = (String) msg.obj;
                    List<CorpChannel> corpChannels = cs.getResultForAllCompanyChannelList(listStr);
                    List<CorpChannel> c1 = new ArrayList<>();
                    List<CorpChannel> c2 = new ArrayList<>();
                    // A channel with category "1" goes to c1 and "2" goes to c2. Any other
                    // category, including null, is dropped, because the equals is called on the
                    // literal.
                    for (int i = 0; i < corpChannels.size(); i++) {
                        if ("1".equals(corpChannels.get(i).getCategory())) {
                            c1.add(corpChannels.get(i));
                        } else if ("2".equals(corpChannels.get(i).getCategory())) {
                            c2.add(corpChannels.get(i));
                        }
                    }
                    cs.queryInsuranceFirstLevel();
                    // Index 0 gets c1 and index 1 gets c2, matching the header order built in
                    // initData.
                    corpChannelAdapter = new AdapterCorpChannelSimple(getContext(), c1);
                    ((ListView) accordion_channel.getContentView(0).getChildAt(0)).setAdapter(corpChannelAdapter);
                    corpChannelAdapter = new AdapterCorpChannelSimple(getContext(), c2);
                    ((ListView) accordion_channel.getContentView(1).getChildAt(0)).setAdapter(corpChannelAdapter);
                    break;
                // 10086 and 10088 toast alert message 0, and 10087 toasts alert message 6. All
                // three then show the same dialog, whose listener finishes the screen.
                case 10086:
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                    UIHelper.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", listener);
                    break;
                case 10087:
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(6, getContext()));
                    UIHelper.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", listener);
                    break;
                case 10088:
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                    UIHelper.msgUIShowDialog(mContext, "未获取到渠道信息，请检查网络连接。", listener);
                    break;
                default:
                    break;
            }
        }
    };

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    @Override
    public void onCorpChannelClick(int root, CorpChannel cc) {
        // If no listener was set, a tap does nothing and the screen stays open. Otherwise the
        // choice is delivered before finish clears the listener.
        if (onCompanyChoosed != null) {
            onCompanyChoosed.onCompanyChoosed(cc);
            finish();
        }
    }

    /**
     * Static, so it lives past this activity and must be set before the screen is shown. It is
     * cleared when the screen finishes.
     */
    private static OnCompanyChoosed onCompanyChoosed;

    public interface OnCompanyChoosed {
        void onCompanyChoosed(CorpChannel cc);
    }

    /**
     * Must be called before this activity starts; a listener set later is still seen by any tap
     * that follows.
     */
    public static void setOnCompanyChoosed(OnCompanyChoosed onCompanyChoosed1) {
        onCompanyChoosed = onCompanyChoosed1;
    }


    /**
     * Left empty, so a header's back action has no effect on this screen.
     */
    @Override
    public void onBackBtnClicked(BeanAccordionHeaderChannel data) {
    }

    /**
     * 为每个渠道创建一个Accordion标题
     */
    private void initAccordionHeaderView(List<CorpChannel> selectedCorpChannels) {
        // Clears any remembered expanded position before a fresh header list and adapter are
        // installed.
        accordion_channel.clearExpandPosition();
        listHeaderView = new ArrayList<>();
        int headerCount = selectedCorpChannels.size();
        for (int i = 0; i < headerCount; i++) {
            CorpChannel cc = selectedCorpChannels.get(i);
            // Each header takes its list index i as its position, the same index getContentView
            // uses when the lists are filled.
            BeanAccordionHeaderChannel headerData = new BeanAccordionHeaderChannel(i, cc.getChannelName(), true, true);
            listHeaderView.add(headerData);
        }
        channelAccordionAdapter = new AdapterAccordionCorpChannel(getContext(), listHeaderView, this, this);
        accordion_channel.setAdapter(channelAccordionAdapter, 0);
    }

    @Override
    public void finish() {
        // The listener is cleared after super.finish, so the cancel button, the error dialog and a
        // chosen company all drop the static reference.
        super.finish();
        onCompanyChoosed = null;
    }
}
