/*
 * Lays out every item of a ListAdapter in one horizontal row that scrolls sideways, and reports
 * taps as item clicks with a tracked selected position. Each item view is tagged with its index,
 * and that tag is how a click is turned back into a position.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class EbtHListView extends HorizontalScrollView implements
		View.OnClickListener {

	/**
	 * -1 means nothing is selected.
	 */
	private int mCurrentPosition = -1;
	private OnItemClickListener mOnItemClickListener;
	private ListAdapter mAdapter;
	private LinearLayout mContainer;

	public EbtHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mContainer.setLayoutParams(params);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER_VERTICAL);
		super.addView(mContainer);
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The view is fetched before the position changes, so the listener receives the
			// previously selected view along with the clicked one.
			View view = getSelectedView();
			// Without a listener a click does nothing, not even updating the selection.
			mCurrentPosition = (Integer) v.getTag();
			mOnItemClickListener.onItemClick(mAdapter, view, v,
					mCurrentPosition);
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mContainer.removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Every item is built up front with no convertView or parent, so nothing is
				// recycled.
				View view = adapter.getView(i, null, null);
				view.setTag(i);
				view.setOnClickListener(this);
				mContainer.addView(view);
			}
		}
	}

	public View getSelectedView() {
		return mCurrentPosition < 0 || mCurrentPosition > mContainer.getChildCount() ? null
				: mContainer.getChildAt(mCurrentPosition);
	}

	public void setSelection(int position) {
		View view = getSelectedView();
		// The position is stored even when it is out of range or no listener is set, but the
		// callback fires only for an index of an existing child.
		mCurrentPosition = position;
		if (mOnItemClickListener != null && position > -1
				&& position < mContainer.getChildCount()) {
			mOnItemClickListener.onItemClick(mAdapter, view,
					getSelectedView(), position);
		}
	}

	public int getSelection() {
		return mCurrentPosition;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public static interface OnItemClickListener {

		void onItemClick(ListAdapter adapter, View selectedView, View v,
			int position);
	}
}
