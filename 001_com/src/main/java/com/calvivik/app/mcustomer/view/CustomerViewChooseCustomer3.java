/*
 * Puts the same Cancel and OK form around CustomerViewChooseCustomer as the styled variant, but
 * with its own layout and no styling options. customerId is handed to the embedded list after the
 * views are found. OK passes the list's current choice to the listener, or null when no row is
 * selected.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;

public class CustomerViewChooseCustomer3 extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	public CustomerViewChooseCustomer3(final Context context,Integer customerId) {
		super(context);
		this.context =context;
		initView();
		initListener();
		// Must follow initView, which is where choose is found in the inflated layout.
		choose.setData(customerId);
	}
	
	
	private OnFormSubmitedListener onFormSubmitedListener;
	private Button btnCancel,btnOk;
	private CustomerViewChooseCustomer choose;
	public interface OnFormSubmitedListener {
		void submit(VCustomer customer);
		void cancel();
	}
	
	private void initView(){
		this.inflate(context, R.layout.customer_view_choose_customer_3, this);
		choose = (CustomerViewChooseCustomer) findViewById(R.id.choose_cusomer_list);
		
		btnCancel = (Button) findViewById(R.id.customer_view_choose_customer_3_btn_cancel);
		btnOk = (Button) findViewById(R.id.customer_view_choose_customer_3_btn_ok);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_view_choose_customer_3_btn_cancel:
				if(onFormSubmitedListener != null) onFormSubmitedListener.cancel(); break;
			case R.id.customer_view_choose_customer_3_btn_ok:
				// Nothing is reported when no listener is registered.
				if(onFormSubmitedListener != null) {
					VCustomer c = choose.getChoosedCustomer();
					onFormSubmitedListener.submit(c);
				}
				break;
			}
		}
	};
	
	public void setOnFormSubmitedListener(OnFormSubmitedListener onFormSubmitedListener) {
		this.onFormSubmitedListener = onFormSubmitedListener;
	}


	private void initListener() {
		btnCancel.setOnClickListener(clickListener);
		btnOk.setOnClickListener(clickListener);
	}
}
