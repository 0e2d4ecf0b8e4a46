/*
 * Wraps a vertical LinearLayout as the scroll view's only child, so views added through it, or
 * built from an adapter, stack and scroll vertically.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class EbtScrollView extends ScrollView {
	private LinearLayout container;

	public EbtScrollView(Context context) {
		this(context, null);
	}

	public EbtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		// super.addView adds the container itself, while the one-argument addView below forwards
		// children into it.
		super.addView(container);
	}
	
	public void addView(View v) {
		container.addView(v);
	}

	public void removeAllViews() {
		container.removeAllViews();
	}
	
	/**
	 * Replaces any existing rows and builds a view for every item at once, with null convertView
	 * and parent, so nothing is recycled.
	 */
	public <T> void setAdapter(EbtBaseAdapter<T> adapter) {
		removeAllViews();
		for(int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			addView(v);
		}
	}
}
