/*
 * Puts an Accordion in a Robolectric activity with a three-group adapter and checks that at most
 * one group's content is visible. Channels gives each group a header and a content TextView and
 * lets only positions 0 and 1 open. setAdapter opens group 0. The header clicks then move the open
 * group, are refused for group 2, and close the open group.
 */
package com.ralvafen.view.accordion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccordionTest {

    /** Channel groups as the channel screens list them; the last one may not open. */
    private static class Channels extends AccordionAdapter<String> {
        Channels(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getHeaderView(int position, ViewGroup parent) {
            TextView header = new TextView(context);
            header.setText(getItem(position));
            return header;
        }

        @Override
        public View getContentView(int position, ViewGroup parent) {
            TextView content = new TextView(context);
            // The test reads this text back from the first group to prove the adapter's content
            // view sits inside the accordion's body.
            content.setText(getItem(position) + "的渠道");
            return content;
        }

        @Override
        public boolean ifCanExpand(int position) {
            // Positions 0 and 1 may open; position 2, the last group, never does.
            return position < 2;
        }
    }

    private static int bodyVisibility(Accordion accordion, int position) {
        // Accordion's getContentView is a container, so the adapter's own view is its first child;
        // visibility is read on the container.
        return accordion.getContentView(position).getVisibility();
    }

    @Test
    public void oneGroupIsOpenAtATimeAndOnlyWhereTheAdapterAllows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Accordion accordion = new Accordion(activity);
        // The last argument opens group 0 at once, so its body starts VISIBLE and the others GONE.
        accordion.setAdapter(new Channels(activity, Arrays.asList("保险公司", "代理公司", "其他")), 0);
        assertEquals(View.VISIBLE, bodyVisibility(accordion, 0));
        assertEquals(View.GONE, bodyVisibility(accordion, 1));
        assertEquals("保险公司的渠道", ((TextView) accordion.getContentView(0).getChildAt(0)).getText().toString());

        // Opening group 1 must close group 0, keeping one open group.
        accordion.getHeaderView(1).performClick();
        assertEquals(View.GONE, bodyVisibility(accordion, 0));
        assertEquals(View.VISIBLE, bodyVisibility(accordion, 1));
        assertEquals(1, accordion.getExpandPosition());

        // The adapter refuses group 2, so its body stays GONE and group 1 stays open.
        accordion.getHeaderView(2).performClick();
        assertEquals(View.GONE, bodyVisibility(accordion, 2));
        assertEquals(1, accordion.getExpandPosition());

        // A tap on the open group's header closes it, and -1 then means no group is open.
        accordion.getHeaderView(1).performClick();
        assertEquals(View.GONE, bodyVisibility(accordion, 1));
        assertEquals(-1, accordion.getExpandPosition());
    }
}
