/*
 * Provides AES encryption and decryption for strings, byte arrays, streams and files, plus an MD5
 * hex digest of a string joined with a salt. Every AES path builds its key the same way: it takes
 * the key string's bytes in the platform default charset, cuts or zero-pads them to 16 bytes, and
 * uses ECB with PKCS5 padding. String results are Base64 text, so output from AESEncrypt decrypts
 * with AESDecrypt under the same password. The EBT-prefixed wrappers pass whatever
 * EBTGetAdviceInfo.getUid() returns as the password or salt.
 */
package com.calvivik.util.android;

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

public class Security {

    public static final String KEY_ALGORITHM_AES = "AES";  
    public static final String KEY_ALGORITHM_MD5 = "MD5";
    
    public static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    
    /**
     * Key length in bits; divided by 8 it gives the 16-byte length that every key here is copied
     * to.
     */
    private static final int KEY_SIZE = 128;  
   
    
    /**
     * Returns a cipher initialised for cipherMode (Cipher.ENCRYPT_MODE or DECRYPT_MODE).
     * encryptInputStream, encrypt and decryptFile all get their cipher here, so they share the
     * same key rules as AESEncrypt and AESDecrypt.
     */
    public static Cipher initAESCipher(String sKey, int cipherMode) { 
    	Cipher cipher= null;
    	// Stays false unless every step through init succeeds. The catches below only print, so
    	// this flag is what turns any failure into the IllegalStateException instead of returning
    	// an unusable cipher.
    	boolean ready = false;
        try { 
        	cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
			// Fits the key bytes to exactly 16: a 5-byte key "abcde" gets 11 zero bytes appended,
			// and a 20-byte key loses its last 4. A null sKey throws here, which ends as the
			// IllegalStateException.
			byte[] byteKey = Arrays.copyOf(sKey.getBytes(), KEY_SIZE / 8); 
			String keyStr = new String();;
			try {
				keyStr = new String(byteKey, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			SecretKeySpec skeySpec = new SecretKeySpec(byteKey,KEY_ALGORITHM_AES);
			cipher.init(cipherMode, skeySpec); 
			ready = true;
        } catch (NoSuchAlgorithmException e) { 
            e.printStackTrace(); 
        } catch (NoSuchPaddingException e) { 
            e.printStackTrace(); 
        } catch (InvalidKeyException e) { 
            e.printStackTrace(); 
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (!ready) {
			throw new IllegalStateException("AES cipher initialization failed");
		}
		return cipher;
    }
    
    
	/**
	 * MD5 加密   16进制   防止中文乱码
	 * @param sourceStr
	 * @param ebtuidString
	 * @return
	 */
	public static String MD5Encrypt(String sourceStr,String ebtuidString)
	{   
	    MessageDigest messageDigest = null;
	    // The salt is appended directly, so ("ab","c") and ("a","bc") hash the same. A null on
	    // either side is joined as the text "null".
	    String sourceSRSstr=sourceStr+ebtuidString ;
	    messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			
		 	messageDigest.reset();

			// UTF-8 is named explicitly so Chinese text hashes identically whatever the device's
			// default charset is.
			messageDigest.update(sourceSRSstr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// A missing MD5 provider ends the whole process here rather than returning.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		// Each byte becomes two lowercase hex digits; bytes below 0x10 need the added zero, so
		// 0x0A gives "0a", not "a". The 16-byte digest therefore always yields 32 characters.
		for (int i = 0; i < byteArray.length; i++) {
		  if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
		  {md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));}
		  else
		  {md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));}
		}
		 return md5StrBuff.toString();
	}
    
