/*
 * Reads and updates rows of the CorpCompanyBaseLine table through the inherited DatabaseManager,
 * opening it before each query and closing it after.
 */
package com.calvivik.data.provider;

import android.content.ContentValues;
import android.content.Context;

import com.calvivik.data.entity.BaselineInfo;

import java.util.ArrayList;
import java.util.List;

public class BaselineProvider extends BaseProvider {

	public BaselineProvider(Context context) {
		super(context);
	}

	private static final String TABLE_NAME = "CorpCompanyBaseLine";

	/**
	 * Maps every row of the table to a BaselineInfo by passing a fresh instance to sql2VOList.
	 */
	public List<BaselineInfo> getList() {
		List<BaselineInfo> baselineList = new ArrayList<>();
		dbManager.open();
		String sql = "select * from " + TABLE_NAME;
		List<BaselineInfo> list = dbManager.sql2VOList(sql,
				new BaselineInfo());
		dbManager.close();
		return list;
	}

	/**
	 * Matches rows on CorpCompanyID, BrandID and BaseLineID together, each turned into text, and
	 * does not return the updated row count.
	 */
	public void update2Version(BaselineInfo baseline, ContentValues values) {
		dbManager.open();
		String whereClause = "CorpCompanyID =? and BrandID=? and BaseLineID=?";
		String[] whereArgs = new String[] {
				baseline.getCorpCompanyID() + "",
				baseline.getBrandID() + "",
				baseline.getBaseLineID() + "" };
		dbManager.update(TABLE_NAME, values, whereClause, whereArgs);
		dbManager.close();
	}

}
