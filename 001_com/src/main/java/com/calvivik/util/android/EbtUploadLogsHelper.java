/*
 * Uploads locally stored event logs to a SOAP log web service in three steps that must run in
 * order: register a config log and receive its id, send the logs in batches of 200 tagged with
 * that id, then report the outcome under the same id. The fields configId and updateConfigDesc
 * carry state from one step to the next, so all steps of one run go through one instance.
 * uploadLog runs the sequence on a new thread and uploadLogInThread on the caller's thread. Both
 * skip the run when the previous one started less than 15 minutes ago. Progress times are kept as
 * strings in LogStateManager.
 */
package com.calvivik.util.android;

import android.content.Context;
import android.util.Log;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.util.android.movement.LogStateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 定期自动上传日志
 *
 */
public class EbtUploadLogsHelper {
    /**
     * Batch size for each AddPadLogs call, which reads and then deletes this many logs from the
     * top of the local store.
     */
    private final int onceUploadNum  = 200; //一次上传的行数
    public static final String TAG = "EbtUploadHelper";
    private LogStateManager logManager;
    /**
     * Id returned by AddPadConfigLog; attached to every batch and to the final update call.
     */
    private String configId;
    private String configTime;
    /**
     * Minimum gap between upload starts: 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes.
     */
    private final long INTERVAL = 15*60*1000;
    /**
     * Outcome text sent by callUpdateLogConfigMethod; set to a success text after each sent batch
     * or to the exception text on failure.
     */
    private String updateConfigDesc = "";
    private Context mContext;
    public EbtUploadLogsHelper(Context context){
        mContext = context;
        logManager = LogStateManager.getInstance(context);
    }

    /**
     * 上传制定条数的LOG 到服务器
     */
    public void uploadLog(){
        // Runs the same sequence as uploadLogInThread, but on a new thread so the caller does not
        // wait for the network calls.
        Thread upload = new Thread() {
            @Override
            public void run() {
                super.run();
                boolean isSuccess = true;
                if(checkIsNeedUpload()){
                    LogStateManager manager = LogStateManager.getInstance(mContext);
                    // The start time is recorded before any network call, so a second call within
                    // INTERVAL is skipped even while this upload is still running.
                    manager.setString("log_last_start_upload_logs_time",DateUtils.dateTime2String(new Date()));
                    if(callAddConfigLogMethod()){
                        long count = EventLogUtils.getLogsCount(mContext);
                        if(count>0){
                            // The number of batches is count divided by 200, rounded up. For count
                            // 450, num = 2 and less = 50, so num becomes 3 (200, 200, 50).
                            int num = (int)(count/onceUploadNum);
                            int less = (int)(count % onceUploadNum);
                            if(less>0)num+=1;
                            for(int i=0;i<num;i++){
                                try {
                                    // Each call deletes the logs it sent, so every iteration reads
                                    // the next ones; the first failure stops the loop and leaves
                                    // the rest for a later run.
                                    callAddLogsMethod(onceUploadNum);
                                } catch (EBTSoapHeaderException e){
                                    updateConfigDesc = e.toString();
                                    isSuccess = false;
                                    break;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    updateConfigDesc = e.toString();
                                    isSuccess = false;
                                    break;
                                }
                            }
                            // The delete time is stored only when every batch succeeded, while the
                            // sync time and the final report are written either way.
                            if(isSuccess)
                                logManager.setString("log_delete_logs_time", DateUtils.dateTime2String(new Date()));
                            logManager.setString("log_sync_last_time", DateUtils.dateTime2String(new Date()));
                            callUpdateLogConfigMethod();
                        }
                    }
                }
            }
        };
        upload.start();
    }

