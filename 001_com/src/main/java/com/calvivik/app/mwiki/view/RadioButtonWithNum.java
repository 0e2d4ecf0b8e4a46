/*
 * A radio button that draws a number badge at its bottom-right corner: a white 11dp circle, a dark
 * 10dp circle on top that leaves a 1dp white ring, and bold white text centered inside. The badge
 * is drawn only while a non-empty string is held.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

public class RadioButtonWithNum extends RadioButton {

	String numStr;

	public RadioButtonWithNum(Context context) {
		super(context);
	}

	public RadioButtonWithNum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioButtonWithNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!StringUtils.isEmpty(numStr)) {
			Paint pt = new Paint();
			pt.setAntiAlias(true);
			pt.setColor(Color.WHITE);
			float r = UIHelper.dip2px(getContext(), 11);
			float x = getWidth() - r;
			float y = getHeight() - r;
			canvas.drawCircle(x, y, r, pt);

			pt.setStyle(Paint.Style.FILL);
			pt.setColor(Color.parseColor("#485060"));
			r = UIHelper.dip2px(getContext(), 10);
			canvas.drawCircle(x, y, r, pt);

			pt.setARGB(255, 255, 255, 255);
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			pt.setColor(Color.WHITE);
			pt.setTypeface(font);
			pt.setTextSize(UIHelper.dip2px(getContext(), 10));

			Rect rec = new Rect();
			pt.getTextBounds(numStr, 0, numStr.length(), rec);
			float offsetX = rec.width();
			float offsetY = rec.height();

			canvas.drawText(numStr, x - offsetX / 2, y + offsetY / 2, pt);
		}
	}

	/**
	 * Passing a String picks this overload over the inherited setText(CharSequence), so it sets
	 * the badge text and leaves the button label unchanged.
	 */
	public void setText(String str) {
		numStr = str;
		this.invalidate();
	}
}
