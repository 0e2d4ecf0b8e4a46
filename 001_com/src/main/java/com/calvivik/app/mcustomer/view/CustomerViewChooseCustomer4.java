/*
 * Shows a searchable customer list whose rows come from CustomerListAdapterWithEmailAndPhone. All
 * customers are loaded and sorted on a background thread and handed to the main thread, while each
 * search edit reloads a filtered list synchronously. customerList, customerListAdapter and
 * selectedIndex are shared by the loader, the search path, the click listener and
 * setSelectedIndex. The loader treats a still-null customerListAdapter as proof that no search has
 * run, and callers read the outcome with getChoosedCustomer.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.adapter.CustomerListAdapterWithEmailAndPhone;
import com.calvivik.utils.animation.BasicAnimation;

import java.util.ArrayList;
import java.util.List;

public class CustomerViewChooseCustomer4 extends LinearLayout {

	private Context context;
	private View view;
	private ProgressBar pbLoading;
	private ListView customerListView;
	private TextView mSearchView;
	/**
	 * Stays null until a search or the background load installs one, and the load block relies on
	 * that.
	 */
	private CustomerListAdapterWithEmailAndPhone customerListAdapter;
	List<VCustomer> customerList = new ArrayList<VCustomer>();
	private Handler hander = new Handler();
	private Integer customerId;
	/**
	 * Position in customerList or -1; setSelectedIndex can also set it from outside.
	 */
	private int selectedIndex = -1;
	private Drawable mIconSearchDefault; // 搜索按钮默认图标
	private Drawable mIconSearchClear; // 清除按钮图标

	public CustomerViewChooseCustomer4(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initListener();
		this.initData();
		// Lets the layout itself take focus when touched.
		this.setFocusableInTouchMode(true);
	}

	public CustomerViewChooseCustomer4(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomerViewChooseCustomer4(final Context context) {
		this(context, null);
	}

	public void setData(Integer customerId) {
		this.customerId = customerId;
	}

	private void initData() {
		pbLoading.setVisibility(View.VISIBLE);
		// Query and sort run on the worker thread; only view updates are posted back through
		// hander, which belongs to the constructing thread.
		Thread thread = new Thread(new Runnable() {

			public void run() {
				CustomerData data = new CustomerData(context);
				final List<VCustomer> list = data.getParaCustomers(null);
				data.order(list, CustomerData.ORDER_BY_PREFIX, CustomerData.ORDER_ASC);
				hander.post(new Runnable() {
					public void run() {
						// A search made during the load has already installed its own list.
						if (customerListAdapter == null) {
							customerList = list;
							customerListAdapter = new CustomerListAdapterWithEmailAndPhone(context, customerList);
							customerListView.setAdapter(customerListAdapter);
							// customerId is read here rather than at thread start, so a setData
							// call made in the constructing main-thread task still applies. For
							// example, id 12 at position 0 gives selectedIndex 0.
							selectedIndex = getSelectedIndex(customerId);
							customerListAdapter.setSelectedIndex(selectedIndex);
							customerListView.setSelection(selectedIndex);
							BasicAnimation.applyListViewAnimation(customerListView);
						}
						// Hidden in both branches, so the spinner never stays visible after a
						// search has already filled the list.
						pbLoading.setVisibility(View.GONE);
					}
				});
			}
		});
		thread.start();
	}

	private void initView() {
		view = this.inflate(context, R.layout.customer_view_choose_customer,
				this);
		pbLoading = (ProgressBar) view
				.findViewById(R.id.customer_2_choose_customer_listview_progressbar);
		customerListView = (ListView) view
				.findViewById(R.id.customer_2_choose_customer_listview);
		mSearchView = (TextView) view
				.findViewById(R.id.customer_2_choose_customer_top_search_textview);

		Resources res = context.getResources();
		mIconSearchDefault = res.getDrawable(R.drawable.desktop_txt_search_default);
		mIconSearchClear = res.getDrawable(R.drawable.desktop_txt_search_clear);
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				mIconSearchDefault, null);
		mSearchView.addTextChangedListener(txtSearch_TextChanged);
		mSearchView.setOnTouchListener(txtSearch_OnTouch);
	}

	private void initListener() {
		customerListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Returns the first position whose id equals customerId as an int, or -1 for a null id or no
	 * match.
	 */
	private int getSelectedIndex(Integer customerId) {
		if (customerId != null) {
			for (int i = 0; i < customerList.size(); i++) {
				if (customerId.intValue() == customerList.get(i).getId().intValue()) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Needs customerListAdapter to be set, that is, after the load block or a search has run. The
	 * index is not checked against the list, and getChoosedCustomer will read customerList at it.
	 */
	public void setSelectedIndex(Integer index) {
		selectedIndex = index;
		customerListAdapter.setSelectedIndex(selectedIndex);
	}

	/**
	 * Queries on the calling thread, rebuilds the adapter and resets the selection: -1 for a null
	 * c, else c's last position by equals, or -1 if absent.
	 */
	public void updateCustomerList(String str, Customer c) {
		initData(str);
		customerListAdapter = new CustomerListAdapterWithEmailAndPhone(context, customerList);
		customerListView.setAdapter(customerListAdapter);
		selectedIndex = c == null ? -1 : customerList.lastIndexOf(c);
		customerListAdapter.setSelectedIndex(selectedIndex);
	}

	/**
	 * Loads customers matching name, sorted by prefix ascending. Creating the adapter here is what
	 * marks a search as done for the load block.
	 */
	private void initData(String name) {
		if (customerList.size() > 0) {
			customerList.clear();
		}
		CustomerData c = new CustomerData(context);
		customerList = c.getParaCustomers(name);
		c.order(customerList, CustomerData.ORDER_BY_PREFIX, CustomerData.ORDER_ASC);
		customerListAdapter = new CustomerListAdapterWithEmailAndPhone(context, customerList);
	}

	// 根据搜索框中的文字调整搜索图标的显示 无文字显示放大镜 有文字显示清除按钮
	private TextWatcher txtSearch_TextChanged = new TextWatcher() {
		private boolean isnull = true;

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon while text is present and the search icon when the box is
			// empty.
			if (s != null && s.length() != 0) {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						mIconSearchClear, null);
				isnull = false;
			} else {
				mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						mIconSearchDefault, null);
				isnull = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each edit reloads the list and clears the selection.
			String str = s.toString();
			updateCustomerList(str, null);
		}
	};

	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			// Only finger-up is inspected; every other action falls through to the text view's own
			// handling.
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();

				// The rightmost 38 pixels act as the clear icon; on a 300-pixel-wide box a lift at
				// x 263 or beyond qualifies.
				if (curX > (v.getWidth() - 38)) {
					if (mSearchView.getText() != null) {
						// Clearing fires the text watcher, which reloads the list for the new
						// text.
						mSearchView.setText("");

						// Passes the tap on with input type none so the keyboard is not raised,
						// then restores the saved type.
						final int cacheInputType = mSearchView.getInputType();// backup
																				// the
																				// input
																				// type
						mSearchView.setInputType(InputType.TYPE_NULL); // disable
																		// soft
																		// input
						mSearchView.onTouchEvent(event); // call native handler
						mSearchView.setInputType(cacheInputType); // restore
																	// input
																	// type

						return true; // consume touch even

					}
				}
			}

			return false;
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// A second tap on the chosen row deselects it.
			if(selectedIndex == position) {
				selectedIndex = -1;
			} else {
				selectedIndex = position;
			}
			customerListAdapter.setSelectedIndex(selectedIndex);
		}
	};
	
	/**
	 * Returns null when selectedIndex is negative.
	 */
	public VCustomer getChoosedCustomer() {
		VCustomer c = null;
		if(selectedIndex >= 0)
			c = customerList.get(selectedIndex);
		return c;
	}
}
