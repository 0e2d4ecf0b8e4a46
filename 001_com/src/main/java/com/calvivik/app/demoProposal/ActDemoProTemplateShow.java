/*
 * Shows a saved demo proposal in a landscape WebView by loading a bundled template page and, once
 * that page finishes, pushing the proposal HTML into it through a JavaScript call. The proposal id
 * and type come in as intent extras and are used to load a DemoPro record, which the share steps
 * later read and update. Sharing runs as a chain: a network check, then a business-card check or a
 * card sync, then either the share dialog with a stored link or a background request that fetches
 * a link first. Results from the card sync and the share request come back to the UI thread
 * through Handlers, which dismiss the progress dialog before acting.
 */
package com.calvivik.app.demoProposal;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.provider.DemoProPushInfoManager;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.CardService;
import com.calvivik.app.mcard.view.ActAskIfSetCard;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.share.ShareDialogListener;
import com.calvivik.app.share.ShareResultListener;
import com.calvivik.app.share.ShareUtils;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDemoProTemplateShow extends BaseActivity {
    public static final int REQUEST_DemoProCloudSend = 1000;// 云发送结果标记
    @ViewInject(R.id.mWebView)
    WebView mWebView;

    @ViewInject(R.id.btn_exit_dp)
    ImageButton btn_exit_dp;

    @ViewInject(R.id.tv_title_dp)
    TextView tv_title_dp;

    @ViewInject(R.id.img_full_screen)
    ImageView img_full_screen;

    @ViewInject(R.id.img_ori)
    ImageView img_ori;

    @ViewInject(R.id.btn_product_demo)
    Button btn_product_demo;

    @ViewInject(R.id.btn_pro_share)
    Button btn_pro_share;

    @ViewInject(R.id.progressBar_template)
    ProgressBar progressBar_template;

    /**
     * Filled from the PROPOSAL_ID extra. product_demo and sendProMsgAndMail treat any value below
     * 1 as no proposal.
     */
    Long demoProId;// 方案id
    int proType;// 方案类型

    /**
     * Loaded once in initData. showShareDialog and copyMyLink read its push link, and
     * updateProposalSendedState changes and saves it, so a link fetched once is reused by later
     * shares in this activity.
     */
    DemoPro demoPro;
    private ShareDialog shareDialog;
    /**
     * Set by showShareDialog just before a link-fetch request (status "2") and read in
     * processShareResult to tell that reply apart from a personal-space share (status "1"). It is
     * cleared only when a successful link-fetch reply is handled, or when showShareDialog finds a
     * stored link.
     */
    boolean generatingProposalLink = false; // 是否正在生成分享链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_templat_show);
        // The screen starts in landscape, which matches the portrait-switch icon set at the end of
        // onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Injection has to happen before showWebView and the title update, because both use
        // @ViewInject fields that stay null until then.
        ViewUtils.inject(this);
        DemoProActManager.getInstance().clearActivityList();
        // Has to run before the title line, since demoPro is null until initData loads it.
        initData();
        showWebView();
        tv_title_dp.setText(demoPro.getPName());
        img_ori.setImageResource(R.drawable.btn_demo_pro_portrait);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The extras are read first because demoProId is the key for the database load.
     * currentCustomer is cached here for the share push request.
     */
    private void initData() {
        getInputParamsFromExtras();
        currentCustomer = AppContext.getDefaultCustomer();
        DemoProProvider proProvider = new DemoProProvider(mContext);
        demoPro = proProvider.loadDemoProById(demoProId);
    }

    @Override
    public void initView() {
    }

    /**
     * 加载方案预览模板页，页面加载完成后传入方案内容
     */
    private void showWebView() {
        // JavaScript has to be on for both the injected javascript:show call and the page's calls
        // into the Android interface.
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /** 设置网页内容自适应屏幕大小 **/
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(true);// 用于设置是否支持变焦
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Page script can call Android.pageFinished() and Android.isPreview(flag) on this object.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.contains("template_preview.html")) {
                    // The HTML comes from the static DemoProActManager.htmlPreviewProposal, not
                    // from the demoPro record.
                    String jsonString = buildJson(DemoProActManager.htmlPreviewProposal);
                    mWebView.loadUrl("javascript:show("+jsonString +")");
                }
                super.onPageFinished(view, url);
                // The progress bar is hidden here after any page load, and also when the page
                // calls pageFinished.
                progressBar_template.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the proposal host and to any outside http(s) page open in an external
                // app, away from the Android interface; everything else stays in this WebView. It
                // returns true in both cases because each branch handles the load itself.
                if (!TextUtils.isEmpty(url) && (url.contains("m.proposal-host.example") || URLUtil.isNetworkUrl(url))) {
                    Intent myInntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(myInntent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        String filePath = "/android_asset";
        mWebView.loadUrl("file://" + filePath + "/template/template_preview.html");
    }



    /***
     * 组织生成所需要的数据格式
     */
    private String buildJson(String htmlPreviewProposal) {
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", htmlPreviewProposal);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void pageFinished() {
            hideProgressBar.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void isPreview(boolean disableShow) {
            if (disableShow) {
                UIHelper.makeToast(mContext, getString(R.string.proposal_disable_preview), false);
            }
        }
    }

    /**
     * Both extras are expected. A missing key gives 0 from getInt or getLong, which the demoProId
     * < 1 checks treat as no proposal.
     */
    private void getInputParamsFromExtras() {
        Bundle bd = this.getIntent().getExtras();
        proType = bd.getInt("PROPOSAL_TYPE");
        demoProId = bd.getLong("PROPOSAL_ID");
    }

    @OnClick(R.id.img_full_screen)
    public void previewFullScreen(View v) {
        // isFastDoubleClick stops a quick second tap from opening the full-screen activity twice.
        if (!UIHelper.isFastDoubleClick()) {
            gotoActivity(ActDemoProPreviewFullScreen.class);
        }
    }

    @OnClick(R.id.btn_exit_dp)
    public void finishAct(View v) {
        finish();
    }

    @OnClick(R.id.btn_product_demo)
    public void product_demo(View v) {
        if (!UIHelper.isFastDoubleClick()) {

            // For example, demoProId 0 (a missing extra) shows the toast and opens nothing. Any id
            // of 1 or more is passed on with its type.
            if (demoProId < 1) {
                UIHelper.makeToast(mContext, "未获取到方案", false);
            } else {
                Bundle bd = new Bundle();
                bd.putLong("PROPOSAL_ID", demoProId);
                bd.putInt("PROPOSAL_TYPE", proType);

                gotoActivity(ActDemoProProductDemo.class, bd);

            }

        }

    }

    /**
     * 同步名片
     */
    private void synMingPian() {

        // Reached from proShare only when no card info exists locally. It downloads the current
        // user's card data by identity, and handlerReDownloadCallBack continues the flow.
        showProgressDialog("名片同步", "正在同步名片信息，请稍候...");

        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        ProductDownloader.downAgentCardData(mCurrentUser.getIdentity(), handlerReDownloadCallBack);
    }

    /**
     * Created as a field during construction, so it handles download callbacks on the main thread
     * and can touch dialogs.
     */
    private Handler handlerReDownloadCallBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_DONE:// 重新下载卡片 商品 回调
                    String jsonCard = msg.getData().getString("json");
                    editCard(jsonCard);
                    break;

                case DownloaderConstants.DOWNLOAD_STATE_FAILED:// 重新下载卡片 商品 回调
                    UIHelper.toastMsg(15, mContext);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * There are three outcomes. A null result, an empty result, or exactly {"Result":"0"} means
     * there is no card data: the card is marked as synced and the user is asked to complete it.
     * Any other result replaces the stored card; on success the card is marked as synced, the file
     * at CARD_DATA_PATH is deleted, and sharing goes on if the card is complete. If the replace
     * fails, a toast is shown and the synced flag is not set.
     */
    private void editCard(String result) {
        if (result != null && !result.isEmpty() && !"{\"Result\":\"0\"}".equals(result)) {
            boolean update = upDataCardData(result);
            if (update) {
                StateManager.getInstance(mContext).setBoolean("ALREADY_SYNC_BUSINESS_CARD", true);
                String filePath = ConfigData.CARD_DATA_PATH;
                FileUtil.deleteFile(filePath);

                CardService mCardService = new CardService(mContext);
                if (mCardService.isShareCardInfoOk()) {
                    showShareDialog();
                } else {
                    alertFinishCardBeforeSend();
                }
            } else {
                UIHelper.makeToast(mContext, "同步名片失败", false);
            }
        } else {
            StateManager.getInstance(mContext).setBoolean("ALREADY_SYNC_BUSINESS_CARD", true);
            alertFinishCardBeforeSend();
        }
    }

    /**
     * 提示先完善名片再发送
     */
    private void alertFinishCardBeforeSend() {
        Intent intent = new Intent(this, ActAskIfSetCard.class);
        intent.putExtra("Alert_Content", getStr(R.string.card_send_alert));// 不完美提示内容
        startActivity(intent);
    }

    private boolean upDataCardData(String json) {
        CardProvider card = new CardProvider(mContext);
        return card.replaceAgentCardData(json);
    }

    /**
     * 分享方案
     *
     * @param v
     */
    @OnClick(R.id.btn_pro_share)
    public void proShare(View v) {
        if (!UIHelper.isFastDoubleClick()) {
            if (ConnectionDetector.isNetworkConnected()) {
                CardService mCardService = new CardService(mContext);
                if (mCardService.isExistCardInfo()) {
                    if (mCardService.isShareCardInfoOk()) {
                        showShareDialog();
                    } else {
                        alertFinishCardBeforeSend();
                    }
                } else {
                    synMingPian();
                }
            } else {
                UIHelper.toastMsg(5, mContext);
            }
        }

    }

    /**
     * An empty stored link starts a background link fetch with status "2", which opens the dialog
     * when it succeeds. A stored link opens the dialog straight away.
     */
    private void showShareDialog() {
        String pushProposalLink = demoPro.getPushProposalLink();
        if (TextUtils.isEmpty(pushProposalLink)) {
            generatingProposalLink = true;
            shareProposalToPersonalSpace("正在获取分享内容，请稍候...", "2");

        } else {
            generatingProposalLink = false;
            showShareToPersonalSpaceDialog(pushProposalLink, demoPro.getPName());
        }
    }

    /**
     * A new dialog is built on each call and replaces the field, so onDestroy dismisses only the
     * most recent one.
     */
    private void showShareToPersonalSpaceDialog(String pushProposalLink, String proposalName) {
        shareDialog = new ShareDialog(mContext);
        DemoProProvider demoProProvider = new DemoProProvider(mContext);
        shareDialog.setShareInfo(demoProProvider.shareProposal(pushProposalLink, proposalName));
        shareDialog.setShareDialogListener(new ShareDialogListener() {

            @Override
            public void copyLink() {
                // 复制到剪贴板
                copyMyLink();

            }

            @Override
            public void sendMsgAndMail() {
                // 发送短彩信邮件
                sendProMsgAndMail(2);
            }

            @Override
            public void shareToPersonalSpace() {
                // 分享到个人空间
                if (!UIHelper.isFastDoubleClick()) {
                    // Status "1" asks the server to share the proposal. In processShareResult this
                    // saves the proposal with state 4 and shows a success alert.
                    shareProposalToPersonalSpace("正在分享，请稍候...", "1");
                }
            }

        });
        shareDialog.setShareResultListener(new ShareResultListener() {

            @Override
            public void onShareError(String platform, String errorInfo) {
                if (!TextUtils.isEmpty(errorInfo)) {
                    Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, ShareUtils.getZhFromEn(platform, mContext) + getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShareComplete(String platform) {
                Toast.makeText(mContext, ShareUtils.getZhFromEn(platform, mContext) + "分享成功", Toast.LENGTH_SHORT).show();
                // updateProposalSended reloads the record by demoProId and saves state 4. The
                // in-memory demoPro field is left unchanged.
                updateProposalSended(demoProId, 4);
            }

            @Override
            public void onShareCancel(String platform) {
                Toast.makeText(mContext, ShareUtils.getZhFromEn(platform, mContext) + "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        shareDialog.setFrom(5);//设置分享来源
        shareDialog.show();
    }

    /**
     * 方案复制链接
     */
    public void copyMyLink() {
        // After a successful link fetch this holds the new link, because updateProposalSendedState
        // writes it into demoPro.
        String pushProposalLink = demoPro.getPushProposalLink();
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null && !TextUtils.isEmpty(pushProposalLink)) {
            cmb.setText(pushProposalLink);
            EbtUtils.smallCenterToast(mContext, "复制成功！");
        } else {
            EbtUtils.smallCenterToast(mContext, "复制 失败，链接为空！");
        }
    }

    /**
     * Passes the id, the type and the given operation code to ActDemoProCloudSend. An id below 1
     * only shows a toast.
     */
    private void sendProMsgAndMail(int proposalStatus) {
        if (demoProId < 1) {
            UIHelper.makeToast(mContext, "未获取到方案", false);
        } else {
            Bundle bd = new Bundle();
            bd.putLong("PROPOSAL_ID", demoProId);
            bd.putInt("PROPOSAL_TYPE", proType);
            bd.putInt("PROPOSAL_SEND_OPRATION", proposalStatus);
            gotoActivity(ActDemoProCloudSend.class, bd);

        }

    }

    /**
     * Built on the main thread at construction, so messages sent from the JavaScript thread are
     * handled on the main thread.
     */
    Handler hideProgressBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar_template.setVisibility(View.GONE);
        }
    };

    @OnClick(R.id.img_ori)
    public void onClick(View v) {
        // Requests the opposite of the current orientation, so each tap flips between portrait and
        // landscape.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private Customer currentCustomer;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The icon shows the orientation that a tap will switch to: landscape shows the portrait
        // icon, and portrait shows the landscape icon.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_ori.setImageResource(R.drawable.btn_demo_pro_portrait);
        } else {
            img_ori.setImageResource(R.drawable.btn_demo_pro_land);
        }
    }

    /**
     * 分享到个人空间
     *
     * @param msg
     */
    private void shareProposalToPersonalSpace(String msg, String proposalStatus) {
        // The progress dialog stays up until handlerShareToPersonalSpace dismisses it.
        showProgressDialog("提示", msg, false);
        // The log save and the network request run on a new thread to keep them off the main
        // thread. The result goes back through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                EventLogUtils.saveUserLog("SHARE_PROPOSAL", "share a proposal", "share a proposal");
                DemoProPushInfoManager demoProPushInfoManager = new DemoProPushInfoManager(mContext);
                // Getting the Message from the handler targets it, so sendMessage delivers it to
                // the main-thread callback.
                Message msg = handlerShareToPersonalSpace.obtainMessage();
                String json;
                try {
                    String pushInfo = demoProPushInfoManager.getPushInfo(demoPro, currentCustomer, proposalStatus);
                    json = demoProPushInfoManager.sendShareEbtRequest(pushInfo);
                    msg.arg1 = 1;// 标识是否成功
                    msg.obj = json;// 返回的对象
                } catch (EBTSoapHeaderException e) {
                    EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
                    ProductDownloader.updateKey(userInfo);
                    msg.arg1 = 0;// 标识是否成功
                } catch (Exception e) {
                    // Any other exception is reported as a failure with no obj, and
                    // processShareResult shows the network-error alert for it.
                    msg.arg1 = 0;// 标识是否成功
                }
                handlerShareToPersonalSpace.sendMessage(msg);
            }

        }).start();

    }

    /**
     * Returning false lets Handler's own handleMessage run too. That method does nothing by
     * default.
     */
    private Handler handlerShareToPersonalSpace = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            processShareResult(msg);
            return false;
        }
    });

    /**
     * 收到请求结果 处理方法
     *
     * @param msg
     */
    private void processShareResult(Message msg) {
        int result = msg.arg1;
        JSONObject obj = new JSONObject();
        if (result == 1) { // 获取方案成功
            try {
                // msg.obj holds the reply string that sendShareEbtRequest returned on the worker
                // thread.
                JSONObject obj1 = new JSONObject(msg.obj.toString());
                int rt = obj1.optInt("Result", 0);
                if (rt == 1) { // 返回结果正常
                    int AgentID = obj1.optInt("AgentID", 0);
                    String serverProposalId = obj1.optString("ProposalID", "");
                    int PushAccounter = obj1.optInt("PushAccounter", 0);
                    String ProposalLink = obj1.optString("ProposalLink");
                    String ProposalTag = obj1.optString("ProposalTag");
                    String pushDateTime = obj1.optString("PushDateTime");
                    if (generatingProposalLink) {//处理「正在获取分享内容，请稍候...」
                        generatingProposalLink = false;
                        // A successful reply without a link is still treated as a failure for a
                        // link fetch, and the dialog is not opened.
                        if (TextUtils.isEmpty(ProposalLink)) {
                            String error = "获取分享内容失败。请重试。";
                            AlertDialogConfirmWithOneButton alert = new AlertDialogConfirmWithOneButton(mContext, error);
                            alert.show();
                        } else {
                            // update proposal
                            updateProposalSendedState(AgentID, serverProposalId, PushAccounter, ProposalLink, ProposalTag, 3, pushDateTime);
                            showShareToPersonalSpaceDialog(ProposalLink, demoPro.getPName());
                        }
                    } else {//处理「正在分享，请稍候...」
                        // update proposal
                        updateProposalSendedState(AgentID, serverProposalId, PushAccounter, ProposalLink, ProposalTag, 4, pushDateTime);

                        AlertDialogConfirmWithOneButton alert = new AlertDialogConfirmWithOneButton(mContext, "分享成功");
                        alert.show();
                    }

                } else {
                    String error = obj1.optString("ErrorInfo");
                    if (TextUtils.isEmpty(error)) {
                        error = "获取分享内容失败。";
                        AlertDialogConfirmWithOneButton alert = new AlertDialogConfirmWithOneButton(mContext, error);
                        alert.show();
                    } else {
                        int ResultType = obj1.optInt("ResultType");
                        // ResultType 1 opens ActAuthorAlert with the share-limit title and message
                        // instead of a plain alert.
                        if (ResultType == 1) {//试用次数超限制
                            Intent intent = new Intent(getContext(), ActAuthorAlert.class);
                            Bundle bd = new Bundle();
                            bd.putString("FLAG_TITLE", "方案分享数量限制");
                            bd.putString("ALERT_MSG", "试用版方案分享数量已经用完，如需分享请升级到专家版");
                            intent.putExtras(bd);
                            getContext().startActivity(intent);

                        } else {
                            AlertDialogConfirmWithOneButton alert = new AlertDialogConfirmWithOneButton(mContext, error);
                            alert.show();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                UIHelper.makeToast(mContext, "获取分享内容失败。", false);
            }

        } else {
            // obj was created empty, so optString always falls back to the default network-retry
            // text.
            AlertDialogConfirmWithOneButton alert = new AlertDialogConfirmWithOneButton(mContext, obj.optString("ErrorInfo", "网络连接失败,请重试!"));
            alert.show();
        }
    }

    /**
     * Copies the server values onto demoPro and saves it. Null UUIDs are replaced with empty
     * strings, and an empty push time is stored as "", before updateDemoPro runs.
     */
    private void updateProposalSendedState(int AgentID, String serverProposalId, int PushAccounter, String ProposalLink, String ProposalTag, int pState, String pushDateTime) {
        demoPro.setPState(pState);
        demoPro.setAgentId(AgentID);
        demoPro.setServerProposalID(serverProposalId);
        demoPro.setPushAccounter(PushAccounter);
        demoPro.setPushProposalLink(ProposalLink);
        demoPro.setPushProposalTag(ProposalTag);

        String demoProUuid = demoPro.getDemoProUuid();
        if (demoProUuid == null) {
            demoPro.setDemoProUuid("");
        }
        String moduleUuid = demoPro.getModuleUuid();
        if (moduleUuid == null) {
            demoPro.setModuleUuid("");
        }
        if (TextUtils.isEmpty(pushDateTime)) {
            demoPro.setPushTime("");
        } else {
            demoPro.setPushTime(pushDateTime);
        }
        new DemoProProvider(mContext).updateDemoPro(demoPro);
    }

    /**
     * Loads a fresh record by the demoProId field, sets only its state, and saves it.
     */
    private void updateProposalSended(long proId, int pState) {
        DemoProProvider dp = new DemoProProvider(mContext);
        DemoPro demoPro = dp.loadDemoProById(demoProId);
        demoPro.setPState(pState);
        dp.updateDemoPro(demoPro);
    }

    /**
     * Releasing the back key opens the exit confirmation instead of going to super, and returns
     * false. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitConfirm();
                result = false;
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * "退出" dismisses the dialog and finishes the activity. "继续查看" only dismisses the dialog.
     */
    private void exitConfirm() {

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
        builder.setMessage("您确定要退出方案查看吗？");

        builder.setTitle("提示");

        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("继续查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    @Override
    protected void onPause() {
        // The page reloads on every pause, and the reload fires onPageFinished, which injects the
        // proposal content again.
        mWebView.reload();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the last share dialog, if one was created, so its window does not outlive the
        // activity.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }
}
