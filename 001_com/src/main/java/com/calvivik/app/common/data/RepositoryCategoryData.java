/*
 * Maintains the folder rows of repository_category and reads them back, partly through the
 * v_repository_category view, using the shared DatabaseManager. Each method opens the manager,
 * runs its statement and closes it. updateSeq swaps two folders' sequence values inside one
 * transaction, getAll adds a per-folder content count by joining the repository table, and
 * getAllCategory and displayCategory read and set the show flag.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.common.bean.RepositoryCategory;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class RepositoryCategoryData {

	private Context context;
	private DatabaseManager dm;
	/**
	 * Writes and most reads use the table; getAllCategory reads the view instead.
	 */
	private final String tableName = "repository_category";
	private final String vTableName = "v_repository_category";
	
	public RepositoryCategoryData(Context context){
		this.dm = DatabaseManager.getInstance(context);
	}
	
	/**
	 * 根据Id查询RepositoryCategory
	 */
	public RepositoryCategory getRepositoryCategoryById(long id){
		this.dm.open();
		RepositoryCategory rc = dm.findById(tableName, "id", id, null, new RepositoryCategory());
		this.dm.close();
		return  rc;
	}
	/**
	 * 获取最顶层文件
	 */
	public RepositoryCategory getRootRepository() {
		this.dm.open();
		// Only the id column is selected, so a caller should read nothing but the id from the
		// returned bean.
		String sql = "select id from "+ tableName +" where root = 1";
		RepositoryCategory repository =  dm.sql2VO(sql, new RepositoryCategory());
		this.dm.close();
		return  repository;
	}
	
	/**
	 * 保存方案中心目录
	 */
	public long save(RepositoryCategory rc) {
		this.dm.open();
		long num = dm.insert(tableName, null, rc);
		this.dm.close();
		return num;
	}
	
	/**
	 * 更新方案中心目录 
	 */
	public void update(VRepositoryCategory rc){
		if (rc != null) {
			this.dm.open();
			// The name is quote-doubled, and String.valueOf turns a null name into the text
			// "null".
			String sql = "update " + tableName + " set name='" + String.valueOf(rc.getName()).replace("'", "''") + "'  where id = " + rc.getId();
			dm.executeSql(sql);
			this.dm.close();
		}
	}
	
	/**更新顺序*/
	public synchronized  void updateSeq(Integer seq_one, Integer seq_two, Long id_one, Long id_two) {
		// Swaps the two orders: id_one receives seq_two and id_two receives seq_one, so sequences
		// 3 and 5 become 5 and 3. setTransactionSuccessful is reached only after both statements
		// run.
		if (id_one != null && id_two != null) {
			try {
				dm.open();
				dm.beginTransaction();
				String sql_one = "update " + tableName + " set sequence='" + seq_two + "'  where id = " + id_one;
				dm.executeSql(sql_one);
				String sql_two = "update " + tableName + " set sequence='" + seq_one + "'  where id = " + id_two;
				dm.executeSql(sql_two);
				dm.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dm != null) {
					dm.endTransaction();
					dm.close();
				}
			}
		}
		
	}
	
	/**
	 * 根据名称查询
	 */
	public RepositoryCategory getRepositoryCategoryByName(String name){
		RepositoryCategory rc = null;
		if (name != null && !"".equals(name)) {
			List<RepositoryCategory> list = new ArrayList<RepositoryCategory>();
			this.dm.open();
			// Only the first matching row is returned; a null or empty name returns null without
			// querying.
			String sql = "select * from " + tableName + " rc where 1=1 and rc.name ='" + name.replace("'", "''") + "'";
			list = dm.sql2VOList(sql, new RepositoryCategory());
			this.dm.close();
			if(list.size() > 0){
				rc = list.get(0);
			}
		}
		return rc;
	}
	
	/**
	 * 获取文件夹数量
	 */
	public int getRepositoryCategoryCount() {
		List<RepositoryCategory> list = new ArrayList<RepositoryCategory>();
		this.dm.open();
		// Counts folders by loading one row per folder and taking the list size.
		String sql = "select 1 from " + tableName + " rc where 1=1";
		list = dm.sql2VOList(sql, new RepositoryCategory());
		this.dm.close();
		return list.size();
	}
	
	/**
	 * 删除方案中心目录 
	 */
	public long delete(long id){
		this.dm.open();
		long successCount = dm.delete(tableName, "id", id);
		this.dm.close();
		return successCount;
	}
	
	/** 获取所有目录及各目录下的内容数量 */
	public List<RepositoryCategory> getAll(){
		// The left join keeps folders with no repository rows, so their contentCount is 0, and the
		// inner join back to t_main keeps every folder.
		StringBuilder sb = new StringBuilder();
		List<RepositoryCategory> rcs = new ArrayList<RepositoryCategory>();
		sb.append("select ");
		sb.append(" t_main.[id],t_main.[name],t_main.[root],t_inner.[contentCount]");
		sb.append(" from ").append("repository_category").append(" t_main ");
		sb.append(" inner join ( ");
		sb.append("select category.[id],count(repository.[id]) contentCount from ").append("repository_category").append(" category ");
		sb.append("left join ").append("repository").append(" on ").append("repository").append(".[repositoryCategoryId]=category.[id] ");
		sb.append("group by category.[id] ");
		sb.append(" )t_inner ");
		sb.append(" on t_main.[id]=t_inner.[id]");
		String sql = sb.toString();
		this.dm.open();
		rcs = dm.sql2VOList(sql, new RepositoryCategory());
		this.dm.close();
		return rcs;
	}
	
	public List<VRepositoryCategory> getAllCategory(int display){
		List<VRepositoryCategory> rcs = new ArrayList<VRepositoryCategory>();
		String sql = "select * from "+vTableName+" where 1 = 1 ";
		// display -1 returns all folders; any other value keeps only rows whose show is '1'.
		// Results are ordered by sequence.
		if(display != -1)
			sql += " and show = '1' ";
		sql += " order by sequence asc";
		this.dm.open();
		rcs = this.dm.sql2VOList(sql , new VRepositoryCategory());
		this.dm.close();
		return rcs;
	}
	
	public void displayCategory(long cid , int show){
		// show is written as given, so the caller chooses the value that getAllCategory later
		// compares with '1'.
		String sql = "update "+tableName+" set "+"show"+" = "+show+" where id = "+cid;
		this.dm.open();
		this.dm.executeSql(sql);
		this.dm.close();
	}
}
