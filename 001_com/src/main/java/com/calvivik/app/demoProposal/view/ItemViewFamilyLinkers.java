/*
 * A family-member list row that shows relation, name and property text from a VCustomerRelation.
 * Selection styling is handed to UIHelper.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.utils.UIHelper;

/**
 * 家庭成员 列表item
 */
public class ItemViewFamilyLinkers extends FrameLayout {

    private TextView tv_relation;
    private TextView tv_name;
    private TextView tv_property;

    public ItemViewFamilyLinkers(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.demo_pro_linkers_itemview, this);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_property = (TextView) findViewById(R.id.tv_property);
    }

    /**
     * The linker must be non-null; each field is copied as returned, without formatting.
     */
    public void setShowValues(VCustomerRelation linker) {
        String relationName = linker.getRelationName();
        tv_relation.setText(relationName);
        tv_name.setText(linker.getName());
        tv_property.setText(linker.getProperty());
    }

    @Override
    public void setSelected(boolean focused) {
        // Passes this row and all three text views, so the background and every text field change
        // together.
        UIHelper.setProposalListItemSelected(focused, this, tv_relation, tv_name, tv_property);
    }

}
