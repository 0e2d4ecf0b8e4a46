/*
 * Row view for the choice panels. It shows a name, an optional description and an optional blank
 * spacer, and marks selection by swapping the trailing icon between a checkmark and a circle.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.DataValidation;

public class DemoProCustomerViewChooseItem extends RelativeLayout {
	
	private CheckBox operateView;
	private TextView nameView;
	private TextView descView;
	private View viewBlank;
	private ImageView imageNext;

	public DemoProCustomerViewChooseItem(Context context) {
		super(context);
		
		inflate(context, R.layout.demo_pro_customer_view_choose_item, this);

		operateView = (CheckBox) findViewById(R.id.customer_view_choose_item_opera);
		nameView = (TextView) findViewById(R.id.customer_view_choose_item_name);
		descView = (TextView) findViewById(R.id.customer_view_choose_item_desc);
		viewBlank = findViewById(R.id.customer_view_choose_item_blank);
		imageNext = (ImageView) findViewById(R.id.customer_view_choose_item_opera_next);
	}

	private String title;
	
	/**
	 * An empty value sets the description view to GONE, so it takes no space; isDividerShow
	 * controls the blank view the same way.
	 */
	public void setData(String title, String value ,boolean isDividerShow){
		this.title = title;
		nameView.setText(title);
		if(!DataValidation.isEmpty(value)){
			descView.setText(value);
			descView.setVisibility(VISIBLE);
		}else{
			descView.setVisibility(GONE);
		}
		viewBlank.setVisibility(isDividerShow ? VISIBLE : GONE);
	}
	
	/**
	 * Overloads View.setSelected by its arguments. It only swaps the icon and does not change the
	 * view's own selected state.
	 */
	public void setSelected(int position, int selectedIndex) {
		if(position == selectedIndex){
			imageNext.setImageResource(R.drawable.icon_selected_right);
		}else{
			imageNext.setImageResource(R.drawable.icon_selected_circle);
		}
	}
	
	public ImageView getImageNext(){
		return imageNext;
	}
}
