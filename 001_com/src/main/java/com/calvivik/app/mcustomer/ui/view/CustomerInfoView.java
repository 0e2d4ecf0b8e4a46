/*
 * Abstract base for one editable row of customer info. It holds the row's type label, its
 * default-radio state and its add, remove and default buttons. Subclasses build the layout, assign
 * the button and selector fields, and convert between the row and an ACustomerInfoItemContent. The
 * wrapper in this package registers itself as the listener and reads or writes mDefault and
 * mButtonDefault directly.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;

public abstract class CustomerInfoView extends LinearLayout {
    public interface OnCustomerInfoButtonClickListener {
        void OnButtonClickRemove(CustomerInfoView view);

        void OnButtonClickAdd(CustomerInfoView view);

        void OnButtonClickDefault(CustomerInfoView view);
    }

    /**
     * Mirrors the radio image; setSelectDefault and the wrapper's OnButtonClickDefault each update
     * both together.
     */
    protected boolean mDefault;

    protected ACustomerInfoItemContent mInitContent;

    public ImageButton mButtonAdd;

    public ImageButton mButtonRemove;

    protected ImageButton mButtonDefault;

    protected LinearLayout mButtonSelector;

    /**
     * Starts as an empty string rather than null, so getPopupType returns "" until a type is set.
     */
    protected String mPopupType = "";

    protected OnCustomerInfoButtonClickListener mOnCustomerInfoButtonClickListener;

    public CustomerInfoView(Context context) {
        super(context);
    }

    public CustomerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCustomerInfoButtonClickListener(
            OnCustomerInfoButtonClickListener listener) {
        mOnCustomerInfoButtonClickListener = listener;
    }

    public void setPopupType(String type) {
        mPopupType = type;
        // A null or empty type is still stored but leaves the visible label unchanged. The label
        // is the first child of mButtonSelector and must be a TextView for the cast to succeed.
        if (mPopupType != null && mPopupType.length() > 0) {
            ((TextView) (mButtonSelector).getChildAt(0)).setText(mPopupType);
        }
    }

    public void setSelectDefault(boolean isDefault) {
        mDefault = isDefault;
        if (mDefault) {
            mButtonDefault
                    .setImageResource(R.drawable.icon_customer_info_radio_checked);
        } else {
            mButtonDefault
                    .setImageResource(R.drawable.icon_customer_info_radio_unchecked);
        }
    }

    protected String getPopupType() {
        return mPopupType;
    }

    /**
     * The wrapper's fetchContents drops a null result, so a row that returns null is left out of
     * the saved contents.
     */
    protected abstract ACustomerInfoItemContent fetchContent();

    public abstract void setInitContent(ACustomerInfoItemContent content);

    protected abstract boolean checkIsViewFull();

}
