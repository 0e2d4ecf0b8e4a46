/*
 * Shows a two-pane customer screen: on the left, a list that can be sorted and searched; on the
 * right, a ViewFlipper holding the customer card at child 0 and a plan view at child 1, created
 * the first time it is opened. Each load or sort runs on a new background thread that reads or
 * orders customers through CustomerData and posts the result to the handler. On the UI thread, the
 * handler copies that result into the shared customers list and restores the selection.
 * selectedIndex and selectedCustomer together track the highlighted row; card callbacks either
 * patch the selected entry in place or start a full requery. onCreate must run initView before
 * startLoading, because loading uses the progress dialog and flipper that initView looks up.
 */
package com.calvivik.app.mcustomer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.CustomerLabel;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.adapter.CustomerListAdapterMain;
import com.calvivik.app.mcustomer.view.CustomerCard;
import com.calvivik.app.mcustomer.view.CustomerDialogAdd;
import com.calvivik.app.mcustomer.view.CustomerPlanView;
import com.calvivik.app.mcustomer.view.CustomerPopOrder;
import com.calvivik.app.mrepository.view.CoverPop;
import com.calvivik.app.widget.EBTProgressDialog;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.config.ComplexInfo;
import com.calvivik.utils.BeanUtils;
import com.calvivik.utils.DataUtils;
import com.calvivik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.ListViewUtil;
import unnamed.UiUtils;
import unnamed.UserLogUtils;

/**
 * 我的客户
 */
