/*
 * Shows a customer's photo, an age-and-category line, and the name after a smaller relation label,
 * all filled by one setData call. setProcategoryColor recolours the category text, and a listener
 * can be stored through setOnDemonstrateViewListener.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;

public class CustomerDemonstrateView extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_BENEFIT = 1;

    private TextView procategoryView;
    private ImageView profileView;
    private TextView nameView;
    private int mType;
    private OnDemonstrateViewListener mListener;

    public interface OnDemonstrateViewListener {
        public static final int EVENT_PROFILE = 0;
        void onEventDetected(int eventType);
    }

    public CustomerDemonstrateView(Context context) {
        this(context, null);
    }

    public CustomerDemonstrateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerDemonstrateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the constructor returns before inflating, so the child view fields
        // stay null there.
        if (isInEditMode()) {
            return;
        }

        inflate(context, R.layout.customer_view_demonstrate, this);
        procategoryView = (TextView) findViewById(R.id.customer_procategory);
        profileView = (ImageView) findViewById(R.id.customer_profile);
        nameView = (TextView) findViewById(R.id.customer_name);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            v.getId();
        }
    }
    
    public void setProcategoryColor(int color) {
    	procategoryView.setTextColor(color);
    }

    public void setData(int type, Customer customer, String relationName) {
        mType = type;

        profileView.setImageBitmap(customer.getProfile(getContext()));
        procategoryView.setText(customer.getAgeAndCategoryCn());
        // For example, relationName "Aunt" and name "Lee" give "Aunt  Lee". The span below covers
        // indices 0 to 4 and shrinks only "Aunt" to 70% size. relationName must be non-null,
        // because length() is called on it.
        SpannableString msp = new SpannableString(relationName + "  " + customer.getNameAndNickName());
        msp.setSpan(new RelativeSizeSpan(0.7f), 0, relationName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(msp);
        
        // These fixed colours overwrite any earlier setProcategoryColor call, so that method shows
        // its colour only when called after setData.
        nameView.setTextColor(Color.WHITE);
        procategoryView.setTextColor(Color.parseColor("#93a1ae"));
    }

    public void setOnDemonstrateViewListener(OnDemonstrateViewListener l) {
        mListener = l;
    }
}
