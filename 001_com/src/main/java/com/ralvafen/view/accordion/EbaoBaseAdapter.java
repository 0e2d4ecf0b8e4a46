package com.ralvafen.view.accordion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * List adapter over a list of items that also remembers one selected row (selectedIndex, -1 for
 * none). Subclasses build the rows in getView and mark the row at selectedIndex.
 */
public abstract class EbaoBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected int selectedIndex = -1;

    public EbaoBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks the row and redraws the list. */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /** Marks the row without redrawing the list. */
    public void setSelectedIndexNoRefresh(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** The item of the marked row, null when no row is marked. */
    public T getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < getCount() ? list.get(selectedIndex) : null;
    }

    /** Replaces the items (the caller redraws). */
    public void setData(List<T> list) {
        this.list = list;
    }

    /** Appends items and redraws. */
    public void addData(List<T> more) {
        list.addAll(more);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        list.remove(item);
    }

    /** The row view of the marked item, null when it is not on screen. */
    public View getSelectedView(ListView listView) {
        return getSelectedView(listView, selectedIndex);
    }

    /** The row view at position, null when it is not on screen. */
    public View getSelectedView(ListView listView, int position) {
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    /** Marks the row at position in listView (subclasses may restyle the rows on screen). */
    public void setSelected(ListView listView, int position) {
        setSelectedIndex(position);
    }

    protected View createListItemView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
