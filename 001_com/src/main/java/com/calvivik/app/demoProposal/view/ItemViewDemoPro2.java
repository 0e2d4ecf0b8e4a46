/*
 * Same proposal list cell as its parent; only the layout returned from getResourceLayout differs,
 * and the parent constructor inflates that layout.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;

import com.calvivik.app.R;

/**
 * 建议书列表Item，使用另一布局
 */
public class ItemViewDemoPro2 extends ItemViewDemoPro {

    public ItemViewDemoPro2(Context context) {
        super(context);
    }

    @Override
    public int getResourceLayout() {
        return R.layout.demo_pro_itemview_gridview2;
    }
}
