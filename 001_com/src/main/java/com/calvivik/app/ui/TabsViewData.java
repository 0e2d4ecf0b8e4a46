/*
 * Holds one tab's data: content view id, tag, title, list position and an optional radio id. Two
 * static lookups search a list by tag or by radio id and return the first match or null.
 */
package com.calvivik.app.ui;

import java.util.List;

public class TabsViewData {
	private int viewId;
	private String tag;
	private String title;
	private int index;
	private int radioId;

	public TabsViewData(int viewId, String tag, String title) {
		this.viewId = viewId;
		this.tag = tag;
		this.title = title;
	}

	public int getRadioId() {
		return radioId;
	}

	/**
	 * Leaves the title null; the other constructor leaves radioId at 0.
	 */
	public TabsViewData(int viewId, String tag, int radioId) {
		this(viewId, tag, null);
		this.radioId = radioId;
	}

	public int getViewId() {
		return viewId;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Tags are compared case-insensitively and the first match wins.
	 */
	public static TabsViewData getTabEntry(List<TabsViewData> mTablList,
			String tabId) {
		TabsViewData ret = null;
		for (TabsViewData tab : mTablList) {
			if (tab.getTag().equalsIgnoreCase(tabId)) {
				ret = tab;
				break;
			}
		}
		return ret;
	}

	/**
	 * Entries built with the title constructor have radio id 0, so looking up 0 can match them.
	 */
	public static TabsViewData getTabEntry(List<TabsViewData> mTablList,
			int sectionRadioId) {
		TabsViewData ret = null;
		for (TabsViewData tab : mTablList) {
			if (tab.getRadioId() == sectionRadioId) {
				ret = tab;
				break;
			}
		}
		return ret;
	}

}
