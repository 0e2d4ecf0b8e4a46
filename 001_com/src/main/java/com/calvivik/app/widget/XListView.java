/*
 * Grows a header row at the list's top with a downward drag and starts a refresh when it is
 * released taller than mHeaderHeight; sums upward drag while the last row shows and starts a
 * load-more past 50 px. Both gestures are read in onTouchEvent before ListView sees the event, and
 * mPullRefreshing and mPullLoading block a second start until stopRefresh or stopLoadMore. The
 * footer row is added by setAdapter and shown or hidden by setPullLoadEnable, and a load-more
 * starts only while it is visible.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down at its top and loads more when pulled up at its end or
 * when its footer is tapped. The refresh header is the list's first row (position 0). The caller
 * ends either state with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView {

    /** Listener for the two gestures. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The same listener under the name some screens use. */
    public interface XListViewListener extends IXListViewListener {
    }

    /**
     * A finger move is divided by this: 90 px of drag opens the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Raw pixels of upward drag, not scaled by density.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListener;
    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The release threshold: 60 dp, e.g. 180 px at density 3.
     */
    private int mHeaderHeight;
    private FooterView mFooterView;
    /**
     * -1 means no previous y is recorded; onTouchEvent then takes the next event as its baseline,
     * so its delta is 0.
     */
    private float mLastY = -1;
    /**
     * Upward finger travel summed while the last row stays visible.
     */
    private float mPullUpDistance;
    private boolean mPullRefreshing;
    private boolean mPullLoadEnable;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    private OnScrollListener mScrollListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        LinearLayout wrapper = new LinearLayout(context);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        // The pull height is this layout parameter: 0 keeps the header hidden and each drag
        // rewrites it.
        wrapper.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added in the constructor, so the header is position 0 before any adapter is set.
        addHeaderView(wrapper);
        mFooterView = new FooterView(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mScrollListener != null && !isInLayout()) {
                    mScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    /**
     * The caller's listener hears the list's scrolling from then on: not at once, as ListView's would, and not the
     * list's own layout passes (a listener that changes the layout there would relayout the list for ever).
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            // Added before super.setAdapter so the list wraps the new adapter with the footer; the
            // flag keeps a later adapter from getting a second footer row.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    public FooterView getFooterView() {
        return mFooterView;
    }

    /** True while the refresh header takes no room. */
    public boolean isHeaderViewHide() {
        return getVisibleHeaderHeight() == 0;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新: " + time);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
        }
        // Collapses the header even when no refresh was running.
        setVisibleHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(FooterView.TEXT_NORMAL);
        }
    }

    private int getVisibleHeaderHeight() {
        // The pull height as last set, not the measured height.
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // A tap or pull-up does nothing while a load runs, while loading is disabled or while the
        // footer is hidden.
        if (mPullLoading || !mPullLoadEnable || mFooterView.getVisibility() != VISIBLE) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText(FooterView.TEXT_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is pulled only at the top and outside a refresh; once it is open, an
                // upward move shrinks it as well.
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    setVisibleHeaderHeight((int) (getVisibleHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getVisibleHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned to its first row while the header changes height;
                    // returning true keeps ListView from scrolling with the same move.
                    setSelection(0);
                    return true;
                }
                // deltaY is negative going up, so subtracting adds upward travel: moves of -20,
                // -20 and -20 sum to 60, past 50, and start a load. Any move with the last row out
                // of view resets it; getCount includes the header and footer rows.
                mPullUpDistance = getLastVisiblePosition() == getCount() - 1 ? mPullUpDistance - deltaY : 0;
                if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
                    mPullUpDistance = 0;
                    startLoadMore();
                }
                break;
            default:
                mLastY = -1;
                mPullUpDistance = 0;
                // Up, cancel and any other action end the pull: a header taller than mHeaderHeight
                // starts a refresh and is held at exactly that height, a shorter one closes.
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing && getVisibleHeaderHeight() > 0) {
                    if (getVisibleHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在加载...");
                        setVisibleHeaderHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setVisibleHeaderHeight(0);
                    }
                }
                break;
        }
        // The event reaches ListView in every case except a move that pulled the header.
        return super.onTouchEvent(ev);
    }

    /** The "more" row at the end of the list. */
    public static class FooterView extends LinearLayout {
        static final String TEXT_NORMAL = "查看更多";
        static final String TEXT_LOADING = "正在加载...";
        private final TextView mText;

        public FooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mText = new TextView(context);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            mText.setPadding(pad, pad, pad, pad);
            mText.setText(TEXT_NORMAL);
            addView(mText);
        }

        void setText(String text) {
            mText.setText(text);
        }

        public void show() {
            mText.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }

        public void hide() {
            // Both the text and the row are hidden.
            mText.setVisibility(GONE);
            setVisibility(GONE);
        }
    }
}
