/*
 * Sends account requests to a SOAP web service and reports each outcome to the caller through an
 * Android Handler: logging in, changing and resetting a password, unbinding a device, reading and
 * updating the bound phone or e-mail, and sending a verification code. Every public method follows
 * the same path: it puts the request fields in a map and wraps them into one "strJson" entry using
 * helpers inherited from InternetRequestService. It then posts that entry with
 * WebServiceRequestHelper, parses the JSON reply, fills one Message and sends it. No state is kept
 * between calls. Each method builds its own Message from the given handler and sends it once, as
 * its last step. The login, reset and bound-contact lookup methods report status in Message.what,
 * and the other methods use arg1, so a handler must read the field that matches the method it
 * called.
 */
package com.calvivik.app.service.accout;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvivik.app.service.InternetRequestService;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.EBTGetAdviceInfo;
import com.calvivik.util.android.WebServiceRequestHelper;
import com.calvivik.utils.StringUtils;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getServiceParams and getStrJsonParamsWithServiceAndParams, used to build every request below,
 * come from the InternetRequestService superclass.
 */
public class AccountServiceManager extends InternetRequestService {
  
  /**
   * Status values written to Message.what by both login methods, resetPassword and the two
   * getBindPhoneOrEmail methods; MSG_ACCOUNT_OK is the success value in all of them.
   */
  public final static int MSG_ACCOUNT_OK = 1;
  public final static int ACCOUNT_CHECK_ERROR = -1;
  public final static int ACCOUNT_PWD_ERROR = 2;
  public final static int ACCOUNT_NO_USER = 3;
  /**
   * Used only by resetPassword, for a false or missing result or an empty reply.
   */
  public final static int PWD_CHANGE_ERROR = -2;
  
  public static final String PHONE = "Phone";
  public static final String MAIL = "Mail";

