/*
 * Reads device facts from the platform: the secure Android ID, the Wi-Fi MAC address and the full
 * display size. Each method is a separate lookup with no shared state.
 */
package com.calvivik.utils.os;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.calvivik.entity.PhoneScreen;

/**
 * 设备信息：设备号、MAC 地址、屏幕像素。
 */
public class HardwareManager {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		// The Wi-Fi service comes from the application context, not the caller's context. A
		// missing service or missing connection info gives null.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/** 屏幕的实际像素（含系统栏）。 */
	public static PhoneScreen getScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics counts the system bars, so the size is the whole physical display rather
		// than the app area.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return new PhoneScreen(dm.widthPixels, dm.heightPixels);
	}
}
