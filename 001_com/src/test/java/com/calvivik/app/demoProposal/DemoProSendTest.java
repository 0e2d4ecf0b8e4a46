/*
 * Sends a generated proposal to a phone number from start to finish. The proposal is opened from
 * the desktop list in the template show screen, the share dialog's message unit opens the cloud
 * send screen, and the typed number is submitted. The test then checks the request StandInServer
 * received, the stored state and link, and the delivery number on the result screen. Waits poll
 * through Await because the dialog and the delivery finish asynchronously.
 */
package com.calvivik.app.demoProposal;

import static com.calvivik.app.demoProposal.DemoProFixture.next;
import static com.calvivik.app.demoProposal.DemoProFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.data.bean.DemoPro;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

/** A generated proposal is sent to the customer's phone through the stand-in, and the result screen says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DemoProSendTest {

    /**
     * Signs in and saves the agent card before every test.
     */
    @Before
    public void setUp() throws Exception {
        DemoProFixture.signIn();
    }

    @Test
    public void theProposalIsDeliveredToThePhoneAndTheResultShowsItsDeliveryNumber() throws Exception {
        // A generated proposal, stored as unsent with its HTML file, opens in
        // ActDemoProTemplateShow rather than the design screen.
        long id = DemoProFixture.storeGenerated("养老规划", "<h1>养老规划</h1>");
        ActDemoProposalMain main = DemoProFixture.openFromDesktop();
        DemoProFixture.open(main, id);
        final ActDemoProTemplateShow show = next(main, ActDemoProTemplateShow.class);

        tap(show.findViewById(R.id.btn_pro_share));
        // Polls until the latest dialog is the ShareDialog, because it may not exist yet right
        // after the tap.
        ShareDialog share = Await.until("the share dialog",
                () -> ShadowDialog.getLatestDialog() instanceof ShareDialog ? (ShareDialog) ShadowDialog.getLatestDialog() : null);
        share.findViewById(R.id.share_unit_message).findViewById(R.id.share_unit_image).performClick();

        final ActDemoProCloudSend send = next(show, ActDemoProCloudSend.class);
        // The phone is 139 followed by the id padded to eight digits; for id 42 that gives
        // 13900000042, eleven digits and distinct for each proposal.
        String phone = "139" + String.format("%08d", id);
        ((EditText) send.findViewById(R.id.product_customer_contact_info_wrapper_contact)
                .findViewById(R.id.contact_info_wrapper_edittext)).setText(phone);
        tap(send.findViewById(R.id.ll_sendProposal));
        // The send screen finishes once delivery completes, so its finishing flag marks the end of
        // the request.
        Await.until("the delivery", () -> send.isFinishing() ? true : null);

        List<JSONObject> sent = StandInServer.received("DeliverActionProposal");
        // The last request received is taken as this test's, and its notice must contain the phone
        // entered above.
        JSONObject notice = sent.get(sent.size() - 1).getJSONObject("params");
        assertTrue(notice.getString("NoticeInfo").contains(phone));
        DemoPro delivered = new DemoProProvider(send).loadDemoProById(id);
        assertEquals(ConstantDemoProposal.DEMO_PRO_STATE_SENDED, delivered.getPState());
        // The delivery StandInServer recorded under the proposal's server id holds the link that
        // the app must have stored as the push link.
        String link = StandInServer.state().getJSONObject("deliveries").getJSONObject(delivered.getServerProposalID())
                .getString("ProposalLink");
        assertEquals(link, delivered.getPushProposalLink());

        ActProposalSendResult result = next(send, ActProposalSendResult.class);
        // The result screen shows the stored push tag after the asserted prefix and a space.
        assertEquals("投递号 " + delivered.getPushProposalTag(),
                ((TextView) result.findViewById(R.id.p3_toudihao)).getText().toString());
    }
}
