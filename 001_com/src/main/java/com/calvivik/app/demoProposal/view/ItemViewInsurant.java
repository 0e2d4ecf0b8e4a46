/*
 * An insured-person list row showing relationship, name and rounded premium. Selecting it paints
 * the row background and recolors both text views.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.utils.math.BigDecimalUtil;

/**
 * 被保险人列表item
 */
public class ItemViewInsurant extends FrameLayout {

    private TextView tv_insurant_name;
    private TextView tv_nianjiaobaofei;
    Context mContext;

    public ItemViewInsurant(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.demo_pro_insurant_itemview, this);
        tv_insurant_name = (TextView) findViewById(R.id.tv_insurant_name);
        tv_nianjiaobaofei = (TextView) findViewById(R.id.tv_nianjiaobaofei);
    }

    public void setShowValues(ViewDemoProUnionInsurant linker) {
        tv_insurant_name.setText(linker.getCRelationship() + " | " + linker.getName());
        // The premium is unboxed, so it must not be null; it is rounded to two decimal places.
        tv_nianjiaobaofei.setText(BigDecimalUtil.round(linker.getPremium().doubleValue(), 2) + "");
    }

    public void setSelectState(boolean value) {
        setProposalListItemSelected(value, this, tv_insurant_name, tv_nianjiaobaofei);
    }

    /**
     * Selected rows use the focused color resource as background and others a transparent one;
     * text colors then follow the same flag.
     */
    public void setProposalListItemSelected(boolean selected, View parent, TextView... tvs) {
        if (selected) {
            parent.setBackgroundResource(R.color.proposal_list_item_focused);
        } else {
            parent.setBackgroundResource(R.color.full_transparent);
        }
        setTextColor(selected, tvs);
    }

    /**
     * Each given view turns white when selected and takes the unselected color resource otherwise.
     * An empty array changes nothing.
     */
    public void setTextColor(boolean selected, TextView... tvs) {
        int length = tvs.length;
        for (int i = 0; i < length; i++) {
            tvs[i].setTextColor(selected ? Color.WHITE
                    : (getResources()
                    .getColor(R.color.dp_unselected)));
        }
    }

}
