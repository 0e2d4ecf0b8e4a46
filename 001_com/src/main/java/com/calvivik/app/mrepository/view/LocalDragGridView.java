/*
 * Grid view that lifts an item into a floating snapshot on long press and moves the snapshot with
 * the finger. Each press is recorded in onInterceptTouchEvent, which installs a long-click
 * listener. That listener captures the touch offsets, copies the item's drawing into a bitmap and
 * adds the bitmap as a separate window through WindowManager. onTouchEvent then moves the snapshot
 * and scrolls or disables the grid by drag position. On release or cancel it removes the snapshot
 * and re-enables the grid.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class LocalDragGridView extends GridView {
    private int dragItemPosition; // 拖动项目的索引

    private int downPosition;

    private ImageView dragImage; // 拖动项目的快照

    private int touchOffsetX; // 拖动项点击位置与项目边界的偏移

    private int touchOffsetY; // 拖动项点击位置与项目边界的偏移

    private int rawOffsetX; // 拖动项触控位置与窗口边界的偏移

    private int rawOffsetY; // 拖动项触控位置与窗口边界的偏移

    private WindowManager.LayoutParams windowParams; // 窗口布局参数

    private WindowManager windowManager; // 窗口管理组件

    private int itemHeight; // 项目高度

    private boolean dragging; // 是否拖动项目

    /**
     * The row arithmetic in onDragMove assumes three items per row.
     */
    private final int columnCount = 3;

    public LocalDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the grid's long-click listener on every press, so a long press always uses the most
     * recent down event. Here x and y are grid-local, and the raw values are screen coordinates.
     */
    public void setOnItemLongClickListener(final MotionEvent event, final int x, final int y) {
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                downPosition = dragItemPosition = position;
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible position.
                ViewGroup item = (ViewGroup) getChildAt(dragItemPosition - getFirstVisiblePosition());
                touchOffsetX = 0;
                rawOffsetY = 0;
                touchOffsetX = x - item.getLeft(); // 点击位置和项目边界的偏移
                touchOffsetY = y - item.getTop();
                // Raw minus local coordinate is the grid's own screen origin, used later to place
                // the snapshot window in screen space.
                rawOffsetX = (int) (rawX - x); // 触控位置和窗口边界的偏移
                rawOffsetY = (int) (rawY - y);
                itemHeight = item.getHeight();
                // The cache is destroyed and re-enabled first, so the snapshot is drawn from the
                // item's current state.
                item.destroyDrawingCache();
                item.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                showDragImage(bitmap, x, y);
                // Consuming the long press keeps the grid from also treating it as a normal click.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = 0;
        int y = 0;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            x = (int) event.getX();
            y = (int) event.getY();
            setOnItemLongClickListener(event, x, y);
            // 防止锁定到移动项目
            break;
        }
        // Never intercepts, so item views still get the press; this method only observes the down
        // point.
        return false;
    }

    /**
     * 显示项目的拖动快照
     * 
     * @param bitmap
     *            项目快照
     * @param x
     *            项目所在视图的屏幕坐标
     * @param y
     *            项目所在视图的屏幕坐标
     */
    private void showDragImage(Bitmap bitmap, int x, int y) {
        // Any earlier snapshot is removed first, so at most one floating window exists.
        removeDragImage();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // This places the snapshot at the item's left edge in screen space. A grid at screen x 100
        // and a press at local x 250, on an item whose left is 200, give touchOffsetX 50 and
        // window x 250 - 50 + 100 = 300.
        windowParams.x = x - touchOffsetX + rawOffsetX;
        windowParams.y = y - touchOffsetY + rawOffsetY;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN // 允许超出屏幕
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 获取不到焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 触控穿透
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; // 保持屏幕常亮
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(imageView, windowParams);
        dragImage = imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag handling runs only while a snapshot is showing, and every event still goes to the
        // base class.
        if (dragImage != null && dragItemPosition != INVALID_POSITION) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                removeDragImage();
                // The release is reported in screen coordinates after the snapshot is gone; a
                // cancel skips this call.
                onDrop((int) event.getRawX(), (int) event.getRawY());
                // Re-enables the grid, which onDragMove may have disabled.
                this.setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeDragImage();
                this.setEnabled(true);
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 拖动项目
     * 
     * @param x
     *            屏幕坐标
     * @param y
     *            屏幕坐标
     */
    private void onDragMove(int x, int y) {
        if (dragImage != null) {
            windowParams.alpha = 0.6f;
            windowParams.x = x - touchOffsetX + rawOffsetX;
            windowParams.y = y - touchOffsetY + rawOffsetY;
            windowManager.updateViewLayout(dragImage, windowParams);
        }

        int offsetX = x - touchOffsetX + rawOffsetX;
        // offsetY is the dragged item's top within the grid. PaddingSapce is the lowest top an
        // item can have while staying fully inside the grid.
        int offsetY = y - touchOffsetY;
        int itemHeight = this.itemHeight;
        int PaddingSapce = getHeight() - itemHeight;
        int position = pointToPosition(x, y); // position是否在有效范围
        int max = getCount();
        // 处理最后一行
        int lastRowIndex = max % columnCount;
        // pos rounds the count up to a full row. With 10 items, 10 % 3 = 1, so pos = 12 and ab =
        // 9, and only positions 3 to 8 (neither the first row nor the last row) allow scrolling.
        int pos = max;
        if (lastRowIndex != 0) {
            pos = max + (columnCount - lastRowIndex);
        }
        int viewposi = getFirstVisiblePosition();
        int ab = pos - columnCount; // 最后一行第一个元素
        // pointToPosition returns INVALID_POSITION (-1) off any item; that fails this test, and
        // the grid is disabled.
        if (position < ab && position >= columnCount) {
            if (offsetY < itemHeight) { // 向上滚动
                setEnabled(true);
                // Scroll targets sit one position before the first visible item and one past the
                // last visible item.
                smoothScrollToPosition(viewposi - 1);
            } else if (offsetY > PaddingSapce) {// 向下滚动
                setEnabled(true);
                smoothScrollToPosition(getLastVisiblePosition() + 1);
            }
        } else {
            setEnabled(false);
        }
    }

    public void onDrop(int x, int y) {
    }

    /**
     * 移除拖动快照
     */
    private void removeDragImage() {
        // The null check makes repeated removal harmless, such as a release after showDragImage
        // has already cleared it.
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }
}
