/*
 * Carries the data of one coupon: a float price discount, a validation code, a channel id and an
 * array of extra info strings. There are no defaults or checks, so the strings and the array stay
 * null and priceDiscount stays 0 until they are set.
 */
package com.calvivik.entity;

public class CouponInfo {
	private float priceDiscount;
	private String valCode;
	private String channelID;
	private String[] couponInfo;
	
	public float getPriceDiscount() {
		return priceDiscount;
	}
	public void setPriceDiscount(float priceDiscount) {
		this.priceDiscount = priceDiscount;
	}
	public String getValCode() {
		return valCode;
	}
	public void setValCode(String valCode) {
		this.valCode = valCode;
	}
	public String getChannelID() {
		return channelID;
	}
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}
	public String[] getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(String[] couponInfo) {
		this.couponInfo = couponInfo;
	}
	
}
