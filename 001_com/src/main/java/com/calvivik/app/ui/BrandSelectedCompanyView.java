/*
 * Lists the products of one selected company for the chosen insurant and opens a product's detail
 * page. update must run first: it registers the result listener, reads the company and insurant
 * from the bundle, and only then configures the inherited list with a WikiProvider and loads the
 * company's products. Product taps start WikiDetailActivity. An OK result from it reloads the list
 * and closes the host activity. Cancelling a favourite hands the product id to the host and closes
 * it too.
 */
package com.calvivik.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.ActDpAddProductAndBrand;
import com.calvivik.app.demoProposal.view.ProposalProductListView2;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.InsuredPersonHelper;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.utils.UIHelper;

/**
 * 品牌选择类：选择保险公司
 */
public class BrandSelectedCompanyView extends ProposalProductListView2 implements BrandSelectedBaseView, ProposalProductListView2.OnRightViewListener {
    Context mContext;
    VCustomerRelation insurantCr;
    CompanyInfo company;
    public static final int REQUEST_CODE_SHOW_PRODUCT_DETAIL = 1010;
    public static final int RESULT_CODE_CANCEL_SELECT_PRODUCT_LIST = 1001;
    InsuredPerson insuredPerson;

    public BrandSelectedCompanyView(Context context) {
        this(context, null);
    }

    public BrandSelectedCompanyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ActDpAddProductAndBrand activity;

    public BrandSelectedCompanyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // As with the list view, the context must be an ActDpAddProductAndBrand, or the
        // constructor throws ClassCastException.
        activity = (ActDpAddProductAndBrand) context;
    }

    @Override
    public void update(Bundle obj) {
        initData(obj);
        initView();
    }

    private void initData(Bundle obj) {
        activity.setOnActivityResultListener(this::onSelectionResult);
        // A fresh InsuredPerson is made on each update and filled only when an insurant is
        // present; otherwise the empty instance is still handed to the data provider.
        insuredPerson = new InsuredPerson();
        company = (CompanyInfo) obj.get("SELECTED_COMPANY");
        insurantCr = (VCustomerRelation) obj.getSerializable("PROPOSAL_INSURANT");
        if (this.insurantCr == null) {
            // Missing data only shows a toast; initView still runs afterwards with a null company
            // or an empty insured person.
            UIHelper.makeToast(mContext, "请先选择被保人");
        } else {
            InsuredPersonHelper.setInsuredPersonValue(this.insurantCr, insuredPerson);
        }
        if (this.company == null) {
            UIHelper.makeToast(mContext, "请先选择保险公司");
        } else {
            AppLog.debug("company id is " + this.company.Id);
        }
    }

    public void initView() {
        this.setListener(this);
        this.setDataProvider(new WikiProvider(mContext), 1, insuredPerson, false);
        onCompanySelected(company, false);
    }

    @Override
    public int getResLayout() {
        return R.layout.demo_pro_product_listview2;
    }

    @Override
    public void onProductClick(ProductInfo product, int mode) {
        if (product.hasVersion()) {
            // In mode 1, a product that is not stored locally needs the wiki server; when the
            // server is not working, the user gets an alert and nothing opens.
            if ((mode == 1) && (!product.IsLocal) && (!AppContext.isWikiServerWork())) {
                UIHelper.makeToast(mContext, UIHelper.getAlertMsg(0, mContext));
                return;
            }
            // The insurant is stored globally before the detail screen starts, and the product
            // carries the company record looked up by its CompanyId.
            AppContext.setCurrentInsuredPerson(insurantCr);
            WikiProvider wp = new WikiProvider(mContext);
            CompanyInfo companyInfo = wp.getCompany(product.CompanyId);
            product.setCompanyInfo(companyInfo);
            Intent intent = new Intent(mContext, WikiDetailActivity.class);
            intent.putExtra("ProductBridgeObj", product);
            intent.putExtra("ProductBridgeObj_mode", mode);
            intent.putExtra("MODE_IS_WIKI", true);
            intent.putExtra("MODE_IS_WIKI_HAS_VALUE", true);
            ((BaseActivity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_PRODUCT_DETAIL);
        }
    }

    @Override
    public void onCorpCompanyClick(int companyId) {

    }

    @Override
    public void onCompanyClick(int companyId) {

    }

    @Override
    public void finishCurrentAct() {
        activity.finish();
    }

    @Override
    public void cancelFavoriteProductOption(int productId) {
        // RESULT_CODE_CANCEL_SELECT_PRODUCT_LIST is 1001, the same number the list view uses as
        // its request code; the host's own intent, with PRODUCT_ID added, is reused as the result
        // data.
        activity.handleActivityResult(RESULT_CODE_CANCEL_SELECT_PRODUCT_LIST, activity.getIntent().putExtra("PRODUCT_ID", productId));
        activity.finish();
    }

    @Override
    public void refreshLeftViewCompanyList() {

    }

    /**
     * The host activity's results, as its OnActivityResultListener (not named onActivityResult,
     * which View already declares with another return type).
     */
    private boolean onSelectionResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SHOW_PRODUCT_DETAIL:

                // Only an OK result from the detail screen reloads the list and closes the host;
                // any other result returns to this list unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    setDataProvider(new WikiProvider(mContext), 1, insuredPerson, false);
                    onCompanySelected(company, false);
                    activity.finish();
                }
                break;
            default:
                break;
        }
        return false;
    }

}
