/*
 * Static helpers that report the device's network state through ConnectivityManager and probe
 * fixed service hosts to see if they are reachable. The network-state methods take their Context
 * from ContextUtil, so ContextUtil.init must run first. Reachability checks look up a "host:port"
 * string in serverMap and open a plain TCP socket to it through isReachServer. The Handler
 * variants run the same probes on a new thread and post at most one Message, whose what is
 * REACHABLE or NOTREACHABLE and whose Bundle holds the boolean under "result". The no-argument
 * variants block the calling thread.
 */
package com.calvivik.util.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ConnectionDetector {

	private static final String RES_SERVER = "resv2.service-one.example";
	private static final String DAT_SERVER = "datv2.service-one.example";
	private static final String USC_SERVER = "uacserver.service-two.example";
	private static final String CAM_SERVER = "cam.service-one.example";
	private static final String CAS_SERVER = "cas.service-one.example";
	private static final String WS_SERVER = "ws.service-two.example";
	private static final String CAS_WS_SERVER = "ws.service-one.example";

	//仅在WIFI情况下进行同步
	public static final String DATA_SYNC_WIFI_ONLY = "data_sync_wifi_only";
	
	
	
	/**
	 * Negative codes from getNetStatus mean no usable network (-1) or a failed lookup (-2).
	 */
	public static final int NETWORK_STATE_ERROR = -2;
	
	public static final int NETWORK_STATE_NO_CONNECTION = -1;
		

	public static final int NETWORK_TYPE_MOBILE = 0;

	public static final int NETWORK_TYPE_WIFI = 1;

	public static final int NETWORK_TYPE_3G = 2;

	/**
	 * Bundle key for the boolean outcome in Handler messages; the Wiki and CorpCompany variants
	 * write the same key as the literal "result".
	 */
	public static final String RESULT = "result";
	
	/**
	 * Values placed in Message.what by the Handler-based checks.
	 */
	public static final int REACHABLE = 1;

	public static final int NOTREACHABLE = 0;

	/**
	 * Returns NETWORK_TYPE_WIFI for a connected Wi-Fi network and NETWORK_TYPE_3G for any other
	 * connected type, not NETWORK_TYPE_MOBILE. Returns NETWORK_STATE_NO_CONNECTION when no active
	 * network is connected. Returns NETWORK_STATE_ERROR on any exception, including the
	 * NullPointerException raised when ContextUtil has not been initialised.
	 */
	public static int getNetStatus() {
		Context appContext = ContextUtil.getInstance();
		try 
		{
			ConnectivityManager cwjManager = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cwjManager == null)
			{
				return NETWORK_STATE_ERROR;
			}
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
	
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						return NETWORK_TYPE_WIFI;
					} else {
						return NETWORK_TYPE_3G;
					}
				} else {
					return NETWORK_STATE_NO_CONNECTION;
				}
			} else {
				return NETWORK_STATE_NO_CONNECTION;
			}
		}
		catch(Exception e)
		{
			return NETWORK_STATE_ERROR;
		}

	}

	/**
	 * True when an active network exists and reports itself available; isAvailable, unlike
	 * isConnected, can be true while a connection is still being set up.
	 */
	public static boolean isNetworkConnected() {
		Context mContext = ContextUtil.getInstance();
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}


	/**
	 * Queries the Wi-Fi NetworkInfo directly, so the result does not depend on whether Wi-Fi is
	 * the active network.
	 */
	public static boolean isWifiConnected() {
		Context mContext = ContextUtil.getInstance();
		if (mContext != null) 
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) 
			{
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/**
	 * Same as isWifiConnected, for the mobile network type.
	 */
	public static boolean isMobileConnected() {
		Context mContext = ContextUtil.getInstance();
		if (mContext != null) 
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) 
			{
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Makes a blocking HTTP GET to the resource server's web service on port 9089, with a 5-second
	 * connect timeout. A response of 200, 206 or 404 counts as reachable, since each shows the
	 * host answered. Other status codes give false, and a caught URL or I/O exception returns
	 * false.
	 */
	public static boolean isConnectedToServer() {
		Log.d("ConnectionDetector","isConnectedToServer start");
		boolean isReach = false;
		HttpURLConnection mHttpURLConnection = null;
		try {
			URL mUrl = new URL("http://"+RES_SERVER+":9089/UpLoadWebService.asmx");
			mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();
			mHttpURLConnection.setAllowUserInteraction(true);
			mHttpURLConnection.setRequestMethod("GET");
			mHttpURLConnection.setConnectTimeout(5000);
			mHttpURLConnection.setRequestProperty("User-Agent", "NetFox");
			mHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			mHttpURLConnection.connect();
			int responseCode = mHttpURLConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				isReach = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			mHttpURLConnection.disconnect();
		}
		Log.d("ConnectionDetector","isConnectedToServer end");
		return isReach;
	}

	/**
	 * Returns 0 for a connected mobile network, 1 for connected Wi-Fi, and -1 for no connection or
	 * any other type. 0 and 1 match ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, which
	 * isNetWorkSettingOk relies on.
	 */
	public static int getAPNType() {
		ConnectivityManager connMgr = (ConnectivityManager) ContextUtil.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return -1;
		}
		int netType = -1;
		switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				netType = 0;
				break;
			case ConnectivityManager.TYPE_WIFI:
				netType = 1;
				break;
		}
		return netType;
	}
	
	/**
	 * Probes the resource server first and, if it fails, reports NOTREACHABLE without probing the
	 * data server; otherwise both must answer for REACHABLE. With a null handler the probes still
	 * run but nothing is reported.
	 */
	public static void checkWikiResServer(final Handler handler)
	{

		new Thread()
		{

			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				String IPAdress = serverMap.get(RES_SERVER);
				boolean isResReach = isReachServer(IPAdress);
				if(!isResReach)
				{
					if(handler != null )
					 {
						data.putBoolean("result", isResReach);
						msg.what = NOTREACHABLE;
						msg.setData(data);  
						handler.sendMessage(msg); 
					 }
					 return;
				}
				IPAdress = serverMap.get(DAT_SERVER);
				boolean isDatReach = isReachServer(IPAdress);
				// isResReach is already true at this point, so the outcome depends only on
				// isDatReach.
				if(isResReach && isDatReach)
				{
					if(handler != null )
					{
						data.putBoolean("result", true);
						msg.what = REACHABLE;
						msg.setData(data);  
						handler.sendMessage(msg);  
					}
				}else{
					if(handler != null )
					{
						data.putBoolean("result", false);
						msg.setData(data);  
						msg.what = NOTREACHABLE;
						handler.sendMessage(msg);  
					}
					
				}
			}
			
		}.start();

	}
	
	/**
	 * Probes both servers unconditionally and returns true only when both accept a connection.
	 * Call it off the main thread: Android rejects network calls there, and isReachServer reports
	 * that as unreachable.
	 */
	public static boolean checkWikiResServer()
	{
		String IPAdress = serverMap.get(RES_SERVER);
		boolean isResReach = isReachServer(IPAdress);
		IPAdress = serverMap.get(DAT_SERVER);
		boolean isDatReach = isReachServer(IPAdress);
		return isResReach && isDatReach;
	}

	/**
	 * Probes the WS_SERVER entry on a new thread; the Bundle result is set before the branch, so
	 * both outcomes carry it.
	 */
	public static void checkWSServer(final Handler handler)
	{
		new Thread()
		{

			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				String IPAdress = serverMap.get(WS_SERVER);
				boolean isResReach = isReachServer(IPAdress);
				data.putBoolean(RESULT, isResReach);
				msg.setData(data);
				if(!isResReach)
				{
					if(handler != null )
					{
						msg.what = NOTREACHABLE;
						handler.sendMessage(msg);
					}
				}else
				{
					if(handler != null )
					{
						msg.what = REACHABLE;
						handler.sendMessage(msg);
					}
					
				}
			}
			
		}.start();
	}
	
	/**
	 * Blocking single probe of the WS_SERVER entry.
	 */
	public static boolean checkWSServer()
	{
		String IPAdress = serverMap.get(WS_SERVER);
		boolean isResReach = isReachServer(IPAdress);
		return isResReach;
	}
	
	/**
	 * Same pattern as checkWSServer, for the CAS_WS_SERVER entry on port 8085.
	 */
	public static void checkCASWSServer(final Handler handler)
	{
		new Thread()
		{

			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				String IPAdress = serverMap.get(CAS_WS_SERVER);
				boolean isResReach = isReachServer(IPAdress);
				data.putBoolean(RESULT, isResReach);
				msg.setData(data);
				if(!isResReach)
				{
					if(handler != null )
					{
						msg.what = NOTREACHABLE;
						handler.sendMessage(msg);
					}
				}else
				{
					if(handler != null )
					{
						msg.what = REACHABLE;
						handler.sendMessage(msg);
					}
					
				}
			}
			
		}.start();
	}
	
	/**
	 * Blocking single probe of the CAS_WS_SERVER entry.
	 */
	public static boolean checkCASWSServer()
	{
		String IPAdress = serverMap.get(CAS_WS_SERVER);
		boolean isResReach = isReachServer(IPAdress);
		return isResReach;
	}
	/**
	 * Same resource-then-data probe as checkWikiResServer, except that the Bundle result is set
	 * once before the final branch.
	 */
	public static void checkCorpCompanyServer(final Handler handler)
	{
		
		new Thread()
		{

			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				String IPAdress = serverMap.get(RES_SERVER);
				boolean isResReach = isReachServer(IPAdress);
				if(!isResReach)
				{
					if(handler != null )
					{
						 data.putBoolean("result", isResReach);
						 msg.what = NOTREACHABLE;
						 msg.setData(data);  
						 handler.sendMessage(msg); 
					 }
					 return;
				}
				
				IPAdress = serverMap.get(DAT_SERVER);
				boolean isDatReach = isReachServer(IPAdress);
				data.putBoolean("result", isResReach && isDatReach);
				msg.setData(data);
				if(isResReach && isDatReach )
				{
					if(handler != null)
					{
						msg.what = REACHABLE;
						handler.sendMessage(msg);
					}
					
				}else{
				    if(handler != null)
				    {
				    	msg.what = NOTREACHABLE;
					    handler.sendMessage(msg);
				    }
					
				}
			}
			
		}.start();
	}
	// 地址格式为 "主机:端口"
	private static boolean isReachServer(String IPAdress)
	{
		boolean result = false;
		Socket client = null;
		// A null or empty target gives false without touching the network.
		if(IPAdress == null || IPAdress.isEmpty())
		{
			return result;
		}
		try
		{
			// For the DAT_SERVER entry, "host:9089" splits into the host and port 9089. A string
			// with no colon throws ArrayIndexOutOfBoundsException and a non-numeric port throws
			// NumberFormatException; the catch turns both into false.
			String[] adress = IPAdress.split(":");
		    String ip = adress[0];
			int post = Integer.parseInt(adress[1]);
			if(ip == null || ip.isEmpty() || post == 0)
			{
				return false;
			}
			// The Socket constructor connects at once, and sendUrgentData writes one urgent byte;
			// reaching result = true after both counts as reachable.
			client = new Socket(ip, post);
			client.setSoTimeout(1000);
			client.sendUrgentData(0xFF);
			result = true;
		}
		catch(Exception e)
		{
		   result = false;
		   e.printStackTrace();
		}
		finally
		{
			// Once created, the socket is closed on every path; a failed close is only logged and
			// leaves the result unchanged.
			if(client != null)
			{
				try
				{
					client.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Maps each host constant to its "host:port" probe target; the static block below fills it
	 * during class initialisation, before any method can read it.
	 */
	private static Map<String,String> serverMap = new HashMap<String, String>();
	static
	{
		serverMap.put(DAT_SERVER, DAT_SERVER+":9089");
		serverMap.put(RES_SERVER, RES_SERVER+":9089");
		serverMap.put(USC_SERVER, USC_SERVER+":8086");
		serverMap.put(CAM_SERVER, CAM_SERVER + ":80");
		serverMap.put(CAS_SERVER, CAS_SERVER+":80");
		serverMap.put(WS_SERVER, WS_SERVER+":80");
		serverMap.put(CAS_WS_SERVER, CAS_WS_SERVER+":8085");
	}

	/**
	 * Gate for syncing. When the wifi-only preference is set (true if unset), Wi-Fi is required:
	 * getAPNType's 1 is compared with ConnectivityManager.TYPE_WIFI. Otherwise any mobile or Wi-Fi
	 * connection passes. Example: preference false on mobile gives apnType 0, which is not -1, so
	 * true; preference true on mobile gives false.
	 */
	public static boolean isNetWorkSettingOk()
	{
		Context context = ContextUtil.getInstance();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean wifiOnly = settings.getBoolean(DATA_SYNC_WIFI_ONLY,true);
		int apnType = getAPNType();
		return (wifiOnly && apnType == ConnectivityManager.TYPE_WIFI)
				|| (!wifiOnly && apnType != -1);
	}
}
