/*
 * Checks ProposalActivity2's folder grid for customer 张三, who starts with no folders. It covers
 * adding, copying and deleting folders, plus the toasts for an empty name and for editing with
 * nothing selected. The @Before method signs in, stores the customer and opens the activity with
 * folderId 0. Each test compares the grid's adapter count with what ProposalProvider.getFolders
 * stores.
 */
package com.calvivik.app.mproposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.provider.ProposalProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A customer's proposal folders in ProposalActivity2, as the proposal messages open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProposalFoldersTest {

    private Context app;
    private Customer customer;
    private ProposalActivity2 screen;
    private GridView folders;

    /**
     * Sign-in comes first, because the customer row goes into the database it installs.
     */
    @Before
    public void openTheCustomersFolders() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProposalFixture.signIn(app);
        customer = ProposalFixture.customer(app, "张三");
        screen = Robolectric.buildActivity(ProposalActivity2.class,
                ProposalFixture.open(app, ProposalActivity2.class, customer, 0)).setup().get();
        folders = (GridView) screen.findViewById(R.id.p3_gridview);
    }

    @After
    public void signOut() {
        Screens.signOut(app);
    }

    @Test
    public void addsCopiesAndDeletesAFolder() {
        screen.findViewById(R.id.p3_btnadd).performClick();
        // Confirming the dialog with its prefilled name stores a folder called 新建方案1.
        confirm();
        List<VProposalFolder> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("新建方案1", stored.get(0).getFolderName());
        assertEquals(1, folders.getAdapter().getCount());

        // Selecting a folder shows the operator bar that holds the copy and delete buttons.
        folders.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.p3_operator).getVisibility());
        screen.findViewById(R.id.p3_btncopy).performClick();
        // The copy is listed first by getFolders, ahead of the original.
        assertEquals("新建方案1-复制", stored().get(0).getFolderName());
        assertEquals(2, folders.getAdapter().getCount());

        // Position 0 is now the copy, so deleting it leaves only the original 新建方案1.
        folders.performItemClick(null, 0, 0);
        screen.findViewById(R.id.p3_btndelete).performClick();
        confirm();
        assertEquals(1, stored().size());
        assertEquals("新建方案1", stored().get(0).getFolderName());
        assertEquals(1, folders.getAdapter().getCount());
    }

    @Test
    public void aFolderWithoutANameIsNotAdded() {
        screen.findViewById(R.id.p3_btnadd).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.p1_name2)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写产品组合名称", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editingNeedsASelectedFolder() {
        // No grid item was clicked in this test, so no folder is selected.
        screen.findViewById(R.id.p3_btnedit).performClick();
        assertEquals("请先选中方案", ShadowToast.getTextOfLatestToast());
    }

    private List<VProposalFolder> stored() {
        return new ProposalProvider(app).getFolders(customer.getId(), null);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
