/*
 * Stores a draft and a sent proposal for the default customer, then reaches the proposal list
 * through the desktop's tab. It checks what each list item shows for its state, filters the list
 * to sent proposals, and opens the draft in the design screen. It then deletes the sent proposal
 * through a long click and the confirm dialog. The database persists across tests in the same JVM,
 * so items are found by id rather than by fixed position, and counts are compared with the
 * provider's own figures.
 */
package com.calvivik.app.demoProposal;

import static com.calvivik.app.demoProposal.DemoProFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.data.bean.DemoPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The list of demo proposals, reached from the desktop's proposal tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActDemoProposalMainTest {

    /**
     * Runs before each test, because the screens need the signed-in licence and the agent card the
     * fixture saves.
     */
    @Before
    public void signIn() throws Exception {
        DemoProFixture.signIn();
    }

    private static String text(View item, int id) {
        // Fails with a NullPointerException if the item has no view with that id, since
        // findViewById then returns null.
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Where the list shows the proposal (other tests of this JVM may have stored theirs). */
    private static int position(GridView grid, long id) {
        // Scans the adapter in order and returns the first position whose proposal id matches, or
        // -1 when it is absent; the filter step relies on that -1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DemoPro) grid.getAdapter().getItem(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theStoredProposalsAreListedByStateOpenedAndDeleted() {
        long draft = DemoProFixture.storeProposal("养老规划", ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
        long sent = DemoProFixture.storeProposal("子女教育", ConstantDemoProposal.DEMO_PRO_STATE_SENDED);
        DemoProProvider provider = new DemoProProvider(RuntimeEnvironment.getApplication());
        // Reloads the sent proposal and gives it a push tag and time, so its list item shows a
        // delivery label and the tag T0005.
        DemoPro delivered = provider.loadDemoProById(sent);
        delivered.setPushProposalTag("T0005");
        delivered.setPushTime("2024-03-05 10:00:00");
        provider.updateDemoPro(delivered);

        ActDemoProposalMain main = DemoProFixture.openFromDesktop();
        GridView grid = (GridView) main.findViewById(R.id.gv_demo_pro);
        // The adapter position is used as the child index, which holds only while the grid shows
        // its first item at the top.
        View draftItem = grid.getChildAt(position(grid, draft));
        View sentItem = grid.getChildAt(position(grid, sent));
        assertEquals("养老规划", text(draftItem, R.id.p3_name));
        assertEquals("草稿", text(draftItem, R.id.tv_stateDate));
        assertEquals("投递日期", text(sentItem, R.id.tv_stateDate));
        assertEquals("T0005", text(sentItem, R.id.tv_sendId));

        // The sent filter still lists other tests' sent proposals, so the count is checked against
        // the provider's sent proposals for the same customer.
        main.findViewById(R.id.rb_state_sended).performClick();
        assertEquals(-1, position(grid, draft));
        assertEquals(provider.getDemoProByState(delivered.getCustomerId(), ConstantDemoProposal.DEMO_PRO_STATE_SENDED).size(),
                grid.getAdapter().getCount());
        // Switches back to all states so the draft is listed again before it is opened.
        main.findViewById(R.id.rb_state_all).performClick();

        DemoProFixture.open(main, draft);
        ActDemoProProductDesign design = next(main, ActDemoProProductDesign.class);
        assertEquals("养老规划", ((TextView) design.findViewById(R.id.tv_title_dp)).getText().toString());
        assertEquals(draft, design.getIntent().getLongExtra(ConstantDemoProposal.PROPOSAL_ID, 0));
        // the insured, selected, reads on its highlighted row
        shadowOf(Looper.getMainLooper()).idle();
        TextView insured = (TextView) ((ListView) design.findViewById(R.id.lv_linkers)).getChildAt(0).findViewById(R.id.tv_insurant_name);
        // The bound of 4.5 matches the WCAG AA contrast minimum for normal-size text.
        assertTrue(insured.getText() + " reads", Screens.contrast(insured) >= 4.5);

        // Taken before the delete, so the final check proves that exactly one item left the list.
        int shown = grid.getAdapter().getCount();
        // Calls the long-click listener directly to enter selection mode with the sent item
        // selected.
        grid.getOnItemLongClickListener().onItemLongClick(grid, sentItem, position(grid, sent), 0);
        main.findViewById(R.id.tv_dp_delete).performClick();
        // The delete only happens once the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ebt_alert_positive).performClick();
        assertNull(provider.loadDemoProById(sent));
        assertEquals(shown - 1, grid.getAdapter().getCount());
    }
}
