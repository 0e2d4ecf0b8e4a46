/*
 * Names the cProduct table and its columns: a product's category and company links, names, detail
 * fields prefixed d_, eligibility rules, ordering and per-row download state. The class implements
 * EbtBaseColumns but redeclares ID and CREATE_TIME as "Id" and "CreateTime", hiding the
 * interface's lowercase values. WikiChannelProduct names the same "cProduct" table through its own
 * constants, and CorpProduct repeats the d_ strings for its own table.
 */
package com.calvivik.data.db;

public final class Product implements EbtBaseColumns {

    /**
     * Public no-argument constructor; the class has only static constants, so instances hold no
     * state.
     */
    public Product() {
    }

    public static final String TABLE_NAME = "cProduct";
    /**
     * Written as "Id"; EbtBaseColumns.ID stays "id" when reached through the interface.
     */
    public static final String ID = "Id";
    public static final String CREATE_TIME = "CreateTime";
    /**
     * 分类ID
     * */
    public static final String COLUMN_PRODUCTCATEGORYID ="ProductCategoryId";
    /**
     * 公司ID
     * */
    public static final String COLUMN_COMPANYID ="CompanyId";
    /**
     * 产品名称
     * */
    public static final String COLUMN_PRODUCTNAME = "ProductName";
    /**
     * 产品名简称
     * */
    public static final String COLUMN_SHORTNAME = "ShortName";
    /**
     * Same "UpdateFlag" string as Company and ProductCategory use.
     */
    public static final String COLUMN_UPDATEFLAG = "UpdateFlag";

    /**
     * 产品是否为主要产品
     * */
    public static final String COLUMN_D_ISMAJOR = "d_isMajor";
    public static final String COLUMN_D_ISSALE = "d_isSale";
    public static final String COLUMN_D_BAOZHANGQIJIAN = "d_baoZhangQiJian";
    public static final String COLUMN_D_JIAOFEIQIJIAN = "d_jiaoFeiQiJian";
    public static final String COLUMN_D_FENHONGXINGZHI = "d_fenHongXingZhi";
    public static final String COLUMN_D_TOUBAONIANLING_MAX = "d_touBaoNianLing_max";
    /**
     * The age limit is held as two columns: _max above and _min here.
     */
    public static final String COLUMN_D_TOUBAONIANLING_MIN = "d_touBaoNianLing_min";
    public static final String COLUMN_D_PICFILE = "d_picFile";
    public static final String COLUMN_D_SALECHANNEL = "d_SaleChannelIDs";
    public static final String COLUMN_D_STARTSELLINGDATE = "d_startSellingDate";
    public static final String COLUMN_D_STOPSELLINGDATE = "d_stopSellingDate";
    public static final String COLUMN_D_PRODUCTVERSION = "d_productVersion";
    public static final String COLUMN_D_RESOURCEVERSION = "d_resourceVersion";
    /**
     * 投保性别
     * */
    public static final String COLUMN_ACCSEX = "AccSex";
    /**
     * 职业范围
     * */
    public static final String COLUMN_ACCOCCUPATION ="AccOccupation";
    /**
     * 产品描述
     * */
    public static final String COLUMN_DESCRIPTION = "Description";
    /**
     * 扩展字段
     * */
    public static final String COLUMN_EXTENDJSON = "ExtendJSON";
    /**
     * 本地产品与服务器ProductId对应id
     */
    public static final String COLUMN_CUSTOMER_ID = "customerId";
    /**
     * 产品主要险种
     * server: InsurerProposalSysID
     */
    public static final String COLUMN_INSURERPROPOSALSYSID = "InsurerProposalSysID";
    /**
     * 显示排序
     *
     */
    public static final String COLUMN_LISTORDER = "ListOrder";
    /**
     * IsLocal starts the group of device-side download columns that also appears in CorpProduct.
     */
    public static final String COLUMN_ISLOCAL = "IsLocal";
    public static final String COLUMN_LOCALPRODUCTVERSION = "LocalProductVersion";
    /**
     * 备用不要用
     */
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
     * 是否显示
     * */
    public static final String COLUMN_ISSHOW = "IsShow";
    /**
     * 分类名称、分类ID
     */
    public static final String CATEGORYNAME = "categoryName";
    /**
     * Neither categoryName nor categoryId matches ProductCategory's own column strings "Name" and
     * "Id", so these keys only find data stored or aliased under exactly these names.
     */
    public static final String CATEGORYID = "categoryId";
}
