/*
 * Grid that, on every touch event reaching its intercept check, clears the disallow-intercept flag
 * on the ScrollLayout given through setPageView, so that layout keeps the chance to take
 * horizontal page swipes while the grid handles the rest. setPageView must be called before the
 * first touch arrives, because the intercept check dereferences the stored layout.
 */
package com.calvivik.app.mdesktop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.calvivik.app.widget.ScrollLayout;

public class NoteGridView extends GridView {

    /*
     * The Constant TOUCH_STATE_REST.
     */
    private static final int TOUCH_STATE_REST = 0;

    /*
     * The Constant TOUCH_STATE_HORIZONTAL_SCROLLING.
     */
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;

    /*
     * The Constant TOUCH_STATE_VERTICAL_SCROLLING.
     */
    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;

    /*
     * The Constant TOUCH_STATE_SCROLLING.
     */
    private static final int TOUCH_STATE_SCROLLING = 1;

    /*
     * Current touch states.
     */
    private int lastTouchState;
    private int touchState = TOUCH_STATE_REST;

    /*
     * The start x.
     */
    private float downX;

    /*
     * The start y.
     */
    private float downY;


    /**
     * Set only by setPageView and read on each intercept pass, so it must be non-null by the first
     * touch.
     */
    private ScrollLayout pageLayout;


    public NoteGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoteGridView(Context context) {
        this(context, null);
    }

    public NoteGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 允许外层的ScrollLayout拦截触摸事件
        pageLayout.requestDisallowInterceptTouchEvent(false);
        return super.onInterceptTouchEvent(event);
    }

    public void setPageView(ScrollLayout pageLayout) {
        this.pageLayout = pageLayout;
    }
}
