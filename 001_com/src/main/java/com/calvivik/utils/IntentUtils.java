/*
 * Builds Intents for installing an APK and for restoring a saved shortcut. It also queries the
 * package manager for an app icon, the home-screen app and a provider's authority. Lookups that
 * find nothing return null, or an empty string for the launcher.
 */
package com.calvivik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

/**
 * 打开文件、快捷方式和应用用的 Intent，以及桌面程序的信息。
 */
public class IntentUtils {

	public static Intent getApkFileIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}

	/** 由 Intent.toUri 保存的字符串还原快捷方式的 Intent；无法解析时返回 null。 */
	public static Intent getShortcutIntent(String intentString) {
		if (intentString == null) {
			return null;
		}
		try {
			return Intent.parseUri(intentString, 0);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public static Drawable getAppIcon(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 当前默认桌面的包名。 */
	public static String getLauncherPackageName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// With several launchers and no default chosen, resolveActivity may return the system
		// chooser, so the package name is then the chooser's rather than a launcher's.
		ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		if (res == null || res.activityInfo == null) {
			return "";
		}
		return res.activityInfo.packageName;
	}

	/** 读写权限为 permission 的内容提供者的 authority；没有时返回 null。 */
	public static String getAuthorityFromPermission(Context context, String permission) {
		if (permission == null) {
			return null;
		}
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		for (PackageInfo pack : packs) {
			if (pack.providers == null) {
				continue;
			}
			for (ProviderInfo provider : pack.providers) {
				// Returns the first provider, in package order, whose read or write permission
				// matches.
				if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
					return provider.authority;
				}
			}
		}
		return null;
	}
}
