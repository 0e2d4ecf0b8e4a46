/*
 * Asks for the current user's password in an EbtAlertDialog with a masked field and reports a
 * match to an OnSecurityWindowListener. The builder is set up once, in the constructor.
 */
package com.calvivik.app.mwiki.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

/**
 * Window for Security Check
 */
public class EbtSecurityWindow {

	protected EbtAlertDialog.Builder builder;
	private OnSecurityWindowListener mListener;
	private Context  ctx;
	public EbtSecurityWindow(Context context) {
		ctx = context;
		this.builder = new EbtAlertDialog.Builder(ctx);
		builder.setTitle(ctx.getResources().getString(R.string.title_input_pwd));
		
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View contentView = inflater.inflate(R.layout.view_edit, null);
		final EditText et=((EditText) contentView.findViewById(R.id.et_content));
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et.setHint(ctx.getResources().getString(R.string.title_input_pwd));
		
		builder.setContentView(contentView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The typed text is compared exactly, case included, to the current user's
				// Password. On a match the keyboard is hidden, the dialog closed, the listener
				// notified if set, and a SETTING_CHANGE_BIND event logged. Otherwise
				// UIHelper.toastMsg is called with code 2.
				String etstr = et.getText().toString();
				UserLicenceInfo current_user = AppContext.getCurrentUser();
				if (etstr.equals(current_user.Password)) {
					UIHelper.hideSoftInputFromWindow(et);
					dialog.dismiss();
					if (mListener != null) {
						mListener.onValidityPwdOk();
					}
					EventLogUtils.saveUserLog("SETTING_CHANGE_BIND", "SETTING_CHANGE_BIND","");
				} else {
					UIHelper.toastMsg(2, ctx);
				}
			}
		});
				
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public void show(){
		// Each call builds a new dialog from the same builder; it cannot be dismissed by an
		// outside tap.
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void setOnSecurityWindowListener(OnSecurityWindowListener l){
		mListener = l;
	}
	
	/**
	 * Callback Interface 
	 *
	 */
	public interface OnSecurityWindowListener{
		void onValidityPwdOk();
	}

}
