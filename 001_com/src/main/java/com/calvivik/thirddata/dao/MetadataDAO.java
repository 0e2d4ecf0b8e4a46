package com.calvivik.thirddata.dao;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;

public class MetadataDAO {
	private Context mContext;
	protected DatabaseManager dbManager;
	public MetadataDAO(Context context){
		mContext = context;		
		dbManager = DatabaseManager.getInstance(mContext);
		dbManager.open();
	}
	
	/** 
	* @Title: getMetadataList 
	* @Description: 查询规则元数据 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getMetadataList(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("PMS_MetaData",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	/** 
	* @Title: getMetaMapList 
	* @Description: 查询映射关系 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getMetaMapList(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("PMS_MetaMap",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
}
