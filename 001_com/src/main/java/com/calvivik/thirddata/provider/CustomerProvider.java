/*
 * Serves customer data to other apps through a content provider. Queries go through CustomerDAO,
 * while inserts and updates write straight to the customer, customer_Address and customer_contact
 * tables. Each write opens the shared DatabaseManager via openDb and closes it in a finally block,
 * but query cursors keep the database that the DAO opened. The URI path picks both the table and
 * the operation, and a path that matches nothing leaves the result at null or 0. Delete returns 0
 * without writing.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.ida.utils.StringUtils;
import com.calvivik.thirddata.dao.CustomerDAO;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.pinyin.Pinyin;

/**
 * 客户相关的查询。
 * 
 */
public class CustomerProvider extends ContentProvider {
	  
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ebt.company";  
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ebt.company";
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);  // 创建一个UriMatcher变量 
	/**
	 * Codes 1 to 4 choose a read query and 5 to 13 choose a write, three for each table: customer,
	 * address and contact.
	 */
	public static final int INCOMING_CUSTOMER_LIST = 1;
	public static final int INCOMING_CUSTOMER_LINKED_LIST = 2;
	public static final int INCOMING_CUSTOMER_ADDRESS = 3;
	public static final int INCOMING_CUSTOMER_CONTACT = 4;
	public static final int INCOMING_CUSTOMER_INSERT = 5;
	public static final int INCOMING_CUSTOMER_UPDATE = 6;
	public static final int INCOMING_CUSTOMER_DELETE = 7;
	
	public static final int INCOMING_ADDRESS_INSERT = 8;
	public static final int INCOMING_ADDRESS_UPDATE = 9;
	public static final int INCOMING_ADDRESS_DELETE = 10;
	
	public static final int INCOMING_CONTACT_INSERT = 11;
	public static final int INCOMING_CONTACT_UPDATE = 12;
	public static final int INCOMING_CONTACT_DELETE = 13;
	
	static{		
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "customerlist", INCOMING_CUSTOMER_LIST);  
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "customerlinkedlist", INCOMING_CUSTOMER_LINKED_LIST);  
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "customeraddress", INCOMING_CUSTOMER_ADDRESS);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "customercontact", INCOMING_CUSTOMER_CONTACT);
		
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "insert", INCOMING_CUSTOMER_INSERT);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "update", INCOMING_CUSTOMER_UPDATE);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "delete", INCOMING_CUSTOMER_DELETE);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "insertaddress", INCOMING_ADDRESS_INSERT);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "updateaddress", INCOMING_ADDRESS_UPDATE);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "insertcontact", INCOMING_CONTACT_INSERT);
		sMatcher.addURI("com.calvivik.thirddata.provider.CustomerProvider", "updatecontact", INCOMING_CONTACT_UPDATE);
	}	
	
	@Override
	public int delete(Uri uri, String arg1, String[] arg2)
	{

		  return 0;
	}
	
	@Override
	public String getType(Uri uri)
	{  
		return null;  
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DatabaseManager dm = openDb();
		try {
			switch(sMatcher.match(uri)){
				case INCOMING_CUSTOMER_INSERT:
					// Before a customer insert, a non-empty name adds a namePrefix column from
					// Pinyin.converterToFirstSpell, which changes the caller's ContentValues
					// object in place.
					String name = values.getAsString("name");
					if(!StringUtils.isNullOrEmpty(name)){
						values.put("namePrefix", Pinyin.converterToFirstSpell(name));
					}
					// The new row id is dropped; insert returns null whatever the path.
					dm.insert("customer", null, values);
					break;
				case INCOMING_ADDRESS_INSERT:
					dm.insert("customer_Address", null, values);
					break;
				case INCOMING_CONTACT_INSERT:
					dm.insert("customer_contact", null, values);
					break;
			}
		} finally {
			dm.close();
		}
		return null;
	}
	
	@Override
	public boolean onCreate()
	{  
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
	public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {  
		Cursor cr = null;
		// The DAO's constructor opens the shared database, so the database is opened even when the
		// URI matches no read path.
		CustomerDAO dao = new CustomerDAO(getContext());
		switch(sMatcher.match(uri)){
			case INCOMING_CUSTOMER_LIST:
				// Read paths leave the database open, since the cursor handed back still reads
				// from it.
				cr = dao.getCustomerList(columns, selection, selectionArgs, sortOrder);
				break;
			case INCOMING_CUSTOMER_LINKED_LIST:
				// Here the selection arguments are passed straight in as the SQL parameters:
				// selectionArgs[0] must be the main customer's uuid, and columns, selection and
				// sortOrder are not passed on.
				cr = dao.getRelatedCustomerList(selectionArgs);
				break;
			case INCOMING_CUSTOMER_ADDRESS:
				cr = dao.getCustomerAddress(columns, selection, selectionArgs, sortOrder);
				break;
			case INCOMING_CUSTOMER_CONTACT:
				cr = dao.getCustomerContact(columns, selection, selectionArgs, sortOrder);
				break;
		}		
		return cr;  
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{  
		int result = 0;
		DatabaseManager dm = openDb();
		try {
			switch(sMatcher.match(uri)){
				case INCOMING_CUSTOMER_UPDATE:
					// Returns the count of affected rows from DatabaseManager.update; a path that
					// matches nothing returns 0 after the database has been opened and closed.
					result = dm.update("customer", values, selection, selectionArgs);
					break;
				case INCOMING_ADDRESS_UPDATE:
					result = dm.update("customer_Address", values, selection, selectionArgs);
					break;
				case INCOMING_CONTACT_UPDATE:
					result = dm.update("customer_contact", values, selection, selectionArgs);
					break;
			}
		} finally {
			dm.close();
		}

		return result;
	}

}
