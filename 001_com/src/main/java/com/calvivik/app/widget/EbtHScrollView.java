/*
 * Wraps a single horizontal LinearLayout as the scroll view's only child, so callers can add many
 * views that scroll sideways.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class EbtHScrollView extends HorizontalScrollView {
	protected LinearLayout mContainer;
	
	public EbtHScrollView(Context context) {
		this(context, null);
	}

	public EbtHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mContainer.setLayoutParams(params);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER_VERTICAL);
		// super.addView is used because the one-argument addView below is overridden to forward
		// into the container.
		super.addView(mContainer);
	}

	public void addView(View v) {
		mContainer.addView(v);
	}
	
	/**
	 * Clears only the inner row, leaving the container itself as the scroll view's child.
	 */
	public void removeAllViews() {
		mContainer.removeAllViews();
	}
}
