/*
 * Works as an adapter that builds tabs on an existing TabHost from a list of TabsViewData and
 * routes tab switches through an optional listener. Decorator creates the indicators and installs
 * a change handler. The handler reports each switch as an old and new view id, then asks the
 * listener whether the new tab may be shown, and otherwise goes back to the last shown tab.
 * displayTabAt fires onTabInitialize once per position until clear, recolours titles and sets the
 * current tab. Badge, title and new-flag helpers edit the indicator views by position.
 */
package com.calvivik.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.List;

/**
 * TabHost 的适配器~
 */
public class TabsView {
	private List<TabsViewData> mTabList;
	private TabHost mTabHost;
	/**
	 * Positions already passed to onTabInitialize; clear empties it so initialization fires again.
	 */
	private SparseBooleanArray initializedTabs = new SparseBooleanArray();

	/**
	 * Holds the view id, not the tag, of the last displayed tab, and starts at the first entry's
	 * id.
	 */
	private int mLastTabTag;

	private static final int TAB_INDEX_FIRST = 0;
	private static final int TAB_INDEX_MIDDLE = 1;
	private static final int TAB_INDEX_LAST = 2;

	protected static final String TAG = "TabsView";
	
	/**
	 * The list must be non-empty, because the first entry's view id is read here.
	 */
	public TabsView(TabHost tabHost, List<TabsViewData> tabList) {
		mTabHost = tabHost;
		mTabList = tabList;
		mLastTabTag=tabList.get(0).getViewId();
	}

	/**
	 * Does nothing for a null host or an empty list, so no tabs or listener exist in that case.
	 */
	public void Decorator(Context context) {
		if (mTabHost == null || mTabList.size() == 0) {
			return;
		}

		mTabHost.setup();

		int count = mTabList.size();
		for (int i = 0; i < count; ++i) {
			TabsViewData tab = mTabList.get(i);
			int index;
			tab.setIndex(i);
			if (i == 0)
				index = TAB_INDEX_FIRST;
			else if ((i + 1) == count)
				index = TAB_INDEX_LAST;
			else
				index = TAB_INDEX_MIDDLE;

			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getTag());
			tabSpec.setIndicator(getTabIndicator(context, tab.getTitle(),
					index));
			tabSpec.setContent(tab.getViewId());
			mTabHost.addTab(tabSpec);
		}
		// With no listener, every switch is shown; with one, allowShowTab decides.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				TabsViewData tabEntry = TabsViewData.getTabEntry(mTabList,
						tabId);
				/*
				 * 切换Tab;
				 */
				if (mListener != null) {
					// mLastTabTag still holds the previous tab's view id here, because
					// displayTabAt updates it only afterwards.
					mListener.onTabChanged(mLastTabTag,tabEntry.getViewId());
				}
				/*
				 * 授权拦截
				 */
				if (mListener == null||mListener.allowShowTab(tabEntry.getViewId())) {
					displayTabAt(tabEntry.getIndex());
				} else {
					// On refusal, the stored view id is matched back to its entry so the host
					// returns to the previously shown tab.
					for (TabsViewData lastTab : mTabList) {
						if (lastTab.getViewId() == mLastTabTag) {
							displayTabAt(lastTab.getIndex());
							break;
						}
					}
				}
			}
		});
		mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
	}

	/**
	 * Tab 初始化及授权拦截监听;
	 */
	private OnTabInitializeListener mListener;

	/**
	 * A single listener receives all three callbacks; setting a new one replaces the old.
	 */
	public interface OnTabInitializeListener {
		public void onTabInitialize(TabsViewData tab);

		public void onTabChanged(int oldId, int newId);

		public boolean allowShowTab(int id);

	}

	public void setOnTabInitializeListener(
			OnTabInitializeListener listener) {
		mListener = listener;
	}

	/**
	 * 显示TAB页;
	 * 
	 * @param index
	 */
	public void displayTabAt(int index) {
		// Unseen positions read as false, so the first visit marks the position and reports the
		// entry even when no listener is set.
		Boolean initialized = initializedTabs.get(index);
		if (!initialized) {
			initializedTabs.put(index, true);
			if (mListener != null) {
				mListener.onTabInitialize(mTabList.get(index));
			}
		}
		// Updated whether or not the tab was new, so a later refusal returns here.
		mLastTabTag=mTabList.get(index).getViewId();

		// The selected title turns white and every other title black; indicators without a title
		// view are skipped.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); ++i) {
			View v = mTabHost.getTabWidget().getChildAt(i);
			TextView wiki_tab_title = (TextView) v
					.findViewById(R.id.widget_tab_indicator_title);
			if (wiki_tab_title != null) {
				if (i == index) {
					wiki_tab_title.setTextColor(Color.WHITE);
				} else {
					wiki_tab_title.setTextColor(Color.BLACK);
				}
			}
		}
		mTabHost.setCurrentTab(index);
	}

	/**
	 * countArray needs at least one entry per tab, with element i going to tab i.
	 */
	public void updateTabIndicatorCount(int[] countArray) {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); ++i) {
			updateTabIndicatorCount(i, countArray[i]);
		}
	}

	/**
	 * A position with no child is skipped; otherwise positive counts show as text and zero or
	 * negative counts hide the badge with GONE.
	 */
	public void updateTabIndicatorCount(int index, long count) {
		View childAt = mTabHost.getTabWidget().getChildAt(index);
		if (childAt != null) {
			TextView tv = (TextView) childAt
					.findViewById(R.id.widget_tab_indicator_count);
			if (count > 0) {
				tv.setText("" + count);
				tv.setVisibility(View.VISIBLE);
			} else
				tv.setVisibility(View.GONE);
		}
	}

	public void updateTitle(int index, String title) {
		TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(index)
				.findViewById(R.id.widget_tab_indicator_title);
		tv.setText(title);
	}

	/**
	 * 设置热点最后更新通知
	 * 
	 * @param index
	 * @param show
	 */
	public void updateNewFlag(int index, boolean show) {
		// INVISIBLE hides the flag but keeps its layout space, unlike GONE in the count badge.
		View tv = mTabHost.getTabWidget().getChildAt(index)
				.findViewById(R.id.wiki_new);
		tv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	protected View getTabIndicator(Context context, String title, int index) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.widget_tab_indicator, null);
		TextView tv = (TextView) view
				.findViewById(R.id.widget_tab_indicator_title);
		tv.setText(title);

		// Every new indicator starts with the flag hidden until updateNewFlag shows it.
		view.findViewById(R.id.wiki_new).setVisibility(View.INVISIBLE);
		switch (index) {
		case TAB_INDEX_FIRST:
			view.setBackgroundResource(R.drawable.widget_tabindicator_first);
			// Only the first tab starts with a white title, matching the colouring displayTabAt
			// uses for the selected tab.
			tv.setTextColor(Color.WHITE);
			break;
		case TAB_INDEX_MIDDLE:
			view.setBackgroundResource(R.drawable.widget_tabindicator_middle);
			break;
		default:
			view.setBackgroundResource(R.drawable.widget_tabindicator_last);
			break;
		}
		return view;
	}

	public void clear() {
		initializedTabs.clear();
	}
}
