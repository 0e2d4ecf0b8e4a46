/*
 * Shows one customer's proposal folders in a grid and the events recorded against them in a
 * pull-to-refresh list, and lets the user add, copy, delete and edit folders. The Customer arrives
 * as the "customer" intent extra; without it the activity finishes at once. Both lists are
 * reloaded by building new adapters, and each reload reads the other adapter's selection as a
 * query filter, so the folder and event selections live only in the current adapters and the order
 * of reloadFolders and reloadEvents matters. Event paging keeps the page number as a tag on the
 * list. Pull-to-refresh starts a sync whose result returns through callbackHandler, and tapping an
 * event marks it read and opens EventPopup.
 */
package com.calvivik.app.mproposal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.common.data.ProposalEventData;
import com.calvivik.app.mproposal.new3.Item2View;
import com.calvivik.app.mproposal.new3.Item3View;
import com.calvivik.app.mproposal.new3.ListItem2Adapter;
import com.calvivik.app.mproposal.new3.ListItem3Adapter;
import com.calvivik.app.widget.XListView;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.provider.ProposalEventSyncProvider;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.util.android.DownloaderConstants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;
import unnamed.UserLogUtils;

public class ProposalActivity2 extends BaseActivity implements View.OnClickListener, ListItem2Adapter.OnMessageClickedListener {

    private View backButton;
    private View addButton;
    private TextView customerNameView;
    private TextView customerInfoView;
    private XListView eventList;
    private ListItem2Adapter eventAdapter;
    private GridView folderGrid;
    private ListItem3Adapter folderAdapter;

    private View eventsView;
    private CheckBox filterCheck;

    /**
     * Both the popup and the dialog are built once in onCreate and reused for every event tap and
     * every add.
     */
    private EventPopup eventPopup;
    private AddFolderDialog addFolderDialog;

    private ProposalProvider proposalProvider;
    private ProposalEventData eventService;
    private Customer customer;
    /**
     * The sync reports its progress to callbackHandler; the only caller of syncData is the list's
     * onRefresh.
     */
    ProposalEventSyncProvider eventSyncProvider;

