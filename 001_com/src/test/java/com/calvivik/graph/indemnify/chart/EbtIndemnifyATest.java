/*
 * Renders an EbtIndemnifyA chart of two series, a blue line and a red bar, at 1000x600 with native
 * graphics, and counts the pixels of each exact colour to tell which series were drawn. benefits
 * fills the config with parallel arrays holding one entry per series. count measures, lays out and
 * draws a view before scanning every pixel. After series 1 is hidden with setVisible, a fresh view
 * must still show the line but no red pixel.
 */
package com.calvivik.graph.indemnify.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calvivik.graph.indemnify.IndemnifyConfig;

import org.achartengine.chart.PointStyle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EbtIndemnifyATest {
    /**
     * Pixels are matched by exact ARGB value, so these opaque colours must differ from the axes,
     * labels and margins colours set in benefits.
     */
    private static final int LINE = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int BARS = Color.rgb(0xE5, 0x39, 0x35);

    /** The benefits of a product, set up as the wiki's benefit tab does: one line, one bar series. */
    private static IndemnifyConfig benefits() {
        IndemnifyConfig config = new IndemnifyConfig();
        // Both series share these five x values; each row passed to setXYVaules pairs an x array
        // with a y array of the same length.
        double[] ages = {30, 35, 40, 45, 50};
        config.setXYVaules(new Object[][]{
                {ages, new double[]{10000, 20000, 30000, 40000, 50000}},
                {ages, new double[]{5000, 5000, 5000, 5000, 5000}}});
        config.setTitles(new String[]{"身故保险金", "生存金"});
        config.setColors(new int[]{LINE, BARS});
        // Index i of every array set here describes series i, so all of them keep the same length
        // and order.
        config.setShapeTypes(new int[]{EbtIndemnifyA.SHAPE_LINE, EbtIndemnifyA.SHAPE_BAR});
        config.setPointStyles(new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE});
        config.setIsShow(new boolean[]{true, true});
        config.setAxesColor(Color.BLACK);
        config.setLabelsColor(Color.BLACK);
        config.setMarginsColor(Color.WHITE);
        return config;
    }

    private static int count(View chart, int color) {
        // Exact specs force 1000x600 whatever the view asks for, matching the bitmap; layout
        // follows measure so the view has bounds before draw.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 600);
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int n = 0;
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 1000; x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void drawsEachShownSeriesInItsOwnColourAndShape() {
        EbtIndemnifyA chart = new EbtIndemnifyA(RuntimeEnvironment.getApplication(), benefits());

        View both = chart.getView();
        assertTrue(count(both, LINE) > 0);
        // five bars of 5000 on a 0..55000 axis: solid red blocks
        assertTrue(count(both, BARS) > 500);

        // Index 1 is the bar series, the second entry in benefits.
        chart.setVisible(false, 1);
        View lineOnly = chart.getView();
        assertTrue(count(lineOnly, LINE) > 0);
        assertEquals(0, count(lineOnly, BARS));
    }
}
