/*
 * Covers the agent's card: setting it up from the desktop's prompt, uploading it to StandInServer,
 * fetching it back and sharing it by message and as a QR code. Three narrower cases and an edit of
 * the demonstration customer follow. The helpers page, addEntry, chooseInsurer and shown drive the
 * card editor and the card popup. Each test signs in through LicensedState before opening screens
 * with Screens.open or Await.open. Server-side results are read from StandInServer.state() and
 * StandInServer.received, and local ones from CardProvider, CustomerData and the database. Waits
 * go through Await.until, whose supplier returns null until the awaited value exists and whose
 * result is that value.
 */
package com.calvivik.app.mcard;

import static com.calvivik.app.accountCreate.Await.open;
import static com.calvivik.app.accountCreate.Await.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.ConfigData;
import com.calvivik.app.ActWorkDesktop;
import com.calvivik.app.AppContext;
import com.calvivik.app.CardDialogActivity;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.accountCreate.Await;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.mcard.view.ActChooseCompany;
import com.calvivik.app.mcard.view.CardEditAct;
import com.calvivik.app.mcard.view.CardShareActivity;
import com.calvivik.app.mwiki.DemonstrateActivity;
import com.calvivik.app.mwiki.view.CustomerDefaultView;
import com.calvivik.app.qrCode.QRCodeDialog;
import com.calvivik.app.qrCode.QRCodeUtils;
import com.calvivik.app.qrCode.QRCodeUtilsTest;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.TimeUtils;
import com.ralvafen.view.accordion.Accordion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CardTest {

    /**
     * Returns child 0 of the view group with the given id, the page the editor has placed in that
     * container.
     */
    private static View page(View parent, int pages) {
        return ((ViewGroup) parent.findViewById(pages)).getChildAt(0);
    }

    /** On the editor's page behind row: adds an entry (its one required field typed), uploads it, and closes the page. */
    private static void addEntry(View editor, int row, int pages, int addRow, int entryPages, int field, String text,
            int entryFinish, final int list, int pageFinish) throws Exception {
        editor.findViewById(row).performClick();
        final View page = page(editor, pages);
        page.findViewById(addRow).performClick();
        View entry = page(page, entryPages);
        ((EditText) entry.findViewById(field)).setText(text);
        entry.findViewById(entryFinish).performClick();
        // The page's list having an adapter is taken as the sign that the entry came back from
        // upload, so the page is only closed after that.
        Await.until("the entry uploaded", () -> ((ListView) page.findViewById(list)).getAdapter() != null ? true : null);
        page.findViewById(pageFinish).performClick();
    }

    /** In the editor: the insurer, the first of the card companies the server lists, chosen and uploaded. */
    private static void chooseInsurer(CardEditAct edit) throws Exception {
        edit.findViewById(R.id.card_edit_agent_company_name_row).performClick();
        View company = page(edit.getWindow().getDecorView(), R.id.card_edit_dialog_second_page);
        company.findViewById(R.id.card_adit_company_name_row).performClick();
        // ActChooseCompany opens over the editor, and its accordion's first section holds the
        // companies' ListView.
        final Accordion channels = (Accordion) open(ActChooseCompany.class, edit).findViewById(R.id.accordion_channel);
        // The wait returns the list itself once it has an adapter, so waiting and looking up are
        // one step.
        ListView insurers = Await.until("the card companies", () -> {
            ListView l = (ListView) channels.getContentView(0).getChildAt(0);
            return l.getAdapter() != null ? l : null;
        });
        shadowOf(insurers).performItemClick(0);
        company.findViewById(R.id.card_company_item_edit_finish).performClick();
        final TextView companyName = (TextView) edit.findViewById(R.id.card_edit_company_name);
        // A non-empty company name on the editor marks the insurer as uploaded.
        Await.until("the insurer uploaded", () -> companyName.getText().length() > 0 ? true : null);
    }

    /**
     * Opens one tab of the card popup, reads one field and presses back, so each call starts again
     * from the popup's main page.
     */
    private static String shown(CardDialogActivity card, int tab, int field) {
        card.findViewById(tab).performClick();
        String text = ((TextView) card.findViewById(field)).getText().toString();
        card.findViewById(R.id.card_page_back).performClick();
        return text;
    }

    @Test
    public void theCardIsSetFromTheDesktopsPromptUploadedFetchedBackAndShared() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        LicensedState.signIn(app);
        // No card at the server yet: the desktop asks for one.
        ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
        ActAskForCardSet ask = open(ActAskForCardSet.class, desktop);
        ask.findViewById(R.id.btn_fill_now).performClick();
        final CardEditAct edit = open(CardEditAct.class, ask);
        View editor = edit.getWindow().getDecorView();
        chooseInsurer(edit);

        // One entry each on the company, honour and service pages; these three are the attachments
        // counted on the server below.
        addEntry(editor, R.id.card_edit_agent_company_row, R.id.card_edit_dialog_second_page, R.id.card_company_edit_add_row,
                R.id.card_company_edit_second_page, R.id.card_adit_credential_name, "执业证", R.id.card_credential_item_edit_finish,
                R.id.card_company_edit_list, R.id.card_company_edit_finish);
        addEntry(editor, R.id.card_edit_agent_honor_row, R.id.card_edit_dialog_second_page, R.id.card_honor_edit_add_row,
                R.id.card_honor_edit_second_page, R.id.card_adit_honor_desc, "百万圆桌会员", R.id.card_honor_item_edit_finish,
                R.id.card_honor_edit_list, R.id.card_honor_edit_finish);
        addEntry(editor, R.id.card_edit_agent_service_row, R.id.card_edit_dialog_second_page, R.id.card_service_edit_add_row,
                R.id.card_service_edit_second_page, R.id.card_adit_service_name, "家庭保障规划", R.id.card_service_item_edit_finish,
                R.id.card_service_edit_list, R.id.card_service_edit_finish);
        type(edit, R.id.card_adit_agent_name, "张三");
        type(edit, R.id.card_edit_agent_phone, "13812345678");
        edit.findViewById(R.id.card_edit_dialog_finish).performClick();
        Await.until("the card uploaded", () -> edit.isFinishing() ? true : null);
        // The server keeps cards under the user id written as text.
        JSONObject card = StandInServer.state().getJSONObject("cards").getJSONObject(String.valueOf(LicensedState.userId()));
        assertEquals("张三", card.getString("AgentName"));
        assertEquals("示例人寿", card.getString("CompanyName"));
        assertEquals(3, card.getJSONArray("Attachments").length());

        // The card hotspot shows it, and the refresh fetches the server's copy (with the links it made).
        desktop.findViewById(1005).performClick();
        final CardDialogActivity dialog = open(CardDialogActivity.class, desktop);
        dialog.findViewById(R.id.card_agent_photo).performClick();
        // The refresh button sits in a popup window opened by tapping the photo, reached through
        // the application's latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.card_agent_refresh_button).performClick();
        // Returns the zone link once the locally stored card has one; the value is kept for the QR
        // file name later.
        final String zone = Await.until("the card fetched", () -> new CardProvider(app).getCardData().getAgentCard().getZoneLink());
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.card_agent_name)).getText().toString());
        assertEquals("执业证", shown(dialog, R.id.card_left_tab_company, R.id.card_credential_name));
        assertEquals("百万圆桌会员", shown(dialog, R.id.card_left_tab_honor, R.id.card_honor_description));
        assertEquals("家庭保障规划", shown(dialog, R.id.card_left_tab_service, R.id.card_project_title));

        // Opened again, it shares what it holds: by SMS and e-mail to the demonstration customer (DeliverCard), and as
        // a QR code of the card's page.
        dialog.finish();
        Thread.sleep(500); // the desktop takes a second tap within half a second for a double click
        desktop.findViewById(1005).performClick();
        CardDialogActivity card2 = open(CardDialogActivity.class, desktop);
        card2.findViewById(R.id.card_share_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The message unit of the share dialog opens CardShareActivity for sending.
        share.findViewById(R.id.share_unit_message).findViewById(R.id.share_unit_image).performClick();
        final CardShareActivity send = open(CardShareActivity.class, card2);
        send.findViewById(R.id.card_share_push_send).performClick();
        Await.until("the card sent", () -> send.findViewById(R.id.card_share_push_finish).getVisibility() == View.VISIBLE ? true : null);
        // The first DeliverCard request's AgentInfo parameter must carry the user id.
        assertTrue(StandInServer.received("DeliverCard").get(0).getJSONObject("params").getString("AgentInfo")
                .contains(String.valueOf(LicensedState.userId())));
        // The same share dialog is used again for its QR-code unit.
        share.findViewById(R.id.share_unit_2D_code).findViewById(R.id.share_unit_image).performClick();
        Await.until("the QR code", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog ? true : null);
        // The QR image's path comes from QRCodeUtils.getMd5FileName over the share folder, the
        // customer's uuid, qr.jpg and the zone link, and that file must exist.
        assertTrue(new File(QRCodeUtils.getMd5FileName(ConfigData.SHARE_DATA_PATH, AppContext.getDefaultCustomer().getUuid(),
                "qr.jpg", zone)).exists());
    }

    /** Offline, with no card stored yet: the popup's share button tells that the card is incomplete. */
    @Test
    public void offlineWithNoCardTheShareButtonTellsTheCardIsIncomplete() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        LicensedState.signIn(app);
        // A null active network makes the app see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
        desktop.findViewById(1005).performClick();
        CardDialogActivity card = open(CardDialogActivity.class, desktop);
        card.findViewById(R.id.card_share_btn).performClick();
        assertEquals("我的名片中信息缺失无法分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSendScreenOpensWhenNoDemonstrationCustomerIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LicensedState.signIn(app);
        DatabaseManager db = DatabaseManager.getInstance(app);
        db.open();
        // Clearing isTopDemo on every customer row leaves no demonstration customer set.
        db.executeSql("update customer set isTopDemo = 0");
        db.close();
        CardShareActivity send = (CardShareActivity) Screens.open(new Intent(app, CardShareActivity.class));
        // An empty customer name and the plain send label show the screen opened without a
        // customer.
        assertEquals("", ((TextView) send.findViewById(R.id.card_share_push_customer_name)).getText().toString());
        assertEquals("发送名片", ((TextView) send.findViewById(R.id.card_share_push_send)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewCardEditedInTheCardPopupSharesItsLinkAsAQrCodeRightAway() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        LicensedState.signIn(app);
        ActWorkDesktop desktop = (ActWorkDesktop) Screens.open(new Intent(app, ActWorkDesktop.class));
        open(ActAskForCardSet.class, desktop); // no card at the server yet: the desktop asks for one, left aside
        desktop.findViewById(1005).performClick();
        CardDialogActivity card = open(CardDialogActivity.class, desktop);
        card.findViewById(R.id.card_edit).performClick();
        final CardEditAct edit = open(CardEditAct.class, card);
        chooseInsurer(edit);
        type(edit, R.id.card_adit_agent_name, "李四");
        type(edit, R.id.card_edit_agent_phone, "13812345678");
        edit.findViewById(R.id.card_edit_dialog_finish).performClick();
        Await.until("the card uploaded", () -> edit.isFinishing() ? true : null);
        // The zone link appears in the local card once the server's copy has been synced.
        final String zone = Await.until("the card synced", () -> new CardProvider(app).getCardData().getAgentCard().getZoneLink());

        // Shared at once from the same popup: the QR code reads back as the card's link.
        card.findViewById(R.id.card_share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_unit_2D_code).findViewById(R.id.share_unit_image).performClick();
        Await.until("the QR code", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog ? true : null);
        // Decoding the saved QR image must give exactly the zone link.
        assertEquals(zone, QRCodeUtilsTest.read(QRCodeUtils.getMd5FileName(ConfigData.SHARE_DATA_PATH,
                AppContext.getDefaultCustomer().getUuid(), "qr.jpg", zone)));
    }

    /** The demonstration customer, edited in the customer form: the new name is saved, and a cleared age keeps the birthday. */
    @Test
    public void theDemonstrationCustomerIsEditedInTheCustomerForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LicensedState.signIn(app);
        Customer me = AppContext.checkDefaultCustomer();
        // Both birthdays pass through TimeUtils.getBrithday, so the check compares their formatted
        // forms.
        String born = TimeUtils.getBrithday(me.getBirthday());
        DemonstrateActivity demo = (DemonstrateActivity) Screens.open(new Intent(app, DemonstrateActivity.class));
        ((CustomerDefaultView) demo.findViewById(R.id.wiki_main_customer)).getProfileView().performClick();
        // Idling runs the pending fragment work, so the fragment_edit_name dialog fragment exists
        // and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View form = ((DialogFragment) demo.getFragmentManager().findFragmentByTag("fragment_edit_name")).getView();
        ((EditText) form.findViewById(R.id.card_add_customer_name)).setText("王五");
        ((EditText) form.findViewById(R.id.card_add_customer_age)).setText("");
        form.findViewById(R.id.card_add_customer_finish).performClick();
        // The customer is read back by uuid from CustomerData, checking what was saved rather than
        // what the form shows.
        Customer stored = new CustomerData(app).getCustomerByUUID(me.getUuid());
        assertEquals("王五", stored.getName());
        assertEquals(born, TimeUtils.getBrithday(stored.getBirthday()));
    }
}
