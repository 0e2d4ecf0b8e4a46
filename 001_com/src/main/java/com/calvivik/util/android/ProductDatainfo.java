/*
 * Plain data holder for one product. It carries the server-side version fields plus the outcome,
 * time and versions of the last local product and resource downloads. All fields are public and
 * unchecked.
 */
package com.calvivik.util.android;

import java.util.Date;

//产品信息实体（包含资源版本信息）
public class ProductDatainfo {
	public int Id;
	public int ProductId;
	public int CompanyId;
	public int CategoryId; // 产品类别
	public String Name;
	public String ShortName;
	public String Description;
	public String CategoryName;
	public String CreateTime;
	public String GuaranteePeriod ;
	public String PaymentPeriod;
	public String Thumbnail;
	public int ProductVersion;
	public int ResourceVersion; //资源版本
	public boolean IsSale;
	public boolean IsShow;
	public boolean IsLocal;
	public CompanyDataInfo compInfo;
	

	
	// 上次下载状态
	public boolean LocalProductSuccess;
	public boolean LocalResourceSuccess;
	public Date LocalProductUpdateTime;
	public Date LocalResourceUpdateTime;
	public int LocalProductVersion;
	public int LocalResourceVersion;
}
