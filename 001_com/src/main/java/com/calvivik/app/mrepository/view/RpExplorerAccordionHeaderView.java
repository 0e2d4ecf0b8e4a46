/*
 * Header row for a collapsible section. It inflates a layout holding an arrow image and a title,
 * setData writes the title, and setExpanded shows the arrow and points it up when expanded and
 * down when collapsed.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class RpExplorerAccordionHeaderView extends RelativeLayout {

    private ImageView mImage;

    private TextView mTitle;

    public RpExplorerAccordionHeaderView(Context context) {
        this(context, null);
    }

    public RpExplorerAccordionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RpExplorerAccordionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation happens in the constructor that the other two chain into, so the children
        // exist however the view is created, including from XML.
        inflate(context, R.layout.rp_explorer_accordion_head, this);

        mImage = (ImageView) findViewById(R.id.accordion_image);
        mTitle = (TextView) findViewById(R.id.accordion_title);
    }
    
    public void setData(String title){
    	mTitle.setText(title);
    }

    public void setExpanded(boolean expanded) {
        // The image is made visible on every call, so it shows once any expanded state has been
        // set.
        mImage.setVisibility(View.VISIBLE);
        if (expanded)
        	mImage.setBackgroundResource(R.drawable.common_up);
        else
        	 mImage.setBackgroundResource(R.drawable.common_down);
    }
}
