/*
 * Reports whether external storage is mounted, and lists storage roots: the primary external
 * storage plus readable directories under /storage.
 */
package com.calvivik.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SD 卡状态与外置存储卡的路径。
 */
public class SdCardUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 内置存储在前，其后是 /storage 下可读的外置卡目录。 */
	public static List<String> getExtSDCardPaths() {
		List<String> paths = new ArrayList<String>();
		String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		paths.add(internal);
		File[] dirs = new File("/storage").listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				String path = dir.getAbsolutePath();
				// Drops ancestors of the primary path and the emulated and self entries; e.g. with
				// /storage/emulated/0 as primary, /storage/emulated is dropped but a card
				// directory stays.
				if (dir.isDirectory() && dir.canRead() && !internal.startsWith(path) && !path.endsWith("self")
						&& !path.endsWith("emulated")) {
					paths.add(path);
				}
			}
		}
		return paths;
	}
}
