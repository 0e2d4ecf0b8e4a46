/*
 * Drives the "about" settings panel. It shows the installed app version, and it reveals an engine
 * version only while the version row is pressed. It also lets the user check for, download and
 * install a newer APK. A check runs on a worker thread that stores the result flag, download URL
 * and change log in StateManager, then posts a result code to HandlerCheck. That handler closes
 * the shared progress dialog and may offer a download; confirming starts DownLoadApk, whose
 * messages drive ProgressBarHander until the install screen opens. setUpdateState keeps the stored
 * flag, update button and badge in step, so initData can restore them later.
 */
package com.calvivik.app.msettings.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.EngineJAR;
import com.calvivik.app.common.data.EngineData;
import com.calvivik.app.mhelper2.HelperActivity1;
import com.calvivik.app.msettings.ActFeedback;
import com.calvivik.app.msettings.SettingFragment;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.update.FileUtil;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.app.update.VersionLog;
import com.calvivik.app.widget.CustomerAlertDialog;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.update.service.download.DownLoadApk;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.os.PackageUtil;

import java.util.Date;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 关于易保通
 * 
 */

public class SettingAboutView extends LinearLayout implements View.OnClickListener {
	String tag = "SettingAboutView"; 
	Button btn_check_now;
	Button btn_update_apk;
	Button btn_show_protocol;
	Button btn_show_help;
	Button btn_advice_submit;
	/**
	 * Shared by the check flow and the download flow; each flow assigns a new dialog here before
	 * showing it, and the handlers dismiss whichever one is current.
	 */
	ProgressDialog xh_pDialog;
	DownLoadApk downApk; 
	ResultCheckUpdateApk result;
	TextView tv_apkVersion;
	TextView tv_jarVersion;
	TextView tv_last_check_time;
	RelativeLayout rl_version;
	ImageView iv_has_new_apk;
	List<VersionLog> versionLogList; //版本日志
	EngineJAR jar;
	/**
	 * Optional; when set, setUpdateState asks it to refresh its list so it reflects the same
	 * update state as this view.
	 */
	private SettingFragment fragment;
	public SettingAboutView(Context context) {
		this(context, null);
	}

