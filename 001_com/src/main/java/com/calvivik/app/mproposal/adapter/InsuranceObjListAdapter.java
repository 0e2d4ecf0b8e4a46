/*
 * Backs a selection list of Integer items; getView inflates a row from a fixed layout, or reuses
 * the one passed in, and sets no text from the item.
 */
package com.calvivik.app.mproposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * 投保对象列表适配器
 */
public class InsuranceObjListAdapter extends EbtSelectAdapter<Integer> {

    public InsuranceObjListAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is handed back unchanged.
        if (convertView == null) {
            convertView = createListItemView(R.layout.proposal_detail_tab2_list_listitem, parent);
        }

        return convertView;
    }

    static class InsuranceObjViewHolder {
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
    }

}
