/*
 * Shows a popup for picking a demonstration customer, or creating and editing one, on a
 * ViewFlipper whose first page is the list and whose next page is a DemonstrateEditView form. All
 * buttons go through onClick. The list's finish button reports the selected Customer to the
 * OnCustomerSelectListener. Add, and the row edit callback, flip to the form. The form's finish
 * button saves, rebuilds the list with that customer first and flips back. The adapter is created
 * only in setCurrentCustomer, so that must run before the finish button or a list row is used.
 */
package com.calvivik.app.mwiki.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.view.CustomerItemView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class DemonstrateSelectWindow extends PopupWindow implements View.OnClickListener{
	private OnCustomerSelectListener mListener;
	private ViewFlipper mViewFlipper;
	private Context mContext;
	private ListView mListView;
	private DemonstrateEditView mEditView;
	private ImageButton mBtnCancel;
	private ImageButton mBtnFinish;
	private ImageButton mBtnCancel2;
	private ImageButton mBtnFinish2;
	private Button mBtnAdd;
	private CustomerListAdapter mAdapter;
	private CustomerData dataProvider;
	@SuppressLint("InlinedApi")
	public DemonstrateSelectWindow(Context context,View rootView) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.wiki_window_demonstrate03, null);
		
		mViewFlipper = (ViewFlipper) contentView.findViewById(R.id.wiki_viewfilpper);
		mListView = (ListView) contentView.findViewById(R.id.wiki_listview);
		mEditView = (DemonstrateEditView) contentView.findViewById(R.id.wiki_customer_editview);
		mBtnCancel = (ImageButton) contentView.findViewById(R.id.wiki_btncancel);
		mBtnFinish = (ImageButton) contentView.findViewById(R.id.wiki_btnfinish);
		mBtnCancel2 = (ImageButton) contentView.findViewById(R.id.wiki_btncancel2);
		mBtnFinish2 = (ImageButton) contentView.findViewById(R.id.wiki_btnfinish2);
		mBtnAdd = (Button) contentView.findViewById(R.id.wiki_btnadd);
		
		// PopupWindow relies on a background drawable for outside taps and the back key to dismiss
		// it; together with the two calls below, a tap outside closes the window.
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		
		setWidth(UIHelper.dip2px(context, 350));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setContentView(contentView);
		// These two settings let the soft keyboard open for the edit form and resize the popup
		// instead of covering it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		setupListener();
		dataProvider = new CustomerData(context);
		mEditView.setRootView(rootView);
	}
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before every button action, so it does not stay open when the
		// popup closes or changes page.
		UIHelper.hideSoftInputFromWindow(getContentView());
		switch(v.getId()){
		case R.id.wiki_btncancel:
			dismiss();
			break;
		case R.id.wiki_btnfinish:
			// An index of -1 means no row is selected; the popup closes either way, but the
			// listener hears only about a real selection.
			int position = mAdapter.getSelectedIndex();
			if(position != -1 && mListener != null ){
				mListener.onSelected(mAdapter.getItem(position));
			}
			dismiss();
			break;
		case R.id.wiki_btnadd:
			// Null tells the form there is no existing customer, unlike onEdited, which passes the
			// tapped one.
			mEditView.setData(null);
			UIHelper.flipNext(mContext, mViewFlipper);
			break;
		case R.id.wiki_btncancel2:
			UIHelper.flipPrevious(mContext, mViewFlipper);
			break;
		case R.id.wiki_btnfinish2:
			Customer customer = save2Db();
			setCurrentCustomer(customer);
			UIHelper.flipPrevious(mContext, mViewFlipper);
			break;
		}
	}
	
	/**
	 * Reloads the list and puts the customer at index 0. An entry with the same id, or with a null
	 * id when the customer's id is null, is removed first so it is not listed twice. For ids [5,
	 * 8, 9] and customer id 8 the list becomes [8, 5, 9]; an unmatched id is simply prepended. The
	 * new adapter starts with index 0 selected, so this customer shows as chosen.
	 */
	public void setCurrentCustomer(Customer customer){
		List<Customer> customers = dataProvider.getDemonstrates();
		int location = -1;
		for(int i=0; i< customers.size(); i++){
			Long id = customers.get(i).getId();
			if(id == null ? customer.getId() == null : id.equals(customer.getId())){
				location = i;
				break;
			}
		}
		if(location != -1){
			customers.remove(location);
		}
		customers.add(0, customer);
		mAdapter = new CustomerListAdapter(mContext, customers);
		mListView.setAdapter(mAdapter);
	}
	
	private void setupListener() {
		mBtnCancel.setOnClickListener(this);
		mBtnFinish.setOnClickListener(this);
		mBtnCancel2.setOnClickListener(this);
		mBtnFinish2.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelectedIndex(position, 2);
			}});
	}
	
	/**
	 * A customer with a null or 0 id gets its top-demonstration flag set to 0 before saving; the
	 * uuid from saveDemonstrate is stored on the same object.
	 */
	private Customer save2Db() {
		Customer customer = mEditView.getData();
		if(customer.getId() == null || customer.getId() == 0){
			customer.setIsTopDemo(0);
		}
		String uuid = dataProvider.saveDemonstrate(customer);
		customer.setUuid(uuid);
		return customer;
	}
	public void setOnCustomerSelectListener(OnCustomerSelectListener l){
		mListener = l;
	}
	
	private class CustomerListAdapter extends EbtBaseAdapter<Customer>{
		/**
		 * Event code passed to each row's setSelected; item clicks also pass 2, so it keeps this
		 * value.
		 */
		private int mEvent = 2;
		public CustomerListAdapter(Context context, List<Customer> list) {
			super(context, list);
			selectedIndex = 0;
		}
		
		public void setSelectedIndex(int position, int event){
			mEvent = event;
			super.setSelectedIndex(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A CustomerItemView is created only for a new row and kept in the
			// tag, and each bind resets the customer, listener and selection.
			if(convertView == null){
				CustomerItemView customerItemview = new CustomerItemView(context, CustomerItemView.TYPE_WIKI);
				convertView = customerItemview.getView();
				convertView.setTag(customerItemview);
			}
			CustomerItemView customerItemview = (CustomerItemView) convertView.getTag();
			Customer customer = list.get(position);
			customerItemview.setCustomer(customer, false);
			customerItemview.setOnDemonstrateItemListener(demonstrateListener);
			customerItemview.setSelected(position == selectedIndex, mEvent);
			return convertView;
		}
		
	}
	/**
	 * Only onEdited acts: it loads the tapped customer into the form and flips to the edit page.
	 */
	private CustomerItemView.OnDemonstrateListener demonstrateListener = new CustomerItemView.OnDemonstrateListener(){
		@Override public void onRemoved(Customer customer) {}
		@Override public void onSelected(Customer customer) {}
		@Override
		public void onEdited(Customer customer) {
			mEditView.setData(customer);
			UIHelper.flipNext(mContext, mViewFlipper);
		}};
		
	public interface OnCustomerSelectListener{
		public void onSelected(Customer customer);
	}
}
