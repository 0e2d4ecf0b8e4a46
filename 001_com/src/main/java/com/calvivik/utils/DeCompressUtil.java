/*
 * Unpacks a zip or rar archive into a target directory, choosing the format from the file
 * extension. ZIP goes to UnZipUtils, and RAR is read entry by entry with the unrar library, which
 * rejects any entry that would land outside the target directory.
 */
package com.calvivik.utils;

import com.calvivik.utils.zip.UnZipUtils;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeCompressUtil {
	private static void unrar(String sourcePath,String destPath) throws Exception{
		Archive archive = null;
		FileHeader fh = null;
		FileOutputStream os = null;
		try {
			archive = new Archive(new File(sourcePath));
			fh = archive.nextFileHeader();
			while (fh != null) {
				if (!fh.isDirectory()) {
					String compressFileName = fh.getFileNameString().trim();
					String destFileName = "";
					String destDirName = "";
					// 现在创建的压缩文件超过一层時
					if (File.separator.equals("/")) {
						// Entry names are rewritten to the platform separator, and destPath
						// already ends with one, so lastIndexOf always finds a parent directory to
						// create.
						destFileName = destPath + compressFileName.replaceAll("\\\\", "/");
						destDirName = destFileName.substring(0, destFileName.lastIndexOf("/"));
					} else {
						destFileName = destPath + compressFileName.replaceAll("/", "\\\\");
						destDirName = destFileName.substring(0, destFileName.lastIndexOf("\\"));
					}
					// Canonical paths resolve ".." segments, so an entry such as "../x" that
					// escapes destPath aborts extraction.
					if (!isInsideDir(new File(destPath), new File(destFileName))) {
						throw new Exception("Entry is outside of the target dir: " + compressFileName);
					}
					// 创建解压目录
					File dir = new File(destDirName);
					if (!dir.exists() || !dir.isDirectory()) {
						dir.mkdirs();
					}
					// 解压rar到指定目录
					os = new FileOutputStream(new File(destFileName));
					archive.extractFile(fh, os);
					os.close();
					os = null;
				}
				fh = archive.nextFileHeader();
			}
			archive.close();
			archive = null;
		}  catch (Exception e) {
			throw e;
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (archive != null) {
				try {
					archive.close();
					archive = null;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops "/out" from matching a sibling such as "/output/x".
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public static void deCompress(String file,String path) throws Exception{
		// An empty path throws here because there is no last character to read.
		char c = path.charAt(path.length()-1);
		if(c!='/' && c!='\\'){
			path += File.separator;
		}
		// The extension is compared case-sensitively, so "a.ZIP" or a name without a dot falls
		// through to the exception.
		String temp = file.substring(file.lastIndexOf(".")+1);
		if(temp.equals("zip")){
			UnZipUtils.upZipFile(new File(file),path);
		}else if(temp.equals("rar")){
			unrar(file, path);
		}else{
			throw new Exception("只支持zip和rar格式的压缩包！");
		}
	}
}
