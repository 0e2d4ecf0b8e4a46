/*
 * Fills FolderItemView rows from a folder list, reusing a convertView when given one and rebinding
 * it with setData. The getCount and getItem overrides only delegate to the base adapter, and this
 * adapter applies no selection to rows.
 */
package com.calvivik.app.mproposal.new2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalFolder;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

public class FolderListAdapter extends EbtSelectAdapter<VProposalFolder> {

    public FolderListAdapter(Context context, List<VProposalFolder> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public VProposalFolder getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderItemView view = null;
        if (convertView != null) {
            // convertView is cast directly, so it must be a FolderItemView produced by this
            // adapter.
            view = (FolderItemView) convertView;
        } else {
            view = new FolderItemView(context);
        }
        view.setData(getItem(position));
        return view;
    }
}
