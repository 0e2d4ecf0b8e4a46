/*
 * Runs the repository screen: a left column with two category lists, one for root categories and
 * one for user folders, and a right grid or list of the repositories in the selected category.
 * onCreate reads the mode, the view type and the saved category indices from the extras. initData
 * then loads categories and repositories off the UI thread and, back on the UI thread, sets the
 * adapters, attaches the listeners and selects a category. Selection state is the
 * SparseBooleanArray sba, keyed by position in listRight and shared with the right adapter.
 * Results and selection changes reach the caller through the static onOperationListener, and
 * EventBus refresh events reload both sides.
 */
package com.calvivik.app.mrepository.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.RepositoryCategory;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryCategoryData;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.adapter.CategoryListAdapterMain;
import com.calvivik.app.mrepository.adapter.RpMainGridAdapter;
import com.calvivik.app.mrepository.event.EMainRefresh;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileOrderHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.view.MySpinner;
import com.calvivik.app.mrepository.view.RpAddOrEditDialog;
import com.calvivik.app.mrepository.view.RpFolderPopOptionDialog;
import com.calvivik.app.widget.Dialog4Sel;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.animation.BasicAnimation;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 主页面
 */
public class RepositoryMain extends BaseActivity {

    /**
     * Static, so one listener serves every instance of this screen and stays set after an activity
     * finishes. It receives the ok results in singleOk and multiOk and every category change in
     * setCategorySelecteded, and is skipped while null.
     */
    private static RepositoryMain.OnOperationListener onOperationListener;

    /**
     * Extra key for the selection mode. When extras exist but this key is missing, the mode
     * defaults to MODE_MULTI_CHOICE_MODAL.
     */
    public static final String CHOICE_MODE_KEY = "choiceMode";//KEY

    /**
     * Extra key for the initial right-side layout, read into flagViewType: 11 shows the grid and
     * 10 shows the list.
     */
    public static final String FLAGVIEWTYPE_KEY = "FLAG_VIEW_TYPE";

    /**
     * TAG
     */
    public static final String TAG = "RepositoryMain";
    /**
     * 标题
     */
    public static final String TITLE = "title";
    /**
     * 单选
     **/
    public static final int MODE_SINGLE = 101;
    /**
     * 多选
     **/
    public static final int MODE_MULTI_CHOICE = 102;
    /**
     * 选择模式
     **/
    public static final int MODE_MULTI_CHOICE_MODAL = 103;

    /**
     * 仓库排序列表
     **/
    static final List<String> spinnerList = new ArrayList<String>();

    static {
        // The spinner position of each entry is passed as is to FileOrderHelper.reorderByType, so
        // the order of these four entries decides which sort each position applies.
        spinnerList.add("文件名称");
        spinnerList.add("类型");
        spinnerList.add("大小");
        spinnerList.add("创建日期");
    }

    /**
     * Context
     **/
    private Context context;

    /****
     * 控件
     */
    //主页
    private View mainView;

    /**
     * Shows listLeftRoot, the categories whose root flag is 1.
     */
    private ListView mListViewLeftRoot;
    /**
     * Shows listLeft, the non-root folders that can be renamed, reordered, deleted and used as
     * move targets.
     */
    private ListView mListViewLeft;
    /**
     * The grid and the list below share adapterRight, and toggleLayout keeps only one of them
     * visible.
     */
    private GridView mGridViewRight;
    private ListView mListViewRight;
    //全选
    private CheckBox cbSelAll;
    //排序菜单
    private MySpinner rp_main_ab_spinner;
    //全选 视图,列表切换
    private ImageView rp_main_ab_list_type;
    //更多
    private ImageView rp_main_ab_more;
    //过渡控件：单排是播放，多排改为编辑
    private ImageView rp_main_ab_edit;
    //过渡控件：单排是播放
    private View rp_main_ab_play;
    //移动
    private TextView rp_main_ab_move;
    //删除
    private TextView rp_main_ab_remove;
    //确定 按钮
    private TextView rp_main_ab_ok;
    //后退
    private View rp_main_ab_back;
    //后退
    private View rp_main_ab_back_name;

    /****
     * 变量
     */

    //资源展示方式：11为网格，10为列表，默认网格
    private int flagViewType = 11;

    /**
     * 主页编辑模式
     */
    private boolean isEditMode = false;

    /**
     * 情与操作窗口：重命名、删除等
     */
    private RpFolderPopOptionDialog operateWindow = null;
    /**
     * 分类数据集，根
     */
    private List<VRepositoryCategory> listLeftRoot = new ArrayList<VRepositoryCategory>();
    /**
     * 分类数据集
     */
    private List<VRepositoryCategory> listLeft = new ArrayList<VRepositoryCategory>();

    /**
     * 所选分类索引,根选择时有效
     */
    private int selectedIndexLeftRoot = -1;
    /**
     * 所选分类索引
     */
    private int selectedIndexLeft = -1;

    /**
     * 分类数据操作对象
     */
    private RepositoryCategoryData dataRepositoryCategory = null;

    /**
     * 分类适配器 ,根
     */
    private CategoryListAdapterMain adapterLeftRoot;
    /**
     * 分类适配器
     */
    private CategoryListAdapterMain adapterLeft;


    /**
     * 仓库数据
     */
    private List<VRepository> listRight = new ArrayList<VRepository>();
    /**
     * 仓库数据操作对象
     */
    private RepositoryData dataRepository = null;

    /**
     * 所选项(长安多选启用)
     */
    SparseBooleanArray sba = new SparseBooleanArray();
    /**
     * 仓库适配器
     */
    private RpMainGridAdapter adapterRight;
    /**
     * 文件图标帮助类
     */
    private FileIconHelper iconHelper;
    /**
     * 模式(单选、多选、多选-编辑模式)
     */
    private int mode;
    ArrayList<VRepository> sel = new ArrayList<VRepository>();

    /**
     * 新增分类按钮
     */
    private View addCategoryView;
    /**
     * 资源编辑对话框
     */
    private RpAddOrEditDialog addWindow;
    //确定 中文
    String title = "完成";
    //弹出窗口，从应用市场
    Dialog4Sel mDialog4Sel = null;
    //弹出窗口，新建文件夹，重命名
    private EbtAlertDialog dialog4Category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getContext();
        //获取参数
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without any extras this block is skipped and mode keeps its int default of 0, which
            // matches none of the three mode constants.
            this.mode = bundle.getInt(CHOICE_MODE_KEY, MODE_MULTI_CHOICE_MODAL);
            // Below, the optional "mapSelectedIndexs" map restores the category selection. A
            // missing root entry becomes 0 and a missing folder entry becomes -1, so extras
            // without the map open on the first root category.
            flagViewType = bundle.getInt(FLAGVIEWTYPE_KEY, 11);

            //参数map
            HashMap<String, Integer> map = (HashMap<String, Integer>) bundle.getSerializable("mapSelectedIndexs");
            //分类所选索引赋值
            //根
            this.selectedIndexLeftRoot = map == null || map.get("selectedIndexLeftRoot") == null ? 0 : map.get("selectedIndexLeftRoot");
            //非根
            this.selectedIndexLeft = map == null || map.get("selectedIndexLeft") == null ? -1 : map.get("selectedIndexLeft");
            //传递完成
            if (this.mode == MODE_SINGLE) {
                // Only single mode takes a custom label for the confirm button. initData writes
                // title into rp_main_ab_ok, and the other modes keep the default.
                this.title = bundle.getString(TITLE, "完成");
            }
        }
