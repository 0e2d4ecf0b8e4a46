/*
 * Serves read-only metadata queries through a content provider: query maps the incoming URI to a
 * code with a static UriMatcher, builds a fresh MetadataDAO on the provider's context, and
 * forwards the caller's projection, selection, arguments and sort order to it unchanged. Only the
 * list and map-list paths return data; other registered paths and unknown URIs give a null cursor,
 * and insert, update, delete and getType return zero or null without changing anything.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.thirddata.dao.MetadataDAO;

public class MetadataProvider extends ContentProvider {
    public static final String CONTENT_TYPE
            = "vnd.android.cursor.dir/vnd.ebt.company";
    public static final String CONTENT_ITEM_TYPE
            = "vnd.android.cursor.item/vnd.ebt.company";

    /**
     * Built once in the static block; match returns UriMatcher.NO_MATCH (-1) for any URI not
     * registered below, and no case handles that code.
     */
    private static final UriMatcher sMatcher;

    public static final int INCOMING_METADATA_LIST = 1;
    public static final int INCOMING_METADATA_OCCUPATION = 2;
    public static final int INCOMING_METADATA_AREA = 3;
    public static final int INCOMING_METADATA_MAP_LIST = 4;


    static {
        // initialize your UriMatcher
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI("com.calvivik.thirddata.provider.MetadataProvider",
                "metadatalist", INCOMING_METADATA_LIST);
        sMatcher.addURI("com.calvivik.thirddata.provider.MetadataProvider",
                "occupationlist", INCOMING_METADATA_OCCUPATION);
        sMatcher.addURI("com.calvivik.thirddata.provider.MetadataProvider",
                "arealist", INCOMING_METADATA_AREA);
        sMatcher.addURI("com.calvivik.thirddata.provider.MetadataProvider",
                "metadamaplist", INCOMING_METADATA_MAP_LIST);
    }

    public MetadataProvider() {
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
        MetadataDAO dao = new MetadataDAO(getContext());
        // occupationlist and arealist match codes 2 and 3 but have no case here, so, like unknown
        // URIs, they leave cursor null.
        switch (sMatcher.match(uri)) {
            // query multiple item
            case INCOMING_METADATA_LIST: {
                cursor = dao.getMetadataList(projection, selection, selectionArgs, sortOrder);

            }
            break;
            case INCOMING_METADATA_MAP_LIST: {
                cursor = dao.getMetaMapList(projection, selection, selectionArgs, sortOrder);
            }
            break;
        }

        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
