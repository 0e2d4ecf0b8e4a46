package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A rounded cell that stays marked (selected) once tapped, until restoreState, for example when
 * the popup it opened is closed.
 */
public class CornerRelativeLayout extends RelativeLayout {

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        setSelected(true);
        return super.performClick();
    }

    public void restoreState() {
        setSelected(false);
    }
}
