/*
 * Shows a home screen of images, labels and badges placed over one background bitmap; tapping an
 * image opens a feature screen when its licence permission allows. onCreateView derives the
 * density and a cover scale, loads upcoming calendar events, then layoutViews builds and places
 * every view and bindListeners routes taps into handleClick by view id. The frame photo can be
 * replaced by a cropped album or camera picture or by a video thumbnail, which onActivityResult
 * stores. onResume refreshes the event badge and the new-message dot, and modulesShown tracks
 * label visibility.
 */
package com.calvivik.app.mdesktop.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.AppManager;
import com.calvivik.app.CardDialogActivity;
import com.calvivik.app.MainActivity.MainActivityListener;
import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.GoogleInstance;
import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.ui.CustomerMain;
import com.calvivik.app.mmessage.MessageActivity;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.ConfigData;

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
import java.util.Random;

import unnamed.AppPreferences;
import unnamed.CompanyLocalStore;
import unnamed.CalendarEventLoader;
import unnamed.DesktopDataHelper;
import unnamed.PopDataAdapter;
import unnamed.NoticeDialog;
import unnamed.AuthorPermission;
import unnamed.UserLogUtils;
import unnamed.PhotoFileUtils;
import unnamed.MediaPathUtils;
import unnamed.UiUtils;

/**
 * Also acts as a MainActivityListener so mode changes reach the calendar and customer fragments.
 */
