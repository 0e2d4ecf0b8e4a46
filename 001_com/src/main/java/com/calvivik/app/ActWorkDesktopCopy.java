/*
 * Runs the main desktop screen: a background picture of a desk with tiles for customers, business
 * card, product repository, photo frame, phone and company, placed at absolute coordinates scaled
 * from the picture. Every tap is routed by view id through handleClick to another screen or
 * action. onCreate loads the user and helpers, builds and lays out the views, starts the
 * background service with its update receiver, then checks company registration, which can lead to
 * a product data update and a business-card download. Photo and video picks for the frame go out
 * as activity requests and come back through onActivityResult, which crops, stores and shows them
 * and records the chosen type in preferences. Company sync, agent verification and logout run
 * asynchronously and report back through Handlers created on the main thread, which close progress
 * dialogs and show toasts.
 */
package com.calvivik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.accountCreate.ActChooseFirstLevelChannel;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.GoogleInstance;
import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mdesktop.ui.EventsActivity2;
import com.calvivik.app.mdesktop.ui.ProposalEventActivity;
import com.calvivik.app.mmessage.MessageActivity;
import com.calvivik.app.mrepository.ui.RpCoverActivity;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.data.bean.AgentInf;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyDataProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.DataSyncProvider;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.ConfigData;
import com.calvivik.util.android.DownloaderConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.UpdateChecker;
import unnamed.AppPreferences;
import unnamed.CompanyLocalStore;
import unnamed.CalendarEventLoader;
import unnamed.DesktopDataHelper;
import unnamed.BusinessCardStore;
import unnamed.PortraitResolver;
import unnamed.PopDataAdapter;
import unnamed.MoreMenuPopup;
import unnamed.NoticeDialog;
import unnamed.ProductUpdateDialog;
import unnamed.CompanyRegisterStore;
import unnamed.FailureDialog;
import unnamed.AuthorPermission;
import unnamed.NetworkUtil;
import unnamed.FileUtils;
import unnamed.UserLogUtils;
import unnamed.DateUtils;
import unnamed.PhotoFileUtils;
import unnamed.MediaPathUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class ActWorkDesktopCopy extends BaseActivity {


    /**
     * MIME type for the album pick in startPhotoCapture, so the picker offers images of any
     * format.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    // from local where photo can get
    public static final int FROM_VIEW = 0;
    //从画廊读取照片
    public static final int FROM_ALBUM = 1;
    /**
     * FROM_* values are the source argument of startPhotoCapture; onActivityResult also returns at
     * once for a request code equal to FROM_VIEW (0).
     */
    public static final int FROM_VIDEO = 2;
    public static final int FROM_CAMERA = 3;
    private View rootView;
    private FrameLayout backgroundLayout;
    private ImageView calendarHighlight;
    private ImageView photoHighlight;
    private ImageView photoBgView;
    private ImageView customerHighlight;
    private ImageView resourceHighlight;
    private ImageView cardHighlight;
    private RelativeLayout messageLayout;
    private ImageView phoneHighlight;
    private ImageView messageIcon;
    private TextView customerLabel;
    private TextView cardLabel;
    private TextView helperLabel;
    private TextView phoneLabel;


    private AbsoluteLayout desktopLayout;
    private DisplayMetrics displayMetrics;
    private ImageView eventNumView;
    /**
     * Screen size in pixels, read once in initScreen; every tile position in layoutViews is an
     * offset from screenWidth / 2 and from screenHeight.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDpi;
    /**
     * Factor that maps background-bitmap pixels, already divided by sysScale, onto the screen;
     * computeScale sets it once and it multiplies every size and offset in layoutViews.
     */
    private float scale;
    /**
     * densityDpi divided by 320, e.g. 1.5 at 480 dpi or 0.75 at 240 dpi; bitmap sizes are divided
     * by it before scale is applied.
     */
    private float sysScale;
    /**
     * Told about label show and hide by showItems and hideItems; set through setVisibilityListener
     * and may be null, so both callers check it.
     */
    private DesktopStateListener menuListener;
    /**
     * These bitmaps are decoded only so layoutViews can read their pixel sizes; recycleBitmaps
     * frees them right after layout, so nothing may draw or measure them later.
     */
    private Bitmap cardBitmap;
    private Bitmap phoneBitmap;
    private Bitmap eventBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap resourceBitmap;
    private Bitmap messageBitmap;
    private Bitmap customerBitmap;
    private Bitmap photoBitmap;
    private AlertDialog alertDialog;
    private AppPreferences prefs;
    /**
     * Label height in dp; with the TEXT_WIDTH_* values it goes through UiUtils.dip2px, so label
     * boxes are not multiplied by scale the way icons are.
     */
    private static final int TEXT_HEIGH = 40;
    /**
     * The one request code onActivityResult accepts with null data; it reloads the saved frame
     * image from PHOTO_SELETED.
     */
    private static final int REQUESTCODE_ACTIVITY_RETURN = 1005;
    private NoticeDialog noticeDialog;
    private Intent appServiceIntent;
    private BroadcastReceiver updateReceiver;
    /**
     * Request code for WikiActivity started by openWikiForResult; its result can start a company
     * sync or a product update.
     */
    private static final int REQUESTCODE_ACTIVITY_WIKI = 300;
    private BroadcastReceiver extraReceiver;
    private Bitmap portraitBitmap;
    private TextView albumLabel;

    /**
     * Licence of the current user, captured in initUserState; the permission checks in handleClick
     * read it.
     */
    UserLicenceInfo userLicence;
    RelativeLayout mainLayout;
    RelativeLayout cardContainer;
    ImageView repositoryIcon;
    Bitmap repositoryBitmap;
    ImageView wikiIcon;
    Bitmap wikiBitmap;
    RelativeLayout customerLayout;
    ImageView customerIcon;
    RelativeLayout phoneLayout;
    ImageView phoneIcon;
    RelativeLayout photoLayout;
    ImageView photoFrame;

    ImageView photoView;
    CircularImage portraitView;
    RelativeLayout cardLayout;
    ImageView cardIcon;
    RelativeLayout resourceLayout;
    ImageView resourceIcon;
    RelativeLayout agentCorpLayout;
    ImageView agentCorpIcon;
    TextView agentCorpLabel;
    Bitmap agentCorpBitmap;
    RelativeLayout logoLayout;
    ImageView logoView;
    ImageView menuIcon;


    /**
     * Log tag used by scanPhoto when the media scan broadcast fails.
     */
    private final String tag = "ActWorkDesktop";

    /**
     * Built lazily on the first long press of the photo and reused afterwards.
     */
    private PopupWindow photoPopup;

    private DesktopDataHelper dataHelper;

    /**
     * Video thumbnail cut to the photoView size; saveVideoThumb writes it to PHOTO_SELETED, and
     * the REQUESTCODE_ACTIVITY_RETURN branch recycles it before loading a new one.
     */
    private Bitmap videoThumb;
    private final int fromView = 0;
    private final int fromAlbum = 1;
    private final int fromVideo = 2;

    /**
     * Both point at this activity once initUserState has run; they are null before that, so
     * nothing that uses them may run earlier in onCreate.
     */
    private Activity provider;
    private Context context;

    private final int noResult = -1;
    private final int errorResult = -2;
    /**
     * Set to the camera's temp.jpg path when a camera result arrives, then handed to cropPhoto.
     */
    private String photoPath = null;
    /**
     * Request codes dispatched in onActivityResult. Their values overlap the view ids below (1001
     * is also CUSTOMER), which is harmless because request codes and view ids are matched in
     * different places.
     */
    private static final int REQUESTCODE_CAMERA = 1001;  // 启动相机
    private static final int REQUESTCODE_CROP = 1002;//从相册选取图片后剪切
    private static final int REQUESTCODE_RESULT = 1003;//剪切结果
    private static final int REQUESTCODE_VIDEOFILE = 1004;


    /**
     * View ids given with setId and matched in handleClick and the long-click listener;
     * backgroundLayout gets 1000, which matches no case, so a background tap only toggles the
     * labels.
     */
    private static final int CUSTOMER = 1001;
    private static final int CALENDAR = 1002;
    private static final int PHOTO = 1003;
    private static final int BUSSINESSCARD = 1005;
    private static final int PHONE = 1007;
    private static final int NEWS = 1008;
    private static final int RESOURCE = 1006;
    private static final int EVENTNUM = 1009;
    private static final int MESSAGENUM = 1010;
    private static final int POTTINGNUM = 1011;
    private static final int HELPERNUM = 1012;
    /**
     * Read from the "dektop_potting_num" preference in initScreen, 0 when unset.
     */
    private int pottingNum;
    private static final int PROPOSAL_EVENT_NUM = 1013;
    private static final int NOTE_NUM = 1015;
    private static final int ID_WIKI = 1016;
    private static final int ID_MENU_MORE = 1017;
    private static final int ID_AGENT_CORP = 1018;
    private MoreMenuPopup moreMenu;

    /**
     * Label widths in dp for labels of two, three and four characters; layoutViews uses the three-
     * and four-character widths.
     */
    private static final int TEXT_WIDTH_TWO = 65;
    private static final int TEXT_WIDTH_THREE = 85;
    private static final int TEXT_WIDTH_FOUR = 93;
    /**
     * Vertical label offsets in background units: they are multiplied by scale and subtracted from
     * screenHeight, e.g. 258 * 0.5 puts a label 129 px above the bottom edge.
     */
    private static final int TEXT_MARGIN_FIRST = 1012;
    private static final int TEXT_MARGIN_SECOND = 258;
    final int defaultSource = 0;
    /**
     * True while the tile labels are visible; toggleMenu flips it, and itemClickListener clears it
     * after hiding the labels.
     */
    private boolean menuExpanded = false;
    private boolean menuBusy = false;
    /**
     * Filled in initScreen with five drawables, in a fixed order.
     */
    private List<Integer> pottingResIds = new ArrayList<Integer>();
    private List<ProposalEvent> proposalEvents = new ArrayList<ProposalEvent>();
    /**
     * Target file for the crop result; cropPhoto passes it as EXTRA_OUTPUT and the
     * REQUESTCODE_RESULT branch reads the image back from it.
     */
    Uri photoUri = Uri.fromFile(new File(ConfigData.PHOTO_PATH + File.separator + "select.png"));
    /**
     * Holds the most recent intent launched for some tiles.
     */
    private Intent launchIntent = null;
    /**
     * Blocks a second business-card launch until the 500 ms thread in handleClick sets it back to
     * true.
     */
    private boolean cardClickEnabled = true;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug(intent + "---ActWorkDesktop----onNewIntent------");
        // The extra "FLAG_INPUT_RGESTER_COMPANY" picks the follow-up: 101 syncs company data
        // without the APK check, 102 syncs with it, 104 only refreshes the logo; any other value,
        // or a missing extra read as 0, does nothing in the switch.
        if (intent != null) {
            int flag = intent.getIntExtra("FLAG_INPUT_RGESTER_COMPANY", 0);
            switch (flag) {
                case 101:
                    syncCompanyData(false);
                    break;
                case 102:
                    syncCompanyData(true);
                    break;
                case 104:
                    refreshCompanyIcon();
                    break;
            }
        }
        // Runs for every new intent, so a 104 flag refreshes the logo twice and every other flag
        // still refreshes it once after its own work.
        refreshCompanyIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desktop2);

        // initUserState sets provider, context and the helpers that initScreen and
        // checkRegistration use, so it has to run before them.
        initUserState();
        // Created before the views so the ID_MENU_MORE tile has a menu to show as soon as
        // listeners are bound.
        moreMenu = new MoreMenuPopup(this);
        // Builds, lays out and wires the whole desktop; the receiver and the registration check
        // below rely on views such as wikiIcon and logoView existing.
        initScreen();
        // Starts AppService and registers the update receiver; onDestroy stops the service and
        // unregisters the receiver.
        registerUpdateReceiver();
        /**未注册*/
        checkRegistration();
    }

    //待注册
    boolean pendingCompanySync = false;

    /**
     * A user not registered to a corporate company whose WikiProvider company list sums to 0 first
     * gets a full product update; pendingCompanySync marks that case so the update's DONE step
     * runs checkCardSync instead of opening the wiki. With companies present the card check runs
     * at once. Registered users refresh the company logo and then run the card check.
     */
    private void checkRegistration() {
        if (!UserLicenceInfo.getCurrentUser().isRegisteredCorpCompany()) {
            WikiProvider wikiProvider = new WikiProvider(context);
            List<CompanyInfo> list = wikiProvider.getCompanyList(false, false, true);
            if (CompanyInfo.getSum(list) == 0) {
                pendingCompanySync = true;
                startDataUpdate(true);
                return;
            } else {
                checkCardSync();
            }
        } else {
            refreshCompanyIcon();
            checkCardSync();
        }
    }

    /**
     * Once the card has been synced, asks the user to set a card only when none is stored and the
     * "ALERT_SET_BUSINESS_CARD" preference (default true) allows it. Before the first sync it
     * downloads the card, and only when the network is connected; offline it does nothing and
     * tries again on a later call.
     */
    private void checkCardSync() {
        if (AppPreferences.getInstance(context).getBoolean("ALREADY_SYNC_BUSINESS_CARD", false)) {
            if (!hasBusinessCardSet() && AppPreferences.getInstance(context).getBoolean("ALERT_SET_BUSINESS_CARD", true)) {
                gotoActivity(ActAskForCardSet.class);
            }
        } else {
            if (NetworkUtil.isNetworkConnected()) {
                downloadAgentCard();
            }
        }
    }

    /**
     * True when BusinessCardStore has stored card info.
     */
    private boolean hasBusinessCardSet() {
        BusinessCardStore provider = new BusinessCardStore(context);
        return provider.getCardInfo() != null;
    }

    /**
     * Downloads the card for the current user's identity; the result comes back on the main thread
     * through agentCardHandler.
     */
    private void downloadAgentCard() {
        ProductDownloader.downAgentCardData(UserLicenceInfo.getCurrentUser().getIdentity(), agentCardHandler);
    }

    /**
     * Only DOWNLOAD_STATE_DONE is handled; on other states "ALREADY_SYNC_BUSINESS_CARD" stays
     * false, so a later checkCardSync downloads again.
     */
    private Handler agentCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
                Bundle bundle = msg.getData();
                String json = bundle.getString("json");

                handleCardJson(json);
                // Set after handling whatever the JSON held, including the empty case, so the
                // download is not repeated on later starts.
                AppPreferences.getInstance(context).putBoolean("ALREADY_SYNC_BUSINESS_CARD", true);
            }
        }
    };

    private void handleCardJson(String json) {
        // A null or empty body, or exactly {"Result":"0"}, means no card is stored on the server;
        // the user is sent to set one unless they turned that prompt off.
        if (json == null || json.isEmpty() || "{\"Result\":\"0\"}".equals(json)) {
            //用户未设置名片,跳转设置名片
            if (AppPreferences.getInstance(context).getBoolean("ALERT_SET_BUSINESS_CARD", true)) {
                gotoActivity(ActAskForCardSet.class);
            }
        } else {
            // Any other body is imported into the local card store; the card data file is deleted
            // only when the import reports success.
            boolean flag = importCardJson(json);
            if (flag) {
                FileUtils.deleteFile(ConfigData.CARD_DATA_PATH);
            }
        }

    }

    /**
     * Returns the import result of BusinessCardStore, which handleCardJson uses to decide whether
     * to delete the card data file.
     */
    private boolean importCardJson(String json) {
        BusinessCardStore provider = new BusinessCardStore(context);
        return provider.importJson(json);
    }

    private void initScreen() {
        rootView = findViewById(R.id.desktop_all);

        // Display size in raw pixels, including any density; all later layout math works in these
        // pixels.
        screenWidth = provider.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = provider.getWindowManager().getDefaultDisplay().getHeight();
        AppLog.debug("--------ScreenWidth is " + screenWidth);
        AppLog.debug("--------ScreenHeight is " + screenHeight);
        displayMetrics = new DisplayMetrics();
        provider.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenDpi = displayMetrics.densityDpi;
        // Decoded with resource density scaling; only its width and height are used, by
        // computeScale and layoutViews, before recycleBitmaps frees it.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_desktop);
        AppLog.debug("--------bitBackgroud's original Width is 2560. now width is " + backgroundBitmap.getWidth());
        AppLog.debug("--------bitBackgroud Height is " + backgroundBitmap.getHeight());
        // e.g. densityDpi 320 gives 1.0 and 480 gives 1.5; the division is done in double so 240
        // dpi gives 0.75 rather than 0.
        sysScale = 1.0f * (float) (screenDpi / 320.0);
        AppLog.debug("--------sysScale is " + sysScale);
        // Needs backgroundBitmap, screenWidth, screenHeight and sysScale, all set above, so it
        // must stay after them.
        scale = computeScale();
        AppLog.debug("--------Scale result is " + scale);
        prefs = AppPreferences.getInstance(this);
        pottingNum = prefs.getInt("dektop_potting_num", 0);
        pottingResIds.add(R.drawable.desktop_potting1);
        pottingResIds.add(R.drawable.desktop_potting2);
        pottingResIds.add(R.drawable.desktop_potting3);
        pottingResIds.add(R.drawable.desktop_potting4);
        pottingResIds.add(R.drawable.desktop_potting5);
        // initDesktop creates the views that bindListeners wires, so this order must be kept.
        initDesktop();
        bindListeners();

    }


    private void initUserState() {

        userLicence = UserLicenceInfo.getCurrentUser();
        IntentFilter filter0 = new IntentFilter();
        filter0.addAction("com.calvivik.app.message_broadcast");
        // Registered here and unregistered in onDestroy; the receiver must exist before this call,
        // which holds because it is a field initializer.
        registerReceiver(messageReceiver, filter0);

        provider = this;
        context = provider;
        // companyStore and dataHelper are bound to this activity and kept for its lifetime.
        companyStore = new CompanyLocalStore(provider);

        dataHelper = new DesktopDataHelper(provider);
    }

    private CompanyLocalStore companyStore;


    public void initViews() {
        // Containers, highlight overlays and labels are created fresh each call; calling it a
        // second time would add a second set of views to rootView.
        cardLayout = new RelativeLayout(provider);
        customerLayout = new RelativeLayout(provider);
        photoLayout = new RelativeLayout(provider);
        resourceLayout = new RelativeLayout(provider);
        phoneLayout = new RelativeLayout(provider);
        mainLayout = new RelativeLayout(provider);
        messageLayout = new RelativeLayout(provider);
        agentCorpLayout = new RelativeLayout(provider);
        logoLayout = new RelativeLayout(provider);

        photoHighlight = new ImageView(provider);
        photoBgView = new ImageView(provider);
        customerHighlight = new ImageView(provider);
        eventNumView = new ImageView(provider);
        resourceHighlight = new ImageView(provider);
        cardHighlight = new ImageView(provider);
        phoneHighlight = new ImageView(provider);
        calendarHighlight = new ImageView(provider);
        photoFrame = new ImageView(provider);
        portraitView = new CircularImage(provider);
        customerLabel = new TextView(provider);
        cardLabel = new TextView(provider);
        phoneLabel = new TextView(provider);
        helperLabel = new TextView(provider);
        repositoryLabel = new TextView(provider);
        albumLabel = new TextView(provider);
        agentCorpLabel = new TextView(provider);

        // Labels start hidden; toggleMenu in initDesktop then fades them in, since menuExpanded
        // starts false.
        agentCorpLabel.setVisibility(View.INVISIBLE);
        customerLabel.setVisibility(View.INVISIBLE);
        cardLabel.setVisibility(View.INVISIBLE);
        phoneLabel.setVisibility(View.INVISIBLE);
        helperLabel.setVisibility(View.INVISIBLE);
        repositoryLabel.setVisibility(View.INVISIBLE);
        albumLabel.setVisibility(View.INVISIBLE);
        messageLayout.setId(MESSAGENUM);
        // setupImages must run before layoutViews, which reads the icon bitmaps and
        // backgroundLayout created there.
        setupImages();
        layoutViews();

    }

    private TextView repositoryLabel;

    private void setupImages() {


        // Every highlight overlay starts with the same neutral drawable that highlightOff
        // restores.
        photoHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        photoBgView.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        customerHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);

        cardHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);

        phoneHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        calendarHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);

        customerLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);

        photoFrame.setBackgroundResource(R.drawable.desktop_xiangkuang);


        photoView = new ImageView(provider);
        // Shows the user's saved frame image when PhotoFileUtils accepts the file at
        // PHOTO_SELETED, otherwise the default photo file.
        if (PhotoFileUtils.checkPHOTO(ConfigData.PHOTO_SELETED)) {
            photoBitmap = BitmapFactory.decodeFile(ConfigData.PHOTO_SELETED);
        } else {
            photoBitmap = BitmapFactory.decodeFile(ConfigData.PHOTO_DEFAULT_FILE);
        }
        // makeRounded returns null for a null bitmap, so a failed decode leaves the frame empty
        // instead of throwing.
        photoView.setImageBitmap(makeRounded(photoBitmap));
        photoView.setScaleType(ScaleType.FIT_XY);
        // These ids tie each view to a case in handleClick or the long-click listener.
        photoView.setId(PHOTO);
        customerIcon = new ImageView(provider);
        customerIcon.setBackgroundResource(R.drawable.desktop_customer);
        customerIcon.setId(CUSTOMER);

        resourceIcon = new ImageView(provider);
        resourceIcon.setBackgroundResource(R.drawable.desktop_resource);
        resourceIcon.setId(RESOURCE);

        cardIcon = new ImageView(provider);
        cardIcon.setBackgroundResource(R.drawable.desktop_mingpian);
        cardIcon.setId(BUSSINESSCARD);

        phoneIcon = new ImageView(provider);
        phoneIcon.setBackgroundResource(R.drawable.desktop_phone_icon);
        phoneIcon.setId(PHONE);

        eventNumView.setBackgroundResource(R.drawable.desktop_event_num);

        repositoryIcon = new ImageView(provider);
        repositoryIcon.setId(ID_WIKI);
        repositoryIcon.setBackgroundResource(R.drawable.desktop_repository);

        wikiIcon = new ImageView(provider);
        wikiIcon.setBackgroundResource(R.drawable.icon_desk_wiki_n);

        messageIcon = new ImageView(provider);
        messageIcon.setBackgroundResource(R.drawable.desktop_message_icon);

        menuIcon = new ImageView(provider);
        menuIcon.setId(ID_MENU_MORE);
        menuIcon.setBackgroundResource(R.drawable.wiki2_btn_option);

        agentCorpIcon = new ImageView(provider);
        agentCorpIcon.setBackgroundResource(R.drawable.desktop_agentcorp);
        agentCorpIcon.setId(ID_AGENT_CORP);

        logoView = new ImageView(provider);
        logoView.setImageResource(R.drawable.desktop_logo_default);

        // The two trailing arguments are not read by this setLabel overload.
        setLabel(customerLabel, "我的客户", "customer", null);

        cardLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        setLabel(cardLabel, "我的名片", "card", null);

        helperLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        setLabel(helperLabel, "展业夹", "helper", null);
        // Devices without telephony keep phoneLabel blank; showItems then hides it with GONE.
        if (hasTelephony()) {
            phoneLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
            setLabel(phoneLabel, "我的电话", "phone", null);
        }

        repositoryLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        setLabel(repositoryLabel, "产品库", "repository", null);

        albumLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        setLabel(albumLabel, "相框", "xiangkuang", null);


        agentCorpLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        setLabel(agentCorpLabel, "我的公司", "AgentCorp", null);

        // Decoded only for their sizes in layoutViews; recycleBitmaps frees them right after.
        cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_mingpian);
        repositoryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_repository);
        wikiBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_desk_wiki_n);
        phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_phone_icon);
        eventBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_event_num);
        resourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_resource);
        messageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_message_icon);
        customerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_customer);
        agentCorpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_agentcorp);

        // Shows the default customer's portrait file, or a stock portrait picked by sex and age
        // when the file does not decode; with no default customer the view stays empty until
        // onResume.
        Customer customer = AppContext.getDefaultCustomer();
        portraitBitmap = customer == null ? null : BitmapFactory.decodeFile(customer.getPortraitPath());
        if (portraitBitmap != null) {
            portraitView.setImageBitmap(portraitBitmap);
        } else if (customer != null) {
            portraitView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), PortraitResolver.getPortraitResource(customer.getSex(), customer.getAge()))));
        }
        backgroundLayout = new FrameLayout(provider);
        backgroundLayout.setBackgroundResource(R.drawable.demo_desktop);


    }


    public void initDesktop() {
        // Layout first, then free the size-only bitmaps, then show the labels; recycling before
        // initViews would make layoutViews read recycled bitmaps.
        initViews();
        recycleBitmaps();
        toggleMenu();
    }

    /**
     * Frees only the bitmaps that were needed for their sizes; the views display drawables set by
     * resource, so they keep rendering. portraitBitmap is kept and freed in onDestroy.
     */
    private void recycleBitmaps() {
        if (cardBitmap != null) {
            cardBitmap.recycle();
        }
        if (phoneBitmap != null) {
            phoneBitmap.recycle();
        }
        if (eventBitmap != null) {
            eventBitmap.recycle();
        }
        if (repositoryBitmap != null) {
            repositoryBitmap.recycle();
        }
        if (wikiBitmap != null) {
            wikiBitmap.recycle();
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (resourceBitmap != null) {
            resourceBitmap.recycle();
        }
        if (messageBitmap != null) {
            messageBitmap.recycle();
        }
        if (customerBitmap != null) {
            customerBitmap.recycle();
        }
        if (agentCorpBitmap != null) {
            agentCorpBitmap.recycle();
        }
    }

    private void layoutViews() {
        // Displayed background size = bitmap pixels / sysScale * scale, e.g. a 2560 px wide bitmap
        // with sysScale 1 and scale 0.5 is 1280 px wide.
        int backgroundWidth = (int) (backgroundBitmap.getWidth() / sysScale * scale);
        int backgroundHeight = (int) (backgroundBitmap.getHeight() / sysScale * scale);
        FrameLayout.LayoutParams backgfloundParams = new FrameLayout.LayoutParams(backgroundWidth, backgroundHeight);
        backgroundLayout.setLayoutParams(backgfloundParams);
        // Centers the background horizontally: with screenWidth 1280, width 2560, sysScale 1 and
        // scale 0.5, X = 640 - 2560 / 2 * 0.5 = 0.
        backgroundLayout.setX(screenWidth / 2 - backgroundBitmap.getWidth() / (2.0f * sysScale) * scale);
        // Aligns the background's bottom edge with the screen bottom; since computeScale covers
        // the screen, any overflow is cut at the top or sides.
        backgroundLayout.setY(screenHeight - (backgroundBitmap.getHeight() * scale / sysScale));
        ((AbsoluteLayout) rootView).addView(backgroundLayout, backgfloundParams);
        backgroundLayout.setId(1000);
        FrameLayout.LayoutParams repositoryParams = new FrameLayout.LayoutParams((int) (repositoryBitmap.getWidth() / sysScale * scale), (int) (repositoryBitmap.getHeight() / sysScale * scale));
        // Tile offsets are background units multiplied by scale only (not divided by sysScale),
        // measured from the screen's horizontal center and upward from its bottom, so tiles follow
        // the picture.
        repositoryIcon.setX(screenWidth / 2 - 500 * scale);
        repositoryIcon.setY(screenHeight - 943 * scale);
        ((AbsoluteLayout) rootView).addView(repositoryIcon, repositoryParams);

        FrameLayout.LayoutParams wikiParams = new FrameLayout.LayoutParams((int) (wikiBitmap.getWidth() / sysScale * scale), (int) (wikiBitmap.getHeight() / sysScale * scale));

        wikiIcon.setX(screenWidth / 2 + 346 * scale);
        wikiIcon.setY(screenHeight - 958 * scale);
        ((AbsoluteLayout) rootView).addView(wikiIcon, wikiParams);

        FrameLayout.LayoutParams eventNumParams = new FrameLayout.LayoutParams((int) (eventBitmap.getWidth() / sysScale * scale), (int) (eventBitmap.getHeight() / sysScale * scale));

        eventNumView.setX(screenWidth / 2 - 1040 * scale);
        eventNumView.setY(screenHeight - 1482 * scale);
        eventNumView.setId(EVENTNUM);
        eventNumView.setVisibility(View.VISIBLE);
        ((AbsoluteLayout) rootView).addView(eventNumView, eventNumParams);

        // Photo view and frame sizes start from fixed dp values converted to pixels, then get the
        // same / sysScale * scale factor as the icons.
        RelativeLayout.LayoutParams photoViewParams = new RelativeLayout.LayoutParams((int) (UiUtils.dip2px(context, 110) / sysScale * scale), (int) (UiUtils.dip2px(context, 152) / sysScale * scale));
        photoView.setLayoutParams(photoViewParams);

        FrameLayout.LayoutParams photoLabelParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 131) / sysScale * scale), (int) (UiUtils.dip2px(context, 175) / sysScale * scale));

        photoLayout.setX(screenWidth / 2 + 788 * scale);
        photoLayout.setY(screenHeight - 1409 * scale);
        // Centers the photo inside the larger frame image, which fills photoLayout together with
        // the highlight overlay.
        photoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoLayout.addView(photoFrame, photoLabelParams);
        photoLayout.addView(photoHighlight, photoLabelParams);
        photoLayout.addView(photoView, photoViewParams);
        ((AbsoluteLayout) rootView).addView(photoLayout, photoLabelParams);


        // Labels use fixed dp sizes, so their boxes don't grow with scale while their positions
        // do.
        FrameLayout.LayoutParams moduleLabelParams = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_FOUR)), (UiUtils.dip2px(context, TEXT_HEIGH)));
        albumLabel.setX(screenWidth / 2 + 816 * scale);
        albumLabel.setY(screenHeight - 1012 * scale);

        ((AbsoluteLayout) rootView).addView(albumLabel, moduleLabelParams);

        FrameLayout.LayoutParams customerParams = new FrameLayout.LayoutParams((int) (customerBitmap.getWidth() / sysScale * scale), (int) (customerBitmap.getHeight() / sysScale * scale));
        customerLayout.setX(screenWidth / 2 + 442 * scale);
        customerLayout.setY(screenHeight - 692 * scale);
        customerLayout.addView(customerIcon, customerParams);
        customerLayout.addView(customerHighlight, customerParams);
        ((AbsoluteLayout) rootView).addView(customerLayout, customerParams);


        // Portrait size from dp like the photo; it is added straight to rootView above
        // customerLayout so it overlaps the customer icon.
        int iconWidth = (int) (UiUtils.dip2px(context, 138) / sysScale * scale);
        int iconHeight = (int) (UiUtils.dip2px(context, 129) / sysScale * scale);

        FrameLayout.LayoutParams portraitParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        portraitView.setX(screenWidth / 2 + 470 * scale);
        portraitView.setY(screenHeight - 682 * scale);
        ((AbsoluteLayout) rootView).addView(portraitView, portraitParams);

        customerLabel.setX(screenWidth / 2 + 402 * scale);
        customerLabel.setY(screenHeight - TEXT_MARGIN_SECOND * scale);

        FrameLayout.LayoutParams customerLabelParams = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_FOUR)), (UiUtils.dip2px(context, TEXT_HEIGH)));

        ((AbsoluteLayout) rootView).addView(customerLabel, customerLabelParams);
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams((int) (messageBitmap.getWidth() / sysScale * scale), (int) (messageBitmap.getHeight() / sysScale * scale));
        messageLayout.setX(screenWidth / 2 - 710 * scale);
        messageLayout.setY(screenHeight - 486 * scale);
        messageLayout.addView(messageIcon, messageParams);
        ((AbsoluteLayout) rootView).addView(messageLayout, messageParams);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (cardBitmap.getWidth() / sysScale * scale), (int) (cardBitmap.getHeight() / sysScale * scale));
        cardLayout.setX(screenWidth / 2 + 119 * scale);
        cardLayout.setY(screenHeight - 1197 * scale);
        cardLayout.addView(cardIcon, cardParams);
        cardLayout.addView(cardHighlight, cardParams);
        cardLabel.setX(screenWidth / 2 + 116 * scale);
        cardLabel.setY(screenHeight - 1012 * scale);
        ((AbsoluteLayout) rootView).addView(cardLayout, cardParams);
        FrameLayout.LayoutParams cardLabelParams = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_FOUR)), (UiUtils.dip2px(context, TEXT_HEIGH)));
        ((AbsoluteLayout) rootView).addView(cardLabel, cardLabelParams);

        int resourceWidth = (int) (resourceBitmap.getWidth() / sysScale * scale);
        int resourceHeight = (int) (resourceBitmap.getHeight() / sysScale * scale);
        FrameLayout.LayoutParams resourceParams = new FrameLayout.LayoutParams(resourceWidth, resourceHeight);
        resourceLayout.setX(screenWidth / 2 + 402 * scale);
        resourceLayout.setY(screenHeight - 1482 * scale);
        // Added without layout params, so the icon uses the default wrap sizing inside its
        // container.
        resourceLayout.addView(resourceIcon);
        ((AbsoluteLayout) rootView).addView(resourceLayout, resourceParams);


        FrameLayout.LayoutParams phoneParams = new FrameLayout.LayoutParams((int) (phoneBitmap.getWidth() / sysScale * scale), (int) (phoneBitmap.getHeight() / sysScale * scale));
        phoneLayout.setX(screenWidth / 2 + 778 * scale);
        phoneLayout.setY(screenHeight - 516 * scale);
        phoneLayout.addView(phoneIcon, phoneParams);
        phoneLayout.addView(phoneHighlight, phoneParams);
        ((AbsoluteLayout) rootView).addView(phoneLayout, phoneParams);
        phoneLabel.setX(screenWidth / 2 + 834 * scale);
        phoneLabel.setY(screenHeight - TEXT_MARGIN_SECOND * scale);

        FrameLayout.LayoutParams phoneLabelParams = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_FOUR)), (UiUtils.dip2px(context, TEXT_HEIGH)));
        ((AbsoluteLayout) rootView).addView(phoneLabel, phoneLabelParams);
        FrameLayout.LayoutParams helperLabelParams1 = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_THREE)), (UiUtils.dip2px(context, TEXT_HEIGH)));
        helperLabel.setX(screenWidth / 2 + 490 * scale);
        helperLabel.setY(screenHeight - TEXT_MARGIN_FIRST * scale);

        ((AbsoluteLayout) rootView).addView(helperLabel, helperLabelParams1);

        FrameLayout.LayoutParams repositoryLayoutParams = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_THREE)), (UiUtils.dip2px(context, TEXT_HEIGH)));
        repositoryLabel.setX(screenWidth / 2 - 152 * scale);
        repositoryLabel.setY(screenHeight - TEXT_MARGIN_SECOND * scale);

        ((AbsoluteLayout) rootView).addView(repositoryLabel, repositoryLayoutParams);


        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 36) / sysScale * scale), (int) (UiUtils.dip2px(context, 36) / sysScale * scale));
        // Placed in raw pixels: 66 px from the right edge and 30 px from the top, not scaled with
        // the background.
        menuIcon.setX(screenWidth - 30 - 36);
        menuIcon.setY(30);

        ((AbsoluteLayout) rootView).addView(menuIcon, menuParams);

        FrameLayout.LayoutParams agentCorpParams = new FrameLayout.LayoutParams((int) (agentCorpBitmap.getWidth() / sysScale * scale), (int) (agentCorpBitmap.getHeight() / sysScale * scale));
        agentCorpLayout.setX(screenWidth / 2 - 862 * scale);
        agentCorpLayout.setY(screenHeight - 500 * scale);
        agentCorpLayout.addView(agentCorpIcon, agentCorpParams);
        agentCorpLabel.setX(screenWidth / 2 - 742 * scale);
        agentCorpLabel.setY(screenHeight - TEXT_MARGIN_SECOND * scale);

        ((AbsoluteLayout) rootView).addView(agentCorpLayout, agentCorpParams);
        FrameLayout.LayoutParams agentCorpLabelParams = new FrameLayout.LayoutParams((UiUtils.dip2px(context, TEXT_WIDTH_FOUR)), (UiUtils.dip2px(context, TEXT_HEIGH)));
        ((AbsoluteLayout) rootView).addView(agentCorpLabel, agentCorpLabelParams);

        // Company logo box from dp; CENTER_INSIDE keeps any logo that refreshCompanyIcon loads
        // inside that box.
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 53) / sysScale * scale), (int) (UiUtils.dip2px(context, 31) / sysScale * scale));
        logoLayout.setX(screenWidth / 2 - 713 * scale);
        logoLayout.setY(screenHeight - 393 * scale);
        logoView.setScaleType(ScaleType.CENTER_INSIDE);
        logoLayout.addView(logoView, logoParams);
        ((AbsoluteLayout) rootView).addView(logoLayout, logoParams);


    }

    public void showItems() {

        // One fade-in lasting 1500 ms is shared by every label, so they all fade together.
        AlphaAnimation animation = new AlphaAnimation((float) 0.0, 1);
        animation.setDuration(1500);
        customerLabel.setVisibility(View.VISIBLE);
        cardLabel.setVisibility(View.VISIBLE);
        helperLabel.setVisibility(View.VISIBLE);
        repositoryLabel.setVisibility(View.VISIBLE);
        albumLabel.setVisibility(View.VISIBLE);
        agentCorpLabel.setVisibility(View.VISIBLE);

        customerLabel.setAnimation(animation);
        cardLabel.setAnimation(animation);
        helperLabel.setAnimation(animation);

        repositoryLabel.setAnimation(animation);
        albumLabel.setAnimation(animation);
        agentCorpLabel.setAnimation(animation);
        // The phone label is shown only on telephony devices and removed with GONE otherwise.
        if (hasTelephony()) {
            phoneLabel.setVisibility(View.VISIBLE);
            phoneLabel.setAnimation(animation);
        } else {
            phoneLabel.setVisibility(View.GONE);
        }
        // Lets an outside listener follow the label state; nothing is called when none is set.
        if (menuListener != null) {
            menuListener.onShow();
        }
    }


    public void hideItems() {
        // Same as showItems in reverse: one shared 1500 ms fade-out for every label.
        AlphaAnimation animation = new AlphaAnimation((float) 1.0, 0);
        animation.setDuration(1500);
        customerLabel.setVisibility(View.INVISIBLE);
        cardLabel.setVisibility(View.INVISIBLE);
        helperLabel.setVisibility(View.INVISIBLE);
        repositoryLabel.setVisibility(View.INVISIBLE);
        albumLabel.setVisibility(View.INVISIBLE);
        agentCorpLabel.setVisibility(View.INVISIBLE);

        customerLabel.setAnimation(animation);
        cardLabel.setAnimation(animation);
        phoneLabel.setAnimation(animation);
        helperLabel.setAnimation(animation);
        repositoryLabel.setAnimation(animation);
        albumLabel.setAnimation(animation);
        agentCorpLabel.setAnimation(animation);
        // Non-telephony devices keep the phone label GONE rather than INVISIBLE.
        if (hasTelephony()) {
            phoneLabel.setVisibility(View.INVISIBLE);
            phoneLabel.setAnimation(animation);
        } else {
            phoneLabel.setVisibility(View.GONE);
        }
        if (menuListener != null) {
            menuListener.onHide();
        }
    }

    public void bindListeners() {
        // Every tile shares itemClickListener, which hides open labels and then dispatches by view
        // id.
        customerIcon.setOnClickListener(itemClickListener);
        cardIcon.setOnClickListener(itemClickListener);
        resourceIcon.setOnClickListener(itemClickListener);
        phoneIcon.setOnClickListener(itemClickListener);
        photoView.setOnClickListener(itemClickListener);
        photoView.setOnLongClickListener(longClickListener);
        eventNumView.setOnClickListener(itemClickListener);
        // This touch listener returns false, so touches are never consumed here and clicks still
        // reach the views.
        rootView.setOnTouchListener(touchListener);
        // A background tap toggles the labels instead of hiding them.
        backgroundLayout.setOnClickListener(backgroundClickListener);
        messageLayout.setOnClickListener(itemClickListener);
        repositoryIcon.setOnClickListener(itemClickListener);
        menuIcon.setOnClickListener(itemClickListener);
        agentCorpIcon.setOnClickListener(itemClickListener);
    }

    private boolean photoClickEnabled = true;

    public void handleClick(int viewId) {
        switch (viewId) {
            // Each tile case checks the user's permission for that module: granted opens it,
            // otherwise ActAuthorAlert is shown only when shouldAlert allows; when neither holds
            // the tap does nothing.
            case CUSTOMER:
                AuthorPermission customerPermission = userLicence.getMyCustomerAuthor().getPermission();
                if (customerPermission.isGranted()) {
                    // photoClickEnabled blocks a double launch of the customer list;
                    // onActivityResult sets it back to true when any result arrives.
                    if (photoClickEnabled) {
                        photoClickEnabled = false;
                        launchIntent = new Intent(provider, CommonCustomerActivity.class);
                        // Mode 2 and SINGLE_TOP are passed to CommonCustomerActivity; request code
                        // 2 matches no branch in onActivityResult besides the photoClickEnabled
                        // reset.
                        launchIntent.putExtra("mode", 2);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(launchIntent, 2);
                        UserLogUtils.saveUserLog("CUSTOMER_MAIN", "", "");
                    }
                } else if (customerPermission.shouldAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "我的客户");
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case PHOTO:
                AuthorPermission photoPermission = userLicence.getIsMyPhotoAvailable();
                if (photoPermission.isGranted()) {
                    openPhoto();
                } else if (photoPermission.shouldAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", getString(R.string.module_myPhoto));
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case RESOURCE:
                UserLogUtils.saveUserLog("DESKTOP_PHONE", "", "");
                Intent repositoryIntent = new Intent(provider, RpCoverActivity.class);
                launchIntent = repositoryIntent;
                startActivity(repositoryIntent);
                // Replaces the default activity transition with a fade in and out.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case PHONE:
                // Dialing only makes sense on a device with a telephony module; elsewhere the tap
                // is ignored.
                if (hasTelephony()) {
                    UserLogUtils.saveUserLog("DESKTOP_PHONE", "", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    startActivity(intent);
                }
                break;
            case BUSSINESSCARD:
                AuthorPermission bussinessCardPermission = userLicence.getBsCardAuthor().getPermission();
                if (bussinessCardPermission.isGranted()) {
                    if (cardClickEnabled) {
                        cardClickEnabled = false;
                        Intent intent = new Intent(provider, CardDialogActivity.class);
                        launchIntent = intent;
                        startActivity(intent);
                        UserLogUtils.saveUserLog("CARD_MAIN", "", "");

                        // Sets cardClickEnabled back to true after 500 ms, so taps within that
                        // window after a launch are ignored.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                cardClickEnabled = true;
                            }

                        };
                        thread.start();
                    }
                } else if (bussinessCardPermission.shouldAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "我的名片");
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case HELPERNUM:
                openWiki();
                break;
            case NOTE_NUM:
                noticeDialog = new NoticeDialog(context);
                noticeDialog.show();
                UserLogUtils.saveUserLog("MESSAGE_SHOW_NOTICE", "", "");
                break;
            case ID_WIKI:
                openRepository();
                break;
            case ID_MENU_MORE:
                moreMenu.showAsDropDown(menuIcon, 0, 0);
                break;
            case ID_AGENT_CORP:
                // Unregistered users fetch company info in the background; the answer comes to
                // corpInfoHandler.
                if (!userLicence.isRegisteredCorpCompany()) {
                    fetchCompanyInfo();

                } else {
                    // Registered users with a legal time on record verify identity online; offline
                    // they get showNetworkAlert. Without a legal time nothing happens.
                    if (isNetworkAvailable()) {
                        UserRegisterInfo info = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
                        CompanyRegisterStore registerStore = new CompanyRegisterStore();
                        boolean isLegalTime = registerStore.isLegalTime(info.getCompanyId());
                        if (isLegalTime) {
                            verifyIdentity();
                        }
                    } else {
                        UserRegisterInfo info = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
                        CompanyRegisterStore registerStore = new CompanyRegisterStore();
                        boolean isLegalTime = registerStore.isLegalTime(info.getCompanyId());
                        if (isLegalTime) {
                            showNetworkAlert();
                        }
                    }

                }
                break;
        }
    }

    private void showNetworkAlert() {
        // When offline time is above the allowed maximum, a non-cancelable dialog offers Wi-Fi
        // settings or cancel; otherwise AgentCompanyManager.cusApk runs at once.
        if (AgentCompanyManager.isAboveMaxOffline(context)) {

            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle(context.getResources().getString(R.string.title));
            dialog.setMessage("当前操作需要联网");
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "设置网络", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);

                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } else {

            AgentCompanyManager.cusApk(context);
        }

    }

    /*
    联网验证身份
     */
    private void verifyIdentity() {
        // The online time is saved before the request starts; the progress dialog shown next is
        // closed by agentAuthHandler whatever the outcome.
        saveOnlineTime();
        UserRegisterInfo info = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
        final String agentId = info.getBusinessCode();
        final String code = userLicence.getPassword();
        showProgressDialog("提示", "正在验证身份,请稍后...");
        new Thread() {
            @Override
            public void run() {
                // Network I/O runs off the main thread; authenticateAgent posts its single result
                // message to agentAuthHandler.
                authenticateAgent(agentId, code);
            }
        }.start();

    }

    /**
     * 获取公司服务器地址和code信息
     */
    private void fetchCompanyInfo() {
        // Runs getCorpCompInfo on a background thread with the user identity as a string; its
        // reply reaches corpInfoHandler on the main thread.
        new Thread() {
            @Override
            public void run() {
                AgentCompanyManager manager = new AgentCompanyManager();
                manager.getCorpCompInfo((userLicence.getIdentity() + ""), corpInfoHandler);
            }
        }.start();

    }

    /**
     * Thin wrapper over NetworkUtil so the ID_AGENT_CORP branch reads as a yes or no.
     */
    private boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * 代理认证
     *
     * @param agentId 用户账号
     * @param code    用户密码
     */
    private void authenticateAgent(String agentId, String code) {
        // Sends exactly one message: message.what is the agent status when it is -2 to 2, -1 for
        // an empty body or unknown status, and 10088 for a non-200 reply or any exception.
        Message message = agentAuthHandler.obtainMessage();

        try {
            String targetURL = "http://203.0.113.10:443/service/agent/status";
            // Only the agent id goes in the query string of this GET request.
            String para = "agentID=" + agentId;
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpPost = new HttpGet(targetURL + "?" + para);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Accept", "application/json");
            //返回结果 200 表示调用成功
            HttpResponse response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            int code2 = response.getStatusLine().getStatusCode();
            // A 200 reply with an empty body gets -1 and a fixed retry text as the toast message.
            if (code2 == 200) {
                if (TextUtils.isEmpty(result)) {
                    message.what = -1;
                    message.obj = "暂时无法认证，请稍后再试";
                } else {
                    ObjectMapper mapper = new ObjectMapper();
                    // Jackson maps the body onto AgentInf; a body that doesn't match throws and
                    // ends in the 10088 branch.
                    AgentInf agentInfo = mapper.readValue(result, AgentInf.class);
                    AgentInfo info = new AgentInfo();
                    info.setName(agentInfo.getName());
                    info.setCompanyID(agentInfo.getCompanyID());
                    info.setAngentID(agentInfo.getAngentID());
                    info.setContactPhone(agentInfo.getContactPhone());
                    info.setStatus(agentInfo.getStatus());
                    info.setUnitID(agentInfo.getCompanyID());
                    // A non-numeric channel throws NumberFormatException, which is caught below
                    // and also becomes 10088; a null channel becomes 0.
                    info.setChannel(agentInfo.getChannel() != null ? Integer.valueOf(agentInfo.getChannel()) : 0);
                    // The server's status description is the toast text for every status case.
                    message.obj = agentInfo.getStatusDesc();
                    // Known statuses -2, -1, 0, 1 and 2 pass through unchanged; e.g. status 5
                    // becomes -1.
                    switch (agentInfo.getStatus()) {
                        case -2:
                            message.what = -2;
                            break;

                        case -1:
                            message.what = -1;
                            break;

                        case 0:
                            message.what = 0;

                            break;

                        case 1:
                            message.what = 1;
                            break;

                        case 2:
                            message.what = 2;
                            break;

                        default:
                            message.what = -1;
                            break;
                    }
                }
            } else {
                message.what = 10088;
            }

        } catch (Exception e) {
            // Covers network errors and parse failures alike; the handler shows the generic
            // network-failed text.
            message.what = 10088;
            e.printStackTrace();
        }
        agentAuthHandler.sendMessage(message);

    }

    private Handler agentAuthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog opened in verifyIdentity before any branch runs.
            dismissProgressDialog();
            switch (msg.what) {
                case 0:
                    UiUtils.makeToast(context, "代理认证成功", false);
                    // Status 0 is the one success path: it starts a company data sync that also
                    // checks for an APK update.
                    syncCompanyData(true);
                    break;
                case 1:
                    UiUtils.makeToast(context, (String) msg.obj, false);
                    break;
                case 2:
                    UiUtils.makeToast(context, (String) msg.obj, false);
                    // Status 2 shows the server text and then logs the company out, clearing its
                    // data.
                    logoutCompany(true, (String) msg.obj);
                    break;
                case -1:
                    UiUtils.makeToast(context, (String) msg.obj, false);
                    break;
                case -2:
                    UiUtils.makeToast(context, (String) msg.obj, false);
                    break;
                case 10088:
                    UiUtils.makeToast(context, getString(R.string.alert_network_failed), false);
                    break;
                default:
                    UiUtils.makeToast(context, "暂时无法认证，请稍后再试", false);
                    break;

            }
        }
    };
    private Handler corpInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // RGESTER_COMPANY means the company info call returned registration data in msg.obj as
            // a string.
            if (msg.arg1 == AgentCompanyManager.RGESTER_COMPANY) {
                String result = (String) msg.obj;
                try {
                    // A failed save is logged and the flow goes on, so the in-memory info below is
                    // still updated.
                    new CompanyRegisterStore().saveRegisterInfo(result, userLicence.getIdentity() + "");
                } catch (Exception e) {
                    new LogProvider(CompanyRegisterStore.class).logError("saveRegisterInfoFile:更新注册公司信息失败", e);
                    e.printStackTrace();
                }
                UserRegisterInfo registerCompanyInfo = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
                registerCompanyInfo.setUserRegisterInfo(result);
                // Stores an empty name when the server gave none, so no stale name is kept.
                if (registerCompanyInfo.getCompanyName() != null) {
                    new CompanyRegisterStore().saveCompanyName(context, registerCompanyInfo.getCompanyName());
                } else {
                    new CompanyRegisterStore().saveCompanyName(context, "");
                }
                // Sync without the APK check, since this is the registration path rather than
                // verification.
                syncCompanyData(false);

            } else {
                // Any other reply means the user has no company yet; the channel chooser opens
                // with flag 102 unless it is already in the activity stack, and onNewIntent reads
                // that same extra key.
                dismissProgressDialog();
                if (!isExistActivity(ActChooseFirstLevelChannel.class.getName())) {
                    Intent intent = new Intent(context, ActChooseFirstLevelChannel.class);
                    intent.putExtra("com.calvivik.app.account.registerAccount", false);
                    intent.putExtra("FLAG_INPUT_RGESTER_COMPANY", 102);
                    startActivity(intent);
                }
            }

        }
    };

    // 高亮状态切换
    Handler highlightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 turns the highlight overlays on; 1 and 2 both turn them off.
            if (msg.what == 0) {
                highlightOn();
            } else if (msg.what == 1) {
                highlightOff();
            } else if (msg.what == 2) {
                highlightOff();
            }
        }
    };

    private void openMessages() {
        // With permission granted, opens messages and clears "hasNewMsg" in the "EbtMessage"
        // preferences with a synchronous commit.
        AuthorPermission permission = userLicence.getMsgNoticeAuthor().getPermission();
        if (permission.isGranted()) {
            launchIntent = new Intent(provider, MessageActivity.class);
            startActivity(launchIntent);
            UserLogUtils.saveUserLog("DESKTOP_MESSAGE_MAIN", "", "");
            SharedPreferences sharedPreferences = context.getSharedPreferences("EbtMessage", MODE_PRIVATE);
            SharedPreferences.Editor messageEditor = sharedPreferences.edit();
            messageEditor.putBoolean("hasNewMsg", false);
            messageEditor.commit();

        } else if (permission.shouldAlert()) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "消息通知");
            Intent intent = new Intent(context, ActAuthorAlert.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }


    /**
     * The phone overlay is set only on telephony devices, matching the hidden phone label
     * elsewhere.
     */
    public void highlightOn() {
        calendarHighlight.setBackgroundResource(R.drawable.desktop_calendar_gaoliang);
        photoHighlight.setBackgroundResource(R.drawable.calendar_photo_gaoliang);
        customerHighlight.setBackgroundResource(R.drawable.desktop_customer_gaoliang);
        cardHighlight.setBackgroundResource(R.drawable.desktop_mingpian_gaoling);
        resourceHighlight.setBackgroundResource(R.drawable.desktop_resource_gaoliang);
        if (hasTelephony()) {
            phoneHighlight.setBackgroundResource(R.drawable.desktop_phone_gaoliang);
        }
    }

    /**
     * Resets every overlay to the neutral drawable from setupImages, the phone one included.
     */
    public void highlightOff() {
        calendarHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        photoHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        customerHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        cardHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        resourceHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        phoneHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
    }

    public Bitmap makeRounded(Bitmap bitmap) {
        // Null input gives null, which setImageBitmap accepts and shows as empty.
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmapRounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapRounded);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, (float) 0.0, (float) 0.0, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(0);

        // The result has the input's full size and pixels, passed through a zero-degree rotation
        // matrix with filtering.
        bitmapRounded = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmapRounded;

    }

    public float computeScale() {
        // In every branch the result is the larger of screenWidth / scaledWidth and screenHeight /
        // scaledHeight, so the background always covers the screen. e.g. scaled 1200x1000 on a
        // 1280x800 screen: width is short, so the result is 1280 / 1200, about 1.067, and the
        // height overflows.
        float scaleResult = 0;
        float bitpapercaleWidth = backgroundBitmap.getWidth() / sysScale;
        float bitpapercaleHeight = backgroundBitmap.getHeight() / sysScale;
        AppLog.debug("bitBackgroud 背景经系统自动缩放（转换到160dpi）后的宽是：" + bitpapercaleWidth);
        AppLog.debug("bitBackgroud 背景经系统自动缩放（转换到160dpi）后的高是：" + bitpapercaleHeight);
        if (bitpapercaleWidth < screenWidth || bitpapercaleHeight < screenHeight) {
            if (bitpapercaleWidth < screenWidth && bitpapercaleHeight < screenHeight) {

                // When both sides are short, the side with the larger relative shortfall needs the
                // larger ratio, e.g. 1000x700 on 1280x800 gives 0.28 against 0.14, so 1280 / 1000
                // = 1.28.
                if ((screenWidth - bitpapercaleWidth) / bitpapercaleWidth > (screenHeight - bitpapercaleHeight) / bitpapercaleHeight) {
                    Log.i("Scale", "1");
                    scaleResult = (float) screenWidth / (float) bitpapercaleWidth;
                } else {
                    Log.i("Scale", "2");
                    scaleResult = (float) screenHeight / (float) bitpapercaleHeight;
                }
            } else if (bitpapercaleWidth < screenWidth && bitpapercaleHeight >= screenHeight) {
                Log.i("Scale", "3");
                scaleResult = (float) screenWidth / (float) bitpapercaleWidth;
            } else if (bitpapercaleHeight < screenHeight && bitpapercaleWidth >= screenWidth) {
                Log.i("Scale", "4");
                scaleResult = (float) screenHeight / (float) bitpapercaleHeight;
            }
        } else {
            // When both sides are long, the side with the smaller relative excess has the larger
            // ratio, e.g. 2560x1200 on 1280x800: 0.5 against 0.333, so 800 / 1200, about 0.667; a
            // tie picks height, and equal sizes give 1.
            if ((bitpapercaleWidth - screenWidth) / bitpapercaleWidth < (bitpapercaleHeight - screenHeight)
                    / bitpapercaleHeight) {
                Log.i("Scale", "5");
                scaleResult = (float) screenWidth / (float) bitpapercaleWidth;
            } else {
                Log.i("Scale", "6");
                scaleResult = (float) screenHeight / (float) bitpapercaleHeight;
            }

        }
        return scaleResult;
    }

    public boolean hasTelephony() {
        boolean flag = false;
        // 检测是否具有Modem,手机才有Modem,所以Modem的存在证明这是一部手机
        TelephonyManager tm = (TelephonyManager)
                provider.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means no telephony module, so devices such as Wi-Fi-only tablets lose
        // the phone tile's label, highlight and dialing.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public void setViewShake(View view) {
        // setFillAfter keeps the view where the shake animation ends instead of snapping back.
        Animation animation = AnimationUtils.loadAnimation(provider, R.anim.view_shake_left_right);
        animation.reset();
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Open labels are hidden before the action so they are not left showing over the next
            // screen.
            if (menuExpanded) {
                hideItems();
                menuExpanded = false;
            }
            handleClick(v.getId());
        }
    };

    private OnClickListener backgroundClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles the labels; the handleClick call that follows gets id 1000 and matches no
            // case.
            toggleMenu();
            handleClick(v.getId());

        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves every touch to the normal click handling.
            return false;
        }
    };

    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Only the photo view has this listener; returning true consumes the long press so no
            // click follows it.
            switch (v.getId()) {
                case PHOTO:
                    showPhotoMenu();
                    break;
            }
            return true;
        }
    };

    private void showPhotoMenu() {
        // A second long press while the menu is open does nothing, so it is never shown twice.
        if (photoPopup != null && photoPopup.isShowing()) return;
        UserLogUtils.saveUserLog("DESKTOP_PHOTO_MAIN", "", "");
        // The menu is built once; later calls only show it again.
        if (photoPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.customer_2_pop, null);
            popupView.setBackgroundResource(R.drawable.widget_pop_tl);
            ListView popupList = (ListView) popupView.findViewById(R.id.customer_2_pop_listview);
            // The order of these four items must match the positions in the click switch below: 0
            // view, 1 album, 2 video, 3 camera.
            ArrayList<PopDataItem> popArray = new ArrayList<PopDataItem>();
            PopDataItem popShowItem = new PopDataItem();
            popShowItem.setText("查看");
            popShowItem.setResourceId(R.drawable.widget_show_view);
            popArray.add(popShowItem);
            PopDataItem popAlbumItem = new PopDataItem();
            popAlbumItem.setText("选择相片");
            popAlbumItem.setResourceId(R.drawable.widget_from_album);
            popArray.add(popAlbumItem);
            PopDataItem popVideoItem = new PopDataItem();
            popVideoItem.setText("选择视频");
            popVideoItem.setResourceId(R.drawable.widget_device_video);
            popArray.add(popVideoItem);
            PopDataItem popCameraItem = new PopDataItem();
            popCameraItem.setText("拍照");
            popCameraItem.setResourceId(R.drawable.widget_from_camera);
            popArray.add(popCameraItem);
            PopDataAdapter popAdapter = new PopDataAdapter(
                    context, popArray);
            popupList.setAdapter(popAdapter);

            popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Closed before acting so the menu is not left over the picker or viewer.
                    photoPopup.dismiss();

                    switch (position) {
                        case 0:
                            openPhotoView();
                            break;
                        case 1:
                            UserLogUtils.saveUserLog("DESKTOP_PHOTO_ALBUM", "", "");
                            // The size and path arguments are not read by startPhotoCapture, so
                            // only the source decides the action.
                            startPhotoCapture(FROM_ALBUM, rootView.getWidth() / 4, rootView.getHeight() / 2, ConfigData.PHOTO_SELETED);
                            break;
                        case 2:
                            UserLogUtils.saveUserLog("DESKTOP_PHOTO_VIDEO", "", "");
                            startPhotoCapture(FROM_VIDEO, rootView.getWidth() / 4, rootView.getHeight() / 2, ConfigData.PHOTO_SELETED);
                            break;
                        case 3:
                            UserLogUtils.saveUserLog("DESKTOP_PHOTO_CAMERA", "", "");
                            startPhotoCapture(FROM_CAMERA, rootView.getWidth() / 4, rootView.getHeight() / 2, ConfigData.PHOTO_SELETED);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Focusable, 250 dp wide and as tall as its content.
            photoPopup = new PopupWindow(popupView, UiUtils.dip2px(this, 250), LayoutParams.WRAP_CONTENT, true);
            //初始化ColorDrawable  用以修改背景颜色（无背景颜色）
            ColorDrawable cd = new ColorDrawable();
            // An empty ColorDrawable gives no visible background but lets outside touches close
            // the popup along with setOutsideTouchable.
            photoPopup.setBackgroundDrawable(cd);
            photoPopup.setOutsideTouchable(true);

        }
        photoPopup.showAsDropDown(photoView);
    }

    private void openPhoto() {
        // "desktop_is_show_photo_alert" defaults to true, so the explanation dialog appears until
        // the user ticks its box.
        if (AppPreferences.getInstance(context).getBoolean("desktop_is_show_photo_alert", true)) {
            showPhotoAlert();
        } else {
            openPhotoView();
        }
    }

    /**
     * Starts picking a photo or video for the desktop photo frame.
     *
     * @param source one of {@link #FROM_ALBUM}, {@link #FROM_CAMERA}, and
     *               {@link #FROM_VIDEO}
     * @param maxW   width hint, not used
     * @param maxH   height hint, not used
     * @param path   the photo's path, not used
     */
    public void startPhotoCapture(int source, int maxW, int maxH,
                                  String path) {
        // Without a host activity no picker can start, so the call only logs and returns.
        if (provider == null) {
            System.err.println("PhotoCaptureUtil error");
            return;
        }

        // The album pick returns under REQUESTCODE_CROP, so onActivityResult sends the picked
        // image straight to cropPhoto.
        if (source == FROM_ALBUM) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, REQUESTCODE_CROP);

        } else if (source == FROM_CAMERA) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to temp.jpg, the same path onActivityResult reads when
                // REQUESTCODE_CAMERA returns.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri());
                startActivityForResult(intent, REQUESTCODE_CAMERA);
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
                UiUtils.makeToast(context, "未安装相机程序，无法启动", true);
            } catch (Exception e) {
                e.printStackTrace();
                UiUtils.makeToast(context, "启动相机失败", true);
            }
        } else if (source == FROM_VIDEO) {
            // Any video type may be picked; onActivityResult checks the MIME type again after the
            // path is resolved.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("video/*");
            startActivityForResult(intent, REQUESTCODE_VIDEOFILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset before any early return so the customer tile works again after any result,
        // including one with request code 2.
        photoClickEnabled = true;
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK wiki result with IS_COMPANY true syncs company data; with no data or false
        // it runs a product update. Other result codes do nothing, and this branch always returns.
        if (requestCode == REQUESTCODE_ACTIVITY_WIKI) {
            if (resultCode == RESULT_OK) {
                //合作公司更新
                if (data == null) {
                    startDataUpdate(false);
                } else {
                    boolean isCompany = data.getBooleanExtra("IS_COMPANY", false);
                    if (isCompany) {
                        syncCompanyData(false);
                    } else {
                        startDataUpdate(false);
                    }
                }
            }
            return;
        }
        // Returns for request code 0, which no picker in this class uses.
        if (requestCode == FROM_VIEW) return;

        // The camera branch runs before the null-data check because a camera writing to
        // EXTRA_OUTPUT may return no data; a cancel returns without cropping.
        if (requestCode == REQUESTCODE_CAMERA) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            photoPath = ConfigData.PHOTO_PATH + File.separator + "temp.jpg";
            cropPhoto(Uri.fromFile(new File(photoPath)));

        }
        // After the camera branch, a null data Intent ends handling for every code except
        // REQUESTCODE_ACTIVITY_RETURN.
        if (data == null && requestCode != REQUESTCODE_ACTIVITY_RETURN) {
            return;
        }
        // An album pick goes on to cropping; the crop result then returns as REQUESTCODE_RESULT.
        if (requestCode == REQUESTCODE_CROP) {
            cropPhoto(data.getData());
        }


        if (requestCode == REQUESTCODE_VIDEOFILE) {
            try {

                Uri selectedVideo = data.getData();
                // The picked content Uri is turned into a file path so the thumbnail can be cut
                // and the path stored for playback.
                String filemanagerstring = MediaPathUtils.getPath(context, selectedVideo);
                String mimetype = MediaPathUtils.getMimeType(filemanagerstring);
                // A MIME type whose first part is not "video" rejects the file with a toast; a
                // null type throws here and ends in the catch with the failure toast.
                String[] arr = mimetype.split("/");
                if (arr.length > 0) {
                    if (!"video".equals(arr[0])) {
                        UiUtils.makeToast(context, "文件格式不对！", true);
                        return;
                    }
                }
                // With an empty path no preference changes, so the frame keeps its earlier image
                // or video.
                if (filemanagerstring != null && !filemanagerstring.isEmpty()) {
                    Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(filemanagerstring, MediaStore.Video.Thumbnails.MINI_KIND);

                    if (videoBitmap != null) {
                        // The thumbnail is cut to photoView's current pixel size, so it must be
                        // laid out; the full frame is recycled once the cut copy is shown.
                        videoThumb = ThumbnailUtils.extractThumbnail(videoBitmap, photoView.getWidth(), photoView.getHeight());
                        photoView.setImageBitmap(makeRounded(videoThumb));
                        videoBitmap.recycle();
                    }
                    AppPreferences appPreferences = AppPreferences.getInstance(context);
                    // Type 1 tells openPhotoView to play the stored path; the thumbnail is saved
                    // so the frame shows it on the next start.
                    appPreferences.putInt("dektop_photo_type", 1);
                    appPreferences.putString("dektop_photo_VIDEO", filemanagerstring);
                    saveVideoThumb();
                } else {
                    UiUtils.makeToast(context, "获取视频文件失败！", true);

                }
            } catch (Exception e) {
                e.printStackTrace();
                UiUtils.makeToast(context, "获取视频文件失败！", true);
            }

        }

        // The cropped image is read back from photoUri and shown; type 0 makes openPhotoView open
        // the image file.
        if (requestCode == REQUESTCODE_RESULT) {
            Bitmap photoBitmap = loadBitmap(photoUri);
            photoView.setImageBitmap(makeRounded(photoBitmap));
            AppPreferences.getInstance(context).putInt("dektop_photo_type", 0);
            scanPhoto();

        }


        // Replaces the frame with the image saved at PHOTO_SELETED, recycling the previous
        // thumbnail first, and marks the frame as an image.
        if (requestCode == REQUESTCODE_ACTIVITY_RETURN) {
            if (videoThumb != null) {
                videoThumb.recycle();

            }
            videoThumb = BitmapFactory.decodeFile(ConfigData.PHOTO_SELETED);
            scanPhoto();
            photoView.setImageBitmap(makeRounded(videoThumb));
            AppPreferences.getInstance(context).putInt("dektop_photo_type", 0);

        }


    }

    public void cropPhoto(Uri uri) {

        // The default output is 455x600 px, used unless the source image is smaller in either
        // side.
        int aspectX = 455;
        int aspectY = 600;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop box keeps a 5:6 ratio, while outputX and outputY set the saved image size.
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 6);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Bitmap zoomBitmap = null;
        InputStream zoomStream = null;
        try {
            // The source is decoded only to read its size; if it can't be opened or decoded, no
            // crop starts and the pick is dropped silently.
            zoomStream = context.getContentResolver().openInputStream(uri);
            zoomBitmap = BitmapFactory.decodeStream(zoomStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (zoomStream != null) {
                try {
                    zoomStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (zoomBitmap != null) {
            // A smaller source gets an output with a 145:188 ratio that fits inside it, e.g.
            // 300x800: 300/145 = 2.07 < 800/188 = 4.26, so the output is 300 x (300*188/145) = 388
            // px.
            if (zoomBitmap.getWidth() < 455 || zoomBitmap.getHeight() < 600) {
                if (1.0 * zoomBitmap.getWidth() / 145 < 1.0 * zoomBitmap.getHeight() / 188) {
                    aspectX = zoomBitmap.getWidth();
                    aspectY = (int) (1.0 * aspectX * 188 / 145);
                } else {
                    aspectY = zoomBitmap.getHeight();
                    aspectX = (int) (1.0 * aspectY * 145 / 188);
                }
            }
            intent.putExtra("outputX", aspectX);
            intent.putExtra("outputY", aspectY);
            // The crop is written to photoUri instead of being returned in the Intent, so the
            // REQUESTCODE_RESULT branch reads that file.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUESTCODE_RESULT);
        }


    }

    /**
     * Callback pair fired by showItems and hideItems when the tile labels appear or vanish.
     */
    public interface DesktopStateListener {

        public void onShow();

        public void onHide();
    }

    public interface CompleteCallback {

        public void onComplete();
    }


    /**
     * Replaces any earlier listener; pass null to stop the callbacks.
     */
    public void setVisibilityListener(DesktopStateListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the progress bar that openWikiForResult shows, once the user comes back.
        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        // Redraws the event badge each time the screen returns; the count drawn is always 0.
        eventNumView.setImageBitmap(drawBadge(new Canvas(), R.drawable.desktop_event_num, 0));
        eventNumView.setId(EVENTNUM);
        eventNumView.setVisibility(View.VISIBLE);
        if (noticeDialog != null && noticeDialog.isShowing()) {
        }

        //产品库更新提示
        //标记小红点
        boolean hasNew = AppPreferences.getInstance(context).isFlagSet("wiki_has_product_update");
        // The wiki dot follows the "wiki_has_product_update" flag, so it hides again once an
        // update clears the flag.
        if (hasNew) {
            wikiIcon.setVisibility(View.VISIBLE);
        } else {
            wikiIcon.setVisibility(View.GONE);
        }
        // Reloads the portrait on every resume so a changed default customer shows at once; with
        // no default customer only a toast appears.
        Customer customer = AppContext.getDefaultCustomer();
        if (customer == null) {
            UiUtils.makeToast(context, getStr(R.string.alert_choose_demo_customer));
        } else {
            portraitBitmap = BitmapFactory.decodeFile(customer.getPortraitPath());
            if (portraitBitmap != null) {
                portraitView.setImageBitmap(portraitBitmap);
            } else {
                portraitView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), PortraitResolver.getPortraitResource(customer.getSex(), customer.getAge()))));
            }
        }

    }

    /**
     * Same temp.jpg path that the camera branch of onActivityResult rebuilds for cropping.
     */
    private Uri tempPhotoUri() {
        return Uri.fromFile(new File(ConfigData.PHOTO_PATH + File.separator + "temp.jpg"));
    }


    @Override
    public void onDestroy() {

        // Stops the service and drops the receivers registered in onCreate; the order doesn't
        // matter, but each must happen before super.onDestroy.
        if (appServiceIntent != null) {
            stopService(appServiceIntent);
        }
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }

        // The portrait is the one desktop bitmap not freed by recycleBitmaps, so it is freed here.
        if (portraitBitmap != null) {
            portraitBitmap.recycle();

        }
        if (extraReceiver != null) {
            unregisterReceiver(extraReceiver);
        }

        super.onDestroy();
    }


    //通过uri加载
    private Bitmap loadBitmap(Uri uri) {
        // Returns null when the Uri can't be opened or its data doesn't decode; the stream is
        // closed in every case.
        Bitmap photoBitmap = null;
        InputStream photoStream = null;
        try {
            photoStream = context.getContentResolver().openInputStream(uri);
            photoBitmap = BitmapFactory.decodeStream(photoStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (photoStream != null) {
                try {
                    photoStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoBitmap;

    }


    private void saveVideoThumb() {
        // Does nothing without a thumbnail; otherwise writes it as JPEG to PHOTO_SELETED, so
        // setupImages shows it on the next start.
        if (videoThumb != null) {
            String videoPhotoPath = ConfigData.PHOTO_SELETED;
            File videoFile = new File(videoPhotoPath);
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(videoFile));
                // Quality 100 keeps JPEG loss as low as it goes; write errors are only printed,
                // and the stream is closed in finally.
                videoThumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void openPhotoView() {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        // Type 0 (also the default) opens the frame image; any other value plays the stored video
        // path, and nothing happens when that path is empty.
        int photoType = appPreferences.getInt("dektop_photo_type", 0);
        if (photoType == 0) {
            //图片查看
            openImage(ConfigData.PHOTO_SELETED);
        } else {
            String videoPath = appPreferences.getString("dektop_photo_VIDEO");
            if (videoPath == null || videoPath.isEmpty()) {
                return;
            }
            startActivity(buildVideoIntent(new File(videoPath)));
        }
    }


    public Intent buildVideoIntent(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("oneshot", 0);
        i.putExtra("configchange", 0);
        i.setDataAndType(Uri.fromFile(file), "video/*");
        return i;
    }


    private void openImage(String url) {
        // A null or empty path does nothing; otherwise the file opens in any image viewer through
        // ACTION_VIEW.
        if (url == null || url.isEmpty()) return;
        File file = new File(url);
        Uri uri = Uri.fromFile(file);
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setDataAndType(uri, "image/*");
        context.startActivity(newIntent);
    }

    private void openCalendarDate(Date date) {
        // Builds the calendar provider's "time/<millis>" Uri, which opens the calendar app at that
        // moment.
        long startMillis = date.getTime();
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, startMillis);
        Intent newIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        startActivity(newIntent);
        UserLogUtils.saveUserLog("DESKTOP_CALL_CALENDAR", "", "");
    }

    private List<GoogleInstance> loadCalendarEvents() {

        AppPreferences preferences = AppPreferences.getInstance(context);
        // The window spans alertDays days after today; the preference defaults to 5.
        int alertDays = preferences.getInt("calendar_alert_days", 5);

        CalendarEventLoader loader = new CalendarEventLoader(context);

        // Start is today at 00:00:00; the end moves the same calendar to 23:59:59 and adds
        // alertDays days, e.g. alertDays 5 from day D gives D 00:00:00 through D+5 23:59:59.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.add(Calendar.DAY_OF_YEAR, alertDays);
        long endTime = calendar.getTimeInMillis();

        List<GoogleInstance> list = loader.getInstances(startTime, endTime);
        return list;
    }

    private void openEvents() {
        // Both event screens write the same "DESKTOP_SHOW_EVENTS_DIALOG" log key.
        Intent intent = new Intent(provider, EventsActivity2.class);
        startActivity(intent);
        UserLogUtils.saveUserLog("DESKTOP_SHOW_EVENTS_DIALOG", "", "");
    }

    private void openProposalEvents() {
        Intent intent = new Intent(provider, ProposalEventActivity.class);
        startActivity(intent);
        UserLogUtils.saveUserLog("DESKTOP_SHOW_EVENTS_DIALOG", "", "");
    }

    private void openWiki() {
        Intent intent = new Intent(provider, WikiActivity.class);
        startActivity(intent);
    }


    public void showPhotoAlert() {
        // Explains the photo frame once; ticking the box sets "desktop_is_show_photo_alert" to
        // false so openPhoto skips this dialog later.
        View view = LayoutInflater.from(context).inflate(R.layout.desktop_photo_alert_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.setView(view).create();
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.alert_check);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_ok:
                        alertDialog.dismiss();

                        if (checkBox.isChecked()) {
                            AppPreferences preferences = AppPreferences.getInstance(context);

                            preferences.putBoolean("desktop_is_show_photo_alert", false);
                        }
                        // The frame opens whether or not the box was ticked.
                        openPhotoView();

                        break;
                    default:
                        break;
                }
            }
        };
        btnOk.setOnClickListener(clickListener);
        alertDialog.show();


    }


    public void toggleMenu() {

        // Flips label visibility and menuExpanded together so the two never disagree.
        if (!menuExpanded) {
            showItems();
            menuExpanded = true;
        } else {
            hideItems();
            menuExpanded = false;
        }

    }


    private void setLabel(TextView childLabel, String labelStr) {
        childLabel.setText(labelStr);
        childLabel.setGravity(Gravity.CENTER);
        childLabel.setTextColor(provider.getResources().getColor(R.color.black));
        childLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Text size scales with the background: 18 sp * scale / sysScale, e.g. 18 * 0.5 / 1 = 9
        // sp.
        childLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (18f * scale / sysScale));
    }

    private void setLabel(TextView childLabel, String labelStr, String stringModul, String subLabelSize) {
        // Sets centered, fake-bold black text; the last two parameters are not read.
        childLabel.setText(labelStr);
        childLabel.setGravity(Gravity.CENTER);
        childLabel.getPaint().setFakeBoldText(true);
        childLabel.setTextColor(Color.parseColor("#000000"));
    }


    public Bitmap drawBadge(Canvas Canvas, int bitmapID, int number) {
        // The resource is copied into a mutable ARGB_8888 bitmap, and the badge is drawn on a new
        // bitmap of the same size.
        Bitmap badgeBgBitmap = BitmapFactory.decodeResource(getResources(),
                bitmapID).copy(
                Bitmap.Config.ARGB_8888, true);
        int bitmapW = badgeBgBitmap.getWidth();
        int bitmapH = badgeBgBitmap.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(badgeBgBitmap.getWidth(),
                badgeBgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Text size grows with density through sysScale, e.g. 18 px at 480 dpi.
        paint.setTextSize(12 * sysScale);
        paint.setColor(Color.WHITE);

        Canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Canvas.drawBitmap(badgeBgBitmap, 0, 0, null);
        Canvas.drawBitmap(badgeBgBitmap, new Matrix(), new Paint());

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        // Puts the baseline so the text sits vertically centered: H - (H - textHeight) / 2 -
        // bottom / 2, e.g. H 40, text 16, bottom 4 gives 40 - 12 - 2 = 26; it is then raised by 2
        // dp.
        int startY = (int) (bitmapH - (bitmapH - textHeight(paint)) / 2 - paint.getFontMetrics().bottom / 2);
        Canvas.drawText(number + "", bitmapW / 2, startY - UiUtils.dip2px(provider, 2), paint);
        return bitmap;
    }

    private int textHeight(Paint paint) {
        // Full glyph height from ascent to descent; ascent is negative, hence the minus sign.
        return (int) (-paint.ascent() + paint.descent());
    }

    private void registerUpdateReceiver() {
        // The service is kept in appServiceIntent so onDestroy can stop it.
        appServiceIntent = new Intent(this, AppService.class);
        startService(appServiceIntent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvivik.app.data_version_update_broadcast");
        filter.addAction("com.calvivik.app.apk_version_update_broadcast");
        filter.addAction("com.calvivik.app.corp_data_update_broadcast");
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A data update saves the flag and shows the wiki dot; a false result only clears
                // the flag, and onResume hides the dot later.
                if (intent.getAction().equals("com.calvivik.app.data_version_update_broadcast")) {
                    boolean hasNew = intent.getBooleanExtra("result", false);
                    AppPreferences.getInstance(getBaseContext()).putBoolean("wiki_has_product_update", hasNew);
                    if (hasNew) {
                        wikiIcon.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals("com.calvivik.app.apk_version_update_broadcast")) {
                    String apkUrl = intent.getStringExtra("setting_about_new_apk_url");
                    String apkContent = intent.getStringExtra("setting_about_apk_update_content");
                    boolean hasApk = intent.getBooleanExtra("result", false);
                    AppPreferences.getInstance(getBaseContext()).putBoolean("setting_about_new_has_apk", hasApk);
                    // The APK link and notes are stored only when an update exists; with none,
                    // only the false flag is saved.
                    if (hasApk) {
                        AppPreferences.getInstance(getBaseContext()).putString("setting_about_new_apk_url", apkUrl);
                        AppPreferences.getInstance(getBaseContext()).putString("setting_about_apk_update_content", apkContent);
                    }

                } else if (intent.getAction().equals("com.calvivik.app.corp_data_update_broadcast")) {
                    // Only records whether company data has changed; this screen doesn't act on
                    // it.
                    boolean hasNew = intent.getBooleanExtra("result", false);
                    AppPreferences.getInstance(getBaseContext()).putBoolean("mycompany_has_new", hasNew);

                }


            }
        };
        // Broadcasts are delivered only from senders holding
        // StateManager.UPDATE_BROADCAST_PERMISSION.
        registerReceiver(updateReceiver, filter, StateManager.UPDATE_BROADCAST_PERMISSION, null);
    }

    //  同步合作公司数据,先用户合作公司再own产品
    private void syncCompanyData(final boolean needCheckApkUpdate) {
        // No sync is attempted while the wiki server is flagged as down; the user is asked to go
        // online instead.
        if (!AppContext.isWikiServerWork()) {
            UiUtils.makeToast(context, "合作公司数据有更新,请联网更新", false);
            return;
        }

        final UserRegisterInfo info = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
        // A company id that isn't numeric makes Integer.parseInt throw here, ending the call.
        boolean hasCorpCompId = !StrUtil.isEmpty(info.getCompanyId());
        int corpCompId = hasCorpCompId ? Integer.parseInt(info.getCompanyId()) : 0;


        CorpCompanyProvider corpCompanyProvider = new CorpCompanyProvider(context);
        CorpCompanyInfo2 corpCompanyInfo= hasCorpCompId ? corpCompanyProvider.getCorpCompanyInfoByCorpId(corpCompId) : null;
        //获取公司信息
        if (corpCompanyInfo==null){
            // With no local record, one is built with company and local version 0, so the provider
            // downloads everything.
            String companyId = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity()).getCompanyId();
            if (!StrUtil.isEmpty(companyId)){
                corpCompanyInfo = new CorpCompanyInfo2();
                corpCompanyInfo.setCorpCompanyID(Integer.parseInt(companyId));
                corpCompanyInfo.setCompanyVersion(0);
                corpCompanyInfo.setLocalCompanyVersion(0);

            }
        }
        // Without a company id nothing can sync; a toast says the company data is incomplete.
        if (corpCompanyInfo == null) {
            UiUtils.makeToast(context, "合作公司数据不全", false);
            return;
        }

        //获取更新信息
        showProgressDialog("更新检查", "正在检查产品更新，请稍候", false);
        // Callbacks from CorpCompanyDataProvider arrive on the main thread; each handled state
        // closes the progress dialog opened above.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        dismissProgressDialog();

                        //保存上次更新时间
                        String updateTime = DateUtils.dateTime2String(new Date());
                        // Records the sync time and clears the "mycompany_has_new" flag before the
                        // product check starts.
                        AppPreferences.getInstance(context).putString("wiki_corpfolder_sync_time", updateTime);
                        AppPreferences.getInstance(getContext()).putBoolean("mycompany_has_new", false);
                        UiUtils.makeToast(context, "合作公司数据同步成功,正在检测产品...", false);

                        //检测是否有新产品
                        UpdateChecker wikiUpdate = new UpdateChecker(context, new UpdateChecker.UpdateCallback() {
                            @Override
                            public void onFinish() {
                                // The APK check runs only on the 102 and verification paths, and
                                // only after the product check finishes.
                                if (needCheckApkUpdate) {
                                    AgentCompanyManager.cusApk(context);
                                }

                                refreshCompanyIcon();
                            }
                        });
                        wikiUpdate.check();

                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                        dismissProgressDialog();
                        String failedMessage = getContext().getResources().getString(R.string.alert_network_failed);
                        FailureDialog dialog = new FailureDialog(getContext(), failedMessage);
                        dialog.show();
                        break;

                    // No download was needed: the provider's error text is shown as a toast, then
                    // the APK check runs if requested.
                    case DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD:
                        dismissProgressDialog();
                        String error = msg.getData().getString("error");
                        UiUtils.makeToast(getContext(), error);
                        if (needCheckApkUpdate) {
                            AgentCompanyManager.cusApk(context);
                        }
                        break;
                    default:
                        break;
                }


                return false;
            }
        });
        // Starts the download; its progress and result all come through the handler above.
        CorpCompanyDataProvider provider = new CorpCompanyDataProvider(context, corpCompanyInfo, handler);
        provider.startUpDate();

    }

    private void openWikiForResult() {
        // Shows the progress bar while WikiActivity starts; onResume hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        startActivityForResult(new Intent(provider, WikiActivity.class), REQUESTCODE_ACTIVITY_WIKI);
    }

    private void openRepository() {
        // Without dynamic categories a full first-time update runs, which then opens the wiki from
        // its DONE step.
        if (!new WikiProvider(this).isDynamicCategory()) {
            startDataUpdate(true);
        } else {
            ProductUpdateDialog.OnChoiceListener choiceListener = new ProductUpdateDialog.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // Choice 1 runs a product update, which opens the wiki when done; any other
                    // choice opens the wiki at once.
                    if (choice == 1) {
                        startDataUpdate(false);
                    } else {
                        openWikiForResult();
                    }
                }
            };
            final ProductUpdateDialog updateDialog = new ProductUpdateDialog(this);
            updateDialog.setOnChoiceListener(choiceListener);
            boolean hasUpdate = AppPreferences.getInstance(context).isFlagSet("wiki_has_product_update");
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    dismissProgressDialog();
                    // what 0 carries a text to toast; other values carry JSON for the update
                    // dialog. Invalid JSON is only printed, and then no dialog appears.
                    if (msg.what == 0) {
                        UiUtils.makeToast(context, msg.obj.toString());
                    } else {
                        try {
                            JSONObject object = new JSONObject(msg.obj.toString());
                            updateDialog.showUpdateInfo(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // Version info is fetched only when an update is flagged and the wiki server works;
            // otherwise the wiki opens directly.
            if (hasUpdate && AppContext.isWikiServerWork()) {
                showProgressDialog("更新检查", "正在检查产品更新，请稍候", false);
                new DataSyncProvider(this).getUpdateVersionInfo(handler);
            } else {
                openWikiForResult();
            }
        }
    }

    // 更新产品库数据
    private void startDataUpdate(final boolean firstUpdate) {
        // DataSyncProvider callbacks are turned into messages so dialogs and toasts run on the
        // main thread whichever thread calls them.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_START:
                        // The first update gets its own wait text because it downloads the whole
                        // product list.
                        String text = firstUpdate ? "初次更新产品列表,请耐心等待..." : "正在更新数据...";
                        showProgressDialog("请稍等", text, false);
                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        dismissProgressDialog();
                        AppPreferences.getInstance(context).putBoolean("wiki_has_product_update", false);
                        // The pending first sync from checkRegistration goes on to checkCardSync
                        // instead of opening the wiki, and the flag is cleared so only one such
                        // run happens.
                        if (pendingCompanySync) {
                            pendingCompanySync = false;
                            checkCardSync();
                            break;
                        }
                        openWikiForResult();
                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                        dismissProgressDialog();
                        // The failure toast text comes from the error number; the error string is
                        // packed but not read here.
                        int errorNum = msg.getData().getInt("error_num");
                        UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(errorNum, getContext()));
                        break;
                    default:
                        break;
                }
            }
        };
        DataSyncProvider.OnUpdateDataListener updateListener = new DataSyncProvider.OnUpdateDataListener() {
            @Override
            public void onFinish() {
                handler.sendEmptyMessage(DownloaderConstants.DOWNLOAD_STATE_DONE);
            }

            @Override
            public void onFailure(String error, int errorNum) {
                Message message = new Message();
                message.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
                Bundle bundle = new Bundle();
                bundle.putString("error", error);
                bundle.putInt("error_num", errorNum);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onStart() {
                handler.sendEmptyMessage(DownloaderConstants.DOWNLOAD_STATE_START);
            }
        };
        DataSyncProvider dataSyncProvider = new DataSyncProvider(getContext());
        dataSyncProvider.setUpdateDataListener(updateListener);
        dataSyncProvider.startUpDate();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // Exits only on a second Back within 2000 ms, e.g. presses at 0 and 1500 ms exit,
                // while 0 and 2500 ms show the toast twice; since lastBackPressTime starts at 0,
                // the first press always toasts.
                if (currentTime - lastBackPressTime > 2000) {
                    toast("再按一次退出程序");
                    lastBackPressTime = currentTime;
                    return true;

                } else {
                    // After exitApp the call still falls through to super.onKeyUp.
                    AppContext.getInstance().exitApp();
                }
        }
        return super.onKeyUp(keyCode, event);

    }

    private long lastBackPressTime = 0;

    /**
     * Registered in initUserState for the message broadcast action; receiving it does nothing.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private void showCompanyAlert() {
        // Reuses the photo alert layout with its own title; ticking the box sets
        // "desktop_is_show_company_alert" to false, and OK then runs openPhotoView.
        View view = LayoutInflater.from(context).inflate(R.layout.desktop_photo_alert_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.setView(view).create();
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.alert_check);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("提示信息");
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_ok:
                        alertDialog.dismiss();

                        if (checkBox.isChecked()) {
                            AppPreferences preferences = AppPreferences.getInstance(context);

                            preferences.putBoolean("desktop_is_show_company_alert", false);
                        }
                        openPhotoView();

                        break;
                    default:
                        break;
                }
            }
        };
        btnOk.setOnClickListener(clickListener);
        alertDialog.show();


    }

    //刷新我的公司图标
    private void refreshCompanyIcon() {
        // AgentCompanyManager loads the current company's icon into the logo view.
        new AgentCompanyManager().updateCompanyIcon(context, logoView);
    }

    //解绑,清空产品信息
    private void clearCompanyData() {
        final UserRegisterInfo info = UserRegisterInfo.getInstance(UserLicenceInfo.getCurrentUser().getIdentity());
        String companyId = info.getCompanyId();
        // Runs only for a non-empty company id other than "0": it drops products that belong only
        // to that company, the registration, the company name and the last message time.
        if (!TextUtils.isEmpty(companyId) && !companyId.equals("0")) {
            CorpCompanyProvider corpCompanyProvider = new CorpCompanyProvider(context);

            corpCompanyProvider.deleteLocalProductOnlyBelongtoCorpCompany(Integer.parseInt(companyId));
            CompanyRegisterStore companyRegisterStore = new CompanyRegisterStore();
            companyRegisterStore.clearRegisterInfo();
            companyRegisterStore.saveCompanyName(context, "");
            SharedPreferences sharedPreferences = context.getSharedPreferences("EbtMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor messageEditor = sharedPreferences.edit();
            messageEditor.putString("CorpMessageTime", "");
            messageEditor.commit();
            // Local state and company data are cleared inside the try, so a failure there still
            // lets the flag reset and logo refresh below run.
            try {
                CompanyLocalStore companyLocalStore = new CompanyLocalStore(context);
                companyLocalStore.clearState(1);


                CorpCompanyProvider companyProvider = new CorpCompanyProvider(context);
                companyProvider.deleteCorpCompanyData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppPreferences.getInstance(context).putBoolean("message_register_company",false);
            refreshCompanyIcon();


        }
    }

    /**
     * 注销公司信息,并清空产品库
     */
    private void logoutCompany(final boolean isClearAllDate, final String alertMessage) {

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String alert = "";
                // arg1 10 shows the progress dialog and returns at once; 1 is failure, with a
                // default text when obj is null; 0 is success and refreshes the logo.
                switch (msg.arg1) {
                    case 10:
                        showProgressDialog("提示", "请稍后，正在注销...");
                        return false;
                    case 1:
                        alert = msg.obj == null ? "注销失败。" : (String) msg.obj;
                        break;
                    case 0:
                        refreshCompanyIcon();
                        alert = (String) msg.obj;
                        break;


                }
                // A toast appears only when arg2 is 1; the dialog is closed for every arg1 except
                // 10.
                if (msg.arg2 == 1) {
                    UiUtils.makeToast(context, alert);
                }
                dismissProgressDialog();

                return false;
            }
        });
        // isClearAllDate and alertMessage go straight to AgentCompanyManager.logout, which reports
        // through the handler above.
        new AgentCompanyManager().logout(context, handler, isClearAllDate, alertMessage);

    }

    //保存联网时间
    private void saveOnlineTime() {
        // Records this moment as the last online time, which later offline checks read.
        AgentCompanyManager.saveOrUpdateOnlineTime(context);
    }

    private void scanPhoto() {
        File f = new File(ConfigData.PHOTO_SELETED);
        try {

            // From KitKat on, scanning the single file is used, because apps may no longer send
            // ACTION_MEDIA_MOUNTED; older versions rescan all external storage that way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(f));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            Log.d(tag, "Error accessing file: " + e.getMessage());
        }
    }
}
