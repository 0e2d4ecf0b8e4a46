/*
 * Base class that supplies group and child views to EbtExpandableListView and receives its
 * selection callbacks; by default expanding shows, and collapsing hides, the second view in the
 * group's wrapper, which is the child view.
 */
package com.calvivik.app.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class EbtExpandableListAdapter {
    public void onExpanded(View groupView) {
        ((ViewGroup) groupView.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
    }

    public void onCollapsed(View groupView) {
        ((ViewGroup) groupView.getParent()).getChildAt(1).setVisibility(View.GONE);
    }

    public abstract int getGroupCount();

    public abstract View getGroupView(int groupPosition, ViewGroup parent);

    public abstract View getChildView(int groupPosition, ViewGroup parent);
	public abstract void onGroupViewSelected(int groupPosition,View groupView);
	public abstract void onGroupViewDisSelected(int groupPosition,View groupView);
}
