package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical accordion: one group per adapter item, each a header (shown as the adapter's
 * getVisibility says) over a body that holds the adapter's content view. At most one group is
 * open; tapping a header opens its group, tapping the open one closes it. Opening and closing go
 * through the adapter's onExpanded / onCollapsed, which show or hide the body.
 */
public class EbtAccordion extends LinearLayout {
    private EbtAccordionAdapter<?> mAdapter;
    private int mExpandPosition = -1;

    public EbtAccordion(Context context) {
        this(context, null);
    }

    public EbtAccordion(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the groups and opens the one at expandPosition (none when it is out of range). */
    public void setAdapter(EbtAccordionAdapter<?> adapter, int expandPosition) {
        removeAllViews();
        mAdapter = adapter;
        mExpandPosition = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout group = new LinearLayout(getContext());
            group.setOrientation(VERTICAL);
            View header = adapter.getHeaderView(i, group);
            FrameLayout body = new FrameLayout(getContext());
            body.addView(adapter.getContentView(i, body));
            body.setVisibility(GONE);
            group.addView(header);
            group.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            header.setVisibility(adapter.getVisibility(i));
            final int position = i;
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mExpandPosition) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                }
            });
            addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (expandPosition >= 0 && expandPosition < adapter.getCount()) {
            expand(expandPosition);
        }
    }

    /** False where a group may not be opened. */
    protected boolean canExpand(int position) {
        return true;
    }

    /** Opens the group at position and closes the one that was open. */
    public void expand(int position) {
        if (!canExpand(position)) {
            return;
        }
        if (mExpandPosition >= 0 && mExpandPosition != position) {
            collapse(mExpandPosition);
        }
        mExpandPosition = position;
        getChildAt(position).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mAdapter.onExpanded(position, getGroupView(position));
    }

    private void collapse(int position) {
        if (position == mExpandPosition) {
            mExpandPosition = -1;
        }
        getChildAt(position).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAdapter.onCollapsed(position, getGroupView(position));
    }

    /** The open group's position, -1 when all are closed. */
    public int getExpandPosition() {
        return mExpandPosition;
    }

    /** The header of the group at position. */
    public View getGroupView(int position) {
        return ((ViewGroup) getChildAt(position)).getChildAt(0);
    }

    /** The body of the group at position; its first child is the adapter's content view. */
    public ViewGroup getContentView(int position) {
        return (ViewGroup) ((ViewGroup) getChildAt(position)).getChildAt(1);
    }
}