public class CustomerMain extends BaseActivity implements
        MainActivity.MainActivityListener {
    private Context context;
    private View mainView;
    private ListView customerList;
    private ImageView orderByImage;
    private EbtTextView orderText;
    private View itemView;
    private LayoutInflater inflater;

    private CustomerListAdapterMain customerAdapter;// 客户列表适配器
    private List<VCustomer> customers = new ArrayList<VCustomer>();// 客户列表
    private CustomerData customerLoader;// 客户读取工具
    /**
     * The customer whose card is shown. REORDER_CUSTOMER and REQUERY_CUSTOMER use its id to find
     * it again after the list is rebuilt.
     */
    private VCustomer selectedCustomer;
    private int selectedIndex;// 客户列表选中的客户
    /**
     * The initial sort key and direction match the arguments startLoading passes to order, so the
     * first list agrees with the sort controls.
     */
    private int filterType = CustomerData.ORDER_BY_PREFIX;
    private int orderDirection = CustomerData.ORDER_ASC;
    private ViewFlipper leftFlipper;
    private ImageView filterImage;
    private Button filterBackButton;
    private Button basicInfoButton;
    private ViewFlipper rightFlipper;
    private TextView searchView;
    private Drawable searchIcon;
    private Drawable clearIcon;

    // 客户信息卡
    private CustomerCard customerCard;
    private CustomerPlanView planView;
    private ImageView backImage;
    private View addButton;
    private CoverPop menuPopup;
    // 快速排序
    CustomerPopOrder sortPopup;
    // 编辑
    CustomerDialogAdd editDialog;
    private View repView;
    private View searchTopDemoView;
    private TextView emptyText;

    // Handler消息Key
    private static final int INIT_CUSTOMERS = 0;
    /**
     * Message codes that tell the handler which load produced the message; each code has its own
     * selection rule.
     */
    private static final int RELOADED_CUSTOMER = 100;
    private static final int REORDER_CUSTOMER = 101;
    private static final int REQUERY_CUSTOMER = 102;

    /**
     * Each load shows this dialog, and each handler branch dismisses it.
     */
    private EBTProgressDialog loadingDialog;

    /**
     * Holds only the most recently started load thread; every load replaces the reference, and
     * this class never joins or interrupts it.
     */
    private Thread loadThread;

    /**
     * A Handler created without a looper binds to the thread that builds the activity, so these
     * branches run on the UI thread and may touch views and the adapter. Returning false lets the
     * message go on to the Handler's own handleMessage.
     */
    private Handler handler = new Handler(new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case INIT_CUSTOMERS:
                Log.i("EBT", "LOADED_CUSTOMER");
                // customerAdapter is assigned only in this branch, so the other branches and the
                // listeners that use it depend on the first load having been handled.
                customerAdapter = new CustomerListAdapterMain(context, customers);
                customerAdapter.setDividerShow(true);
                customerAdapter
                        .setOnMoreViewClickListener(new CustomerListAdapterMain.OnMoreViewClickListener() {
                            @Override
                            public void click(final int index) {
                                // 切换选中
                                if (selectedIndex != index
                                        && index >= 0
                                        && index < customers.size()) {
                                    selectedIndex = index;
                                    customerAdapter.setSelectedIndex(selectedIndex);
                                    selectedCustomer = customers
                                            .get(selectedIndex);
                                    customerCard.initBasic(selectedCustomer);
                                }
                                // Called even when the row was already selected or the index is
                                // out of range, so the card moves to its label section on every
                                // tap.
                                customerCard.toLabel();
                            }
                        });
                customerList.setAdapter(customerAdapter);
                // The empty-state text is set only after loading finishes, so the layout's own
                // text shows while the first query runs.
                emptyText.setText("没有符合条件的客户");
                dismissLoading();
                // With an empty list, selectedIndex keeps its field default of 0 and no card is
                // loaded.
                if (customers.size() > 0) {
                    selectedIndex = 0;
                    customerAdapter.setSelectedIndex(selectedIndex);
                    selectedCustomer = customers.get(selectedIndex);
                    customerCard.initBasic(selectedCustomer);
                }
                break;
            case RELOADED_CUSTOMER:
                Log.i("EBT", "RELOADED_CUSTOMER");
                dismissLoading();
                emptyText.setText("没有符合条件的客户");
                // This branch keeps selectedIndex as a row position rather than looking the
                // customer up by id. After a reload, the same row number is highlighted, which may
                // now hold a different customer. An index of -1 or one past the end leaves the
                // card as it was.
                customers.clear();
                customers.addAll((List<VCustomer>) msg.obj);
                customerAdapter.setData(customers);
                customerAdapter.setSelectedIndex(selectedIndex);
                if (selectedIndex != -1 && selectedIndex < customers.size()) {
                    selectedCustomer = customers.get(selectedIndex);
                    customerCard.initBasic(selectedCustomer);
                }
                break;
            case REORDER_CUSTOMER:
                dismissLoading();
                customers.clear();
                customers.addAll((List<VCustomer>) msg.obj);
                // selectedIndex is found by id so the selection follows the same customer to its
                // new position.
                selectedIndex = selectedCustomer == null ? -1 : indexOfCustomer(selectedCustomer
                        .getId());
                // Section dividers are shown only for prefix ordering; every other sort key hides
                // them.
                if (filterType == CustomerData.ORDER_BY_PREFIX) {
                    customerAdapter.setDividerShow(true);
                } else {
                    customerAdapter.setDividerShow(false);
                }
                jumpToCustomer();
                break;
            case REQUERY_CUSTOMER:
                dismissLoading();
                customers.clear();
                customers.addAll((List<VCustomer>) msg.obj);
                customerAdapter.setData(customers);
                // The position is first found by id, and then selectTopDemo moves it to the first
                // top-demo customer if the new list has one.
                selectedIndex = selectedCustomer == null ? -1 : indexOfCustomer(selectedCustomer
                        .getId());
                selectTopDemo();
                break;
            default:
                break;
            }
            return false;
        }

    });
    // 点击客户列表
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Positions at or past the end of the list are ignored, so taps outside the data rows
            // change nothing.
            if (position < customers.size()) {
                selectedIndex = position;
                customerAdapter.setSelectedIndex(selectedIndex);
                selectedCustomer = customers.get(selectedIndex);
                StringUtils.isEmpty(selectedCustomer.getUuid());
                // Child 0 of rightFlipper is the card view added in initCustomerCard and child 1
                // is the plan view added in showPlanView, so the tap refreshes whichever pane is
                // showing.
                if (rightFlipper.getDisplayedChild() == 0) {
                    if (customerCard != null) {
                        customerCard.initBasic(selectedCustomer);
                    }
                } else if (rightFlipper.getDisplayedChild() == 1) {
                    if (planView != null) {
                        planView.loadCustomer(selectedCustomer);
                    }
                }
            }
        }
    };

    // 以下为所有监听事件处理
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_rep:
                showMenuPopup();
                break;
            case R.id.customer_2_btn_order:
                UserLogUtils.saveUserLog("CUSTOMER_ORDER",
                        "客户列表排序", "");
                showFilterPopup();
                break;
            case R.id.customer_2_image_order_by:
                UserLogUtils.saveUserLog("CUSTOMER_MAIN_REORDER",
                        "客户列表排序", "");
                toggleOrder();
                break;
            case R.id.customer_2_main_left_btn_back:
                UserLogUtils.saveUserLog("CUSTOMER_MAIN_LEFT_BTN_BACK",
                        "退出我的客户", "");
                finish();
                break;
            case R.id.customer_2_main_left_btn_add:
                UserLogUtils.saveUserLog("CUSTOMER_MAIN_ADDCUSTOMER",
                        "新增客户", "");
                addCustomer();
                break;
            case R.id.customer_2_btn_to_filter:
                UiUtils.flipNext(context, leftFlipper);
                break;
            case R.id.customer_2_main_left_top_search_textview_topDemo:
                selectTopDemo();
                break;
            case R.id.customer_2_filter_btn_back:
                UiUtils.flipPrevious(context, leftFlipper);
                break;
            case R.id.customer_2_basicinfo_btn_right:
                showPlanView();
                break;
            case R.id.customer_2_plan_btn_left:
                showCardView();
                break;
            default:
                break;
            }
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        private boolean empty = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Every change starts a new background query with the full text. Clearing the field
            // queries with an empty string, not null.
            searchText = s.toString();
            searchCustomers(searchText);
            UserLogUtils.saveUserLog("CUSTOMER_MAIN_SEARCHCUSTOMER",
                    "搜索客户", "");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The right-hand icon turns into the clear icon while the field has text and back into
            // the search icon when it is empty; clearTouchListener relies on that position.
            if (s != null && s.length() != 0) {
                searchView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        clearIcon, null);
                empty = false;
            } else {
                searchView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        searchIcon, null);
                empty = true;
            }
        }
    };
    /**
     * Null until the first text change. Refreshes run before any typing therefore pass null to
     * getParaCustomers, the same query startLoading uses.
     */
    private String searchText;

    // 点击右侧清除图标时清空搜索内容
    private OnTouchListener clearTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only a release within the rightmost 38 pixels counts as a tap on the clear icon.
                // For a 300-pixel-wide field, x must be above 262.
                if ((int) event.getX() > (v.getWidth() - 38)) {
                    if (null != searchView.getText()
                            && searchView.getText().length() > 0) {
                        // Setting empty text fires searchWatcher, which requeries with "" and
                        // restores the search icon.
                        searchView.setText("");
                        // The release is forwarded to the view while its input type is TYPE_NULL,
                        // and then the saved type is restored.
                        int inputType = searchView.getInputType();
                        searchView.setInputType(InputType.TYPE_NULL);
                        searchView.onTouchEvent(event);
                        searchView.setInputType(inputType);
                        // Returning true consumes the release; any other touch falls through with
                        // false to the view's normal handling.
                        return true;
                    }
                }
                break;
            default:
                break;
            }
            return false;
        }
    };

    // Activity显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setFullScreen(this);
        context = this;
        inflater = getLayoutInflater();
        setContentView(R.layout.customer_2);
        customerLoader = new CustomerData(context);
        // initView must come first, because startLoading shows loadingDialog and initCustomerCard
        // adds the card into rightFlipper, both looked up there.
        initView();
        startLoading();
        bindListeners();
    }

    /**
     * 跳转到客户
     */
    private void jumpToCustomer() {
        UserLogUtils.saveUserLog("CUSTOMER_MAIN_JUMP_CUSTOMER",
                "跳转到客户", "");
        // Scrolls to and highlights selectedIndex. The card is reloaded only when the index is a
        // valid row, so -1 scrolls and highlights but leaves the card as it was.
        customerList.setSelection(selectedIndex);
        customerAdapter.setSelectedIndex(selectedIndex);
        if (selectedIndex >= 0 && selectedIndex <= customers.size() - 1) {
            selectedCustomer = customers.get(selectedIndex);
            customerCard.initBasic(selectedCustomer);
        }

    }

    // 释放loading
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        mainView = findViewById(R.id.customer_main);
        repView = findViewById(R.id.main_rep);
        orderByImage = (ImageView) findViewById(R.id.customer_2_image_order_by);
        backImage = (ImageView) findViewById(R.id.customer_2_main_left_btn_back);
        addButton = findViewById(R.id.customer_2_main_left_btn_add);
        orderText = (EbtTextView) findViewById(R.id.customer_2_btn_order);
        customerList = (ListView) findViewById(R.id.customer_2_main_left_listview);
        emptyText = (TextView) findViewById(R.id.customer_2_main_left_txt_no_customer);
        // The list shows emptyText by itself whenever the adapter has no rows.
        customerList.setEmptyView(emptyText);
        // Inflated with no parent, so this row view is not part of the list; addCustomer sets its
        // portrait image.
        itemView = inflater.inflate(R.layout.customer_customer_item_main, null);
        leftFlipper = (ViewFlipper) findViewById(R.id.customer_2_main_left_top_viewswitcher);
        searchView = (TextView) findViewById(R.id.customer_2_main_left_top_search_textview);
        Resources resources = getResources();
        searchIcon = resources.getDrawable(R.drawable.p1_icon_search);
        clearIcon = resources.getDrawable(R.drawable.p1_icon_clear);
        searchView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                searchIcon, null);
        searchView.addTextChangedListener(searchWatcher);
        searchView.setOnTouchListener(clearTouchListener);
        filterImage = (ImageView) findViewById(R.id.customer_2_btn_to_filter);
        filterBackButton = (Button) findViewById(R.id.customer_2_filter_btn_back);
        searchTopDemoView = findViewById(R.id.customer_2_main_left_top_search_textview_topDemo);
        rightFlipper = (ViewFlipper) findViewById(R.id.customer_2_right_viewflipper);
        loadingDialog = new EBTProgressDialog(context, false, false, "", "正在加载数据");
    }

    /**
     * 启动线程 加载客户列表
     */
    private void startLoading() {
        loadingDialog.show();
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This first load fills the shared customers list directly from the background
                // thread, unlike the later loads, which build their own list and pass it in
                // msg.obj.
                if (customers.size() > 0) {
                    customers.clear();
                }
                customers.addAll(customerLoader.getParaCustomers(null));
                // These match the initial filterType and orderDirection, so the first list
                // agrees with the order controls.
                customerLoader.order(customers, CustomerData.ORDER_BY_PREFIX, CustomerData.ORDER_ASC);
                Message msg = handler.obtainMessage();
                msg.what = INIT_CUSTOMERS;
                // INIT_CUSTOMERS is posted with a 100 ms delay and builds the adapter over the
                // customers list filled above.
                handler.sendMessageDelayed(msg, 100);
            }
        });
        loadThread.start();
        // Runs on the UI thread right after the thread starts. The handler can take INIT_CUSTOMERS
        // only after onCreate returns, so the card exists before that branch calls initBasic.
        initCustomerCard();
    }

    // 绑定监听
    private void bindListeners() {
        // Only views that exist right after initView are bound here. The card's button is bound in
        // initCustomerCard and the plan view's back button in showPlanView.
        repView.setOnClickListener(clickListener);
        orderByImage.setOnClickListener(clickListener);
        orderText.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        customerList.setOnItemClickListener(itemClickListener);
        filterBackButton.setOnClickListener(clickListener);
        filterImage.setOnClickListener(clickListener);
        searchTopDemoView.setOnClickListener(clickListener);
    }

    // 客户信息
    private void initCustomerCard() {
        // The card is created once and reused on later calls.
        if (customerCard == null) {
            customerCard = new CustomerCard(context, rightFlipper);
        }
        basicInfoButton = (Button) customerCard.getView().findViewById(
                R.id.customer_2_basicinfo_btn_right);
        basicInfoButton.setOnClickListener(clickListener);
        customerCard
                .setOnCustomerUpdateListener(new CustomerCard.OnCustomerUpdateListener() {
                    @Override
                    public void updated(VCustomer customer, int flag) {
                        // Flags that change only one field of the selected customer patch the list
                        // entry and redraw the adapter. Flags that can change the list's contents
                        // or order (new property, new label, requery) reload everything with the
                        // current search text, sort key and direction.
                        switch (flag) {
                        case CustomerCard.ACTION_FLAG_DELETE:
                            // Deletion is first confirmed by the user; see confirmDeleteCustomer.
                            confirmDeleteCustomer(customer);
                            break;
                        case CustomerCard.ACTION_FLAG_DEMO:
                            // Cases 2, 4 and 8 patch the list entry in place instead of reloading.
                            // They skip the patch when selectedIndex is out of range, and expect it
                            // to be the card's customer.
                            if (selectedIndex >= 0 && selectedIndex < customers.size()) {
                                customers.get(selectedIndex).setIsDemo(
                                        customer.getIsDemo());
                            }
                            // An isDemo value of 1 shows the joined toast; any other value shows
                            // the left toast.
                            if (customer.getIsDemo() == 1) {
                                ListViewUtil.smallToast(context, customer
                                        .getName() + "加入活动客户");
                            } else {
                                ListViewUtil.smallToast(context, customer
                                        .getName() + "退出活动客户");
                            }
                            UserLogUtils.saveUserLog("CUSTOMER_MAIN_DEMOCUSTOMER",
                                    "加入活动客户",
                                    "");
                            customerAdapter.notifyDataSetChanged();
                            break;
                        case CustomerCard.ACTION_FLAG_UPDATE_PORTRAIT:
                            UserLogUtils.saveUserLog("CUSTOMER_MAIN_DEMOCUSTOMER",
                                    "修改头像",
                                    "");
                            if (selectedIndex >= 0 && selectedIndex < customers.size()) {
                                customers
                                        .get(selectedIndex)
                                        .setPortraitPath(customer.getPortraitPath());
                            }
                            customerAdapter.notifyDataSetChanged();
                            break;
                        case CustomerCard.ACTION_FLAG_EDIT:
                            editCustomer();
                            break;
                        case CustomerCard.ACTION_FLAG_COPY:
                            copyCustomer(customer);
                            break;
                        case CustomerCard.ACTION_FLAG_ADD_PROPERTY:
                            // Reloads with the current search text, sort key and direction, then
                            // keeps the selection by position as the RELOADED_CUSTOMER branch
                            // does.
                            refreshCustomers(searchText, filterType,
                                    orderDirection, selectedIndex);
                            UserLogUtils.saveUserLog("CUSTOMER_MAIN_ADD_PROPERTY",
                                    "新增字段",
                                    "");
                            break;
                        case CustomerCard.ACTION_FLAG_UPDATE_LEVEL:
                            UserLogUtils.saveUserLog(
                                    "CUSTOMER_MAIN_UPDATE_LEVEL",
                                    "更新级别",
                                    "");
                            if (selectedIndex >= 0 && selectedIndex < customers.size()) {
                                customers.get(selectedIndex).setLevel(
                                        customer.getLevel());
                            }
                            customerAdapter.notifyDataSetChanged();
                            ListViewUtil.smallToast(context, "更新级别成功");
                            break;
                        case CustomerCard.ACTION_FLAG_UPDATE_LABEL:
                            UserLogUtils.saveUserLog(
                                    "CUSTOMER_MAIN_UPDATE_LEVEL",
                                    "更新标签", "");
                            refreshCustomers(searchText, filterType,
                                    orderDirection, selectedIndex);
                            break;
                        default:
                            break;
                        }
                    }

                    @Override
                    public void deleteLabels(List<CustomerLabel> newList) {
                        // The adapter is only redrawn; the customer list is not reloaded.
                        customerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void reQueryAllCustomer() {
                        refreshCustomers(searchText, filterType, orderDirection,
                                selectedIndex);
                    }
                });
        // Inserted at index 0, which the item click and showCardView rely on as the card's
        // position in rightFlipper.
        rightFlipper.addView(customerCard.getView(), 0);
    }

    /**
     * 根据输入内容即时查询
     * 
     * @param query
     */
    private synchronized void searchCustomers(final String query) {
        // Each call starts another thread; results arrive in REQUERY_CUSTOMER in the order the
        // threads post them. The sort reads filterType and orderDirection when the thread runs.
        loadingDialog.show();
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in a new list, so the handler receives a list it can copy from without
                // sharing the loader's.
                List<VCustomer> result = new ArrayList<VCustomer>(
                        customerLoader.getParaCustomers(query));
                customerLoader.order(result, filterType,
                        orderDirection);
                Message msg = handler.obtainMessage();
                msg.what = REQUERY_CUSTOMER;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        loadThread.start();
    }

    /**
     * 重新排序客户列表
     */
    public void reloadCustomers() {
        loadingDialog.show();
        // The copy is taken on the UI thread before the thread starts, so the background sort
        // works only on its own list and never on the list the adapter shows.
        final List<VCustomer> sorted = new ArrayList<VCustomer>(customers);
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This re-sorts a copy of the list already in memory without querying again.
                customerLoader.order(sorted, filterType, orderDirection);
                Message msg = handler.obtainMessage();
                msg.what = REORDER_CUSTOMER;
                msg.obj = sorted;
                handler.sendMessage(msg);
            }
        });
        loadThread.start();
    }

    /**
     * The filterType parameter shadows the field, which is why the sort below names
     * CustomerMain.this.filterType. The sort uses the field values current when the thread runs.
     * The query is passed straight to getParaCustomers.
     */
    public void refreshCustomers(final String query, final int filterType,
            final int order, final int callout) {
        loadingDialog.show();
        // 重新加载客户
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<VCustomer> result = new ArrayList<VCustomer>(
                        customerLoader.getParaCustomers(query));
                customerLoader.order(result, CustomerMain.this.filterType,
                        orderDirection);
                Message msg = handler.obtainMessage();
                msg.what = RELOADED_CUSTOMER;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
        loadThread.start();
    }

    // 快速排序
    private void showFilterPopup() {
        // A new popup is built only when none is showing; a second tap while it is open does
        // nothing. It opens with the current sort key preselected.
        if (sortPopup == null || !sortPopup.isShowing()) {
            sortPopup = new CustomerPopOrder(context, filterType);
            // The x offset of minus the text's width shifts the popup left by that width relative
            // to the order text.
            sortPopup.showAsDropDown(orderText, -orderText.getWidth(), 0);
            sortPopup.setOnOperationListener(new CustomerPopOrder.OnOperationListener() {
                @Override
                public void ok(final ComplexInfo option) {
                    // Only the five known sort keys change filterType. An unknown value leaves the
                    // key as it was, but the label still takes option.Name and the list is still
                    // re-sorted.
                    switch (option.Value) {
                    case CustomerData.ORDER_BY_PREFIX:
                        filterType = CustomerData.ORDER_BY_PREFIX;
                        break;
                    case CustomerData.ORDER_BY_AGE:
                        filterType = CustomerData.ORDER_BY_AGE;
                        break;
                    case CustomerData.ORDER_BY_LEVEL:
                        filterType = CustomerData.ORDER_BY_LEVEL;
                        break;
                    case CustomerData.ORDER_BY_DEMO:
                        filterType = CustomerData.ORDER_BY_DEMO;
                        break;
                    case CustomerData.ORDER_BY_REGULAR:
                        filterType = CustomerData.ORDER_BY_REGULAR;
                        break;
                    default:
                        break;
                    }
                    orderText.setText(option.Name);
                    reloadCustomers();
                }
            });
        }
    }

    // 反轉排序
    private void toggleOrder() {
        // Flips between the two directions, swaps the arrow image to match, and re-sorts the
        // in-memory list.
        if (orderDirection == CustomerData.ORDER_ASC) {
            orderDirection = CustomerData.ORDER_DESC;
            orderByImage.setImageResource(R.drawable.widget_orderby_desc);
        } else {
            orderDirection = CustomerData.ORDER_ASC;
            orderByImage.setImageResource(R.drawable.widget_orderby_asc);
        }
        reloadCustomers();
    }

    private void showMenuPopup() {
        // A second tap closes the open menu; otherwise a new popup is created and shown at the
        // bottom centre of mainView.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            menuPopup = new CoverPop(mContext);
            menuPopup.showAtLocation(mainView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * 打开Dialog
     */
    private void openCustomerDialog(final VCustomer customer, final int flag) {
        // A customer with an empty UUID gets a random one before the dialog opens. For edits, this
        // sets it on the list's own object.
        if (StringUtils.isEmpty(customer.getUuid())) {
            customer.setUuid(DataUtils.getRandomUUID());
        }
        // The list stays disabled while the dialog is open, so the selection cannot change under
        // it; the dismiss listener enables it again.
        customerList.setEnabled(false);
        // The dialog takes rightFlipper's current width and height and is anchored to it. Callers
        // pass 0 for a new customer, 1 for an edit and 2 for a copy.
        editDialog = new CustomerDialogAdd(context,
                rightFlipper.getWidth(), rightFlipper.getHeight(), flag);
        editDialog.setAnchorView(rightFlipper);
        editDialog.setData(customer);
        editDialog.show();
        editDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                customerList.setEnabled(true);
            }
        });
    }

    /**
     * 添加客户
     */
    private void addCustomer() {
        // Does nothing while another edit dialog is showing.
        if (editDialog == null || !editDialog.isShowing()) {
            ((ImageView) itemView.findViewById(R.id.customer_2_list_item_portrait))
                    .setImageResource(R.drawable.customer_basicinfo_add_touxiang);
            final VCustomer customer = new VCustomer();
            customer.setName("新客户");
            // Defaults come from StateManager. If no value is stored, sex falls back to 1 and the
            // birthday to an age of 30; the career type has no fallback argument here.
            customer.setSex(StateManager.getInstance(context)
                    .getInt("CUSTOMER_DEFAULT_SEX",
                            1));
            customer.setIsDemo(0);
            customer.setIsRegular(0);

            customer.setCareerCategory(StateManager.getInstance(context)
                    .getInt(
                            "CUSTOMER_DEFAULT_CAREER_TYPE_ID"));

            customer.setBirthday(DateUtils.getBirthday(StateManager
                    .getInstance(context).getInt(
                            "CUSTOMER_DEFAULT_AGE", 30)));

            customer.setIsConfirm(0);
            // The list highlight is cleared while a new customer is being entered; cancel puts the
            // highlight back on selectedIndex.
            customerAdapter.setSelectedIndex(-1);
            openCustomerDialog(customer, 0);
            editDialog
                    .setOnOperationListener(new CustomerDialogAdd.OnOperationListener() {
                        @Override
                        public void submited(long customerId) {

                        }

                        @Override
                        public void cancel() {
                            // Cancelling dismisses the dialog, and the dismiss listener then
                            // enables the list again.
                            editDialog.dismiss();
                            if (itemView != null) {
                                customerAdapter.setSelectedIndex(selectedIndex);
                            }
                        }

                        @Override
                        public void delete() {

                        }
                    });
        }
    }

    /**
     * 编辑客户
     */
    private void editCustomer() {
        if (editDialog == null || !editDialog.isShowing()) {
            // Opens the editor only when selectedIndex points at a real row.
            if (selectedIndex >= 0 && selectedIndex <= customers.size() - 1) {
                UserLogUtils.saveUserLog("CUSTOMER_MAIN_EDITCUSTOMER",
                        "编辑客户", "");
                openCustomerDialog(customers.get(selectedIndex),
                        1);
                editDialog
                        .setOnOperationListener(new CustomerDialogAdd.OnOperationListener() {
                            @Override
                            public void submited(long customerId) {

                            }

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void delete() {
                                // The customer is read at selectedIndex when delete is chosen,
                                // which is the edited one because the list stays disabled while
                                // the dialog is open.
                                confirmDeleteCustomer(customers
                                        .get(selectedIndex));

                            }
                        });
            }
        }
    }

    /**
     * 复制客户
     */
    private void copyCustomer(final VCustomer customer) {
        if (editDialog == null || !editDialog.isShowing()) {
            UserLogUtils.saveUserLog("CUSTOMER_MAIN_COPYCUSTOMER",
                    "复制客户", "");
            // The properties are copied into a new object. It then gets its own UUID and a name
            // suffix, so it is stored as a separate customer.
            final VCustomer cCustomer = new VCustomer();
            try {
                BeanUtils.copyProperties(customer, cCustomer);
                cCustomer.setUuid(DataUtils.getRandomUUID());
                cCustomer.setName(cCustomer.getName() + "(复制)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            customerAdapter.setSelectedIndex(selectedIndex);
            openCustomerDialog(cCustomer, 2);
            editDialog
                    .setOnOperationListener(new CustomerDialogAdd.OnOperationListener() {
                        @Override
                        public void submited(long customerId) {
                            // Once the copy is submitted, the list is reloaded with the current
                            // search, sort and direction so the new customer appears, and the
                            // dialog is closed.
                            refreshCustomers(searchText, filterType,
                                    orderDirection, selectedIndex);
                            editDialog.dismiss();
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void delete() {

                        }
                    });

        }
    }

    /**
     * Linear search for the first customer with the given id. It returns -1 for an empty list or
     * no match. For example, with ids [7, 3, 9], indexOfCustomer(3) returns 1 and
     * indexOfCustomer(5) returns -1.
     */
    private int indexOfCustomer(long customerId) {
        int index = -1;
        int size = customers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (customers.get(i).getId() == customerId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 跳转到信息卡
     */
    private void showCardView() {
        // Reloads the card before flipping back to child 0. The number 201 is passed to
        // UiUtils.flipNum as it stands.
        customerCard.initBasic(selectedCustomer);
        UiUtils.flipNum(context, rightFlipper, 201, 0);
    }

    /**
     * 跳转到计划
     */
    private void showPlanView() {
        // The plan view is created and inserted at index 1 only the first time it is opened; later
        // calls reuse it.
        if (planView == null) {
            planView = new CustomerPlanView(context);
            rightFlipper.addView(planView, 1);
        }
        // Loads the currently selected customer. The back button's listener is set again on every
        // call and flips back to the card at child 0.
        planView.loadCustomer(selectedCustomer);
        ((Button) planView.findViewById(R.id.customer_plan_btn_left))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        UiUtils.flipNum(context, rightFlipper, 201, 0);
                    }
                });
        UiUtils.flipNum(context, rightFlipper, 101, 1);
    }

    private void confirmDeleteCustomer(final VCustomer customer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle("确定删除此客户?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the customer is deleted and any open edit dialog is dismissed, which
                // also enables the list again. The negative button does nothing beyond closing the
                // alert.
                deleteCustomer(customer);
                if (editDialog != null) {
                    editDialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 删除客户
     */
    private boolean deleteCustomer(VCustomer customer) {
        boolean b = false;
        UserLogUtils.saveUserLog("CUSTOMER_MAIN_DELETECUSTOMER",
                "删除客户", "");
        if (customer != null) {
            // The row is soft-deleted (the sync sends the deletion), so the requery below no
            // longer finds it.
            new CustomerData(context).pretendDeleteACustomerByUuid(customer.getUuid());
            customers.remove(customer);
            // Moves the selection back one row when the removed row was at or past the new last
            // index, and turns -1 into 0. For example, with 5 customers and index 4, the size
            // becomes 4 and 4 >= 3 gives 3. With index 1, it stays 1 and now points at the next
            // customer. Removing the only customer gives -1, then 0.
            if (selectedIndex >= customers.size() - 1) {
                selectedIndex--;
            }
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
            // The full reload replaces the list and shows the card for the adjusted index, if that
            // index is still inside the new list.
            refreshCustomers(searchText, filterType, orderDirection,
                    selectedIndex);
            // Returns true whenever a non-null customer was given, whatever the delete call did.
            b = true;
        }
        return b;
    }

    @Override
    public void onChanged(int type) {
        // Only change type 0 triggers a reload; all other types are ignored.
        switch (type) {
        case 0:
            refreshCustomers(searchText, filterType, orderDirection,
                    selectedIndex);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRestart() {
        // When the activity comes back to the front, an open edit dialog reloads its calendar data
        // and the card reloads its notes if its current index is 0.
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.loadCalendarData();
        }
        if (customerCard.getCurrIndex() == 0) {
            customerCard.initNote();
        }
        super.onRestart();
    }

    private void selectTopDemo() {
        // Selects the first customer whose isTopDemo is 1. If none has it, selectedIndex stays as
        // it was. Either way, jumpToCustomer then scrolls, highlights and reloads the card.
        for (int i = 0; i < customers.size(); i++) {
            if (customers.get(i).getIsTopDemo() == 1) {
                selectedIndex = i;
                break;
            }
        }
        jumpToCustomer();
    }
}
