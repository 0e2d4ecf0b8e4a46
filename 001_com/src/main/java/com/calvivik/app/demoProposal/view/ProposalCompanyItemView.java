/*
 * A company row for choosing a listed company. The constructor chooses whether to show the company
 * name or its logo. setData fills the row and rewires the brand button, and setSelected highlights
 * the row and reveals that button. A brand click reports the id from the last setData to the
 * OnCompanyChangeListener.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.UIHelper;

/**
 * 公司上架信息选择
 */
public class ProposalCompanyItemView extends LinearLayout {
    private ImageView mLogo;
    private TextView mName, mCount, mAlpha;
    private View mNew, mBrand;
    /**
     * Company id from the last setData, read by the brand click handler.
     */
    private int mId;

    private OnCompanyChangeListener mListener;

    public ProposalCompanyItemView(Context context) {
        this(context, false);
    }

    public ProposalCompanyItemView(Context context, boolean isCompanyLogo) {
        super(context);
        inflate(context, R.layout.demo_pro_companyitem, this);

        mNew = findViewById(R.id.wiki_new);
        mLogo = (ImageView) findViewById(R.id.wiki_logo);
        mAlpha = (TextView) findViewById(R.id.wiki_company_alpha);
        mName = (TextView) findViewById(R.id.wiki_name);
        mCount = (TextView) findViewById(R.id.wiki_count);
        mBrand = findViewById(R.id.wiki_brand);

        // Fixed for the view's lifetime; setData loads a logo only when the logo was chosen here.
        if (isCompanyLogo) {
            mName.setVisibility(View.GONE);
            mLogo.setVisibility(View.VISIBLE);
        } else {
            mName.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
        }
    }

    public void setData(CompanyInfo company, boolean showAlpha, boolean isSupport) {
        // A fresh click listener replaces the brand button's previous one on every bind.
        setupListener();
        mId = company.Id;
        // Whatever the update flag sets, the new marker ends up hidden after the next statement.
        if (company.UpdateFlag == 1)
            mNew.setVisibility(View.VISIBLE);
        else
            mNew.setVisibility(View.GONE);

        //新上架标志去除
        mNew.setVisibility(View.GONE);

        mName.setText(company.Name);
        mCount.setText(company.Count + "");
        // Offline companies never show the index letter; online ones show it only when showAlpha
        // is true.
        if (company.Offline) {
            mAlpha.setVisibility(View.GONE);
        } else {
            if (showAlpha) {
                mAlpha.setText(company.Alpha);
                mAlpha.setVisibility(View.VISIBLE);
            } else
                mAlpha.setVisibility(View.GONE);
            mCount.setText(company.Count + "");
        }

        // Logo visibility reflects the constructor's choice between logo and name.
        if (mLogo.getVisibility() == View.VISIBLE)
            ProductDownloader.getCompanyLogo(company.Id, company.Logo, mLogo, -1, false);
    }

    @Override
    public void setSelected(boolean selected) {
        UIHelper.setListItemSelected(selected, this, mName, mCount);

        // The brand button is visible only on the selected row.
        mBrand.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void setupListener() {
        mBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onBrandClicked(mId);
            }
        });
    }

    public void setOnCompanyChangeListener(OnCompanyChangeListener listener) {
        mListener = listener;
    }

    public interface OnCompanyChangeListener {
        void onChanged(int id, boolean checked);

        void onBrandClicked(int id);
    }

    /**
     * Drops the displayed bitmap.
     */
    public void clearLogo() {
        if (mLogo != null)
            mLogo.setImageBitmap(null);
    }

}