//        view填充
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout has to be set before initView, because every findViewById there looks in this
        // content view.
        this.setContentView(R.layout.repository_main_v3);

        // initView runs after mode is read so it can hide the add-folder button in single mode. It
        // runs before initData, which writes into rp_main_ab_ok and rp_main_ab_spinner.
        initView();
        // initData loads in the background, and click listeners are attached only in its UI step,
        // so taps before the load ends do nothing.
        this.initData();
        // The activity instance is registered on the default EventBus to receive refresh events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
//header
        mainView = findViewById(R.id.repository_main_v2_main);

//自定义actionbar
        rp_main_ab_back = findViewById(R.id.rp_main_ab_back);
        rp_main_ab_back_name = findViewById(R.id.rp_main_ab_back_name);
        mListViewLeftRoot = (ListView) findViewById(R.id.repository_main_v2_left_listview_root);
        mListViewLeft = (ListView) findViewById(R.id.repository_main_v2_left_listview);
        mGridViewRight = (GridView) findViewById(R.id.repository_main_v2_right_gridview);
        mListViewRight = (ListView) findViewById(R.id.repository_main_v2_right_listview);
        addCategoryView = findViewById(R.id.repository_main_v2_left_imageview_add);
        cbSelAll = (CheckBox) findViewById(R.id.rp_main_ab_checked);

        //自定义actionbar控件
        rp_main_ab_spinner = (MySpinner) findViewById(R.id.rp_main_ab_spinner);
        rp_main_ab_list_type = (ImageView) findViewById(R.id.rp_main_ab_list_type);
        rp_main_ab_more = (ImageView) findViewById(R.id.rp_main_ab_more);
        rp_main_ab_play = findViewById(R.id.rp_main_ab_play);
        rp_main_ab_edit = (ImageView) findViewById(R.id.rp_main_ab_edit);
        rp_main_ab_move = (TextView) findViewById(R.id.rp_main_ab_move);
        rp_main_ab_remove = (TextView) findViewById(R.id.rp_main_ab_remove);
        rp_main_ab_ok = (TextView) findViewById(R.id.rp_main_ab_ok);
        // In single mode the user only picks an item, so creating folders is not offered.
        if (this.mode == MODE_SINGLE) {
            addCategoryView.setVisibility(View.GONE);

        }

    }

    /**
     * Called from initData's UI step once the adapters exist, because several handlers use
     * adapterRight and the loaded lists directly.
     */
    private void initListener() {
        rp_main_ab_back.setOnClickListener(onClickListener);
        rp_main_ab_back_name.setOnClickListener(onClickListener);
        rp_main_ab_spinner
                .setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view, int position, long id,
                                               boolean ascOrDesc) {
                        // Sorts listRight in place by the chosen spinner position, then redraws.
                        // updateRight reapplies the same position after every reload so the chosen
                        // order survives.
                        FileOrderHelper.reorderByType(listRight, position);
                        adapterRight.notifyDataSetChanged();
                    }
                });

        rp_main_ab_list_type.setOnClickListener(onClickListener);
        rp_main_ab_more.setOnClickListener(onClickListener);
        rp_main_ab_edit.setOnClickListener(onClickListener);
        rp_main_ab_play.setOnClickListener(onClickListener);
        rp_main_ab_move.setOnClickListener(onClickListener);
        rp_main_ab_remove.setOnClickListener(onClickListener);
        rp_main_ab_ok.setOnClickListener(onClickListener);
        cbSelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so its new state decides
                // between selecting and clearing all items.
                if (cbSelAll.isChecked()) {
                    selectAll();
                } else {
                    EventLogUtils.saveUserLog("REPOSITORY_MAIN_UNSELECT_ALL", "取消全选", "");
                    unSelectedAll();
                }
            }

        });

        addCategoryView.setOnClickListener(onClickListener);
        mListViewLeftRoot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftItemRootSelected(position);
            }
        });
        mListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftItemSelected(position);
            }
        });
        mListViewLeft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press on a folder does nothing in single mode and is consumed, so no
                // click follows.
                switch (mode) {
                    case MODE_SINGLE:
                        return true;
                }
                // Edit mode is left first, which clears any repository selection before the folder
                // context changes.
                if (isEditMode) {
                    toCancelEditMode();
                }
                // The first long press on another folder only selects it. A long press on the
                // folder that is already selected opens its option window. So with folder 2
                // selected, a long press on 4 selects 4, and a second long press on 4 opens the
                // window.
                if (selectedIndexLeft != position) {
                    leftItemSelected(position);
                } else {
                    operateWindow(position);
                }
                return true;
            }

        });
        // The grid and the list both route to rpItemClicked and rpItemLongClicked, so behaviour is
        // the same in either layout.
        mGridViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                rpItemClicked(position);
            }
        });
        mGridViewRight
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        return rpItemLongClicked(position);
                    }

                });
        mListViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                rpItemClicked(position);
            }
        });
        mListViewRight
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        return rpItemLongClicked(position);
                    }

                });

    }

    /**
     * One listener shared by the action bar buttons and the add-folder button, dispatching on the
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.repository_main_v2_left_imageview_add:
                    // Guards against a fast double tap opening two new-folder dialogs.
                    if (!UIHelper.isFastDoubleClick()) {//处理重复点击 禁止连击
                        addCategory();
                    }
                    break;
                case R.id.repository_main_v2_help://
                    toHelp();
                    break;
                case R.id.rp_main_ab_back://返回
                    finishActivity();
                    break;
                case R.id.rp_main_ab_back_name://返回
                    finishActivity();
                    break;
                case R.id.rp_main_ab_list_type://切换
                    switchListType();
                    break;
                case R.id.rp_main_ab_more://菜单
                    showOptionDialog();
                    break;
                case R.id.rp_main_ab_edit://编辑
                    // The edit button is shown only when exactly one item is checked (see
                    // toggleDisplayIcons), so getSingleCheckedPosition returns that item's
                    // position here.
                    editRepository(listRight.get(
                            getSingleCheckedPosition()));
                    break;
                case R.id.rp_main_ab_play://播放
                    playSingle();
                    break;
                case R.id.rp_main_ab_move://移动
                    moveTo();
                    break;
                case R.id.rp_main_ab_remove://删除
                    removeRep();
                    break;
                case R.id.rp_main_ab_ok://选择完成模式时的逻辑
                    ok();
                    break;
            }
        }
    };

    /**
     * 点击右侧进入编辑或者选中,或者弹出从应用市场获取资源
     *
     * @param position 位置
     */
    private void rpItemClicked(int position) {
        // A position at or beyond the end of listRight is not a repository. With a root category
        // selected it opens the app market, otherwise addRepository runs, and because the root
        // index is negative there it takes the import path.
        if (position >= listRight.size()) {
            if (selectedIndexLeftRoot >= 0) {
                toAppMarket();
                return;
            } else {
                addRepository();
            }
        } else {
            switch (mode) {
                case MODE_SINGLE:
                    // Single mode keeps at most one mark: clearing before appending replaces the
                    // previous pick.
                    sba.clear();
                    sba.append(position, true);
                    break;
                case MODE_MULTI_CHOICE:
                    // Multi-choice toggles the mark. Removing with delete instead of storing false
                    // keeps sba.size() equal to the number of checked items.
                    if (sba.get(position)) {
                        sba.delete(position);
                    } else {
                        sba.append(position, true);
                    }
                    break;
                case MODE_MULTI_CHOICE_MODAL:
                    if (isEditMode) {
                        if (sba.get(position)) {
                            sba.delete(position);
                        } else {
                            sba.append(position, true);
                        }
                    } else {
                        // Outside edit mode a tap plays the item at once and returns early, so
                        // toggleMode and the adapter refresh are skipped.
                        RepositoryProvider provider = new RepositoryProvider(context);
                        provider.play(listRight.get(position));
                        return;
                    }
                    break;
            }
            // Recomputes which action bar buttons show for the new checked count, then redraws the
            // items.
            toggleMode();
        }

    }

    /**
     * Request code 999 is the one onActivityResult checks to reload after the market screen
     * returns.
     */
    private void toAppMarket() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        Intent intent = new Intent(this, RpAppActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 999);
    }

    /**
     * 长按：进入编辑模式
     *
     * @param position 位置
     * @return 始终为true
     */
    private boolean rpItemLongClicked(int position) {
        // Only real items react. Only modal mode and only outside edit mode does a long press
        // enter edit mode, marking the pressed item first so edit mode opens with one item
        // checked.
        if (position < listRight.size()) {
            EventLogUtils.saveUserLog("REPOSITORY_MAIN_ONITEMLONGCLICK", "长按进入编辑模式", "");
            if (mode == MODE_MULTI_CHOICE_MODAL) {
                if (!isEditMode) {
                    sba.append(position, true);
                    toEditMode();
                }

            }

        }
        // Always consumed, so a long press never also fires the item click.
        return true;
    }

    /**
     * 全选
     */
    private void selectAll() {
        EventLogUtils.saveUserLog("REPOSITORY_MAIN_SELECT_ALL", "全选", "");
        // Items whose id is null are left unmarked, so the checked count can be lower than the
        // list size. For example, with 5 items and one null id the count is 4, and
        // toggleDisplayIcons then leaves the select-all box unchecked.
        for (int i = 0; i < listRight.size(); i++) {
            if (listRight.get(i).getId() != null) {
                sba.append(i, true);
            }

        }
        int i = getCheckedItemCount();
        toggleDisplayIcons(i);
        // Passes the current edit flag to the adapter before redrawing so the check marks are
        // drawn.
        adapterRight.setEditMode(isEditMode);
        adapterRight.notifyDataSetChanged();
    }

    /**
     * 清除所有选择
     */
    private void unSelectedAll() {

        // After clearing, toggleDisplayIcons(0) hides play, edit, move and remove and unchecks the
        // select-all box.
        sba.clear();
        int i = getCheckedItemCount();
        toggleDisplayIcons(i);
        adapterRight.notifyDataSetChanged();
    }

    /**
     * @discription 依据模式切换图标显示
     */
    private void toggleMode() {
        int i;
        // Every action bar control except the spinner is hidden first, and the mode switch below
        // shows only what the current mode and checked count need.
        BasicAnimation.setViewDisplay(cbSelAll, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_edit, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_play, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_move, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_remove, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_list_type, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_more, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_ok, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_spinner, true, false);
        i = getCheckedItemCount();
        switch (mode) {
//            单选模式，单次
            case MODE_SINGLE:
                // In single mode, confirm and play appear only once exactly one item is picked.
                if (i == 1) {//单选完成
                    BasicAnimation.setViewDisplay(rp_main_ab_spinner, true, false);
                    BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
                    BasicAnimation.setViewDisplay(rp_main_ab_play, true, false);
                }
                break;
            //普通模式
            case MODE_MULTI_CHOICE:
                // Multi-choice shows confirm for any pick of one or more items. Play shows only
                // when exactly one is checked, since playSingle plays a single item.
                if (i >= 1) {
                    i = getCheckedItemCount();
                    BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
                    BasicAnimation.setViewDisplay(rp_main_ab_play, i == 1, false);
                }
                break;
            case MODE_MULTI_CHOICE_MODAL:
                // In modal edit mode the checked count drives the buttons. Leaving edit mode shows
                // the layout switch and the menu, and clears sba so the old marks are dropped.
                if (isEditMode) {
                    toggleDisplayIcons(i);
                } else {
                    BasicAnimation.setViewDisplay(rp_main_ab_list_type, true, false);
                    BasicAnimation.setViewDisplay(rp_main_ab_more, true, false);
                    sba.clear();
                    cbSelAll.setChecked(false);
                }
                break;
        }
        // The adapter is told the edit flag and redrawn in every mode, so check marks match
        // isEditMode.
        adapterRight.setEditMode(isEditMode);
        adapterRight.notifyDataSetChanged();
    }


    /**
     * @param i 所选数目
     */
    private void toggleDisplayIcons(int i) {
        // Shows the edit-mode bar: hides sort, layout switch and menu, and shows select-all, play,
        // edit, move, confirm and remove, then trims them by count. With 0 checked only select-all
        // and confirm remain, with 1 all remain, and with more than 1 edit and play are hidden.
        BasicAnimation.setViewDisplay(rp_main_ab_spinner, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_list_type, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_more,
                false, false);
        BasicAnimation.setViewDisplay(cbSelAll, true, false);
        BasicAnimation.setViewDisplay(rp_main_ab_play, true, false);
        BasicAnimation.setViewDisplay(rp_main_ab_edit,
                true, false);
        BasicAnimation.setViewDisplay(rp_main_ab_move, true, false);
        BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
        BasicAnimation.setViewDisplay(rp_main_ab_remove, true, false);
        if (i == 0) {
            BasicAnimation.setViewDisplay(rp_main_ab_play, false, false);
            BasicAnimation.setViewDisplay(rp_main_ab_edit,
                    false, false);
            BasicAnimation.setViewDisplay(rp_main_ab_move, false, false);
            BasicAnimation.setViewDisplay(rp_main_ab_remove, false, false);
            cbSelAll.setChecked(false);
        } else if (i > 1) {
            BasicAnimation.setViewDisplay(rp_main_ab_edit,
                    false, false);
            BasicAnimation.setViewDisplay(rp_main_ab_play, false, false);
        }
        // The select-all box is ticked only when every row is checked. With 3 rows, checking 3
        // ticks it and checking 2 unticks it.
        if (i >= 1) {
            cbSelAll.setChecked(i == listRight.size() ? true : false);
        }
    }

    private void initData() {
        // Created before the background step because initRightData passes iconHelper into the
        // right adapter.
        iconHelper = new FileIconHelper(context);
        rp_main_ab_ok.setText(title);
        rp_main_ab_spinner.setList(spinnerList, 100);
        // doInBackground reads the database and builds the three adapters, and doInUI then
        // attaches them. The UI step relies on those adapters already existing.
        ThreadWorker.execuse(true, new Task(RepositoryMain.this) {
            @Override
            public void doInUI(Object object, Integer id) {
                mListViewLeftRoot.setAdapter(adapterLeftRoot);
                // toggleLayout shows the grid or the list from flagViewType and attaches
                // adapterRight to the visible one.
                toggleLayout();
                mListViewLeft.setAdapter(adapterLeft);
                initListener();
                // Runs last because selecting a category reloads listRight and calls toggleMode,
                // both of which use adapterRight and the views set up above.
                selectLeft();
            }

            @Override
            public void doInBackground() {
                super.doInBackground();
                initLeftData();
                initRightData();
            }
        });
    }

    private void toggleLayout() {
        // Values other than 11 and 10 change nothing, so the visibility from the layout file
        // stays.
        if (flagViewType == 11) {
            mListViewRight.setVisibility(View.GONE);
            mGridViewRight.setVisibility(View.VISIBLE);
            // The adapter is set again on every switch so the visible widget is the one bound to
            // the shared data.
            mGridViewRight.setAdapter(adapterRight);
        } else if (flagViewType == 10) {
            mGridViewRight.setVisibility(View.GONE);
            mListViewRight.setVisibility(View.VISIBLE);
            mListViewRight.setAdapter(adapterRight);
        }
    }

    private void initLeftData() {
        listLeft.clear();
        listLeftRoot.clear();
        //获取所有分类
        dataRepositoryCategory = new RepositoryCategoryData(context);
        // Replaces the listLeft object with the list returned from the database. The adapters are
        // built from this object below, so later updates must change it in place.
        listLeft = dataRepositoryCategory.getAllCategory(-1);
        // In single mode, when at least two categories exist, the first entry is dropped before
        // the root and folder split. updateLeft repeats the same rule.
        if (mode == MODE_SINGLE && listLeft.size() >= 2) {//单选不可见
            listLeft.remove(0);

        }
        // Root categories have to be split off before the adapters are built so each list view
        // gets its own half.
        splitRootCategory();
        this.adapterLeftRoot = new CategoryListAdapterMain(this.context, this.listLeftRoot);
        this.adapterLeft = new CategoryListAdapterMain(this.context, this.listLeft);

    }

    /**
     * 拆分区域
     */
    private void splitRootCategory() {
        // Moves every category whose root flag is 1 into listLeftRoot and keeps the rest, in
        // order, in listLeft. For example, [A root, B, C root] gives root [A, C] and folders [B].
        listLeftRoot.clear();
        for (int i = 0; i < listLeft.size(); i++) {
            VRepositoryCategory tmp = listLeft.get(i);
            if (tmp.getRoot() == 1) {
                listLeftRoot.add(tmp);
            }
        }
        // removeAll matches by equals, so the categories removed here are the ones just added to
        // the root list.
        listLeft.removeAll(listLeftRoot);
    }

    private void initRightData() {
        dataRepository = new RepositoryData(context);
        VRepositoryCategory rc = getSelectedCategory();
        // Repositories are loaded only when a category is selected at load time.
        if (rc != null) {
            // Loads once at start-up with no sort applied. Later loads go through updateRight,
            // which also applies the spinner sort.
            listRight.addAll(dataRepository.getRepositoriesByCategory(rc.getId()));
        }
        // listRight and sba are handed to the adapter, so later changes to either show after
        // notifyDataSetChanged.
        adapterRight = new RpMainGridAdapter(context, this.listRight, this.sba, iconHelper, 201, null);
        // The adapter's own view type comes from the mode here: the list form in multi-choice, the
        // grid form otherwise. flagViewType, which chose the visible widget, is not used.
        if (this.mode == MODE_MULTI_CHOICE) {
            adapterRight.setFlagViewType(10, false);
        } else {
            adapterRight.setFlagViewType(11, false);
        }
        adapterRight.setMode(this.mode);
        adapterRight.setSelectedIndexLeftRoot(this.selectedIndexLeftRoot);
    }

    /**
     * 进入编辑模式
     */
    private void toEditMode() {
        // toggleMode then sees isEditMode set and switches the action bar to the selection
        // controls.
        isEditMode = true;
        toggleMode();
    }

    /**
     * 取消编辑模式
     */
    private void toCancelEditMode() {
        // The checkbox and flag are reset before toggleMode so it rebuilds the normal, non-edit
        // bar.
        if (sba.size() > 0) {
            sba.clear();
        }
        cbSelAll.setChecked(false);
        isEditMode = false;
        toggleMode();
    }

    /**
     * 更新仓库分类
     */
    private void updateLeft() {
        // Reloads into the existing listLeft instead of replacing it, because adapterLeft holds
        // this list object.
        listLeft.clear();
        listLeft.addAll(dataRepositoryCategory.getAllCategory(-1));
        if (mode == MODE_SINGLE && listLeft.size() >= 2) {//单选不可见
            listLeft.remove(0);
        }
        splitRootCategory();
        // Indices are kept by position, so after a reload they point at whatever category now sits
        // at the same position. This call reapplies them to the adapters and the listener.
        setCategorySelecteded();
    }

    /**
     * 更新当前所选分类的仓库列表
     *
     * @param cancelEditMode 是否取消编辑模式
     */
    private void updateRight(VRepositoryCategory vc, boolean cancelEditMode) {
        this.listRight.clear();
        // Reloads from the database for the given category, which drops any in-memory order.
        List<VRepository> lists = dataRepository.getRepositoriesByCategory(vc.getId());
        this.listRight.addAll(lists);
        //        排序
        FileOrderHelper.reorderByType(listRight, rp_main_ab_spinner.getSelectedItemPosition());
        // An empty category always leaves edit mode, because nothing remains to select.
        if (lists.size() <= 0) {
            cancelEditMode = true;
        }
        if (cancelEditMode) {
            this.toCancelEditMode();
        } else {
            // The old marks refer to positions in the previous list, so they are cleared even when
            // edit mode is kept.
            sba.clear();
            toggleMode();
        }
    }

    /**
     * 更新列表
     *
     * @param cancelEditMode 是否取消编辑模式
     */
    private void updateAll(boolean cancelEditMode) {
        // The left lists are reloaded first so getSelectedCategory reads the refreshed category at
        // the saved index.
        updateLeft();
        VRepositoryCategory vc = getSelectedCategory();
        updateRight(vc, cancelEditMode);
    }

    /**
     * 获取当前所选分类
     *
     * @return VRepositoryCategory
     */
    private VRepositoryCategory getSelectedCategory() {
        //区分是否根目录
        return this.selectedIndexLeft >= 0 ? listLeft.get(selectedIndexLeft) : selectedIndexLeftRoot >= 0 ? listLeftRoot.get(selectedIndexLeftRoot) : null;
    }

    /**
     * 设置分类的高亮
     */
    private void setCategorySelecteded() {
        // Keeps the rule that at most one index is non-negative, with the folder index winning.
        // For example, folder index 2 with root index 0 becomes folder 2 with root -1.
        if (this.selectedIndexLeft >= 0) {
            this.selectedIndexLeftRoot = -1;
        } else if (this.selectedIndexLeftRoot >= 0) {
            this.selectedIndexLeft = -1;
        }
        this.adapterRight.setSelectedIndexLeftRoot(this.selectedIndexLeftRoot);
        this.adapterLeft.setSelectedIndex(this.selectedIndexLeft);
        this.adapterLeftRoot.setSelectedIndex(this.selectedIndexLeftRoot);
        // The caller learns every category change as the same map getSelectedIndexs builds, which
        // onCreate can read back.
        if (onOperationListener != null) {
            HashMap<String, Integer> map = getSelectedIndexs();
            onOperationListener.changeSelect(map);
        }
    }

    private void editRepository(VRepository vr) {
        EventLogUtils.saveUserLog("CUSTOMER_MAIN_EDITREPOSITORY", "编辑资源", "");
        // Only one edit dialog at a time. When one is already showing, the else branch cancels it
        // instead of opening another.
        if (vr != null && (this.addWindow == null || !this.addWindow.isShowing())) {
            // The dialog takes two thirds of the main view's width and its full height, so the
            // main view has to be laid out when this runs.
            this.addWindow = new RpAddOrEditDialog(context, this.mainView.getWidth() * 2 / 3,
                    this.mainView.getHeight());
            this.addWindow.show();
            VRepositoryCategory rc = getSelectedCategory();
            this.addWindow.setData(vr, null, rc);
            this.addWindow
                    .setOnOperationListener(new RpAddOrEditDialog.OnOperationListener() {
                        @Override
                        public void saved(VRepository repository) {
                            // A save reloads both sides and leaves edit mode before the dialog
                            // closes.
                            updateAll(true);
                            RepositoryMain.this.addWindow.dismiss();
                        }

                        @Override
                        public void back() {
                            RepositoryMain.this.addWindow.dismiss();

                        }
                    });
        } else {
            this.addWindow.cancel();
        }
    }

    private void selectLeft() {
        // The root index is checked first. Since onCreate defaults it to 0 whenever extras exist,
        // a saved folder index is used only when the map sets the root index negative, as in
        // {root: -1, folder: 2}, which selects folder 2.
        if (this.selectedIndexLeftRoot >= 0) {
            this.leftItemRootSelected(this.selectedIndexLeftRoot);
        } else if (this.selectedIndexLeft >= 0) {
            this.leftItemSelected(this.selectedIndexLeft);
        }
    }

    private void leftItemRootSelected(int position) {
        // Clearing the folder index before setCategorySelecteded makes the root choice win there.
        this.selectedIndexLeft = -1;
        this.selectedIndexLeftRoot = position;
        this.setCategorySelecteded();
        VRepositoryCategory vc = listLeftRoot.get(position);
        // true leaves edit mode, because the previous category's marks no longer apply.
        this.updateRight(vc, true);
    }

    /**
     * 选择指定位置
     *
     * @param position 位置
     */
    private void leftItemSelected(int position) {
        // Mirrors leftItemRootSelected for the folder list: the root index is cleared, the
        // highlight updated, and the right side reloaded with edit mode left.
        this.selectedIndexLeftRoot = -1;
        this.selectedIndexLeft = position;
        this.setCategorySelecteded();
        VRepositoryCategory vc = listLeft.get(position);
        this.updateRight(vc, true);
    }

    /**
     * 切换
     */
    private void switchListType() {
        EventLogUtils.saveUserLog("CUSTOMER_MAIN_SWITCHLISTTYPE", "切换列表显示类型", "");
        // Flips between 11 (grid) and 10 (list) and sets the button image for the new state. Any
        // other value leaves everything unchanged.
        if (flagViewType == 11) {
            flagViewType = 10;
            rp_main_ab_list_type
                    .setImageResource(R.drawable.repository_list_tile_white);
        } else if (flagViewType == 10) {
            flagViewType = 11;
            rp_main_ab_list_type
                    .setImageResource(R.drawable.repository_list_detail_white);
        }
        // The adapter is told the new type before toggleLayout attaches it to the widget that
        // becomes visible.
        adapterRight.setFlagViewType(this.flagViewType, true);
        toggleLayout();
    }

    private void addCategory() {
        // While a name dialog is open the button closes it instead of opening a second one.
        if (dialog4Category != null) {
            dialog4Category.cancel();
        } else {
            EventLogUtils.saveUserLog("REPOSITORY_MAIN_ADDCATEGORY", "新增文件夹", "");
            final VRepositoryCategory rc = new VRepositoryCategory();
            String key = "新建文件夹";
            String tName = "";
            ArrayList<Integer> lists = new ArrayList<Integer>();
            // Finds the highest number used after the default folder name. Only suffixes made of
            // digits with at least one non-zero digit count, so key+"0" and key+"x" are skipped
            // and key+"01" counts as 1.
            for (int i = 0; i < listLeft.size(); i++) {
                String temp = listLeft.get(i).getName();
                //仅仅取新次序
                if (temp.contains(key)) {
                    String n = temp.substring(temp.indexOf(key) + key.length(), temp.length());
                    if (!n.equals("") && n.matches("^\\d*[1-9]\\d*$")) {
                        Integer number = Integer.valueOf(n);
                        lists.add(number);
                    }
                }
            }
            int listsSize = lists.size();
            // No numbered default name yet gives key+"1". Otherwise the numbers are sorted in
            // descending order and the largest plus one is used, so key+"1" and key+"3" give
            // key+"4".
            if (listsSize <= 0) {
                tName = key;
                tName = tName + 1;
            } else {

                Collections.sort(lists, new Comparator<Integer>() {

                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return rhs.compareTo(lhs);
                    }
                });
                tName = key;
                tName = tName + (lists.get(0) + 1);
            }

            // Id 0 marks a folder not yet in the database. The dialog's cancel listener removes a
            // selected entry with this id.
            rc.setId(0L);
            rc.setName(tName);
            rc.setRoot(0);
            rc.setShow(1);
            rc.setCount(0);
            int seq = 1;
            // The new folder goes after the last one: its sequence is the last folder's sequence
            // plus 1, or 1 when there are no folders or the last has none.
            if (listLeft.size() >= 1) {
                if (listLeft.get(listLeft.size() - 1).getSequence() == null) {
                    seq = 1;
                } else {
                    seq = listLeft.get(listLeft.size() - 1).getSequence() + 1;
                }
            }

            rc.setSequence(seq);
            // Added and selected before the dialog opens, so the placeholder is highlighted while
            // the user names it.
            this.listLeft.add(rc);
            //设置选择项先添加在修改名称
            this.selectedIndexLeft = this.listLeft.size() - 1;
            this.selectedIndexLeftRoot = -1;
            this.setCategorySelecteded();
            //设置列表选择
            this.mListViewLeft.setSelection(this.selectedIndexLeft);
            //展示对话框
            showCategoryAddWindow(rc, 0);
        }


    }

    private void editCategory() {
        // The same toggle as addCategory: an open name dialog is closed instead.
        if (dialog4Category != null) {
            dialog4Category.cancel();
        } else {
            EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_EDIT", "编辑文件夹", "");
            // Only a folder selection within range can be renamed, so root categories never reach
            // the rename dialog.
            if (this.selectedIndexLeft >= 0 && this.selectedIndexLeft < this.listLeft.size()) {
                VRepositoryCategory rc = getSelectedCategory();
                showCategoryAddWindow(rc, 1);
            }
        }

    }

    /**
     * 菜单窗口
     */
    private void operateWindow(int position) {
        // Pressing again while the window shows closes it.
        if (operateWindow != null && operateWindow.isShowing()) {
            operateWindow.cancel();
        } else {
            operateWindow = new RpFolderPopOptionDialog(context);
            operateWindow.show();
            // The long-press handler opens this only for the folder already selected, so position
            // equals selectedIndexLeft, which the handlers below act on.
            operateWindow.setTitle(listLeft.get(position).getName());
            // Sets which move entries are disabled for the folder's place in the list, and is
            // called again after each move.
            diableWindowItem();
            operateWindow.setOnFormSubmitedListener(new RpFolderPopOptionDialog.OnFormSubmitedListener() {
                @Override
                public void close() {
                    operateWindow.dismiss();
                }

                @Override
                public void help() {
                    RepositoryProvider.help(context, 6, 13);
                    operateWindow.dismiss();
                }

                @Override
                public void up() {
                    //当已经是第一个
                    if (selectedIndexLeft - 1 < 0) {
                        EbtUtils.smallToast(context, "已经到达最上方");
                    } else {
                        reOrderFolder(0);
                        EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_UP", "文件夹上移", "");
                        if (operateWindow != null) {
                            diableWindowItem();
                        }
                    }

                }

                @Override
                public void down() {
                    //当已经是最后一个
                    if (selectedIndexLeft + 1 >= listLeft.size()) {
                        EbtUtils.smallToast(context, "已经到达最下方");
                    } else {
                        EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_DOWN", "文件夹下移", "");

                        reOrderFolder(1);
                        if (operateWindow != null) {
                            diableWindowItem();
                        }
                    }

                }

                @Override
                public void edit() {
                    if (!UIHelper.isFastDoubleClick()) {//处理重复点击 禁止连击
                        editCategory();
                    }
                    operateWindow.dismiss();
                }

                @Override
                public void in() {
                    // Adds repositories to the selected folder through the import screen.
                    addRepository();
                    operateWindow.dismiss();
                }

                @Override
                public void remove() {
                    removeCategory();
                    operateWindow.dismiss();
                }

            });

        }

    }

    /**
     * 不可用选项，唯一可不可用，第一个可不可用，最后一个可不可用
     */
    private void diableWindowItem() {
        //        属性顺序处理
        if (selectedIndexLeft == 0 && listLeft.size() == 1) {
            // Only one folder: both move entries are disabled.
            operateWindow.setItemDisable(RpFolderPopOptionDialog.ALL_END);
        } else if (selectedIndexLeft == 0 && listLeft.size() > 1) {
            // First of several folders: moving up is disabled.
            operateWindow.setItemDisable(RpFolderPopOptionDialog.UP_END);
        } else if (selectedIndexLeft == listLeft.size() - 1 && listLeft.size() > 1) {
            // Last of several folders: moving down is disabled. With 4 folders and index 3 this
            // branch applies.
            operateWindow.setItemDisable(RpFolderPopOptionDialog.DOWN_END);
        } else {
            // A folder in the middle: both directions stay enabled.
            operateWindow.setItemDisable(RpFolderPopOptionDialog.NO_END);
        }

    }

    /**
     * @param type 重新排序目录
     */
    private synchronized void reOrderFolder(int type) {
//                  切换序号
        VRepositoryCategory rc1 = listLeft.get(selectedIndexLeft);

        VRepositoryCategory rc2 = null;
        // Type 0 moves up and type 1 moves down. The selected index moves with the folder so the
        // highlight follows it, and rc2 is the neighbour it trades places with.
        if (type == 0) {
            selectedIndexLeft--;
            rc2 = listLeft.get(selectedIndexLeft);
        } else if (type == 1) {
            selectedIndexLeft++;
            rc2 = listLeft.get(selectedIndexLeft);
        }


        //    换位
        change(rc1, rc2);

    }

    /**
     * 两个对象换位
     *
     * @param rc1 对象1
     * @param rc2 对象2
     */
    private synchronized void change(VRepositoryCategory rc1, VRepositoryCategory rc2) {
        // Passes both sequences and both ids to the database, which carries out the swap, and the
        // lists are then reloaded from there.
        dataRepositoryCategory.updateSeq(rc1.getSequence(), rc2.getSequence(), rc1.getId(), rc2.getId());
//                从新查询
        listLeft.clear();
        // This reload skips the single-mode removal of the first entry. The option window is never
        // opened in single mode, so that case does not reach here.
        listLeft.addAll(dataRepositoryCategory.getAllCategory(-1));
        splitRootCategory();
        // Sorting by sequence makes the list order match the swapped sequences. Every folder needs
        // a non-null sequence, since compareTo is called on it.
        Collections.sort(listLeft, new Comparator<VRepositoryCategory>() {

            @Override
            public int compare(VRepositoryCategory lhs, VRepositoryCategory rhs) {
                return lhs.getSequence().compareTo(rhs.getSequence());
            }
        });
        setCategorySelecteded();
        // Reapplies the moved index to the adapter and scrolls to it so the moved folder stays in
        // view.
        adapterLeft.setSelectedIndex(selectedIndexLeft);
        mListViewLeft.setSelection(selectedIndexLeft);
    }

    /**
     * 新建文件夹 ，调出对话框
     */
    private void showCategoryAddWindow(final VRepositoryCategory rc, final int type) {
        // Shared by create (type 0) and rename (type 1). For create, rc is the placeholder added
        // by addCategory, and for rename it is the selected folder itself.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_edit_with_mark, null);
        final EditText et = (EditText) contentView
                .findViewById(R.id.et_content);
        TextView etMark = (TextView) contentView
                .findViewById(R.id.mark);
        et.setHint("请输入文件夹名称");

        etMark.setText("文件夹名称");
        final String name = rc.getName();
        //设置焦点
        et.setText(name);
        // Puts the cursor after the prefilled name.
        et.setSelection(name.length());
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
                getContext());
        builder.setTitle("新建文件夹");
        builder.setContentView(contentView);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString();
                        // An empty name only shows a prompt. Nothing is saved and the dialog is
                        // not cancelled here.
                        if ("".equals(name)) {
                            EbtUtils.smallToast(context, "请填写文件夹名称");
                        } else {
                            RepositoryCategory r;
                            // The typed name is written into rc first, so a rename changes the
                            // object shown in the list before it is saved.
                            rc.setName(et.getText().toString());
                            if (type == 0) {
                                // A new folder is copied into a RepositoryCategory with a creation
                                // time and saved. The save returns the new id, and a failed save
                                // shows a prompt and leaves id null.
                                r = new RepositoryCategory();
                                r.setName(rc.getName());
                                r.setRoot(rc.getRoot());
                                r.setShow(rc
                                        .getShow());
                                r.setSequence(rc.getSequence());
                                r.setCreateTime(TimeUtils
                                        .stringToDateTime(TimeUtils
                                                .dateTime2String(new Date())));
                                //加入数据库，设置ID号
                                Long id = null;
                                try {
                                    id = dataRepositoryCategory.save(r);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    EbtUtils.smallToast(context, "保存失败");
                                }
                                // Only a positive id reloads both sides. The reload replaces the
                                // placeholder with the stored folder, which has a real id, so the
                                // cancel listener below keeps it.
                                if (id != null && id > 0) {
                                    //刷新文件夹列表
                                    updateAll(true);
                                }
                            } else {
                                // getSelectedCategory returns the same object renamed above, so
                                // the new name is stored and redrawn without a reload.
                                dataRepositoryCategory.update(getSelectedCategory());
                                adapterLeft.notifyDataSetChanged();
                            }
                            // Cancelling instead of dismissing runs the cancel listener, which
                            // tidies up a new placeholder and clears dialog4Category.
                            dialog4Category.cancel();

                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog4Category.cancel();

                    }
                });

        this.dialog4Category = builder.create();
        dialog4Category.show();
        // Not cancelable, so the dialog closes only through its two buttons, both of which go
        // through cancel and the listener below.
        dialog4Category.setCancelable(false);

        // Runs on both the confirm and the cancel path.
        dialog4Category.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                VRepositoryCategory rc = getSelectedCategory();
                if (type == 0) {
//                    新增情况，关闭了对话框
                    if (rc != null && rc.getId() == 0L) {
                        listLeft.remove(rc);
                        selectedIndexLeft = selectedIndexLeft - 1;
                    }
                    setCategorySelecteded();
                }

                // Resetting this lets the next add or rename open a dialog again.
                dialog4Category = null;
            }
        });

    }

    private void removeCategory() {
        EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_DELETE", "删除文件夹", "");
        final VRepositoryCategory rc = getSelectedCategory();
        // Shows a prompt and stops when no category is selected.
        if (rc == null) {
            EbtUtils.smallToast(context, "未选中一个合适的文件夹");
            return;
        }
        // Only a folder with no repositories can be deleted.
        if (rc.getCount() > 0) {
            EbtUtils.smallToast(context, "文件夹不为空,不能删除");
        } else {
            View dialogView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_image_text, null);
            ((TextView) dialogView.findViewById(R.id.tv_content))
                    .setText("确定删除此文件夹?");
            EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(
                    getContext());
            builder.setTitle("提示");
            builder.setContentView(dialogView);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dataRepositoryCategory.delete(rc.getId());
                            // After deleting, the selection moves to the previous folder. Deleting
                            // the first folder selects the first root category instead, for
                            // example folder 0 goes to root 0.
                            if (selectedIndexLeft - 1 >= 0) {
                                selectedIndexLeft = selectedIndexLeft - 1;
                                selectedIndexLeftRoot = -1;
                            } else {
                                selectedIndexLeft = -1;
                                selectedIndexLeftRoot = 0;
                            }
                            // true leaves edit mode after the reload.
                            updateAll(true);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 单次播放
     */
    private void playSingle() {
        int i = this.getCheckedItemCount();
        // Plays only when exactly one item is checked.
        if (i == 1) {
            VRepository v = listRight.get(getSingleCheckedPosition());
            RepositoryProvider provider = new RepositoryProvider(context);
            provider.play(v);
        }
    }

    /**
     * 帮助
     */
    private void toHelp() {
        RepositoryProvider.help(context, 6, 13);
    }

    /**
     * 菜单帮助
     */
    private void toMenuHelp() {
        RepositoryProvider
                .help(context, 6, 13);
    }

    private void moveTo() {

        if (this.hasSelected()) {
            // Move targets are the folders only, listed by name in listLeft order, so a tapped
            // position maps straight back into listLeft.
            List<String> list = new ArrayList<String>();

            for (int i = 0; i < listLeft.size(); i++) {
                list.add(listLeft.get(i).getName());
            }

            final ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.view_list, null)
                    .findViewById(R.id.dialog_4_sel_listview);
            PropertyAdapter listItemAdapter = new PropertyAdapter(list);
            listView.setAdapter(listItemAdapter);
            listItemAdapter.notifyDataSetChanged();
            EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
            // The dialog title is the current category's name.
            builder.setTitle(getSelectedCategory().getName());
            builder.setContentView(listView);

            final EbtAlertDialog dialog = builder.create();
            dialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen folder's id becomes the new category of every checked repository,
                    // passed as one id string.
                    long newCid = listLeft.get(position).getId();

                    ArrayList<VRepository> list = getSelItems();
                    String idStr = getIdStr(list);//选中条目id集合
                    dataRepository.updateCategory(idStr, newCid);
                    // Reloading leaves edit mode. The toCancelEditMode call after it resets the
                    // selection state again.
                    updateAll(true);
                    toCancelEditMode();
                    dialog.dismiss();
                }
            });

        } else {
            noSelectedToast();
        }
    }

    private void removeRep() {

        // Shows a prompt when nothing is checked, otherwise asks for confirmation before deleting.
        if (!this.hasSelected()) {
            this.noSelectedToast();
        } else {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            tv_content.setText(context.getString(R.string.prompt_repository_delete));
            EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(this.getContext());
            builder.setTitle("提示");
            builder.setContentView(dialogView);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The checked items are read when the user confirms, not when the dialog
                    // opened.
                    List<VRepository> sels = getSelItems();
                    if (sels.size() > 0) {
                        String ids = getIdStr(sels);
                        dataRepository.deleteByIds(ids);
                        // false keeps edit mode unless the category is now empty, in which case
                        // updateRight leaves it anyway. The marks are cleared in either case.
                        updateAll(false);
                    }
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

    }

    /**
     * 获取选中项数据
     *
     * @return ArrayList<VRepository>
     */
    private ArrayList<VRepository> getSelItems() {
        // A new local list is filled on each call, in listRight position order, from the positions
        // marked in sba.
        ArrayList<VRepository> sel = new ArrayList<VRepository>();
        sel.clear();
        for (int i = 0; i < listRight.size(); i++) {
            if (sba.get(i)) {
                sel.add(listRight.get(i));
            }
        }
        return sel;
    }

    private String getIdStr(List<VRepository> list) {
        // Each item's id becomes a string and the strings are passed to
        // StringUtils.stringArrayJoin with "," as separator. A null list gives "".
        if (list != null) {
            String[] ids = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ids[i] = list.get(i).getId().toString();
            }
            return StringUtils.stringArrayJoin(ids, ",");
        }
        return "";
    }

    /**
     * 是否有已选项
     *
     * @return boolean
     */
    private boolean hasSelected() {
        // sba holds only true entries, because marks are removed with delete, so its size is the
        // number of checked items.
        return sba.size() > 0;
    }

    private void noSelectedToast() {
        EbtUtils.smallToast(context, "无选中");
    }


    /**
     * 显示选项框
     */
    private void showOptionDialog() {
        int type;
        // With a root category selected the menu offers the app market, and with a folder it
        // offers import. addRepository routes the same way.
        if (this.selectedIndexLeftRoot >= 0) {
            type = OptionWindow.TYPE_MARKET;
        } else {
            type = OptionWindow.TYPE_FOLDER;
        }
        OptionWindow option = new OptionWindow(mContext, type);
        option.showAsDropDown(rp_main_ab_more);
    }

    /**
     * 获取所选项的索引值（单选）
     *
     * @return int 所选项的索引值（单选）
     */
    private int getSingleCheckedPosition() {
        int count = this.getCheckedItemCount();
        // Returns the checked position only when exactly one item is checked, otherwise -1. For
        // example, sba {4: true} gives 4, and {1: true, 4: true} gives -1.
        return count > 1 ? -1 : (count > 0 ? sba.keyAt(0) : -1);
    }

    /**
     * 获取所选项的数目(适用于多选)
     *
     * @return int 所选项的数目
     */
    private int getCheckedItemCount() {
        return sba.size();
    }

    /**
     * 不同模式值，确定逻辑
     */
    private void ok() {
        // Single and multi-choice return a result to the caller and close the screen. The modal
        // mode only leaves edit mode.
        switch (this.mode) {
            case MODE_SINGLE:
                this.singleOk();
                break;
            case MODE_MULTI_CHOICE:
                multiOk();
                break;
            case MODE_MULTI_CHOICE_MODAL:
                toCancelEditMode();
                break;
        }
    }

    /**
     * 单次模式完成事件
     */
    private void singleOk() {
        // The result list holds zero or one item. The screen closes even when no listener is set.
        ArrayList<VRepository> list = new ArrayList<VRepository>();
        if (this.getCheckedItemCount() == 1) {
            int position = this.getSingleCheckedPosition();
            list.add(listRight.get(position));
        }
        if (onOperationListener != null) {
            HashMap<String, Integer> map = getSelectedIndexs();
            onOperationListener.ok(this.mode, list, map);
        }
        this.finishActivity();
    }

    /**
     * 获取已选分类的结果
     *
     * @return 存储分类选中值的map
     */
    private HashMap<String, Integer> getSelectedIndexs() {
        // Uses the same keys onCreate reads from "mapSelectedIndexs", so a caller can pass this
        // map back in to restore the category selection.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        //根
        map.put("selectedIndexLeftRoot", this.selectedIndexLeftRoot);
        //第二
        map.put("selectedIndexLeft", this.selectedIndexLeft);
        return map;
    }

    /**
     * 多次模式完成事件
     */
    private void multiOk() {
        ArrayList<VRepository> list = new ArrayList<VRepository>();
        // Delivers every checked item in position order, or an empty list when nothing is checked.
        if (this.getCheckedItemCount() >= 1) {
            list.addAll(getSelItems());
        }
        if (onOperationListener != null) {
            HashMap<String, Integer> map = getSelectedIndexs();
            onOperationListener.ok(this.mode, list, map);
        }
        this.finishActivity();
    }


    /**
     * 进入多选模式
     */
    private void selectMode() {
        // Entered from the menu with no item checked. toggleMode is not called, so the edit bar is
        // set up directly through toggleDisplayIcons.
        this.isEditMode = true;
        this.adapterRight.setEditMode(true);
        this.adapterRight.notifyDataSetChanged();
        toggleDisplayIcons(getCheckedItemCount());
    }

    public void addRepository() {
        // A root category adds content from the app market. A folder opens the import screen,
        // which needs at least one folder to exist.
        if (selectedIndexLeftRoot >= 0) {
            toAppMarket();
        } else {
            EventLogUtils.saveUserLog("REPOSITORY_MAIN_ADDREPOSITORY", "打开新增资源页面", "");
            if (this.listLeft.size() <= 0) {
                EbtUtils.smallToast(context, "请先新建一个文件夹");
            } else {
                Intent intent = new Intent(this, RpImportActivity.class);
                // The import screen receives the selected category as the "category" extra.
                intent.putExtra("category", getSelectedCategory());
                startActivity(intent);
                this.overridePendingTransition(R.anim.fade_in,
                        R.anim.fade_out);
                // The listener is static on RpImportActivity and is set after the activity starts.
                // Its back callback reloads both lists and leaves edit mode.
                RpImportActivity
                        .setOnOperationListener(new RpImportActivity.OnOperationListener() {
                            @Override
                            public void back(boolean needReload) {
                                EventLogUtils.saveUserLog("REPOSITORY_MAIN_BACKREPOSITORY", "返回资源列表页", "");
                                updateAll(true);
                            }

                            @Override
                            public void fetch(EbtFile file) {

                            }
                        });
            }

        }
    }

    /**
     * 结束活动
     */
    private void finishActivity() {
        // Closes the screen with the slide animations, and is used by back, confirm and both
        // result paths.
        this.finish();
        this.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
    }

    /**
     * 设置操作事件监听器
     *
     * @param onOperationListener
     */
    public static void setOnOperationListener(
            OnOperationListener onOperationListener) {
        // Static, so it replaces any listener set before. A caller sets it before starting the
        // screen to receive results.
        RepositoryMain.onOperationListener = onOperationListener;
    }

    /**
     * Implemented by callers of this screen. ok and changeSelect are called here, and back is not
     * called in this class.
     */
    public interface OnOperationListener {
        /**
         * 完成选项按钮
         *
         * @param mode 模式
         * @param list vr集合
         * @param map  存储分类选中值的map
         */
        public void ok(int mode, List<VRepository> list, HashMap<String, Integer> map);

        /**
         * 改变选中的分类项
         *
         * @param map 存储分类选中值的map
         */
        public void changeSelect(HashMap<String, Integer> map);

        /**
         * 返回
         */
        public void back(boolean needReload);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second press closes the screen.
        if (isEditMode) {
            this.toCancelEditMode();
        } else {
            this.finishActivity();
        }
    }


    /*********************
     * 仓库弹出框适配器
     ********************************/
    class PropertyAdapter extends BaseAdapter {

        /**
         * Folder names for the move dialog, in the same order as listLeft.
         */
        private List<String> list;


        public PropertyAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used, because the move handler takes the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder itemView;
            // Reuses recycled rows through the ViewHolder stored in the tag, so inflation happens
            // only for new rows.
            if (convertView == null) {
                itemView = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_4_sel_item,
                        null);
                itemView.txtTitle = (TextView) convertView
                        .findViewById(R.id.dialog_4_sel_item_text);
                itemView.imageSelected = (ImageView) convertView
                        .findViewById(R.id.dialog_4_sel_item_iamge_sel);
                convertView.setTag(itemView);
            } else {
                itemView = (ViewHolder) convertView.getTag();
            }
            String g = list.get(position);
            itemView.txtTitle.setText(g);
            // Marks the row of the current folder. With a root category selected the index is -1
            // and no row is marked.
            if (position == selectedIndexLeft) {
                itemView.imageSelected.setVisibility(View.VISIBLE);
            } else {
                itemView.imageSelected.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //  新增从应用市场
        if (requestCode == 999) {
            if (data != null) {
                boolean result = data.getBooleanExtra("result", false);

                if (result) {
                    updateAll(true);
                }
            }
        }
    }

    /******
     * 收到刷新事件后刷新
     *
     * @param eMainRefresh
     */
    public void onEvent(EMainRefresh eMainRefresh) {
        // EventBus from de.greenrobot calls methods named onEvent by their parameter type, so this
        // receives every posted EMainRefresh while the activity is registered.
        if (null != eMainRefresh && eMainRefresh.isNeedRefresh) {
            updateAll(true);
        }

    }

    /****
     * 更多选项弹出窗口
     */
    private class OptionWindow extends PopupWindow implements View.OnClickListener {
        //菜单样式：文件夹类型
        public static final int TYPE_FOLDER = 11;
        //菜单样式：应用商店
        public static final int TYPE_MARKET = 10;
        /**
         * The three menu entries: enter selection mode, import or app market, and help.
         */
        private TextView rp_main_option_r_select, rp_main_option_r_select_import, rp_main_option_r_help;

        public OptionWindow(Context context, int type) {
            super(context);
            this.setFocusable(true);
            this.setOutsideTouchable(false);
            // The popup is focusable and gets a background drawable.
            this.setBackgroundDrawable(new ColorDrawable());
            // A fixed width of 300dp, with the height following the content.
            this.setWidth(UIHelper.dip2px(context, 300));
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = null;
            contentView = inflater.inflate(
                    R.layout.rp_main_option_r, null);
            rp_main_option_r_select = (TextView) contentView.findViewById(R.id.rp_main_option_r_select);
            rp_main_option_r_select_import = (TextView) contentView.findViewById(R.id.rp_main_option_r_select_import);
            rp_main_option_r_help = (TextView) contentView.findViewById(R.id.rp_main_option_r_help);
            rp_main_option_r_select.setOnClickListener(this);
            rp_main_option_r_select_import.setOnClickListener(this);
            rp_main_option_r_help.setOnClickListener(this);

            // The second entry is labelled for the app market or for import. Its action,
            // addRepository, picks the same target from selectedIndexLeftRoot.
            if (type == TYPE_MARKET) {
                rp_main_option_r_select_import.setText("应用商店");
                rp_main_option_r_select_import.setSelected(true);

            } else {
                rp_main_option_r_select_import.setText("导入资源");
                rp_main_option_r_select_import.setSelected(false);
            }
            this.setContentView(contentView);
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the action runs, so a dialog or screen opened by the
            // action is not covered by it.
            dismiss();
            switch (v.getId()) {
                case R.id.rp_main_option_r_select:
                    selectMode();
                    break;
                case R.id.rp_main_option_r_select_import:
                    addRepository();
                    break;
                case R.id.rp_main_option_r_help:
                    toMenuHelp();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so a destroyed activity stops receiving refresh
        // events.
        EventBus.getDefault().unregister(this);
    }

}
