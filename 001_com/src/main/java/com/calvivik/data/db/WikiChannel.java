/*
 * Addresses the cProductCategory table, the same string as ProductCategory.TABLE_NAME, and adds
 * Agency and IsShow columns to its name and sequence.
 */
package com.calvivik.data.db;

public class WikiChannel implements EbtBaseColumns {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "cProductCategory";
    public static final String DEFAULT_SORT_ORDER = "Sequence ASC";
    public static final String ID = "Id";
    /**
     * 分类名称
     */
    public static final String COLUMN_NAME = "Name";
    /**
     * 显示序号
     */
    public static final String COLUMN_SEQUENCE = "Sequence";

    public static final String COLUMN_AGENCY = "Agency";

    public static final String COLUMN_ISSHOW = "IsShow";

}
