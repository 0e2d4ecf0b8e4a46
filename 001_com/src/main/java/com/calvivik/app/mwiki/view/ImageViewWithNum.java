/*
 * Draws the image and, when a number string is set, adds a round badge at the bottom-right corner
 * with the string centered in it. setText stores the string and invalidates the view, so the next
 * onDraw pass shows the change.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

public class ImageViewWithNum extends ImageView {

	/**
	 * Badge text; when StringUtils.isEmpty reports it empty, onDraw draws only the image.
	 */
	String numStr;

	public ImageViewWithNum(Context context) {
		super(context);
	}

	public ImageViewWithNum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewWithNum(Context context, AttributeSet attrs, int defStyle) {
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
			// The center is inset by the 11dp radius, so the circle touches the right and bottom
			// edges. For example, if dip2px gives 22 and the view is 100x60, the center is (78,
			// 38); the 10dp circle and the text reuse this center.
			float x = getWidth() - r;
			float y = getHeight() - r;
			canvas.drawCircle(x, y, r, pt);

			pt.setStyle(Paint.Style.FILL);
			pt.setColor(Color.WHITE);
			r = UIHelper.dip2px(getContext(), 10);
			canvas.drawCircle(x, y, r, pt);

			pt.setARGB(255, 255, 255, 255);
			Typeface font = Typeface.create("宋体", Typeface.NORMAL);
			pt.setColor(0xff005588);
			pt.setTypeface(font);
			pt.setTextSize(UIHelper.dip2px(getContext(), 13));

			Rect rec = new Rect();
			pt.getTextBounds(numStr, 0, numStr.length(), rec);
			float offsetX = rec.width();
			float offsetY = rec.height();

			// Shifting left by half the text width and down by half its height centers the glyph
			// box on the badge.
			canvas.drawText(numStr, x - offsetX / 2, y + offsetY / 2, pt);
		}
	}

	public void setText(String str) {
		numStr = str;
		this.invalidate();
	}
}
