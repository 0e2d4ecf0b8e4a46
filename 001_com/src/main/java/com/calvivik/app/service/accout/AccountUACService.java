/*
 * Sends account requests to the UAC SOAP endpoint, following the same pattern as the CAS services:
 * build a map, wrap it with a service name, send it without an account. Its endpoint constants are
 * private, so other code calling this endpoint repeats the values.
 */
package com.calvivik.app.service.accout;

import com.calvivik.app.service.InternetRequestService;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class AccountUACService extends InternetRequestService {

    // UAC对外访问接口
    private final String URL_UAC_WSDL = "http://uac.example:8086/UACService.asmx?wsdl";
    /**
     * Action, method and namespace are passed alongside the WSDL address on every call.
     */
    private final String URL_UAC_ACTION = "http://ns2.example/RequestSecretDeviceService";
    private final String URL_UAC_METHOD = "RequestSecretDeviceService";
    private final String URL_UAC_XMLNS = "http://ns2.example/";
	
	 /**
     * 检查用户名是否存在
     * 
     * @param phone
     * @return
     * @throws ConnectTimeoutException
     * @throws EBTSoapHeaderException
     * @throws Exception
     */
	public String validateUserName(String phone) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
		HashMap<String, String> paramsHm = new HashMap<String, String>();
		// The phone argument is sent under the UserName key; no separate phone field is passed.
		paramsHm.put("UserName", phone);
		Map params = getStrJsonParamsWithServiceAndParams("validateUserName", paramsHm);
		return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_UAC_WSDL, URL_UAC_ACTION, URL_UAC_METHOD,
		                URL_UAC_XMLNS);
	}
    
    
    /**
     * 注册用户帐号
     * 
     * @param userName
     * @param pwd
     * @return
     * @throws ConnectTimeoutException
     * @throws EBTSoapHeaderException
     * @throws Exception
     */
	@Deprecated
	public String registerAccount(String userName, String pwd) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
		HashMap<String, String> paramsHm = new HashMap<String, String>();
		paramsHm.put("UserName", userName);
		// The key is spelled PassWord with a capital W and the service name is Registe; both must
		// match the server's spelling exactly.
		paramsHm.put("PassWord", pwd);
		Map params = getStrJsonParamsWithServiceAndParams("Registe", paramsHm);
		return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_UAC_WSDL, URL_UAC_ACTION, URL_UAC_METHOD,
                URL_UAC_XMLNS);
	}
	
	
}
