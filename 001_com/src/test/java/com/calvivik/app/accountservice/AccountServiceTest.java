/*
 * Checks that AccountService sees only accounts of the app's own account type. Two accounts are
 * added to Robolectric's AccountManager, one of that type and one of another, and only the first
 * is reported.
 */
package com.calvivik.app.accountservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;


import com.calvivik.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Test
    public void findsOnlyTheAccountsOfTheAppsAccountType() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.get(context);
        manager.addAccountExplicitly(new Account("agent01", "com.calvivik.app.account"), "secret", null);
        manager.addAccountExplicitly(new Account("agent02", "com.other.type"), "secret", null);

        AccountService service = new AccountService(context);

        // The resource must equal the type given to the first account, so the two asserts after it
        // test the type filter and not a mismatch of type strings.
        assertEquals("com.calvivik.app.account", context.getString(R.string.ACCOUNT_TYPE));
        assertTrue(service.hasCurrentAccounts("agent01"));
        assertFalse(service.hasCurrentAccounts("agent02"));
    }
}
