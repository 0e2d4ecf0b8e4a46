/*
 * Declares the common activity contract for installing an uncaught-exception handler, reaching the
 * application and context, and checking network, location and SD-card availability.
 */
package com.calvivik.app;

import android.app.Application;
import android.content.Context;

public interface IBaseActivity {

	/**
	 * 初始化 UncaughtExceptionHandler
	 */
	void initUncaughtExceptionHandler();
	
	/**
	 * 获取Application
	 */
	Application getApplication();
	
	/**
	 * 获取activity context
	 */
	Context getContext();
	
	boolean validateInternet();
	
	/**
	 * 是否有网络连接
	 */
	boolean hasInternetConnected();
	/**
	 * 检查SD卡
	 */
	void checkMemoryCard();

    boolean hasLocationNetWork();

	/**
	 * 是否有GPS定位
	 */
	boolean hasLocationGPS();
}
