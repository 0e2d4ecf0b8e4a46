/*
 * Shows a narrow, full-height window with one swipeable page per company, labelled by a tab strip,
 * plus a final "全部" page. initData loads the ranked company list and appends that extra entry.
 * MyAdapter builds a BrandSelectedCompanyView for each real company and a
 * BrandSelectedCompanyListView for the "全部" entry. Each page gets a Bundle with the insured person
 * and its company, and the company pages also share one download queue. The confirm button asks
 * the page the pager last made primary to confirm its selection, and results with code 1001 are
 * passed up to the caller as RESULT_OK with the same Intent.
 */
package com.calvivik.app.demoProposal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.ui.BrandSelectedCompanyListView;
import com.calvivik.app.ui.BrandSelectedCompanyView;
import com.calvivik.app.ui.SlidingTabLayout;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.WikiProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActDpAddProductAndBrand extends BaseActivity {
	public final static int REQUEST_CODE_SELECT_PRODUCT_LIST = 1001;
    boolean mode_wiki_selected=true;
	@ViewInject(R.id.company_tabs)
	SlidingTabLayout tagLayout;
	
	VCustomerRelation insurantCr;
	@ViewInject(R.id.tv_sure_fav)
	public
	Button tv_sure_fav;
	UserLicenceInfo userInfo;
	MyAdapter pagerAdapter;
	@ViewInject(R.id.vp_brand)
	ViewPager vp_brand;
	@ViewInject(R.id.tv_back_fav)
	ImageButton tv_back_fav;
	/**
	 * One queue shared by every BrandSelectedCompanyView page created here, with an initial
	 * capacity of 5.
	 */
	private SparseIntArray mDownloadQuene;
	private List<CompanyInfo> companyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(R.layout.demo_pro_choose_brand2);
		// Injection must come before initView, which uses tagLayout and vp_brand; initData runs
		// before initView because the adapter's page count reads companyList.
		ViewUtils.inject(this);
		initWindow();
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a child started with request code 1001 that also returns 1001 as its result code is
		// forwarded. For example, ActDpAddSelectedProduct.cancelFavoriteProductOption returns 1001
		// with a PRODUCT_ID extra, and that Intent reaches this screen's caller under RESULT_OK;
		// other results are ignored.
		if (requestCode == REQUEST_CODE_SELECT_PRODUCT_LIST
				&& resultCode == REQUEST_CODE_SELECT_PRODUCT_LIST) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Does the same forwarding as onActivityResult but without checking a request code, for
	 * results handed in from outside; any other result code is ignored.
	 */
	public void handleActivityResult(int resultCode, Intent data) {
		if (resultCode == REQUEST_CODE_SELECT_PRODUCT_LIST) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void initData() {
		mDownloadQuene = new SparseIntArray(5);
		insurantCr = (VCustomerRelation) getIntent().getExtras().getSerializable("PROPOSAL_INSURANT");

		companyList = new ArrayList<>();
		WikiProvider wikiProvider = new WikiProvider(mContext);
		companyList = wikiProvider.getComapnyRankList();
		// On success the "全部" entry, with only ShortName set, is appended last so it becomes the
		// final tab. On null or empty data only a toast is shown and no pages appear, since
		// getCount then returns 0.
		if (companyList != null && companyList.size() > 0) {
			CompanyInfo companyInfo = new CompanyInfo();
			companyInfo.ShortName = "全部";
			companyList.add(companyInfo);
		} else {
			Toast.makeText(this, "加载公司列表失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void initView() {
		tagLayout.setDistributeEvenly(true);
		 pagerAdapter = new MyAdapter();
		vp_brand.setAdapter(pagerAdapter);
		tagLayout.setViewPager(vp_brand);
	}

	/**
	 * Returns the page the pager last reported as primary, or null if no page has been made
	 * primary yet or if that page is the "全部" list page.
	 */
	public BrandSelectedCompanyView getCurrentView(){
		View view=pagerAdapter.currentView;
        return view instanceof BrandSelectedCompanyView?(BrandSelectedCompanyView)view:null;
	}

	private void initWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is the full display height and 70% of its width, e.g. a 1080 px wide display
		// gives 756 px.
		p.height = (int) (d.getHeight() * 1.0F);
		p.width = (int) (d.getWidth() * 0.7F);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onBackPressed() {
		// Back and the header back button both return RESULT_OK with no Intent, unlike the
		// forwarding path, which passes the child's Intent.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.tv_back_fav)
	public void finishAct(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@OnClick(R.id.tv_sure_fav)
	public void sure(View v){
		BrandSelectedCompanyView companyView=getCurrentView();
		// With no company page current, confirm just closes the window without setting a result.
		if(companyView==null){
			finish();
		}else
		companyView.sureToSelected();
	}


	/**
	 * ViewPager适配器
	 */
	private class MyAdapter extends PagerAdapter {
		public View currentView;
		@Override
		public int getCount() {
			return (companyList==null)?0:companyList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Records the visible page so the confirm button acts on it.
			currentView=(View)object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=null;
			CompanyInfo companyInfo = companyList.get(position);
            Bundle bd=new Bundle();
            // Pages built here always open in wiki mode, whatever mode_wiki_selected holds.
            bd.putBoolean("MODE_IS_WIKI", true);
            bd.putSerializable("PROPOSAL_INSURANT", insurantCr);
            bd.putSerializable("SELECTED_COMPANY", companyInfo);
			// The page type is chosen by ShortName. The "全部" entry gets the list view, and every
			// other entry gets a company view wired back to this activity and to the shared
			// download queue.
			if(companyInfo.ShortName.equals("全部")) {
				BrandSelectedCompanyListView listView = new BrandSelectedCompanyListView(mContext);
				view = listView;
				listView.update(bd);
				container.addView(view);
			}else{
				BrandSelectedCompanyView companyView = new BrandSelectedCompanyView(mContext);
				companyView.setContainer(ActDpAddProductAndBrand.this);
				view=companyView;
				companyView.update(bd);
				companyView.setDownloadQueue(mDownloadQuene);
				container.addView(view);
			}

			return view;
		}

		/**
		 * Removes the page view; instantiateItem rebuilds it when the pager needs that position
		 * again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 获取公司名称
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return companyList.get(position).ShortName;
		}
	}
}
