/*
 * Shows the agent's business card in a fixed-size window and keeps it in step with the server. On
 * creation it reads the stored card through CardProvider. If nothing is stored and the network
 * check allows, it downloads the card, and a handler stores it, re-reads it and builds the views;
 * otherwise it builds them from whatever is stored, which may be null. The base info view sits in
 * mPage, while the company, honors and service views slide into mPage2 on demand and out again on
 * back or finish. Sharing goes through a ShareDialog built from the card, whose portrait is cached
 * on external storage and refreshed by a background download that is compared by SHA-1 hash.
 */
package com.calvivik.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.listener.OnClickListener4MainView;
import com.calvivik.app.mcard.view.AgentBaseInfoView;
import com.calvivik.app.mcard.view.AgentCompanyView;
import com.calvivik.app.mcard.view.AgentHonorsView;
import com.calvivik.app.mcard.view.AgentServiceView;
import com.calvivik.app.mcard.view.CardEditAct;
import com.calvivik.app.mcard.view.CardShareActivity;
import com.calvivik.app.mcard.view.CardShareView;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.share.ShareDialogListener;
import com.calvivik.app.share.ShareInfo;
import com.calvivik.app.share.ShareResultListener;
import com.calvivik.app.share.ShareUtils;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.EBTInit;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CardDialogActivity extends BaseActivity{
    private final static String TAG = "CardDialogActivity";

    /**
     * Worked out once when the class loads, from the root of external storage; the two paths below
     * are built on it.
     */
    @SuppressWarnings("deprecation")
    public final static String SD_CARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    public final static String DATA_PATH = SD_CARD_PATH + File.separator + "ebt";

    /**
     * Folder for cached portrait images; getCanonicalPortraitFileNameByStrUrl creates it on demand
     * and maps each portrait URL to a file in it.
     */
    public final static String CARD_PORTRAIT_FOR_SHARE_PICTURE_DIR_PATH = DATA_PATH + File.separator + "res" + File.separator + "cardPortraitForShare";


    private AlertDialog alertDialog;

    /**
     * Handed to CardEditAct through its static setter; the implementation below rebuilds the views
     * from the saved card and then fetches the server copy.
     */
    public interface OnEditRefleshListener {
        public void reflesh();
    }

    private UserLicenceInfo mCurrentUser;

    /**
     * Last card read from CardProvider; null when nothing is stored, which several paths check
     * before building the share dialog or opening the editor.
     */
    private CardDataBean dataBean;

    private Context mContext;
    private View rootView;

    /**
     * Window size in density-independent units until initDimens multiplies it by the screen
     * density, after which it holds pixels.
     */
    private int WINDOW_HEIGHT = 397;
    private int WINDOW_WIDTH = 670;

    private FrameLayout firstView;
    /**
     * mPage holds the base info view; mPage2 is an overlay whose VISIBLE or GONE state decides
     * whether a tab page is open, which the tab, back and finish logic all test.
     */
    private FrameLayout mPage;
    private FrameLayout mPage2;

    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation shareViewLeftIn;
    private Animation shareViewLeftOut;

    private ProgressDialog progressBar;

    private AgentBaseInfoView agentBaseInfoView;
    private ShareDialog mShareDialog;

    private AgentCompanyView agentCompanyView;
    private AgentHonorsView agentHonorsView;
    private AgentServiceView agentServiceView;
    private CardShareView shareView;
    private int userId;
    private boolean isFirstIn;
    private boolean isOutSideAcitonDown;
    /**
     * Zero means the dimensions have not yet been scaled; initDimens sets it so the multiplication
     * happens at most once per instance.
     */
    private float mScale;

    /**
     * The order matters: the user id must be read before initView may start a download for it,
     * initDimens must scale the size before initWindowParam applies it, and initWindowParam
     * creates progressBar and finds mPage and mPage2 before initView and initData use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window calls finish(), which the override below turns into closing
        // the open tab page first.
        setFinishOnTouchOutside(true);
        mContext = this;
        mCurrentUser = AppContext.getCurrentUser();
        userId = mCurrentUser.getIdentity();
        setContentView(R.layout.card_main);
        initDimens();
        initWindowParam();
        setListener();
        initView();
    }

    /**
     * Density 1 leaves the sizes untouched. With a density of 2.0, for example, 397 by 670 becomes
     * 794 by 1340 pixels; the casts truncate fractional pixels.
     */
    private void initDimens() {
        if (mScale == 0) {
            mScale = getResources().getDisplayMetrics().density;
            if (mScale != 1) {
                WINDOW_HEIGHT = (int) (WINDOW_HEIGHT * mScale);
                WINDOW_WIDTH = (int) (WINDOW_WIDTH * mScale);
            }
        }
    }

    private void initWindowParam() {
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WINDOW_HEIGHT;
        p.width = WINDOW_WIDTH;
        getWindow().setAttributes(p);
        // Pins the window to the left edge and centres it vertically; the slide animations loaded
        // below move pages to and from that side.
        getWindow().setGravity(Gravity.LEFT|Gravity.CENTER);

        alertDialog = new AlertDialog.Builder(mContext).create();
        progressBar = new ProgressDialog(mContext);

        firstView = (FrameLayout)findViewById(R.id.card_main_first_view);
        mPage = (FrameLayout)findViewById(R.id.card_mian_content);
        mPage2 = (FrameLayout)findViewById(R.id.card_second_page_content);

        shareViewLeftIn = AnimationUtils.loadAnimation(mContext,R.anim.slide_left_in_4_card_share_view);
        shareViewLeftOut = AnimationUtils.loadAnimation(mContext,R.anim.slide_left_out_4_card_share_view);

        slideLeftIn = AnimationUtils.loadAnimation(mContext,R.anim.card_flip_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(mContext,R.anim.card_flip_left_out);
    }

    private void setListener() {}

    /**
     * With no stored card it downloads only when the network check passes. If the
     * data_sync_wifi_only preference is set, the APN type must be exactly 1; otherwise any type
     * except -1 is accepted. When no download starts, the views are built from the null card.
     */
    @Override
    public void initView() {
        getData();
        if(dataBean == null) {
            StateManager manager = StateManager.getInstance(mContext);
            int apn = EbtUtils.getAPNType(mContext);
            boolean isCanDown = true;
            if(manager.getBoolean("data_sync_wifi_only")) {
                if (1 != apn)
                    isCanDown = false;
            } else {
                if (-1 == apn)
                    isCanDown = false;
            }
            if(isCanDown) {
                ProductDownloader.downAgentCardData(userId, downloadCallBack);
                progressBar.show();
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Rebuilds every page view from dataBean, which may be null. Only the base info view goes onto
     * the screen here; the other three are kept for the tab listeners to place into mPage2. mPage
     * is cleared first so repeated calls after each sync do not stack views.
     */
    private void initData() {
        mPage.removeAllViews();
        agentBaseInfoView = new AgentBaseInfoView(mContext);
        agentBaseInfoView.setOnClickShareListener(onClickListener4MainView);
        agentBaseInfoView.initView(dataBean);
        shareView = new CardShareView(mContext);
        // The dialog is reused if it already exists, since the flag is false; callers that need
        // fresh links call initShareDialog(true) afterwards.
        if (dataBean != null) {
            initShareDialog(false);
        }
        mPage.addView(agentBaseInfoView);

        shareView.setOnClickListener4MainView(onClickListener4MainView);


        agentCompanyView = new AgentCompanyView(mContext);
        agentCompanyView.initView(dataBean);
        agentCompanyView.setOnClickListener4MainView(onClickListener4MainView);

        agentHonorsView = new AgentHonorsView(mContext);
        agentHonorsView.initView(dataBean);
        agentHonorsView.setOnClickListener4MainView(onClickListener4MainView);

        agentServiceView = new AgentServiceView(mContext);
        agentServiceView.initView(dataBean);
        agentServiceView.setOnClickListener4MainView(onClickListener4MainView);
    }

    /**
     * Does nothing when the card has no AgentCard. A new dialog is built only when forced or when
     * none exists yet, so calls with false after the first build keep the old title, link and
     * image.
     */
    private void initShareDialog(boolean ifNeedRefreshShareDialog) {
        final AgentCard agentCard = dataBean.getAgentCard();
        if (agentCard != null) {
            int type = getAppType();
            String name = agentCard.getAgentName();
            String title = getShareTitle(mContext, type, name);
            String content = getShareContent(mContext, type);
            String imgUrl = agentCard.getPortraitAddress();
            EBTInit.initImagePath(mContext, ConfigData.CARD_DEFAULT_PICTURE_DIR_PATH, ConfigData.CARD_DEFAULT_PICTURE_PATH, R.drawable.card_default_pic);
            if(ifNeedRefreshShareDialog || mShareDialog == null) {
                mShareDialog = new ShareDialog(mContext);
                String imgUrlDownload = null;
                // For an http portrait, the share image is the locally cached copy if it exists,
                // otherwise the default picture. A download then starts that refreshes the cache
                // and repoints the dialog once it finishes. Any other portrait value falls back to
                // the default picture with no download.
                if (imgUrl != null && imgUrl.startsWith("http")) {
                    imgUrlDownload = imgUrl;
                    imgUrl = getCanonicalPortraitFileNameByStrUrl(imgUrl);
                    File canonicalFile = new File(imgUrl);
                    if (!canonicalFile.exists()) {
                        imgUrl = ConfigData.CARD_DEFAULT_PICTURE_PATH;
                    }
                    downLoadPortrait(imgUrlDownload);
                } else {
                    imgUrl = ConfigData.CARD_DEFAULT_PICTURE_PATH;
                }
                ShareInfo shareInfo = new ShareInfo(title, content, agentCard.getZoneLink(), imgUrl);
                mShareDialog.setShareInfo(shareInfo);
                mShareDialog.setShareResultListener(new ShareResultListener() {
                    @Override
                    public void onShareError(String platform,String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, ShareUtils.getZhFromEn(platform,CardDialogActivity.this)+getString(R.string.share_failed), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onShareComplete(String platform) {
                        Toast.makeText(mContext, ShareUtils.getZhFromEn(platform,CardDialogActivity.this)+getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onShareCancel(String platform) {
                        Toast.makeText(mContext, ShareUtils.getZhFromEn(platform,CardDialogActivity.this)+getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
                    }
                });
                mShareDialog.setShareDialogListener(new ShareDialogListener() {
                    @Override
                    public void sendMsgAndMail() {
                        // Sending by message or mail reuses the main view listener, which opens
                        // CardShareActivity through showPushDialog.
                        onClickListener4MainView.OnClickSendAgentCard();
                    }

                    @Override
                    public void copyLink() {
                        copyMyLink(agentCard.getZoneLink());
                    }

                    @Override
                    public void shareToPersonalSpace() {

                    }
                });
                mShareDialog.setFrom(ShareDialog.FROM_CARD);
            }
        }
    }

    /**
     * Copies the given link to the system clipboard and shows a success toast. A null or empty
     * link, or a missing clipboard service, shows the failure toast and leaves the clipboard
     * unchanged.
     */
    public void copyMyLink(String pushProposalLink){
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cmb!=null&&!TextUtils.isEmpty(pushProposalLink)){
            cmb.setText(pushProposalLink);
            EbtUtils.smallCenterToast(mContext, "复制成功！");
        }else{
            EbtUtils.smallCenterToast(mContext, "复制 失败，链接为空！");
        }
    }

    /**
     * Re-reads the stored card into dataBean each time it is called, so later null checks see the
     * latest saved state.
     */
    private void getData() {
        CardProvider provider = new CardProvider(mContext);
        dataBean = provider.getCardData();
    }

    /**
     * Returns what CardProvider reports for storing the downloaded JSON; the handlers only delete
     * the old card data file and show the success toast when this is true.
     */
    private boolean upDataCardData(String json) {
        CardProvider provider = new CardProvider(mContext);
        return provider.replaceAgentCardData(json);
    }

    /**
     * Created on the thread that constructs the activity, so its messages are handled there and
     * may touch the views and dialogs directly.
     */
    private Handler downloadCallBack = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The dialog is already shown by whoever started the download; this only gives it
                // its title and message.
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在与服务器同步名片信息...");
                    progressBar.show();
                    break;
                // A null, empty, or {"Result":"0"} payload means the server has no card, and the
                // user is asked to set one up. Whatever happens, the stored data is re-read and
                // the views and the share dialog are rebuilt afterwards, so a share uses the links
                // just fetched.
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    String result = msg.getData().getString("json");
                    Log.d(TAG, "download result :" + result);
                    progressBar.dismiss();
                    if (result == null || result.isEmpty() || "{\"Result\":\"0\"}".equals(result)) {
                        EbtUtils.smallToast(mContext, "请先设置自己的名片信息！");
                    } else {
                        if (upDataCardData(result)) {
                            EbtUtils.smallToast(mContext, "同步名片成功!");
                            String path = ConfigData.CARD_DATA_PATH;
                            // Once the server copy is stored, the file at CARD_DATA_PATH is
                            // deleted.
                            FileUtil.deleteFile(path);
                        } else {
                            EbtUtils.smallToast(mContext, "同步名片失败!");
                        }
                    }
                    getData();
                    initData();
                    if (dataBean != null) {
                        initShareDialog(true);
                    }
                    break;

                // Only the progress dialog and a toast change here; the stored card and the views
                // stay as they were, so a first launch that fails leaves mPage empty.
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    progressBar.dismiss();
                    EbtUtils.smallToast(mContext, "同步名片失败!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used when the user asks to edit but no card is stored. Instead of only refreshing the
     * screen, it ends by opening CardEditAct, either empty or with the freshly stored card.
     */
    private Handler reDownloadCallBack = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    progressBar.setTitle("请稍等");
                    progressBar.setMessage("正在与服务器同步名片信息...");
                    progressBar.show();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    String result = msg.getData().getString("json");
                    Log.d(TAG, "download result :" + result);
                    progressBar.dismiss();
                    // The server has no card, so the editor opens with a null bean to create one
                    // from scratch.
                    if (result == null || result.isEmpty() || "{\"Result\":\"0\"}".equals(result)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, CardEditAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dataBean", null);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The listener is registered after startActivity, through a static setter
                        // on the editor class.
                        CardEditAct.setOnEditRefleshListener(onEditRefleshListener);
                    } else {
                        if (upDataCardData(result)) {
                            EbtUtils.smallToast(mContext, "同步名片成功!");
                            String path = ConfigData.CARD_DATA_PATH;
                            FileUtil.deleteFile(path);
                            getData();
                            initData();
                            Intent intent = new Intent();
                            intent.setClass(mContext, CardEditAct.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dataBean", dataBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            CardEditAct.setOnEditRefleshListener(onEditRefleshListener);
                        } else {
                            EbtUtils.smallToast(mContext, "同步名片失败!");
                        }
                    }
                    break;

                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    progressBar.dismiss();
                    EbtUtils.smallToast(mContext, "同步名片失败!");
                    break;
                default:
                    break;
            }
        }
    };

    private OnClickListener4MainView onClickListener4MainView = new OnClickListener4MainView() {

        @Override
        public void OnClickShareListener() {
            AgentCard agentCard = dataBean == null ? null : dataBean.getAgentCard();
            if (mShareDialog == null || agentCard == null) {
                Toast.makeText(mContext, "我的名片中信息缺失无法分享", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mShareDialog != null) {
                if (mShareDialog.isShowing()) {
                    mShareDialog.dismiss();
                } else {
                    mShareDialog.show();
                }
            }
        }

        @Override
        public void OnClickSettingListener() {
            EventLogUtils.saveUserLog("CARD_SETTING", "setting business card ", "");
            if (-1 == EbtUtils.getAPNType(mContext)) {
                UIHelper.makeToast(mContext, "请在联网状态下编辑", true);
                return;
            }

            if (userId == 0) {
                UIHelper.makeToast(mContext, "获取用户信息失败，请重新登录！", true);
                return;
            }
            getData();
            if (dataBean != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, CardEditAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", dataBean);
                intent.putExtras(bundle);
                startActivity(intent);
                CardEditAct.setOnEditRefleshListener(onEditRefleshListener);
            } else {
                EventLogUtils.saveUserLog("CARD_REFLASH", "reflash card data", "");
                Log.d(TAG, "userId:" + userId);
                ProductDownloader.downAgentCardData(userId, reDownloadCallBack);
                progressBar.show();
            }
        }

        @Override
        public void OnClickReflashListener() {
            EventLogUtils.saveUserLog("CARD_REFLASH", "reflash card data", "");
            Log.d(TAG, "userId:" + userId);
            ProductDownloader.downAgentCardData(userId, downloadCallBack);
            progressBar.show();
        }

        @Override
        public void OnClickServiceListener() {
            EventLogUtils.saveUserLog("CARD_SERVICE_TAB", "", "");
            // A tab opens only while mPage2 is hidden, so tapping another tab while one is open
            // does nothing until the user goes back.
            if (mPage2.getVisibility() == View.GONE) {
                mPage2.removeAllViews();
                mPage2.addView(agentServiceView);
                mPage2.startAnimation(slideLeftIn);
                mPage2.setVisibility(View.VISIBLE);
                hideShareView();
            }
        }

        @Override
        public void OnClickCompanyListener() {
            EventLogUtils.saveUserLog("CARD_COMPANY_TAB", "", "");
            if (mPage2.getVisibility() == View.GONE) {
                mPage2.removeAllViews();
                mPage2.addView(agentCompanyView);
                mPage2.startAnimation(slideLeftIn);
                mPage2.setVisibility(View.VISIBLE);
                hideShareView();
            }
        }

        @Override
        public void OnClickHonorListener() {
            EventLogUtils.saveUserLog("CARD_HONOR_TAB", "", "");
            if (mPage2.getVisibility() == View.GONE) {
                mPage2.removeAllViews();
                mPage2.addView(agentHonorsView);
                mPage2.startAnimation(slideLeftIn);
                mPage2.setVisibility(View.VISIBLE);
                hideShareView();
            }
        }

        @Override
        public void OnClickBackMainView() {
            // Clears mPage2 and plays the slide-out animation before hiding it, so the next tab
            // click sees GONE and can open again.
            if (mPage2.getVisibility() == View.VISIBLE) {
                mPage2.removeAllViews();
                mPage2.startAnimation(slideLeftOut);
                mPage2.setVisibility(View.GONE);
            }
        }

        @Override
        public void OnClickSendAgentCard() {
            showPushDialog();
        }
    };

    private void hideShareView() {

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {}
    };

    /**
     * Opens CardShareActivity only when a card with an AgentCard is loaded; otherwise it asks the
     * user to set up or sync the card first.
     */
    public void showPushDialog() {
        if (dataBean == null || dataBean.getAgentCard() == null) {
            EbtUtils.smallToast(mContext, "请设置或同步名片信息");
        } else {
            Intent intent = new Intent(mContext, CardShareActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 102 trigger a fresh download through downloadCallBack; other
        // request codes are ignored.
        if (requestCode == 102) {
            ProductDownloader.downAgentCardData(userId,downloadCallBack);
            progressBar.show();
        }
    }

    /**
     * Back presses and outside touches both end up here. While a tab page is open, the first call
     * only closes it, and a second call is needed to really finish the activity.
     */
    @Override
    public void finish(){
        if (mPage2.getVisibility() == View.VISIBLE) {
            mPage2.removeAllViews();
            mPage2.startAnimation(slideLeftOut);
            mPage2.setVisibility(View.GONE);
            hideShareView();
        }
        else {
            super.finish();
        }
    }

	/**
	 * Renders the base info view to a bitmap and writes it as a PNG to CARD_VIEW_PICTURE_PATH. PNG
	 * is lossless, so the quality value of 100 has no effect, and any exception is swallowed
	 * without a file or a message.
	 */
	public void saveInfoViewToImage()	{
		try {
			Bitmap bitmap = agentBaseInfoView.getCardPicture();
			FileOutputStream fos = new FileOutputStream(ConfigData.CARD_VIEW_PICTURE_PATH);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
		}
	}

    private OnEditRefleshListener onEditRefleshListener = new OnEditRefleshListener() {

        // Forces a new share dialog because an edit may have changed the name, portrait or link it
        // was built from. The saved card holds only what the form sent, so the server's copy, with
        // the links it made for the card, is fetched next and rebuilds the views and dialog again.
        @Override
        public void reflesh() {
            getData();
            initData();
            if (dataBean != null) {
                initShareDialog(true);
            }
            ProductDownloader.downAgentCardData(userId, downloadCallBack);
        }
    };

	/**
	 * Returns 1 when the current user's licence version id is exactly "1" and 2 for any other
	 * value, including null; the title and content helpers below pick their string resources from
	 * it.
	 */
	private int getAppType()	{
		// 注意这里使用的是用户的版本类型，而不是APP的版本类型
		return "1".equals(AppContext.getCurrentUser().getLiceVersionID()) ? 1 : 2;
	}

	/**
	 * The agent name is passed as a format argument to the chosen title resource.
	 */
	private String getShareTitle(Context context, int type, String name)	{
		if(type == 1) {
			return context.getString(R.string.card_share_title_1, name);
		} else {
			return context.getString(R.string.card_share_title_2, name);
		}
	}

	private String getShareContent(Context context, int type)	{
		if(type == 1) {
			return context.getString(R.string.card_share_content_1);
		} else {
			return context.getString(R.string.card_share_content_2);
		}
	}

    /**
     * The request runs on OkHttp's own threads, so this returns at once and the callback finishes
     * later. That callback writes the body to a .tmp file beside the cached portrait and replaces
     * the cached file only when its content differs. In either case it points the share dialog at
     * the cached path.
     */
    public void downLoadPortrait(String url) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            public void onResponse(Response response) throws IOException {
                Log.d(TAG, "onResponse start response.request().url().toString() "
                                + response.request().url().toString());
                String strUrl = response.request().url().toString();
                String canonicalPortraitFileNameOld = CardDialogActivity.getCanonicalPortraitFileNameByStrUrl(strUrl);
                String canonicalPortraitFileNameTmp = canonicalPortraitFileNameOld + ".tmp";
                InputStream inStream = response.body().byteStream();
                byte[] data = readInputStream(inStream);
                File fileTmp = new File(canonicalPortraitFileNameTmp);
                FileOutputStream outStream = new FileOutputStream(fileTmp);
                outStream.write(data);
                outStream.close();
                boolean needUpdate = checkNeedUpdate(canonicalPortraitFileNameOld, canonicalPortraitFileNameTmp);
                if (needUpdate) {
                    File fileOld = new File(canonicalPortraitFileNameOld);
                    if (fileOld.exists()) {
                        fileOld.delete();
                    }
                    fileTmp.renameTo(fileOld);
                    fileTmp.delete();
                }
                if (mShareDialog != null) {
                    mShareDialog.setShareInfoImagePath(canonicalPortraitFileNameOld);
                }
                Log.d(TAG, "onResponse finish");
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                Log.d(TAG, "onFailure");
            }

            // This is the override that OkHttp 3 calls. Non-successful responses close the body
            // and leave the cache and the dialog untouched. The cache file name comes from the
            // final request URL, so a redirect can change which file is written.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse start response.request().url().toString() "
                                + response.request().url().toString());
                String strUrl = response.request().url().toString();
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                String canonicalPortraitFileNameOld = CardDialogActivity.getCanonicalPortraitFileNameByStrUrl(strUrl);
                String canonicalPortraitFileNameTmp = canonicalPortraitFileNameOld + ".tmp";
                InputStream inStream = response.body().byteStream();
                byte[] data = readInputStream(inStream);
                File fileTmp = new File(canonicalPortraitFileNameTmp);
                FileOutputStream outStream = new FileOutputStream(fileTmp);
                outStream.write(data);
                outStream.close();
                // Comparing before replacing avoids deleting and renaming when the server sends
                // the same image again. The tmp file is deleted after the rename either way, so
                // only the cached name stays.
                boolean needUpdate = checkNeedUpdate(canonicalPortraitFileNameOld, canonicalPortraitFileNameTmp);
                if (needUpdate) {
                    File fileOld = new File(canonicalPortraitFileNameOld);
                    if (fileOld.exists()) {
                        fileOld.delete();
                    }
                    fileTmp.renameTo(fileOld);
                    fileTmp.delete();
                }
                // Runs on OkHttp's callback thread, not the thread that built the dialog; the
                // cached path is set even when no update was needed.
                if (mShareDialog != null) {
                    mShareDialog.setShareInfoImagePath(canonicalPortraitFileNameOld);
                }
                Log.d(TAG, "onResponse finish");
            }

        });
    }
    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * the input stream. An empty stream gives an empty array.
     */
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }


    /**
     * Returns true when the old file is missing, so the first download is always kept. If the old
     * file exists, it returns false when the tmp file is missing, or when both hashes match and
     * are non-empty. If hashing the old file fails, the null hash forces an update.
     */
    public static boolean checkNeedUpdate(String canonicalFileNameOld, String canonicalFileNameTmp) {
        boolean z = true;
        File fileOld = new File(canonicalFileNameOld);
        File fileTmp = new File(canonicalFileNameTmp);
        if (fileOld.exists()) {
            if (!fileTmp.exists()) {
                z = false;
            } else {
                String fileHashKeyOld = getHashOfFile(canonicalFileNameOld);
                String fileHashKeyTmp = getHashOfFile(canonicalFileNameTmp);
                if (!TextUtils.isEmpty(fileHashKeyOld) && fileHashKeyOld.equals(fileHashKeyTmp)) {
                    z = false;
                }
            }
        }
        return z;
    }

    public static String getCanonicalPortraitFileNameByStrUrl(String url) {
        String[] s_s = url.split("/");
        String fileName = s_s[s_s.length - 1];
        File dir = new File(CARD_PORTRAIT_FOR_SHARE_PICTURE_DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String canonicalFileName = CARD_PORTRAIT_FOR_SHARE_PICTURE_DIR_PATH + File.separator + fileName;
        return canonicalFileName;
    }
    /**
     * Hashes the file with SHA-1 and returns lowercase hex, or null when the path is null or
     * reading fails, for example when the file does not exist. The input stream is closed in the
     * finally block even if a read throws.
     */
    public static String getHashOfFile(String fileDir) {
        String s = null;
        if (fileDir != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                InputStream is = new FileInputStream(new File(fileDir));
                try {
                    DigestInputStream dis = new DigestInputStream(is, md);
                    byte[] dataBytes = new byte[1024];
                    int nread;
                    while ((nread = dis.read(dataBytes)) != -1) {
                        md.update(dataBytes, 0, nread);
                    }
                } finally {
                    is.close();
                }
                byte[] mdbytes = md.digest();
                StringBuffer sb = new StringBuffer("");
                for (int i = 0; i < mdbytes.length; i++) {
                    // Adding 0x100 before formatting keeps a leading zero. Byte 0x0a gives 10 +
                    // 256 = 266, which is "10a", and substring(1) leaves "0a", so every byte
                    // yields exactly two hex digits.
                    sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
                }
                s = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return s;
    }

}
