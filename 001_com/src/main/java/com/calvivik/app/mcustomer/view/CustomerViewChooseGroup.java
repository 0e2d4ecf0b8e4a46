/*
 * Builds a group-picker panel from the customer_view_choose_group layout: a ViewFlipper whose
 * pages hold the group list, an add/rename form and the customers of one group. Groups, and later
 * the customers of a chosen group, load on background threads that store the result in a field and
 * post a message to handler, which binds the adapters on the thread that built this object.
 * selectedIndex ties the pages together: the customer page, rename, delete and the final submit
 * all read it. Submit and cancel go to the IWindow listener, with the picked group or null under
 * the key "result".
 */
package com.calvivik.app.mcustomer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerGroups;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.Customer2GroupsData;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.adapter.CustomerGroupsListAdapter;
import com.calvivik.app.mcustomer.adapter.CustomerListAdapterOper;
import com.calvivik.app.mcustomer.ui.IWindow;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CustomerViewChooseGroup implements IWindow {

    /**
     * The list object is replaced rather than edited in place: the loader thread, add, update and
     * delete each assign a fresh result of cgd.getAllGroups().
     */
    List<CustomerGroups> groupList = new ArrayList<CustomerGroups>();
    /**
     * The rename form; it shares a flipper page with addView, and the code shows one of the two
     * and hides the other.
     */
    LinearLayout updateView;
    LinearLayout addView;
    private Button btnUpdateCancel;
    private Button btnUpdateOk;
    private EditText txtUpdateName;
    private ListView customerListView;
    private LinearLayout remove;
    private ProgressBar pbCustomers;
    private EditText etGroupName;
    private TextView txtNoCustomer;

    private CustomerGroupsListAdapter listAdapter;
    private ListView groupsListView;
    private Context context;
    private LayoutInflater inflater;
    private View mainView;
    private View etAdd;
    private Button btnAddOk;
    private Button btnAddCancel;
    private Button btnOk;
    private ViewFlipper flipper;
    private Thread thread;
    private Button btnCancel;
    /**
     * Created in initData, which runs before any listener that uses it is registered.
     */
    private Customer2GroupsData cgd = null;
    private ProgressBar pbGroups;
    /**
     * Message code for a finished group load; LOADED_CUSTOMERS below marks a finished customer
     * load.
     */
    public static final int LOADED_GROUPS = 100;
    /**
     * Position in groupList of the picked group, or -1 for none; each change is passed to
     * listAdapter.setSelectedIndex so the rows redraw their check state.
     */
    private int selectedIndex = -1;
    private IWindow.OnFormSubmitedListener onFormSubmitedListener;
    CustomerData cd;

    public static final int LOADED_CUSTOMERS = 200;
    /**
     * Position in customerList of the tapped customer, or -1; kept separately from selectedIndex.
     */
    private int selectedCustomerIndex = -1;
    CustomerListAdapterOper adapterCustomer;
    List<VCustomer> customerList = new ArrayList<VCustomer>();

    /**
     * The order matters: initView finds pbGroups and the buttons, initData then creates
     * listAdapter, and only then can initListener attach to listAdapter. groupId may be null,
     * meaning nothing is preselected.
     */
    public CustomerViewChooseGroup(Context context, final Integer groupId) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
        initData(groupId);
        initListener();
    }

    private void initData(final Integer groupId) {
        cgd = new Customer2GroupsData(context);
        cd = new CustomerData(context);
        listAdapter = new CustomerGroupsListAdapter(context);
        pbGroups.setVisibility(View.VISIBLE);
        // Reads the database off the calling thread; views are only touched later by handler.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                groupList = cgd.getAllGroups();
                if (groupId != null) {
                    // There is no break, so if several groups share the id the last one wins; with
                    // groupId 7 at position 3, selectedIndex becomes 3, and with no match it stays
                    // -1.
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupList.get(i).getId().intValue() == groupId.intValue()) {
                            selectedIndex = i;
                        }
                    }
                }
                Message msg = handler.obtainMessage();
                msg.what = LOADED_GROUPS;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    private void initView() {
        // Inflated without a parent; this root is what getView hands to the host.
        mainView = inflater.inflate(R.layout.customer_view_choose_group, null);
        pbGroups = (ProgressBar) mainView
                .findViewById(R.id.customer_2_choose_group_pbgroup);
        pbCustomers = (ProgressBar) mainView
                .findViewById(R.id.customer_2_choose_group_pbcustomer);
        addView = (LinearLayout) mainView
                .findViewById(R.id.customer_2_choose_group_add);
        etAdd = mainView
                .findViewById(R.id.customer_2_choose_add_group);
        flipper = (ViewFlipper) mainView
                .findViewById(R.id.customer_2_choose_group_viewanimator);
        groupsListView = (ListView) mainView
                .findViewById(R.id.customer_2_choose_group_listview);
        btnCancel = (Button) mainView
                .findViewById(R.id.customer_2_choose_group_btn_cancel);
        btnOk = (Button) mainView
                .findViewById(R.id.customer_2_choose_group_btn_ok);
        btnAddCancel = (Button) mainView
                .findViewById(R.id.customer_2_choose_group_add_btn_cancel);
        btnAddOk = (Button) mainView
                .findViewById(R.id.customer_2_choose_group_add_btn_ok);

        updateView = (LinearLayout) mainView
                .findViewById(R.id.customer_2_choose_group_update);
        btnUpdateCancel = (Button) mainView
                .findViewById(R.id.customer_2_choose_group_update_btn_cancel);
        btnUpdateOk = (Button) mainView
                .findViewById(R.id.customer_2_choose_group_update_btn_ok);
        txtUpdateName = (EditText) mainView
                .findViewById(R.id.customer_2_choose_group_update_txt_name);
        customerListView = (ListView) mainView.findViewById(R.id.customer_2_choose_group_customer_listview);
        remove = (LinearLayout) mainView
                .findViewById(R.id.customer_2_remove_group);
        etGroupName = (EditText) mainView.findViewById(R.id.customer_2_choose_group_add_txt_name);
        txtNoCustomer = (TextView) mainView.findViewById(R.id.customer_2_choose_group_txt_no_customer);
        // The list shows txtNoCustomer instead of rows whenever its adapter is empty.
        customerListView.setEmptyView(txtNoCustomer);
    }

    private void initListener() {
        // clickListener and handler are field initializers, so they already exist when the
        // constructor body reaches this point.
        etAdd.setOnClickListener(clickListener);
        groupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Tapping the selected row again clears the selection: with selectedIndex 2, a tap
                // on row 2 gives -1 and a tap on row 4 gives 4.
                if (position == selectedIndex) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }
                listAdapter.setSelectedIndex(selectedIndex);
            }
        });
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        btnAddCancel.setOnClickListener(clickListener);
        btnAddOk.setOnClickListener(clickListener);
        btnUpdateCancel.setOnClickListener(clickListener);
        btnUpdateOk.setOnClickListener(clickListener);
        listAdapter.setOnOpearteClickListener(new CustomerGroupsListAdapter.OnOpearteClickListener() {
            @Override
            public void operate(int p) {
                // Unlike a row tap, this always selects the row and then loads its customers, so
                // selectedIndex is valid when the customer page reads it.
                selectedIndex = p;
                listAdapter.setSelectedIndex(selectedIndex);
                initCustomersByGroup(groupList.get(selectedIndex));
            }
        });
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Same toggle as for groups, applied to the customer rows.
                if (position == selectedCustomerIndex) {
                    selectedCustomerIndex = -1;
                } else {
                    selectedCustomerIndex = position;
                }
                adapterCustomer.setSelectedIndex(selectedCustomerIndex);
            }
        });
        remove.setOnClickListener(clickListener);
    }

    private void initCustomersByGroup(CustomerGroups cg) {
        if (cg != null) {
            final CustomerGroups c = cg;
            // The flip below starts at once, while this progress bar shows the load still running.
            pbCustomers.setVisibility(View.VISIBLE);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread; the result is bound by initCustomerView when
                    // handler receives LOADED_CUSTOMERS.
                    customerList = cd.getGroupCustomers(c.getId());
                    Message msg = handler.obtainMessage();
                    msg.what = LOADED_CUSTOMERS;
                    handler.sendMessage(msg);
                }
            });
            thread.start();
            UIHelper.flipNum(context, flipper, 101, 2);
        }
    }

    private void initCustomerView() {
        // A new adapter is built over the freshly loaded list on each group opened.
        adapterCustomer = new CustomerListAdapterOper(context, customerList);
        customerListView.setAdapter(adapterCustomer);
        adapterCustomer.setOnOpearteClickListener(new CustomerListAdapterOper.OnOpearteClickListener() {
            @Override
            public void operate(final View v, final int p) {
                // Recorded so the dialog's positive button can locate the row's view after the
                // dialog closes.
                selectedCustomerIndex = p;
                final int pp = p;
                AlertDialog.Builder b = new AlertDialog.Builder(context,
                        AlertDialog.THEME_HOLO_LIGHT);
                b.setIconAttribute(android.R.attr.alertDialogIcon);
                // groupList.get(selectedIndex) is valid here because the operate listener set
                // selectedIndex before this page was loaded.
                b.setTitle("确定将" + customerList.get(p).getName() + "从 \"" + groupList.get(selectedIndex).getName() + "\"组中移除?");
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getChildAt counts from the first visible row: customer 12 with row 10 at
                        // the top gives child 2, and a row scrolled off screen gives null, which
                        // removeCustomerItem tolerates.
                        int firstVisablePosition = customerListView.getFirstVisiblePosition();
                        View v = customerListView.getChildAt(selectedCustomerIndex - firstVisablePosition);
                        removeCustomerItem(v, pp);
                    }
                });
                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                b.show();
            }
        });
        // Prefills the rename form with the current group's name and shows it in place of the add
        // form.
        updateView(groupList.get(selectedIndex));
        addView.setVisibility(View.GONE);
        updateView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return mainView;
    }

    /**
     * One listener serves all eight clickable views registered in initListener and tells them
     * apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.customer_2_choose_group_update_btn_ok:
                    // The rename is saved before the flipper leaves the form.
                    update();
                    UIHelper.flipNum(context, flipper, 201, 0);
                    break;
                case R.id.customer_2_choose_group_update_btn_cancel:
                    UIHelper.flipNum(context, flipper, 201, 0);
                    break;
                case R.id.customer_2_choose_add_group:
                    // Opens the shared form page in add mode by hiding the rename form.
                    UIHelper.flipNum(context, flipper, 101, 1);
                    updateView.setVisibility(View.GONE);
                    addView.setVisibility(View.VISIBLE);
                    break;
                case R.id.customer_2_choose_group_btn_ok:
                    if (onFormSubmitedListener != null) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        // With nothing selected the host still receives the "result" key, mapped
                        // to null.
                        if (selectedIndex < 0) {
                            m.put("result", null);
                        } else {
                            m.put("result", groupList.get(selectedIndex));
                        }
                        onFormSubmitedListener.submit(m);
                    }
                    break;
                case R.id.customer_2_choose_group_btn_cancel:
                    if (onFormSubmitedListener != null) {
                        onFormSubmitedListener.cancel();
                    }
                    break;
                case R.id.customer_2_choose_group_add_btn_cancel:
                    UIHelper.flipNum(context, flipper, 201, 0);
                    break;
                case R.id.customer_2_choose_group_add_btn_ok:
                    String name = etGroupName.getText().toString();
                    // Only an exactly empty name is refused; a name of spaces passes.
                    if ("".equals(name)) {
                        EbtUtils.smallCenterToast(context, "名称不能为空");
                        break;
                    }
                    // The comparison is exact and case-sensitive; return here ends onClick just as
                    // break would.
                    for (int i = 0; i < groupList.size(); i++) {
                        CustomerGroups cg = groupList.get(i);
                        if (cg.getName().equals(name)) {
                            Toast toast = Toast.makeText(context, "此群组已经存在......", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                    }
                    CustomerGroups cg = new CustomerGroups();
                    cg.setCreateTime(new Date());
                    cg.setName(name);
                    cg.setPinYin(StringUtils.getStringPrefix(name));
                    cg.setDescription("");
                    // If save returns false, the list is not reloaded and the add form stays open
                    // with its input.
                    if (!cgd.save(cg)) {
                        EbtUtils.smallCenterToast(context, "保存失败");
                        break;
                    }
                    // After the reload the new group is found by name and selected, first match
                    // winning, so the list marks it when shown.
                    groupList = cgd.getAllGroups();
                    for (int i = 0; i < groupList.size(); i++) {
                        if (name.equals(groupList.get(i).getName())) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    listAdapter.setData(groupList);
                    etGroupName.setText("");
                    EbtUtils.smallCenterToast(context, "保存成功");
                    UIHelper.flipNum(context, flipper, 201, 0);
                    listAdapter.setSelectedIndex(selectedIndex);
                    break;
                case R.id.customer_2_remove_group:
                    deleteGroup();
                    break;
            }
        }
    };

    private void removeCustomerItem(View v, final int p) {
        // The customer is reassigned by its numeric id to group 0L.
        long customerId = customerList.get(p).getId();
        cd.updateCustomerGroup(new String[]{customerId + ""}, 0L);
        if (v != null) {
            // The slide-out animation plays only when the row is on screen; the list entry is
            // removed either way.
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.flipper_right_out);
            v.startAnimation(loadAnimation);
        }
        customerList.remove(p);
        selectedCustomerIndex = -1;
        // Posted to the list view's queue, so the adapter is told of the cleared selection after
        // the current callback returns.
        customerListView.post(new Runnable() {
            @Override
            public void run() {
                adapterCustomer.setSelectedIndex(selectedCustomerIndex);
            }
        });
        EbtUtils.smallCenterToast(context, "删除成功");
    }

    private void updateView(CustomerGroups cg) {
        txtUpdateName.setText(cg.getName());
    }

    /**
     * Requires selectedIndex >= 0. The in-memory group is renamed before the database call, and the
     * list is then reloaded from the database, so it shows the stored names.
     */
    private void update() {
        CustomerGroups currGroup = groupList.get(selectedIndex);
        String newName = txtUpdateName.getText().toString();
        currGroup.setName(newName);
        currGroup.setPinYin(StringUtils.getStringPrefix(newName));
        boolean updated = cgd.update(currGroup, currGroup.getId());
        groupList = cgd.getAllGroups();
        listAdapter.setData(groupList);
        // No row stays marked after the reload.
        selectedIndex = -1;
        listAdapter.setSelectedIndex(selectedIndex);
        EbtUtils.smallCenterToast(context, updated ? "修改成功" : "修改失败");
    }

    private void deleteGroup() {
        AlertDialog.Builder b = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        b.setIconAttribute(android.R.attr.alertDialogIcon);
        b.setTitle("确定删除此群组?");
        b.setMessage("此群组下的客户会被移动到默认群组");
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The group is captured before the reload and before selectedIndex is reset.
                CustomerGroups currGroup = groupList.get(selectedIndex);
                // When delete returns false, groupList keeps its old contents, and the steps after
                // still run.
                if (cgd.delete(currGroup.getId())) {
                    groupList = cgd.getAllGroups();
                }
                listAdapter.setData(groupList);
                selectedIndex = -1;
                listAdapter.setSelectedIndex(selectedIndex);
                // The customers taken are those in customerList, the last group opened on the
                // customer page; each is named by its uuid wrapped in single quotes, unlike the
                // numeric id used in removeCustomerItem.
                String vcIds[] = new String[customerList.size()];
                for (int i = 0; i < customerList.size(); i++) {
                    vcIds[i] = "'" + customerList.get(i).getUuid() + "'";
                }
                cd.updateCustomerGroup(vcIds, 0L);
                EbtUtils.smallCenterToast(context, "删除成功");
                UIHelper.flipNum(context, flipper, 201, 0);
            }
        });
        b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b.show();
    }


    @Override
    public void setOnFormSubmitedListener(
            OnFormSubmitedListener onFormSubmitedListener) {
        // Without a listener, the OK and cancel buttons do nothing.
        this.onFormSubmitedListener = onFormSubmitedListener;
    }

    // Applies the results loaded by the background threads on the UI thread
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOADED_GROUPS:
                    // The adapter is attached only once the groups have arrived, and the
                    // preselection from initData is applied after that.
                    listAdapter.setData(groupList);
                    groupsListView.setAdapter(listAdapter);
                    pbGroups.setVisibility(View.GONE);
                    listAdapter.setSelectedIndex(selectedIndex);
                    break;
                case LOADED_CUSTOMERS:
                    // initCustomerView also reads groupList.get(selectedIndex), set by the operate
                    // listener before the load began.
                    initCustomerView();
                    pbCustomers.setVisibility(View.GONE);
            }
            // Returning false passes the message on to Handler.handleMessage, which this plain
            // Handler does not override.
            return false;
        }
    });


}
