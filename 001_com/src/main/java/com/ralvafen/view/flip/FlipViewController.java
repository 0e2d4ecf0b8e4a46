/*
 * A FrameLayout that holds at most one child, the adapter view for selectedPosition, and swaps it
 * through showPage. Every touch first goes to a GestureDetector: a fling moves one position
 * forward or back, and a double tap reports which half was tapped. setAdapter registers a
 * DataSetObserver that re-shows the clamped current position when the data changes. The listener
 * hears about page changes only from flings.
 */
package com.ralvafen.view.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter view (a page, or a spread of two pages) at a time and turns to the next or
 * previous one on a fling along its orientation. A double tap reports which half of the page was
 * tapped. The page turn itself is a plain switch, with no page-curl animation.
 */
public class FlipViewController extends FrameLayout {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);

        void onDoubleClicked(boolean isLeft, int selectedPage);
    }

    /**
     * onFling checks only for HORIZONTAL, so any other value behaves as vertical.
     */
    private final int flipOrientation;
    private Adapter adapter;
    /**
     * Stays -1 until a page is first shown, which never happens with an empty adapter.
     */
    private int selectedPosition = -1;
    private View selectedView;
    private ViewFlipListener listener;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter.getCount() > 0) {
                // Clamps the old position into the new range: position 7 with the count cut to 5
                // shows 4, and -1 shows 0. An empty adapter leaves the old view on screen.
                showPage(Math.min(Math.max(selectedPosition, 0), Math.max(adapter.getCount() - 1, 0)), false);
            }
        }
    };

    public FlipViewController(Context context) {
        this(context, VERTICAL);
    }

    public FlipViewController(Context context, int flipOrientation) {
        super(context);
        this.flipOrientation = flipOrientation;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float delta = FlipViewController.this.flipOrientation == HORIZONTAL
                        ? e2.getX() - e1.getX() : e2.getY() - e1.getY();
                // A negative delta (a swipe left or up) moves forward, so position 2 goes to 3.
                // Distance and velocity are ignored, so any fling counts.
                int next = selectedPosition + (delta < 0 ? 1 : -1);
                if (adapter != null && next >= 0 && next < adapter.getCount()) {
                    showPage(next, true);
                }
                // The fling is consumed even at the first or last page, where nothing moves.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    // The left-or-right test uses x against half the width in both orientations.
                    listener.onDoubleClicked(e.getX() < getWidth() / 2f, selectedPosition);
                }
                return true;
            }
        });
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        this.listener = listener;
    }

    public void setAdapter(Adapter adapter, int activePosition) {
        // The old adapter is unregistered so its changes stop driving this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        if (adapter.getCount() > 0) {
            // activePosition is clamped into [0, count-1]. An empty adapter shows nothing new.
            showPage(Math.min(Math.max(activePosition, 0), adapter.getCount() - 1), false);
        }
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            showPage(position, false);
        }
    }

    private void showPage(int position, boolean notify) {
        View old = selectedView;
        // The current view is passed as convertView so the adapter can recycle it, and the child
        // is replaced only when a different view comes back.
        selectedView = adapter.getView(position, old, this);
        selectedPosition = position;
        if (selectedView != old) {
            removeAllViews();
            addView(selectedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // setAdapter, setSelection and the observer pass false, so onViewFlipped fires only for
        // flings.
        if (notify && listener != null) {
            listener.onViewFlipped(selectedView, position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do. Returning true keeps the rest of
        // the gesture coming here even when no child handles it.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }
}