	public SettingAboutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflation and view binding are skipped in edit mode, so every view field stays null in a
	 * layout preview.
	 */
	public SettingAboutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			inflate(context, R.layout.setting_view_about_ebt, this);
			initView();
			setupListener();
		}
	}

	/**
	 * Goes through the same path as a tap on the check button, including the event log, the
	 * network check and the progress dialog.
	 */
	public void checkVersion(){
		btn_check_now.performClick();
	}
	/**
	 * Reads the last engine's local version and prefixes it with a dot for the hidden label, then
	 * restores the badge and check-time label from values that earlier checks stored.
	 */
	public void initData(){
		EngineData engine = new EngineData(getContext());
		EngineJAR jar =engine.getLastEngine();
		tv_jarVersion.setText("."+jar.getLocalVersion());
		
		// Only a stored true is applied here; a false flag leaves the button and badge as the
		// layout defines them.
		boolean hasNew =StateManager.getInstance(getContext()).getBoolean("setting_about_new_has_apk");
		if(hasNew) {
			setUpdateState(true);
		}
		String last_sync_time =StateManager.getInstance(getContext()).getString("setting_about_apk_check_time");
		// A missing or empty stored time hides the label, so a panel that has never checked shows
		// no time.
		if(last_sync_time ==null||last_sync_time.length()==0) {
			findViewById(R.id.tv_last_check_time).setVisibility(View.GONE);
			tv_last_check_time.setVisibility(View.GONE);
		}else {
			tv_last_check_time.setText("上次检查时间 "+last_sync_time);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_now:
			EventLogUtils.saveUserLog("SETTING_ABOUT_CHECK_NOW", "点击立即检查新版本", "");
			if (SettingService.isNetWorkSettingOk(getContext())) {
				xh_pDialog = new ProgressDialog(getContext());
				xh_pDialog.setTitle("提示");
				xh_pDialog.setMessage("正在检查新版本，请稍后...");
				xh_pDialog.setCancelable(true);
				xh_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								if(xh_pDialog!=null)
									xh_pDialog.dismiss();
								// Clearing the handler is how a cancel reaches the worker thread:
								// after finishing, the thread reads handlerCheck once and posts
								// nothing if it is null. checkNewApk creates a new handler for the
								// next check.
								handlerCheck = null;
							}
						});
				xh_pDialog.show();
				checkNewApk();
			} else {
				// When the network settings check fails, alert message 1 is shown if the network
				// is enabled and message 0 otherwise.
				if (EbtUtils.isNetworkEnabled(getContext())) {
					UIHelper.makeToast(getContext(),
							UIHelper.getAlertMsg(1, getContext()));
				} else {
					UIHelper.makeToast(getContext(),
							UIHelper.getAlertMsg(0, getContext()));
				}

			}
			break;
		case R.id.btn_update_apk:
			EventLogUtils.saveUserLog("SETTING_ABOUT_UPDATE_APK", "点击更新版本按钮", "");
			if (SettingService.isNetWorkSettingOk(getContext())) {

				boolean hasNew = StateManager.getInstance(getContext()).getBoolean(
						"setting_about_new_has_apk");
				// A download is offered only when the stored flag is true and a non-empty URL was
				// stored. Otherwise the state is reset, which disables this button and hides the
				// badge.
				if(hasNew) {
					String url = StateManager.getInstance(getContext()).getString(
							"setting_about_new_apk_url");
					if(!StringUtils.isEmpty(url)) { 
						downloadConfirm(url); 
					}else {
						setUpdateState(false);
					}

				}  else {
					setUpdateState(false);
				}
			} else {
				if (EbtUtils.isNetworkEnabled(getContext())) {
					UIHelper.makeToast(getContext(),
							UIHelper.getAlertMsg(1, getContext()));
				} else {
					UIHelper.makeToast(getContext(),
							UIHelper.getAlertMsg(0, getContext()));
				}

			}
			break;
		case R.id.btn_show_help:
			EventLogUtils.saveUserLog("SETTING_ABOUT_HELP", "点击帮助按钮", "");
			Intent intent = new Intent(getContext(), HelperActivity1.class);
			intent.putExtra("HelperID", 6);
			intent.putExtra("MenuId", 13);
			getContext().startActivity(intent);
			break;
		case R.id.btn_show_protocol:
			EventLogUtils.saveUserLog("SETTING_ABOUT_PROTOCAL", "点击服务协议与隐私政策按钮", "");
			Uri uriPro=Uri .parse("http://www.company.example/Html/contactus.html?part=3");
			Intent it =new Intent(Intent.ACTION_VIEW,uriPro);
			getContext().startActivity(it);
			break;
		case R.id.btn_submit_advice:
			Intent intentFeedback = new Intent(getContext(), ActFeedback.class);
			getContext().startActivity(intentFeedback);
			break;
		default:
			break;
		}

	}

	private void initView() {
		((TextView)findViewById(R.id.tv_setting_title)).setText(getResources().getString(R.string.module_about));
		btn_check_now = (Button) findViewById(R.id.btn_check_now);
		btn_show_help = (Button) findViewById(R.id.btn_show_help);
		btn_update_apk = (Button) findViewById(R.id.btn_update_apk);
		btn_show_protocol = (Button) findViewById(R.id.btn_show_protocol);
		btn_advice_submit = (Button) findViewById(R.id.btn_submit_advice);
		tv_apkVersion = (EbtTextView) findViewById(R.id.tv_apkVersion);
		tv_apkVersion.setText(""+PackageUtil.getApkVersionName(getContext()));
		tv_jarVersion = (EbtTextView) findViewById(R.id.tv_jarVersion);
		tv_jarVersion.setVisibility(View.GONE);
		tv_last_check_time = (TextView) findViewById(R.id.tv_last_check_time);
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		iv_has_new_apk = (ImageView) findViewById(R.id.iv_has_new_apk);
	}

	private void setupListener() {
		btn_check_now.setOnClickListener(this);
		btn_show_help.setOnClickListener(this);
		btn_update_apk.setOnClickListener(this);
		btn_show_protocol.setOnClickListener(this);
		btn_advice_submit.setOnClickListener(this);
		// The engine version label is visible only between finger down and finger up. Returning
		// true consumes the gesture so the up event is delivered here.
		rl_version.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) { 
				case MotionEvent.ACTION_DOWN: 
					tv_jarVersion.setVisibility(View.VISIBLE);
					break; 
				case MotionEvent.ACTION_MOVE: 
					break; 
				case MotionEvent.ACTION_UP: 
					tv_jarVersion.setVisibility(View.GONE);
					break; 
				default: 
					break; 
				} 
				return true;
			}
		});
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates this view, so check
	 * results are handled on that thread.
	 */
	HandlerCheck handlerCheck = new HandlerCheck();
	private void checkNewApk() {

		// With no connection, the code shows alert message 5 and starts no worker thread.
		if (!ConnectionDetector.isNetworkConnected()) {
			UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(5, getContext()));
		} else {
			if(handlerCheck==null) {
				handlerCheck = new HandlerCheck();
			}
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					try {

						// The current user's name and password are sent with the update check.
						UserLicenceInfo userInfo = AppContext.getCurrentUser();
						ResultCheckUpdateApk result = new UpdateService(
								getContext()).checkUpdateApk(userInfo.UserName,
								userInfo.Password);
						// There are three outcomes. A new APK stores the flag, URL and change log
						// and posts code 6. A result with no new APK clears the flag and posts
						// code 8. A null result posts error code 7.
						if (result != null && result.hasNewApk) {
							// 服务端有最新的APK，通知更新
							StateManager.getInstance(getContext()).setBoolean(
									"setting_about_new_has_apk", true);
							StateManager.getInstance(getContext()).setString(
									"setting_about_new_apk_url", result.apkUrl);
							StateManager.getInstance(getContext()).setString(
									"setting_about_apk_update_content", result.getVersionLog());
							msg.what = HandlerCheck.UPDATE_APK_OK;
						} else if(result!=null && result.hasNewApk==false){
							//没有新版本
							StateManager.getInstance(getContext()).setBoolean(
									"setting_about_new_has_apk", false);
							msg.what=HandlerCheck.UPDATE_APK_NO;
						}else {
							msg.what = HandlerCheck.UPDATE_APK_ERROR;
						}
					} catch (ConnectTimeoutException e) {
						msg.what = HandlerCheck.UPDATE_APK_CONNECT_TIMEOUT;
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
						msg.what = HandlerCheck.UPDATE_APK_CONNECT_ERROR;
					} catch (EBTSoapHeaderException e) {
						msg.what = HandlerCheck.UPDATE_APK_INTERNET_FAILED;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = HandlerCheck.UPDATE_APK_ERROR;
					}
					// 检查被取消时不再回传结果
					HandlerCheck handler = handlerCheck;
					// Copying the field into a local first means a cancel after the null check
					// cannot turn the send into a null dereference.
					if (handler != null) {
						handler.sendMessage(msg);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}

	}

	/**
	 * Every handled code first dismisses the check dialog if it is showing. The check time is
	 * stamped only for codes 6 and 8, so failed checks keep the previous time. Timeout uses alert
	 * message 6, and the other errors use message 0.
	 */
	public class HandlerCheck extends Handler {
		public static final int UPDATE_APK_CONNECT_TIMEOUT = 1;
		public static final int UPDATE_APK_CONNECT_ERROR = 2;
		public static final int UPDATE_APK_INTERNET_FAILED = 3;
		public static final int UPDATE_APK_OK = 6;
		public static final int UPDATE_APK_ERROR = 7;
		public static final int UPDATE_APK_NO = 8;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_APK_OK:
				if (xh_pDialog.isShowing())
					xh_pDialog.dismiss();
				String apkUrl = StateManager.getInstance(getContext()).getString(
						"setting_about_new_apk_url");
				// An empty stored URL is treated as no update, even when the server reported one.
				if(!StringUtils.isEmpty(apkUrl)) {
					setApkCheckTime();
					setUpdateState(true);
					downloadConfirmNoCancel(apkUrl);
				}else {
					setUpdateState(false);
				}
				break;
			case UPDATE_APK_NO:
				if (xh_pDialog.isShowing())
					xh_pDialog.dismiss();
				setApkCheckTime();
				UIHelper.makeToast(getContext(),getResources().getString(R.string.alert_already_new_apk));
				break;
			case UPDATE_APK_ERROR:
				if (xh_pDialog.isShowing())
					xh_pDialog.dismiss();
				UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
				break;
			case UPDATE_APK_CONNECT_ERROR:
				if (xh_pDialog.isShowing())
					xh_pDialog.dismiss();
				UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
				break;
			case UPDATE_APK_CONNECT_TIMEOUT:
				if (xh_pDialog.isShowing())
					xh_pDialog.dismiss();
				UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(6, getContext()));
				break;
			case UPDATE_APK_INTERNET_FAILED:
				if (xh_pDialog.isShowing())
					xh_pDialog.dismiss();
				UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This dialog is offered right after a successful check. Unlike downloadConfirm, cancelling it
	 * leaves the update state untouched, so the badge and enabled button remain for a later
	 * download. When a change log is stored, it replaces the alert icon and the buttons get update
	 * and cancel labels; otherwise a generic new-version message is shown.
	 */
	private void downloadConfirmNoCancel(final String url) { 
		View view= inflate(getContext(), R.layout.view_image_text, null);
		ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(R.drawable.icon_alert);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		String updateContent= StateManager.getInstance(getContext()).getString("setting_about_apk_update_content");
		CustomerAlertDialog dialog=new CustomerAlertDialog(getContext(),view);
		if(!StringUtils.isEmpty(updateContent)) {
			iv_icon.setVisibility(View.GONE);
			tv_content.setText(updateContent);
			dialog.setButtonText(getResources().getString(R.string.update), getResources().getString(R.string.cancel));
		}else {
			tv_content.setText(getResources().getString(R.string.alert_new_apk));
		}
		dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
			@Override
			public void onConfirmed() {
				// The update state is cleared before the network check, so the button stays
				// disabled even if the download cannot start.
				setUpdateState(false);
				if(SettingService.isNetWorkSettingOk(getContext())) {
					startDownload(url);
				}else {
					if(EbtUtils.isNetworkEnabled(getContext())) {
						UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(1, getContext()));
					}else {
						UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
					}
				}
			}
			@Override
			public void onCanceled() {}
		});
		dialog.show();
	}

	
	/**
	 * Used by the update button. Here cancelling clears the update state, unlike the dialog
	 * offered after a check.
	 */
	private void downloadConfirm(final String url) {
		View view= inflate(getContext(), R.layout.view_image_text, null);
		ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(R.drawable.icon_alert);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		String updateContent= StateManager.getInstance(getContext()).getString("setting_about_apk_update_content");
		CustomerAlertDialog dialog=new CustomerAlertDialog(getContext(),view);
		if(!StringUtils.isEmpty(updateContent)) {
			iv_icon.setVisibility(View.GONE);
			tv_content.setText(updateContent);
			dialog.setButtonText(getResources().getString(R.string.update), getResources().getString(R.string.cancel));
		}else {
			tv_content.setText(getResources().getString(R.string.alert_new_apk));
		}
		dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
			@Override
			public void onConfirmed() {
				setUpdateState(false);
				if(SettingService.isNetWorkSettingOk(getContext())) {
					startDownload(url);
				}else {
					if(EbtUtils.isNetworkEnabled(getContext())) {
						UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(1, getContext()));
					}else {
						UIHelper.makeToast(getContext(),UIHelper.getAlertMsg(0, getContext()));
					}
				}
			}
			@Override
			public void onCanceled() {
				setUpdateState(false);
			} 
		});
		dialog.show();
	}

	/**
	 * The file name passed to DownLoadApk differs from the one used for custom APKs, and progress
	 * is reported to handlerDownloadApk.
	 */
	private void startDownload(String url) {
		buildPercentDialog("版本升级", "正在下载新版本，请稍后...");
		downApk = new DownLoadApk(url, "EBT.app", handlerDownloadApk);
		downApk.startThread();
	}

	/**
	 * 下载定制apk
	 * @param url
	 */
	public void startDownloadCusApk(String url) {
		// A null or empty URL shows a notice instead of starting a download.
		if(url !=null && !"".equals(url)) {
			buildPercentDialog("定制apk下载", "正在下载，请稍后...");
			downApk = new DownLoadApk(url, "com.calvivik.ebt_inno", handlerDownloadApk);
			downApk.startThread();
		}else {
			UIHelper.makeToast(getContext(), "尊敬的客户您好, 投单功能尚未开放。");
		}
	}

	/**
	 * Builds a horizontal dialog on a 0 to 100 scale. The back key cannot cancel it, so its
	 * negative button is the only way to stop the download thread from here.
	 */
	private void buildPercentDialog(String title, String msg) {
		xh_pDialog = new ProgressDialog(getContext());
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		xh_pDialog.setTitle(title);
		xh_pDialog.setMessage(msg);
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(false);
		xh_pDialog.setOnCancelListener(null);
		xh_pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (downApk != null) {
					downApk.stopDownloadThread();
				}
			}
		});
		xh_pDialog.setProgress(0);
		xh_pDialog.setMax(100);
		xh_pDialog.show();
	}

	/**
	 * Handles DownLoadApk messages on the thread that created this view. DOWN_ING moves the bar to
	 * msg.arg1, so an arg1 of 40 shows 40 of 100. DOWN_OK closes the dialog, clears the update
	 * state and opens the installer. DOWN_ERROR closes the dialog and shows a failure notice.
	 */
	public class ProgressBarHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownLoadApk.DOWN_OK: // 下载完成
				xh_pDialog.setProgress(msg.arg1);
				if (xh_pDialog != null && xh_pDialog.isShowing()) {
					xh_pDialog.dismiss();
					xh_pDialog.cancel();
					// Nulling the field leaves no finished dialog behind; the next download or
					// check builds a new one.
					xh_pDialog = null;
				}
				setUpdateState(false);
				// The APK to install is taken from FileUtil.updateFile and opened through a file
				// URI.
				Uri uriApk = Uri.parse("file://" + FileUtil.updateFile);
				installLocalApk(uriApk);
				break;
			case DownLoadApk.DOWN_ING: // 下载中
				xh_pDialog.setProgress(msg.arg1);
				break;
			case DownLoadApk.DOWN_ERROR: // 下载失败
				if (xh_pDialog != null && xh_pDialog.isShowing()) {
					xh_pDialog.dismiss();
					xh_pDialog.cancel();
					xh_pDialog = null;
				}
				UIHelper.makeToast(getContext(), "下载失败。请检查网络连接，重新下载。");
				break;
			default:
				break;
			}
		}
	}

	private void installLocalApk(Uri uri) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		// The package archive MIME type makes the system route this intent to the package
		// installer.
		it.setDataAndType(uri, "application/vnd.android.package-archive");
		getContext().startActivity(it);
	}

	/**
	 * This is created during field initialisation, so download messages run on the looper of the
	 * thread constructing the view.
	 */
	ProgressBarHander handlerDownloadApk = new ProgressBarHander();
	
	public void setFragment(SettingFragment fragment) {
		this.fragment =fragment;
	}
	/**
	 * Persists the flag, then either enables the update button and shows the badge or disables the
	 * button and hides the badge. Finally it refreshes the fragment's list when a fragment is set.
	 */
	private void setUpdateState(boolean hasNew) {
		if (hasNew) {
			StateManager.getInstance(getContext()).setBoolean(
					"setting_about_new_has_apk", true);
			btn_update_apk.setEnabled(true);
			iv_has_new_apk.setVisibility(View.VISIBLE);

		} else {
			StateManager.getInstance(getContext()).setBoolean(
					"setting_about_new_has_apk", false);
			btn_update_apk.setEnabled(false);
			iv_has_new_apk.setVisibility(View.GONE);
		}	
		if(fragment!=null)
			fragment.refreshListView();
	}
	/**
	 * Stamps the current time. An empty formatted string hides the label and stores nothing;
	 * otherwise the stamp is saved under the key that initData reads back.
	 */
	private void setApkCheckTime() {
		String last_sync_time =TimeUtils.dateTime2String(new Date());
		if(last_sync_time ==null||last_sync_time.length()==0) {
			tv_last_check_time.setVisibility(View.GONE);
		}else {
			StateManager.getInstance(getContext()).setString("setting_about_apk_check_time", last_sync_time);
			tv_last_check_time.setVisibility(View.VISIBLE);	
			tv_last_check_time.setText("上次检查时间 "+last_sync_time);		
		}
	}
}
