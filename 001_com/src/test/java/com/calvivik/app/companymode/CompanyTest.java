/*
 * Robolectric tests of certifying an agent with an insurer's branch against StandInServer, after
 * LicensedState signs an agent in. The first test goes from the work desktop to the company's
 * news, certifies with a branch by phone code, then unregisters from the card editor. The others
 * certify a partner's branch on its own screen or type the code on the branch forms directly.
 * registration() reads the server's record for the signed-in user, and tests that end certified
 * clear the local registration so later tests start uncertified.
 */
package com.calvivik.app.companymode;

import static com.calvivik.app.accountCreate.Await.open;
import static com.calvivik.app.accountCreate.Await.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.CardDialogActivity;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.StateManager;
import com.calvivik.app.accountCreate.ActRegisterForNCI;
import com.calvivik.app.accountCreate.ActivityAccountChannelForm;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.demoProposal.ActDemoProposalMain;
import com.calvivik.app.mcard.Provider.CardService;
import com.calvivik.app.mcard.view.CardEditAct;
import com.calvivik.app.msettings.service.AgentCompanyManager;
import com.calvivik.app.partner.nci.data.NciConst;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.data.bean.CorpChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CompanyTest {

    /**
     * The Robolectric application, shared by every screen the tests open.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private JSONObject registration() throws Exception {
        // Returns the record under the user's id in the server's registerInfo, or null when none
        // exists, which is how an unregistered user shows.
        return StandInServer.state().getJSONObject("registerInfo").optJSONObject(String.valueOf(LicensedState.userId()));
    }

    @Test
    public void theCompanysNewsThenCertifyingWithItAndUnregistering() throws Exception {
        LicensedState.signIn(app);
        // The card names the insurer (chosen earlier, SaveBCCompanyInfo), which has published news.
        new AgentCompanyManager().saveBCCompanyInfo(String.valueOf(LicensedState.userId()), "1");
        StandInServer.publish(new JSONObject().put("Type", "1").put("CompanyId", "1").put("Title", "示例人寿新品发布")
                .put("Content", "新品上市"));
        // After the desktop starts, the wait below holds until CardService reports the card's
        // insurer as set.
        ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
        Await.until("the card's insurer", () -> new CardService(app).isSettedCardCorp() ? true : null);

        // The desktop view with id 1018 opens the company's news, which starts uncertified.
        desktop.findViewById(1018).performClick();
        ActCompanyNewsFull news = open(ActCompanyNewsFull.class, desktop);
        assertEquals("未认证", ((TextView) news.findViewById(R.id.tv_groupName)).getText().toString());
        // Item 2 is picked in the spinner's popup list, and the news list must then hold more than
        // two rows; row 1 is the published news, opened in detail.
        news.findViewById(R.id.ll_spinner).performClick();
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.widget_list))
                .performItemClick(2);
        final ListView list = (ListView) news.findViewById(R.id.desktop_message_listview);
        Await.until("the company's news", () -> list.getAdapter().getCount() > 2 ? true : null);
        shadowOf(list).performItemClick(1);
        ActMsgDetail detail = open(ActMsgDetail.class, news);
        assertEquals("示例人寿新品发布", ((TextView) detail.findViewById(R.id.desktop_message_detail_title_2)).getText().toString());

        // Certified with the insurer's Beijing branch: CheckAgentPAD, the code sent to the phone, RegAgentPAD.
        news.findViewById(R.id.ib_corpFun).performClick();
        ActSelectCorp select = open(ActSelectCorp.class, news);
        final ListView corps = (ListView) select.findViewById(R.id.lv_corpGroup);
        Await.until("the insurer's branches", () -> corps.getAdapter().getCount() > 1 ? true : null);
        shadowOf(corps).performItemClick(1);
        final ActivityAccountChannelForm form = open(ActivityAccountChannelForm.class, select);
        type(form, R.id.et_firtName, "张三");
        type(form, R.id.et_identity, "SL2015001");
        type(form, R.id.et_phone, "13812345678");
        form.findViewById(R.id.btnSendCode).performClick();
        String code = Await.codeSentTo("13812345678");
        // The test waits for the register button to become visible before typing the code.
        Await.until("the code field", () -> form.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE ? true : null);
        // Picks a code that surely differs from the one sent, 1111 if it was 0000 and 0000
        // otherwise, so the wrong-code message appears on the form.
        type(form, R.id.et_checkCode, code.equals("0000") ? "1111" : "0000");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("验证码错误。", ((TextView) form.findViewById(R.id.tv_alert)).getText().toString());
        type(form, R.id.et_checkCode, code);
        form.findViewById(R.id.btnRegister).performClick();
        CorpRegisterSuccess success = open(CorpRegisterSuccess.class, form);
        // Branch 101 is what the server recorded for the user.
        assertEquals("101", registration().getString("CompanyId"));
        success.findViewById(R.id.btn_register_ok).performClick();
        ActCompanyNewsFull certified = open(ActCompanyNewsFull.class, success);
        // Once certified, the group name is no longer the uncertified label, and the first company
        // action opens the demo proposal screen.
        assertFalse("未认证".equals(((TextView) certified.findViewById(R.id.tv_groupName)).getText().toString()));
        ListView actions = (ListView) certified.findViewById(R.id.fl_corpFun).findViewById(R.id.widget_list);
        shadowOf(actions).performItemClick(0);
        assertEquals(ActDemoProposalMain.class.getName(), Await.nextScreen(certified).getComponent().getClassName());

        // Unregistered from the card editor's company page, after the password.
        desktop.findViewById(1005).performClick();
        CardDialogActivity card = open(CardDialogActivity.class, desktop);
        card.findViewById(R.id.card_edit).performClick();
        CardEditAct edit = open(CardEditAct.class, card);
        edit.findViewById(R.id.card_edit_agent_company_name_row).performClick();
        // The first item on the editor's second page is the company, and its button reads
        // unregister.
        final TextView register = (TextView) ((ViewGroup) edit.findViewById(R.id.card_edit_dialog_second_page)).getChildAt(0)
                .findViewById(R.id.card_edit_company_item_reg);
        assertEquals("注销公司", register.getText().toString());
        register.performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_content)).setText("wrong" + LicensedState.PASSWORD);
        password.findViewById(R.id.ebt_alert_positive).performClick();
        assertEquals("登录密码错误。", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_content)).setText(LicensedState.PASSWORD);
        password.findViewById(R.id.ebt_alert_positive).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once unregistered, the button reads certify-now and the server keeps no registration.
        Await.until("the company unregistered", () -> "立即认证".equals(register.getText().toString()) ? true : null);
        assertEquals(null, registration());
    }

    /**
     * A partner's branch (isCompanyIdNci) is certified on its own screen: the partner checks the agent (a wrong password is
     * refused with the partner's message), then RegNCIInfo with the password entered.
     */
    @Test
    public void aPartnersBranchIsCertifiedWithThePartnersAgentCheck() throws Exception {
        LicensedState.signIn(app);
        // Points the partner's agent check at the address this test expects to answer it. The
        // field is static, so it stays set for the tests after this one.
        NciConst.SERVER_URL = "http://127.0.0.1:8085/ju321/isb/isb-ucm-adapter-in/agentDetail";
        // Company 2 is the card's insurer here.
        new AgentCompanyManager().saveBCCompanyInfo(String.valueOf(LicensedState.userId()), "2");
        ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
        Await.until("the card's insurer", () -> new CardService(app).isSettedCardCorp() ? true : null);
        desktop.findViewById(1018).performClick();
        ActCompanyNewsFull news = open(ActCompanyNewsFull.class, desktop);
        news.findViewById(R.id.ib_corpFun).performClick();
        ActSelectCorp select = open(ActSelectCorp.class, news);
        final ListView corps = (ListView) select.findViewById(R.id.lv_corpGroup);
        // Await.until returns the value its condition yields, here the row index of the branch
        // whose channel id is 519, once the list holds it.
        shadowOf(corps).performItemClick(Await.until("the partner's branch", () -> {
            for (int i = 0; i < corps.getAdapter().getCount(); i++) {
                if ("519".equals(((CorpChannel) corps.getAdapter().getItem(i)).getChannelID())) {
                    return i;
                }
            }
            return null;
        }));
        final ActRegisterCorpNCI form = open(ActRegisterCorpNCI.class, select);
        type(form, R.id.et_firtName, "王五");
        type(form, R.id.et_phone, "13800000001");
        type(form, R.id.et_businessCode, "NCI0001");
        type(form, R.id.et_businessPwd, "nci000000");
        form.findViewById(R.id.btnSendCode).performClick();
        final String code = Await.codeSentTo("13800000001");
        // Waits until StateManager holds the sent code under ACCOUNT_REGISTER_LAST_CHECK_CODE
        // before typing it.
        Await.until("the code kept", () -> code.equals(StateManager.getInstance(app).getString("ACCOUNT_REGISTER_LAST_CHECK_CODE")) ? true : null);
        type(form, R.id.et_checkCode, code);
        form.findViewById(R.id.btnRegister).performClick();
        // With the wrong business password, the partner's refusal (wrong number or password) is
        // shown and nothing is registered.
        Await.until("the partner's refusal", () -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, registration());
        type(form, R.id.et_businessPwd, "nci123456");
        form.findViewById(R.id.btnRegister).performClick();
        open(CorpRegisterSuccess.class, form);
        // With the right password, branch 519 is registered, and the last RegNCIInfo request
        // carries the password as entered.
        assertEquals("519", registration().getString("CompanyId"));
        List<JSONObject> saved = StandInServer.received("RegNCIInfo");
        assertEquals("nci123456", saved.get(saved.size() - 1).getJSONObject("params").getString("password"));
        new CorpCompanyService().logoutAgentCorp(app, "519"); // the local part of unregistering, for the tests after this
    }

    /** The code sent to the phone for a branch is typed key by key on the code field and accepted. */
    @Test
    public void theCodeSentForABranchIsTypedAndAccepted() throws Exception {
        LicensedState.signIn(app);
        // 13811 plus a number from 100000 to 999999 gives an eleven-digit phone number that is new
        // on each run.
        final String phone = "13811" + (System.nanoTime() % 900000 + 100000);
        // The extras name insurer 1 and its branch 101, as picking from the branch list would.
        Intent intent = new Intent(app, ActivityAccountChannelForm.class)
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", "示例人寿")
                .putExtra("com.calvivik.app.account.CORP_ROOT_CHANNEL_ID", "1")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_ID", "101")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_NAME", "示例人寿北京分公司")
                .putExtra("com.calvivik.app.account.registerAccount", false);
        final ActivityAccountChannelForm form = Robolectric.buildActivity(ActivityAccountChannelForm.class, intent).setup().get();
        type(form, R.id.et_firtName, "李四");
        type(form, R.id.et_identity, "SL" + phone);
        type(form, R.id.et_phone, phone);
        form.findViewById(R.id.btnSendCode).performClick();
        String code = Await.codeSentTo(phone);
        Await.until("the code field", () -> form.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE ? true : null);
        // typeKeys enters the code key by key rather than setting the text at once.
        Await.typeKeys(form, R.id.et_checkCode, code);
        form.findViewById(R.id.btnRegister).performClick();
        // An empty alert line means the code was accepted.
        assertEquals("", ((TextView) form.findViewById(R.id.tv_alert)).getText().toString());
        open(CorpRegisterSuccess.class, form);
        new CorpCompanyService().logoutAgentCorp(app, "101"); // the local part of unregistering, for the tests after this
    }

    /**
     * The older screen for a partner's branch: the code sent to the phone is typed key by key on the code field
     * (its agent check then goes to the partner's fixed address, which no test reaches).
     */
    @Test
    public void theCodeSentOnTheOlderPartnerScreenIsTypedOnTheCodeField() throws Exception {
        LicensedState.signIn(app);
        final String phone = "13822" + (System.nanoTime() % 900000 + 100000);
        Intent intent = new Intent(app, ActRegisterForNCI.class)
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_TOP_NAME", "样例财险")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_ID", "519")
                .putExtra("com.calvivik.app.account.CORP_CHANNEL_NAME", "样例财险北京分公司")
                .putExtra("com.calvivik.app.account.registerAccount", false);
        // Built directly for partner branch 519; only the field content is checked, and the code
        // typed key by key must equal the one sent.
        final ActRegisterForNCI form = Robolectric.buildActivity(ActRegisterForNCI.class, intent).setup().get();
        type(form, R.id.et_firtName, "王五");
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_businessCode, "NCI0001");
        type(form, R.id.et_businessPwd, "nci123456");
        form.findViewById(R.id.btnSendCode).performClick();
        String code = Await.codeSentTo(phone);
        Await.until("the code field", () -> form.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE ? true : null);
        Await.typeKeys(form, R.id.et_checkCode, code);
        assertEquals(code, ((EditText) form.findViewById(R.id.et_checkCode)).getText().toString());
    }
}
