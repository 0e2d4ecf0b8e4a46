/*
 * Builds an XListView in an activity as the message screens do: footer loading on, two items, and
 * a listener that logs each callback into calls. Tests feed touch events straight to onTouchEvent
 * to pull the header, or click the footer. They then compare the logged calls and the header
 * state.
 */
package com.calvivik.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class XListViewTest {
    private XListView messages;
    /**
     * Keeps the callbacks in order, so a repeated callback shows up as a second entry.
     */
    private final List<String> calls = new ArrayList<>();

    /** A message list set up as the message screens do. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        messages = new XListView(activity);
        messages.setPullLoadEnable(true);
        messages.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("消息一", "消息二")));
        messages.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        activity.setContentView(messages);
        // A zero spec is UNSPECIFIED with size 0; the explicit layout then gives the list 1280 by
        // 700 bounds for the touches.
        messages.measure(0, 0);
        messages.layout(0, 0, 1280, 700);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly, bypassing dispatch and interception; x stays at 100.
        messages.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void pullingTheTopFarEnoughRefreshesOnceUntilStopped() {
        touch(MotionEvent.ACTION_DOWN, 10);
        // A 50 px pull is too short: no refresh, and the header hides again.
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_UP, 60);
        assertTrue(calls.isEmpty());
        assertTrue(messages.isHeaderViewHide());

        touch(MotionEvent.ACTION_DOWN, 10);
        // A 390 px pull is far enough: one refresh, and the header stays visible while refreshing.
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.asList("refresh"), calls);
        assertFalse(messages.isHeaderViewHide());

        messages.stopRefresh();
        assertTrue(messages.isHeaderViewHide());
    }

    @Test
    public void theFooterLoadsMoreOnceUntilStoppedAndNotWhenHidden() {
        messages.getFooterView().performClick();
        // A second click while loading must not call onLoadMore again.
        messages.getFooterView().performClick();
        assertEquals(Arrays.asList("more"), calls);

        messages.stopLoadMore();
        messages.getFooterView().hide();
        // After stopLoadMore, a hidden footer must ignore the click.
        messages.getFooterView().performClick();
        assertEquals(Arrays.asList("more"), calls);
    }
}
