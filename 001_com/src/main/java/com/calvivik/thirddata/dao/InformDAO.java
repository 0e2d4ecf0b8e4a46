package com.calvivik.thirddata.dao;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;

public class InformDAO {
	private Context mContext;
	protected DatabaseManager dbManager;
	public InformDAO(Context context){
		mContext = context;		
		dbManager = DatabaseManager.getInstance(mContext);
		dbManager.open();
	}
	/** 
	* @Title: getInform 
	* @Description: 业务详情 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getInform(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("PMS_NotifyQuestion",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
}
