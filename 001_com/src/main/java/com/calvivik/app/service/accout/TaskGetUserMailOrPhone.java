/*
 * Runs in the background to fill in the locally stored bound phone and email for the current user.
 * It reads both from UserLicenceInfo using the Context passed to execute. Only when both are empty
 * does it ask the UAC getUserInfo service, and then it writes each field back. All errors are
 * logged and swallowed, and the task reports nothing to the UI.
 */
package com.calvivik.app.service.accout;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvivik.app.AppContext;
import com.calvivik.app.service.InternetRequestService;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class TaskGetUserMailOrPhone extends AsyncTask<Context, Void, Void>{
    @Override
    protected Void doInBackground(Context... params) {
    	// execute must be given at least one Context, or this index fails.
    	Context btnContext = params[0];
    	String bindedPhone   = UserLicenceInfo.getEbtSharedBindedPhone(btnContext);
		String bindedEmail   = UserLicenceInfo.getEbtSharedBindedEmail(btnContext);

        // 本地没有绑定的手机和邮箱时，从服务器获取
        if (TextUtils.isEmpty(bindedPhone) && TextUtils.isEmpty(bindedEmail)) {
    		new AccountServiceManager();
    		UserLicenceInfo u = AppContext.getCurrentUser();
			HashMap<String, String> paramsHm = new HashMap<String, String>();
			paramsHm.put("UserId", u.getIdentity()+"");
			paramsHm.put("ReqFrom", "EBTClient");
			Map<String, String> jparamsHm = InternetRequestService.getStrJsonParamsWithServiceAndParams("getUserInfo", paramsHm);
			try {
				// Uses sendRequest rather than sendRequestByNoAccount, with the UAC endpoint
				// values written out, since AccountUACService keeps them private.
				String returnBody = WebServiceRequestHelper.sendRequest(jparamsHm,
						"http://uac.example:8086/UACService.asmx?wsdl",
						"http://ns2.example/RequestSecretDeviceService", "RequestSecretDeviceService",
						"http://ns2.example/");
				if (returnBody!=null && returnBody.length()!=0) {
					JSONObject userInfoJo = new JSONObject(returnBody);
					String phone = userInfoJo.optString("Phone");
					String email = userInfoJo.optString("Email");
					// optString returns an empty string for a missing key, so an absent field is
					// stored as empty; if both end up empty, the next run queries the server
					// again.
					if (TextUtils.isEmpty(phone)) {
						UserLicenceInfo.setEbtSharedBindedPhone(btnContext, "");
					} else {
						UserLicenceInfo.setEbtSharedBindedPhone(btnContext, phone);
					}
					if (TextUtils.isEmpty(email)) {
						UserLicenceInfo.setEbtSharedBindedEmail(btnContext, "");
					} else {
						UserLicenceInfo.setEbtSharedBindedEmail(btnContext, email);
					}
				}
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (EBTSoapHeaderException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
        return null;
    }
}
