/*
 * Draws two drawables over each other with complementary alpha, so offset 0 shows only the
 * selected picture and offset 1 only the normal one. init must be called first; until then onDraw
 * draws only what the ImageView itself draws.
 */
package com.calvivik.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tab icon that blends its normal and checked pictures: transformPage(0) shows the checked one,
 * transformPage(1) the normal one, values between mix the two.
 */
public class TabIconView extends ImageView {
    private Drawable mNormal;
    private Drawable mSelected;
    private float mOffset = 1;

    public TabIconView(Context context) {
        this(context, null);
    }

    public TabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int normalRes, int selectedRes) {
        // mutate keeps the alpha changes made here from reaching other users of the same resource
        // drawable.
        mNormal = getResources().getDrawable(normalRes).mutate();
        mSelected = getResources().getDrawable(selectedRes).mutate();
        invalidate();
    }

    public void transformPage(float offset) {
        // Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
        mOffset = Math.max(0, Math.min(1, offset));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNormal == null) {
            return;
        }
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int r = getWidth() - getPaddingRight();
        int b = getHeight() - getPaddingBottom();
        mNormal.setBounds(l, t, r, b);
        mSelected.setBounds(l, t, r, b);
        // At offset 0.25 the normal picture gets alpha 63 and the selected one 191.
        mNormal.setAlpha((int) (255 * mOffset));
        mSelected.setAlpha((int) (255 * (1 - mOffset)));
        mNormal.draw(canvas);
        mSelected.draw(canvas);
    }
}
