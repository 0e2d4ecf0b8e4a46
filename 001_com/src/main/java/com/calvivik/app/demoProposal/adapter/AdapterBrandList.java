/*
 * Renders company brands as ProposalCompanyItemView rows. A letter header shows whenever a row's
 * Alpha differs from the row before it. The row at the inherited selectedIndex is highlighted.
 * setCurrent finds a company by id, makes it the selection and returns it. setEdit stores a flag
 * that every row receives the next time it is bound.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.demoProposal.view.ProposalCompanyItemView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.CompanyInfo;

import java.util.List;

/**
 * @Transaction_Module: List 公司品牌列表
 */

@SuppressWarnings("all")
public class AdapterBrandList extends EbtBaseAdapter<CompanyInfo> {
    /**
     * Passed to each row's setData in getView; setEdit does not refresh the list, so a change
     * shows only once rows are rebound.
     */
    private boolean mEdit = false;

    public AdapterBrandList(Context context, List<CompanyInfo> list) {
        super(context, list);
    }

    public void setEdit(boolean mEdit) {
        this.mEdit = mEdit;
    }

    /**
     * Finds the position with CompanyInfo.getPositionWithShow and stores it as the selection even
     * when it is -1, then returns the company there or null; with a null or empty list the
     * selection is left as it was and null is returned.
     */
    public CompanyInfo setCurrent(int currentCompanyId) {
        CompanyInfo current = null;
        if (this.list != null && this.list.size() != 0) {
            int nRet = CompanyInfo.getPositionWithShow(list, currentCompanyId);
            setSelectedIndex(nRet);
            if (nRet != -1) {
                current = list.get(nRet);
            }

        }
        return current;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyInfo company = list.get(position);
        ProposalCompanyItemView itemView = null;
        if (convertView != null) {
            itemView = (ProposalCompanyItemView) convertView;
            // A recycled view drops the previous company's logo before new data is bound.
            itemView.clearLogo();
        } else {
            itemView = new ProposalCompanyItemView(context,false);
        }

        // The first row compares against a single space, so it gets a header unless its Alpha is "
        // "; Alpha values "A","A","B" give headers at positions 0 and 2.
        String prev = " ";
        if (position >= 1) {
            prev = list.get(position - 1).Alpha;
        }
        String current = company.Alpha;

        // show the alpha header when the initial letter changes
        itemView.setData(company, prev.equals(current) ? false : true, this.mEdit);

        if (position == selectedIndex) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
        return itemView;
    }
}
