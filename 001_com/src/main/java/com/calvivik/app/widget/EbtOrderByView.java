/*
 * Inflates the order-by widget layout, holds its checkbox and label, and sets the label to a fixed
 * Chinese string.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;

@SuppressWarnings("unused")
public class EbtOrderByView extends LinearLayout {
	private CheckBox mOrderChk;
	private TextView mOrderText;

	public EbtOrderByView(Context context) {
		this(context, null);
	}

	public EbtOrderByView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EbtOrderByView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation is skipped in the layout editor.
		if (isInEditMode())
			return;
		inflate(context, R.layout.widget_orderby, this);
		mOrderChk = (CheckBox)findViewById(R.id.widget_orderChk);
		mOrderText = (TextView)findViewById(R.id.widget_orderText);
		mOrderText.setText("最近活动");
	}
}
