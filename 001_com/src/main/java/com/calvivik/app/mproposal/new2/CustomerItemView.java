/*
 * Renders one customer row in the proposal customer list. The row has an optional index letter, a
 * name and profile picture from ProposalProvider, the age with a career-category numeral, and a
 * folder-count badge whose star icon lights when the count is above zero. Views are looked up once
 * in the constructor and refilled by setData, so one instance can be rebound to any customer.
 */
package com.calvivik.app.mproposal.new2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.provider.ProposalProvider;

import unnamed.DateUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;

public class CustomerItemView extends LinearLayout {

	/**
	 * Kept only so setData can load the profile bitmap.
	 */
	private Context context;
	
	/**
	 * Index letter shown above the first customer of each letter group.
	 */
	private TextView alphaView;
	/**
	 * 头像
	 */
	private ImageView profileView;
	/**
	 * 姓名
	 */
	private TextView nameView;
	/**
	 * 年龄职业
	 */
	private TextView relationView;
	/**
	 * 新活动图标
	 */
	private ImageView eventView;
	
	/**
	 * 文件夹中方案数量
	 */
	private TextView countView;
	
	private ImageView starView;
	
	public CustomerItemView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.p2_item1, this);
		alphaView = (TextView) findViewById(R.id.p1_alpha);
		profileView = (ImageView) findViewById(R.id.proposal_profile);
		nameView = (TextView) findViewById(R.id.proposal_name);
		relationView = (TextView) findViewById(R.id.proposal_relation);
		eventView = (ImageView) findViewById(R.id.proposal_event);
		starView = (ImageView) findViewById(R.id.proposal_star);
		countView = (TextView) findViewById(R.id.proposal_count);
	}


	/**
	 * The index letter is the first character of the name prefix; a null or empty prefix gives none.
	 */
	public void setData(VProposalCustomer c, boolean isAlphaVisible) {
		setData(c);
		String prefix = c.getNamePrefix();
		alphaView.setText(prefix == null || prefix.isEmpty() ? "" : prefix.substring(0, 1));
		// GONE, unlike INVISIBLE, frees the letter's space, so rows without a letter collapse.
		alphaView.setVisibility(isAlphaVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setData(VProposalCustomer c) {
		nameView.setText(ProposalProvider.getDisplayName(c));
		profileView.setImageBitmap(ProposalProvider.getProfile(c, context));
		// Chinese numerals zero to six, indexed by career category, so the category must lie in
		// 0..6 or the lookup throws. For example, age 35 with category 3 shows 35（三）.
		String[] data = {"零", "一", "二", "三", "四", "五", "六"};
		relationView.setText("" + DateUtils.getAge(c.getBirthday()) + "（" + (data[c.getCareerCategory()]) +"）");
		
		// 需要根据方案设置星形图标
		int count = StrUtil.parseInt(c.getFolderCount());
		// A positive count shows the number with the lit star. Zero or less clears the text, so a
		// recycled row keeps no old count.
		if (count > 0) {
			countView.setText("" + count);
			starView.setImageResource(R.drawable.p2_count_on);
		} else {
			countView.setText("");
			starView.setImageResource(R.drawable.p2_count_off);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// The text colour call gets true whatever the argument is, so only the list-item call
		// depends on selected.
		UiUtils.setTextColor(true, nameView, relationView);
		UiUtils.setListItemSelected(selected, this);
	}
}
