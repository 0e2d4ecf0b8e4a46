/*
 * Shows a paged list of stored messages of one type inside a ViewFlipper, and flips a detail page
 * or settings page in at child index 1. Construction inflates the layout, reads a read-cutoff time
 * from the "EbtMessage" preferences, loads the first page from CompanyLocalStore and wires the
 * listeners. Pull-to-refresh calls syncFromServer, which picks a start time from preferences or
 * the store and starts a download whose reply reaches syncHandler; that handler saves the
 * messages, records the next start time and reloads the list. Load-more queries the store from the
 * current list size and appends the rows. Every flipped-in page shares flipBackListener, which
 * stamps a read time, broadcasts and flips back to child 0.
 */
package com.calvivik.app.mmessage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.mdesktop.Adapter.MessageAdapter;
import com.calvivik.app.mmessage.MessageActivity;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.XListView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.DownloaderConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppPreferences;
import unnamed.CompanyLocalStore;
import unnamed.UserLogUtils;
import unnamed.DateUtils;
import unnamed.ListViewUtil;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class CompanyMessageView extends FrameLayout {

    private final String logTag = "MessageDialogActivity";

    private View listViewRoot;
    private ViewFlipper contentFlipper;
    private XListView messageListView;
    private RadioGroup orderRadioGroup;
    private Button settingButton;
    private EbtTextView titleView;
    private List<EBTMessage> messages = new ArrayList<EBTMessage>();

    /**
     * Adapter index of the last opened message, -1 when none; the item click stores the list
     * position minus one.
     */
    private int selectedIndex = -1;

    /**
     * Both start at -1 but initViews sets them to 1 before the first query; sortOrder 1 is time
     * order and 2 is unread first, as chosen by the radio listener.
     */
    private int messageType = -1;
    private int sortOrder = 0;
    /**
     * Read from the store by each syncFromServer call and reused by syncHandler when the reply
     * carries no SynTime.
     */
    private String lastSyncTime;
    private int baseCount = 0;
    private View currentPage;
    /**
     * Row count per store query; the load-more footer is hidden whenever a refresh returns fewer
     * rows than this.
     */
    private final int pageSize = 6;
    private Context context;
    private Handler mainHandler = new Handler();

    private MessageAdapter messageAdapter;
    private CompanyLocalStore messageStore;
    private int flipState = 0;
    private int lastFlipIndex = -1;

    /**
     * True only when the current sync took its start time from lastSyncTime, because the
     * CorpMessageTime preference was empty.
     */
    private boolean usedFallbackTime = false;

    /**
     * Counts pages appended by load-more; refreshList resets it to 0. Query offsets come from
     * messages.size(), not from this value.
     */
    private int pageIndex = 0;
    private int cachedIndex;
    private int lastOffset;
    private int lastPosition;
    /**
     * Parsed once in initViews from the readCropMsgTime preference and handed to each new
     * MessageAdapter.
     */
    private Date readCutoffTime;
    private String lastMessageKey;

    public static int MODE_COMPANY = 1;// 获取合作公司的消息
    public static int MODE_BOKE = 2;// 获取BOKE网的消息

    private MessageActivity.TabListener returnActivityListener;// 返回调用activity对象的listener

    private EBTMessage message;// 跳转至调用方法对象
    private UserLicenceInfo currentUser;// 当前用户

    /**
     * 点击事件
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.desktop_message_hide:
                    UserLogUtils.saveUserLog("DESKTOP_MESSAGE_DIALOG_CLOSE", "", "");
                    break;

                case R.id.desktop_message_setting_btn:
                    MessageSettingView settingView = new MessageSettingView(context);
                    settingView.setFilperBackListener(flipBackListener);
                    currentPage = settingView;
                    // Removing any old child 1 before addView keeps the new page at index 1, the
                    // index flipNum shows, while index 0 stays the page that flipBackListener
                    // returns to.
                    if (contentFlipper.getChildAt(1) != null) {
                        contentFlipper.removeViewAt(1);
                    }
                    contentFlipper.addView(currentPage);
                    UiUtils.flipNum(context, contentFlipper, UiUtils.FLIP_NEXT, 1);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * listview item单击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 maps to adapter item 0.
            selectedIndex = position - 1;
            EBTMessage ebtMessage = messageAdapter.getItem(selectedIndex);
            // 加载消息详情步骤
            // 1.显示详情页
            // 2.更新该消息的阅读状态标记
            // 3.要实现列表上的条目也要加上阅读标记
            MessageDetailView detailView = new MessageDetailView(context);
            detailView.initData(ebtMessage);
            detailView.setFilperBackListener(flipBackListener);

            // The item is marked read, written back through the store and the list redrawn before
            // flipping, so the row shows as read when the user returns.
            messageAdapter.getItem(selectedIndex).setIsRead(true);
            messageStore.updateMessage(messageAdapter.getItem(selectedIndex));
            messageAdapter.notifyDataSetChanged();
            currentPage = detailView;
            if (contentFlipper.getChildAt(1) != null) {
                contentFlipper.removeViewAt(1);
            }
            contentFlipper.addView(currentPage);
            // The listener is optional and is set only through setOnReturnActivityListener.
            if (returnActivityListener != null) {
                returnActivityListener.onReturn();
            }
            UiUtils.flipNum(context, contentFlipper, UiUtils.FLIP_NEXT, 1);
            UserLogUtils.saveUserLog("MESSAGE_SHOW_MESSAGE_DETAIL", "", "");
        }
    };

    private MessageDetailView.OnViewFilperBackListener flipBackListener = new MessageDetailView.OnViewFilperBackListener() {

        @Override
        public void back() {

            // Leaving any page stores the current time as readCropMsgTime, broadcasts the message
            // intent, then flips back to child 0.
            SharedPreferences.Editor editor = context.getSharedPreferences("EbtMessage",
                    Activity.MODE_PRIVATE).edit();
            editor.putString("readCropMsgTime", DateUtils.dateTime2String(new Date()));
            editor.commit();

            Intent intent = new Intent("com.calvivik.app.message_broadcast");
            context.sendBroadcast(intent);
            UiUtils.flipNum(context, contentFlipper, UiUtils.FLIP_PREVIOUS, 0);

        }

    };

    /**
     * 单选框切换排序框监听
     */
    private RadioGroup.OnCheckedChangeListener orderCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case R.id.desktop_message_order_radios:
                    // 按时间顺序排列
                    if (checkedId == R.id.desktop_message_order_time) {
                        // Each branch reloads from offset 0, replacing the whole list.
                        // refreshAdapter keeps the current adapter and leaves pageIndex and the
                        // footer as they were, unlike refreshList.
                        sortOrder = 1;
                        messages = loadMessages(messageType, sortOrder, 0);
                        refreshAdapter();
                        UserLogUtils.saveUserLog("DESKTOP_MESSAGE_ORDER_NEW", "", "");
                    }// 未读消息在前
                    else if (checkedId == R.id.desktop_message_order_read) {
                        sortOrder = 2;
                        messages = loadMessages(messageType, sortOrder, 0);
                        refreshAdapter();
                        UserLogUtils.saveUserLog("DESKTOP_MESSAGE_ORDER_UNREADED", "", "");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 下拉刷新调用方法内的handler
     */
    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // DOWNLOAD_STATE_DONE carries the sync reply: "mode" (default 1) and the JSON text
                // under "Message". DOWNLOAD_STATE_FAILED stops the refresh and shows a failure toast.
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    Bundle bundle = msg.getData();
                    int mode = bundle.getInt("mode", 1);
                    String str = bundle.getString("Message");
                    SharedPreferences.Editor editor = context.getSharedPreferences("EbtMessage",
                            Activity.MODE_PRIVATE).edit();

                    // 重新打开消息提醒
                    AppPreferences.getInstance(context).putBoolean("blog_msg_reget_flag", true);

                    JSONTokener jsonTokener = new JSONTokener(str);
                    try {
                        // A fresh store replaces the field on every successful download.
                        messageStore = new CompanyLocalStore(context);
                        JSONArray array = null;
                        String syn_time = "";
                        // An empty or null reply leaves syn_time empty and array null, which leads
                        // to the no-new-messages toast below.
                        if (str != null && !str.isEmpty()) {
                            JSONObject obj = (JSONObject) jsonTokener.nextValue();
                            syn_time = obj.getString("SynTime");
                            JSONArray dataobjarray = obj.getJSONArray("Message");
                            // Only mode 2 saves messages and updates preferences; any other mode,
                            // including the default of 1, parses the reply but leaves array null.
                            if (mode == 2) {// boke网
                                array = messageStore.saveMessages(dataobjarray);
                                if (!StrUtil.isEmpty(syn_time)) {
                                    // The server's SynTime, reformatted, becomes the start time
                                    // that the next syncFromServer reads.
                                    editor.putString("CorpMessageTime", DateUtils.changeDateFormat(syn_time));
                                }
                                if (array.length() > 0) {
                                    editor.putBoolean("hasNewMsg", true);
                                }
                            }
                        }

                        // Without a SynTime, a sync that used the fallback still advances the
                        // stored start time; if lastSyncTime parses to 12:59:59, CorpMessageTime
                        // becomes 13:00:00.
                        if (StrUtil.isEmpty(syn_time) && usedFallbackTime && !StrUtil.isEmpty(lastSyncTime)) {
                            // 如果syn_time为空且请求时使用了本地同步时间作为起始时间，
                            // 那么更新CorpMessageTime为上次同步的时间 + 1秒的时间。
                            editor.putString("CorpMessageTime", plusOneSecond(lastSyncTime));
                        }

                        if (array == null || array.length() == 0) {
                            UiUtils.makeToast(context, "没有新的信息", true);
                        }
                        // Preference edits are committed only on this path; when an exception is
                        // thrown, neither CorpMessageTime nor hasNewMsg is saved, even if
                        // saveMessages already stored rows.
                        editor.commit();

                        messageListView.stopRefresh();
                        // The list is rebuilt from the store's first page, so rows saved above
                        // appear at once.
                        refreshList();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageListView.stopRefresh();
                        UiUtils.makeToast(context, "加载数据失败", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        messageListView.stopRefresh();
                        UiUtils.makeToast(context, "加载数据失败", true);
                    }

                    break;

                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    messageListView.stopRefresh();
                    UiUtils.makeToast(context, "加载数据失败", true);
                    break;

                default:
                    break;
            }
        }
    };

    private ViewTreeObserver treeObserver;

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CompanyMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 构造方法
     *
     * @param message 消息对象
     * @param context
     */
    public CompanyMessageView(EBTMessage message, Context context) {
        // The chained constructor has already run initViews when message and currentUser are
        // assigned here. currentUser is set only by this constructor, and syncFromServer reads it.
        this(context, null);
        this.message = message;
        this.currentUser = UserLicenceInfo.getCurrentUser();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public CompanyMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {

        // The store, sort order and type must be ready before refreshList, because loadMessages
        // reads all three.
        messageStore = new CompanyLocalStore(context);
        sortOrder = 1;
        messageType = 1;

        SharedPreferences sp = context.getSharedPreferences("EbtMessage",
                Activity.MODE_PRIVATE);
        String readTime = sp.getString("readCropMsgTime", "");
        // An empty preference gives a null cutoff for the adapter.
        if (readTime == null || readTime.isEmpty()) {
            readCutoffTime = null;
        } else {
            readCutoffTime = DateUtils.stringToDateTime(readTime);
        }
        messageAdapter = new MessageAdapter(context, readCutoffTime);

        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search inside it.
        listViewRoot = inflate(context, R.layout.message_listview_view, this);

        contentFlipper = (ViewFlipper) findViewById(R.id.desktop_company_flipper);

        messageListView = (XListView) findViewById(R.id.desktop_message_listview);
        orderRadioGroup = (RadioGroup) findViewById(R.id.desktop_message_order_radios);
        settingButton = (Button) findViewById(R.id.desktop_message_setting_btn);
        titleView = (EbtTextView) findViewById(R.id.message_right_title);
        titleView.setText("合作公司消息");
        // refreshList runs before bindListeners, so the first load happens before any listener is
        // attached.
        refreshList();
        bindListeners();


        //有消息对象时显示设置页
        if (message != null) {
            MessageSettingView settingView = new MessageSettingView(context);
            settingView.setFilperBackListener(flipBackListener);
            currentPage = settingView;
            if (contentFlipper.getChildAt(1) != null) {
                contentFlipper.removeViewAt(1);
            }
            contentFlipper.addView(currentPage);
            UiUtils.flipNum(context, contentFlipper, UiUtils.FLIP_NEXT, 1);
        }

    }

    /**
     * 更新Listview,一般用于修改设置后更新列表，和处理同步数据后更新列表
     */
    private void refreshList() {
        messages = loadMessages(messageType, sortOrder, 0);
        // A new adapter is built on every call, with the cutoff time read in initViews.
        messageAdapter = new MessageAdapter(context, readCutoffTime);
        messageAdapter.setMsgList(messages);
        messageListView.setAdapter(messageAdapter);
        messageListView.setPullLoadEnable(true);

        //根据查询的数量值设置上拉加载条
        if (messages.size() < pageSize) {
            messageListView.getFooterView().hide();
        } else {
            messageListView.getFooterView().show();
        }

        setPageIndex(0);
        messageListView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * @param message     跳转该view的消息实体
     * @param messageType 页面所要显示的信息类型，企业或者BOKE
     */
    public void setDate(EBTMessage message, int messageType) {
        // Only stores the values; nothing reloads until the next refreshList, sort change or
        // load-more.
        this.message = message;
        this.messageType = messageType;
    }

    /**
     * 初始化事件监听
     */
    private void bindListeners() {

        //单击详情
        messageListView.setOnItemClickListener(itemClickListener);
        //排序设置(时间和已读设置)
        orderRadioGroup.setOnCheckedChangeListener(orderCheckedListener);
        //设置按钮
        settingButton.setOnClickListener(settingClickListener);
        // Pull-down starts a server sync whose result comes back through syncHandler; pull-up
        // pages through the local store only.
        messageListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                syncFromServer(syncHandler);
            }

            @Override
            public void onLoadMore() {
                // The next page starts at the current list size: after 6 rows the query uses
                // bounds 6 and 12. The page index advances only when rows come back, and
                // stopLoadMore runs in both cases.
                int currpageIndex = getPageIndex();
                ++currpageIndex;

                List<EBTMessage> newMessages;
                newMessages = loadMessages(messageType, sortOrder, messages.size());
                if (newMessages.size() == 0) {
                    UiUtils.makeToast(getContext(), "没有更多事件了");
                } else {
                    messages.addAll(newMessages);
                    setPageIndex(currpageIndex);
                    messageAdapter.setMsgList(messages);
                }
                messageListView.stopLoadMore();
            }
        });
    }

    /**
     * 加载消息列表
     */
    private List<EBTMessage> loadMessages(int messageType, int order, int baseCount) {
        List<EBTMessage> newMessages = new ArrayList<EBTMessage>();
        // The store gets baseCount and baseCount plus pageSize as bounds, for example 0 and 6 on a
        // fresh load.
        newMessages = messageStore.queryMessages(messageType, order, baseCount, baseCount + pageSize);
        return newMessages;
    }

    /**
     * 更新adapter，用于显示消息列表
     */
    private void refreshAdapter() {
        messageAdapter.setMsgList(messages);
        messageListView.setAdapter(messageAdapter);
    }

    /**
     * 获取当前页码（在加载更多数据后，此数据会改变）
     *
     * @return
     */
    private int getPageIndex() {
        return pageIndex;
    }

    private void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 设置返回调用运行此对象的activity的监听
     *
     * @param listener
     */
    public void setOnReturnActivityListener(MessageActivity.TabListener listener) {
        this.returnActivityListener = listener;
    }


    /**
     * 向服务器请求数据
     */
    private void syncFromServer(Handler handler) {
        // Reset on each sync so that syncHandler sees only this request's choice.
        usedFallbackTime = false;
        // The sync time is read for type 1 whatever messageType is.
        lastSyncTime = messageStore.getLastSyncTime(1);
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        int apnType = ListViewUtil.getAPNType(context);
        boolean wifiOnly = appPreferences.getBoolean("data_sync_wifi_only");

        Date currentDate = new Date();
        // The end time sent is the current date and time with its year field replaced through the
        // deprecated Date.setYear.
        currentDate.setYear(1000 + 2098);

        String currentTime = DateUtils.dateTime2String(currentDate);
        String corpMessageTime = context.getSharedPreferences("EbtMessage", Activity.MODE_PRIVATE).getString("CorpMessageTime", "");
        // The start time falls back in order: the CorpMessageTime preference, then lastSyncTime
        // plus one second, then seven days before now. If plusOneSecond cannot parse lastSyncTime
        // it returns an empty string, so the seven-day value is used while usedFallbackTime stays
        // true.
        if (lastSyncTime != null && StrUtil.isEmpty(corpMessageTime)) {
            // corpMessageTime不存在，那么利用同步时间，lastSyncTime + 1秒
            corpMessageTime = plusOneSecond(lastSyncTime);
            usedFallbackTime = true;
        }
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.add(Calendar.DATE, -7);
        if (StrUtil.isEmpty(corpMessageTime)) {
            corpMessageTime = DateUtils.dateTime2String(ca.getTime());
        }

        // With wifiOnly set, a request is sent only when apnType is 1. Otherwise any apnType but
        // -1 is enough. When neither holds, nothing is sent and the refresh is stopped here.
        if (wifiOnly) {
            if (1 == apnType) {
                // The reply is delivered to the given handler, which is syncHandler in the refresh
                // path.
                ProductDownloader.downloadEBTMsgData(currentUser.getCompanyId(), corpMessageTime, currentTime, 2, handler);
            } else {
                messageListView.stopRefresh();
            }
        } else {
            if (-1 != apnType)
                ProductDownloader.downloadEBTMsgData(currentUser.getCompanyId(), corpMessageTime, currentTime, 2, handler);
            else
                messageListView.stopRefresh();
        }
    }

    /**
     * 给时间加一秒。
     *
     * @param time 时间字符串
     */
    private String plusOneSecond(String time) {
        // Returns an empty string for empty input or when parsing fails; a time one second before
        // midnight rolls over into the next day.
        String result = "";
        if (StrUtil.isEmpty(time)) return result;
        try {
            Date date = DateUtils.stringToDateTime(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, 1);
            result = DateUtils.dateTime2String(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 标识所有未读信息为已读
     */
    protected void markAllRead() {
        // Writes readMsgTime, a different key from the readCropMsgTime stamped by
        // flipBackListener, then sends the same broadcast.
        SharedPreferences.Editor editor = context.getSharedPreferences("EbtMessage",
                Activity.MODE_PRIVATE).edit();
        editor.putString("readMsgTime", DateUtils.dateTime2String(new Date()));
        editor.commit();

        Intent intent = new Intent("com.calvivik.app.message_broadcast");
        context.sendBroadcast(intent);
    }

    /**
     * 触摸事件作用
     * <p>在窗体外点击的时关闭操作</p>
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window is only logged and consumed; every other event goes to
        // FrameLayout.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            UserLogUtils.saveUserLog("DESKTOP_MESSAGE_DIALOG_CLOSE", "", "");
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * The detail page for the passed-in message is opened once, the first time the window gains
     * focus while message is set; message is then cleared.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        //点赞或者评论操作跳转
        if (hasWindowFocus && message != null) {
            // Finds the list index whose id matches, keeping the last match, or leaves -1 when the
            // message is not in the loaded page.
            selectedIndex = -1;
            for (int i = 0, l = messages.size(); i < l; i++) {
                EBTMessage msg = messages.get(i);
                if (message.getId() == msg.getId()) {
                    selectedIndex = i;
                }
            }

            MessageDetailView detailView = new MessageDetailView(context);
            // The page is built from the passed message rather than a list item, and unlike an
            // item click it does not mark anything read.
            detailView.initData(message);
            detailView.setFilperBackListener(flipBackListener);
            // Clearing message before flipping stops later focus gains from opening the page
            // again.
            message = null;
            currentPage = detailView;
            if (contentFlipper.getChildAt(1) != null) {
                contentFlipper.removeViewAt(1);
            }
            contentFlipper.addView(currentPage);
            UiUtils.flipNum(context, contentFlipper, UiUtils.FLIP_NEXT, 1);
        }
    }
}
