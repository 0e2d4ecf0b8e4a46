/*
 * Defines the integer trade-status codes that the pay-state screen compares server results
 * against.
 */
package com.calvivik.app.accountCreate.keyOrder;

public class KeyOrderService {
	public static final int TradeStatus_WAITING_FOR_PAY = 0;//待付款
	public static final int TradeStatus_PAYED_OK = 1;//支付成功
	public static final int TradeStatus_PAY_FAILED = 2;//支付失败  
}
