/*
 * Creates a fresh agent account on the server StandInServer.start() brings up and saves it as the
 * signed-in user through EBTUserInfoHelper, which FirstRun.of has just cleared. As that agent, it
 * sends a proposal for a shipped customer through the SOAP request helper. It then runs
 * ProposalEventSyncProvider twice and reads proposal_event with FirstRun.value. The second sync
 * must report the no-change code and leave a single row, which shows an event is not stored twice.
 */
package com.calvivik.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvivik.app.Screens;
import com.calvivik.data.FirstRun;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The proposal events the server recorded for the signed-in agent arrive in proposal_event, once. */
@RunWith(RobolectricTestRunner.class)
public class ProposalEventSyncProviderTest {
    private static final String CUSTOMER = "D3DC87FA-BA33-4F67-99F6-D274B10BD6151";

    private Application app;
    private EbtUserInfo user;

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
        String account = "agent" + System.nanoTime(); // the server may be shared with other test runs
        JSONObject stored = StandInServer.addAccount(account, "pass1234");
        user = new EbtUserInfo();
        // get returns an Object, and joining it to an empty string turns whatever type of value
        // comes back into its text.
        user.userId = stored.get("UserId") + "";
        user.userAccount = account;
        // The key comes from the header key downloaded for this account and password, so
        // addAccount must run before this line.
        user.userPrivateKey = EBTUserInfoHelper.getUserkeyValue(ProductDownloader.downloadSoapHeaderKey(account, "pass1234"));
        EBTUserInfoHelper.saveUserKEY(user);
    }

    @After
    public void signOut() {
        Screens.signOut(app); // the stand-in's account and proposal go, for the next test
    }

    @Test
    public void aSentProposalsEventIsStoredOnce() throws Exception {
        String proposalId = deliverProposal("王家保障计划");

        assertEquals(26, sync());
        assertEquals("王家保障计划", FirstRun.value(app, "select ProposalName from proposal_event where ProposalID = " + proposalId));
        assertEquals("发送", FirstRun.value(app, "select OprName from proposal_event where ProposalID = " + proposalId));
        assertEquals(CUSTOMER, FirstRun.value(app, "select CustomerUuID from proposal_event where ProposalID = " + proposalId));
        assertEquals("0", FirstRun.value(app, "select Status from proposal_event where ProposalID = " + proposalId));

        // nothing new: the server answers "{}" and the event stays single
        assertEquals(28, sync());
        assertEquals("1", FirstRun.value(app, "select count(*) from proposal_event where ProposalID = " + proposalId));
    }

    /** Sends a proposal to the shipped customer Wang as the proposal screens do; returns the server's proposal id. */
    private String deliverProposal(String name) throws Exception {
        // Builds the request as a list of name/value pairs whose values are themselves JSON text,
        // so each inner object is turned into a string before it is put in. AgentID ties the
        // proposal to the signed-in user, and AndroidAccountID names the customer whose id is
        // later checked in CustomerUuID.
        JSONArray parameters = new JSONArray()
                .put(new JSONObject().put("name", "AgentInfo").put("value", new JSONObject().put("AgentID", user.userId).toString()))
                .put(new JSONObject().put("name", "PushInfo").put("value",
                        new JSONObject().put("AndroidAccountID", CUSTOMER).put("Name", "王建国").toString()))
                .put(new JSONObject().put("name", "ProposalInfo").put("value", new JSONObject().put("Name", name).toString()));
        Map<String, String> params = new HashMap<String, String>();
        // The whole request travels as one form parameter, strJson, which holds the service name
        // and the parameter list.
        params.put("strJson", new JSONObject().put("ServiceName", "DeliverProposal").put("Parameters", parameters).toString());
        String reply = WebServiceRequestHelper.sendRequest(params, "http://ws.service.example:8087/NetServer.asmx?wsdl",
                "http://service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo",
                "http://service.example/");
        // A reply without ProposalID makes getString throw, which fails the test.
        return new JSONObject(reply).getString("ProposalID");
    }

    private int sync() throws InterruptedException {
        final BlockingQueue<Integer> answers = new LinkedBlockingQueue<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Messages with what -2 are not queued, so poll returns the sync's first other
                // code: 26 when events were stored and 28 when the server had nothing new.
                if (msg.what != -2) {
                    answers.add(msg.what);
                }
                return true;
            }
        };
        new ProposalEventSyncProvider(app, handler).syncData();
        Integer what = answers.poll(60, TimeUnit.SECONDS);
        assertNotNull("no answer from the sync", what);
        return what;
    }
}
