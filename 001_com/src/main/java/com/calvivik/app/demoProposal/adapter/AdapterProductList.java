/*
 * Lists ProductInfo entries with the mwiki ProductItemView. Each bind applies the current mode and
 * passes the product and edit flag. It also passes AppContext.isWikiServerWork(), the insured
 * person and the static WikiLeftView.isCompany. The thumbnail is reset to the default and loaded
 * through ProductDownloader. A cancel-favorite callback is installed that forwards to
 * adapterListenerRefresh. No selected state is set here.
 */
package com.calvivik.app.demoProposal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mwiki.view.ProductItemView;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDownloader;

import java.util.List;

/**
 * @Transaction_Module: Product List.
 * @Location: Adapter for Product List.
 */
public class AdapterProductList extends EbtBaseAdapter<ProductInfo> {
	/**
	 * Both flags reach rows only on their next bind, since setMode does not refresh the list.
	 */
	private boolean mEdit;
	private int mMode;
	 ProductItemView.AdapterListenerRefresh adapterListenerRefresh;

	InsuredPerson insuredPerson;

	public AdapterProductList(Context context, List<ProductInfo> list, boolean isEditable, int mode,InsuredPerson insuredPerson) {
		super(context, list);
		this.mEdit = isEditable;
		this.mMode = mode;
		this.insuredPerson=insuredPerson;
	}

	public void setMode(boolean isEditable, int mode) {
		this.mEdit = isEditable;
		this.mMode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductItemView itemview = null;
		if (convertView != null) {
			itemview = (ProductItemView) convertView;
		} else {
			itemview = new ProductItemView(context, mMode);
		}

		itemview.setMode(mMode);
		ProductInfo pi = list.get(position);
        // The server state and the isCompany flag are read on every bind, so each row shows the
        // values from when it was last bound.
        itemview.setProductInfo(pi, mEdit, AppContext.isWikiServerWork(), insuredPerson, WikiLeftView.isCompany);
		// The placeholder comes first so a recycled row does not show the previous product's
		// thumbnail while the new one loads.
		itemview.getThumbnailHolder().setImageResource(R.drawable.product_default);
		itemview.getThumbnailHolder().setTag(pi.Thumbnail);
		ProductDownloader.getProductThumbnail(pi.CompanyId, pi.Id, pi.Thumbnail, itemview.getThumbnailHolder(),
				R.drawable.product_default);


		// A new callback is attached on each bind and reads adapterListenerRefresh only when
		// fired, so a listener set later still takes effect; when it is null, nothing happens.
		itemview.setOnCancelFavoriteBtnClick(new ProductItemView.AdapterListenerRefresh() {
			@Override
			public void refreshList() {
				if (adapterListenerRefresh !=null){
					adapterListenerRefresh.refreshList();
				}
			}
		});

		return itemview;
	}

	public InsuredPerson getInsuredPerson() {
		return insuredPerson;
	}

	public void setInsuredPerson(InsuredPerson insuredPerson) {
		this.insuredPerson = insuredPerson;
	}

	public ProductItemView.AdapterListenerRefresh getAdapterListenerRefresh() {
		return adapterListenerRefresh;
	}

	/**
	 * The listener to call after a row's cancel-favorite button reports a change.
	 */
	public void setAdapterListenerRefresh(ProductItemView.AdapterListenerRefresh adapterListenerRefresh) {
		this.adapterListenerRefresh = adapterListenerRefresh;
	}
}
