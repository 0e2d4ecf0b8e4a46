/*
 * Pairs a database version with one SQL statement; items order by ascending version.
 */
package com.calvivik.config;

//配置项
public class DBOptionItem implements Comparable<DBOptionItem> {
	
	/**
	 * 版本号
	 */
	public int version;

	/**
	 * sql脚本信息
	 */
	public String sql;

	@Override
	public int compareTo(DBOptionItem another) {
		 // Uses explicit comparisons instead of subtraction, so extreme version values cannot
		 // overflow the result.
		 return this.version > another.version ? 1 : (this.version < another.version ? -1 : 0);
	}
}
