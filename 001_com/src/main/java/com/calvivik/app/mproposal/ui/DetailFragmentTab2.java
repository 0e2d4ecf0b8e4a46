/*
 * Shows the tab-2 content: a ViewFlipper whose first page stacks four insurance groups and whose
 * next page edits payment and guarantee terms. Clicking an item in any group rebuilds the term
 * cells, flips forward and tells the parent fragment to hide its tab-2 left page; the back button
 * reverses both steps. The parent listener is looked up through AppManager in onAttach. The
 * payment-term cells act as a single-choice group, and the delivery-terms popup fills a text view
 * and restores the terms corner when dismissed.
 */
package com.calvivik.app.mproposal.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppManager;
import com.calvivik.app.R;
import com.calvivik.app.widget.CornerPopup;
import com.calvivik.app.mproposal.adapter.DeliveryTermsAdapter;
import com.calvivik.app.mproposal.adapter.InsuranceObjListAdapter;
import com.calvivik.app.widget.CornerListView;
import com.calvivik.app.widget.CornerRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiUtils;

public class DetailFragmentTab2 extends Fragment {

	private View rootView;
	private Context context;
	private ViewFlipper flipper;
	private Button clearButton;
	private Button finishButton;
	private Button backButton;
	private CornerRelativeLayout companyCorner;
	private CornerRelativeLayout termsCorner;
	private LinearLayout scrollContainer;
	/**
	 * Kept from onCreateView because initInsuranceLists inflates with it, so it must be set before
	 * that call.
	 */
	private LayoutInflater inflater;
	private ListView insuranceList;
	private Tab2ChangeListener tab2Listener;
	private LinearLayout paymentTerms;
	private LinearLayout guaranteeTerms;
	private TextView companyName;
	private ListView deliveryList;
	private TextView deliveryTerms;
	private CornerPopup paymentPopup;
	private CornerPopup deliveryPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		context = getActivity();
		rootView = inflater.inflate(R.layout.proposal_detail_tab2, container,
				false);
		flipper = (ViewFlipper) rootView
				.findViewById(R.id.proposal_tab2_flipper);
		clearButton = (Button) rootView
				.findViewById(R.id.proposal_tab2_btnclear);
		finishButton = (Button) rootView
				.findViewById(R.id.proposal_tab2_btnfinish);
		backButton = (Button) rootView.findViewById(R.id.proposal_tab2_btnback);
		scrollContainer = (LinearLayout) rootView
				.findViewById(R.id.proposal_tab2_scrollcontainer);
		companyCorner = (CornerRelativeLayout) rootView
				.findViewById(R.id.proposal_tab2_corner_company);
		termsCorner = (CornerRelativeLayout) rootView
				.findViewById(R.id.proposal_tab2_corner_terms);
		paymentTerms = (LinearLayout) rootView
				.findViewById(R.id.proposal_tab2_edit_paymentterms);
		guaranteeTerms = (LinearLayout) rootView
				.findViewById(R.id.proposal_tab2_edit_guaranteeterms);
		companyName = (TextView) rootView
				.findViewById(R.id.proposal_tab2_companyname);
		deliveryTerms = (TextView) rootView
				.findViewById(R.id.proposal_tab2_deliveryterms);

