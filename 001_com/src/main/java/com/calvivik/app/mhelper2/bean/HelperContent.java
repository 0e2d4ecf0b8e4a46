/*
 * Holds one row of help content, as HelperData reads it from the content table.
 */
package com.calvivik.app.mhelper2.bean;

public class HelperContent {
    public Integer Id;
    public String title;
    public String content;
    public Integer menuId;
    public Integer sort;
    public String description;

}
