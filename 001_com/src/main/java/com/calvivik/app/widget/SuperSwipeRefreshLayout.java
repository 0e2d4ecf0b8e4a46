/*
 * Shifts its scrolling child down by mDistance and draws the header in the gap above it.
 * onInterceptTouchEvent takes a downward drag only when the child is at its top and no refresh
 * runs; onTouchEvent turns the drag into mDistance and tells the listener the distance and whether
 * a release would refresh. The release either starts a refresh, holding the header fully shown
 * until setRefreshing(false), or springs back to 0.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh around one scrolling child (the first child of the layout). Dragging down while
 * the child is at its top pulls out the header view that the caller sets; releasing it past the
 * header's height starts a refresh, which the caller ends with setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /**
     * The content follows half the finger's travel: a 200 px drag moves it 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private OnPullRefreshListener mListener;
    /**
     * Offset of the child below the top padding; never negative, and each change requests a layout
     * that moves both views.
     */
    private int mDistance;
    /**
     * -1 means no down point is recorded for the current gesture.
     */
    private float mInitialY = -1;
    private boolean mRefreshing;
    private boolean mPullEnable;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        // The header goes after any existing children, so getTarget still finds the scrolling
        // child first.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // mPullEnable was already cleared on release, so the listener hears here that the pull
        // state is off as the refresh ends.
        if (!refreshing && mListener != null) {
            mListener.onPullEnable(false);
        }
        mRefreshing = refreshing;
        // While refreshing the offset is held at the header's height so it stays fully shown;
        // ending it hides the header again.
        setDistance(refreshing ? headerHeight() : 0);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        // Measured height, so 0 until the first measure pass.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private void setDistance(int distance) {
        mDistance = Math.max(0, distance);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            // The header takes the full width and its natural height.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = getTarget();
        if (target != null) {
            target.layout(left, top + mDistance, left + target.getMeasuredWidth(),
                    top + mDistance + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            // The header's bottom edge meets the child's top: at distance 0 it lies wholly above
            // the padded area, at its own height it is fully shown.
            int headerTop = top + mDistance - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, headerTop, left + mHeaderView.getMeasuredWidth(),
                    headerTop + mHeaderView.getMeasuredHeight());
        }
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        // True while the child can still scroll toward its top, so a downward drag then belongs to
        // the child.
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture as soon as the finger is below the down point.
                return mInitialY != -1 && ev.getY() - mInitialY > 0;
            default:
                mInitialY = -1;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mInitialY == -1 || mRefreshing) {
                    return false;
                }
                // An upward drag gives a negative value, which setDistance raises to 0.
                int distance = (int) ((ev.getY() - mInitialY) * DRAG_RATE);
                setDistance(distance);
                // A release refreshes once the offset reaches the header's full height.
                boolean enable = mDistance >= headerHeight();
                if (mListener != null) {
                    mListener.onPullDistance(mDistance);
                    // onPullEnable is sent only when the state flips, not on every move.
                    if (enable != mPullEnable) {
                        mListener.onPullEnable(enable);
                    }
                }
                mPullEnable = enable;
                return true;
            default:
                mInitialY = -1;
                if (mRefreshing) {
                    return false;
                }
                if (mPullEnable) {
                    mPullEnable = false;
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    // A release short of the header height springs the child back.
                    setDistance(0);
                }
                return true;
        }
    }
}