		initInsuranceLists();
		bindListeners();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		tab2Listener = (Tab2ChangeListener) AppManager.get(
				3, "proposal_detail");
		// A null lookup result throws here. A registered object that is not a Tab2ChangeListener
		// fails earlier, at the cast above.
		if (tab2Listener == null) {
			throw new ClassCastException(
					"DetailFragment must implement Tab1ChangeListener");
		}
	}

	private void initInsuranceLists() {
		// Builds four groups, where group i lists i*10+1 to i*10+3. For example, group 2 shows 21,
		// 22 and 23.
		for (int i = 0; i < 4; i++) {
			View itemView = inflater.inflate(R.layout.proposal_detail_tab2_listitem, null);
			CornerListView cornerList = (CornerListView)itemView.findViewById(R.id.proposal_tab2_listitem_cornerlist);
			List<Integer> list = new ArrayList<Integer>();
			list.add(i*10+1);
			list.add(i*10+2);
			list.add(i*10+3);
			// The footer is added before setAdapter, which older ListView versions require.
			cornerList.addFooterView(inflater.inflate(R.layout.proposal_detail_tab2_list_listfooter, null));
			cornerList.setAdapter(new InsuranceObjListAdapter(context, list ));
			// Called once the adapter and the footer are both attached to the list.
			UiUtils.setListViewHeightBasedOnChildren(cornerList);
			cornerList.setTag(i);
			cornerList.setOnItemClickListener(itemClickListener);
			scrollContainer.addView(itemView);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked row's parent is taken as the list. If the row has no parent, the click
			// does nothing.
			ListView listView = (ListView)view.getParent();
			if(listView!=null){
				LinearLayout lastItem = (LinearLayout)listView.getChildAt(parent.getCount()-1);
				if(lastItem!=null){
					TextView yearTerms = (TextView)lastItem.getChildAt(0);
				}
				// The term cells are rebuilt before flipping, so the next page shows its default
				// selection on every visit.
				fillPaymentTerms();
				UiUtils.flipNext(context , flipper);
				tab2Listener.setTab2Visibility(View.GONE);
			}
		}
	};
	

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.proposal_tab2_corner_terms:
				showDeliveryTerms();
				break;
			case R.id.proposal_tab2_btnback:
				// Mirrors the item click: flip back, then show the parent's tab-2 left page again.
				UiUtils.flipPrevious(context , flipper);
				tab2Listener.setTab2Visibility(View.VISIBLE);
				break;
			}
		}
	};

	private void bindListeners() {
		companyCorner.setOnClickListener(clickListener);
		termsCorner.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		finishButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets every payment cell to the unselected look before marking the clicked one, so
			// only one cell ever appears selected.
			for (int i = 0; i < paymentTerms.getChildCount(); i++) {
				TextView cell = (TextView) paymentTerms.getChildAt(i);
				cell.setBackgroundResource(R.drawable.wiki_option_disabled);
				cell.setTextColor(Color.BLACK);
			}
			((TextView)v).setBackgroundResource(R.drawable.wiki_option_selected);
			((TextView)v).setTextColor(Color.WHITE);
		}
	};
	
	private void fillPaymentTerms() {
		// Old cells are removed first. Without this, each item click would append another ten
		// payment cells and another guarantee cell.
		paymentTerms.removeAllViews();
		guaranteeTerms.removeAllViews();
		
		// Ten payment terms from 5 to 50 in steps of 5, with 15 starting selected. Each cell is
		// built with the size arguments 60 and 40.
		int[] data = new int[]{5,10,15,20,25,30,35,40,45,50};
		for (int aData : data) {
			TextView textView = UiUtils.getTextViewForCorners(context, aData+"", 60, 40);
			if(aData==15){
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundResource(R.drawable.wiki_option_selected);
			}
			textView.setOnClickListener(cellClickListener);
			paymentTerms.addView(textView);
		}
		
		// The guarantee row holds a single pre-selected cell with no click listener.
		TextView textView = UiUtils.getTextViewForCorners(context, "终身", 60, 40);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(R.drawable.wiki_option_selected);
		guaranteeTerms.addView(textView);
	}

	private void showDeliveryTerms(){
		// The popup object is created once and reused, but its content view, list and listeners
		// are rebuilt on every call.
		if (deliveryPopup == null) {
			deliveryPopup = new CornerPopup(getActivity(), CornerPopup.POSITION_LEFT);
		}
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.widget_simple_list, null);
		deliveryList = (ListView) popupView.findViewById(R.id.widget_list);
		deliveryList.setAdapter(new DeliveryTermsAdapter(context, null));
		deliveryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				deliveryTerms.setText("ddd");
				deliveryPopup.dismiss();
			}
		});
		// Any dismissal, whether by an item click or otherwise, restores the terms corner's state.
		deliveryPopup.setOnDismissListener(new CornerPopup.OnDismissListener() {
			@Override
			public void onDismiss() {
				termsCorner.restoreState();
			}
		});
		deliveryPopup.show(popupView, deliveryTerms);
	}
	
	/**
	 * Implemented by the parent detail fragment, which hides or shows its tab-2 left page and
	 * records the value for later tab switches.
	 */
	public interface Tab2ChangeListener {
		
		/**
		 * @see View#setVisibility(int)
		 */
		void setTab2Visibility(int visibility);
	}
}
