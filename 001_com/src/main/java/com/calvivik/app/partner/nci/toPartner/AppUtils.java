package com.calvivik.app.partner.nci.toPartner;

import android.content.Context;
import android.net.Uri;

import com.calvivik.utils.AppUtil;

import java.io.File;

/**
 * The partner APK's install state, its installation and its downloaded file.
 */
public class AppUtils {

	public static boolean checkIfInstalled(Context context, String packageName) {
		return AppUtil.isInstalled(context, packageName);
	}

	/** Opens the system installer on a downloaded APK. */
	public static void installApk(Context context, File file) {
		AppUtil.installLocalApk(context, Uri.fromFile(file));
	}

	public static void removeDownloadedFile(Context context, String fileName) {
		new File(fileName).delete();
	}
}
