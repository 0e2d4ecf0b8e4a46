/*
 * Runs a bottom-anchored, dialog-width picker for repository items. Root categories and
 * sub-categories fill two left lists, and picking one loads that category's items into the right
 * list on a worker task, where the user ticks items. Ticks live in the SparseBooleanArray sba,
 * keyed by row position in listRight, so every reload clears them. After each change, toggleMode
 * recomputes which header controls show from the mode and tick count. Confirming hands the ticked
 * rows to the static OnOperationListener and finishes; cancelling finishes without any callback.
 */
package com.calvivik.app.mrepository.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryCategoryData;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.adapter.RpChooseAdapter;
import com.calvivik.app.mrepository.adapter.RpChooseCategoryAdapter;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileOrderHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.view.MySpinner;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.animation.BasicAnimation;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;

import java.util.ArrayList;
import java.util.List;

public class RpChooseActivity extends BaseActivity {
    /**
     * Set from getContext() in onCreate and passed to the helpers, adapters and data classes built
     * in initData.
     */
    private Context context;

    public static final String TAG = "RepositoryMain";
    public static final String TITLE = "title";
    public static final String FLAGVIEWTYPE_KEY = "FLAG_VIEW_TYPE";
    /**
     * Message code passed to transfer in refreshRightData and checked in doInUI to pick out the
     * loaded item list.
     */
    public static final int REFRESH_RIGHT_DATA = 1001;

    private ViewFlipper mViewFlipper;
    private ListView mListViewLeft;
    private ListView mListViewLeftRoot;
    private ListView mListViewRight;

    /**
     * Sort labels for the header spinner. Their positions 0 to 3 are the orderType values that
     * reorderByType maps to name, type, size and modification-date sorting.
     */
    static final List<String> spinnerList = new ArrayList<String>();
    static {
        spinnerList.add("文件名称");
        spinnerList.add("类型");
        spinnerList.add("大小");
        spinnerList.add("修改日期");
    }
    private MySpinner rp_main_ab_spinner;
    private View ab_cancel;
    private View rp_main_ab_back;
    private CheckBox cbSelAll;//复数选择时用
    private TextView rp_main_ab_ok;

    //当前选中的分类
    private VRepositoryCategory currCategory;
    private RpChooseCategoryAdapter adapterLeftRoot;
    private RpChooseCategoryAdapter adapterLeft;
    private RpChooseAdapter adapterRight;

    private FileIconHelper iconHelper;
    private List<VRepositoryCategory> listLeftRoot = new ArrayList<VRepositoryCategory>();
    private List<VRepositoryCategory> listLeft = new ArrayList<VRepositoryCategory>();
    private RepositoryCategoryData dataRepositoryCategory = null;

    private List<VRepository> listRight = new ArrayList<VRepository>();
    private RepositoryData dataRepository = null;

    //用户选择模式  101:单选 102:复选
    private int mode;
    /**
     * Intent extra read in onCreate; when extras exist but lack this key, MODE_SINGLE is used.
     */
    public static final String CHOICE_MODE_KEY = "choiceMode";
    public static final int MODE_SINGLE = 101;
    public static final int MODE_MULTI_CHOICE = 102;
    /**
     * Positions in listRight that are ticked. Rows are deleted rather than set false, so only true
     * entries are stored and size() is the tick count. The same instance is handed to
     * adapterRight.
     */
    SparseBooleanArray sba = new SparseBooleanArray();
    ArrayList<VRepository> sel = new ArrayList<VRepository>();

    /**
     * 操作回调
     */
    public interface OnOperationListener {
        /**
         * 确定操作
         *
         * @param mode 当前所在的模式
         * @param vrs  选中的关键字
         */
        void ok(int mode, List<VRepository> vrs);

        /**
         * 返回上一层activity
         *
         * @param hasBack true:没有上一层 false:有上一层
         */
        void back(boolean hasBack);
    }

