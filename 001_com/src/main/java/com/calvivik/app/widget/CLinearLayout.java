/*
 * A LinearLayout whose children come from a BaseAdapter. setCustomAdapter asks the adapter for
 * every position's view in order, adds each one and gives it a click handler that passes that
 * position to the OnItemClicked listener. The listener is read at click time, so it may be set
 * before or after the views are filled.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用Adapter填充子View的LinearLayout，子项可点击
 *
 */
public class CLinearLayout extends LinearLayout {

    private BaseAdapter mAdapter;

    /**
     * 在setCustomAdapter的时候，需要把view填充进LinearLayout
     */
    public void setCustomAdapter(BaseAdapter adapter){
        mAdapter=adapter;
        if(mAdapter!=null){
            fillLinearLayout();
        }
    }
    public void fillLinearLayout(){
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the index, because the anonymous click handler must capture the
            // position and cannot use the loop variable.
            final int p = i;
            // No convertView is offered, so the adapter must create a fresh view for each
            // position.
            View v = mAdapter.getView(i, null, null);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks made while no listener is set are silently ignored.
                    if(onItemClicked!=null){
                        onItemClicked.itemClicked(p);
                    }
                }
            });
            addView(v,i);
        }
    }

    public CLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLinearLayout(Context context) {
        super(context);
    }

    public OnItemClicked onItemClicked;

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public interface OnItemClicked {
        void itemClicked(int p);
    }
}