    /**
     * AES加密算法
     * @param content to AESEncypt
     * @param password use for AESEncypt
     * @return String.
     */
    public static String AESEncrypt(String content,String password)  { 
    	// Remains null for null content or for any failure below, so callers must check for null.
    	String encyptContent=null ;
    	if(content!=null){
    		  try { 
    			  Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
    				// Same 16-byte key derivation as initAESCipher. A null password throws
    				// NullPointerException, which the last catch absorbs, and the method returns
    				// null.
    				byte[] byteKey = Arrays.copyOf(password.getBytes(), KEY_SIZE / 8);
    				SecretKeySpec skeySpec = new SecretKeySpec(byteKey,"AES");
    		        cipher.init(Cipher.ENCRYPT_MODE, skeySpec); 
    		        // getBytes uses the platform default charset, and AESDecrypt rebuilds the text
    		        // the same way, so both sides must run with the same default.
    		        byte[] encrypted = cipher.doFinal(content.getBytes()); 
    		        // Flag 0 is Base64.DEFAULT, which wraps long output and ends with a newline;
    		        // Base64.decode in AESDecrypt accepts that form.
    		        encyptContent= new String(Base64.encode(encrypted, 0)); 
    		      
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
    	return encyptContent; 
    }
    
    
    /**
     * AES 解密
     * @param contentStr
     * @param password
     * @return
     */
    public static String AESDecrypt(String contentStr,String password) {
    	// Null input returns null, and empty input returns "" without using the cipher. A wrong
    	// key or damaged input normally fails at doFinal, and the method then returns null.
    	String decryptedString =null; 
	    if(contentStr!=null){
	      if(contentStr.isEmpty()){decryptedString ="";}
	      else{
	    	  try { 
	    		  Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
					byte[] byteKey = Arrays.copyOf(password.getBytes(), KEY_SIZE/8);
					SecretKeySpec skeySpec = new SecretKeySpec(byteKey,"AES");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec); 
					// Turns the Base64 text back into ciphertext; malformed Base64 throws
					// IllegalArgumentException, which the final catch absorbs.
					byte[] encrypted =Base64.decode(contentStr,0);
					byte[] decrypted = cipher.doFinal(encrypted); 
					decryptedString = new String(decrypted);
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
	    }

		return decryptedString; 
    }
    
    
    /**
     * 
     * @param conent
     * @return
     */
	public static String EBTMD5Encrypt(String conent){
	 	// Salts with whatever EBTGetAdviceInfo.getUid() returns, so equal content gives different
	 	// digests when that value differs.
	 	return  MD5Encrypt(conent,EBTGetAdviceInfo.getUid());
	}
   
    
    /**
     * 
     * @param conent
     * @return
     */
	public static String EBTAESEncrypt(String conent){
	 	// Encrypts with the getUid() value as the password; BETAESDecrypt reverses it while
	 	// getUid() returns the same value.
	 	return  AESEncrypt(conent,EBTGetAdviceInfo.getUid());
	}
	
	 /**
     * 解密
     * @param input
     * @return
     */
    public  static String BETAESDecrypt(String input){

 	   // Counterpart of EBTAESEncrypt, using the same getUid() password.
 	   return  AESDecrypt(input,EBTGetAdviceInfo.getUid());
    }
    
    /**
     * 内容加密
     * @param is
     * @param sKey
     * @return
     */
    public static CipherInputStream encryptInputStream(InputStream is, String sKey){ 
    	// Encrypts lazily as the returned stream is read, and closing it also closes is. A key
    	// that cannot be used throws IllegalStateException from initAESCipher.
    	Cipher cipher = initAESCipher(sKey,Cipher.ENCRYPT_MODE);
    	CipherInputStream cis = new CipherInputStream(is, cipher); 
        return cis; 
    } 
    
    /**
     * 内容加密
     * @param sSrc 待加密内容
     * @param sKey 加密密钥
     * @return 加密内容 
     * @throws Exception
     */
    public static byte[] encrypt(byte[] sSrc, String sKey) throws Exception {
        // Unlike AESEncrypt, this throws on failure and returns Base64 bytes instead of a String.
        Cipher cipher = initAESCipher(sKey,Cipher.ENCRYPT_MODE);
        sSrc = cipher.doFinal(sSrc);
        return  Base64.encode(sSrc,0);
    }
    
	
	  /**
	   * Needs an instance, unlike the other methods. Decrypts fromFile into a new file in the
	   * system temp directory, prefixed with fromFile's name and suffixed with toFileName, and
	   * returns it. On any failure it deletes the partial file and returns null.
	   */
	  public File  decryptFile(File fromFile, String toFileName,String aes_key){  
		  	
		  	File dcryptFile = null;
		  	InputStream is = null;
		  	OutputStream fos = null;
		  	
		    try {
		    	// File.createTempFile requires a prefix of at least three characters, so a shorter
		    	// source name throws and the method returns null.
		    	dcryptFile = File.createTempFile(fromFile.getName(), toFileName);
		    	Cipher cipher = initAESCipher(aes_key,Cipher.DECRYPT_MODE);
		    	is = new FileInputStream(fromFile);
				fos = new FileOutputStream(dcryptFile);
			    CipherOutputStream cos = new CipherOutputStream(fos, cipher);

				int count;
				byte tempBytes[] = new byte[1024];
				// read returns -1 only at end of file, so every byte passes through the cipher in
				// chunks of up to 1024 bytes.
				while ((count = is.read(tempBytes)) >= 0) {
					cos.write(tempBytes, 0, count);
				}
				// Closing cos writes the cipher's final block into fos; without it the last block
				// would be missing from the output.
				cos.close();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	if (dcryptFile != null) {
		    		dcryptFile.delete();
		    		dcryptFile = null;
		    	}
		    }finally {
				// Each stream is closed in its own try, so a failure closing one does not skip the
				// other.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		    return dcryptFile;
	  } 
    
}
