/*
 * Button that applies one typeface from TypefacesManager to itself; all three constructors end in
 * the last one, so instances built from code or XML both get it.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.calvivik.utils.TypefacesManager;

public class EbtButton extends Button {
	
	public EbtButton(Context context) {
		this(context, null);
	}

	public EbtButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EbtButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Typeface typeFace = TypefacesManager.get(context,"font/zhunyuan.jpg");
		setTypeface(typeFace);
	}
}
