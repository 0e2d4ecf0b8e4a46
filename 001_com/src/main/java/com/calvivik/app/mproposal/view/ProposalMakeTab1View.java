/*
 * Shows a list of insured-person rows built from one Customer, plus a next button that forwards to
 * a NextListener and an add button that only shows a toast. setData turns the customer into
 * InsuredInfo rows and installs a new InsuredListAdapter. Tapping a row stores its position as the
 * adapter's selected index, and InsuredItemView shows the edit control and selected styling only
 * for that index. Listeners are wired in the constructor and the next button reads nextListener at
 * click time, so setOnTab1Listener may be called any time before the button is pressed.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;

import java.util.ArrayList;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.UiUtils;

public class ProposalMakeTab1View extends LinearLayout {

	/**
	 * Row model of display strings; policy type and relation start at fixed defaults and are not
	 * taken from the customer.
	 */
	class InsuredInfo {

		public String policyType = "主险";
		public String relation = "本人";
		public String name;
		public String sex;
		public String age;
		public String careerCategory;

		public InsuredInfo(Customer customer) {
			this.name = customer.getName();
			// A sex code of 1 maps to the first label; every other value, including 0, maps to the
			// second.
			this.sex = customer.getSex() == 1 ? "男" : "女";
			this.age = String.valueOf(customer.getAge());
			// The customer's category text is placed between a fixed prefix and suffix rather than
			// shown bare.
			this.careerCategory = "第" + customer.getCareerCategoryCn() + "类";
		}
	}

	/**
	 * One table row of six text cells plus an edit control; the adapter reuses an instance for
	 * other positions, so bind must set every cell on each call.
	 */
	class InsuredItemView extends LinearLayout {
		private TextView itemText1;
		private TextView itemText2;
		private TextView itemText3;
		private TextView itemText4;
		private TextView itemText5;
		private TextView itemText6;
		private View editView;

		public InsuredItemView(Context context) {
			super(context);
			inflate(context, R.layout.proposal_view_make_tab1_item, this);
			itemText1 = (TextView) this.findViewById(R.id.proposal_item1);
			itemText2 = (TextView) this.findViewById(R.id.proposal_item2);
			itemText3 = (TextView) this.findViewById(R.id.proposal_item3);
			itemText4 = (TextView) this.findViewById(R.id.proposal_item4);
			itemText5 = (TextView) this.findViewById(R.id.proposal_item5);
			itemText6 = (TextView) this.findViewById(R.id.proposal_item6);
			editView = this.findViewById(R.id.proposal_edit);
			editView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UiUtils.makeToast(InsuredItemView.this.getContext(), "编辑被保险人", true);
				}
			});
		}

		public void bind(InsuredInfo info, boolean selected) {
			itemText1.setText(info.policyType);
			itemText2.setText(info.relation);
			itemText3.setText(info.name);
			itemText4.setText(info.sex);
			itemText5.setText(info.age);
			itemText6.setText(info.careerCategory);
			// Only the selected row shows the edit control; other rows use GONE so it takes no
			// space.
			editView.setVisibility(selected ? VISIBLE : GONE);
			UiUtils.setTextColor(selected, itemText1, itemText2, itemText3, itemText4, itemText5, itemText6);
			UiUtils.setBackgroundColor(getContext(), selected, itemText1, itemText2, itemText3, itemText4, itemText5,
					itemText6);
		}
	}

	class InsuredListAdapter extends EbtSelectAdapter<InsuredInfo> {

		public InsuredListAdapter(Context context, List<InsuredInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because this list only receives recycled views that this adapter
			// created.
			InsuredItemView view = (InsuredItemView) convertView;
			if (view == null) {
				view = new InsuredItemView(context);
			}
			InsuredInfo info = list.get(position);
			view.bind(info, position == selectedIndex);
			System.out.println("tab1-list:" + position);
			return view;
		}

	}

	public interface NextListener {
		public void onNextClick();
	}

	private InsuredListAdapter insuredAdapter;
	private Button nextButton;
	private ListView insuredListView;
	private Button addButton;
	private NextListener nextListener;

	public ProposalMakeTab1View(Context context) {
		this(context, null);
	}

	public ProposalMakeTab1View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProposalMakeTab1View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor nothing is inflated and the child view fields stay null.
		if (!isInEditMode()) {
			inflate(context, R.layout.proposal_view_make_tab1, this);
			nextButton = (Button) findViewById(R.id.proposal_tab1_next);
			insuredListView = (ListView) findViewById(R.id.proposal_tab1_listview);
			addButton = (Button) findViewById(R.id.proposal_tab1_add);
			setupListener();
		}
	}

	public void setOnTab1Listener(NextListener listener) {
		nextListener = listener;
	}

	/**
	 * Each call builds a fresh list of three rows from the same customer and replaces the adapter,
	 * so any earlier row selection is dropped.
	 */
	public void setData(Customer customer) {
		List<InsuredInfo> list = new ArrayList<ProposalMakeTab1View.InsuredInfo>(1);
		InsuredInfo info1 = new InsuredInfo(customer);
		list.add(info1);
		InsuredInfo info2 = new InsuredInfo(customer);
		list.add(info2);
		InsuredInfo info3 = new InsuredInfo(customer);
		list.add(info3);
		insuredAdapter = new InsuredListAdapter(getContext(), list);
		insuredListView.setAdapter(insuredAdapter);
	}

	private void setupListener() {
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, the next button does nothing.
				if (nextListener != null) {
					nextListener.onNextClick();
				}
			}
		});

		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.makeToast(getContext(), "添加被保险人", true);
			}
		});

		insuredListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insuredAdapter.setSelectedIndex(position);
			}
		});
	}
}
