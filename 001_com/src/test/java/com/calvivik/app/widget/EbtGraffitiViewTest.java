/*
 * Drives EbtGraffitiView in a real activity. Switching it on adds a drawing layer as child 0 of
 * graffiti_container, and switching it off removes it. Touch strokes on that layer draw, or erase
 * after the eraser is chosen. Back and next undo and redo them. Progress is measured by counting
 * exact Color.RED pixels in a rendering of the layer.
 */
package com.calvivik.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fixed landscape mdpi screen makes one dp one pixel, so touch coordinates and sizes match the
 * 1280 by 800 layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EbtGraffitiViewTest {

    private static void layout(View view) {
        // Exact measure specs force the size before drawing; an unlaid layer would have width 0,
        // and createBitmap rejects a zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    private static int redPixels(View layer) {
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        int n = 0;
        // Samples every second row and column, so a 1280 by 800 layer gives at most 640 × 400 =
        // 256000 samples; antialiased edge pixels are not exactly red and are not counted.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void stroke(View layer) {
        long t = SystemClock.uptimeMillis();
        // One gesture shares down time t. Ten moves step by (30, 20) from (100, 100) to (400,
        // 300), and the up event lands on that last point.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100 + 30 * i, 100 + 20 * i, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 300, 0));
    }

    @Test
    public void switchedOnItDrawsAndErasesRedStrokesThatBackAndNextUndoAndRedo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EbtGraffitiView graffiti = new EbtGraffitiView(activity);
        activity.setContentView(graffiti);
        ViewGroup container = graffiti.findViewById(R.id.graffiti_container);
        // Nothing is added to the container until the switch is turned on.
        assertEquals(0, container.getChildCount());

        graffiti.setSwitch(true);
        layout(graffiti);
        View layer = container.getChildAt(0);
        assertTrue(graffiti.findViewById(R.id.graffiti_clear).isEnabled());

        stroke(layer);
        // More than 50 red samples is taken as proof that a stroke was drawn.
        assertTrue(redPixels(layer) > 50);

        graffiti.findViewById(R.id.graffiti_back).performClick();
        assertEquals(0, redPixels(layer));
        // With the only stroke undone, back has nothing left and is disabled.
        assertFalse(graffiti.findViewById(R.id.graffiti_back).isEnabled());

        graffiti.findViewById(R.id.graffiti_next).performClick();
        // The redone count is kept as the exact baseline for the later undo checks.
        int drawn = redPixels(layer);
        assertTrue(drawn > 50);

        // the eraser over the stroke; back brings the stroke back whole, next erases it again
        graffiti.findViewById(R.id.graffiti_erasercontainer).performClick();
        stroke(layer);
        // The eraser follows the same path, so fewer than half the red samples should remain.
        assertTrue(redPixels(layer) < drawn / 2);
        graffiti.findViewById(R.id.graffiti_back).performClick();
        // Undo must restore the identical count, not just some red.
        assertEquals(drawn, redPixels(layer));
        graffiti.findViewById(R.id.graffiti_next).performClick();
        assertTrue(redPixels(layer) < drawn / 2);
        // an eraser tap erases nothing, so back still undoes the erasure
        long t = SystemClock.uptimeMillis();
        // The tap at (600, 400) lies off the stroke's path and has no move events.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 600, 400, 0));
        graffiti.findViewById(R.id.graffiti_back).performClick();
        // The count still matches, so the tap did not become its own undo step.
        assertEquals(drawn, redPixels(layer));

        graffiti.setSwitch(false);
        assertEquals(0, container.getChildCount());
    }
}
