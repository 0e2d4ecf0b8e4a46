/*
 * Creates the update directory and the APK file and keeps both in static fields that
 * DownloadService reads.
 */
package com.calvivik.app.update;

import com.calvivik.ConfigData;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * Both stay null until createFile runs, so it must be called before the fields are used.
	 */
	public static File updateDir = null;
	public static File updateFile = null;

	/***
	 * 创建文件夹 及其文件
	 */
	public static void createFile(String name) {
		updateDir = new File(ConfigData.UPDATE_APK_PATH);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		// The name gets an added .apk suffix, so "EBT.app" becomes EBT.app.apk inside
		// UPDATE_APK_PATH.
		String abPath = ConfigData.UPDATE_APK_PATH + File.separator + name
				+ ".apk";
		updateFile = new File(abPath);

		// An existing file is kept as is; a failed create is only printed, so updateFile is set
		// either way.
		if (!updateFile.exists()) {
			try {
				updateFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
