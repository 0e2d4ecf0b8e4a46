/*
 * Debug logging under one tag; d writes only when LOG_OPEN is true, so it currently does nothing.
 */
package com.calvivik.app.partner;

import android.util.Log;

public class PartnerLog {

    public static final String TAG = "partner";

    public static final boolean LOG_OPEN = false;

    public static void d(String log) {
        if (LOG_OPEN) {
            Log.d(TAG, log);
        }
    }

}