    /**
     * Static, so it is shared by every instance and outlives the activity. A later
     * setOnOperationListener call replaces it, and when it is null, confirming just finishes.
     */
    private static OnOperationListener onOperationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        //初始化参数
        Bundle b = getIntent().getExtras();
        // With no extras, mode keeps its default 0, which matches neither constant. toggleMode
        // then shows no ok button or select-all box, and rpItemClicked changes nothing.
        if (b != null) {
            //有传入mode模式，依据传入的mode模式
            mode = b.getInt(CHOICE_MODE_KEY, MODE_SINGLE);
        }
        Log.e(TAG, "当前选择模式:" + mode);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rp_choose);

        Window dialogWindow = this.getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Window width is 2.62/3.62, about 72%, of the display width; for a 1080-pixel display
        // that is 2829.6/3.62 = 781.66, truncated to 781.
        lp.width = (int) (UIHelper.getDisplayWidth(context) * 2.62 / 3.62);
        dialogWindow.setAttributes(lp);
        setFinishOnTouchOutside(false);     //点击dialog之外,不消失


        // initView must run first, because initData and initListener both use the views it finds.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        mViewFlipper = (ViewFlipper) findViewById(R.id.rp_4_wiki_viewpager);
        ab_cancel = findViewById(R.id.ab_cancel);
        rp_main_ab_back = findViewById(R.id.rp_main_ab_back);
        mListViewLeftRoot = (ListView) findViewById(R.id.left_listview_root);
        mListViewLeft = (ListView) findViewById(R.id.left_listview);
        mListViewRight = (ListView) findViewById(R.id.repository_main_v2_right_listview);
        cbSelAll = (CheckBox) findViewById(R.id.rp_main_ab_checked);
        rp_main_ab_spinner = (MySpinner) findViewById(R.id.rp_main_ab_spinner);
        rp_main_ab_ok = (TextView) findViewById(R.id.rp_main_ab_ok);

    }

    private void initData() {

        iconHelper = new FileIconHelper(context);

        //初始化选中排序规则
        rp_main_ab_spinner.setList(spinnerList, 100);

        //加载分类列表数据
        adapterLeft = new RpChooseCategoryAdapter(context, listLeft);
        adapterLeftRoot = new RpChooseCategoryAdapter(context, listLeftRoot);
        //加载文件列表数据
        adapterRight = new RpChooseAdapter(context, listRight, sba, iconHelper);
        // adapterRight holds the same listRight and sba instances, so changes made here reach it
        // without re-creating it; only notifyDataSetChanged is needed.
        adapterRight.setMode(mode);
        //加载知识内容相关数据
        dataRepository = new RepositoryData(context);
        //初始化知识分类结构
        initLeftData();

        mListViewLeftRoot.setAdapter(adapterLeftRoot);
        mListViewLeft.setAdapter(adapterLeft);

        // Sets the header controls for the empty starting state: with no ticks the ok button stays
        // hidden.
        toggleMode();

        mListViewRight.setAdapter(adapterRight);
    }

    private void initListener() {
        ab_cancel.setOnClickListener(onClickListener);
        rp_main_ab_back.setOnClickListener(onClickListener);
        //文件排序改变监听器
        rp_main_ab_spinner.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, long id, boolean ascOrDesc) {
                // refreshRightData reads the spinner's own selected position, so currentOrderIndex
                // only stops a reload when the same order is picked again. The ascOrDesc flag is
                // not used.
                if (currentOrderIndex != position) {
                    refreshRightData();
                    currentOrderIndex = position;
                }
            }
        });
        rp_main_ab_ok.setOnClickListener(onClickListener);
        cbSelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the state after this click.
                if (cbSelAll.isChecked()) {
                    //全部选中时
                    selectAll();
                } else {
                    //取消全选
                    EventLogUtils.saveUserLog("REPOSITORY_MAIN_UNSELECT_ALL", "取消全选", "");
                    unSelectedAll();
                }
            }
        });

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

        // itemChecked updates the ticks for the row; clicked opens the item instead and leaves the
        // ticks untouched.
        adapterRight.setOnItemCheckedListener(new RpChooseAdapter.OnItemCheckedListener() {
            @Override
            public void itemChecked(int position) {
                rpItemClicked(position);
            }

            @Override
            public void clicked(int position) {
                // 文件打开功能
                RepositoryProvider provider = new RepositoryProvider(getContext());
                provider.play(adapterRight.getItem(position));
            }
        });
    }


    private void rpItemClicked(int position) {
        Log.d(TAG, "单击：" + position);
        switch (mode) {
            case MODE_SINGLE:
                //单个选择模式,首先将原来选中的清除掉
                sba.clear();
                // After this step, single mode holds at most one entry in sba, so
                // getSingleCheckedPosition can read keyAt(0).
                sba.append(position, true);
                break;
            case MODE_MULTI_CHOICE:
                //多个选中模式
                if (sba.get(position)) {
                    //如果选中则为取消
                    sba.delete(position);
                } else {
                    // In multi mode a ticked row is deleted rather than set false, which keeps
                    // sba.size() equal to the tick count.
                    sba.append(position, true);
                }
                break;
        }

        // Recomputes the header controls and redraws the rows after each tick change.
        toggleMode();
    }

    /**
     * 全选
     */
    private void selectAll() {
        EventLogUtils.saveUserLog("REPOSITORY_MAIN_SELECT_ALL", "全选", "");
        // Rows with a null id are skipped, so the tick count can stay below listRight.size(); for
        // example, 5 rows with 2 null ids give 3 ticks.
        for (int i = 0; i < listRight.size(); i++) {
            //文件夹不能添加
            if (listRight.get(i).getId() != null) {
                sba.append(i, true);
            }
        }
        adapterRight.notifyDataSetChanged();
        int count = getCheckedItemCount();
        // Only shows the ok button. Unlike toggleMode, it leaves the other header controls as they
        // are.
        if (count > 0) {
            BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
        }
    }

    /**
     * 取消全选
     */
    private void unSelectedAll() {
        sba.clear();
        adapterRight.notifyDataSetChanged();
        BasicAnimation.setViewDisplay(rp_main_ab_ok, false, false);
    }


    /**
     * 依据当前选中情况切换模式
     */
    private void toggleMode() {
        // Every control is reset first and then re-shown per mode, so nothing from an earlier mode
        // or count lingers. The spinner is always shown.
        BasicAnimation.setViewDisplay(cbSelAll, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_ok, false, false);
        BasicAnimation.setViewDisplay(rp_main_ab_spinner, true, false);
        int count = getCheckedItemCount();
        switch (mode) {
            case MODE_SINGLE:
                //单选模式
                if (count == 1) {
                    BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
                }
                break;
            case MODE_MULTI_CHOICE:
                //复数选择模式
                BasicAnimation.setViewDisplay(cbSelAll, true, false);
                if (count >= 1) {
                    BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
                }
                break;
            default:
                break;
        }
        // The select-all box is checked only when every row is ticked and the list is not empty; 4
        // of 4 checks it, while 3 of 4 or 0 of 0 clears it.
        if (count == listRight.size() && count != 0) {
            cbSelAll.setChecked(true);
        } else {
            cbSelAll.setChecked(false);
        }
        adapterRight.notifyDataSetChanged();
    }

    //============业务数据部分=================//

    /**
     * 初始化左边栏数据
     */
    private void initLeftData() {
        listLeft.clear();
        listLeftRoot.clear();
        dataRepositoryCategory = new RepositoryCategoryData(context);
        // Loads the categories returned for -1 into listLeft, then splitRootCategory moves the
        // roots out into their own list.
        listLeft.addAll(dataRepositoryCategory.getAllCategory(-1));
        splitRootCategory();
    }

    private void splitRootCategory() {
        listLeftRoot.clear();
        VRepositoryCategory tmp;
        for (int i = 0; i < listLeft.size(); ++i) {
            tmp = listLeft.get(i);
            // getRoot() is unboxed, so it must not be null. Categories whose root is 1 go to the
            // first-level list.
            if (tmp.getRoot().intValue() == 1) {
                //将一级标题保存在listLeftRoot中
                listLeftRoot.add(tmp);
            }
        }
        // removeAll matches by equals, so listLeft ends with only the non-root categories.
        listLeft.removeAll(listLeftRoot);
    }

    /**
     * 刷新右边栏数据,按当前选中的排序刷新文件列表
     */
    private void refreshRightData() {
        // Ticks are positions in the old list, so they are cleared before any reload.
        if (sba.size() > 0) {
            sba.clear();
        }
        cbSelAll.setChecked(false);
        if (currCategory != null) {
            // Each reload bumps rightLoadSeq and captures the category and order as finals, so the
            // background work uses the values from the moment it began.
            final int loadSeq = ++rightLoadSeq;
            final VRepositoryCategory category = currCategory;
            final int orderType = rp_main_ab_spinner.getSelectedItemPosition();
            // The list is emptied right away, so the old category's rows are not shown while
            // loading.
            listRight.clear();
            adapterRight.notifyDataSetChanged();
            ThreadWorker.execuse(true, new Task(RpChooseActivity.this) {
                @Override
                public void doInUI(Object obj, Integer what) {
                    // Results from an older reload are dropped. For example, choose category A
                    // (seq 1), then B (seq 2); if A's list arrives last, 1 != 2 and it is ignored.
                    if (what == REFRESH_RIGHT_DATA && loadSeq == rightLoadSeq) {
                        listRight.clear();
                        listRight.addAll((List<VRepository>) obj);
                        toggleMode();
                    }
                }

                @Override
                public void doInBackground() {
                    super.doInBackground();
                    // Loads the category's items with the order type, then sorts them again with
                    // reorderByType using the same index.
                    List<VRepository> list = dataRepository.getOrderedRpByCategory(category.getId(), orderType);
                    reorderByType(list, orderType);
                    this.transfer(list, REFRESH_RIGHT_DATA);
                }
            });
        }
    }

    /**
     * Sorts the list in place by spinner index: 0 name, 1 type, 2 size, 3 modification date, and
     * any other value falls back to name. Each helper is passed true.
     */
    public static void reorderByType(List<VRepository> listRight, int type) {
        switch (type) {
            case 0: {
                //按照名称排序
                FileOrderHelper.sortByName1(listRight, true);
                break;
            }
            case 1: {
                //按照类型排序
                FileOrderHelper.sortByType1(listRight, true);
                break;
            }
            case 2: {
                //按照大小排序
                FileOrderHelper.sortBySize1(listRight, true);
                break;
            }
            case 3: {
                //按照修改时间排序
                FileOrderHelper.sortByModifyDate1(listRight, true);
                break;
            }
            default:
                FileOrderHelper.sortByName1(listRight, true);
                break;
        }
    }

    /**
     * Last spinner position that triggered a reload, starting at the first entry.
     */
    private int currentOrderIndex = 0;//当前排序索引
    /**
     * Counter of started reloads; only the newest reload's result is applied in doInUI.
     */
    private int rightLoadSeq = 0;


    private void leftItemRootSelected(int position) {//点击一级目录
        // The tapped category becomes currCategory, the right list reloads, and the flipper is
        // flipped with 1 as last argument. This is the counterpart of the 0 that the back button
        // and onBackPressed pass.
        currCategory = listLeftRoot.get(position);
        refreshRightData();
        UIHelper.flipNum(mContext, mViewFlipper, 101, 1);
    }

    private void leftItemSelected(int position) {
        // Works the same as leftItemRootSelected, but the position indexes the non-root list.
        currCategory = listLeft.get(position);
        refreshRightData();
        UIHelper.flipNum(mContext, mViewFlipper, 101, 1);
    }

    private void toHelp() {
        RepositoryProvider.help(context, 6, 13);
    }

    private ArrayList<VRepository> getSelItems() {
        // The local list shadows the field sel, so the field stays untouched. Rows are collected
        // in listRight order, not in the order they were ticked.
        ArrayList<VRepository> sel = new ArrayList<VRepository>();
        sel.clear();
        for (int i = 0; i < listRight.size(); i++) {
            if (sba.get(i)) {
                sel.add(listRight.get(i));
            }
        }
        return sel;
    }

    /**
     * 获取单个选中时的位置
     *
     * @return 没有选中 或者 选中的数量>=2时， 返回-1
     */
    private int getSingleCheckedPosition() {
        int count = getCheckedItemCount();
        // Ticks {4} give 4, while no ticks or {1, 4} give -1.
        return count <= 1 && count > 0 ? sba.keyAt(0) : -1;
    }

    /**
     * 获取选中的item长度
     */
    private int getCheckedItemCount() {
        return sba.size();
    }

    private void ok() {
        switch (mode) {
            case MODE_SINGLE:
                singleOk();
                break;
            case MODE_MULTI_CHOICE:
                multiOk();
                break;
        }
    }

    private void singleOk() {

        int position;
        ArrayList<VRepository> list = new ArrayList<VRepository>();
        // The listener still gets an empty list when the tick count is not exactly one, and the
        // activity finishes either way.
        if (getCheckedItemCount() == 1) {
            position = getSingleCheckedPosition();
            list.add(listRight.get(position));
        }
        if (null != onOperationListener) {
            onOperationListener.ok(mode, list);
        }

        //结束当前activity
        finishActivity();
    }

    private void multiOk() {
        ArrayList<VRepository> list = new ArrayList<VRepository>();
        // With no ticks the listener receives an empty list and the activity still finishes.
        if (getCheckedItemCount() >= 1) {
            //多个的情况返回整个列表
            list.addAll(getSelItems());
        }
        if (null != onOperationListener) {
            onOperationListener.ok(mode, list);
        }
        //结束当前activity
        finishActivity();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Dispatches header clicks by view id. rp_main_ab_back flips the flipper with 0 as
            // last argument instead of closing.
            switch (v.getId()) {
                case R.id.repository_main_v2_help://帮助
                    toHelp();
                    break;
                case R.id.rp_main_ab_back:
                    UIHelper.flipNum(mContext, mViewFlipper, 201, 0);

                    break;
                case R.id.rp_main_ab_ok:
                    ok();
                    break;
                case R.id.ab_cancel:
                    // Cancel finishes without calling the listener.
                    finishActivity();
                    break;
            }
        }
    };

    private void finishActivity() {
        //结束当前activity
        finish();
    }

    /**
     * Replaces the static listener for every instance. singleOk and multiOk read it only when the
     * user confirms.
     */
    static public void setOnOperationListener(OnOperationListener mOnOperationListener) {
        onOperationListener = mOnOperationListener;
    }


    /**
     * Does not call super. Back finishes only while the flipper shows child 0; otherwise it flips
     * with 0 as last argument and stays open.
     */
    public void onBackPressed() {
        //当顶部标题栏显示的时候点击退出按钮退出选择框
        if (mViewFlipper.getDisplayedChild() == 0) {
            finishActivity();
        } else {
            UIHelper.flipNum(context, mViewFlipper, 201, 0);
        }
    }

}
