package com.calvivik.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvivik.app.partner.nci.data.NciConst;
import com.calvivik.app.partner.nci.toPartner.AppUtils;

import java.io.File;

/**
 * Told by the desktop when a package is installed: once the partner's APK is installed, its
 * downloaded file is removed, so the next download is not shadowed by the old one.
 */
public class ApkInstalledReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null
				&& NciConst.NCI_APK_PACKAGE_NAME.equals(intent.getData().getSchemeSpecificPart())) {
			AppUtils.removeDownloadedFile(context,
					NciConst.NCI_APK_DOWNLOAD_DIR_NAME + File.separator + NciConst.NCI_APK_DOWNLOAD_FILE_NAME);
		}
	}
}
