/*
 * Shows one company's products for a given insured person in a narrow, full-height window, using
 * ProposalProductListView as the list and receiving its callbacks. The launching Bundle supplies
 * the mode, the company and the insured person. initView sets the list up from them, and it is set
 * up again after a product detail screen returns RESULT_OK. Tapping a product opens
 * WikiDetailActivity, and cancelling a favorite returns result code 1001 with the product id to
 * the caller.
 */
package com.calvivik.app.demoProposal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.view.FavriteProductItemView;
import com.calvivik.app.demoProposal.view.ProposalProductListView;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.InsuredPersonHelper;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;

public class ActDpAddSelectedProduct extends BaseActivity implements ProposalProductListView.OnRightViewListener {
	public final static int REQUEST_CODE_SHOW_PRODUCT_DETAIL = 1010;
	/**
	 * Equals the value 1001 that both brand screens compare result codes against, so this result
	 * is forwarded by them.
	 */
	public final static int RESULT_CODE_CANCEL_SELECT_PRODUCT_LIST = 1001;
	boolean mode_wiki;
	CompanyInfo company;
	private ProposalProductListView mRightView;
	InsuredPerson insuredPerson;
	VCustomerRelation insurantCr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(R.layout.demo_pro_choose_product);
		ViewUtils.inject(this);
		initWindow();
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears WikiService's static download counter and cancels the list's download thread
		// before teardown.
		WikiService.downloadingProductCount = 0;
		if (mRightView != null)
			mRightView.cancelDownloadProductThread();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_CODE_SHOW_PRODUCT_DETAIL&&resultCode==RESULT_OK){
			// Repeats the setup from initView to reload the list after the detail screen returns.
			mRightView.setDataProvider(new WikiProvider(mContext), 1, insuredPerson, !mode_wiki);
			mRightView.onCompanySelected(company, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		insuredPerson = new InsuredPerson();
		Bundle bd=getIntent().getExtras();
		mode_wiki=bd.getBoolean("MODE_IS_WIKI");
		company=(CompanyInfo)bd.get("SELECTED_COMPANY");
		insurantCr = (VCustomerRelation) bd.getSerializable("PROPOSAL_INSURANT");
		// finish() only schedules closing, so onCreate still goes on to initView after this toast.
		if(insurantCr==null){
			UIHelper.makeToast(mContext, "请先选择被保人");
			finish();
		}else {
			InsuredPersonHelper.setInsuredPersonValue(insurantCr, insuredPerson);
		}
		if(company==null){
			UIHelper.makeToast(mContext, "请先选择保险公司");
			finish();
		}else{
			AppLog.debug("company id is "+company.Id);
		}
	}

	@Override
	public void initView() {
		mRightView = (ProposalProductListView) findViewById(R.id.proposalProductListView);
		mRightView.setListener(this);

		// The last argument is the inverse of MODE_IS_WIKI.
		mRightView.setDataProvider(new WikiProvider(mContext), 1, insuredPerson, !mode_wiki);
		mRightView.onCompanySelected(company, false);
	}

	private void initWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		p.height = (int) (d.getHeight() * 1.0F);   //高度设置为屏幕的1.0  
		p.width = (int) (d.getWidth() * 0.7F);    //宽度设置为屏幕的0.7  
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
    public void onProductClick(ProductInfo product,int mode) {
        // The else belongs to the inner if, so a product without a version does nothing at all.
        // Otherwise the detail screen opens, except for an online-mode product that is not local
        // while the wiki server is down, which only shows a toast.
        if(product.hasVersion())
            if(mode==FavriteProductItemView.MODE_ONLINE&&!product.IsLocal&&!AppContext.isWikiServerWork()) {
				UIHelper.makeToast(mContext, UIHelper.getAlertMsg(0, mContext));
			}else{
				// Sets the insured person app-wide and attaches the product's company before
				// opening the detail screen for a result.
				AppContext.setCurrentInsuredPerson(insurantCr);
				CompanyInfo companyInfo = new WikiProvider(mContext).getCompany(product.CompanyId);
				product.setCompanyInfo(companyInfo);
				Intent intent = new Intent(mContext, WikiDetailActivity.class);
				intent.putExtra("ProductBridgeObj", product);
				intent.putExtra("ProductBridgeObj_mode", mode);
				intent.putExtra("MODE_IS_WIKI", mode_wiki);
				intent.putExtra("MODE_IS_WIKI_HAS_VALUE", true);
				startActivityForResult(intent, REQUEST_CODE_SHOW_PRODUCT_DETAIL);
			}
    }

	
	/**
	 * These company and list-refresh callbacks from ProposalProductListView take no action on this
	 * screen.
	 */
	@Override
    public void onCompanyClick(int companyId) {
    }

	@Override
	public void onCorpCompanyClick(int companyId) {

	}

	@Override
    public void refreshLeftViewCompanyList() {
    }

	@Override
	public void finishCurrentAct() {
		finish();
	}

	@Override
	public void cancelFavoriteProductOption(int productId) {
		// Reuses the launching Intent with PRODUCT_ID added; the brand screen forwards it to its
		// own caller as RESULT_OK.
		setResult(RESULT_CODE_CANCEL_SELECT_PRODUCT_LIST,getIntent().putExtra("PRODUCT_ID", productId));
		finish();
	}


}
