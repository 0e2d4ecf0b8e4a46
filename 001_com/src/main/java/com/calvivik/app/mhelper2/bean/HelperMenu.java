/*
 * Holds one menu row; a parentId of 0 marks a top-level menu in HelperData's tree.
 */
package com.calvivik.app.mhelper2.bean;

public class HelperMenu {
    public Integer Id;
    public String name;
    public Integer parentId;
    public String state;
    public String description;
    public Integer sort;
}
