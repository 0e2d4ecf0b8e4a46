/*
 * Adds one directory check to the inherited file helpers.
 */
package com.calvivik.util.android;

import java.io.File;

/**
 * com.calvivik.mobile.utils.FileUtil 的另一个名字，另加 hasDirs。
 */
public class FileUtil extends com.calvivik.mobile.utils.FileUtil {

	/** 目录下是否有子目录。 */
	public static boolean hasDirs(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read, and that case
		// counts as having no subdirectories.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					return true;
				}
			}
		}
		return false;
	}
}
