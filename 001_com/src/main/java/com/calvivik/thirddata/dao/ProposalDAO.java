/*
 * Offers two pass-through queries on the views View_Proposal_list and View_Proposal_Detail. Each
 * passes the caller's columns, selection, arguments and sort order to the shared DatabaseManager,
 * which the constructor opens, and returns a Cursor the caller must close.
 */
package com.calvivik.thirddata.dao;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;

public class ProposalDAO {
	private Context mContext;
	protected DatabaseManager dbManager;
	public ProposalDAO(Context context){
		mContext = context;		
		dbManager = DatabaseManager.getInstance(mContext);
		dbManager.open();
	}
	
	public Cursor getProposalList(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("View_Proposal_list",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	public Cursor getProposalInfo(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("View_Proposal_Detail",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
}
