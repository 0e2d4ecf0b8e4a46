/*
 * Sends user feedback to a SOAP web service and reports the outcome to a Handler as a result code
 * in Message.what. The static helper checks the current network against the saved wifi-only
 * preference.
 */
package com.calvivik.app.msettings.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.calvivik.app.StateManager;
import com.calvivik.app.service.InternetRequestService;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.EbtUtils;

import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class SettingService extends InternetRequestService {

	// 信息反馈
	public void submitAdvice(String contacts, String content, String agentCode,
			String ex, Handler handler) {
		// With no handler the message is still filled in but never sent, so the result is lost.
		Message msg = null;
		if (handler != null) {
			msg = handler.obtainMessage();
		} else {
			msg = new Message();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("FContact", contacts);
		param.put("FContent", content);
		param.put("FAgentCode", agentCode);
		param.put("FEX", ex);
		try {
			String url = "http://feedback.example/WebService/feedback.asmx?wsdl";
			String str = WebServiceRequestHelper.sendRequestByNoAccount(param,
					url, "http://www.service.example/Feedback", "Feedback",
					"http://www.service.example/");
			// Result codes: validate "0" gives 200, "1" gives 400, and an empty reply, any other
			// value or an unexpected exception gives 10086.
			if (str == null || str.length() == 0)
				msg.what = 10086;
			else {
				JSONObject jsonobj = new JSONObject(str);
				String result = jsonobj.getString("validate");
				if (result.equals("0"))
					msg.what = 200;
				else if (result.equals("1"))
					msg.what = 400;
				else
					// 没有解析到正确的数据
					msg.what = 10086;
			}
		} catch (ConnectTimeoutException timeOutException) {
			timeOutException.printStackTrace();
			msg.what = 10087;
		} catch (HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		} catch (EBTSoapHeaderException eb) {
			eb.printStackTrace();
			msg.what = 10089;
			msg.obj = eb.getMessage();
		} catch (UnknownHostException unknown) {
			unknown.printStackTrace();
			msg.what = 10088;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 10086;
		}

		// 通过handler，发送给handler处理
		if (handler != null)
			handler.sendMessage(msg);
	}

	/** 判断网络设置 **/
	public static boolean isNetWorkSettingOk(Context ctx) {
		boolean syncOnlyWifi = StateManager.getInstance(ctx).getBoolean(
				"data_sync_wifi_only");
		int type = EbtUtils.getAPNType(ctx);
		// True when wifi-only is set and the connection is wifi, or when it is not set and the
		// type is anything but -1.
		return (syncOnlyWifi && type == ConnectivityManager.TYPE_WIFI)
				|| (!syncOnlyWifi && type != -1);

	}
}
