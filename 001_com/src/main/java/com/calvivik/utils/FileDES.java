/*
 * Encrypts a file to another file, and decrypts a file back to text, with one DES key; the same
 * key string must be used for both directions. The key comes from the MD5 digest of the string's
 * UTF-8 bytes.
 */
package com.calvivik.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用 DES 加密、解密文件；密钥由构造时给出的字符串（如用户 ID）经 MD5 得到。
 */
public class FileDES {

	private final SecretKey key;

	public FileDES(String keyStr) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(keyStr.getBytes("UTF-8"));
		// DESKeySpec takes the first 8 of the 16 digest bytes as the key.
		key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(digest));
	}

	/** 加密 srcFile，写到 destFile。 */
	public void doEncryptFile(String srcFile, String destFile) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		InputStream in = new FileInputStream(srcFile);
		OutputStream out = null;
		try {
			out = new CipherOutputStream(new FileOutputStream(destFile), cipher);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				// Closing the CipherOutputStream writes the last padded block, so the output file
				// is incomplete until this close runs.
				out.close();
			}
		}
	}

	/** 解密文件，返回其中的文本（UTF-8）。 */
	public String doDecryptFile(String file) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		InputStream in = new CipherInputStream(new FileInputStream(file), cipher);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The whole plaintext is held in memory before it is turned into a string.
		return new String(out.toByteArray(), "UTF-8");
	}
}
