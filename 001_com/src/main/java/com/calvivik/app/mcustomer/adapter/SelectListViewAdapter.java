package com.calvivik.app.mcustomer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvivik.app.mcustomer.ui.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is a String array whose first two elements are shown. The row at selectedIndex is
 * marked.
 */
public class SelectListViewAdapter extends BaseAdapter {
    private Context context;
    private List<String[]> list = new ArrayList<String[]>();
    /**
     * Starts at 0, so the first row is selected until a caller changes it.
     */
    private int selectedIndex = 0;

    public SelectListViewAdapter(Context paramContext, List<String[]> paramList) {
        this.context = paramContext;
        this.list = paramList;
    }

    public int getCount() {
        return this.list.size();
    }

    public String[] getItem(int paramInt)
    {
        return this.list.get(paramInt);
    }

    public long getItemId(int paramInt)
    {
        // The item id is simply the position.
        return paramInt;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        SelectItem itemView;
        String[] str;
        if (paramView == null) {
            itemView = new SelectItem(this.context);
            paramView =  itemView ;
            paramView.setTag(itemView);
        }
        else {
            itemView = (SelectItem)paramView.getTag();
        }
        str = this.list.get(paramInt);
        // Each array needs at least two elements, or this throws ArrayIndexOutOfBoundsException.
        itemView.setData(str[0], str[1]);
        if (this.selectedIndex == paramInt) {

            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }


        return paramView;
    }

    /**
     * Does not call notifyDataSetChanged; rows refresh only on the next redraw.
     */
    public void setData(List<String[]> paramList) {
        this.list = paramList;
    }

    public void setSelectedIndex(int paramInt) {
        this.selectedIndex = paramInt;
        notifyDataSetChanged();
    }
}
