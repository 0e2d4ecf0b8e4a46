/*
 * Names the CorpFolder table, whose rows give a folder a name, list position, thumbnail and
 * visibility flag under a company referenced by CorpCompanyID.
 */
package com.calvivik.data.db;

/**
 * 公司文件夹表
 */
public class CorpFolder implements EbtBaseColumns {

    public static final String TABLE_NAME = "CorpFolder";

    public static final String ID = "Id";

    /**
     * This table's creation column is "CreatedDateTime", not the "CreateTime" used by most sibling
     * tables.
     */
    public static final String CREATE_TIME = "CreatedDateTime";

    public static final String UPDATE_TIME = "UpdatedDateTime";

    /**
     * 文件夹名称
     */
    public static final String COLUMN_FOLDER_NAME = "CFolderName";


    /**
     * 列表中的顺序
     */
    public static final String COLUMN_LIST_SEQUENCE = "ListSequence";

    /**
     * 公司ID
     */

    public static final String COLUMN_CROP_COMPANY_ID = "CorpCompanyID";


    /**
     * 图片链接地址
     */

    public static final String COLUMN_THUMBNAIL = "Thumbnail";

    /**
     * 是否显示
     */
    public static final String COLUMN_ISSHOW = "IsShow";


}