    /**
     * The callback runs on the Looper of the thread that constructs the activity, so the view
     * calls inside it happen on the main thread. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 26 means the sync has finished, so events reload and the pull-to-refresh header
            // closes. -2 (the sync has started) is ignored. Any other value closes the header and
            // is shown as the "error" string from the message data.
            if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
                reloadEvents();
                eventList.stopRefresh();
            } else if (msg.what == DownloaderConstants.DOWNLOAD_STATE_START) {

            } else {
                eventList.stopRefresh();
                Bundle bundle = msg.getData();
                // The toast text is whatever the sender stored under "error" in the message data.
                String error = bundle.getString("error");
                UiUtils.makeToast(getContext(), error);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setFullScreen(this);
        UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY2_ENTER");
        setContentView(R.layout.p3_activity2);

        // 初始化控件
        backButton = findViewById(R.id.p3_btnback);
        addButton = findViewById(R.id.p3_btnadd);
        customerNameView = (TextView) this.findViewById(R.id.p3_customername);
        customerInfoView = (TextView) this.findViewById(R.id.p3_customerinfo);
        eventList = (XListView) this.findViewById(R.id.p3_chatlistview);
        eventList.setEmptyView(findViewById(R.id.p3_chatlistviewempty));
        folderGrid = (GridView) this.findViewById(R.id.p3_gridview);
        folderGrid.setEmptyView(findViewById(R.id.p3_gridviewempty));
        proposalProvider = new ProposalProvider(this);
        eventService = new ProposalEventData(this);
        addFolderDialog = new AddFolderDialog(this);

        filterCheck = (CheckBox) this.findViewById(R.id.p3_chk);
        eventsView = this.findViewById(R.id.p3_events);
        // The new-event banner stays hidden until reloadEvents finds new events.
        eventsView.setVisibility(View.INVISIBLE);
        // The box is checked before bindListeners attaches its listener. That listener reads
        // customer, which is still unset at this point.
        filterCheck.setChecked(true);

        bindListeners();

        Serializable obj = getIntent().getSerializableExtra("customer");
        if (obj == null) {
            finish();
            return;
        }
        customer = (Customer) obj;
        customerNameView.setText(customer.getNameAndNickName());
        customerInfoView.setText(customer.getAgeAndCategoryCn());

        eventPopup = new EventPopup(this);


        // These placeholder adapters with null data exist because reloadEvents reads folderAdapter
        // and reloadFolders reads eventAdapter. Each one is replaced on its first reload.
        eventAdapter = new ListItem2Adapter(this, null);
        folderAdapter = new ListItem3Adapter(this, null);

        //加载数据
        eventSyncProvider = new ProposalEventSyncProvider(this, callbackHandler);
        reloadEvents();
        reloadFolders();
    }

    @Override
    protected void onDestroy() {
        UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY2_EXIT");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //如果列表选中了，先取消选中
        if (folderAdapter.getSelectedIndex() != -1) {
            folderAdapter.setSelectedIndex(-1);
            reloadEvents();
            reloadFolders();
        } else if (eventAdapter.getSelectedIndex() != -1) {
            eventAdapter.setSelectedIndex(-1);
            reloadEvents();
            reloadFolders();
        } else {//否则就推出
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新该客户下方案
        long customerId = this.customer.getId();
        List<VProposalFolder> folders = proposalProvider.getFolders(customerId, eventAdapter.getSelectedItem());
        folderAdapter.setData(folders);
        folderAdapter.notifyDataSetChanged();
    }

    //设置点击监听器
    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.findViewById(R.id.p3_btnedit).setOnClickListener(this);
        this.findViewById(R.id.p3_btncopy).setOnClickListener(this);
        this.findViewById(R.id.p3_btndelete).setOnClickListener(this);
        this.findViewById(R.id.p3_btnadd).setOnClickListener(this);

        //上拉加载更多
        eventList.setPullLoadEnable(true);
        eventList.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // The outcome arrives through callbackHandler, which reloads the events and closes
                // the header.
                eventSyncProvider.syncData();
            }

            @Override
            public void onLoadMore() {
                // Pages are numbered from 0, which is the page reloadEvents loads; load-more asks
                // for the next page with the same folder and filter. The index is saved even when
                // the page is empty: after page 0, an empty page 1 still sets the index to 1, so
                // the next attempt asks for page 2.
                int pageIndex = currentPageIndex() + 1;
                List<ProposalEvent> events = eventService.getProposalEvents(customer.getUuid(), folderAdapter.getSelectedItem(), pageIndex, filterCheck.isChecked());
                if (events.size() == 0) {
                    UiUtils.makeToast(getContext(), "没有更多事件了");
                } else
                    eventAdapter.addData(events);
                savePageIndex(pageIndex);
                eventList.stopLoadMore();
            }
        });

        //选中方案
        this.folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //编辑已选中的方案
                if (position == folderAdapter.getSelectedIndex()) {
                    openPlanEditor();
                }
                //选中该方案
                else {
                    UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY2_SELETED");
                    folderAdapter.setSelectedIndex(position);
                    findViewById(R.id.p3_operator).setVisibility(View.VISIBLE);
                    reloadEvents(); //事件列表按选中的方案查询
                }
            }
        });

        this.filterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling in either direction marks all of this customer's events read before
                // re-querying.
                eventService.setProposalEventsReadByCustomerUUID(customer.getUuid());
                reloadEvents();
            }
        });
    }

    /**
     * 打开方案编辑器，选中某个方案，进入方案编辑器
     */
    private void openPlanEditor() {
        // The folder id is read before the selection is cleared, because the reloads below replace
        // folderAdapter. The caller must ensure that a folder is selected.
        long folderId = folderAdapter.getSelectedItem().getId();
        Intent intent = new Intent(this, ProposalActivity3.class);
        intent.putExtra("customer", customer);
        intent.putExtra("folderId", folderId);
        folderAdapter.setSelectedIndex(-1);
        reloadEvents();
        reloadFolders();

        startActivity(intent);
    }

