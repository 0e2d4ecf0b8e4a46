/*
 * Radio button that switches among four background drawables, chosen by its checked state and by
 * whether its count is zero. A positive count is drawn in bold green near the centre of the
 * background.
 */
package com.calvivik.app.mcustomer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class CustomerRadioButton extends RadioButton {
	/**
	 * Count drawn over the background. Zero or a negative value draws nothing.
	 */
	private int textCount;

	public CustomerRadioButton(Context context) {
		super(context);
	}

	public CustomerRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable img = getBackground();
		// Nothing is drawn for a count of zero or less, or when no background is set.
		if (textCount > 0 && img != null) {
			Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			pt.setColor(Color.GREEN);
			int textSize = UIHelper.dip2px(getContext(), 22);
			pt.setTextSize(textSize);
			pt.setTypeface(Typeface.DEFAULT_BOLD);
			
			// The text baseline sits 10dp left of and 5dp above the background's centre, both
			// converted with UIHelper.dip2px, so a short number lands near the middle.
			int centerX = img.getBounds().centerX()
					- UIHelper.dip2px(getContext(), 10);
			int centerY = img.getBounds().centerY()
					- UIHelper.dip2px(getContext(), 5);
			canvas.drawText(String.valueOf(textCount), centerX, centerY, pt);
		}
	}

	/**
	 * The checked state is read only at this call, so toggling the button later does not swap the
	 * drawable on its own. Call setTextCount again after a check change to keep the background in
	 * step.
	 */
	public void setTextCount(int count) {
		textCount = count;
		if (this.isChecked()) {
			if (textCount == 0) {
				setBackgroundResource(R.drawable.customer_2_tab_insurelog_checked_gray);
			} else {
				setBackgroundResource(R.drawable.customer_2_tab_insurelog_checked);
			}
		} else {
			if (textCount == 0) {
				setBackgroundResource(R.drawable.customer_2_tab_insurelog_normal_gray);
			} else {
				setBackgroundResource(R.drawable.customer_2_tab_insurelog_normal);
			}
		}
		// invalidate forces onDraw, so the new number appears even when the chosen background
		// stays the same.
		invalidate();
	}
}
