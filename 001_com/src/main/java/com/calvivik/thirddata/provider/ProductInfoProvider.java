/*
 * Exposes product data read-only via a content provider whose query routes one of three URI paths
 * to a new ProductInfoDAO. The product list path passes the caller's full query arguments through,
 * while the details and type paths take only the first selection argument, as a product id and a
 * brand id respectively. Unmatched URIs return a null cursor, and the write methods and getType
 * return zero or null.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.thirddata.dao.ProductInfoDAO;

public class ProductInfoProvider extends ContentProvider {
    public static final String CONTENT_TYPE
            = "vnd.android.cursor.dir/vnd.ebt.company";
    public static final String CONTENT_ITEM_TYPE
            = "vnd.android.cursor.item/vnd.ebt.company";

    /**
     * Static and filled once; match gives NO_MATCH for any path other than the three
     * single-segment ones registered below.
     */
    private static final UriMatcher sMatcher;

    public static final int INCOMING_PRODUCT_LIST = 1;
    public static final int INCOMING_PRODUCT_DETAILS = 2;
    public static final int INCOMING_PRODUCT_TYPE = 3;
    static {
        // initialize your UriMatcher
        sMatcher=new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI("com.calvivik.thirddata.provider.ProductInfoProvider","productlist",INCOMING_PRODUCT_LIST);
        sMatcher.addURI("com.calvivik.thirddata.provider.ProductInfoProvider","productdetails",INCOMING_PRODUCT_DETAILS);
        sMatcher.addURI("com.calvivik.thirddata.provider.ProductInfoProvider","producttype",INCOMING_PRODUCT_TYPE) ;
    }
    public ProductInfoProvider() {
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

        // The details and type cases index selectionArgs[0] directly, so a null or empty array
        // throws instead of returning null.
        switch (sMatcher.match(uri)) {

            // query multiple item
            case INCOMING_PRODUCT_LIST: {
             cursor = getProductList(projection, selection, selectionArgs, sortOrder);
            }
            break;
            case INCOMING_PRODUCT_DETAILS:
            {
                // Here the lone argument is read as a product id; projection, selection and
                // sortOrder are ignored.
                cursor=getProductInfo(selectionArgs[0]);
           }
                break;
           case INCOMING_PRODUCT_TYPE:{
                // For this path the first argument is a brand id, not a product id.
                cursor=getProductTypes(selectionArgs[0]);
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
    private Cursor  getProductTypes(String brandId){
        ProductInfoDAO dao=new ProductInfoDAO(getContext());
        return dao.getProductTypes(brandId);
    }
    private Cursor getProductList(String[] projection,String selection,String[] selectionArgs,String sortOrder){
        ProductInfoDAO dao=new ProductInfoDAO(getContext());
        Cursor cursor=dao.getProductList(projection, selection, selectionArgs, sortOrder);
        return cursor;
    }
    /**
     * Like the other helpers, it builds its own ProductInfoDAO per call, so nothing is cached
     * between queries and the returned cursor belongs to the caller.
     */
    public Cursor getProductInfo(String productId){
        ProductInfoDAO dao=new ProductInfoDAO(getContext());
        Cursor cursor=dao.getProductInfo(productId);
        return cursor;
    }
    private Cursor getAttachProductList(String mainProductId,String professionCode,String sex,int age){
        return null;
    }
    }
