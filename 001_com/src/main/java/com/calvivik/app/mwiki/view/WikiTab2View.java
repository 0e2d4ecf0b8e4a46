/*
 * Shows the benefit charts of one insurance product inside a LinearLayout: an area chart, a table
 * built from the same data, an umbrella diagram, and a combined list that merges area items with
 * umbrella nodes. Most of the view's state is filled only by setInsurance, which loads the product
 * data in initData and then builds the header, the option views and the first tab in initView. The
 * left-side image buttons go through onClick to showTab, which swaps the list shown in
 * mTabContainer and the page shown in wiki_tab2_chartflipper, and records that page in
 * rightCurrentPos. Selections in the lists, the table and the umbrella all drive one static Sound,
 * areaSound, whose state changes come back through SoundStateListener to the play button. Option
 * changes from AutoViewsFactory run refreshAreaChartAndTableChart, which reloads the data and
 * posts a message so the charts are redrawn on a later pass of the handler.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mwiki.adapter.IndemnifyListAdapter;
import com.calvivik.app.mwiki.adapter.TableListAdapter;
import com.calvivik.app.mwiki.entity.AreaChartConfig;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.EbtCheckBox;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.datatype.android.EUmbrellaBenefit;
import com.calvivik.graph.component.Sound;
import com.calvivik.graph.component.SoundStateListener;
import com.calvivik.graph.indemnify.IndemnifyConfig;
import com.calvivik.graph.indemnify.ItemOnSelectedListener;
import com.calvivik.graph.indemnify.chart.EbtIndemnifyA;
import com.calvivik.graph.indemnify.tablechart.ListenerTableBodyCreated;
import com.calvivik.graph.indemnify.tablechart.TableBody;
import com.calvivik.graph.indemnify.tablechart.TableHead;
import com.calvivik.graph.umbrella.Node;
import com.calvivik.graph.umbrella.OnUmbrellaRolledListener;
import com.calvivik.graph.umbrella.UmbrellaConfig;
import com.calvivik.graph.umbrella.UmbrellaView;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.MathUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.achartengine.chart.PointStyle;

/**
 * Implements OnClickListener so that the four left tab buttons, the clear button and the
 * play/pause area registered in setupListener all share the single onClick switch below.
 */
public class WikiTab2View extends LinearLayout implements View.OnClickListener {

    /**
     * Actions handled by setAreaChartState. STATE_CLEAR has no case there, so it falls to the
     * default branch and does nothing.
     */
    private static final int STATE_CLEAR = 0;
    private static final int STATE_PLAY = 1;
    private static final int STATE_HIDE = 2;
    private static final int STATE_HIDE_STOP = 3;
    private static final int STATE_SHOW = 4;
    private static final int STATE_SHOW_PLAY = 5;
    private static final int STATE_ONLY_SHOW_PLAY = 6;

    /**
     * Tab codes passed to showTab. Their values overlap the POS_ codes but mean something
     * different, so the two sets must not be mixed.
     */
    private static final int TAB_AREA = 1;
    private static final int TAB_UMBRELLA = 2;
    private static final int TAB_UMBRELLA_table = 3; // 表格模式

    private static final int TAB_AREA_table = 4; // 表格模式

    /**
     * Values stored in rightCurrentPos that mark which page the chart flipper shows. The code
     * flips to child 0 for the area chart, 1 for the area table, 2 for the umbrella and 3 for the
     * combined lists. The scale listener and handlerRefreshChart branch on this value to decide
     * what to redraw.
     */
    private static final int POS_UMBRELLA = 2;
    private static final int POS_CHART_AREA = 3; // 面积图，圆饼图
    private static final int POS_CHART_TABLE = 4; // 表格模式
    private static final int POS_UMBRELLA_TABLE = 5; // 表格模式

    private Context mContext;
    /**
     * Builds the product option views into the scroll container. Its OnSettingChangedListener, set
     * in setupListener, is what triggers a full data refresh when an option changes.
     */
    private AutoViewsFactory autoViewsFactory;

    private LinearLayout wiki_tab2_llPause;
    private ImageView wiki_tab2_ivPause;
    private CheckBox cb_set;
    /**
     * Right-hand page switcher. cb_set is handed to it in the constructor, and the page it shows
     * is changed only through UIHelper.flipNum.
     */
    private ChartViewFlipper wiki_tab2_chartflipper;

    /**
     * The four left tab buttons. onClick gives the chosen one the "press" background and the
     * others the "normal" one, and lastLeftSelected remembers which was chosen last.
     */
    private ImageView iv_wiki_tab2_1_radio2;
    private ImageView iv_wiki_tab2_2_radio4;
    private ImageView iv_wiki_tab2_3_radio3;
    private ImageView iv_wiki_tab2_4_radio5;

    RadioGroup radioGroupScale;
    /**
     * Chooses single or multiple selection for the area list. The multiple button's checked state
     * is read directly in many places instead of mIndemnifyConfig.isSingle().
     */
    private RadioGroup mSelectModeGroup;
    private RadioButton mSelectModeSingle;
    private RadioButton mSelectModeMultiple;

    // 容器
    private ViewAnimator mTabContainer;
    /**
     * The area list sits in mTabContainer child 0, the umbrella list in child 1, and
     * listView_indemnify together with table_listview in child 2, which holds the combined lists.
     */
    private ListView mAreaListView;
    private ListView table_listview;
    private ListView listView_indemnify;
    private AreaListAdapter mAreaListAdapter;
    private UmbrellaListAdapter mUmbrellaListAdapter;
    /**
     * Both combined-list adapters are rebuilt each time the combined tab is shown, and both are
     * created over the same indemnifyList.
     */
    private IndemnifyListAdapter indemnifyListAdapter;
    private TableListAdapter tableListAdapter;

    private ListView mUmbrellaListView;
    private View area_desc;
    private View table_desc;

    /**
     * These fields are reassigned inside ListViewItemOnSelectedListener.OnSelected, first to
     * area_desc's views and then to table_desc's views, so afterwards they point at the table
     * copies. They stay null until OnSelected runs with a valid index, and constructDesc reads
     * them.
     */
    private TextView indemnify_desc1, indemnify_desc2;
    private SeekBar seekBar;

    private ViewGroup indemnifyALayout;

    private ViewGroup labelLayout;
    private TextView centerLabel;
    private UmbrellaView mUmbrellaView;

    private TableHead tableHead;
    private TableBody tableBody;

    private Button wiki_tab2_btnClear;

    /**
     * Flags that stop the umbrella view and the area chart from being built a second time on first
     * display. createOrShowAreaChart and initDisplayAreaChart read and set mAreaLayoutInitialized.
     */
    private boolean mUmbrellaLayoutInitialized;
    private boolean mAreaLayoutInitialized;
    /**
     * Holds every chart setting: data arrays, axis ranges, interval age and the single or multiple
     * flag. It is replaced by a new instance on each initData call.
     */
    private IndemnifyConfig mIndemnifyConfig;
    private EbtIndemnifyA ebtIndemnifyA;

    private Animation mHideAnimation;
    private Animation mShowAnimation;
    // 被保人首次显示、切换被保人
    private CircularImage profileView;
    private TextView nameView;
    private TextView procategoryView;

    // 保险利益饼图区域
    List<AreaChartConfig> areaChartConfigList;
    // 面积图排序
    List<AreaChartConfig> areaChartListOrderByLayerIndex;
    /**
     * Umbrella items from the product. The list is refilled in place by
     * refreshAreaChartAndTableChart, so the umbrella adapter created over it sees the new
     * contents.
     */
    List<EUmbrellaBenefit> umbrellaNodeList;
    UmbrellaConfig mUmbrellaConfig;

    /**
     * The combined list of area items and umbrella nodes converted to AreaChartConfig, sorted by
     * sequence. initTableItemData clears and refills this same list object.
     */
    List<AreaChartConfig> indemnifyList;

    private OnCustomerChangedListener mCustomerChangedListener;

    private String tag = "WikiTab2View";

    // 面积图主题
    private int rightCurrentPos = -1; // 试算区域、还是伞状图区域

    private ProductBridgeObj mProductObj;

    // 面积图、伞状图、表格的总开关
    private int lastLeftSelected = R.id.wiki_tab2_radio2;

    // 是否有面积图
    private boolean hasAreaChart = true;
    // 是否有伞状图
    private boolean hasUmbrellaChart = true;

    /**
     * Dirty flag for the area table. createOrShowAreaTable rebuilds the table only when the flag
     * is set or no table exists yet, and createTableChart clears it.
     */
    boolean tableChanged = false;

