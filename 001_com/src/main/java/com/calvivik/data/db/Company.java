/*
 * Holds the table name and column-name strings for the cCompany table, so queries and row mapping
 * can refer to columns through shared constants instead of literals. The class implements
 * EbtBaseColumns but redeclares ID and CREATE_TIME, so Company.ID is "Id" and Company.CREATE_TIME
 * is "CreateTime", hiding the interface's lowercase values. COUNT still comes through as "count".
 * Several columns come in server and local pairs, for versions, update times and resource lists.
 */
package com.calvivik.data.db;

public final class Company implements EbtBaseColumns {
    /**
     * Public no-argument constructor; the class holds only static constants, so an instance
     * carries no state.
     */
    public Company() {
    }

    public static final String TABLE_NAME = "cCompany";
    /**
     * SQL ordering clause, ascending on the Alpha column named by COLUMN_ALPHA.
     */
    public static final String DEFAULT_SORT_ORDER = "Alpha ASC";
    public static final String ID = "Id";
    public static final String CREATE_TIME = "CreateTime";
    /**
     * 公司名称
     */
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_SHORTNAME = "ShortName";
    /**
     * 公司英文名称
     */
    public static final String COLUMN_ENGLISHNAME = "EnglishName";
    public static final String COLUMN_ISSHOW = "IsShow";
    /**
     * 公司logo
     */
    public static final String COLUMN_LOGO = "Logo";
    /**
     * The local image column is the unprefixed "ImageResource", while its server counterpart
     * carries the "Server" prefix; the video pair below follows the same scheme.
     */
    public static final String COLUMN_LOCALIMAGERESOURCE = "ImageResource";
    public static final String COLUMN_SERVERIMAGERESOURCE = "ServerImageResource";

    public static final String COLUMN_LOCALVIDIORESOURCE = "VideoRes";
    public static final String COLUMN_SERVERVIDIORESOURCE = "ServerVideoRes";

    public static final String COLUMN_BRANDTYPE = "BrandTypeID";
    public static final String COLUMN_ALPHA = "Alpha";
    public static final String COLUMN_UPDATEFLAG = "UpdateFlag";
    public static final String COLUMN_RESPREFIX = "ResPrefix";


    /**
     * 公司官网
     */
    public static final String COLUMN_OFFICIALWEBSITE = "OfficialWebsite";
    public static final String COLUMN_WEIGHT = "Weight";
    public static final String COLUMN_SORTWEIGHT = "SortWeight";
    /**
     * "IsShown" is a different string from COLUMN_ISSHOW's "IsShow", so the two constants address
     * separate columns.
     */
    public static final String COLUMN_ISSHOWN = "IsShown";
    public static final String COLUMN_ISAGENCY = "isAgency";
    public static final String COLUMN_BUSINESSREGIONS = "BusinessRegions";
    public static final String COLUMN_REGISTEREDPLACE = "RegisteredPlace";
    public static final String COLUMN_REGISTEREDCAPITAL = "RegisteredCapital";
    public static final String COLUMN_BUSINESSSCOPE = "BusinessScope";
    public static final String COLUMN_ARTIFICIALPERSON = "ArtificialPerson";
    public static final String COLUMN_SERVICEPHONE = "ServicePhone";
    public static final String COLUMN_COMPLAINTSPHONE = "ComplaintsPhone";
    public static final String COLUMN_REGISTEREDDATE = "RegisteredDate";
    public static final String COLUMN_COMPANYUPDATETIME = "CompanyUpdateTime";
    public static final String COLUMN_LOCALCOMPANYUPDATETIME = "LocalCompanyUpdateTime";

    /**
     * The server version is stored under plain "Version", and the device copy has its own
     * "LocalVersion" column.
     */
    public static final String COLUMN_SERVERVERSION = "Version";
    public static final String COLUMN_LOCALVERSION = "LocalVersion";

    public static final String COLUMN_AUTOEXPLANURL = "AutoExplanUrl";
    public static final String COLUMN_EXTENDJSON = "ExtendJSON";

    /**
     * 公司图片文件版本
     */
    public static final String COLUMN_SERVERIMAGESVERSION = "CompanyImagesVersion";
    public static final String COLUMN_LOCALIMAGESVERSION = "LocalCompanyImagesVersion";

    /**
     * 公司视频文件版本
     */
    public static final String COLUMN_SERVERVIDEOSVERSION = "CompanyVideosVersion";
    public static final String COLUMN_LOCALVIDEOSVERSION = "LocalCompanyVideosVersion";

    public static final String COLUMN_SHOWAREA = "ShowArea";
    public static final String COLUMN_INTERPRETATION = "ItemInterpretationResource";
    public static final String COLUMN_CORPCOMPANYID = "CorpCompID";
    public static final String COLUMN_INSURERPROPOSALSYSID = "InsurerProposalSysID";


}
