/*
 * Horizontally scrolling strip of item views held in one inner LinearLayout, turning touches into
 * selection, fling and drag-and-drop events. Each item's touch listener stores the touched view in
 * mDragView and feeds the event to a GestureDetector, whose callbacks act on that view. A single
 * tap highlights and reports it, a vertical fling reports it, and a long press starts a drag that
 * carries the view. The drag listener fades views under the drag, scrolls near the edges, and on
 * drop either reports the target or reorders items.
 */
package com.calvivik.app.widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvivik.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HScrollView extends HorizontalScrollView {

    public static final String TAG = HScrollView.class.getName();
    public static final float ACTION_DRAG_ENTERED_ALPHA = 0.3f;//拖动到链表的alpha
    public static final float PRESSED_SCALE_SIZE = 1.2f;//长按放大Size

    public static final boolean GUESTURE_OPEN_STATE = true;//手势是否开启
    public static final int FLING_SENSIBILITY = 40;//滑屏的敏感度
    public static final int DRAG_SENSIBILITY = 40;//拖动的敏感度
    public static final int BOUND_LEFT_SIZE = 200;//Scroll的边界
    public static final int BOUND_RIGHT_SIZE = 200;//Scroll的边界


    public static interface OnGestureListener {
        void singleClick(View view);//单击

        void flingTop(View view);//向上滑动

        void flingDown(View view);//向下滑动

        void dropedToTarget(View view);//拖动到目标区域

    }

    private List<View> views = new ArrayList<>();
    private LinearLayout mContainer;
    private OnGestureListener onGestureListener;
    private int[] padding = null;

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    public HScrollView(Context context) {
        this(context, null);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setSmoothScrollingEnabled(true);

        mContainer = new LinearLayout(getContext());
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(mContainer);
        mGestureDetector = new GestureDetector(getContext(), new DrapGestureListener());
    }

    /**
     * Arrays shorter than four are ignored and the earlier value is kept. setData reads entries 0
     * to 3 as left, top, right and bottom padding, so a valid call must come first.
     */
    public void config(int[] padding) {
        if (padding != null && padding.length >= 4) {
            this.padding = padding;
        }
    }

    /**
     * @param view 给单个View增加长按下和拖动的监听
     */
    private void registerListener(View view) {
        view.setOnTouchListener(mOnTouchListener);
        view.setOnDragListener(mDragListener);
    }

    /**
     * Replaces all items. Each view gets the configured padding and the touch and drag listeners,
     * then is added at its list index with wrap-content size.
     */
    public void setData(List<View> list) {
        mContainer.removeAllViews();
        views.clear();
        views.addAll(list);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
            registerListener(view);
            mContainer.addView(view, i, lp);
        }
    }

    private View mDragView;//长按点击的View
    private View mDragTargetView;//拖放的目标链表
    private GestureDetector mGestureDetector;

    /**
     * Set on every touch so the gesture callbacks, which only receive MotionEvents, know which
     * item they refer to.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mDragView = v;
            return mGestureDetector.onTouchEvent(event);
        }
    };

    private class DrapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            Log.e(TAG, "长按");
            super.onLongPress(e);
            // The drag carries mDragView as local state, which ACTION_DROP reads back. The press
            // x, in container coordinates, becomes the reference point for edge scrolling.
            ClipData mClipData = ClipData.newPlainText("", "");
            MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(mDragView);
            mDragView.startDrag(mClipData, shadowBuilder, mDragView, 0);
            drag_sens = (int) (mDragView.getX() + e.getX());

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (onGestureListener != null) {
                toggleSelected(mDragView);
                onGestureListener.singleClick(mDragView);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true consumes the down event. Without it the view would not receive the
            // rest of the gesture, so no tap, fling or long press would fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float fligingY1 = e1.getY();
            float fligingY2 = e2.getY();
            // The threshold is a third of the item width in integer pixels. Example: width 120
            // gives 40, so moving from y 100 to y 150 at over 40 px/s calls flingTop, while 150 to
            // 100 calls flingDown.
            if (fligingY2 - fligingY1 >= (mDragView.getWidth() / 3) && Math.abs(velocityY) > FLING_SENSIBILITY) {
                if (onGestureListener != null) {
                    onGestureListener.flingTop(mDragView);
                }
            } else if (fligingY1 - fligingY2 >= (mDragView.getWidth() / 3) && Math.abs(velocityY) > FLING_SENSIBILITY) {
                if (onGestureListener != null) {
                    onGestureListener.flingDown(mDragView);
                }
            }
            return true;
        }
    }

    /**
     * The target shares the items' drag listener so that a drop on it reaches ACTION_DROP.
     */
    public void regeditDragTargetView(View view) {
        if (view != null) {
            mDragTargetView = view;
            mDragTargetView.setOnDragListener(mDragListener);
        }
    }

    private int horizontalScrollOffset;//在尝试拖动的时候滚动的偏移量
    private int horizontalScrollExtent;//在尝试拖动的时候滚动的扩展量

    int drag_sens = 0;//横向的拖动敏感
    private OnDragListener mDragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setAlpha(ACTION_DRAG_ENTERED_ALPHA);
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    final int temp_sens = (int) ((int) v.getX() + event.getX());
                    // Moves of less than DRAG_SENSIBILITY pixels from the reference point are
                    // ignored.
                    if (Math.abs(temp_sens - drag_sens) < DRAG_SENSIBILITY)
                        break;
                    horizontalScrollOffset = computeHorizontalScrollOffset();
                    // The edge zones lie BOUND_LEFT_SIZE and BOUND_RIGHT_SIZE pixels inside the
                    // visible range. Example: offset 0 and extent 1000 scroll left at x <= 200 and
                    // right at x >= 800, 30 pixels a step, with drag_sens moved by the same 30.
                    int scroLeftArea = horizontalScrollOffset + BOUND_LEFT_SIZE;
                    int scroRightArea = horizontalScrollOffset + computeHorizontalScrollExtent() - BOUND_RIGHT_SIZE;
                    if (temp_sens >= scroRightArea) {
                        Log.i(TAG, "---右--");
                        HScrollView.this.smoothScrollBy(30, 0);
                        drag_sens += 30;
                    } else if (temp_sens <= scroLeftArea) {
                        Log.i(TAG, "---左--");
                        HScrollView.this.smoothScrollBy(-30, 0);
                        drag_sens -= 30;
                    }

                    break;
                case DragEvent.ACTION_DROP: {
                    View view = (View) event.getLocalState();
                    int tx = (int) ((int) v.getX() + event.getX());
                    int ty = (int) ((int) v.getY() + event.getY());
                    if (mDragTargetView != null && tx >= mDragTargetView.getX() && tx <= (mDragTargetView.getX() + mDragTargetView.getWidth()) && ty >= mDragTargetView.getY() && ty <= (mDragTargetView.getY() + mDragTargetView.getHeight())) {
                        if (onGestureListener != null) {
                            onGestureListener.dropedToTarget(view);
                        }
                    } else {
                        // Otherwise the dragged view moves to the index of the item it was dropped
                        // on; if v is not a container child, nothing changes. Example: dropping
                        // item 0 on item 3 removes it, shifting the others down, then reinserts it
                        // at index 3.
                        int childCount = mContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            if (mContainer.getChildAt(i) == v) {
                                mContainer.removeView(view);
                                mContainer.addView(view, i);
                                break;
                            }
                        }
                    }
                }
                break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setAlpha(1f);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    v.setAlpha(1f);
                    break;
                default:
            }
            return true;
        }
    }

            ;

    private class MyDragShadowBuilder extends View.DragShadowBuilder {

        /**
         * A weak reference, so the builder does not keep the item alive; if the item is gone, the
         * metrics from the super call stay.
         */
        private final WeakReference<View> mView;

        public MyDragShadowBuilder(View view) {
            super(view);
            mView = new WeakReference<View>(view);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
            View view = mView.get();
            if (view != null) {
                // The shadow is PRESSED_SCALE_SIZE times the view, touched at its center: a 100 by
                // 50 view gives 120 by 60, touched at 60, 30.
                shadowSize.set((int) (view.getWidth() * PRESSED_SCALE_SIZE), (int) (view.getHeight() * PRESSED_SCALE_SIZE));
                shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
            }
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            canvas.scale(1.2f, 1.2f);
            super.onDrawShadow(canvas);
        }
    }


    private void setViewBg(final View v, final int resource) {
        // Posted to the view's queue, so the change is applied on a later UI pass; resource 0
        // removes the background.
        v.post(new Runnable() {
            @Override
            public void run() {
                v.setBackgroundResource(resource);
            }
        });
    }

    public void toggleSelected(View v) {
        // Compares by identity: the matching item gets shape_bg_blue and every other view in the
        // list loses its background.
        for (int i = 0; i < views.size(); i++) {
            if (v == views.get(i))
                setViewBg(v, R.drawable.shape_bg_blue);
            else
                setViewBg(views.get(i), 0);
        }
    }
}
