/*
 * Tests the proposal tab inside MainActivity. It covers the customer list and folder grid, moving
 * and removing a folder's products, creating a relation from the add-product dialog, keeping the
 * tab's pages across tab switches, and pushing a folder to a phone. Most tests start from
 * openTheTab, which signs in and stores 张三 with a two-product folder and 李四 with a one-product
 * folder. It then opens the tab and picks 张三. The tab fragment comes from AppManager and is
 * awaited until visible. idle() runs main-looper tasks after each click.
 */
package com.calvivik.app.mproposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppManager;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.data.FirstRun;
import com.calvivik.data.bean.ProposalFolder;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.data.provider.ProposalProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** A customer's proposal folders in MainActivity's proposal tab (new2 CustomerProposalView), and pushing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProposalTabTest {

    /**
     * JUnit makes a new instance for each test, so this is fetched per test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTheTab; stored() and the push test read this folder.
     */
    private long folderId;

    @After
    public void signOut() {
        Screens.signOut(app);
    }

    @Test
    public void listsACustomersFoldersAndMovesAndRemovesTheirProducts() throws Exception {
        View root = openTheTab();
        GridView folders = (GridView) root.findViewById(R.id.p1_gridview);
        // 张三 has exactly one folder, 家庭保障.
        assertEquals(1, folders.getAdapter().getCount());
        // the sort chosen and each customer's name, chosen or not, read on what is behind them
        idle();
        ListView customers = (ListView) root.findViewById(R.id.proposal_customers);
        // 4.5 is the WCAG minimum contrast ratio for normal-size text. It is checked for the sort
        // spinner and for each visible customer name.
        assertTrue(Screens.contrast((TextView) ((android.widget.Spinner) root.findViewById(R.id.proposal_spinner)).getSelectedView()) >= 4.5);
        for (int i = 0; i < customers.getChildCount(); i++) {
            TextView name = (TextView) customers.getChildAt(i).findViewById(R.id.proposal_name);
            assertTrue(name.getText() + " reads", Screens.contrast(name) >= 4.5);
        }

        root.findViewById(R.id.p2_btnadd).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the add dialog opens the new folder's detail page, titled with its default
        // name.
        assertEquals("新建方案1", ((TextView) root.findViewById(R.id.p2_folderName)).getText().toString());
        root.findViewById(R.id.p1_btnback1).performClick();
        idle();
        // Going back shows the grid with the new folder added to 家庭保障.
        assertEquals(2, folders.getAdapter().getCount());

        // The product list that follows holds two rows, so 家庭保障 is at position 1 once the new
        // folder is listed.
        folders.performItemClick(null, 1, 1);
        idle();
        ListView products = (ListView) root.findViewById(R.id.p1_productListView);
        // The adapter count includes footer views, so these are subtracted to count products.
        assertEquals(2, products.getAdapter().getCount() - products.getFooterViewsCount());
        // a row's thumbnail without an address: the loader's thread leaves the view to the main thread
        ImageView thumbnail = (ImageView) products.getChildAt(0).findViewById(R.id.p1_thumbnail);
        thumbnail.setImageDrawable(null);
        products.getAdapter().getView(0, products.getChildAt(0), products);
        // Gives the loader's thread time to run. The drawable is still null until idle() runs its
        // main-thread task.
        Thread.sleep(500);
        assertNull(thumbnail.getDrawable());
        idle();
        assertNotNull(thumbnail.getDrawable());
        products.getAdapter().getView(0, null, products).findViewById(R.id.p1_btn_up).performClick();
        assertEquals("不能再向上移动了", ShadowToast.getTextOfLatestToast());
        // Moving the second row up swaps them, so the 800 product is stored first.
        products.getAdapter().getView(1, null, products).findViewById(R.id.p1_btn_up).performClick();
        assertEquals(800, stored().get(0).getPremium(), 0);

        // Row 0 is now the 800 product. Removing it after confirming leaves the 3200 one.
        products.getAdapter().getView(0, null, products).findViewById(R.id.p1_btn_remove).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, stored().size());
        assertEquals(3200, stored().get(0).getPremium(), 0);
        assertEquals(1, products.getAdapter().getCount() - products.getFooterViewsCount());
    }

    @Test
    public void listsACustomerWhoseNameGivesNoLetter() throws Exception {
        View root = openTheTab();
        // a relation saved without a name has an empty name prefix; it sorts first, before 张三 and 李四
        Customer blank = ProposalFixture.customer(app, "王五");
        // The prefix is cleared after the customer is stored, so the update has to be written
        // through CustomerData.
        blank.setNamePrefix("");
        new CustomerData(app).update(blank);
        // Without a folder, the customer would not appear in the tab's customer list.
        new ProposalProvider(app).addFolder(null, blank.getId(), "养老", 1);
        ((EditText) root.findViewById(R.id.p1_search)).setText("");
        idle();
        ListView customers = (ListView) root.findViewById(R.id.proposal_customers);
        assertEquals(3, customers.getChildCount());
        assertEquals("", ((TextView) customers.getChildAt(0).findViewById(R.id.p1_alpha)).getText().toString());
    }

    @Test
    public void aRelationCreatedWhileAddingAProductIsStoredAndChosen() throws Exception {
        View root = openTheTab();
        root.findViewById(R.id.p1_btnAddProduct).performClick();
        idle();
        Spinner members = (Spinner) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.p1_spinner);
        // 新建关系人: relation 儿子, a name, the age picker's default, OK
        members.setSelection(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ProposalFixture.addRelation(ShadowDialog.getLatestDialog(), "张小明");
        idle();

        // The join checks that the new relation belongs to 张三 and is stored as 儿子.
        assertEquals("张三 儿子", FirstRun.value(app, "select c.name || ' ' || f.relationName from customer_family_income f"
                + " join customer c on c.id = f.customerId where f.personName = ?", "张小明"));
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("张小明", ((CustomerFamilyIncome) members.getSelectedItem()).getPersonName());
    }

    @Test
    public void comesBackToTheTabWithTheRepositoryOpen() throws Exception {
        // No openTheTab here, so no customers or folders exist; only the flipper's pages are
        // checked.
        ProposalFixture.signIn(app);
        MainActivity main = (MainActivity) Screens.open(new Intent(app, MainActivity.class).putExtra(MainActivity.GOTO, R.id.main_radio_proposal));
        Screens.waitFor(() -> tab() != null && tab().isVisible());
        ViewFlipper flipper = (ViewFlipper) tab().getView().findViewById(R.id.proposal_mainflipper);
        tab().getView().findViewById(R.id.proposal_btnadd).performClick();
        idle();
        // The add button puts a second page on the flipper.
        assertEquals(2, flipper.getChildCount());
        ((RadioButton) main.findViewById(R.id.main_radio_wiki)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.main_radio_proposal)).setChecked(true);
        idle();
        assertEquals(MainActivity.TAB_PROPOSAL, main.getCurrentWindowIndex());
        // After switching to the wiki tab and back, the proposal tab is current and still holds
        // both pages.
        assertEquals(2, flipper.getChildCount());
    }

    @Test
    public void pushesAFolderToTheCustomersPhone() throws Exception {
        View root = openTheTab();
        ((GridView) root.findViewById(R.id.p1_gridview)).performItemClick(null, 0, 0);
        idle();
        root.findViewById(R.id.p2_btnsend).performClick();
        View push = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) push.findViewById(R.id.p2_phone)).setText("13800138000");
        push.findViewById(R.id.p2_btnfinish).performClick();
        // Sending is asynchronous, so the test waits until the stored folder is marked sent.
        Screens.waitFor(() -> new ProposalProvider(app).getFolder(folderId).getHasSend() == 1);

        List<JSONObject> pushed = StandInServer.received("PushProposal");
        JSONObject proposal = new JSONObject(pushed.get(pushed.size() - 1).getJSONObject("params").getString("ProposalInfo"));
        assertEquals("家庭保障", proposal.getString("Name"));
        // The pushed phone number travels as the first entry of PushAddress in ProposalInfo.
        assertEquals("13800138000", proposal.getJSONArray("PushAddress").getString(0));
        ProposalFolder sent = new ProposalProvider(app).getFolder(folderId);
        assertEquals(1, sent.getHasSend());
        assertTrue(sent.getProposalLink().startsWith("http://m.proposal-host.example/Proposal/"));
    }

    /** The proposal tab with a customer's folder of two products, the customer chosen. */
    private View openTheTab() throws Exception {
        // Sign-in comes before any rows, since they go into the database it installs.
        ProposalFixture.signIn(app);
        Customer customer = ProposalFixture.customer(app, "张三");
        ProposalProvider provider = new ProposalProvider(app);
        // The value addFolder returns is passed to getFolders, and the first folder listed gives
        // the id used for the products and checks.
        folderId = provider.getFolders(provider.addFolder(null, customer.getId(), "家庭保障", 1), null).get(0).getId();
        ProposalFixture.product(app, folderId, 1, 3200);
        ProposalFixture.product(app, folderId, 2, 800);
        // another customer's folder, so the list also has a row that is not chosen
        Customer other = ProposalFixture.customer(app, "李四");
        ProposalFixture.product(app, provider.getFolders(provider.addFolder(null, other.getId(), "养老", 1), null).get(0).getId(), 1, 1000);

        // Opens MainActivity straight on the proposal tab through the GOTO extra.
        Screens.open(new Intent(app, MainActivity.class).putExtra(MainActivity.GOTO, R.id.main_radio_proposal));
        Screens.waitFor(() -> tab() != null && tab().isVisible());
        View root = tab().getView();
        root.findViewById(R.id.proposal_btnNew).performClick();
        idle();
        ListView customers = (ListView) root.findViewById(R.id.proposal_customers);
        // The row is looked up by customer id, because the list's order is not fixed by insertion.
        int row = rowOf(customers, customer.getId());
        customers.performItemClick(null, row, row);
        // The right-hand title confirms the click selected 张三.
        assertEquals("张三 先生", ((TextView) root.findViewById(R.id.proposal_right_title)).getText().toString());
        return root;
    }

    /**
     * Returns null until the fragment is registered, which is why the waits check for null before
     * isVisible.
     */
    private static android.app.Fragment tab() {
        return AppManager.get(AppManager.PROPOSAL, MainActivity.TAB_PROPOSAL);
    }

    private static int rowOf(ListView customers, long customerId) {
        // Fails the test with an AssertionError when no row carries the customer's id.
        for (int i = 0; i < customers.getAdapter().getCount(); i++) {
            if (((VProposalCustomer) customers.getAdapter().getItem(i)).getCustomerId() == customerId) return i;
        }
        throw new AssertionError("the customer is not listed");
    }

    private List<VProposalProduct> stored() {
        return new ProposalProvider(app).getProducts(folderId);
    }

    /**
     * Runs every task posted to the main looper, including dialog display and results posted back
     * from other threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
