/*
 * Fills one plain customer row with portrait, name, title, nickname, remark and regular marker,
 * then applies selection colours through setSelected. It is like the operation row but has no
 * action icon.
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

public class CustomerItemCustomerSimple extends LinearLayout {
	
	private ImageView profileView;
	private TextView nameView, txtDesc ,  txtTitle , txtNickName;
	private View imageRegular;
	
	
	public CustomerItemCustomerSimple(Context context) {
		super(context);
		inflate(context, R.layout.customer_customer_item_simple, this);
		profileView = (ImageView) findViewById(R.id.customer_list_item_simple_portrait);
        imageRegular  =  findViewById(R.id.customer_list_item_simple_mage_regular);
		nameView = (TextView) findViewById(R.id.customer_list_item_simple_name);
		txtTitle = (TextView) findViewById(R.id.customer_list_item_simple_title);
		txtNickName = (TextView) findViewById(R.id.customer_list_item_simple_title_nickname);
		txtDesc = (TextView) findViewById(R.id.customer_list_item_simple_desc);
	}
	
	public void setCustomer(VCustomer customer, boolean selected) {
		nameView.setText(customer.getName());
		txtTitle.setText(customer.getTitle() == null? "" : customer.getTitle());
		txtNickName.setText(customer.getNickname() ==null? "" : customer.getNickname());
		txtDesc.setText(customer.getRemark());
		// Only a null path falls back to the stock portrait by sex and age; any other value is
		// decoded as a file path.
		if (customer.getPortraitPath() == null) {
			profileView.setImageResource(CustomerConfig.getPortraitResource(customer.getSex(), customer.getAge()));
		} else {
			profileView.setImageBitmap(BitmapFactory.decodeFile(customer.getPortraitPath()));
		}
        // isRegular must be non-null for the comparison. A value of 0 shows the marker, and any
        // other value removes it.
        imageRegular.setVisibility(customer.getIsRegular()==0?View.VISIBLE:View.GONE);
		setSelected(selected);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Unselected rows show a gray description and black other text. Selected rows use white
		// for all text on the focused background.
		int color = Color.GRAY;
		if (selected) {
			setBackgroundResource(R.color.list_item_focused);
			color = Color.WHITE;
			txtDesc.setTextColor(color);
		} else {
			setBackgroundResource(R.color.full_transparent);
		}
		
		txtDesc.setTextColor(color);
		
		color = ( color == Color.GRAY ? Color.BLACK : color);
		nameView.setTextColor(color);
		txtTitle.setTextColor(color);
		txtNickName.setTextColor(color);
	}
	

}
