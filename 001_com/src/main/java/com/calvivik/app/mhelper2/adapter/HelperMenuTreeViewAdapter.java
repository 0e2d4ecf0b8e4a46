/*
 * Expandable-list adapter that turns a list of HelperMenuTreeNode into groups, one per node's
 * parent menu, with that node's childs menus as children. Group and child views are inflated fresh
 * on every call, ignoring convertView, and sized to ItemHeight dp. The selection is stored as
 * positions in groupId and childId, set from outside through setSelectedPostion; the caller then
 * calls notifyDataSetChanged to show it. Group icons are found by using the menu's description as
 * a drawable resource name.
 */
package com.calvivik.app.mhelper2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mhelper2.bean.HelperMenu;
import com.calvivik.app.mhelper2.bean.HelperMenuTreeNode;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class HelperMenuTreeViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<HelperMenuTreeNode> treeNodes = new ArrayList<HelperMenuTreeNode>();
    private int myPaddingLeft = 0;
    private int groupId = -1; //选中的组元素
    private int childId = -1; //选中的子元素
    public static final int ItemHeight = 52;//行高
    public static final int PaddingLeft = 72;//左侧的位置


    public HelperMenuTreeViewAdapter(Context view, int left) {
        mContext = view;
        myPaddingLeft = left;
    }

    public List<HelperMenuTreeNode> GetTreeNode() {

        return treeNodes;

    }

    public void UpdateTreeNode(List<HelperMenuTreeNode> nodes) {
        // Keeps the caller's list itself, so RemoveAll also empties the caller's list.
        treeNodes = nodes;
    }

    public void RemoveAll() {
        treeNodes.clear();
    }


    @Override
    public HelperMenu getChild(int groupPosition, int childPosition) {


        // Returns null for a missing or empty child list or an out-of-range child index; for
        // example, a group with 2 children gives null for index 2. The group index is not checked
        // and must be in range.
        HelperMenuTreeNode helperMenuTreeNode = treeNodes.get(groupPosition);
        if (helperMenuTreeNode == null || helperMenuTreeNode.childs == null || helperMenuTreeNode.childs.size() <= 0
                || childPosition >= helperMenuTreeNode.childs.size()) {
            return null;
        }
        return treeNodes.get(groupPosition).childs.get(childPosition);

    }


    @Override
    public int getChildrenCount(int groupPosition) {

        // Unlike getChild, this expects childs to be non-null.
        return treeNodes.get(groupPosition).childs.size();

    }


    public static TextView getTextView(Context context) {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.dip2px(context, ItemHeight));

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        return textView;


    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        HelperMenu node = getChild(groupPosition, childPosition);
        // The layout params set here replace those of the inflated view, so every child row is
        // ItemHeight dp tall.
        View view = getChildView(node, groupPosition, childPosition);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.dip2px(mContext, ItemHeight));
        view.setLayoutParams(lp);
        return view;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        HelperMenu node = getGroup(groupPosition);
        View view = getParentView(node, groupPosition);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.dip2px(mContext, ItemHeight));
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within the group, just as getGroupId returns the group position.
        return childPosition;
    }


    @Override
    public HelperMenu getGroup(int groupPosition) {

        return treeNodes.get(groupPosition).parent;

    }


    @Override
    public int getGroupCount() {

        return treeNodes.size();

    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;

    }

    @Override
    public boolean hasStableIds() {

        return true;

    }

    private View getParentView(HelperMenu node, int groupPosition) {
        RelativeLayout linearLayout = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.helper_menu_group, null);
        TextView tv = (TextView) linearLayout.findViewById(R.id.helper_parent);
        ImageView icon = (ImageView) linearLayout.findViewById(R.id.helper_parent_icon);
        tv.setText(node.name);
        // The selected group differs only by fake-bold text; both branches use gray.
        if (groupId == groupPosition) {
            tv.setTextColor(mContext.getResources().getColor(R.color.gray));
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.gray));
            tv.getPaint().setFakeBoldText(false);
        }
        // A null or empty description leaves the icon without a background set here.
        if (node.description != null && !node.description.isEmpty()) {
            icon.setBackgroundResource(getDrawableId(node.description));
        }
        return linearLayout;
    }

    private View getChildView(HelperMenu node, int groupPosition, int childPosition) {
        LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.helper_menu_child, null);
        TextView tv = (TextView) linearLayout.findViewById(R.id.helper_child);
        tv.setText(node.name);
        // A child is highlighted only when both its group and child positions match, so a
        // selection of -1, -1 highlights nothing.
        if (groupId == groupPosition && childId == childPosition) {
            linearLayout.setBackgroundResource(R.color.blue_light);
        } else {
            linearLayout.setBackgroundResource(R.color.full_transparent);
        }
        return linearLayout;
    }

    public void setSelectedPostion(int groupPosition, int childPosition) {
        groupId = groupPosition;
        childId = childPosition;
    }

    public int getDrawableId(String name) {
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

}
