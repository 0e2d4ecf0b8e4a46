/*
 * Horizontal row of selectable options under a title, one ProdcutOptionView per entry, each in
 * state 0 (available), 1 (selected) or 2 (unavailable). setData rebuilds the row, and a tap moves
 * the single selection and notifies an OnCheckedListener. getSelectedIndex reads the selection
 * back from the child states.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class WikiTab2OptionView extends LinearLayout implements View.OnClickListener {

	private LinearLayout mScrollContainer;
	private OnCheckedListener mListener;
	private TextView mTitle;

	/**
	 * Ignores type and builds a plain option; a subclass can override this to vary the view per
	 * TYPE_ constant.
	 */
	protected ProdcutOptionView getOptionView(int type) {
		ProdcutOptionView option = new ProdcutOptionView(getContext());
		return option;
	}

	public interface OnCheckedListener {
		public void OnChecked(WikiTab2OptionView view);
	}

	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_POLICYTERM = 1;
	public static final int TYPE_PAYMENTMETHOD = 2;
	private String fieldName;

	public WikiTab2OptionView(Context context) {
		this(context, null);
	}

	public WikiTab2OptionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WikiTab2OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, getLayoutResource(), this);
		mTitle = (TextView) findViewById(R.id.wiki_option_title);
		mScrollContainer = (LinearLayout) findViewById(R.id.wiki_option_container);
	}
	
	public void scrollToAvailable(){
		// Scrolls back to the left edge; the container's parent must be a HorizontalScrollView or
		// this cast throws.
		HorizontalScrollView sv = (HorizontalScrollView) mScrollContainer.getParent();
		sv.smoothScrollTo(0, 0);
	}

	protected int getLayoutResource() {
		return R.layout.wiki_view_tab2_option;
	}

	// option states: 0 available, 1 selected, 2 unavailable
	public void setData(String title, String[] displayTexts,
			int[] availableTexts, int selectedIndex, int type) {
		mScrollContainer.removeAllViews();
		mTitle.setText(title);
		// Builds one option per entry of availableTexts, so displayTexts must be at least as long.
		// The selected index wins over availability, and any value other than 1 means unavailable;
		// an out-of-range selectedIndex leaves nothing selected.
		for (int i = 0; i < availableTexts.length; i++) {

			ProdcutOptionView optionView = getOptionView(type);
			if (i == selectedIndex) {
				optionView.setState(1);
			} else if (availableTexts[i] == 1) {
				optionView.setState(0);
			} else {
				optionView.setState(2);
			}

			optionView.setText(displayTexts[i]);
			optionView.setOnClickListener(WikiTab2OptionView.this);
			mScrollContainer.addView(optionView);
		}
	}

	public int getSelectedIndex() {
		// Returns 0 when nothing is selected, the same as when the first option is.
		int result = 0;
		int size = mScrollContainer.getChildCount();
		for (int i = 0; i < size; i++) {
			ProdcutOptionView option = (ProdcutOptionView) mScrollContainer
					.getChildAt(i);
			if (option.getState() == 1) {
				result = i;
				break;
			}
		}
		return result;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isEnabled(int fieldvalue, int[] availables){
		boolean enable = false;
		
		// Linear membership test; an empty array gives false.
		for (int i = 0; i < availables.length; i++) {
			if (fieldvalue == availables[i]) {
				enable = true;
				break;
			}
		}
		
		return enable;
	}
	@Override
	public void onClick(View v) {

		ProdcutOptionView view = (ProdcutOptionView) v;
		// Taps on the selected option or an unavailable one do nothing and send no callback.
		if (view.getState() == 1
				|| view.getState() == 2) {
			return;
		} else {
			int size = mScrollContainer.getChildCount();
			// Clears the old selection before marking the tapped option, so at most one option is
			// in state 1.
			for (int i = 0; i < size; i++) {
				ProdcutOptionView option = (ProdcutOptionView) mScrollContainer
						.getChildAt(i);
				if (1 == option.getState()) {
					option.setState(0);
				}
			}
			((ProdcutOptionView) v).setState(1);
			if (mListener != null) {
				mListener.OnChecked(WikiTab2OptionView.this);
			}
		}
	}

	public void setOnCheckedListener(OnCheckedListener listener) {
		mListener = listener;
	}

}
