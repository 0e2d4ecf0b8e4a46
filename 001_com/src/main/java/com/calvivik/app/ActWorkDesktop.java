/*
 * Builds the app's main desktop screen, which draws one large background image and places module
 * icons, labels and badges at fixed offsets on top of it, then sends taps on those icons to the
 * customer, business-card, resource, product library, company and photo features. onCreate stores
 * the current user, measures the display, decodes the background to work out a fit factor, lays
 * out every view by absolute coordinates, and registers broadcast receivers for update and message
 * notices. Many flows run network work through providers that report back on main-thread Handlers,
 * and the Handlers refresh the UI. Flags in StateManager carry state across launches, such as the
 * chosen pot image, the desktop photo type and the new-content markers.
 */
package com.calvivik.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.ralvafen.view.widget.BadgeView;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.broadcastReceiver.ApkInstalledReceiver;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.SeqNum;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.companymode.ActCompanyNewsFull;
import com.calvivik.app.demoProposal.ActDemoProposalMain;
import com.calvivik.app.help.HelpDialogFragment;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.CardService;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.mcard.view.ActChooseCompany;
import com.calvivik.app.mcard.view.CardEditAct;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mdesktop.ui.DesktopOptionWindow;
import com.calvivik.app.mhelper2.HelperActivity1;
import com.calvivik.app.mrepository.ui.RpCoverActivity;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.view.WikiUpdateDialog;
import com.calvivik.app.service.accout.TaskGetUserMailOrPhone;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.sync.SyncAction;
import com.calvivik.app.sync.SyncActionUtils;
import com.calvivik.app.sync.SyncType;
import com.calvivik.app.sync.SyncUtilDialog;
import com.calvivik.app.ui.MainBottomLayout;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.HelperContainer;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.DataSyncProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.entity.AuthorBsCard;
import com.calvivik.entity.AuthorMsgNotice;
import com.calvivik.entity.AuthorMyCustomer;
import com.calvivik.entity.EbtViewAuthor;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.FileUtil;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.util.android.movement.LogStateManager;
import com.calvivik.ConfigData;
import com.calvivik.utils.DisplayUtil;
import com.calvivik.utils.EBTInit;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below are filled in a fixed order by onCreate: initData first, then initViews (which
 * runs findViews and initClickListener), then initRegisterReceiver. Later methods assume those
 * fields are already set.
 */
public class ActWorkDesktop extends BaseActivity {
    final int NONE = 0;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * View id of imgXiangCe. Both click listeners and the long-click listener switch on it. It
     * happens to equal REQUESTCODE_RESULT, but view ids and request codes are compared in separate
     * places.
     */
    private static final int PHOTO = 1003;
    /**
     * the photo path
     */
    private String picpath = null;
    /**
     * The constants from here to ID_MENU_HELP are view ids set in createViews and matched in
     * skiptoModule. A tap is routed only by this id, so each value must stay distinct from the
     * others.
     */
    private static final int DESKTOP = 1000;
    private static final int CUSTOMER = 1001;
    private static final int CALENDAR = 1002;
    private static final int BUSSINESSCARD = 1005;
    private static final int PHONE = 1007;
    private static final int RESOURCE = 1006;
    private static final int NEWS = 1008;
    private static final int MESSAGENUM = 1010;
    private static final int POTTINGNUM = 1011;
    private static final int HELPERNUM = 1012;
    private static final int NOTE_NUM = 1015;
    private static final int ID_WIKI = 1016;
    private static final int PROPOSAL_EVENT_NUM = 1013;
    private static final int CUSTOMER_BACK = 1019;
    private static final int BUSSINESSCARD_ALERT = 1020;
    private static final int ID_AGENT_CORP = 1018;
    private static final int ID_MENU_MORE = 1017;
    private static final int ID_MENU_HELP = 1021;

    private final String TAG = "ActWorkDesktop";

    private static final int CUSTOMER_POP_WIDTH = 223;
    /**
     * Height of tvCustomerDetailNotice before density scaling, applied as CUSTOMER_POP_HEIGHT *
     * mScale. With density 2.0 the label is 128 px tall.
     */
    private static final int CUSTOMER_POP_HEIGHT = 64;
    /**
     * Whether the module name labels are currently shown. It starts false, and findViews calls
     * showNoticeAndHide once, so the desktop opens with the labels visible and this flag set to
     * true.
     */
    private boolean isShowNoticLabel = false;
    ImageView imgSmoke, imgXiangCe, imgCustomer, imgCustomerHeadBack, imgRecource, imgMingpian, imgIncomplete, imgPhone, imgPotting, imgWiki, imgMenuMore, imgAgentCorp, imgMenuHelp, imgUpdate, imgCorpLogo, imgXiangkuang;
    TextView tvNoticXiangCe, tvCustomerNoitc, tvCustomerDetailNotice, tvMingpianNotic, tvResourceNotic, tvWikiNotic, tvAgentCorpNoitc;
    CircularImage imgCustomerHead;
    HelperContainer helpContainer;
    /**
     * Four drawable ids added in initViews. selectedPottingIndex indexes this list, so any stored
     * index must stay in 0..3.
     */
    private List<Integer> pottingBgs = new ArrayList<Integer>();
    private Activity mActivity;
    /**
     * Index of the current pot image, persisted under "dektop_potting_num" so the choice survives
     * restarts.
     */
    private int selectedPottingIndex;
    /**
     * Display density from DisplayMetrics, used only to size the customer detail label.
     */
    private float mScale;
    private StateManager manager;
    private MainBottomLayout bottomTabs;
    /**
     * Crop output target (select.png under PHOTO_PATH). startPhotoZoom hands it to the crop
     * activity, and onActivityResult decodes it again for REQUESTCODE_RESULT.
     */
    Uri selectedPhotoUri = Uri.fromFile(new File(ConfigData.PHOTO_PATH + File.separator + "select.png"));

    private ImageView imgMsgNotice;

    /**
     * desktop options
     */
    private DesktopOptionWindow desktopOption;

    RelativeLayout modleNotic;
    UserLicenceInfo userLicenceInfo;
    /**
     * Must run before initViews, because layout reads userLicenceInfo for permission checks and
     * mActivity to build views and read the display.
     */
    private void initData() {
        userLicenceInfo = AppContext.getCurrentUser();
        mActivity = this;
        if (ConnectionDetector.isNetworkConnected()) {
            // Fetches the user's contact details in the background only when a network is up.
            // Offline, the step is skipped silently.
            new TaskGetUserMailOrPhone().execute(mContext);
        }
        // Sends the new-message broadcast that receiverMsg listens to.
        initMsgNoticeAlert();
    }

    /**
     * The order matters. Views must exist before visibility is set, images and labels must be
     * applied before positioning, and positioning reads the decoded bitmaps for their sizes.
     */
    public void initDesktopComponentView() {
        createViews();
        setViewVisible();
        loadDeskTopViewBitMap();
        setDesktopViewPosition();
    }

    RelativeLayout xiangkuangLayout;
    RelativeLayout custmerLayout;
    RelativeLayout custmerHeadLayout;
    RelativeLayout mingpianLayout;
    RelativeLayout resourceLayout;
    RelativeLayout phoneLayout;
    RelativeLayout newsLayout;
    RelativeLayout agentCorpLayout;
    RelativeLayout corpLogoLayout;
    private View rootView;
    private DisplayMetrics metric;
    private int densityDpi;
    /**
     * Raw display size. initViews then reduces ScreenHeight by a density-based bottom margin, and
     * every Y coordinate in setDesktopViewPosition is measured up from that reduced height.
     */
    private int ScreenWidth, ScreenHeight;

    /**
     * Creates every desktop view anew, with no XML. Only the views given an id below can be told
     * apart by the shared click listeners.
     */
    private void createViews() {

        xiangkuangLayout = new RelativeLayout(mActivity);
        custmerLayout = new RelativeLayout(mActivity);
        custmerHeadLayout = new RelativeLayout(mActivity);
        mingpianLayout = new RelativeLayout(mActivity);
        resourceLayout = new RelativeLayout(mActivity);
        phoneLayout = new RelativeLayout(mActivity);
        newsLayout = new RelativeLayout(mActivity);
        agentCorpLayout = new RelativeLayout(mActivity);
        corpLogoLayout = new RelativeLayout(mActivity);

        imgXiangkuang = new ImageView(mActivity);
        imgCustomerHead = new CircularImage(mActivity);
        tvCustomerNoitc = new TextView(mActivity);

        tvCustomerDetailNotice = new TextView(mActivity);
        tvCustomerDetailNotice.setSingleLine();

        tvMingpianNotic = new TextView(mActivity);
        tvResourceNotic = new TextView(mActivity);
        tvWikiNotic = new TextView(mActivity);
        tvNoticXiangCe = new TextView(mActivity);
        tvAgentCorpNoitc = new TextView(mActivity);

        imgXiangCe = new ImageView(mActivity);
        imgCustomer = new ImageView(mActivity);
        imgCustomerHeadBack = new ImageView(mActivity);
        imgRecource = new ImageView(mActivity);
        imgMingpian = new ImageView(mActivity);
        imgIncomplete = new ImageView(mActivity);
        imgPhone = new ImageView(mActivity);
        imgWiki = new ImageView(mActivity);
        imgUpdate = new ImageView(mActivity);
        imgMsgNotice = new ImageView(mActivity);
        imgAgentCorp = new ImageView(mActivity);
        imgMenuMore = new ImageView(mActivity);
        helpContainer = new HelperContainer(mActivity);
        imgMenuHelp = new ImageView(mActivity);
        imgCorpLogo = new ImageView(mActivity);
        backgroudLayout = new FrameLayout(mActivity);
        imgPotting = new ImageView(mActivity);
        imgSmoke = new ImageView(mActivity);

        imgPotting.setId(POTTINGNUM);
        imgXiangCe.setId(PHOTO);
        imgCustomer.setId(CUSTOMER);
        imgCustomerHeadBack.setId(CUSTOMER_BACK);
        imgRecource.setId(RESOURCE);
        imgMingpian.setId(BUSSINESSCARD);
        imgIncomplete.setId(BUSSINESSCARD_ALERT);
        imgPhone.setId(PHONE);
        imgWiki.setId(ID_WIKI);
        imgMenuMore.setId(ID_MENU_MORE);
        imgMenuHelp.setId(ID_MENU_HELP);
        imgAgentCorp.setId(ID_AGENT_CORP);
        backgroudLayout.setId(DESKTOP);

    }

    /**
     * Name labels start INVISIBLE so that showNotice can reveal them together. The message badge
     * is set from the stored flag right away.
     */
    private void setViewVisible() {
        tvAgentCorpNoitc.setVisibility(View.INVISIBLE);
        tvCustomerNoitc.setVisibility(View.INVISIBLE);
        tvMingpianNotic.setVisibility(View.INVISIBLE);
        tvResourceNotic.setVisibility(View.INVISIBLE);
        tvWikiNotic.setVisibility(View.INVISIBLE);
        tvNoticXiangCe.setVisibility(View.INVISIBLE);
        // The phone layout is created and hidden, and setDesktopViewPosition never adds it to the
        // root.
        phoneLayout.setVisibility(View.INVISIBLE);

        showMsgNoticeAlert();
    }

    private Bitmap bitBackgroud, bitMingpian, bitXiangpian, bitRecource, bitCustomer, bitCustomerHeadBack, bitCustomerHead;
    Bitmap bitWiki, bitWikiUpdate, bitAgentCorp;

