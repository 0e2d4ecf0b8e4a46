/*
 * Alert that shows the icon_alert image and the alert_network_failed message under a centered
 * custom title, with one confirm button.
 */
package com.calvivik.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

/**
 * The content lives in a separate Builder. show() displays a dialog created once by that builder
 * and reused on later calls, not this instance.
 */
public class NetworkFailedAlertDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	protected Builder builder;
	private AlertDialog builtDialog;

	public NetworkFailedAlertDialog(Context context) {
		super(context);
		// Inflated with no parent, so the layout's root parameters are not applied; the builder
		// places the view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_image_text, null);
		ImageView iv_notice = (ImageView) view.findViewById(R.id.iv_icon);
		iv_notice.setImageResource(R.drawable.icon_alert);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_content);
		tv_msg.setText(context.getResources().getString(
				R.string.alert_network_failed));
		builder = new Builder(context);
		builder.setView(view);
		TextView titleTv = new TextView(context);
		titleTv.setText(context.getResources().getString(R.string.title_alert));
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextSize(18);
		// getTitleColor is protected and called from the constructor, so an override runs before
		// the subclass's own fields are initialized.
		titleTv.setTextColor(getTitleColor());
		titleTv.setHeight(UIHelper.dip2px(context, 60));

		builder.setCustomTitle(titleTv);
		// This instance handles the button; both positive and negative presses call dismiss().
		builder.setPositiveButton(R.string.sure, this);
	}

	protected int getTitleColor() {
		return Color.parseColor("#0098ff");
	}

	@Override
	public void onClick(DialogInterface v, int button) {
		switch (button) {
		case AlertDialog.BUTTON_POSITIVE:
			dismiss();
			break;
		case AlertDialog.BUTTON_NEGATIVE:

			dismiss();
			break;
		}

	}

	@Override
	public void show() {
		if (builtDialog == null) {
			builtDialog = builder.create();
		}
		builtDialog.show();
	}

}
