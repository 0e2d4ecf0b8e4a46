/*
 * Shows one customer row. setData fills the name, profile picture, an age-and-category label, a
 * folder counter with an on or off star, and an event icon from a VProposalCustomer3. The
 * two-argument setData first runs the one-argument version and then fills the letter view.
 * setSelected passes the text views and the row to UiUtils for the selected look.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.VProposalCustomer3;
import com.calvivik.data.provider.ProposalProvider;

import unnamed.DateUtils;
import unnamed.StrUtil;
import unnamed.UiUtils;

/**
 * 客户单元格视图
 */
public class Item1View extends LinearLayout {

    /**
     * Kept for ProposalProvider.getProfile, which needs a Context to build the picture.
     */
    private Context context;
    private ImageView profileView;
	private ImageView eventIcon;
    private ImageView starIcon;
    private TextView alphaView;
    private TextView nameView;
    private TextView relationView;
    private TextView countView;

    /**
     * 构造方法
     */
    public Item1View(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.p3_item1, this);

        alphaView = (TextView) findViewById(R.id.p1_alpha);
        profileView = (ImageView) findViewById(R.id.proposal_profile);
        nameView = (TextView) findViewById(R.id.proposal_name);
        relationView = (TextView) findViewById(R.id.proposal_relation);
		eventIcon = (ImageView) findViewById(R.id.proposal_event);
        starIcon = (ImageView) findViewById(R.id.proposal_star);
        countView = (TextView) findViewById(R.id.proposal_count);
    }

    /**
     * 设置客户数据，字母栏始终隐藏
     * @param data 数据
     * @param isAlphaVisible 未使用
     */
    public void setData(VProposalCustomer3 data, boolean isAlphaVisible) {
        setData(data);
        // A null or empty name prefix gives no letter. The letter is set even though the bar is
        // hidden just below.
        String prefix = data.getNamePrefix();
        alphaView.setText(prefix == null || prefix.isEmpty() ? "" : prefix.substring(0, 1));
		alphaView.setVisibility(  View.GONE);
    }

    /**
     * 设置客户数据
     */
    public void setData(VProposalCustomer3 data) {
        nameView.setText(ProposalProvider.getDisplayName(data));
        profileView.setImageBitmap(ProposalProvider.getProfile(data, context));
        // The career category indexes this array, so it must be 0 to 6. For example, if getAge
        // returns 35 and the category is 2, the label reads "35（二）".
        String[] numbers = new String[]{"零", "一", "二", "三", "四", "五", "六"};
        relationView.setText(DateUtils.getAge(data.getBirthday())+"（" + numbers[data.getCareerCategory()] + "）");
        // A positive folder count is shown with the lit star. Zero or less shows no number and the
        // unlit star.
        int count = StrUtil.parseInt(data.getFolderCount());
        if (count > 0) {
            countView.setText(String.valueOf(count));
            starIcon.setImageResource(R.drawable.p2_count_on);
        } else {
            countView.setText("");
            starIcon.setImageResource(R.drawable.p2_count_off);
        }
		// The event icon is shown only when the parsed event count is above zero.
		if (StrUtil.parseInt(data.getEventCount()) > 0) {
            eventIcon.setVisibility(View.VISIBLE);
        } else {
            eventIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        UiUtils.setTextColor(isSelected, nameView, relationView, countView);
        UiUtils.setListItemSelected(isSelected, this);
    }
}
