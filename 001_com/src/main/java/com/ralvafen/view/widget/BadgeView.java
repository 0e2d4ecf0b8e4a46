/*
 * A TextView styled as a rounded label with white text on red. When built with a target, show()
 * adds itself to the target's parent if that is a FrameLayout. Otherwise it first puts a new
 * FrameLayout in the target's place and moves the target into it. It then adds itself there with
 * gravity taken from badgePosition.
 */
package com.ralvafen.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label ("New", a count) on a coloured rounded background. Given a target view, show()
 * lays the badge over the target at the position set with setBadgePosition.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * With a null target, from the one-argument constructor, show() only makes the badge visible,
     * and the caller must place it in a layout.
     */
    private final View target;
    private final GradientDrawable background = new GradientDrawable();
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context) {
        this(context, (View) null);
    }

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Horizontal padding of 4 dp in pixels, and a corner radius of twice that: density 2 gives
        // 8 px padding and a 16 px radius.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setTextColor(Color.WHITE);
        background.setCornerRadius(pad * 2);
        setBadgeBackgroundColor(Color.RED);
        // The background stays this same GradientDrawable, so setBadgeBackgroundColor recolours it
        // in place.
        setBackgroundDrawable(background);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setBadgePosition(int position) {
        // The position is read only when show() first attaches the badge, so changing it
        // afterwards does not move a badge already attached.
        badgePosition = position;
    }

    /** Puts the badge over its target (wrapping the target in a frame when its parent is none). */
    public void show() {
        // Checking getParent() makes repeat calls cheap: once the badge is attached, show() only
        // restores visibility.
        if (target != null && getParent() == null) {
            // The target must already sit inside a ViewGroup.
            ViewGroup parent = (ViewGroup) target.getParent();
            FrameLayout frame;
            if (parent instanceof FrameLayout) {
                frame = (FrameLayout) parent;
            } else {
                frame = new FrameLayout(getContext());
                // The new frame takes the target's index and layout params, so the surrounding
                // layout sees the same child in the same slot.
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                parent.removeView(target);
                parent.addView(frame, index, lp);
                frame.addView(target);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity());
            frame.addView(this, lp);
        }
        setVisibility(VISIBLE);
    }

    private int gravity() {
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                return Gravity.LEFT | Gravity.TOP;
            case POSITION_BOTTOM_LEFT:
                return Gravity.LEFT | Gravity.BOTTOM;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.RIGHT | Gravity.BOTTOM;
            case POSITION_CENTER:
                return Gravity.CENTER;
            default:
                // Any unknown value falls back to top-right, the same as the default.
                return Gravity.RIGHT | Gravity.TOP;
        }
    }
}
