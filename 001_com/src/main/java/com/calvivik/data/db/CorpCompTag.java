/*
 * Names the CorpCompTag table, whose rows attach a tag name, content and link to a company, brand
 * and product through their ID columns. Each tag also carries a display area and a
 * StartDate/EndDate window. The class does not implement EbtBaseColumns, so it has no ID or COUNT
 * constant, and it declares its own create and update columns.
 */
package com.calvivik.data.db;

public class CorpCompTag {
    public static final String TABLE_NAME = "CorpCompTag";
    /**
     * 公司ID
     * */
    public static final String COLUMN_CORPCOMPANY_ID = "CorpCompanyID";
    /**
     * 品牌ID
     * */
    public static final String COLUMN_BRAND_ID = "BrandID";
    /**
     * 产品ID
     * */
    public static final String COLUMN_PRODUCT_ID = "ProductID";
    /**
     * 标签名称
     * */
    public static final String COLUMN_TAGNAME = "TagName";
    /**
     * 标签内容
     * */
    public static final String COLUMN_TAGCONTENT = "TagContent";
    /**
     * 标签链接地址
     * */
    public static final String COLUMN_TAGLINK = "TagLink";
    /**
     * 标签展示地区
     * */
    public static final String COLUMN_SHOWAREA = "ShowArea";
    /**
     * 开始显示时间
     * */
    public static final String COLUMN_START_DATE = "StartDate";
    /**
     * 结束显示时间
     * */
    public static final String COLUMN_END_DATE = "EndDate";

    /**
     * 数据创建时间
     * */
    public static final String COLUMN_CREATE_TIME = "CreateTime";


    /**
     * 数据更新时间
     * */
    public static final String COLUMN_UPDATE_TIME = "UpdatedDateTime";


}
