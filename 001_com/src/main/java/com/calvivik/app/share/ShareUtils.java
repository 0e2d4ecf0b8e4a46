/*
 * Share helpers: one maps platform codes to localized names, and the others ask a SOAP web service
 * for the current user's share authorization. getShareCount builds the JSON request, and
 * sendProductRequest runs it through sendRequest on a new thread. The outcome returns to the
 * caller's Handler as a Message whose what is resId. On success arg1 is 1 and obj holds the
 * response string; on any failure arg1 is 0.
 */
package com.calvivik.app.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    /**
     * 把分享平台的英文代码转换成汉字名称
     */
    public static String getZhFromEn(String platform, Context context) {
        // Null or empty gives ""; an unrecognised code such as "XYZ" falls through every branch
        // and is returned unchanged.
        if (TextUtils.isEmpty(platform)) {//空
            platform = "";
        } else if ("QZone".equals(platform)) {//QQ空间
            platform = context.getString(R.string.share_QZone);
        } else if ("Wechat".equals(platform)) {//微信好友
            platform = context.getString(R.string.share_Wechat);
        } else if ("WechatMoments".equals(platform)) {//微信朋友圈
            platform = context.getString(R.string.share_WechatMoments);
        } else if ("QQ".equals(platform)) {//QQ
            platform = context.getString(R.string.share_QQ);
        }
        return platform;
    }

    /**
     * 获取当前用户的分享授权次数，结果通过handler返回
     */
    public static void getShareCount(final int resId, final Handler handler) {
        JSONObject sendJsonObj = new JSONObject();
        JSONArray paramsArr = new JSONArray();

        try {
            // Needs a logged-in user. The payload looks like
            // {"ServiceName":"GetAgentAuthorization","Parameters":[{"name":"UserId","value":identity},...]},
            // with the three name/value pairs at fixed positions 0 to 2.
            UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
            int identity = userLicenceInfo.getIdentity();
            sendJsonObj.put("ServiceName", "GetAgentAuthorization");

            JSONObject jsonObjId = new JSONObject();
            jsonObjId.put("name", "UserId");
            jsonObjId.put("value", identity);
            paramsArr.put(0, jsonObjId);
            JSONObject jsonObjCount = new JSONObject();
            jsonObjCount.put("name", "IsReduceCount");
            jsonObjCount.put("value", 1);
            paramsArr.put(1, jsonObjCount);
            JSONObject jsonObjType = new JSONObject();
            jsonObjType.put("name", "AuthorizationCategory");
            jsonObjType.put("value", 2);
            paramsArr.put(2, jsonObjType);
            sendJsonObj.put("Parameters", paramsArr);
            sendProductRequest(resId, handler, sendJsonObj.toString());
        } catch (JSONException e) {
            // On a JSON error no request is sent, so the handler never receives a message.
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程向服务器发送请求
     *
     * @param handler   主线程Handler，用于更新UI结果
     * @param mReqParam 请求的JSON参数
     */
    public static void sendProductRequest(final int resId, final Handler handler, final String mReqParam) {
        new Thread() {
            @Override
            public void run() {
                // obtainMessage already sets what to resId, so a failed request still reaches the
                // handler with the right what and a null obj.
                Message msg = handler.obtainMessage(resId);
                try {
                    String result =sendRequest(mReqParam);
                    msg.what = resId;
                    msg.arg1 = 1;
                    msg.obj = result;
                } catch (EBTSoapHeaderException e) {
                    msg.arg1 = 0;
                } catch (Exception e) {
                    msg.arg1 = 0;
                }
                // Delivered on the handler's looper thread, not on this worker thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    private static String sendRequest(String mReqParam) throws HttpException, EBTSoapHeaderException, IOException, Exception {
        String url = "http://service.example:8087/NetServer.asmx?wsdl";
        String soapAction = "http://soap.example/RequestDeviceServiceWithLogInfo";
        String methodName = "RequestDeviceServiceWithLogInfo";
        String nameSpace = "http://soap.example/";
        Map pamps = new HashMap();
        // The whole JSON string travels as the single strJson SOAP parameter.
        pamps.put("strJson", mReqParam);
        return WebServiceRequestHelper.sendRequestByNoAccount(pamps, url, soapAction, methodName, nameSpace);
    }
}
