/*
 * Represents one licence: id, password, version, time span, start and end dates as strings, price,
 * status, a linked LiceConfigInfo and a selection flag. The four-argument constructor sets only
 * id, password, version and time span, and the other fields keep their defaults. toString builds
 * the display text. With an empty version it returns the raw id. Otherwise it returns the id as
 * formatted by LicenceUtil, followed by the version in parentheses.
 */
package com.calvivik.entity;

import com.calvivik.utils.StringUtils;
import com.calvivik.utils.service.LicenceUtil;

import java.io.Serializable;

/**
 * 授权类名   
 */
public class Licence implements Serializable{

	private static final long serialVersionUID = 1L;

	private String LiceId;	
	
	private String Password;	
	
	private String Version;	
	
	private String TimeSpan;
	
	private String LiceStartDate;
	
	private String LiceEndDate;
	
	private double price;
	
	/**
	 * Serialized together with the licence, which works because LiceConfigInfo also implements
	 * Serializable; it is null until setLiceConfigInfo is called.
	 */
	private LiceConfigInfo liceConfigInfo;

	private int LiceStatus;
	
	public Licence() {
	}
	
	public Licence(String liceId,String password,String version,String timeSpan){
		this.LiceId =liceId;
		this.Password =password;
		this.Version =version;
		this.TimeSpan =timeSpan;
	}

	public String getLiceId() {
		return LiceId;
	}

	public void setLiceId(String liceId) {
		LiceId = liceId;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getTimeSpan() {
		return TimeSpan;
	}

	public void setTimeSpan(String timeSpan) {
		TimeSpan = timeSpan;
	}

	public int getLiceStatus() {
		return LiceStatus;
	}

	public void setLiceStatus(int liceStatus) {
		LiceStatus = liceStatus;
	}

	public String getLiceStartDate() {
		return LiceStartDate;
	}

	public void setLiceStartDate(String liceStartDate) {
		LiceStartDate = liceStartDate;
	}

	public String getLiceEndDate() {
		return LiceEndDate;
	}

	public void setLiceEndDate(String liceEndDate) {
		LiceEndDate = liceEndDate;
	}
	
	@Override
	public String toString() {
		// For example, when Version is "V2" the result is formateLicence(LiceId) + "(V2)"; when
		// Version is empty, LiceId comes back unformatted.
		return StringUtils.isEmpty(Version)?LiceId:LicenceUtil.formateLicence(LiceId)+"("+Version+")";
	}

	/**
	 * Declared among the methods but still an instance field. It starts false and, as it is not
	 * transient, it is serialized with the rest of the object.
	 */
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public LiceConfigInfo getLiceConfigInfo() {
		return liceConfigInfo;
	}

	public void setLiceConfigInfo(LiceConfigInfo liceConfigInfo) {
		this.liceConfigInfo = liceConfigInfo;
	}

}
