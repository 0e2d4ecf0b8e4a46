/*
 * Makes sure a local calendar exists for the synced account on every sync run. onPerformSync hands
 * straight to doCreateCalendar, which queries the calendar provider through a URI flagged as a
 * sync-adapter call for calendars owned by the account name. It inserts one new calendar only when
 * that query finds no rows. The sync-marker helpers keep a long value in the account's user data
 * under a single key, stored as its decimal string.
 */
package com.calvivik.app.datasync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;

/**
 * SyncAdapter that creates a local calendar for the synced account.
 */
public class CalendarSyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "SyncAdapter";

    private final AccountManager mAccountManager;
    private final Context mContext;
    private static boolean NOTIFY_AUTH_FAILURE = true;
    public CalendarSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        mAccountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        // The whole sync run is the calendar check below; the extras, authority, provider and
        // syncResult arguments are not read.
        doCreateCalendar(account);
    }

    /**
     * Account user-data key under which the sync marker is stored as a decimal string.
     */
    private static final String SYNC_MARKER_KEY = "com.example.android.samplesync.marker";

    /**
     * This helper function fetches the last time we synced with the server.
     *
     * @param account The user's Loginagent.
     * @return The last server tag we synced to, or 0 if none is stored
     */
    private long getServerSyncMarker(Account account) {
        String markerString = mAccountManager.getUserData(account, SYNC_MARKER_KEY);
        // A missing or empty value yields 0; a stored value such as "1700" parses to 1700, while a
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(markerString)) {
            return Long.parseLong(markerString);
        }
        return 0;
    }

    /**
     * This helper function stores the last time we synced with the server for the account.
     *
     * @param account The user's loginAgent.
     * @param marker  The last timestamp we synced.
     */
    private void setServerSyncMarker(Account account, long marker) {
        mAccountManager.setUserData(account, SYNC_MARKER_KEY, Long.toString(marker));
    }

    public void doCreateCalendar(Account account) {
        ContentResolver cr = getContext().getContentResolver();

        // Creating calendars through CalendarContract needs the CALLER_IS_SYNCADAPTER flag plus
        // the account name and type on the URI. The same URI is used for both the query and the
        // insert.
        final Uri calendarsUri = asSyncAdapter(CalendarContract.Calendars.CONTENT_URI, account.name, account.type);

        // A null projection returns every column; only the row count is used, so any calendar
        // whose owner is this account name counts.
        Cursor cursor = cr.query(calendarsUri, null, CalendarContract.Calendars.OWNER_ACCOUNT + "= ?", new String[]{account.name}, null);

        // Inserting only when no row matched stops repeated syncs from creating duplicate
        // calendars for the same account.
        if (cursor.getCount() == 0) {
            ContentValues c = new ContentValues();

            c.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
            c.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
            c.put(CalendarContract.Calendars.NAME, "calendarNameTest");
            c.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account.name);
            c.put(CalendarContract.Calendars.CALENDAR_COLOR, 0x45C5EC);
            c.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            c.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
            // SYNC_EVENTS and VISIBLE set to 1 make the calendar's events synced to the device and
            // shown.
            c.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            c.put(CalendarContract.Calendars.VISIBLE, 1);

            Uri calendarUri = cr.insert(calendarsUri, c);

            if (calendarUri != null) {
                Long.parseLong(calendarUri.getLastPathSegment());
            }
        }

        // The cursor is closed on both the insert and the no-insert path.
        cursor.close();
    }

    /**
     * Builds a copy of the given URI that carries the sync-adapter flag "true" and the account
     * name and type as query parameters.
     */
    private Uri asSyncAdapter(Uri uri, String account, String accountType) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();
    }

}
