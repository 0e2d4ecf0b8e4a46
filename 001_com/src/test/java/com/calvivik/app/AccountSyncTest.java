/*
 * Robolectric tests of the account authenticator and the customer sync adapter. One checks that
 * the authenticator service binds, and that adding an account of the app's type replies with an
 * intent for LoginActivity. The other signs in, binds the sync service and runs one sync,
 * expecting no I/O exceptions and exactly one QuerySeqNum request recorded by StandInServer. Every
 * test ends by signing out.
 */
package com.calvivik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.calvivik.app.authenticator.AccountAuthenticator;
import com.calvivik.app.authenticator.AccountsAuthenticatorService;
import com.calvivik.app.datasync.CustomerSyncAdapter;
import com.calvivik.app.datasync.CustomerSyncService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The system's account and sync entry points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccountSyncTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Signing out after each test keeps the login made in the sync test from carrying into the
	 * next test.
	 */
	@After
	public void signOut() {
		Screens.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void addingTheAppsAccountOpensTheLogin() throws Exception {
		assertTrue(Robolectric.buildService(AccountsAuthenticatorService.class).create().get()
				.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)) != null);
		// Only the account type is given; the response, token type, features and options are all
		// null.
		Bundle reply = new AccountAuthenticator(app).addAccount(null, app.getString(R.string.ACCOUNT_TYPE), null, null, null);
		Intent login = reply.getParcelable(AccountManager.KEY_INTENT);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aSyncOfTheAccountRunsTheCustomerSync() throws Exception {
		// The sync needs a signed-in user, and its account is named after LicensedState.USER.
		LicensedState.signIn(app);
		assertTrue(Robolectric.buildService(CustomerSyncService.class).create().get()
				.onBind(new Intent("android.content.SyncAdapter")) != null);
		SyncResult result = new SyncResult();
		new CustomerSyncAdapter(app, true).onPerformSync(new Account(LicensedState.USER, app.getString(R.string.ACCOUNT_TYPE)),
				new Bundle(), "com.calvivik.thirddata.provider.CustomerProvider", null, result);
		assertEquals(0, result.stats.numIoExceptions);
		// Exactly one QuerySeqNum request shows the sync reached the server once.
		assertEquals(1, StandInServer.received("QuerySeqNum").size());
	}
}
