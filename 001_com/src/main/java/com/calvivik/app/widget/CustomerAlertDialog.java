/*
 * Wraps an AlertDialog.Builder with confirm and cancel buttons and turns their clicks into
 * onConfirmed and onCanceled calls on one listener. Setters change the shared builder, so they
 * take effect on the next show, which builds and shows a new dialog from the builder's current
 * settings.
 */
package com.calvivik.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class CustomerAlertDialog implements android.content.DialogInterface.OnClickListener {

	protected OnDialogClickListener mListener;
	protected AlertDialog.Builder builder;
	private Context context;
	
	public CustomerAlertDialog(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		// The builder reports both buttons to this object's onClick, which forwards by button id.
		builder.setPositiveButton(R.string.sure, this);
		builder.setNegativeButton(R.string.cancel, this);
	}

	public CustomerAlertDialog(Context context, View customerView) {
		this(context);
		builder.setView(customerView);
	}
	
	/**
	 * Replaces the standard title with a centred 18sp TextView 60dp tall, coloured by
	 * getTitleColor so a subclass can change it.
	 */
	public void showCustomTitle(String title)
	{
		TextView tv_title = new TextView(context);
		tv_title.setText(title);
		tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		tv_title.setTextSize(18f);
		tv_title.setTextColor(getTitleColor());
		
		tv_title.setHeight(UIHelper.dip2px(context, 60));
		builder.setCustomTitle(tv_title);
	}
	
	/**
	 * Replaces both labels set from resources in the constructor; clicks still route to onClick.
	 */
	public void setButtonText(String comfirmText, String cancelText)
	{
		builder.setPositiveButton(comfirmText, this);
		builder.setNegativeButton(cancelText, this);
	}
	
	protected int getTitleColor()
	{
		return Color.parseColor("#0098ff");
	}

	public void setContentView(View view) {
		builder.setView(view);
	}

	public void setMessage(String text) {
		builder.setMessage(text);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the two buttons are mapped; any other id, or any click with no listener set, does
		// nothing.
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			if (mListener != null)
				mListener.onConfirmed();
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			if (mListener != null)
				mListener.onCanceled();
			break;
		default:
			break;
		}
	}

	public AlertDialog show() {
		return builder.show();
	}

	public void setOnClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}

	public OnDialogClickListener getOnClickListener() {
		return mListener;
	}

	public static interface OnDialogClickListener {
		public void onConfirmed();

		public void onCanceled();
	}
}
