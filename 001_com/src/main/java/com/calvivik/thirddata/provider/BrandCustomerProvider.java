/*
 * Lets other apps read, insert and delete rows of the BrandCustomer table through a content
 * provider, with one URI path for each operation. Each write gets the shared DatabaseManager from
 * openDb, runs, and closes it in a finally block, so a failed write still releases it. A query
 * leaves the database open because the returned cursor still reads from it. Update always returns
 * 0 without touching the table.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.thirddata.dao.CustomerDAO;
import com.calvivik.utils.DatabaseManager;

/**
 *  品牌客户接口
 *
 */
public class BrandCustomerProvider extends ContentProvider{
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ebt.company";  
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ebt.company";
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);  
	/**
	 * Each operation has its own path, so the URI's path must match the method called; for
	 * example, delete() on brandcustomerdata matches nothing and returns 0.
	 */
	public static final int INCOMING_BRAND_CUSTOMER_INFO = 1; //获取品牌客户信息
	public static final int INCOMING_BRAND_CUSTOMER_INSERT = 2;
	public static final int INCOMING_BRAND_CUSTOMER_UPDATE = 3;
	public static final int INCOMING_BRAND_CUSTOMER_DELETE = 4;
	
	static{
		sMatcher.addURI("com.calvivik.thirddata.provider.BrandCustomerProvider", "brandcustomerdata", INCOMING_BRAND_CUSTOMER_INFO);  
		sMatcher.addURI("com.calvivik.thirddata.provider.BrandCustomerProvider", "insertbrandcustomer", INCOMING_BRAND_CUSTOMER_INSERT);
		sMatcher.addURI("com.calvivik.thirddata.provider.BrandCustomerProvider", "updatebrandcustomer", INCOMING_BRAND_CUSTOMER_UPDATE);
		sMatcher.addURI("com.calvivik.thirddata.provider.BrandCustomerProvider", "deletebrandcustomer", INCOMING_BRAND_CUSTOMER_DELETE);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		DatabaseManager dm = openDb();
		try {
			switch(sMatcher.match(uri)){
				case INCOMING_BRAND_CUSTOMER_DELETE:				
					// The result is the count of removed rows as DatabaseManager.delete reports
					// it, and stays 0 for any other path.
					result = dm.delete("BrandCustomer", selection, selectionArgs);
					break;
			}
		} finally {
			dm.close();
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DatabaseManager dm = openDb();
		try {
			switch(sMatcher.match(uri)){
				case INCOMING_BRAND_CUSTOMER_INSERT:
					// The new row's id is not passed back: insert always returns null, even when
					// the row is written.
					dm.insert("BrandCustomer", null, values);
					break;
			}
		} finally {
			dm.close();
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	/**
	 * The app's database manager (the current one: the database may have been replaced since this provider was
	 * created), opened for one write; the caller closes it.
	 */
	private DatabaseManager openDb() {
		DatabaseManager dm = DatabaseManager.getInstance(getContext());
		dm.open();
		return dm;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null for an unmatched URI.
		Cursor cr = null;
		CustomerDAO dao = new CustomerDAO(getContext());
		switch(sMatcher.match(uri)){
		case INCOMING_BRAND_CUSTOMER_INFO:
			// the cursor outlives this call, so the database stays open (as the DAOs leave it)
			cr = openDb().query("BrandCustomer", columns, selection, selectionArgs, sortOrder);
			break;
		}
		return cr;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
