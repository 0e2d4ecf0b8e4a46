/*
 * Measures a file, or a directory by summing its files recursively, and reports the size either in
 * a chosen unit or as text with an automatically chosen unit.
 */
package com.calvivik.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或目录的大小。
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/** 按 sizeType（1 B、2 KB、3 MB、4 GB）给出的大小。 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = sizeOf(new File(filePath));
		// unit is 1024 raised to sizeType minus 1, with values below 1 treated as bytes; e.g. 1536
		// bytes with sizeType 2 gives 1.5 after rounding to two decimals.
		double unit = Math.pow(1024, Math.max(0, sizeType - 1));
		return Math.round(size / unit * 100) / 100.0;
	}

	/** 自动选单位的大小文本，例如 "1.50MB"。 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return formatFileSize(sizeOf(new File(filePath)));
	}

	/** 例如 512 为 "512B"，1536 为 "1.50KB"。 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long sizeOf(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles is null when the directory cannot be read, and such a directory then counts as
		// zero.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}
}
