/*
 * Checks a remote web service for a newer build of the app, asks the user to upgrade, downloads
 * the package behind a progress dialog and hands it to the system installer. checkUpdateApk sends
 * the local versionCode and parses the reply into a ResultCheckUpdateApk. mHandlerCheckApkVersion
 * reacts to a result code by reading a stored download URL, recording the "has new apk" flag and
 * showing the upgrade prompt. Confirming starts a DownLoadApk thread, which posts progress codes
 * to mProgressBarHander; that handler drives the dialog and launches the installer. Both handlers
 * call mOnUpdateFinishListener directly, so the listener is expected to be set before any message
 * arrives.
 */
package com.calvivik.app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.StateManager;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.update.service.download.DownLoadApk;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @description 升级处理
 */
public class UpdateService {
    private Context ctx;
    /**
     * Created only in startDownload; the progress dialog's cancel button reads it to stop the
     * running download.
     */
    private DownLoadApk downApk;
    private static String TAG = "UpdateService";

    // 未取得版本号时的默认值
    public static final String NO_APK = "NO_APK";
    // 下载apk互斥标志
    public static final int DOWN_OK = 1;
    /**
     * DOWN_OK, DOWN_ERROR and DOWN_ING are what mProgressBarHander dispatches on; their values
     * overlap the UPDATE_APK_* codes, which go to the other handler.
     */
    public static final int DOWN_ERROR = 0;
    // 更新apk互斥标志
    public static final int UPDATE_APK_CONNECT_TIMEOUT = 1;
    public static final int UPDATE_APK_CONNECT_ERROR = 2;
    public static final int UPDATE_APK_INTERNET_FAILED = 3;
    public static final int UPDATE_APK_OK = 6;
    public static final int UPDATE_APK_ERROR = 7;
    public static final int UPDATE_APK_NO = 8;
    /**
     * A download code despite its position: mProgressBarHander treats it as a progress step with
     * the percent in arg1.
     */
    public static final int DOWN_ING = 2;
    /**
     * Null until startDownload builds it, and reset to null once the download ends or fails.
     */
    private ProgressDialog mDownloadProgressDlg;

    private OnUpdateFinishListener mOnUpdateFinishListener;

