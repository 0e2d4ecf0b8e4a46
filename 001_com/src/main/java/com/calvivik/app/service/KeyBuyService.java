/*
 * Adds configuration-list and trade requests to the CAS client. It reuses the inherited endpoint
 * constants, so every call here goes to the same SOAP service as CASService. The methods differ
 * only in service name and parameter keys; responses come back as raw strings and failures
 * propagate to the caller.
 */
package com.calvivik.app.service;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.WebServiceRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class KeyBuyService extends CASService{

    /**
     * @param agentID
     * @return
     * @throws ConnectTimeoutException
     * @throws EBTSoapHeaderException
     * @throws Exception
     */
	public String getLiceConfigList(String agentID) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
    	HashMap<String, String> paramsHm = new HashMap<String, String>();
		// Only the agent ID is sent, under the same AgentID key that sendCheckCode uses.
		paramsHm.put("AgentID", agentID);
		Map params = getStrJsonParamsWithServiceAndParams("GetLiceConfig", paramsHm);
		return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_CAS_WSDL, URL_CAS_ACTION,
		                URL_CAS_METHOD, URL_CAS_XMLNS);
	}
    
    
    
	/**
	 * 购买产品逻辑
	 * @param agentID
	 * @param tradeInfo
	 * @param couponInfo
	 * @param payChannel
	 * @param valCode
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws EBTSoapHeaderException
	 * @throws Exception
	 */
	public String createNewTradeFromDevice(String agentID, String tradeInfo, String couponInfo, String payChannel, String valCode) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
		HashMap<String, String> paramsHm = new HashMap<String, String>();
		paramsHm.put("AgentID", agentID);
		// TradeInfo and CouponInfo are forwarded as ready-made strings; no encoding happens here,
		// so the caller must build any structure inside them.
		paramsHm.put("TradeInfo", tradeInfo);
		paramsHm.put("CouponInfo", couponInfo);
		paramsHm.put("PayChannel", payChannel);
		paramsHm.put("ValCode", valCode);
		Map params = getStrJsonParamsWithServiceAndParams("NewTradeFromDevice", paramsHm);
		return WebServiceRequestHelper.sendRequestByNoAccount(params, URL_CAS_WSDL, URL_CAS_ACTION,
                URL_CAS_METHOD, URL_CAS_XMLNS);
	}
	
	public String getTradeInfoAfterPurchase(String accountID, String tradeID) throws ConnectTimeoutException, EBTSoapHeaderException, Exception {
		HashMap<String, String> paramsHm = new HashMap<String, String>();
		// The key here is AccountID, not the AgentID used by the other requests in this class.
		paramsHm.put("AccountID", accountID);
		paramsHm.put("TradeID", tradeID);
        Map params = getStrJsonParamsWithServiceAndParams("GetTradeInfoAfterPurchase", paramsHm);
        return WebServiceRequestHelper.sendRequestByNoAccount(params,
                URL_CAS_WSDL, URL_CAS_ACTION, URL_CAS_METHOD,
                URL_CAS_XMLNS);
	}
}
