/*
 * Runs read-only product queries on the shared DatabaseManager, which the constructor opens once,
 * and returns raw Cursors that the caller must close. The queries cover a brand's categories, a
 * free-form query on cProduct, and one product's detail joined with its category name.
 */
package com.calvivik.thirddata.dao;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;

public class ProductInfoDAO {
	private Context mContext;
	protected DatabaseManager dbManager;
	public ProductInfoDAO(Context context){
		mContext = context;		
		dbManager = DatabaseManager.getInstance(mContext);
		dbManager.open();
	}
	
	public Cursor getProductTypes(String brandId){
		Cursor cursor = null;	
		String sql = "select Id,Name from cProductCategory where BrandId=?";
		cursor = dbManager.rawQuery(sql, new String[]{brandId});
		return cursor;
	}
	
	public Cursor getProductList(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("cProduct",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	public Cursor getProductInfo(String productId){
		Cursor cursor = null;
		String sql = "select a.Id,a.PlanCode,a.ProductName,a.ShortName,a.CompanyId,a.ProductCategoryId,a.Description,b.Name as ProductCategoryName"
				+",a.d_picFile,a.d_touBaoNianLing_min,a.d_touBaoNianLing_max,a.AccSex,a.AccOccupation,a.IsLocal,a.LocalProductVersion,a.LocalResourceVersion,a.d_resourceVersion,a.d_productVersion,a.ModelMap"
				+"  from cProduct a inner join cProductCategory b on a.ProductCategoryId=b.Id and a.CompanyId=b.BrandID where a.Id=? and a.IsShow=?";
		// The second argument fixes IsShow at "1", so a product not marked shown gives an empty
		// cursor even when its Id exists; the join also needs the category's BrandID to equal the
		// product's CompanyId.
		cursor = dbManager.rawQuery(sql, new String[]{productId,"1"});
		return cursor;
	}
}
