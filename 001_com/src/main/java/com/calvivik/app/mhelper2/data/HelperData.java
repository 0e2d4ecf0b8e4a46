/*
 * Reads the help database through the DatabaseManager2Helper instance and turns rows into bean
 * objects. Each query method opens the manager and runs a raw SQL string built in a StringBuffer.
 * It maps each cursor row through a private mapper, then closes the cursor and the manager in
 * finally. Query errors are printed and swallowed. The list methods then return the rows read
 * before the failure, and the single-row lookups return null. getHelperMenuTree builds a two-level
 * menu tree on top of getMenus.
 */
package com.calvivik.app.mhelper2.data;

import android.content.Context;
import android.database.Cursor;

import com.calvivik.app.mhelper2.bean.HelperContent;
import com.calvivik.app.mhelper2.bean.HelperMenu;
import com.calvivik.app.mhelper2.bean.HelperMenuTreeNode;
import com.calvivik.app.mhelper2.bean.VHelperContentMenu;
import com.calvivik.app.mhelper2.db.HelperContentDB;
import com.calvivik.app.mhelper2.db.HelperMenusDB;
import com.calvivik.app.mhelper2.db.VHelperContentDB;
import com.calvivik.data.provider.BaseProvider;
import com.calvivik.utils.DatabaseManager2Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HelperData extends BaseProvider {
    private final String TAG = "HelperData";
    private Context mContext;

    /**
     * Obtained once per instance through getInstance. Every query below brackets its work with
     * open and close on it.
     */
    protected DatabaseManager2Helper helperDBManager;

    public HelperData(Context ctx) {
        super(ctx);
        mContext = ctx;
        helperDBManager = DatabaseManager2Helper.getInstance(ctx);
    }


    /**
     * Returns every menu row ordered by the sort column. The list is empty when the table is empty
     * or the query fails before the first row. state is not mapped here.
     */
    public List<HelperMenu> getMenus() {
        Cursor cursor = null;
        List<HelperMenu> listHelperMenu = new ArrayList<HelperMenu>();
        try {
            helperDBManager.open();
            StringBuffer buffer = new StringBuffer();
            buffer.append("select * from ").append(HelperMenusDB.TABLE_NAME)
                    .append(" order by ").append(HelperMenusDB.COLUMN_SORT);

            // getSqliteDatabase is only used after open, and the finally block closes the manager
            // again on both success and failure.
            cursor = helperDBManager.getSqliteDatabase().rawQuery(buffer.toString(), null);

            while(cursor.moveToNext()) {
                HelperMenu hmenu = getHelperMenuFromCursor(cursor);
                listHelperMenu.add(hmenu);
            }
            // The finally block still runs before this value reaches the caller. The return below
            // is only reached after an exception.
            return listHelperMenu;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helperDBManager.close();
        }
        return listHelperMenu;
    }

    /**
     * Returns the content rows whose menu column equals menuID, ordered by sort. The int is
     * appended straight into the SQL: menuID 7 gives "... where menu = 7 order by sort".
     */
    public List<HelperContent> getContent(int menuID) {
        Cursor cursor = null;
        List<HelperContent> listHelperContent = new ArrayList<HelperContent>();
        try {
            helperDBManager.open();
            StringBuffer buffer = new StringBuffer();
            buffer.append("select * from ").append(HelperContentDB.TABLE_NAME)
                    .append(" where ").append(HelperContentDB.COLUMN_MENUID).append(" = ").append(menuID)
                    .append(" order by ").append(HelperContentDB.COLUMN_SORT);
            cursor = helperDBManager.getSqliteDatabase().rawQuery(buffer.toString(), null);

            while(cursor.moveToNext()) {
                HelperContent hcontent = getHelperContentFromCursor(cursor);
                listHelperContent.add(hcontent);
            }
            return listHelperContent;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helperDBManager.close();
        }
        return listHelperContent;
    }


    /**
     * Looks up one row of the content-menu view by its helper_id column. The loop overwrites
     * hcontent on each row, so if several rows match, the last one read wins. The result is null
     * when none match or the query fails.
     */
    public VHelperContentMenu getVContentById(int vContentId) {
        Cursor cursor = null;
        VHelperContentMenu hcontent = null;
        try {
            helperDBManager.open();
            StringBuffer buffer = new StringBuffer();
            buffer.append("select * from ").append(VHelperContentDB.VIEW_NAME)
                    .append(" where ").append(VHelperContentDB.COLUMN_ID).append(" = ").append(vContentId);
            cursor = helperDBManager.getSqliteDatabase().rawQuery(buffer.toString(), null);

            while(cursor.moveToNext()) {
                hcontent = getVHelperContentFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helperDBManager.close();
        }
        return hcontent;
    }

    /**
     * Looks up a single menu by its Id. Unlike getMenus, it also fills state through
     * getVHelperMenuFromCursor. The last matching row wins, and the result is null when none
     * match.
     */
    public HelperMenu getVMenuById(int vContentId) {
        Cursor cursor = null;
        HelperMenu hcontent = null;
        try {
            helperDBManager.open();
            StringBuffer buffer = new StringBuffer();
            buffer.append("select * from ").append(HelperMenusDB.TABLE_NAME)
                    .append(" where ").append(HelperMenusDB.COLUMN_ID).append(" = ").append(vContentId);
            cursor = helperDBManager.getSqliteDatabase().rawQuery(buffer.toString(), null);

            while(cursor.moveToNext()) {
                hcontent = getVHelperMenuFromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helperDBManager.close();
        }
        return hcontent;
    }

    /**
     * Makes one node for each menu whose parentId is 0, kept in getMenus sort order. Each node
     * gets as children every menu whose parentId equals that root's Id, also in sort order. The
     * tree has only two levels. For example, menus 1 (parent 0), 2 (parent 1) and 3 (parent 2)
     * give one node whose parent is 1 and whose childs are [2]. Menu 3 appears nowhere.
     */
    public List<HelperMenuTreeNode> getHelperMenuTree(){
        List<HelperMenu> listHelperMenu = getMenus();
        List<HelperMenuTreeNode> treeNodeList = new ArrayList<HelperMenuTreeNode>();
        ArrayList<HelperMenu> tempHelperMenuList = new ArrayList<HelperMenu>();

        Iterator<HelperMenu> menuIterator = listHelperMenu.iterator();
        while (menuIterator.hasNext()){
            HelperMenu content = menuIterator.next();
            if(content.parentId == 0){
                HelperMenuTreeNode treeNode = new HelperMenuTreeNode();
                treeNode.parent = content;

                // The full list is scanned again for each root, so the work grows with roots times
                // menus.
                Iterator<HelperMenu> menuChilds = listHelperMenu.iterator();
                while (menuChilds.hasNext()){
                    HelperMenu menuChild = menuChilds.next();
                    // Integer.equals compares values rather than references, and it is false for a
                    // null parentId. The null check keeps a root without an Id from throwing.
                    if(content.Id != null && content.Id.equals(menuChild.parentId)){
                        treeNode.childs.add(menuChild);

                    }
                }
                treeNodeList.add(treeNode);
            }
        }
        return treeNodeList;
    }




    /**
     * Maps the current cursor row by column name; state stays null.
     */
    private HelperMenu getHelperMenuFromCursor(Cursor cursor) {
        HelperMenu info = new HelperMenu();
        info.Id = getInt(cursor, HelperMenusDB.COLUMN_ID);
        info.name = getString(cursor, HelperMenusDB.COLUMN_NAME);
        info.parentId = getInt(cursor, HelperMenusDB.COLUMN_PARENT);
        info.sort = getInt(cursor, HelperMenusDB.COLUMN_SORT);
        info.description = getString(cursor, HelperMenusDB.COLUMN_DESCRIPTION);
        return info;
    }


    /**
     * Maps the current cursor row of the content table; menuId comes from the menu column.
     */
    private HelperContent getHelperContentFromCursor(Cursor cursor) {
        HelperContent info = new HelperContent();
        info.Id = getInt(cursor, HelperContentDB.COLUMN_ID);
        info.content = getString(cursor, HelperContentDB.COLUMN_CONTENT);
        info.title = getString(cursor, HelperContentDB.COLUMN_TITLE);
        info.menuId = getInt(cursor, HelperContentDB.COLUMN_MENUID);
        info.sort = getInt(cursor, HelperContentDB.COLUMN_SORT);
        info.description = getString(cursor, HelperContentDB.COLUMN_DESCRIPTION);
        return info;
    }

    /**
     * helperId comes from the view's helper_id column, and parentId from parent_menu.
     */
    private VHelperContentMenu getVHelperContentFromCursor(Cursor cursor) {
        VHelperContentMenu info = new VHelperContentMenu();
        info.helperId = getInt(cursor, VHelperContentDB.COLUMN_ID);
        info.menuId = getInt(cursor, VHelperContentDB.COLUMN_MENU);
        info.parentId = getInt(cursor, VHelperContentDB.COLUMN_PARENT_MENU);
        info.title = getString(cursor, VHelperContentDB.COLUMN_TITLE);
        info.menuName = getString(cursor, VHelperContentDB.COLUMN_MENU_NAME);
        return info;
    }

    /**
     * Same mapping as getHelperMenuFromCursor, plus the state column.
     */
    private HelperMenu getVHelperMenuFromCursor(Cursor cursor) {
        HelperMenu info = new HelperMenu();
        info.Id = getInt(cursor, HelperMenusDB.COLUMN_ID);
        info.parentId = getInt(cursor, HelperMenusDB.COLUMN_PARENT);
        info.name = getString(cursor, HelperMenusDB.COLUMN_NAME);
        info.description = getString(cursor, HelperMenusDB.COLUMN_DESCRIPTION);
        info.sort = getInt(cursor, HelperMenusDB.COLUMN_SORT);
        info.state = getString(cursor, HelperMenusDB.COLUMN_STATE);
        return info;
    }

}
