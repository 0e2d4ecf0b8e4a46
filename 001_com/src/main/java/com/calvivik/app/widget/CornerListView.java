/*
 * Extends ListView with a transparent selector and paints its own pressed-row background. On touch
 * down it finds the row under the finger and gives it a rounded-corner drawable, chosen by whether
 * the row is first, last, the only one or in between. On up or cancel it clears that background.
 * Rows tagged with tag_item_disabled get no highlight and keep their background.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivik.app.R;

public class CornerListView extends ListView {

	/**
	 * Row under the current touch, or null when none is pressed.
	 */
	private View itemView;

	public CornerListView(Context context) {
		this(context, null);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default selector is hidden so only the drawables set here show.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (itemView != null) {
				Object obj = itemView
						.getTag(R.id.tag_item_disabled);
				if (obj == null)
					itemView.setBackgroundResource(0);
				itemView = null;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int itemnum = pointToPosition(x, y);
			if (itemnum == AdapterView.INVALID_POSITION)
				break;
			// Child indexes count from the first visible row. Example: position 12 with first
			// visible row 10 gives child 2.
			itemView = getChildAt(itemnum - getFirstVisiblePosition());
			Object obj = itemView
					.getTag(R.id.tag_item_disabled);
			if (obj == null)
				setCurrentItemBackground(itemnum);
			break;
		}

		// Every event still reaches ListView, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setCurrentItemBackground(int position) {
		if (itemView != null) {
			int resId;
			// Example: with one item, position 0 is also the last, so it gets single. With five
			// items, 0 gets top, 4 gets bottom and 1 to 3 get middle.
			if (position == 0) {
				if (position == getAdapter().getCount() - 1) {
					resId = R.drawable.listview_corner_single;
				} else {
					resId = R.drawable.listview_corner_top;
				}
			} else if (position == getAdapter().getCount() - 1) {
				resId = R.drawable.listview_corner_bottom;
			} else {
				resId = R.drawable.listview_corner_middle;
			}
			itemView.setBackgroundResource(resId);
		}
	}
}
