/*
 * Base for dialogs that share one builder with a centred, 18sp, 60dp-high custom title. Subclasses
 * add views and buttons to the protected builder after the super constructor. show() then builds a
 * fresh dialog from the builder, so those additions appear.
 */
package com.calvivik.app.demoProposal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.calvivik.utils.UIHelper;

public abstract class AlertDialogBaseSet {

	protected AlertDialog.Builder builder;
	protected AlertDialog dialog;
	protected Context mContext;

	public AlertDialogBaseSet(Context context, String title) {
		mContext = context;
		builder = new AlertDialog.Builder(context);
		TextView view = new TextView(context);
		view.setText(title);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setTextColor(getTitleColor());
		view.setHeight(UIHelper.dip2px(context, 60));
		builder.setCustomTitle(view);
		dialog = builder.create();
	}

	protected int getTitleColor() {
		return Color.parseColor("#0098ff");
	}

	public void show() {
		dialog = builder.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}
