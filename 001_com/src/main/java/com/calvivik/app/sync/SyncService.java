/*
 * Runs the SyncCustomerAll action: it compares the local sequence number stored in the SeqNum
 * table with the server's, then downloads, uploads or fails. The constructor registers Synchronize
 * with SyncAction as the runner for that type. Each step runs as a child action (HTTP_REQUEST,
 * Db_Execute, Db_Query_Diff, Handle_DownLoad_Data, Handle_Local_Data) whose outputs list is read
 * by position right after it returns. The order is query, then download when the server is ahead,
 * then upload of local differences, then writing the sync time.
 */
package com.calvivik.app.sync;

import android.content.Context;
import android.util.Log;

import com.calvivik.app.AppContext;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService {
	private static final String TAG = "Sync";
	
	private static volatile SyncService singleton = null;
	public static final String PREF_SEQNUM = "seqNum";
	/**
	 * Holds the application context taken in getInstance, so the singleton keeps no Activity
	 * alive.
	 */
	private Context context;

	private SyncService(Context context) {
		this.context = context;

        SyncAction.regRunner(SyncType.SyncCustomerAll, this, "Synchronize");
	}

	public static SyncService getInstance(Context context) {
		if (singleton == null) {
			synchronized (SyncService.class) {
				if (singleton == null) {
					// The context passed on later calls is ignored once the singleton exists.
					singleton = new SyncService(context.getApplicationContext());
				}
			}
		}
		return singleton;
	}


    /**
	 * 同步客户数据
	 */
	public void Synchronize(SyncAction action) {
		Log.i(TAG, "开始同步。。。");

        // 父操作
        if (action.parentAction != null)
            Log.i(TAG, "Synchronize " + action.type + " - " + action.parentAction.type);

        // 子操作
        if (action.childAction != null)
            Log.i(TAG, "Synchronize " + action.type + " - " + action.childAction.type);

		// Identity 0 is taken to mean there is no current user.
		int accountID = getAccountID();
		if(accountID == 0) {
			action.failed("当前用户为空");
			return;
		}
		// step 1 : 从本地数据库获取本地序列号
        String sql = "SELECT * FROM SeqNum";
		SyncAction _dbAction = SyncAction.runAction(SyncType.Db_Execute, sql);
		// Parsed with Integer.valueOf outside any try, so a non-numeric value throws to the caller
		// rather than failing the action.
		int localSeqNum = Integer.valueOf(SyncDb.getData(_dbAction, 0, 1));


		// step 2 : 从服务器获取服务器序列号
        SyncAction _httpAction = null;
        if (action.parentAction == null)
		    _httpAction = action.runChildAction(SyncType.HTTP_REQUEST, SyncNetUtil.makeJSON4Query(accountID));

		int serverSeqNum = 0;
		try {
			// decodeJSON4Query gives 0 for an unreadable reply; with local 5 that becomes the
			// local-ahead failure below.
			serverSeqNum = SyncNetUtil.decodeJSON4Query((String)_httpAction.outputs.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			action.failed("服务器请求错误");
			return;
		}

		Log.i(TAG, "serverSeqNum:"+serverSeqNum+"  localSeqNum:"+localSeqNum);

		// Local 5 and server 3 fails; 5 and 5 goes straight to upload; 3 and 5 downloads first and
		// then uploads.
		if(localSeqNum > serverSeqNum){
			action.failed("异常：本地版本大于服务器版本");


		}else if(localSeqNum == serverSeqNum) {
			/**
			 * 在本地没有新的操作 ，直接进入上传操作
			 */
			doUpload(localSeqNum, accountID, action);
		}else{
			/**
			 * 服务器有新的数据（本地序列号小于服务器序列号），先下载数据
			 */
			doDown(action, accountID, localSeqNum);
		}
	}

	private void doDown(SyncAction action, int accountID, int localSeqNum) {
		String downJson;
		/**
		 * 下载方法
		 */
		try {
			// Asks for server changes starting from localSeqNum; Handle_DownLoad_Data then applies
			// the reply, and its outputs index 1 is the sequence number the upload is sent with.
			SyncAction _httpAction2 = action.runChildAction(SyncType.HTTP_REQUEST, SyncNetUtil.makeJSON4Down(localSeqNum, accountID));
			downJson = (String)_httpAction2.outputs.get(0);

			// 下载数据
			SyncAction downData = action.runChildAction(SyncType.Handle_DownLoad_Data, downJson);
			int seqNum = (Integer)downData.outputs.get(0);

			// 上传数据
			doUpload((Integer)downData.outputs.get(1), accountID, action);
		} catch (Exception e) {
			e.printStackTrace();
			action.failed("下载操作失败");
			return;
		}
	}
	
	/**
	 * @return 当前用户ID
	 */
	private int getAccountID() {
		int accountID = AppContext.getCurrentUser().getIdentity();
		return accountID;
	}
	
	/**
	 * Builds the Parameters array for UpLoadCustomerData: SeqNum and AccountID objects first, then
	 * one object per table whose Db_Query_Diff child returned JSON. With tables A and B and only B
	 * changed, the array is [SeqNum, AccountID, B]. Changed tables also add their second output
	 * map to netUpData under the table name. Returns null when no table changed.
	 */
	private String getDiffValue(int localSeqNum, int accountID, SyncAction action, LinkedHashMap<String, LinkedHashMap<String, Integer>> netUpData) {

		// 若有更新数据,则取出需更新数据并转换为json
		String diffValue = null;
		int count = 0;
		JSONArray jsonArray = new JSONArray();
		// 添加两个参数
		JSONObject jsonObject1 = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject1.put("Value", localSeqNum);
			jsonObject1.put("Name", "SeqNum");
			jsonObject2.put("Name", "AccountID");
			jsonObject2.put("Value", accountID);
			jsonArray.put(jsonObject1);
			jsonArray.put(jsonObject2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < SyncDb.tableNames.length; i++) {

			SyncAction _dbAction3 = action.runChildAction(SyncType.Db_Query_Diff, i);
			String json = (String)_dbAction3.outputs.get(0);

			if (json != null) {
				count++;
				LinkedHashMap<String, Integer> updateDats = (LinkedHashMap<String, Integer>)_dbAction3.outputs.get(1);
				netUpData.put(SyncDb.tableNames[i], updateDats);
				try {
					// A table JSON that fails to parse is still counted and kept in netUpData, but
					// is left out of the array.
					JSONObject jsonObject = new JSONObject(json);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (count == 0) {
			Log.i(TAG, "本地没有变化");
		} else
			diffValue = jsonArray.toString();
		return diffValue;
	}

	public RequestResult getResult(String str) {
		RequestResult result = new RequestResult();
		JSONObject jsonObject;
		try {
			// A parse error or missing field sets Result to "False", which doUpload treats as a
			// server failure; fields read before the error keep their values.
			jsonObject = new JSONObject(str);
			result.Result = jsonObject.getString("Result");
			result.SeqNum = jsonObject.getInt("SeqNum");
			result.ServerTime = jsonObject.getString("ServerTime");
		} catch (JSONException e) {
			e.printStackTrace();
			result.Result = "False";
		}
		return result;
	}

	/**
	 * 上传数据
	 * @param localSeqNum 本地序列号
	 * @param accountID 用户ID
	 * @param action 同步操作
	 */
	private void doUpload(int localSeqNum, int accountID, SyncAction action) {
		// 上传客户信息
		try {
			LinkedHashMap<String, LinkedHashMap<String, Integer>> netUpData = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
			String diffValue = getDiffValue(localSeqNum, accountID, action,
					netUpData);

			// With no local changes the upload request is skipped and only the sync time is
			// written.
			if (diffValue != null) {
				SyncAction _httpAction4 = action.runChildAction(SyncType.HTTP_REQUEST, SyncNetUtil.makeJSON4Up(diffValue));
				RequestResult result = getResult((String)_httpAction4.outputs.get(0));

				// Only the exact string True counts as success.
				if ("True".equals(result.Result)) {

					Log.i(TAG, "上传数据成功");
					// The per-table maps and the server reply, including its SeqNum, go to
					// Handle_Local_Data only after a successful upload.
					SyncAction handleAction = action.runChildAction(SyncType.Handle_Local_Data, netUpData, result);
				} else {
					action.failed("服务器操作上传数据失败");
					return;
				}
			}

			// Runs whether or not anything was uploaded and updates only the row with _ID 1.
			SyncAction _dbAction5 = action.runChildAction(SyncType.Db_Execute, "UPDATE SeqNum SET syncTime = ? WHERE _ID = 1", SyncDb.getCurrentTime());
			action.result = SyncAction.SyncActionResult.Finished;
		} catch (Exception e) {
			e.printStackTrace();
			action.failed("上传操作失败");
			return;
		}
	}
}
