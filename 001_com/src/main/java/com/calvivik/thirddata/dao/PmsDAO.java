package com.calvivik.thirddata.dao;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.utils.DatabaseManager;

public class PmsDAO {
	private Context mContext;
	protected DatabaseManager dbManager;
	public PmsDAO(Context context){
		mContext = context;		
		dbManager = DatabaseManager.getInstance(mContext);
		dbManager.open();
	}
	/** 
	* @Title: getPMSProductList 
	* @Description: 规则产品列表 
	* @param @param brandId
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getPMSProductList(String brandId){
		dbManager.open();
		Cursor cursor = null;
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select RuleProductID,BrandID,PlanCode,Cname,CShortname,ContractProperty,AttachPlanCodeL,AttachPlanCodeS,Area,Organization,CustomerCategory,MatchWeight")
				.append(" from PMS_Rproduct where BrandId=?");
		cursor = dbManager.rawQuery(sbSql.toString(), new String[]{brandId});		
		return cursor;
	}
	
	/** 
	* @Title: getPMSProductInfo 
	* @Description: 获取规则产品信息 
	* @param @param brandId
	* @param @param planCode
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getPMSProductInfo(String brandId,String planCode){
		dbManager.open();
		Cursor cursor = null;
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select RuleProductID,BrandID,PlanCode,Cname,CShortname,ContractProperty,AttachPlanCodeL,AttachPlanCodeS,Area,Organization,CustomerCategory,MatchWeight")
				.append(" from PMS_Rproduct where BrandID=? and PlanCode=?");
		cursor = dbManager.rawQuery(sbSql.toString(), new String[]{brandId,planCode});		
		return cursor;
	}
	
	/** 
	* @Title: getPMSMapping 
	* @Description: 查询产品映射 
	* @param @param ruleProductId
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getPMSMapping(String ruleProductId){
		dbManager.open();
		Cursor cursor = null;
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select RuleProductID,RuleID,FilterID,Name,SRuleContentID,FRuleContentID,OrderNum,StopType,Description")
				.append(" from PMS_ProductRule where RuleProductID=?");
		cursor = dbManager.rawQuery(sbSql.toString(), new String[]{ruleProductId});		
		return cursor;
	}
	
	/** 
	* @Title: getPMSDetailMapping 
	* @Description: 查询产品映射详情 
	* @param @param ruleProductId
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getPMSDetailMapping(String ruleProductId){
		dbManager.open();
		Cursor cursor = null;		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select a.RuleProductID,a.RuleID,a.FilterID,a.Name,a.SRuleContentID,a.FRuleContentID,a.OrderNum,a.StopType,a.Description")
				.append(" ,b.FilterID F_FilterID,b.TermID F_TermID,b.EngineMethod F_EngineMethod,b.ValueObj F_ValueObj,b.ValueProperty F_ValueProperty,b.RefObj F_RefObj,b.RefProperty F_RefProperty,b.Operator F_Operator,b.CheckValue F_CheckValue")
				.append(" ,c.RuleContentID R_RuleContentID,c.TermID R_TermID,c.Name R_Name,c.EngineMethod R_EngineMethod,c.ValueObj R_ValueObj,c.ValueProperty R_ValueProperty,c.RefObj R_RefObj,c.RefProperty R_RefProperty,c.Operator R_Operator,c.CheckValue R_CheckValue,c.TipMessage R_TipMessage")
				.append(" ,c.Category R_Category,c.StartTime R_StartTime,c.EndTime R_EndTime,c.StopFlag R_StopFlag,c.IsBundle R_IsBundle")
				.append(" from PMS_ProductRule a left join PMS_RuleFilter b on a.FilterID=b.FilterID")
				.append(" left join PMS_RuleContent c on a.SRuleContentID=c.RuleContentID")
				.append(" where a.RuleProductID=?");
		cursor = dbManager.rawQuery(sbSql.toString(), new String[]{ruleProductId});		
		return cursor;
	}
	
	/** 
	* @Title: getAttachedRuleList 
	* @Description: 附加险规则 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getAttachedRuleList(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("PMS_AttachedRule",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	/** 
	* @Title: getFilters 
	* @Description: 过滤规则 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getFilters(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("PMS_RuleFilter",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
	
	/** 
	* @Title: getRuleContents 
	* @Description: 规则设置 
	* @param @param columns
	* @param @param selection
	* @param @param selectionArgs
	* @param @param sortOrder
	* @param @return  
	* @return Cursor    返回类型 
	*/
	public Cursor getRuleContents(String[] columns,String selection,String[] selectionArgs,String sortOrder){	
		Cursor cursor = null;	
		cursor = dbManager.query("PMS_RuleContent",columns, 
		 		   selection, selectionArgs, 
		 		   sortOrder);
		return cursor;
	}
}
