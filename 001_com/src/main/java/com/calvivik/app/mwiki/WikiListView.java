package com.calvivik.app.mwiki;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Product list of the wiki. It tells its adapter whether getView is called from a measure pass,
 * so the adapter can hand back the recycled row there instead of building a new one.
 */
public class WikiListView extends ListView {

	private boolean mOnMeasure = false;

	public WikiListView(Context context) {
		super(context);
	}

	public WikiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WikiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mOnMeasure = false;
	}

	public boolean isOnMeasure() {
		return mOnMeasure;
	}
}
