/*
 * Fills one customer row that has an operation icon. setCustomer writes the text fields, portrait
 * and regular marker, then calls setSelected, which sets colours and shows the icon only while the
 * row is selected. The icon is exposed so callers can act on it.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.mcustomer.CustomerConfig;

public class CustomerItemCustomerOper extends LinearLayout {
	
	private ImageView profileView;
	private TextView nameView, txtDesc ,  txtTitle , txtNickName;
	private ImageView imageOper;
	private View imageRegular;
	
	public CustomerItemCustomerOper(Context context) {
		super(context);
		inflate(context, R.layout.customer_customer_item_oper, this);
		profileView = (ImageView) findViewById(R.id.customer_list_item_operportrait);
		imageRegular  =  findViewById(R.id.customer_2_customer_item_image_regular);
		nameView = (TextView) findViewById(R.id.customer_list_item_opername);
		 txtTitle = (TextView) findViewById(R.id.customer_list_item_opertitle);
		 txtNickName = (TextView) findViewById(R.id.customer_list_item_opertitle_nickname);
		txtDesc = (TextView) findViewById(R.id.customer_list_item_operdesc);
		imageOper = (ImageView) findViewById(R.id.customer_list_item_oper);
	}
	
	public void setCustomer(VCustomer customer, boolean selected) {
		nameView.setText(customer.getName());
		txtTitle.setText(customer.getTitle() == null? "" : customer.getTitle());
		txtNickName.setText(customer.getNickname() ==null? "" : customer.getNickname());
		txtDesc.setText(customer.getRemark());
		// Only a null path uses the stock portrait by sex and age. Any other value, an empty
		// string included, goes to decodeFile.
		if (customer.getPortraitPath() == null) {
			profileView.setImageResource(CustomerConfig.getPortraitResource(customer.getSex(), customer.getAge()));
		} else {
			profileView.setImageBitmap(BitmapFactory.decodeFile(customer.getPortraitPath()));
		}
		// isRegular is unboxed, so it must be non-null. A value of 0 shows the marker, and any
		// other value removes it from the layout.
		imageRegular.setVisibility(customer.getIsRegular()==0?View.VISIBLE:View.GONE);
		setSelected(selected);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Unselected: description gray, other text black, because gray is mapped to black below.
		// Selected: all text is white and the operation icon is visible.
		int color = Color.GRAY;
		if (selected) {
			setBackgroundResource(R.color.list_item_focused);
			color = Color.WHITE;
			txtDesc.setTextColor(color);
			imageOper.setVisibility(View.VISIBLE);
		} else {
			imageOper.setVisibility(View.GONE);
			setBackgroundResource(R.color.full_transparent);
			
		}
		
		txtDesc.setTextColor(color);
		
		color = ( color == Color.GRAY ? Color.BLACK : color);
		nameView.setTextColor(color);
		txtTitle.setTextColor(color);
		txtNickName.setTextColor(color);
	}
	
	/**
	 * Returns the icon that setSelected shows and hides, so a caller can attach a click handler to
	 * it.
	 */
	public View getOperView() {
		return imageOper;
	}
	
}
