/*
 * Presents a panel of four actions on an agent card: sending it through a host callback, copying
 * its link to the clipboard, sharing it with OnekeyShare, and opening the link in a browser. The
 * card is supplied through setData. If preview is pressed with no card link, the view downloads
 * the card for the current user. The Handler callback then stores it through CardProvider, reloads
 * it and opens the link. The constructor reads the current user's identity from AppContext
 * straight away, so a user must already be available when the view is built.
 */
package com.calvivik.app.mcard.view;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.listener.OnClickListener4MainView;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.ConfigData;
import com.calvivik.utils.EBTInit;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

public class CardShareView extends FrameLayout {


    /**
     * Card that every action works on. It is set by setData and replaced by the download callback
     * after a successful sync. Null means no card is loaded, which blocks sharing and copying and
     * makes preview trigger a download.
     */
    private AgentCard agentCard;
    /**
     * Taken once in the constructor and used as the download key, so a later change of the current
     * user is not seen by this view.
     */
    private int userId;

    private UserLicenceInfo mCurrentUser;

    /**
     * Optional host callback for the send-by-message/email entry; when it is null that click does
     * nothing.
     */
    private OnClickListener4MainView clickListener4MainView;
    private final String TAG = "CardShareView";
    private Context mContext;

    private EbtTextView tvPushCard;
    private EbtTextView tvCopyLink;
    private Button btnShare, btnPreview;

    private ProgressDialog progressBar;

    public CardShareView(Context context) {
        this(context, null);
    }

    public CardShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. It inflates the layout, binds the two text entries and two
     * buttons to one shared listener, and creates a single progress dialog that is reused for each
     * download.
     */
    public CardShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        // 从XML文件中加载 View
        inflate(context, R.layout.card_share_view, this);

        tvPushCard = (EbtTextView) findViewById(R.id.card_share_by_message_emaile);
        tvCopyLink = (EbtTextView) findViewById(R.id.card_share_by_copy_link);
        btnShare = (Button) findViewById(R.id.card_share);
        btnPreview = (Button) findViewById(R.id.card_preview);

        progressBar = new ProgressDialog(mContext);

