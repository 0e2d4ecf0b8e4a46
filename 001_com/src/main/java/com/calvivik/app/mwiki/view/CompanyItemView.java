/*
 * Shows one company as a list row, either as name text or as a logo image, fixed at construction,
 * with a count, an optional alpha header, a visibility checkbox and a brand button. setData binds
 * a CompanyInfo, stores its id and installs the listeners. The checkbox and the brand button both
 * report back through one OnCompanyChangeListener, using the id stored by the most recent setData.
 * setSelected highlights the row and shows the brand button only on the selected row. The logo is
 * downloaded only when the view was built with logos.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.UIHelper;

public class CompanyItemView extends LinearLayout {
    private TextView mAlpha;
    private TextView mName;
    private TextView mCount;
    private ImageView mLogo;
    private CheckBox mCheckBox;
    /**
     * Id of the company bound last; the listeners read it when an event happens, so a reused row
     * reports its current company.
     */
    private int mId;
    private OnCompanyChangeListener mListener;
    /**
     * Host callback: onChanged receives the bound id and the new checkbox state, and
     * onBrandClicked receives the same id when the brand button is tapped.
     */
    public interface OnCompanyChangeListener {
        void onChanged(int query, boolean isShow);
        void onBrandClicked(int noDept);
    }
    private View mBrand;
    private View mNew;
    public CompanyItemView(Context context) {
        this(context, false);
    }
    public CompanyItemView(Context context, boolean withlogo) {
        super(context);
        View.inflate(context, R.layout.wiki_view_companyitem, this);
        mNew = findViewById(R.id.wiki_new);
        mLogo = (ImageView)findViewById(R.id.wiki_logo);
        mAlpha = (TextView)findViewById(R.id.wiki_company_alpha);  
        mName = (TextView)findViewById(R.id.wiki_name);
        mCount = (TextView)findViewById(R.id.wiki_count);
        mCheckBox = (CheckBox)findViewById(R.id.wiki_eye);
        mBrand = findViewById(R.id.wiki_brand);
        // Name and logo exclude each other for the life of the view; setData later checks the
        // logo's visibility to decide whether to fetch an image.
        if (withlogo) {
            mName.setVisibility(View.GONE);
            mLogo.setVisibility(View.VISIBLE);
        } else {
            mName.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
        }
    }
    /**
     * showTip controls the alpha header for items that are not offline, and isEdit controls
     * whether the checkbox is shown for offline items.
     */
    public void setData(CompanyInfo item, boolean showTip, boolean isEdit) {
        setupListener();
        mId = item.Id;
        if (item.UpdateFlag == 1) {
            mNew.setVisibility(View.VISIBLE);
        } else {
            mNew.setVisibility(View.GONE);
        }
        mNew.setVisibility(View.GONE);
        mName.setText(item.Name);
        mCount.setText(String.valueOf(item.Count));
        // The checkbox is hidden on every bind, so a reused row does not keep it from an earlier
        // offline item; only offline items in edit mode show it again.
        mCheckBox.setVisibility(View.GONE);
        if (item.Offline) {
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(item.IsShow);
            // re-register after setting the state so the change is not reported
            setupListener();
            mAlpha.setVisibility(View.GONE);
            if (isEdit) mCheckBox.setVisibility(View.VISIBLE); 
        } else {
            if (showTip) {
                mAlpha.setText(item.Alpha);
                mAlpha.setVisibility(View.VISIBLE);
            } else {
                mAlpha.setVisibility(View.GONE);
            }
            mCount.setText(String.valueOf(item.Count));
        }
        // The download depends on the choice made at construction: when withlogo was false the
        // logo is GONE and no request is made.
        if (mLogo.getVisibility() == View.VISIBLE) ProductDownloader.getCompanyLogo(item.Id, item.Logo, mLogo, -1, false);
    }
    @Override
    public void setSelected(boolean isSelected) {
        UIHelper.setListItemSelected(isSelected, this, mName, mCount);
        // The brand button appears only on the selected row, so onBrandClicked can fire only from
        // that row.
        mBrand.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
    private void setupListener() {
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (mListener != null) mListener.onChanged(mId, isChecked);
            }
        });
        mBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBrandClicked(mId);
            }
        });
    }
    public void setOnCompanyChangeListener(OnCompanyChangeListener listener) {
        mListener = listener;
    }
	/**
	 * Clears the displayed logo image so a reused row does not briefly show the previous company's
	 * logo.
	 */
	public void clearLogo() {
		if (mLogo != null) mLogo.setImageBitmap(null);
	}
}
