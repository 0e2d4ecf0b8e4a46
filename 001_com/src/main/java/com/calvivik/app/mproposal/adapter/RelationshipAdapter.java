/*
 * Shows Relationship items in a selection list, one row per relationship with its name, reusing
 * recycled rows through a holder kept in the view tag.
 */
package com.calvivik.app.mproposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.Relationship;

/**
 * 与投保人关系列表适配器
 */
public class RelationshipAdapter extends EbtSelectAdapter<Relationship> {

    public RelationshipAdapter(Context context, List<Relationship> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row gets inflated and given a holder; a recycled view already carries the
        // holder set here, so the cast below relies on this branch.
        if (convertView == null) {
            convertView = createListItemView(R.layout.widget_simple_listitem, parent);
            RelationshipViewHolder holder = new RelationshipViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.listitem_name);
            convertView.setTag(holder);
        }

        // Binding runs for new and recycled rows alike, so a reused row never keeps the previous
        // relationship's name.
        Relationship relationship = list.get(position);
        RelationshipViewHolder holder = (RelationshipViewHolder) convertView.getTag();
        holder.nameText.setText(relationship.getName());
        return convertView;
    }

    static class RelationshipViewHolder {
        public TextView nameText;
    }

}
