/*
 * Shows the insurance company list inside ActDpAddProductAndBrand and opens
 * ActDpAddSelectedProduct for the tapped company. The constructor loads the companies and builds
 * the adapter, but the adapter is attached only in update. update also stores the insurant that is
 * passed on with each tap. The product selection comes back through the host activity's result
 * listener, which hands the data to the activity and closes it.
 */
package com.calvivik.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.ActDpAddProductAndBrand;
import com.calvivik.app.demoProposal.ActDpAddSelectedProduct;
import com.calvivik.app.demoProposal.adapter.AdapterBrandList;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.provider.WikiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌选择类：选择保险公司列表
 */
public class BrandSelectedCompanyListView extends ListView implements BrandSelectedBaseView, AdapterView.OnItemClickListener {
    private List<CompanyInfo> companyList;
    AdapterBrandList adapterBrandList;
    public static final int REQUEST_CODE_SELECT_PRODUCT_LIST = 1001;
    Context mContext;
    VCustomerRelation insurantCr;
    ActDpAddProductAndBrand activity;


    public BrandSelectedCompanyListView(Context context) {
        this(context, null);
    }

    public BrandSelectedCompanyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandSelectedCompanyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPadding(0, 10, 0, 0);
        initData(context);
    }

    private void initData(Context mContext) {
        this.mContext = mContext;
        // The cast means this view can only be created with an ActDpAddProductAndBrand as its
        // context; any other context throws ClassCastException during construction.
        this.activity = (ActDpAddProductAndBrand) mContext;
        activity.setOnActivityResultListener(this::onSelectionResult);
        companyList = new ArrayList<CompanyInfo>();
        WikiProvider wikiProvider = new WikiProvider(mContext);
        companyList = wikiProvider.getCompanyList(false, false, false);
        // The adapter is built on the same list instance that onItemClick indexes, so a tapped
        // position maps directly to a company.
        adapterBrandList = new AdapterBrandList(mContext, companyList);
        setOnItemClickListener(this);
    }

    @Override
    public void update(Bundle obj) {
        // A bundle without this key leaves insurantCr null, and that null is still forwarded on
        // item clicks.
        this.insurantCr = (VCustomerRelation) obj.getSerializable("PROPOSAL_INSURANT");
        this.setAdapter(adapterBrandList);
        adapterBrandList.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CompanyInfo company = companyList.get(position);
        AppLog.debug("id is " + company.Id);
        Bundle bd = new Bundle();
        bd.putBoolean("MODE_IS_WIKI", true);
        bd.putSerializable("PROPOSAL_INSURANT", insurantCr);
        bd.putSerializable("SELECTED_COMPANY", company);
        Intent in = new Intent(getContext(), ActDpAddSelectedProduct.class);
        in.putExtras(bd);
        ((BaseActivity) mContext).startActivityForResult(in, REQUEST_CODE_SELECT_PRODUCT_LIST);
    }

    /**
     * The host activity's results, as its OnActivityResultListener (not named onActivityResult,
     * which View already declares with another return type).
     */
    private boolean onSelectionResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PRODUCT_LIST:
                // Only a result code equal to 1001, the same number as the request code, is
                // forwarded to the host; any other result leaves the activity open.
                if (resultCode == REQUEST_CODE_SELECT_PRODUCT_LIST) {
                    activity.handleActivityResult(REQUEST_CODE_SELECT_PRODUCT_LIST, data);
                    activity.finish();
                }
                break;
            default:
                break;
        }
        // The listener returns false for every request code, including the one it handled.
        return false;
    }

}
