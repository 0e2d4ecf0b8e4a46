/*
 * Shows a dialog-sized screen for choosing the current meeting customer from a locally queried
 * list, with a keyword search, a sort spinner and a filter list. Background tasks on ThreadWorker
 * rebuild shared lists: queryData loads the full result into listCustomerBack, shaixuanData copies
 * the chosen subset into listCustomerCache, reOrderData sorts that cache, and initAnalyzeData
 * builds filter counts in listSelectCache. Each task's UI callback then copies the caches into
 * listCustomer and listSelect, which the two adapters display. Adds, edits and choices come back
 * through the adapter and CommonCustomerDialog callbacks, which update ccustomer. finish stores
 * ccustomer as the app's default customer, under a mode-dependent rule, and returns it as the
 * activity result.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.ActDemoProposalMain;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.adapter.CommonCustomerAdapter;
import com.calvivik.app.mcustomer.adapter.SelectListViewAdapter;
import com.calvivik.app.mcustomer.listener.OnItemOptionListener;
import com.calvivik.app.mcustomer.listener.OnOperationListener;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.BeanUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 面谈客选择界面
 */
public class CommonCustomerActivity extends BaseActivity implements View.OnClickListener, OnItemOptionListener,
        OnOperationListener {
    private final String TAG = CommonCustomerActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate: FLAG_MODE gives the mode handed to the adapter and
     * dialog, and FLAG_CUSTOMERID gives the customer highlighted first.
     */
    public static final String FLAG_MODE = "mode";
    public static final String FLAG_CUSTOMERID = "customerId";

    /**
     * Mode values; this class itself only tests for MODE_C, in finish and in the edit callbacks.
     */
    public static final int OCCUPATION_MODE = 1;
    public static final int MODE_B = 2;
    public static final int MODE_C = 3;

    /**
     * Key under which setBackResult puts the chosen Customer into the result intent.
     */
    public static final String FLAG_RESULT_DATA = "result_data";
    public static final int RESULT_FINISH_ACT = 2000;

    /**
     * Codes sent from doInBackground through transfer to doInUI, so that each task's UI callback
     * acts only on its own message.
     */
    private static final int MSG_INIT_DATA = 1001;
    private static final int MSG_QUERY_DATA = 1002;
    private static final int MSG_ADD_CUSTOMER = 1003;
    private static final int MSG_EDIT_CUSTOMER = 1004;
    private static final int MSG_REORDER = 1005;
    private static final int MSG_SHAIXUAN = 1006;
    private static final int MSG_EDIT_CUSTOMER_1 = 1008;

    private Context mContext;

    private int mode;
    /**
     * listCustomer is the list the customer adapter shows and is refilled only in UI callbacks;
     * listCustomerBack holds the last sorted query result; listCustomerCache is the filtered,
     * sorted working copy built on the background thread.
     */
    List<Customer> listCustomer = new ArrayList<Customer>();
    List<Customer> listCustomerBack = new ArrayList<Customer>();
    List<Customer> listCustomerCache = new ArrayList<Customer>();
    /**
     * Each entry pairs a filter label with its count as a string; listSelect feeds the filter
     * adapter and is refilled from listSelectCache.
     */
    List<String[]> listSelect = new ArrayList<String[]>();
    List<String[]> listSelectCache = new ArrayList<String[]>();

    /**
     * Created lazily in queryData and reused by reOrderData for sorting.
     */
    private CustomerData cd;
    private ProgressBar pbLoading;

    private Spinner orderSpinner;
    private TextView mSearchView;
    private ListView customerListView, listViewSelected;
    private Button btnTopDemo, btnAdd, btnClose;

    /**
     * Customer that finish writes back as the default; it starts as the app default and is
     * replaced by an explicit choice, by an edit of the default customer, or after a deletion.
     */
    private Customer ccustomer;
    private CommonCustomerAdapter adapterCustomerList;
    private SelectListViewAdapter adapterSelect = null;
    /**
     * Uuid of the highlighted row, kept so a refresh or a jump to the top customer can highlight
     * it again.
     */
    private String customerUUId = "";

    private CommonCustomerDialog customerDialog;

    /**
     * Current sort field and direction; reOrderData sets them and queryData uses them for its
     * first sort.
     */
    private int orderMode = CustomerData.ORDER_ASC, orderType = CustomerData.ORDER_BY_PREFIX;

    /**
     * Right-hand search field icons: the search icon when the field is empty and the clear icon
     * when it holds text, which the touch listener treats as a clear button.
     */
    private Drawable mIconSearchClear;
    private Drawable mIconSearchDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        UIHelper.setFullScreen(this);
        setContentView(R.layout.common_customer_activity);
        UIHelper.setDialogWindowSize(this);
        setFinishOnTouchOutside(false);

        // A missing FLAG_CUSTOMERID extra falls back to the default customer's uuid, so that
        // customer is highlighted.
        Bundle bundle = getIntent().getExtras();
        mode = bundle.getInt(FLAG_MODE);
        customerUUId = bundle.getString(FLAG_CUSTOMERID, AppContext.getDefaultCustomer().getUuid());
        // Order matters: views must be bound and the adapters created in initData before
        // setListener attaches handlers that use them.
        initView();
        initData();
        setListener();

        EventLogUtils.saveUserLog("CUSTOMER_COMMON_ACTIVITY_ENTER", "create CommonCustomerActivity", "");
    }

    @Override
    public void initView() {
        listViewSelected = (ListView) findViewById(R.id.common_customer_select_items);
        pbLoading = (ProgressBar) findViewById(R.id.common_choose_customer_listview_progressbar);
        customerListView = (ListView) findViewById(R.id.common_choose_customer_listview);
        orderSpinner = (Spinner) findViewById(R.id.common_choose_type_spinner);
        mSearchView = (TextView) findViewById(R.id.common_choose_customer_top_search_textview);
        Resources res = mContext.getResources();
        mIconSearchDefault = res.getDrawable(R.drawable.p1_icon_search);
        mIconSearchClear = res.getDrawable(R.drawable.p1_icon_clear);
        mSearchView.addTextChangedListener(txtSearch_TextChanged);
        mSearchView.setOnTouchListener(txtSearch_OnTouch);
        btnTopDemo = (Button) findViewById(R.id.common_choose_customer_topDemo);
        btnAdd = (Button) findViewById(R.id.common_choose_customer_add);
        btnClose = (Button) findViewById(R.id.common_choose_customer_btn_cancel);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void initData() {
        // Seeds ccustomer so finish has a customer even if the user picks nothing.
        ccustomer = AppContext.getDefaultCustomer();

        // Spinner positions 0, 1 and 2 map to the name, age and sex cases of reOrderData's switch.
        List data = new ArrayList();
        data.add("姓 名"); // 0
        data.add("年 龄"); // 1
        data.add("性 别"); // 5
        ArrayAdapter adapterOrder = new ArrayAdapter(mContext, R.layout.common_customer_spinner, data);
        adapterOrder.setDropDownViewResource(R.layout.common_customer_spinner_dropdown_item);
        orderSpinner.setAdapter(adapterOrder);
        // Each selection runs reOrder, which re-sorts the current cache on a background task and
        // refreshes the list.
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                reOrder(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        orderSpinner.setSelection(0);
        // The adapter is built on listCustomer itself, so clearing and refilling that list and
        // then calling notifyDataSetChanged refreshes the rows.
        adapterCustomerList = new CommonCustomerAdapter(mContext, listCustomer, mode);
        adapterCustomerList.setOnItemOptionListener(this);

        // Created before the load task starts because shaixuanData reads its selected index.
        adapterSelect = new SelectListViewAdapter(mContext, listSelect);

        /**** 查询面谈客列表数据 ****/
        ThreadWorker.execuse(true, new Task(mContext) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                queryData(null);
                initAnalyzeData();
                shaixuanData();
                reOrderData(orderType);
                transfer("over", MSG_INIT_DATA);
            }

            @Override
            public void doInUI(Object data, Integer what) {
                switch (what.intValue()) {
                case MSG_INIT_DATA:
                    listCustomer.clear();
                    listCustomer.addAll(listCustomerCache);
                    customerListView.setAdapter(adapterCustomerList);

                    adapterCustomerList.setSelectedCustomerUUId(customerUUId);
                    // getSelectedIndexByUUId searches listCustomer, so it has to run after the
                    // cache has been copied in.
                    int i = getSelectedIndexByUUId(customerUUId);
                    customerListView.setSelection(i);

                    pbLoading.setVisibility(View.GONE);

                    listSelect.clear();
                    listSelect.addAll(listSelectCache);
                    listViewSelected.setAdapter(adapterSelect);
                    break;
                }
            }
        });
    }

    /**
     * 添加客户
     */
    private void addCustomer(final Customer customer) {
        // Re-queries with the current search text and highlights the newly added customer.
        updateCustomerList(mSearchView.getText().toString(), customer);
    }

    /**
     * 删除客户
     */
    private void deleteCustomer(final Customer customer) {
        // Re-queries with the current search text and passes no customer, which clears the
        // highlight.
        updateCustomerList(mSearchView.getText().toString(), null);
    }

    /**
     * 删除一个面谈客.
     * 
     * @param uuid
     *            被删除面谈客uuid
     */
    private void deleteCustomer(final String uuid) {
        // The Customer built here holds only the uuid, because updateCustomerList reads it solely
        // to highlight that row; ccustomer is reloaded from the app default and returned as the
        // result.
        Customer c = new Customer();
        c.setUuid(uuid);
        ccustomer = AppContext.getDefaultCustomer();
        updateCustomerList(mSearchView.getText().toString(), c);
        setBackResult(ccustomer);
    }

    /**
     * 更新界面的面谈客列表
     */
    private void editCustomer() {
        // Does not re-query. It refilters listCustomerBack, which onCustomerEdited has already
        // patched, recounts the filters and re-sorts by the spinner's current position.
        ThreadWorker.execuse(false, new Task(this) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                shaixuanData();
                initAnalyzeData();
                reOrderData(orderSpinner.getSelectedItemPosition());

                transfer("", MSG_EDIT_CUSTOMER);
            }

            @Override
            public void doInUI(Object data, Integer what) {
                if (what == MSG_EDIT_CUSTOMER) {
                    listCustomer.clear();
                    listCustomer.addAll(listCustomerCache);
                    adapterCustomerList.notifyDataSetChanged();

                    listSelect.clear();
                    listSelect.addAll(listSelectCache);
                    adapterSelect.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 保存添加或修改的客户信息
     */
    private void editCustomerAndAdd() {
        // Unlike editCustomer, this reloads from storage with no keyword, so a newly saved record
        // shows up, but the search text is not applied to the result.
        ThreadWorker.execuse(false, new Task(this) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                queryData(null);
                shaixuanData();
                initAnalyzeData();
                reOrderData(orderType);
                transfer("", MSG_EDIT_CUSTOMER);
            }

            @Override
            public void doInUI(Object data, Integer what) {
                if (what == MSG_EDIT_CUSTOMER) {
                    listCustomer.clear();
                    listCustomer.addAll(listCustomerCache);
                    adapterCustomerList.notifyDataSetChanged();

                    listSelect.clear();
                    listSelect.addAll(listSelectCache);
                    adapterSelect.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Linear search of the displayed list for the first row with the same uuid; returns -1 when
     * uuid is null or no row matches.
     */
    private int getSelectedIndexByUUId(String uuId) {
        int result = -1;
        if (uuId != null) {
            for (int i = 0; i < listCustomer.size(); i++) {
                if (uuId.equals(listCustomer.get(i).getUuid())) {
                    result = i;
                    break;
                }
            }
            return result;
        } else
            return result;
    }

    /**
     * Counts come from listCustomerBack, the unfiltered query result, so choosing a filter does
     * not change them. A null isRegular counts as 0. Example: 10 customers of which 4 have
     * isRegular 1 give the entries 全部 10 and 模拟 6. If all 10 are regular, only 全部 is added and the
     * filter list has a single row.
     */
    private synchronized void initAnalyzeData() {
        listSelectCache.clear();
        int allNum = listCustomerBack.size();
        int isDemoNum = 0;// 面谈客个数
        int isRegular = 0;// 正式客户个数
        Customer c = null;
        for (int i = 0; i < allNum; i++) {
            c = listCustomerBack.get(i);
            isDemoNum = isDemoNum + (c.getIsDemo() == null ? 0 : c.getIsDemo());
            isRegular = isRegular + (c.getIsRegular() == null ? 0 : c.getIsRegular());
        }
        listSelectCache.add(new String[] { "全部", allNum + "" });
        int moniNum = allNum - isRegular;
        if (moniNum > 0)
            listSelectCache.add(new String[] { "模拟", (allNum - isRegular) + "" });
    }

    /**
     * Clears both lists, fetches the customers matching keyword, sorts them with the current
     * order, and only then copies them into listCustomerBack. Later filtering therefore starts
     * from already sorted data. These methods are synchronized because several background tasks
     * share the same lists.
     */
    private synchronized void queryData(String keyword) {
        if (listCustomerCache.size() > 0)
            listCustomerCache.clear();
        if (listCustomerBack.size() > 0)
            listCustomerBack.clear();
        if (cd == null)
            cd = new CustomerData(mContext);
        listCustomerCache.addAll(cd.getParamCustomers(keyword));

        cd.orderCustomer(listCustomerCache, orderType, orderMode);

        listCustomerBack.addAll(listCustomerCache);
    }

    /**
     * 根据排序选项重新排序面谈客列表数据
     */
    private void reOrder(final int position) {
        // Re-sorts listCustomerCache in place without filtering again, then shows the result.
        ThreadWorker.execuse(true, new Task(mContext) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                reOrderData(position);
                transfer("", MSG_REORDER);
            }

            @Override
            public void doInUI(Object data, Integer what) {
                if (what.intValue() == MSG_REORDER) {
                    listCustomer.clear();
                    listCustomer.addAll(listCustomerCache);
                    adapterCustomerList.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Maps a spinner position to a sort field and direction: the demo sort is descending and the
     * others ascending. A position with no case keeps the previous orderType and orderMode and
     * sorts with them again.
     */
    private synchronized void reOrderData(int position) {
        switch (position) {
        // 姓 名
        case 0:
            this.orderType = CustomerData.ORDER_BY_PREFIX;
            this.orderMode = CustomerData.ORDER_ASC;
            break;
        // 年 龄
        case 1:
            this.orderType = CustomerData.ORDER_BY_AGE;
            this.orderMode = CustomerData.ORDER_ASC;
            break;
        // 性 别
        case 2:
            this.orderType = CustomerData.ORDER_BY_SEX;
            this.orderMode = CustomerData.ORDER_ASC;
            break;
        case 3:
            this.orderType = CustomerData.ORDER_BY_DEMO;
            this.orderMode = CustomerData.ORDER_DESC;
            break;
        case 4:
            this.orderType = CustomerData.ORDER_BY_REGULAR;
            this.orderMode = CustomerData.ORDER_ASC;
            break;

        }

        cd.orderCustomer(listCustomerCache, orderType, orderMode);
    }

    /**
     * 注册所有的事件
     */
    private void setListener() {
        // 点击列表项,选中相应面谈客
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uuid = adapterCustomerList.getItem(position).getUuid();
                customerUUId = uuid;
                adapterCustomerList.setSelectedCustomerUUId(customerUUId);

                EventLogUtils.saveUserLog("COMMON_CUSTOMER_LIST_VIEW_SELECTED", "", "");
            }
        });

        // 关闭界面
        btnClose.setOnClickListener(this);

        // 指向顶层面谈客
        btnTopDemo.setOnClickListener(this);

        // 新建面谈客
        btnAdd.setOnClickListener(this);

        // Stores the tapped filter index in adapterSelect, then refilters listCustomerBack and
        // re-sorts by the spinner's position.
        listViewSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterSelect.setSelectedIndex(position);
                shaixuan(true);
            }
        });

    }

    /**
     * Rebuilds listCustomerCache from listCustomerBack using adapterSelect's index: 0 copies
     * everything, 1 keeps non-regular customers and 3 keeps customers whose isDemo is 1. Any other
     * index leaves the cache empty because it was cleared first.
     */
    private synchronized void shaixuanData() {
        int type = adapterSelect.getSelectedIndex();
        listCustomerCache.clear();
        switch (type) {
        // 全部
        case 0:
            for (int i = 0; i < listCustomerBack.size(); i++) {
                listCustomerCache.add(listCustomerBack.get(i));
            }
            break;
        // 模拟（非正式客户）
        case 1:
            for (int i = 0; i < listCustomerBack.size(); i++) {
                // A null isRegular counts as non-regular, the same way initAnalyzeData counts null
                // as 0.
                if (listCustomerBack.get(i).getIsRegular() == null || listCustomerBack.get(i).getIsRegular() == 0) {
                    listCustomerCache.add(listCustomerBack.get(i));
                }
            }
            break;
        // 面谈客
        case 3:
            for (int i = 0; i < listCustomerBack.size(); i++) {
                if (listCustomerBack.get(i).getIsDemo() == 1) {
                    listCustomerCache.add(listCustomerBack.get(i));
                }
            }
            break;

        }
    }

    /**
     * 根据筛选条件筛选客户信息
     * 
     * @param reorder
     *            是否要重新排序
     */
    private void shaixuan(final boolean reorder) {
        // With reorder false no sort runs, so the filtered rows keep the order queryData gave
        // listCustomerBack.
        ThreadWorker.execuse(true, new Task(mContext) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                shaixuanData();
                if (reorder) {
                    reOrderData(orderSpinner.getSelectedItemPosition());
                }
                transfer("", MSG_SHAIXUAN);
            }

            @Override
            public void doInUI(Object data, Integer what) {
                if (what.intValue() == MSG_SHAIXUAN) {
                    listCustomer.clear();
                    listCustomer.addAll(listCustomerCache);
                    adapterCustomerList.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 显示面谈客对话框类
     * 
     * @param customer
     * @param mode
     */
    private void showCustomerDialog(Customer customer, int mode) {
        // The add button passes a null customer and the edit callback passes the row's customer.
        // The activity registers itself so that the dialog's results come back through the
        // OnOperationListener methods.
        customerDialog = new CommonCustomerDialog(CommonCustomerActivity.this, mode);
        customerDialog.setCustomer(customer);
        customerDialog.setOnOperationListener(this);
        customerDialog.show();
    }

    /**
     * 根据搜索关键字更新客户列表
     */
    private void updateCustomerList(final String keyword, final Customer customer) {
        // Full refresh: query by keyword, filter, recount and sort. The UI part then highlights
        // the given customer's uuid, or clears the highlight when customer is null. The search
        // TextWatcher calls this on every text change, so each keystroke starts its own task.
        ThreadWorker.execuse(true, new Task(mContext) {
            @Override
            public void doInBackground() {
                super.doInBackground();
                queryData(keyword);
                shaixuanData();
                initAnalyzeData();
                reOrderData(orderType);
                transfer("", MSG_QUERY_DATA);
            }

            @Override
            public void doInUI(Object data, Integer what) {
                if (what.intValue() == MSG_QUERY_DATA) {
                    listCustomer.clear();
                    listCustomer.addAll(listCustomerCache);
                    adapterCustomerList.setData(listCustomer);

                    if (customer != null)
                        adapterCustomerList.setSelectedCustomerUUId(customer.getUuid());
                    else
                        adapterCustomerList.setSelectedCustomerUUId("");
                    listSelect.clear();
                    listSelect.addAll(listSelectCache);
                    adapterSelect.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        /*** 关闭界面 ***/
        case R.id.common_choose_customer_btn_cancel:
            finish();
            break;

        /*** 指向顶部选择客户 ***/
        case R.id.common_choose_customer_topDemo:
            // Finds the first displayed customer with isTopDemo 1, then highlights that row and
            // scrolls to it. If no such row is shown, for example because a filter hides it,
            // nothing changes.
            int Selection = -1;
            for (int i = 0; i < listCustomer.size(); i++) {
                Customer c = listCustomer.get(i);
                if (c.getIsTopDemo() == 1) {
                    Selection = i;
                    customerUUId = c.getUuid();
                    break;
                }
            }
            if (Selection != -1) {
                adapterCustomerList.setSelectedCustomerUUId(customerUUId);
                customerListView.setSelection(Selection);
            }
            break;

        /*** 添加面谈客对话框 ***/
        case R.id.common_choose_customer_add:
            showCustomerDialog(null, mode);
            EventLogUtils.saveUserLog("COMMON_CUSTOMER_LIST_VIEW_ADD", "", "");
            break;

        }
    }

    /***
     * 编辑客户信息界面
     */
    @Override
    public void onEditCustomer(Customer customer) {
        // Opens the dialog in edit mode for that customer; the result arrives later through
        // onCustomerEdited or onCustomerEditedAndAdd.
        showCustomerDialog(customer, mode);
        EventLogUtils.saveUserLog("COMMON_CUSTOMER_LIST_VIEW_EDIT", "", "");
    }

    @Override
    public void onCustomerAdded(Customer customer) {
        addCustomer(customer);
    }

    /***
     * 删除被选中的客户信息
     */
    @Override
    public void onCustomerDeleted(Customer customer, boolean isTopDemoDeleted) {
        // When the top customer was deleted, ccustomer is reloaded from the app default and the
        // deleted customer's uuid is passed for highlighting. Otherwise the list is refreshed with
        // no highlight. Neither path sets the result here.
        if (isTopDemoDeleted) {
            ccustomer = AppContext.getDefaultCustomer();
            updateCustomerList(mSearchView.getText().toString(), customer);
        } else
            deleteCustomer(customer);
    }

    /**
     * 保存修改后面谈客信息
     */
    @Override
    public void onCustomerEdited(Customer customer) {

        // Patches the matching entry in listCustomerBack so that editCustomer can refilter without
        // reloading from storage. ccustomer changes only when the edited customer is the app
        // default: in MODE_C always, and in other modes only when BeanUtils.domainEquals reports
        // it differs from the stored default.
        int position = 0;
        for (int j = 0; j < listCustomerBack.size(); j++) {
            Customer tmp = listCustomerBack.get(j);
            if (customer.getUuid() != null && customer.getUuid().equals(tmp.getUuid())) {
                position = j;
                break;
            }
        }
        listCustomerBack.set(position, customer);

        String defaultCustomerUuid = AppContext.getDefaultCustomer().getUuid();
        if (defaultCustomerUuid != null && defaultCustomerUuid.equals(customer.getUuid())) {
            if (mode == MODE_C) {
                ccustomer = customer;
            } else if (!BeanUtils.domainEquals(AppContext.getDefaultCustomer(), customer)) {
                ccustomer = customer;
            }
        }
        setSelectedIndex(customer.getUuid());

        editCustomer();
    }

    /**
     * 保存并添加客户信息
     */
    @Override
    public void onCustomerEditedAndAdd(Customer customer) {

        // Uses the same patching and ccustomer rule as onCustomerEdited, but then reloads from
        // storage through editCustomerAndAdd.
        int position = 0;
        for (int j = 0; j < listCustomerBack.size(); j++) {
            Customer tmp = listCustomerBack.get(j);
            if (customer.getUuid() != null && customer.getUuid().equals(tmp.getUuid())) {
                position = j;
                break;
            }
        }
        listCustomerBack.set(position, customer);

        String defaultCustomerUuid = AppContext.getDefaultCustomer().getUuid();
        if (defaultCustomerUuid != null && defaultCustomerUuid.equals(customer.getUuid())) {
            if (mode == MODE_C) {
                ccustomer = customer;
            } else if (!BeanUtils.domainEquals(AppContext.getDefaultCustomer(), customer)) {
                ccustomer = customer;
            }
        }
        setSelectedIndex(customer.getUuid());

        editCustomerAndAdd();
    }

    /**
     * Stores the uuid, not a list index, and highlights the row without scrolling to it.
     */
    public void setSelectedIndex(String uuid) {
        customerUUId = uuid;
        adapterCustomerList.setSelectedCustomerUUId(uuid);
    }

    @Override
    public void yibiao(Customer customer) {
        // Sets only the result; ccustomer is left as it is and the activity stays open.
        setBackResult(customer);
    }

    @Override
    public void yanshiAndFangan(Customer customer) {
        // ccustomer is set before finish so that finish can store it as default. The workbench is
        // then brought forward with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above it,
        // and the demo proposal screen is opened.
        this.ccustomer = customer;
        finish();
        Intent intent = new Intent();
        intent.setClass(mContext, ActWorkDesktop.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        gotoActivity(ActDemoProposalMain.class);
    }

    @Override
    public void selectedCustomer(Customer customer) {
        // The choice becomes ccustomer and the result at once, and the static listener, if one is
        // registered, receives it to refresh a portrait. The default itself is stored when the
        // screen finishes.
        this.ccustomer = customer;
        setBackResult(ccustomer);
        UIHelper.makeToast(mContext, "已选择为当前面谈客户!");
        if (mOnUpdatePortraitListener != null) {
            mOnUpdatePortraitListener.update(ccustomer);
        }
    }

    /**
     * Reuses the launching intent as the result, so its original extras go back together with
     * FLAG_RESULT_DATA; the last call before finish decides what is returned.
     */
    private void setBackResult(Customer customer) {
        Intent intent = getIntent();
        intent.putExtra(FLAG_RESULT_DATA, customer);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // In MODE_C the default is replaced only when AppContext.hasMeetWith returns null for
        // ccustomer and the current product, and the customer differs from the stored default;
        // otherwise any earlier result stays. Every other mode always stores ccustomer as the
        // default and returns it.
        if (mode == MODE_C) {
            String isEnableStr = AppContext.hasMeetWith(CustomerConfig.customer2InsuredPerson(ccustomer),
                    WikiDetailActivity.mProductInfo);
            if (isEnableStr == null) {// 更新默认客户
                if (!BeanUtils.domainEquals(AppContext.getDefaultCustomer(), ccustomer)) {
                    AppContext.setDefaultCustomer(ccustomer, true);
                    setBackResult(AppContext.getDefaultCustomer());
                }
            }
        } else {
            ccustomer.getNamePrefix();

            AppContext.setDefaultCustomer(ccustomer, true);
            setBackResult(AppContext.getDefaultCustomer());
        }
        super.finish();
    }

    /**
     * 清除搜索栏文字
     */
    private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_UP, a tap within 38 px of the right edge clears the field. Example: with a
            // width of 400, a tap at x 370 is past 362 and clears the text, while one at x 350
            // does not. The event reaches the view while the input type is TYPE_NULL so the tap
            // does not raise the soft keyboard, and returning true consumes it. Clearing the text
            // also fires the TextWatcher, which re-queries with an empty keyword.
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int curX = (int) event.getX();
                if (curX > v.getWidth() - 38) {
                    if (mSearchView.getText() != null) {
                        mSearchView.setText("");
                        int cacheInputType = mSearchView.getInputType(); // backup the input type
                        mSearchView.setInputType(InputType.TYPE_NULL); // disable soft input
                        mSearchView.onTouchEvent(event); // pass the event to the view
                        mSearchView.setInputType(cacheInputType); // restore input type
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

    /**
     * 搜索栏文字改变
     */
    private TextWatcher txtSearch_TextChanged = new TextWatcher() {

        private boolean isnull = true;

        @Override
        public void afterTextChanged(Editable s) {
            // Swaps the right-hand icon so it shows as a clear button only when there is text to
            // clear.
            if (s == null || s.length() == 0) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchDefault, null);
                isnull = true;
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear, null);
                isnull = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change, including a clear from the icon, starts a fresh query with the whole
            // text and no highlight.
            String str = s.toString();
            updateCustomerList(str, null);
        }
    };

    /**
     * 工作台头像刷新接口
     */
    public static interface OnUpdatePortraitListener {
        void update(Customer ccustomer);
    }

    /**
     * Static, so it is shared by every instance of this screen and stays set between launches;
     * selectedCustomer calls it only when it is not null.
     */
    private static OnUpdatePortraitListener mOnUpdatePortraitListener;

    public static void setmOnUpdatePortraitListener(OnUpdatePortraitListener mOnUpdatePortraitListener) {
        CommonCustomerActivity.mOnUpdatePortraitListener = mOnUpdatePortraitListener;
    }

}
