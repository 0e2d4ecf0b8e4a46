/*
 * Holds one accordion header's values; WikiAccordionHeaderView treats Index 0 as the header whose
 * button shows the mode drawables.
 */
package com.calvivik.app.mwiki.view;

public class WikiAccordionHeaderData {
	public int Index = 0;
	public String Title;
	public boolean IsShow;
	public boolean HasNewVersion;

	public WikiAccordionHeaderData() {
	}

	public WikiAccordionHeaderData(int index, String title, boolean isShow, boolean hasNewVersion) {
		Index = index;
		Title = title;
		IsShow = isShow;
		HasNewVersion = hasNewVersion;
	}

}
