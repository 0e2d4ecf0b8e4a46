/*
 * Lists PlanInfo entries with ProposalProductItemView. Each bind applies the current mode. It then
 * passes the plan, insured person, shared download queue and company. The thumbnail is reset to
 * the default and tagged with the plan's net thumbnail. It is loaded by brand and plan ids parsed
 * from strings. Finally the row's selected state follows the inherited selectedIndex.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;
import com.calvivik.app.demoProposal.view.ProposalProductItemView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDownloader;

import java.util.List;

/**
 * @Location: Adapter for Product List.
 */

@SuppressWarnings("all")
public class AdapterProposalProductList extends EbtBaseAdapter<PlanInfo> {

    /**
     * Given to new views and applied again on each bind, because a recycled view may come from an
     * earlier mode.
     */
    private int mMode;

    InsuredPerson insuredPerson;

    SparseIntArray downloadQuene;

    CompanyInfo company;

    public AdapterProposalProductList(Context context, List<PlanInfo> list, int mode, InsuredPerson insuredPerson, SparseIntArray downloadQuene, CompanyInfo company) {
        super(context, list);
        this.mMode = mode;
        this.insuredPerson = insuredPerson;
        this.downloadQuene = downloadQuene;
        this.company = company;
    }

    /**
     * Stores only the mode; rows take it on their next bind.
     */
    public void setMode(boolean isEditable, int mMode) {
        this.mMode = mMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProposalProductItemView itemview = null;
        if (convertView != null) {
            itemview = (ProposalProductItemView) convertView;
        } else {
            itemview = new ProposalProductItemView(context, mMode);
        }

        itemview.setMode(mMode);
        PlanInfo planInfo = list.get(position);
        itemview.setProductInfo(planInfo, insuredPerson, downloadQuene, company);
        // The placeholder is shown first so a recycled row does not keep the previous plan's
        // image.
        itemview.getThumbnailHolder().setImageResource(R.drawable.product_default);
        itemview.getThumbnailHolder().setTag(planInfo.getNetThumbnail());
        // Brand and plan ids come as strings and are parsed, so "12" becomes 12; a null or
        // non-numeric id throws NumberFormatException and getView fails for that row.
        ProductDownloader.getProductThumbnail(
                Integer.parseInt(planInfo.getBrandId()),
                Integer.parseInt(planInfo.getPlanId()),
                planInfo.getNetThumbnail(), itemview.getThumbnailHolder(),
                R.drawable.product_default);
        // Set both ways because a recycled row may still be selected from another position.
        if (position == selectedIndex) {
            itemview.setSelected(true);
        } else {
            itemview.setSelected(false);
        }
        return itemview;
    }

    public InsuredPerson getInsuredPerson() {
        return insuredPerson;
    }

    public void setInsuredPerson(InsuredPerson insuredPerson) {
        this.insuredPerson = insuredPerson;
    }
}
