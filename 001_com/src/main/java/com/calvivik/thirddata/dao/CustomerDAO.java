package com.calvivik.thirddata.dao;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;

public class CustomerDAO {
	private Context mContext;
	protected DatabaseManager dbManager;
	public CustomerDAO(Context context){
		mContext = context;		
		dbManager = DatabaseManager.getInstance(mContext);
		dbManager.open();
	}
	
	/** 
	* @Title: getCustomerList 
	* @Description: 客户列表 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getCustomerList(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("customer",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	public Cursor getRelatedCustomerList(String[] mainCustomerId){	
		Cursor cursor = null;	
		String sql = "select a.uuid,a.name,a.sex,a.portraitPath,a.cellPhone,a.email,a.birthday,a.isConfirm,a.companyName,a.careerCategory,a.isMarrage,a.hasSocialInsurance from customer a "
				+" inner join customer_relation b on a.uuid=b.relationUUId where b.customerUUId=?";
		cursor = dbManager.rawQuery(sql, mainCustomerId);
		return cursor;
	}
	
	/** 
	* @Title: getCustomerAddress 
	* @Description: 客户地址信息
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getCustomerAddress(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("customer_address",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	public Cursor getCustomerContact(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("customer_contact",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
}