        mCurrentUser = AppContext.getCurrentUser();
        userId = mCurrentUser.getIdentity();
        setListener();
    }

    private void setListener() {
        tvPushCard.setOnClickListener(onClickListener);
        tvCopyLink.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        btnPreview.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all four controls and dispatches on the clicked view id.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_share_by_message_emaile:
                    if (clickListener4MainView != null) {
                        clickListener4MainView.OnClickSendAgentCard();
                    }

                    break;
                case R.id.card_share_by_copy_link:
                    copyLink();
                    break;
                case R.id.card_share:
                    // Sharing needs a loaded card. The title and body strings depend on the
                    // licence type, and the card name is filled into the title.
                    if (agentCard != null) {
                        int type = getAppType();
                        String name = agentCard.getAgentName();
                        String title = getShareTitle(mContext, type, name);
                        String content = getShareContent(mContext, type);

                        showShare(mContext, title, content, agentCard.getCardLink());
                    } else {
                        EbtUtils.smallCenterToast(mContext, "名片信息不能为空，请先同步或设置名片信息！");
                    }
                    break;
                case R.id.card_preview:
                    showPreview();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns 1 only when the current user's licence version id equals the string "1". Any other
     * value, including null, gives 2.
     */
    private int getAppType() {
        return "1".equals(AppContext.getCurrentUser().getLiceVersionID()) ? 1 : 2;
    }

    private String getShareTitle(Context context, int type, String name) {
        // Type 1 selects the first title resource and any other type selects the second; in both
        // cases the agent name is passed as the format argument.
        return type == 1 ? context.getString(R.string.card_share_title_1, name) : context.getString(R.string.card_share_title_2, name);
    }

    private String getShareContent(Context context, int type) {
        return type == 1 ? context.getString(R.string.card_share_content_1) : context.getString(R.string.card_share_content_2);
    }

    /**
     *     复制包含名片内容的链接，让用户可以粘贴到其他地方
     */
    public void copyLink() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null card or null link shows the failure toast. A non-null link is copied as is, even
        // when it is empty.
        if (agentCard != null && agentCard.getCardLink() != null) {

            cmb.setText(agentCard.getCardLink());
            EbtUtils.smallCenterToast(mContext, "复制成功！");
        } else {
            EbtUtils.smallCenterToast(mContext, "复制 失败，链接为空！");
        }

    }

    public OnClickListener4MainView getOnClickListener4MainView() {
        return clickListener4MainView;
    }

    public void setOnClickListener4MainView(OnClickListener4MainView clickListener4MainView) {
        this.clickListener4MainView = clickListener4MainView;
    }


    /**
     *     预览网页
     */
    private void showPreview() {
        if (agentCard == null) {
            Log.d("TAG", "agentCard==null");
        } else if (agentCard.getCardLink() == null) {
            Log.d("TAG", "agentCard.getCardLink() == null");
        }
        // With a link, the browser is opened at once. Otherwise a download for userId starts and
        // the progress dialog is shown, and the result arrives later in downloadCallBack.
        if (agentCard != null && agentCard.getCardLink() != null) {

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(agentCard.getCardLink());
            intent.setData(content_url);
            mContext.startActivity(intent);

        } else {
            ProductDownloader.downAgentCardData(userId, downloadCallBack);
            progressBar.show();
        }
    }

    /**
     * Only stores the card for later clicks; nothing on screen is refreshed.
     */
    public void setData(AgentCard agentCard) {
        this.agentCard = agentCard;
    }

    /**
     * 回调监听函数
     */
    private Handler downloadCallBack = new Handler() {
        // Runs on the thread that created the Handler, which is the thread that built the view, so
        // the toasts and dialog calls here touch the UI from that thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    Bundle b = msg.getData();
                    String json = b.getString("json");
                    Log.d(TAG, "download result :" + json);
                    progressBar.dismiss();
                    // A null or empty body, or one equal to {"Result":"0"}, is taken to mean the
                    // user has no card yet, so the user is asked to set one up.
                    if (json != null && !json.isEmpty() && !"{\"Result\":\"0\"}".equals(json)) {
                        boolean tag = upDataCardData(json);
                        if (tag) {
                            EbtUtils.smallToast(mContext, "同步名片成功!");
                            CardProvider cardProvider = new CardProvider(mContext);
                            // The card is read back from CardProvider rather than parsed here, so
                            // agentCard matches what was just stored. If that reread has no link,
                            // no browser opens.
                            agentCard = cardProvider.getAgentCard();
                            if (agentCard != null && agentCard.getCardLink() != null) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(agentCard.getCardLink());
                                intent.setData(content_url);
                                mContext.startActivity(intent);

                            }

                        } else {
                            EbtUtils.smallToast(mContext, "请重试!");
                        }
                    } else {
                        EbtUtils.smallToast(mContext, "请先设置自己的名片信息！");
                    }
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    progressBar.dismiss();
                    EbtUtils.smallToast(mContext, "请重试!");
                    break;
                // The dialog gets its title and message here; control then continues into the
                // default case and leaves through its break.
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在准备调用...");
                    progressBar.show();
                default:
                    break;
            }
        }
    };

    /**
     * Stores the downloaded JSON through CardProvider. A false result makes the callback show the
     * retry toast.
     */
    private boolean upDataCardData(String json) {
        CardProvider cardProvider = new CardProvider(mContext);
        return cardProvider.replaceAgentCardData(json);
    }

    /**
     * @param context
     * @param title
     * @param content
     * @param url
     */
    private void showShare(Context context, String title, String content, String url) {
        // The SDK is initialised before the OnekeyShare instance is built. The card link is used
        // both as the title link and as the content URL.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);

        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(content);
        //自定义分享图片
        EBTInit.initImagePath(context, ConfigData.CARD_DEFAULT_PICTURE_DIR_PATH
                , ConfigData.CARD_DEFAULT_PICTURE_PATH, R.drawable.card_default_pic);
        // The image is set by path only after EBTInit.initImagePath has prepared the file from the
        // default drawable at that location.
        oks.setImagePath(ConfigData.CARD_DEFAULT_PICTURE_PATH);

        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));

        // 自定义的“更多”分享入口及点击后的响应事件
        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share_more);
        String label = getResources().getString(R.string.card_share_more);
        // The extra "more" entry bypasses the SDK platforms and hands plain text with the card
        // link to UIHelper.shareText. The link is read from agentCard at click time.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.shareText(mContext, "分享我的名片", "我的名片 ："+agentCard.getCardLink());
            }
        };
        oks.setCustomerLogo(enableLogo, enableLogo, label, listener);

        oks.show(context);
    }
}
