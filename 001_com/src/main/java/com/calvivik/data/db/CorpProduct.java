/*
 * Names the CorpProduct table, which holds product rows grouped into folders. COLUMN_CORPFOLDERID
 * points at a CorpFolder row, and COLUMN_COMPANYID points at the owning company. Besides basic
 * product fields, it tracks per-row download state through local version, update-time and success
 * columns for both the product and its resources. The d_ columns reuse exactly the strings that
 * Product declares, so code reading those fields can work on either table.
 */
package com.calvivik.data.db;

/**
 * CorpProduct表
 * 保险公司下的资源库
 */
public class CorpProduct implements EbtBaseColumns {

    public static final String TABLE_NAME = "CorpProduct";

    /**
     * Redeclared as "Id", hiding EbtBaseColumns.ID "id"; CREATE_TIME below does the same with
     * "CreateTime" over "createTime".
     */
    public static final String ID = "Id";

    public static final String CREATE_TIME = "CreateTime";

    /**
     * 文件夹ID
     */
    public static final String COLUMN_CORPFOLDERID = "CorpFolderID";
    /**
     * 公司Id
     */
    public static final String COLUMN_COMPANYID = "CompanyId";
    /**
     * 产品名称
     */
    public static final String COLUMN_PRODUCTNAME = "ProductName";
    /**
     * 简称
     */
    public static final String COLUMN_SHORTNAME = "ShortName";
    /**
     * 产品组成属性
     */
    public static final String COLUMN_COMPOSITIONPROPERTY = "CompositionProperty";
    public static final String COLUMN_ISSHOW = "IsShow";
    public static final String COLUMN_ISPROPOSALED = "IsProposaled";
    public static final String COLUMN_ISLOCAL = "IsLocal";
    /**
     * The local product and resource versions and update times are kept per row, unlike
     * DataVersion, which keeps versions in a table of its own.
     */
    public static final String COLUMN_LOCALPRODUCTVERSION = "LocalProductVersion";
    public static final String COLUMN_LOCALRESOURCEVERSION = "LocalResourceVersion";
    public static final String COLUMN_LOCALRESOURCEUPDATETIME = "LocalResourceUpdateTime";
    public static final String COLUMN_LOCALPRODUCTUPDATETIME = "LocalProductUpdateTime";
    /**
     * 下载资源是否成功
     */
    public static final String COLUMN_LOCALRESOURCESUCCESS = "LocalResourceSuccess";
    /**
     * 下载产品是否成功
     */
    public static final String COLUMN_LOCALPRODUCTSUCCESS = "LocalProductSuccess";
    /**
     * 产品基本信息描述
     */
    public static final String COLUMN_DESCRIPTION = "Description";
    /**
     * 扩展字段JSON
     */
    public static final String COLUMN_EXTENDJSON = "ExtendJSON";

    public static final String COLUMN_D_RESOURCEVERSION = "d_resourceVersion";
    public static final String COLUMN_D_BAOZHANGQIJIAN = "d_baoZhangQiJian";
    public static final String COLUMN_D_JIAOFEIQIJIAN = "d_jiaoFeiQiJian";
    public static final String COLUMN_D_FENHONGXINGZHI = "d_fenHongXingZhi";
    /**
     * The _max and _min constants are two separate columns, so this range is stored as two values.
     */
    public static final String COLUMN_D_TOUBAONIANLING_MAX = "d_touBaoNianLing_max";
    public static final String COLUMN_D_TOUBAONIANLING_MIN = "d_touBaoNianLing_min";
    public static final String COLUMN_D_PICFILE = "d_picFile";
    public static final String COLUMN_D_SALECHANNEL = "d_SaleChannelIDs";
    public static final String COLUMN_D_STARTSELLINGDATE = "d_startSellingDate";
    public static final String COLUMN_D_STOPSELLINGDATE = "d_stopSellingDate";
    public static final String COLUMN_D_PRODUCTVERSION = "d_productVersion";
    public static final String COLUMN_D_ISMAJOR = "d_isMajor";
    public static final String COLUMN_D_ISSALE = "d_isSale";
}
