/*
 * Dialog that lists customers, lets the user filter them by typing and pick one, and hands the
 * chosen VCustomer to an OnCustomerClickListener when OK is pressed. onCreate builds the views
 * before wiring listeners and loading data, since both use fields that initView assigns. The first
 * load runs on a worker thread and applies its adapter through a Handler post; later loads run
 * from the search box's text watcher. These paths share customerList, customerListAdapter and
 * currCustomerIndex, and each load holds the dialog's monitor; currCustomerIndex is the row that
 * OK returns.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.adapter.CustomerListAdapterMain;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.animation.BasicAnimation;

import java.util.ArrayList;
import java.util.List;

public class ChooseCustomerView extends Dialog {

    private Context context;
    private View view;
    private ListView customerListView;
    private Button btnCancel, btnOk;
    /**
     * Id of the customer to preselect, or null; initData(String) looks it up in each newly loaded
     * list.
     */
    private Integer customerId;
    List<VCustomer> customerList = new ArrayList<VCustomer>();
    private LayoutInflater inflater;
    private OnCustomerClickListener onCustomerClickListener;
    private CustomerListAdapterMain customerListAdapter;
    private TextView mSearchView;
    /**
     * A Handler created without a Looper binds to the thread that constructs the dialog, and its
     * posts run there.
     */
    private Handler hander = new Handler();
    private ProgressBar pbLoading;
    /**
     * Index into customerList of the row OK returns; the OK handler's range check covers -1 and
     * values left over from an earlier list.
     */
    private int currCustomerIndex;
    private ViewFlipper leftViewSwitcher;
    private Drawable mIconSearchClear;
    private Drawable mIconSearchDefault;
    /**
     * currCustomerIndex is the initial selection; it is overwritten when customerId matches a
     * loaded customer.
     */
    public ChooseCustomerView(Context context, int theme, int currCustomerIndex,
            Integer customerId) {
        super(context, theme);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.customerId = customerId;
        this.currCustomerIndex = currCustomerIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();

        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Window window = this.getWindow();

        // The width wraps the content, while the height is the full display height in pixels.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = displayMetrics.heightPixels;
        window.setAttributes(p);
    }

    /**
     * Shows the progress bar and loads on a worker thread. It then applies the adapter and
     * selection on the Handler's thread, where views may be changed, and hides the bar.
     */
    private void initData() {
        pbLoading.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // A null name loads the unfiltered list, unless a search has already filled it.
                // This call also replaces customerList and customerListAdapter before the post
                // below uses them.
                synchronized (ChooseCustomerView.this) {
                    if (customerListAdapter == null) {
                        initData(null);
                    }
                }
                hander.post(new Runnable() {

                    @Override
                    public void run() {
                        customerListView.setAdapter(customerListAdapter);
                        customerListAdapter.setSelectedIndex(currCustomerIndex);
                        // The selection is whatever initData(String) found for customerId, or the
                        // constructor's value if nothing matched.
                        customerListView.setSelection(currCustomerIndex);
                        BasicAnimation.applyListViewAnimation(customerListView);
                        pbLoading.setVisibility(View.GONE);
                    }
                });
            }
        });
        thread.start();

    }

    // 初始化视图
    private void initView() {
        // Inflated with no parent, then set as the dialog's content at the end of this method.
        view = inflater.inflate(R.layout.customer_view_choose_customer_2,
                null);
        view.setBackgroundResource(R.drawable.widget_pop_dark);
        pbLoading = (ProgressBar) view
                .findViewById(R.id.customer_2_choose_customer_listview_progressbar);

        btnCancel = (Button) view.findViewById(R.id.customer_2_choose_customer_btn_cancel);
        btnOk = (Button) view.findViewById(R.id.customer_2_choose_customer_btn_ok);
        customerListView = (ListView) view.findViewById(R.id.customer_2_choose_customer_listview);
        mSearchView=(TextView) view.findViewById(R.id.customer_2_choose_customer_top_search_textview);
        Resources res = context.getResources();
        mIconSearchDefault = res.getDrawable(R.drawable.desktop_txt_search_default);
        mIconSearchClear =res.getDrawable(R.drawable.desktop_txt_search_clear);
        // The right-hand icon starts as the default search icon; the text watcher swaps in the
        // clear icon while there is text.
        mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchDefault, null);
        mSearchView.addTextChangedListener(txtSearch_TextChanged);
        mSearchView.setOnTouchListener(txtSearch_OnTouch);
        setContentView(view);
    }

    // 初始化监听器
    private void initListener() {
        customerListView.setOnItemClickListener(itemClickListener);
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
    }

    /**
     * Cancel closes without a callback. OK calls the listener only when currCustomerIndex lies
     * inside a non-empty list. Both buttons dismiss the dialog and hide the soft keyboard.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.customer_2_choose_customer_btn_cancel:
                    dismiss();
                    UIHelper.hideSoftInputFromWindow(v);
                    break;
                case R.id.customer_2_choose_customer_btn_ok:
                    if (onCustomerClickListener != null && customerList.size() > 0
                            && currCustomerIndex >= 0 && currCustomerIndex < customerList.size()) {
                        VCustomer c = customerList.get(currCustomerIndex);
                        if (c != null) {
                            onCustomerClickListener.customerClicked(c);
                        }
                    }
                    dismiss();
                    UIHelper.hideSoftInputFromWindow(v);
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher txtSearch_TextChanged = new TextWatcher() {
        private boolean isnull = true;

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || s.length() == 0) {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchDefault,
                        null);
                isnull = true;
            } else {
                mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear,
                        null);
                isnull = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change reloads and filters the list synchronously on the thread that
            // delivers the event. Because no customer is passed, the selection resets to the first
            // row even when customerId matches another row.
            String str = s.toString();
            updateCustomerList(str, null);
        }

    };

    private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP is handled; other actions return false, so the view handles them
            // normally.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int curX = (int) event.getX();
                    // A release within 38 px of the right edge counts as a tap on the icon drawn
                    // there.
                    if (curX > (v.getWidth() - 38)) {
                        if (mSearchView.getText() != null) {
                            mSearchView.setText("");
                            // The input type is set to TYPE_NULL while the touch is forwarded, so that tap
                            // does not open the soft keyboard. The original type is then restored.
                            int cacheInputType = mSearchView.getInputType();

                            mSearchView.setInputType(InputType.TYPE_NULL);
                            mSearchView.onTouchEvent(event);
                            mSearchView.setInputType(cacheInputType);

                            // Returning true consumes the event, so the view does not process it
                            // again after the forwarded call above.
                            return true;
                        }
                        break;
                    }
            }
            return false;
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the selected row again changes nothing; a new row becomes both the adapter's
            // highlight and the row OK returns.
            if (customerListAdapter.getSelectedIndex() != position) {
                customerListAdapter.setSelectedIndex(position);
                currCustomerIndex = position;
            }
        }
    };

    /**
     * Holds the same lock as the worker thread in initData(), so a search and the first load
     * cannot rebuild customerList at the same time. c is found with lastIndexOf, which uses
     * equals. If c is not in the new list, i is -1, no row is highlighted and OK skips the
     * callback.
     */
    public synchronized void updateCustomerList(String keyword, Customer c) {

        initData(keyword);
        customerListAdapter = new CustomerListAdapterMain(context, customerList);
        customerListView.setAdapter(customerListAdapter);
        int i = c == null ? 0 : customerList.lastIndexOf(c);
        customerListAdapter.setSelectedIndex(i);
        currCustomerIndex = i;
    }

    /**
     * Replaces customerList with a fresh list for name, sorted ascending by prefix, and builds a
     * matching adapter without attaching it. currCustomerIndex moves to the first row whose id
     * equals customerId. If no row matches, it keeps its earlier value, which may lie outside the
     * new list.
     */
    private void initData(String name) {
        if (customerList.size() > 0) {
            customerList.clear();
        }
        CustomerData c = new CustomerData(context);

        customerList = c.getParaCustomers(name);
        c.order(customerList, CustomerData.ORDER_BY_PREFIX, CustomerData.ORDER_ASC);

        customerListAdapter = new CustomerListAdapterMain(context, customerList);
        if (customerId != null) {
            for (int i = 0; i < customerList.size(); i++) {
                VCustomer cc = customerList.get(i);
                if (cc.getId().longValue() == customerId.longValue()) {
                    currCustomerIndex = i;
                    break;
                }

            }
        }
    }

    /**
     * The listener is read only when OK is pressed, so it can be set any time before then.
     */
    public void setOnCustomerClickListener(OnCustomerClickListener onCustomerClickListener) {
        this.onCustomerClickListener = onCustomerClickListener;
    }

    /**
     * Called at most once per OK press, and only with a non-null customer from the current list.
     */
    public interface OnCustomerClickListener {
        public void customerClicked(VCustomer customer);
    }



}
