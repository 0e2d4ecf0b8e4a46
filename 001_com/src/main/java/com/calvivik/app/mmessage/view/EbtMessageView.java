/*
 * Shows locally stored blog messages in a pull-to-refresh list inside a flipper, opening a
 * message's detail or the settings view as a second flipper page. Pulling down downloads newer
 * messages through ProductDownloader; messageHandler stores them via CompanyLocalStore and reloads
 * the first page. Scrolling to the end appends the next pageSize rows from the store. Sync
 * progress is kept in the "EbtMessage" preferences and in AppPreferences: the last sync time and a
 * one-shot flag telling the next sync to restart from the newest stored message. The fields
 * latestBlogTime and regetFromLatest carry state from syncMessages to messageHandler.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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
import unnamed.DateUtils;
import unnamed.ListViewUtil;
import unnamed.StrUtil;
import unnamed.UiUtils;
import unnamed.UserLogUtils;

/**
 * 新的桌面博客类
 */
public class EbtMessageView extends FrameLayout {
	private final String TAG = "MessageDialogActivity";
	private XListView listView;
	private String latestBlogTime;
	private Context context;
	private String syncTime;
	private View rootView;
	private ViewFlipper flipper;
	/**
	 * Page shown at flipper index 1: a detail or settings view that replaces the previous one each
	 * time one is opened.
	 */
	private View subView;
	private EbtTextView titleView;
	private MessageAdapter adapter;
	private CompanyLocalStore localStore;
	private RadioGroup orderRadios;
	private Button settingButton;
	
