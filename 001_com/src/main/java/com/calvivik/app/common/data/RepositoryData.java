/*
 * Wraps the shared DatabaseManager for the repository table and its v_repository view, with reads
 * mostly going through the view and writes going to the table. Each public method opens dm, builds
 * one or more SQL strings by concatenating its arguments, runs them and then closes dm. Multi-row
 * changes such as replacing or swapping covers, reordering, and deleting with download records run
 * inside a transaction. Cover entries are rows with isCover = 1 and coverIndex >= 0, shown in
 * coverIndex order and capped at 12. Most failures are caught and turned into an empty list, a
 * zero count or false.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.Keywords;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.bean.RepositoryCategory;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.ConfigData;
import com.calvivik.utils.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源库的数据库操作公共类
 */
public class RepositoryData {
	
	// 成功
	public static final int SAVE_OK = 200;
	// 出错
	public static final int SAVE_FAIL = 400;
	
	// 资源库表名
	public static final String tableName = "repository";
	// 资源库视图
	public static final String vTableName = "v_repository";
	
	/**
	 * Every method opens this manager before its statements and closes it afterwards, so it is not
	 * left open between calls on this object.
	 */
	private DatabaseManager dm;
	
	public RepositoryData(Context context) {
		dm = DatabaseManager.getInstance(context);
	}
	
	/**
	 * 通过资源ID获取资源信息
	 * @param id
	 * @return
	 */
	public Repository getRepositoryById(long id){
		// Looks the row up by its "id" column, passing a fresh Repository as the template for the
		// result; there is no try block here, so an exception from findById reaches the caller.
		dm.open();
		Repository repository = dm.findById(tableName, "id", id, null, new Repository());
		dm.close();
		return repository;
	}
	
	/**
	 * 通过资源ID获取视图資源信息
	 * @param id
	 * @return
	 */
	public VRepository getVRepositoryById(long id){
		// Same lookup as getRepositoryById, but against the view, so the result carries the view's
		// extra columns.
		dm.open();
		VRepository repository = dm.findById(vTableName, "id", id, null, new VRepository());
		dm.close();
		return repository;
	}
	
	/**
	 * Returns the view rows in categoryId; the query has no ORDER BY clause, so rows come back in
	 * whatever order the database yields them. The "where 1=1" prefix lets each further condition
	 * be appended as " and ...".
	 */
	public List<VRepository> getOrderedRpByCategory(long categoryId, int orderType) {
		List<VRepository> list = new ArrayList<VRepository>();
		try {
			dm.open();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from v_repository r ");
			sb.append(" where 1=1 ");

			sb.append(" and r.repositoryCategoryId = " + categoryId);

			list = dm.sql2VOList(sb.toString(), new VRepository());
		} catch (Exception e) {
			// On any failure the empty list created above is returned instead of null.
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}

		return list;
	}
	
	/**
	 * 通过资源类型获取资源列表
	 * @param categoryId
	 * @return
	 */
	public List<VRepository> getRepositoriesByCategory(long categoryId){
		List<VRepository> list = new ArrayList<VRepository>();
		try {
			dm.open();
			// Newest rows come first because they are sorted by createTime descending; the numeric
			// categoryId is written straight into the statement.
			String sql = "select * from "+vTableName+" r "
				+ " where r.repositoryCategoryId = " + categoryId + " order by r.createTime desc";
			list = dm.sql2VOList(sql, new VRepository());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}

		return list;
	}
	
	/**
	 * 获取封面列表
	 * @return
	 */
	public List<VRepository> getCoverRepositories(){
		List<VRepository> list = new ArrayList<VRepository>();
		try {
			dm.open();
			// Rows whose coverIndex is -1, as set by replaceCover, are excluded by the coverIndex
			// >= 0 filter. Ties on coverIndex are broken by sequency, highest first; for example,
			// coverIndex values 2, 0, 1 come back as 0, 1, 2.
			final int maxSize = 12;//封面显示的最大条数
			String sql = "select * from "+vTableName+" r "
				+ " where 1=1 and r.isCover = 1 and r.coverIndex >=0 order by r.coverIndex asc, r.sequency desc " +
				" limit " + maxSize + " ";
			list = dm.sql2VOList(sql, new VRepository());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}

		return list;
	}
	
