/*
 * Small helpers for connection state, toasts, screen width, log tags and portrait file paths.
 * getAPNType is the base for isNetworkEnabled. getCompletePortraitPath combines
 * getPortraitFileName and getSuffix with the same type, so the name prefix and the extension
 * match.
 */
package com.calvivik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivik.ConfigData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：网络状态、短提示、头像文件名、日志标签。
 */
public class EbtUtils {

	/** 没有网络时为 -1，否则为 ConnectivityManager 的网络类型（0 移动网络，1 Wi-Fi）。 */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected also counts as none.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	public static boolean isNetworkEnabled(Context context) {
		return getAPNType(context) != -1;
	}

	/** 补上缺少的 http:// 前缀。 */
	public static String CheckURL(String url) {
		if (url == null) {
			return "";
		}
		String u = url.trim();
		if (u.length() > 0 && !u.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
			u = "http://" + u;
		}
		return u;
	}

	public static void smallToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void smallToast(Context context, int resId) {
		smallToast(context, context.getString(resId));
	}

	public static void smallCenterToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		UIHelper.setListViewHeightBasedOnChildren(listView);
	}

	/** 按当前时间取的照片文件名（不含扩展名）。 */
	public static String getPortraitFileName(int type) {
		// The timestamp goes down to milliseconds, so two calls in the same millisecond give the
		// same name.
		return (type == 0 ? "IMG_" : "face_")
				+ new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
	}

	/** 照片扩展名：0 为 .jpg，其他为 .png。 */
	public static String getSuffix(int type) {
		return type == 0 ? ".jpg" : ".png";
	}

	/** 头像目录下新头像文件的完整路径，目录不存在时先建好。 */
	public static String getCompletePortraitPath() {
		File dir = new File(ConfigData.PORTRAITPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Always uses type 1, giving a face_ name with the .png extension.
		return ConfigData.PORTRAITPATH + File.separator + getPortraitFileName(1) + getSuffix(1);
	}
}
