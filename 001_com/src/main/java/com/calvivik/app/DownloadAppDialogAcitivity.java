/*
 * Shows a centered popup offering an app update, with text taken from a JSON string in the
 * launching intent. Confirming closes the popup and starts a background thread that checks again
 * for a new APK using the current user's credentials. If one exists, the thread starts
 * DownloadService with the returned URL. The thread reports its outcome as a Message code to
 * updateHandler, which toasts an alert for errors or for no update; cancelling only closes the
 * popup.
 */
package com.calvivik.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.calvivik.app.update.DownloadService;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.UiUtils;

public class DownloadAppDialogAcitivity extends BaseActivity {

    private final String TAG = "DownloadAppDialogAcitivity" ;

    private EbtTextView contentView ;
    private Button okButton , cancelButton ;

    /**
     * Raw JSON passed under the "appUpdate" extra; read once in initView.
     */
    private String updateInfo ;

    private ResultCheckUpdateApk updateResult ;

    /**
     * Set from the JSON "apkUrl" key, then overwritten by the background check; only the checked
     * value is sent to DownloadService.
     */
    private String downloadUrl ;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tapping outside the window finishes the activity, like cancel.
        setFinishOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.popupAnimation_push_top_1;
        // Zero dim keeps the screen behind the popup at full brightness.
        params.dimAmount = 0f;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER) ;

        setContentView(R.layout.activity_download_dialog);

        contentView = (EbtTextView) findViewById(R.id.activit_download_content) ;
        okButton = (Button) findViewById(R.id.activity_download_ok) ;
        cancelButton = (Button) findViewById(R.id.activity_download_canncel) ;
        setClickListeners();
        // Must come after the findViewById calls, since initView writes into contentView.
        initView();

    }

    @Override
    public void initView() {

        updateInfo = getIntent().getStringExtra("appUpdate");

            // With a missing or empty extra, the layout's own text stays and downloadUrl stays
            // null.
            if (updateInfo != null && !updateInfo.isEmpty()) {

                JSONTokener jsonParser = new JSONTokener(updateInfo);
                JSONObject person = null;
                try {
                    // A non-object JSON value makes this cast throw ClassCastException, which the
                    // generic catch below logs. getString throws JSONException on a missing key,
                    // so a missing "Content" also leaves downloadUrl unset.
                    person = (JSONObject) jsonParser.nextValue();
                    String content = person.getString("Content");
                    downloadUrl = person.getString("apkUrl") ;
                    Log.d(TAG, "content :" + content);
                    Log.d(TAG, "apkUrl :" + downloadUrl);
                    if (content != null) {
                        contentView.setText(Html.fromHtml(content));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "JSONException");
                } catch (Exception e) {
                    Log.d(TAG, "Exception");
                }

            }


    }

    private void setClickListeners(){
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    private void startDownload(){


        // The update check is network work, so it runs off the main thread.
        new Thread(){

            @Override
            public void run() {

                // UpdateService makes a Handler, which needs this thread's Looper.
                Looper.prepare();
                // Every branch below sets what, so the handler always receives one of the
                // UpdateHandler codes.
                Message msg = new Message() ;
                try {
                    // If there is no current user, the field access throws and the generic catch
                    // reports UPDATE_APK_ERROR.
                    UserLicenceInfo user = UserLicenceInfo.getCurrentUser();
                    UpdateService updateClient = new UpdateService(getContext());
                    ResultCheckUpdateApk result = updateClient.checkUpdateApk(user.UserName, user.Password);

                    // Three outcomes: a new APK starts the download service, a valid result
                    // without one reports "no update", and a null result counts as an error.
                    if (result != null && result.hasNewApk) {
                        downloadUrl = result.apkUrl ;
                        Intent downloadService = new Intent(DownloadAppDialogAcitivity.this , DownloadService.class) ;
                        downloadService.putExtra("down_url" , downloadUrl) ;
                        startService(downloadService) ;

                        msg.what = UpdateHandler.UPDATE_APK_OK;
                    } else if(result != null && !result.hasNewApk ) {
                        msg.what = UpdateHandler.UPDATE_APK_NO ;
                    } else {
                        msg.what = UpdateHandler.UPDATE_APK_ERROR;
                    }
                } catch (ConnectTimeoutException e) {
                    msg.what = UpdateHandler.UPDATE_APK_CONNECT_TIMEOUT;
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                    msg.what = UpdateHandler.UPDATE_APK_CONNECT_ERROR;
                } catch (EBTSoapHeaderException e) {
                    msg.what = UpdateHandler.UPDATE_APK_INTERNET_FAILED;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = UpdateHandler.UPDATE_APK_ERROR;
                }
                // updateHandler was created with the activity on the main thread, so handleMessage
                // runs there and may show toasts.
                updateHandler.sendMessage(msg) ;

            }
        }.start() ;



    }

    private UpdateHandler updateHandler = new UpdateHandler();

    // Shows the outcome of the update check on the UI thread
    public class UpdateHandler extends Handler{

        /**
         * Codes that startDownload's thread puts in Message.what; each must stay distinct for the
         * switch below.
         */
        public static final int UPDATE_APK_CONNECT_TIMEOUT = 1 ;
        public static final int UPDATE_APK_CONNECT_ERROR = 2 ;
        public static final int UPDATE_APK_INTERNET_FAILED = 3 ;
        public static final int UPDATE_APK_OK = 6 ;
        public static final int UPDATE_APK_ERROR = 7 ;
        public static final int UPDATE_APK_NO = 8 ;


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                // No toast on success; DownloadService carries on with the download.
                case UPDATE_APK_OK :
                    break ;
                case UPDATE_APK_CONNECT_TIMEOUT:
                    // A timeout uses alert index 6, while the connection, SOAP header and generic
                    // failures below share index 0.
                    UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(6, getContext()));
                    break;
                case UPDATE_APK_CONNECT_ERROR:
                    UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(0, getContext()));
                    break;
                case UPDATE_APK_INTERNET_FAILED:
                    UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(0, getContext()));
                    break;
                case UPDATE_APK_ERROR:
                    UiUtils.makeToast(getContext(), UiUtils.getAlertMsg(0, getContext()));
                    break;
                case UPDATE_APK_NO:
                        // A check that found no newer APK shows the "already newest" string
                        // resource instead of an alert.
                        String noApkUpdate = getResources().getString(R.string.alert_already_new_apk) ;
                        UiUtils.makeToast(getContext(),noApkUpdate);
                    break;
                default:
            }

        }
    } ;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_download_ok:
                    // finish() only schedules the close, so startDownload still runs, and its
                    // toast appears after the popup is gone.
                    finish() ;
                    startDownload();
                    break ;
                case R.id.activity_download_canncel :
                    // Closes without any check or download.
                    finish() ;
                    break ;
            }
        }
    } ;
}
