/*
 * Text view that sets a typeface from TypefacesManager for "font/zhunyuan.jpg" in its constructor;
 * the shorter constructors delegate to the three-argument one.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvivik.utils.TypefacesManager;

public class EbtTextView extends TextView {

	public EbtTextView(Context context) {
		this(context, null);
	}

	public EbtTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EbtTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTypeface(TypefacesManager.get(context, "font/zhunyuan.jpg"));
	}

}
