/*
 * Holds one CustomerSyncAdapter in a static field, which every instance of this service reuses.
 * The adapter is created once, under a static lock, in onCreate, and its binder is returned from
 * onBind.
 */
package com.calvivik.app.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that instantiates the customer sync adapter and returns its IBinder.
 */
public class CustomerSyncService extends Service {
    private static final Object sSyncAdapterLock = new Object();
    private static CustomerSyncAdapter sSyncAdapter = null;

    @Override
    public void onCreate() {
        // The lock keeps two overlapping onCreate calls from each building an adapter; later
        // service instances reuse the first one.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new CustomerSyncAdapter(getApplicationContext(),
                        true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