    /**
     * Delegates to the three-argument constructor with defStyle 0.
     */
    public WikiTab2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Delegates with no attributes, for creation from code.
     */
    public WikiTab2View(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, looks up all child views and wires the listeners. Data
     * is not loaded here; that waits for setInsurance.
     */
    public WikiTab2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skips inflation and lookups when the view is drawn in the layout editor, where the app's
        // helpers and resources are not available.
        if (!isInEditMode()) {
            mContext = context;

            // Inflates with this view as the root, so the inflated children become direct children
            // of this LinearLayout.
            inflate(context, R.layout.wiki_view_tab2, this);

            ViewGroup container = (ViewGroup) findViewById(R.id.wiki_tab2_scrollcontainer);
            autoViewsFactory = new AutoViewsFactory(context, container);
            // The factory gets mHandler wrapped in a WeakReference, so it can reach this view's
            // handler without holding a strong reference to it.
            WeakReference<Handler> wrHandler = new WeakReference<>(mHandler);
            this.autoViewsFactory.setCollapseHandlerWeak(wrHandler);

            wiki_tab2_llPause = (LinearLayout) findViewById(R.id.wiki_tab2_llPause);
            wiki_tab2_ivPause = (ImageView) findViewById(R.id.wiki_tab2_ivPause);

            cb_set = (CheckBox) findViewById(R.id.wiki_tab2_radio1);
            wiki_tab2_chartflipper = (ChartViewFlipper) findViewById(R.id.wiki_tab2_chartflipper);

            // Gives the flipper the settings checkbox that also controls the ctrlPanel show and
            // hide animations here.
            wiki_tab2_chartflipper.setCb_set(cb_set);

            iv_wiki_tab2_1_radio2 = (ImageView) findViewById(R.id.wiki_tab2_radio2);
            iv_wiki_tab2_2_radio4 = (ImageView) findViewById(R.id.wiki_tab2_radio4);
            iv_wiki_tab2_3_radio3 = (ImageView) findViewById(R.id.wiki_tab2_radio3);
            iv_wiki_tab2_4_radio5 = (ImageView) findViewById(R.id.wiki_tab2_radio5);
            radioGroupScale = (RadioGroup) findViewById(R.id.wiki_tab2_radioGroup2);

            mSelectModeGroup = (RadioGroup) findViewById(R.id.wiki_tab2_radioGroup3);
            mSelectModeSingle = (RadioButton) findViewById(R.id.wiki_tab2_radio_single);
            mSelectModeMultiple = (RadioButton) findViewById(R.id.wiki_tab2_radio_multiple);

            mTabContainer = (ViewAnimator) this.findViewById(R.id.wiki_tabs);
            // Starts on the area list, matching lastLeftSelected's initial value of the area tab
            // button.
            mTabContainer.setDisplayedChild(0);

            mAreaListView = (ListView) findViewById(R.id.wiki_tab2_arealistview);
            table_listview = (ListView) findViewById(R.id.table_listview);
            listView_indemnify = (ListView) findViewById(R.id.listView_indemnify);
            mUmbrellaListView = (ListView) findViewById(R.id.wiki_tab2_umbrellalistview);
            area_desc = findViewById(R.id.area_desc);
            table_desc = findViewById(R.id.table_desc);
            seekBar = (SeekBar) findViewById(R.id.indemnify_sound_seekBar);
            // The seek bar only shows progress; the Sound it is attached to updates it, and the
            // user cannot drag it.
            seekBar.setEnabled(false);

            indemnifyALayout = (ViewGroup) findViewById(R.id.indemnifyALayout);
            labelLayout = (ViewGroup) findViewById(R.id.label_layer);
            wiki_tab2_btnClear = (Button) findViewById(R.id.wiki_tab2_btnClear);

            // The animations must be loaded before setupListener, because setupListener attaches
            // AnimationListeners to them.
            mHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wiki_ctrl_hide);
            mShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wiki_ctrl_show);
            setupListener();
        }
    }

    /**
     * True while the play button shows the playing state. playControl sets it, and the clear
     * button reads it to pause before clearing.
     */
    boolean mFlagPlay = false;

    int mCheckedId = -1;

    /**
     * False while a show or hide animation runs. The handler starts a new animation only when this
     * is true, so two animations never overlap.
     */
    boolean mAnimationEnd = true;

    /**
     * Entry point after construction. initData must run before initView, because initView reads
     * the lists and flags that initData sets.
     */
    public void setInsurance(ProductBridgeObj productObj) {
        this.mProductObj = productObj;
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A fresh config each time, so any interval age or single/multiple setting from an earlier
        // product is dropped. initView sets both again.
        mIndemnifyConfig = new IndemnifyConfig();

        // 语音自动播放设置
        Sound.soundAutoPlay = StateManager.getInstance(getContext()).getBoolean("wiki_voice_auto_play");

        // If the product throws while loading, the flags keep their previous values (true at
        // first) and the lists or adapter stay unset. The exception is only printed.
        try {
            hasAreaChart = mProductObj.hasAreaChart();
            areaChartConfigList = mProductObj.getAreaChartConfigList();
            mAreaListAdapter = new AreaListAdapter(getContext(), areaChartConfigList);

            hasUmbrellaChart = mProductObj.hasUmbrellaChartChart();
            // Umbrella items load only when the product reports an umbrella chart. Otherwise the
            // list stays null, and later code checks hasUmbrellaChart or null before using it.
            if (hasUmbrellaChart)
                umbrellaNodeList = mProductObj.getUmbrellaItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面显示
     */
    private void initView() {
        // These views are looked up here rather than in the constructor. ctrlPanel in particular
        // stays null until setInsurance runs, and the handler's show and hide messages use it.
        procategoryView = (TextView) findViewById(R.id.customer_procategory);
        profileView = (CircularImage) findViewById(R.id.customer_profile);
        nameView = (TextView) findViewById(R.id.customer_name);
        centerLabel = (TextView) findViewById(R.id.center_label);
        ctrlPanel = findViewById(R.id.wiki_tab2_tabcontent);

        // Starts with the sound board and item description hidden, because nothing is selected
        // yet.
        setSoundBoardVisible(View.INVISIBLE);
        setItemDescVisible(View.INVISIBLE);

        // 初始化被保人信息区域
        Customer customer = AppContext.getInsuredPerson2();
        // The insured person's relation name is shown before the customer's name. The span covers
        // only the relation part, which is drawn at 70 percent size.
        String relationName = AppContext.getInsuredPerson().relationName;

        SpannableString msp = new SpannableString(relationName + "  " + customer.getNameAndNickName());
        // Span example: a relation name of 2 characters gives the range 0 to 2, so only those 2
        // characters are shrunk and the two spaces and name that follow keep full size.
        msp.setSpan(new RelativeSizeSpan(0.7f), 0, relationName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameView.setText(msp);
        profileView.setImageBitmap(customer.getProfile(getContext()));

        procategoryView.setText(customer.getAgeAndCategoryCn());

        autoViewsFactory.setFromWikiView(true);

        // Builds the option views for the product's current insurance object. setFromWikiView must
        // be set first, because it affects how the factory builds them.
        this.autoViewsFactory.generateViews(mProductObj.getInsuranceObj());

        // Without an umbrella chart, the umbrella button is disabled and given a disabled
        // background. onClick then skips restyling it, because it checks isEnabled first.
        if (!hasUmbrellaChart) {
            findViewById(R.id.wiki_tab2_radio3).setEnabled(false);
            findViewById(R.id.wiki_tab2_radio3).setBackgroundResource(R.drawable.button_blue_hollow_round_bottom_disable);
        } else {
            ImageViewWithNum wiki_tab2_radio3 = ((ImageViewWithNum) findViewById(R.id.wiki_tab2_radio3));
            // The tab buttons show item counts, for example "4" for four umbrella items.
            wiki_tab2_radio3.setText(umbrellaNodeList.size() + "");
        }

        if (hasAreaChart) {
            ImageViewWithNum wiki_tab2_radio2 = ((ImageViewWithNum) findViewById(R.id.wiki_tab2_radio2));
            wiki_tab2_radio2.setText(areaChartConfigList.size() + "");

            // Marks the table as stale so that the first visit to the table tab builds it.
            tableChanged = true;

            // The default scale button's tag holds the interval age as text. Each scale button's
            // tag must parse as an int, or parseInt throws.
            final Object obj = findViewById(R.id.wiki_tab2_radio11).getTag();
            mIndemnifyConfig.setIntervalAge(Integer.parseInt(obj.toString()));

            // Starts in single selection mode, matching the single radio button's default.
            mIndemnifyConfig.setSingle(true);

            // rightCurrentPos is -1 on the first call, so neither branch runs. Only a later
            // setInsurance call, after a page has been shown, redraws here.
            if (rightCurrentPos == POS_CHART_AREA) {
                drawAreaChart();

            } else if (rightCurrentPos == POS_CHART_TABLE) {
                createOrShowAreaTable();
            }

            // The adapter must be attached before initDisplayAreaChart, because showTab reads its
            // selected index.
            mAreaListView.setAdapter(mAreaListAdapter);

            // Runs showTab(TAB_AREA) only once. It sets mAreaLayoutInitialized first, so
            // createOrShowAreaChart takes its refresh branch, which creates the ordered list and
            // the item listener that clearAreaChart and setSelected rely on.
            initDisplayAreaChart();

            // Clears every shown flag and resets the sound before selecting the first item, so
            // exactly one area is shown afterwards.
            clearAreaChart(true);
            // Selecting item 0 leads through setAreaChartState to OnSelected(0). That call fills
            // indemnify_desc1 and indemnify_desc2, which constructDesc needs on the next line.
            mAreaListAdapter.setSelected(0);

            labelLayout.setVisibility(View.VISIBLE);
            centerLabel.setText(constructDesc());
        } else if (hasUmbrellaChart) {
            displayUmbrellaLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab branch runs only when the tab actually changes. It closes the settings panel,
        // restyles the buttons, logs and toasts, and then switches both the left list and the
        // right page.
        switch (v.getId()) {
            case R.id.wiki_tab2_radio2: // 保险利益面积图
                // Tapping the tab that is already active does nothing, so the chart is not rebuilt
                // and playback is not interrupted.
                if (lastLeftSelected != R.id.wiki_tab2_radio2) {
                    setImageViewCheckedChange();
                    iv_wiki_tab2_1_radio2.setBackgroundResource(R.drawable.button_blue_hollow_press);
                    iv_wiki_tab2_2_radio4.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    // The umbrella button is restyled only while enabled, which keeps the disabled
                    // background set in initView.
                    if (iv_wiki_tab2_3_radio3.isEnabled()) {
                        iv_wiki_tab2_3_radio3.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    }
                    iv_wiki_tab2_4_radio5.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_AREA");
                    UIHelper.makeToast(getContext(), "保险利益面积图");
                    lastLeftSelected = R.id.wiki_tab2_radio2;
                    // The area chart and the area table share list child 0; only the right-hand
                    // page differs.
                    mTabContainer.setDisplayedChild(0);
                    showTab(TAB_AREA);
                }
                break;
            case R.id.wiki_tab2_radio4: // 保险利益表格
                if (lastLeftSelected != R.id.wiki_tab2_radio4) {
                    setImageViewCheckedChange();
                    iv_wiki_tab2_1_radio2.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    iv_wiki_tab2_2_radio4.setBackgroundResource(R.drawable.button_blue_hollow_press);
                    if (iv_wiki_tab2_3_radio3.isEnabled()) {
                        iv_wiki_tab2_3_radio3.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    }
                    iv_wiki_tab2_4_radio5.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_AREA_TABLE");
                    UIHelper.makeToast(getContext(), "保险利益表格");
                    lastLeftSelected = R.id.wiki_tab2_radio4;
                    mTabContainer.setDisplayedChild(0);
                    showTab(TAB_AREA_table);
                }
                break;
            case R.id.wiki_tab2_radio3: // 保险利益伞图
                if (lastLeftSelected != R.id.wiki_tab2_radio3) {
                    setImageViewCheckedChange();
                    iv_wiki_tab2_1_radio2.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    iv_wiki_tab2_2_radio4.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    if (iv_wiki_tab2_3_radio3.isEnabled()) {
                        iv_wiki_tab2_3_radio3.setBackgroundResource(R.drawable.button_blue_hollow_press);
                    }
                    iv_wiki_tab2_4_radio5.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_UMBRELLA");
                    UIHelper.makeToast(getContext(), "保险利益伞状图");
                    lastLeftSelected = R.id.wiki_tab2_radio3;
                    mTabContainer.setDisplayedChild(1);
                    showTab(TAB_UMBRELLA);
                }
                break;
            case R.id.wiki_tab2_radio5: // 保险利益综合文档
                if (lastLeftSelected != R.id.wiki_tab2_radio5) {
                    setImageViewCheckedChange();
                    iv_wiki_tab2_1_radio2.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    iv_wiki_tab2_2_radio4.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    if (iv_wiki_tab2_3_radio3.isEnabled()) {
                        iv_wiki_tab2_3_radio3.setBackgroundResource(R.drawable.button_blue_hollow_normal);
                    }
                    iv_wiki_tab2_4_radio5.setBackgroundResource(R.drawable.button_blue_hollow_press);
                    EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_UMBRELLA_TABLE");
                    UIHelper.makeToast(getContext(), "保险利益综合文档");
                    lastLeftSelected = R.id.wiki_tab2_radio5;
                    mTabContainer.setDisplayedChild(2);
                    showTab(TAB_UMBRELLA_table);
                }
                break;
            // Clears the current tab's selection. The sound board is hidden and playback paused
            // first, so nothing keeps playing for a cleared item.
            case R.id.wiki_tab2_btnClear: // 清除选择
                EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_CLEAR");
                hideSoundBoard();
                if (mFlagPlay) {
                    playControl(false);
                }
                if (lastLeftSelected == R.id.wiki_tab2_radio2) {
                    clearAreaChart(true);
                } else if (lastLeftSelected == R.id.wiki_tab2_radio4) {
                    clearAreaChart(true);
                    // tableBody exists here because entering the table tab ran
                    // createOrShowAreaTable, which builds it.
                    tableBody.getmElementOnClickListener().clearSelection();
                } else if (lastLeftSelected == R.id.wiki_tab2_radio5) {
                    // The combined tab has no chart, so clearing resets both list highlights and
                    // unloads the sound.
                    indemnifyListAdapter.clear();
                    tableListAdapter.clear();
                    initSelectedSound(null);
                } else if (lastLeftSelected == R.id.wiki_tab2_radio3) {
                    clearUmbrellaChart();
                }
                break;
            // Toggles on the current play flag. playControl refuses to start and shows a toast
            // when no sound is loaded.
            case R.id.wiki_tab2_llPause: // 播放/暂停
                if (mFlagPlay) {
                    playControl(false);
                } else {
                    playControl(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps 0 to show, 1 to hide and 2 to unchecking cb_set; any other value hides. All of them go
     * through mHandler, so the work runs on a later message pass rather than inside the caller.
     */
    private void setAnimation(final int flag) {
        switch (flag) {
            case 0: // 显示
                mHandler.sendEmptyMessage(MSG_SHOW);
                break;
            case 1: // 隐藏
                mHandler.sendEmptyMessage(MSG_HIDE);
                break;
            case 2:
                mHandler.sendEmptyMessage(MSG_HIDE_AND_TOGGLE);
                break;
            default:
                mHandler.sendEmptyMessage(MSG_HIDE);
                break;
        }
    }

    /**
     * Message codes for mHandler.
     */
    private static final int MSG_HIDE = 0;
    private static final int MSG_SHOW = 1;
    private static final int MSG_HIDE_AND_TOGGLE = 2;
    private static final int MSG_RESET = 3;
    private static final int MSG_ADD_INTO_FAVORATE = 4;

    // ********************************************************************
    // Listener
    // ********************************************************************

    private Handler mFavorateHandler = null;

    /**
     * A callback-based Handler, bound to the looper of the thread that constructs this view. It
     * returns false, so the Handler's own handleMessage also runs after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    // Hides only when no animation is running and the panel is visible. The hide
                    // animation's end listener then sets it INVISIBLE.
                    if (mAnimationEnd && ctrlPanel.getVisibility() == View.VISIBLE) {
                        ctrlPanel.startAnimation(mHideAnimation);
                    }
                    break;
                case MSG_SHOW:
                    if (ctrlPanel != null && mAnimationEnd && ctrlPanel.getVisibility() == View.INVISIBLE) {
                        ctrlPanel.startAnimation(mShowAnimation);
                    }
                    break;
                case MSG_HIDE_AND_TOGGLE:
                    // Unchecking cb_set fires its listener, which hides the panel and restores the
                    // controls for the current tab.
                    if (cb_set != null) {
                        cb_set.setChecked(false);
                    }
                    break;
                // Restores the product's default options, rebuilds the option views from them, and
                // then refreshes the charts from the reset data.
                case MSG_RESET:
                    EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_RESET");
                    UIHelper.makeToast(getContext(), "恢复为默认投保选项");
                    mProductObj.resetInsuranceObj();
                    autoViewsFactory.generateViews(mProductObj.getInsuranceObj());
                    refreshAreaChartAndTableChart();
                    break;
                // Forwards to the handler given through setFavorateHandlerWeak as message code 2.
                // Nothing happens if none was given.
                case MSG_ADD_INTO_FAVORATE:
                    if (mFavorateHandler != null) {
                        mFavorateHandler.sendEmptyMessage(2);
                    }

                    break;
            }
            return false;
        }

    });

    /**
     * Registers all listeners. The animation listeners keep mAnimationEnd and the ctrlPanel
     * visibility in step with the animations.
     */
    private void setupListener() {
        wiki_tab2_btnClear.setOnClickListener(this);
        wiki_tab2_llPause.setOnClickListener(this);
        iv_wiki_tab2_1_radio2.setOnClickListener(this);
        iv_wiki_tab2_2_radio4.setOnClickListener(this);
        iv_wiki_tab2_3_radio3.setOnClickListener(this);
        iv_wiki_tab2_4_radio5.setOnClickListener(this);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Marks an animation as running, so the handler ignores show and hide requests
                // until it ends.
                mAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationEnd = true;
                ctrlPanel.setVisibility(View.VISIBLE);
            }
        });

        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationEnd = true;
                // At the end of the hide animation the tab container is made visible again and the
                // control panel is left INVISIBLE, which is the state MSG_SHOW checks for.
                mTabContainer.setVisibility(View.VISIBLE);
                ctrlPanel.setVisibility(View.INVISIBLE);
            }
        });

        // Area list tap. In multiple mode it toggles the item and moves it to the top drawing
        // layer; in single mode it selects only that item. Then it may autoplay and mirror the
        // choice into the table.
        mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stops the sound of the previous item before a new one is chosen.
                if (areaSound != null && areaSound.getState() == Sound.STATE_PLAY) {
                    areaSound.stopHandler();
                }

                // toogle makes the tapped row the highlighted one and shows it if it was hidden,
                // so getSelectedItem below returns the tapped item.
                if (mSelectModeMultiple.isChecked()) {
                    mAreaListAdapter.toogle(view, position);

                    List<AreaChartConfig> areaChartConfigs = areaChartListOrderByLayerIndex;

                    AreaChartConfig selectedItem = mAreaListAdapter.getSelectedItem();

                    AreaChartConfig lastOne = selectedItem;
                    AreaChartConfig selectedOne = selectedItem;

                    // Swaps layers so that the tapped item gets the highest index, total, and is
                    // sorted last. Example with total 3 and layers A=1, B=2, C=3: tapping A makes
                    // C the lastOne and A the selectedOne, so C gets 1 and A gets 3, and the sort
                    // orders them C, B, A.
                    final int total = areaChartConfigs.size();

                    for (int i = 0; i < total; i++) {
                        AreaChartConfig ac = areaChartConfigs.get(i);

                        if (ac.getLayerIndex() == total) {
                            lastOne = ac;
                        }
                    }

                    for (int i = 0; i < total; i++) {
                        AreaChartConfig ac = areaChartConfigs.get(i);
                        // The ordered list holds its own copies of the references, so the tapped
                        // item is found by title. If several titles match, the last match wins.
                        if (ac.getTitle().equals(selectedItem.getTitle())) {
                            selectedOne = ac;
                        }
                    }
                    int temp = selectedOne.getLayerIndex();
                    lastOne.setLayerIndex(temp);
                    selectedOne.setLayerIndex(total);

                    // Sorting by the new layer indexes gives the draw order passed to the chart
                    // configuration.
                    Collections.sort(areaChartListOrderByLayerIndex, new Comparator<AreaChartConfig>() { // 按Layer从小到大排列
                        @Override
                        public int compare(AreaChartConfig lhs, AreaChartConfig rhs) {
                            Integer leftLayer = lhs.getLayerIndex();
                            Integer rightLayer = rhs.getLayerIndex();
                            return leftLayer.compareTo(rightLayer);
                        }
                    });

                    // Rebuilds the chart arrays in the new layer order before drawing.
                    // drawAreaChart then maps the shown flags by title onto that order.
                    setIndemnifyConfig(areaChartListOrderByLayerIndex);

                    drawAreaChart();
                } else {
                    // Single mode: setSelected shows only this item and reloads its description.
                    // The label above the chart is then rebuilt from that description.
                    mAreaListAdapter.setSelected(position);
                    labelLayout.setVisibility(View.VISIBLE);
                    centerLabel.setText(constructDesc());
                }

                // Plays right away only when auto play is enabled in the preferences read in
                // initData.
                if (Sound.soundAutoPlay) {
                    areaSound.playHandler();
                }

                // Table columns are offset by 2 from list positions, so list item 0 is title
                // column 2. Body columns use the list position itself.
                if (rightCurrentPos == POS_CHART_TABLE) {
                    // 添加列选择样式
                    tableHead.getmElementOnClickListener().setTitleSelected(true, position + 2);
                    tableBody.getmElementOnClickListener().clearSelection();
                    tableBody.getmElementOnClickListener().setColumnSelected(position, true);
                }
            }
        });

        // Any option change rebuilds the area and umbrella data and redraws whichever page is
        // shown.
        autoViewsFactory.setOnSettingChangedListener(new AutoViewsFactory.OnSettingChangedListener() {

            @Override
            public void onSettingChanged() {
                refreshAreaChartAndTableChart();
            }
        });

        // Changes the age interval between chart points. The chosen button's tag holds the number
        // of years, which is parsed into the config before redrawing.
        radioGroupScale.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.wiki_tab2_radio11:
                        EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_RADIO11");
                        break;
                    case R.id.wiki_tab2_radio12:
                        EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_RADIO12");
                        break;
                    case R.id.wiki_tab2_radio13:
                        EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_RADIO13");
                        break;
                    case R.id.wiki_tab2_radio15:
                        EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_RADIO15");
                        break;
                    default:
                        break;
                }

                // The table depends on the interval too, so it is marked stale even when the area
                // chart is the page being redrawn.
                tableChanged = true;
                final Object obj = findViewById(checkedId).getTag();
                mIndemnifyConfig.setIntervalAge(Integer.parseInt(obj.toString()));

                // Only the visible page is redrawn now. The other page picks up the new interval
                // when it is next shown, through tableChanged or the redraw in showTab.
                if (rightCurrentPos == POS_CHART_AREA) {
                    drawAreaChart();

                } else if (rightCurrentPos == POS_CHART_TABLE) {
                    createOrShowAreaTable();
                }
                // The toast shows the interval just applied, for example "每隔 5 年显示" for a tag of
                // 5.
                UIHelper.makeToast(getContext(), "每隔 " + obj.toString() + " 年显示");
            }

        });

        // Switching selection mode updates the config flag and then clears every selection, so no
        // item carries over between modes.
        mSelectModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.wiki_tab2_radio_single:
                        EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_SINGLE_CHOICE");
                        UIHelper.makeToast(getContext(), "已切换至单选模式");
                        if (mIndemnifyConfig != null) {
                            mIndemnifyConfig.setSingle(true);
                        }
                        break;
                    case R.id.wiki_tab2_radio_multiple:
                        EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_MULTIPLE_CHOICE");
                        UIHelper.makeToast(getContext(), "已切换至多选模式");
                        // The single-item label above the chart does not apply to multiple
                        // selection, so it is removed from layout.
                        labelLayout.setVisibility(View.GONE);
                        mIndemnifyConfig.setSingle(false);
                        break;
                    default:
                        break;
                }
                clearAreaChart(false);
            }
        });

        // Combined list tap. It highlights the same row in both side-by-side lists, scrolls the
        // table list to that row, and loads that row's recording.
        listView_indemnify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                indemnifyListAdapter.setSelectedIndex(position);
                tableListAdapter.setSelectedIndex(position);
                // Keeps the right-hand table list scrolled so the tapped row stays in view next to
                // the left list.
                table_listview.setSelection(position);

                // A row without a recording unloads the sound, which hides the sound board below.
                AreaChartConfig acc = indemnifyListAdapter.getItem(position);
                if (acc != null && acc.getRecordFile() != null) {
                    initSelectedSound(acc.getRecordFile());
                } else {
                    initSelectedSound(null);
                }

                // The board is shown only when the file actually loaded. A missing or failing file
                // leaves isLoaded false.
                if (!areaSound.isLoaded()) {
                    hideSoundBoard();
                } else {
                    showSoundBoard();
                    if (Sound.soundAutoPlay) {
                        areaSound.playHandler();
                    }
                }
            }
        });
        // The checkbox listener is attached by its own method, because setImageViewCheckedChange
        // removes it and then attaches it again.
        setChkListener();
    }

    /**
     * Builds the chart label from the item title plus the text inside the first square brackets of
     * the description. Example: title "A" and description "x[10 years]y" give "A: 10 years".
     * Without a '[' only the title is returned. A '[' must be followed by a ']' for the substring
     * to work.
     */
    private String constructDesc() {
        String s = indemnify_desc2.getText().toString();
        int index = s.indexOf("[");
        int index2 = s.indexOf("]");
        if (index >= 0) {
            s = s.substring(index + 1, index2);
            s = ": " + s;
        } else {
            s = "";
        }
        return indemnify_desc1.getText().toString() + s;
    }

    /**
     * Checking the settings box hides the chart controls and slides the control panel in.
     * Unchecking slides it out and restores the controls for the current tab.
     */
    private void setChkListener() {

        cb_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2_OPTION");
                if (isChecked) {
                    radioGroupScale.setVisibility(View.INVISIBLE);
                    mSelectModeGroup.setVisibility(View.INVISIBLE);
                    wiki_tab2_btnClear.setVisibility(View.INVISIBLE);
                    wiki_tab2_llPause.setVisibility(View.INVISIBLE);

                    setAnimation(0);
                } else {
                    // Hide first, then restore the current tab's controls, so the tab's buttons
                    // come back as the panel leaves.
                    setAnimation(1);
                    toogleCtrl();
                }
            }
        });

    }

    /**
     * Restores the controls that belong to lastLeftSelected. The scale and mode groups appear only
     * on the two area tabs.
     */
    private void toogleCtrl() {
        if (lastLeftSelected == R.id.wiki_tab2_radio2) { // 保险利益图
            mTabContainer.setDisplayedChild(0);
            radioGroupScale.setVisibility(View.VISIBLE);
            mSelectModeGroup.setVisibility(View.VISIBLE);
            wiki_tab2_btnClear.setVisibility(View.VISIBLE);
            // The play area reappears only if an item is selected and it was hidden, so an empty
            // selection never shows a play button.
            if (mAreaListAdapter.getSelectedIndex() != -1 && wiki_tab2_llPause.getVisibility() == View.INVISIBLE) {
                wiki_tab2_llPause.setVisibility(View.VISIBLE);
            }
            wiki_tab2_btnClear.setEnabled(true);
        } else if (lastLeftSelected == R.id.wiki_tab2_radio4) { // 保险利益表格
            mTabContainer.setDisplayedChild(0);
            radioGroupScale.setVisibility(View.VISIBLE);
            mSelectModeGroup.setVisibility(View.VISIBLE);
            wiki_tab2_btnClear.setVisibility(View.VISIBLE);
            if (mAreaListAdapter.getSelectedIndex() != -1 && wiki_tab2_llPause.getVisibility() == View.INVISIBLE) {
                wiki_tab2_llPause.setVisibility(View.VISIBLE);
            }
            wiki_tab2_btnClear.setEnabled(true);
        } else if (lastLeftSelected == R.id.wiki_tab2_radio3) { // 保险利益伞图
            mTabContainer.setDisplayedChild(1);
            radioGroupScale.setVisibility(View.INVISIBLE);
            mSelectModeGroup.setVisibility(View.INVISIBLE);
            wiki_tab2_btnClear.setVisibility(View.VISIBLE);
            // The umbrella branch leaves the clear button's enabled state as it is, unlike the
            // other branches.
            if (mUmbrellaListAdapter.getSelectedIndex() != -1 && wiki_tab2_llPause.getVisibility() == View.INVISIBLE) {
                wiki_tab2_llPause.setVisibility(View.VISIBLE);
            }
        } else if (lastLeftSelected == R.id.wiki_tab2_radio5) { // 保险利益综合文档
            mTabContainer.setDisplayedChild(2);
            radioGroupScale.setVisibility(View.INVISIBLE);
            mSelectModeGroup.setVisibility(View.INVISIBLE);
            wiki_tab2_btnClear.setVisibility(View.VISIBLE);
            if (tableListAdapter.getSelectedIndex() != -1 && wiki_tab2_llPause.getVisibility() == View.INVISIBLE) {
                wiki_tab2_llPause.setVisibility(View.VISIBLE);
            }

            wiki_tab2_btnClear.setEnabled(true);
        }

    }

    /**
     * Reloads area and umbrella data from the product after an option change or reset, keeping
     * which area items were shown, and then asks handlerRefreshChart to redraw. It is
     * synchronized, so two refreshes do not interleave their list rebuilds.
     */
    private synchronized void refreshAreaChartAndTableChart() {
        // The list is refilled in place rather than replaced, because mAreaListAdapter was built
        // over this same list object.
        areaChartConfigList.clear();
        areaChartConfigList.addAll(mProductObj.getAreaChartConfigList());

        final int size = areaChartConfigList.size();

        // 保留原有的显示状态
        for (int i = 0; i < size; i++) {
            // Copies each item's shown flag from the ordered list by matching title. The inner
            // loop uses the new list's size to index the ordered list, so both lists must hold the
            // same number of items.
            AreaChartConfig ac = areaChartConfigList.get(i);

            for (int j = 0; j < size; j++) {
                AreaChartConfig acL = areaChartListOrderByLayerIndex.get(j);
                if (ac.getTitle().equals(acL.getTitle())) {
                    ac.setShow(acL.isShow());
                }
            }
        }
        mAreaListAdapter.notifyDataSetChanged();

        // The umbrella list is also refilled in place and the config nodes rebuilt. If it was
        // never loaded, the umbrella view is built now, unless it already exists.
        if (hasUmbrellaChart) {
            if (umbrellaNodeList != null) {
                umbrellaNodeList.clear();
                umbrellaNodeList.addAll(mProductObj.getUmbrellaItems());
                setUmbrellaDataSource();
            } else {
                if (!mUmbrellaLayoutInitialized) {
                    createUmbrella();
                }
            }

            if (mUmbrellaListAdapter != null) {
                mUmbrellaListAdapter.notifyDataSetChanged();
            }
        }

        // Redrawing is posted with code 1 instead of being done here, so it runs after this method
        // and the data changes above have finished.
        Message msg = new Message();
        msg.what = 1; // 刷新图表
        handlerRefreshChart.sendMessage(msg);
    }

    /**
     * Runs the redraw that refreshAreaChartAndTableChart posts, on the looper of the thread that
     * creates this view. Only code 1 does anything.
     */
    private Handler handlerRefreshChart = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    tableChanged = true;

                    // Keeps the config's single flag in step with the mode buttons, since the
                    // config may have been replaced or changed elsewhere.
                    if (mSelectModeMultiple.isChecked()) {
                        mIndemnifyConfig.setSingle(false);
                    } else {
                        mIndemnifyConfig.setSingle(true);
                    }

                    // The chart is rebuilt only when there is something to show: a selected item
                    // or multiple mode. Otherwise the old chart stays until the next selection.
                    if (mAreaListAdapter.getSelectedIndex() != -1 || mSelectModeMultiple.isChecked()) {
                        initAreaChartListData();
                        setIndemnifyConfig(areaChartListOrderByLayerIndex);
                        drawAreaChart();
                    }
                    // Refreshes both description areas and rebuilds the combined list, so every
                    // page shows the new data even if it is not the one visible now.
                    refreshSelectedItemDesc();

                    refreshSelectedUmbrellaItemDesc();

                    initTableItemData();

                    // Only the table page is rebuilt at once. Other pages set tableChanged, so the
                    // area table is rebuilt on its next visit.
                    if (rightCurrentPos == POS_CHART_AREA) {
                        tableChanged = true;
                    } else if (rightCurrentPos == POS_CHART_TABLE) {
                        createTableChart(); // 直接重建表格
                    } else if (rightCurrentPos == POS_UMBRELLA) {
                        tableChanged = true;
                    } else if (rightCurrentPos == POS_UMBRELLA_TABLE) {
                        tableChanged = true;
                        // On the combined page the adapters are told that indemnifyList changed,
                        // because initTableItemData refilled it in place.
                        indemnifyListAdapter.notifyDataSetChanged();
                        tableListAdapter.notifyDataSetChanged();
                    }

                    // The chart label is rebuilt only while it is on screen, that is, in single
                    // mode with an item chosen.
                    if (labelLayout.getVisibility() == View.VISIBLE) {
                        centerLabel.setText(constructDesc());
                    }

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Mirrors the area sound's state on the play button. A stop also rewinds the seek bar to 0,
     * and a clear resets only the button image.
     */
    SoundStateListener soundStateListener = new SoundStateListener() {

        @Override
        public void change(int state) {
            switch (state) {
                case Sound.STATE_STOP:
                    playControl(false);
                    seekBar.setProgress(0);
                    break;
                case Sound.STATE_PLAY:
                    playControl(true);
                    break;
                case Sound.STATE_PAUSE:
                    playControl(false);
                    break;
                case Sound.STATE_CLEAR:
                    setPlayView(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setProgress(int duration, int currentPosition) {

        }
    };

    /**
     * Registered on every new TableBody in createTableChart.
     */
    ListenerTableBodyCreated listenerTableBodyCreated = new ListenerTableBodyCreated() {

        @Override
        public void onTableBodyCreated() {
            mAreaListAdapter.getSelectedIndex();
        }
    };

    /**
     * Same mapping as soundStateListener for umbrella items, except that a clear state is ignored.
     */
    SoundStateListener umbrellaSoundStateListener = new SoundStateListener() {

        @Override
        public void change(int state) {
            switch (state) {
                case Sound.STATE_STOP:
                    playControl(false);
                    seekBar.setProgress(0);
                    break;
                case Sound.STATE_PLAY:
                    playControl(true);
                    break;
                case Sound.STATE_PAUSE:
                    playControl(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setProgress(int duration, int currentPosition) {

        }
    };

    /**
     * 初始化
     */
    private void initSelectedSound(String soundPath) {
        // Reuses the single static Sound when it exists, stopping it first, so only one recording
        // plays at a time. The seek bar is reset and attached only when the Sound is first
        // created.
        if (areaSound != null) {
            areaSound.stopHandler();
        } else {
            areaSound = new Sound();
            seekBar.setProgress(0);
            areaSound.setSeekBar(seekBar);
        }
        // The listener is set again on every call, because the umbrella path puts its own listener
        // on the same Sound.
        areaSound.setSoundStateListener(soundStateListener);

        // A null or empty path marks the Sound as not loaded, which the callers use to hide the
        // sound board.
        if (soundPath == null || soundPath.length() == 0) {// 清空
            areaSound.setLoaded(false);
        } else {
            areaSound.loadFile(soundPath);
        }
    }

    /**
     * 初始化
     */
    private void initUmbrellaSelectedSound(String soundPath) {
        // Like initSelectedSound, but it always rewinds the seek bar and attaches the umbrella
        // state listener.
        seekBar.setProgress(0);
        if (areaSound != null) {
            areaSound.stopHandler();
        } else {
            areaSound = new Sound();
            areaSound.setSeekBar(seekBar);
        }
        areaSound.setSoundStateListener(umbrellaSoundStateListener);

        if (soundPath == null || soundPath.length() == 0) {// 清空
            areaSound.setLoaded(false);
        } else {
            areaSound.loadFile(soundPath);
        }
    }

    /**
     * Stores a listener for customer changes. Among the members in view, only this setter touches
     * the field.
     */
    public void setOnCustomerChangedListener(OnCustomerChangedListener l) {
        mCustomerChangedListener = l;
    }

    /**
     * Callback for when the insured customer changes.
     */
    public interface OnCustomerChangedListener {
        void onCustomerChanged();
    }

    /**
     * Lists the area items with a coloured checkbox each. It uses EbtBaseAdapter's selectedIndex
     * as the highlighted row and each item's isShow flag as the checkbox state.
     */
    private class AreaListAdapter extends EbtBaseAdapter<AreaChartConfig> {

        public AreaListAdapter(Context context, List<AreaChartConfig> areaChartConfigList) {
            super(context, areaChartConfigList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so everything below sets the full state of the row every time.
            if (convertView == null) {
                convertView = createListItemView(R.layout.widget_chart_navigation_arealistitem, parent);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.listitem_name);
            final EbtCheckBox checkBox = (EbtCheckBox) convertView.findViewById(R.id.listitem_checkbox);

            final AreaChartConfig item = list.get(position);
            textView.setText(item.getTitle());

            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not run the previous row's handler.
            checkBox.setOnEbtCheckedChangeListener(null);
            // The checkbox takes the item's stroke colour and the current mode. In single mode it
            // acts like a radio choice.
            checkBox.setChecked(item.isShow(), item.getStrokeColor(), mSelectModeMultiple.isChecked());
            checkBox.setOnEbtCheckedChangeListener(new EbtCheckBox.OnEbtCheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {

                    // In single mode, checking any row selects it alone and refreshes the label,
                    // whatever the new checked value is.
                    if (!mSelectModeMultiple.isChecked()) {
                        setSelected(position);
                        labelLayout.setVisibility(View.VISIBLE);
                        centerLabel.setText(constructDesc());
                    } else {
                        item.setShow(isChecked);
                        // Unchecking the highlighted row removes the highlight and stops its sound
                        // through STATE_HIDE_STOP. Unchecking any other row only redraws.
                        if (!isChecked && position == selectedIndex) { // 取消高亮
                            selectedIndex = -1;
                            notifyDataSetChanged();
                            setAreaChartState(position, STATE_HIDE_STOP);
                        } else if (isChecked) {
                            setAreaChartState(position, STATE_SHOW);
                        } else {
                            setAreaChartState(position, STATE_HIDE);
                        }
                        // When no item is left shown, the chart is redrawn empty and the selection
                        // callback gets -1, which hides the board and the description.
                        if (checkIfHideAllChart()) {
                            setAreaChartState(position, STATE_HIDE_STOP);
                        }
                    }
                }
            });

            // The highlighted row gets white text on the selection drawable; every other row gets
            // black text and no background.
            if (selectedIndex == position) {
                textView.setBackgroundResource(R.drawable.wiki_tab2_listitem);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(0);
                textView.setTextColor(Color.BLACK);
            }

            return convertView;
        }

        /**
         * Multiple-mode tap. The tapped row becomes highlighted, and a hidden item is shown and
         * redrawn, while an already shown item is only focused again.
         */
        public void toogle(View view, int position) {
            selectedIndex = position;
            final EbtCheckBox checkBox = (EbtCheckBox) view.findViewById(R.id.listitem_checkbox);
            if (!checkBox.isChecked()) {
                AreaChartConfig areaChartConfig = getItem(position);
                areaChartConfig.setShow(true);
                setAreaChartState(position, STATE_SHOW_PLAY);
            } else {
                setAreaChartState(position, STATE_PLAY);
            }

            notifyDataSetChanged();
        }

        /**
         * Single-mode selection. Choosing the same row again only refocuses it. Choosing a new row
         * hides the old item, shows the new one and redraws.
         */
        public void setSelected(int position) {
            if (selectedIndex == position) {
                setAreaChartState(position, STATE_PLAY);
            } else {
                // The previously selected item is hidden only when there was one; selectedIndex is
                // -1 after a clear.
                if (selectedIndex > -1) {
                    AreaChartConfig areaChartConfig = getSelectedItem();
                    areaChartConfig.setShow(false);
                }

                AreaChartConfig areaChartConfig = getItem(position);
                areaChartConfig.setShow(true);

                selectedIndex = position;
                notifyDataSetChanged();

                setAreaChartState(position, STATE_ONLY_SHOW_PLAY);
            }
        }

        /**
         * Removes the highlight and hides every item, then redraws the rows.
         */
        public void clear() {
            init(false);
            notifyDataSetChanged();
        }

        /**
         * Sets every item's shown flag to the given value and drops the highlight.
         */
        private void init(boolean show) {
            selectedIndex = -1;
            final int size = getCount();
            for (int i = 0; i < size; i++) {
                AreaChartConfig areaChartConfig = getItem(i);
                areaChartConfig.setShow(show);
            }
        }

        /**
         * Returns true when no item is shown, including when the list is empty.
         */
        private boolean checkIfHideAllChart() {
            boolean hideAll = true;
            final int size = getCount();
            for (int i = 0; i < size; i++) {
                AreaChartConfig areaChartConfig = getItem(i);
                if (areaChartConfig.isShow()) {
                    hideAll = false;
                    break;
                }
            }
            return hideAll;
        }

    }

    /**
     * Turns an adapter action into chart work. Every state except STATE_PLAY redraws the chart,
     * and the focus call loads the item's description and sound through the registered listener.
     */
    private void setAreaChartState(final int position, int state) {
        switch (state) {
            case STATE_HIDE_STOP:
                System.out.println("隐藏并停止声音:" + position);
                drawAreaChart();
                setFocusItem_Area(-1);
                break;
            case STATE_PLAY:
                System.out.println("从头开始播放:" + position);
                setFocusItem_Area(position);
                break;
            case STATE_SHOW_PLAY:
                System.out.println("显示并播放声音:" + position);

                drawAreaChart();
                setFocusItem_Area(position);
                break;
            case STATE_HIDE:
                System.out.println("隐藏:" + position);
                drawAreaChart();
                break;
            case STATE_SHOW:
                System.out.println("显示:" + position);
                drawAreaChart();
                break;
            case STATE_ONLY_SHOW_PLAY:
                System.out.println("只显示一个项目并播放:" + position);
                drawAreaChart();
                setFocusItem_Area(position);
                break;
            default:
                break;
        }
    }

    /**
     * Created and registered with the config by setIndemnifyConfig, so it stays null, and focus
     * calls do nothing, until the chart data has been built once.
     */
    private ItemOnSelectedListener mItemOnSelectedListener_area;

    /**
     * The position is a list position in areaChartConfigList order, not the layer order used for
     * drawing.
     */
    private void setFocusItem_Area(int position) {
        if (mItemOnSelectedListener_area != null) {
            mItemOnSelectedListener_area.OnSelected(position);
        }
    }

    /**
     * Receives selections from the list, the chart and the table. Out-of-range indexes clear the
     * sound and descriptions; a valid index fills both description panels and loads the item's
     * recording.
     */
    class ListViewItemOnSelectedListener implements ItemOnSelectedListener {

        @Override
        public void OnSelected(int index) {
            // Any negative index, or one past the end, is treated as "nothing selected". Callers
            // pass -1 on purpose to clear.
            if (index < 0 || index >= areaChartConfigList.size()) {// 取消或者NONE
                setSoundBoardVisible(View.INVISIBLE);
                setItemDescVisible(View.INVISIBLE);

                initSelectedSound(null);
            } else {
                AreaChartConfig ac = areaChartConfigList.get(index);

                // Both the chart page and the table page have their own description panel, so each
                // one is filled. The fields end up pointing at the table panel.
                indemnify_desc1 = (TextView) area_desc.findViewById(R.id.indemnify_desc1);
                indemnify_desc2 = (TextView) area_desc.findViewById(R.id.indemnify_desc2);

                indemnify_desc1.setText(ac.getTitle());
                indemnify_desc2.setText(StringUtils.filterHTMLTag(ac.getDescription()));

                indemnify_desc1 = (TextView) table_desc.findViewById(R.id.indemnify_desc1);
                indemnify_desc2 = (TextView) table_desc.findViewById(R.id.indemnify_desc2);
                indemnify_desc1.setText(ac.getTitle());
                indemnify_desc2.setText(StringUtils.filterHTMLTag(ac.getDescription()));

                // The recording is loaded only while an area tab is active. On other tabs the
                // Sound keeps what it had, and isLoaded below reflects that.
                try {
                    if (lastLeftSelected == R.id.wiki_tab2_radio2 || lastLeftSelected == R.id.wiki_tab2_radio4) {
                        areaSound.loadFile(ac.getRecordFile()); // 加载录音文件
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a load failure an empty path is loaded, so the board decision below
                    // treats the item as having no sound.
                    areaSound.loadFile("");
                }

                // The description is shown in both cases; only the play controls depend on a
                // loaded recording.
                if (!areaSound.isLoaded()) {
                    setSoundBoardVisible(View.INVISIBLE);
                    setItemDescVisible(View.VISIBLE);
                } else {
                    setSoundBoardVisible(View.VISIBLE);
                    setItemDescVisible(View.VISIBLE);
                }
            }
        }

        /**
         * Table column clicks. Title selection follows the column, and when a column is selected
         * the list selection moves to columnIndex minus 2, for example column 3 to list item 1.
         */
        @Override
        public void onTableBodyChanged(boolean select, int columnIndex) {
            tableHead.getmElementOnClickListener().setTitleSelected(select, columnIndex);

            if (select) {
                if (areaSound != null) {
                    areaSound.stopHandler();
                }

                // Single mode reuses setSelected so the chart is redrawn with only that item.
                // Multiple mode only moves the highlight.
                if (!mSelectModeMultiple.isChecked()) {
                    mAreaListAdapter.setSelected(columnIndex - 2);
                } else {
                    mAreaListAdapter.setSelectedIndex(columnIndex - 2);
                }

                seekBar.setProgress(0);
            }
        }
    }

    /**
     * Switches the right-hand page and sets the controls for the tab. Playback is paused first, so
     * a recording does not continue into another tab.
     */
    private void showTab(int tab) {
        playControl(false);
        switch (tab) {
            case TAB_AREA: // 保险利益面积图
                // The play area and seek bar appear only when an area item is selected.
                if (mAreaListAdapter.getSelectedIndex() == -1) {
                    wiki_tab2_llPause.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.INVISIBLE);
                } else {
                    wiki_tab2_llPause.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                }

                radioGroupScale.setVisibility(View.VISIBLE);
                mSelectModeGroup.setVisibility(View.VISIBLE);
                /**
                 * 单选和面积图布局
                 */
                wiki_tab2_btnClear.setVisibility(View.VISIBLE);
                wiki_tab2_btnClear.setEnabled(true);
                // Draws or refreshes the area chart and flips to its page.
                createOrShowAreaChart();
                break;
            case TAB_AREA_table: // 保险利益表格
                if (mAreaListAdapter.getSelectedIndex() == -1) {
                    wiki_tab2_llPause.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.INVISIBLE);
                } else {
                    wiki_tab2_llPause.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                }

                radioGroupScale.setVisibility(View.VISIBLE);
                mSelectModeGroup.setVisibility(View.VISIBLE);
                /**
                 * 单选和面积图布局
                 */
                wiki_tab2_btnClear.setVisibility(View.VISIBLE);
                // Rebuilds the table if it is stale and flips to its page. The selected item's
                // description is then reloaded, because createOrShowAreaTable unloads the sound.
                createOrShowAreaTable();

                if (mAreaListAdapter.getSelectedIndex() != -1) {
                    refreshSelectedItemDesc();
                }
                break;
            case TAB_UMBRELLA: // 保险利益伞图
                radioGroupScale.setVisibility(View.INVISIBLE);
                mSelectModeGroup.setVisibility(View.INVISIBLE);
                wiki_tab2_btnClear.setVisibility(View.VISIBLE);
                wiki_tab2_btnClear.setEnabled(true);

                // Builds the umbrella view on first use and flips to it.
                displayUmbrellaLayout();
                // With no umbrella item selected the board is hidden; otherwise the roll listener
                // reselects the item, which reloads its sound and shows the board.
                if (mUmbrellaListAdapter.getSelectedIndex() == -1) { // 避免一进来就播放
                    hideSoundBoard();
                } else {
                    mUmbrellaConfig.getOnUmbrellaRolledListener().setSelectedIndex(mUmbrellaListAdapter.getSelectedIndex());
                }
                break;
            case TAB_UMBRELLA_table: // 保险利益综合文档
                radioGroupScale.setVisibility(View.INVISIBLE);
                mSelectModeGroup.setVisibility(View.INVISIBLE);
                wiki_tab2_btnClear.setVisibility(View.VISIBLE);
                wiki_tab2_btnClear.setEnabled(true);

                // Unloads the sound, since no combined row is selected yet.
                initSelectedSound(null);

                // The combined list is rebuilt and both adapters are made new, so each visit
                // starts with fresh adapters over current data.
                initTableItemData();
                indemnifyListAdapter = new IndemnifyListAdapter(getContext(), indemnifyList);
                listView_indemnify.setAdapter(indemnifyListAdapter);

                tableListAdapter = new TableListAdapter(getContext(), indemnifyList);

                table_listview.setAdapter(tableListAdapter);

                if (tableListAdapter.getSelectedIndex() == -1) {
                    wiki_tab2_llPause.setVisibility(View.INVISIBLE);
                    seekBar.setVisibility(View.INVISIBLE);
                }

                // Flips to the combined page, child 3, passing 101 when the current page index is
                // lower and 201 when it is higher.
                if (wiki_tab2_chartflipper.getDisplayedChild() != 3 && wiki_tab2_chartflipper.getDisplayedChild() < 3) {
                    UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 101, 3);
                } else if (wiki_tab2_chartflipper.getDisplayedChild() != 3 && wiki_tab2_chartflipper.getDisplayedChild() > 3) {
                    UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 201, 3);
                }

                rightCurrentPos = POS_UMBRELLA_TABLE;

                break;

        }
    }

    /**
     * Prepares the ordered chart data and draws. The first-load branch runs only when something is
     * selected or multiple mode is on, and only then marks the layout as initialized.
     */
    private void createOrShowAreaChart() {
        if (!mAreaLayoutInitialized && hasAreaChart) { // 首次加载
            if (mAreaListAdapter.getSelectedIndex() != -1 || mSelectModeMultiple.isChecked()) {
                initSelectedSound(null);
                setSoundBoardVisible(View.INVISIBLE);
                setItemDescVisible(View.INVISIBLE);
                initAreaChartListData();
                setIndemnifyConfig(areaChartListOrderByLayerIndex); // 步骤1
                drawAreaChart();

                mAreaLayoutInitialized = true;
            }
        } else { // 刷新图表模式
            // On refresh a current selection is refocused so its description and sound come back;
            // with no selection the board and descriptions are hidden.
            if (mAreaListAdapter.getSelectedIndex() != -1) {
                setFocusItem_Area(mAreaListAdapter.getSelectedIndex());
            } else { // 所有被取消了
                initSelectedSound(null);
                setSoundBoardVisible(View.INVISIBLE);
                setItemDescVisible(View.INVISIBLE);
            }
            initAreaChartListData();
            setIndemnifyConfig(areaChartListOrderByLayerIndex); // 步骤1
            drawAreaChart();
        }
        // The page is recorded before the flip, so the scale listener redraws this page from now
        // on.
        rightCurrentPos = POS_CHART_AREA;
        if (wiki_tab2_chartflipper.getDisplayedChild() != 0 && wiki_tab2_chartflipper.getDisplayedChild() < 0) {
            UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 101, 0);

        } else if (wiki_tab2_chartflipper.getDisplayedChild() != 0 && wiki_tab2_chartflipper.getDisplayedChild() > 0) {
            UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 201, 0);
        }
    }

    /**
     * Unloads any sound and rebuilds the table only when none exists or the data is stale, then
     * flips to table child 1. A lower current index passes 101 and a higher one 201.
     */
    private void createOrShowAreaTable() {
        initSelectedSound(null);
        if (tableHead == null || tableChanged) {
            createTableChart();
        }

        rightCurrentPos = POS_CHART_TABLE;

        if (wiki_tab2_chartflipper.getDisplayedChild() != 1 && wiki_tab2_chartflipper.getDisplayedChild() < 1) {
            UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 101, 1);

        } else if (wiki_tab2_chartflipper.getDisplayedChild() != 1 && wiki_tab2_chartflipper.getDisplayedChild() > 1) {
            UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 201, 1);
        }

    }

    /**
     * Clears all selections and shown flags, redraws the chart empty, and sends -1 to the
     * selection listener so the description and sound board hide. The boolean argument is not
     * read.
     */
    private void clearAreaChart(boolean flag) {
        initSelectedSound(null);

        if (mAreaListAdapter != null) {
            mAreaListAdapter.clear();
        }

        if (areaChartConfigList != null) {
            for (int i = 0; i < areaChartConfigList.size(); i++) {
                AreaChartConfig areaChartConfig = areaChartConfigList.get(i);
                areaChartConfig.setShow(false);
            }
        }

        // Redraws even when the lists are missing; drawAreaChart then loads or creates
        // areaChartConfigList itself.
        drawAreaChart();

        if (mItemOnSelectedListener_area != null) {
            mItemOnSelectedListener_area.OnSelected(-1);
        }
    }

    /**
     * Runs the first area tab display only once. The flag is set before showTab, so
     * createOrShowAreaChart takes its refresh branch.
     */
    private void initDisplayAreaChart() {
        if (!mAreaLayoutInitialized) {
            mAreaLayoutInitialized = true;
            showTab(TAB_AREA);
        }
    }

    /**
     * Shows the umbrella page, building the umbrella view the first time.
     */
    private void displayUmbrellaLayout() {

        // The Sound must exist before createUmbrella, because createUmbrella passes areaSound to
        // the umbrella view.
        initUmbrellaSelectedSound(null);

        if (hasUmbrellaChart && !mUmbrellaLayoutInitialized) {
            System.out.println("初始化伞图... ");
            createUmbrella();
        }

        if (wiki_tab2_chartflipper.getDisplayedChild() != 2 && wiki_tab2_chartflipper.getDisplayedChild() < 2) {
            UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 101, 2);

        } else if (wiki_tab2_chartflipper.getDisplayedChild() != 2 && wiki_tab2_chartflipper.getDisplayedChild() > 2) {
            UIHelper.flipNum(getContext(), wiki_tab2_chartflipper, 201, 2);
        }
        // Marks the umbrella page, so a later data refresh sets tableChanged instead of redrawing
        // here.
        rightCurrentPos = POS_UMBRELLA;
    }

    /**
     * true 播放, false 暂停
     *
     * @param flagPlay
     */
    public void playControl(boolean flagPlay) {
        // true plays only a loaded sound, and otherwise resets the button with a toast saying the
        // sound file failed to load. false pauses only a playing sound. Both paths leave mFlagPlay
        // and the button image matching.
        if (areaSound != null) {
            if (flagPlay) {
                if (areaSound.isLoaded()) {
                    areaSound.playHandler();
                    mFlagPlay = true;
                    setPlayView(true);
                } else {
                    mFlagPlay = false;
                    setPlayView(false);
                    Toast.makeText(mContext, "声音文件加载失败", Toast.LENGTH_LONG).show();
                }
            } else {
                // Only a playing Sound is paused, so calling with false on a stopped or cleared
                // Sound changes only the button image.
                if (areaSound != null && areaSound.getState() == Sound.STATE_PLAY) {
                    areaSound.pauseHandler();
                }
                mFlagPlay = false;
                setPlayView(false);

            }
        } else {
            mFlagPlay = false;
            setPlayView(false);
        }
    }

    /**
     * Sets the play button image; true gives the checked image and false the normal one.
     */
    public void setPlayView(boolean flagPlay) {
        if (wiki_tab2_ivPause != null) {
            if (flagPlay) {
                wiki_tab2_ivPause.setImageResource(R.drawable.wiki_tab2_play_checked2);
            } else {
                wiki_tab2_ivPause.setImageResource(R.drawable.wiki_tab2_play_normal2);
            }
        }

    }

    /**
     * Called on every tab switch. It starts the hide animation and, if the settings box is
     * checked, unchecks it with its listener detached, so the controls are restored once here and
     * not again by the listener.
     */
    public void setImageViewCheckedChange() {
        setAnimation(1);
        if (cb_set.isChecked()) {
            cb_set.setOnCheckedChangeListener(null);
            cb_set.setChecked(false);

            toogleCtrl();

            setChkListener();
        }
    }

    /**
     * Builds the umbrella config and binds the umbrella view. If a view already exists, its mode
     * and current index carry over into the new config before it is deleted.
     */
    private void createUmbrella() {
        if (umbrellaNodeList == null) {
            umbrellaNodeList = mProductObj.getUmbrellaItems();
        }

        // The adapter is built over umbrellaNodeList once. Later refreshes refill that list in
        // place and notify the adapter.
        if (mUmbrellaListAdapter == null) {// 只需要实例化一次就可以了
            mUmbrellaListAdapter = new UmbrellaListAdapter(getContext(), umbrellaNodeList);
            mUmbrellaListView.setAdapter(mUmbrellaListAdapter);
        }

        // Default start values, replaced just below when an earlier view's state exists.
        setUmbrellaDataSource();
        mUmbrellaConfig.setUmbrellaInitState(0);
        mUmbrellaConfig.setCurrentIndex(0);
        mUmbrellaConfig.setCtrlListView(mUmbrellaListView);

        mUmbrellaConfig.setOnUmbrellaRolledListener(onUmbrellaRolledListener);

        // Action mode 0 of the old view becomes init state 1, and any other mode becomes 0. The
        // old current index is kept, so the user stays on the same node.
        if (mUmbrellaView != null) { // 拿到之前的状态
            mUmbrellaConfig.setUmbrellaInitState(mUmbrellaView.getActionMode() == 0 ? 1 : 0);
            int preCurrentIndex = mUmbrellaView.getControl().getNowIndex();
            mUmbrellaConfig.setCurrentIndex(preCurrentIndex);

            mUmbrellaView.delete();
        }

        // The view is bound with this view, the config and the shared Sound, and the roll listener
        // set above reports selections back here.
        mUmbrellaView = (UmbrellaView) findViewById(R.id.umbrella_layout);
        mUmbrellaView.setWikiTab2View(this, mUmbrellaConfig, areaSound);
        mUmbrellaLayoutInitialized = true;
    }

    /**
     * 设置属性
     */
    private void setUmbrellaDataSource() {
        // Rebuilds the umbrella config's nodes from umbrellaNodeList, creating the config the
        // first time. Failures are printed, which can leave the node list partly filled.
        try {
            if (mUmbrellaConfig == null) {
                mUmbrellaConfig = new UmbrellaConfig();
            } else {
                // Nodes are cleared and refilled in place, because the umbrella view and the roll
                // listener read them from this same config.
                mUmbrellaConfig.getNodes().clear();
            }

            if (umbrellaNodeList != null) {
                for (int i = 0; i < umbrellaNodeList.size(); i++) {
                    EUmbrellaBenefit bean = umbrellaNodeList.get(i);

                    ArrayList<String> voiceList = bean.getVoicePackage();

                    String soundPath;

                    // Only the first entry of an item's voice package is used. Its path is built
                    // from the product's company id, product id and that entry, and an item
                    // without voices gets an empty path, which loads as no sound.
                    if (voiceList != null && voiceList.size() != 0) {
                        soundPath = EBTFilePathHelper.getProductVoiceName(String.valueOf(mProductObj.getmProduct().CompanyId), String.valueOf(mProductObj.getmProduct().ProductId), voiceList.get(0));
                    } else {
                        soundPath = "";
                    }

                    // Node positions follow umbrellaNodeList order, so an umbrella list position
                    // indexes the matching node.
                    mUmbrellaConfig.addNode(new Node(bean.getName(), // 名称
                            bean.getTermText(), // 期限
                            StringUtils.filterHTMLTag(bean.getDictation()), // 说明
                            soundPath, bean.getSortNo() // 录音
                    ));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Umbrella selection callback. The list highlight follows the index, and a valid index loads
     * that node's recording and shows the board only if it loaded.
     */
    OnUmbrellaRolledListener onUmbrellaRolledListener = new OnUmbrellaRolledListener() {

        @Override
        public void setSelectedIndex(int index) {
            mUmbrellaListAdapter.setSelectedIndex(index);
            if (index > -1) {
                LinkedList<Node> nodes = mUmbrellaConfig.getNodes();

                // Node index and list position line up, because both come from umbrellaNodeList in
                // the same order.
                initUmbrellaSelectedSound(nodes.get(index).getSound());

                if (!areaSound.isLoaded()) {
                    hideSoundBoard();
                } else {
                    showSoundBoard();
                }

            } else if (index == -1) {
                hideSoundBoard();
            }
        }
    };

    /**
     * Lists umbrella items with a radio button that is checked only on the highlighted row.
     */
    private class UmbrellaListAdapter extends EbtBaseAdapter<EUmbrellaBenefit> {

        public UmbrellaListAdapter(Context context, List<EUmbrellaBenefit> aList) {
            super(context, aList);
        }

        /**
         * Only drops the highlight; the umbrella view is stopped separately in clearUmbrellaChart.
         */
        public void clear() {
            selectedIndex = -1;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createListItemView(R.layout.widget_chart_navigation_umbrellalistitem, parent);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.listitem_name);
            final RadioButton radio = (RadioButton) convertView.findViewById(R.id.listitem_radio);

            final EUmbrellaBenefit item = list.get(position);
            textView.setText(item.getName());

            // Rows are recycled, so the radio state is set on every bind.
            radio.setChecked(position == selectedIndex);

            if (selectedIndex == position) {
                textView.setBackgroundResource(R.drawable.wiki_tab2_listitem);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(0);
                textView.setTextColor(Color.BLACK);
            }

            return convertView;
        }
    }

    /**
     * Clears the list highlight and stops the umbrella view. It expects the umbrella view to
     * exist, which it does once its tab has been shown.
     */
    private void clearUmbrellaChart() {
        mUmbrellaListAdapter.clear();
        mUmbrellaView.stop();
    }

    public UmbrellaView getmUmbrellaView() {
        return mUmbrellaView;
    }

    /**
     * Copies the area items into a new list sorted by layer index, lowest first, so higher layers
     * are drawn later. The objects themselves are shared with areaChartConfigList.
     */
    private void initAreaChartListData() {
        areaChartListOrderByLayerIndex = new ArrayList<>();
        areaChartListOrderByLayerIndex.addAll(areaChartConfigList);

        Collections.sort(areaChartListOrderByLayerIndex, new Comparator<AreaChartConfig>() { // 按Layer从小到大排列
            @Override
            public int compare(AreaChartConfig lhs, AreaChartConfig rhs) {
                Integer leftLayer = lhs.getLayerIndex();
                Integer rightLayer = rhs.getLayerIndex();
                return leftLayer.compareTo(rightLayer);
            }
        });
    }

    // 设置成员可见性
    public void setSoundBoardVisible(int show) {
        // The play button area and the seek bar are always shown or hidden together.
        wiki_tab2_llPause.setVisibility(show);
        seekBar.setVisibility(show);
    }

    /**
     * Both description panels are switched together, so the chart and table pages agree.
     */
    public void setItemDescVisible(int isShow) {
        area_desc.setVisibility(isShow);
        table_desc.setVisibility(isShow);
    }

    // 获取视图
    public EbtIndemnifyA getEbtIndemnifyA() {
        return ebtIndemnifyA;
    }

    /**
     * Gives access to the shared static Sound.
     */
    public Sound getAreaSound() {
        return areaSound;
    }

    /**
     * Fills the chart config with parallel arrays in the given list's order: the area chart passes
     * layer order and the table passes list order. It also registers a new selection listener.
     */
    private void setIndemnifyConfig(List<AreaChartConfig> areaChartListOrderByLeftLayer) {
        final int size = areaChartListOrderByLeftLayer.size();

        String[] sounds = new String[size];
        String[] descs = new String[size];
        String[] titles = new String[size];

        int[] colors = new int[size];
        int[] shapeTypes = new int[size];
        PointStyle[] pointStyles = new PointStyle[size];
        boolean[] isShow = new boolean[size];

        // Everything starts shown; drawAreaChart later replaces these flags with the real ones.
        for (int i = 0; i < size; i++) {
            isShow[i] = true;
        }

        for (int i = 0; i < pointStyles.length; i++) {
            pointStyles[i] = PointStyle.CIRCLE;
        }

        // Builds an Object[size][2] array. Entry [i][0] holds item i's x values and [i][1] its y
        // values, both as double arrays.
        final int[] dimensions = {size, 2};
        Object[][] xyVaules = (Object[][]) Array.newInstance(Object.class, dimensions);

        int index = 0;
        // The fill colour gets "#AA" prefixed after its '#' is removed, which gives an ARGB colour
        // with alpha 0xAA (170 of 255). Example: "#FF0000" becomes "#AAFF0000". Fill colours must
        // be six hex digits with or without '#'.
        for (AreaChartConfig eEBTAreaData : areaChartListOrderByLeftLayer) {

            sounds[index] = eEBTAreaData.getRecordFile();
            descs[index] = eEBTAreaData.getDescription();
            titles[index] = eEBTAreaData.getTitle();

            // 填充色加上透明度
            colors[index] = Color.parseColor("#AA" + eEBTAreaData.getFillColor().replace("#", ""));
            shapeTypes[index] = eEBTAreaData.getChartType();

            // The int x values are widened to doubles, one for one.
            int[] xs = eEBTAreaData.getxIntArray();
            double[] temp0 = new double[xs.length];
            for (int i = 0; i < temp0.length; i++) {
                temp0[i] = xs[i];
            }

            // 保留两位小数
            Object[] ys = eEBTAreaData.getyDoubleArray();
            // Each y entry is a double array whose element 1 is the value, kept to two decimals.
            // Example: 1234.567 becomes 1234.57, depending on MathUtil's rounding.
            double[] temp1 = new double[ys.length];
            for (int i = 0; i < temp1.length; i++) {
                temp1[i] = MathUtil.getTwoDecimalDouble(((double[]) ys[i])[1]);
            }
            xyVaules[index][0] = temp0;
            xyVaules[index][1] = temp1;
            index++;
        }

        mIndemnifyConfig.setIsShow(isShow);
        mIndemnifyConfig.setSounds(sounds);
        mIndemnifyConfig.setDescs(descs);
        mIndemnifyConfig.setXYVaules(xyVaules);
        mIndemnifyConfig.setTitles(titles);
        mIndemnifyConfig.setColors(colors);
        mIndemnifyConfig.setShapeTypes(shapeTypes);
        mIndemnifyConfig.setPointStyles(pointStyles);
        mIndemnifyConfig.setAxesColor(Color.BLACK);
        mIndemnifyConfig.setLabelsColor(Color.BLACK);
        mIndemnifyConfig.setMarginsColor(Color.rgb(255, 255, 255));

        // A new listener is made on every call, and setFocusItem_Area uses the latest one.
        mItemOnSelectedListener_area = new ListViewItemOnSelectedListener();
        mIndemnifyConfig.setItemOnSelectedListener(mItemOnSelectedListener_area);
    }

    /**
     * Sets axis ranges from the single selected item. Its y values are rounded to whole numbers;
     * the top is padded by 10 percent and the bottom of the range is pinned to 0.
     */
    private void setSingleAreaChartRange() {
        AreaChartConfig eEBTAreaData = areaChartConfigList.get(mAreaListAdapter.getSelectedIndex());

        setXRanges(eEBTAreaData); // XRange

        Object[] ys = eEBTAreaData.getyDoubleArray();
        // Example: y values 19.6, 100.4 and 200.2 round to 20, 100 and 200.
        double[] temp1 = new double[ys.length];
        for (int i = 0; i < temp1.length; i++) {
            // 对图表数据进行四舍五入
            temp1[i] = (int) Math.round(((double[]) ys[i])[1]);
        }

        // Using the example above, min 20 and max 200 give an initial view of 20 to 220 and a
        // range of 0 to 220.
        double yMinDouble = MathUtil.getMinValueOfDoubleArray(temp1);
        double yMaxDouble = MathUtil.getMaxValueOfDoubleArray(temp1);

        int yMinInt = (int) yMinDouble;
        int yMaxInt = (int) yMaxDouble;

        // 初始最小 初始最大 范围最大
        double yInitialMinDouble;
        double yInitialMaxDouble;
        double yRangeMaxDouble;

        int yHeight = yMaxInt - yMinInt;

        // A flat series needs its own range. All zeros give 0 to 15; a constant 100 gives 0 to
        // 110.
        if (yHeight == 0) {
            yInitialMinDouble = 0d;
            if (yMaxInt == 0) {
                yInitialMaxDouble = 15d;
                yRangeMaxDouble = 15d;
            } else {
                yInitialMaxDouble = yMaxDouble * 1.1d;
                yRangeMaxDouble = yMaxDouble * 1.1d;
            }
        } else {
            yInitialMinDouble = yMinDouble;
            yInitialMaxDouble = yMaxDouble * 1.1d;
            yRangeMaxDouble = yMaxDouble * 1.1d;
        }

        mIndemnifyConfig.setyInitialMinDouble(yInitialMinDouble);
        mIndemnifyConfig.setyInitialMaxDouble(yInitialMaxDouble);
        mIndemnifyConfig.setyRangeMinDouble(0d);
        mIndemnifyConfig.setyRangeMaxDouble(yRangeMaxDouble);
    }

    /**
     * Sets the x axis: the initial view starts one interval before the first age and spans 22
     * intervals, and the scroll range ends 22 intervals after the last age.
     */
    private void setXRanges(AreaChartConfig eEBTAreaData) {
        int[] xs = eEBTAreaData.getxIntArray();

        int xMinInt = MathUtil.getMinValueOfIntArray(xs);
        int xMaxInt = MathUtil.getMaxValueOfIntArray(xs);

        final int xInitialIntervalAge = mIndemnifyConfig.getIntervalAge();

        // A start below 0 is moved back up by one interval. Example: first age 0 and interval 5
        // give -5, then 0. First age 30 gives 25.
        int xInitialMinAge = xMinInt - xInitialIntervalAge;
        if (xInitialMinAge < 0) {
            xInitialMinAge += xInitialIntervalAge;
        }

        // Example: start 25 and interval 5 give an initial maximum of 135. With a last age of 80
        // the range maximum is 110 + 80 = 190.
        int xInitialMaxAge = xInitialMinAge + xInitialIntervalAge * 22;
        double xRangeMinDouble = xInitialMinAge;
        double xRangeMaxDouble = xInitialIntervalAge * 22 + xMaxInt;

        mIndemnifyConfig.setxInitialMinAge(xInitialMinAge);
        mIndemnifyConfig.setxInitialMaxAge(xInitialMaxAge);
        mIndemnifyConfig.setxRangeMinDouble(xRangeMinDouble);
        mIndemnifyConfig.setxRangeMaxDouble(xRangeMaxDouble);
    }

    /**
     * Works out which series are shown, sets the axis ranges for the mode, and replaces the chart
     * view with a new one built from the config.
     */
    private void drawAreaChart() {
        int size = 0;
        // With no list yet, the product's list is loaded, or an empty one is used when there is no
        // product, so the shown array below can still be built.
        if (areaChartConfigList != null) {
            size = areaChartConfigList.size();
        } else {
            if (mProductObj != null) {
                areaChartConfigList = mProductObj.getAreaChartConfigList();
                size = areaChartConfigList.size();
            } else {
                areaChartConfigList = new ArrayList<>();
            }
        }

        boolean[] isShow = new boolean[size];
        // In single mode the shown flags are ignored: only the series whose sequence equals the
        // selected item's sequence is drawn, and nothing when no item is selected.
        if (mIndemnifyConfig.isSingle()) { // 只有一个被设置为true
            if (mAreaListAdapter.getSelectedIndex() != -1) {
                setSingleAreaChartRange(); // 控制表格的一些属性范围
            }

            AreaChartConfig acSelected = mAreaListAdapter.getSelectedItem();
            if (acSelected != null) {
                final int sequence = acSelected.getSequence();
                // Indexes follow areaChartListOrderByLayerIndex, which is the order the config
                // arrays were built in, so flag i matches series i.
                for (int i = 0; i < size; i++) {
                    AreaChartConfig ac = areaChartListOrderByLayerIndex.get(i);
                    if (ac.getSequence() == sequence) {
                        isShow[i] = true;
                    } else {
                        isShow[i] = false;
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    isShow[i] = false;
                }
            }
        } else { // 自动求最值来重定坐标轴上限
            // In multiple mode each series in layer order takes the shown flag of the list item
            // with the same title.
            mIndemnifyConfig.computeMaxXYRange();

            for (int i = 0; i < size; i++) {
                AreaChartConfig ac = areaChartListOrderByLayerIndex.get(i);
                for (int j = 0; j < size; j++) {
                    AreaChartConfig ac1 = areaChartConfigList.get(j);
                    if (ac1.getTitle().equals(ac.getTitle())) {
                        isShow[i] = ac1.isShow();
                    }
                }
            }
        }

        mIndemnifyConfig.setIsShow(isShow);

        // A new chart object is built on every draw, and getEbtIndemnifyA returns the latest one.
        ebtIndemnifyA = new EbtIndemnifyA(mContext, mIndemnifyConfig);

        // Old chart views are removed, so the layout holds only the current chart.
        indemnifyALayout.removeAllViews();

        indemnifyALayout.addView(ebtIndemnifyA.getView());
    }

    /*
     * 更新选中项的说明文本
     */
    private void refreshSelectedItemDesc() {
        // Runs the selection callback again for the selected item, so its descriptions and sound
        // reload from current data.
        if (this.mAreaListAdapter != null && mAreaListAdapter.getSelectedIndex() != -1 && mItemOnSelectedListener_area != null) {
            mItemOnSelectedListener_area.OnSelected(mAreaListAdapter.getSelectedIndex());
        }
    }

    /**
     * Writes the selected umbrella node's name and second description into the umbrella view's
     * text fields after a data refresh.
     */
    private void refreshSelectedUmbrellaItemDesc() {
        if (this.mUmbrellaListAdapter != null && mUmbrellaListAdapter.getSelectedIndex() != -1) {
            // The node is read at the list's selected position, which matches because nodes are
            // built in list order.
            Node temp = this.mUmbrellaConfig.getNodes().get(mUmbrellaListAdapter.getSelectedIndex());

            if (temp != null) {
                TextView tv_name1 = (TextView) mUmbrellaView.findViewById(R.id.a_01_umbrnodename1);
                tv_name1.setText(temp.getName());

                TextView tv_name2 = (TextView) mUmbrellaView.findViewById(R.id.a_01_umbrnodename2);
                tv_name2.setText(temp.getName());

                TextView tv_desc2 = (TextView) mUmbrellaView.findViewById(R.id.a_01_umbrNodeDesc2);
                tv_desc2.setText(temp.getDesc2());
            }
        }
    }

    /**
     * 创建表格控件
     */
    private void createTableChart() {
        // The table uses list order, so table column 2 plus n is list item n, which the offsets in
        // the click handlers rely on.
        setIndemnifyConfig(areaChartConfigList);

        // 创建完就赋予为false
        tableChanged = false;

        // The head is reused from the layout and its title selection is reset; the body is built
        // new on each call.
        tableHead = (TableHead) findViewById(R.id.indemnify_tableview_head);
        tableHead.setConfig(mIndemnifyConfig);
        tableHead.getmElementOnClickListener().resetTitleSelected();

        // Whether the table shows decimals comes from the "wiki_show_float" preference, off when
        // unset.
        boolean showFloat = StateManager.getInstance(getContext()).getBoolean("wiki_show_float", false);

        mIndemnifyConfig.setShowFloat(showFloat);

        tableBody = new TableBody(mContext, mIndemnifyConfig);
        tableBody.setListenerTableBodyCreated(listenerTableBodyCreated);

    }

    // 隐藏底板
    private void hideSoundBoard() {
        // Hides the play area and seek bar only when they are not already INVISIBLE.
        if (wiki_tab2_llPause != null && wiki_tab2_llPause.getVisibility() != View.INVISIBLE) {
            wiki_tab2_llPause.setVisibility(View.INVISIBLE);
        }
        if (seekBar != null && seekBar.getVisibility() != View.INVISIBLE) {
            seekBar.setVisibility(View.INVISIBLE);
        }

    }

    // 显示底板
    private void showSoundBoard() {
        // Shows both only when the play area is INVISIBLE. The seek bar follows the play area's
        // state rather than its own.
        if (wiki_tab2_llPause != null && wiki_tab2_llPause.getVisibility() == View.INVISIBLE) {
            wiki_tab2_llPause.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    // 初始化表格列表
    private void initTableItemData() {
        // Rebuilds the combined list in place: area items first, then umbrella nodes converted to
        // AreaChartConfig, then all sorted by sequence.
        if (indemnifyList == null) {
            indemnifyList = new ArrayList<>();
        } else {
            indemnifyList.clear();
        }

        // The area items are added as the same objects, not copies.
        if (areaChartConfigList != null && areaChartConfigList.size() != 0) {
            indemnifyList.addAll(areaChartConfigList);
        }

        // The umbrella config nodes are rebuilt here as well, in the same way as
        // setUmbrellaDataSource, except that a null voice entry becomes an empty string. A failure
        // is printed and leaves only the area items and any nodes already added.
        if (hasUmbrellaChart) {// 有伞图就展示
            try {
                if (umbrellaNodeList == null) {
                    umbrellaNodeList = mProductObj.getUmbrellaItems();
                }

                if (mUmbrellaConfig == null) {
                    mUmbrellaConfig = new UmbrellaConfig();
                } else {
                    mUmbrellaConfig.getNodes().clear();
                }

                for (int i = 0; i < umbrellaNodeList.size(); i++) {
                    EUmbrellaBenefit bean = umbrellaNodeList.get(i);

                    ArrayList<String> voiceList = bean.getVoicePackage();

                    String soundPath;

                    if (voiceList != null && voiceList.size() != 0) {
                        String compId = String.valueOf(mProductObj.getmProduct().CompanyId);
                        String productId = String.valueOf(mProductObj.getmProduct().ProductId);
                        String url = voiceList.get(0);
                        // A null first voice entry is turned into "" before the path is built.
                        if (url == null) {
                            url = "";
                        }
                        soundPath = EBTFilePathHelper.getProductVoiceName(compId, productId, url);
                    } else {
                        soundPath = "";
                    }

                    mUmbrellaConfig.addNode(new Node(bean.getName(), // 名称
                            bean.getTermText(), // 期限
                            StringUtils.filterHTMLTag(bean.getDictation()), // 说明
                            soundPath, bean.getSortNo() // 录音
                    ));
                }

                if (mUmbrellaConfig != null && mUmbrellaConfig.getNodes() != null) {
                    LinkedList<Node> nodes = mUmbrellaConfig.getNodes();
                    for (Node node : nodes) {
                        // Each node becomes a row: sort number as sequence, name as title, first
                        // and second descriptions as content and description, and its sound path
                        // as the record file.
                        AreaChartConfig acc = new AreaChartConfig();
                        acc.setSequence(node.getSortNo());
                        acc.setTitle(node.getName());
                        acc.setItemContent(StringUtils.filterHTMLTag(node.getDesc1()));
                        acc.setDescription(StringUtils.filterHTMLTag(node.getDesc2()));
                        acc.setRecordFile(node.getSound());
                        indemnifyList.add(acc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Collections.sort keeps equal elements in order, so with equal sequences area items stay
        // before umbrella rows.
        Collections.sort(indemnifyList, new Comparator<AreaChartConfig>() {
            @Override
            public int compare(AreaChartConfig lhs, AreaChartConfig rhs) {
                Integer sortLeft = lhs.getSequence();
                Integer sortRight = rhs.getSequence();
                return sortLeft.compareTo(sortRight);
            }
        });
    }

    /**
     * Static, so it is shared by every instance of this view and by the umbrella view it is passed
     * to. Each init method stops it before loading a new file.
     */
    public static Sound areaSound; // 音源

    /**
     * The weak reference is read once. If it still holds a handler, a strong reference to it is
     * kept for MSG_ADD_INTO_FAVORATE; otherwise the old value stays.
     */
    public void setFavorateHandlerWeak(WeakReference<Handler> wrHandler) {
        Handler handler = wrHandler.get();
        if (handler != null) {
            mFavorateHandler = handler;
        }
    }

    /**
     * The control panel found in initView. The show and hide animations act on it, and it holds
     * the save button returned below.
     */
    private View ctrlPanel;

    /**
     * 返回保存按钮的View对象
     */
    public View getShowSaveButton() {
        // This debug line is written on every call, whether or not ctrlPanel is null.
        Log.d(tag, "getShowSaveButton() ctrlPanel == null");
        if (ctrlPanel == null) {
            return null;
        } else {
            return ctrlPanel.findViewById(R.id.wiki_collapse_button_right);
        }
    }

    /**
     * Full reset: default options, a stale table, rebuilt option views, refreshed chart data, and
     * the insured person header drawn again.
     */
    public void refresh() { // 页面刷新
        // Resets the product to its default options before the views are rebuilt from it.
        mProductObj.resetInsuranceObj();
        tableChanged = true;
        this.autoViewsFactory.generateViews(mProductObj.getInsuranceObj());
        refreshAreaChartAndTableChart();

        // The same header code as initView; the relation name is again drawn at 70 percent size
        // before the customer's name.
        Customer customer = AppContext.getInsuredPerson2();
        String relationName = AppContext.getInsuredPerson().relationName;

        SpannableString msp = new SpannableString(relationName + "  " + customer.getNameAndNickName());
        msp.setSpan(new RelativeSizeSpan(0.7f), 0, relationName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameView.setText(msp);
        profileView.setImageBitmap(customer.getProfile(getContext()));

        procategoryView.setText(customer.getAgeAndCategoryCn());

    }

}
