package com.calvivik.util.android.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.util.Base64;

import com.calvivik.ConfigData;
import com.calvivik.util.android.ContextUtil;
import com.calvivik.util.android.EbtUploadLogsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import standin.StandInServer;

/** Usage events go to event.db and from there to the log service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLogUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app);
        new File(ConfigData.EBT_LOG_DB_PATH).mkdirs(); // made on first run (EBTInit)
        EventConfig.init(app);
        EventLogUtils.deleteAllLog(app); // the log file outlives a test: start from an empty log
        StandInServer.start();
    }

    @Test
    public void loggedEventsAreStoredThenSentAndCleared() throws Exception {
        String remark = "run " + System.nanoTime(); // the server may be shared: find this run's log by it
        EventLogUtils.saveUserLog("CUSTOMER_MAIN", "打开客户", remark);
        EventLogUtils.saveUserLog("NOT_A_CONFIGURED_EVENT");
        assertEquals(1, EventLogUtils.getLogsCount(app));

        new EbtUploadLogsHelper(app).uploadLogInThread();

        JSONObject event = sentEvent(remark);
        assertEquals(String.valueOf(EventConfig.getEventIdByName("CUSTOMER_MAIN")), event.getString("EventId"));
        assertEquals(0, EventLogUtils.getLogsCount(app));
    }

    @Test
    public void eventsPastOneBatchAreSentToo() throws Exception {
        String remark = "last " + System.nanoTime();
        for (int i = 0; i < 200; i++) EventLogUtils.saveUserLog("CUSTOMER_MAIN"); // one batch holds 200
        EventLogUtils.saveUserLog("CUSTOMER_MAIN", "", remark);
        LogStateManager.getInstance(app).setString("log_last_start_upload_logs_time", null); // an upload waits 15 min after the last
        new EbtUploadLogsHelper(app).uploadLogInThread();
        assertNotNull(sentEvent(remark));
    }

    /** The event the stand-in received with this remark as its description, or null. */
    private static JSONObject sentEvent(String remark) throws Exception {
        JSONObject event = null;
        for (JSONObject request : StandInServer.received("AddPadLogs")) {
            JSONArray events = new JSONObject(request.getJSONObject("params").getString("json")).getJSONArray("Event");
            for (int i = 0; i < events.length(); i++) {
                String desc = new String(Base64.decode(events.getJSONObject(i).optString("LogDesc"), Base64.DEFAULT), "UTF-8");
                if (remark.equals(desc)) { // stored and sent Base64-encoded
                    event = events.getJSONObject(i);
                }
            }
        }
        return event;
    }
}
