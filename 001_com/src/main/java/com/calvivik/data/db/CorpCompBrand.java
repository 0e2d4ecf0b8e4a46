/*
 * Names the CorpCompBrand link table. Its rows pair a CorpCompanyID with a BrandID to model the
 * many-to-many company-brand relation, and also carry a display area and timestamps.
 */
package com.calvivik.data.db;

/**
 * 公司带有的品牌表
 * 公司与品牌是多对多的关系
 */
public class CorpCompBrand {

    public static final String TABLE_NAME = "CorpCompBrand";
    /**
     * 公司ID
     */
    public static final String COLUMN_CORPCOMPANY_ID = "CorpCompanyID";
    /**
     * 品牌ID
     */
    public static final String COLUMN_BRAND_ID = "BrandID";
    /**
     * 过滤加展示地区
     */
    public static final String COLUMN_SHOWAREA = "ShowArea";


    public static final String UPDATE_TIME = "UpdatedDateTime";

    public static final String CREATE_TIME = "CreateTime";


}
