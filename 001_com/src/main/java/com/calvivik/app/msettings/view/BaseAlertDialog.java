/*
 * Abstract base for settings dialogs. Each constructor inflates a shared title layout, puts the
 * title text in it and installs it as the custom title of an AlertDialog.Builder that subclasses
 * add views and buttons to. show() displays the builder's dialog, and onClick sends OK to
 * OnDialogListener.
 */
package com.calvivik.app.msettings.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;

/**
 * 输入对话框.
 *
 */
public abstract class BaseAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {
	protected AlertDialog.Builder builder;
	protected OnDialogListener mListener;

	public BaseAlertDialog(Context ctx) {
		super(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.widget_title_alert_dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// getTitle() runs during construction, before subclass fields are initialized, so
		// overrides must not depend on them.
		tv_title.setText(this.getTitle());
		this.builder = new AlertDialog.Builder(ctx);
		this.builder.setCustomTitle(view);
	}
	
	public BaseAlertDialog(Context ctx, String title) {
		super(ctx);
		View view = LayoutInflater.from(ctx).inflate(R.layout.widget_title_alert_dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		this.builder = new AlertDialog.Builder(ctx);
		this.builder.setCustomTitle(view);
	}
	
	public BaseAlertDialog(Context ctx, int theme) {
		super(ctx, theme);
		
		View view = LayoutInflater.from(ctx).inflate(R.layout.widget_title_alert_dialog, null);
		
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(this.getTitle());
		// The builder gets a themed context so the shown dialog uses the same theme as this
		// instance.
		ContextThemeWrapper ctw =  new ContextThemeWrapper( ctx, theme );
		this.builder = new AlertDialog.Builder(ctw);
		this.builder.setCustomTitle(view);
	}

	protected int getTitleColor() {
		return Color.parseColor("#0098ff");
	}

	@Override
	public void onClick(DialogInterface aDialog, int aValue) {
		switch (aValue) {
		case DialogInterface.BUTTON_POSITIVE:
			if (mListener != null) {
				// OK calls the no-argument onConfirmed; subclasses that need the int variant
				// override onClick.
				mListener.onConfirmed();
				this.dismiss();
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Without a listener, Cancel does not call dismiss here.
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
		builder.show();
	}

	/**
	 * 获得对话框标题.
	 * 
	 * @return
	 */
	protected abstract String getTitle();

	/**
	 * 设置菜单消息Listener.
	 */
	public void setListener(OnDialogListener listener) {
		mListener = listener;
	}

	/**
	 * 获得当前菜单消息的Listener
	 */
	public OnDialogListener getListener() {
		return mListener;
	}

	public interface OnDialogListener {
		/**
		 * 确定运行
		 * 
		 */
		public void onConfirmed();

		/**
		 * 确定选中的数值
		 * 
		 * @param aValue
		 */
		public void onConfirmed(int aValue);
	}
}
