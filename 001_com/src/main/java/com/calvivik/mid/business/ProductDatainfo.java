/*
 * Holds one product's catalogue data: ids, names, category, periods, and server version counters
 * next to their local copies and download flags. PolicyData.getProductVersion reads the Id,
 * CompanyId and the four version ints from here.
 */
package com.calvivik.mid.business;

import java.util.Date;

public class ProductDatainfo {

    public int Id;
    public int ProductId;
    public int CompanyId;

    public String ShortName;
    public String Name;
    public int CategoryId;
    public String CategoryName;
    public String PaymentPeriod; //缴费期限
    public String GuaranteePeriod;  //保障期限
    public String Description; //产品介绍
    /**
     * Server-side counterpart of LocalProductVersion. getProductVersion treats the pair as server
     * and client.
     */
    public int ProductVersion;
    public int ResourceVersion;
    public String CreateTime;
    public boolean IsLocal;
    public Date LocalProductUpdateTime;
    public int LocalProductVersion;
    public Date LocalResourceUpdateTime;
    public int LocalResourceVersion;
    public boolean IsShow;
    public boolean IsSale;
    public String Thumbnail;  //缩略图资源路径

    public boolean LocalProductSuccess;  //产品文件下载状态
    public boolean LocalResourceSuccess;  //图片、视频和图片解析文件下载状态
    public CompanyDataInfo compInfo;// 该产品对应的公司信息
}
