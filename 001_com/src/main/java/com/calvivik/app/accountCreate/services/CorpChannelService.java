/*
 * Fetches company and channel lists from a SOAP web service and keeps them in a local greenDAO
 * table of CorpChannel rows. Each request method builds a "strJson" parameter, sends it with
 * WebServiceRequestHelper, and reports one Message to the caller's Handler: a result code in what
 * and, on success, the raw JSON response in obj. The caller then passes that string to the
 * matching getResultFor... parser to get CorpChannel objects, which it can store with
 * insertCorpChannelList and read back through the query methods. Every database method opens its
 * session from the Context given to the constructor.
 */
package com.calvivik.app.accountCreate.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.service.InternetRequestService;
import com.calvivik.data.bean.CorpChannel;
import com.calvivik.data.dao.CorpChannelDao;
import com.calvivik.data.dao.DaoSession;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.StringUtils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpChannelService extends InternetRequestService {
	/**
	 * Used only to obtain DAO sessions from AppContext; the network methods do not use it.
	 */
	private Context ctx ;
	/**
	 * The two result codes named here are sent for a non-empty or an empty list; the other codes
	 * the request methods send are the literals 10086, 10087 and 10088.
	 */
	public static final int MSG_GetAllCorpChannelList_OK = 1 ;
	public static final int MSG_GetAllCorpChannelList_NO_DATA = 0 ;

	public CorpChannelService(Context ctx){
		this.ctx = ctx ;
	}

	/**
	 * 取得全国公司（及渠道）列表
	 * @param chnlCategory
	 * @param chnlParent
	 * @return
	 */
	public String getParams4GetChannelCompanyJson(String chnlCategory,String chnlParent){
		// Produces a request body of the form
		// {"ServiceName":"GetChannelCompanyJson","Parameters":[{"name":"ChnlCategory","value":...},{"name":"ChnlParent","value":...}]},
		// with the parameters in that order.
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray() ;
		try {
			json.put("ServiceName","GetChannelCompanyJson");
			array.put(new JSONObject().put("name", "ChnlCategory").put("value", chnlCategory));
			array.put(new JSONObject().put("name", "ChnlParent").put("value", chnlParent));

			json.put("Parameters", array);
			AppLog.debug(json.toString());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if building the JSON throws; the caller then puts this null into the
		// "strJson" entry.
		return null ;
	}


	/**
	 * 取得渠道列表
	 */
	public void getCorpChannelList(String chnlCategory, String chnlParent, Handler handler) {
		// The message is taken before the request so that each outcome branch below only has to
		// set what (and obj on success) before the single send at the end.
		Message msg = handler.obtainMessage();
		Map<String, String> pamps = new HashMap<String, String>();

		//strJson
		pamps.put("strJson",getParams4GetChannelCompanyJson(chnlCategory, chnlParent));

		try {
			// The helper call runs on the calling thread and returns only when it finishes, so the
			// result reaches the handler's thread only after that.
			String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps,
					"http://ws.service.example:8085/CASServer.asmx?wsdl",
					"http://soap.service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo",
					"http://soap.service.example/");

			// A null or zero-length response counts as a failure and is reported as 10086, the
			// same code used for unparseable JSON.
			if (info == null || info.length() == 0){
				msg.what = 10086 ;
			}else{
				try{
					JSONObject js = new JSONObject(info);
					// getJSONArray throws JSONException when "Channel" is missing or not an array,
					// which the inner catch turns into 10086.
					JSONArray result = js.getJSONArray("Channel");

					if (result.length() > 0) {
						msg.what = MSG_GetAllCorpChannelList_OK;
						// Only the raw string is passed on, not parsed objects, so the receiver
						// must parse it again with getResultForAllCorpChannelList.
						msg.obj = info;
					} else {
						msg.what = MSG_GetAllCorpChannelList_NO_DATA;
					}
				}catch (JSONException e) {
					e.printStackTrace();
					msg.what = 10086;
				}
			}

		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 10087;
		}catch ( HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch ( EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 10088;
		}catch (Exception e) {
			e.printStackTrace();
			msg.what =  10086 ;
		}

		// Every path above leaves what set, so each call sends exactly one message.
		handler.sendMessage(msg);
	}

	/**
	 * Parses the "Channel" array of a response string into CorpChannel objects in array order.
	 */
	public List<CorpChannel> getResultForAllCorpChannelList(String listStr){
		List<CorpChannel> corpChannelList = new ArrayList<CorpChannel>();
		try{
			JSONObject js = new JSONObject(listStr);
			JSONArray result = js.getJSONArray("Channel");

			for(int i = 0 ; i < result.length() ; i ++){
				JSONObject jsonCorpChannel = result.getJSONObject(i);
				CorpChannel cc = new CorpChannel();

				// These keys and IsCopChannel are read with getString, which throws when a key is
				// absent; the loop then stops, and entries already parsed are still returned. For
				// example, if the third entry lacks "ValCode", the list holds only the first two.
				cc.setChannelID(jsonCorpChannel.getString("ChannelID"));
				cc.setCategory(jsonCorpChannel.getString("Category"));
				cc.setChannelName(jsonCorpChannel.getString("ChannelName"));
				cc.setCoprtCode(jsonCorpChannel.getString("CoprtCode"));
				cc.setIsLeafCode(jsonCorpChannel.getString("IsLeafCode"));
				cc.setParentID(jsonCorpChannel.getString("ParentID"));
				cc.setValCode(jsonCorpChannel.getString("ValCode"));
				String isCopChannel = jsonCorpChannel.getString("IsCopChannel");
				// Only the exact string "1" marks a channel; "0", "", "true" or " 1" all give
				// false.
				if(!StringUtils.isEmpty(isCopChannel) && isCopChannel.equals("1")){
					cc.setIsCopChannel(true);
				}
				else{
					cc.setIsCopChannel(false);
				}
				
				// The remaining keys are optional and are checked with has, so a missing one
				// leaves that field unset rather than ending the parse.
				if (jsonCorpChannel.has("ChannelConfig")){
					String actionArrayStr = jsonCorpChannel.getString("ChannelConfig") ;
					cc.setMActions(actionArrayStr);
				}
				
				if(jsonCorpChannel.has("groupLogoUrl")){
					String groupLogoUrl = jsonCorpChannel.getString("groupLogoUrl") ;
					cc.setGroupLogoUrl(groupLogoUrl);
				}
				
				if(jsonCorpChannel.has("LogoUrl")){
					String logoUrl = jsonCorpChannel.getString("LogoUrl") ;
					cc.setLogoUrl(logoUrl);
				}

				if(jsonCorpChannel.has("Descript")){
					String descript = jsonCorpChannel.getString("Descript") ;
					cc.setDescript(descript);
				}

				if(jsonCorpChannel.has("RootID")){
					String rootId = jsonCorpChannel.getString("RootID");
					cc.setRootId(rootId);
				}
				
				
				if(jsonCorpChannel.has("RootName")){
					String RootName = jsonCorpChannel.getString("RootName");
					cc.setRootName(RootName);
				}
				
				if(jsonCorpChannel.has("ParentName")){
					String ParentName = jsonCorpChannel.getString("ParentName");
					cc.setParentName(ParentName);
				}

				corpChannelList.add(cc);
			}

		}catch (JSONException e){
			e.printStackTrace();
		}
		return corpChannelList;
	}

	public void deleteAll(){
		DaoSession ds = AppContext.getNoSession(this.ctx);
		ds.getCorpChannelDao().deleteAll();
	}

	public void deleteInsuranceFirstLevelCorpData(){
		DaoSession ds = AppContext.getNoSession(this.ctx);
		QueryBuilder<CorpChannel> qb = ds.getCorpChannelDao().queryBuilder();
		// Rows with an empty ParentID are treated as having no parent, so this removes the
		// top-level rows of category "1" and leaves their children in the table.
		DeleteQuery<CorpChannel> bd = qb.where(CorpChannelDao.Properties.ParentID.eq(""),
				CorpChannelDao.Properties.Category.eq("1")).buildDelete();
		// The delete runs as SQL without detaching entities already loaded into the session, so
		// objects loaded earlier may still be held in memory after their rows are gone.
		bd.executeDeleteWithoutDetachingEntities();
	}

	public void deleteAgentFirstLevelCorpData(){
		DaoSession ds = AppContext.getNoSession(this.ctx);
		QueryBuilder<CorpChannel> qb = ds.getCorpChannelDao().queryBuilder();
		DeleteQuery<CorpChannel> bd = qb.where(CorpChannelDao.Properties.ParentID.eq(""),
				CorpChannelDao.Properties.Category.eq("2")).buildDelete();
		bd.executeDeleteWithoutDetachingEntities();
	}

	public List<CorpChannel> queryAll(){
		DaoSession ds = AppContext.getNoSession(this.ctx);

		// Returns every stored row regardless of category or parent.
		List<CorpChannel> corpChannelList = ds.getCorpChannelDao().loadAll();

		return corpChannelList;
	}

	public List<CorpChannel> queryInsuranceFirstLevel(){
		DaoSession ds = AppContext.getNoSession(this.ctx);

		QueryBuilder<CorpChannel> qb = ds.getCorpChannelDao().queryBuilder();
		// The two conditions are combined with AND: ParentID must be empty and Category must be
		// "1".
		qb.where(CorpChannelDao.Properties.ParentID.eq(""),CorpChannelDao.Properties.Category.eq("1"));
		List<CorpChannel> corpChannelList = qb.list();

		return corpChannelList;
	}
    
	/**
	 * 查询类别为 2 的一级渠道列表
	 * @return
	 */
	public List<CorpChannel> queryAgentFirstLevel(){
		DaoSession ds = AppContext.getNoSession(this.ctx);
		
		QueryBuilder<CorpChannel> qb = ds.getCorpChannelDao().queryBuilder();
		// Same filter as queryInsuranceFirstLevel, but for Category "2".
		qb.where(CorpChannelDao.Properties.ParentID.eq(""),CorpChannelDao.Properties.Category.eq("2"));
		List<CorpChannel> corpChannelList = qb.list();
		
		return corpChannelList;
	}

	public List<CorpChannel> queryChannelById(String channelId){
		DaoSession ds = AppContext.getNoSession(this.ctx);

		QueryBuilder<CorpChannel> qb = ds.getCorpChannelDao().queryBuilder();
		// Returns a list rather than one object; it is empty when no row has this ID.
		qb.where(CorpChannelDao.Properties.ChannelID.eq(channelId));
		List<CorpChannel> corpChannelList = qb.list();

		return corpChannelList;
	}

	public List<CorpChannel> queryChildren(String parentId){
		DaoSession ds = AppContext.getNoSession(this.ctx);

		QueryBuilder<CorpChannel> qb = ds.getCorpChannelDao().queryBuilder();
		// Passing "" returns the top-level rows of all categories together.
		qb.where(CorpChannelDao.Properties.ParentID.eq(parentId));
		List<CorpChannel> corpChannelList = qb.list();

		return corpChannelList;
	}

	public void insertCorpChannelList(List<CorpChannel> list){
		// insertInTx writes the whole list in one transaction; this method opens its session
		// through getDaoSession, while the other database methods use getNoSession.
		AppContext.getDaoSession(this.ctx).getCorpChannelDao().insertInTx(list);
	}

	/**
	 * 取得注册时，需要用到的通信渠道列表
	 * @param chnlCategory
	 * @param chnlParent
	 * @return
	 */
	public String getParams4GetRegistChannelCompanyJson(String chnlCategory,String chnlParent){
		// Same body shape as getParams4GetChannelCompanyJson, but with the service name
		// GetRegistChannelCompanyJson and logged through android.util.Log instead of AppLog.
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray() ;
		try {
			json.put("ServiceName","GetRegistChannelCompanyJson");
			array.put(new JSONObject().put("name", "ChnlCategory").put("value", chnlCategory));
			array.put(new JSONObject().put("name", "ChnlParent").put("value", chnlParent));

			json.put("Parameters", array);
			Log.i("--GetRegistChannelCompanyJson--","Parameters is " + json.toString());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null ;
	}

	/**
	 * 注册时需要用到的渠道列表
	 * @param chnlCategory
	 * @param chnlParent
	 * @param handler
	 */
	public void getRegistCorpChannelList(String chnlCategory, String chnlParent, Handler handler) {
		// Follows the same request, validation and code mapping as getCorpChannelList; only the
		// strJson service name differs.
		Message msg = handler.obtainMessage();
		Map<String, String> pamps = new HashMap<String, String>();

		//strJson
		pamps.put("strJson",getParams4GetRegistChannelCompanyJson(chnlCategory, chnlParent));

		try {
			String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps,
					"http://ws.service.example:8085/CASServer.asmx?wsdl",
					"http://soap.service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo",
					"http://soap.service.example/");

			if (info == null || info.length() == 0){
				msg.what = 10086 ;
			}else{
				try{
					JSONObject js = new JSONObject(info);
					JSONArray result = js.getJSONArray("Channel");

					if (result.length() > 0) {
						msg.what = MSG_GetAllCorpChannelList_OK;
						msg.obj = info;
					} else {
						msg.what = MSG_GetAllCorpChannelList_NO_DATA;
					}
				}catch (JSONException e) {
					e.printStackTrace();
					msg.what = 10086;
				}
			}

		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 10087;
		}catch ( HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch ( EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 10088;
		}catch (Exception e) {
			e.printStackTrace();
			msg.what =  10086 ;
		}

		handler.sendMessage(msg);
	}

	/**
	 * 取得注册时使用的渠道列表
	 * @param listStr
	 * @return
     */
	public List<CorpChannel> getResultForRegistAllCorpChannelList(String listStr){
		// Parses the same "Channel" array as getResultForAllCorpChannelList, but reads fewer keys.
		List<CorpChannel> corpChannelList = new ArrayList<CorpChannel>();
		try{
			JSONObject js = new JSONObject(listStr);
			JSONArray result = js.getJSONArray("Channel");

			for(int i = 0 ; i < result.length() ; i ++){
				JSONObject jsonCorpChannel = result.getJSONObject(i);
				CorpChannel cc = new CorpChannel();

				cc.setChannelID(jsonCorpChannel.getString("ChannelID"));
				cc.setCategory(jsonCorpChannel.getString("Category"));
				cc.setChannelName(jsonCorpChannel.getString("ChannelName"));
				// CoprtCode and ValCode are set to empty strings instead of being read, so the
				// response does not need those keys; the optional logo, config, description and
				// root fields stay unset.
				cc.setCoprtCode("");
				cc.setIsLeafCode(jsonCorpChannel.getString("IsLeafCode"));
				cc.setParentID(jsonCorpChannel.getString("ParentID"));
				cc.setValCode("");

				// IsCopChannel is still required here, and a missing key ends the parse the same
				// way as in the other parser.
				String isCopChannel = jsonCorpChannel.getString("IsCopChannel");
				if(!StringUtils.isEmpty(isCopChannel) && isCopChannel.equals("1")){
					cc.setIsCopChannel(true);
				}
				else{
					cc.setIsCopChannel(false);
				}
				corpChannelList.add(cc);
			}

		}catch (JSONException e){
			e.printStackTrace();
		}
		return corpChannelList;
	}
	
	/**
	 * 取得卡公司列表
	 */
	public void getAllCompanyChannelList(Handler handler) {
		// Requests the card company list and reports the result with the same codes as the channel
		// requests.
		Message msg = handler.obtainMessage();
		Map<String, String> pamps = new HashMap<String, String>();

		//strJson
		JSONObject json = new JSONObject();
		try {
			// This body carries only ServiceName, with no "Parameters" array.
			json.put("ServiceName","GetCardCompanyJson");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pamps.put("strJson", json.toString());

		try {
			String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps,
					"http://ws.service.example:8085/CASServer.asmx?wsdl",
					"http://soap.service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo",
					"http://soap.service.example/");

			if (info == null || info.length() == 0){
				msg.what = 10086 ;
			}else{
				try{
					JSONObject js = new JSONObject(info);
					// The list is validated under the key "CardCompany" rather than "Channel", so
					// the result must be parsed with getResultForAllCompanyChannelList.
					JSONArray result = js.getJSONArray("CardCompany");

					if (result.length() > 0) {
						msg.what = MSG_GetAllCorpChannelList_OK;
						msg.obj = info;
					} else {
						msg.what = MSG_GetAllCorpChannelList_NO_DATA;
					}
				}catch (JSONException e) {
					e.printStackTrace();
					msg.what = 10086;
				}
			}

		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 10087;
		}catch ( HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch ( EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 10088;
		}catch (Exception e) {
			e.printStackTrace();
			msg.what =  10086 ;
		}

		handler.sendMessage(msg);
	}

	/**
	 * Each entry needs all four keys, including LogoUrl; a missing key stops the loop and returns
	 * the entries parsed so far.
	 */
	public List<CorpChannel> getResultForAllCompanyChannelList(String listStr){
		List<CorpChannel> corpChannelList = new ArrayList<CorpChannel>();
		try{
			JSONObject js = new JSONObject(listStr);
			JSONArray result = js.getJSONArray("CardCompany");

			for(int i = 0 ; i < result.length() ; i ++){
				JSONObject jsonCorpChannel = result.getJSONObject(i);
				CorpChannel cc = new CorpChannel();

				cc.setChannelID(jsonCorpChannel.getString("ChannelID"));
				cc.setCategory(jsonCorpChannel.getString("Category"));
				cc.setChannelName(jsonCorpChannel.getString("ChannelName"));
				cc.setLogoUrl(jsonCorpChannel.getString("LogoUrl"));

				corpChannelList.add(cc);
			}

		}catch (JSONException e){
			e.printStackTrace();
		}
		return corpChannelList;
	}

	public void getCorpChannelListByCondition(String chnlName, String chnlID, Handler handler) {
		// Searches channels by name or by ID and reports with the same codes as
		// getCorpChannelList.
		Message msg = handler.obtainMessage();

		// 按名称查询时优先，否则按渠道 ID 查询
		HashMap<String, String> paramsMap = new HashMap<>();
		// A non-empty name takes precedence and is always sent with ChnlParent set to the literal
		// "dbnull"; chnlID is ignored in that case.
		if (!TextUtils.isEmpty(chnlName)) {
			paramsMap.put("ChnlName", chnlName);
			paramsMap.put("ChnlParent", "dbnull");
		} else if (!TextUtils.isEmpty(chnlID)) {
			paramsMap.put("ChnlID", chnlID);
		}
		// The "strJson" map is built by the inherited helper from the service name and these
		// parameters, instead of being assembled by hand as in the other request methods.
		Map<String, String> pamps = getStrJsonParamsWithServiceAndParams("GetChannelCompanyByConditionJson", paramsMap);

		try {
			String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps,
					"http://ws.service.example:8085/CASServer.asmx?wsdl",
					"http://soap.service.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo",
					"http://soap.service.example/");

			if (info == null || info.length() == 0) {
				msg.what = 10086;
			} else {
				// The raw response is logged before parsing, so it appears in the debug log even
				// when parsing then fails.
				AppLog.debug("GetChannelCompanyByConditionJson is " + info);
				try {
					JSONObject js = new JSONObject(info);
					JSONArray result = js.getJSONArray("Channel");

					if (result.length() > 0) {
						msg.what = MSG_GetAllCorpChannelList_OK;
						msg.obj = info;
					} else {
						msg.what = MSG_GetAllCorpChannelList_NO_DATA;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 10086;
				}
			}
		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 10087;
		} catch (HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch (EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 10088;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 10086;
		}

		handler.sendMessage(msg);
	}

}
