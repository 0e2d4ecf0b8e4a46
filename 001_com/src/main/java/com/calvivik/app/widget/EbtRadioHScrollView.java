/*
 * A horizontal scroller that builds one child per adapter item and keeps at most one of them
 * selected, marking it by tinting its widget_wrapper view. setAdapter resets the children and
 * clears any selection, click handling picks the tapped child by the index stored in its tag, and
 * setSelected repaints every child and reports the new index to the listener.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.calvivik.app.R;

/**
 * 水平滚动容器，包含单选功能
 * 
 */
public class EbtRadioHScrollView extends EbtHScrollView {

	private static final String TAG = "EbtRadioHScrollView";

	private int selectedIndex;

	/**
	 * False until the first click after setAdapter, so the first tap is reported even for index 0.
	 */
	private boolean hasSelection = false;

	private OnEbtCheckedChangeListener listener;

	public EbtRadioHScrollView(Context context) {
		this(context, null);
	}

	public EbtRadioHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置adapter，用与加载所有的child
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		hasSelection = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			// Each child needs this view, because selection paints its background and would
			// otherwise fail later.
			if (view.findViewById(R.id.widget_wrapper) == null) {
				throw new IllegalStateException("adapter getView 返回的view必须包含id为widget_wrapper的View");
			}
			// The child's position is stored as its tag and read back on click.
			view.setTag(i);
			view.setOnClickListener(itemClickListener);
			this.addView(view);
		}
	}

	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a listener, taps neither change nor highlight the selection.
			if (listener != null) {
				Integer index = Integer.parseInt(v.getTag().toString());
				// Tapping the already selected child does nothing, so the listener hears only real
				// changes.
				if (!hasSelection || selectedIndex != index) {
					selectedIndex = index;
					hasSelection = true;
					setSelected(index);
				}
			}
		}
	};

	/**
	 * 设置被选中的child
	 * 
	 * @param index
	 */
	private void setSelected(int index) {
		int childCount = mContainer.getChildCount();
		Log.i("EbtRadioHScrollView", "child count:" + childCount);
		View view;
		// Repaints every child so exactly the one at index is tinted and all the others are
		// cleared to transparent.
		for (int i = 0; i < childCount; i++) {
			view = mContainer.getChildAt(i);
			view = view.findViewById(R.id.widget_wrapper);
			if (index == i) {
				view.setBackgroundColor(Color.parseColor("#6288a4"));
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		listener.onChecked(index);
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setOnEbtCheckedChangeListener(final OnEbtCheckedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnEbtCheckedChangeListener {
		void onChecked(int index);
	}

}
