/*
 * Fetches a user's proposal operation history from a SOAP web service on a background thread and
 * merges the records into the ProposalEvent table through the inherited dbManager. syncData
 * reports progress to the caller's Handler as message codes, beginning with a start message and
 * ending each handled outcome with a done, no-need-update or failed message.
 * updateProposalEventTable parses the JSON and maps each record's server field names to table
 * columns. It updates matching rows or inserts new ones inside one transaction and records in
 * isUpdate whether the reply held any records.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.app.common.data.ProposalEventData;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.utils.JSONDataUtils;
import com.calvivik.utils.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProposalEventSyncProvider extends BaseProvider{
	private static final String TAG = "ProposalEventSyncProvider";
	private final Handler mHandler;
	/**
	 * Set by updateProposalEventTable: false for an empty value array, true otherwise; unchanged
	 * when parsing fails before that point.
	 */
	private boolean isUpdate;
	
	public ProposalEventSyncProvider(Context context, Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
	}
	
	public void syncData() {
		// Network and database work run off the caller's thread; results reach the caller only
		// through mHandler.
		new Thread() {
			@Override
			public void run() {
				Log.d(TAG, "ProposalEventSyncProvider start！");
				sendHandler(null, 0, DownloaderConstants.DOWNLOAD_STATE_START);
				// Reachability is checked first, so an unreachable server fails at once with the
				// network-server error code.
				boolean isConnected = ConnectionDetector.checkWSServer();
				if (!isConnected) {
					Log.e(TAG, "连接服务器失败！");
					sendHandler("无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED);
				} else {
					Map<String, String> r_paramsMap = new HashMap<String, String>();
					String failUrl = "http://ws.service.example:8087/NetServer.asmx?wsdl";
					String failNameSpace = "http://service.example/";
					String actionName = "http://service.example/RequestDeviceServiceWithLogInfo";
					String methondName = "RequestDeviceServiceWithLogInfo";
					EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
					// The request is a single-quoted JSON string naming the service and passing
					// the current user's id as its only parameter.
					String str = "{'ServiceName':'GetUserOprHistory','Parameters':[{'name':'UserId','value':'" + userInfo.userId + "'}]}";
					r_paramsMap.put("strJson", "" + str);

					String json = null;
					try {
						json = WebServiceRequestHelper.sendRequest(r_paramsMap, failUrl, actionName, methondName, failNameSpace);
						Log.e(TAG, "json:"+json);
						// Three cases: "{}" means nothing new, a null or empty reply is treated as
						// done, and anything else is merged into the table.
						if (json == null || json.isEmpty() || "{}".equals(json)) {
							if("{}".equals(json)){
								sendHandler("已经是最新的数据，不需要更新!", DownloaderConstants.INT_NOT_NEED_UPDATE_DATA, DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD);				
							}else{	
								sendHandler(null, 0, DownloaderConstants.DOWNLOAD_STATE_DONE);
							}
						} else {
							// A false return comes from a parse or database error, after which the
							// transaction was rolled back.
							if (updateProposalEventTable(json)){
								sendHandler(null, 0, DownloaderConstants.DOWNLOAD_STATE_DONE);
							}else{
								sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE, DownloaderConstants.DOWNLOAD_STATE_FAILED);
							}
						}
						
					} catch (EBTSoapHeaderException e) {
						e.printStackTrace();
						Log.d(TAG, "EBTSoapHeaderException :" + e.toString());
						sendHandler("无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED);
					} catch (ConnectTimeoutException e) {
						Log.d(TAG, "ConnectTimeoutException :" + e.toString());
						sendHandler("网络连接超时，请重试！", DownloaderConstants.INT_CONNECT_TIMEOUT, DownloaderConstants.DOWNLOAD_STATE_FAILED);
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "Exception :" + e.getMessage());
						sendHandler("更新失败", DownloaderConstants.INT_UPDATE_DATA_FALSE, DownloaderConstants.DOWNLOAD_STATE_FAILED);	
					}

					Log.e(TAG, "endUpDate");
				}
			}
		}.start();
	}

	/**
	 * Expects an object whose value field is an array of records; any parse or database error sets
	 * the result to false and rolls back every row written in this call.
	 */
	public boolean updateProposalEventTable(String paramStr) {
		boolean bResult = true;
		try {			
			dbManager.open();
			dbManager.beginTransaction();

			JSONTokener jsonParser = new JSONTokener(paramStr);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			JSONArray myJsonArray = jsonObj.getJSONArray("value");
			JSONObject subObj; 
			for (int i = 0, nSize = myJsonArray.length(); i < nSize; i++) {				
				subObj = myJsonArray.getJSONObject(i);				
				// Server fields are renamed to table columns, then each row gets a local create
				// time and status 0.
				ContentValues values = changeValuesToTableValues(JSONDataUtils.getContentValues(subObj));
				values.put(ProposalEventData.COLUMN_CREATETIME, TimeUtils.dateTime2String(new Date()));
				values.put(ProposalEventData.COLUMN_STATUS, 0);
				int count = 0;
				// Rows are keyed by proposal id and server event id, both passed as text
				// arguments.
				count = dbManager.update(ProposalEventData.TABLENAME, values, ProposalEventData.COLUMN_PROPOSALID + "= ? and " + ProposalEventData.COLUMN_SERVEREVENTID + " = ? ",
						new String[]{values.getAsInteger(ProposalEventData.COLUMN_PROPOSALID)+"", values.getAsInteger(ProposalEventData.COLUMN_SERVEREVENTID)+""});
				ContentValues unReadValue = new ContentValues();
				unReadValue.put(ProposalEventData.COLUMN_STATUS, 0);
				int count1 = 0;
				// Resets status to 0 on each row sharing this record's group session, including
				// rows stored by earlier syncs.
				count1 = dbManager.update(ProposalEventData.TABLENAME, unReadValue, ProposalEventData.COLUMN_GROUPSESSION + "= ?  " , new String[]{values.getAsString(ProposalEventData.COLUMN_GROUPSESSION)+""});
				Log.e(TAG, "updateProposalEventTable count1:" + count1);
				// Inserts only when the keyed update touched no row, so a record already present
				// is updated rather than duplicated.
				if (count == 0){
					dbManager.insert(ProposalEventData.TABLENAME, null, values);
				}
			}	
			if(myJsonArray.length()==0){
				isUpdate = false;
			}else{
				isUpdate = true;
			}
			// Commit comes after every record is written, so a failure midway leaves no partial
			// merge.
			dbManager.commit();
		} catch (Exception e) {
			bResult = false;
			e.printStackTrace();
			dbManager.rollback();
		} finally {
			// Close errors are printed and swallowed, keeping bResult as set above.
			try {
				dbManager.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 			
		}
		return bResult;
	}
	/**
	 * Error text and code are attached only to failed and no-need-download messages; with no
	 * handler nothing is sent.
	 */
	private void sendHandler(String strError, int numError, int what) {
		Message msg = new Message();
		msg.what = what;
		if (mHandler != null) {
			if (what == DownloaderConstants.DOWNLOAD_STATE_FAILED
					|| what == DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD) {

				Bundle data = new Bundle();
				data.putInt("error_num", numError);
				data.putString("error", strError);
				msg.setData(data);
			}
			mHandler.sendMessage(msg);
		}
		
	}

	/**
	 * CreateTime is reformatted through TimeUtils.changeDateFormat; a field absent from the record
	 * is stored as null.
	 */
	private ContentValues changeValuesToTableValues(ContentValues oldValues){
		ContentValues tableValues = new ContentValues();
		tableValues.put(ProposalEventData.COLUMN_PROPOSALID, oldValues.getAsLong("ProposalID"));
		tableValues.put(ProposalEventData.COLUMN_CUSTOMERUUID, oldValues.getAsString("AndroidAccountID"));
		tableValues.put(ProposalEventData.COLUMN_PROPOSALNAME, oldValues.getAsString("ProposalName"));
		tableValues.put(ProposalEventData.COLUMN_OPRNAME, oldValues.getAsString("OprStatus"));
		tableValues.put(ProposalEventData.COLUMN_PAGENAME, oldValues.getAsString("PageName"));
		tableValues.put(ProposalEventData.COLUMN_TIMESPAN, oldValues.getAsLong("TimeSpan"));
		tableValues.put(ProposalEventData.COLUMN_APPRAISETAG, oldValues.getAsString("AppraiseTag"));
		tableValues.put(ProposalEventData.COLUMN_VIEWSTATUS, oldValues.getAsString("ViewStatus"));
		tableValues.put(ProposalEventData.COLUMN_LEAVEMESSAGE, oldValues.getAsString("LeaveMessage"));
		tableValues.put(ProposalEventData.COLUMN_SERVERCREATETIME, TimeUtils.changeDateFormat(oldValues.getAsString("CreateTime")));
		tableValues.put(ProposalEventData.COLUMN_LOCAL_PROPOSALID, oldValues.getAsString("LocalProposalID"));
		tableValues.put(ProposalEventData.COLUMN_SERVEREVENTID, oldValues.getAsString("ID"));
		tableValues.put(ProposalEventData.COLUMN_GROUPSESSION, oldValues.getAsString("GroupSession"));
		
		return tableValues;
	}
	
	/**
	 * Starts false and is meaningful only after updateProposalEventTable has run.
	 */
	public boolean isUpdate() {
		return isUpdate;
	}
}
