/*
 * Shows a list of string titles, each row with a checkbox, and keeps the checked state per row
 * position. getView binds the title, records the position in the row's holder and restores that
 * position's checkbox; toogle flips the checkbox of a clicked row and stores the result under the
 * recorded position.
 */
package com.calvivik.app.mproposal.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * 方案tab4左侧弹出列表的适配器
 */
public class Tab4LeftPopupListAdapter extends EbtSelectAdapter<String> {

    /**
     * Keyed by row position rather than by item, so stored states stay with the index if the list
     * changes; a position never toggled reads as false.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public Tab4LeftPopupListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createListItemView(R.layout.proposal_detail_tab4_left_popuplistitem, parent);
            Tab4LeftPopupViewHolder holder = new Tab4LeftPopupViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.proposal_listitem_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.proposal_listitem_checkbox);
            convertView.setTag(holder);
        }

        String product = list.get(position);
        Tab4LeftPopupViewHolder holder = (Tab4LeftPopupViewHolder) convertView.getTag();
        holder.titleText.setText(product);
        // Stored so that toogle, which receives only the view, knows which position the row now
        // shows.
        holder.position = position;
        // A recycled row's checkbox still holds its previous row's state, so it must be set from
        // the stored map on every bind.
        holder.checkBox.setChecked(checkedPositions.get(position));

        return convertView;
    }

    /**
     * Flips the checkbox of a row built by getView. The view must carry a Tab4LeftPopupViewHolder
     * tag, or the cast fails. The checked state is also remembered per position for recycled rows.
     */
    public void toogle(View convertView) {
        Tab4LeftPopupViewHolder holder = (Tab4LeftPopupViewHolder) convertView.getTag();
        holder.checkBox.toggle();
        // Reads the state after toggle so the stored value matches what the checkbox now shows.
        checkedPositions.put(holder.position, holder.checkBox.isChecked());
    }

    static class Tab4LeftPopupViewHolder {
        CheckBox checkBox;
        TextView titleText;
        int position;
    }
}
