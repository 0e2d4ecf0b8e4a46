/*
 * Horizontal scroller filled with CheckBoxes from a BaseAdapter; it tracks each box's checked
 * state in a list indexed by position and reports changes with that index.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class EbtChkHScrollView extends EbtHScrollView {

	private OnEbtCheckedChangeListener mListener;
	private List<Boolean> mSelected = new ArrayList<Boolean>(5);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag set in setAdapter is the box's position, so it indexes mSelected directly.
			Integer tag = Integer.parseInt(buttonView.getTag().toString());
			mSelected.set(tag, isChecked);
			if (mListener != null)
			{
				mListener.onEbtCheckedChanged(isChecked, tag);
			}
		}
	};

	public EbtChkHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EbtChkHScrollView(Context context) {
		this(context, null);
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		// Each call discards the previous boxes and states, then rebuilds both from the adapter,
		// seeding each state from the box's initial check.
		mSelected.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			CheckBox chk = (CheckBox)adapter.getView(i, null, null);
			if (chk == null)
				throw new IllegalStateException("adapter getView 返回的view必须是CheckBox");
			mSelected.add(chk.isChecked());
			// The listener is attached after the initial state is recorded, so a box's starting
			// check raises no change event.
			chk.setTag(i);
			chk.setOnCheckedChangeListener(checkedChangeListener);
			addView(chk);
		}
	}
	
	public void setOnEbtCheckedChangeListener(OnEbtCheckedChangeListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Returns positions of checked boxes in ascending order, e.g. states [true, false, true] give
	 * [0, 2].
	 */
	public List<Integer> getSelected()
	{
		List<Integer> selected = new ArrayList<Integer>();
		int index = 0;
		for (Boolean s : mSelected)
		{
			if (s)
				selected.add(index);
			index++;
		}
		return selected;
	}
	
	public static interface OnEbtCheckedChangeListener
	{
		public void onEbtCheckedChanged(boolean isChecked, int index);
	}

}
