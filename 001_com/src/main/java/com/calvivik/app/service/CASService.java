/*
 * Builds and sends requests to one CAS SOAP endpoint for message sending, user registration and
 * device lookup. Each method puts its arguments into a string map under server-defined keys and
 * wraps that map with a service name through the inherited getStrJsonParamsWithServiceAndParams.
 * It then posts the result with sendRequestByNoAccount and returns the raw response string.
 * Network and SOAP header exceptions are not caught here and reach the caller.
 */
package com.calvivik.app.service;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CASService extends InternetRequestService {
	// CAS对外访问接口
	protected final String URL_CAS_WSDL = "http://cas.example:8085/CASServer.asmx?wsdl";
	protected final String URL_CAS_ACTION = "http://ns1.example/RequestDeviceServiceWithLogInfo";
	protected final String URL_CAS_METHOD = "RequestDeviceServiceWithLogInfo";
	protected final String URL_CAS_XMLNS = "http://ns1.example/";


    /**
     * 连接超时异常。这里不集中处理。
     * @param agentID
     * @param msgType
     * @param message
     * @param to
     * @return
     * @throws ConnectTimeoutException
     * @throws EBTSoapHeaderException
     * @throws Exception
     */
    public String sendCheckCode(String agentID, String msgType, String message, String to) throws ConnectTimeoutException,
            EBTSoapHeaderException, Exception {
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        // The recipient is sent as a one-element JSON array rather than a plain string.
        ja.put(to);
        try {
            jo.put("AgentID", agentID);
            jo.put("MsgType", msgType);
            jo.put("Message", message);
            jo.put("To", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> paramsHm = new HashMap<String, String>();
        // The whole message object travels as one JSON string under a single MessageInfo key,
        // unlike the flat key/value maps of the other methods.
        paramsHm.put("MessageInfo", jo.toString());
        Map params = getStrJsonParamsWithServiceAndParams("EBTMsgSender", paramsHm);
        return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_CAS_WSDL, URL_CAS_ACTION, URL_CAS_METHOD, URL_CAS_XMLNS);
    }
    
    /**
     * @param userId
     * @param userName
     * @param phone
     * @return
     * @throws ConnectTimeoutException
     * @throws EBTSoapHeaderException
     * @throws Exception
     */
    @Deprecated
    public String createNewUser(String userId, String userName, String phone) throws ConnectTimeoutException,
            EBTSoapHeaderException, Exception {
        HashMap<String, String> paramsHm = new HashMap<String, String>();
        paramsHm.put("UserId", userId);
        paramsHm.put("UserName", userName);
        paramsHm.put("Phone", phone);
        Map params = getStrJsonParamsWithServiceAndParams("CreateNewUser", paramsHm);
        return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_CAS_WSDL, URL_CAS_ACTION, URL_CAS_METHOD, URL_CAS_XMLNS);
    }
    
	public String registerUserAccount(String userName, String pwd, String phone) throws ConnectTimeoutException,
			EBTSoapHeaderException, Exception {
    	HashMap<String, String> paramsHm = new HashMap<String, String>();
		// Key names must match the server exactly: this service takes AccountName and Password,
		// while the UAC registration uses UserName and PassWord.
		paramsHm.put("AccountName", userName);
		paramsHm.put("Password", pwd);
		paramsHm.put("Phone", phone);
		Map params = getStrJsonParamsWithServiceAndParams("RegistUser", paramsHm);
		return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_CAS_WSDL, URL_CAS_ACTION,
						URL_CAS_METHOD, URL_CAS_XMLNS);
	}

    // 客户端获取绑定信息
    /**
     * @param DeviceMac
     * @param DeviceSN
     * @return
     * @throws ConnectTimeoutException
     * @throws EBTSoapHeaderException
     * @throws Exception
     */
    public String getDeviceBindedInfo(String DeviceMac, String DeviceSN) throws ConnectTimeoutException,
            EBTSoapHeaderException, Exception {
        // Both identifiers are sent as given, with no check here for null or empty values.
        HashMap<String, String> paramsHm = new HashMap<String, String>();
        paramsHm.put("DeviceMac", DeviceMac);
        paramsHm.put("DeviceSN", DeviceSN);
        Map params = getStrJsonParamsWithServiceAndParams("GetDeviceInfo", paramsHm);
        return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_CAS_WSDL, URL_CAS_ACTION, URL_CAS_METHOD, URL_CAS_XMLNS);
    }
}
