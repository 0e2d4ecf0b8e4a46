/*
 * Records one purchase order: trade id, a coupon count, total fee and status code, plus as extra
 * data a coupon value, a count, a list of Licence objects and a purchase time string. It is a
 * serializable bean without checks. This class computes no relation between totalFee, couponValue,
 * couponNum and num.
 */
package com.calvivik.entity;

import java.io.Serializable;
import java.util.List;

public class TradeOrder implements Serializable {
	private static final long serialVersionUID = 985472515640019211L;
	private String tradeID;
	private int couponNum;
	private double totalFee;
	private int tradeStatus;
	//扩展
	private double couponValue;
	private int num;
	/**
	 * Null until setLices is called. getLices returns the list itself, so edits made by a caller
	 * change this order. The licences are serialized with the order.
	 */
	private List<Licence> lices;
	private String PurchaseTime;
	
	
	public String getTradeID() {
		return tradeID;
	}
	public void setTradeID(String tradeID) {
		this.tradeID = tradeID;
	}
	public double getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}
	public int getTradeStatus() {
		return tradeStatus;
	}
	public void setTradeStatus(int tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
	public double getCouponValue() {
		return couponValue;
	}
	public void setCouponValue(double couponValue) {
		this.couponValue = couponValue;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public List<Licence> getLices() {
		return lices;
	}
	public void setLices(List<Licence> lices) {
		this.lices = lices;
	}
	public String getPurchaseTime() {
		return PurchaseTime;
	}
	public void setPurchaseTime(String purchaseTime) {
		PurchaseTime = purchaseTime;
	}
	public int getCouponNum() {
		return couponNum;
	}
	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}


}
