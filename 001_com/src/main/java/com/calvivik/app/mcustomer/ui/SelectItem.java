/*
 * A selectable list row showing a name and a count. It repaints its text colours and background
 * whenever its selected state is set.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

public class SelectItem extends LinearLayout
{
    private TextView mName;
    private TextView mNum;
    private Context mContext;
    public SelectItem(Context context)
    {
        super(context);
        
        this.mContext = context;
        inflate(context, R.layout.common_customer_select_item, this);
        
        mName = (TextView) findViewById(R.id.common_customer_select_item_name);
        mNum = (TextView) findViewById(R.id.common_customer_select_item_num);
    }

    /**
     * Both values are shown as given. The count is a string, so the caller does any formatting.
     */
    public void setData(String name, String gNum)
    {
        mName.setText(name);
        mNum.setText(gNum);
    }

    /**
     * The shared UIHelper colouring is applied first. The explicit colours below are set
     * afterwards, so they are what both text views end up with. Selected uses the highlight text
     * and the focused background; unselected uses separate title and count colours on a
     * transparent background.
     */
    @Override
    public void setSelected(boolean selected)
    {
        final TextView[] textViews = {mName,mNum};
        UIHelper.setTextColor(selected, textViews);
        if (selected) {
            mName.setTextColor(getResources().getColor(R.color.common_selected));
            mNum.setTextColor(getResources().getColor(R.color.common_selected));
            setBackgroundColor(mContext.getResources().getColor(R.color.list_item_focused1));
        } else {
            mName.setTextColor(getResources().getColor(R.color.common_title_unselected));
            mNum.setTextColor(getResources().getColor(R.color.common_num_unselected));
            setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
        }
    }
    
    
}
