/*
 * Full-screen help screen that closes on an outside touch, with an expandable menu tree loaded
 * from HelperData and a column of content views for the selected entry. onCreate builds the views,
 * attaches the listeners and loads the data in that order, because loadData needs the adapter and
 * list that initViews creates. Picking a child menu item moves the adapter's selection and
 * rebuilds the content column through showContents. Tapping the title or the back icon closes the
 * activity.
 */
package com.calvivik.app.mhelper2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mhelper2.adapter.HelperMenuTreeViewAdapter;
import com.calvivik.app.mhelper2.bean.HelperContent;
import com.calvivik.app.mhelper2.bean.HelperMenu;
import com.calvivik.app.mhelper2.bean.HelperMenuTreeNode;
import com.calvivik.app.mhelper2.data.HelperData;
import com.calvivik.app.mhelper2.view.HelperContentView;
import com.calvivik.app.widget.EbtTextView;

import java.util.ArrayList;
import java.util.List;

public class HelperActivity extends Activity {

    private Context context;
    private int helperId;         //Activity初始化打开的帮助
    private int menuId;           //当前的帮助ID
    private int lastMenuId;

    //控件
    private EbtTextView titleView;
    private ExpandableListView menuListView;
    private LinearLayout contentContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private HelperMenuTreeViewAdapter menuAdapter;
    private ImageView backButton;

    private List<HelperContent> contents = new ArrayList<HelperContent>();
    private List<HelperMenu> menus = new ArrayList<HelperMenu>();
    private List<HelperMenuTreeNode> menuTree = new ArrayList<HelperMenuTreeNode>();


    private HelperData dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);
        this.setContentView(R.layout.helper_2_main);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        helperId = getIntent().getIntExtra("HelperID", -1);
        // MenuID defaults to 1, so that entry is shown when the caller passes none.
        menuId = getIntent().getIntExtra("MenuID", 1);

        //初始化数据加载器
        dataLoader = new HelperData(context);

        // One shared params object, with width filling the container and height wrapping content,
        // is reused for every content view added in showContents.
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initViews();
        bindListeners();

        loadData();

    }

    private void initViews() {
        titleView = (EbtTextView) findViewById(R.id.helper_title);
        menuListView = (ExpandableListView) findViewById(R.id.helper_menu_listView);
        contentContainer = (LinearLayout) findViewById(R.id.helper_contents);
        backButton = (ImageView) findViewById(R.id.helper_back);

        menuAdapter = new HelperMenuTreeViewAdapter(context, 20);

    }

    public void bindListeners() {
        titleView.setOnClickListener(clickListener);
        menuListView.setOnChildClickListener(childClickListener);
        backButton.setOnClickListener(clickListener);
    }

    public void loadData() {
        // The tree is fetched only here; a later menu selection reloads the content, not the tree.
        menuTree = dataLoader.getHelperMenuTree();
        menuAdapter.UpdateTreeNode(menuTree);
        menuAdapter.notifyDataSetChanged();
        // The adapter is filled and refreshed before it is attached, so the list's first draw
        // already shows the whole tree.
        menuListView.setAdapter(menuAdapter);
        showContents(this.menuId);
    }

    //显示指定ID的帮助内容
    public void showContents(int menuId) {
        // Records the shown menu and swaps out the whole column: old views are removed first, then
        // one HelperContentView per loaded item is appended in list order; an empty result leaves
        // the column blank.
        this.menuId = menuId;
        contents = dataLoader.getContent(this.menuId);
        contentContainer.removeAllViews();
        for (HelperContent content : contents) {
            HelperContentView helperContentView = new HelperContentView(context);
            helperContentView.setData(content, menuId);
            contentContainer.addView(helperContentView, itemLayoutParams);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title and the back icon both close the screen; ids outside these cases are
            // ignored.
            switch (v.getId()) {
                case R.id.helper_title:
                    finish();
                    break;
                case R.id.helper_back:
                    finish();
                    break;
            }
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child is looked up through the adapter, so the tree it holds decides which menu
            // id is shown.
            HelperMenu menu = menuAdapter.getChild(groupPosition, childPosition);
            menuAdapter.setSelectedPostion(groupPosition, childPosition);
            menuAdapter.notifyDataSetChanged();
            showContents(menu.Id);
            // Returning false marks the click as not consumed, so the list's default child-click
            // handling still runs.
            return false;
        }
    };



}