	private List<EBTMessage> messages = new ArrayList<EBTMessage>();
	/**
	 * Count of rows to read per store query; the first page and every appended page use this size.
	 */
	private int itemCount;
	private int unreadCount;
	/**
	 * Adapter index of the last opened message, or -1 when none is selected.
	 */
	private int selectedIndex = -1;
	private int messageType = -1;
	private int orderType = 0;
	private Date readTime;
	private String readTimeText;
	private EBTMessage currentMessage;
	private int tabIndex = 0;
	private int messageTotal;
	private final int pageSize = 6;
	private Handler handler = new Handler();
	private int scrollState = 0;
	private int lastPosition = -1;
	private UserLicenceInfo userInfo;
	/**
	 * Number of pages appended by load-more since the last refreshList, which resets it to 0.
	 */
	private int pageIndex = 0;
	/**
	 * Set by syncMessages when the start time came from the newest stored message, so
	 * messageHandler can save that start point when the server returns no SynTime.
	 */
	private boolean regetFromLatest = false;
	private boolean isLoading = false;
	private MessageActivity.TabListener tabListener;
	
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.desktop_message_setting_btn:
				MessageSettingView detailView =new MessageSettingView(context);
				detailView.setFilperBackListener(backListener);
				subView = detailView;
				// Removing any view at index 1 before appending means repeated opens replace the
				// sub view instead of stacking them, and the flip to index 1 then shows the new
				// view.
				if(flipper.getChildAt(1)!=null){
					flipper.removeViewAt(1);
				}
				flipper.addView(subView);
				UiUtils.flipNum(context,flipper, UiUtils.FLIP_NEXT ,1);
				UserLogUtils.saveUserLog("MESSAGE_SHOW_MESSAGE_DETAIL", "", ""); 
				break;
			// Only logs the close; no view change happens here.
			case R.id.desktop_message_hide:
				UserLogUtils.saveUserLog("DESKTOP_MESSAGE_DIALOG_CLOSE", "", ""); 
				break;
			}
		}
	  };
		
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The list position is one higher than the adapter index, so tapping position 1 opens
			// adapter item 0.
			selectedIndex = arg2-1;
			EBTMessage message = adapter.getItem(selectedIndex);
			MessageDetailView detailView = new MessageDetailView(context);
			detailView.initData(message);
			detailView.setFilperBackListener(backListener);
			// The message is marked read and saved before the flip, and notifyDataSetChanged
			// redraws the row's read state in the list left behind.
			adapter.getItem(selectedIndex).setIsRead(true);
			localStore.updateMessage(adapter.getItem(selectedIndex));
			adapter.notifyDataSetChanged();
			subView = detailView;
			if(flipper.getChildAt(1)!=null){
				flipper.removeViewAt(1);
			}
			if (tabListener != null) {
				tabListener.onReturn();
			}
			flipper.addView(subView);
			UiUtils.flipNum(context,flipper, UiUtils.FLIP_NEXT ,1); 
		}
	 };
	 private MessageDetailView.OnViewFilperBackListener backListener = new MessageDetailView.OnViewFilperBackListener(){
		@Override
		public void back() {
			// Stores the time of leaving a detail or settings page under readBokeMsgTime, which
			// init reads as readTime for new adapters. It then broadcasts so other parts of the
			// app can update before the flipper returns to the list at index 0.
			SharedPreferences.Editor mSelectCustomerFlooEditor = context.getSharedPreferences(
					"EbtMessage", Context.MODE_PRIVATE).edit();	
			mSelectCustomerFlooEditor.putString("readBokeMsgTime",
					DateUtils.dateTime2String(new Date()));
			mSelectCustomerFlooEditor.commit();
			Intent mIntent = new Intent("com.calvivik.app.message_broadcast");
			context.sendBroadcast(mIntent);
			UiUtils.flipNum(context, flipper, UiUtils.FLIP_PREVIOUS, 0); 
		}
		 
	 };
	 private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	// Each order choice reloads only the first page (offset 0) in that order and sets
	        	// the list again.
	        	switch (group.getId()) {
	        	case R.id.desktop_message_order_radios:
	        		if(checkedId == R.id.desktop_message_order_time){
	        			orderType=1;
	        			messages = queryMessages(messageType,orderType,0);
	        			updateAdapter();
	        			UserLogUtils.saveUserLog("DESKTOP_MESSAGE_ORDER_NEW", "", ""); 
	        		}else if (checkedId == R.id.desktop_message_order_read) {
	        			orderType=2;
	        			messages = queryMessages(messageType,orderType,0);
	        			updateAdapter();
	        			UserLogUtils.saveUserLog("DESKTOP_MESSAGE_ORDER_UNREADED", "", ""); 
					}
	        		break;
	        	}
	        }

	 };
	 
	/**
	 * init runs inside this(context, null) before currentMessage is assigned, so on this path init
	 * finds currentMessage null and skips opening a page. The message is opened later by
	 * onWindowFocusChanged.
	 */
	public EbtMessageView(EBTMessage message,Context context) {
		this(context, null);
		this.currentMessage = message;
		this.userInfo = UserLicenceInfo.getCurrentUser();
		
	}
	public EbtMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public EbtMessageView(Context context, AttributeSet attrs,
			int defStyle){
		super(context,attrs,defStyle);
		this.context = context;
		
		init();
	}
	private void init() {
		// Type 2 and order 1 are the defaults. Order 1 is also what the time radio button selects,
		// and getLatestMessageTime is queried with the same type 2 in syncMessages.
		localStore = new CompanyLocalStore(context);
			orderType = 1;
			messageType = 2;
		SharedPreferences mSelectCustomerFlooEditor = context.getSharedPreferences(
				"EbtMessage", Context.MODE_PRIVATE);
		readTimeText = mSelectCustomerFlooEditor.getString("readBokeMsgTime", "");
		// An empty or missing saved time gives a null readTime for the adapter; otherwise the
		// stored string is parsed.
		if (readTimeText == null || readTimeText.isEmpty()) {
			readTimeText = null;
			readTime = null;
		}else{
			readTime = DateUtils.stringToDateTime(readTimeText);
		}
		adapter = new MessageAdapter(context,readTime);
		rootView = inflate(context, R.layout.message_listview_view, this);
		flipper = (ViewFlipper) this.findViewById(R.id.desktop_company_flipper);
		listView = (XListView) findViewById(R.id.desktop_message_listview);
		orderRadios = ((RadioGroup) findViewById(R.id.desktop_message_order_radios));
		settingButton = ((Button) findViewById(R.id.desktop_message_setting_btn));
		messages = queryMessages(messageType,orderType,0);
		titleView = (EbtTextView)findViewById(R.id.message_right_title);
		titleView.setText("博客消息");
		refreshList();
		setListeners();
	if(currentMessage!=null){
		MessageSettingView detailView =new MessageSettingView(context);
		detailView.setFilperBackListener(backListener);
		subView = detailView;
		if(flipper.getChildAt(1)!=null){
			flipper.removeViewAt(1);
		}
		flipper.addView(subView);
		UiUtils.flipNum(context,flipper, UiUtils.FLIP_NEXT ,1);
	}
	}
	
	public void setDate(EBTMessage message,int type){
		this.currentMessage = message;
		this.messageType = type;
	}
	/**
	 * Replaces the adapter with a fresh one holding the first page, which drops rows added by
	 * load-more and restarts paging at 0.
	 */
	private void refreshList() {
		messages = queryMessages(messageType, orderType, 0);
		listView.setPullLoadEnable(true);
		adapter = new MessageAdapter(context,readTime);
		adapter.setMsgList(messages);
		listView.setAdapter(adapter);

		// The load-more footer shows only when a full page came back. For example, 4 rows hide it
		// and 6 rows show it.
		if (messages.size() < pageSize) {
			listView.getFooterView().hide();
		} else {
			listView.getFooterView().show();
		}
		// 初始化pageIndex
		setPageIndex(0);

		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	private int getPageIndex() {
		return pageIndex;
	}

	private void setPageIndex(int mPageIndex) {
		this.pageIndex = mPageIndex;
	}
	private void setListeners() {
		
		listView.setOnItemClickListener(onItemClickListener);
		orderRadios.setOnCheckedChangeListener(checkedChangeListener);
		settingButton.setOnClickListener(onClickListener);
	//设置事件监听器
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				syncMessages(messageHandler);
			}

			@Override
			public void onLoadMore() {
					// Uses the current row count as the offset, so with 6 rows loaded this reads
					// bounds 6 and 12. An empty result leaves messages and pageIndex unchanged but
					// still stops the loading indicator.
					int nextPageIndex = getPageIndex() + 1;
					List<EBTMessage> mNewList = queryMessages(messageType,
							orderType, messages.size());
					if (mNewList.size() == 0) {
						UiUtils.makeToast(getContext(),"没有更多事件了");
						
					} else {
						messages.addAll(mNewList);
						setPageIndex(nextPageIndex);
						adapter.setMsgList(messages);
					}
					listView.stopLoadMore();
			}
		});
	}

	private List<EBTMessage> queryMessages(int type, int order, int offset) {
		List<EBTMessage> list = new ArrayList<EBTMessage>();
		// Passes the store the offset and offset + pageSize as the two bounds of the query.
		list = localStore.queryMessages(type, order, offset, offset + pageSize);
		return list;
	}
	
    /**
     * Chooses a start time for the download and starts it when the network allows. Results arrive
     * asynchronously in mHandler, which is messageHandler here.
     */
    private void syncMessages(Handler mHandler) {
        regetFromLatest = false;

        latestBlogTime = localStore.getLatestMessageTime(2);
        AppPreferences mPreferences = AppPreferences
                .getInstance(context);
        int networkType = ListViewUtil.getAPNType(context);
        boolean syncWifiOnly = mPreferences
                .isEnabled("data_sync_wifi_only");
        boolean re_getDat = mPreferences
                .getBoolean("blog_msg_reget_flag", true);
        // Date.setYear counts from 1900, so this end bound is year 4998, later than any stored
        // message time.
        Date endDate = new Date();
        endDate.setYear(3098);

        String endTimeStr = DateUtils.dateTime2String(endDate);
        SharedPreferences mSelectCustomerFlooEditor = context.getSharedPreferences(
                "EbtMessage", Context.MODE_PRIVATE);
        String startTimeStr = mSelectCustomerFlooEditor.getString(
                "EbtMessageTime", "");
        // When the reget flag is set (true by default), the saved EbtMessageTime is ignored. The
        // start becomes one second after the newest stored message, or empty when the store has
        // none. For example, a newest time of 10:00:00 gives a start of 10:00:01.
        if (re_getDat) {
            startTimeStr = "";
            if (latestBlogTime != null) {
                regetFromLatest = true;
                startTimeStr = addOneSecond(latestBlogTime);
            }
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -7);
        // With no usable start, the download covers the last seven days from now.
        if (StrUtil.isEmpty(startTimeStr)) {
            startTimeStr = DateUtils.dateTime2String(cal.getTime());
        }

        // With wifi-only sync, a download only starts when the network type is 1. Otherwise any
        // type except -1 starts one. When nothing starts, the refresh is stopped here.
        if (syncWifiOnly) {
            if (1 == networkType) {
                // 只在WIFI下同步时，仅在连接WIFI时下载
                ProductDownloader.downloadEBTMsgData(userInfo.getCompanyId(),
                        endTimeStr, startTimeStr, 3,
                        mHandler);
            } else {
                listView.stopRefresh();
            }
        } else {
            if (-1 != networkType) {
                ProductDownloader.downloadEBTMsgData(userInfo.getCompanyId(),
                        endTimeStr, startTimeStr, 3,
                        mHandler);
            } else {
                listView.stopRefresh();
            }
        }
    }
	private void updateAdapter() {
		adapter.setMsgList(messages);
		listView.setAdapter(adapter);
	}
	
	
	//博客
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    Bundle bundle = msg.getData();
                    // This local messageType shadows the field of the same name.
                    int messageType = bundle.getInt("mode",
                            1);

                    String data = bundle.getString("Message");

                    SharedPreferences.Editor mSelectCustomerFlooEditor = context
                            .getSharedPreferences(
                                    "EbtMessage", Context.MODE_PRIVATE)
                            .edit();
                    AppPreferences mPreferences = AppPreferences
                            .getInstance(context);
                    boolean re_getDat = mPreferences
                            .getBoolean("blog_msg_reget_flag", true);
                    JSONArray msgArray = null;
                    try {
                        String syncTime = "";
                        // The response must be a JSON object with SynTime and a Message array. A
                        // top value of another type fails the cast and lands in the generic catch
                        // below.
                        if (data != null && !data.isEmpty()) {
                            JSONTokener jsonParser = new JSONTokener(data);
                            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

                            syncTime = jsonObj.getString("SynTime");
                            JSONArray messageArray = jsonObj
                                    .getJSONArray("Message");

                            // Whatever saveMessages returns stands for the newly stored messages:
                            // its length decides the hasNewMsg flag and the "no new messages"
                            // toast.
                            msgArray = localStore.saveMessages(messageArray);

                            if (!StrUtil.isEmpty(syncTime)) {
                                mSelectCustomerFlooEditor.putString(
                                        "EbtMessageTime",
                                        DateUtils.changeDateFormat(syncTime));
                            }

                            // Once a download succeeds, the one-shot reget flag is cleared, so
                            // later syncs start from the saved EbtMessageTime instead.
                            if (re_getDat) {
                                mPreferences.putBoolean(
                                        "blog_msg_reget_flag",
                                        false);
                            }

                            if (msgArray.length() > 0) {
                                mSelectCustomerFlooEditor.putBoolean(
                                        "hasNewMsg",
                                        true);
                            }

                            if (mPreferences
                                    .isEnabled("message_auto_delete")) {
                                localStore.deleteOldMessages();
                            }
                        }

                        // Without a server SynTime, a sync that started from the newest stored
                        // message saves that start (newest time plus one second) as the next sync
                        // point.
                        if (StrUtil.isEmpty(syncTime) && regetFromLatest
                                && !StrUtil.isEmpty(latestBlogTime)) {
                            mSelectCustomerFlooEditor.putString(
                                    "EbtMessageTime",
                                    addOneSecond(latestBlogTime));
                        }

                        if ((msgArray == null || msgArray.length() == 0)) {
                            UiUtils.makeToast(context,
                                    "没有新的信息",
                                    true);
                        }

                        // All edits to the "EbtMessage" preferences are committed together here.
                        // The catch paths skip this commit, so a failed response leaves the saved
                        // sync time unchanged.
                        mSelectCustomerFlooEditor.commit();
                        listView.stopRefresh();
                        // Reloads the first page from the store so newly saved messages appear.
                        refreshList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView.stopRefresh();
                        UiUtils.makeToast(context, "加载数据失败", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listView.stopRefresh();
                        UiUtils.makeToast(context, "加载数据失败", true);
                    }
                    break;

                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    listView.stopRefresh();
                    UiUtils.makeToast(context,
                            "加载数据失败",
                            true);
                    break;
            }
        }
	};
	
	/**
	 * Returns the input time plus one second in the DateUtils string format. It returns an empty
	 * string for empty input or when parsing or formatting throws.
	 */
	private String addOneSecond(String data) {
        String dateStr = "";
        if (StrUtil.isEmpty(data)) {
            return dateStr;
        }
        try {
            Date lastDate = DateUtils.stringToDateTime(data);
            Calendar cal = Calendar.getInstance();
            cal.setTime(lastDate);
            cal.add(Calendar.SECOND, 1);
            dateStr = DateUtils.dateTime2String(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
	/**
	 * Listener whose onReturn is called whenever a message detail page is opened from the list.
	 */
	public void setOnReturnActivityListener(MessageActivity.TabListener mListener) {
		tabListener = mListener;
	}
	
	
	/**
	 * Writes the current time under readMsgTime, a different key from the readBokeMsgTime written
	 * by backListener, and then broadcasts the same message-update intent.
	 */
	protected void saveReadTime() {
		SharedPreferences.Editor mSelectCustomerFlooEditor = context.getSharedPreferences(
				"EbtMessage", Context.MODE_PRIVATE).edit();
		mSelectCustomerFlooEditor.putString("readMsgTime",
				DateUtils.dateTime2String(new Date()));
		mSelectCustomerFlooEditor.commit();
		Intent mIntent = new Intent("com.calvivik.app.message_broadcast");
		context.sendBroadcast(mIntent);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();
		// A touch outside the view is logged and consumed; all other events go to the FrameLayout
		// handling.
		if (MotionEvent.ACTION_OUTSIDE == action) {
			UserLogUtils.saveUserLog("DESKTOP_MESSAGE_DIALOG_CLOSE", "", ""); 
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// This runs when the window regains focus while currentMessage is set, and opens its
		// detail view once, as currentMessage is then cleared. The last list entry with a
		// matching id sets selectedIndex, which stays -1 when none matches.
		if (hasWindowFocus&&currentMessage!=null ) {
			selectedIndex = -1;
			int size = messages.size();
			for (int i = 0; i < size; i++) {
				EBTMessage ebtMessage2 = messages.get(i);
				if (currentMessage.getId() == ebtMessage2.getId()) {
					selectedIndex = i;
				}
			}
			MessageDetailView detailView2 = new MessageDetailView(context);
			detailView2.initData(currentMessage);
			detailView2.setFilperBackListener(backListener);
			currentMessage = null;
			subView = detailView2;
			if(flipper.getChildAt(1)!=null){
				flipper.removeViewAt(1);
			}
			flipper.addView(subView);
			UiUtils.flipNum(context,flipper, UiUtils.FLIP_NEXT ,1);  
		}
	}
}
