package com.calvivik.app.mproposal.new1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.widget.EbtSelectAdapter;
import com.calvivik.data.bean.VProposalFolder;

import java.util.List;

/**
 * The customer's folders behind an add tile: position 0 is the tile (its item is null), position
 * n is folder n - 1.
 */
public class FolderListAdapter extends EbtSelectAdapter<VProposalFolder> {

    public FolderListAdapter(Context context, List<VProposalFolder> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public VProposalFolder getItem(int position) {
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderItemView view = convertView != null ? (FolderItemView) convertView : new FolderItemView(context);
        view.setData(position, getItem(position));
        return view;
    }
}
