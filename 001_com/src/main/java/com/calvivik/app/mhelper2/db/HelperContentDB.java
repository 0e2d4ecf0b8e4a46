/*
 * Table and column names for the help content table. HelperData builds its SQL and reads cursor
 * columns by these strings, so each must match the stored schema. The menu column is what
 * getContent filters on.
 */
package com.calvivik.app.mhelper2.db;

public class HelperContentDB {
    public static final String TABLE_NAME = "content";

    public static final String COLUMN_ID = "Id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_MENUID = "menu";
    public static final String COLUMN_SORT = "sort";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CREATETIME = "CreateTime";

}
