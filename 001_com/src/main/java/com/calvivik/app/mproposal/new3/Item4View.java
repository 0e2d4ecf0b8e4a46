/*
 * Shows one product row of a proposal: thumbnail, product name, the customer's relation and name,
 * an age, category and sex line, and a coverage text built by AutoViewsFactoryDemoPro.PpHelper.
 * The edit, up and remove buttons sit in a container that is shown only for the selected row.
 * Their clicks go to an OnProductListener together with the product and the button view, so the
 * listener tells the buttons apart by id.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.demoProposal.view.AutoViewsFactoryDemoPro;
import com.calvivik.data.bean.VProposalProduct;
import com.calvivik.util.android.ProductDownloader;

import unnamed.AnimUtils;

/**
 * 产品单元格视图
 */
public class Item4View extends RelativeLayout implements View.OnClickListener {

    /**
     * Edit states passed in by ListItem4Adapter; setData stores the value it receives.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_EDIT = 1;
    private int editState = STATE_NONE;
    private VProposalProduct product;

    private ImageView thumbnailView;
    private TextView nameView, relationView; //关系
    private TextView customerNameView; //姓名
    private TextView categoryView; //级别
    private TextView productsView; //文字描述

    private View btnContainer;
    private OnProductListener productListener;

    public Item4View(Context context) {
        super(context);
        inflate(context, R.layout.p3_item4, this);

        thumbnailView = (ImageView) findViewById(R.id.p3_thumbnail);
        nameView = (TextView) findViewById(R.id.p3_name);
        relationView = (TextView) findViewById(R.id.p3_gx);
        customerNameView = (TextView) findViewById(R.id.p3_xm);
        categoryView = (TextView) findViewById(R.id.p3_lb);
        productsView = (TextView) findViewById(R.id.p1_products);
        btnContainer = findViewById(R.id.p3_btn_container);

        // Edit, remove and up all route to onClick, which forwards them to the listener along with
        // the button that was pressed.
        findViewById(R.id.p3_btn_edit).setOnClickListener(this);
        findViewById(R.id.p3_btn_remove).setOnClickListener(this);
        findViewById(R.id.p3_btn_up).setOnClickListener(this);
        btnContainer.setVisibility(View.GONE);
        // The locked badge starts fully transparent; hideLockedBadge makes it visible and then
        // fades it out.
        findViewById(R.id.p3_locked).setAlpha(0f);
    }

    public void setData(VProposalProduct product, int editState) {
        this.product = product;
        this.editState = editState;

        ProductDownloader.getProductThumbnail(product.getCompanyId(), product.getProductId(), product.getThumbnail(), thumbnailView, R.drawable.product_default);
        nameView.setText(product.getProductName());

        relationView.setText(product.getCRelationship());
        customerNameView.setText(product.getCName());
        String[] numbers = new String[]{"零", "一", "二", "三", "四", "五", "六"};
        // The category must be 0 to 6 to index numbers. A sex of 1 prints 男 and any other value
        // prints 女, so age 30, category 2 and sex 1 give "30  |  二类  |  男".
        categoryView.setText(product.getCAge() + "  |  " + numbers[product.getCCategory()] + "类  |  " + (product.getCSex() == 1 ? "男" : "女"));

        productsView.setText(AutoViewsFactoryDemoPro.PpHelper.getText(product.getJsonObj(), product.getCoverage(), "元", product.getPremium()));
    }

    /**
     * Selecting shows the buttons and lets a tap on their container hide them again. Deselecting
     * hides them and removes that tap handler.
     */
    public void setItemSelected(boolean isSelected) {
        if (isSelected) {
            btnContainer.setVisibility(VISIBLE);
            btnContainer.setOnClickListener(this);
        } else {
            btnContainer.setVisibility(GONE);
            btnContainer.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the container itself, outside the buttons, only hides the buttons.
            case R.id.p3_btn_container:
                btnContainer.setVisibility(View.GONE);
                break;
            default: //编辑，上移，删除
                if (productListener != null)
                    productListener.onProductAction(product, v);
                break;
        }
    }

    /**
     * Sets the badge fully opaque first, so that AnimUtils.setHideAnimation, given 1000 as its
     * duration argument, starts from a visible badge. A layout without the badge is skipped.
     */
    public void hideLockedBadge() {
        View lockedBadge = findViewById(R.id.p3_locked);
        if (lockedBadge != null) {
            lockedBadge.setAlpha(1f);
            AnimUtils.setHideAnimation(lockedBadge, 1000);
        }
    }

    public void setOnProductListener(OnProductListener productListener) {
        this.productListener = productListener;
    }

    public static interface OnProductListener {
        /**
         * 产品操作按钮被点击事件
         *
         * @param product 数据
         * @param v       按钮
         */
        void onProductAction(VProposalProduct product, View v);
    }

}
