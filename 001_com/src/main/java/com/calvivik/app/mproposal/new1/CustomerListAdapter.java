/*
 * Backs the customer list with CustomerItemView rows, reusing a recycled row when one is passed.
 * Each row shows the alphabet label only when the showAlpha flag is on and its first prefix
 * character differs from the row above, and is marked selected when its position equals the base
 * class's selectedIndex.
 */
package com.calvivik.app.mproposal.new1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalCustomer;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

public class CustomerListAdapter extends EbtSelectAdapter<VProposalCustomer> {

    /**
     * Set once in the constructor; when false no row ever shows the alphabet label.
     */
    private boolean showAlpha;

    public CustomerListAdapter(Context context, List<VProposalCustomer> list, boolean showAlpha) {
        super(context, list);
        this.showAlpha = showAlpha;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VProposalCustomer customer = list.get(position);

        CustomerItemView itemView;
        if (convertView != null) {
            // Any recycled view is assumed to be a CustomerItemView, since this adapter hands out
            // only that type.
            itemView = (CustomerItemView) convertView;
        } else {
            itemView = new CustomerItemView(context);
        }

        // Row 0 compares against "" and shows its label if its own prefix is non-empty. With
        // prefixes "Li", "Liu", "Wang" the first characters are L, L, W, so rows 0 and 2 show a
        // label and row 1 does not; null or empty prefixes count as "".
        String prevFirst = "";
        if (position - 1 >= 0) {
            String prevPrefix = list.get(position - 1).getNamePrefix();
            if (prevPrefix != null && prevPrefix.length() > 0) {
                prevFirst = prevPrefix.substring(0, 1);
            }
        }
        String namePrefix = "";
        if (customer.getNamePrefix() != null && customer.getNamePrefix().length() > 0) {
            namePrefix = customer.getNamePrefix().substring(0, 1);
        }
        itemView.setData(customer, !namePrefix.equals(prevFirst) && showAlpha);
        // selectedIndex comes from EbtSelectAdapter; every row is reset here, so a recycled row
        // drops its old selection.
        itemView.setSelected(position == selectedIndex);
        return itemView;
    }
}
