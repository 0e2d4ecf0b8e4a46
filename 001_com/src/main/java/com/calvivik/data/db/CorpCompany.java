/*
 * Names the CorpCompany table and its columns: company identity and contact details, registration
 * data, headquarters location, resource lists, and a set of version and update-time fields. The
 * class does not implement EbtBaseColumns, so ID here is simply "Id" and nothing is inherited.
 * Many fields come in pairs, where one string names the server's value and another, prefixed
 * "Local", names the copy held on the device. Such pairs exist for the company record, its
 * resource data, its images and its videos.
 */
package com.calvivik.data.db;

public class CorpCompany {
    /**
     * CorpCompany2 names a different table, "cCorpCompany", with many of the same column strings.
     */
    public static final String TABLE_NAME = "CorpCompany";
    /**
     * SQL ordering clause, ascending on the Alpha column named by COLUMN_ALPHA.
     */
    public static final String DEFAULT_SORT_ORDER = "Alpha ASC";
    public static final String ID = "Id";
    public static final String CREATE_TIME = "CreateTime";
    /**
     * Update timestamp column; CorpCompBrand and CorpCompTag use the same "UpdatedDateTime"
     * string.
     */
    public static final String UPDATE_TIME = "UpdatedDateTime";
    public static final String COLUMN_CORPCOMPANY_VERSION = "CorpCompnayVersion";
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
     * Server-side resource data version; the next constant names the device's copy under the same
     * name prefixed "Local".
     */
    public static final String COLUMN_CORPCOMPANY_RESOURCE_DATA_VERSION = "CorpCompanyResourceDataVersion";
    public static final String COLUMN_CORPCOMPANY_LOCAL_RESOURCE_DATA_VERSION = "LocalCorpCompanyResourceDataVersion";

    /**
     * 资源前缀
     */
    public static final String COLUMN_RESPREFIX = "ResPrefix";
    /**
     * 图片资源
     */
    public static final String COLUMN_LOCALIMAGERESOURCE = "ImageResource";
    /**
     * Server counterpart of COLUMN_LOCALIMAGERESOURCE, whose column is the unprefixed
     * "ImageResource".
     */
    public static final String COLUMN_SERVERIMAGERESOURCE = "ServerImageResource";
    /**
     * 视频资源
     */
    public static final String COLUMN_LOCALVIDEORESOURCE = "VideoRes";
    /**
     * Server video list; the local one above is "VideoRes".
     */
    public static final String COLUMN_SERVERVIDIORESOURCE = "ServerVideoRes";

    /**
     * 更新时间
     */
    public static final String COLUMN_COMPANYUPDATETIME = "CompanyUpdateTime";
    public static final String COLUMN_LOCALCOMPANYUPDATETIME = "LocalCompanyUpdateTime";
    /**
     * 图片版本
     */
    public static final String COLUMN_SERVERIMAGESVERSION = "CompanyImagesVersion";
    public static final String COLUMN_LOCALIMAGESVERSION = "LocalCompanyImagesVersion";

    /**
     * 视频版本
     */
    public static final String COLUMN_SERVERVIDEOSVERSION = "CompanyVideosVersion";
    public static final String COLUMN_LOCALVIDEOSVERSION = "LocalCompanyVideosVersion";

    public static final String COLUMN_AUTOEXPLANURL = "AutoExplanUrl";
    public static final String COLUMN_EXTENDJSON = "ExtendJSON";

    /**
     * 品牌ID
     */
    public static final String COLUMN_BRAND_ID = "BrandID";
    /**
     * 是否显示
     */
    public static final String COLUMN_ISSHOW = "IsShow";

    /**
     * LocalVersion and Version form the record-level local/server version pair, separate from the
     * "CorpCompnayVersion" column above.
     */
    public static final String COLUMN_LOCALVERSION = "LocalVersion";
    public static final String COLUMN_VERSION = "Version";
    public static final String COLUMN_INTERPRETATION = "ItemInterpretationResource";
    public static final String COLUMN_CORP_PARENT_ID = "ParentID";
    public static final String COLUMN_ALPHA = "Alpha";
    /**
     * "IsShown" is a separate string from COLUMN_ISSHOW's "IsShow", so the two constants name two
     * columns.
     */
    public static final String COLUMN_ISSHOWN = "IsShown";
    /**
     * 公司总部所在省份
     */
    public static final String COLUMN_PROVINCE = "Province";
    /**
     * 公司总部所在城市
     */
    public static final String COLUMN_CITY = "City";
    /**
     * 公司总部详细地址
     */
    public static final String COLUMN_ADDRESS = "Address";
}
