/*
 * Shows one TextView tab per page of a ViewPager in a horizontally scrolling strip. setViewPager
 * builds the tabs from the adapter's page titles and links tab clicks to setCurrentItem. It also
 * links page changes back to TabStrip.select, which marks the selected child and redraws the
 * underline beneath it. setDistributeEvenly must be called before setViewPager, because tab widths
 * are chosen only while the tabs are built.
 */
package com.calvivik.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs for a ViewPager: one tab per page, titled with the adapter's page
 * title. Tapping a tab shows its page; the current tab is underlined and follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the strip stretch to this view's width when the tabs are narrower,
        // which evenly weighted tabs need in order to share the row.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Gives every tab the same width, sharing the row. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Calling this again rebuilds the tabs for the new pager instead of adding to the old
        // ones.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        // setOnPageChangeListener replaces any listener already set on the pager.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabStrip.select(position);
                View tab = mTabStrip.getChildAt(position);
                if (tab != null) {
                    // Centres the tab: a 200 px tab at left 500 in a 600 px view scrolls to 500 -
                    // (600 - 200) / 2 = 300. Negative targets near the first tab are clamped to
                    // the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp converted to pixels, used as padding on every side of each title.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(adapter.getPageTitle(i));
            // This final copy gives each click listener its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // In even mode, width 0 with weight 1 gives each tab an equal share of the row;
            // otherwise each tab wraps its title.
            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, lp);
        }
        // Marks the pager's current page at once, since onPageSelected fires only on later
        // changes.
        mTabStrip.select(viewPager.getCurrentItem());
    }

    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private int mSelected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this line the underline is never
            // drawn.
            setWillNotDraw(false);
            mPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        }

        void select(int position) {
            mSelected = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // getChildAt returns null when mSelected is out of range, for example with an empty
            // adapter, and then nothing is drawn.
            View tab = getChildAt(mSelected);
            if (tab != null) {
                // The underline is 3 dp high, sits at the bottom edge and spans the tab from its
                // left to its right.
                int h = (int) (3 * getResources().getDisplayMetrics().density);
                canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mPaint);
            }
        }
    }
}
