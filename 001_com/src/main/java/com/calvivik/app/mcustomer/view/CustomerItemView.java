/*
 * Holds one row view built from one of two layouts picked by type, rather than being a View
 * itself; callers place getView in their list. TYPE_WIKI rows show name with nickname, age and
 * category, a join icon, and select/edit buttons that forward clicks to an OnDemonstrateListener.
 * TYPE_CUSTOMER rows show name, level, demo mark and an index letter. Fields found only in the
 * other layout stay null, so each method touches only the fields of its own type.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;

public class CustomerItemView {
    public static final int TYPE_WIKI = 0;
    public static final int TYPE_CUSTOMER = 1;

    /**
     * Passed to setSelected and used by setButtonVisibility to decide which buttons appear.
     */
    public static final int EVENT_CLICK = 0;
    public static final int EVENT_MOVE = 1;
    public static final int EVENT_CLICK_EDIT = 2;
    public static final int EVENT_CLICK_NONE = 3;

    private View mRootView;
    private Context mContext;
    private int mType;
    private OnDemonstrateListener demonstrateListener;
    private Customer currentCustomer;

    private ImageView deleteView, profileView;
    private TextView procategoryView, nameView, txtAlpha, txtLevel;
    private View imageDemo;
    private Button btnSelect, btnEdit;

    public CustomerItemView(Context context, int type) {
        mType = type;
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any other type value leaves mRootView and every view field null.
        switch (type) {
            case TYPE_WIKI:
                mRootView = inflater.inflate(R.layout.customer_view_demonstrate_item, null, false);
                deleteView = (ImageView) mRootView.findViewById(R.id.customer_btndelete);
                procategoryView = (TextView) mRootView.findViewById(R.id.customer_procategory);
                btnSelect = (Button) mRootView.findViewById(R.id.customer_btnselect);
                btnEdit = (Button) mRootView.findViewById(R.id.customer_btnedit);
                profileView = (ImageView) mRootView.findViewById(R.id.customer_profile);
                nameView = (TextView) mRootView.findViewById(R.id.customer_name);
                break;
            case TYPE_CUSTOMER:
                mRootView = inflater.inflate(R.layout.customer_customer_item_main, null, false);
                profileView = (ImageView) mRootView.findViewById(R.id.customer_2_list_item_portrait);
                nameView = (TextView) mRootView.findViewById(R.id.customer_2_list_item_name);
                imageDemo = mRootView.findViewById(R.id.customer_2_list_item_image_demo);
                txtAlpha = (TextView) mRootView.findViewById(R.id.customer_2_list_item_alpha);
                txtLevel = (TextView) mRootView.findViewById(R.id.customer_2_list_item_level);
                break;
        }
    }

    public View getView() {
        return mRootView;
    }

    public void setCustomer(Customer customer, boolean divider) {
        currentCustomer = customer;
        profileView.setImageBitmap(customer.getProfile(mContext));

        switch (mType) {
            case TYPE_WIKI:
                nameView.setText(customer.getNameAndNickName());
                procategoryView.setText(customer.getAgeAndCategoryCn());
                // isDemo 0 passes true and shows wiki_join_off; any other value shows
                // wiki_join_on.
                setDeleteView(customer.getIsDemo() != 0 ? false : true);
                break;
            case TYPE_CUSTOMER:
                nameView.setText(customer.getName());
                txtLevel.setText(customer.getLevel() + "级");
                imageDemo.setVisibility(customer.getIsDemo() == 1 ? View.VISIBLE : View.GONE);
                if (divider) {
                    // Requires a non-null, non-empty namePrefix, since the first character is
                    // taken directly.
                    txtAlpha.setText(customer.getNamePrefix().substring(0, 1));
                    txtAlpha.setVisibility(View.VISIBLE);
                } else {
                    txtAlpha.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void setDeleteView(boolean hide) {
        deleteView.setImageResource(hide ? R.drawable.wiki_join_off : R.drawable.wiki_join_on);
    }

    public void setSelected(boolean selected, int event) {
        if (selected) {
            mRootView.setBackgroundResource(R.color.list_item_focused);
        } else {
            mRootView.setBackgroundResource(R.color.full_transparent);
        }

        switch (mType) {
            case TYPE_WIKI:
                nameView.setTextColor(selected ? Color.WHITE : Color.BLACK);
                procategoryView.setTextColor(selected ? Color.WHITE : Color.GRAY);
                setButtonVisibility(selected, event);
                break;
            case TYPE_CUSTOMER:
                int color = selected ? Color.WHITE : Color.BLACK;
                nameView.setTextColor(color);
                txtLevel.setTextColor(color);
                break;
        }
        // Click listeners are attached here, so a listener set later only takes effect on the next
        // setSelected call.
        setupListener();
    }

    /**
     * Each call replaces the earlier listeners. The callbacks read currentCustomer when clicked,
     * so they report the customer last passed to setCustomer.
     */
    private void setupListener() {
        if (demonstrateListener != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    demonstrateListener.onRemoved(currentCustomer);
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    demonstrateListener.onEdited(currentCustomer);
                }
            });

            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    demonstrateListener.onSelected(currentCustomer);
                }
            });
        }
    }

    /**
     * Not selected, or selected with EVENT_MOVE, or any EVENT_CLICK_NONE: both buttons GONE.
     * Selected with EVENT_CLICK: both visible. Selected with EVENT_CLICK_EDIT: only edit visible.
     */
    public void setButtonVisibility(boolean selected, int event) {
        int visibility = selected ? View.VISIBLE : View.GONE;

        if (event == CustomerItemView.EVENT_MOVE && selected)
            visibility = View.GONE;
        else if (event == CustomerItemView.EVENT_CLICK_NONE)
            visibility = View.GONE;

        btnSelect.setVisibility(visibility);
        btnEdit.setVisibility(visibility);

        if (visibility == View.VISIBLE && event == CustomerItemView.EVENT_CLICK_EDIT) {
            btnSelect.setVisibility(View.GONE);
        }

    }

    public void setOnDemonstrateItemListener(OnDemonstrateListener onDemonstrateItemListener) {
        this.demonstrateListener = onDemonstrateItemListener;
    }

    /**
     * Called from the wiki row's delete icon, edit button and select button, each with the row's
     * current customer.
     */
    public interface OnDemonstrateListener {
        public void onRemoved(Customer customer);

        public void onEdited(Customer customer);

        public void onSelected(Customer customer);
    }
}
