/*
 * Shows one row of a choice list: a check box, a name, an optional description, a divider spacer
 * and a "next" arrow. setData fills the texts and hides the description when the value is empty,
 * and setSelected checks the box only on the row whose position equals the selected index.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.DataValidation;

public class CustomerViewChooseItem extends RelativeLayout {

	private CheckBox operateView;
	private TextView nameView;
	private TextView descView;
	private View viewBlank;
	private ImageView imageNext;
	
	private String title;

	public CustomerViewChooseItem(Context context) {
		super(context);
		inflate(context, R.layout.customer_view_choose_item, this);
		operateView = (CheckBox) findViewById(R.id.customer_view_choose_item_opera);
		nameView = (TextView) findViewById(R.id.customer_view_choose_item_name);
		descView = (TextView) findViewById(R.id.customer_view_choose_item_desc);
		viewBlank = findViewById(R.id.customer_view_choose_item_blank);
		imageNext = (ImageView) findViewById(R.id.customer_view_choose_item_opera_next);
	} 
	
	/**
	 * isDividerShow toggles viewBlank between VISIBLE and GONE.
	 */
	public void setData(String title, String value, boolean isDividerShow){
		this.title = title;
		nameView.setText(title);
		if (!DataValidation.isEmpty(value)) {
			descView.setText(value);
			descView.setVisibility(View.VISIBLE);
		}else{
			descView.setVisibility(View.GONE);
		}
		viewBlank.setVisibility(isDividerShow ? View.VISIBLE : View.GONE);
	}
	
	public void setSelected(int position, int selectedIndex, boolean isNextShow, int imageNextResourceId){
		if (position == selectedIndex) {
			operateView.setChecked(true);
			if (isNextShow) {
				imageNext.setVisibility(View.VISIBLE);
				// A resource id of 0 falls back to the default black right arrow; the arrow
				// appears only on the selected row, and only when isNextShow is true.
				imageNext.setImageResource(imageNextResourceId == 0 ? R.drawable.widget_right_arrow_black : imageNextResourceId);
			}else {
				imageNext.setVisibility(View.GONE);
			}
		} else {
			imageNext.setVisibility(View.GONE);
			operateView.setChecked(false);
		}
	}

	public ImageView getImageNext() {
		return imageNext;
	}
}
