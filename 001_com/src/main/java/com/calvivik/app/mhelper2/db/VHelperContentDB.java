/*
 * Names for the content-menu view that getVContentById queries. helper_id is the column it filters
 * on, and parent_menu fills VHelperContentMenu.parentId.
 */
package com.calvivik.app.mhelper2.db;

public class VHelperContentDB {
    public static final String VIEW_NAME = "v_content_menu";

    public static final String COLUMN_ID = "helper_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_MENU = "menu";
    public static final String COLUMN_PARENT_MENU = "parent_menu";
    public static final String COLUMN_MENU_NAME = "menu_name";

}
