/*
 * Binds VProposalFolder rows to Item3View, reusing convertView, and passes each row the viewed-id
 * list from setChaKan together with its selection state. getCount and getItem only defer to the
 * base class.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalFolder;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * 方案列表适配器
 */
public class ListItem3Adapter extends EbtSelectAdapter<VProposalFolder> {
    /**
     * Ids of viewed folders. This list must be set before any sent folder is bound, because
     * Item3View calls contains on it.
     */
    private List<Long> chakanlist;

    public ListItem3Adapter(Context context, List<VProposalFolder> list) {
        super(context, list);
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * 获取条目数据
     *
     * @param position 条目索引
     */
    @Override
    public VProposalFolder getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item3View v;
        if (convertView != null) {
            v = (Item3View) convertView;
        } else {
            v = new Item3View(context);
        }
        v.setData(getItem(position), chakanlist);
        v.setSelected(position == selectedIndex);
        return v;
    }

    public void setChaKan(List<Long> chakanlist) {
        this.chakanlist = chakanlist;
    }
}
