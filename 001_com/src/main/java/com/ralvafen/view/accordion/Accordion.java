package com.ralvafen.view.accordion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvivik.app.widget.EbtAccordion;

/**
 * The accordion over an {@link AccordionAdapter}: groups open only where the adapter allows, and
 * the open group is kept across setAdapter until clearExpandPosition or clear.
 */
public class Accordion extends EbtAccordion {
    private AccordionAdapter<?> mAdapter;
    private int mKeptPosition = -1;

    public Accordion(Context context) {
        this(context, null);
    }

    public Accordion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the groups and opens the group that was open before, else expandPosition. */
    public void setAdapter(AccordionAdapter<?> adapter, int expandPosition) {
        mAdapter = adapter;
        int position = mKeptPosition >= 0 && mKeptPosition < adapter.getCount() ? mKeptPosition : expandPosition;
        super.setAdapter(adapter, position);
    }

    @Override
    protected boolean canExpand(int position) {
        return mAdapter == null || mAdapter.ifCanExpand(position);
    }

    @Override
    public void expand(int position) {
        super.expand(position);
        mKeptPosition = getExpandPosition();
    }

    public View getHeaderView(int position) {
        return getGroupView(position);
    }

    public void clearExpandPosition() {
        mKeptPosition = -1;
    }

    /** Removes all groups and forgets the open one. */
    public void clear() {
        removeAllViews();
        mKeptPosition = -1;
    }
}
