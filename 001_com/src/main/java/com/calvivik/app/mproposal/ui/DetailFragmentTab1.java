/*
 * Shows the tab-1 content as a ViewFlipper: the add button and the corner layout flip forward, and
 * the back button flips back. Each flip first tells the parent detail fragment, found through
 * AppManager at attach time, to hide or show its tab-1 left page, so onAttach must run before any
 * click.
 */
package com.calvivik.app.mproposal.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.calvivik.app.AppManager;
import com.calvivik.app.R;
import com.calvivik.app.widget.CornerRelativeLayout;

import unnamed.UiUtils;

public class DetailFragmentTab1 extends Fragment {

	private View rootView;
	private Button addButton;
	private ViewFlipper flipper;
	private Button backButton;
	private CornerRelativeLayout cornerLayout;
	private Tab1ChangeListener changeListener;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.proposal_detail_tab1, container, false);
		flipper = (ViewFlipper) rootView.findViewById(R.id.proposal_tab1_flipper);
		addButton = (Button) rootView.findViewById(R.id.proposal_tab1_btnadd);
		backButton = (Button) rootView.findViewById(R.id.proposal_tab1_btnback);
		cornerLayout = (CornerRelativeLayout) rootView.findViewById(R.id.proposal_tab1_corner1);

		bindListeners();
		initState();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is looked up through AppManager rather than taken from the parent. A
		// null result throws, and so does a registered fragment that does not implement the
		// interface.
		changeListener = (Tab1ChangeListener) AppManager.get(AppManager.PROPOSAL, "proposal_detail");
		if (changeListener == null) {
			throw new ClassCastException("DetailFragment must implement Tab1ChangeListener");
		}
	}

	private void bindListeners() {
		// flip next
		addButton.setOnClickListener(clickListener);

		// flip prev
		backButton.setOnClickListener(clickListener);

		// flip next II
		cornerLayout.setOnClickListener(clickListener);
	}

	private void initState() {
	}

	/**
	 * Forward and back are paired: GONE goes with flipNext and VISIBLE with flipPrevious, which
	 * keeps the parent's left page in step with the flipper.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.proposal_tab1_btnadd:
			case R.id.proposal_tab1_corner1:
				changeListener.setTab1Visibility(View.GONE);
				UiUtils.flipNext(context , flipper);
				break;
			case R.id.proposal_tab1_btnback:
				changeListener.setTab1Visibility(View.VISIBLE);
				UiUtils.flipPrevious(context ,flipper);
				break;
			}
		}
	};

	/**
	 * Implemented by the parent detail fragment, which applies the value to its tab-1 left page
	 * and remembers it for later tab switches.
	 */
	public interface Tab1ChangeListener {
		
		/**
		 * @see View#setVisibility(int)
		 */
		void setTab1Visibility(int visibility);
	}
}
