/*
 * Lets the user drag a whole toolbar by touching one of its handles. Each move shifts the toolbar
 * by the raw screen distance since the previous event, then clamps it within the screen width and
 * the screen height less a 50-pixel margin. Position is applied directly with layout(), and the
 * touch is not consumed.
 */
package com.calvivik.graph.graffiti;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 拖动时移动整个dragToolbar，并限制在屏幕范围内
 */
public class DragListener implements View.OnTouchListener {

    private ViewGroup dragToolbar;
    private int lastX;
    private int lastY;
    private int screenWidth;
    /**
     * Starts as the 50-pixel bottom margin; the constructor subtracts it from the display height,
     * so on a 1920-pixel screen the toolbar's bottom stays at or above 1870.
     */
    private int screenHeight = 50;

    public DragListener(Context context, ViewGroup dragToolbar) {
        this.dragToolbar = dragToolbar;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - screenHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewGroup layout = dragToolbar;
        int ea = event.getAction();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they do not shift as the toolbar moves
                // under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                int left = layout.getLeft() + dx;
                int top = layout.getTop() + dy;
                int right = layout.getRight() + dx;
                int bottom = layout.getBottom() + dy;

                // Each axis clamps while keeping the size. Example: a toolbar 200 wide on a
                // 1080-wide screen moved to left 900 gives right 1100, which becomes right 1080
                // and left 880.
                if (left < 0) {
                    left = 0;
                    right = left + layout.getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - layout.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + layout.getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - layout.getHeight();
                }

                layout.layout(left, top, right, bottom);
                // The anchor moves after every event, so each delta is measured from the previous
                // move, not from the press.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }

        // Returning false passes the event on to the view's own onTouchEvent; further moves arrive
        // only if that view consumes the press, as clickable views do.
        return false;
    }
}
