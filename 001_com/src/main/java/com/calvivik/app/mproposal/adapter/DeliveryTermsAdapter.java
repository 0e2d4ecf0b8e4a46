/*
 * Shows DeliveryTerm items in a selection list, one row per term with its name, reusing recycled
 * rows through a holder kept in the view tag.
 */
package com.calvivik.app.mproposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import unnamed.DeliveryTerm;

/**
 * 缴费期限适配器
 */
public class DeliveryTermsAdapter extends EbtSelectAdapter<DeliveryTerm> {

    public DeliveryTermsAdapter(Context context, List<DeliveryTerm> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row gets inflated and given a holder; a recycled view already carries the
        // holder set here, so the cast below relies on this branch.
        if (convertView == null) {
            convertView = createListItemView(R.layout.widget_simple_listitem, parent);
            DeliveryTermsViewHolder holder = new DeliveryTermsViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.listitem_name);
            convertView.setTag(holder);
        }

        // Binding runs for new and recycled rows alike, so a reused row always shows the current
        // term's name.
        DeliveryTerm deliveryTerm = list.get(position);
        DeliveryTermsViewHolder holder = (DeliveryTermsViewHolder) convertView.getTag();
        holder.nameText.setText(deliveryTerm.getName());
        return convertView;
    }

    static class DeliveryTermsViewHolder {
        public TextView nameText;
    }

}
