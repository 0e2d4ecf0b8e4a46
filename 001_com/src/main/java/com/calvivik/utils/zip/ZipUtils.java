/*
 * Packs files and whole directory trees into one zip. Each entry is named by its path relative to
 * ConfigData.SD_CARD_PATH, so extracting to that root puts it back in place. Unpacking is handed
 * to UnZipUtils.
 */
package com.calvivik.utils.zip;

import com.calvivik.ConfigData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 打包与解包：SD 卡下的文件以相对 SD 卡根目录的路径存入，解包到 SD 卡根目录即回到原处。
 */
public class ZipUtils {

	public static void zipFiles(Collection<File> files, File zipFile, String comment) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File file : files) {
				zipFile(file, entryName(file), zos);
			}
			// The comment must be set before close, because ZipOutputStream writes it when the
			// stream finishes.
			zos.setComment(comment);
		} finally {
			zos.close();
		}
	}

	private static String entryName(File file) {
		String path = file.getAbsolutePath();
		String root = ConfigData.SD_CARD_PATH + File.separator;
		// With an SD root of "/sdcard", "/sdcard/app/a.txt" becomes "app/a.txt". A file outside
		// the root keeps only its name, so two such files with the same name give a duplicate
		// entry, which ZipOutputStream rejects with a ZipException.
		return path.startsWith(root) ? path.substring(root.length()) : file.getName();
	}

	private static void zipFile(File file, String name, ZipOutputStream zos) throws IOException {
		// A directory gets no entry of its own, so an empty directory is not stored. An unlistable
		// directory, where listFiles gives null, is skipped.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					zipFile(child, name + "/" + child.getName(), zos);
				}
			}
			return;
		}
		// Zip entry names use '/', so platform separators are converted before the entry is
		// created.
		zos.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				zos.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		UnZipUtils.upZipFile(zipFile, folderPath);
	}
}