    /**
     * Applies drawables and label styles to the views made by createViews. It also decodes several
     * resource bitmaps whose only use is to supply pixel sizes to setDesktopViewPosition.
     */
    private void loadDeskTopViewBitMap() {
        imgXiangkuang.setBackgroundResource(R.drawable.desktop_view_xiangkuang);

        // Uses the photo the user picked when EBTInit.checkPHOTO accepts that path, and otherwise
        // the bundled default file.
        if (EBTInit.checkPHOTO(ConfigData.PHOTO_SELETED)) {
            bitXiangpian = BitmapFactory.decodeFile(ConfigData.PHOTO_SELETED);
        } else {
            bitXiangpian = BitmapFactory.decodeFile(ConfigData.PHOTO_DEFAULT_FILE);
        }
        // reDraw returns null for a null bitmap, so a failed decode leaves the frame empty instead
        // of throwing.
        imgXiangCe.setImageBitmap(reDraw(bitXiangpian));
        imgXiangCe.setScaleType(ImageView.ScaleType.FIT_XY);


        imgCustomer.setBackgroundResource(R.drawable.desktop_view_customer);
        imgCustomerHeadBack.setBackgroundResource(R.drawable.desktop_view_customer_backgroud);
        imgRecource.setBackgroundResource(R.drawable.desktop_view_resource);
        imgMingpian.setBackgroundResource(R.drawable.desktop_view_mingpian);
        imgIncomplete.setBackgroundResource(R.drawable.desktop_view_incomplete);
        imgPhone.setBackgroundResource(R.drawable.desktop_phone_icon);

        // Reads the persisted pot index again, in case it changed since initViews, and applies the
        // matching background.
        selectedPottingIndex = manager.getInt("dektop_potting_num", 0);
        imgPotting.setBackgroundResource(pottingBgs.get(selectedPottingIndex));

        imgWiki.setBackgroundResource(R.drawable.desktop_view_wiki);
        imgUpdate.setBackgroundResource(R.drawable.icon_desk_wiki_n);
        imgMsgNotice.setBackgroundResource(R.drawable.icon_desk_wiki_n);

        //set the menu more icon whether required update
        boolean hasNew = StateManager.getInstance(mContext).getBoolean("setting_about_new_has_apk");
        // The flag is written by the apk-version broadcast receiver. The menu icon shows a dot
        // when a newer APK was reported.
        if (hasNew) {
            imgMenuMore.setBackgroundResource(R.drawable.icon_desktop_menu_dot);
        } else {
            imgMenuMore.setBackgroundResource(R.drawable.icon_desktop_menu);
        }
        imgMenuHelp.setBackgroundResource(R.drawable.icon_desktop_help);
        imgAgentCorp.setBackgroundResource(R.drawable.desktop_view_agentcorp);
        imgCorpLogo.setImageResource(R.drawable.desktop_corp_logo_default);
        imgCorpLogo.setBackgroundColor(Color.WHITE);

        AuthorMyCustomer authorCustomer = userLicenceInfo.getMyCustomerAuthor();
        CharSequence customerDetail = getCustomerDetail(AppContext.getDefaultCustomer());
        // A null permission object means no restriction, so the plain label is used. When the
        // feature is unavailable, the permission's background colour is passed to the label
        // setter.
        if (authorCustomer != null) {
            EbtViewAuthor isCustomerAvailable = authorCustomer.getIsCustomerAvailable();
            if (isCustomerAvailable.isAvailable()) {
                setNoticeTextView(tvCustomerNoitc, "客户建议书", "customer", null);
                setNoticeTextView(tvCustomerDetailNotice, customerDetail, null);
            } else {
                setNoticeTextView(tvCustomerNoitc, "客户建议书", "customer", isCustomerAvailable.getBgColor());
                setNoticeTextView(tvCustomerDetailNotice, customerDetail, isCustomerAvailable.getBgColor());
            }
        } else {
            setNoticeTextView(tvCustomerNoitc, "客户建议书", "customer", null);
        }

        // Same rule as for the customer label, applied to the business-card label.
        AuthorBsCard authorBsCard = userLicenceInfo.getBsCardAuthor();
        if (authorBsCard != null) {
            EbtViewAuthor isBsCardAvailable = authorBsCard.getIsBsCardAvailable();
            if (isBsCardAvailable.isAvailable()) {
                setNoticeTextView(tvMingpianNotic, "我的名片", "card", null);
            } else {
                setNoticeTextView(tvMingpianNotic, "我的名片", "card", isBsCardAvailable.getBgColor());
            }
        } else {
            setNoticeTextView(tvMingpianNotic, "我的名片", "card", null);
        }
        setNoticeTextView(tvResourceNotic, "展业夹", "helper", null);
        AuthorMsgNotice authorMsgNotice = userLicenceInfo.getMsgNoticeAuthor();
        authorMsgNotice.getIsMsgNoticeAvailable();
        setNoticeTextView(tvWikiNotic, "产品库", "repository", null);
        setNoticeTextView(tvNoticXiangCe, "相框", "xiangkuang", null);
        setNoticeTextView(tvAgentCorpNoitc, "我的公司", "AgentCorp", null);

        // These bitmaps are decoded only so setDesktopViewPosition can read their widths and
        // heights. recycleBitMapAfterInitViews frees them right after layout.
        bitMingpian = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_mingpian);
        bitWiki = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_wiki);
        bitWikiUpdate = BitmapFactory.decodeResource(getResources(), R.drawable.icon_desk_wiki_n);
        bitRecource = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_resource);
        bitCustomer = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_customer);
        bitCustomerHeadBack = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_customer_backgroud);
        bitAgentCorp = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_agentcorp);


        // Sets the detail label and portrait for the current default customer. getCustomerDetail
        // dereferences this customer without a null check.
        Customer mCustomer = AppContext.getDefaultCustomer();
        updateCustomerPortrait(mCustomer);

        bitSmoke = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_smoke1);
        backgroudLayout.setBackgroundResource(R.drawable.desktop);

    }

    /**
     * The recycle step must come after initDesktopComponentView, because positioning reads the
     * sizes of these bitmaps. The final toggle makes the labels visible on first display.
     */
    public void findViews() {
        initDesktopComponentView();
        recycleBitMapAfterInitViews();
        showNoticeAndHide();
    }

    /**
     * Frees the size-only bitmaps once layout is done. Views that took a background resource keep
     * their own drawables, so they are not affected.
     */
    private void recycleBitMapAfterInitViews() {
        // Free the bitmap memory early
        if (bitMingpian != null)
            bitMingpian.recycle();
        if (bitWiki != null)
            bitWiki.recycle();
        if (bitWikiUpdate != null)
            bitWikiUpdate.recycle();
        if (bitSmoke != null)
            bitSmoke.recycle();
        if (bitBackgroud != null)
            bitBackgroud.recycle();
        if (bitRecource != null)
            bitRecource.recycle();
        if (bitCustomer != null)
            bitCustomer.recycle();
        // Also cleared to null, so no later code can read a recycled bitmap through this field.
        if (bitCustomerHeadBack != null) {
            bitCustomerHeadBack.recycle();
            bitCustomerHeadBack = null;
        }
        if (bitAgentCorp != null)
            bitAgentCorp.recycle();
    }

    Bitmap bitSmoke;

    /**
     * Places every view on the AbsoluteLayout root. A design-pixel offset is multiplied by scale
     * and measured from the horizontal screen centre and from the bottom edge. Because the
     * background is scaled by the same factor, each icon stays on the same spot of the background
     * art on any screen.
     */
    private void setDesktopViewPosition() {

        // Background size is bitmap pixels / sysScale * scale. Example: a 2560x1600 bitmap with
        // sysScale 1 and scale 0.5 gives 1280x800.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (bitBackgroud.getWidth() / sysScale * scale), (int) (bitBackgroud.getHeight() / sysScale * scale));
        backgroudLayout.setLayoutParams(params);
        // Centres the background horizontally. Half the scaled width is subtracted from the screen
        // centre: 1280/2 - 2560/2*0.5 = 0 for a 1280-wide screen.
        backgroudLayout.setX(ScreenWidth / 2 - bitBackgroud.getWidth() / (sysScale * 2) * scale);
        // Aligns the background bottom to ScreenHeight, so content is cropped from the top when
        // the scaled image is taller than the screen.
        backgroudLayout.setY(ScreenHeight - bitBackgroud.getHeight() * scale / sysScale);
        ((AbsoluteLayout) rootView).addView(backgroudLayout, params);

        // Later icon sizes follow the same rule (pixels / sysScale * scale), and positions are
        // design offsets times scale. Example: with scale 0.5, imgWiki sits 90 px left of the
        // centre.
        FrameLayout.LayoutParams paramsWiki = new FrameLayout.LayoutParams((int) (bitWiki.getWidth() / sysScale * scale), (int) (bitWiki.getHeight() / sysScale * scale));
        imgWiki.setX(ScreenWidth / 2 - 180 * scale);

        imgWiki.setY(ScreenHeight - 976 * scale);
        ((AbsoluteLayout) rootView).addView(imgWiki, paramsWiki);

        FrameLayout.LayoutParams paramsWikiUpdate = new FrameLayout.LayoutParams((int) (bitWikiUpdate.getWidth() / sysScale * scale), (int) (bitWikiUpdate.getHeight() / sysScale * scale));
        imgUpdate.setX(ScreenWidth / 2 + 442 * scale);
        imgUpdate.setY(ScreenHeight - 964 * scale);
        ((AbsoluteLayout) rootView).addView(imgUpdate, paramsWikiUpdate);


        // The photo is 105x135 dp, converted and scaled like the other views, and centred inside
        // the 128x159 dp frame layout.
        RelativeLayout.LayoutParams xiangceParams = new RelativeLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 105) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 135) / sysScale * scale));
        int leftRight = UIHelper.dip2px(mContext, 10);
        xiangceParams.setMargins(0, 0, leftRight, 0);
        imgXiangCe.setLayoutParams(xiangceParams);
        xiangceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        xiangkuangLayout.addView(imgXiangCe, xiangceParams);

        // One params object serves as both the frame image's size inside xiangkuangLayout and the
        // layout's own size on the root.
        FrameLayout.LayoutParams xiangkuangParams = new FrameLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 128) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 159) / sysScale * scale));
        xiangkuangLayout.setX(ScreenWidth / 2 - 556 * scale);
        xiangkuangLayout.setY(ScreenHeight - 768 * scale);
        xiangkuangLayout.addView(imgXiangkuang, xiangkuangParams);
        ((AbsoluteLayout) rootView).addView(xiangkuangLayout, xiangkuangParams);

        tvNoticXiangCe.setX(ScreenWidth / 2 - 478 * scale);
        tvNoticXiangCe.setY(ScreenHeight - 420 * scale);
        ((AbsoluteLayout) rootView).addView(tvNoticXiangCe);

        // The customer icon sits at a fixed offset from the centre. The portrait holder below is
        // placed relative to this same point.
        FrameLayout.LayoutParams customerParams = new FrameLayout.LayoutParams((int) (bitCustomer.getWidth() / sysScale * scale), (int) (bitCustomer.getHeight() / sysScale * scale));
        custmerLayout.setX(ScreenWidth / 2 - 820 * scale);
        custmerLayout.setY(ScreenHeight - 642 * scale);
        custmerLayout.addView(imgCustomer, customerParams);
        ((AbsoluteLayout) rootView).addView(custmerLayout, customerParams);

        FrameLayout.LayoutParams customerHeadParams = new FrameLayout.LayoutParams((int) (bitCustomerHeadBack.getWidth() / sysScale * scale), (int) (bitCustomerHeadBack.getHeight() / sysScale * scale));
        // Centres the wider head backing over the customer icon by shifting left half the width
        // difference. Example: backing 200 px and icon 160 px give a 20 px shift.
        custmerHeadLayout.setX(ScreenWidth / 2 - 820 * scale - ((bitCustomerHeadBack.getWidth() / sysScale * scale / 2f) - (bitCustomer.getWidth() / sysScale * scale / 2f)));
        // Lifts the backing by its full height, then lowers it by a quarter of the icon height, so
        // its bottom overlaps the top quarter of the customer icon.
        custmerHeadLayout.setY(ScreenHeight - 642 * scale - bitCustomerHeadBack.getHeight() / sysScale * scale + bitCustomer.getHeight() / sysScale * scale / 4f);

        FrameLayout.LayoutParams pramsCustomerHead = new FrameLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 78f) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 78f) / sysScale * scale));
        // customer portrait centered in the customerHeadLayout
        imgCustomerHead.setX(customerHeadParams.width / 2 - pramsCustomerHead.width / 2);
        // The portrait is 78 dp scaled, and it is centred horizontally in the backing with a fixed
        // 6 px top gap.
        imgCustomerHead.setY(6f);
        custmerHeadLayout.addView(imgCustomerHeadBack, customerHeadParams);
        custmerHeadLayout.addView(imgCustomerHead, pramsCustomerHead);

        ((AbsoluteLayout) rootView).addView(custmerHeadLayout, customerHeadParams);

        tvCustomerNoitc.setX(ScreenWidth / 2 - 824 * scale);
        tvCustomerNoitc.setY(ScreenHeight - 382 * scale);
        ((AbsoluteLayout) rootView).addView(tvCustomerNoitc);

        FrameLayout.LayoutParams mingpianParams = new FrameLayout.LayoutParams((int) (bitMingpian.getWidth() / sysScale * scale), (int) (bitMingpian.getHeight() / sysScale * scale));
        mingpianLayout.setX(ScreenWidth / 2 + 174 * scale);
        mingpianLayout.setY(ScreenHeight - 470 * scale);
        mingpianLayout.addView(imgMingpian, mingpianParams);
        ((AbsoluteLayout) rootView).addView(mingpianLayout, mingpianParams);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth/outHeight are filled and no pixels are allocated.
        // These sizes are multiplied by scale without dividing by sysScale.
        BitmapFactory.decodeResource(getResources(), R.drawable.desktop_view_incomplete, opts);
        FrameLayout.LayoutParams tanhao = new FrameLayout.LayoutParams((int) (opts.outWidth * scale), (int) (opts.outHeight * scale));
        imgIncomplete.setX(ScreenWidth / 2 + 386 * scale);
        imgIncomplete.setY(ScreenHeight - 466 * scale);
        ((AbsoluteLayout) rootView).addView(imgIncomplete, tanhao);

        tvMingpianNotic.setX(ScreenWidth / 2 + 176 * scale);
        tvMingpianNotic.setY(ScreenHeight - 232 * scale);


        // Width wraps the text, and the height is fixed by CUSTOMER_POP_HEIGHT times density.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (CUSTOMER_POP_HEIGHT * mScale));
        // Starts the detail label at the right edge of the head backing, using the same centring
        // terms with the sign flipped, minus 10 px so the two overlap slightly.
        tvCustomerDetailNotice.setX(ScreenWidth / 2 - 820 * scale + ((bitCustomerHeadBack.getWidth() / sysScale * scale / 2f) + (bitCustomer.getWidth() / sysScale * scale / 2f)) - 10);
        // Uses the backing's top, then moves up by two-thirds of the label height, so the label
        // sits above and a little over the portrait.
        tvCustomerDetailNotice.setY(ScreenHeight - 642 * scale - bitCustomerHeadBack.getHeight() / sysScale * scale + bitCustomer.getHeight() / sysScale * scale / 4f - lp.height * 2 / 3);

        lp.setMargins(0, 10, 0, 0);

        ((AbsoluteLayout) rootView).addView(tvMingpianNotic);
        ((AbsoluteLayout) rootView).addView(tvCustomerDetailNotice, lp);
        // Design size of the resource icon. resourceLayout gets explicit layout params here, which
        // addBadgeTextViewForResource later reads for its width and height.
        float realWidth = bitRecource.getWidth() / sysScale;
        float realHeight = bitRecource.getHeight() / sysScale;
        FrameLayout.LayoutParams paramsResource = new FrameLayout.LayoutParams((int) (scale * realWidth), (int) (scale * realHeight));
        resourceLayout.setX(ScreenWidth / 2 + 538 * scale);
        resourceLayout.setY(ScreenHeight - 678 * scale);
        resourceLayout.addView(imgRecource);
        ((AbsoluteLayout) rootView).addView(resourceLayout, paramsResource);

        // The smoke view takes its size from the bitSmoke bitmap but shows the frame animation
        // drawable, which is started before the view is added.
        FrameLayout.LayoutParams smokeParams = new FrameLayout.LayoutParams((int) (bitSmoke.getWidth() / sysScale * scale), (int) (bitSmoke.getHeight() / sysScale * scale));
        imgSmoke.setX(ScreenWidth / 2 - 104 * scale);
        imgSmoke.setY(ScreenHeight - 606 * scale);
        AnimationDrawable animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.desktop_switch_smoke_animation);
        imgSmoke.setBackgroundDrawable(animDrawable);
        animDrawable.start();

        ((AbsoluteLayout) rootView).addView(imgSmoke, smokeParams);

        // Pot image fixed at 225x306 dp, scaled and placed far to the left of the centre.
        FrameLayout.LayoutParams pottingParams = new FrameLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 225) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 306) / sysScale * scale));
        imgPotting.setX(ScreenWidth / 2 - 1278 * scale);
        imgPotting.setY(ScreenHeight - 872 * scale);
        ((AbsoluteLayout) rootView).addView(imgPotting, pottingParams);

        tvResourceNotic.setX(ScreenWidth / 2 + 730 * scale);
        tvResourceNotic.setY(ScreenHeight - 108 * scale);
        ((AbsoluteLayout) rootView).addView(tvResourceNotic);

        // The product-library label starts exactly at the horizontal centre, with no scaled X
        // offset.
        tvWikiNotic.setX(ScreenWidth / 2);
        tvWikiNotic.setY(ScreenHeight - 1045 * scale);
        ((AbsoluteLayout) rootView).addView(tvWikiNotic);


        // The help container is 2.5 button-widths wide. Example: with a 96 px button it is 240 px
        // wide, has a 48 px corner radius and sits flush with the right screen edge, 30 px from
        // the top.
        FrameLayout.LayoutParams imgMenuContainerParams = new FrameLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 48) / sysScale * scale) * 5 / 2, (int) (UIHelper.dip2px(mContext, 48) / sysScale * scale));
        helpContainer.setRadius((int) (UIHelper.dip2px(mContext, 48) / sysScale * scale / 2f));
        helpContainer.setX(ScreenWidth - (int) (UIHelper.dip2px(mContext, 48) / sysScale * scale) * 5 / 2);
        helpContainer.setY(30f);
        LinearLayout.LayoutParams imgMenuChildrParams = new LinearLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 48) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 48) / sysScale * scale));
        // Left padding of half a button minus 8 px pushes the two buttons off the rounded left
        // end.
        helpContainer.setPadding((int) (UIHelper.dip2px(mContext, 48) / sysScale * scale) / 2 - 8, 0, 0, 0);
        helpContainer.addView(imgMenuHelp, imgMenuChildrParams);
        helpContainer.addView(imgMenuMore, imgMenuChildrParams);
        ((AbsoluteLayout) rootView).addView(helpContainer, imgMenuContainerParams);


        FrameLayout.LayoutParams agentCorpParams = new FrameLayout.LayoutParams((int) (bitAgentCorp.getWidth() / sysScale * scale), (int) (bitAgentCorp.getHeight() / sysScale * scale));
        agentCorpLayout.setX(ScreenWidth / 2 - 1172 * scale);
        agentCorpLayout.setY(ScreenHeight - 1362 * scale);
        agentCorpLayout.addView(imgAgentCorp, agentCorpParams);
        ((AbsoluteLayout) rootView).addView(agentCorpLayout, agentCorpParams);

        // The company logo frame is placed over the agent-company icon. The logo inside is 152x53
        // dp, centred and fit with FIT_CENTER.
        FrameLayout.LayoutParams corpLogoLayoutParams = new FrameLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 167) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 74) / sysScale * scale));
        corpLogoLayout.setX(ScreenWidth / 2 - 1166 * scale);
        corpLogoLayout.setY(ScreenHeight - 1364 * scale);

        RelativeLayout.LayoutParams corpLogoParams = new RelativeLayout.LayoutParams((int) (UIHelper.dip2px(mContext, 152) / sysScale * scale), (int) (UIHelper.dip2px(mContext, 53) / sysScale * scale));
        imgCorpLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        corpLogoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        corpLogoLayout.addView(imgCorpLogo, corpLogoParams);
        ((AbsoluteLayout) rootView).addView(corpLogoLayout, corpLogoLayoutParams);

        tvAgentCorpNoitc.setX(ScreenWidth / 2 - 1100 * scale);
        tvAgentCorpNoitc.setY(ScreenHeight - 1200 * scale);
        ((AbsoluteLayout) rootView).addView(tvAgentCorpNoitc);


        BitmapFactory.Options mNoScale = new BitmapFactory.Options();
        mNoScale.inScaled = false;
        // decode only the bounds, not the pixels
        mNoScale.inJustDecodeBounds = true;
        // inScaled=false gives the raw resource pixel size with no density scaling, and only scale
        // is applied to size the message badge.
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_desk_wiki_n, mNoScale);
        FrameLayout.LayoutParams paramsMsgUpdate = new FrameLayout.LayoutParams(
                (int) (mNoScale.outWidth * scale), (int) (mNoScale.outHeight * scale));
        imgMsgNotice.setX(ScreenWidth / 2 - 850 * scale);
        imgMsgNotice.setY(ScreenHeight - 1375 * scale);
        ((AbsoluteLayout) rootView).addView(imgMsgNotice, paramsMsgUpdate);

        // Must run after resourceLayout has its layout params and X/Y set, because the badge
        // position is derived from them.
        addBadgeTextViewForResource(resourceLayout, 30);
    }

    /**
     * Shows every module label at once and tells any registered listener. The AlphaAnimation built
     * here is never started, so labels appear without fading.
     */
    public void showNotice() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(1000);

        tvCustomerNoitc.setVisibility(View.VISIBLE);
        tvCustomerDetailNotice.setVisibility(View.VISIBLE);
        tvMingpianNotic.setVisibility(View.VISIBLE);
        tvResourceNotic.setVisibility(View.VISIBLE);
        tvWikiNotic.setVisibility(View.VISIBLE);
        tvNoticXiangCe.setVisibility(View.VISIBLE);
        tvAgentCorpNoitc.setVisibility(View.VISIBLE);
        if (onModuleNoticShowListener != null) {
            onModuleNoticShowListener.showNotic();
        }
    }

    /**
     * Hides the module name labels and notifies the listener. tvCustomerDetailNotice is not
     * touched here.
     */
    public void hideNotic() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(1000);

        tvCustomerNoitc.setVisibility(View.INVISIBLE);
        tvMingpianNotic.setVisibility(View.INVISIBLE);
        tvResourceNotic.setVisibility(View.INVISIBLE);
        tvWikiNotic.setVisibility(View.INVISIBLE);
        tvNoticXiangCe.setVisibility(View.INVISIBLE);
        tvAgentCorpNoitc.setVisibility(View.INVISIBLE);
        if (onModuleNoticShowListener != null) {
            onModuleNoticShowListener.hideNotic();
        }
    }

    /**
     * Module taps first collapse any visible labels, then route by view id through skiptoModule.
     */
    private View.OnClickListener onClickViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShowNoticLabel) {
                hideNotic();
                isShowNoticLabel = false;
            }
            int id = v.getId();
            skiptoModule(id);

        }
    };

    /**
     * Only the photo view gets this listener. Returning true consumes the long press, so the
     * normal click does not also fire.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case PHOTO:
                    showPhotoModeWindow();
                    break;
            }
            return true;
        }
    };

    /**
     * Returns false so the root never consumes touches and child views still receive them.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * A tap on the background toggles the labels, then routes by id. DESKTOP has no case in
     * skiptoModule, so nothing else happens.
     */
    private View.OnClickListener onClickBgViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showNoticeAndHide();
            int id = v.getId();
            skiptoModule(id);
        }
    };

    /**
     * Request codes for startActivityForResult. onActivityResult branches on them. 1005 is also
     * the only code allowed through its null-data check.
     */
    private final static int REQUESTCODE_ACTIVITY_RETURN = 1005;
    private final static int REQUESTCODE_ACTIVITY_WIKI = 300;
    private Intent intent = null;
    boolean isFirstInitWiki = false;
    /**
     * Guards against opening the customer screen twice. onCustomerClick clears it, and every
     * onActivityResult call sets it back to true.
     */
    private boolean popCustomerDialog = true;
    private ProgressDialog xh_pDialog;
    private boolean isCancel = false;
    /**
     * Time of the last Back press that showed the exit toast. onKeyUp compares against it.
     */
    private long firstTime = 0;

    /**
     * Must run after findViews, since it attaches listeners to views that method creates. rootView
     * and bottomTabs come from initViews.
     */
    public void initClickListener() {
        imgCustomer.setOnClickListener(onClickViewListener);
        imgCustomerHeadBack.setOnClickListener(onClickViewListener);
        imgMingpian.setOnClickListener(onClickViewListener);
        imgIncomplete.setOnClickListener(onClickViewListener);
        imgRecource.setOnClickListener(onClickViewListener);
        imgPhone.setOnClickListener(onClickViewListener);
        imgXiangCe.setOnClickListener(onClickViewListener);
        imgXiangCe.setOnLongClickListener(onLongClickListener);
        // The pass-through touch listener leaves touch handling to the child views.
        rootView.setOnTouchListener(onTouchListener);
        backgroudLayout.setOnClickListener(onClickBgViewListener);
        imgPotting.setOnClickListener(onClickViewListener);
        imgWiki.setOnClickListener(onClickViewListener);
        imgMenuMore.setOnClickListener(onClickViewListener);
        imgAgentCorp.setOnClickListener(onClickViewListener);
        imgMenuHelp.setOnClickListener(onClickViewListener);
        bottomTabs.setOnItemSelectedListener(new MainBottomLayout.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position) {
                // Tab positions 1 to 5 map to product library, resources, customer, demo proposal
                // and company. Any other position does nothing.
                switch (position) {
                    case 1:
                        onWikiModuleClicked();
                        break;
                    case 2:
                        intent = new Intent(mActivity, RpCoverActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        removeBadgeTextViewForResource();
                        break;
                    case 3:
                        onCustomerClick();
                        break;
                    case 4:
                        startActivity(new Intent(mActivity, ActDemoProposalMain.class));
                        break;
                    case 5:
                        // An unregistered user first checks the server registration state. A
                        // registered user goes online to the company page, or to the offline-time
                        // check when the company is the Nci type or when offline.
                        if (!userLicenceInfo.isRegisteredCorpCompany()) {
                            EventLogUtils.saveUserLog("CLICK_REGISTER_CORP", "click register corp", "");
                            checkRegisterState();
                        } else if (isNetworkConnected()) {
                            UserRegisterInfo registerCorp = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                            boolean isNci = new CorpCompanyService().isCompanyIdNci(registerCorp.getCompanyId());
                            if (isNci) {
                                nciOffLineTimeCheck();
                            } else {
                                lunch4CompanyInfo(true, false);
                            }
                        } else {
                            // When offline, nciOffLineTimeCheck only opens the company page if the
                            // stored company is the Nci type, otherwise this path ends at the
                            // toast.
                            UIHelper.makeToast(mContext, "网络不可用,进入离线模式", false);
                            nciOffLineTimeCheck();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Opens the customer list when the customer feature is available. On a never-synced store it
     * syncs first. When the feature is blocked and the alert is not disabled, it shows the
     * permission alert instead.
     */
    private void onCustomerClick() {
        AuthorMyCustomer authorCustomer = userLicenceInfo.getMyCustomerAuthor();
        EbtViewAuthor isCustomerAvailable = authorCustomer.getIsCustomerAvailable();
        if (isCustomerAvailable.isAvailable()) {
            // The guard is cleared before any async work, so repeated taps are ignored until
            // onActivityResult sets it again.
            if (popCustomerDialog) {
                popCustomerDialog = false;
                CustomerData cd = new CustomerData(this);
                SeqNum seqNum = cd.getSeqNum();
                // Sequence 0 with no sync time marks a local store that has never synced. Only
                // that case triggers a full customer sync before the list opens.
                if ((seqNum != null) && (seqNum.getSeqNum() == 0) && (seqNum.getSyncTime() == null)) {
                    SyncAction.SyncListener sl = new SyncAction.SyncListener() {
                        @Override
                        public void ifSyncSucceed(boolean succeed) {
                            // The listener runs after performSync created xh_pDialog. It refreshes
                            // the portrait from the default customer, which may have changed
                            // during the sync, then opens the list whether or not the sync
                            // succeeded.
                            xh_pDialog.dismiss();
                            if (succeed) {
                                UIHelper.makeToast(ActWorkDesktop.this, "同步成功");
                            } else {
                                UIHelper.makeToast(ActWorkDesktop.this, "同步失败");
                            }
                            Customer c = AppContext.checkDefaultCustomer();
                            updateCustomerPortrait(c);
                            gotoCommonCustomerActivity(intent, mActivity);
                        }
                    };
                    // performSync returns false when the network setting check fails, and then the
                    // list opens at once with no sync.
                    if (!performSync(this, sl)) {
                        gotoCommonCustomerActivity(intent, mActivity);
                    }
                } else {
                    gotoCommonCustomerActivity(intent, mActivity);
                }
            }
        } else if (isCustomerAvailable.isAlertDisable()) {
            Bundle bd = new Bundle();
            bd.putString("FLAG_TITLE", "收藏与建议书");
            Intent intent = new Intent(mContext, ActAuthorAlert.class);
            intent.putExtras(bd);
            startActivity(intent);
        }
    }

    /**
     * The intent parameter is overwritten, so callers may pass null. Request code 2 matches none
     * of onActivityResult's branches, so its only effect there is resetting popCustomerDialog.
     */
    private void gotoCommonCustomerActivity(Intent intent, Context context) {
        intent = new Intent(context, CommonCustomerActivity.class);
        intent.putExtra("mode", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 2);
        EventLogUtils.saveUserLog("CUSTOMER_MAIN", "", "");
        // The listener is registered statically on CommonCustomerActivity, so portrait changes
        // made there reach this desktop's portrait view.
        CommonCustomerActivity.setmOnUpdatePortraitListener(new CommonCustomerActivity.OnUpdatePortraitListener() {

            @Override
            public void update(Customer customer) {
                updateCustomerPortrait(customer);
            }

        });
    }

    /**
     * Returns true only if it started a sync and showed the blocking progress dialog. The caller's
     * listener must dismiss that dialog when the sync ends.
     */
    private boolean performSync(Context ctx, SyncAction.SyncListener sl) {
        boolean performed = false;
        if (SettingService.isNetWorkSettingOk(ctx)) {
            performed = true;
            xh_pDialog = new ProgressDialog(ctx);
            xh_pDialog.setTitle("提示");
            xh_pDialog.setMessage("正在同步客户信息，请稍后...");
            xh_pDialog.setCancelable(false);
            xh_pDialog.setCanceledOnTouchOutside(false);
            // The negative button is the only way out, since back and outside taps are disabled.
            // It dismisses the dialog and stops the running sync.
            xh_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (xh_pDialog != null) {
                        xh_pDialog.dismiss();
                    }
                    SyncActionUtils.stopSynchronizing();
                }
            });
            xh_pDialog.show();
            SyncUtilDialog.synchronize(ctx, null, null, SyncType.SyncCustomerAll, sl);
        }
        return performed;
    }

    /**
     * Routes a view id to its module. PHOTO is gated by the photo permission, POTTINGNUM swaps the
     * pot image, and ID_MENU_MORE checks the APK version before dropping the options menu under
     * its button.
     */
    public void skiptoModule(int index) {
        switch (index) {
            case CUSTOMER:
                onCustomerClick();
                break;
            case BUSSINESSCARD:
                openCardWindow();
                break;
            // The incomplete-card marker opens the same card screen as the card icon.
            case BUSSINESSCARD_ALERT:
                openCardWindow();
                break;
            case RESOURCE:
                EventLogUtils.saveUserLog("DESKTOP_PHONE", "", "");
                intent = new Intent(mActivity, RpCoverActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                removeBadgeTextViewForResource();
                break;
            // When the photo feature is available, it logs and shows the photo helper. When it is
            // blocked and alerts are not disabled, the permission alert opens with the module
            // title.
            case PHOTO:
                EbtViewAuthor myPhoto = userLicenceInfo.getIsMyPhotoAvailable();
                if (myPhoto.isAvailable()) {
                    EventLogUtils.saveUserLog("OPEN_DESKTOP_PHOTO", "open desktop photo", "open desktop photo");
                    showPhotoHelperWindow();
                } else if (myPhoto.isAlertDisable()) {
                    Bundle bd = new Bundle();
                    bd.putString("FLAG_TITLE", getString(R.string.module_myPhoto));
                    Intent intent = new Intent(mContext, ActAuthorAlert.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
                break;
            case CUSTOMER_BACK:
                onCustomerClick();
                break;
            case POTTINGNUM:
                // pick a different potting image at random
                Random rand = new Random();
                // Draws from 0..3 until the value differs from the current one, so the image
                // always changes. Example: current 2, draw 2, redraw, draw 0, so 0 is stored and
                // applied.
                int temp = rand.nextInt(4);
                while (selectedPottingIndex == temp) {
                    temp = rand.nextInt(4);
                }
                selectedPottingIndex = temp;
                manager.setInt("dektop_potting_num", selectedPottingIndex);
                imgPotting.setBackgroundResource(pottingBgs.get(selectedPottingIndex));
                break;
            case HELPERNUM:
                showHelperMoudle();
                break;
            case ID_WIKI:
                onWikiModuleClicked();
                break;
            // checkApkVersion runs before the menu is shown, so the window can reflect the latest
            // check.
            case ID_MENU_MORE:
                desktopOption.checkApkVersion();
                desktopOption.showAsDropDown(imgMenuMore, 0, 0);
                break;
            // Same branching as bottom tab 5: check registration, open the company page, or fall
            // back to the offline-time check.
            case ID_AGENT_CORP:
                if (!userLicenceInfo.isRegisteredCorpCompany()) {
                    EventLogUtils.saveUserLog("CLICK_REGISTER_CORP", "click register corp", "");
                    checkRegisterState();
                } else if (isNetworkConnected()) {
                    UserRegisterInfo registerCorp = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                    boolean isNci = new CorpCompanyService().isCompanyIdNci(registerCorp.getCompanyId());
                    if (isNci) {
                        nciOffLineTimeCheck();
                    } else {
                        lunch4CompanyInfo(true, false);
                    }
                } else {
                    UIHelper.makeToast(mContext, "网络不可用,进入离线模式", false);
                    nciOffLineTimeCheck();
                }
                break;
            case ID_MENU_HELP:
                intent = new Intent(this, HelperActivity1.class);
                startActivity(intent);
                break;
        }
    }

    private void openCardWindow() {
        // isFastDoubleClick drops taps that come too close together, so only one card screen
        // opens.
        if (!UIHelper.isFastDoubleClick()) {
            AuthorBsCard authorBsCard = userLicenceInfo.getBsCardAuthor();
            EbtViewAuthor isBsCardAvailable = authorBsCard.getIsBsCardAvailable();
            if (isBsCardAvailable.isAvailable()) {
                intent = new Intent(mActivity, CardDialogActivity.class);
                startActivity(intent);
                EventLogUtils.saveUserLog("CARD_MAIN", "", "");
            } else if (isBsCardAvailable.isAlertDisable()) {
                Bundle bd = new Bundle();
                bd.putString("FLAG_TITLE", "我的名片");
                Intent intent = new Intent(mContext, ActAuthorAlert.class);
                intent.putExtras(bd);
                startActivity(intent);
            }
        }
    }

    /**
     * open the company page, flagging whether the offline time is above the limit
     */
    private void nciOffLineTimeCheck() {
        // Acts only when the registered company is the Nci type. The second argument is true when
        // AgentCompanyManager reports that the offline period is above its maximum.
        UserRegisterInfo registerCorp = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        boolean isNci = new CorpCompanyService().isCompanyIdNci(registerCorp.getCompanyId());
        if (isNci) {
            boolean isAbove = AgentCompanyManager.isAboveMaxOffline(mContext);
            if (isAbove) {
                lunch4CompanyInfo(true, true);
            } else {
                lunch4CompanyInfo(true, false);
            }
        }
    }

    private EbtAlertDialog dialogOffline;

    /**
     * custom dialog for show offline alert
     */
    private void showOfflineDiglog() {

        // A non-cancelable dialog shown by checkCompanySync when the product server is not
        // reachable. It offers to open the company page or to continue offline.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvContent.setText("正在加载必要内容...");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("请稍候");
        builder.setContentView(dialogView);
        // The positive button opens the company page as registered without the offline check.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
                lunch4CompanyInfo(true, false);
                dialog.dismiss();
            }
        });
        // The negative button dismisses the dialog and goes through nciOffLineTimeCheck, which
        // opens the company page only for the Nci type.
        builder.setNegativeButton("离线使用", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancel = true;
                dialog.dismiss();
                nciOffLineTimeCheck();
            }
        });
        dialogOffline = builder.create();
        dialogOffline.setCancelable(false);
        dialogOffline.show();
    }

    /**
     * Shows a progress dialog and asks the server for the user's company registration on a worker
     * thread. checkRegisterHandler receives the reply on the main thread and must dismiss the
     * dialog.
     */
    private void checkRegisterState() {
        this.showProgressDialog("检查提示", "正在检查服务器公司信息", false);
        new Thread() {
            public void run() {
                new AgentCompanyManager().getCorpCompInfo(String.valueOf(userLicenceInfo.getIdentity()), checkRegisterHandler);
            }
        }.start();
    }

    /**
     * Created as a field, so it binds to the main looper. Every branch dismisses the progress
     * dialog first.
     */
    private Handler checkRegisterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            // 0 means get the company note
            if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
                // For a registered reply, obj holds the registration text. It is stored through
                // CorpCompanyService before the company page opens as registered.
                String RegisterInfo = (String) msg.obj;
                new CorpCompanyService().setPublicRegisterCorpInfo(RegisterInfo);
                lunch4CompanyInfo(true, false);
            } else {
                // Not registered: if a card company is already set, the company page opens as
                // unregistered. Otherwise the user is sent to the first-time card setup.
                CardService cp = new CardService(mContext);
                boolean isCardCorpSet = cp.isSettedCardCorp();
                if (isCardCorpSet) {
                    lunch4CompanyInfo(false, false);
                } else {
                    firstChooseCardCorpBrand();
                }
            }
        }

    };

    /**
     * 首次选择名片合作公司
     */
    private void firstChooseCardCorpBrand() {
        // Opens card editing only when CorpCompanyService still reports no registered company.
        CorpCompanyService cs = new CorpCompanyService();
        boolean isReg = cs.isRegisteredCorpCompany();
        if (!isReg) {
            OnClickSettingListener();
        }
    }

    /**
     * Opens the company chooser and sets a static callback. A non-null choice is uploaded as the
     * card's company, and a null choice is ignored.
     */
    private void toChooseCompany() {
        Intent it = new Intent(mContext, ActChooseCompany.class);
        mContext.startActivity(it);
        ActChooseCompany.setOnCompanyChoosed(new ActChooseCompany.OnCompanyChoosed() {

            @Override
            public void onCompanyChoosed(CorpChannel cc) {
                if (cc != null) {
                    saveCardCorpInfoToServer(cc);
                }
            }
        });
    }

    /**
     * Requires a network. It opens CardEditAct with the stored card data and the first-time flag,
     * and does nothing when no card data is stored.
     */
    public void OnClickSettingListener() {
        int netWorkState = EbtUtils.getAPNType(mContext);
        // getAPNType returns -1 for no connection. The editor is not opened then, and a toast asks
        // the user to connect.
        if (-1 == netWorkState) {
            UIHelper.makeToast(mContext, "请在联网状态下编辑", true);
        } else {
            EventLogUtils.saveUserLog("CARD_SETTING", "setting business card ", "");
            CardProvider provider = new CardProvider(mContext);
            CardDataBean dataBean = provider.getCardData();
            if (dataBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", dataBean);
                bundle.putBoolean("IS_FIRST_SET_CORP", true);
                gotoActivity(CardEditAct.class, bundle);
            }
        }
    }

    /**
     * Card being uploaded. saveCardCorpInfoToServer sets it, and downloadCallBack stores it
     * locally once the upload reports success.
     */
    private AgentCard ac;

    /**
     * Uploads the chosen company as a card attachment. The operation mode is 1 when the card had
     * no company yet and 2 when it is replacing one.
     */
    private void saveCardCorpInfoToServer(CorpChannel cc) {
        CardProvider cp = new CardProvider(mContext);
        int mode;
        ac = cp.getAgentCard();
        // A null or zero company id counts as no company.
        if ((ac.getCompanyId() == null) || ac.getCompanyId() == 0) {
            mode = 1;
        } else {
            mode = 2;
        }

        ac = setAgentCardCorp(ac, cc);

        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        // The upload reports progress to downloadCallBack, which saves the card locally only on
        // success.
        ProductDownloader.uploadCardData(null, getValueMap(mCurrentUser.getIdentity() + "", ac, mode), downloadCallBack);
    }

    /**
     * ProductDownloader callback after set company local
     */
    private Handler downloadCallBack = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // START shows progress, FAILED shows the retry notice, and DATA_DONE saves the
                // uploaded card with its company and refreshes the logo.
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    showProgressDialog("请稍等", "正在同步名片信息...");
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    dismissProgressDialog();
                    showUploadFalseNotice();
                    break;
                case DownloaderConstants.UPLOAD_STATE_DATA_DONE:
                    msg.getData().getString("json");
                    CardProvider cp = new CardProvider(mContext);
                    cp.saveAgentForCompany(ac);
                    UIHelper.makeToast(mContext, "同步名片成功");
                    dismissProgressDialog();
                    updateCompanyIcon();
                    break;
            }
        }
    };

    /**
     * Both buttons only dismiss the dialog. No upload is repeated from here.
     */
    private void showUploadFalseNotice() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvContent.setText("上传数据失败");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(dialogView);
        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the form fields for the card attachment upload. BCAttachment is a hand-built JSON
     * string in which every value is quoted, including numbers.
     */
    private HashMap<String, String> getValueMap(String userId, AgentCard ac, int mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            map.put("SetType", "ATTACHMENT");
            StringBuffer obj = new StringBuffer();
            // Example: userId "42" and mode 1 give "AgentID":"42", "Description" set to the
            // company link, "Content" set to the company id, "AttachType":"1" and
            // "OperationType":"1".
            obj.append("{")
                    .append("\"AgentID\"").append(":\"").append(userId).append("\",")
                    .append("\"AttachmentID\"").append(":\"").append("").append("\",")
                    .append("\"Title\"").append(":\"").append("服务公司:").append("\",")
                    .append("\"Description\"").append(":\"").append(ac.getCompanyLink()).append("\",")
                    .append("\"Content\"").append(":\"").append(ac.getCompanyId()).append("\",")
                    .append("\"OldImgAddress\"").append(":\"").append("").append("\",")
                    .append("\"NewImgAddress\"").append(":\"").append("").append("\",")
                    .append("\"AttachType\"").append(":\"").append("1").append("\",")
                    .append("\"OperationType\"").append(":\"").append(mode).append("\",")
                    .append("\"IsUpdatePic\"").append(":\"").append("false").append("\"}");
            map.put("Filedata", "");
            map.put("BCAttachment", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private AgentCard setAgentCardCorp(AgentCard ac, CorpChannel cc) {
        // An existing card (non-null with a non-zero id) keeps its data and gets an update time.
        // Otherwise a blank card with a creation time is made.
        if ((ac != null) && (ac.getId().intValue() != 0)) {
            ac.setUpdateTime(new Date());
        } else {
            ac = new AgentCard();
            ac.setCreateTime(new Date());
        }
        // The company fields are copied only when the channel has an id, so a channel without one
        // leaves the card's company fields unchanged.
        if (cc != null && cc.getChannelID() != null) {
            ac.setCompanyId(Integer.valueOf(cc.getChannelID()));
            ac.setCompanyLogo(cc.getLogoUrl());
            ac.setCompanyName(cc.getChannelName());
        }
        return ac;
    }

    /**
     * 检查网络是否可用
     *
     * @return 网络可用 返回true
     */
    private boolean isNetworkConnected() {
        return ConnectionDetector.isNetworkConnected();
    }

    /**
     * Opens the permission alert only when message notices are unavailable and the alert is not
     * disabled. Otherwise it does nothing.
     */
    private void openMsgNote() {
        AuthorMsgNotice authorMsgNotice = userLicenceInfo.getMsgNoticeAuthor();
        EbtViewAuthor isMsgNoticeAvailable = authorMsgNotice.getIsMsgNoticeAvailable();
        if (!isMsgNoticeAvailable.isAvailable() && isMsgNoticeAvailable.isAlertDisable()) {
            Bundle bd = new Bundle();
            bd.putString("FLAG_TITLE", "消息通知");
            Intent intent = new Intent(mContext, ActAuthorAlert.class);
            intent.putExtras(bd);
            startActivity(intent);
        }
    }

    private Intent serviceIntent;
    private BroadcastReceiver receiverMsg;
    private BroadcastReceiver dataVersionreceiver;
    private BroadcastReceiver networkReceiver;
    /**
     * scale is the background fit factor from getBackgroudScale. sysScale is densityDpi/320, so
     * 480 dpi gives 1.5 and 160 dpi gives 0.5.
     */
    private float scale;
    private float sysScale;
    private FrameLayout backgroudLayout;
    private ApkInstalledReceiver apkInstalledReceiver;

    public void gaoliangIcon() {
    }

    public void viewShowCommen() {

    }

    /**
     * Gathers screen metrics and the two scale factors before findViews, because every size and
     * position there depends on them.
     */
    private void initViews() {
        bottomTabs = (MainBottomLayout) findViewById(R.id.main_bottom_tablayout);
        rootView = findViewById(R.id.desktop_all);

        // Display width and height come from the deprecated Display getters, in pixels.
        ScreenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        ScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

        densityDpi = metric.densityDpi;
        mScale = metric.density;
        // Reserves a density-based strip at the bottom. Example: density 2.0 removes 2*50-30 = 70
        // px from the usable height.
        ScreenHeight = (int) (ScreenHeight - (metric.density * 50 - 30));
        // The double cast keeps the fraction. For 240 dpi, sysScale is 0.75, while integer
        // division would give 0.
        sysScale = (float) (densityDpi / (double) 320);
        bitBackgroud = BitmapFactory.decodeResource(getResources(), R.drawable.desktop);
        // getBackgroudScale reads ScreenWidth, ScreenHeight and sysScale, so these must already be
        // set here.
        scale = getBackgroudScale(bitBackgroud.getWidth(), bitBackgroud.getHeight());
        manager = StateManager.getInstance(this);
        // pottingBgs must be filled before findViews, because loadDeskTopViewBitMap indexes it
        // with this stored value.
        selectedPottingIndex = manager.getInt("dektop_potting_num", 0);
        pottingBgs.add(R.drawable.desktop_view_potting1);
        pottingBgs.add(R.drawable.desktop_view_potting2);
        pottingBgs.add(R.drawable.desktop_view_potting3);
        pottingBgs.add(R.drawable.desktop_view_potting4);

        findViews();
        initClickListener();
    }

    /**
     * Returns null for null input. Otherwise it returns a copy of the whole bitmap made with
     * createBitmap, an identity Matrix and filtering on.
     */
    public Bitmap reDraw(Bitmap bitmap) {
        Bitmap bitmap1 = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(bmp);
            //add the default 2 line to avoid the Pixer jagged.
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            myCanvas.drawBitmap(bitmap, 0, 0, null);

            Matrix matrix = new Matrix();
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        }
        return bitmap1;
    }

    /**
     * Picks one factor to scale the background so it covers the screen in both directions. Every
     * branch assigns result, so it stays 0 only if the image size is 0.
     */
    public float getBackgroudScale(int backgroudWidth, int backgroudHeight) {

        float result = 0f;
        float imgWidth = backgroudWidth / sysScale;
        float imgHeight = backgroudHeight / sysScale;
        AppLog.debug("bitBackgroud 背景经系统自动缩放（转换到160dpi）后的宽是：" + imgWidth);
        AppLog.debug("bitBackgroud 背景经系统自动缩放（转换到160dpi）后的高是：" + imgHeight);
        // At least one image side is smaller than the screen, so the image must grow.
        if ((imgWidth < ScreenWidth) || (imgHeight < ScreenHeight)) {
            if ((imgWidth < ScreenWidth) && (imgHeight < ScreenHeight)) {
                // Both sides are smaller: scale by the side with the larger relative gap. Example:
                // 800x600 on 1280x720 gives gaps 0.6 and 0.2, so width wins and result is 1.6.
                if ((ScreenWidth - imgWidth) / imgWidth > (ScreenHeight - imgHeight) / imgHeight) {
                    Log.i("Scale", "1");
                    result = (float) ScreenWidth / imgWidth;
                } else {
                    Log.i("Scale", "2");
                    result = (float) ScreenHeight / imgHeight;
                }
            } else if ((imgWidth < ScreenWidth) && (imgHeight >= ScreenHeight)) {
                // Only the width is short, so scale by width. The height, already at least the
                // screen height, only grows.
                Log.i("Scale", "3");
                result = (float) ScreenWidth / imgWidth;
            } else if ((imgHeight < ScreenHeight) && (imgWidth >= ScreenWidth)) {
                Log.i("Scale", "4");
                result = (float) ScreenHeight / imgHeight;
            }
        } else {
            // Both sides are at least the screen size: shrink by the side with the smaller
            // relative excess so it still covers. Example: 2560x1600 on 1280x720 gives 0.5 and
            // 0.55, so result is 1280/2560 = 0.5.
            if ((imgWidth - ScreenWidth) / imgWidth < (imgHeight - ScreenHeight) / imgHeight) {
                Log.i("Scale", "5");
                result = (float) ScreenWidth / imgWidth;
            } else {
                Log.i("Scale", "6");
                result = (float) ScreenHeight / imgHeight;
            }
        }

        return result;
    }

    /**
     * Returns false only when TelephonyManager reports PHONE_TYPE_NONE, meaning the device has no
     * phone radio type.
     */
    public boolean isTelePhoneFunction() {//判断手机是否为平板
        TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephony.getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_NONE)
            return false;
        else
            return true;
    }

    /**
     * fillAfter keeps the view at the animation's end state after the shake finishes.
     */
    public void setViewShake(View view) {
        Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.view_shake_left_right);
        shake.reset();
        shake.setFillAfter(true);
        view.startAnimation(shake);

    }

    /**
     * Draws a resource image with the number centred on it, in bold white text sized 12 *
     * sysScale.
     */
    public Bitmap reDrawBitmapWithNum(
            Canvas canvas, int resourId, int num) {
        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(),
                resourId).copy(Bitmap.Config.ARGB_8888, true);

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(bmp);
        //add the default 2 line to avoid the Pixer jagged.
        Paint paint = new Paint();
        paint.setTextSize(12 * sysScale);
        paint.setColor(Color.WHITE);
        myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        myCanvas.drawBitmap(mBitmap, 0, 0, null);


        Matrix matrix = new Matrix();
        myCanvas.drawBitmap(mBitmap, matrix, new Paint());

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        // Baseline that centres the text vertically. Example: height 40, text height 14 and
        // descent bottom 3 give 40 - 13 - 1.5 = 25, which is then moved up 2 dp.
        int iPosY = (int) (height - (height - getTextHeight(paint)) / 2 - paint
                .getFontMetrics().bottom / 2);
        myCanvas.drawText("" + num, width / 2, iPosY - UIHelper.dip2px(mActivity, 2), paint);/* 设置绘入文字的坐标 */

        return bmp;
    }

    /**
     * Full text height from ascent to descent. ascent is negative, hence the minus sign.
     */
    private int getTextHeight(Paint paint) {

        return (int) (-paint.ascent() + paint.descent());
    }

    private PopupWindow photoWindow;

    /**
     * Long-press menu for the desktop photo. The window is built on first use and reused after
     * that. A second long press while it shows is ignored.
     */
    private void showPhotoModeWindow() {
        if ((photoWindow != null) && photoWindow.isShowing()) {
            return;
        }
        EventLogUtils.saveUserLog("EDIT_DESKTOP_PHOTO", "", "");
        if (photoWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.customer_2_pop, null);

            contentView.setBackgroundResource(R.drawable.widget_pop_tl);
            ListView mListView = (ListView) contentView.findViewById(R.id.customer_2_pop_listview);

            ArrayList<PopDataItem> list = new ArrayList<PopDataItem>();
            PopDataItem item = new PopDataItem();
            item.setText("查看");
            item.setResourceId(R.drawable.widget_show_view);
            list.add(item);

            PopDataItem item1 = new PopDataItem();
            item1.setText("选择相片");
            item1.setResourceId(R.drawable.widget_from_album);
            list.add(item1);

            PopDataItem item3 = new PopDataItem();
            item3.setText("选择视频");
            item3.setResourceId(R.drawable.widget_device_video);
            list.add(item3);

            PopDataItem item2 = new PopDataItem();
            item2.setText("拍照");
            item2.setResourceId(R.drawable.widget_from_camera);
            list.add(item2);

            mListView.setAdapter(new CustomerPopAdapter(mContext, list));
            // List positions 0 to 3 (view, album, video, camera) match the constants FROM_VIEW to
            // FROM_CAMERA, so position 1 reaches the FROM_ALBUM branch.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    photoWindow.dismiss();
                    // The window is dismissed before the chosen action, so it does not stay over
                    // the activity that opens.
                    switch (position) {
                        case 0:
                            showPhotoView();
                            break;
                        case 1:
                            EventLogUtils.saveUserLog("DESKTOP_PHOTO_ALBUM", "", "");
                            int widthx = rootView.getWidth() / 4;
                            int heighty = rootView.getHeight() / 2;
                            ActWorkDesktop.this.startActivity(
                                    FROM_ALBUM, widthx, heighty, ConfigData.PHOTO_SELETED);
                            break;
                        case 2:
                            EventLogUtils.saveUserLog("DESKTOP_PHOTO_VIDEO", "", "");

                            int widthxs = rootView.getWidth() / 4;
                            int heightys = rootView.getHeight() / 2;
                            ActWorkDesktop.this.startActivity(
                                    FROM_VIDEO, widthxs, heightys, ConfigData.PHOTO_SELETED);
                            break;
                        case 3:
                            EventLogUtils.saveUserLog("DESKTOP_PHOTO_CAMERA", "", "");

                            int widthxss = rootView.getWidth() / 4;
                            int heightyss = rootView.getHeight() / 2;
                            ActWorkDesktop.this.startActivity(
                                    FROM_CAMERA, widthxss, heightyss, ConfigData.PHOTO_SELETED);
                            break;
                    }
                }
            });
            // focusable=true lets the window take key and touch focus.
            photoWindow = new PopupWindow(contentView,
                    UIHelper.dip2px(this, 250), FrameLayout.LayoutParams.WRAP_CONTENT, true);
            // An empty ColorDrawable background, together with outside-touchable, lets a tap
            // outside the window dismiss it.
            photoWindow.setBackgroundDrawable(new ColorDrawable());
            photoWindow.setOutsideTouchable(true);
        }
        photoWindow.showAsDropDown(imgXiangCe);
    }

    /**
     * Shows the tip dialog until the user ticks its checkbox. After that it opens the photo or
     * video directly.
     */
    private void showPhotoHelperWindow() {
        boolean isShow = StateManager.getInstance(mContext).getBoolean("desktop_is_show_photo_alert", true);
        if (isShow) {
            showPhotoAlert();
        } else {
            showPhotoView();
        }
    }

    /**
     * Request codes for photo work: camera capture, album pick (sent to cropping), crop result,
     * and video pick.
     */
    private static final int REQUESTCODE_CAMERA = 1001;
    private static final int REQUESTCODE_CROP = 1002;
    private static final int REQUESTCODE_RESULT = 1003;
    private static final int REQUESTCODE_VIDEOFILE = 1004;
    private Bitmap bitmapTemp;

    /**
     * Sources for startActivity(int, ...). They match the popup list positions.
     */
    public static final int FROM_VIEW = 0;
    public static final int FROM_ALBUM = 1;
    public static final int FROM_VIDEO = 2;
    public static final int FROM_CAMERA = 3;

    /**
     * Starts the chosen media picker for a result. width, height and path are not read. Unknown
     * sources do nothing.
     */
    public void startActivity(int from, int width, int height, String path) {
        if (mActivity == null) {
            System.err.println("PhotoCaptureUtil error");
        } else {
            if (from == FROM_ALBUM) {
                // 调用系统文件管理器来获取图像文件
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // The album pick returns with REQUESTCODE_CROP, and onActivityResult then sends
                // the picked image to startPhotoZoom.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                startActivityForResult(intent, REQUESTCODE_CROP);
            } else if (from == FROM_CAMERA) {//拍照
                try {
                    // 调用系统拍照程序
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to temp.jpg under PHOTO_PATH, which is the same path
                    // onActivityResult rebuilds for REQUESTCODE_CAMERA.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            getTempPictureURI());
                    startActivityForResult(cameraIntent, REQUESTCODE_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "未安装相机程序，无法启动", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "启动相机失败", true);
                }
            } else if (from == FROM_VIDEO) {
                // Any video picker may answer. onActivityResult checks the MIME type again.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("video/*");
                startActivityForResult(intent, REQUESTCODE_VIDEOFILE);
            }
        }
    }

    private static final int REQUESTCODE_ACTIVITY_OTHER = 0;

    /**
     * The branches run in sequence and are not exclusive. Wiki and code-0 results return early.
     * Any other code with null data returns, except 1005. The crop, video, crop-result and return
     * branches each act only on their own code.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset on every result, including request code 2 from the customer list, so the customer
        // module can be opened again.
        popCustomerDialog = true;
        super.onActivityResult(requestCode, resultCode, data);
        // A successful product-library return syncs company data when IS_COMPANY is true.
        // Otherwise, or with no data, it syncs the product list.
        if ((requestCode == REQUESTCODE_ACTIVITY_WIKI) && (resultCode == Activity.RESULT_OK)) {
            if (data == null) {
                checkWikiSync(false);
            } else {
                boolean comapny = data.getBooleanExtra("IS_COMPANY", false);
                if (comapny) {
                    checkCompanySync();
                } else {
                    checkWikiSync(false);
                }
            }

            return;
        } else if (requestCode == REQUESTCODE_ACTIVITY_OTHER) {
            return;
        } else if (requestCode == REQUESTCODE_CAMERA) {
            // A cancelled capture stops here. Otherwise the photo saved at temp.jpg goes to
            // cropping, and the null-data check below usually ends the method.
            if (resultCode == Activity.RESULT_CANCELED)
                return;
            picpath = ConfigData.PHOTO_PATH + File.separator + "temp.jpg";
            File picture = new File(picpath);
            startPhotoZoom(Uri.fromFile(picture));
        }
        // REQUESTCODE_ACTIVITY_RETURN is exempt because its branch reads the saved file, not data.
        if (data == null && requestCode != REQUESTCODE_ACTIVITY_RETURN) {
            Log.d(TAG, "onActivityResult :data == null");
            return;
        }
        // A picked album image is cropped only if the pick was not cancelled and returned a URI.
        if (requestCode == REQUESTCODE_CROP && resultCode != Activity.RESULT_CANCELED && data.getData() != null) {
            Log.d(TAG, "onActivityResult :PHOTOZOOM");
            startPhotoZoom(data.getData());
        }
        if (requestCode == REQUESTCODE_VIDEOFILE) {
            try {
                Uri uri = data.getData();
                String path = FileUtils.getPath(mContext, uri);
                String mimeType = FileUtils.getMimeType(path);
                Log.d(TAG, " MimeType :" + mimeType);
                // Rejects files whose MIME type does not start with "video". An exception from a
                // null path or type is caught below and shown as a failure toast.
                String[] type = mimeType.split("/");
                if (type.length > 0) {
                    if (!"video".equals(type[0])) {
                        UIHelper.makeToast(mContext, "文件格式不对！", true);
                        return;
                    }
                }
                // Makes a mini thumbnail, fits it to the current frame size, shows it, and saves
                // it as the frame image. The video path is kept so tapping the photo can play it.
                if ((path != null) && (!path.isEmpty())) {
                    Bitmap tempBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (tempBitmap != null) {
                        bitmapTemp = ThumbnailUtils.extractThumbnail(tempBitmap, imgXiangCe.getWidth(), imgXiangCe.getHeight());
                        imgXiangCe.setImageBitmap(reDraw(bitmapTemp));
                        tempBitmap.recycle();
                    }
                    StateManager manager = StateManager.getInstance(mContext);
                    // Photo type 1 means the frame is a video. showPhotoView reads this to decide
                    // between the image viewer and a video player.
                    manager.setInt("dektop_photo_type", 1);
                    manager.setString("dektop_photo_VIDEO", path);
                    Log.d(TAG, "onActivityResult : video path:" + path);
                    saveSelectedBitmap();
                } else {
                    UIHelper.makeToast(mContext, "获取视频文件失败！", true);
                }

            } catch (Exception e) {
                e.printStackTrace();
                UIHelper.makeToast(mContext, "获取视频文件失败！", true);
            }

        }
        // The crop wrote to selectedPhotoUri. Decode it, show it, and mark the frame as a still
        // image (type 0).
        if (requestCode == REQUESTCODE_RESULT) {
            Log.d(TAG, "onActivityResult requestCode_PHOTORESULT:1003");
            Bitmap bitmap = decodeUriAsBitmap(selectedPhotoUri);
            imgXiangCe.setImageBitmap(reDraw(bitmap));
            StateManager.getInstance(mContext).setInt("dektop_photo_type", 0);
            scanFile();
        }
        // Reloads the selected photo from disk. The previous bitmapTemp is recycled first, so only
        // one decoded copy is kept.
        if (requestCode == REQUESTCODE_ACTIVITY_RETURN) {
            Log.d(TAG, "onActivityResult requestCode_PHOTORESULT:1005");
            if (bitmapTemp != null) {
                bitmapTemp.recycle();
            }
            bitmapTemp = BitmapFactory.decodeFile(ConfigData.PHOTO_SELETED);
            scanFile();
            imgXiangCe.setImageBitmap(reDraw(bitmapTemp));
            StateManager.getInstance(mContext).setInt("dektop_photo_type", 0);
        }
    }

    /**
     * Starts a crop at 455:600 aspect with output to selectedPhotoUri. The source is decoded first
     * only to choose an output size. If it cannot be decoded, no crop starts.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 455);
        intent.putExtra("aspectY", 600);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        int outputX;
        int outputY;
        Bitmap tempBitmap = null;
        InputStream tempStream = null;
        try {
            // The full image is decoded from the content resolver and the stream is always closed
            // in finally. A missing file leaves tempBitmap null.
            tempStream = mContext.getContentResolver().openInputStream(uri);
            tempBitmap = BitmapFactory.decodeStream(tempStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(tempStream);
        }
        if (tempBitmap != null) {
            // Large enough images are cropped to 455x600 exactly.
            if (tempBitmap.getWidth() >= 455 && tempBitmap.getHeight() >= 600) {
                outputX = 455;
                outputY = 600;
            } else {
                // Smaller images keep their short side at a 145:188 ratio. Example: 300x500 gives
                // scaleX 2.07 below scaleY 2.66, so the output is 300 x (300*188/145) = 388.
                double scaleX = tempBitmap.getWidth() / 145.0;
                double scaleY = tempBitmap.getHeight() / 188.0;

                if (scaleX < scaleY) {
                    outputX = tempBitmap.getWidth();
                    outputY = (int) (tempBitmap.getWidth() * 188.0 / 145.0);
                } else {
                    outputY = tempBitmap.getHeight();
                    outputX = (int) (tempBitmap.getHeight() * 145.0 / 188.0);
                }
            }
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            // return-data false means the crop result is read back from the file at EXTRA_OUTPUT,
            // not from the result Intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedPhotoUri);
            startActivityForResult(intent, REQUESTCODE_RESULT);
            Log.d("ActWorkDesktop", "startActivityForResult requestCode_PHOTORESULT:");
        }
    }

    /**
     * Optional observer told when module labels are shown or hidden. It stays null until
     * setOnModuleNoticShowListener is called.
     */
    private OnModuleNoticShowListener onModuleNoticShowListener;

    public interface OnModuleNoticShowListener {
        /**
         * Desktop inner Moudle notice show
         */
        void showNotic();

        /**
         * Desktop inner Moudle notice hide
         */
        void hideNotic();
    }

    /**
     * Callback type with one event for a completed update.
     */
    public interface OnUpdateListener {
        /**
         * 更新成功
         */
        void updateEvent();
    }

    public void setOnModuleNoticShowListener(OnModuleNoticShowListener onModuleNoticShowListener) {
        this.onModuleNoticShowListener = onModuleNoticShowListener;
    }

    /**
     * The order is fixed: log times, load the user, create the options window, lay out views,
     * register receivers, then check products and cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop2);
        // Moves the previous login time to "last" before storing the current one.
        saveLogLoginInfo();
        initData();
        desktopOption = new DesktopOptionWindow(this);
        // initViews uses mActivity and desktopOption, so initData and the DesktopOptionWindow must
        // come first.
        initViews();
        initRegisterReceiver();
        checkUpdateProductList();
        // Read once here and captured as final for the posted runnable.
        final boolean showHelp = StateManager.getInstance(getContext()).getBoolean("show_help_pop", true);
        // Posting to the root view defers the help dialog until after onCreate returns, so it
        // opens over the laid-out desktop.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (showHelp) {
                    HelpDialogFragment f = HelpDialogFragment
                            .newInstance(1, 4f, true, HelpDialogFragment.PAGE_ONE);
                    f.setRedict2Close(false);
                    f.show(getFragmentManager(), "blur_help");
                }
            }
        });

    }

    /**
     * Reacts to FLAG_INPUT_RGESTER_COMPANY from a reused instance: 106 downloads the registered
     * company's products, and 101 or 103 syncs company data. The logo is refreshed in every case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug(intent + "---ActWorkDesktop----onNewIntent------");
        if (intent != null) {
            int flag = intent.getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
            switch (flag) {
                case 106:
                    downloadRegisterCorpProducts();
                    break;
                case 101:
                    checkCompanySync();
                    break;
                case 103:
                    checkCompanySync();
                    break;
            }
        }
        updateCompanyIcon();
    }

    /**
     * Starts ProductCacheHandler. A failure shows the retry dialog, and completion refreshes the
     * logo whatever isSucceed is.
     */
    private void downloadRegisterCorpProducts() {
        ProductCacheHandler.DownloadCompleteCallBack downloadCompleteCallBack = new ProductCacheHandler.DownloadCompleteCallBack() {

            @Override
            public void onFail() {
                showErrorDialog();
            }

            @Override
            public void onDownloadComplete(boolean isSucceed) {
                updateCompanyIcon();
            }
        };
        ProductCacheHandler cacheHandler = new ProductCacheHandler(mContext, downloadCompleteCallBack);
        cacheHandler.start();
    }

    /**
     * Decides the startup sync path. Registered company users only refresh the logo and card.
     * Unregistered users download products first when none exist locally.
     */
    private void checkUpdateProductList() {
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        if (!userLicenceInfo.isRegisteredCorpCompany()) {
            WikiProvider wikiProvider = new WikiProvider(mContext);
            List<CompanyInfo> list = wikiProvider.getCompanyList(false, false, true);
            int count = CompanyInfo.getSum(list);
            // With no products, isFirstInitWiki makes checkWikiSync's completion handler run the
            // card check instead of opening the product library.
            if (count == 0) {
                isFirstInitWiki = true;
                checkWikiSync(true);
                // 无产品
            } else {
                gotoCheckAndSetMingpian();
                // 有产品
            }
        } else {
            updateCompanyIcon();
            gotoCheckAndSetMingpian();
            // 注册合作公司了
        }
    }


    /**
     * 同步合作公司资料信息的回调
     */
    Handler handlerUpdateCorpInfo = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // On DONE it stores the update time, refreshes the logo and checks the card. On FAILED
            // or NO_NEED_DOWNLOAD it only closes the progress dialog. Returning false lets the
            // Handler run its own handleMessage too.
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_START:
                    showProgressDialog("同步合作公司数据", "正在同步合作公司数据，请稍候...", false);
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    dismissProgressDialog();
                    CorpCompanyService cs = new CorpCompanyService();
                    cs.setCorpUpdateTime(mContext);
                    updateCompanyIcon();//更新公司logo
                    gotoCheckAndSetMingpian();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    dismissProgressDialog();
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
                    dismissProgressDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * Reloads the stored company record and starts its data update. Results go to
     * handlerUpdateCorpInfo.
     */
    private void syncCorpData() {
        CorpCompanyService cs = new CorpCompanyService();
        CorpCompanyInfo2 corpInfo = cs.getCorpCompany(mContext);
        CorpCompanyDataProvider provider = new CorpCompanyDataProvider(mContext, corpInfo, handlerUpdateCorpInfo);
        provider.startUpDate();
    }

    /**
     * After the first card sync, it downloads again only if no local card exists. Before the first
     * sync, it downloads whenever online. Offline, it does nothing.
     */
    private void gotoCheckAndSetMingpian() {
        boolean syncCard = StateManager.getInstance(mContext).getBoolean("ALREADY_SYNC_BUSINESS_CARD", false);
        if (syncCard) {
            if (!isSettedMingpian() && ConnectionDetector.isNetworkConnected()) {
                synMingPian();
            }
        } else {
            if (ConnectionDetector.isNetworkConnected()) {
                synMingPian();
            }
        }
    }

    /**
     * Card data counts as set whenever CardProvider returns a non-null bean.
     */
    private boolean isSettedMingpian() {
        CardProvider provider = new CardProvider(mContext);
        CardDataBean cardData = provider.getCardData();
        if (cardData == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The downloaded JSON arrives at handlerReDownloadCallBack. Only DONE is handled there, so a
     * failed download changes nothing.
     */
    private void synMingPian() {
        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        ProductDownloader.downAgentCardData(mCurrentUser.getIdentity(), handlerReDownloadCallBack);
    }

    private Handler handlerReDownloadCallBack = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    String json = msg.getData().getString("json");
                    editCard(json);
                    break;
            }
        }
    };

    /**
     * An empty result or exactly {"Result":"0"} means no server card, so the user may be asked to
     * set one. Otherwise the local card is replaced from the JSON.
     */
    private void editCard(String result) {
        if ((result == null) || result.isEmpty() || "{\"Result\":\"0\"}".equals(result)) {
            boolean alert = StateManager.getInstance(mContext).getBoolean("ALERT_SET_BUSINESS_CARD", true);
            if (alert) {
                gotoActivity(ActAskForCardSet.class);
            }

        } else {
            // The file at CARD_DATA_PATH is deleted only after the replace succeeds, so a failed
            // replace keeps it.
            boolean flag = upDataCardData(result);
            if (flag) {
                String card = ConfigData.CARD_DATA_PATH;
                FileUtil.deleteFile(card);
            }
        }
        // Shows the incomplete-card marker while the card's share info is not complete. onResume
        // rechecks this.
        if (new CardService(mContext).isShareCardInfoOk()) {
            imgIncomplete.setVisibility(View.GONE);
        } else {
            imgIncomplete.setVisibility(View.VISIBLE);
        }
        // Marks the first sync as done even when the server had no card. gotoCheckAndSetMingpian
        // then downloads again only if no local card exists.
        StateManager.getInstance(mContext).setBoolean("ALREADY_SYNC_BUSINESS_CARD", true);
        updateCompanyIcon();
    }

    private boolean upDataCardData(String json) {

        CardProvider provider = new CardProvider(mContext);
        return provider.replaceAgentCardData(json);
    }

    /**
     * Fills density fields of a BitmapFactory.Options from a TypedValue. It creates Options when
     * given null and overwrites only fields that are still 0.
     */
    public static BitmapFactory.Options setOptions(Resources res, TypedValue value, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }
        // DENSITY_DEFAULT maps to DisplayMetrics.DENSITY_DEFAULT (160 dpi). DENSITY_NONE leaves
        // inDensity at 0, which means no density scaling.
        if (opts.inDensity == 0 && value != null) {
            final int density = value.density;
            if (density == TypedValue.DENSITY_DEFAULT) {
                opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            } else if (density != TypedValue.DENSITY_NONE) {
                opts.inDensity = density;
            }
        }

        // The target density comes from the current display, so a decode would scale from
        // inDensity to the screen's dpi.
        if (opts.inTargetDensity == 0 && res != null) {
            opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
        }
        return opts;
    }

    /**
     * Returns null when the URI cannot be opened or the stream does not decode. The stream is
     * closed either way.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            stream = mContext.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(stream);
        }
        return bitmap;
    }

    /**
     * Writes bitmapTemp to PHOTO_SELETED as a JPEG at quality 100, so the video thumbnail becomes
     * the frame image after a restart. Errors are only printed.
     */
    private void saveSelectedBitmap() {
        if (bitmapTemp != null) {
            String fileName = ConfigData.PHOTO_SELETED;
            File file = new File(fileName);
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            BufferedOutputStream bos;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts AppService and registers three receivers, all unregistered in onDestroy. The update
     * receiver accepts only senders holding StateManager.UPDATE_BROADCAST_PERMISSION.
     */
    private void initRegisterReceiver() {

        serviceIntent = new Intent(this, AppService.class);
        startService(serviceIntent);

        IntentFilter versionfilter = new IntentFilter();
        versionfilter.addAction("com.calvivik.app.data_version_update_broadcast");
        versionfilter.addAction("com.calvivik.app.apk_version_update_broadcast");
        versionfilter.addAction("com.calvivik.app.corp_data_update_broadcast");
        // 接收更新产品消息
        dataVersionreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Product-data update: the flag is stored and the update marker shown when true. A
                // false value does not hide it here, and onResume sets its visibility from the
                // flag.
                if (intent.getAction().equals("com.calvivik.app.data_version_update_broadcast")) {
                    boolean isNeedUpdate = intent.getBooleanExtra("result", false);
                    StateManager.getInstance(getBaseContext()).setBoolean("wiki_has_product_update", isNeedUpdate);
                    if (isNeedUpdate) {
                        imgUpdate.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals("com.calvivik.app.apk_version_update_broadcast")) {
                    // APK update: the flag is always stored, but the download URL and change log
                    // are saved only when an update exists, so older values stay otherwise.
                    String newApkUrl = intent.getStringExtra("setting_about_new_apk_url");
                    String apkVersionLog = intent.getStringExtra("setting_about_apk_update_content");
                    boolean isNeedUpdate = intent.getBooleanExtra("result", false);
                    StateManager.getInstance(getBaseContext()).setBoolean("setting_about_new_has_apk", isNeedUpdate);
                    if (isNeedUpdate) {
                        StateManager.getInstance(getBaseContext()).setString("setting_about_new_apk_url", newApkUrl);
                        StateManager.getInstance(getBaseContext()).setString("setting_about_apk_update_content", apkVersionLog);
                    }
                } else if (intent.getAction().equals("com.calvivik.app.corp_data_update_broadcast")) {
                    boolean isNewData = intent.getBooleanExtra("result", false);
                    StateManager.getInstance(getBaseContext()).setBoolean("mycompany_has_new", isNewData);
                }
            }
        };

        // The permission argument makes Android deliver only broadcasts from senders that hold it.
        // A null scheduler means onReceive runs on the main thread.
        registerReceiver(dataVersionreceiver, versionfilter, StateManager.UPDATE_BROADCAST_PERMISSION, null);//注册广播

        // ApkInstalledReceiver hears MEDIA_MOUNTED and PACKAGE_ADDED. The "package" data scheme is
        // required for PACKAGE_ADDED intents to match.
        apkInstalledReceiver = new ApkInstalledReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(apkInstalledReceiver, filter);

        // On the new-message action it refreshes the message badge from the stored hasNewMsg flag.
        receiverMsg = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.calvivik.app.message_broadcast_new_msg".equals(intent.getAction())) {
                    showMsgNoticeAlert();
                }
            }
        };
        IntentFilter msgfilter = new IntentFilter();
        msgfilter.addAction("com.calvivik.app.message_broadcast_new_msg");
        registerReceiver(receiverMsg, msgfilter);//注册广播
    }

    /**
     * Main-thread handler. what 0 calls gaoliangIcon and 1 or 2 call viewShowCommen. doResumeSync
     * also uses it to post the midnight sync runnable.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                gaoliangIcon();
            } else if (msg.what == 1) {
                viewShowCommen();
            } else if (msg.what == 2) {
                viewShowCommen();
            }
        }
    };

    /**
     * The badge follows the stored hasNewMsg flag. lunch4CompanyInfo clears that flag before
     * opening the company page.
     */
    private void showMsgNoticeAlert() {

        boolean isShowMsgAlert = StateManager.getInstance(mContext).getBoolean("hasNewMsg");
        if (isShowMsgAlert) {
            imgMsgNotice.setVisibility(View.VISIBLE);
        } else {
            imgMsgNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化消息通知的开关状态
     */
    private void initMsgNoticeAlert() {
        // Sends the same action that receiverMsg handles.
        Intent mIntent = new Intent();
        mIntent.setAction("com.calvivik.app.message_broadcast_new_msg");
        sendBroadcast(mIntent);//初始化开启消息通知接收提示
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, since the card can be edited in other screens.
        if (new CardService(mContext).isShareCardInfoOk()) {
            imgIncomplete.setVisibility(View.GONE);
        } else {
            imgIncomplete.setVisibility(View.VISIBLE);
        }
        showMsgNoticeAlert();
        // Hides the progress bar that gotoWikiActivity showed before launching the product
        // library.
        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        boolean hasNew = StateManager.getInstance(mContext).getBoolean("wiki_has_product_update");
        if (hasNew) {
            imgUpdate.setVisibility(View.VISIBLE);
        } else {
            imgUpdate.setVisibility(View.GONE);
        }
        // With no default customer it only toasts, because updateCustomerPortrait needs a non-null
        // customer.
        Customer localCustomer = AppContext.getDefaultCustomer();
        if (localCustomer == null) {
            UIHelper.makeToast(mContext, getStr(R.string.alert_choose_demo_customer));
        } else {
            updateCustomerPortrait(localCustomer);
        }
        updateCompanyIcon();
        // Schedules the midnight sync. onPause removes it, so at most one is pending while the
        // desktop is in the foreground.
        doResumeSync();
        bottomTabs.resetItemSelected();
    }

    /**
     * schedule the customer sync for the next midnight
     */
    private void doResumeSync() {
        // Computes the delay to the next local midnight. Example: at 22:30 it is 1.5 h, or
        // 5,400,000 ms.
        Time midNight = new Time(Time.getCurrentTimezone());
        midNight.setToNow();
        long currentMillis = midNight.toMillis(true);
        midNight.hour = 0;
        midNight.minute = 0;
        midNight.second = 0;
        // Adding a day may go past the month's end. normalize(true) turns day 32 into the first of
        // the next month before converting to millis.
        midNight.monthDay++;
        long millisToMidnight = midNight.normalize(true) - currentMillis;
        mHandler.postDelayed(mMidNightSync, millisToMidnight);
    }

    /**
     * Same temp.jpg path that onActivityResult reads for REQUESTCODE_CAMERA.
     */
    private Uri getTempPictureURI() {
        return Uri.fromFile(new File(ConfigData.PHOTO_PATH + File.separator + "temp.jpg"));
    }

    @Override
    public void onDestroy() {
        // Stops the service started in initRegisterReceiver and unregisters each receiver that was
        // created, because a receiver still registered when the activity is destroyed leaks.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        if (receiverMsg != null) {
            unregisterReceiver(receiverMsg);
        }
        if (dataVersionreceiver != null) {
            unregisterReceiver(dataVersionreceiver);
        }
        if (bitCustomerHead != null) {
            bitCustomerHead.recycle();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (apkInstalledReceiver != null) {
            unregisterReceiver(apkInstalledReceiver);
        }
        super.onDestroy();
    }

    /**
     * Syncs the registered company's data through CorpCompanyDataProvider. If the product server
     * is down, it shows the offline dialog.
     */
    private void checkCompanySync() {
        showProgressDialog("更新检查", "正在检查产品更新，请稍候", false);
        // The progress dialog opened above is not dismissed on this branch. The offline dialog
        // opens over it.
        if (!AppContext.isWikiServerWork()) {
            UIHelper.makeToast(mContext, "合作公司数据有更新,请联网更新", false);
            showOfflineDiglog();
        } else {
            UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            CorpCompanyProvider corpCompanyProvider = new CorpCompanyProvider(mContext);
            // An empty company id gives no stored record. Otherwise the record is looked up by the
            // id parsed as an int.
            final CorpCompanyInfo2 corpInfo = StringUtils.isEmpty(userInfo.getCompanyId()) ? null
                    : corpCompanyProvider.getCorpCompanyInfoByCorpId(Integer.parseInt(userInfo.getCompanyId()));
            final CorpCompanyInfo2 myCorpInfo;
            // If an id exists but no local record does, a placeholder with company and local
            // versions both 0 is built, so the provider still gets an id to update.
            if (corpInfo == null) {
                String corpId = userInfo.getCompanyId();
                if (!StringUtils.isEmpty(corpId)) {
                    myCorpInfo = new CorpCompanyInfo2();
                    myCorpInfo.setCorpCompanyID(Integer.parseInt(corpId));
                    myCorpInfo.setCompanyVersion(0);
                    myCorpInfo.setLocalCompanyVersion(0);
                } else {
                    myCorpInfo = corpInfo;
                }
            } else {
                myCorpInfo = corpInfo;
            }

            // No id at all: close progress and toast, because there is nothing to sync.
            if (myCorpInfo == null) {
                dismissProgressDialog();
                UIHelper.makeToast(mContext, "合作公司数据不全", false);
            } else {
                // FAILED shows a network alert. NO_NEED_DOWNLOAD toasts the "error" text. DONE
                // records the sync time, clears mycompany_has_new, and then updates products or
                // only the logo.
                final Handler handler = new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                                dismissProgressDialog();
                                AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(getContext(),
                                        getContext().getResources().getString(R.string.alert_network_failed));
                                dialog.show();
                                break;
                            case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
                                dismissProgressDialog();
                                Bundle bundle = msg.getData();
                                String info = bundle.getString("error");
                                UIHelper.makeToast(getContext(), info);
                                break;
                            case DownloaderConstants.DOWNLOAD_STATE_DONE:
                                dismissProgressDialog();
                                String currentTime = TimeUtils.dateTime2String(new Date());
                                StateManager.getInstance(mContext).setString("wiki_corpfolder_sync_time", currentTime);
                                StateManager.getInstance(getContext()).setBoolean("mycompany_has_new", false);

                                UserRegisterInfo userInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
                                // For the Nci company type, products are refreshed against the new
                                // company list after the data sync. Other types only refresh the
                                // logo.
                                boolean isNci = new CorpCompanyService().isCompanyIdNci(userInfo.getCompanyId());
                                if (isNci) {
                                    UIHelper.makeToast(mContext, "合作公司数据同步成功,正在检测产品...", false);
                                    // According the new user corp products list update all products
                                    ProductCacheHandler.DownloadCompleteCallBack downloadCompleteCallBack = new ProductCacheHandler.DownloadCompleteCallBack() {

                                        @Override
                                        public void onFail() {
                                            showErrorDialog();
                                        }

                                        @Override
                                        public void onDownloadComplete(boolean isSucceed) {
                                            updateCompanyIcon();
                                        }
                                    };
                                    ProductCacheHandler cacheHandler = new ProductCacheHandler(mContext, downloadCompleteCallBack);
                                    cacheHandler.start();
                                } else {
                                    updateCompanyIcon();
                                }
                                break;
                        }
                        return false;
                    }
                });

                CorpCompanyDataProvider provider = new CorpCompanyDataProvider(mContext, myCorpInfo, handler);
                provider.startUpDate();
            }
        }
    }

    /**
     * Update-failure dialog. The positive button retries checkCompanySync and the negative button
     * only dismisses.
     */
    private void showErrorDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_image_text, null);

        ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.drawable.icon_alert);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvContent.setText("网络有些太卡了，请重新更新");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("更新失败");
        builder.setContentView(dialogView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkCompanySync();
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
     * Shows the progress bar, which onResume hides when the user returns. The result comes back as
     * REQUESTCODE_ACTIVITY_WIKI.
     */
    private void gotoWikiActivity() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Intent intent = new Intent(mActivity, WikiActivity.class);
        startActivityForResult(intent, REQUESTCODE_ACTIVITY_WIKI);
    }

    /**
     * Keeps the product update dialog to one at a time. The dialog listener sets it back to true
     * when either choice is made.
     */
    private boolean canShowUpdateDialog = true;

    /**
     * wiki module onclick listener
     */
    private void onWikiModuleClicked() {
        // Without dynamic categories, the product list is synced and then the library opens. With
        // them, pending updates first go through an APK check and an update dialog.
        WikiProvider wikiProvider = new WikiProvider(this);
        boolean dynamicCategory = wikiProvider.isDynamicCategory();
        // Passing true shows the first-time loading message, even when products already exist.
        if (!dynamicCategory) {
            checkWikiSync(true);
        } else {
            WikiUpdateDialog.OnUpdateDialogListener listener = new WikiUpdateDialog.OnUpdateDialogListener() {

                @Override
                public void onClicked(int type) {
                    canShowUpdateDialog = true;
                    if (type == 1) {
                        checkWikiSync(false);
                    } else {
                        gotoWikiActivity();
                    }
                }
            };
            final WikiUpdateDialog updateDialog = new WikiUpdateDialog(this);
            updateDialog.setListener(listener);

            // With no pending product update flag the library opens at once, and none of the
            // checks below run.
            boolean hasNew = StateManager.getInstance(mContext).getBoolean("wiki_has_product_update");
            if (hasNew) {
                // what 0 carries a message to toast. Other values carry version info as JSON for
                // the update dialog. A JSON parse error only prints.
                final Handler hUpdateProduct = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        dismissProgressDialog();
                        JSONObject jsonObject;
                        if (msg.what == 0) {
                            UIHelper.makeToast(mContext, msg.obj.toString());
                        } else {
                            try {
                                jsonObject = new JSONObject(msg.obj.toString());
                                if (canShowUpdateDialog) {
                                    canShowUpdateDialog = false;
                                    updateDialog.show(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });


                // The worker thread fills in the what code of this one Message before it is
                // forwarded to UpdateService's handler.
                final Message msgCheckAPK = new Message();
                final UpdateService updateService = new UpdateService(mContext);
                // UpdateService calls one of these after handling the APK check. Either way the
                // flow ends in the library, going through the product version check only when the
                // product server works.
                updateService.setOnUpdateFinishListener(new UpdateService.OnUpdateFinishListener() {
                    @Override
                    public void updateFinish() {
                        if (AppContext.isWikiServerWork()) {
                            showProgressDialog("更新检查", "正在检查产品更新，请稍候", false);
                            new DataSyncProvider(mContext).getUpdateVersionInfo(hUpdateProduct);
                        } else {
                            gotoWikiActivity();
                        }
                    }

                    @Override
                    public void updateCancel() {
                        gotoWikiActivity();
                    }
                });
                // Runs on the main thread and hands the filled message to UpdateService's handler,
                // so the network check stays off the UI thread.
                final Handler hThreadNotification = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        updateService.mHandlerCheckApkVersion.sendMessage(msgCheckAPK);
                    }
                };


                new Thread() {
                    @Override
                    public void run() {
                        ResultCheckUpdateApk result;
                        try {
                            // Blocking network call, which is why it runs on a new Thread.
                            result = updateService.checkUpdateApk(null, null);
                            if (result != null && result.hasNewApk) {
                                StateManager.getInstance(mContext)
                                        .setString(
                                                "setting_about_new_apk_url",
                                                result.apkUrl);
                                StateManager.getInstance(mContext).setString(
                                        "setting_about_apk_update_content", result.getVersionLog());

                                // A new APK stores its URL and change log for the options menu and
                                // sends code 6.
                                msgCheckAPK.what = 6; // there is a new version
                            } else if (result != null && !result.hasNewApk) {
                                updateService.setApkVersionState(false);
                                // A check that succeeds with no new APK records that state and
                                // sends code 8. A null result sends 7.
                                msgCheckAPK.what = 8;
                            } else {
                                msgCheckAPK.what = 7;
                            }
                        } catch (ConnectTimeoutException e) {
                            msgCheckAPK.what = 1; // network not good
                            e.printStackTrace();
                        } catch (HttpException e) {
                            e.printStackTrace();
                            msgCheckAPK.what = 2; // network not good
                        } catch (EBTSoapHeaderException e) {
                            msgCheckAPK.what = 3; // verify wrong
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            msgCheckAPK.what = 7;
                        }
                        // Always signals the main thread once, whatever the outcome, so the update
                        // flow continues.
                        hThreadNotification.sendEmptyMessage(0);
                    }
                }.start();
            } else {
                gotoWikiActivity();
            }
        }
    }

    /**
     * check the wiki module update from the server and launch sync
     *
     * @param isFirst whether this is the first product list download
     */
    private void checkWikiSync(final boolean isFirst) {
        // Runs a product data sync and shows its progress. The listener may be called off the main
        // thread, so each event is posted to this main-thread handler.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_START:
                        String s = isFirst ? "初次更新产品列表,请耐心等待..." : "正在更新数据...";
                        showProgressDialog("请稍等", s, false);
                        break;
                    // Clears the pending update flag and marker. The first startup sync then
                    // checks the card, while later syncs open the library.
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        dismissProgressDialog();
                        StateManager.getInstance(mContext).setBoolean(
                                "wiki_has_product_update", false);
                        imgUpdate.setVisibility(View.GONE);
                        if (isFirstInitWiki) {
                            isFirstInitWiki = false;
                            gotoCheckAndSetMingpian();
                        } else {
                            gotoWikiActivity();
                        }
                        break;
                    // The failure toast text comes from the error number through
                    // UIHelper.getAlertMsg. The error string in the bundle is not shown.
                    case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                        dismissProgressDialog();
                        Bundle bundle = msg.getData();
                        int errorCode = bundle.getInt("error_num");
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(errorCode, getContext()));
                        break;

                }
            }
        };
        // Adapts DataSyncProvider callbacks into handler messages. The error string and number go
        // in the message bundle.
        DataSyncProvider.OnUpdateDataListener updateDataListener = new DataSyncProvider.OnUpdateDataListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(DownloaderConstants.DOWNLOAD_STATE_START);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(DownloaderConstants.DOWNLOAD_STATE_DONE);
            }

            @Override
            public void onFailure(String error, int errorNum) {
                Message msg = new Message();
                msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                Bundle bundle = new Bundle();
                bundle.putString("error", error);
                bundle.putInt("error_num", errorNum);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        DataSyncProvider updateDataSyncProvider = new DataSyncProvider(this.getContext());
        updateDataSyncProvider.setUpdateDataListener(updateDataListener);
        updateDataSyncProvider.startUpDate();
    }

    /**
     * Opens the product library without a request code, so returning skips the sync logic in
     * onActivityResult.
     */
    private void showHelperMoudle() {
        Intent intent = new Intent(mActivity, WikiActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // First Back press, or one more than 2000 ms after the last toast: toast, record
                // the time and consume the key. Example: presses at 0 ms and 1500 ms exit, and at
                // 0 ms and 2500 ms toast twice.
                if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                    toast("再按一次退出程序");
                    firstTime = secondTime;//更新firstTime
                    result = true;
                    break;
                }
                //两次按键小于2秒时，退出应用
                AppContext.getInstance().exitApp();
            // The exit path reaches here by fall-through after exitApp, so the Back key is still
            // passed to the superclass.
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * AgentCompanyManager decides which logo to show in imgCorpLogo. Callers use this after any
     * change to company or card data.
     */
    private void updateCompanyIcon() {
        AgentCompanyManager manager = new AgentCompanyManager();
        manager.showCompanyLogo(mContext, imgCorpLogo);
    }

    /**
     * 注销合作公司，清理本地的合作公司数据
     */
    private void logoutAgentCorpProcess() {
        // Removes all local data for the registered company. It does nothing when the id is empty
        // or "0", which is taken as already logged out.
        UserRegisterInfo registerCorp = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
        String companyId = registerCorp.getCompanyId();
        if (TextUtils.isEmpty(companyId) || companyId.equals("0")) {
            // already is logout,return
            return;
        }
        final int corpCompanyId = Integer.parseInt(companyId);
        CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
        // Deletes only products that belong to this company alone.
        provider.deleteLocalProductOnlyBelongtoCorpCompany(corpCompanyId);

        CorpCompanyService cs = new CorpCompanyService();
        cs.delteRegisterInfoFile();

        cs.setCorpCompanyName(mContext, "");

        // 清空本地公司消息时间
        SharedPreferences settings = mContext.getSharedPreferences("EbtMessage", Activity.MODE_PRIVATE);
        // Clears the stored company message time. commit() writes synchronously before the
        // following deletions.
        SharedPreferences.Editor eidtor = settings.edit();
        eidtor.putString("CorpMessageTime", "");
        eidtor.commit();

        // 清空消息
        try {
            // Message and company-data deletion failures are printed and skipped, so the state
            // flag and logo below are still reset.
            EbtMessageData messageProvider = new EbtMessageData(mContext);
            messageProvider.deleteMsgs(1);
            CorpCompanyProvider clearProvider = new CorpCompanyProvider(mContext);
            clearProvider.deleteCorpCompanyData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清空state
        StateManager.getInstance(mContext).setBoolean("message_register_company", false);
        updateCompanyIcon();
    }

    /**
     * 注销
     */
    private void logout(final boolean isAlert, final String logoutReason) {

        // Shows the result of AgentCompanyManager.logout. arg1 selects the case and arg2 == 1 asks
        // for a toast.
        final Handler logoutHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                String alert = "";
                // 1 is failure, with obj or a default text. 0 is success, with obj as the text and
                // a logo refresh. 10 only opens the progress dialog.
                switch (msg.arg1) {
                    case 1: // 联网失败
                        if (msg.obj == null) {
                            alert = "注销失败。";
                        } else {
                            alert = (String) msg.obj;
                        }
                        break;
                    case 0: // 联网成功
                        updateCompanyIcon();
                        alert = (String) msg.obj;
                        break;
                    // Returns early so the progress dialog just opened is not dismissed by the
                    // common code below.
                    case 10:
                        showProgressDialog("提示", "请稍后，正在注销...");
                        return false;
                }
                // This local shadows the method's isAlert parameter and is read from the message.
                boolean isAlert = msg.arg2 == 1 ? true : false;
                if (isAlert) {
                    UIHelper.makeToast(mContext, alert);
                }
                dismissProgressDialog();
                return false;
            }
        });

        new AgentCompanyManager().logout(mContext, logoutHandler, isAlert, logoutReason);
    }

    /**
     * Delegates recording of the online time to AgentCompanyManager.
     */
    private void saveOrUpdateOnlineTime() {
        AgentCompanyManager.saveOrUpdateOnlineTime(mContext);
    }

    private void scanFile() {
        File mPhotoFile = new File(ConfigData.PHOTO_SELETED);

        try {
            // From KitKat the single selected-photo file is scanned. Older releases get a
            // MEDIA_MOUNTED broadcast for the external storage root. Failures are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(mPhotoFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending midnight sync, so it never runs while the desktop is paused.
        // onResume schedules it again.
        mHandler.removeCallbacks(mMidNightSync);
    }

    /**
     * Starts a full customer sync once per posting. Its listener ignores the outcome.
     */
    private Runnable mMidNightSync = new Runnable() {

        @Override
        public void run() {
            //Start sync all the customer
            SyncUtilDialog.synchronize(mContext, null, null, SyncType.SyncCustomerAll, new SyncAction.SyncListener() {
                @Override
                public void ifSyncSucceed(boolean succed) {

                }
            });

        }
    };

    /**
     * 记录登陆时间与有效期
     */
    public void saveLogLoginInfo() {
        // Keeps two login times: the previous "now" becomes "last", then now is stored. On first
        // use "last" becomes "", the getString default.
        LogStateManager logManager = LogStateManager.getInstance(this);
        //保存上次登陆时间:以登陆上次的"现在登录时间"作为"上次登录时间"
        String mTime = logManager.getString("log_now_login_time", "");
        // Must come before the new time is written, or "last" would equal the new "now".
        logManager.setString("log_last_login_time", mTime);
        // 保存现在登陆时间
        logManager.setString("log_now_login_time", TimeUtils.dateTime2String(new Date()));

        //记录license信息
        UserLicenceInfo mCurrentUser = AppContext.getCurrentUser();
        logManager.setString("log_license_end_time", mCurrentUser.LiceEndDate);
        //记录用户信息
        logManager.setString("log_user_id", "" + mCurrentUser.getIdentity());
    }

    public void lunch4CompanyInfo(boolean isRegister, boolean needCheck) {
        try {
            /**
             * when enter the ActCompanyNewsFull Activity Then empty the label state
             */
            StateManager.getInstance(mContext).setBoolean("hasNewMsg", false);

            // Opens the company page with the isRegister flag. Any exception is printed and the
            // page is not opened.
            Intent intent = new Intent(this, ActCompanyNewsFull.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegister", isRegister);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the desktop media with the matching app: the image viewer for type 0, or the stored
     * video path otherwise.
     */
    private void showPhotoView() {
        StateManager manager = StateManager.getInstance(mContext);
        // Type 0 is the default, so a never-set value shows the photo file.
        int code = manager.getInt("dektop_photo_type", 0);
        if (code == 0) {
            showImage(ConfigData.PHOTO_SELETED);
        } else {
            String filePath = manager.getString("dektop_photo_VIDEO");
            if (filePath != null && !filePath.isEmpty()) {
                File videoFile = new File(filePath);
                Intent intent = getVideoFileIntent(videoFile);
                startActivity(intent);
            }
        }
    }

    /**
     * Plays the file through any video viewer. CLEAR_TOP and the two extras go with the intent.
     */
    public Intent getVideoFileIntent(File videoFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(videoFile);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    /**
     * Opens the image with an external viewer. An empty or null path does nothing.
     */
    private void showImage(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            mContext.startActivity(intent);
        }
    }

    /**
     * Tip dialog shown before opening the photo. Ticking the box stores false under
     * "desktop_is_show_photo_alert", so showPhotoHelperWindow skips the tip afterwards.
     */
    public void showPhotoAlert() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.desktop_photo_alert_view, null);
        final CheckBox cb = (CheckBox) view.findViewById(R.id.alert_check);
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
        builder.setContentView(view);
        builder.setTitle("小提示");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The photo still opens after the dialog whether or not the box was ticked.
                if (cb.isChecked()) {
                    StateManager.getInstance(mContext).setBoolean("desktop_is_show_photo_alert", false);
                }
                showPhotoView();
            }
        });
        builder.create().show();
    }

    /**
     * Flips label visibility and keeps isShowNoticLabel in step with it.
     */
    public void showNoticeAndHide() {
        if (!isShowNoticLabel) {
            showNotice();
            isShowNoticLabel = true;
        } else {
            hideNotic();
            isShowNoticLabel = false;
        }
    }

    /**
     * Black bold label. Text size is 18 * scale / sysScale sp, so scale 0.5 and sysScale 1.0 give
     * 9 sp.
     */
    private void setNoticeTextView(TextView view, String text) {
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(mActivity.getResources().getColor(R.color.black));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 * scale / sysScale);
    }

    /**
     * Module name label: white bold text on a 75%-opaque dark background, with 13 dp side padding.
     * tag and textColor are not read.
     */
    private void setNoticeTextView(TextView view, CharSequence text, String tag, String textColor) {
        int paddingLeftRight = UIHelper.dip2px(mContext, 13);
        view.setText(text);
        view.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        view.setGravity(Gravity.CENTER);
        // The scale / sysScale ratio keeps text in proportion with the icons on the background.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 * scale / sysScale);
        view.getPaint().setFakeBoldText(true);
        view.setBackgroundColor(Color.parseColor("#1e1e1e"));
        view.setAlpha(0.75f);
        view.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Customer detail label: brown bold text at 21 * scale / sysScale sp, with 13 dp padding on
     * the left, top and right.
     */
    private void setNoticeTextView(TextView view, CharSequence text, String textColor) {
        int paddingLeftRight = UIHelper.dip2px(mContext, 13);
        view.setText(text);
        view.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21 * scale / sysScale);
        view.getPaint().setFakeBoldText(true);
        tvCustomerDetailNotice.setBackgroundResource(R.drawable.current_customer_bg);
        view.setAlpha(0.75f);
        view.setTextColor(Color.parseColor("#572c00"));
    }

    /**
     * Returns the fixed prefix followed by the customer's name. The customer must not be null.
     */
    private CharSequence getCustomerDetail(Customer customer) {
        String detailStr = "当前面谈客户:" + customer.getName();
        return detailStr;
    }

    /**
     * 更新头像
     *
     * @param mCustomer need updated
     */
    private void updateCustomerPortrait(Customer mCustomer) {
        // Refreshes the detail label first, then the portrait.
        setNoticeTextView(tvCustomerDetailNotice, getCustomerDetail(mCustomer), null);
        // The decoded portrait is kept in bitCustomerHead so onDestroy can recycle it.
        bitCustomerHead = BitmapFactory.decodeFile(mCustomer.getPortraitPath());
        if (bitCustomerHead != null) {
            imgCustomerHead.setImageBitmap(bitCustomerHead);
        } else {
            // If the portrait file is missing or cannot be decoded, a default image is picked by
            // the customer's sex and age.
            imgCustomerHead.setImageDrawable(
                    new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources()
                            , CustomerConfig.getPortraitResource(mCustomer.getSex(), mCustomer.getAge()))));
        }
        bitSmoke = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_smoke1);
    }

    /**
     * 展业夹模块 NEW 小红点处理
     */
    private FrameLayout mResourceNewBadgeViewFrameLayout;
    private TextView mResourceNewTextView;

    /**
     * 展业夹 更新 mark
     *
     * @param view
     */
    private void addBadgeForResource(View view) {
        // Adds a red "New" badge near the top right of the given view, until the stored flag is
        // set to false.
        boolean isShow = StateManager.getInstance(getApplicationContext()).getBoolean("desktop_is_show_resource_badge_new", true);
        if (isShow) {
            BadgeView bv = new BadgeView(this);
            bv.setText("New");
            bv.setTextSize(10);


            // UNSPECIFIED specs let the first BadgeView report its natural size, which is then
            // used for the holder TextView.
            int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bv.measure(measureSpecWidth, measureSpecHeight);

            int bvWidth = bv.getMeasuredWidth();
            int bvHeight = bv.getMeasuredHeight();

            // The badge goes at 95% of the view's width and 20% of its height, from the view's X/Y
            // and layout params. Example: X 1000 and width 200 give 1190.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (view.getX() + view.getLayoutParams().width * (19) / 20), (int) (view.getY() + view.getLayoutParams().height * 4 / 20));

            mResourceNewBadgeViewFrameLayout = new FrameLayout(this);
            mResourceNewBadgeViewFrameLayout.setLayoutParams(params);
            ((AbsoluteLayout) rootView).addView(mResourceNewBadgeViewFrameLayout);

            TextView textView = new TextView(this);

            FrameLayout.LayoutParams paramsFrameLayout = new FrameLayout.LayoutParams(bvWidth, bvHeight);
            paramsFrameLayout.gravity = Gravity.CENTER_VERTICAL;
            mResourceNewBadgeViewFrameLayout.addView(textView, paramsFrameLayout);

            // The visible badge is attached to the sized TextView and centred on it.
            BadgeView bv2 = new BadgeView(this, textView);
            bv2.setText("New");
            bv2.setTextColor(Color.WHITE);
            bv2.setBadgeBackgroundColor(Color.RED);
            bv2.setTextSize(10);
            bv2.setBadgePosition(BadgeView.POSITION_CENTER);
            bv2.show();
        }
    }

    /**
     * Removing the badge also stores false, so it never returns on later launches.
     */
    private void removeBadgeForResource() {
        if (mResourceNewBadgeViewFrameLayout != null) {
            ((AbsoluteLayout) rootView).removeView(mResourceNewBadgeViewFrameLayout);
        }
        StateManager.getInstance(getApplicationContext()).setBoolean("desktop_is_show_resource_badge_new", false);
    }

    /**
     * 展业夹模块 NEW 小标记处理
     *
     * @param viewReference view view参照 创建的标记 与view 相关
     */
    private void addBadgeTextViewForResource(View viewReference, int textSizeInDp) {
        // Adds a red italic "New" text near the top right of the reference view while
        // "desktop_is_show_resource_badge_new" is true. The reference must already have layout
        // params with a real width and height.
        boolean isShow = StateManager.getInstance(getApplicationContext()).getBoolean("desktop_is_show_resource_badge_new", true);
        if (isShow) {
            SpannableString msp = new SpannableString("New");
            msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mResourceNewTextView = new TextView(this);
            // X is at 90% of the reference width and Y at one-eighth of its height. Example: X
            // 1000, width 200, Y 300 and height 160 give (1180, 320).
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) (viewReference.getX() + viewReference.getLayoutParams().width * (9) / 10), (int) (viewReference.getY() + viewReference.getLayoutParams().height * 1 / 8));
            mResourceNewTextView.setBackgroundColor(Color.TRANSPARENT);
            mResourceNewTextView.setLayoutParams(params);
            mResourceNewTextView.setText(msp);
            // The dp value is converted to px, then to sp, and setTextSize reads it as sp.
            int textSizeInPx = DisplayUtil.dip2px(this, textSizeInDp);
            int textSizeInSp = DisplayUtil.px2sp(this, textSizeInPx);
            mResourceNewTextView.setTextSize(textSizeInSp);
            mResourceNewTextView.setTextColor(Color.RED);
            ((AbsoluteLayout) rootView).addView(mResourceNewTextView);
        }
    }

    /**
     * Called when the resource module opens. It removes the text and stores false, so the marker
     * is never added again.
     */
    private void removeBadgeTextViewForResource() {
        if (mResourceNewTextView != null) {
            ((AbsoluteLayout) rootView).removeView(mResourceNewTextView);
        }
        StateManager.getInstance(getApplicationContext()).setBoolean("desktop_is_show_resource_badge_new", false);
    }
}
