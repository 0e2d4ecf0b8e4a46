/*
 * Answers read-only PMS queries by URI path: a static UriMatcher turns the path into a code, and
 * query either hands the whole query to a new PmsDAO (filters, rules, attached rules) or passes
 * only positional selectionArgs to a narrower DAO lookup through the private helpers. The
 * downloadfinish path uses no DAO and instead reports a flag kept in the "PMS" shared preferences
 * as a one-row cursor. Each call builds its own PmsDAO from getContext(), so no state is held
 * between queries; unknown URIs yield null, and insert, update, delete and getType return zero or
 * null.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.calvivik.thirddata.dao.PmsDAO;

public class PMSProvider extends ContentProvider {


    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ebt.company";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ebt.company";

    /**
     * Filled once in the static block; URIs outside the eight single-segment paths below match
     * NO_MATCH and fall through query's switch.
     */
    private static final UriMatcher sMatcher;

    public static final int INCOMING_PMS_PRODUCT_LIST = 1;
    public static final int INCOMING_PRODUCT_FILTER_RULE_MAPING = 2;
    public static final int INCOMING_FILTER = 3;
    public static final int INCOMING_RULE = 4;
    public static final int INCOMING_PRODUCT_FILTER_RULE_DETAIL_MAPING = 5;
    public static final int INCOMING_PMS_PRODUCT_INFO = 6;
    public static final int INCOMING_PMS_ATTACHED_RULE_LIST = 7;
    public static final int INCOMING_PMS_DOWNLOAD_FINISH = 8;

    static {
        // initialize your UriMatcher
        sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsproductlist", INCOMING_PMS_PRODUCT_LIST);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsmaping", INCOMING_PRODUCT_FILTER_RULE_MAPING);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsfilter", INCOMING_FILTER);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsrule", INCOMING_RULE);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsdetailmaping", INCOMING_PRODUCT_FILTER_RULE_DETAIL_MAPING);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsproductinfo", INCOMING_PMS_PRODUCT_INFO);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "pmsattachedrulelist", INCOMING_PMS_ATTACHED_RULE_LIST);
        sMatcher.addURI("com.calvivik.thirddata.provider.PMSProvider", "downloadfinish", INCOMING_PMS_DOWNLOAD_FINISH);
    }


    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        // Product list, mapping, detail mapping and product info read selectionArgs by position
        // and ignore projection, selection and sortOrder, so callers must supply a non-null array
        // with enough entries or an exception is thrown.
        switch (sMatcher.match(uri)) {

            // query multiple item
            case INCOMING_PMS_PRODUCT_LIST: {
                // selectionArgs[0] is taken as the brand id.
                cursor = getPmsProductList(selectionArgs[0]);
            }
            break;
            case INCOMING_PRODUCT_FILTER_RULE_MAPING:
                cursor = getPmsMapping(selectionArgs[0]);
                break;
            case INCOMING_FILTER:
                PmsDAO dao = new PmsDAO(getContext());
                cursor = dao.getFilters(projection, selection, selectionArgs, sortOrder);
                break;
            case INCOMING_RULE:
                PmsDAO dao1 = new PmsDAO(getContext());
                cursor = dao1.getRuleContents(projection, selection, selectionArgs, sortOrder);
                break;
            case INCOMING_PRODUCT_FILTER_RULE_DETAIL_MAPING:
                cursor = getPMSDetailMapping(selectionArgs[0]);
                break;
            case INCOMING_PMS_PRODUCT_INFO:
                // Needs two arguments in order, brand id first and plan code second; swapping them
                // queries the wrong pair.
                cursor = getPmsProductInfo(selectionArgs[0], selectionArgs[1]);
                break;
            case INCOMING_PMS_ATTACHED_RULE_LIST:
                PmsDAO dao3 = new PmsDAO(getContext());
                cursor = dao3.getAttachedRuleList(projection, selection, selectionArgs, sortOrder);
                break;
            case INCOMING_PMS_DOWNLOAD_FINISH: {
                // Works without the DAO: reads the DataComplete flag, defaulting to false when the
                // key is absent.
                SharedPreferences sh = getContext().getSharedPreferences("PMS", Context.MODE_PRIVATE);
                boolean isFinish = false;
                if (sh != null) {
                    isFinish = sh.getBoolean("DataComplete", false);
                }
                // The flag is reported as text in the DataJson column, so a caller gets the string
                // "true" or "false" rather than a number; for a finished download the single row
                // is ["1", "true"].
                String[] columns = {"ID", "DataJson"};
                MatrixCursor c = new MatrixCursor(columns);
                cursor = c;
                c.addRow(new String[]{"1", String.valueOf(isFinish)});
                break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Each of these thin wrappers creates a fresh PmsDAO and returns its cursor unchanged, leaving
     * closing it to the caller.
     */
    private Cursor getPmsProductList(String brandId) {
        PmsDAO dao2 = new PmsDAO(getContext());
        return dao2.getPMSProductList(brandId);
    }

    private Cursor getPmsProductInfo(String brandId, String planCode) {
        PmsDAO dao4 = new PmsDAO(getContext());
        return dao4.getPMSProductInfo(brandId, planCode);
    }

    private Cursor getPmsMapping(String RuleProductId) {
        PmsDAO dao1 = new PmsDAO(getContext());

        return dao1.getPMSMapping(RuleProductId);
    }

    private Cursor getPMSDetailMapping(String ruleProductId) {
        PmsDAO dao1 = new PmsDAO(getContext());
        return dao1.getPMSDetailMapping(ruleProductId);
    }
}
