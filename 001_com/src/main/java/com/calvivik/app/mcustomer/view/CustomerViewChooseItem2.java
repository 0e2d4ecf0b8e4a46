/*
 * Shows a list row with a name and a description that is hidden when its value is empty, inflated
 * from customer_view_choose_item2. The one-argument constructor delegates with null attributes, so
 * both creation paths run the same inflation.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.DataValidation;

public class CustomerViewChooseItem2 extends RelativeLayout {

	TextView nameView;
	TextView descView;
	
	private String title;

	public CustomerViewChooseItem2(Context context){
		this(context, null);
	}
	
	public CustomerViewChooseItem2(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.customer_view_choose_item2, this);
		nameView = (TextView) findViewById(R.id.customer_2_view_choose_item2_name);
		descView = (TextView) findViewById(R.id.customer_2_view_choose_item2_desc);
	}
	
	public void setData(String title, String value){
		this.title = title;
		nameView.setText(title);
		if (!DataValidation.isEmpty(value)) {
			descView.setText(value);
			descView.setVisibility(View.VISIBLE);
		}else{
			descView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The body is empty, so a call leaves the row as it is.
	 */
	public void setSelected(int position, int count, int selectedIndex){
	}
	
}
