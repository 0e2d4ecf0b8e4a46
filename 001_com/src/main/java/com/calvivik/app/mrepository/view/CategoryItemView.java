/*
 * Wraps an inflated category row, not itself a View, whose getView result the caller places on
 * screen. setCategory fills the name, item count and show flag, setSelected switches the row
 * between an open-folder, blue-count pressed look and a closed-folder, black-count normal look,
 * and countAnim plays a pop-in on the count. getName and getDisplay expose the text and checkbox
 * so callers can attach their own handling.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepositoryCategory;

public class CategoryItemView {

	private Context context;
	
	private View mainView;
	private ImageView folder;
	private TextView name;
	private TextView count;
	private CheckBox display;
	
	public CategoryItemView(Context context) {
		this.context = context;
		// Inflated with a null root and attachToRoot false, so the row has no parent until the
		// caller adds getView to one.
		mainView = LayoutInflater.from(context).inflate(R.layout.repository_category_item, null, false);
		
		folder = (ImageView) mainView.findViewById(R.id.reposiory_category_item_folder);
		name = (TextView) mainView.findViewById(R.id.reposiory_category_item_name);
		count = (TextView) mainView.findViewById(R.id.reposiory_category_item_count);
		display=(CheckBox) mainView.findViewById(R.id.reposiory_category_item_eye);
		display.setTag(2);
	}
	
	public View getView() {
		return mainView;
	}
	
	public void setCategory(VRepositoryCategory category) {
		name.setText(category.getName());
		count.setText(category.getCount()+"");
		// Only a show value of exactly 1 checks the box; any other value leaves it unchecked.
		display.setChecked(category.getShow()==1); 
	}
	
	/**
	 * Runs three animations together under one shared interpolator, and the set's 600 ms duration
	 * applies to every child. The two scales multiply, so the view grows from 0.2 x 1.3 = 0.26 to
	 * 1.2 x 1 = 1.2 of its size around its centre while fading in from 0.2 to full alpha.
	 */
	private void lMAnimation(View view){
		ScaleAnimation s1=new ScaleAnimation(0.2f, 1.2f,0.2f,1.2f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		s1.setDuration(300);
		s1.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation aa=new AlphaAnimation(0.2f,1f);
		aa.setInterpolator(new AccelerateDecelerateInterpolator());
		ScaleAnimation s2=new ScaleAnimation(1.3f, 1f,1.3f,1f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		s2.setDuration(300);
		s2.setInterpolator(new AccelerateInterpolator());
		AnimationSet animSet = new AnimationSet(true); 
		animSet.setDuration(600);
		animSet.addAnimation(aa);
		animSet.addAnimation(s1);
		animSet.addAnimation(s2);
		view.setAnimation(animSet);
	}
	
	public void countAnim(){
		lMAnimation(count);
	}

	public void addBackground(){
		mainView.setBackgroundResource(R.drawable.repository_category_item_bg_pressed);
	}

	public void removeBackground(){
		mainView.setBackgroundResource(R.drawable.repository_category_item_bg_normal);
	}

	/**
	 * The checkbox is hidden in demo mode and shown otherwise, whatever b is.
	 */
	public void setSelected(boolean b, boolean demo) {
		display.setVisibility(View.GONE);
		if(!demo) display.setVisibility(View.VISIBLE);
		if (b) {  
			mainView.setBackgroundResource(R.drawable.repository_category_item_bg_pressed);
			folder.setBackgroundResource(R.drawable.folder_open);
			count.setBackgroundResource(R.drawable.widget_listitem_count_blue);
		} else {
			mainView.setBackgroundResource(R.drawable.repository_category_item_bg_normal);
			folder.setBackgroundResource(R.drawable.folder_close);
			count.setBackgroundResource(R.drawable.widget_listitem_count_black);
		}
		
	}

	public TextView getName() {
		return name;
	}

	public CheckBox getDisplay() {
		return display;
	}
}
