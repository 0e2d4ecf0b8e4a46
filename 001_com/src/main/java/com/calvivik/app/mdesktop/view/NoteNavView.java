/*
 * Page indicator bar whose inflated icon slides sideways to show the current page and the fraction
 * scrolled within it. moveIcon computes the icon's left edge, applies it and remembers it.
 * onLayout then reapplies that remembered edge after every normal layout pass, so the parent's
 * positioning does not reset the indicator.
 */
package com.calvivik.app.mdesktop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvivik.app.R;

/**
 * 便笺中的多屏导航条
 */
public class NoteNavView extends RelativeLayout {

    private final String TAG = "NoteNavView";
    private Context context;
    private int pageIndex;
    private ImageView icon;
    private int iconLeft;


    public NoteNavView(Context context) {
        this(context, null);
    }

    public NoteNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.desktop_note_nav, this);
        icon = (ImageView) findViewById(R.id.desktop_note_nav_icon);
        // Runs from the constructor before any layout, when both widths are still 0, so the icon
        // starts at left 0 until moveIcon runs again after layout.
        moveIcon(pageIndex, 0);
    }


    /**
     * 移动Icon
     *
     * @param pageIndex 页序号
     * @param offset    页内偏移比例
     */
    public void moveIcon(int pageIndex, float offset) {
        this.pageIndex = pageIndex;
        int deltaX = this.getWidth() - this.icon.getWidth();
        // The icon travels over the free width and reaches the right edge when pageIndex plus
        // offset is 3; e.g. a 400px bar with a 100px icon gives 300 * (1 + 0.5) / 3 = 150, so the
        // icon spans 150 to 250.
        int moveWidth = (int) (deltaX * (pageIndex + offset) / 3.0F);
        int iconLeft = moveWidth;
        int iconTop = icon.getTop();
        int iconRight = icon.getWidth() + moveWidth;
        int iconBottom = icon.getHeight() + iconTop;
        this.icon.layout(iconLeft, iconTop, iconRight, iconBottom);
        this.iconLeft = iconLeft;
    }

    public void setPageIndex(int pageIndex) {
        moveIcon(pageIndex, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super.onLayout places the icon by its layout params; laying it out again at the stored
        // left keeps the position set by moveIcon.
        int iconLeft = this.iconLeft;
        int iconTop = icon.getTop();
        int iconRight = iconLeft + icon.getWidth();
        int iconBottom = iconTop + icon.getHeight();
        this.icon.layout(iconLeft, iconTop, iconRight, iconBottom);
    }

}
