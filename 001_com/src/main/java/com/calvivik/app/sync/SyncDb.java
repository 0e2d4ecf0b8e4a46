/*
 * Moves customer data between the local SQLite tables and the server's JSON sync format. One
 * instance registers four handlers with SyncAction, and each reads action.inputs, appends to
 * action.outputs, and sets result or calls failed. queryDiff turns a table's rows with nonzero
 * ChangeStatus into a JSON block plus a uuid-to-status map. After an upload, handleLocalData takes
 * maps of that shape, deletes status-3 rows and resets the rest to 0. handleDownData applies a
 * downloaded change set and stores the server's SeqNum in one transaction, and tableNames and
 * classs are parallel arrays that tie each table to its entity class by index.
 */
package com.calvivik.app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerRelation;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAddress;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerCGroup;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerCLabel;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerContact;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerGroups;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerSource;
import com.calvivik.utils.DataUtils;
import com.calvivik.utils.DatabaseManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDb {
	private static final String TAG = "Sync";
	public static final String QUERY_LOCAL_SEQNUM = "SELECT * FROM SeqNum";
	
	public static final String SQL_QUERY_DIFF_FIRST = "SELECT * FROM TABLE_NAME WHERE ChangeStatus !=0 ";
	public static final String SQL_QUERY_DIFF_NORMAL = "SELECT * FROM TABLE_NAME WHERE ChangeStatus != 0";
	public static final String SQL_UPDATE_SYNC_TIME = "UPDATE SeqNum SET syncTime = ? WHERE _ID = 1";
	
	public static final int QUERY_DIFF_FIRST = 0;
	public static final int QUERY_DIFF_NORMAL = 1;
	
	//需要同步检测的表名
	static String[] tableNames = {"Customer","Customer_address","Customer_attachment","Customer_c_group","Customer_c_label",
			"Customer_contact","Customer_groups","Customer_labels","Customer_relation","Customer_Source"};
	/**
	 * Same order as tableNames: classs[i] is the entity Gson builds for rows of tableNames[i], so
	 * index 2, Customer_attachment, maps to EntityCustomerAttachment. A new table needs an entry
	 * at the same position in both arrays.
	 */
	private Class[] classs = {Customer.class,EntityCustomerAddress.class,EntityCustomerAttachment.class,EntityCustomerCGroup.class,
			EntityCustomerCLabel.class,EntityCustomerContact.class,EntityCustomerGroups.class,EntityCustomerLabel.class,CustomerRelation.class,
			EntityCustomerSource.class};
	/**
	 * Volatile so that the double-checked lock in getInstance publishes the instance only after it
	 * is fully constructed.
	 */
	private static volatile SyncDb singleton = null;
	private DatabaseManager dbManager;
	private CustomerData customerData;
	
	private SyncDb(Context aCtx) {
		dbManager = DatabaseManager.getInstance(aCtx);
		dbManager.open();
		customerData = new CustomerData(aCtx);
		
		// Each string matches the name of one of the public handler methods below, and each of
		// those takes one SyncAction.
		SyncAction.regRunner(SyncType.Db_Execute, this, "executeSQL");
		SyncAction.regRunner(SyncType.Db_Query_Diff, this, "queryDiff");
		SyncAction.regRunner(SyncType.Handle_DownLoad_Data, this, "handleDownData");
		SyncAction.regRunner(SyncType.Handle_Local_Data, this, "handleLocalData");
		
	}
	
	public static SyncDb getInstance(Context aContext ) {
		if( singleton == null ) {
			synchronized ( SyncDb.class ) {
				if( singleton == null ) {
					// Only the application context is passed on, so a short-lived caller context
					// such as an Activity is not kept by the long-lived singleton.
					singleton = new SyncDb(aContext.getApplicationContext());
				}
			}
		}
		
		return singleton;
	}
	
	
	/**
	 * inputs[0] is an index into tableNames. Outputs get the JSON block, which is null when the
	 * table has no changed rows, and then the uuid-to-ChangeStatus map. An SQLiteException still
	 * marks the action Finished, possibly with no outputs at all.
	 */
	@SuppressWarnings("unchecked")
	public void queryDiff(SyncAction aAction) {
		android.util.Log.d(TAG, aAction.inputs.toString());
        try {
			int index = (Integer)aAction.inputs.get(0);
			LinkedHashMap<String,Integer> diffMap = new LinkedHashMap<String,Integer>();
			String sqlTemp = SQL_QUERY_DIFF_NORMAL;
			// TABLE_NAME is a text placeholder replaced before the query runs, since SQLite cannot
			// bind a table name as a parameter.
			String outStr = cusor2Json(sqlTemp.replace("TABLE_NAME", tableNames[index]),tableNames[index],diffMap);
			aAction.outputs.add(outStr);
			aAction.outputs.add(diffMap);
			aAction.result = SyncAction.SyncActionResult.Finished;
		} catch (SQLiteException e) {
			e.printStackTrace();
	        aAction.result = SyncAction.SyncActionResult.Finished;
		}
	}
	
	//执行SQL语句
	public void executeSQL(SyncAction aAction) {
		// inputs[0] is the SQL and inputs[1..] are its arguments. The kind of statement is chosen
		// by a case-sensitive prefix: "SELECT" and "INSERT" get their own paths, and anything
		// else, lowercase keywords included, goes to execSQL.
		android.util.Log.d(TAG, aAction.inputs.toString());
        try
        {
            String sql = (String)aAction.inputs.get(0);
            
            //查询
            if (sql.startsWith("SELECT")) {
            	// Query arguments are bound as strings through toString().
            	String args[] = new String[aAction.inputs.size()-1];
            	for (int i = 1; i < aAction.inputs.size(); ++i) {
           			args[i-1] = aAction.inputs.get(i).toString();
            	}
            	
            	dbManager.open();
            	Cursor cursor  = dbManager.getSqliteDatabase().rawQuery( sql, args );
            	
		        @SuppressWarnings("unchecked")
				Vector<Vector<String>> allData = new Vector<Vector<String>>();
		        while( cursor.moveToNext() ) {
		            Vector<String> rowData = new Vector<String>();
		            for( int i = 0; i < cursor.getColumnCount(); ++i ) {
		                String value = cursor.getString(i);
		                if( value != null ) {
							rowData.add(value);
		                }
		                else {
		                    // SQL NULL is stored as "0", so through getData a NULL cannot be told
		                    // apart from a literal "0".
		                    rowData.add("0");
		                }
		            }
		            allData.add(rowData);
		        }
		        
		        // The whole result is one Vector of rows, each a Vector of column strings in
		        // cursor order, read back with getData(action, row, column).
		        aAction.outputs.add(allData);
		        cursor.close();
            }
            //插入
            else if (sql.startsWith("INSERT")) {
                ContentValues values = new ContentValues();
                //用` `把表名和列名括起来,获取表名
                int start = sql.indexOf("`");
                // Names come from backtick pairs in order: the first pair is the table, and each
                // later pair is the column for inputs[i]. For "INSERT INTO `Customer`
                // (`uuid`,`name`) ..." with inputs [sql, "u1", "Bob"], the table is "`Customer`"
                // and the values are `uuid`=u1 and `name`=Bob. The backticks stay in the names,
                // which SQLite reads as quoted identifiers, and the VALUES text is never read.
                int end = sql.indexOf("`", start+1);
                String tableName = sql.substring(start,end+1);
                for (int i = 1; i < aAction.inputs.size(); ++i) {
                    //获取列名
                    start = sql.indexOf("`", end+1);
                    end = sql.indexOf("`", start + 1);
                    values.put(sql.substring(start, end + 1), aAction.inputs.get(i).toString());
                }
                
                // Outputs the new row id, and insertOrThrow throws instead of returning -1 on
                // failure.
                aAction.outputs.add(dbManager.getSqliteDatabase().insertOrThrow(tableName, null, values));
            }
            else {
            	// Other statements such as UPDATE, DELETE or DDL run through execSQL with
            	// inputs[1..] as bind arguments and add no output.
            	Object args[] = new Object[aAction.inputs.size() - 1];
            	for (int i = 1; i < aAction.inputs.size(); ++i) {
               		args[i-1] = aAction.inputs.get(i);
            	}
            	
				dbManager.getSqliteDatabase().execSQL(sql, args);
            }

        	aAction.result = SyncAction.SyncActionResult.Finished;
        }
        catch (SQLiteException e) {
        	// The failure is only printed: the action is still Finished, so callers see success
        	// with possibly no output.
        	e.printStackTrace();
        	aAction.result = SyncAction.SyncActionResult.Finished;
        }
	}
	
	/**
	 * Reads one cell of a SELECT run by executeSQL; outputs[0] must be that row Vector, and
	 * out-of-range indexes throw.
	 */
	public static String  getData(SyncAction aAction ,int aRow ,int aColumn ) {
         return ((Vector<Vector<String>>)aAction.outputs.get(0)).get(aRow).get(aColumn);
	}

	
	/**
	 * 遍历结果集，获取需要同步的数据集
	 * 
	 * @param aSql
	 * @param tableName
	 * @param diffMap
	 * @return
	 */
	private String cusor2Json(String aSql , String tableName ,LinkedHashMap<String,Integer> diffMap){
		// Every changed row is recorded in diffMap and goes into the JSON without its local id;
		// returns null when the database handle is null or no such row exists.
		String outStr = null;
		if( dbManager.getSqliteDatabase() != null) {
			Cursor crs = dbManager.getSqliteDatabase().rawQuery(aSql, null);
			
			JSONArray arr = new JSONArray();
			// On an empty result moveToFirst leaves the cursor past the end, so the loop body
			// never runs and outStr stays null.
			crs.moveToFirst();
			
			while (!crs.isAfterLast()) {
				//获取列数
				int nColumns = crs.getColumnCount();
				//遍历每一列
				JSONObject row = new JSONObject();
				for (int i = 0; i < nColumns; ++i) {
					//获取列名
					String colName = crs.getColumnName(i);
					// "id" is this device's own row number (the tables' primary key), not data to
					// send: a row sent with it would be skipped by the other devices' download.
					if (colName != null && !colName.equals("id")) {
						//根据列的不同类型加到JSONObject中
						 switch (crs.getType(i)) {
						     case Cursor.FIELD_TYPE_NULL:
						    	 try {
									// org.json's put with a null value removes the key, so NULL
									// columns are left out of the row object rather than sent as
									// JSON null.
									row.put(colName, null);
								} catch (JSONException e) {
								}
						         break;
					         case Cursor.FIELD_TYPE_INTEGER :
					        	 try {
									// Integers go in as long and reals as double, so the JSON
									// keeps SQLite's numeric storage class.
									row.put(colName, crs.getLong(i));
								} catch (JSONException e) {
								}
							     break;
				             case Cursor.FIELD_TYPE_FLOAT :
				            	 try {
									row.put(colName, crs.getDouble(i));
								} catch (JSONException e) {
								}
						         break;
				             case Cursor.FIELD_TYPE_STRING :
				            	 try {
									row.put(colName, crs.getString(i));
								} catch (JSONException e) {
								}
							     break; 
				             case Cursor.FIELD_TYPE_BLOB:
				            	 try {
									row.put(colName, crs.getBlob(i).toString());
								} catch (JSONException e) {
								}
						         break;
						 }
                     }
				}
				
				try {
					// Keys are uuids, so two changed rows sharing a uuid leave one entry holding
					// the later row's status. A row lacking uuid or ChangeStatus throws
					// JSONException before the put and is then left out of both the map and the
					// array.
					diffMap.put(row.getString("uuid"), row.getInt("ChangeStatus"));
					//获取所有id为0的数据
                    if (!row.has("id") || row.getInt("id")==0) {
                        arr.put(row);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!crs.moveToNext())
					break;
			}
			crs.close();
			// The returned string has the shape {"Name":"Customer","Value":[row, ...]}.
			if (arr.length() != 0 && !TextUtils.isEmpty(arr.toString())) {
				Log.i(TAG, tableName+"   有"+arr.length()+"处差异");
				JSONObject valueObj = new JSONObject();
				try {
					valueObj.put("Name", tableName);
					valueObj.put("Value", arr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 outStr = valueObj.toString();
			}
		}
		return outStr;
	}
	
	/**
	 * 处理下载下来的数据
	 * @param syncAction
	 */
	@SuppressWarnings("unchecked")
	public void handleDownData(SyncAction syncAction){
		
		//冲突数
		int conflictCount = 0;
		//错误的
		int fandCount = 0;
		Log.i(TAG, syncAction.inputs.toString());
		// inputs[0] is the server JSON: a "Data" object mapping table names to arrays of rows,
		// plus an integer "SeqNum". On success the outputs are the count of downloaded rows
		// already present locally, then the new SeqNum.
		String data = (String) syncAction.inputs.get(0);
		boolean inTransaction = false;
		try {
			JSONObject allObj = new JSONObject(data);
			JSONObject dataObj = allObj.getJSONObject("Data");
			// setTransactionSuccessful is reached only when every row was applied and SeqNum was
			// read, so any other exit ends this transaction without marking it successful.
			dbManager.beginTransaction();
			inTransaction = true;
			// Tables are applied in tableNames order, Customer first, and tables missing from Data
			// or sent as "[]" are skipped.
			for (int i = 0; i < tableNames.length; i++) {
				if (dataObj.has(tableNames[i])) {
					//获取表名下对应的json数组
					String arrayStr = dataObj.getString(tableNames[i]);
					if (arrayStr != null && !arrayStr.equals("[]")) {
						//不为空则把arrayStr转换为对应的实体类集合
						ArrayList<DownJsonObj> donwobjs = (ArrayList<DownJsonObj>) fromJsonList(arrayStr, i);
						for (int y = 0; y < donwobjs.size(); y++) {
							DownJsonObj donwobj = donwobjs.get(y);
							// isExist returns the local ChangeStatus, or -1 when no row or more
							// than one row has this uuid. Single quotes are doubled so that a uuid
							// containing ' stays inside the SQL string literal.
							int localStatus = isExist(tableNames[i], new String[]{"ChangeStatus"},
									" uuid = '" + donwobj.uuid.replace("'", "''") + "'" );
							boolean isExist =  localStatus >= 0;
							
							if (isExist) {
								// Counts every downloaded row whose uuid already exists locally,
								// whatever the status on either side.
								conflictCount++;
							}
							
							// Server status 0 means keep the row: update it when it exists,
							// otherwise insert it. Any other status deletes the local row if
							// present and does nothing otherwise.
							if (donwobj.ChangeStatus == 0) {
								donwobj.setChangeStatus(0);
								if (isExist) {
									//修改: the row keeps its local row number ("id", which the server
									// does not send); every other column takes the server's value
									ContentValues values = new DataUtils().getContentValues(donwobj.obj);
									values.remove("id");
									// An update or delete that touches no row, or an insert that
									// returns 0, counts as a failure.
									if (dbManager.update(tableNames[i], values, "uuid = ?", new String[] { donwobj.uuid }) <= 0) {
										fandCount++;
									}
								}
								else {
									//插入
									long id = customerData.saveObject(tableNames[i], donwobj.obj);
									if (id == 0) {
										fandCount++;
									}
								}
							}
							//要删除的数据
							else if (isExist){
								int rowId = dbManager.delete(tableNames[i], "uuid=?", new String[] { donwobj.uuid });
								if (rowId == 0) {
									fandCount++;
								}
							}
							
						}
						
					}
				}
			}
			
			// One failed row abandons the whole download: the transaction ends unmarked, SeqNum is
			// not advanced and the action fails.
			if (fandCount > 0) {
				inTransaction = false;
				dbManager.endTransaction();
				syncAction.failed("下载处理失败");
				return;
			}
			
			//获取服务器的SeqNum的值
			int seqNum = allObj.getInt("SeqNum");
			ContentValues afterSeqNumValue = new ContentValues();
			afterSeqNumValue.put("SeqNum", seqNum);
			dbManager.update("SeqNum", afterSeqNumValue, "_ID = 1", null);
			//提交事务
			dbManager.setTransactionSuccessful();
			inTransaction = false;
			dbManager.endTransaction();
			
			
			syncAction.outputs.add(conflictCount);
			syncAction.outputs.add(seqNum);
			syncAction.result = SyncAction.SyncActionResult.Finished;
		} catch (Exception e) {
			e.printStackTrace();
			// inTransaction is cleared before each normal endTransaction, so the catch ends the
			// transaction only while it is still open and never twice; a missing SeqNum or a
			// malformed row lands here with it open.
			if (inTransaction) {
				dbManager.endTransaction();
			}
			syncAction.failed("下载处理失败");
		}
	}
	
	/**
	 * 本地处理
	 * @param syncAction
	 */
	@SuppressWarnings("unchecked")
	public void handleLocalData(SyncAction syncAction){
		boolean inTransaction = false;
		try {
			// inputs[0] maps each table name to a uuid-to-ChangeStatus map of the shape queryDiff
			// outputs. inputs[1] is the upload's RequestResult, whose SeqNum becomes the local
			// one.
			LinkedHashMap<String,LinkedHashMap<String,Integer>> diffMap = (LinkedHashMap<String,LinkedHashMap<String,Integer>>)syncAction.inputs.get(0);
			RequestResult result = (RequestResult)syncAction.inputs.get(1);
			//服务器SeqNum
			int serverSeq = result.SeqNum;
			Iterator<Map.Entry<String,LinkedHashMap<String,Integer>>> it = diffMap.entrySet().iterator();
			dbManager.beginTransaction();
			inTransaction = true;
			ContentValues afterSeqNumValue = new ContentValues();
			afterSeqNumValue.put("SeqNum", serverSeq);
			// The server SeqNum is written inside the same transaction as the row changes, so it
			// is marked successful only together with them.
			dbManager.update("SeqNum", afterSeqNumValue, "_ID = 1", null);
			while(it.hasNext()){
				//name 表名
				Map.Entry<String,LinkedHashMap<String,Integer>> entry = it.next();
				String tableName = entry.getKey();
				//iMap uuid和ChangeStatus集合
				LinkedHashMap<String,Integer> iMap = entry.getValue();
				Collection<String> objs = iMap.keySet();
				Iterator<String> iterator = objs.iterator();
				while(iterator.hasNext()){
					//uuid
					String uuid = iterator.next();
					//ChangeStatus为3的记录删除，其余的重置为0
					int changeStatus = iMap.get(uuid);
					// Status 3 rows are deleted and all others get ChangeStatus 0. For example,
					// {"u1":3,"u2":1} deletes u1 and clears u2, so the next queryDiff reports
					// neither.
					if (changeStatus == 3) {
						dbManager.getSqliteDatabase().delete(tableName, "uuid = ?", new String[] { uuid });
					}
					else {
						ContentValues contentValue = new ContentValues();
						contentValue.put("ChangeStatus", 0);
						dbManager.getSqliteDatabase().update(tableName, contentValue, "uuid = ?", new String[] { uuid });
					}
				}
			}
			dbManager.setTransactionSuccessful();
			inTransaction = false;
			dbManager.endTransaction();
			syncAction.result = SyncAction.SyncActionResult.Finished;
		} catch (Exception e) {
			e.printStackTrace();
			if (inTransaction) {
				dbManager.endTransaction();
			}
			syncAction.failed("上传完成以后进行本地处理失败");
		}
	}
	
	/**
	 * Parses a JSON string into one paramClass object with a default Gson, and any parse error
	 * yields null instead of throwing.
	 */
	public static <T> T getBean(String paramString, Class<T> paramClass)
	  {
	    T localObject = null;
	    try
	    {
	      Gson mGson = new Gson();
	      localObject = mGson.fromJson(paramString, paramClass);
	    }
	    catch (Exception localException)
	    {
	    }
	    return localObject;
	  }
	
	
	/**
	 * One downloaded row: the entity Gson built, plus ChangeStatus and uuid read directly from the
	 * raw JSON element.
	 */
	private class DownJsonObj{
		Object obj;
		int ChangeStatus;
		String uuid;
		
		/**
		 * Calls, by reflection, every method declared on the entity's own runtime class whose name
		 * starts with setChangeStatus, passing the value. Inherited setters are not found, and
		 * invocation errors are only printed.
		 */
		public void setChangeStatus(int ChangeStatus){
			@SuppressWarnings("rawtypes")
			Class objClass = this.obj.getClass();
			@SuppressWarnings("rawtypes")
			Method[] methods = objClass.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				if (method.getName().startsWith("setChangeStatus")) {
					try {
						method.invoke(obj, ChangeStatus);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Parses a JSON array element by element into cls, reading dates in the "yyyy-MM-dd HH:mm:ss"
	 * form; input that is not an array throws.
	 */
	public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {  
		Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		ArrayList<T> mList = new ArrayList<T>(); 
       JsonArray array = new JsonParser().parse(json).getAsJsonArray();  
       for(final JsonElement elem : array){ 
           mList.add(mGson.fromJson(elem, cls));  
       }  
       return mList;  
    } 
	
	/**
	 * 判断是否存在
	 * @param tableName
	 * @param columns 
	 * @param selection
	 * @return
	 */
	public int isExist(String tableName,String[] columns,String selection){
		// Returns the ChangeStatus of the single matching row, and -1 for no match, several
		// matches or a null cursor, so a duplicated uuid looks absent to handleDownData. columns
		// must include ChangeStatus, or getColumnIndex gives -1 and getInt fails.
		Cursor c = dbManager.query(tableName, columns, selection, null);
		if (c!=null) {
			if (c.getCount() == 1) {
				c.moveToFirst();
				int i = c.getInt(c.getColumnIndex("ChangeStatus"));
				c.close();
				return i;
			}
			else {
				c.close();
			}
		}
		return -1;
	}
	
	/**
	 * classs[index] picks the entity type, so index must be valid for both parallel arrays.
	 */
	public List<DownJsonObj> fromJsonList(String paramString, int index) {
		Class cls = classs[index];
		Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		JsonParser paramParser = new JsonParser();
		ArrayList<DownJsonObj> mList = new ArrayList<DownJsonObj>();
		
		JsonArray array = paramParser.parse(paramString).getAsJsonArray();
		for (final JsonElement elem : array) {
			DownJsonObj jsonObj = new DownJsonObj();
			jsonObj.obj = mGson.fromJson(elem, cls);
			// Attachments without a ServUrl are dropped before the rest of the element is read.
			if (jsonObj.obj instanceof EntityCustomerAttachment) {
				EntityCustomerAttachment attachment = (EntityCustomerAttachment) jsonObj.obj;
				String TAG = attachment.HashKey;
				if (attachment.ServUrl == null)
					continue;
			}
			// If ChangeStatus or uuid is missing, get returns null and this call throws, which
			// handleDownData treats as a failed download.
			jsonObj.ChangeStatus = elem.getAsJsonObject()
					.get("ChangeStatus").getAsInt();
			jsonObj.uuid = elem.getAsJsonObject().get("uuid")
					.getAsString();

			// Elements with a positive id are dropped, while an absent id or id 0 is kept.
			if (elem.getAsJsonObject().get("id") != null
					&& elem.getAsJsonObject().get("id").getAsInt() > 0) {
				continue;
			}
			mList.add(jsonObj);
		}
		return mList;
	}
	
	
	
	/**
	 * 
	 * @return 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
    public static String getCurrentTime() {  
    	// Three y letters still print the full year, because SimpleDateFormat shortens the year
    	// only for exactly two. The instant comes from android.text.format.Time normalized to
    	// milliseconds and is formatted in the default time zone.
    	SimpleDateFormat simpleDate = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Time localTime = new Time(Time.getCurrentTimezone());  
        localTime.setToNow();
        Date curDate = new Date();  
        curDate.setTime(localTime.normalize(true));
        return simpleDate.format(curDate);  
    }

}
