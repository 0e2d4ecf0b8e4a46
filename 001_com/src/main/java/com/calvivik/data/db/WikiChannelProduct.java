/*
 * Addresses the cProduct table and links each product to its channel through the ProductCategoryId
 * column.
 */
package com.calvivik.data.db;

public class WikiChannelProduct implements EbtBaseColumns {

    public static final String TABLE_NAME = "cProduct";

    /**
     * 所属分类ID
     */
    public static final String COLUMN_CHANNELID = "ProductCategoryId";

    public static final String COLUMN_ISSHOW = "IsShow";

}
