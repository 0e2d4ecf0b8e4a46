/*
 * Builds a product-sharing request from the JSON strings held in WikiDetailActivity's static
 * fields, sends it to a SOAP web service on a background thread, and reports the outcome to the
 * caller through an Android Handler. shareProductNoCategory assembles the payload and hands it to
 * sendProductRequest, which calls sendRequest off the main thread and then posts a Message. The
 * two name getters parse the same static JSON strings and yield null when parsing or lookup fails.
 * A further helper reads a bundled asset file into a UTF-8 string.
 */
package com.calvivik.app.mwiki;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.util.android.movement.EventLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiUtils {

	/**
	 * Put in Message.arg1 by sendProductRequest when the request returns; it equals
	 * SEND_REQUEST_OK, so a handler may test either.
	 */
	public static final int SEND_RESULT_SUCCESS = 1;
	public static final int SEND_REQUEST_FAILED = 0;
	public static final int SEND_REQUEST_OK = 1;
	
	public static void shareProductNoCategory(Handler mHandler) {
		JSONObject paramsObj = new JSONObject();
		JSONArray parameterArray = new JSONArray();
		
		// The parameters take fixed array slots 0 to 2 in the order AgentInfo, PushInfo, Products.
		try {
			paramsObj.put("ServiceName", "DeliverProduct");
			
			JSONObject agentObj = new JSONObject();
			agentObj.put("name", "AgentInfo");
			agentObj.put("value", WikiDetailActivity.pAgentInfo);
			parameterArray.put(0, agentObj);
			
			JSONObject pushObj = new JSONObject();
			pushObj.put("name", "PushInfo");
			pushObj.put("value", WikiDetailActivity.pPushInfo);
			parameterArray.put(1, pushObj);
			
			JSONObject productObj = new JSONObject();
	
			productObj.put("name", "Products");
			productObj.put("value", WikiDetailActivity.pProductInfo);
			parameterArray.put(2, productObj);
			paramsObj.put("Parameters", parameterArray);
			sendProductRequest(mHandler, paramsObj.toString());
			
		} catch (JSONException e) {
			// On a JSON error nothing is sent and the handler receives no message.
			e.printStackTrace();
		}
	}
	
	public static void sendProductRequest(final Handler handler, final String paramsObjStr) {
		new Thread() {
			public void run() {
				// msg.obj is set only on success, so after a failure it stays null and arg1 is 0.
				Message msg = handler.obtainMessage();
				try {
					String result = sendRequest(paramsObjStr);
					msg.arg1 = WikiUtils.SEND_RESULT_SUCCESS;
					msg.obj = result;
				} catch (EBTSoapHeaderException e) {
					Log.d("927", "1 "+ e.getMessage());
					e.printStackTrace();
					msg.arg1 = SEND_REQUEST_FAILED;
				} catch (Exception e) {
					Log.d("927", "2 "+ e.getMessage());
					e.printStackTrace();
					msg.arg1 = SEND_REQUEST_FAILED;
				}
				// The message is posted from the worker thread, and Handler delivers it on the
				// thread that owns the handler's looper.
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	
	private static String sendRequest(String json) throws HttpException, EBTSoapHeaderException, IOException, Exception {
		String wsdl = "http://ws.service.example:8087/NetServer.asmx?wsdl";
		String contentType = "http://soap.example/RequestDeviceServiceWithLogInfo";
		String methodName = "RequestDeviceServiceWithLogInfo";
		String xmlNameSpace = "http://soap.example/";
		
		Map<String, String> pamps=new HashMap<String, String>();
		pamps.put("strJson", json);
		
		// The SHARE_PRODUCT user log entry is saved before the network call, so it is recorded
		// even if the request then fails; the product name in it may be null.
		EventLogUtils.saveUserLog("SHARE_PRODUCT", getProductName(), "");
		String re = WebServiceRequestHelper.sendRequestByNoAccount(pamps, wsdl, contentType, methodName, xmlNameSpace);
		return re;
	}
	
	public static String getAgentName() {
		String re = null;
		try {
			// Returns null when pAgentInfo is not valid JSON or has no AgentName, because the
			// JSONException is swallowed.
			JSONObject agentObj = new JSONObject(WikiDetailActivity.pAgentInfo);
			re = agentObj.getString("AgentName");
		} catch (JSONException e) {
			
		}
		return re;
	}
	
	public static String getProductName() {
		String re = null;
		try {
			// Returns null when pProductInfo is not valid JSON or has no ProductName, because the
			// JSONException is swallowed.
			JSONObject productObj = new JSONObject(WikiDetailActivity.pProductInfo);
			re = productObj.getString("ProductName");
		} catch (JSONException e) {
			
		}
		return re;
	}
	
	public static String loadJSONFromAsset(Context context) {
	    String json = null;
	    try {

	        InputStream is = context.getAssets().open("test.json");

	        // Sizes the buffer from available(), then decodes the bytes read as UTF-8.
	        int size = is.available();

	        byte[] buffer = new byte[size];

	        is.read(buffer);

	        is.close();

	        json = new String(buffer, "UTF-8");


	    } catch (IOException ex) {
	        // Any IOException, including a missing asset, makes the method return null.
	        return null;
	    }
	    return json;
	}
}
