package com.calvivik.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens. It keeps the activity as mContext and the settings as stateManager,
 * and gives the subclasses the helpers they share: going to another screen, reading strings and
 * input, toasts and one progress dialog. Subclasses set their own content and call initView
 * themselves.
 */
public class BaseActivity extends Activity {

	protected Context mContext;
	protected StateManager stateManager;
	private ProgressDialog progressDialog;
	private PreferenceManager.OnActivityResultListener mActivityResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		stateManager = StateManager.getInstance(this);
		// The app's list of open screens, which exitApp and loginOutApp finish.
		AppContext.getInstance().addActivity(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		AppContext.getInstance().popupTopAct(this);
		super.onDestroy();
	}

	/** A view of this screen that waits for the result of an activity it started. */
	public void setOnActivityResultListener(PreferenceManager.OnActivityResultListener l) {
		mActivityResultListener = l;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mActivityResultListener != null) {
			mActivityResultListener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Finds the views and sets their listeners. Empty here; subclasses call it after
	 * setContentView.
	 */
	public void initView() {
	}

	public Context getContext() {
		return this;
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public String getStr(int resId) {
		return getResources().getString(resId);
	}

	/** The text of a TextView or EditText, as typed. */
	public String getStr(TextView view) {
		return view.getText().toString();
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean hasInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void showProgressDialog(String title, String msg) {
		showProgressDialog(title, msg, false);
	}

	/**
	 * Back key and outside touches cannot close the dialog; with isCancel it gets a cancel button.
	 */
	public void showProgressDialog(String title, String msg, boolean isCancel) {
		ProgressDialog dialog = newProgressDialog(title, msg);
		if (isCancel) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					dismissProgressDialog();
				}
			});
		}
		dialog.show();
	}

	public void showProgressDialog(String title, String msg, String positiveText, String negativeText,
			DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		ProgressDialog dialog = newProgressDialog(title, msg);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positive);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negative);
		dialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/** At most one progress dialog shows: the previous one is dismissed first. */
	private ProgressDialog newProgressDialog(String title, String msg) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		return progressDialog;
	}
}
