/*
 * Supplies the log database: copies the bundled raw resource to the configured file path, and
 * reports whether that file is already present and readable.
 */
package com.calvivik.utils;

import android.content.Context;

import com.calvivik.ConfigData;
import com.calvivik.app.R;
import com.calvivik.util.android.FileUtil;

import java.io.File;
import java.io.InputStream;

public class LogDBUtils {
	public static void copyLogDB(Context context) {
		//Open the bundled log database
		InputStream inputStream = context.getResources().openRawResource(R.raw.event);

		FileUtil.copyFile(inputStream, ConfigData.EBT_LOG_DB_FILE);
	}
	
	public static boolean checkLogDB() {
		boolean flag = false;

		String path = ConfigData.EBT_LOG_DB_PATH;
		String filename = ConfigData.EBT_LOG_DB_FILE;
		File dir = new File(path);
		File file = new File(filename);
		// A missing or unreadable directory is created and reported as false at once, since the
		// file inside it cannot be read.
		if (!dir.exists() || !dir.canRead()) {
			dir.mkdirs();
			return flag;
		}
		if (file.exists() && file.canRead() && file.isFile())
			flag = true;

		return flag;
	}
}
