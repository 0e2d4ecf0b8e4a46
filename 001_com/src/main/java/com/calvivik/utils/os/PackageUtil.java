/*
 * Reads this app's own package record to report its version code and name, and restarts the app
 * through its launcher intent. Both version getters share getPackageInfo and turn a failed lookup
 * into an empty string.
 */
package com.calvivik.utils.os;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息与重启。
 */
public class PackageUtil {

	public static String getApkVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// The code is returned as decimal text, so versionCode 12 gives "12".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getApkVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup becomes null, and the public getters turn that null into "".
			return null;
		}
	}

	/** 清空任务栈，从启动界面重新开始。 */
	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK lets a non-Activity context start the intent, and CLEAR_TASK drops the
			// task's existing activities so the launch screen starts fresh. With no launch intent,
			// nothing happens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}
}
