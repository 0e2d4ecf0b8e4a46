/*
 * Serves proposal data to other apps as read-only queries. The UriMatcher maps two paths under one
 * authority to codes, and query builds a new ProposalDAO for each call and passes the caller's
 * projection, selection, arguments and sort order straight through. Insert, update and delete
 * change nothing: they return 0 or null.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.thirddata.dao.ProposalDAO;

/**
 * Gives other apps the demo proposals: the list and one proposal's detail (ProviderConfig.URI_PROPOSAL_*).
 */
public class ProposalProvider extends ContentProvider {
    /**
     * Any URI that is not registered below matches as NO_MATCH, which makes query return a null
     * cursor.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final int INCOMING_PROPOSAL_LIST = 1;
    public static final int INCOMING_PROPOSAL_INFO = 2;

    static {
        // The authority string must match the one declared for this provider, or no URI will ever
        // match.
        sMatcher.addURI("com.calvivik.thirddata.provider.ProposalProvider", "proposallist", INCOMING_PROPOSAL_LIST);
        sMatcher.addURI("com.calvivik.thirddata.provider.ProposalProvider", "proposalinfo", INCOMING_PROPOSAL_INFO);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sMatcher.match(uri)) {
            case INCOMING_PROPOSAL_LIST:
                // A new DAO is created for every query, so no database state is kept between
                // calls.
                cursor = new ProposalDAO(getContext()).getProposalList(projection, selection, selectionArgs, sortOrder);
                break;
            case INCOMING_PROPOSAL_INFO:
                cursor = new ProposalDAO(getContext()).getProposalInfo(projection, selection, selectionArgs, sortOrder);
                break;
        }
        // Null when the URI did not match either path.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