    /**
     * 处理所有按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // The index is read once for all buttons; -1 means no folder is selected, the same test
        // that onBackPressed uses.
        int folderIndex = folderAdapter.getSelectedIndex();

        switch (view.getId()) {
            // 返回按钮
            case R.id.p3_btnback:
                finish();
                break;

            // 加号按钮
            case R.id.p3_btnadd:
                //选择产品类别,添加方案
                UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY2_ADD");
                addFolderDialog.show2();
                break;

            // 方案编辑按钮
            case R.id.p3_btnedit:
                if (folderIndex == -1) {
                    UiUtils.makeToast(this, "请先选中方案");
                    return;
                } else {
                    openPlanEditor();
                }
                break;

            // 方案复制按钮
            case R.id.p3_btncopy:
                if (folderIndex == -1) {
                    UiUtils.makeToast(this, "请先选中方案");
                    return;
                }
                UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY2_COPY");
                // Folders are reloaded before events so that the event query reads the new folder
                // adapter.
                this.proposalProvider.copyFolder3(customer, folderAdapter.getSelectedItem());
                reloadFolders();
                reloadEvents();
                break;

            // 方案删除按钮
            case R.id.p3_btndelete:
                if (folderIndex == -1) {
                    UiUtils.makeToast(this, "请先选中方案");
                    return;
                }
                UserLogUtils.saveUserLog("PROPOSAL_ACTIVITY2_DELETE");
                new AlertDialog.Builder(this.getContext())
                        .setTitle("删除提示")
                        .setMessage("\n删除此方案将影响客户的查询，你确定要删除吗？\n")
                        .setIcon(R.drawable.p1_icon_warn)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The selected folder is read when the user confirms, not when
                                    // the dialog opened.
                                    proposalProvider.deleteFolder(folderAdapter.getSelectedItem().getId());
                                    reloadFolders();
                                    reloadEvents();
                                }
                            }
                        })
                        .show();
                break;

        }
    }


    /**
     * 新建方案对话框
     */
    class AddFolderDialog implements DialogInterface.OnClickListener {

        /**
         * The dialog view is inflated and the AlertDialog is created once in the constructor;
         * show2 resets the fields before each display.
         */
        private Context context;
        private AlertDialog dialog;
        private EditText newNameEdit;
        private EditText altNameEdit;
        private RadioButton newRadio;
        private RadioButton altRadio;

