/*
 * Spinner-style progress dialog configured entirely in its constructor, with an optional confirm
 * button whose clicks are reported through OnConfirmDialogListener.
 */
package com.calvivik.app.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvivik.app.R;

public class EBTProgressDialog extends ProgressDialog {

	private OnConfirmDialogListener mListener;
	
	public EBTProgressDialog(Context context , boolean hasbutton, boolean cancelable, String title, String message ) {
		super(context);
		setCancelable(cancelable);
		setTitle(title);
		setMessage(message);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The button exists only when hasbutton is true; its click is reported as EVENT_POSITIVE
		// if a listener is set at that moment.
		if (hasbutton)
			setButton(DialogInterface.BUTTON_POSITIVE,context.getString(R.string.sure),
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mListener != null)
								mListener.onEventDetected(OnConfirmDialogListener.EVENT_POSITIVE);
						}

					});
	}	
    
	public void setOnConfirmDialogListener(OnConfirmDialogListener listener) {
		mListener = listener;
	}
	
	public static interface OnConfirmDialogListener {
		public static final int EVENT_POSITIVE = 1;
		public static final int EVENT_NEGATIVE = 0;
		public void onEventDetected(int event);
	}

}
