/*
 * Checks MessageActivity against messages published on StandInServer, reached from the desktop's
 * message icon and from a notification that AppService posts. The tab helper selects a tab by name
 * and returns the message list in the right-hand pane. pullToRefresh drags that list to fetch, and
 * the tests wait for rows before reading titles, read flags and unread counts. Those values come
 * from the list, the tab entries and EbtMessageData. Settings are checked through their switch,
 * their dialogs and the EbtMessage preferences.
 */
package com.calvivik.app.mmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calvivik.app.AppService;
import com.calvivik.app.LicensedState;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.calendar2.DeviceCalendar;
import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.app.companymode.ActMsgDetail;
import com.calvivik.app.common.data.EbtMessageData;
import com.calvivik.app.mmessage.bean.MessageMainMode;
import com.calvivik.app.widget.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Messages, opened from the desktop's message icon and from AppService's notifications: what the stand-in publishes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageActivityTest {
    /**
     * The same hotspot id as MESSAGES in the desktop tests.
     */
    private static final int MESSAGE_ICON = 1010;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A synthesized touch: down at y 10, then move and up at y 400. That is a 390-pixel drag
     * downward over 200 ms, which the XListView takes as a pull to refresh.
     */
    private static void pullToRefresh(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Installs the calendar first because MainActivity opens on its desktop. The intent started by
     * the message icon is then opened as the activity under test.
     */
    private MessageActivity openMessages() throws Exception {
        DeviceCalendar.install();
        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class));
        main.findViewById(MESSAGE_ICON).performClick();
        return (MessageActivity) Screens.open(Screens.nextStarted());
    }

    /** Shows the tab named name; returns the list of its messages. */
    private static XListView tab(MessageActivity messages, String name) {
        ListView tabs = (ListView) messages.findViewById(R.id.message_main_listview);
        // Clicks every tab whose name matches, not only the first. The list is looked up after the
        // clicks, so it belongs to the tab now shown.
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if (((MessageMainMode) tabs.getAdapter().getItem(i)).name.equals(name)) {
                tabs.performItemClick(null, i, i);
            }
        }
        FrameLayout right = (FrameLayout) messages.findViewById(R.id.message_main_right);
        return (XListView) right.findViewById(R.id.desktop_message_listview);
    }

    @After
    public void signOut() {
        Screens.signOut(app);
    }

    @Test
    public void aProposalNewsNotificationOpensItsMessage() throws Exception {
        LicensedState.signIn(app);
        // A type 3 message addressed to this user's AgentID. AppService, started once, picks it up
        // and posts a notification.
        StandInServer.publish(new JSONObject().put("Type", "3").put("AgentID", LicensedState.userId() + "")
                .put("Title", "张三查看了方案").put("Content", "家庭保障计划"));
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor(() -> shadowOf(notifications).getAllNotifications().size() > 0);
        // The service is destroyed once a notification exists; only that notification is used from
        // here on.
        service.destroy();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Opening the notification's saved intent starts ActMsgDetail with the message as a
        // serializable extra, and the message is stored as read.
        Screens.open(shadowOf(shown.contentIntent).getSavedIntent());
        Intent detail = Screens.nextStarted();
        assertEquals(ActMsgDetail.class.getName(), detail.getComponent().getClassName());
        EBTMessage message = (EBTMessage) detail.getSerializableExtra("EBTMessage");
        assertEquals("张三查看了方案", message.getTitle());
        assertTrue(new EbtMessageData(app).getMsgByServerId(message.getServerId()).getIsRead());
    }

    @Test
    public void theBlogTabFetchesStoresAndOpensTheMessages() throws Exception {
        LicensedState.signIn(app);
        StandInServer.publish(new JSONObject().put("Type", "2").put("Title", "新品上市").put("Content", "<p>重疾新品</p>")
                .put("CategoryId", "2"));
        MessageActivity messages = openMessages();
        XListView list = tab(messages, "博客");
        pullToRefresh(list);
        // The published message is read at index 1, once the list holds more than two rows.
        Screens.waitFor(() -> list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        EBTMessage message = (EBTMessage) rows.getItem(1);
        assertEquals("新品上市", message.getTitle());
        assertTrue(app.getSharedPreferences("EbtMessage", Context.MODE_PRIVATE).getBoolean("hasNewMsg", false));

        list.performItemClick(null, 1, 1);
        assertEquals("新品上市", ((TextView) messages.findViewById(R.id.desktop_message_detail_title_2)).getText().toString());
        // An outside link in the detail web view opens in the browser. After viewing, the message
        // is read and no type-2 message is left unread.
        Screens.anOutsideLinkOpensInTheBrowser(messages,
                (WebView) messages.findViewById(R.id.desktop_message_detail_view), "file:///android_asset/helper_content.html");
        EbtMessageData store = new EbtMessageData(app);
        assertTrue(store.getMsgByServerId(message.getServerId()).getIsRead());
        assertEquals(0, store.getUnReadedMsgCountByType(2));
    }

    @Test
    public void leavingTheBlogTabStoresTheBlogsReadTime() throws Exception {
        LicensedState.signIn(app);
        MessageActivity messages = openMessages();
        // Shows the blog tab, then leaves it for 方案云 at index 0. Only readBokeMsgTime is stored;
        // readCropMsgTime stays unset.
        tab(messages, "博客");
        ListView tabs = (ListView) messages.findViewById(R.id.message_main_listview);
        assertEquals("方案云", ((MessageMainMode) tabs.getAdapter().getItem(0)).name);
        tabs.performItemClick(null, 0, 0);
        android.content.SharedPreferences read = app.getSharedPreferences("EbtMessage", Context.MODE_PRIVATE);
        assertTrue(read.contains("readBokeMsgTime"));
        assertTrue(!read.contains("readCropMsgTime"));
    }

    /**
     * The unread count shown on the named tab, or -1 when no tab has that name.
     */
    private static int unread(MessageActivity messages, String name) {
        ListView tabs = (ListView) messages.findViewById(R.id.message_main_listview);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            MessageMainMode tab = (MessageMainMode) tabs.getAdapter().getItem(i);
            if (tab.name.equals(name)) {
                return tab.count;
            }
        }
        return -1;
    }

    @Test
    public void theNewestComesFirstReadingOneLowersTheUnreadCountAndTheUnreadCanComeFirst() throws Exception {
        LicensedState.signIn(app);
        StandInServer.publish(new JSONObject().put("Type", "2").put("Title", "早先的").put("Content", "一"));
        StandInServer.publish(new JSONObject().put("Type", "2").put("Title", "最新的").put("Content", "二"));
        MessageActivity messages = openMessages();
        XListView list = tab(messages, "博客");
        pullToRefresh(list);
        // Both published messages fill rows 1 and 2, newest first.
        Screens.waitFor(() -> list.getAdapter().getCount() > 3);
        assertEquals("最新的", ((EBTMessage) list.getAdapter().getItem(1)).getTitle());
        assertEquals("早先的", ((EBTMessage) list.getAdapter().getItem(2)).getTitle());
        // loadTabs refreshes the tab counts, which then show both messages as unread.
        messages.loadTabs();
        assertEquals(2, unread(messages, "博客"));

        // Reading the newest lowers the count to 1. The order-by-read button then puts the unread
        // message in row 1 and moves the read one to row 2.
        list.performItemClick(null, 1, 1);
        assertEquals(1, unread(messages, "博客"));
        messages.findViewById(R.id.desktop_message_order_read).performClick();
        assertEquals("早先的", ((EBTMessage) list.getAdapter().getItem(1)).getTitle());
        assertTrue(((EBTMessage) list.getAdapter().getItem(2)).getIsRead());
    }

    @Test
    public void withAutoDeleteOnASyncKeepsTheNewestFiveHundred() throws Exception {
        LicensedState.signIn(app);
        JSONArray old = new JSONArray();
        // Creates 500 old type-2 messages with IDs 900001 to 900500, one minute apart from 00:01
        // to 08:20. For i = 500, 500 / 60 = 8 hours and 500 % 60 = 20 minutes. This makes 900001
        // the oldest.
        for (int i = 1; i <= 500; i++) {
            old.put(new JSONObject().put("ID", 900000 + i).put("Type", 2).put("Title", "旧" + i).put("Content", "旧")
                    .put("CreateTime", String.format("2020-01-01 %02d:%02d:00", i / 60, i % 60)));
        }
        EbtMessageData store = new EbtMessageData(app);
        store.addEbtMessages(old);
        StandInServer.publish(new JSONObject().put("Type", "2").put("Title", "新的").put("Content", "三"));
        MessageActivity messages = openMessages();
        XListView list = tab(messages, "博客");
        messages.findViewById(R.id.desktop_message_setting_btn).performClick();
        Switch autoDelete = (Switch) messages.findViewById(R.id.switch_auto_delete_msg);
        // Turned off, then on: CompoundButton notifies its listener only when the state changes,
        // so turning auto delete on always reaches the listener.
        autoDelete.setChecked(false);
        autoDelete.setChecked(true);

        // The refresh brings one new message, 501 in all. With auto delete on, the oldest, 900001,
        // is removed and 500 remain, headed by the new one.
        pullToRefresh(list);
        Screens.waitFor(() -> store.getMsgByServerId(900001) == null);
        assertNull(store.getMsgByServerId(900001));
        assertEquals("旧2", store.getMsgByServerId(900002).getTitle());
        assertEquals(500, store.getMessage(2, 1, 0, 1000).size());
        assertEquals("新的", store.getMessage(2, 1, 0, 1).get(0).getTitle());
    }

    @Test
    public void theKeywordAlertDaysAreTheDaysPicked() throws Exception {
        LicensedState.signIn(app);
        MessageActivity messages = openMessages();
        tab(messages, "博客");
        messages.findViewById(R.id.desktop_message_setting_btn).performClick();
        messages.findViewById(R.id.setting_row1).performClick();
        messages.findViewById(R.id.btn_alertDays).performClick();
        android.app.Dialog days = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.NumberPicker picker = (android.widget.NumberPicker) days.findViewById(R.id.desktop_numpicker_setting_numberpicker);
        // A NumberPicker's value is its minimum plus the index into its displayed values, so this
        // selects the entry shown as 10.
        picker.setValue(picker.getMinValue() + java.util.Arrays.asList(picker.getDisplayedValues()).indexOf("10"));
        days.findViewById(R.id.desktop_numpicker_setting_ok).performClick();
        // After the dialog's OK, the label shows the picked days as 10天前.
        assertEquals("10天前", ((TextView) messages.findViewById(R.id.tv_setting_alertDays)).getText().toString());
    }
}