        /**
         * 新建文件夹名称
         */
        public AddFolderDialog(Context context) {
            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.p3_dialog3, null);
            newNameEdit = (EditText) view.findViewById(R.id.p1_name);
            altNameEdit = (EditText) view.findViewById(R.id.p1_name2);
            newRadio = (RadioButton) view.findViewById(R.id.p1_chkNew);
            altRadio = (RadioButton) view.findViewById(R.id.p1_chkNew2);
            newRadio.setOnCheckedChangeListener(checkListener);
            altRadio.setOnCheckedChangeListener(checkListener);
            dialog = new AlertDialog.Builder(context)
                    .setNegativeButton("取消", this)
                    .setPositiveButton("确定", this)
                    .setView(view)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The checked radio decides both the type code and which field is read: newRadio gives
            // type 0 with the first field, and otherwise type 1 with the second field. An empty
            // name calls keepDialog and shows a toast instead of adding a folder.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String protype;
                String name;
                if (newRadio.isChecked()) {
                    protype = "0";//单产品方案
                    name = newNameEdit.getText().toString();
                } else {
                    protype = "1";//组合产品方案
                    name = altNameEdit.getText().toString();
                }
                if (StrUtil.isEmpty(name)) {
                    UiUtils.keepDialog(dialog);
                    UiUtils.makeToast(context, "请填写产品" + (protype.equals("0") ? "推荐名称" : "组合名称"));
                } else {
                    UiUtils.distoryDialog(dialog);
                    // The type string is always "0" or "1" at this point, so parseInt cannot fail.
                    ProposalActivity2.this.proposalProvider.addFolder3(customer, name, Integer.parseInt(protype));
                    reloadFolders();
                    reloadEvents();
                }
            } else {
                UiUtils.distoryDialog(dialog);
            }
        }

        public void show2() {
            if (!dialog.isShowing()) {
                // The second name is prefilled with the next number. For example, with 3 folders
                // in the grid it reads 新建方案4 with the cursor at the end. Checking altRadio then
                // disables the first field through checkListener.
                int max = folderAdapter.getCount() + 1;
                altNameEdit.setText("新建方案" + max);
                altNameEdit.setSelection(altNameEdit.getText().length());
                altRadio.setChecked(true);
                dialog.show();
            }
        }

        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

            private void setEditable(EditText edit, boolean editable) {
                if (editable) {
                    edit.setTextColor(Color.BLACK);
                    edit.setEnabled(true);
                    edit.setSelection(edit.getText().length());
                } else {
                    edit.clearFocus();
                    edit.setTextColor(Color.GRAY);
                    edit.setEnabled(false);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uncheck events are ignored so that the cross-unchecking below, which fires this
                // listener again with false, does not recurse.
                if (!isChecked)
                    return;
                switch (buttonView.getId()) {
                    case R.id.p1_chkNew:
                        setEditable(newNameEdit, true);
                        setEditable(altNameEdit, false);
                        altRadio.setChecked(false);
                        break;

                    case R.id.p1_chkNew2:
                        setEditable(newNameEdit, false);
                        setEditable(altNameEdit, true);
                        newRadio.setChecked(false);
                        break;
                }
            }
        };

    }


    /**
     * 获取当前分页值
     */
    private int currentPageIndex() {
        // The page index is stored as a view tag under the key R.id.p3_chatleft_bg. A missing tag
        // means page 0, and the stored Integer is read back through toString.
        return eventList.getTag(R.id.p3_chatleft_bg) == null ? 0 : Integer.parseInt(eventList.getTag(R.id.p3_chatleft_bg).toString());
    }

    /**
     * 保存分页值
     */
    private void savePageIndex(int pageIndex) {
        eventList.setTag(R.id.p3_chatleft_bg, pageIndex);
    }

    /**
     * 重新加载事件
     */
    private void reloadEvents() {
        // This always loads page 0 for the selected folder, with the unread filter taken from
        // filterCheck.
        List<ProposalEvent> list = eventService.getProposalEvents(customer.getUuid(), folderAdapter.getSelectedItem(), 0, filterCheck.isChecked());

        eventAdapter = new ListItem2Adapter(this, list);
        eventAdapter.setOnMessageClickedListener(this);
        // Clearing the event selection here means a following reloadFolders queries folders
        // without an event filter.
        eventAdapter.setSelectedIndexNoRefresh(-1);
        eventList.setAdapter(eventAdapter);
        // A first page shorter than 10 hides the load-more footer. For example, 7 events hide it
        // and 10 or more show it.
        if (list.size() < 10)
            eventList.getFooterView().hide();
        else
            eventList.getFooterView().show();
        // Resetting the page to 0 makes the next load-more ask for page 1.
        savePageIndex(0);
        eventList.setRefreshTime(DateUtils.getCurrentTime());


        // The banner shows only when the customer has new events and the filter box is checked.
        if (eventService.hasNewEvent(customer.getUuid()) && filterCheck.isChecked()) {
            eventsView.setVisibility(View.VISIBLE);
        } else {
            eventsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重新加载方案
     */
    private void reloadFolders() {
        long customerId = this.customer.getId();
        // The folders are filtered by whatever event is selected in the current eventAdapter, so
        // the result depends on whether reloadEvents ran first.
        List<VProposalFolder> folders = proposalProvider.getFolders(customerId, eventAdapter.getSelectedItem());
        folderAdapter = new ListItem3Adapter(getContext(), folders);
        folderAdapter.setChaKan(eventService.getChanKanList());
        folderGrid.setAdapter(folderAdapter);
        // The new adapter replaces the one that held the selection, so the operator bar that a
        // folder tap revealed is hidden again.
        findViewById(R.id.p3_operator).setVisibility(View.GONE);
    }




    @Override
    public void onMessageClicked(ProposalEvent object) {
        // The event is marked read before its details are shown.
        eventService.setRead(object);
        eventPopup.showEvent(object);
    }


    /**
     * 事件详细对话框
     */
    class EventPopup extends PopupWindow implements View.OnClickListener {

        /**
         * These views are filled fresh on each showEvent; the tag and time rows are cleared first
         * so entries do not pile up.
         */
        private Item3View itemView;
        private TextView messageView;
        private TextView dateView;
        private LinearLayout tagsLayout;
        private LinearLayout timesLayout;

        public EventPopup(Context context) {
            super(context);

            // 初始化控件
            View view = LayoutInflater.from(context).inflate(R.layout.p3_dialog7, null);
            this.setContentView(view);
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
            this.setFocusable(true);
            this.setOutsideTouchable(false);
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.FILL_PARENT);
            this.setContentView(view);

            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.p3_item);
            itemView = new Item3View(context);
            itemLayout.addView(itemView);

            dateView = (TextView) view.findViewById(R.id.p3_viewdate);
            timesLayout = (LinearLayout) view.findViewById(R.id.p3_viewtimes);
            messageView = (TextView) view.findViewById(R.id.p3_viewmessage);
            tagsLayout = (LinearLayout) view.findViewById(R.id.p3_tags);

            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // 绑定监听器
            view.findViewById(R.id.p3_btnclose).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every click dismisses the popup; the close button is the only view registered here.
            dismiss();
            switch (view.getId()) {

                default:
                    break;
            }
        }

        public void showEvent(ProposalEvent event) {
            // The folder card is looked up through the event's local proposal id.
            VProposalFolder folder = proposalProvider.getFolderById(event.getLocalProposalID());
            itemView.setData(folder, eventService.getChanKanList());

            this.tagsLayout.removeAllViews();
            this.timesLayout.removeAllViews();
            dateView.setText(Item2View.getTime(event.getServerCreateTime()));
            // The appraise tag gives the tag chips, and the message starts as the event's own.
            // Each detail whose message is longer than 2 characters overrides it, so the last such
            // detail wins and a bare "[]" is skipped.
            String text1 = event.getAppraiseTag();
            String text2 = event.getLeaveMessage();
            List<ProposalEvent> details = eventService.getEventDetail(event);
            if (details != null) {
                for (ProposalEvent e : details) {
                    // Each detail adds one duration row, labelled by its page name with one of
                    // three labels; any unmatched page name gets the third label.
                    if (e.getPageName().equalsIgnoreCase("ProposalView"))
                        timesLayout.addView(createTimeView("详细  ", e.getTimeSpan()));
                    else if (e.getPageName().equalsIgnoreCase("InsuranceShow"))
                        timesLayout.addView(createTimeView("演示  ", e.getTimeSpan()));
                    else
                        timesLayout.addView(createTimeView("封面  ", e.getTimeSpan()));
                    if (e.getLeaveMessage() != null && e.getLeaveMessage().length() > 2)
                        text2 = e.getLeaveMessage();
                }
            }
            // The appraise tag must be non-null here. It is split on "|", and each piece becomes
            // one chip.
            if (text1.length() > 0) {
                String[] tags = event.getAppraiseTag().split("\\|");
                for (int i = 0; i < tags.length; i++) {
                    this.tagsLayout.addView(createTagView(tags[i]));
                }
            }
            if (text2 != null && text2.length() > 0) {
                try {
                    // The message must be a JSON array of objects. Their LeaveContent values are
                    // joined one per line, and an empty array or a parse failure blanks the
                    // message.
                    JSONArray chats = new JSONArray(text2);
                    if (chats.length() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < chats.length(); i++) {
                            JSONObject chat = chats.getJSONObject(i);
                            builder.append(chat.optString("LeaveContent"));
                            builder.append("\n");
                        }
                        messageView.setText(builder.toString());
                    } else {
                        messageView.setText("");
                    }
                } catch (JSONException e) {
                    messageView.setText("");
                    e.printStackTrace();
                }
            } else {
                messageView.setText("");
            }
            // The popup is centred on eventList's window and shifted 160 pixels along x.
            showAtLocation(eventList, Gravity.CENTER, 160, 0);
        }

        private TextView createTimeView(String prefix, Long timeSpan) {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.p3_icon_time), null, null, null);
            textView.setCompoundDrawablePadding(UiUtils.dip2px(mContext, 5));
            if (timeSpan != null) {
                // The span is in seconds. Subtracting the zone's raw offset cancels the offset
                // that the local-zone formatter adds, so 75 seconds prints as 00:01:15; spans of
                // 24 hours or more wrap around.
                long time = timeSpan * 1000 - TimeZone.getDefault().getRawOffset();
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                textView.setText(prefix + format.format(time));
            } else {
                textView.setText(prefix + "00:00:00");
            }
            return textView;
        }

        private TextView createTagView(String tagText) {
            // A tag needs three backslash-separated parts; fewer parts give a blank chip. Flag "0"
            // gives grey text on the plain background. Any other flag drops the first character of
            // the second part to name a drawable, so "Good\#abc123\1" uses p3_tag_abc123.
            String[] tags = tagText.split("\\\\");
            int padding = UiUtils.dip2px(mContext, 10);

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 标签格式：名称\颜色\标志，需三段
            if (tags.length > 2) {
                textView.setText(tags[0]);
                if (tags[2].equalsIgnoreCase("0")) {
                    textView.setTextColor(Color.GRAY);
                    textView.setBackgroundResource(R.drawable.p3_tag);
                } else {
                    textView.setTextColor(Color.WHITE);
                    String name = "p3_tag_" + tags[1].substring(1);
                    // getIdentifier returns 0 when no drawable has that name, and a background
                    // resource of 0 leaves the chip without a background.
                    int id = getResources().getIdentifier(name, "drawable", getPackageName());
                    textView.setBackgroundResource(id);
                }
                textView.setPadding(padding, padding, padding, padding);
            }

            return textView;
        }
    }


    @Override
    public void finish() {
        // The broadcast is sent on every path that finishes the activity, including the default
        // back handling, which calls finish.
        sendBroadcast(new Intent("com.calvivik.app.proposal_activity_finish_broadcast"));
        super.finish();
    }

}
