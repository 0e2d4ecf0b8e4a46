/*
 * Background service that polls for new messages every two minutes and, on each connectivity
 * change, checks three servers and runs the update checks that go with them. onCreate registers
 * connectChangedReceiver and calls initMsgConfig, which starts a Timer running MsgTimeTask. Each
 * poll's replies reach handlerGetLatestNews, which parses them into listMsg, may post
 * notifications and broadcasts that there are new messages. On a network change the receiver sends
 * empty messages to three probe handlers. Each probe reports reachable (1) or not (0) to a result
 * handler, which either starts a check or sends failure code 28. Every check ends in a broadcast
 * with a boolean "result" extra.
 */
package com.calvivik.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.companymode.ActCompanyNewsFull;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mmessage.service.MsgService;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.DataVersionInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompLatestVersionProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.DataVersionProvider;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.HTMLSpirit;
import com.calvivik.utils.TimeUtils;
import com.calvivik.util.android.DownloaderConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppService extends Service {
    private NotificationManager notificationManager;
    private Notification m_Notification;
    private UserLicenceInfo mCurrentUser;
    private Context mContext;
    private final String TAG = "AppService";
    /**
     * 1000*60*5 = 300,000 ms; initMsgConfig replaces it with two minutes before the timer is
     * scheduled.
     */
    private int peroid = 1000 * 60 * 5;
    /**
     * One day in milliseconds: 1000*60*60*24 = 86,400,000.
     */
    private long dayProid = 1000 * 60 * 60 * 24;
    private final int PageSize = 10;
    private EbtMessageData messageDataDB;
    private Timer msgTimer;
    private MsgService msgService;
    private String userId;
    /**
     * Each timer run sets this to 4, and handlerGetLatestNews lowers it by one for every message
     * it handles, whatever its what code.
     */
    private int requestCount = 0;

    private int type;
    /**
     * Cleared on the Timer thread at the start of each poll and filled on the main thread as
     * replies arrive, so it holds only the latest poll's messages.
     */
    List<EBTMessage> listMsg;

    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    public AppService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        // initMsgConfig reads this user's identity, so a current user must exist when the service
        // is created.
        mCurrentUser = AppContext.getCurrentUser();
        // Refreshes the request key on a background thread, and only if the network is connected
        // now.
        getUserSoapHeaderKey();
        //注册网络变化广播

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver handles this app-defined action exactly like the system connectivity
        // change.
        mFilter.addAction("com.calvivik.app.wifi_connect_broadcast");

        // Unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(connectChangedReceiver, mFilter);
        // Must follow the assignment of mCurrentUser, since initMsgConfig builds userId from it.
        initMsgConfig();
        super.onCreate();

    }

    private void initMsgConfig() {
        msgTimer = new Timer();

        // Preferences read through StateManager default to true here when unset.
        StateManager manager = StateManager.getInstance(mContext);

        messageDataDB = new EbtMessageData(mContext);

        boolean isAutoDelete = manager.getBoolean("message_auto_delete", true);
        if (isAutoDelete) {
            // A failed pruning is only logged, so it cannot stop the timer from being scheduled.
            try {
                messageDataDB.deleteMessagesOvertopLimit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Appending "" turns the identity into a string, e.g. 42 becomes "42".
        userId = mCurrentUser.getIdentity() + "";

        type = 0;

        msgService = new MsgService();
        listMsg = new ArrayList<EBTMessage>();
        // 1000*60*2 = 120,000 ms between polls.
        peroid = 1000 * 60 * 2;
        MsgTimeTask task = new MsgTimeTask();
        // Zero delay runs the first poll at once on the Timer's own thread, not on the main
        // thread.
        msgTimer.schedule(task, 0, peroid);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "ServiceDemo onStart startId:" + startId);
        // notifyMsg uses notificationManager and m_Notification, so a notification can only be
        // posted after onStart has set them up.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        m_Notification = new Notification();
        // One Notification object is shared by every alert; notifyMsg changes its fields before
        // each notify call.
        m_Notification.icon = R.drawable.ic_launcher;// app图标

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base Service implementation calls onStart, which is where the notification objects
        // are created.
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Created without a Looper while the service is constructed, so it is tied to the main thread;
     * MsgService posts each poll reply here.
     */
    private Handler handlerGetLatestNews = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestCount--;
            switch (msg.what) {
                // Only completed downloads are processed; other codes only lower requestCount.
                case DownloaderConstants.DOWNLOAD_STATE_DONE:

                    String msgValue = (String) msg.obj;

                    //调用消息处理方法
                    boolean hasNew = msgService.processMsgJson(msgValue, mContext);
                    if (hasNew) {
                        List<EBTMessage> msgs = getEbtMsgList(msgValue);
                        // Only replies with arg1 equal to 3 raise system notifications; the others
                        // are just added to listMsg.
                        if (msg.arg1 == 3) {
                            alertNewMessage(msgs);
                        }
                        listMsg.addAll(msgs);
                        //触发消息改变
                        StateManager.getInstance(mContext).setBoolean("hasNewMsg", true);
                        Intent mIntent = new Intent();
                        mIntent.setAction("com.calvivik.app.message_broadcast_new_msg");
                        // Sent with no permission, unlike the update broadcasts below.
                        sendBroadcast(mIntent);
                    }
                    break;
            }
        }

    };

    /**
     * Expects an object whose "Message" array holds the entries. Empty input gives an empty list.
     * A parse error is logged and returns the entries read before it.
     */
    private List<EBTMessage> getEbtMsgList(String msgValue) {
        List<EBTMessage> msgs = new ArrayList<EBTMessage>();
        if (!TextUtils.isEmpty(msgValue)) {
            try {
                JSONTokener jsonParserCorp = new JSONTokener(msgValue);
                // A top-level array instead of an object makes this cast throw; the catch below
                // handles it.
                JSONObject allCompNewsJsonCorp = (JSONObject) jsonParserCorp.nextValue();
                JSONArray msgList = allCompNewsJsonCorp.getJSONArray("Message");
                if (msgList != null && msgList.length() > 0) {
                    String createTime;
                    String title;
                    String content;
                    int serverId;
                    // This local shadows the field type.
                    int type;
                    for (int i = 0; i < msgList.length(); i++) {
                        JSONObject item = msgList.getJSONObject(i);
                        // getString throws when Title or Content is missing, which ends the loop;
                        // ID, CreateTime and InfoType fall back to 0 or "" through the opt
                        // methods.
                        title = item.getString("Title");
                        content = item.getString("Content");
                        serverId = item.optInt("ID");
                        createTime = item.optString("CreateTime");
                        type = item.optInt("InfoType");
                        content = HTMLSpirit.splitAndFilterString(content, content.length());
                        EBTMessage ebtMessage = new EBTMessage();
                        ebtMessage.setServerId(serverId);
                        ebtMessage.setTitle(title);
                        ebtMessage.setCotent(content);
                        ebtMessage.setCreateTime(TimeUtils.stringToDateTime(TimeUtils.changeDateFormat(createTime)));
                        ebtMessage.setType(type);

                        msgs.add(ebtMessage);
                    }
                    return msgs;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgs;
    }

    /**
     * A registered corporate user gives their own company id. Otherwise the stored agent card's
     * company id is used. With neither, the result is "".
     */
    private String getCompanyId() {
        String companyId = "";
        if (mCurrentUser.isRegisteredCorpCompany()) {
            companyId = mCurrentUser.getCompanyId() + "";
        } else {
            CardProvider cp = new CardProvider(mContext);
            AgentCard card = cp.getAgentCard();
            if (null != card && null != card.getCompanyId()) {
                companyId = String.valueOf(card.getCompanyId());
            }
        }
        return companyId;
    }

    //检测更新
    public void checkDataVersion() {
        // Checks only when the preference is on (default true) and getAPNType is not -1. A missing
        // local version is sent as 0, and the answer arrives on dataVersionHandler.
        StateManager sm = StateManager.getInstance(mContext);
        boolean isNeedCheckUpdate = sm.getBoolean(
                "wiki_auto_check_update", true);
        if (isNeedCheckUpdate && EbtUtils.getAPNType(mContext) != -1) {
            DataVersionProvider provider = new DataVersionProvider(mContext);
            DataVersionInfo versionInfo = provider.getlocalVerion();
            int version = 0;
            if (versionInfo.localVersion != null) {
                version = versionInfo.localVersion;
            }
            ProductDownloader.isNeedUpdateData(version, dataVersionHandler);
        }
    }

    //EBT 数据更新
    public void checkCorpCompanyIsNeedUpdate() {
        StateManager sm = StateManager.getInstance(mContext);
        boolean isNeedCheckUpdate = sm.getBoolean(
                "auto_folder", true);
        //如果不是注册公司用户，就不用更新公司数据
        mCurrentUser = AppContext.getCurrentUser();
        if (!mCurrentUser.isRegisteredCorpCompany() && mCurrentUser != null) {
            isNeedCheckUpdate = false;
        }
        if (isNeedCheckUpdate && EbtUtils.getAPNType(mContext) != -1) {

            UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
            int companyId = userLicenceInfo.getCompanyId();
            CorpCompanyProvider cprovider = new CorpCompanyProvider(mContext);
            CorpCompanyInfo2 corpInfo = cprovider.getCorpCompanyInfoByCorpId(companyId);
            // With no local record for the company, a new one starts with both its company version
            // and its local version at 0.
            if (corpInfo == null) {
                corpInfo = new CorpCompanyInfo2();
                corpInfo.setCorpCompanyID(companyId);
                corpInfo.setCompanyVersion(0);
                corpInfo.setLocalCompanyVersion(0);
            }

            // The sync reports its outcome on corpDataUpdateHandler, which turns 26 or 28 into a
            // broadcast.
            CorpCompLatestVersionProvider provider = new CorpCompLatestVersionProvider(mContext, corpInfo, corpDataUpdateHandler);
            provider.synchronousData();

        }
    }

    /**
     * Runs the APK check off the main thread. Looper.prepare and loop give this thread a message
     * queue; its looper is quit first, so loop returns and the thread ends.
     */
    private void checkNewApk() {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                StateManager sm = StateManager.getInstance(mContext);
                boolean auto_cropCompany_update = sm.getBoolean(
                        "setting_about_check_apk", true);
                if (auto_cropCompany_update && EbtUtils.getAPNType(mContext) != -1) {
                    try {

                        UserLicenceInfo userInfo = AppContext.getCurrentUser();
                        UpdateService service = new UpdateService(mContext);
                        // Sends the current user's name and password to the update check.
                        ResultCheckUpdateApk result = service.checkUpdateApk(userInfo.UserName, userInfo.Password);
                        if (result.hasNewApk) {
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("setting_about_new_apk_url", result.apkUrl);
                            data.putString("setting_about_apk_update_content", result.getVersionLog());
                            msg.setData(data);
                            // A message goes to apkHandler only when a new APK exists; no
                            // broadcast follows if there is none or if the check throws.
                            msg.what = 26;
                            apkHandler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Code 26 stores the server version from the "Version" extra and broadcasts result true. Code
     * 28 broadcasts result false. Only receivers with UPDATE_BROADCAST_PERMISSION get either.
     */
    private Handler dataVersionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 26) {
                int newVersion = msg.getData().getInt("Version");
                DataVersionProvider provider = new DataVersionProvider(mContext);
                provider.updateServerVersion(newVersion);
                Intent dataIntent = new Intent("com.calvivik.app.data_version_update_broadcast");
                dataIntent.putExtra("result", true);
                sendBroadcast(dataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            } else if (msg.what == 28) {
                Intent dataIntent = new Intent("com.calvivik.app.data_version_update_broadcast");
                dataIntent.putExtra("result", false);
                sendBroadcast(dataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            }
        }
    };

    /**
     * Code 26 forwards the download URL and change log from the bundle. Code 28 sends both as ""
     * so receivers never read null extras.
     */
    private Handler apkHandler = new Handler() {// 信息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 26) {
                Bundle data = msg.getData();
                String url = data.getString("setting_about_new_apk_url");
                Intent dataIntent = new Intent("com.calvivik.app.apk_version_update_broadcast");
                dataIntent.putExtra("setting_about_new_apk_url", url);
                String updateContent = data.getString("setting_about_apk_update_content");
                dataIntent.putExtra("setting_about_apk_update_content", updateContent);
                dataIntent.putExtra("result", true);
                mContext.sendBroadcast(dataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            } else if (msg.what == 28) {
                Intent dataIntent = new Intent("com.calvivik.app.apk_version_update_broadcast");
                dataIntent.putExtra("setting_about_new_apk_url", "");
                dataIntent.putExtra("setting_about_apk_update_content", "");
                dataIntent.putExtra("result", false);
                mContext.sendBroadcast(dataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            }
        }
    };

    /**
     * Turns the company-data sync outcome into a permission-restricted broadcast: 26 gives true,
     * 28 gives false.
     */
    private Handler corpDataUpdateHandler = new Handler() {// 信息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 26) {
                Log.d(TAG, "corpDataUpdateHandler DownloaderConstants.DOWNLOAD_STATE_DONE ");
                Intent dataIntent = new Intent("com.calvivik.app.corp_data_update_broadcast");
                dataIntent.putExtra("result", true);
                sendBroadcast(dataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            } else if (msg.what == 28) {
                Intent dataIntent = new Intent("com.calvivik.app.corp_data_update_broadcast");
                dataIntent.putExtra("result", false);
                sendBroadcast(dataIntent, StateManager.UPDATE_BROADCAST_PERMISSION);
            }
        }
    };

    /**
     * Gets the wiki server probe result. 1 records the server as working and starts
     * checkDataVersion. 0 records it as down and makes the data-version check report failure. Both
     * send the same action with no extras, so receivers must read the state from AppContext.
     */
    private Handler wikiHandler = new Handler() {// 信息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkDataVersion();
                    Intent dataIntent = new Intent("com.calvivik.app.wiki_servr_network_broadcast");
                    AppContext.setWikiServerWork(true);
                    sendBroadcast(dataIntent);
                    break;
                case 0:
                    dataVersionHandler.sendEmptyMessage(28);
                    //接到一个服务器不可达指令，就发一个广播给UI 让UI刷新
                    Intent intentNet = new Intent("com.calvivik.app.wiki_servr_network_broadcast");
                    AppContext.setWikiServerWork(false);
                    sendBroadcast(intentNet);
                    break;
            }
        }
    };
    /**
     * Reachable (1) starts the company-data check. Unreachable (0) makes corpDataUpdateHandler
     * broadcast failure.
     */
    private Handler corpCompanyHandler = new Handler() {// 信息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    Log.d(TAG, "corpCompanyHandler REACHABLE ");
                    checkCorpCompanyIsNeedUpdate();
                    break;
                case 0:
                    Log.d(TAG, "corpCompanyHandler NOTREACHABLE ");
                    corpDataUpdateHandler.sendEmptyMessage(28);
                    break;
            }

        }
    };

    /**
     * Reachable (1) starts checkNewApk on its own thread. Unreachable (0) makes apkHandler
     * broadcast failure with empty extras.
     */
    private Handler wsHandler = new Handler() {// 信息处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkNewApk();
                    break;
                case 0:
                    apkHandler.sendEmptyMessage(28);
                    break;
            }
        }
    };
    private Handler wikiResServerCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored; this only hands off to the probe with wikiHandler as
            // the result handler.
            super.handleMessage(msg);
            //服务器可达性检测，Wiki
            ConnectionDetector.checkWikiResServer(wikiHandler);
        }
    };
    private Handler wsServerCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Probes the WS server and reports to wsHandler.
            ConnectionDetector.checkWSServer(wsHandler);
        }
    };
    private Handler corpCompanyResServerCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //服务器可达性检测，企业
            Log.d(TAG, "corpCompanyResServerCheckHandler ");
            // Probes the company server and reports to corpCompanyHandler.
            ConnectionDetector.checkCorpCompanyServer(corpCompanyHandler);
        }
    };

    //广播接收者，用于网络变化的处理
    private BroadcastReceiver connectChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With "wifi only" set, apn -1 reports the wiki server down and returns, and any other
            // non-Wi-Fi type returns with no probes. Without it, only apn -1 stops here.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || "com.calvivik.app.wifi_connect_broadcast".equals(intent.getAction())) {//网络变化广播

                StateManager manager = StateManager.getInstance(mContext);

                //当前的网络
                int apn = EbtUtils.getAPNType(mContext);

                //是否只有在Wifi情况下同步
                boolean isOnlyWify = manager.getBoolean("data_sync_wifi_only");
                if (isOnlyWify) {
                    if (-1 == apn) {
                        wikiHandler.sendEmptyMessage(0);
                    }
                    if (1 != apn) {//不是wifi
                        return;
                    }
                } else {
                    if (-1 == apn) {
                        wikiHandler.sendEmptyMessage(0);
                        return;
                    }
                }

                if (apn != -1) {
                    // The three probes are independent; each result handler starts its own check
                    // or failure broadcast.
                    wikiResServerCheckHandler.sendEmptyMessage(0);
                    wsServerCheckHandler.sendEmptyMessage(0);
                    corpCompanyResServerCheckHandler.sendEmptyMessage(0);
                } else {
                    wikiHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    private void getUserSoapHeaderKey() {
        // Only attempted when connected now; a failure on the background thread does not reach the
        // service.
        if (ConnectionDetector.isNetworkConnected()) {
            new Thread() {
                @Override
                public void run() {
                    EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
                    ProductDownloader.updateKey(userInfo);
                }
            }.start();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectChangedReceiver);
        // Stops future polls; a poll already running is allowed to finish.
        msgTimer.cancel();
        super.onDestroy();
    }

    private void alertNewMessage(List<EBTMessage> msgs) {
        // Sorts ascending by create time so the index arithmetic below can take the newest
        // messages from the end of the list. A message without a create time sorts first.
        Collections.sort(msgs, new Comparator<EBTMessage>() {
            @Override
            public int compare(EBTMessage lhs, EBTMessage rhs) {
                Date d1 = lhs.getCreateTime();
                Date d2 = rhs.getCreateTime();
                if (d1 == null || d2 == null) {
                    return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
                }
                return d1.compareTo(d2);
            }
        });
        EBTMessage ebtMessage;
        // Takes at most the five newest messages: size 8 reads indexes 3 to 7, and size 3 reads
        // indexes 0 to 2. The sort also reorders the caller's list, so listMsg receives the
        // messages in time order.
        int size = msgs.size();
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                if (size > 5) {
                    ebtMessage = msgs.get((size - (5 - i)));
                } else {
                    ebtMessage = msgs.get(i);
                }
                Date createTime = ebtMessage.getCreateTime();
                // A message is notified only when it has a create time less than 7 from now by
                // getDateInterval, and its type is 3.
                if (createTime != null && TimeUtils.getDateInterval(createTime, new Date()) < 7) {
                    if (ebtMessage.getType() != null && 3 == ebtMessage.getType()) {
                        String title = ebtMessage.getTitle();
                        String content = ebtMessage.getCotent();
                        Integer serverId = ebtMessage.getServerId();
                        notifyMsg(title, content, serverId);
                    }
                }
            } else {
                break;
            }

        }
    }

    /**
     * The server id is both the PendingIntent request code and the notification id. Each message
     * gets its own notification and tap target, and a repeated id replaces the earlier
     * notification.
     */
    private void notifyMsg(String title, String content, Integer serverId) {
        Intent intent = new Intent(mContext, ActCompanyNewsFull.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MESSAGE_SERVER_ID", serverId);
        // Auto-cancel removes the notification when the user taps it.
        m_Notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), serverId, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        m_Notification.setLatestEventInfo(getBaseContext(), title, content, contentIntent);
        notificationManager.notify(serverId, m_Notification);
    }

    /**
     * Runs on the Timer thread every two minutes and skips the poll while there is no network.
     * getCompanyId may read the agent card here, off the main thread. Replies arrive later on
     * handlerGetLatestNews.
     */
    class MsgTimeTask extends TimerTask {
        @Override
        public void run() {
            if (ConnectionDetector.isNetworkConnected()) {
                requestCount = 4;
                listMsg.clear();
                msgService.loadAllNewMsg(getCompanyId(), userId, mContext, handlerGetLatestNews);
            }
        }
    }
}
