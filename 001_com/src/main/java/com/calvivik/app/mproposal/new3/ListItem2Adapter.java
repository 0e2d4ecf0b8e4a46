/*
 * Binds ProposalEvent rows to Item2View, reusing convertView, highlighting the row at
 * selectedIndex and giving each row the adapter's current click listener.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.common.bean.ProposalEvent;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * 方案营销时间适配器
 */
public class ListItem2Adapter extends EbtSelectAdapter<ProposalEvent> {

    private OnMessageClickedListener listener;

    public ListItem2Adapter(Context context, List<ProposalEvent> list) {
        super(context, list);
        // Starts at -1 so no position matches and no row is highlighted until a selection is made.
        selectedIndex = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProposalEvent data = list.get(position);
        Item2View v;
        if (convertView != null) {
            v = (Item2View) convertView;
        } else {
            v = new Item2View(context);
        }
        v.setData(data, position == selectedIndex);
        // Set on every bind, so a reused row always carries the adapter's current listener, even
        // when that listener is null.
        v.setOnMessageClickedListener(listener);
        return v;
    }

    public void setOnMessageClickedListener(OnMessageClickedListener listener){
        this.listener = listener;
    }

    /**
     * 营销事件单元格被点击后回调的观察接口
     */
    public interface OnMessageClickedListener {
        void onMessageClicked(ProposalEvent event);
    }
}
