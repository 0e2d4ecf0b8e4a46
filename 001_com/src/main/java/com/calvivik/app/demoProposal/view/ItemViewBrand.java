/*
 * Shows one company as a list row with its name and a selection mark. The owner binds the name
 * with setShowValues and swaps between the check and empty-circle images with setSelectState. The
 * row itself does not remember whether it is selected.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.CompanyInfo;

public class ItemViewBrand extends FrameLayout {
    private TextView tv_linker_info;
    ImageView iv_selected;


    public ItemViewBrand(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.demo_pro_brand_itemview, this);

        tv_linker_info=(TextView)findViewById(R.id.tv_linker_info);
        iv_selected=(ImageView)findViewById(R.id.iv_selected);
    }
    public void setShowValues(CompanyInfo data){

        // Only the Name field is shown, and a null data argument throws NullPointerException.
        tv_linker_info.setText(data.Name);
    }

    public void setSelectState(boolean isSelected){
        if(isSelected){
            iv_selected.setImageResource(R.drawable.icon_selected_right);
        }else{
            iv_selected.setImageResource(R.drawable.icon_selected_circle);
        }

    }


}
