/*
 * Ties a TabHost to a RadioGroup: each entry of the tab list becomes a tab, and checking a radio
 * button shows the tab whose entry has that button's id. Tabs are initialised lazily through
 * OnTabListener the first time they are shown. The listener is also told the previously checked
 * and the newly checked button ids.
 */
package com.calvivik.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.List;

public class RadioTabsView {
	private TabHost mTabHost;
	private List<TabsViewData> mTabList;
	private OnTabListener mListener;
	
	private SparseBooleanArray initializedTabs = new SparseBooleanArray();
	
	private int mLastCheckId;
	
	public RadioTabsView(TabHost mTabHost, List<TabsViewData> mTabList) {
		this.mTabHost = mTabHost;
		this.mTabList = mTabList;
		// The list must not be empty, because the first entry's radio id is read here as the
		// starting previous selection.
		this.mLastCheckId = mTabList.get(0).getRadioId();
	}
	
	public void Decorator(Context context,RadioGroup mRadioGroup){
		if(mTabHost == null || mTabList.size() == 0) return;
		mTabHost.setup();
		TabHost.TabSpec tabSpec;
		
		for(int i=0,j=mTabList.size();i<j;i++){
			TabsViewData ed = mTabList.get(i);
			// This stored index is what displayTabAt later receives, mapping a radio id back to
			// its tab.
			ed.setIndex(i);
			tabSpec = mTabHost.newTabSpec(ed.getTag());
			tabSpec.setIndicator(ed.getTitle());
			tabSpec.setContent(ed.getViewId());
			mTabHost.addTab(tabSpec);
		}
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				TabsViewData ed = TabsViewData.getTabEntry(mTabList, group.getCheckedRadioButtonId());
				if (mListener != null) {
					// mLastCheckId still holds the previous button's id at this point;
					// displayTabAt updates it afterwards.
					mListener.onCheckedChanged(mLastCheckId, ed.getRadioId());
				}
				displayTabAt(ed.getIndex());
			}
		});
	}
	
	public void displayTabAt(int index) {
		// SparseBooleanArray returns false for an index that was never stored, so each tab's
		// onTabInitialize fires once, until clear() resets the record.
		Boolean initialized = initializedTabs.get(index);
		if (!initialized) {
			initializedTabs.put(index, true);
			if (mListener != null) {
				mListener.onTabInitialize(mTabList.get(index));
			}
		} 
		mTabHost.setCurrentTab(index);
		this.mLastCheckId = mTabList.get(index).getRadioId();
	}
	
	public void clear() {
		initializedTabs.clear();
	}
	
	public void setOnTabListener(OnTabListener listener) {
		mListener = listener;
	}
	
	public class SimpleOnTabListener implements OnTabListener{
		@Override
		public void onTabInitialize(TabsViewData tab) {

		}

		@Override
		public void onCheckedChanged(int uncheckedId, int checkedId) {
			// Buttons are looked up under the TabHost, so buttons outside it are found as null and
			// skipped.
			RadioButton btnUnchecked = (RadioButton) mTabHost.findViewById(uncheckedId);
			RadioButton btnChecked = ((RadioButton) mTabHost.findViewById(checkedId));
			if(btnUnchecked != null)
				btnUnchecked.setTextColor(Color.BLACK);
			if(btnChecked != null)
				btnChecked.setTextColor(Color.WHITE);
		}
	}
	 
	public interface OnTabListener {

		public void onTabInitialize(TabsViewData tab);
		
		public void onCheckedChanged(int uncheckedId, int checkedId);
	}
}
