/*
 * Opens the HeartBeat activity on a landscape 1280x800 mdpi screen and checks the tip texts its
 * chart shows after a time scale is picked. showTipIn clicks a scale radio button, waits, runs the
 * work queued on the main looper and draws the chart once onto a bitmap before reading the tip's
 * child texts. The chart field is assigned inside the test and released in tearDown, which also
 * puts the static MARKMODE back to the year scale.
 */
package com.calvivik.graph.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class HeartBeatTest {
    private HeartBeatView chart;

    @After
    public void tearDown() {
        chart.onMyDestroyed();
        // MARKMODE is static, so without this reset the last scale clicked would carry over into
        // the next test.
        com.calvivik.graph.heartbeat.Config.MARKMODE = Constant.YEAR;
    }

    /** Picks a time scale on the chart and waits for the selected event's tip, as a tap would. */
    private String[] showTipIn(HeartBeat activity, int radioId, int tipId, int... childIds) throws InterruptedException {
        activity.findViewById(radioId).performClick();
        // Waits in real time before idle() runs whatever the click queued on the main looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap takes the chart's current size; the tip texts are read only after this draw.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewGroup tip = activity.findViewById(tipId);
        String[] texts = new String[childIds.length];
        for (int i = 0; i < childIds.length; i++) {
            // The returned texts follow the order of childIds, so callers index them by the order
            // they passed.
            texts[i] = ((TextView) tip.findViewById(childIds[i])).getText().toString();
        }
        return texts;
    }

    @Test
    public void theChartTellsTheSelectedEventOrTheEventsOfItsPeriod() throws Exception {
        HeartBeat activity = Robolectric.buildActivity(HeartBeat.class).setup().get();
        // The chart must be the heartbeat layout's first child, or this cast fails.
        chart = (HeartBeatView) ((ViewGroup) activity.findViewById(R.id.heartbeatLayout)).getChildAt(0);

        // by month, the first event is alone in April 2008: its own tip
        String[] tip = showTipIn(activity, R.id.a_02_markmodemonth, R.id.a_02_tipa,
                R.id.a_02_tipachild1, R.id.a_02_tipachild2, R.id.a_02_tipachild3);
        assertEquals("标题标题1", tip[0]);
        assertEquals("2008-04-09 12:11", tip[1]);
        assertEquals("内容内容内容内容内容......", tip[2]);

        // by year, 2008 holds four events: the tip counts them by kind
        tip = showTipIn(activity, R.id.a_02_markmodeyear, R.id.a_02_tipb, R.id.a_02_tipbchild1);
        assertEquals("这一年内有：接触2次，约访1次，建议1次。", tip[0]);
    }
}
