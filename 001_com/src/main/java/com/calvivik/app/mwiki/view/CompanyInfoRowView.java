/*
 * Shows one labelled line of company data: a fixed 160dp-wide grey title on the left and a darker
 * content text filling the rest, both padded 30dp from the top. setContent finds the two texts by
 * child index, so the title must remain child 0 and the content child 1.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.UIHelper;

public class CompanyInfoRowView extends LinearLayout {

	public CompanyInfoRowView(Context context) {
		this(context, null);
	}

	public CompanyInfoRowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompanyInfoRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOrientation(LinearLayout.HORIZONTAL);

        //title View
		EbtTextView title = new EbtTextView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                UIHelper.dip2px(context, 160), LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(layoutParams);
		title.setGravity(Gravity.LEFT);
        title.setPadding(0, UIHelper.dip2px(context, 30), 0, 0);
        title.setTextColor(Color.parseColor("#999999"));

        //content View
		EbtTextView content = new EbtTextView(context);
		LayoutParams layoutParamsContent = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(layoutParamsContent);
        content.setPadding(0, UIHelper.dip2px(context, 30), 0, 0);

        content.setLayoutParams(layoutParamsContent);

        content.setTextColor(Color.parseColor("#333333"));

		this.addView(title);
		
		this.addView(content, 1);
	}
	
	public void setContent(String title, String content) {
		// Passing -1 leaves the content's auto-link mask unchanged, since only positive masks are
		// applied.
		setContent(title, content, -1);
	}

	public void setContent(String title, String content, int mask) {
		TextView textTitle = (TextView)getChildAt(0);
		TextView textContent = (TextView)getChildAt(1);
		
		// A positive mask stays on the content view, so later calls without a mask keep linking
		// text the same way.
		if (mask > 0) {
			textContent.setAutoLinkMask(mask);
		}
		
		if(null != textTitle) {
			textTitle.setText(title);
		}
		
		if (null != textContent) {
			textContent.setText(content);
		}
	}
}