	/**
	 * 获取封面个数
	 * @return
	 */
	public Long getCoverRepositoriesCount(){
		Long count =0l;
		try {
			dm.open();
			final int maxSize = 12;//封面显示的最大条数
			// Applies the same filter and limit as getCoverRepositories inside a subquery, so the
			// count never exceeds 12; for example, 15 qualifying rows give 12. No ordering is
			// needed because only the number of rows matters.
			String sql = "select count(0) from (select 1 from "+vTableName+" r "
				+ " where 1=1 and r.isCover = 1 and r.coverIndex >=0 " +
				" limit " + maxSize + ") ";
			count =  dm.getCount(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}

		return count;
	}
	
	/**
	 * 更新是否封面和顺序
	 * @param ids
	 * @param isCover
	 * @param index
	 * @return
	 */
	public boolean updateCover(long ids, int isCover, int index){
		// The single id is placed inside in(...). Returns false only when executeSql throws, and
		// the exception is not logged; an update that matches no row still returns true.
		String sql = "update  "+ tableName+ " set isCover = "+ isCover +" ,  coverIndex = " + index + "" +
				" where 1=1 and id in( " + ids + ")";
		try{
			dm.open();
			dm.executeSql(sql);
		}catch(Exception e){
			return false;
		}finally{
			if(dm != null)dm.close();
		}
		return true;
	}
	
	/**
	 * 更新是否封面和顺序
	 * @param ids
	 * @param isCover
	 * @param index
	 * @return
	 */
	public boolean updateCover(String ids, int isCover, int index){
		// ids is inserted verbatim into in(...), so callers pass comma-separated numeric ids; for
		// example, "3,7,9" updates three rows in one statement.
		String sql = "update  "+ tableName+ " set isCover = "+ isCover +" ,  coverIndex = " + index + "" +
				" where 1=1 and id in(" + ids + ")";
		try{
			dm.open();
			dm.executeSql(sql);
		}catch(Exception e){
			return false;
		}finally{
			if(dm != null)dm.close();
		}
		return true;
	}
	
	/**
	 * 更新是否封面和顺序
	 * @param oldId
	 * @param newId
	 * @param index
	 * @return
	 */
	public boolean replaceCover(long oldId, long newId, int index){
		String sql = "";
		try{
			dm.open();
			// Clearing the old cover and setting the new one share a transaction, and commit is
			// reached only after both updates run. The old row gets coverIndex -1 so the cover
			// queries drop it, and the new row takes over index.
			dm.beginTransaction();
			sql = "update  "+ tableName+ " set isCover = 0 "+"  ,  coverIndex = -1 " +
					" where 1=1 and id = " + oldId;
			dm.executeSql(sql);
			sql = "update  "+ tableName+ " set isCover = 1 "+"  ,  coverIndex = " + index + "" +
					" where 1=1 and id = " + newId;
			dm.executeSql(sql);
			dm.commit();
		}catch(Exception e){
			return false;
		}finally{
			if(dm != null)dm.close();
		}
		return true;
	}
	
	/**
	 * 更新封面顺序
	 * @param list
	 * @return
	 */
	public boolean swipPosition(List<VRepository> list){
		String sql = "";
		try{
			dm.open();
			dm.beginTransaction();
			// Persists the list order as cover order, with element i getting coverIndex i. Entries
			// with a null id are skipped but still use up their index; for example, [A, no id, B]
			// gives A = 0 and B = 2.
			for (int i = 0; i < list.size(); i++) {
				VRepository vr = list.get(i);
				if(vr.getId() != null){
					sql = "update  "+ tableName + " set " +
							"coverIndex =" + i + "  " +
							" where 1=1 and id = " + vr.getId();
					dm.executeSql(sql);
				}
			}
			dm.commit();
		}catch(Exception e){
			return false;
		}finally{
			if(dm != null)dm.close();
		}
		return true;
	}
	
	/**
	 * Swaps the coverIndex values of two rows, using the indexes held in the passed objects rather
	 * than re-reading them. For example, if vOld holds 1 and vNew holds 4, the old row becomes 4
	 * and the new row becomes 1. A side whose id is null is left untouched.
	 */
	public boolean swip(VRepository vOld, VRepository vNew){
		String sql = "";
		try{
			dm.open();
			dm.beginTransaction();
			if(vOld.getId() != null){
				sql = "update  "+ tableName + " set " +
						"coverIndex =" + vNew.getCoverIndex() + "  " +
						" where 1=1 and id = " + vOld.getId();
				dm.executeSql(sql);
			}
			if(vNew.getId() != null){
				sql = "update  "+ tableName + " set " +
						"coverIndex =" + vOld.getCoverIndex() + "  " +
						" where 1=1 and id = " + vNew.getId();
				dm.executeSql(sql);
			}
			dm.commit();
		}catch(Exception e){
			return false;
		}finally{
			if(dm != null)dm.close();
		}
		return true;
	}
	
	/**
	 * Counts rows by loading one "select 1" row per match into Repository objects and returning
	 * the list size; gives 0 if the query throws.
	 */
	public int getRepositoriesCountByCategory(long categoryId){
		List<Repository> list = new ArrayList<Repository>();
		try {
			dm.open();
			String sql = "select 1 "+" from "+tableName+" where 1=1 and repositoryCategoryId = " + categoryId;
			list = dm.sql2VOList(sql, new Repository());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}

		return list.size();
	}
	
	/**
	 * 删除资源
	 * @param id
	 */
	public long delete(long id){
		// Returns whatever dm.delete returns for the "id" match, or 0 when it throws.
		try{
			dm.open();
			return dm.delete(tableName, "id", id);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(dm != null)dm.close();
		}
		return 0;
	}
	
	/**
	 * 通过ID删除资源列表
	 * @param ids
	 * @return
	 */
	public boolean deleteByIds(String ids){
		// Rejects null or empty ids before opening the database; calling equals on the literal
		// means a null ids does not throw here.
		if("".equals(ids) || ids == null){
			return false;
		}
		try {
			dm.open();
			String sql = "delete from repository where 1=1 " + " and id in (" + ids + ")";
			dm.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dm != null)
				dm.close();
		}
		return true;
	}
	
