/*
 * Empties directories recursively but keeps each directory itself. The three public methods only
 * choose the root (a given path, the cache directory, or the app's shared_prefs folder), and all
 * of them hand it to deleteFilesIn.
 */
package com.calvivik.utils.os;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存与数据。
 */
public class AppDataCleanManager {

	/** 删除目录下的所有文件（保留目录本身）。 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesIn(new File(filePath));
	}

	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	public static void cleanSharedPreference(Context context) {
		deleteFilesIn(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	private static void deleteFilesIn(File dir) {
		// listFiles gives null for a missing path or a plain file, so such input does nothing.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFilesIn(f);
			}
			// Children are removed first because File.delete only removes an empty directory.
			f.delete();
		}
	}
}
