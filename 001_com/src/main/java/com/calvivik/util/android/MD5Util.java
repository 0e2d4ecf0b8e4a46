/*
 * Computes MD5 digests as lowercase hex, either of a string's UTF-8 bytes or of a file read in 8
 * KB chunks, and compares two digests without regard to case. Both paths get a fresh MessageDigest
 * and format the result through toHex.
 */
package com.calvivik.util.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制），用于校验下载的文件。
 */
public class MD5Util {

	public static String getMD5String(String s) {
		try {
			return toHex(digest().digest(s.getBytes("UTF-8")));
		} catch (IOException e) {
			// UTF-8 is always supported, so this wrapper only turns a checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md = digest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return toHex(md.digest());
	}

	/** 两个摘要是否相同（不分大小写）。 */
	public static boolean checkPassword(String md5, String expected) {
		// A null first digest gives false. A null second digest also gives false, because
		// equalsIgnoreCase treats null as unequal.
		return md5 != null && md5.equalsIgnoreCase(expected);
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a standard algorithm on the platform, so this is reached only if it is
			// missing.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes both nibbles of every byte, so the result always has 32 characters. For
			// example, the byte -1 gives "ff" and 10 gives "0a".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