    public UpdateService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * 获取当前版本号
     */
    public String getApkVersionCode() {
        // Stays NO_APK only when the package lookup throws; otherwise a versionCode of 42 becomes
        // "42".
        String localVersion = NO_APK;
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            localVersion = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 检测Apk更新：连接服务，上传本地版本号，获取最新版本信息及版本日志
     */

    public ResultCheckUpdateApk checkUpdateApk(String userAccount,
            String password) throws HttpException,
            ConnectTimeoutException, EBTSoapHeaderException, Exception {
    	// Builds
    	// {"ServiceName":"GetEBTVersionInfo","Parameters":[{"name":"VersionCode","value":"42"}]}
    	// for a local versionCode of 42. The JSON is sent as the single form field strJson.
    	JSONObject jsonParams = new JSONObject();
    	jsonParams.put("ServiceName", "GetEBTVersionInfo");

    	JSONObject versionNo = new JSONObject();
    	versionNo.put("name", "VersionCode");
    	versionNo.put("value", getApkVersionCode());
    	JSONArray Parameters = new JSONArray();
    	Parameters.put(versionNo);

    	jsonParams.put("Parameters", Parameters);

    	Map<String, String> pamps = new HashMap<String, String>();
    	pamps.put("strJson", jsonParams.toString());

    	Log.i("jsonParams", jsonParams.toString());

    	String res = WebServiceRequestHelper
    			.sendRequestByNoAccount(
    					pamps,
    					"http://ws.vendor.example:8085/CASServer.asmx?wsdl",
    					"http://ns.example/RequestDeviceServiceWithLogInfo",
    					"RequestDeviceServiceWithLogInfo",
    					"http://ns.example/");
    	// A reply without IsLatestVersion, or one that is not a JSON object, throws out of this
    	// method, and the caller handles the failure.
    	JSONObject jsonObject = new JSONObject(res);
    	String isLatestVersion = jsonObject.getString("IsLatestVersion");
    	ResultCheckUpdateApk resultCheckUpdateApk = null;
    	Log.i("checkUpdateApk", jsonObject.toString());
    	// Only the exact text "false" means an update exists; any other value is treated as
    	// already up to date.
    	if (isLatestVersion.equals("false")) {
    		
    		JSONObject latestVersion = jsonObject.getJSONObject("LatestVersion");
    		List<VersionLog> versionList = new ArrayList<VersionLog>(); 
			JSONArray versionLogArray = jsonObject.getJSONArray("VersionLog");
			int length = versionLogArray.length();
			// Each log entry must carry all five keys. One missing key throws and aborts the whole
			// check.
			for(int i=0; i<length; i++){
				JSONObject versionLogJson = (JSONObject) versionLogArray.get(i);
				VersionLog vl = new VersionLog(versionLogJson.getString("Module"),
						versionLogJson.getString("Category"), versionLogJson.getString("Description"),
						versionLogJson.getString("ReleaseDate"), versionLogJson.getString("VersionID"));
				
				versionList.add(vl);
			}
    		resultCheckUpdateApk = new ResultCheckUpdateApk(true, latestVersion.getString("VersionAddress"),
    				latestVersion.getString("VersionID"), versionList, null);
    	}else {
    		// With no update, the URL, version and log are all null, so callers must test the
    		// first flag before reading them.
    		resultCheckUpdateApk = new ResultCheckUpdateApk(false,null,null,null,null);
		}
    	return resultCheckUpdateApk;
    }

    // 设置本地是否有更新文件的标示状态
    public void setApkVersionState(boolean value) {

        // Persists the flag under "setting_about_new_has_apk" so other screens can read whether a
        // newer package is known.
        if (value) {
            StateManager.getInstance(ctx).setBoolean(
                    "setting_about_new_has_apk", true);
        } else {
            StateManager.getInstance(ctx).setBoolean(
                    "setting_about_new_has_apk", false);
        }

    }

    /**
     * Created when the field is initialised, so the handler binds to the looper of the thread that
     * constructs UpdateService, normally the UI thread.
     */
    public Handler mHandlerCheckApkVersion = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case UPDATE_APK_OK:
                String value = StateManager.getInstance(ctx).getString(
                        "setting_about_new_apk_url");

                // The URL comes from stored state, not from the ResultCheckUpdateApk, so it must
                // already be saved under "setting_about_new_apk_url". If it is empty, the flow
                // ends as if no update existed.
                if (!StringUtils.isEmpty(value)) {

                    /**
                     * 弹出Dialog更新提示
                     */
                    setApkVersionState(true);
                    downloadConfirmNoCancel(value);
                } else {
                    setApkVersionState(false);
                    mOnUpdateFinishListener.updateFinish();
                }
                break;
            // Timeout, connection, internet, error and no-update codes all end the same way: clear
            // the flag and report the update flow finished.
            default:

                setApkVersionState(false);
                mOnUpdateFinishListener.updateFinish();
                break;
            }
        };
    };

    private void downloadConfirmNoCancel(final String url) {

        Dialog alertDialog = new AlertDialog.Builder(ctx)
                .setTitle("APP升级")
                .setMessage("为了更好地兼容最新保险产品数据，请将APP升级到最新版本")
                .setPositiveButton("升级",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                // Starts the download only if the app's network setting allows it.
                                // Otherwise it shows toast message 1 when a network is available
                                // and message 0 when none is.
                                if (SettingService.isNetWorkSettingOk(ctx)) {

                                    startDownload(url);
                                } else {

                                    if (EbtUtils.isNetworkEnabled(ctx)) {
                                        UIHelper.makeToast(ctx, UIHelper.getAlertMsg(
                                                1,
                                                ctx));
                                    } else {

                                        UIHelper.makeToast(ctx, UIHelper.getAlertMsg(
                                                0,
                                                ctx));

                                    }
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                // Cancelling the prompt reports updateCancel instead of
                                // updateFinish, so the caller can tell a skip from a completed
                                // check.
                                mOnUpdateFinishListener.updateCancel();

                            }
                        }).create();// 创建
        // 显示对话框
        alertDialog.show();
    }

    public void setOnUpdateFinishListener(OnUpdateFinishListener l) {
        mOnUpdateFinishListener = l;
    }

    public interface OnUpdateFinishListener {
        public void updateFinish();

        public void updateCancel();
    }

    private void startDownload(String url) {
        // The dialog is built before the thread starts because the DOWN_ING and DOWN_OK cases call
        // setProgress on it.
        buildPercentDialog("版本升级", "正在下载新版本，请稍后...");
        downApk = new DownLoadApk(url, "EBT.app", mProgressBarHander);
        downApk.startThread();
    }

    private void buildPercentDialog(String title, String message) {
        mDownloadProgressDlg = new ProgressDialog(ctx);
        mDownloadProgressDlg
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        mDownloadProgressDlg.setTitle(title);
        mDownloadProgressDlg.setMessage(message);
        mDownloadProgressDlg.setIndeterminate(false);// 设置进度条是否为不明确
        // The back key cannot dismiss the dialog. The only way out during a download is the cancel
        // button, which stops the thread and exits the whole app.
        mDownloadProgressDlg.setCancelable(false);// 设置进度条是否可以按退回键取消
        mDownloadProgressDlg.setOnCancelListener(null);
        mDownloadProgressDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (downApk != null) {
                            downApk.stopDownloadThread();
                            AppContext.getInstance().exitApp();
                        }
                    }
                });

        mDownloadProgressDlg.setProgress(0);
        // The range is 0–100, so arg1 in progress messages is read as a percentage.
        mDownloadProgressDlg.setMax(100);
        mDownloadProgressDlg.show();
    }

    public Handler mProgressBarHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_OK:
                // Shows the final percentage before the dialog closes, then installs from
                // FileUtil.updateFile, the path the finished download is read from.
                mDownloadProgressDlg.setProgress(msg.arg1);

                if (mDownloadProgressDlg != null
                        && mDownloadProgressDlg.isShowing()) {
                    mDownloadProgressDlg.dismiss();
                    mDownloadProgressDlg.cancel();
                    mDownloadProgressDlg = null;
                }

                Uri uriApk = Uri.parse("file://" + FileUtil.updateFile);
                installLocalApk(uriApk);
                break;
            case DOWN_ING:
                mDownloadProgressDlg.setProgress(msg.arg1);
                break;
            // A failed download closes the dialog and shows a toast, but calls neither listener
            // method.
            case DOWN_ERROR:

                if (mDownloadProgressDlg != null
                        && mDownloadProgressDlg.isShowing()) {
                    mDownloadProgressDlg.dismiss();
                    mDownloadProgressDlg.cancel();
                    mDownloadProgressDlg = null;
                }
                UIHelper.makeToast(ctx, "下载失败。请检查网络连接，重新下载。");
                break;

            }
        };
    };

    private void installLocalApk(Uri uri) {
        // 调用系统安装工具安装新版本
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(it);
    }

}
