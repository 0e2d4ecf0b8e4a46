/*
 * Bound service that hands the system the binder of an account authenticator, but only for the
 * authenticator intent action; any other action gets null.
 */
package com.calvivik.app.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountsAuthenticatorService extends Service{

    private AccountAuthenticator authenticator = null;

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            ret = getSleepyAuthenticator().getIBinder();
        }
        return ret;
    }

    /**
     * Created on the first bind and reused for later binds of this service instance.
     */
    private AccountAuthenticator getSleepyAuthenticator() {
        if (authenticator == null) {
            authenticator = new AccountAuthenticator(this);
        }
        return authenticator;
    }//End getSleepyAuthenticator
}
