/*
 * An accordion section header that shows an expand arrow, a title, a count badge, and either an
 * action button or a visibility checkbox. It reports button taps and checkbox changes to an
 * OnHeaderListener. setData must run first, because it fills the views, attaches the listeners and
 * supplies the Index that setState and setExpanded read. Header Index 0 is special: its button
 * shows mode drawables that follow the expanded state, and it never shows the checkbox.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class WikiAccordionHeaderView extends RelativeLayout {

	private ImageView mImage;
	private TextView mTitle;
	private TextView mCount;
	private CheckBox mCheckBox;
	private WikiAccordionHeaderData mData;
	private View mButton;
	private OnHeaderListener mListener;

	public WikiAccordionHeaderView(Context context) {
		this(context, null);
	}

	public WikiAccordionHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WikiAccordionHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.wiki_view_accordionheader, this);

		mImage = (ImageView) findViewById(R.id.wiki_accordion_image);
		mTitle = (TextView) findViewById(R.id.wiki_accordion_title);
		mCount = (TextView) findViewById(R.id.wiki_accordion_count);
		mCheckBox = (CheckBox) findViewById(R.id.wiki_accordion_eye);
		mButton = findViewById(R.id.wiki_accordion_button);
		setBackgroundResource(R.drawable.widget_accordion_collapsed);
	}

	/**
	 * Both listeners forward only when mListener is set, so setHeaderListener may be called before
	 * or after setData.
	 */
	private void setupListener() {
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onButtonClicked();
				}
			}
		});
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mListener != null) {
					mListener.onVisibilityChanged(isChecked);
				}
			}
		});
	}

	public void setData(WikiAccordionHeaderData data) {
		mData = data;
		mTitle.setText(data.Title);
		// The checkbox value is set before setupListener attaches its listener, so on the first
		// setData this starting value is not reported.
		mCheckBox.setChecked(data.IsShow);
		mCheckBox.setVisibility(View.GONE);
		setCount(0);
		setupListener();

		int resId = 0;
		if (data.Index == 0) {
			resId = R.drawable.wiki_mode_collapsed;
		}
		// For any Index other than 0, resId stays 0, which clears the button's background.
		mButton.setBackgroundResource(resId);
	}

	/**
	 * Edit mode swaps the button for the checkbox, but only for Index above 0. Header 0, and every
	 * header outside edit mode, keeps the button.
	 */
	public void setState(boolean eidt) {
		if (eidt && mData.Index > 0) {
			mCheckBox.setVisibility(View.VISIBLE);
			mButton.setVisibility(View.GONE);
		} else {
			mCheckBox.setVisibility(View.GONE);
			mButton.setVisibility(View.VISIBLE);
		}
	}

	public void setExpanded(boolean isExpanded) {
		int resId = 0;
		if (isExpanded) {
			mImage.setBackgroundResource(R.drawable.wiki_accordion_expanded);
			mCount.setBackgroundResource(R.drawable.wiki_accordion_count_selected);
			mTitle.setTextColor(Color.WHITE);
			setBackgroundResource(R.drawable.widget_accordion_expanded);
		} else {
			mImage.setBackgroundResource(R.drawable.wiki_accordion_collapsed);
			mCount.setBackgroundResource(R.drawable.wiki_accordion_count_normal);
			mTitle.setTextColor(Color.BLACK);
			setBackgroundResource(R.drawable.widget_accordion_collapsed);
		}

		if (mData.Index == 0) {
			if (isExpanded) {
				resId = R.drawable.wiki_mode_expanded;
			} else {
				resId = R.drawable.wiki_mode_collapsed;
			}
		}
		mButton.setBackgroundResource(resId);
	}

	/**
	 * The span shrinks the first four characters, the label, to 12dp. For example, offline with
	 * count 3 and auth 10 shows the cache label and then 3/10; online shows the label and then the
	 * count alone.
	 */
	public void setCount(int count, int auth, boolean offline) {
		if (offline) {
			// 本地缓存
			SpannableString ss = new SpannableString("本地缓存 " + count + "/" + auth);
			ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mCount.setText(ss);
		} else {
			SpannableString ss = new SpannableString("在线浏览 " + count);
			ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mCount.setText(ss);
		}
	}

	public void setCount(int count) {
		mCount.setText(String.valueOf(count));
	}

	/**
	 * Returns the checkbox state, which keeps the visibility choice even while the checkbox is
	 * hidden.
	 */
	public boolean isVisible() {
		return mCheckBox.isChecked();
	}

	public void setHeaderListener(OnHeaderListener listener) {
		mListener = listener;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public interface OnHeaderListener {
		void onVisibilityChanged(boolean isChecked);

		void onButtonClicked();
	}

}
