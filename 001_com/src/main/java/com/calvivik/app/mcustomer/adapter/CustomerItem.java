/*
 * A customer row for VCustomer data shows name, title, nickname, remark, phone, email, a portrait
 * and a regular-customer marker. setCustomer fills these fields and ends by calling the overridden
 * setSelected, which sets the background and all text colours together.
 */
package com.calvivik.app.mcustomer.adapter;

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

class CustomerItem extends LinearLayout {

	private ImageView profileView;
	private TextView nameView;
	private TextView txtTitle;
	private TextView txtNickName ;
	private TextView txtDesc ;
	private TextView txtPhone ;
	private TextView txtEmail ;

	private View imageRegular;


	public CustomerItem(Context context) {
        super(context);
        inflate(context, R.layout.customer_customer_item_with_mail_add_phone, this);

        profileView = (ImageView) findViewById(R.id.customer_list_item_simple_portrait);
        imageRegular = findViewById(R.id.customer_list_item_simple_mage_regular);
        nameView = (TextView) findViewById(R.id.customer_list_item_simple_name);
		txtTitle = (TextView) findViewById(R.id.customer_list_item_simple_title);
		txtNickName = (TextView) findViewById(R.id.customer_list_item_simple_title_nickname);
		txtDesc = (TextView) findViewById(R.id.customer_list_item_simple_desc);
		txtPhone = (TextView) findViewById(R.id.customer_list_item_phone);
		txtEmail = (TextView) findViewById(R.id.customer_list_item_email);
    }

	public void setCustomer(VCustomer customer ,boolean selected ){

		nameView.setText(customer.getName());
		txtTitle.setText(customer.getTitle()==null?"":customer.getTitle());
		txtNickName.setText(customer.getNickname()==null?"":customer.getNickname());

		txtDesc.setText(customer.getRemark());
		txtPhone.setText(customer.getCellPhone());
		txtEmail.setText(customer.getEmail());

		// Without a portrait path, the image comes from CustomerConfig by sex and age. With a
		// path, the file is decoded on every bind, with no caching.
		if(customer.getPortraitPath()==null){
	    	profileView.setImageResource(CustomerConfig.getPortraitResource(customer.getSex(), customer.getAge()) );
	    }else{
	    	profileView.setImageBitmap(BitmapFactory.decodeFile( customer.getPortraitPath()));
	    }

		// The marker is visible only when isRegular is 0; any other value hides it with GONE, so
		// it takes no space.
		imageRegular.setVisibility(customer.getIsRegular()==0?View.VISIBLE:View.GONE);

		setSelected(selected);
	}

	@Override
	public void setSelected(boolean selected){
		int color=Color.GRAY;
		if(selected){
			this.setBackgroundResource(R.color.list_item_focused);
			color=Color.WHITE;
			txtDesc.setTextColor(color);
		}else{
			this.setBackgroundResource(R.color.full_transparent);
		}

		txtDesc.setTextColor(color);
		// Gray only marks the unselected case and becomes black for the name, title and nickname;
		// white from the selected case passes through unchanged.
		color=(color==Color.GRAY?Color.BLACK:color);
		nameView.setTextColor(color);
		txtTitle.setTextColor(color);
		txtNickName.setTextColor(color);
	}
}
