/*
 * Backs the product list with ProductItemView rows and keeps each product's sortNum in step with
 * its list index (sortNum = index + 1). remove closes the gap left by a removed product, and
 * upgrade swaps a product with the one above it and re-sorts. getView passes the shared state,
 * selection and listener to every row it binds.
 */
package com.calvivik.app.mproposal.new1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalProduct;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

public class ProductListAdapter extends EbtSelectAdapter<VProposalProduct> {

    private int mState = ProductItemView.STATE_NONE;
    private ProductItemView.OnProductListener mListener;

    public ProductListAdapter(Context context, List<VProposalProduct> list) {
        super(context, list);
    }

    public void setViewState(int state) {
        mState = state;
    }

    public void setProductListener(ProductItemView.OnProductListener listener) {
        mListener = listener;
    }

    /**
     * Every product ranked after the removed one moves up by one, so sortNums 1, 2, 3, 4 lose 2
     * and become 1, 2, 3; the selection is cleared afterwards.
     */
    @Override
    public void remove(VProposalProduct product) {
        super.remove(product);
        for (VProposalProduct prod : list) {
            if (prod.getSortNum() > product.getSortNum()) {
                prod.setSortNum(prod.getSortNum() - 1);
            }
        }
        selectedIndex = -1;
    }

    /**
     * Expects sortNum to be at least 2; for sortNum 1, pos is -1 and list.get throws. With sortNum
     * 3 at index 2, pos is 1: the product becomes 2, the one at index 1 becomes 3, and the sort
     * swaps them. selectedIndex is decreased so the selection follows the moved product, and the
     * displaced product is returned.
     */
    public VProposalProduct upgrade(VProposalProduct product) {
        int pos = product.getSortNum() - 2;
        product.setSortNum(product.getSortNum() - 1);
        VProposalProduct another = list.get(pos);
        another.setSortNum(another.getSortNum() + 1);
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareSortNum((VProposalProduct) arg0, (VProposalProduct) arg1);
            }

            public int compareSortNum(VProposalProduct product1, VProposalProduct product2) {
                return product1.getSortNum() - product2.getSortNum();
            }
        });

        for (VProposalProduct prod : list) {
            System.out.println(prod.getSortNum() + "--" + prod.getProductName());
        }
        selectedIndex--;
        return another;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the adapter shows.
     */
    public List<VProposalProduct> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VProposalProduct product = list.get(position);

        ProductItemView itemView;
        if (convertView != null) {
            itemView = (ProductItemView) convertView;
        } else {
            itemView = new ProductItemView(context);
        }

        // State, selection and listener are set on every bind, since a recycled row may still hold
        // another product's values.
        itemView.setData(product, mState);
        itemView.setSelected(position == selectedIndex);
        itemView.setOnProductListener(mListener);
        return itemView;
    }
}
