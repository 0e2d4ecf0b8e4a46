/*
 * Shows a full-window popup with a progress layout, centered over a parent view. The popup takes
 * touches but not key focus, and touches outside do not reach it. Its onClick hides the soft
 * keyboard.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class PopWindowProgress extends PopupWindow implements View.OnClickListener {
	private OnButtonClickListener mListener;
	private Context ctx;


	public interface OnButtonClickListener {
		void onConfirmButtonClicked(String s);
	}

	public PopWindowProgress(Context context) {
		super(context);
		ctx = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.widget_progress, null);


		// A background drawable is set along with the touch flags below.
		setBackgroundDrawable(new ColorDrawable());
		setTouchable(true);
		// Not focusable, so the popup does not take key focus, and keys such as back go to the
		// window beneath.
		setFocusable(false);
		setOutsideTouchable(false);
		// Filling the parent in both directions lets the touchable popup cover the content beneath
		// it.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(contentView);


		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard for the popup's content view on any click routed here.
		UIHelper.hideSoftInputFromWindow(getContentView());
		v.getId();
	}

	public void show(View parent) {
		// Centers the popup over the parent's window with zero offset, so the parent must be
		// attached to a window.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mListener = l;
	}
}
