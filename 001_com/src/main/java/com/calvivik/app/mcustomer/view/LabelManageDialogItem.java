/*
 * A row view for the label management list: it inflates its layout into itself, shows the label's
 * colour swatch and name, and switches a selected or unselected icon through its setSelected
 * override. The edit icon is exposed so that an adapter can attach its own click handler.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerLabel;

/**
 * 标签列表项
 */
public class LabelManageDialogItem extends LinearLayout {
    private Context context;

    private ImageView imageSel, imageEdit;
    private View viewColor;
    private TextView txtContent;

    public LabelManageDialogItem(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.customer_label_manage_item, this);
        imageSel = (ImageView) findViewById(R.id.customer_label_manage_item_item_sel);
        viewColor = findViewById(R.id.customer_label_manage_item_item_color);
        txtContent = (TextView) findViewById(R.id.customer_label_manage_item_item_content);
        imageEdit = (ImageView) findViewById(R.id.customer_label_manage_item_item_edit);
    }

    /**
     * A null label leaves the previous colour and text in place. parseColor throws on a colour
     * string it cannot parse.
     */
    public void setData(CustomerLabel label) {
        if (label != null) {
            viewColor.setBackgroundColor(Color.parseColor(label.getColor()));
            txtContent.setText(label.getContent());
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            imageSel.setImageResource(R.drawable.widget_item_selected);
        } else {
            imageSel.setImageResource(R.drawable.widget_item_unselected);
        }
    }

    /**
     * Returns the edit icon view so that a click handler can be attached to it from outside.
     */
    public ImageView getImageEdit() {
        return imageEdit;
    }

}
