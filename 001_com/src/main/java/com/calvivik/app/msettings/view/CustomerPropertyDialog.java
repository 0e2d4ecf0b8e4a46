/*
 * Dialog for editing default customer properties: it builds a centered title in code, inflates the
 * body layout and adds OK and Cancel. OK only calls the listener's onCustomerPropertyChanged; it
 * reads no values from the layout.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

/**
 * 客户属性编辑对话框
 *
 */
public class CustomerPropertyDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private AlertDialog.Builder builder;
	private OnCustomerPropertyDialogListener mListener;

	public CustomerPropertyDialog(Context ctx) {
		super(ctx);

		this.builder = new AlertDialog.Builder(ctx);

		TextView title = new TextView(ctx);
		title.setText("默认属性");
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		// The 60dp title height is converted to pixels for this display through UIHelper.dip2px.
		title.setHeight(UIHelper.dip2px(ctx, 60));
		
		View view = LayoutInflater.from(ctx).inflate(R.layout.setting_dialog_customer, null);
		this.builder.setView(view);
		this.builder.setCustomTitle(title);
		this.builder.setPositiveButton(R.string.sure, this);
		this.builder.setNegativeButton(R.string.cancel, this);
	}

	@Override
	public void onClick(DialogInterface aDialog, int aValue) {
		switch (aValue) {
		case DialogInterface.BUTTON_POSITIVE:
			if (mListener != null) {
				// Reports only that a change was confirmed; the listener has to read any values
				// itself.
				mListener.onCustomerPropertyChanged();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if (mListener != null) {
				this.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void show() {
		// Displays the dialog built by builder, so the views set in the constructor appear there.
		builder.show();
	}

	/**
	 * 设置客户属性变更Listener.
	 */
	public void setListener(OnCustomerPropertyDialogListener listener) {
		mListener = listener;
	}

	public interface OnCustomerPropertyDialogListener {
		/**
		 * 客户属性变更
		 */
		public void onCustomerPropertyChanged();
	}
}
