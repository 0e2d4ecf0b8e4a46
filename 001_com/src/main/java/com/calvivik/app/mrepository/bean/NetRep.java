package com.calvivik.app.mrepository.bean;

import java.io.Serializable;

/**
 * Serializable data bean whose fields are all strings as received, including size, times and
 * download count, so callers parse any numbers themselves.
 */
public class NetRep implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String id; 
	// 图片ID 
	public String name; 
	// 图片名称 
	public String coverurl; 
	// 封面 
	public String description; 
	//描述
	public String size;
	//大小 
	public String createtime; 
	//创建时间 
	public String downcount; 
	//下载数 
	public String url; 
	//链接地址 
	public String productid; 
	//所属产品 
	public String productname; 
	//产品名称 
	public String brandid;
	//所属品牌 
	public String brandname;
	//品牌名称 
	public String remark; 
	//备注 
	public String author; 
	//作者 
	public String suffix;
	public String tagnames;
	//标签
	public String updatetime;
	//更新时间
	public String source;
}
