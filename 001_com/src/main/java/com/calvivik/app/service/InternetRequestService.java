package com.calvivik.app.service;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the classes that call the SOAP services. It builds the strJson parameter that
 * RequestDeviceServiceWithLogInfo / RequestSecretDeviceService take:
 * {"ServiceName":name,"Parameters":[{"name":..,"value":..},..]}.
 */
public class InternetRequestService {

	public static String getServiceParams(String serviceName, HashMap<String, String> params) {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			json.put("ServiceName", serviceName);
			for (Map.Entry<String, String> e : params.entrySet()) {
				array.put(new JSONObject().put("name", e.getKey()).put("value", e.getValue()));
			}
			json.put("Parameters", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The request's parameters: strJson for the service and its parameters. */
	public static Map<String, String> getStrJsonParamsWithServiceAndParams(String serviceName, HashMap<String, String> params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("strJson", getServiceParams(serviceName, params));
		return map;
	}
}
