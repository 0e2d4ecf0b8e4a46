/*
 * Holds one row of the content-menu view: an entry's id and title with its menu, parent menu and
 * menu name.
 */
package com.calvivik.app.mhelper2.bean;

public class VHelperContentMenu {

    public Integer helperId;
    public String title;
    public Integer menuId;
    public Integer parentId;
    public String menuName;

}
