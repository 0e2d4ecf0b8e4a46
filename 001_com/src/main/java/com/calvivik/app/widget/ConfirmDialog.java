/*
 * Builds a confirmation dialog through an AlertDialog.Builder with a title, an optional message
 * and sure/cancel buttons; show() displays the builder's dialog rather than this AlertDialog
 * itself. Button clicks return to onClick and are passed to the listener as EVENT_POSITIVE or
 * EVENT_NEGATIVE. The setters change the builder, so they take effect only for dialogs shown
 * afterwards.
 */
package com.calvivik.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvivik.app.R;

public class ConfirmDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	private OnConfirmDialogListener mListener;
	/**
	 * Holds every setting; the dialog on screen is the one this builder creates.
	 */
	private Builder builder;

	public ConfirmDialog(Context context, int resid) {
		super(context);
		String title = context.getResources().getString(resid);
		init(context, title, null);
	}

	public ConfirmDialog(Context context, String title) {
		this(context, title, null);
	}

	public ConfirmDialog(Context context, String title, String message) {
		super(context);
		init(context, title, message);
	}

	private void init(Context context, String title, String message) {
		builder = new Builder(context);
		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setTitle(title);
		// A null or empty message leaves the dialog without message text.
		if (message != null && message.length() > 0)
			builder.setMessage(message);
		builder.setPositiveButton(R.string.sure, this);
		builder.setNegativeButton(R.string.cancel, this);
	}

	public interface OnConfirmDialogListener {
		public static final int EVENT_NEGATIVE = 0;
		public static final int EVENT_POSITIVE = 1;

		void onEventDetected(int event);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			if (mListener != null) {
				mListener.onEventDetected(OnConfirmDialogListener.EVENT_POSITIVE);
			}
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			if (mListener != null) {
				mListener.onEventDetected(OnConfirmDialogListener.EVENT_NEGATIVE);
				// The builder's own buttons close the dialog they belong to on each click.
				dismiss();
			}
			break;
		}
	}

	/**
	 * Each call creates and shows a new dialog from the builder.
	 */
	public void show() {
		builder.show();
	}

	@Override
	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	public void setMessage(CharSequence message) {
		if (message != null && message.length() > 0)
			builder.setMessage(message);
	}

	public void setPositiveButtonText(String text) {
		// Replaces the positive button label; clicks still come back to onClick.
		builder.setPositiveButton(text, this);
	}

	public void setOnConfirmDialogListener(OnConfirmDialogListener l) {
		mListener = l;
	}
}