  public AccountServiceManager() {
    
  }
  /**
   * Posts an "eLogin" request. On success the whole reply JSONObject goes into obj, so the handler
   * can read any further fields from it. The "SendFreeLice" key is added only when sendFreeLice is
   * true; when it is false the key is absent rather than set to "false".
   */
  public void checkUserPwdForNci(String UserName ,String pwd ,Handler handler,boolean sendFreeLice){
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserName", UserName);
    params.put("PassWord", pwd);
    if(sendFreeLice){
        params.put("SendFreeLice", "true");
    }
    params.put("ReqestDevice", "Pad");
    params.put("APKVersion", EBTGetAdviceInfo.getAppVersionName());
    // The string built from the service name and params is sent as the only entry of the request
    // map, under the key "strJson".
    String paramString = getServiceParams("eLogin", params);
    Map<String, String> pamps = new HashMap<String, String>();
    pamps.put("strJson", paramString);
    
    try {
        String info=WebServiceRequestHelper.sendRequestByNoAccount(pamps, "http://account.service.example:8086/UACService.asmx?wsdl",
                "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
            JSONObject json;
            try {
                json = new JSONObject(info);
                // getInt throws JSONException when "result" is missing or not numeric, which the
                // catch below turns into ACCOUNT_CHECK_ERROR. A number other than 1, 2 or 3
                // matches no branch, so what keeps the default value of the obtained Message and
                // obj stays null.
                int result = json.getInt("result");
                if(result==1){
                  msg.what = MSG_ACCOUNT_OK;
                  msg.obj = json;
                }else if(result==2){
                  msg.what = ACCOUNT_PWD_ERROR;
                  msg.obj = "登录密码错误。";
                }else if(result==3){
                  msg.what = ACCOUNT_NO_USER;
                  msg.obj = "账号不存在！";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = ACCOUNT_CHECK_ERROR;
                msg.obj = "验证密码失败！";
            }
        } else {
            msg.what = ACCOUNT_CHECK_ERROR;
            msg.obj = "验证密码失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        msg.what = 10087;
        msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        msg.what = 10088;
        msg.obj = "网络连接失败，请检查网络连接";
    } catch(UnknownHostException e){
      e.printStackTrace();
        msg.what = 10088;
        msg.obj = "网络连接失败，请检查网络连接";
    }catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.what = 10089;
        msg.obj = e.getMessage();
    } catch (Exception e) {
        e.printStackTrace();
        msg.what = 10086;
        msg.obj = "验证密码失败！";
    }
    // Reached on every path, including all failures, so a caller waiting on the handler always
    // receives exactly one message per call.
    handler.sendMessage(msg);
  }
  
  /**
   * Uses the same flow as checkUserPwdForNci but with the "Login" service name and no free-licence
   * flag. It reads the same result field with a different success value.
   */
  public void checkUserPwd(String UserName ,String pwd ,Handler handler){
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserName", UserName);
    params.put("PassWord", pwd);
    params.put("ReqestDevice", "Pad");
    params.put("APKVersion", EBTGetAdviceInfo.getAppVersionName());
    String paramString = getServiceParams("Login", params);            
          Map<String, String> pamps = new HashMap<String, String>();
          pamps.put("strJson", paramString);
          
    try {
        String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps, "http://account.service.example:8086/UACService.asmx?wsdl",
                "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
            JSONObject json;
            try {
                json = new JSONObject(info);
                int result = json.getInt("result");
                // 此接口的 result：3 = 成功，2 = 密码错误，1 = 账号不存在
                if(result==3){
                  msg.what = MSG_ACCOUNT_OK;
                  msg.obj = json;
                }else if(result==2){
                  msg.what = ACCOUNT_PWD_ERROR;
                  msg.obj = "登录密码错误。";
                }else if(result==1){
                  msg.what = ACCOUNT_NO_USER;
                  msg.obj = "账号不存在！";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = ACCOUNT_CHECK_ERROR;
                msg.obj = "验证密码失败！";
            }
        } else {
            msg.what = ACCOUNT_CHECK_ERROR;
            msg.obj = "验证密码失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        msg.what = 10087;
        msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        msg.what = 10088;
        msg.obj = "网络连接失败，请检查网络连接";
    } catch(UnknownHostException e){
      e.printStackTrace();
        msg.what = 10088;
        msg.obj = "网络连接失败，请检查网络连接";
    }catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.what = 10089;
        msg.obj = e.getMessage();
    } catch (Exception e) {
        e.printStackTrace();
        msg.what = 10086;
        msg.obj = "验证密码失败！";
    }
    handler.sendMessage(msg);
  }

  /**
   * Posts "UpdPassword" with sendRequest rather than sendRequestByNoAccount. It reports in arg1: 1
   * when result is 3, and -1 with a Chinese message in obj otherwise. what is never set.
   */
  public void changePassword(String UserId, String oldPwd, String newPwd, Handler handler) {
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserId", UserId);
    params.put("OldPassword", oldPwd);
    params.put("NewPassword", newPwd); 
    String paramString = getServiceParams("UpdPassword", params);
    Map<String, String> pamps = new HashMap<String, String>();
    pamps.put("strJson", paramString);
    try {
        String info = WebServiceRequestHelper.sendRequest(pamps, "http://account.service.example:8086/UACService.asmx?wsdl",
                "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
            JSONObject json;
            try {
                json = new JSONObject(info);
                // optInt returns 0 when "result" is missing or not numeric, so this line does not
                // throw. A 0 or any value above 4 matches no branch, leaving arg1 at 0 and obj
                // null.
                int result = json.optInt("result", 0);
                if(result==1){
                  msg.arg1 = -1;
                  msg.obj = "用户ID不存在！";
                }else if(result==2){
                  msg.arg1 = -1;
                  msg.obj = "旧密码错误！";
                }else if(result==3){
                  msg.arg1 = 1;
                }else if(result==4){
                  msg.arg1 = -1;
                  msg.obj = "修改密码失败！";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.arg1 = -1;
                msg.obj = "修改密码失败！";
            }
        } else {
            msg.arg1 = -1;
            msg.obj = "修改密码失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        System.out.println("error:" + e.getMessage());
        msg.arg1 = -1;
         msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        System.out.println("error:" + e.getMessage());
        msg.arg1 = -1;
        msg.obj = "网络连接失败，请检查网络连接";
    } catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = e.getMessage();
    }catch(UnknownHostException e){
        e.printStackTrace();
        System.out.println("error:" + e.getMessage());
        msg.arg1 = -1;
          msg.obj = "网络连接失败，请检查网络连接";
    }catch (Exception e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "修改密码失败！";
    }
    handler.sendMessage(msg);
  }
  
  /**
   * Posts "resetPwd" using getStrJsonParamsWithServiceAndParams, whose returned map is sent
   * directly. Only what is set; obj stays null on every path, so the handler gets no message text.
   */
  public void resetPassword(String userName, String newPwd, Handler handler) {
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserName", userName);
    params.put("NewPassWord", newPwd);
    Map<String, String> strJsonParamsWithServiceAndParams = getStrJsonParamsWithServiceAndParams("resetPwd",
    		params);
    try {
      String info = WebServiceRequestHelper.sendRequestByNoAccount(strJsonParamsWithServiceAndParams,"http://account.service.example:8086/UACService.asmx?wsdl",
    	      "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
      if (info != null && info.length() != 0) {
        JSONObject json = new JSONObject(info);
        // The result is read as a boolean, so a reply of {"result":true} or {"result":"true"}
        // succeeds. A numeric {"result":1} gives false and leads to PWD_CHANGE_ERROR.
        if (json.optBoolean("result", false)) {
          msg.what = MSG_ACCOUNT_OK;
        } else {
          msg.what = PWD_CHANGE_ERROR;
        }
      }else {
        msg.what = PWD_CHANGE_ERROR;
      }
    } catch (Exception e) {
        if (e instanceof ConnectTimeoutException) {
            e.printStackTrace();
            msg.what = 10087;
        } else if (e instanceof HttpException) {
            e.printStackTrace();
            msg.what = 10088;
        } else if (e instanceof EBTSoapHeaderException) {
            e.printStackTrace();
            msg.what = 10089;
        } else if (e instanceof UnknownHostException) {
            e.printStackTrace();
            msg.what = 10088;
        } else {
            e.printStackTrace();
            msg.what = 10086;
        }
        
    }
    handler.sendMessage(msg);
  }

  /**
   * 解除账号与设备的关联
   * @param AgentID 用户ID
   * @param deviceId 设备序列号
   * @param macAddress 设备MAC地址
   * @param handler 
   */
  public void releaseAccountRelevance( String AgentID,String deviceId,String macAddress,Handler handler) {
    // Sends "DeviceUnBound" to the device service rather than the account service. arg1 is 0 on
    // success and 1 on failure, which is the reverse of the convention in changePassword. On
    // failure obj holds the server's "Message" or a fixed text.
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("AgentID", AgentID);
    params.put("DeviceSN", deviceId);
    params.put("DeviceMac", macAddress);
    String paramString = getServiceParams("DeviceUnBound",params);
    Map<String, String> pamps = new HashMap<String, String>();
    pamps.put("strJson", paramString);
    try {
        String info = WebServiceRequestHelper.sendRequestByNoAccount(pamps, "http://device.service.example:8085/CASServer.asmx?wsdl",
                "http://device.ns.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo", "http://device.ns.example/");
        if (info != null && info.length() != 0) {
            // 处理
            Log.i("releaseAccountRelevance", info);
            JSONObject json;
            try {
                json = new JSONObject(info);
                // The device service reply is read with a capitalised "Result" key; a missing or
                // non-numeric value becomes 0 and takes the failure branch.
                int result = json.optInt("Result", 0);
                if (result == 1) {
                    msg.arg1 = 0;
                } else {
                    // optString returns "" when "Message" is absent, so on that failure obj is an
                    // empty string rather than null.
                    String message = json.optString("Message");
                    msg.obj = message;
                    msg.arg1 = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.arg1 = 1;
                msg.obj = "解除关联失败！";
            }
        } else {
            msg.arg1 = 1;
            msg.obj = "解除关联失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        msg.arg1 = 1;
         msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        msg.arg1 = 1;
        msg.obj = "网络连接失败，请检查网络连接";
    }catch(UnknownHostException e){
        e.printStackTrace();
        msg.arg1 = 1;
          msg.obj = "网络连接失败，请检查网络连接";
    } catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.arg1 = 1;
        msg.obj = e.getMessage();
    }catch (Exception e) {
        e.printStackTrace();
        msg.arg1 = 1;
        msg.obj = "解除关联失败！";
    }
    handler.sendMessage(msg);
  }
  /**
   * 获取已绑定手机号或者邮箱
   * @param userId 用户ID
   * @param handler 
   */
  public void getBindDevice(String userId, Handler handler) {
    // Looks up the user's bound contacts with "getUserInfo" via sendRequest. It reports arg1 0
    // with obj set to the phone, the e-mail, or both joined by "/". When neither is present it
    // reports arg1 -1.
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserId", userId);
    params.put("ReqFrom", "EBTClient");
    String paramString = getServiceParams("getUserInfo",params);
    Map<String, String> pamps = new HashMap<String, String>();
    pamps.put("strJson", paramString);
    try {
        String info = WebServiceRequestHelper.sendRequest(pamps, "http://account.service.example:8086/UACService.asmx?wsdl",
                "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
            JSONObject json;
            try {
                json = new JSONObject(info);
                String phone = json.optString("Phone");
                String email = json.optString("Email");
                // optString gives "" for missing keys, so these length checks never see null. For
                // example, Phone "p1" with Email "e1" gives obj "p1/e1", and only Email "e1" gives
                // obj "e1". When both are empty the result is arg1 -1 with obj left null.
                if(phone.length()!=0){
                  msg.arg1 = 0;
                  if(email.length()!=0){
                    phone+="/"+email;
                  }
                  msg.arg1 = 0;
                  msg.obj = phone;
                }else if (email.length()!=0) {
                  msg.arg1 = 0;    
                  msg.obj = email;
                }else {
                  msg.arg1 = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.arg1 = -1;
                msg.obj = "获取绑定手机号或者邮箱失败！";
            }
        } else {
            msg.arg1 = -1;
            msg.obj = "获取绑定手机号或者邮箱失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        msg.arg1 = -1;
         msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "网络连接失败，请检查网络连接";
    }catch(UnknownHostException e){
        e.printStackTrace();
        System.out.println("error:" + e.getMessage());
        msg.arg1 = -1;
          msg.obj = "网络连接失败，请检查网络连接";
    } catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = e.getMessage();
    }catch (Exception e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "获取绑定手机号或者邮箱失败！！";
    }
    handler.sendMessage(msg);
  }
  /**
   * 更改邮箱或手机号
   * @param userId 用户ID
   * @param updType 更改类型
   * @param updContent 新手机号或者邮箱
   * @param handler 
   */
  public void updUserMailOrPhone(String userId, String updType,String updContent, Handler handler) {
    // Forwards updType and updContent unchanged as "UpdType" and "UpdContent". A result of 3 gives
    // arg1 1, and results 1, 2 and 4 give arg1 -1 with a matching text.
    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserId", userId);
    params.put("UpdType", updType);
    params.put("UpdContent", updContent);
    String paramString = getServiceParams("UpdUserMailOrPhone",params);
    Map<String, String> pamps = new HashMap<String, String>();
    pamps.put("strJson", paramString);
    try {
        String info = WebServiceRequestHelper.sendRequest(pamps, "http://account.service.example:8086/UACService.asmx?wsdl",
                "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
            JSONObject json;
                // There is no inner catch here, so a JSONException from this parse reaches the
                // generic Exception handler below and reports its fixed failure text.
                json = new JSONObject(info);
                // As in changePassword, a missing result or one outside 1 to 4 matches no branch,
                // so arg1 stays 0 and obj stays null.
                int result = json.optInt("result", 0);
                if(result==1){
                  msg.arg1 = -1;
                  msg.obj = "参数不全！";
                }else if(result==2){
                  msg.arg1 = -1;
                  msg.obj = "手机号或邮箱已经被其他账户绑定！";
                }else if(result==3){
                  msg.arg1 = 1;
                }else if(result==4){
                  msg.arg1 = -1;
                  msg.obj = "更改失败！";
                }
        } else {
            msg.arg1 = -1;
            msg.obj = "绑定失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "网络连接失败，请检查网络连接";
    }catch(UnknownHostException e){
            e.printStackTrace();
            System.out.println("error:" + e.getMessage());
            msg.arg1 = -1;
              msg.obj = "网络连接失败，请检查网络连接";
    }  catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = e.getMessage();
    } catch (Exception e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "绑定失败！！";
    }
    handler.sendMessage(msg);
  }
  
  /**
   * Builds a message object whose "To" field is a one-element array holding the recipient. Its
   * JSON text is sent under "MessageInfo" to the "EBTMsgSender" service on the device endpoint.
   */
  public void getCheckCode(String agentID,String msgType,String message,String to,Handler handler){
    JSONObject json = new JSONObject();
    JSONArray array = new JSONArray();
    array.put(to);
    try {
      json.put("AgentID", agentID);
      json.put("MsgType", msgType);
      json.put("Message", message);
      json.put("To", array);
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    Message msg = handler.obtainMessage();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("MessageInfo", json.toString());

    String paramString = getServiceParams("EBTMsgSender",params);
    Map<String, String> pamps = new HashMap<String, String>();
    pamps.put("strJson", paramString);
    try {
        String info = WebServiceRequestHelper.sendRequest(pamps, "http://device.service.example:8085/CASServer.asmx?wsdl",
                "http://device.ns.example/RequestDeviceServiceWithLogInfo", "RequestDeviceServiceWithLogInfo", "http://device.ns.example/");
        // The reply body is not parsed; any non-empty reply counts as success with arg1 1.
        if (info != null && info.length() != 0) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = -1;
            msg.obj = "发送验证码失败！";
        }
    } catch (ConnectTimeoutException e) {
        e.printStackTrace();
        msg.arg1 = -1;
         msg.obj = "网络连接超时，请重试";
    } catch (HttpException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "网络连接失败，请检查网络连接";
    }catch(UnknownHostException e){
        e.printStackTrace();
        System.out.println("error:" + e.getMessage());
        msg.arg1 = -1;
          msg.obj = "网络连接失败，请检查网络连接";
    }catch (EBTSoapHeaderException e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = e.getMessage();
    } catch (Exception e) {
        e.printStackTrace();
        msg.arg1 = -1;
        msg.obj = "发送验证码失败！";
    }
    handler.sendMessage(msg);
  }
  
  /**
   * Uses the same "getUserInfo" lookup as getBindDevice, but via sendRequestByNoAccount. It
   * reports through what and returns the contacts as a two-slot array rather than a joined string.
   */
  public void getBindPhoneOrEmail( String userId, Handler handler) {
    
    String phone_email[];
    Message msg = handler.obtainMessage();
    
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserId", userId);
    params.put("ReqFrom", "EBTClient");
    Map<String, String> strJsonParamsWithServiceAndParams = getStrJsonParamsWithServiceAndParams("getUserInfo",
            params);
    try {
        String info = WebServiceRequestHelper.sendRequestByNoAccount(strJsonParamsWithServiceAndParams,"http://account.service.example:8086/UACService.asmx?wsdl",
          "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
          // The array is created only for a non-empty reply, and it becomes obj only in the
          // success branch.
          phone_email = new String[2];
          JSONObject json;
          try {
            json = new JSONObject(info);
            String phone = json.optString("Phone");
            String email = json.optString("Email");
            // When StringUtils.isEmpty holds for both values the code is 10086. Otherwise slot 0
            // holds the phone and slot 1 the e-mail, and a slot with no value stays null. For
            // example, only an e-mail "e1" gives {null, "e1"}.
            if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(email)) {
              msg.what = 10086;
            } else {
              if (!StringUtils.isEmpty(phone)) {
                phone_email[0] = phone;
              }
              if (!StringUtils.isEmpty(email)) {
                phone_email[1] = email;
              }
              msg.what = MSG_ACCOUNT_OK;
              msg.obj = phone_email;
            }

          } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 10086;
          }
        } else {
          msg.what = 10086;
        }
      } catch (Exception e) {

        if (e instanceof ConnectTimeoutException) {
          e.printStackTrace();
          msg.what = 10087;
        } else if (e instanceof HttpException) {
          e.printStackTrace();
          msg.what = 10088;
        } else if (e instanceof EBTSoapHeaderException) {
          e.printStackTrace();
          msg.what = 10089;
        } else if (e instanceof UnknownHostException) {
          e.printStackTrace();
          msg.what = 10088;
        } else {
          e.printStackTrace();
          msg.what = 10086;
        }
      }
    handler.sendMessage(msg);
  }

  /**
   * Identifies the user by "UserName" instead of "UserId"; the reply handling, the slot layout of
   * the array and the status codes match getBindPhoneOrEmail.
   */
  public void getBindPhoneOrEmailByUserName( String UserName, Handler handler) {

    String phone_email[];
    Message msg = handler.obtainMessage();

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("UserName", UserName);
    params.put("ReqFrom", "EBTClient");
    Map<String, String> strJsonParamsWithServiceAndParams = getStrJsonParamsWithServiceAndParams("getUserInfo",
            params);
    try {
        String info = WebServiceRequestHelper.sendRequestByNoAccount(strJsonParamsWithServiceAndParams,"http://account.service.example:8086/UACService.asmx?wsdl",
          "http://account.ns.example/RequestSecretDeviceService", "RequestSecretDeviceService", "http://account.ns.example/");
        if (info != null && info.length() != 0) {
          phone_email = new String[2];
          JSONObject json;
          try {
            json = new JSONObject(info);
            String phone = json.optString("Phone");
            String email = json.optString("Email");
            // The same rule applies here: 10086 when both values are empty, otherwise phone in
            // slot 0 and e-mail in slot 1, with an absent value's slot left null.
            if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(email)) {
              msg.what = 10086;
            } else {
              if (!StringUtils.isEmpty(phone)) {
                phone_email[0] = phone;
              }
              if (!StringUtils.isEmpty(email)) {
                phone_email[1] = email;
              }
              msg.what = MSG_ACCOUNT_OK;
              msg.obj = phone_email;
            }

          } catch (JSONException e) {
            e.printStackTrace();
            msg.what = 10086;
          }
        } else {
          msg.what = 10086;
        }
      } catch (Exception e) {

        if (e instanceof ConnectTimeoutException) {
          e.printStackTrace();
          msg.what = 10087;
        } else if (e instanceof HttpException) {
          e.printStackTrace();
          msg.what = 10088;
        } else if (e instanceof EBTSoapHeaderException) {
          e.printStackTrace();
          msg.what = 10089;
        } else if (e instanceof UnknownHostException) {
          e.printStackTrace();
          msg.what = 10088;
        } else {
          e.printStackTrace();
          msg.what = 10086;
        }
      }
    handler.sendMessage(msg);
  }
    
}
