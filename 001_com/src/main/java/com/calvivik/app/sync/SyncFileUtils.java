/*
 * Works out an attachment's state by hashing its local file with a SHA1 MessageDigest. It then
 * compares that hash with the stored HashKey and checks whether the attachment has a server URL.
 */
package com.calvivik.app.sync;

import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class SyncFileUtils {

	/**
	 * Reads the file through a DigestInputStream in 1024-byte chunks and returns the digest as
	 * lowercase hex; a null path or any read or digest error gives null.
	 */
	public static String getHashOfFile(String filePath) {
	    MessageDigest md;
	    String hashValue = null;
	    if(filePath != null){
		    try {
				md = MessageDigest.getInstance("SHA1");
				InputStream is = new FileInputStream(new File(filePath));
				try {
					DigestInputStream dis = new DigestInputStream(is, md);
					byte[] dataBytes = new byte[1024];
					int nread = 0;
					while ( (nread = dis.read(dataBytes)) != -1) {
					  md.update(dataBytes, 0, nread);
					}
				} finally {
					is.close();
				}
				byte[] mdbytes = md.digest();
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i < mdbytes.length; i++) {
					// Adding 0x100 forces three hex digits so that substring(1) keeps exactly two;
					// byte 0x0a gives 266, then "10a", then "0a".
					sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
				}
				hashValue = sb.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	    }
		return hashValue;
	}
	
	public static AttachmentStateButton.AttachmentState getAttachmentFileState(EntityCustomerAttachment attachment){
		if (attachment == null) {
			throw new IllegalArgumentException("the attachmennt must not be null");
		}
		String path = attachment.path;
		String HashKey = attachment.HashKey;
		String ServerUrl = attachment.ServUrl;
		String newHashKey = SyncFileUtils.getHashOfFile(path);
		// With a server copy the file is INCLOUD only when a local path exists and its hash still
		// equals HashKey; otherwise it needs DOWNLOAD.
		if(ServerUrl != null)
			return path != null && HashKey.equals(newHashKey) ? AttachmentStateButton.AttachmentState.INCLOUD:AttachmentStateButton.AttachmentState.DOWNLOAD;
		else {
			// Without a server copy, a missing or unreadable file is DESTROYED. Otherwise HashKey
			// on the passed object is overwritten with the fresh hash and the state is UPLOAD.
			if(newHashKey == null){
				return AttachmentStateButton.AttachmentState.DESTROYED;
			}else {
				attachment.HashKey = newHashKey;
				return AttachmentStateButton.AttachmentState.UPLOAD;
			}
		}
		
	}
}
