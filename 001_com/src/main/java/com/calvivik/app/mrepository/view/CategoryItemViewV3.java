/*
 * A LinearLayout row for the V3 category list that renders one VRepositoryCategory and whether it
 * is selected. setCategory first resets text colours, count visibility and the new marker, then
 * picks the folder icon from the root flag and id, and finally picks text and background colours
 * from the selection state. Root categories with ids 0 and 1 get their own icons, and id 0 shows
 * the new marker in place of the count. countAnim plays the same pop-in on the count as the older
 * row view.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.utils.StringUtils;

public class CategoryItemViewV3 extends LinearLayout{

	private Context context;
	
	private View isNew;
	private ImageView folder;
	private TextView name;
	private TextView count;

	public CategoryItemViewV3(Context context) {
		this(context,null);
	}

	/**
	 * The one- and two-argument constructors funnel into this one, which inflates the layout
	 * directly into this layout and then looks up the child views.
	 */
	public CategoryItemViewV3(Context context,AttributeSet attrs,
			int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;

		inflate(context, R.layout.repository_category_item_v3,this);

		folder = (ImageView) findViewById(R.id.reposiory_category_item_v2_folder);
		name = (TextView) findViewById(R.id.reposiory_category_item_v2_name);
		this.isNew = findViewById(R.id.is_new);
		count = (TextView) findViewById(R.id.reposiory_category_item_v2_count);
	}

	public CategoryItemViewV3(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Resetting every state first keeps each call independent of whatever category the row showed
	 * before. Example: root id 0, unselected gives the store icon, hidden count, visible marker
	 * and the market-unselect background; a non-root selected category gives the closed folder,
	 * white text and the category-select background.
	 */
	public void setCategory(VRepositoryCategory category,boolean isSelected) {
		name.setText(StringUtils.subStringCN(category.getName(),17));
		count.setText(category.getCount()+"");
		name.setTextColor(context.getResources().getColor(R.color.black));
		count.setTextColor(context.getResources().getColor(R.color.gray));
		count.setVisibility(View.VISIBLE);
		isNew.setVisibility(View.GONE);
		// A root category whose id is neither 0 nor 1 gets no folder background here, so it keeps
		// the one it already had.
		if(category.getRoot()==1){
			if(category.getId()==0){
				folder.setBackgroundResource(R.drawable.icon_rp_store);
				count.setVisibility(View.GONE);
				isNew.setVisibility(View.VISIBLE);
			}else if(category.getId()==1){
				folder.setBackgroundResource(R.drawable.icon_rp_app);
			}
		}else{
			folder.setBackgroundResource(R.drawable.icon_folder_close);
		}

		if(isSelected){
			name.setTextColor(context.getResources().getColor(R.color.white));
			count.setTextColor(context.getResources().getColor(R.color.white));
			if(category.getRoot()==1){
				if(category.getId()==0)
					folder.setBackgroundResource(R.drawable.icon_rp_store);
				else if(category.getId()==1)
					folder.setBackgroundResource(R.drawable.icon_rp_app);
				setBackgroundColor(context.getResources()
						.getColor(R.color.color_rp_bg_market_select));
			}else{
				setBackgroundColor(context.getResources()
						.getColor(R.color.rp_main_cateogry_select));
			}
		}else{
			if(category.getRoot()==1){
				setBackgroundColor(context.getResources()
						.getColor(R.color.color_rp_bg_market_unselect));
				if(category.getId()==1){

				}
			}else{
				setBackgroundColor(context.getResources()
						.getColor(R.color.white));
			}
		}
	}

	private void lMAnimation(View view) {
		ScaleAnimation s1 = new ScaleAnimation(0.2f, 1.2f, 0.2f, 1.2f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		s1.setDuration(300);
		s1.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1f);
		aa.setInterpolator(new AccelerateDecelerateInterpolator());
		ScaleAnimation s2 = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		s2.setDuration(300);
		s2.setInterpolator(new AccelerateInterpolator());
		AnimationSet animSet = new AnimationSet(true);
		animSet.setDuration(600);
		animSet.addAnimation(aa);
		animSet.addAnimation(s1);
		animSet.addAnimation(s2);
		view.setAnimation(animSet);
	}

	public void countAnim() {
		lMAnimation(count);
	}
}
