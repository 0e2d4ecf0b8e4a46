/*
 * Extracts every entry of a zip file below a target folder. It rejects any entry whose canonical
 * path falls outside that folder, creates directories as needed, and copies file data in 8 KB
 * chunks.
 */
package com.calvivik.utils.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把 zip 包解压到指定目录。
 */
public class UnZipUtils {

	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File folder = new File(folderPath);
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				// Canonical paths resolve ".." and symlinks, so an entry like "a/../../x" resolves
				// outside the base and is rejected before anything is written.
				String base = folder.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				// The added separator stops a sibling such as "/data/out2" from matching the base
				// "/data/out". An entry that resolves to the base itself is allowed.
				if (!outPath.equals(base) && !outPath.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created here because a file entry may come without any
				// directory entries before it.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					// Each entry's streams are closed in finally even if the copy fails, and the
					// ZipFile is closed by the outer finally.
					in.close();
					os.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
