/*
 * Groups one top-level menu with its direct child menus, as getHelperMenuTree builds it.
 * getChildPostion finds a child's index in childs by its menu id.
 */
package com.calvivik.app.mhelper2.bean;

import java.util.ArrayList;
import java.util.List;

public class HelperMenuTreeNode {

    public List<HelperMenu> childs;
    public HelperMenu parent;

    public HelperMenuTreeNode(){
        childs = new ArrayList<HelperMenu>();
    }

    /**
     * 返回 -1 代表没找到
     */
    public int getChildPostion(int menuId){
        // The scan stops at the first match, so with duplicate ids the lowest index wins. The
        // value stays -1 when childs is empty or nothing matches.
        int tempPostion = -1;
        for(int i = 0; i < childs.size(); i ++){
            HelperMenu content = childs.get(i);
            if(content.Id == menuId){
                tempPostion = i;
                break;
            }
        }
        return tempPostion;
    }
}
