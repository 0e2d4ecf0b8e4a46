/*
 * Adapts a list of ProposalToolsInfo to Item0View cells and builds a new cell on every getView
 * call instead of reusing convertView. All cells share the one ImageFetcher created in the
 * constructor. Each cell receives the delete listener held when it is built, so rows built before
 * setOnToolsItemListener keep the old listener until they are drawn again.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.mproposal.view.ProposalMainView;
import com.calvivik.data.entity.ProposalToolsInfo;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import com.calvivik.utils.ImageFetcher;

public class ListItem0Adapter extends EbtSelectAdapter<ProposalToolsInfo> {

    private ImageFetcher mImageFetcher;
    private ProposalMainView.OnToolsDeleteListener mListener;

    public ListItem0Adapter(Context context, List<ProposalToolsInfo> list) {
        super(context, list);
        mImageFetcher = new ImageFetcher(context, 229, 129);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProposalToolsInfo item = list.get(position);
        Item0View view = new Item0View(context);
        view.setData(item, mImageFetcher);
        view.setOnToolsItemListener(mListener);
        return view;
    }

    public void setOnToolsItemListener(ProposalMainView.OnToolsDeleteListener listener) {
        this.mListener = listener;
    }

}
