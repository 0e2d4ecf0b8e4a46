/*
 * Builds one child view for each adapter row whenever the adapter is set or reports a change, and
 * turns a tap on a child into an item-click callback that carries the row's position and id.
 * setAdapter moves the shared observer from the old adapter to the new one and then rebuilds. The
 * observer rebuilds on both onChanged and onInvalidated. Rows are requested with a null
 * convertView, so the adapter is never offered an old row to reuse.
 */
package com.calvivik.app.widget.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of a ListAdapter as a child (no scrolling, no recycling), and
 * reports taps on a row like a ListView does.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregister from the previous adapter first, so its later changes no longer rebuild this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Rebuild even when the adapter is null, which just leaves the layout with no children.
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Calls the item click listener as a tap on the row would; false when there is none. */
    public boolean performItemClick(View view, int position, long id) {
        // Without a listener the tap is reported as unhandled.
        if (mOnItemClickListener == null) {
            return false;
        }
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            // A per-iteration copy of i is captured by the listener, so each row keeps its own
            // position.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the adapter at tap time. For example, a tap on the third
                    // row passes position 2 and getItemId(2).
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
            addView(child);
        }
    }
}
