/*
 * Opens HelperActivity1 signed in, with and without a help link's extras. It reads the expandable
 * menu and the content list to check which page shows first.
 */
package com.calvivik.app.mhelper2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.Screens;
import com.calvivik.app.mhelper2.bean.HelperContent;
import com.calvivik.app.mhelper2.bean.HelperMenu;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Help, as the desktop's help hotspot and the help links open it: menus and pages of the help database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HelperActivity1Test {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        Screens.signOut(app);
    }

    @Before
    public void signIn() throws Exception {
        LicensedState.signIn(app);
    }

    /**
     * Title of the first entry in the content list, which is the page shown for the chosen menu.
     */
    private static String firstTitle(HelperActivity1 help) {
        ListView contents = (ListView) help.findViewById(R.id.helper_content_listView);
        return ((HelperContent) contents.getAdapter().getItem(0)).title;
    }

    @Test
    public void aMenuGroupOpensOnItsFirstPage() throws Exception {
        HelperActivity1 help = (HelperActivity1) Screens.open(new Intent(app, HelperActivity1.class));
        ExpandableListView menus = (ExpandableListView) help.findViewById(R.id.helper_menu_listView);
        assertEquals("入门", ((HelperMenu) menus.getExpandableListAdapter().getGroup(0)).name);
        // Clicking position 0 opens group 0's first child, 登录与账号, and shows its first page, 如何登录.
        menus.performItemClick(null, 0, 0);
        assertEquals("登录与账号", ((HelperMenu) menus.getExpandableListAdapter().getChild(0, 0)).name);
        assertEquals("如何登录", firstTitle(help));
    }

    @Test
    public void aHelpLinkOpensItsPageInItsMenu() throws Exception {
        // HelperID 3 with MenuId 0 opens the page 如何备份数据 directly and expands menu group 2.
        HelperActivity1 help = (HelperActivity1) Screens.open(new Intent(app, HelperActivity1.class)
                .putExtra("HelperID", 3).putExtra("MenuId", 0));
        assertEquals("如何备份数据", firstTitle(help));
        ExpandableListView menus = (ExpandableListView) help.findViewById(R.id.helper_menu_listView);
        assertEquals(true, menus.isGroupExpanded(2));
    }
}
