/*
 * Drives ProposalActivity3 under Robolectric on one folder of customer 张三 that holds two products:
 * premium 3200 at sort 1 and 800 at sort 2. Each test opens the screen through open(), acts on its
 * views, dialogs and popups, then reads the result back from the views, from ProposalProvider, or
 * from the requests StandInServer.received returns. Sign-in has to come before the fixture rows,
 * because those rows go into the database the sign-in installs. After clicks, confirm() and
 * main-looper idles run the posted work. Sending is awaited with Screens.waitFor instead.
 */
package com.calvivik.app.mproposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.mproposal.new3.Item4View;
import com.calvivik.app.widget.XListView;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.FirstRun;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.provider.ProposalProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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

/** A folder's detail, adding products to it and sending it (ProposalActivity3, opened from a folder of ProposalActivity2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProposalActivity3Test {

    private Context app;
    private Customer customer;
    /**
     * Id of the folder made in aFolderWithTwoProducts; every test opens this folder and reads it
     * back.
     */
    private long folderId;

    /**
     * Runs before each test. The order matters: the customer needs the signed-in database, the
     * folder needs the customer, and each product needs the folder id.
     */
    @Before
    public void aFolderWithTwoProducts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProposalFixture.signIn(app);
        customer = ProposalFixture.customer(app, "张三");
        folderId = ProposalFixture.folder(app, customer, "家庭保障");
        ProposalFixture.product(app, folderId, 1, 3200);
        ProposalFixture.product(app, folderId, 2, 800);
    }

    /**
     * Ends the session that each test's signIn started.
     */
    @After
    public void signOut() {
        Screens.signOut(app);
    }

    /**
     * setup() takes the activity through create, start and resume, so its list adapter is filled
     * before a test reads it. The intent carries the customer and folderId extras.
     */
    private ProposalActivity3 open() {
        return Robolectric.buildActivity(ProposalActivity3.class,
                ProposalFixture.open(app, ProposalActivity3.class, customer, folderId)).setup().get();
    }

    @Test
    public void showsTheFoldersProductsWithTheirPremium() {
        ProposalActivity3 screen = open();
        assertEquals("家庭保障", text(screen, R.id.p3_foldername));
        assertEquals("2", text(screen, R.id.p3_count));
        ListView products = (ListView) screen.findViewById(R.id.p3_listview);
        assertEquals(2, products.getAdapter().getCount());
        // Row 0 is the sort-1 product, so its text must show the 3200 premium.
        Item4View row = (Item4View) products.getAdapter().getView(0, null, products);
        assertEquals("安康终身重大疾病保险", ((TextView) row.findViewById(R.id.p3_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.p1_products)).getText().toString().contains("保费 3200.0元"));

        ((CheckBox) screen.findViewById(R.id.p3_btnxianshi)).performClick();
        // The folder is read fresh from the provider, so this checks the stored type, not the
        // checkbox state.
        assertEquals(0, (int) new ProposalProvider(app).getFolder(folderId).getType());
    }

    @Test
    public void editsADownloadedProductsOptionsThroughTheEngine() throws Exception {
        // Without this product file and the local flag, the edit button only shows the toast
        // checked in the next test.
        ProposalFixture.downloaded(app, 1001);
        ProposalActivity3 screen = open();
        ListView products = (ListView) screen.findViewById(R.id.p3_listview);
        Item4View first = (Item4View) products.getAdapter().getView(0, null, products);
        first.findViewById(R.id.p3_btn_edit).performClick();
        // Runs the main-looper tasks that build and show the options dialog, before
        // getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // One plus press moves coverage one step of 10 units of 1000. So 100000 becomes 110000,
        // and the premium of 3 per 1000 gives 110 × 3 = 330.
        dialog.findViewById(R.id.wiki_input_plus).performClick();
        confirm();
        VProposalProduct edited = new ProposalProvider(app).getProducts(folderId).get(0);
        assertEquals(110000, edited.getCoverage(), 0);
        assertEquals(330, edited.getPremium(), 0);
    }

    @Test
    public void aProductThatIsNotDownloadedIsNotEdited() {
        ProposalActivity3 screen = open();
        ListView products = (ListView) screen.findViewById(R.id.p3_listview);
        products.getAdapter().getView(0, null, products).findViewById(R.id.p3_btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本地产品不存在或资源已损毁，无法编辑", ShadowToast.getTextOfLatestToast());
        // Robolectric resets its shadows between tests, so null here means this click showed no
        // alert dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void addingAProductGoesToTheWikiForThisFolder() {
        ProposalActivity3 screen = open();
        screen.findViewById(R.id.p3_btnadd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button first asks for confirmation. Only after the positive button does the
        // screen record the folder id and start MainActivity.
        confirm();
        assertEquals(folderId, AppContext.ProposalFolderId);
        // getNextStartedActivity returns the intent Robolectric captured instead of launching it.
        // The goto extra names the wiki radio button.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.main_radio_wiki, next.getIntExtra("goto", 0));
    }

    @Test
    public void aRelationCreatedWhileAddingAProductIsStoredAndChosen() {
        ProposalActivity3 screen = open();
        screen.findViewById(R.id.p3_btnadd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The member spinner sits inside the add-product alert dialog, not in the activity layout.
        Spinner members = (Spinner) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.p1_spinner);
        // 新建关系人: relation 儿子, a name, the age picker's default, OK
        members.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        // The add-relation dialog is a plain Dialog, so it is fetched through ShadowDialog rather
        // than ShadowAlertDialog.
        ProposalFixture.addRelation(ShadowDialog.getLatestDialog(), "张小明");
        shadowOf(Looper.getMainLooper()).idle();

        // Looks the row up by both customer id and person name, so it proves the relation was
        // stored for this customer.
        assertEquals("儿子", FirstRun.value(app, "select relationName from customer_family_income where customerId = ? and personName = ?",
                "" + customer.getId(), "张小明"));
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("张小明", ((CustomerFamilyIncome) members.getSelectedItem()).getPersonName());
    }

    @Test
    public void deliversTheFolderToTheCustomer() throws Exception {
        ProposalActivity3 screen = open();
        screen.findViewById(R.id.p3_btnsend).performClick();
        // The send button opens a PopupWindow. Its content view holds another p3_btnsend, which is
        // found through the popup, not the activity.
        android.view.View push = latestPopup().getContentView();
        ((EditText) push.findViewById(R.id.p3_phone)).setText("13800138000");
        push.findViewById(R.id.p3_btnsend).performClick();
        ProposalFolder sent = waitUntilSent();

        List<JSONObject> delivered = StandInServer.received("DeliverProposal");
        // ProposalInfo arrives as a JSON string inside params, so it is parsed a second time. A
        // real delivery carries Status 2, while the preview below carries 1.
        JSONObject proposal = new JSONObject(delivered.get(delivered.size() - 1).getJSONObject("params").getString("ProposalInfo"));
        assertEquals("家庭保障", proposal.getString("Name"));
        assertEquals(2, proposal.getInt("Status"));
        assertEquals(1, sent.getHasSend());
        assertTrue(sent.getProposalLink().startsWith("http://m.proposal-host.example/Proposal/"));
        assertEquals("投递号 " + sent.getProposalTag(), text(screen, R.id.p3_sendtime));

        // A separate ProposalActivity2 with folderId 0 lists the customer's events. The server's
        // event for the delivery only shows after a pull-to-refresh.
        ProposalActivity2 folders = Robolectric.buildActivity(ProposalActivity2.class,
                ProposalFixture.open(app, ProposalActivity2.class, customer, 0)).setup().get();
        final XListView events = (XListView) folders.findViewById(R.id.p3_chatlistview);
        pull(events);
        Screens.waitFor(() -> sentEvent(events) != null);
        assertEquals("家庭保障", sentEvent(events).getProposalName());
    }

    @Test
    public void aPreviewIsDeliveredAsADraftAndOpensItsLink() throws Exception {
        ProposalActivity3 screen = open();
        screen.findViewById(R.id.p3_btnsend).performClick();
        latestPopup().getContentView().findViewById(R.id.p3_btnpreview).performClick();
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] link = new Intent[1];
        Screens.waitFor(() -> (link[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, link[0].getAction());
        assertTrue(link[0].getDataString().startsWith("http://m.proposal-host.example/Proposal/"));
        List<JSONObject> delivered = StandInServer.received("DeliverProposal");
        JSONObject params = delivered.get(delivered.size() - 1).getJSONObject("params");
        // A preview is sent with Status 1 and no NoticeInfo, and it leaves hasSend at 0 on the
        // stored folder.
        assertEquals(1, new JSONObject(params.getString("ProposalInfo")).getInt("Status"));
        assertTrue(!params.has("NoticeInfo"));
        assertEquals(0, new ProposalProvider(app).getFolder(folderId).getHasSend());
    }

    /** The server's event of the delivery, as the event list shows it. */
    private static ProposalEvent sentEvent(XListView events) {
        // Scans every adapter item, skipping anything that is not a ProposalEvent. It returns null
        // until an event named 发送 arrives, which keeps the waitFor polling.
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            Object item = events.getAdapter().getItem(i);
            if (item instanceof ProposalEvent && "发送".equals(((ProposalEvent) item).getOprName())) return (ProposalEvent) item;
        }
        return null;
    }

    /** A pull down the list, as far as a refresh needs. */
    private static void pull(XListView list) {
        // All three events share one down time and event time. The finger goes down at y 10 and
        // moves to y 400 at x 100, a 390-pixel drag, then lifts there.
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
    }

    @Test
    public void aFolderIsNotSentToAWrongPhoneNumber() {
        ProposalActivity3 screen = open();
        screen.findViewById(R.id.p3_btnsend).performClick();
        android.view.View push = latestPopup().getContentView();
        ((EditText) push.findViewById(R.id.p3_phone)).setText("12345");
        push.findViewById(R.id.p3_btnsend).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new ProposalProvider(app).getFolder(folderId).getHasSend());
    }

    @Test
    public void movingAndRemovingProductsKeepsTheirOrder() {
        ProposalActivity3 screen = open();
        ListView products = (ListView) screen.findViewById(R.id.p3_listview);
        Item4View first = (Item4View) products.getAdapter().getView(0, null, products);
        // Row 0 is already first, so moving it up only shows a toast and changes nothing.
        first.findViewById(R.id.p3_btn_up).performClick();
        assertEquals("不能再向上移动了", ShadowToast.getTextOfLatestToast());

        Item4View second = (Item4View) products.getAdapter().getView(1, null, products);
        // Moving the sort-2 row up swaps the two products, so the 800 premium is stored first.
        second.findViewById(R.id.p3_btn_up).performClick();
        List<VProposalProduct> stored = new ProposalProvider(app).getProducts(folderId);
        assertEquals(800, stored.get(0).getPremium(), 0);

        // The row is fetched again because the adapter's order changed with the move. Row 0 is now
        // the 800 product.
        first = (Item4View) products.getAdapter().getView(0, null, products);
        first.findViewById(R.id.p3_btn_remove).performClick();
        confirm();
        stored = new ProposalProvider(app).getProducts(folderId);
        assertEquals(1, stored.size());
        // After removal the remaining 3200 product is renumbered to sortNum 1.
        assertEquals(1, stored.get(0).getSortNum());
        assertEquals(3200, stored.get(0).getPremium(), 0);
    }

    private ProposalFolder waitUntilSent() throws Exception {
        // Polls until the send marks hasSend 1, then returns a fresh copy of the folder with its
        // link and tag.
        Screens.waitFor(() -> new ProposalProvider(app).getFolder(folderId).getHasSend() == 1);
        return new ProposalProvider(app).getFolder(folderId);
    }

    /**
     * Needs an AlertDialog to have been shown; with none, getLatestAlertDialog is null and this
     * throws.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(ProposalActivity3 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
