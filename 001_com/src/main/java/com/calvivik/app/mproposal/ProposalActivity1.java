/*
 * Lists proposal customers from ProposalProvider, filtered by the spinner position and the search
 * text, lets the user pick one row, and opens ProposalActivity2 for that customer. onCreate wires
 * the views and listeners and then fills the list once. Each spinner selection or text change
 * calls refreshCustomerList, which builds a new ListItem1Adapter, so the row selection held by the
 * previous adapter is lost. The proposal button reads the selection from the current adapter,
 * loads the full Customer through NoteHelper, makes it the app default and passes it as the
 * "customer" extra.
 */
package com.calvivik.app.mproposal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mproposal.new3.ListItem1Adapter;
import com.calvivik.data.bean.VProposalCustomer3;
import com.calvivik.data.provider.ProposalProvider;

import java.util.List;

import unnamed.NoteHelper;
import unnamed.UiUtils;

public class ProposalActivity1 extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView addButton;
    private EditText searchEdit;
    private Spinner filterSpinner;
    private ListView customerList;
    private ListItem1Adapter customerAdapter;

    private ProposalProvider proposalProvider;
    private NoteHelper customerRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setFullScreen(this);
        setContentView(R.layout.p3_activity1);

        // 设置动画
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // The slide animation style and the right-centred gravity are written back into the window
        // after setContentView has created it.
        attributes.windowAnimations = R.style.popupAnimation_push_right;
        this.getWindow().setAttributes(attributes);
        this.getWindow().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // 取对象
        backButton = (TextView) this.findViewById(R.id.p3_btnback);
        addButton = (TextView) this.findViewById(R.id.p3_btnadd);
        searchEdit = (EditText) this.findViewById(R.id.p3_search);
        filterSpinner = (Spinner) this.findViewById(R.id.p3_spinner);
        customerList = (ListView) this.findViewById(R.id.p3_customers);
        proposalProvider = new ProposalProvider(this);
        customerRepo = new NoteHelper(this);

        // 绑定监听器
        bindListeners();

        // 其它操作
        Customer customer = AppContext.getDefaultCustomer();
        // The back button also serves as the title and shows the current default customer's name;
        // AppContext must already hold a default customer here, because its name is read without a
        // null check.
        backButton.setText(customer.getName());
        refreshCustomerList();

        //隐藏增加按钮
        addButton.setVisibility(View.GONE);
    }


    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        // 查询栏
        searchEdit.setOnTouchListener(searchTouchListener);
        searchEdit.addTextChangedListener(searchWatcher);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.BLACK);
                refreshCustomerList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 客户列表
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is held only by the adapter. Because refreshCustomerList replaces
                // the adapter, any filter change or keystroke clears it.
                customerAdapter.setSelectedIndex(position);
            }
        });

        // 查询方案按钮
        this.findViewById(R.id.p3_btnproposal).setOnClickListener(this);

        // 返回按钮
        backButton.setOnClickListener(this);

    }

    /**
     * 处理按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.p3_btnback:
                finish();
                break;

            case R.id.p3_btnproposal:
                Intent intent = new Intent(this, ProposalActivity2.class);
                // This is null when no row is selected, for example right after a search refresh.
                // In that case a toast asks for a customer and nothing is opened.
                VProposalCustomer3 c = customerAdapter.getSelectedItem();
                if (c == null) {
                    UiUtils.makeToast(this, "请选择客户");
                    return;
                }
                // The list row holds only a numeric customer id. It is converted to a string to
                // load the full Customer, which is stored as the default and sent as the extra
                // that ProposalActivity2 requires.
                Customer customer = customerRepo.getCustomerById(c.getCustomerId() + "");
                AppContext.setDefaultCustomer(customer, true);
                intent.putExtra("customer", customer);
                // Because finish runs before startActivity, pressing back on the next screen does
                // not return to this picker.
                finish();
                startActivity(intent);
                break;

        }
    }


    private View.OnTouchListener searchTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_UP:
                    // A tap released within the rightmost 38 pixels of the field counts as a hit
                    // on the clear area. For example, on a field 300 pixels wide, any x above 262
                    // clears the text.
                    if ((int) event.getX() > v.getWidth() - 38) {
                        if (searchEdit.getText() != null) {
                            // Clearing the text fires searchWatcher, which refreshes the list with
                            // an empty search.
                            searchEdit.setText("");
                            int inType = searchEdit.getInputType();//保存当前编辑框的输入类型
                            searchEdit.setInputType(InputType.TYPE_NULL);//设置当前编辑框的输入类型为：不能编辑
                            // The touch is replayed while the input type is TYPE_NULL, so the
                            // field handles the tap as non-editable, and the original type is
                            // restored afterwards. Returning true stops the default handling from
                            // processing the same event again.
                            searchEdit.onTouchEvent(event);//回调点击事件
                            searchEdit.setInputType(inType);//恢复
                            return true;
                        }
                    }
                    break;
            }
            return false;
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // A fresh query runs on every character change, so each keystroke rebuilds the
            // adapter.
            refreshCustomerList();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable edtText) {
        }
    };

    /**
     * 刷新客户列表
     */
    private void refreshCustomerList() {
        List<VProposalCustomer3> customers = this.proposalProvider.getCustomers3(
                filterSpinner.getSelectedItemPosition(), searchEdit.getText().toString());

        // Spinner position 0 is passed to the adapter as a flag as well as to the query.
        customerAdapter = new ListItem1Adapter(getContext(), customers, filterSpinner.getSelectedItemPosition() == 0);
        customerList.setAdapter(customerAdapter);
    }

}