    /**
     * Registers this device's config log with the service and stores the returned ConfigLogId and
     * SynConfigTime; returns true only if both the request and the parsing succeed, and any
     * failure leaves configId unchanged.
     */
    private boolean callAddConfigLogMethod(){
        String wsdl = "http://log.padlog.example/WebService/LogWebServices.asmx?wsdl";
        String xmlns = "http://www.padlog.example/";
        String addConfigAction = "http://www.padlog.example/AddPadConfigLog";
        String addConfigmethod = "AddPadConfigLog";
        boolean resultB = false;
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            // LicenseExpireTime is the day interval between the stored license end time and now,
            // sent as "0" when there is no parsable end time or the interval is negative.
            String expireTime = "0";
            Date licEndTime = DateUtils.stringToDateTime(logManager.getString("log_license_end_time",""));
            if(licEndTime!=null){
                int intervalDay = DateUtils.getDateInterval(licEndTime, new Date());
                if(intervalDay<0){
                    expireTime = "0";
                }else{
                    expireTime = "" + intervalDay;
                }
            }
            paramsMap.put("UserId", logManager.getString("log_user_id", "0"));
            paramsMap.put("Equipment", EBTGetAdviceInfo.getDeviceInfo());
            // Missing stored times default to the current time, so the first run reports now.
            paramsMap.put("LastLoginTime",  logManager.getString("log_last_login_time",DateUtils.dateTime2String(new Date())));
            paramsMap.put("LicenseExpireTime",expireTime);
            paramsMap.put("LastLogSynTime", logManager.getString("log_sync_last_time",DateUtils.dateTime2String(new Date())));
            paramsMap.put("LastPwdSynTime",DateUtils.dateTime2String(new Date()));
            String result = WebServiceRequestHelper.sendRequestNotNeedAddOTherParams(paramsMap, wsdl,
                    addConfigAction, addConfigmethod, xmlns);
            Log.d(TAG, "downServerData result:" + result);
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject retJson;
                retJson = (JSONObject) jsonParser.nextValue();
                JSONArray arr2 = retJson.getJSONArray("SynConfigLog");
                // An empty SynConfigLog array still counts as success but leaves configId and
                // configTime as they were.
                if (arr2.length() > 0) {
                    JSONObject obj =  arr2.getJSONObject(0);
                    configId = obj.getString("ConfigLogId");
                    configTime = obj.getString("SynConfigTime");
                }
            resultB = true;
        } catch (EBTSoapHeaderException e){

        }catch (JSONException e){
            e.printStackTrace();
            Log.d(TAG, "JSONException :"+e.toString() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultB ;
    }

    /**
     * Sends one batch as the JSON text {ConfigLogId, PadSendTime, Event:[logs]} in the json
     * parameter, then deletes the same number of logs locally. Deletion happens only after the
     * send returned without throwing, so failures surface as exceptions and the return value is
     * always true.
     */
    private  boolean callAddLogsMethod(int onceUploadNum) throws EBTSoapHeaderException, Exception {
        String wsdl = "http://log.padlog.example/WebService/LogWebServices.asmx?wsdl";
        String xmlns = "http://www.padlog.example/";
        String addLogAction = "http://www.padlog.example/AddPadLogs";
        String addLogActionmethod="AddPadLogs";
        JSONObject obj = new JSONObject();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        obj.put("ConfigLogId",configId);
        obj.put("PadSendTime",DateUtils.dateTime2String(new Date()));
        JSONArray arr = EventLogUtils.getTopNumLogs2JSONArray(mContext, onceUploadNum);
        obj.put("Event",arr);
        paramsMap.put("json", "" + obj.toString());
        String result = WebServiceRequestHelper.sendRequestNotNeedAddOTherParams(paramsMap, wsdl,
                addLogAction, addLogActionmethod, xmlns);
        Log.d(TAG, "downServerData result:" + result);
        updateConfigDesc = "上传成功";
        //删除日志
        EventLogUtils.deleteTopNumLogs(mContext, onceUploadNum);
        return true;
    }

    /**
     * Sends configId and updateConfigDesc to UpdatePadConfigLog; on a general failure the
     * exception text replaces updateConfigDesc, but it is not sent again in this run.
     */
    private boolean callUpdateLogConfigMethod(){
        boolean resultB = false;
        String wsdl = "http://log.padlog.example/WebService/LogWebServices.asmx?wsdl";
        String xmlns = "http://www.padlog.example/";
        String updateConfigAction = "http://www.padlog.example/UpdatePadConfigLog";
        String updateConfigmethod = "UpdatePadConfigLog";
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("ConfigLogId", configId);
            paramsMap.put("desc", updateConfigDesc);
            String result = WebServiceRequestHelper.sendRequestNotNeedAddOTherParams(paramsMap, wsdl,
                    updateConfigAction, updateConfigmethod, xmlns);
            Log.d(TAG, "UpdateLogConfigMethod result:" + result);
            resultB = true;
        } catch (EBTSoapHeaderException e){

        }catch (Exception e) {
            e.printStackTrace();
            updateConfigDesc = e.toString();
        }
        return resultB;
    }

