/*
 * Wraps the platform AccountManager for this app's account type, which is read from a string
 * resource. It checks whether a named account exists and adds a new one, creating that account's
 * calendar through the sync adapter only when the add succeeds.
 */
package com.calvivik.app.accountservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.calvivik.app.R;
import com.calvivik.app.datasync.CalendarSyncAdapter;

public class AccountService {
    private Context context;
    private AccountManager mAccountManager;

    public AccountService(Context ctx) {
        this.context = ctx;
        this.mAccountManager = AccountManager.get(ctx);
    }

    /**
     * The name must match exactly, and userName must not be null because equals is called on it.
     */
    public boolean hasCurrentAccounts(String userName) {

        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.ACCOUNT_TYPE));
        if (accounts != null) {
            for (Account account : accounts) {
                if (userName.equals(account.name)) {

                    return true;
                }
            }
        }

        return false;
    }

    public void createAuthenticatorAccounts(String loginName, String password) {
        final Account account = new Account(loginName, context.getString(R.string.ACCOUNT_TYPE));
        // addAccountExplicitly returns false when the account is not added, for example if it
        // already exists, so no second calendar is created.
        boolean rs = mAccountManager.addAccountExplicitly(account, password, null);
        if (rs) {
            CalendarSyncAdapter syncAdapter = new CalendarSyncAdapter(context, true);
            syncAdapter.doCreateCalendar(account);
        }
    }
}
