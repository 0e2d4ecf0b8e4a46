/*
 * A scrolling vertical list of groups in which at most one group is open at a time. setAdapter
 * wraps each group view, plus its optional child view hidden with GONE, in its own vertical
 * LinearLayout and tags the group view with its index. Clicking a group closes the open one and
 * opens the clicked one; groups with a child view are expanded or collapsed, while groups without
 * one only get selected and deselected callbacks.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class EbtExpandableListView extends ScrollView {
    private EbtExpandableListAdapter mAdapter;
    private LinearLayout mContainer;
    /**
     * Index of the open or selected group, or -1 when none is.
     */
    private int mCurrent = -1;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The tag is the Integer index set in setAdapter.
        	int position = Integer.parseInt(v.getTag().toString());
            if (mCurrent != -1) {
                LinearLayout currentWrapper = (LinearLayout) mContainer.getChildAt(mCurrent);
                if (mCurrent == position) {
                    //再次点击已展开的组时收起
                    if(currentWrapper.getChildCount()>1) {
                        mAdapter.onCollapsed(currentWrapper.getChildAt(0));
                        mCurrent = -1;
                        return;
                    }
                }
                if(currentWrapper.getChildCount()==1){
                    mAdapter.onGroupViewDisSelected(mCurrent, currentWrapper.getChildAt(0));
                }else {
                    mAdapter.onCollapsed(currentWrapper.getChildAt(0));
                }
            }
        	//选中的
            LinearLayout selectedWapper = (LinearLayout) v.getParent();
            if(selectedWapper.getChildCount()==1){
                mAdapter.onGroupViewSelected(position, v);
            }else{
                mAdapter.onExpanded(v);
            }
            mCurrent = position;
        }
    };

    public EbtExpandableListView(Context context) {
        this(context, null);
    }

    public EbtExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EbtExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContainer);
    }

    public LinearLayout getWrapperView(int index) {
        return (LinearLayout) mContainer.getChildAt(index);
    }

    public void setAdapter(EbtExpandableListAdapter adapter, int expandGroup) {
        mAdapter = adapter;
        int groupCount = adapter.getGroupCount();
        LinearLayout wrapper;
        for (int i = 0; i < groupCount; i++) {
            wrapper = getWrapper();
            View groupView = adapter.getGroupView(i, wrapper);
            View childView = adapter.getChildView(i, wrapper);
            groupView.setTag(i);
            wrapper.addView(groupView);
            // A null child view leaves the wrapper with only the group view, which the click
            // handling treats as a selectable group.
            if (childView != null) {
                childView.setVisibility(GONE);
                childView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                wrapper.addView(childView);
            }
            groupView.setOnClickListener(clickListener);
            mContainer.addView(wrapper);
        }
        expandGroup(expandGroup);
    }

    /**
     * 展开一个组
     */
    public void expandGroup(int group) {
        // A negative index opens no group; a non-negative one must be below the group count.
        if (group >= 0) {
            mCurrent = group;
            LinearLayout expandView = (LinearLayout) mContainer.getChildAt(group);
            if(expandView.getChildCount() == 1){
                mAdapter.onGroupViewSelected(group,expandView.getChildAt(0));
            }else{
                mAdapter.onExpanded(expandView.getChildAt(0));
            }
        }
    }

    private LinearLayout getWrapper() {
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        return wrapper;
    }
}
