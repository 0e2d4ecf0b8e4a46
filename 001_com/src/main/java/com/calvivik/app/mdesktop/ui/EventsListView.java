package com.calvivik.app.mdesktop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Date;

/**
 * The event list of EventsActivity2: scrolled to its first row it asks its listener for the
 * events before preDate, scrolled to its last row for those after aftDate; one load at a time in
 * each direction, until the caller reports it finished.
 */
public class EventsListView extends ListView implements AbsListView.OnScrollListener {

	public interface LoadDateListener {
		void onLoadPrevious();

		void onLoadNext();
	}

	private LoadDateListener listener;
	private Date preDate, aftDate;
	private boolean loadingPrevious, loadingNext;

	public EventsListView(Context context) {
		this(context, null);
	}

	public EventsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadDateListener(LoadDateListener listener) {
		this.listener = listener;
	}

	public void setPreDate(Date preDate) {
		this.preDate = preDate;
	}

	public void setAftDate(Date aftDate) {
		this.aftDate = aftDate;
	}

	public void onPreLoadFinished() {
		loadingPrevious = false;
	}

	/** noMore: nothing later to load, the list stops asking. */
	public void onAftLoadFinished(boolean noMore) {
		loadingNext = noMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || listener == null || getCount() == 0) {
			return;
		}
		if (getFirstVisiblePosition() == 0 && !loadingPrevious) {
			loadingPrevious = true;
			listener.onLoadPrevious();
		} else if (getLastVisiblePosition() == getCount() - 1 && !loadingNext) {
			loadingNext = true;
			listener.onLoadNext();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
