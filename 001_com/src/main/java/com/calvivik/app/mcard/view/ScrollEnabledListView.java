package com.calvivik.app.mcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollEnabledListView extends ListView {

    public ScrollEnabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollEnabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEnabledListView(Context context) {
        super(context);
    }

    /**
     * Measures with a very large AT_MOST height so that all rows are laid out
     * when the list is placed inside a scrolling container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;

        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
        // Shifting right by 2 gives 536870911, the largest usable size.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
