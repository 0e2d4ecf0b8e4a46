/*
 * Holds a collapse image and left and right buttons from an overridable layout. Each click goes to
 * one OnAllCollapsedListener, which callback is chosen by the clicked view's id. The clicks are
 * wired only by setAllCollapseOnClickListener; until it is called, the three views have no click
 * handler.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;

public class WikiTab2CollapseView extends LinearLayout implements
		View.OnClickListener {

	private ImageView mImageView;
	private OnAllCollapsedListener mListener;
	private Button mLeftButton;
	private Button mRightButton;

	public interface OnAllCollapsedListener {
		public void OnCollapseClick();

		public void OnLeftButtonClick();

		public void OnRightButtonClick();
	}

	public WikiTab2CollapseView(Context context) {
		this(context, null);
	}

	public WikiTab2CollapseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WikiTab2CollapseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// getLayoutResource is called from the constructor, so a subclass override runs before
		// that subclass's fields are initialized and must not read them. The layout must contain
		// the three ids looked up below.
		inflate(context, getLayoutResource(), this);
		mImageView = (ImageView) findViewById(R.id.wiki_collapse_button);
		mLeftButton = (Button) findViewById(R.id.wiki_collapse_button_left);
		mRightButton = (Button) findViewById(R.id.wiki_collapse_button_right);
	}

	protected int getLayoutResource() {
		return R.layout.wiki_view_tab2_collapse;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are dropped.
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.wiki_collapse_button_left:
				mListener.OnLeftButtonClick();
				break;
			case R.id.wiki_collapse_button_right:
				mListener.OnRightButtonClick();
				break;
			case R.id.wiki_collapse_button:
				mListener.OnCollapseClick();
				break;
			default:
				break;
			}
		}
	}

	public void setAllCollapseOnClickListener(OnAllCollapsedListener listener) {
		mListener = listener;
		mImageView.setOnClickListener(WikiTab2CollapseView.this);
		mLeftButton.setOnClickListener(WikiTab2CollapseView.this);
		mRightButton.setOnClickListener(WikiTab2CollapseView.this);
	}

}