	/**
	 * 通过ID删除资源列表
	 * @param ids
	 * @param paths
	 * @return
	 */
	public boolean deleteByIds(String ids, String paths){
		// Removes the repository rows and their url_download_resource_recorder rows, matched by
		// disk_path, in one transaction. Only ids is checked. paths is inserted verbatim into
		// in(...), so it must already be quoted SQL literals separated by commas, such as
		// "'/a.jpg','/b.jpg'".
		if("".equals(ids) || ids == null){
			return false;
		}
		try {
			dm.open();
			dm.beginTransaction();
			String sql = "delete from repository where 1=1 " + " and id in (" + ids + ")";
			dm.executeSql(sql);
			sql = "delete from url_download_resource_recorder "
							+ " where 1=1 and disk_path in(" + paths + ")";
			dm.executeSql(sql);
			dm.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dm != null)
				dm.close();
		}
		return true;
	}
	
	/**
	 * 删除某分类下的资源列表
	 * @param cId
	 * @return
	 */
	public boolean deleteByCategory(long cId){
		// Returns true even when the delete throws; the exception is only printed.
		try {
			dm.open();
			String sql = "delete from repository where 1=1 " + " and repositoryCategoryId = " + cId;
			dm.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}
		return true;
	}
	
	/**
	 * 更新资源分类
	 * @param ids
	 * @param cid
	 * @return
	 */
	public boolean updateCategory(String ids, long cid){
		// Moves the listed rows (comma-separated ids) to category cid, returning false only if
		// executeSql throws.
		String sql = "update  "+ tableName + " set repositoryCategoryId = " + cid
				+ " where 1=1 and id in(" + ids + ")";
		try{
			dm.open();
			dm.executeSql(sql);
		}catch(Exception e){
			return false;
		}finally{
			dm.close();
		}
		return true;
	}
	
	/**
	 * Swaps the sequency values of two rows, using the values held in src and target, in one
	 * transaction. Failures are only printed, and the caller gets no result.
	 */
	public void reOrder(VRepository src, VRepository target){
		try {
			dm.open();
			dm.beginTransaction();
			String sql = "update repository set sequency=" + src.getSequency() + " where 1=1 and id = " + target.getId();
			dm.executeSql(sql);
			sql = "update repository set sequency=" + target.getSequency() + " where 1=1 and id = " + src.getId();
			dm.executeSql(sql);
			dm.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dm != null){
				dm.close();
			}
		}
	}
	
	/**
	 * Only localPath, contentType and packageName are selected for every row, so these are the
	 * only fields taken from the database.
	 */
	public List<Repository> getAllRepositoryPath(){
		List<Repository> list = new ArrayList<Repository>();
		try {
			dm.open();
			StringBuffer sb = new StringBuffer();
			sb.append("select localPath,contentType ,packageName ");
			sb.append(" from "+tableName+" where 1=1 ");
			
			list = dm.sql2VOList(sb.toString(), new Repository());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null)
				dm.close();
		}

		return list;
	}
	
	public int save(Long categoryId, List<Repository> repositorys,
			List<Keywords> keywords) {
		// Returns -1 when categoryId is null or the list is null or empty; past that check the
		// status starts as SAVE_FAIL and is not changed before it is returned.
		int status = -1;
		if(categoryId == null || repositorys == null || repositorys.size() <= 0){
			return status;
		}
		status = SAVE_FAIL;
		try {
			dm.open();
			dm.beginTransaction();
			dm.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.endTransaction();
				dm.close();
			}
		}

		return status;
	}
	
	/**
	 * Seeds the default covers in one transaction. It first adds the default category if it is
	 * absent, then deletes any earlier copies of the six seeded rows and inserts them again.
	 * Running it more than once leaves a single copy of each.
	 */
	public boolean initCover(){
		try {
			dm.open();
			dm.beginTransaction();
			String fileName1 = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "我是白板.jpg";
			String fileName2 = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "360度全方位保障.jpg";
			String fileName3 = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "草帽图导入.jpg";
			String fileName4 = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "压力图.jpg";
			String fileName5 = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "风险图.jpg";
			String fileName6 = ConfigData.REPOSITORY_PATH_MAIN + File.separator + "资产图.jpg";
			
			String sql = "select name from repository_category where name = '" + "默认文件夹" + "'";
			List<RepositoryCategory> list  = dm.sql2VOList(sql, new RepositoryCategory());
			// A null result skips the insert; only an empty list creates the category.
			if(list != null && list.size() <=0){
				sql = "insert into repository_category(name,sequence,root,show) values('"
						+ "默认文件夹" + "',0,0,1);";
				dm.executeSql(sql);
			}
			
			
			// The delete also matches the exact size and createTime values used by the inserts
			// below, so other rows at these paths that have different values are kept.
			sql = "DELETE FROM repository where localPath IN('"+fileName1+"','"+fileName2+"','"+fileName3+"','"+fileName4+"','"+fileName5+"','"+fileName6+"') AND size = 36270 AND createTime = '2014-12-03 10:42:13';";
			dm.executeSql(sql);
			
			// Each seeded row goes into category 1 with isCover 1, sequency 0 and a coverIndex
			// equal to its position, from 0 to 5. As a result, getCoverRepositories returns them
			// in this insert order.
			sql = "INSERT INTO repository (repositoryCategoryId, productCategoryId, accountCategoryId, "+
					"careerCategoryId, customerCategoryId, ageGroupId, sexId, code,contentType,localPath,name,author,authorization"
					+ ",owner,createTime,size,updateTime,description,sequency,className,packageName,shortcutIcon,intentString,isCover,coverIndex) VALUES ("+
					"'"+1+"', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '100', '"+fileName1 +"', '我是白板',  '', NULL, NULL, "+
					"'2014-12-03 10:42:13', '36270',  '', '', '0', NULL, NULL, NULL, NULL, '1', '0');";
			dm.executeSql(sql);
			
			sql = "INSERT INTO repository (repositoryCategoryId, productCategoryId, accountCategoryId, "+
					"careerCategoryId, customerCategoryId, ageGroupId, sexId, code,contentType,localPath,name,author,authorization"
					+ ",owner,createTime,size,updateTime,description,sequency,className,packageName,shortcutIcon,intentString,isCover,coverIndex) VALUES ("+
					"'"+1+"', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '100', '"+fileName2 +"', '360度全方位保障',  '', NULL, NULL, "+
					"'2014-12-03 10:42:13', '36270',  '', '', '0', NULL, NULL, NULL, NULL, '1', '1');";
			dm.executeSql(sql);
			
			sql = "INSERT INTO repository (repositoryCategoryId, productCategoryId, accountCategoryId, "+
					"careerCategoryId, customerCategoryId, ageGroupId, sexId, code,contentType,localPath,name,author,authorization"
					+ ",owner,createTime,size,updateTime,description,sequency,className,packageName,shortcutIcon,intentString,isCover,coverIndex) VALUES ("+
					"'"+1+"', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '100', '"+fileName3 +"', '草帽图导入',  '', NULL, NULL, "+
					"'2014-12-03 10:42:13', '36270',  '', '', '0', NULL, NULL, NULL, NULL, '1', '2');";
			dm.executeSql(sql);
			
			sql = "INSERT INTO  repository (repositoryCategoryId, productCategoryId, accountCategoryId, "+
					"careerCategoryId, customerCategoryId, ageGroupId, sexId, code,contentType,localPath,name,author,authorization"
					+ ",owner,createTime,size,updateTime,description,sequency,className,packageName,shortcutIcon,intentString,isCover,coverIndex) VALUES ("+
					"'"+1+"', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '100', '"+fileName4 +"', '压力图',  '', NULL, NULL, "+
					"'2014-12-03 10:42:13', '36270',  '', '', '0', NULL, NULL, NULL, NULL, '1', '3');";
			dm.executeSql(sql);
			
			sql = "INSERT INTO repository (repositoryCategoryId, productCategoryId, accountCategoryId, "+
					"careerCategoryId, customerCategoryId, ageGroupId, sexId, code,contentType,localPath,name,author,authorization"
					+ ",owner,createTime,size,updateTime,description,sequency,className,packageName,shortcutIcon,intentString,isCover,coverIndex) VALUES ("+
					"'"+1+"', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '100', '"+fileName5 +"', '风险图',  '', NULL, NULL, "+
					"'2014-12-03 10:42:13', '36270',  '', '', '0', NULL, NULL, NULL, NULL, '1', '4');";
			dm.executeSql(sql);
			
			sql = "INSERT INTO repository (repositoryCategoryId, productCategoryId, accountCategoryId, "+
					"careerCategoryId, customerCategoryId, ageGroupId, sexId, code,contentType,localPath,name,author,authorization"
					+ ",owner,createTime,size,updateTime,description,sequency,className,packageName,shortcutIcon,intentString,isCover,coverIndex) VALUES ("+
					"'"+1+"', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '100', '"+fileName6 +"', '资产图',  '', NULL, NULL, "+
					"'2014-12-03 10:42:13', '36270',  '', '', '0', NULL, NULL, NULL, NULL, '1', '5');";
			dm.executeSql(sql);
			
			dm.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dm != null) {
				// endTransaction also runs after a failure, where the method returns false without
				// reaching setTransactionSuccessful.
				dm.endTransaction();
				dm.close();
			}
		}

		return true;

	}
	
	public boolean checkCategoryRp(FileTypeHelper.FileTypeAll type, long categoryId, EbtFile file) {
		String selection = " ";
		String[] selectionArgs;
		// Chooses the column that identifies the file by its type: packageName for apps,
		// intentString for shortcuts and localPath for everything else. It then counts view rows
		// in the category with that value, passed as bound arguments.
		switch (type) {
		case FILE_TYPE_APP:
			selection += " repositoryCategoryId = ? and packageName = ?";
			selectionArgs = new String[]{categoryId + "", file.packageName};
			break;
		case FILE_TYPE_SHORTCUT:
			selection = " repositoryCategoryId = ? and intentString = ?";
			selectionArgs = new String[]{categoryId + "", file.intentString};
			break;
		default:
			selection = " repositoryCategoryId = ? and localPath = ?";
			selectionArgs = new String[]{categoryId + "", file.path};
			break;
		}
		
		long count = 0;
		try {
			dm.open();
			count = dm.getCount(vTableName, selection, selectionArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
		
		// A count of 0, including after a caught failure, gives false.
		return count>0?true:false;
	}
	
	public boolean isRepositoryExist(String fullPath, int repFrom) {
		// A row counts as existing only when both localPath and repFrom match; repFrom is bound as
		// its string form.
		String selection = "localPath = ? and repFrom = ? ";
		String[] selectionArgs = {fullPath, repFrom + ""};
		long count = 0;
		try {
			dm.open();
			count = dm.getCount(tableName, selection, selectionArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
		
		return count>0?true:false;
	}
}
