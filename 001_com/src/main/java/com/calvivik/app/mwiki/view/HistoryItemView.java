/*
 * Draws one history row for a customer: name, age and category, profile picture and a count, plus
 * a delete button that reports the customer's id to an OnHistoryChangeListener. setData fills the
 * row and setSelected restyles it, so a recycled row is rebound by calling both.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.WikiHistoryInfo;
import com.calvivik.utils.UIHelper;

public class HistoryItemView extends LinearLayout {
	public static final int EVENT_CLICK = 0;
	public static final int EVENT_MOVE = 1;
	private TextView mNameView;
	private TextView mProcategoryView;
	private TextView mCount;
	private ImageView mProfile;
	private OnHistoryChangeListener mListener;
	private ImageView mBtnDelete;
	private long mId;
	public HistoryItemView(Context context) {
		super(context);
        inflate(context, R.layout.wiki_view_historyitem, this);
        mBtnDelete = (ImageView) findViewById(R.id.wiki_delete);
        mProfile = (ImageView) findViewById(R.id.wiki_profile);
        mNameView = (TextView) findViewById(R.id.wiki_name);
        mProcategoryView = (TextView) findViewById(R.id.wiki_procategory);
        mCount = (TextView) findViewById(R.id.wiki_count);
	}
	public void setData(WikiHistoryInfo data) {
		// Kept so the delete click reports the customer from the latest setData call.
		mId = data.Customer.getId();
		mNameView.setText(data.Customer.getNameAndNickName());
		mProcategoryView.setText(data.Customer.getAgeAndCategoryCn());
		mCount.setText(data.Count + "");
		mProfile.setImageBitmap(data.Customer.getProfile(getContext()));
		// Setting the click listener again on each bind replaces the previous one.
		setupListener();
	} 
	
	public void setSelected(boolean selected, int event, boolean edit){
		UIHelper.setListItemSelected(selected, this, mNameView);
		mProcategoryView.setTextColor(selected ? Color.WHITE : Color.GRAY);
		setButtonVisibility(selected, event, edit);
	}
	private void setButtonVisibility(boolean selected, int event, boolean edit) {
		// Resetting to count shown and delete hidden first means a recycled row never keeps an old
		// delete button; only a selected row with EVENT_MOVE swaps them.
		mBtnDelete.setVisibility(View.GONE);
		mCount.setVisibility(View.VISIBLE);
		switch(event){
		case EVENT_MOVE:
			if(selected){
				mBtnDelete.setVisibility(View.VISIBLE);
				mCount.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	private void setupListener() {
		mBtnDelete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onDeleted(mId);
				}
			}});
	}
	public void setOnChangeListener(OnHistoryChangeListener l){
		mListener = l;
	}
	
	public interface OnHistoryChangeListener{
		public void onDeleted(long id);
		public void onChanged(long id, boolean isSelected);
	}
}
