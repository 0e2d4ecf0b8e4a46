/*
 * Binds ProposalService as a client would and checks its listing and sharing. The binder from
 * onBind is wrapped with ProposalAidl.Stub.asInterface. One draft and one generated proposal are
 * stored first through DemoProFixture, so listing by the unsent state returns only the generated
 * one. Sharing it returns JSON whose contentString becomes the proposal's push link and shows up
 * in StandInServer's deliveries. After that, the finished state counts one proposal.
 */
package com.calvivik.app.demoProposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvivik.app.AppContext;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.service.Proposal;
import com.calvivik.app.demoProposal.service.ProposalAidl;
import com.calvivik.app.demoProposal.service.ProposalService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

/** Another app binds ProposalService, lists the customer's proposals by state and shares one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProposalServiceTest {

    @Before
    public void setUp() throws Exception {
        DemoProFixture.signIn();
    }

    @Test
    public void theBoundServiceListsTheProposalsOfAStateAndSharesOne() throws Exception {
        DemoProFixture.storeProposal("教育金", ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
        long generated = DemoProFixture.storeGenerated("养老规划", "<h1>养老规划</h1>");
        String customer = AppContext.getDefaultCustomer().getUuid();

        // onBind is called directly with an empty Intent, and asInterface turns the returned
        // binder into the AIDL interface the test calls.
        ProposalAidl service = ProposalAidl.Stub.asInterface(
                Robolectric.buildService(ProposalService.class).create().get().onBind(new Intent()));
        List<Proposal> ready = service.getProListByState(customer, ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED);
        assertEquals(1, ready.size());
        assertEquals("养老规划", ready.get(0).getPName());
        assertEquals(4200d, ready.get(0).getTotalPremium(), 0);

        JSONObject reply = new JSONObject(service.shareProposal(customer, generated));
        assertTrue(reply.toString(), reply.getBoolean("success"));
        String link = reply.getString("contentString");
        assertEquals(link, new DemoProProvider(RuntimeEnvironment.getApplication()).loadDemoProById(generated).getPushProposalLink());
        // org.json writes each / as \/ when serializing, so the link is escaped the same way
        // before the deliveries text is searched.
        assertTrue(StandInServer.state().getJSONObject("deliveries").toString().contains(link.replace("/", "\\/")));
        // state 10 is what the service calls finished: generated or sent
        assertEquals(1, service.getProListByState(customer, ConstantDemoProposal.PROPOSAL_STATE_FINISHED).size());
    }
}
