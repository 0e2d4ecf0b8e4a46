/*
 * Lays its children out as full-size pages in a horizontal row and shows one by scrolling itself.
 * A sideways drag past the touch slop is taken from the pages by onInterceptTouchEvent,
 * onTouchEvent scrolls with the finger, and the release picks a page that snapToScreen animates to
 * through the Scroller, stepped frame by frame by computeScroll. onLayout scrolls back to
 * mCurScreen after each layout.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each the size of the layout; a horizontal drag moves them and on release
 * the layout settles on the nearest page (or the next one after a fast enough swipe).
 */
public class ScrollLayout extends ViewGroup {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mCurScreen;
    private float mDownX;
    private float mLastX;
    private long mDownTime;
    private boolean mDragging;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-aligns to the current page after a resize: page 2 at width 1080 sits at scrollX 2160.
        scrollTo(mCurScreen * width, 0);
    }

    private void snapToScreen(int screen) {
        // Clamped to the pages present; with no children min gives -1 and max lifts it to 0.
        mCurScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int delta = mCurScreen * getWidth() - getScrollX();
        // Duration in ms equals the distance in px, so a 540 px settle takes 540 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownTime = ev.getEventTime();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the last move, so the total sideways travel
                // decides when the layout takes over.
                mDragging = Math.abs(ev.getX() - mDownX) > mTouchSlop;
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownTime = ev.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (mLastX - ev.getX()), 0);
                mLastX = ev.getX();
                return true;
            default:
                float dx = ev.getX() - mDownX;
                // A swipe is a release more than an eighth of the width from the down point within
                // 300 ms, over 135 px at width 1080; a leftward one (dx < 0) goes a page forward.
                boolean swipe = Math.abs(dx) > getWidth() / 8f && ev.getEventTime() - mDownTime < 300;
                if (swipe) {
                    snapToScreen(mCurScreen + (dx < 0 ? 1 : -1));
                } else {
                    // Otherwise rounds to the nearest page: width 1080 and scrollX 600 give (600 +
                    // 540) / 1080 = 1; Math.max avoids dividing by a zero width.
                    snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
                }
                return true;
        }
    }
}
