/*
 * Product record extended with its own id, custom folder id and restriction fields.
 */
package com.calvivik.data.entity;

public class CorpProductInfo extends ProductInfo {

	public Integer Id;
	public Integer CorpFolderID; // 自定义文件夹ID

	public Integer AccSex; // 限制性别
	public Integer AccOccupation; // 限制职业
	public Integer CompositionProperty; // 组合特性

}
