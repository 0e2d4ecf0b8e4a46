/*
 * Shows a list of plain strings as titles, one per row, reusing recycled rows through a holder
 * kept in the view tag.
 */
package com.calvivik.app.mproposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.widget.EbtSelectAdapter;

import java.util.List;

/**
 * 方案tab4左侧列表的适配器
 */
public class Tab4LeftListAdapter extends EbtSelectAdapter<String> {

    public Tab4LeftListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row gets inflated and given a holder; a recycled view already carries the
        // holder set here.
        if (convertView == null) {
            convertView = createListItemView(R.layout.proposal_detail_tab4_left_listitem, parent);
            Tab4LeftViewHolder holder = new Tab4LeftViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.proposal_tab4_listitem_title);
            convertView.setTag(holder);
        }

        // The string at the position is used as the title exactly as given.
        String product = list.get(position);
        Tab4LeftViewHolder holder = (Tab4LeftViewHolder) convertView.getTag();
        holder.titleText.setText(product);
        return convertView;
    }

    static class Tab4LeftViewHolder {
        TextView titleText;
    }
}
