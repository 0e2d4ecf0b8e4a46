/*
 * Reads and writes the keywords table and the repository_keywords link table through
 * DatabaseManager, opening and closing it around each single operation. Keywords are fetched by
 * id, by repository through a subquery on the link table, or all at once sorted by name; they can
 * also be deleted one at a time or all together, and inserted. deleteAllRK removes only the links
 * of one repository.
 */
package com.calvivik.app.common.data;

import android.content.Context;

import com.calvivik.app.common.bean.Keywords;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字库操作
 */
public class KeywordsData {


	private Context context;
	private final String tableName = "keywords";
	private final String tableName1 = "repository_keywords";
	private DatabaseManager dm;

	public KeywordsData(Context context) {
		dm = DatabaseManager.getInstance(context);
	}

	/**
	 * 获得关键字对象
	 * @param id 关键字ID
	 * @return Keywords
	 */
	public Keywords getKeywordsById(long id) {
		Keywords c = new Keywords();
		dm.open();
		// The object built above is replaced by whatever findById returns.
		c = dm.findById(tableName, "id", id, null, c);
		dm.close();
		return c;
	}

	/**
	 * 获得素材库Id关键字对象列表
	 * @param id 素材库ID
	 * @return List<Keywords>
	 */
	public List<Keywords> getKeywordsByCId(long id) {
		dm.open();

		// Selects the keywords whose id appears in any link row with this repositoryId.
		String sql = "select * from " + tableName + " where id in(select keywordsId from " + tableName1 + " where repositoryId = " + id + ")";

		List<Keywords> keys = dm.sql2VOList(sql, new Keywords());
		dm.close();
		return keys;
	}

	/**
	 * 获得全部关键字对象列表
	 * @return List<Keywords>
	 */
	public List<Keywords> getAllKeywords() {
		List<Keywords> list = new ArrayList<Keywords>();
		dm.open();

		// "where 1=1" lets extra conditions be appended with "and"; results are ordered by name
		// ascending.
		String  sql = "select * from keywords r where 1=1";
		sql = sql + " order by r.name asc";

		list = dm.sql2VOList(sql, new Keywords());
		dm.close();
		return list;
	}

	/**
	 * 删除关键字对象
	 * @param id 关键字ID
	 * @return long
	 */
	public long delete(long id) {
		long num = 0;
		dm.open();
		// Returns whatever dm.delete reports for the row with this id.
		num = dm.delete(tableName, "id", id);
		dm.close();
		return num;
	}

	/**
	 * 删除全部关键字
	 * @return boolean
	 */
	public boolean deleteAll() {
		// Returns false if the delete throws; the manager is still closed in finally.
		try {
			String sql = "delete from " + tableName + " where 1=1 ";
			dm.open();
			dm.executeSql(sql);
		} catch (Exception e) {
			return false;
		} finally {
			dm.close();
		}
		return true;
	}

	/**
	 * 删除素材库的全部关键字关联
	 * @param rid 素材库ID
	 * @return boolean
	 */
	public boolean deleteAllRK(long rid) {
		// Only the link rows of one repository are removed; the keyword rows themselves remain.
		String sql = "delete from " + tableName1 + " where 1=1 and repositoryId = " + rid;
		try {
			dm.open();
			dm.executeSql(sql);
		} catch (Exception e) {
			return false;
		} finally {
			dm.close();
		}
		return true;
	}

	/**
	 * 保存关键字对象
	 * @param r 关键字对象
	 * @return long
	 */
	public long save(Keywords r) {
		long num = 0;
		dm.open();
		num = dm.insert(tableName, null, r);
		dm.close();
		return num;
	}
}