    /**
     * Same sequence as uploadLog, but run on the calling thread with every exception caught and
     * printed, so the caller blocks for all network calls.
     */
    public void uploadLogInThread() {
        try {
            if(checkIsNeedUpload()){
                LogStateManager manager = LogStateManager.getInstance(mContext);
                manager.setString("log_last_start_upload_logs_time",DateUtils.dateTime2String(new Date()));
                if(callAddConfigLogMethod()){
                    boolean isSuccess = true;
                    long count = EventLogUtils.getLogsCount(mContext);
                    if(count>0){
                        int num = (int)(count/onceUploadNum);
                        int less = (int)(count % onceUploadNum);
                        if(less>0)num+=1;
                        for(int i=0;i<num;i++){
                            try {
                                callAddLogsMethod(onceUploadNum);
                            } catch (EBTSoapHeaderException e){
                                updateConfigDesc = e.toString();
                                isSuccess = false;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateConfigDesc = e.toString();
                                isSuccess = false;
                                break;
                            }
                        }
                        if(isSuccess)
                            logManager.setString("log_delete_logs_time", DateUtils.dateTime2String(new Date()));
                        logManager.setString("log_sync_last_time", DateUtils.dateTime2String(new Date()));
                        callUpdateLogConfigMethod();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteAllLogs() {
        EventLogUtils. deleteAllLog(mContext);
    }

    /**
     * Returns true when the stored log_sync_last_time is 15 or more days from now by
     * DateUtils.getDateInterval. When no time is stored it first stores now, so that check gives
     * an interval of 0 and returns false.
     */
    public boolean checkNeedDeleteAll(){
        Boolean needDeleteAll = false;
        String laseSyncTimeStr = logManager.getString("log_sync_last_time", "");
        if (laseSyncTimeStr==null || laseSyncTimeStr.isEmpty()){
            String currentTimeStr = DateUtils.dateTime2String(new Date());
            logManager.setString("log_sync_last_time", currentTimeStr);
            laseSyncTimeStr = currentTimeStr;
        }

        Date laseSyncTime = DateUtils.stringToDateTime(laseSyncTimeStr);
        int days = DateUtils.getDateInterval(laseSyncTime, new Date());
        if (days>=15){
            needDeleteAll = true;
        }

        return needDeleteAll;
    }

    /**
     * Returns true when no start time is stored, when it cannot be parsed, or when more than
     * INTERVAL ms have passed since it; e.g. a start 10 minutes ago gives 600000 ms, which is not
     * above 900000, so false.
     */
    private boolean checkIsNeedUpload(){
        boolean isFinish = true;
        String timeStr = LogStateManager.getInstance(mContext).getString("log_last_start_upload_logs_time", null);
        if(timeStr!=null){ //含有时间
            Date date = DateUtils.stringToDateTime(timeStr);
            if(date!=null){
                if(new Date().getTime()-date.getTime()>INTERVAL)
                    isFinish = true;
                else
                    isFinish = false;
            }
        }
        return isFinish;
    }
}
