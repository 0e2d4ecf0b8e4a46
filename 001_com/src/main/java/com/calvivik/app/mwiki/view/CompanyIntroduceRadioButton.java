package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button of the company introduction tabs, with an update icon drawn in its top-right
 * corner while setUpdateIcon holds a bitmap.
 */
public class CompanyIntroduceRadioButton extends RadioButton {

	private Bitmap mUpdateIcon;

	public CompanyIntroduceRadioButton(Context context) {
		super(context);
	}

	public CompanyIntroduceRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompanyIntroduceRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * null removes the icon.
	 */
	public void setUpdateIcon(Bitmap icon) {
		mUpdateIcon = icon;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mUpdateIcon != null) {
			canvas.drawBitmap(mUpdateIcon, getWidth() - mUpdateIcon.getWidth(), 0, null);
		}
	}
}
