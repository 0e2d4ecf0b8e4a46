/*
 * Public-field holder for a user's ID, account, password and key pair.
 */
package com.calvivik.util.android.entity;

public class EbtUserInfo {
	public String userId;
	public String userAccount;
	public String userPassword;
	public String userPrivateKey;
	public String userPublicKey;

	@Override
	public String toString() {
		// Password and private key print as *** when set and as null when unset.
		return " userId:" + userId + " userAccount :"+userAccount+" ,userPassword :" + (userPassword == null ? null : "***") + ", userPublicKey:"
				+ userPublicKey +  " ,userPrivateKey:" + (userPrivateKey == null ? null : "***");
	}
	
}
