/*
 * Layout wrapping an inflated CheckBox whose container background shows a caller-given colour
 * while checked and is transparent while unchecked, with check changes reported as booleans
 * through OnEbtCheckedChangeListener.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calvivik.app.R;

@SuppressWarnings("deprecation")
public class EbtCheckBox extends LinearLayout {
	
	private CheckBox mCheckBox;
	/**
	 * 0, fully transparent, until setChecked supplies a colour.
	 */
	private int mBackgroundColor;
	private OnEbtCheckedChangeListener mListener;

	public EbtCheckBox(Context context) {
		this(context,null);
	}

	public EbtCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public EbtCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor nothing is inflated, so mCheckBox stays null there.
		if (isInEditMode())
			return;
		inflate(context, R.layout.widget_checkbox_color, this);
		mCheckBox = (CheckBox) findViewById(R.id.widget_checkbox);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The background is refreshed in this callback only when a listener is set;
				// setChecked and toggle refresh it themselves.
				if (mListener != null)
				{
					setBackground();
					mListener.onCheckedChanged(isChecked);
				}
			}
		});
	}
	
	public void setChecked(boolean checked, String color, boolean multiChoose)
	{
		// The colour string is parsed first, so a bad string throws before the check state
		// changes.
		mBackgroundColor = Color.parseColor(color);
		mCheckBox.setChecked(checked);
		setBackground();
	}
	
	public boolean toggle()
	{
		mCheckBox.setChecked(!mCheckBox.isChecked());
		setBackground();
		return mCheckBox.isChecked();
	}
	
	public boolean isChecked()
	{
		return mCheckBox.isChecked();
	}
	
	private void setBackground()
	{
		if (mCheckBox.isChecked())
			setBackgroundColor(mBackgroundColor);
		else
			setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
	}
	
	public void setOnEbtCheckedChangeListener(OnEbtCheckedChangeListener listener)
	{
		mListener = listener;
	}
	
	public static interface OnEbtCheckedChangeListener
	{
		public void onCheckedChanged(boolean isChecked);
	}

}
