/*
 * ViewPager whose swiping stays off until setPagingEnabled(true) is called.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * To disable swipe in viewPager
 */
public class CustomViewPager extends ViewPager {

    /**
     * False by default, so both touch methods below return false; the pager then neither
     * intercepts nor handles drags, and touches go to its pages.
     */
    private boolean pagingEnabled = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
