/*
 * Checks EbtMessageData on the prepared database with messages shaped like the server's reply:
 * storing is keyed by server ID, listing has two orders, and read state and deletion work per
 * message type. The single test runs its steps in sequence, so each assertion depends on the rows
 * the earlier steps left.
 */
package com.calvivik.app.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvivik.app.common.bean.EBTMessage;
import com.calvivik.data.FirstRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The server's messages are stored once, listed newest first, marked read and deleted by type. */
@RunWith(RobolectricTestRunner.class)
public class EbtMessageDataTest {
    private EbtMessageData data;

    @Before
    public void firstRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
        data = new EbtMessageData(app);
    }

    /**
     * Builds one message of type 1 with the given server ID, title and creation time.
     */
    private static JSONObject message(int id, String title, String time) throws Exception {
        return new JSONObject().put("ID", id).put("Type", 1).put("Title", title).put("Content", "内容")
                .put("CreateTime", time);
    }

    @Test
    public void messagesAreStoredOnceListedReadAndDeleted() throws Exception {
        JSONArray reply = new JSONArray().put(message(7, "旧消息", "2015-03-01 08:00:00"))
                .put(message(8, "新消息", "2015-03-02 08:00:00"));
        assertEquals(2, data.addEbtMessages(reply));
        // The same reply stored again adds nothing, since IDs 7 and 8 are already held.
        assertEquals(0, data.addEbtMessages(reply));

        // For type 1, order 1 lists the later creation time first.
        List<EBTMessage> list = data.getMessage(1, 1, 0, 10);
        assertEquals("新消息", list.get(0).getTitle());
        // UP gives the highest stored server ID and DOWN the lowest, both as strings.
        assertEquals("8", data.getMaximumMsgId(1, "UP"));
        assertEquals("7", data.getMaximumMsgId(1, "DOWN"));

        EBTMessage read = data.getMsgByServerId(7);
        read.setIsRead(true);
        data.updateMsgIsRead(read);
        // With message 7 read, one unread message of type 1 remains.
        assertEquals(1, data.getUnReadedMsgCountByType(1));
        assertTrue(data.getMsgByServerId(7).getIsRead());
        // by read state: the unread come first
        data.addEbtMessages(new JSONArray().put(message(6, "未读旧消息", "2015-02-01 08:00:00")));
        read = data.getMsgByServerId(8);
        read.setIsRead(true);
        data.updateMsgIsRead(read);
        // Order 2 puts unread messages first, then read ones newest first: 6 (unread), then 8,
        // then 7.
        list = data.getMessage(1, 2, 0, 10);
        assertEquals("未读旧消息", list.get(0).getTitle());
        assertEquals("新消息", list.get(1).getTitle());
        assertEquals("旧消息", list.get(2).getTitle());

        // deleteMsgs removes every message of the type, leaving the list empty.
        data.deleteMsgs(1);
        assertTrue(data.getMessage(1, 1, 0, 10).isEmpty());
    }
}
