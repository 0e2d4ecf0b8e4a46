/*
 * Lists ProductInfo entries with DemoProProductItemView. Each bind first applies the current mode.
 * It then passes the product, insured person, shared download queue and company. The thumbnail is
 * reset to the default image, tagged with the product's Thumbnail and loaded through
 * ProductDownloader. Finally the row's selected state is set from the inherited selectedIndex.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;
import com.calvivik.app.demoProposal.view.DemoProProductItemView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDownloader;

import java.util.List;

/**
 * @Location: Adapter for Product List.
 */

@SuppressWarnings("all")
public class AdapterDemoProProductList extends EbtBaseAdapter<ProductInfo> {

	/**
	 * Given to new views at construction and applied again on every bind, because a recycled view
	 * may have been built under an earlier mode.
	 */
	private int mMode;

    InsuredPerson insuredPerson;

    /**
     * The same SparseIntArray the caller passed in, handed to every row.
     */
    SparseIntArray downloadQuene;

    CompanyInfo company;

	public AdapterDemoProProductList(Context context, List<ProductInfo> list, int mode, InsuredPerson insuredPerson, SparseIntArray downloadQuene, CompanyInfo company) {
		super(context, list);
		this.mMode = mode;
        this.insuredPerson = insuredPerson;
        this.downloadQuene = downloadQuene;
        this.company = company;
	}

	/**
	 * Stores only the mode; it reaches rows when they are next bound.
	 */
	public void setMode(boolean isEditable, int mMode) {
		this.mMode = mMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DemoProProductItemView itemview = null;
		if (convertView != null) {
			itemview = (DemoProProductItemView) convertView;
		} else {
			itemview = new DemoProProductItemView(context, mMode);
		}

		itemview.setMode(mMode);
		ProductInfo pi = list.get(position);
        itemview.setProductInfo(pi, insuredPerson, downloadQuene, company);
		// The placeholder is set before loading, so a recycled view does not keep the previous
		// product's image; the tag then holds this product's Thumbnail.
		itemview.getThumbnailHolder().setImageResource(R.drawable.product_default);
		itemview.getThumbnailHolder().setTag(pi.Thumbnail);
		ProductDownloader.getProductThumbnail(pi.CompanyId, pi.Id, pi.Thumbnail, itemview.getThumbnailHolder(),
				R.drawable.product_default);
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

    /**
     * No refresh is triggered; rows bound afterwards get the new person.
     */
    public void setInsuredPerson(InsuredPerson insuredPerson) {
        this.insuredPerson = insuredPerson;
    }
}
