/*
 * Two-pane help screen: an expandable menu tree beside the help entries of the selected menu.
 * onCreate reads the "HelperID" and "MenuId" extras, which default to 6 and 13. initData then
 * works out which group and child to highlight, first from the help entry and otherwise from the
 * menu id, and loads that menu's entries. Group and child clicks move the selection and call
 * updateContentList, which installs a fresh HelperContentAdapter for the new menu. mGroupPosition
 * and mChildPosition hold the current selection throughout, with -1 meaning nothing is selected.
 */
package com.calvivik.app.mhelper2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.mhelper2.adapter.HelperContentAdapter;
import com.calvivik.app.mhelper2.adapter.HelperMenuTreeViewAdapter;
import com.calvivik.app.mhelper2.bean.HelperContent;
import com.calvivik.app.mhelper2.bean.HelperMenu;
import com.calvivik.app.mhelper2.bean.HelperMenuTreeNode;
import com.calvivik.app.mhelper2.bean.VHelperContentMenu;
import com.calvivik.app.mhelper2.data.HelperData;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class HelperActivity1 extends Activity {
    private ImageView btnBack;
    private ListView contentListView;
    private ExpandableListView menusListView;
    private EbtTextView tvTitle;
    private Context mContext;
    private HelperContentAdapter contentAdapter;
    private HelperMenuTreeViewAdapter menusAdapter;
    private List<HelperContent> helperContentList = new ArrayList<HelperContent>();
    private List<HelperMenuTreeNode> helperTreeNodeList = new ArrayList<HelperMenuTreeNode>();
    private HelperData helperData;
    /**
     * Id of the help entry that initData looks up first and that the content list starts with
     * open.
     */
    private int helperId;
    private int selectedMenuId;
    private int selectedParentMenuId;
    /**
     * Index of the selected group in helperTreeNodeList, or -1 when no group is open;
     * collapseAndExpandGroup compares each group click against it.
     */
    private int mGroupPosition;
    private int mChildPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.helper_2_main1);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        helperId = getIntent().getIntExtra("HelperID", 6);
        selectedMenuId = getIntent().getIntExtra("MenuId", 13);
        helperData = new HelperData(mContext);
        initView();
        // setListener runs before initData, so the content adapter first receives the empty
        // helperContentList, which initData later replaces.
        setListener();
        initData();
    }

    private void initView() {


        tvTitle = (EbtTextView) findViewById(R.id.helper_title);
        menusListView = (ExpandableListView) findViewById(R.id.helper_menu_listView);
        menusListView.setGroupIndicator(null);
        contentListView = (ListView) findViewById(R.id.helper_content_listView);
        btnBack = (ImageView) findViewById(R.id.helper_back);
        menusAdapter = new HelperMenuTreeViewAdapter(mContext, UIHelper.dip2px(mContext, 20));

        contentAdapter = new HelperContentAdapter(mContext);
        contentAdapter.setOnSelectedListener(onSelectedListener);
        contentAdapter.setListView(contentListView);
    }

    public void setListener() {
        tvTitle.setOnClickListener(onclickListener);
        menusListView.setOnChildClickListener(onChildClickListener);
        menusListView.setOnGroupClickListener(onGroupClickListener);
        contentAdapter.setHelperContentList(helperContentList);
        btnBack.setOnClickListener(onclickListener);
    }

    public void initData() {
        Log.e("HelperActivity1", " helperId:" + helperId);
        VHelperContentMenu vHelperContent = helperData.getVContentById(helperId);
        helperTreeNodeList = helperData.getHelperMenuTree();
        if (vHelperContent != null) {
            selectedMenuId = vHelperContent.menuId;
            selectedParentMenuId = vHelperContent.parentId;
            // Finds the group whose parent id matches the entry's parent menu, then the child
            // inside it whose id matches the entry's menu. If no group matches, both positions
            // keep their current values, which are 0 on the first run.
            for (int i = 0; i < helperTreeNodeList.size(); i++) {
                HelperMenuTreeNode node = helperTreeNodeList.get(i);
                if (node.parent.Id == selectedParentMenuId) {
                    mGroupPosition = i;
                    for (int j = 0; j < node.childs.size(); j++) {
                        HelperMenu item = node.childs.get(j);
                        if (item.Id == selectedMenuId) {
                            mChildPosition = j;
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            // With no matching help entry, a menu id of -1 or 0 falls back to menu 1 with nothing
            // highlighted.
            if (selectedMenuId == -1 || selectedMenuId == 0) {
                selectedMenuId = 1;
                mGroupPosition = -1;
                mChildPosition = -1;
            } else {
                // Otherwise the menu record supplies its parent id and the same two-level search
                // runs; a menu id with no record also falls back to menu 1.
                HelperMenu memnu = helperData.getVMenuById(selectedMenuId);
                if (memnu != null) {
                    selectedParentMenuId = memnu.parentId;
                    for (int i = 0; i < helperTreeNodeList.size(); i++) {
                        HelperMenuTreeNode node = helperTreeNodeList.get(i);
                        if (node.parent.Id == selectedParentMenuId) {
                            mGroupPosition = i;
                            for (int j = 0; j < node.childs.size(); j++) {
                                HelperMenu item = node.childs.get(j);
                                if (item.Id == selectedMenuId) {
                                    mChildPosition = j;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                } else {
                    selectedMenuId = 1;
                    mGroupPosition = -1;
                    mChildPosition = -1;
                }
            }
        }


        helperContentList = helperData.getContent(selectedMenuId);
        Log.e("HelperActivity1", " mGroupPosition:" + mGroupPosition + " mChildPosition:" + mChildPosition);
        menusAdapter.UpdateTreeNode(helperTreeNodeList);
        // The tree is set on the adapter before the adapter is attached, and the selection is
        // stored before notifyDataSetChanged, so the chosen child is highlighted the first time
        // the tree is drawn.
        menusListView.setAdapter(menusAdapter);
        menusAdapter.setSelectedPostion(mGroupPosition, mChildPosition);
        menusListView.setSelectedChild(mGroupPosition, mChildPosition, true);
        // Expansion is skipped for -1, the no-selection value.
        if (mGroupPosition != -1) {
            menusListView.expandGroup(mGroupPosition);
        }
        menusAdapter.notifyDataSetChanged();

        contentAdapter.setHelperContentList(helperContentList);
        // Passing helperId makes the matching entry start out open in the content list.
        contentAdapter.setSelectContentID(helperId);
        contentListView.setAdapter(contentAdapter);
    }

    /**
     * Builds a new adapter instead of reusing the old one, so no entry starts open. The listener
     * has to be set again because the adapter calls it whenever a title click opens a different
     * entry.
     */
    public void updateContentList(int menuId) {
        selectedMenuId = menuId;
        helperContentList = helperData.getContent(selectedMenuId);

        contentAdapter = new HelperContentAdapter(mContext);
        contentAdapter.setOnSelectedListener(onSelectedListener);
        contentAdapter.setHelperContentList(helperContentList);
        contentListView.setAdapter(contentAdapter);

    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button and the title both close the screen.
            switch (v.getId()) {
                case R.id.helper_back:
                case R.id.helper_title:
                    finish();
                    break;
            }
        }

    };

    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // The click first moves the selection, and then a group whose parent id is 13 also
            // opens a web page through ACTION_VIEW. Returning true marks the click as handled, so
            // ExpandableListView skips its own expand and collapse and collapseAndExpandGroup does
            // that work instead.
            collapseAndExpandGroup(groupPosition);

            if (isInternetHelper(groupPosition)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://www.helpcenter.example/Asp/KnowledgeBase.aspx?pstn=useSecret");
                intent.setData(content_url);
                startActivity(intent);
            }
            return true;
        }
    };

    //保证groupName一次只展开一个
    public void collapseAndExpandGroup(int selectedPosition) {
        // Clicking a different group collapses every other group, expands the clicked one, selects
        // its first child and loads that child's content. For example, with group 1 open, clicking
        // group 3 leaves only group 3 open with child 0 highlighted. If the group has no children,
        // getChild returns null and the content list stays as it was.
        if (mGroupPosition != selectedPosition) {
            for (int i = 0; i < helperTreeNodeList.size(); i++) {
                if (selectedPosition != i) {
                    menusListView.collapseGroup(i);
                } else {
                    menusListView.expandGroup(i);
                }
            }
            mGroupPosition = selectedPosition;
            mChildPosition = 0;
            HelperMenu item = menusAdapter.getChild(mGroupPosition, mChildPosition);
            if (item != null) {
                menusAdapter.setSelectedPostion(mGroupPosition, mChildPosition);
                menusAdapter.notifyDataSetChanged();
                updateContentList(item.Id);
            }

        } else {
            // Clicking the open group again collapses it and resets the selection to -1, -1; the
            // content list is left unchanged.
            menusListView.collapseGroup(mGroupPosition);
            mGroupPosition = -1;
            mChildPosition = -1;
            menusAdapter.setSelectedPostion(mGroupPosition, mChildPosition);
            menusAdapter.notifyDataSetChanged();
        }

    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            HelperMenu item = menusAdapter.getChild(groupPosition, childPosition);

            // Stores the highlight and redraws the menu before loading the child's entries.
            // Returning false leaves ExpandableListView's default child-click handling in place.
            menusAdapter.setSelectedPostion(groupPosition, childPosition);
            menusAdapter.notifyDataSetChanged();

            updateContentList(item.Id);
            return false;
        }
    };

    private HelperContentAdapter.OnSelectedListener onSelectedListener = new HelperContentAdapter.OnSelectedListener() {
        @Override
        public void onSeleted(int index) {
            // Runs after the content adapter opens a new entry. The redraw closes the previously
            // open entry, and setSelection scrolls the list to the newly opened one.
            contentAdapter.notifyDataSetChanged();
            contentListView.setSelection(index);
        }
    };

    // The menu group with id 13 opens the online knowledge base
    private boolean isInternetHelper(int position) {
        // Reads the node by group position, so the position must be within helperTreeNodeList.
        HelperMenuTreeNode node = helperTreeNodeList.get(position);
        if (node.parent.Id == 13) {
            return true;
        }
        return false;
    }
}
