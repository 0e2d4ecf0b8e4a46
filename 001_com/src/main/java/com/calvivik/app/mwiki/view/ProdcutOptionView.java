/*
 * A centered text option with three states (default, selected, disabled), each shown by a text
 * color and a background drawable. Its LinearLayout parameters give it a 10dp right margin in a
 * row.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.UIHelper;

public class ProdcutOptionView extends EbtTextView {

	public static final int STATE_DEFAULT = 0;
	public static final int STATE_SELECTED = 1;
	public static final int STATE_DISABLED = 2;

	private int mState = STATE_DEFAULT;

	private int mValue;

	public ProdcutOptionView(Context context) {
		super(context, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, UIHelper.dip2px(context, 10), 0);
		setLayoutParams(lp);

		setGravity(Gravity.CENTER);

		setState(STATE_DEFAULT);
	}

	public void setValue(int val) {
		mValue = val;
	}

	/**
	 * Disabling removes the click listener, and switching back to another state does not restore
	 * it, so callers must attach it again.
	 */
	public void setState(int state) {
		mState = state;

		setTextColor(getColor(state));
		setBackgroundResource(getBackground(state));
		if (state == STATE_DISABLED) {
			setOnClickListener(null);
		}
	}

	public int getState() {
		return mState;
	}

	/**
	 * Only the default state gets black text; selected, disabled and any other value get white.
	 */
	private int getColor(int state) {
		int color = Color.WHITE;
		switch (state) {
		case STATE_DEFAULT:
			color = Color.BLACK;
			break;
		}
		return color;
	}

	protected int getBackground(int state) {
		int resId = 0;
		switch (state) {
		case STATE_DEFAULT:
			resId = R.drawable.wiki_option_default;
			break;
		case STATE_SELECTED:
			resId = R.drawable.wiki_option_selected;
			break;
		// Any value other than default or selected, including unknown ones, gets the disabled
		// drawable.
		default:
			resId = R.drawable.wiki_option_disabled;
		}
		return resId;
	}
}
