/*
 * Shows one customer note as a row: a map supplies title, description, start date and end date as
 * text, and a selection flag toggles an edit icon and a highlighted background. Callers build the
 * view, pass the map through setData, and can fetch the edit icon with getImageEdit to attach
 * their own click handling.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.Map;

public class CustomerCardNotesItemNew extends LinearLayout {
	ImageView imageEdit;
    private TextView txtNoteType;
    private TextView txtContent;
    private TextView txtEndTime;
    private TextView txtPeriod;
    private TextView txtStartTime;
    private Map<String, Object> itemData;

    public CustomerCardNotesItemNew(Context context) {
        this(context, null);
    }

    public CustomerCardNotesItemNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerCardNotesItemNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this view as the parent attaches the layout's children directly to it, so
        // the findViewById calls below search only this row's own subtree.
        inflate(context, R.layout.customer_card_notes_item, this);
        imageEdit = (ImageView) findViewById(R.id.customer_card_notes_item_edit);
        txtNoteType = (TextView) findViewById(R.id.customer_card_notes_item_type);
        txtStartTime = (TextView) findViewById(R.id.customer_card_notes_item_starttime);
        txtPeriod = (TextView) findViewById(R.id.customer_card_notes_item_period);
        txtEndTime = (TextView) findViewById(R.id.customer_card_notes_item_endtime);
        txtContent =  (TextView) findViewById(R.id.customer_card_notes_item_content);
    }

    public void setData(Map<String, Object> itemData) {
        this.itemData = itemData;
        initData();
    }
    
    /**
     * The extra position argument makes this an overload rather than an override of
     * View.setSelected. A selected row shows the edit icon over the middle-cell background. An
     * unselected row hides the icon with GONE, so it takes no space, and clears the background to
     * transparent.
     */
    public void setSelected(int position, boolean isSelected) {
        if (isSelected) {
            imageEdit.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.listview_corner_middle);
        } else {
            setBackgroundColor(getResources().getColor(R.color.full_transparent));
            imageEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Each value is cast to String, so a map holding another type under these keys throws
     * ClassCastException. A null map leaves the text from any earlier call in place.
     */
    public void initData() {
        if (itemData != null) {
        	String noteType = (String)itemData.get("title");
            txtNoteType.setText(noteType);
            txtContent.setText((String)itemData.get("description"));
            txtStartTime.setText((String)itemData.get("startDate"));
            txtEndTime.setText((String)itemData.get("endDate"));
        }
    }

    public ImageView getImageEdit() {
		return imageEdit;
	}
    
}
