package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * The desktop's row of round menu buttons (help, more) on a translucent pill whose corner radius
 * the desktop sets.
 */
public class HelperContainer extends LinearLayout {
    private final GradientDrawable mBackground = new GradientDrawable();

    public HelperContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mBackground.setColor(Color.argb(0x66, 0, 0, 0));
        setBackgroundDrawable(mBackground);
    }

    public void setRadius(int radius) {
        mBackground.setCornerRadius(radius);
        invalidate();
    }
}
