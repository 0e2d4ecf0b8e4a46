/*
 * A family-member row on the product design page that shows one line of insurant info and a
 * selection icon.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerRelation;

/**
 * 产品设计页面 家庭成员 列表item
 */
public class ItemViewProductDesignLinkers extends FrameLayout {

    private TextView tv_linker_info;
    ImageView iv_selected;

    public ItemViewProductDesignLinkers(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.demo_pro_product_design_linkers_itemview, this);
        tv_linker_info = (TextView) findViewById(R.id.tv_linker_info);
        iv_selected = (ImageView) findViewById(R.id.iv_selected);
    }

    public void setShowValues(VCustomerRelation linker) {
        // Only the combined insurant info string is shown; the linker must be non-null.
        tv_linker_info.setText(linker.getInsurantInfo());
    }

    /**
     * 设置选中状态
     */
    public void setSelectState(boolean isSelected) {
        // Selected rows show the selected icon drawable and others the circle drawable; the text
        // is left as it is.
        if (isSelected) {
            iv_selected.setImageResource(R.drawable.icon_selected_right);
        } else {
            iv_selected.setImageResource(R.drawable.icon_selected_circle);
        }
    }


}
