/*
 * Dialog whose custom title holds a checkbox bound to the "wiki_recommended_product_switch"
 * setting, plus OK and Cancel buttons. Each toggle is saved at once, whichever button is pressed
 * later. The dialog actually shown is the one built by builder, and OK reaches the caller through
 * OnAdviceClickListener.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;

/**
 * 优化建议对话框
 *
 */
public class AdviceAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {
	protected AlertDialog.Builder builder;
	protected OnAdviceClickListener mListener;
	private Context ctx;

	public AdviceAlertDialog(Context ctx, String title) {
		super(ctx);
		this.ctx=ctx;
		this.builder = new AlertDialog.Builder(ctx);
		View view = LayoutInflater.from(this.getContext()).inflate(
				R.layout.title_recommended_product_type, null);
		CheckBox cb_onsale = (CheckBox) view.findViewById(R.id.cb_onsale);
		boolean isChecked=StateManager.getInstance(ctx)
				.getBoolean("wiki_recommended_product_switch");
		cb_onsale.setChecked(isChecked);
		
		// Saves the new state on every toggle, so pressing Cancel does not undo it.
		cb_onsale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StateManager.getInstance(AdviceAlertDialog.this.ctx)
				.setBoolean("wiki_recommended_product_switch", isChecked);//是否只显示在售产品
				
			}
		});
		this.builder.setCustomTitle(view);
		this.builder.setPositiveButton(R.string.sure, this);
		this.builder.setNegativeButton(R.string.cancel, this);
	}
	
	/**
	 * The extra view becomes the dialog body through builder.
	 */
	public AdviceAlertDialog(Context ctx, String title, View view) {
		this(ctx, title);
		this.builder.setView(view);
	}

	protected int getTitleColor() {
		return Color.parseColor("#0098ff");
	}
	
	@Override
	public void setContentView(View view) {
		// Redirects the content to builder, so it must be called before show().
		this.builder.setView(view);
	}

	@Override
	public void onClick(DialogInterface aDialog, int aValue) {
		switch (aValue) {
		case DialogInterface.BUTTON_POSITIVE:
			if (mListener != null) {
				mListener.onConfirmed();
				// Dismissing happens only after the listener has run.
				dismiss();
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
		// Displays a new dialog created by builder, not this instance.
		builder.show();
	}

	/**
	 * 设置优化建议Listener.
	 */
	public void setOnClickListener(OnAdviceClickListener listener) {
		mListener = listener;
	}

	/**
	 * 获得当前优化建议的Listener
	 */
	public OnAdviceClickListener getOnClickListener() {
		return mListener;
	}

	public interface OnAdviceClickListener {
		/**
		 * 确定运行
		 * 
		 */
		public void onConfirmed();
	}
}
