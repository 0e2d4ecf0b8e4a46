package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.mcustomer.ui.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pairs of strings as SelectItem rows with one selected row. Each element is a String array
 * whose first two entries feed the row. getView reuses the row through its tag and marks it when
 * its position equals selectedIndex. Selection starts at 0, so the first row is highlighted from
 * the start.
 */
public class SelectListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private List<String[]> list = new ArrayList<String[]>();
    private int selectedIndex = 0;

    public SelectListViewAdapter(Context context, List<String[]> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public String[] getItem(int position)
    {
        return this.list.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SelectItem itemView;
        String[] str;
        if (convertView == null) {
            itemView = new SelectItem(this.context);
            convertView =  itemView ;
            convertView.setTag(itemView);
        }
        else {
            itemView = (SelectItem)convertView.getTag();
        }
        str = this.list.get(position);
        // Each array needs at least two entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        itemView.setData(str[0], str[1]);
        if (this.selectedIndex == position) {

            // Both branches set the state, so a recycled row never keeps the mark from its earlier
            // position.
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }


        return convertView;
    }

    public void setData(List<String[]> list) {
        // Only swaps the reference, so call notifyDataSetChanged or setSelectedIndex afterwards to
        // redraw.
        this.list = list;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Redraws every row, so the old selection clears and the new one shows.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
