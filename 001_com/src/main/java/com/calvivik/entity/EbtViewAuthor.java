/*
 * Stores the permission state of one view and exposes it through AuthorPermission. The state is
 * whether the view is available, shown or has alerts suppressed, plus a count and a background
 * color. isGranted returns isAvailable, getLabelColor returns bgColor and shouldShowAlert negates
 * isAlertDisable, so the interface methods and the bean getters read the same fields. enableView
 * and disEnableView both set isShow to true and differ only in isAvailable.
 */
package com.calvivik.entity;

import unnamed.AuthorPermission;

/**
 * ViewAuthorization基类
 *
 */
public class EbtViewAuthor implements AuthorPermission {
	
	private boolean isAvailable;
	private boolean isShow;
	private boolean isAlertDisable;
	private long countAuthor;
	private String bgColor;
	
	/**
	 * Leaves all flags false, countAuthor 0 and bgColor null, so a new instance is not granted and
	 * shouldShowAlert returns true.
	 */
	public EbtViewAuthor(){
		
	}
	
	public EbtViewAuthor(boolean isAvailable,boolean isShow,boolean isAlertDisable,long countAuthor,String bgColor){
		this.isAvailable=isAvailable;
		this.isShow=isShow;
		this.isAlertDisable=isAlertDisable;
		this.countAuthor = countAuthor;
		this.bgColor = bgColor;
	}
	
	public void enableView(){
		this.isAvailable = true;
		this.isShow=true;
	}
	public void disEnableView(){
		this.isAvailable = false;
		this.isShow=true;
	}
	/** 即 isAvailable。 */
	@Override
	public boolean isGranted() {
		return isAvailable;
	}

	/** 即 getBgColor。 */
	@Override
	public String getLabelColor() {
		return bgColor;
	}

	/** 即 !isAlertDisable。 */
	@Override
	public boolean shouldShowAlert() {
		return !isAlertDisable;
	}

	//setters getters
	
	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isAlertDisable() {
		return isAlertDisable;
	}

	public void setAlertDisable(boolean isAlertDisable) {
		this.isAlertDisable = isAlertDisable;
	}

	public long getCountAuthor() {
		return countAuthor;
	}

	public void setCountAuthor(long countAuthor) {
		this.countAuthor = countAuthor;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

}
