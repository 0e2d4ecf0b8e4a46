/*
 * Wraps access to the local database through the inherited dbManager for corporate-company data.
 * It reads a company row and decrypts its offline product count, counts or checks products under
 * the company's brands with ShowArea 2, clears the company tables, marks company-only products as
 * non-local, and reads the custom APK version tables. Each method opens dbManager and closes it
 * when done. The two write methods run inside a transaction that commits, or rolls back on an
 * exception.
 */
package com.calvivik.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.CustomApkVersion;
import com.calvivik.data.entity.CustomApkVersionLog;
import com.calvivik.util.android.Security;
import com.calvivik.utils.StringUtils;

import java.util.List;

/**
 * 对企业版相关的数据操作进行封装，例如机构、产品
 */
public class CorpCompanyProvider extends BaseProvider {

	public CorpCompanyProvider(Context context) {
		super(context);
	}

	/**
	 * 通过机构id获取一个机构的信息
	 * @param corpId
	 * @return 机构的详细信息
	 */
	public CorpCompanyInfo2 getCorpCompanyInfoByCorpId(int corpId){
		Cursor cursor = null;
		try {
			dbManager.open();
			cursor = dbManager.query("cCorpCompany", "CorpCompanyID", corpId);
			// With no matching row, control passes through finally to the return null at the end.
			if (cursor.getCount() != 0) {
				CorpCompanyInfo2 corp = new CorpCompanyInfo2();
				corp = dbManager.cursor2VO(cursor, corp);
				if(corp != null){
					// An empty stored count becomes "0", so callers always get a numeric string;
					// otherwise the stored value is AES-decrypted.
					if(StringUtils.isEmpty(corp.OffLinePrdctCnt)){
						corp.OffLinePrdctCnt = "0";
					}else{
						corp.OffLinePrdctCnt = Security.AESDecrypt(corp.OffLinePrdctCnt, "AES_KEY_PLACEHOLDER");
					}
					return corp;
				}else{
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			dbManager.close();
		}
		return null;
	}
	/**
	 * 获取当前已经下载到本地的机构可使用的产品总数
	 * @param corpId
	 */
	public long getLocalProductCountOfAuthCorpCompany(int corpId){
		long _localProductCount = 0;
		dbManager.open();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(*) AS [count] FROM (");
		sql.append("SELECT ");
		sql.append("cProduct.[ProductName] ,");
		sql.append("cCompany.[Name] as [companyName] from ");
		sql.append("cCompany");
		sql.append(",");
		sql.append("cProduct");
		sql.append(" where ");
		sql.append("cCompany.[Id] = cProduct.[CompanyId] and ");
		sql.append("cProduct.[IsLocal] = 1 and ");
		sql.append("cCompany.[Id] in (select ");
		sql.append("CorpCompBrand.[BrandID]");
		sql.append(" from CorpCompBrand where CorpCompBrand.[ShowArea] = 2 and CorpCompBrand.[CorpCompanyID]= "+corpId+"));");
		_localProductCount = dbManager.getCount(sql.toString());
		dbManager.close();
		return _localProductCount;
	}

	/**
	 * 判断productId是否属于corpId的授权产品范围
	 * @param productId
	 * @param corpId
	 */
	public boolean isCorpCompanyAuthProduct(int productId, int corpId){
		long _authProductCount = 0;
		dbManager.open();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(*) AS [count] FROM (");
		sql.append("select ");
		sql.append("cProduct.[Id],");
		sql.append("cProduct.[ProductName]");
		sql.append(" from cProduct where ");
		sql.append("cProduct.[Id]");
		sql.append("= "+productId+" and ");
		sql.append("cProduct.CompanyId");
		sql.append(" in  (select ");
		sql.append("CorpCompBrand.[BrandID]");
		sql.append(" from CorpCompBrand where ");
		sql.append("CorpCompBrand.[ShowArea] = 2 and ");
		sql.append("CorpCompBrand.[CorpCompanyID]= "+corpId+"));");
		_authProductCount = dbManager.getCount(sql.toString());
		dbManager.close();
		return _authProductCount > 0;
	}
	/**
	 * 删除本地的机构、机构品牌、机构标签及机构条线数据
	 */
	public void deleteCorpCompanyData(){
		// All four deletes run in one transaction, so a failure in any of them rolls them all
		// back.
		try {
			dbManager.open();
			dbManager.beginTransaction();
			StringBuffer sql = new StringBuffer();
			sql.append(" delete from ").append("cCorpCompany");
			StringBuffer sqlBrand = new StringBuffer();
			sqlBrand.append(" delete from ").append("CorpCompBrand");
			StringBuffer sqlTag = new StringBuffer();
			sqlTag.append(" delete from ").append("CorpCompTag");
			dbManager.executeSql(sql.toString());
			dbManager.executeSql(sqlBrand.toString());
			dbManager.executeSql(sqlTag.toString());
			//删除机构条线
			dbManager.delete("CorpCompanyBaseLine", "", null);

			dbManager.commit();
		} catch (Exception e) {
			e.printStackTrace();
			dbManager.rollback();
		}finally{
			dbManager.close();
		}
	}
	
	/**
	 * 将只属于该机构（ShowArea = 2 且不同时属于 ShowArea = 1）的品牌下的产品标记为非本地
	 */
	public void deleteLocalProductOnlyBelongtoCorpCompany(int corpId){
		// Marks products as non-local rather than deleting them. A ShowArea = 2 brand of corpId is
		// spared if the same corpId also lists it with ShowArea = 1, found by the inner join
		// below. For example, if brand 7 is listed only as 2 and brand 8 as both 1 and 2, the
		// products of 7 get IsLocal = 0 and those of 8 are untouched.
		try {
			dbManager.open();
			dbManager.beginTransaction();
			StringBuilder sqlShareCorp = new StringBuilder();
			sqlShareCorp.append("select corp.[BrandID] from (select ");
			sqlShareCorp.append("CorpCompBrand.[BrandID],CorpCompBrand.[ShowArea]");
			sqlShareCorp.append(" from CorpCompBrand where " + 
			"CorpCompBrand.[ShowArea] = 2 and ");
			sqlShareCorp.append("CorpCompBrand.[CorpCompanyID]= "+corpId);
			sqlShareCorp.append(") as corp join");
			sqlShareCorp.append(" (select ");
			sqlShareCorp.append("CorpCompBrand.[BrandID],CorpCompBrand.[ShowArea]");
			sqlShareCorp.append(" from CorpCompBrand where " + 
			"CorpCompBrand.[ShowArea] = 1 and ");
			sqlShareCorp.append("CorpCompBrand.[CorpCompanyID]= "+corpId+") wiki on corp." + 
			"[BrandID] = wiki.[BrandID] ");
			StringBuffer sql = new StringBuffer();
			sql.append("update ").append("cProduct").append(" set ");
			sql.append("IsLocal").append("=").append("0");
			sql.append(" where ").append("CompanyId").append(" in  (select BrandID from CorpCompBrand where " + 
			"CorpCompBrand.[ShowArea] = 2 and ");
			sql.append("CorpCompBrand.[CorpCompanyID]= "+corpId + ") and ");
			sql.append("CompanyId").append(" not in ("+sqlShareCorp.toString()+")");
			Log.i("--deleteLocalProductOnlyBelongtoCorpCompany--", " sql is "+ sql);
			dbManager.executeSql(sql.toString());
			dbManager.commit();
		} catch (Exception e) {
			e.printStackTrace();
			dbManager.rollback();
		}finally{
			dbManager.close();
		}
	}

	/**
	 * Returns every row of PMS_CustomApkVersion, or null if the read throws.
	 */
	public List<CustomApkVersion> getCusApkVersion(){
		List<CustomApkVersion> cusApkVersions = null;
		try{
			dbManager.open();
			cusApkVersions = dbManager.findAll(
					"PMS_CustomApkVersion", null,new CustomApkVersion());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbManager.close();
		}
		return cusApkVersions;
	}

	/**
	 * A dbVersionCode of 0 or below returns every log row; a positive code returns only rows with
	 * that VersionCode, and null comes back on an exception.
	 */
	public List<CustomApkVersionLog> getCusApkVersionLog(int dbVersionCode){
		List<CustomApkVersionLog> cusApkVersionLog = null;
		try{
			dbManager.open();
			if(dbVersionCode<=0){
				cusApkVersionLog = dbManager.findAll(
						"PMS_CustomApkVersionLog", null,new CustomApkVersionLog());
			}else{
				String sql = "select * from PMS_CustomApkVersionLog where VersionCode =" + dbVersionCode;
				cusApkVersionLog = dbManager.sql2VOList(sql,new CustomApkVersionLog());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbManager.close();
		}
		return cusApkVersionLog;
	}

}
