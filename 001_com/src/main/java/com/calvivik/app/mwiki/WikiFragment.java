/*
 * Hosts the wiki main screen: a left view (company list and demonstration customer) and a right
 * view (products) inside a main ViewFlipper. The left view sends selections straight to the right
 * view, while this fragment handles product clicks (opens WikiDetailActivity), company clicks
 * (shows a CompanyIntroduceView at flipper position 1) and the demonstration-customer picker. A
 * broadcast receiver registered in onResume refreshes the right view on network changes and is
 * unregistered in onDestroy. onChanged receives module visibility changes from MainActivity,
 * forwards them to the "wiki_insurance" fragment and logs enter and exit events. onBack lets the
 * host delegate Back, unwinding the company page first, then the left view, then the right view.
 */
package com.calvivik.app.mwiki;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppManager;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mwiki.view.CompanyIntroduceView;
import com.calvivik.app.mwiki.view.ProductItemView;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.mwiki.view.WikiRightView;
import com.calvivik.config.EbtConfig;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.AnimationHelper;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class WikiFragment extends Fragment
				implements WikiLeftView.OnDemonstrateClickListener,  WikiRightView.OnRightViewListener,MainActivity.OnModuleChangedListener {
	private ViewFlipper mFlipperMain, mFlipperLeft;
	private CompanyIntroduceView mCompanyView;
	private WikiLeftView mLeftView;
	private WikiRightView mRightView;
	private WikiProvider wikiProvider;
	private View rootView;
	/**
	 * Blocks a second customer picker from opening while one is pending; onActivityResult sets it
	 * back to true.
	 */
	private boolean popCustomerDialog = true;
	/**
	 * A non-null value also marks that the receiver is already registered.
	 */
	private BroadcastReceiver networkBroadcastReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.wiki2, container, false);
		mFlipperMain=(ViewFlipper)rootView.findViewById(R.id.wiki_mainflipper);
		mFlipperLeft=(ViewFlipper)rootView.findViewById(R.id.wiki_leftflipper);
		mLeftView=(WikiLeftView)rootView.findViewById(R.id.wiki_leftview);
		mRightView=(WikiRightView)rootView.findViewById(R.id.wiki_rightview);
		
		// The left view talks directly to the right view, so its selections do not pass through
		// this fragment.
		mLeftView.setListener(mRightView);
		mLeftView.setOnCustomerListener(this);
		mRightView.setListener(this);
		mRightView.setWikiLeftView(mLeftView);
		
		wikiProvider = new WikiProvider(getActivity());
		
		UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
		CorpCompanyInfo company = null;
		// For a corp-registered user, a company the provider does not have is replaced by a
		// placeholder carrying only the Id, so the right view still knows which company to use.
		if (userLicenceInfo.isRegisteredCorpCompany()) {
			company = getAgentCompany(userLicenceInfo.getCompanyId());
			if (company == null) {
				company = new CorpCompanyInfo();
				company.Id = userLicenceInfo.getCompanyId();
			}
			mRightView.setCurrentCompany(company);
		} else {
			mRightView.setCurrentCompany(null);
		}
		
		mRightView.setDataProvider(wikiProvider, 0);
		// company is null here for users who are not corp-registered.
		mLeftView.setDataProvider(wikiProvider, company);
		initProductOnSale();
		return rootView;
	}
	
	/**
	 * Seeds the recommended product type only when none is stored: it picks the SimpleInfo with ID
	 * 2, marks it selected and saves its name and its id as text ("2"). If no entry has ID 2,
	 * nothing is saved.
	 */
	private void initProductOnSale() {
		
		String recommendProductTypeName = StateManager.getInstance(getActivity()).
				getString("wiki_recommended_product_type_Name");
		
		if(StringUtils.isEmpty(recommendProductTypeName)) {//默认在售产品
			List<SimpleInfo> siList = EbtConfig.getSimpleInfoList("recommended_product_type");
			for(SimpleInfo si : siList) {
				if(si.ID == 2) {
					recommendProductTypeName = si.Name;
					si.isSelected = true;
					StateManager.getInstance(getActivity()).setString("wiki_recommended_product_type_Name", recommendProductTypeName);
					StateManager.getInstance(getActivity()).setString("wiki_recommended_product_type_id", si.ID + "");
				}
			}
			
		}
	}
	
	private CorpCompanyInfo getAgentCompany(int companyId) {
		return wikiProvider.getCorpCompany(companyId);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every resume, so returning early keeps a single registration.
		if (networkBroadcastReceiver != null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calvivik.app.wiki_servr_network_broadcast");
		networkBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(mRightView != null)
					mRightView.refreshOnNetworkChanged();
			}
		};
		getActivity().registerReceiver(networkBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onResume.
		if (networkBroadcastReceiver != null) {
			getActivity().unregisterReceiver(networkBroadcastReceiver);
		}
	}
	
	@Override
	public void onDemonstrateClick() {
		if (popCustomerDialog) {
			popCustomerDialog = false;
			Intent intent = new Intent();
			intent.setClass(getActivity(), CommonCustomerActivity.class);
			intent.putExtra("mode", 1);
			// Request code 1 is the one onActivityResult checks for the chosen customer.
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset before any checks, so a cancelled pick also allows the picker to open again.
		popCustomerDialog = true;
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) { // 选择客户演示
			if (resultCode == Activity.RESULT_OK) {
				Customer selectCustomer = (Customer) data.getExtras()
						.get("result_data");
				// The chosen customer is saved, made the default demonstration customer both in
				// storage and in AppContext, and the left view is redrawn to show it.
				if (selectCustomer != null) {
					CustomerData customerData = new CustomerData(getActivity());
					customerData.update(selectCustomer);
					customerData.setDefaultDemonstrate(selectCustomer);
					AppContext.setDefaultCustomer(selectCustomer, true);
					mLeftView.onDisplay();
				}
			}
		}
	}
	
	@Override
	public void onProductClick(ProductInfo product, int mode) {
		// Products without a version are ignored.
		if(!product.hasVersion())
			return;
		
		// An online-mode product that is not stored locally only opens when the wiki server is
		// reported working; otherwise a toast is shown instead.
		if(mode == ProductItemView.MODE_ONLINE && !product.IsLocal && !AppContext.isWikiServerWork()) {
			String str = UIHelper.getAlertMsg(0, getActivity());
			UIHelper.makeToast(getActivity(), str);
		} else {
			Intent intent = new Intent(getActivity(), WikiDetailActivity.class);
			intent.putExtra("ProductBridgeObj", product);
			intent.putExtra("ProductBridgeObj_mode", mode);
			startActivity(intent);
		}
	}

	@Override
	public void onCompanyClick(int companyId) {
		// The introduction view is created once and inserted at index 1 of the main flipper; later
		// clicks reuse it and only change the company shown.
		if (mCompanyView == null) {
			mCompanyView = new CompanyIntroduceView(getActivity());
			mFlipperMain.addView(mCompanyView, 1);
			mCompanyView.setListener(new CompanyIntroduceView.OnIntroduceBackListener() {
				@Override
				public void onBack() {
					// Reloads the current company from the provider, so the update icon reflects
					// anything refreshed while the introduction was open.
					CompanyInfo company = mRightView.getCurrentCompany();
					if (company != null) {
						company = wikiProvider.getCompany(company.Id);
					}
					mLeftView.refreshCompanyList();
					mRightView.refreshCompanyUpdateIcon(company);
					AnimationHelper.flip(getActivity(), mFlipperMain, 4);
				}
			});
		}
		mCompanyView.setCompany(wikiProvider.getCompany(companyId));
		// Flip code 3 opens the introduction page and code 4 returns from it, matching the back
		// handlers.
		AnimationHelper.flip(getActivity(), mFlipperMain, 3);
	}
	
	@Override
	public void onBackClicked() {
	}
	
	@Override
	public void onChanged(int state) {
		// Passes the same state on to the insurance fragment registered under the WIKI module, if
		// it listens for module changes.
		Fragment fragment = AppManager.get(AppManager.WIKI, "wiki_insurance");
        if (fragment != null && fragment instanceof MainActivity.OnModuleChangedListener) {
        	((MainActivity.OnModuleChangedListener)fragment).onChanged(state);
        }
        
        // SHOW redraws the left view and switches it to corp company mode; RESUME only switches
        // the mode.
        if(state == SHOW) {
        	EventLogUtils.saveUserLog("WIKI_ENTER");
        	if(mLeftView != null){
        		mLeftView.onDisplay();
        		mLeftView.switchToCorpCompanyMode();
        	}
        }
        if(state == HIDE) {
        	EventLogUtils.saveUserLog("WIKI_EXIT");
        }
        if(state == RESUME && mLeftView != null) {
        	mLeftView.switchToCorpCompanyMode();
        }
	}

	/**
	 * Casts the host to MainActivity and only updates the left view while the current window is
	 * "wiki_main".
	 */
	class SyncCorpComReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity mainActivity = (MainActivity)getActivity();
			if(mLeftView != null 
					&& mainActivity.getCurrentWindowIndex().equals("wiki_main")){
				mLeftView.showModeWindow2();
			}
		}
	}
	//当DemonstrateViewHide的时候调用
	public void onDemonstrateViewHide() {
		mLeftView.onDisplay();
	}

	/**
	 * Delegates to the right view, which tracks the product list.
	 */
	public void setProduct2Local(int productId) {
		mRightView.setProduct2Local(productId);
	}

	@Override
	public void onCorpCompanyClick(int companyId) {
		if(mCompanyView == null) {
			mCompanyView = new CompanyIntroduceView(getActivity());
			mCompanyView.setCompany(wikiProvider.getCorpCompany(companyId));
			mFlipperMain.addView(mCompanyView, 1);
			mCompanyView.setListener(new CompanyIntroduceView.OnIntroduceBackListener() {
				@Override
				public void onBack() {
					UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
					CorpCompanyInfo company = getAgentCompany(userLicenceInfo.getCompanyId());
					mRightView.refreshCompanyUpdateIcon(company);
					AnimationHelper.flip(getActivity(), mFlipperMain, 4);
				}
			});
		}
		AnimationHelper.flip(getActivity(), mFlipperMain, 3);

	}
	
	@Override
	public void refreshLeftViewCompanyList() {
		mLeftView.refreshCompanyList();
	}

	@Override
	public void finishCurrentAct() {
	}
	
	public boolean onBack() {
		// Child 1 is the company introduction, so Back leaves it first; false means nothing here
		// used the Back press and the host should handle it.
		if (mFlipperMain.getDisplayedChild()==1) {
			AnimationHelper.flip(getActivity(), mFlipperMain, 4);
			return true;
		} else if(mLeftView.onBack()){
			return true;
		} else if(mRightView.onBack()) {
			return true;
		}
		
		return false;
	}

	@Override
	public void cancelFavoriteProductOption() {

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
