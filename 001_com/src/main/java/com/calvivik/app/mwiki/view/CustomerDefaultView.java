/*
 * Shows a customer's profile image and name next to a spinner. The two shorter constructors
 * delegate to the three-argument one, which inflates the layout and wires the spinner once. Each
 * spinner selection turns the selected row's text white and then calls
 * OnInsuredPersonChangedListener, whose callback carries no selection data. getProfileView hands
 * the image view to the host so it can fill it.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;

public class CustomerDefaultView extends LinearLayout {
    private ImageView mCustomerProfile;
    private TextView mCustomerName;
    private Spinner mSpinner;
    public CustomerDefaultView(Context context) {
        this(context, null);
    }
    
    public CustomerDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the spinner listener is attached
     * exactly once per instance.
     */
    public CustomerDefaultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        View.inflate(context, R.layout.wiki_view_customer_default, this);
        mCustomerProfile = (ImageView)findViewById(R.id.wiki_customer_profile);
        mCustomerName = (TextView)findViewById(R.id.wiki_customer_name);
        mSpinner = (Spinner)findViewById(R.id.wiki_customer_spinner);
        
        setupListener();
    }
    
    /**
     * The field is read when a selection happens, so the listener can be set after construction;
     * while it is null, selections are not reported.
     */
    public void setOnInsuredPersonChangedListener(OnInsuredPersonChangedListener listener) {
        mListener = listener;
    }
    
    public ImageView getProfileView() { return mCustomerProfile; }
    
    public void setData(Customer customer) { 
    	
    }
    
    private OnInsuredPersonChangedListener mListener;
    public static interface OnInsuredPersonChangedListener {
        void onInsuredPersonChanged();      // 被保人的选择框发生变化
    }
    
    private void setupListener() {
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // The selected row view is cast to TextView, so the spinner's adapter has to
                // produce TextView rows; the null check skips recoloring when no row view is
                // passed.
                TextView tv = (TextView)view;
                if (tv != null) tv.setTextColor(Color.WHITE);
                
                Adapter adapter = parent.getAdapter();
                // The item at the selected position is cast to CustomerFamilyIncome, so an adapter
                // that holds any other item type throws ClassCastException here.
                CustomerFamilyIncome data = (CustomerFamilyIncome)adapter.getItem(position);
                if (mListener != null) mListener.onInsuredPersonChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
    }
}
