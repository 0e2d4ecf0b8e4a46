package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab radio button that can carry a small "updated" mark in its top right corner.
 */
public class RadioButtonWithIcon extends RadioButton {
    private Bitmap mUpdateIcon;

    public RadioButtonWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the mark, or removes it when icon is null. */
    public void setUpdateIcon(Bitmap icon) {
        mUpdateIcon = icon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUpdateIcon != null) {
            canvas.drawBitmap(mUpdateIcon, getWidth() - mUpdateIcon.getWidth(), 0, null);
        }
    }
}
