/*
 * Checks the rules behind the proposal screens: the name screen's length limit and its confirmed
 * default name, and which design screen a company draft opens. It also checks that deleting with
 * nothing selected removes nothing, which contact details the send screen accepts, and when the
 * sharing service refuses. Each test starts from the fixture's sign-in. Screens are built directly
 * rather than reached through the desktop, so each screen's first started activity is the one
 * under test. The service test compares request counts held by StandInServer before and after, to
 * prove that nothing was sent.
 */
package com.calvivik.app.demoProposal;

import static com.calvivik.app.demoProposal.DemoProFixture.next;
import static com.calvivik.app.demoProposal.DemoProFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.service.ProposalAidl;
import com.calvivik.app.demoProposal.service.ProposalService;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.data.bean.DemoPro;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The rules the proposal jobs rest on: names, the list's branches, what may be sent and shared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DemoProRulesTest {

    /**
     * Gives every test a signed-in licence and an agent card with a name, phone, mail and company.
     */
    @Before
    public void signIn() throws Exception {
        DemoProFixture.signIn();
    }

    @Test
    public void aNameIsAtMostFortyCharactersAndTheDefaultNameIsTheFirstFreeOneAndConfirmed() throws Exception {
        // Built on its own, so the screen fills in its suggested name when it is created.
        ActDemoProAddNameAndType name = Robolectric.buildActivity(ActDemoProAddNameAndType.class).setup().get();
        EditText text = (EditText) name.findViewById(R.id.et_demo_pro_newName);
        // The suggested name begins with the asserted prefix and is not yet used by the default
        // customer, so it is the first free one.
        String suggested = text.getText().toString();
        assertTrue(suggested.startsWith("新建方案"));
        assertFalse(new DemoProProvider(name).hasDemoProName(suggested, AppContext.getDefaultCustomer().getUuid()));

        // Four runs of ten characters plus one makes 41, one over the limit, so the screen shows a
        // toast and starts nothing.
        text.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        name.findViewById(R.id.btn_sure_demo).performClick();
        assertEquals("方案名称不能超过40个字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(name).getNextStartedActivity());

        // the suggested name is kept only after the agent confirms it
        text.setText(suggested);
        // Submitting the unchanged suggestion opens a confirm dialog instead of moving on, so no
        // activity has started yet.
        name.findViewById(R.id.btn_sure_demo).performClick();
        assertEquals(null, shadowOf(name).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ebt_alert_positive).performClick();
        // After the positive button, the next screen receives the suggested name under
        // PROPOSAL_NEW_NAME.
        assertEquals(suggested, next(name, ActDemoProConfirmCustomer.class).getIntent()
                .getStringExtra(ConstantDemoProposal.PROPOSAL_NEW_NAME));
    }

    @Test
    public void theListOpensACompanyDraftInTheCompanyDesignAndDeletesOnlyWhatIsSelected() {
        long draft = DemoProFixture.storeProposal("公司方案", ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
        DemoProProvider provider = new DemoProProvider(RuntimeEnvironment.getApplication());
        DemoPro company = provider.loadDemoProById(draft);
        // Switching the type to DEMO_PRO_TYPE_PROPOSAL makes the list open
        // ActProposalProductDesign, whereas the free type opens ActDemoProProductDesign in the
        // list test.
        company.setPType(ConstantDemoProposal.DEMO_PRO_TYPE_PROPOSAL);
        provider.updateDemoPro(company);

        ActDemoProposalMain main = Robolectric.buildActivity(ActDemoProposalMain.class).setup().get();
        DemoProFixture.open(main, draft);
        Intent design = shadowOf(main).getNextStartedActivity();
        assertEquals(ActProposalProductDesign.class.getName(), design.getComponent().getClassName());

        // Edit mode is entered but no item is selected, so delete only toasts and the draft stays
        // stored.
        main.findViewById(R.id.btn_edit_demo_pro).performClick();
        main.findViewById(R.id.tv_dp_delete).performClick();
        assertEquals("无选中", ShadowToast.getTextOfLatestToast());
        assertNotNull(provider.loadDemoProById(draft));
    }

    @Test
    public void aProposalIsSentOnlyToAValidPhoneOrMail() throws Exception {
        // storeGenerated stores the proposal as unsent and writes its Base64 HTML file, which the
        // send screen needs.
        long id = DemoProFixture.storeGenerated("意外保障", "<h1>意外保障</h1>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDemoProCloudSend.class)
                .putExtra(ConstantDemoProposal.PROPOSAL_ID, id)
                .putExtra(ConstantDemoProposal.PROPOSAL_SEND_OPRATION, ConstantDemoProposal.ProposalStatusSend);
        ActDemoProCloudSend send = Robolectric.buildActivity(ActDemoProCloudSend.class, intent).setup().get();
        EditText phone = (EditText) send.findViewById(R.id.product_customer_contact_info_wrapper_contact)
                .findViewById(R.id.contact_info_wrapper_edittext);
        EditText mail = (EditText) send.findViewById(R.id.product_customer_contact_info_wrapper_email)
                .findViewById(R.id.contact_info_wrapper_edittext);
        // Both fields start empty, and the three taps then hit three branches in turn: nothing
        // entered, a bad phone, and a bad mail with the phone empty.
        phone.setText("");
        mail.setText("");
        // tap waits 510 ms first, so the screen does not treat consecutive taps as a double click
        // and ignore them.
        tap(send.findViewById(R.id.ll_sendProposal));
        assertEquals("请输入手机号码或邮箱", ShadowToast.getTextOfLatestToast());
        // A five-digit number is rejected as a malformed phone.
        phone.setText("12345");
        tap(send.findViewById(R.id.ll_sendProposal));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("");
        mail.setText("customer@mail");
        tap(send.findViewById(R.id.ll_sendProposal));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // After three rejected taps the proposal keeps its unsent state, so nothing was delivered.
        assertEquals(ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED, new DemoProProvider(send).loadDemoProById(id).getPState());
    }

    @Test
    public void theServiceSharesNothingForAnUnknownProposalOrAnIncompleteCard() throws Exception {
        long id = DemoProFixture.storeGenerated("重疾保障", "<h1>重疾保障</h1>");
        String customer = AppContext.getDefaultCustomer().getUuid();
        // Creates the service, binds it in-process and wraps the binder through the AIDL stub, so
        // calls run directly on the service.
        ProposalAidl service = ProposalAidl.Stub.asInterface(
                Robolectric.buildService(ProposalService.class).create().get().onBind(new Intent()));
        // The number of delivery requests received so far, compared at the end to prove that
        // neither refusal sent anything.
        int sent = StandInServer.received("DeliverActionProposal").size();

        // An id 1000 above the stored one is taken to match no proposal, and the reply is a JSON
        // object with success false and a message.
        JSONObject unknown = new JSONObject(service.shareProposal(customer, id + 1000));
        assertFalse(unknown.getBoolean("success"));
        assertEquals("未获取到方案信息", unknown.getString("msg"));

        AgentCard card = new CardProvider(RuntimeEnvironment.getApplication()).getAgentCard();
        // Blanking the agent's phone makes the card incomplete, so sharing the existing proposal
        // is refused.
        card.setPhone("");
        new CardProvider(RuntimeEnvironment.getApplication()).saveAgent(card);
        JSONObject noPhone = new JSONObject(service.shareProposal(customer, id));
        assertFalse(noPhone.getBoolean("success"));
        assertEquals("名片信息不完整", noPhone.getString("msg"));
        assertEquals(sent, StandInServer.received("DeliverActionProposal").size());
    }
}
