/*
 * Holds the ordered product list of a proposal and binds each product to Item4View with the edit
 * state, selection and listener. It keeps each product's sortNum in step with its position when
 * products are removed or moved up. upgrade assumes sortNum is 1-based and equals the list
 * position plus one.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.data.bean.VProposalProduct;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * 产品列表适配器
 */
public class ListItem4Adapter extends EbtSelectAdapter<VProposalProduct> {

    private int mState = Item4View.STATE_NONE;
    private Item4View.OnProductListener mListener;

    public ListItem4Adapter(Context context, List<VProposalProduct> list) {
        super(context, list);
    }

    public void setViewState(int editState) {
        this.mState = editState;
    }

    public void setProductListener(Item4View.OnProductListener productListener) {
        this.mListener = productListener;
    }

    /**
     * 删除产品，后面所有产品的序号减一
     */
    @Override
    public void remove(VProposalProduct product) {
        // After removal every later product moves up one place: sortNums 1, 2, 3, 4 with 2 removed
        // become 1, 2, 3. The selection is then cleared.
        super.remove(product);
        for (VProposalProduct pro : list) {
            if (pro.getSortNum() > product.getSortNum()) {
                pro.setSortNum(pro.getSortNum() - 1);
            }
        }
        selectedIndex = -1;
    }

    /**
     * 上移一项
     *
     * @param product 要上移的产品
     * @return 移动后的另一项
     */
    public VProposalProduct upgrade(VProposalProduct product) {
        // The item above sits at index sortNum - 2, so for sortNum 3 that is index 1. A product
        // with sortNum 1 would give index -1, so only products below the first may be moved. The
        // two products swap numbers, the list is re-sorted by them, and selectedIndex drops by one
        // so the moved product stays selected.
        int sortNum = product.getSortNum() - 2;
        product.setSortNum(product.getSortNum() - 1);
        VProposalProduct preProduct = list.get(sortNum);
        preProduct.setSortNum(preProduct.getSortNum() + 1);
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                VProposalProduct pp1 = (VProposalProduct) lhs;
                VProposalProduct pp2 = (VProposalProduct) rhs;
                return compareSortNum(pp1, pp2);
            }

            public int compareSortNum(VProposalProduct pp1, VProposalProduct pp2) {
                return pp1.getSortNum() - pp2.getSortNum();
            }
        });

        for (VProposalProduct p : list) {
            System.out.println(p.getSortNum() + "--" + p.getProductName());
        }

        this.selectedIndex--;
        return preProduct;
    }

    /**
     * Returns the adapter's own list field, so the caller sees later reorders and removals.
     */
    public List<VProposalProduct> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VProposalProduct product = list.get(position);
        Item4View view;
        if (convertView != null) {
            view = (Item4View) convertView;
        } else {
            view = new Item4View(context);
        }
        // Edit state, selection and listener are applied again on every bind, so reused rows
        // follow the adapter's current values.
        view.setData(product, mState);
        view.setItemSelected(position == selectedIndex);
        view.setOnProductListener(mListener);
        return view;
    }

}
