/*
 * Account authenticator that acts only on a request to add an account, which it answers with an
 * intent for LoginActivity carrying the caller's response object. Token requests and property
 * editing throw UnsupportedOperationException, credential calls and the token label return null,
 * and a feature check always answers false.
 */
package com.calvivik.app.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvivik.app.LoginActivity;

/**
 * The authenticator of the app's account type. Adding an account opens the app's login; the
 * account itself is added with the agent's name when a login succeeds (AccountService). It
 * issues no auth tokens.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

	/**
	 * Needed to build the LoginActivity intent in addAccount.
	 */
	private final Context context;

	public AccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The response travels with the intent under the standard AccountManager key, so the
		// screen that opens holds the caller's callback.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		// A result bundle holding KEY_INTENT tells the account manager to launch that intent
		// rather than treat the request as finished.
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// No feature is supported, so every required-feature query is answered with false.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
}
