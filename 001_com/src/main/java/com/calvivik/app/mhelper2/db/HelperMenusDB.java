/*
 * Table and column names for the menus table, used by HelperData's queries and mappers. The parent
 * column holds 0 for a top-level menu, otherwise the Id of the menu it belongs under.
 */
package com.calvivik.app.mhelper2.db;

public class HelperMenusDB {

    public static final String TABLE_NAME = "menus";

    public static final String COLUMN_ID = "Id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_SORT = "sort";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CREATETIME = "CreateTime";


}