public class DesktopFragment extends Fragment implements
        MainActivityListener {
    /**
     * View ids 1000 to 1015 are given to views with setId so that handleClick can switch on
     * view.getId(). BACKGROUD is set on the background layout but has no case in handleClick, so a
     * background tap only toggles the labels.
     */
    private static final int BACKGROUD = 1000;
    private static final int CUSTOMER = 1001;
    private static final int CALENDAR = 1002;
    private static final int PHOTO = 1003;
    private static final int SYSTEM = 1004;
    private static final int BUSSINESSCARD = 1005;
    private static final int RESOURCE = 1006;
    private static final int PHONE = 1007;
    private static final int NEWS = 1008;
    private static final int EVENTNUM = 1009;
    private static final int MESSAGENUM = 1010;
    /**
     * Source modes passed to startPhotoCapture; it has a branch for FROM_ALBUM, FROM_CAMERA and
     * FROM_VIDEO only.
     */
    public static final int FROM_VIEW = 0;
    public static final int FROM_ALBUM = 1;
    public static final int FROM_VIDEO = 2;
    public static final int FROM_CAMERA = 3;
    private static final int POTTINGNUM = 1011;
    private static final int HELPERNUM = 1012;
    private static final int PROPOSAL_EVENT_NUM = 1013;
    private static final int CALENDAR_EVENT_NOTICE_NUM = 1014;
    private static final int NOTE_NUM = 1015;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes for startActivityForResult. Several share numbers with the view ids above,
     * which does not clash, because request codes are only compared with requestCode in
     * onActivityResult and never with getId().
     */
    private static final int REQUESTCODE_CAMERA = 1001;
    private static final int REQUESTCODE_CROP = 1002;
    private static final int REQUESTCODE_RESULT = 1003;
    private static final int REQUESTCODE_VIDEOFILE = 1004;
    private static final int REQUESTCODE_ACTIVITY_RETURN = 1005;
    private final String tag = "DesktopFragment";
    final int sourceMode = FROM_VIEW;
    /**
     * Set to the camera's temp.jpg path when a camera result arrives, just before that file is
     * sent to cropPhoto.
     */
    private String photoPath = null;
    /**
     * True while the module labels are visible. toggleModules and clickListener flip it right
     * after calling showModules or hideModules, so it stays in step with what is on screen.
     */
    private boolean modulesShown = false;
    private boolean pendingFlag = false;
    private AbsoluteLayout absoluteLayout;
    private FrameLayout backgroundLayout;
    private CalendarView calendarView;
    private RelativeLayout photoContainer;
    private ImageView frameImage;
    private ImageView photoImage;
    private RelativeLayout customerContainer;
    private ImageView customerImage;
    private RelativeLayout systemLayout;
    private ImageView resourceImage;
    private RelativeLayout cardLayout;
    private ImageView cardImage;
    private RelativeLayout phoneContainer;
    private ImageView phoneImage;
    private RelativeLayout placeholderLayout;
    private ImageView placeholderImage;
    private ImageView smokeImage;
    private RelativeLayout messageLayout;
    private TextView calendarLabel;
    private TextView customerLabel;
    private TextView cardLabel;
    private TextView phoneLabel;
    private TextView messageLabel;
    private TextView helperLabel;
    private TextView noteLabel;
    private ImageView newMessageIcon;
    private ImageView eventNumImage;
    private ImageView pottingImage;
    private ImageView helperImage;
    private ImageView noteImage;
    private ImageView extraImage;
    /**
     * Plant drawables indexed by pottingIndex; initViews and the POTTINGNUM tap read it with get,
     * so the index must stay within 0 to 4.
     */
    private List<Integer> pottingResIds = new ArrayList<Integer>();
    /**
     * Event instances from the start of today through the configured number of days ahead; its
     * size is the number drawn on the badge and decides whether the badge is shown.
     */
    private List<GoogleInstance> calendarInstances = new ArrayList<GoogleInstance>();
    private List<ProposalEvent> proposalEvents = new ArrayList<ProposalEvent>();
    private ImageView calendarOverlay;
    private ImageView photoHighlight;
    private ImageView hiddenImage;
    private ImageView customerHighlight;
    private ImageView resourceHighlight;
    private ImageView cardHighlight;
    private ImageView phoneHighlight;
    private ImageView spareImage;
    private ImageView calendarHighlight;

    /**
     * Factor from computeScale that makes the background cover the whole screen; every design size
     * and offset in layoutViews is multiplied by it.
     */
    private float scale;
    /**
     * densityDpi divided by 160, so a 320 dpi screen gives 2.0 and a 240 dpi screen gives 1.5.
     */
    private float density;
    /**
     * Decoded in onCreateView only to read its pixel size for computeScale and for sizing and
     * placing the background layout.
     */
    private Bitmap backgroundBitmap;
    private Bitmap photoBitmap;
    /**
     * These four bitmaps are decoded in initViews only to size their views and are recycled at the
     * end of layoutViews.
     */
    private Bitmap cardBitmap;
    private Bitmap phoneBitmap;
    private Bitmap smokeBitmap;
    private Bitmap eventNumBitmap;
    private Bitmap spareBitmap;
    private Bitmap calendarBitmap;
    /**
     * Index into pottingResIds, persisted under the preference key "dektop_potting_num"; the key
     * spelling must match in all three places that read or write it.
     */
    private int pottingIndex;
    /**
     * Output file for the crop activity; cropPhoto passes it as EXTRA_OUTPUT and the
     * REQUESTCODE_RESULT branch of onActivityResult decodes the picture back from it.
     */
    Uri photoOutputUri = Uri.fromFile(new File(ConfigData.PHOTO_PATH
            + File.separator
            + "select.png"));
    private AppPreferences preferences;
    private DesktopDataHelper storeHelper;
    private Intent pendingIntent = null;
    /**
     * Gate for the business-card tap: cleared when the card screen is started and set again by a
     * background thread 500 ms later.
     */
    private boolean cardClickEnabled = true;
    /**
     * Read once when the fragment is constructed; every permission check in initViews and
     * handleClick goes through this instance.
     */
    UserLicenceInfo licenceInfo = UserLicenceInfo.getCurrentUser();
    /**
     * Any module tap first hides the labels if they are shown, so after opening a module the
     * labels are hidden.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (modulesShown) {
                hideModules();
                modulesShown = false;
            }
            handleClick(view.getId());
        }
    };
    private View rootView;
    private Activity activity;
    private Context context;
    /**
     * Start and end offsets for startTranslateAnimation; no shown code assigns them, so they keep
     * their default of 0.
     */
    float animStartX;
    float animEndX;
    float animStartY;
    float animEndY;
    /**
     * Built lazily on the first long press of the photo and reused afterwards.
     */
    private PopupWindow photoMenu;
    private PopupWindow unusedMenu;
    private AlertDialog photoAlertDialog;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private DisplayMetrics displayMetrics;
    /**
     * Only the photo has a case. Returning true consumes the long press, so the photo's normal
     * click does not also fire.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case PHOTO:
                    showPhotoMenu();
                    break;
            }
            return true;
        }
    };
    /**
     * Returns false for every event, so touches on the root still reach the normal click handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    };
    private RelativeLayout auxiliaryLayout;
    private VisibilityListener visibilityListener;
    /**
     * Toggles the labels on every background tap; handleClick has no case for the background id,
     * so nothing else happens.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleModules();
            handleClick(view.getId());

        }
    };
    private RelativeLayout calendarContainer;
    private RelativeLayout spareLayout;

    private CompanyLocalStore contextHelper;
    /**
     * A Handler made with the no-argument constructor is tied to the looper of the thread that
     * builds the fragment. what 0 turns the highlight layers on; 1 and 2 both reset them; other
     * values are ignored.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                highlightModules();
            }else if(msg.what==1){
                resetHighlights();
            }else if(msg.what==2){
                resetHighlights();
            }
        }
    };

    /**
     * Captures the activity as both activity and context, which every later method uses for views,
     * preferences and intents.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvivik.app.message_broadcast");
        // Registered on the activity and removed in onDestroy; the filter lists only the message
        // action, and each delivery refreshes the new-message dot.
        getActivity().registerReceiver(messageReceiver, intentFilter);
        activity = getActivity();
        context = activity;
        contextHelper = new CompanyLocalStore(this.activity);
        storeHelper = new DesktopDataHelper(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutViews casts this root to AbsoluteLayout and places children by setX and setY, so
        // the desktop layout's root must be an AbsoluteLayout.
        rootView = inflater.inflate(R.layout.desktop, container, false);
        // Raw pixel size of the default display; all positions below are measured from its
        // horizontal centre and its bottom edge.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_desktop);
        // Dividing by 160.0 makes this floating-point division, so 240 dpi gives 1.5 rather than
        // 1.
        density = (float) (screenDensity / 160.0);
        // computeScale reads backgroundBitmap, density and the screen size, so those three must be
        // set before this call.
        scale = computeScale();
        calendarInstances = loadCalendarEvents();
        preferences = AppPreferences.getInstance(getActivity());
        pottingIndex = preferences.getInt("dektop_potting_num", 0);
        // Appended on every onCreateView; the first five entries stay in place, so indices 0 to 4
        // keep mapping to the same drawables if the view is created again.
        pottingResIds.add(R.drawable.desktop_potting1);
        pottingResIds.add(R.drawable.desktop_potting2);
        pottingResIds.add(R.drawable.desktop_potting3);
        pottingResIds.add(R.drawable.desktop_potting4);
        pottingResIds.add(R.drawable.desktop_potting5);
        // initViews, called from layoutViews, reads preferences, pottingResIds and
        // calendarInstances, so they must all be ready first; bindListeners must come after, once
        // the views exist.
        layoutViews();
        bindListeners();
        // The notice dialog shows on each view creation until the "desktop_is_show_note_alert"
        // preference is false, and is shown by default.
        if (preferences.getBoolean("desktop_is_show_note_alert", true)) {
            noticeDialog = new NoticeDialog(context);
            noticeDialog.show();
        }
        return rootView;
    }

    /**
     * Creates the views, ids, texts and drawables but attaches nothing; layoutViews sizes them and
     * adds them to the root.
     */
    public void initViews() {
        calendarContainer = new RelativeLayout(activity);
        photoContainer = new RelativeLayout(activity);
        customerContainer = new RelativeLayout(activity);
        systemLayout = new RelativeLayout(activity);
        systemLayout.setId(SYSTEM);
        cardLayout = new RelativeLayout(activity);
        placeholderLayout = new RelativeLayout(activity);
        phoneContainer = new RelativeLayout(activity);
        spareLayout = new RelativeLayout(activity);
        messageLayout = new RelativeLayout(activity);
        messageLayout.setId(MESSAGENUM);
        newMessageIcon = new ImageView(activity);
        calendarOverlay = new ImageView(activity);
        photoHighlight = new ImageView(activity);
        hiddenImage = new ImageView(activity);
        customerHighlight = new ImageView(activity);
        eventNumImage = new ImageView(activity);
        resourceHighlight = new ImageView(activity);
        cardHighlight = new ImageView(activity);
        phoneHighlight = new ImageView(activity);
        calendarHighlight = new ImageView(activity);
        customerLabel = new TextView(activity);
        spareImage = new ImageView(activity);
        cardLabel = new TextView(activity);
        phoneLabel = new TextView(activity);
        calendarLabel = new TextView(activity);
        helperLabel = new TextView(activity);
        messageLabel = new TextView(activity);
        noteLabel = new TextView(activity);
        smokeImage = new ImageView(activity);
        // Labels start hidden; the toggleModules call at the end of layoutViews makes them visible
        // with a fade.
        calendarLabel.setVisibility(View.INVISIBLE);
        customerLabel.setVisibility(View.INVISIBLE);
        spareImage.setVisibility(View.INVISIBLE);
        cardLabel.setVisibility(View.INVISIBLE);
        phoneLabel.setVisibility(View.INVISIBLE);
        helperLabel.setVisibility(View.INVISIBLE);
        messageLabel.setVisibility(View.INVISIBLE);
        noteLabel.setVisibility(View.INVISIBLE);

        // Highlight layers start with the same drawable that resetHighlights restores;
        // highlightModules swaps in the highlighted images.
        photoHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        hiddenImage.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        customerHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        cardHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        phoneHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        calendarHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);

        calendarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_calendar);
        calendarLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        // Pattern for each licensed label: granted permission gives black text, otherwise
        // setupLabel parses the colour string returned by getLabelColor.
        AuthorPermission calendarPermission = licenceInfo.getCalendarAuthor().getPermission();
        if (calendarPermission.isGranted()) {
            this.setupLabel(calendarLabel, "我的行程", "calendar", null);
        } else {
            this.setupLabel(calendarLabel, "我的行程", "calendar", calendarPermission.getLabelColor());
        }

        customerLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        AuthorPermission customerPermission = licenceInfo.getMyCustomerAuthor().getPermission();
        if (customerPermission.isGranted()) {
            this.setupLabel(customerLabel, "我的客户", "customer", null);
        } else {
            this.setupLabel(customerLabel, "我的客户", "customer", customerPermission.getLabelColor());
        }

        spareImage.setBackgroundResource(R.drawable.desktop_system_label);
        cardLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        AuthorPermission cardPermission = licenceInfo.getBsCardAuthor().getPermission();
        if (cardPermission.isGranted()) {
            this.setupLabel(cardLabel, "我的名片", "card", null);
        } else {
            this.setupLabel(cardLabel, "我的名片", "card", cardPermission.getLabelColor());
        }
        helperLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        this.setupLabel(helperLabel, "帮助", "helper", null);

        messageLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        AuthorPermission messagePermission = licenceInfo.getMsgNoticeAuthor().getPermission();
        if (messagePermission.isGranted()) {
            this.setupLabel(messageLabel, "消息通知", "message", null);
        } else {
            this.setupLabel(messageLabel, "消息通知", "message", messagePermission.getLabelColor());
        }

        noteLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
        this.setupLabel(noteLabel, "小贴士", "note", null);

        // The phone label gets a background and text only on devices with a telephony radio;
        // otherwise it stays blank and showModules sets it to GONE.
        if (hasPhone()) {
            phoneLabel.setBackgroundResource(R.drawable.desktop_moudle_notice_bg);
            styleLabel(phoneLabel, "电话");
        }
        // Decoded only to size their views in layoutViews, which recycles them once the sizes are
        // read.
        cardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_mingpian);
        phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_phone_icon);
        eventNumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_event_num);
        smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_smoke1);

        backgroundLayout = new FrameLayout(activity);
        backgroundLayout.setBackgroundResource(R.drawable.demo_desktop);
        calendarView = new CalendarView(activity);
        calendarView.setId(CALENDAR);
        frameImage = new ImageView(activity);
        frameImage.setBackgroundResource(R.drawable.desktop_xiangkuang);
        photoImage = new ImageView(activity);
        // Uses the previously selected picture when checkPHOTO accepts that path, otherwise the
        // default picture file.
        if(PhotoFileUtils.checkPHOTO(ConfigData.PHOTO_SELETED)){
            photoBitmap = BitmapFactory.decodeFile(ConfigData.PHOTO_SELETED);
        }else{
            photoBitmap = BitmapFactory.decodeFile(ConfigData.PHOTO_DEFAULT_FILE);
        }
        // rotateBitmap returns null for a null input, so if neither file decodes the frame shows
        // no picture rather than failing.
        photoImage.setImageBitmap(rotateBitmap(photoBitmap));
        photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        photoImage.setId(PHOTO);

        customerImage = new ImageView(activity);
        customerImage.setBackgroundResource(R.drawable.desktop_customer);
        customerImage.setId(CUSTOMER);
        resourceImage = new ImageView(activity);
        resourceImage.setBackgroundResource(R.drawable.desktop_resource);
        resourceImage.setId(RESOURCE);
        cardImage = new ImageView(activity);
        cardImage.setBackgroundResource(R.drawable.desktop_mingpian);
        cardImage.setId(BUSSINESSCARD);
        phoneImage = new ImageView(activity);
        phoneImage.setBackgroundResource(R.drawable.desktop_phone_icon);
        phoneImage.setId(PHONE);

        eventNumImage.setBackgroundResource(R.drawable.desktop_event_num);
        pottingImage = new ImageView(activity);
        pottingImage.setId(POTTINGNUM);
        // The stored index goes straight into pottingResIds.get, so a stored value outside 0 to 4
        // throws IndexOutOfBoundsException here.
        pottingIndex = preferences.getInt("dektop_potting_num", 0);
        pottingImage.setBackgroundResource(pottingResIds.get(pottingIndex));
        helperImage = new ImageView(activity);
        helperImage.setId(HELPERNUM);
        helperImage.setBackgroundResource(R.drawable.desktop_helper);
        noteImage = new ImageView(activity);
        noteImage.setId(NOTE_NUM);
        noteImage.setBackgroundResource(R.drawable.desktop_note_bg);
    }

    /**
     * Builds the views, then adds each to the root with a size of design size divided by density
     * times scale, at an offset from the screen's horizontal centre and its bottom edge. Views
     * added later draw on top of earlier ones.
     */
    public void layoutViews() {
        initViews();
        // Example: a 2560 x 1600 px bitmap with density 2.0 and scale 1.5 gives a 1920 x 1200
        // background.
        FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams((int) (backgroundBitmap.getWidth() / density * scale), (int) (backgroundBitmap.getHeight() / density * scale));
        backgroundLayout.setLayoutParams(backgroundLayoutParams);
        // Centres the background horizontally and aligns its bottom with the screen bottom; with
        // the example above on a 1080 px tall screen, Y is 1080 minus 1200, so 120 px stick out
        // above the top.
        backgroundLayout.setX(screenWidth / 2 - (backgroundBitmap.getWidth() / (density * 2)) * scale);
        backgroundLayout.setY(screenHeight - backgroundBitmap.getHeight() * scale / density);
        ((AbsoluteLayout) rootView).addView(backgroundLayout, backgroundLayoutParams);
        backgroundLayout.setId(BACKGROUD);
        // dip2px results are divided by density and multiplied by scale, so these sizes grow with
        // the same factor as the background.
        LayoutParams noteImageParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 100) / density * scale),
                (int) (UiUtils.dip2px(context, 100) / density * scale));
        // The note image and its label use a fixed X of 139 px from the left edge, not an offset
        // from the centre, while their Y still follows scale.
        noteImage.setX(139);
        noteImage.setY(screenHeight - 536 * scale);
        ((AbsoluteLayout) rootView).addView(noteImage, noteImageParams);
        LayoutParams noteLabelParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 85) / density * scale), (int) (UiUtils.dip2px(context, 40) / density * scale));
        noteLabel.setX(139);
        noteLabel.setY(screenHeight - 450 * scale);
        ((AbsoluteLayout) rootView).addView(noteLabel, noteLabelParams);
        /**
         * 添加日历
         */
        LayoutParams calendarViewParams = new FrameLayout.LayoutParams((int) ((int) (calendarBitmap.getWidth() / density) * scale), (int) (calendarBitmap.getHeight() / density * scale));
        calendarView.setLayoutParams(backgroundLayoutParams);
        // Offsets such as 415 are background design units; multiplying by scale keeps the calendar
        // over the same spot of the scaled picture on any screen.
        calendarContainer.setX((int) (screenWidth / 2 - 415 * scale));
        calendarContainer.setY((int) (screenHeight - 430 * scale));
        // The calendar is added before its highlight layer, so the highlight draws over it at the
        // same size.
        calendarContainer.addView(calendarView, calendarViewParams);
        calendarContainer.addView(calendarHighlight, calendarViewParams);
        calendarLabel.setX(screenWidth / 2 - (370 * scale));
        calendarLabel.setY(screenHeight - (300 * scale));
        ((AbsoluteLayout) rootView).addView(calendarContainer, calendarViewParams);
        LayoutParams calendarLabelParms = new FrameLayout.LayoutParams((int)
                (UiUtils.dip2px(context, 98) / density * scale), (int) (UiUtils.dip2px(context, 40) / density * scale));
        ((AbsoluteLayout) rootView).addView(calendarLabel, calendarLabelParms);
        LayoutParams eventNumImageParams =
                new FrameLayout.LayoutParams((int) (eventNumBitmap.getWidth() / density * scale), (int) (eventNumBitmap.getHeight() / density * scale));
        eventNumImage.setX(screenWidth / 2 - 415 * scale);
        eventNumImage.setY(screenHeight - 440 * scale);
        // Draws the event count onto the badge image at layout time; onResume redraws it with a
        // fresh count.
        eventNumImage.setImageBitmap(createBadgeBitmap(new Canvas(), R.drawable.desktop_event_num, calendarInstances.size()));
        eventNumImage.setId(EVENTNUM);
        // The shake runs even when the badge is about to be set to GONE, in which case nothing is
        // seen.
        shakeView(eventNumImage);
        if (calendarInstances.size() > 0) {
            eventNumImage.setVisibility(View.VISIBLE);
        } else {
            eventNumImage.setVisibility(View.GONE);
        }
        ((AbsoluteLayout) rootView).addView(eventNumImage, eventNumImageParams);
        // A fixed 100 x 80 px tap target over the calendar, not scaled; handleClick treats its id
        // like a tap on the calendar itself.
        LayoutParams calendarOverlayParams = new FrameLayout.LayoutParams(100, 80);
        calendarOverlay.setX(screenWidth / 2 - 415 * scale);
        calendarOverlay.setY(screenHeight - 420 * scale);
        calendarOverlay.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        calendarOverlay.setId(CALENDAR_EVENT_NOTICE_NUM);
        ((AbsoluteLayout) rootView).addView(calendarOverlay, calendarOverlayParams);
        RelativeLayout.LayoutParams photoImageParams = new RelativeLayout.LayoutParams((int) (UiUtils.dip2px(context, 91) / density * scale), (int) (UiUtils.dip2px(context, 118) / density * scale));
        photoImage.setLayoutParams(photoImageParams);
        LayoutParams photoContainerparams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 111) / density * scale), (int) (UiUtils.dip2px(context, 143) / density * scale));
        photoContainer.setX(screenWidth / 2 - 218 * scale);
        photoContainer.setY(screenHeight - 460 * scale);
        // Centres the photo inside the larger frame container, so the frame shows as a border of
        // 10 design units on each side horizontally.
        photoImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Order is frame, highlight, photo, so the photo sits on top and the highlight shows only
        // around it.
        photoContainer.addView(frameImage, photoContainerparams);
        photoContainer.addView(photoHighlight, photoContainerparams);
        photoContainer.addView(photoImage, photoImageParams);
        ((AbsoluteLayout) rootView).addView(photoContainer, photoContainerparams);
        LayoutParams customerContainerParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 168) / density * scale), (int) (UiUtils.dip2px(context, 53) / density * scale));
        customerContainer.setX(screenWidth / 2 - 232 * scale);
        customerContainer.setY(screenHeight - 315 * scale);
        customerContainer.addView(customerImage, customerContainerParams);
        customerContainer.addView(customerHighlight, customerContainerParams);
        customerLabel.setX(screenWidth / 2 - 210 * scale);
        customerLabel.setY(screenHeight - 260 * scale);
        ((AbsoluteLayout) rootView).addView(customerContainer, customerContainerParams);
        LayoutParams customerLabelParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 93) / density * scale), (int) (UiUtils.dip2px(context, 40) / density * scale));
        ((AbsoluteLayout) rootView).addView(customerLabel, customerLabelParams);
        LayoutParams systemLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 250) / density * scale), (int) (UiUtils.dip2px(context, 167) / density * scale));
        systemLayout.setX(screenWidth / 2 - 56 * scale);
        systemLayout.setY(screenHeight - 528 * scale);
        // A selector drawable, so the system area's background changes with its pressed state.
        systemLayout.setBackgroundResource(R.drawable.desktop_system_selector);
        spareImage.setX(screenWidth / 2 + 25 * scale);
        spareImage.setY(screenHeight - 460 * scale);
        ((AbsoluteLayout) rootView).addView(systemLayout, systemLayoutParams);
        LayoutParams messageLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 64) / density * scale), (int) (UiUtils.dip2px(context, 64) / density * scale));
        messageLayout.setX(screenWidth / 2 + 120 * scale);
        messageLayout.setY(screenHeight - 415 * scale);
        messageLayout.setBackgroundResource(R.drawable.desktop_message_icon);
        ((AbsoluteLayout) rootView).addView(messageLayout, messageLayoutParams);
        // A small dot pinned to the top right of the message icon, 5 px below the top;
        // updateMessageDot shows it or sets it to GONE.
        RelativeLayout.LayoutParams newMessageIconParams = new RelativeLayout.LayoutParams((int) (UiUtils.dip2px(context, 15) / density * scale), (int) (UiUtils.dip2px(context, 15) / density * scale));
        newMessageIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newMessageIconParams.topMargin = 5;
        newMessageIcon.setBackgroundResource(R.drawable.desktop_new_message_icon);
        messageLayout.addView(newMessageIcon, newMessageIconParams);
        updateMessageDot();
        LayoutParams cardLayoutParams = new FrameLayout.LayoutParams((int) (cardBitmap.getWidth() / density * scale), (int) (cardBitmap.getHeight() / density * scale));
        cardLayout.setX(screenWidth / 2 + 106 * scale);
        cardLayout.setY(screenHeight - 310 * scale);
        cardLayout.addView(cardImage, cardLayoutParams);
        cardLayout.addView(cardHighlight, cardLayoutParams);
        cardLabel.setX(screenWidth / 2 + 80 * scale);
        cardLabel.setY(screenHeight - 330 * scale);
        ((AbsoluteLayout) rootView).addView(cardLayout, cardLayoutParams);
        LayoutParams cardLabelLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 93) / density * scale), (int) (UiUtils.dip2px(context, 40) / density * scale));
        ((AbsoluteLayout) rootView).addView(cardLabel, cardLabelLayoutParams);

        LayoutParams phoneLayoutParms = new FrameLayout.LayoutParams((int) (phoneBitmap.getWidth() / density * scale), (int) (phoneBitmap.getHeight() / density * scale));
        phoneContainer.setX(screenWidth / 2 + 302 * scale);
        phoneContainer.setY(screenHeight - 149 * scale);
        phoneContainer.addView(phoneImage, phoneLayoutParms);
        phoneContainer.addView(phoneHighlight, phoneLayoutParms);
        phoneLabel.setX(screenWidth / 2 + 400 * scale);
        phoneLabel.setY(screenHeight - 150 * scale);
        ((AbsoluteLayout) rootView).addView(phoneContainer, phoneLayoutParms);
        LayoutParams phoneLabelLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 73) / density * scale),
                (int) (UiUtils.dip2px(context, 40) / density * scale));
        ((AbsoluteLayout) rootView).addView(phoneLabel, phoneLabelLayoutParams);

        LayoutParams smokeLayoutParams = new FrameLayout.LayoutParams((int) (smokeBitmap.getWidth() / density * scale),
                (int) (smokeBitmap.getHeight() / density * scale));
        smokeImage.setX(screenWidth / 2 + 25 * scale);
        smokeImage.setY(screenHeight - 335 * scale);
        // Loads the frame-by-frame smoke animation and starts it at once; it runs independently of
        // the label toggling.
        AnimationDrawable desktopAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.desktop_switch_smoke_animation);
        smokeImage.setBackgroundDrawable(desktopAnimation);
        desktopAnimation.start();
        ((AbsoluteLayout) rootView).addView(smokeImage, smokeLayoutParams);

        LayoutParams pottingImageLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 202) / density * scale),
                (int) (UiUtils.dip2px(context, 211) / density * scale));
        pottingImage.setX(screenWidth / 2 - 632 * scale);
        pottingImage.setY(screenHeight - 430 * scale);
        ((AbsoluteLayout) rootView).addView(pottingImage, pottingImageLayoutParams);
        LayoutParams helperImageLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 220) / density * scale),
                (int) (UiUtils.dip2px(context, 266) / density * scale));
        helperImage.setX(screenWidth / 2 + 199 * scale);
        helperImage.setY(screenHeight - 399 * scale);
        ((AbsoluteLayout) rootView).addView(helperImage, helperImageLayoutParams);
        LayoutParams helperLabelLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 65) / density * scale),
                (int) (UiUtils.dip2px(context, 40) / density * scale));
        helperLabel.setX(screenWidth / 2 + 230 * scale);
        helperLabel.setY(screenHeight - 180 * scale);
        ((AbsoluteLayout) rootView).addView(helperLabel, helperLabelLayoutParams);
        LayoutParams messageLabelLayoutParams = new FrameLayout.LayoutParams((int) (UiUtils.dip2px(context, 95) / density * scale),
                (int) (UiUtils.dip2px(context, 40) / density * scale));
        messageLabel.setX(screenWidth / 2 + 110 * scale);
        messageLabel.setY(screenHeight - 440 * scale);
        ((AbsoluteLayout) rootView).addView(messageLabel, messageLabelLayoutParams);
        // The sizes have already been copied into layout params, so these bitmaps are not read
        // after this point; initViews decodes them again on each layout.
        cardBitmap.recycle();
        phoneBitmap.recycle();
        eventNumBitmap.recycle();
        smokeBitmap.recycle();
        // modulesShown is false on first layout, so this shows the labels and sets the flag to
        // true.
        toggleModules();
    }

    /**
     * Makes the labels visible and fades them in over 1.5 s, then notifies the visibility listener
     * if one is set.
     */
    public void showModules() {
        // A single animation instance is attached to every label, so they all fade in together.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1500);
        calendarLabel.setVisibility(View.VISIBLE);
        customerLabel.setVisibility(View.VISIBLE);
        cardLabel.setVisibility(View.VISIBLE);
        helperLabel.setVisibility(View.VISIBLE);
        messageLabel.setVisibility(View.VISIBLE);
        noteLabel.setVisibility(View.VISIBLE);
        calendarLabel.setAnimation(alphaAnimation);
        customerLabel.setAnimation(alphaAnimation);
        cardLabel.setAnimation(alphaAnimation);
        helperLabel.setAnimation(alphaAnimation);
        messageLabel.setAnimation(alphaAnimation);
        noteLabel.setAnimation(alphaAnimation);
        // On devices without telephony the phone label is removed from layout instead of faded in.
        if (hasPhone()) {
            phoneLabel.setVisibility(View.VISIBLE);
            phoneLabel.setAnimation(alphaAnimation);
        } else {
            phoneLabel.setVisibility(View.GONE);
        }
        // Only a listener set before layoutViews runs is told about the first show at layout time.
        if (visibilityListener != null) {
            visibilityListener.onModulesShown();
        }
    }

    /**
     * Mirror of showModules: the labels become invisible and share a 1.5 s fade-out, and the
     * listener is told they are hidden.
     */
    public void hideModules() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1500);
        calendarLabel.setVisibility(View.INVISIBLE);
        customerLabel.setVisibility(View.INVISIBLE);
        cardLabel.setVisibility(View.INVISIBLE);
        helperLabel.setVisibility(View.INVISIBLE);
        messageLabel.setVisibility(View.INVISIBLE);
        noteLabel.setVisibility(View.INVISIBLE);
        messageLabel.setAnimation(alphaAnimation);
        calendarLabel.setAnimation(alphaAnimation);
        customerLabel.setAnimation(alphaAnimation);
        cardLabel.setAnimation(alphaAnimation);
        phoneLabel.setAnimation(alphaAnimation);
        helperLabel.setAnimation(alphaAnimation);
        noteLabel.setAnimation(alphaAnimation);
        if (hasPhone()) {
            phoneLabel.setVisibility(View.INVISIBLE);
            phoneLabel.setAnimation(alphaAnimation);
        } else {
            phoneLabel.setVisibility(View.GONE);
        }
        if (visibilityListener != null) {
            visibilityListener.onModulesHidden();
        }
    }

    /**
     * Must run after layoutViews, because every view set here is created in initViews.
     */
    public void bindListeners() {
        calendarView.setOnClickListener(clickListener);
        customerImage.setOnClickListener(clickListener);
        systemLayout.setOnClickListener(clickListener);
        cardImage.setOnClickListener(clickListener);
        resourceImage.setOnClickListener(clickListener);
        phoneImage.setOnClickListener(clickListener);
        photoImage.setOnClickListener(clickListener);
        photoImage.setOnLongClickListener(longClickListener);
        eventNumImage.setOnClickListener(clickListener);
        // Attaches the touch listener, which passes every event on unhandled.
        rootView.setOnTouchListener(touchListener);
        // The background gets its own listener, which toggles the labels instead of hiding them.
        backgroundLayout.setOnClickListener(backgroundClickListener);
        pottingImage.setOnClickListener(clickListener);
        helperImage.setOnClickListener(clickListener);
        calendarOverlay.setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);
        noteImage.setOnClickListener(clickListener);
    }

    /**
     * Dispatches a tap by view id. For licensed modules, a granted permission opens the module, a
     * permission that asks for an alert opens ActAuthorAlert with the module's label text as
     * TITLE, and otherwise nothing happens.
     */
    public void handleClick(int viewId) {
        // Reused in every case for whichever module's permission is being checked, not only the
        // calendar's.
        AuthorPermission calendarPermission=null;
        switch (viewId) {
            // The calendar, the overlay above it and the badge all lead to the same events screen.
            case CALENDAR:
                calendarPermission = licenceInfo.getCalendarAuthor().getPermission();
                if (calendarPermission.isGranted()) {
                    openEvents();
                }else if(calendarPermission.shouldShowAlert()){
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE","我的行程");
                    Intent intent = new Intent(context,ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case CALENDAR_EVENT_NOTICE_NUM:
                calendarPermission = licenceInfo.getCalendarAuthor().getPermission();
                if (calendarPermission.isGranted()) {
                    openEvents();
                }else if(calendarPermission.shouldShowAlert()){
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "我的行程");
                    Intent intent = new Intent(context,ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Unlike the other cases, the badge opens the alert whenever the permission is not
            // granted, without asking shouldShowAlert first.
            case EVENTNUM:
                if (licenceInfo.getCalendarAuthor().getPermission().isGranted()) {
                    openEvents();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString( "TITLE", "我的行程" );
                    Intent intent = new Intent(context,ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case CUSTOMER:
                calendarPermission = licenceInfo.getMyCustomerAuthor().getPermission();
                if (calendarPermission.isGranted()) {
                    pendingIntent = new Intent(activity, CustomerMain.class);
                    // SINGLE_TOP reuses the customer screen if it is already on top of the task
                    // instead of stacking another copy.
                    pendingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(pendingIntent);
                    UserLogUtils.saveUserLog("CUSTOMER_MAIN","","");
                } else if (calendarPermission.shouldShowAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "我的客户");
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case PHOTO:
                // The photo's permission comes from getIsMyPhotoAvailable rather than from an
                // author object like the other modules.
                calendarPermission = licenceInfo.getIsMyPhotoAvailable();
                if (calendarPermission.isGranted()) {
                    onPhotoClick();
                } else if (calendarPermission.shouldShowAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", getString(R.string.module_myPhoto));
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case BUSSINESSCARD:
                calendarPermission = licenceInfo.getBsCardAuthor().getPermission();
                if (calendarPermission.isGranted()) {
                    // A tap while the gate is closed does nothing, so double taps within 500 ms
                    // open only one card screen.
                    if (cardClickEnabled) {
                        cardClickEnabled = false;
                        pendingIntent = new Intent(activity, CardDialogActivity.class);
                        startActivity(pendingIntent);
                        UserLogUtils.saveUserLog("CARD_MAIN","","");
                        // Re-enable the card entry shortly after, so rapid taps open it only once
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                cardClickEnabled = true;
                            }
                        }.start();
                    }
                } else if (calendarPermission.shouldShowAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "我的名片");
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case MESSAGENUM:
                calendarPermission = licenceInfo.getMsgNoticeAuthor().getPermission();
                if (calendarPermission.isGranted()) {
                    pendingIntent = new Intent(activity, MessageActivity.class);
                    startActivity(pendingIntent);
                    UserLogUtils.saveUserLog("DESKTOP_MESSAGE_MAIN","","");
                    // Clearing hasNewMsg here makes updateMessageDot hide
                    // the dot on the next onResume. commit writes synchronously before the method
                    // returns.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("EbtMessage", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("hasNewMsg", false);
                    editor.commit();
                } else if (calendarPermission.shouldShowAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "消息通知");
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // The system area behaves exactly like the message icon: same permission, same screen,
            // same log entry and same flag reset.
            case SYSTEM:
                calendarPermission = licenceInfo.getMsgNoticeAuthor().getPermission();
                if (calendarPermission.isGranted()) {
                    pendingIntent = new Intent(activity, MessageActivity.class);
                    startActivity(pendingIntent);
                    UserLogUtils.saveUserLog("DESKTOP_MESSAGE_MAIN","","");
                    SharedPreferences sharedPreferences = context.getSharedPreferences("EbtMessage", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("hasNewMsg", false);
                    editor.commit();
                } else if (calendarPermission.shouldShowAlert()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "消息通知");
                    Intent intent = new Intent(context, ActAuthorAlert.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case PHONE:
                // Opens the dialer with no number; on devices without telephony the tap is
                // ignored.
                if (hasPhone()) {
                    UserLogUtils.saveUserLog("DESKTOP_PHONE","","");
                    startActivity(new Intent(Intent.ACTION_DIAL));
                }
                break;
            case POTTINGNUM:
                // Picks a different plant at random: nextInt(5) yields 0 to 4, matching the five
                // entries of pottingResIds.
                Random random = new Random();
                int num = random.nextInt(5);
                // Draws again while the result equals the current index; each draw repeats with
                // chance 1 in 5, so on average 1.25 draws are needed. Example: current 2, draw 2
                // is rejected, draw 4 is kept.
                while (pottingIndex == num) {
                    num = random.nextInt(5);
                }
                pottingIndex = num;
                // Persisted so that the next onCreateView and initViews start from the same plant.
                preferences.putInt("dektop_potting_num", pottingIndex);
                pottingImage.setBackgroundResource(pottingResIds.get(pottingIndex));
                break;
            case HELPERNUM:
                openWiki();
                break;
            // A new dialog is created on every tap and assigned to the shared field, which
            // onResume checks.
            case NOTE_NUM:
                noticeDialog = new NoticeDialog(context);
                noticeDialog.show();
                UserLogUtils.saveUserLog("MESSAGE_SHOW_NOTICE","","");
                break;
        }
    }

    /**
     * Swaps the highlighted images into the overlay layers; the phone layer is changed only on
     * devices with telephony.
     */
    public void highlightModules() {
        calendarHighlight.setBackgroundResource(R.drawable.desktop_calendar_gaoliang);
        photoHighlight.setBackgroundResource(R.drawable.calendar_photo_gaoliang);
        customerHighlight.setBackgroundResource(R.drawable.desktop_customer_gaoliang);
        cardHighlight.setBackgroundResource(R.drawable.desktop_mingpian_gaoling);
        resourceHighlight.setBackgroundResource(R.drawable.desktop_resource_gaoliang);
        if (hasPhone()) {
            phoneHighlight.setBackgroundResource(R.drawable.desktop_phone_gaoliang);
        }
    }

    /**
     * Restores the drawable given to the highlight layers in initViews; this is also what
     * refreshHandler runs for what 1 and 2.
     */
    public void resetHighlights() {
        calendarHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        photoHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        customerHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        cardHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        resourceHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
        phoneHighlight.setBackgroundResource(R.drawable.calendar_bottom_date_touming);
    }

    /**
     * Returns a copy of the bitmap turned 5 degrees counter-clockwise, or null when given null.
     */
    public Bitmap rotateBitmap(Bitmap bitmap) {
        Bitmap returnBitmap = null;
        if (bitmap != null) {
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Matrix matrix = new Matrix();
            // Android's positive rotation is clockwise, so -5 tilts the picture counter-clockwise.
            matrix.setRotate(-5);
            // Passing filter true smooths the edges. The result is larger than the input to hold
            // the tilted corners: a 100 x 100 bitmap becomes about 108 x 108.
            returnBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return returnBitmap;

    }

    /**
     * Returns the larger of screen width over background width and screen height over background
     * height, with background sizes in density-independent units, so the scaled background always
     * covers the whole screen and the surplus is cropped.
     */
    public float computeScale() {
        float scale = 0;
        float backgroundWidth = (backgroundBitmap.getWidth() / density);
        float backgroundHeigth = (backgroundBitmap.getHeight() / density);
        // Example with background 1280 x 800 and screen 1920 x 1080: both are smaller, growth
        // ratios are 0.5 and 0.35, so the width ratio 1.5 wins and the height becomes 1200, more
        // than 1080.
        if (backgroundWidth < screenWidth || backgroundHeigth < screenHeight) {
            if (backgroundWidth < screenWidth && backgroundHeigth < screenHeight) {
                if ((screenWidth - backgroundWidth) / backgroundWidth > (screenHeight - backgroundHeigth) / backgroundHeigth) {
                    scale = screenWidth / backgroundWidth;

                } else {
                    scale = screenHeight / backgroundHeigth;
                }
            } else if (backgroundWidth < screenWidth && backgroundHeigth >= screenHeight) {
                // When only one side is short of the screen, that side's ratio, which is above 1,
                // is chosen and the other side then overflows.
                scale = screenWidth / backgroundWidth;
            } else if (backgroundHeigth < screenHeight && backgroundWidth >= screenWidth) {
                scale = screenHeight / backgroundHeigth;
            }

        } else {
            // When the background exceeds the screen both ways, the side that needs the smaller
            // shrink is matched, which is again the larger of the two ratios; 2000 x 1000 on 1920
            // x 1080 shrinks 4% versus -8%, so scale is 1.08.
            if ((backgroundWidth - screenWidth) / backgroundWidth < (backgroundHeigth - screenHeight) / backgroundHeigth) {
                scale = screenWidth / backgroundWidth;
            } else {
                scale = screenHeight / backgroundHeigth;
            }
        }
        return scale;
    }

    public boolean hasPhone() {
        // "phone" is the telephony service. Devices without a radio
        // therefore get no phone label, highlight or dial action.
        boolean hasPhone = (((TelephonyManager) activity.getSystemService("phone")).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        return hasPhone;
    }

    /**
     * Plays the shake animation once; fillAfter keeps the view at the animation's final state
     * afterwards.
     */
    public void shakeView(View view) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.view_shake_left_right);
        shakeAnimation.reset();
        shakeAnimation.setFillAfter(true);
        view.startAnimation(shakeAnimation);

    }

    /**
     * REVERSE plays the move back and forth. With all four anim
     * fields at their default 0, the view does not move.
     */
    public void startTranslateAnimation(View view) {
        // Each pass takes 1 s; with REVERSE, one full move there and back takes 2 s and repeats
        // until cleared.
        TranslateAnimation translateAnimation = new TranslateAnimation(animStartX, animEndX, animStartY, animEndY);
        translateAnimation.setDuration(1000);
        translateAnimation.setStartOffset(0);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(translateAnimation);
    }

    /**
     * Returns a new bitmap holding the resource image with eventNum drawn in bold white text,
     * centred horizontally. The text size is 12 times density, so with density 2.0 it is 24 px.
     */
    public Bitmap createBadgeBitmap(Canvas canvas, int id, int eventNum) {
        // decodeResource may return an immutable bitmap, so a mutable ARGB_8888 copy is taken
        // before drawing with it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id).copy(Bitmap.Config.ARGB_8888, true);
        int bitmapWidth = bitmap.getWidth();
        int bitmapheight = bitmap.getHeight();
        Bitmap badgeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas badgeCanvas = new Canvas(badgeBitmap);
        Paint badgePaint = new Paint();
        badgePaint.setTextSize(12 * density);
        badgePaint.setColor(Color.WHITE);
        badgeCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        badgeCanvas.drawBitmap(bitmap, 0, 0, null);
        badgeCanvas.drawBitmap(bitmap, new Matrix(), new Paint());
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setFakeBoldText(true);
        // Baseline that centres the text vertically. Example: height 40, text height 20 and a font
        // bottom of 5 give 40 minus 10 minus 2.5, truncated to 27.
        int baseLineX = (int) (bitmapheight - (bitmapheight - getTextHeight(badgePaint)) / 2 - badgePaint.getFontMetrics().bottom / 2.0F);
        // Text align CENTER makes the x coordinate the text's midpoint; the baseline is lifted by
        // a further 2 dip.
        badgeCanvas.drawText(eventNum + "", bitmapWidth / 2, baseLineX - UiUtils.dip2px(activity, 2), badgePaint);
        return badgeBitmap;
    }

    /**
     * ascent is negative and descent positive, so the sum is the full line height: ascent -16 and
     * descent 4 give 20.
     */
    private int getTextHeight(Paint paint) {
        return (int) (-paint.ascent() + paint.descent());
    }

    /**
     * Shows the photo menu below the photo unless it is already showing, and logs each opening.
     */
    private void showPhotoMenu() {
        if (photoMenu == null || !photoMenu.isShowing()) {
            UserLogUtils.saveUserLog("DESKTOP_PHOTO_MAIN","","");
            if (photoMenu == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.customer_2_pop, null);
                view.setBackgroundResource(R.drawable.widget_pop_tl);
                ListView popListView = (ListView) view.findViewById(R.id.customer_2_pop_listview);
                // The item order here, view, album, video, camera, must match positions 0 to 3 in
                // the click switch below.
                ArrayList<PopDataItem> photoMenuDatas = new ArrayList<PopDataItem>();
                PopDataItem showViewItem = new PopDataItem();
                showViewItem.setText("查看");
                showViewItem.setResourceId(R.drawable.widget_show_view);
                photoMenuDatas.add(showViewItem);
                PopDataItem objectItem = new PopDataItem();
                objectItem.setText("选择相片");
                objectItem.setResourceId(R.drawable.widget_from_album);
                photoMenuDatas.add(objectItem);
                PopDataItem venueItem = new PopDataItem();
                venueItem.setText("选择视频");
                venueItem.setResourceId(R.drawable.widget_device_video);
                photoMenuDatas.add(venueItem);

                PopDataItem timerItem = new PopDataItem();
                timerItem.setText("拍照");
                timerItem.setResourceId(R.drawable.widget_from_camera);
                photoMenuDatas.add(timerItem);
                popListView.setAdapter(new PopDataAdapter(context, photoMenuDatas));
                popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Closes the menu before starting the chosen action, so it is not left
                        // open behind the launched screen.
                        photoMenu.dismiss();
                        switch (position) {
                            case 0:
                                openPhoto();
                                break;
                            case 1:
                                UserLogUtils.saveUserLog("DESKTOP_PHOTO_ALBUM","","");
                                startPhotoCapture(
                                        FROM_ALBUM,
                                       rootView.getWidth() / 4,
                                       rootView.getHeight() / 2,
                                        ConfigData.PHOTO_SELETED);
                                break;
                            case 2:
                                UserLogUtils.saveUserLog("DESKTOP_PHOTO_VIDEO","","");
                                startPhotoCapture(
                                        FROM_VIDEO,
                                        rootView.getWidth() / 4,
                                        rootView.getHeight() / 2,
                                        ConfigData.PHOTO_SELETED);
                                break;
                            case 3:
                                UserLogUtils.saveUserLog("DESKTOP_PHOTO_CAMERA","","");
                                startPhotoCapture(
                                        FROM_CAMERA,
                                        rootView.getWidth() / 4,
                                        rootView.getHeight() / 2,
                                        ConfigData.PHOTO_SELETED);
                                break;
                        }
                    }
                });
                // 250 dip wide and focusable, so the menu receives key input while it is shown.
                photoMenu = new PopupWindow(view, UiUtils.dip2px(getActivity(), 250), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // A background drawable is set alongside setOutsideTouchable so that a touch
                // outside closes the menu.
                photoMenu.setBackgroundDrawable(new ColorDrawable());
                photoMenu.setOutsideTouchable(true);
            }
            // Anchored below the photo image, using the same window on every later show.
            photoMenu.showAsDropDown(photoImage);
        }
    }

    /**
     * Shows the explanation dialog first unless the user ticked its checkbox before; both paths
     * end in openPhoto.
     */
    private void onPhotoClick() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        if (preferences.getBoolean("desktop_is_show_photo_alert", true)) {
            showPhotoAlert();
        } else {
            openPhoto();
        }
    }

    /**
     * Starts the picker that matches mode; any other mode, or a missing activity, starts nothing.
     */
    public void startPhotoCapture(int mode, int width, int height, String photoPath) {
        if (activity == null) {
            System.err.println("PhotoCaptureUtil error");
        } else {
            if (mode == FROM_ALBUM) {
                // The album pick uses REQUESTCODE_CROP because the picked image goes straight on
                // to cropPhoto in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                startActivityForResult(intent, REQUESTCODE_CROP);
            } else if (mode == FROM_CAMERA) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to temp.jpg under PHOTO_PATH, the same path
                    // onActivityResult rebuilds for the camera result.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri());
                    startActivityForResult(intent, REQUESTCODE_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    UiUtils.makeToast(context, "未安装相机程序，无法启动", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtils.makeToast(context, "启动相机失败", true);
                }
            } else if (mode == FROM_VIDEO) {
                // Any app that can return video content may answer; onActivityResult checks the
                // MIME type afterwards.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("video/*");
                startActivityForResult(intent, REQUESTCODE_VIDEOFILE);
            }
        }
    }

    /**
     * Chain: camera or album result goes to cropPhoto, whose result returns as REQUESTCODE_RESULT;
     * video results build a thumbnail. The photo-type preference is set to 0 after an image and 1
     * after a video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns its picture through EXTRA_OUTPUT, usually with null data. For that
        // reason it is handled here, before the data != null check below. A resultCode of
        // RESULT_CANCELED leaves the photo unchanged.
        switch (requestCode) {
            case REQUESTCODE_CAMERA:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                } else {
                    // Rebuilds the path tempPhotoUri handed to the camera and sends that file to
                    // the crop step.
                    photoPath = ConfigData.PHOTO_PATH + File.separator + "temp.jpg";
                    Uri uri = Uri.fromFile(new File(photoPath));
                    cropPhoto(uri);
                }
                break;
            // Video and crop results are handled after the data check below, since they arrive
            // with an Intent.
            case REQUESTCODE_VIDEOFILE:
                break;
            case REQUESTCODE_RESULT:
                break;
        }
        // Most results need a non-null Intent; REQUESTCODE_ACTIVITY_RETURN is let through without
        // one.
        if (data != null || requestCode == REQUESTCODE_ACTIVITY_RETURN) {
            // A cancelled pick or one without a content Uri leaves the photo unchanged.
            if (requestCode == REQUESTCODE_CROP && resultCode != Activity.RESULT_CANCELED && data.getData() != null) {
                Uri uri = data.getData();
                cropPhoto(uri);
            }
            if (requestCode == REQUESTCODE_VIDEOFILE) {
                Uri uri;
                try {
                    uri = data.getData();
                    String path = MediaPathUtils.getPath(context, uri);
                    String videoType = MediaPathUtils.getMimeType(path);
                    // Splits the MIME type at the slash: "video/mp4" gives "video" and passes,
                    // while "image/png" is rejected with a toast. A null MIME type throws here and
                    // lands in the catch, which shows the failure toast.
                    String[] videoTypes = videoType.split("/");
                    if (videoTypes.length > 0 && !"video".equals(videoTypes[0])) {
                        UiUtils.makeToast(context, "文件格式不对！", true);
                        return;
                    }
                    // An empty or null path stops here with a toast; nothing is stored.
                    if (path == null || path.isEmpty()) {
                        UiUtils.makeToast(context, "获取视频文件失败！", true);
                        return;
                    } else {
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                        if (thumb != null) {
                            // Scales the video thumbnail to the photo view's current size; the
                            // source thumbnail is then recycled.
                            photoBitmap = ThumbnailUtils.extractThumbnail(thumb, photoImage.getWidth(),
                                    photoImage.getHeight());
                            photoImage.setImageBitmap(rotateBitmap(photoBitmap));
                            thumb.recycle();
                        }
                        AppPreferences preferences = AppPreferences.getInstance(context);
                        // Type 1 makes openPhoto play the stored video path instead of showing the
                        // picture file.
                        preferences.putInt("dektop_photo_type", 1);
                        preferences.putString("dektop_photo_VIDEO", path);
                        // Writes the unrotated thumbnail to PHOTO_SELETED; the tilt is applied
                        // only when it is displayed.
                        savePhoto();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtils.makeToast(context, "获取视频文件失败！", true);
                }
            }
            // Shows the cropped picture read back from photoOutputUri and marks the frame as
            // holding an image.
            if(requestCode == REQUESTCODE_RESULT){
                Bitmap bitmap = decodeBitmapFromUri(photoOutputUri);
                photoImage.setImageBitmap(rotateBitmap(bitmap));
                AppPreferences preferences = AppPreferences.getInstance(context);
                preferences.putInt("dektop_photo_type", 0);
            }
            // Reloads the picture from PHOTO_SELETED, recycling the previous bitmap first, and
            // marks the frame as holding an image.
            if(requestCode == REQUESTCODE_ACTIVITY_RETURN){
                photoBitmap.recycle();
                photoBitmap = BitmapFactory.decodeFile(ConfigData.PHOTO_SELETED);
                photoImage.setImageBitmap(rotateBitmap(photoBitmap));
                AppPreferences preferences = AppPreferences.getInstance(context);
                preferences.putInt("dektop_photo_type", 0);
            }
        }
    }

    /**
     * Reads the source image once to learn its size, then starts a crop activity that writes a 5:6
     * JPEG to photoOutputUri and replies with REQUESTCODE_RESULT. When the image cannot be
     * decoded, no crop starts.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Aspect ratio for the crop frame, 5 wide by 6 high.
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 6);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Default output is 455 x 600, used when the source is at least that large in both
        // directions.
        int outputX = 455;
        int outputY = 600;
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Smaller sources keep a 145:188 shape at the largest size that fits. Example: 300 x
            // 500 is width-bound, giving 300 x 388; 400 x 300 is height-bound, giving 231 x 300.
            if (bitmap.getWidth() < 455 || bitmap.getHeight() < 600) {
                if (bitmap.getWidth() / 145.0 < bitmap.getHeight() / 188.0) {
                    outputX = bitmap.getWidth();
                    outputY = (int) (bitmap.getWidth() * 188.0 / 145.0);
                } else {
                    outputY = bitmap.getHeight();
                    outputX = (int) (bitmap.getHeight() * 145.0 / 188.0);
                }
            }
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            // The crop returns no bitmap in the Intent; the picture is written to photoOutputUri
            // instead.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
            startActivityForResult(intent, REQUESTCODE_RESULT);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Recounts events so the badge reflects changes made in other screens: a positive count shows
     * and shakes the badge, zero clears its animation and removes it. The new-message dot is then
     * refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        calendarInstances = loadCalendarEvents();
        eventNumImage.setImageBitmap(createBadgeBitmap(new Canvas(), R.drawable.desktop_event_num, calendarInstances.size()));
        eventNumImage.setId(EVENTNUM);
        if (calendarInstances.size() > 0) {
            eventNumImage.setVisibility(View.VISIBLE);
            shakeView(eventNumImage);
        } else {
            eventNumImage.clearAnimation();
            eventNumImage.setVisibility(View.GONE);
        }
        updateMessageDot();
        if (noticeDialog != null && noticeDialog.isShowing()) {

        }
    }

    /**
     * Must produce the same file path that onActivityResult rebuilds for the camera result.
     */
    private Uri tempPhotoUri() {
        return Uri.fromFile(new File(ConfigData.PHOTO_PATH + File.separator + "temp.jpg"));
    }

    public interface Refreshable {

        public void onRefresh();
    }

    /**
     * Notified at the end of every showModules and hideModules call, including the first show
     * during layoutViews.
     */
    public interface VisibilityListener {

        void onModulesShown();

        void onModulesHidden();
    }

    /**
     * Removes the receiver registered in onCreate, pairing the two calls on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
        }

    }

    /**
     * The change is passed on to the calendar and customer fragments registered under DESKTOP, when they
     * exist and implement the listener.
     */
    @Override
    public void onChanged(int messageMode) {
        Fragment calendarFragment = AppManager.get(AppManager.DESKTOP,
                "calendar_center");
        if (calendarFragment != null
                && calendarFragment instanceof MainActivityListener) {
            ((MainActivityListener) calendarFragment).onChanged(messageMode);
        }
        Fragment customerFragment = AppManager.get(AppManager.DESKTOP,
                "customer_main");
        if (customerFragment != null
                && customerFragment instanceof MainActivityListener) {
            ((MainActivityListener) customerFragment).onChanged(messageMode);
        }
    }

    /**
     * Both actions only re-read the hasNewMsg flag, so the dot follows whatever value was last
     * stored.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.calvivik.app.message_broadcast".equals(intent.getAction())) {
                updateMessageDot();
            } else if ("com.calvivik.app.proposal_event_broadcast".equals(intent
                    .getAction())) {
                updateMessageDot();

            }
        }
    };
    /**
     * Returns null when the Uri cannot be opened or decoded.
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Writes photoBitmap to PHOTO_SELETED, replacing earlier contents; it does nothing when there
     * is no bitmap.
     */
    private void savePhoto(){
        if(photoBitmap != null){
            String fileName = ConfigData.PHOTO_SELETED;
            File file = new File(fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                BufferedOutputStream bufferedOutputStream =
                        new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100 keeps the most JPEG detail; the stream is flushed and closed only on
                // the success path.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Type 0 opens the selected picture in an image viewer; type 1 plays the stored video path,
     * doing nothing if that path is empty.
     */
    private void openPhoto() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        if (preferences.getInt("dektop_photo_type", 0) == 0) {
            viewImage(ConfigData.PHOTO_SELETED);
        } else {
            String videoPath = preferences.getString("dektop_photo_VIDEO");
            if (videoPath != null && !videoPath.isEmpty()) {
                startActivity(buildVideoIntent(new File(videoPath)));
            }
        }

    }
    public Intent buildVideoIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        return intent;
    }
    /**
     * Null or empty paths are ignored; otherwise an image viewer is launched for the file.
     */
    private void viewImage(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return;
        }
        Uri uri = Uri.fromFile(new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }

    /**
     * Opens the calendar app at the given moment by appending the time in milliseconds after the
     * "time" segment of the calendar provider's content Uri.
     */
    private void openCalendarAt(Date now) {
        long start = now.getTime();
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, start);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        startActivity(intent);
        UserLogUtils.saveUserLog("DESKTOP_CALL_CALENDAR","","");
    }

    /**
     * Loads instances from 00:00:00.000 today to 23:59:59.000 on the day numDays later. With the
     * default of 5, today is day D and the window ends at the last second of day D plus 5, six
     * calendar days in all.
     */
    private List<GoogleInstance> loadCalendarEvents() {
        AppPreferences _preferences = AppPreferences.getInstance(context);
        int numDays = _preferences.getInt("calendar_alert_days", 5);
        CalendarEventLoader eventLoader = new CalendarEventLoader(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.add(Calendar.DAY_OF_YEAR, numDays);
        return eventLoader.loadInstances(start, calendar.getTimeInMillis());
    }

    /**
     * Opens the events list and logs the visit.
     */
    private void openEvents() {
        Intent intent = new Intent(activity, EventsActivity2.class);
        startActivity(intent);
        UserLogUtils.saveUserLog("DESKTOP_SHOW_EVENTS_DIALOG","","");
    }

    private void openProposalEvents() {
        Intent intent = new Intent(activity, ProposalEventActivity.class);
        startActivity(intent);
        UserLogUtils.saveUserLog("DESKTOP_SHOW_EVENTS_DIALOG","","");
    }

    /**
     * The dot is visible only when the "EbtMessage" preferences hold hasNewMsg true; a missing
     * value counts as false.
     */
    private void updateMessageDot() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "EbtMessage", Context.MODE_PRIVATE);
        boolean hasMsg = sharedPreferences.getBoolean("hasNewMsg", false);
        if (hasMsg) {
            newMessageIcon.setVisibility(View.VISIBLE);

        } else {
            newMessageIcon.setVisibility(View.GONE);

        }

    }

    private void openWiki() {
        Intent intent = new Intent(activity, WikiActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a new dialog on each call. OK closes it, stores the opt-out when the checkbox is
     * ticked so onPhotoClick skips the dialog next time, and then opens the photo.
     */
    public void showPhotoAlert() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.desktop_photo_alert_view, null);
        photoAlertDialog = new AlertDialog.Builder(context).setView(view).create();
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.alert_check);
        final TextView okButton = (TextView) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_ok:
                        photoAlertDialog.dismiss();
                        if (checkBox.isChecked()) {
                            AppPreferences preferences = AppPreferences.getInstance(context);
                            preferences.putBoolean("desktop_is_show_photo_alert", false);
                        }
                        openPhoto();
                        break;
                }
            }
        });
        photoAlertDialog.show();
    }

    /**
     * The only shared switch between show and hide; callers rely on modulesShown reflecting the
     * labels' state.
     */
    public void toggleModules() {
        if (!modulesShown) {
            showModules();
            modulesShown = true;
        } else {
            hideModules();
            modulesShown = false;
        }
    }

    /**
     * Text size is 18 times scale over density in sp: scale 1.5 and density 2.0 give 13.5 sp.
     */
    private void styleLabel(TextView textView, String title) {
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(activity.getResources().getColor(R.color.black));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 * scale / density);
    }

    /**
     * Holds the most recent notice dialog, from onCreateView or a note tap.
     */
    private NoticeDialog noticeDialog;


    /**
     * The fourth argument is a colour string: null or empty gives black text, anything else goes
     * to Color.parseColor, which accepts forms such as "#RRGGBB" and throws
     * IllegalArgumentException for text it cannot parse.
     */
    private void setupLabel(TextView label, String moduleName, String moduleType, String permission) {
        label.setText(moduleName);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (TextUtils.isEmpty(permission)) {
            label.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            label.setTextColor(Color.parseColor(permission));
        }

    }
}
