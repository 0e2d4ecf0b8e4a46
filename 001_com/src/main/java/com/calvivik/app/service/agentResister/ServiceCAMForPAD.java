/*
 * Sends agent details to a remote SOAP service and reports the outcome to the caller as a single
 * Handler message. Both methods put the same eight fields into a parameter map, make one blocking
 * request and read a "validate" field from the JSON reply. Its values "0" to "5" become the
 * CHECK_* constants in msg.what. Empty replies, unexpected values and each kind of failure become
 * fixed numeric codes instead. The message is then sent whatever happened.
 */
package com.calvivik.app.service.agentResister;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.app.service.InternetRequestService;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ServiceCAMForPAD extends InternetRequestService{
	//检查代理人是否已经注册过了。0:可以正常注册，1:未登记公司，2:身份证已经注册过，3:手机已经注册过，4:已经注册过，无需重复注册，5:手机已经注册，已更改代理人姓名
	public static final int CHECK_OK                 = 0;
	public static final int CHECK_NO_REGISTER_CORP   = 1;
	public static final int CHECK_IDENTITY_USED      = 2;
	public static final int CHECK_PHONE_USED         = 3;
	public static final int CHECK_RESISTED_ALREADY   = 4;
	public static final int CHECK_NAME_DIFFERENT     = 5;
	public void checkAgentPAD(final String CompanyId,final String Name,final String Sex,final String type,final String code,final String phone,final String agentId,final String CompanyName,final Handler handler){
		// The message is obtained before the request, so every path, including each exception
		// branch, ends by sending exactly this one message.
		final Message msg=handler.obtainMessage();
		final HashMap<String, String> params=new HashMap<String, String>();
		params.put("CompanyId",CompanyId);
		params.put("Name",Name);
		params.put("Sex",Sex);
		params.put("type",type);
		params.put("code",code);
		params.put("phone",phone);
		params.put("agentId",agentId);
		params.put("CompanyName",CompanyName);
		try {
			// Blocks the calling thread until the reply arrives or an exception is thrown.
			String info=WebServiceRequestHelper.sendRequest(params, "http://cam.service.example/WebService/CAMForPAD.asmx?wsdl", "http://www.action.example/CheckAgentPAD", "CheckAgentPAD" , "http://www.service.example/");
			if(info!=null&&info.length()!=0){
				Log.i("checkAgentPAD", info);
				JSONObject jsubject=new JSONObject(info);
				// getString throws JSONException when "validate" is absent, and the final catch
				// turns that into 10086, the same code as an empty reply.
				String result=jsubject.getString("validate");
				// The string is matched against each value in turn; for example, a reply of
				// {"validate":"3"} leaves msg.what at CHECK_PHONE_USED (3).
				if(result.equals("0")) msg.what=CHECK_OK;
				else if(result.equals("1")) msg.what=CHECK_NO_REGISTER_CORP;
				else if(result.equals("2")) msg.what=CHECK_IDENTITY_USED;
				else if(result.equals("3")) msg.what=CHECK_PHONE_USED;
				else if(result.equals("4")) msg.what=CHECK_RESISTED_ALREADY;
				else if(result.equals("5")) msg.what=CHECK_NAME_DIFFERENT;
				else {
					msg.what=10086;
				}
			}
			else
				msg.what=10086;
		}catch (ConnectTimeoutException e){
			e.printStackTrace();
			// A connect timeout gets its own code, separate from the other network failures below.
			msg.what = 10087;
		}catch (HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		} catch(EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 10089;
			// Only this branch also fills msg.obj, with the exception's message, so the handler
			// can show it.
			msg.obj = e.getMessage();
		}catch (UnknownHostException e) {
			e.printStackTrace();
			// An unresolved host reports the same code as an HttpException, so the handler cannot
			// tell the two apart.
			msg.what = 10088;
		}
		catch (Exception e) {
			e.printStackTrace();
			msg.what = 10086;
		}
		handler.sendMessage(msg);
	}
	/**
	 * Same map, parsing and error codes as checkAgentPAD, but it calls the RegAgentPAD action, so
	 * the handler must accept the same set of what values.
	 */
	public void regAgentPAD(final String CompanyId,final String Name,final String Sex,final String type,final String code,final String phone,final String agentId,final String CompanyName,final Handler handler){
		final Message msg=handler.obtainMessage();
		final HashMap<String, String> params=new HashMap<String, String>();
		params.put("CompanyId",CompanyId);
		params.put("Name",Name);
		params.put("Sex",Sex);
		params.put("type",type);
		params.put("code",code);
		params.put("phone",phone);
		params.put("agentId",agentId);
		params.put("CompanyName",CompanyName);
		try {
			String info=WebServiceRequestHelper.sendRequest(params, "http://cam.service.example/WebService/CAMForPAD.asmx?wsdl", "http://www.action.example/RegAgentPAD", "RegAgentPAD" , "http://www.service.example/");
			if(info!=null&&info.length()!=0){
				Log.i("checkAgentPAD", info);
				JSONObject jsubject=new JSONObject(info);
				String result=jsubject.getString("validate");
				if(result.equals("0")) msg.what=CHECK_OK;
				else if(result.equals("1")) msg.what=CHECK_NO_REGISTER_CORP;
				else if(result.equals("2")) msg.what=CHECK_IDENTITY_USED;
				else if(result.equals("3")) msg.what=CHECK_PHONE_USED;
				else if(result.equals("4")) msg.what=CHECK_RESISTED_ALREADY;
				else if(result.equals("5")) msg.what=CHECK_NAME_DIFFERENT;
				else {
					msg.what=10086;
				}
			}
			else
				msg.what=10086;
		}catch (ConnectTimeoutException e){
			e.printStackTrace();
			msg.what = 10087;
		}catch (HttpException e) {
			e.printStackTrace();
			msg.what = 10088;
		} catch(EBTSoapHeaderException e) {
			e.printStackTrace();
			msg.what = 10089;
			msg.obj = e.getMessage();
		}catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 10088;
		}
		catch (Exception e) {
			e.printStackTrace();
			msg.what = 10086;
		}
		handler.sendMessage(msg);
	}
}
