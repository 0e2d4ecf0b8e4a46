/*
 * Names the cCorpCompany table and its columns. It covers much the same company fields as
 * CorpCompany, plus a WikiLogo, a zip code, agency start and end dates, and offline-related
 * counters. Unlike CorpCompany, it keys rows by "ID" and keeps the listing's company identifier in
 * a separate CorpCompanyID column. The class does not implement EbtBaseColumns, so nothing is
 * inherited and every name used must be declared here. Version tracking pairs the server's
 * CompanyVersion with LocalCompanyVersion, and CompanyUpdateTime with LocalCompanyUpdateTime.
 */
package com.calvivik.data.db;

/**
 * 公司表
 */
public class CorpCompany2 {
    /**
     * Differs from CorpCompany.TABLE_NAME "CorpCompany" by its leading "c", matching the cCompany
     * and cProduct table names.
     */
    public static final String TABLE_NAME = "cCorpCompany";
    /**
     * Ascending SQL ordering on the Alpha column, which is the last constant declared in the
     * class.
     */
    public static final String DEFAULT_SORT_ORDER = "Alpha ASC";
    /**
     * Upper-case "ID", unlike CorpCompany's "Id", so this table's key must be referenced through
     * this constant.
     */
    public static final String ID = "ID";
    public static final String CREATE_TIME = "CreateTime";
    /**
     * Same "UpdatedDateTime" string as CorpCompany.UPDATE_TIME.
     */
    public static final String UPDATE_TIME = "UpdatedDateTime";
    /**
     * 公司列表中的id
     */
    public static final String COLUMN_CORPCOMPANY_ID = "CorpCompanyID";
    /**
     * 公司信息版本
     */
    public static final String COLUMN_CORPCOMPANY_VERSION = "CompanyVersion";
    /**
     * 公司中文名称
     */
    public static final String COLUMN_CHINANAME = "Name";
    /**
     * 公司英文名称
     */
    public static final String COLUMN_ENGLISHNAME = "EnglishName";
    /**
     * 机构官方简称
     */
    public static final String COLUMN_SHORTNAME = "ShortName";
    /**
     * 公司Logo
     * 公司基本图标
     */
    public static final String COLUMN_LOGO = "Logo";
    /**
     * 电话
     */
    public static final String COLUMN_SERVICEPHONE = "ServicePhone";
    /**
     * 投诉电话
     */
    public static final String COLUMN_COMPLAINTSPHONE = "ComplaintsPhone";
    /**
     * 官网
     */
    public static final String COLUMN_OFFICIALWEBSITE = "OfficialWebsite";
    /**
     * 成立日期
     * server: RegisteredDate
     */
    public static final String COLUMN_REGISTEREDDATE = "RegisteredDate";
    /**
     * 营业区域
     * server: BusinessRegions
     */
    public static final String COLUMN_BUSINESSREGIONS = "BusinessRegions";
    /**
     * 注册城市
     * server: RegisteredPlace
     */
    public static final String COLUMN_REGISTEREDPLACE = "RegisteredPlace";
    /**
     * 注册资本
     * server: RegisteredCapital
     */
    public static final String COLUMN_REGISTEREDCAPITAL = "RegisteredCapital";
    /**
     * 经营范围
     * server: BusinessScope
     */
    public static final String COLUMN_BUSINESSSCOPE = "BusinessScope";
    /**
     * 法定代表人
     * server: ArtificialPerson
     */
    public static final String COLUMN_ARTIFICIALPERSON = "ArtificialPerson";
    /**
     * 资源前缀
     */
    public static final String COLUMN_RESPREFIX = "ResPrefix";
    /**
     * ApkRes sits with the resource columns; CorpCompany declares no matching constant.
     */
    public static final String COLUMN_APKRES = "ApkRes";

    /**
     * 本地公司版本
     */
    public static final String COLUMN_LOCALCOMPANYVERSION = "LocalCompanyVersion";
    /**
     * 更新时间
     */
    public static final String COLUMN_COMPANYUPDATETIME = "CompanyUpdateTime";
    /**
     * Device-side counterpart of COLUMN_COMPANYUPDATETIME, with the same name prefixed "Local".
     */
    public static final String COLUMN_LOCALCOMPANYUPDATETIME = "LocalCompanyUpdateTime";

    /**
     * 是否显示
     */
    public static final String COLUMN_ISSHOWN = "IsShown";

    /**
     * Wiki Logo
     */
    public static final String COLUMN_WIKILOGO = "WikiLogo";
    /**
     * 公司总部所在省份
     */
    public static final String COLUMN_PROVINCE = "Province";
    /**
     * 公司总部所在城市
     */
    public static final String COLUMN_CITY = "City";
    /**
     * 公司总部邮编
     */
    public static final String COLUMN_ZIPCODE = "ZipCode";
    /**
     * 公司总部详细地址
     */
    public static final String COLUMN_ADDRESS = "Address";
    /**
     * 公司代理权起始时间
     */
    public static final String COLUMN_CORPSTARTDATE = "CorpStartDate";
    /**
     * 公司代理权结束时间
     */
    public static final String COLUMN_CORPENDDATE = "CorpEndDate";
    /**
     * 线下产品数量
     */
    public static final String COLUMN_OFFLINEPRDCTCNT = "OffLinePrdctCnt";
    /**
     * 离线时间间隔
     */
    public static final String COLUMN_OFFLINETIMESPAN = "OfflineTimeSpan";
    /**
     * 离线时间间隔标记
     */
    public static final String COLUMN_OFFLINETIMESPANFLAG = "OfflineTimeSpanFlag";
    /**
     * 排序字段
     */
    public static final String COLUMN_ALPHA = "Alpha";
}
