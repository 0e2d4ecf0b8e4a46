/*
 * Encrypts and decrypts strings, byte arrays, streams and files with AES, and hashes strings with
 * MD5 into lowercase hex. Every AES path derives its key the same way: the key string's
 * default-charset bytes are cut or zero-padded to 16 bytes and used with AES/ECB/PKCS5Padding. The
 * string methods wrap ciphertext in Android Base64, and the file and stream methods work on raw
 * bytes. The EBT wrappers take their key or salt from EBTGetAdviceInfo.getUid(). Most failures are
 * printed and turned into null returns rather than thrown.
 */
package com.calvivik.mobile.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES and MD5 helpers for account information.
 */
public class Security {
    public static final String KEY_ALGORITHM_MD5 = "MD5";
    public static final String KEY_ALGORITHM_AES = "AES";
    private static final int KEY_SIZE = 128;
    public static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";


    /**
     * @return Cipher
     */
    public static Cipher initAESCipher(String sKey, int mode) {
        Cipher encCipher = null;

        try {

            //获取密钥
            encCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Arrays.copyOf truncates to 16 bytes, or pads with zero bytes up to 16, which gives a
            // 128-bit AES key. For example, "abc" becomes its 3 bytes followed by 13 zeros, and a
            // 20-byte key loses its last 4 bytes. The default charset is used here, while
            // MD5Encrypt uses UTF-8.
            byte[] raw = Arrays.copyOf(sKey.getBytes(), 16);
            String key = new String();
            try {
                key = new String(raw, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            SecretKeySpec seckey = new SecretKeySpec(raw, KEY_ALGORITHM_AES);

            //初始化
            encCipher.init(mode, seckey);


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encCipher;
    }

    /**
     * Appends key to content, hashes the UTF-8 bytes, and returns the 16-byte digest as 32
     * lowercase hex characters. If MD5 is unavailable, the process exits with status -1.
     */
    public static String MD5Encrypt(String content, String key) { // md5
        content = content + key;
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance(KEY_ALGORITHM_MD5);
            md.reset();
            md.update(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] byteArray = md.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        // Each byte is masked to 0..255 so that negative bytes print as two digits, and
        // single-digit values get a leading zero. For example, 0x0A gives "0a" and -1 gives "ff".
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }

    /**
     * Enc
     */
    public static String AESEncrypt(String encrypted, String key) {

        String s = null;
        if (encrypted != null) {

            try {
                //获取密钥
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                byte[] raw = Arrays.copyOf(key.getBytes(), 16);
                SecretKeySpec seckey = new SecretKeySpec(raw, KEY_ALGORITHM_AES);

                //初始化
                cipher.init(Cipher.ENCRYPT_MODE, seckey);

                //加密
                byte[] byteEncrypted = cipher.doFinal(encrypted.getBytes());
                s = new String(Base64.encode(byteEncrypted, Base64.DEFAULT));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s;
    }

    /**
     * Dec
     */
    public static String AESDecrypt(String decrypted, String key) {
        String originalString = null;
        if (decrypted != null) {
            // Returns "" for an empty input without decrypting. AESEncrypt never produces an empty
            // string, so this case only covers stored empty values.
            if (decrypted.isEmpty()) {
                return "";
            }
            try {
                //获取密钥
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                byte[] raw = Arrays.copyOf(key.getBytes(), 16);
                SecretKeySpec seckey = new SecretKeySpec(raw, KEY_ALGORITHM_AES);

                //初始化
                cipher.init(Cipher.DECRYPT_MODE, seckey);

                byte[] byteEncrypted = Base64.decode(decrypted, Base64.DEFAULT);
                originalString = new String(cipher.doFinal(byteEncrypted));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originalString;
    }

    /**
     * Salts with the value from EBTGetAdviceInfo.getUid(). The three EBT wrappers share that
     * value, so their results only match across calls while it stays the same.
     */
    public static String EBTMD5Encrypt(String uid) {
        return MD5Encrypt(uid, EBTGetAdviceInfo.getUid());
    }

    public static String EBTAESEncrypt(String pwd) {
        return AESEncrypt(pwd, EBTGetAdviceInfo.getUid());
    }

    public static String BETAESDecrypt(String pwd) {
        return AESDecrypt(pwd, EBTGetAdviceInfo.getUid());
    }

    /**
     * Returns a stream that yields raw, non-Base64 ciphertext as the caller reads from is. The
     * final padded block comes out when is reaches its end.
     */
    public static CipherInputStream encryptInputStream(InputStream is, String sKey) {
        Cipher cipher = initAESCipher(sKey, Cipher.ENCRYPT_MODE);
        CipherInputStream cipherInputStream = new CipherInputStream(is, cipher);
        return cipherInputStream;
    }

    /**
     * Unlike AESEncrypt, exceptions from doFinal propagate, and the result is Base64 bytes rather
     * than a String.
     */
    public static byte[] encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = initAESCipher(key, Cipher.ENCRYPT_MODE);
        return Base64.encode(cipher.doFinal(data), Base64.DEFAULT);
    }

    /**
     * Decrypts a raw, non-Base64 AES file into a new temp file whose name is built from
     * encryptedFile's name and suffix. Returns null on any failure, after deleting the partial
     * output. Nothing here deletes the returned file on success. File.createTempFile rejects
     * prefixes shorter than three characters, so a file named "a" ends in null.
     */
    public File decryptFile(File encryptedFile, String suffix, String sKey) {
        InputStream encFileInputStream = null;
        OutputStream destFileOutputStream = null;
        File decryptedFile = null;
        try {
            decryptedFile = File.createTempFile(encryptedFile.getName(), suffix);
            Cipher cipher = initAESCipher(sKey, Cipher.DECRYPT_MODE);

            encFileInputStream = new FileInputStream(encryptedFile);
            destFileOutputStream = new FileOutputStream(decryptedFile);
            CipherOutputStream cipherOutStream = new CipherOutputStream(destFileOutputStream, cipher);

            byte[] buf = new byte[1024];
            int bufLen = 0;
            // read returns -1 at end of file, and each chunk of up to 1024 bytes is decrypted as
            // it is written.
            while ((bufLen = encFileInputStream.read(buf)) >= 0) {
                cipherOutStream.write(buf, 0, bufLen);
            }
            // Closing the cipher stream runs doFinal, which writes the last block and strips its
            // padding. Without this call, the end of the output would be missing.
            cipherOutStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (decryptedFile != null) {
                decryptedFile.delete();
                decryptedFile = null;
            }
        } finally {
            // The underlying streams are closed here as well, so they are released even when an
            // exception skipped the cipher-stream close.
            try {
                if (encFileInputStream != null) {
                    encFileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (destFileOutputStream != null) {
                    destFileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decryptedFile;
    }

}
