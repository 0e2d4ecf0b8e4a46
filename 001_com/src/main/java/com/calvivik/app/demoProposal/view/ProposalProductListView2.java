/*
 * Shows one insurance brand's products as a category-tabbed list and lets the user open a
 * product's details, check or favorite products, and download a product's resources.
 * setDataProvider sets the mode, listeners and services and must come first. A company or
 * corporate-folder selection then sets currentMode and calls setTitleAndListView, which waits
 * until the view has a size and then calls refreshListView. refreshListView rebuilds the tabs and
 * clicks the current one through doClick, which fills the adapter through initListView and
 * setListData. mDownloadQuene maps each downloading product Id to its percent; the download
 * handlers write it, and the adapter's getView and gotoDetail read it.
 */
package com.calvivik.app.demoProposal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.ActDpAddProductAndBrand;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.mwiki.view.PopupWindow_Confirm;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.mwiki.view.WikiSearchView;
import com.calvivik.app.service.userAuthor.UserAuthorService;
import com.calvivik.app.update.AppVersion;
import com.calvivik.app.widget.ConfirmDialog;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.ChannelInfo;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpFolderInfo;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.ProductCategoryInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 用于控制右侧View。包括Wiki电子样册、我的电子名片、公司列表、关注人列表以及我的产品、其他产品产品详情浏览。
 * 
 */
public class ProposalProductListView2 extends LinearLayout implements
		WikiLeftView.OnLeftViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "ProposalProductListView";
	// 视图转换常量

	/** Wiki电子样册列表的产品列表界面 */
	public static final int MODULE_VIEW_WIKI = 0;

	/**
	 * Set true when a row's download button starts a download, and cleared on done, error, failure
	 * or cancel; while it is true and the queue is non-empty, onItemClick ignores taps.
	 */
	private boolean isDowningProduct = false;
	/** 演示流程中添加或编辑客户和从客户列表进入的产品列表界面 */
	public static final int MODULE_VIEW_DEMO_PROPOSAL = 1;
	/**
	 * Holds MODULE_VIEW_WIKI or one of the FavriteProductItemView MODE_* values. It picks the
	 * button layout in setTitleAndListView, whether refreshListView reloads products, whether
	 * gotoDetail checks local files, what the control button does and which downloads start.
	 */
	private int currentMode;
	/**
	 * Supplies categories, product lists and local updates; refreshListView builds one from the
	 * context if none was set.
	 */
	private WikiProvider dataProvider;
	public final int status_selected = 0;
	public final int normal = 1;
	/**
	 * Brand whose categories and products are shown. setTitleAndListView, refreshListView and
	 * downloadProduct dereference it, so it must be set before they run, also in corporate-folder
	 * mode, where onCorpFolderSelected leaves it as it was.
	 */
	private CompanyInfo currentCompany;
	/**
	 * When true, tapping a row toggles its check instead of opening the product.
	 */
	private boolean currentEdit;
	/**
	 * Products of the current company before tab filtering; each tab takes its slice through
	 * ProductInfo.getProducts. refreshListView only reassigns it in demo-proposal mode.
	 */
	private List<ProductInfo> products = null;
	private CorpFolderInfo currentCorpFolder;
	/**
	 * Replaced on every setTitleAndListView call and used by refreshListviewRunnable to re-post
	 * itself.
	 */
	Handler mHandler;
	/**
	 * Delay in milliseconds between the layout-size checks in refreshListviewRunnable.
	 */
	int detchTime = 5;
	/**
	 * Key is a product Id and value its download progress from 0 to 100; a key being present means
	 * that download is running.
	 */
	private SparseIntArray mDownloadQuene;
	/**
	 * Switched by the disk-count button; it chooses the selected icon set in setDiskImage and the
	 * local-only flag passed to toogleLocal.
	 */
	private boolean offline = false;
	Context mContext;
	/**
	 * True when the newly selected company differs by Id from the previous one. It sends
	 * refreshListView back to tab 0 and makes setListData build a new adapter; refreshListView
	 * clears it only after doClick.
	 */
	boolean companyChanged = false;
	/**
	 * Built on the first local delete and reused; its listener is replaced on every delete so it
	 * captures the current product id.
	 */
	private ConfirmDialog mConfirmDialog;
	// Tab相关
	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doClick(v);
		}

	};
	/**
	 * Index of the selected child in demo_pro_tabs; doClick updates it only after the list is
	 * loaded.
	 */
	private int currentTabIndex = 0;
	private ChannelInfo currentChannel;
	private OnRightViewListener mRightViewListener;
	boolean mode_is_company;
	/**
	 * Left-hand list; filter changes ask it to refresh companies, and the title click set in
	 * onChange calls it without a null check.
	 */
	private WikiLeftView leftCallBack = null;
	// 动态变量
	private View mTabsContainer;
	// UI属性
	private ListView mListView;
	private WikiSearchView mSearchView;
	// Buttons
	private ImageButton mBtnSearch;
	private Button mBtnCtrl;
	private ImageView iv_alert_new;
	private ImageView demo_pro_count_image;
	private TextView mSearchCount;
	TextView tv_corpName;
	TextView tv_dp_corp_name;
	private TextView demo_pro_count_number;
	private LinearLayout demo_pro_tabs;
	InsuredPerson insuredPerson;
	/**
	 * Host activity whose confirm text is hidden while a favorite download runs and shown again in
	 * cancelDownloadProcess.
	 */
	public ActDpAddProductAndBrand mBrandActivity;
	WikiService wikiService;

	// header view上的返回和关闭按钮
	ImageButton ib_back_demo_pro_right;
	Button btn_close_demo_pro_right;
	/**
	 * Popup for row errors, created once and reused.
	 */
	private PopupWindow_Confirm windowSync;
	
	public ProposalProductListView2(Context context) {
		this(context, null);
	}

	public ProposalProductListView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * isInEditMode returns early so the layout editor renders nothing. All findViewById calls rely
	 * on the layout from getResLayout, and setDownloadQueue(null) makes sure the queue is never
	 * null.
	 */
	public ProposalProductListView2(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			return;

		mContext = context;
		// getResLayout is public and called here, so an override runs before any subclass fields
		// are initialised.
		inflate(context, getResLayout(), this);
		// Tab头定义
		mBtnSearch = (ImageButton) findViewById(R.id.wikiBtnSearch);
		mBtnCtrl = (Button) findViewById(R.id.demo_pro_main_right_btnctrl);
		iv_alert_new = (ImageView) findViewById(R.id.iv_alert_new);
		demo_pro_count_image = (ImageView) findViewById(R.id.wiki_count_image);

		mSearchCount = (TextView) findViewById(R.id.demo_pro_main_right_filtercount);
		tv_corpName = (TextView) findViewById(R.id.tv_corpName);
		tv_dp_corp_name = (TextView) findViewById(R.id.tv_dp_corp_name);
		demo_pro_count_number = (TextView) findViewById(R.id.wiki_count_number);
		
		// 其他界面定义
		mSearchView = (WikiSearchView) findViewById(R.id.demo_pro_searchview);
		demo_pro_tabs = (LinearLayout) findViewById(R.id.demo_pro_tabs);
		mTabsContainer = findViewById(R.id.demo_pro_tabs_container);
		mListView = (ListView) findViewById(R.id.demo_pro_list);
		mListView.setEmptyView(findViewById(R.id.listview_empty));
		ib_back_demo_pro_right = (ImageButton) findViewById(R.id.ib_back_wiki_right);
		btn_close_demo_pro_right = (Button) findViewById(R.id.btn_close_wiki_right);
		setDownloadQueue(null);
		
		windowSync = new PopupWindow_Confirm(getContext());
		windowSync.setOutsideTouchable(true);
	}
	/**
	 * Returns true when the back press was used. The search panel's own onBack gets the first
	 * chance, and the panel is hidden only when that returns false; with the panel hidden, it
	 * returns false so the caller handles back.
	 */
	public boolean onBack(){
		boolean back = false;

		if(this.mSearchView.getVisibility()==View.VISIBLE){
			back = true;
			if(!this.mSearchView.onBack()){
				this.mSearchView.setVisibility(View.GONE);
			}
		}
		
		return back;
	}
	

	/**
	 * Uses the caller's map so both sides share one queue; null gives an empty map with initial
	 * capacity 5.
	 */
	public void setDownloadQueue(SparseIntArray downloadQuene) {
		if (downloadQuene != null) {
			this.mDownloadQuene = downloadQuene;
		} else {
			mDownloadQuene = new SparseIntArray(5);
		}
	}

	/**
	 * 初始化必要的数据，如WikiProvider。不同视图模式不同初始化，详见moduleView定义。
	 * 
	 * @param interfaceProvider
	 * @param moduleView
	 */
	public void setDataProvider(WikiProvider interfaceProvider,
			int moduleView, InsuredPerson insuredPerson, boolean mode_is_company) {
		dataProvider = interfaceProvider;
		this.insuredPerson = insuredPerson;
		wikiService = new WikiService(mContext);
		this.mode_is_company = mode_is_company;
		setModuleView(moduleView);
		setupListener();
		mSearchView.setDataProvider(interfaceProvider);
		setButtonVisibility(View.GONE, false);
	}

	/**
	 * 切换网络/本地状态。
	 * 
	 * @param localOnly
	 */
	public void toogleLocal(boolean localOnly) {
		if (currentCompany != null) {
			currentCompany.Offline = localOnly;
			refreshListView();
		}
	}

	/**
	 * 切换品牌。
	 * 
	 * @param company 当前选中品牌信息
	 */
	@Override
	public void onCompanySelected(CompanyInfo company, boolean edit) {
		if (company == null) {
			this.currentMode = FavriteProductItemView.MODE_NONE;
			setTitleAndListView("", false);
		} else {
			if (currentCompany == null) {
				companyChanged = true;
			} else {
				companyChanged = currentCompany.Id != company.Id;
			}
			this.currentCompany = company;
			this.currentEdit = edit;

			if (this.currentMode != FavriteProductItemView.MODE_DEMO_PRO) {
				if (company.Offline) {
					currentMode = MODULE_VIEW_WIKI;
				} else {
					currentMode = FavriteProductItemView.MODE_ONLINE;
					currentEdit = false;
				}
			} else {
				if (currentCompany != null) {
					tv_dp_corp_name.setText(currentCompany.Name);
				}
			}
			setTitleAndListView(company.Name, edit);
			mSearchView.syncSetting();
		}
	}

	/**
	 * 点击案例公司文件夹调
	 * @param corpFolder
	 * @param edit
	 */
	public void onCorpFolderSelected(CorpFolderInfo corpFolder,boolean edit){
		if (corpFolder == null) {
			this.currentMode = FavriteProductItemView.MODE_NONE;
			setTitleAndListView("", false);
		} else {
			this.currentCorpFolder = corpFolder;
			this.currentEdit = edit;

				currentMode = FavriteProductItemView.MODE_CORP_FOLDER;
				setTitleAndListView(corpFolder.CFolderName, edit);
		}
	}
	
	/**
	 * 当类型改变时,重置右侧界面。
	 * @param mode_is_company
	 * @param offline
	 */
	public void onChange(boolean mode_is_company, boolean offline) {
		findViewById(R.id.demo_pro_container).setVisibility(View.GONE);
		findViewById(R.id.demo_pro_desc_container).setVisibility(View.VISIBLE);

		// 显示对应界面
		ImageView desc = (ImageView) findViewById(R.id.demo_pro_desc);
		if (mode_is_company) {
			desc.setBackgroundResource(R.drawable.wiki_desc_company);
		} else {
			if (offline) {
				desc.setBackgroundResource(R.drawable.widget_resource_none);
			} else {
				desc.setBackgroundResource(R.drawable.widget_resource_none);
			}
		}

		// 更改标提
		TextView titleView = (TextView) findViewById(R.id.demo_pro_main_right_title);
		titleView.setText("");

		mSearchView.setVisibility(View.GONE);
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leftCallBack.checkSelection();
			}
		});
		setButtonVisibility(View.GONE, false);
	}

	/**
	 * 产品详情浏览。
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		if(isDowningProduct&&mDownloadQuene.size()>0){
			UIHelper.makeToast(mContext, "正在收藏产品,请稍候...");
			return;
		}
		ProductInfo product;
		ProposalProductListAdapter adapter = ((ProposalProductListAdapter) parent
				.getAdapter());
		product = adapter.getItem(position);

		if (ProposalProductListView2.this.currentEdit) {
			adapter.checked(position, product.ProductId);
		} else {
			gotoDetail(view, product);
		}
	}

	/**
	 * 产品详情浏览前的一些准备工作，比如关注人检查。
	 * 
	 * @param product
	 *            要显示的产品信息
	 * @param v
	 */
	private void gotoDetail(View v, final ProductInfo product) {
		// 检查关注人是否符合
		String info = AppContext.hasMeetWith(insuredPerson, product);
		if (!StringUtils.isEmpty(info)) {
			UIHelper.makeToast(this.getContext(), info, false);
		} else if (mDownloadQuene.indexOfKey(product.Id) < 0) {
			boolean existCompanyRes = true;
			if (currentMode == MODULE_VIEW_WIKI || currentMode==FavriteProductItemView.MODE_CORP_FOLDER ) {
				existCompanyRes = ProductDownloader
						.isProductResExist(product.CompanyId, product.Id);
				if (!existCompanyRes) {
					this.showResourceErrorDialog(v, product);
					return;
				}
			}
			if (this.mRightViewListener != null) {
				// The product receives the current company before it goes to the listener.
				product.setCompanyInfo(currentCompany);
				mRightViewListener.onProductClick(product, currentMode);
			}
		}
	}

	/**
	 * 设置产品列表右侧顶部的标提和右侧产品列表。
	 *
	 * @param isEditMode 是否允许编辑产品列表
	 */
	private void setTitleAndListView(CharSequence title, boolean isEditMode) {

		// 显示标提
		TextView titleView = (TextView) findViewById(R.id.demo_pro_main_right_title);
		titleView.setText(title);
		switch (currentMode) {
		case MODULE_VIEW_WIKI:
		case FavriteProductItemView.MODE_ONLINE:
		case FavriteProductItemView.MODE_DEMO_PRO:
			showUpdateIcon(this.currentCompany.isNeedUpdate());
			setButtonVisibility(View.VISIBLE, true);
			break;
		case FavriteProductItemView.MODE_CORP_FOLDER:
			mSearchView.setVisibility(View.GONE);
			mBtnSearch.setVisibility(View.GONE);
			mBtnCtrl.setVisibility(View.GONE);
			showUpdateIcon(this.currentCompany.isNeedUpdate());
			break;			
		}

		if (currentMode == FavriteProductItemView.MODE_NONE) {
			findViewById(R.id.demo_pro_container).setVisibility(View.GONE);
			findViewById(R.id.demo_pro_desc_container).setVisibility(
					View.VISIBLE);

		} else {
			findViewById(R.id.demo_pro_container).setVisibility(View.VISIBLE);
			findViewById(R.id.demo_pro_desc_container).setVisibility(View.GONE);
			mHandler = new Handler();
			mHandler.post(refreshListviewRunnable);
		}
	}

	/**
	 * Re-posts itself every detchTime ms until the view has a non-zero width and height, then
	 * removes pending copies from the current handler and refreshes once.
	 */
	Runnable refreshListviewRunnable = new Runnable() {

		@Override
		public void run() {
			if (getWidth() > 0 && getHeight() > 0) {
				mHandler.removeCallbacks(this);
				refreshListView();
			} else {
				mHandler.postDelayed(this, detchTime);
			}
		}
	};

	/**
	 * A product flagged local whose files are missing gets the "damaged, download again" title; a
	 * non-local one gets "not present, download?". Confirming queues it at 0% and downloads it as
	 * a recovery when the network setting allows. Otherwise it toasts alert message 1 if the
	 * network is on, or 0 if it is off.
	 */
	private void showResourceErrorDialog(View v, final ProductInfo product) {
		String title = "\r\n该产品本地资源损毁,是否重新下载!\r\n";
		if (!product.IsLocal) {
			title = "\r\n该产品本地资源不存在,是否下载!\r\n";
		}
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (SettingService.isNetWorkSettingOk(getContext())) {
							mDownloadQuene.put(product.Id, 0);
							downloadProduct(product, true);
							UIHelper.makeToast(getContext(), "开始重新下载损毁产品");
						} else if (EbtUtils.isNetworkEnabled(getContext())) {
							UIHelper.makeToast(getContext(),
									UIHelper.getAlertMsg(1, getContext()));
						} else {
							UIHelper.makeToast(getContext(),
									UIHelper.getAlertMsg(0, getContext()));
						}
					}
				}).create();
		// v is the tapped row, so its thumbnail shows the broken-product picture while the dialog
		// is open.
		FavriteProductItemView vv = (FavriteProductItemView) v;
		if (vv != null) {
			vv.getThumbnailHolder().setImageResource(R.drawable.product_broken);
		}
		dialog.show();
	}

	/**
	 * showTab true shows the category tabs; false hides them and the filter count.
	 */
	private void setButtonVisibility(int visibility, boolean showTab) {
		mBtnSearch.setVisibility(visibility);
		mBtnCtrl.setVisibility(visibility);
		if (showTab) {
			mTabsContainer.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(mSearchCount.getText())) {

			}
		} else {
			mTabsContainer.setVisibility(View.GONE);
			mSearchCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 下载完成后，将该产品信息从下载列表中移除，并更新显示进度，如进度条。
	 * 
	 * @param productId
	 */
	public void setProduct2Local(int productId) {
		updateProgress(productId, 100, mListView);
		mDownloadQuene.delete(productId);
		((ProposalProductListAdapter) mListView.getAdapter())
				.setNoNewVersion(productId);
		if (this.currentMode != FavriteProductItemView.MODE_DEMO_PRO) {
			((WikiActivity) getContext()).setDiskImage();
		}
	}

	/**
	 * 获取Tab。包括Tab背景设置，对选中Tab设置文字颜色，隐藏分割线。并给对应Tab加上点击事件。
	 * 
	 * @param context
	 *            Context
	 * @param info
	 *            Tab对应的产品类别
	 * @param select
	 *            为0时Tab显示为选中
	 * @param index
	 *            索引值从而确认Tab的位置
	 * @param indicatorCount
	 *            Tab总数
	 * @return Tab
	 */
	private View getTabIndicator(Context context, ProductCategoryInfo info,
			int select, int index, int indicatorCount) {
		View view = LayoutInflater.from(context).inflate(R.layout.wiki2_view_category, null);
		TextView title = (TextView) view.findViewById(R.id.widget_tab_indicator_title);
		TextView count = (TextView) view.findViewById(R.id.widget_tab_indicator_count);
		title.setText(info.getName());
		view.findViewById(R.id.wiki_new).setVisibility(View.INVISIBLE);
		if(info.getProductCount()>0){
			count.setText(info.getProductCount()+"");
			count.setVisibility(View.VISIBLE);
		}else{
			count.setVisibility(View.GONE);
		}
		
		if(index==0){
			view.setBackgroundResource(R.drawable.wiki2_tabindicator4_left);
		}else if(index==indicatorCount-1){
			view.setBackgroundResource(R.drawable.wiki2_tabindicator4_right);
		}else{
			view.setBackgroundResource(R.drawable.wiki2_tabindicator4_center);
		}
		
		switch (select) {
		case 0:
			title.setTextColor(Color.WHITE);
			view.setSelected(true);
			break;
		default:
			break;
		}
		// 分隔线隐藏
		view.findViewById(R.id.widget_tab_indicator_split).setVisibility(
				View.GONE);
		view.setTag(info);
		view.setTag(R.id.tag, index);
		// 设置点击事件
		view.setOnClickListener(tabListener);

		return view;
	}

	/**
	 * When the tap moves to a different tab, the old tab's category stores the adapter's
	 * highlighted row so that returning restores it. Every tab is then reset to black text and the
	 * tapped one highlighted. A tab change forces a new adapter, and currentTabIndex changes last
	 * because the save step reads the old index.
	 */
	private void doClick(View v) {
		// 判断是否切换
		boolean changeTabIdx = false;

		int clickTabIdx = Integer.parseInt(v.getTag(R.id.tag).toString());
		if (currentTabIndex != clickTabIdx) {
			changeTabIdx = true;

			View selectTabView = demo_pro_tabs.getChildAt(currentTabIndex);
			ProductCategoryInfo selectTab = (ProductCategoryInfo) selectTabView
					.getTag();
			selectTab
					.setCurrentSelectedIndex(getProductAdapter().getSelectedIndex());
		}
		int count = demo_pro_tabs.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = demo_pro_tabs.getChildAt(i);
			view.setSelected(false);
			TextView title = (TextView) view
					.findViewById(R.id.widget_tab_indicator_title);
			TextView countText = (TextView) view
					.findViewById(R.id.widget_tab_indicator_count);
			title.setTextColor(Color.BLACK);
			countText.setTextColor(Color.parseColor("#8f8f8f"));
		}
		TextView title = (TextView) v
				.findViewById(R.id.widget_tab_indicator_title);
		TextView countView = (TextView) v
				.findViewById(R.id.widget_tab_indicator_count);
		title.setTextColor(Color.WHITE);
		countView.setTextColor(Color.WHITE);
		v.setSelected(true);

		// 加载新的Tab数据
		initListView((ProductCategoryInfo) v.getTag(), currentEdit,
				changeTabIdx);
		currentTabIndex = clickTabIdx;
	}

	/**
	 * Takes this tab's slice of products and restores the row last highlighted in it.
	 */
	private void initListView(ProductCategoryInfo tagInfo, boolean isEdit,
			boolean changeTabIndex) {

		// 取出相应的产品
		List<ProductInfo> pros = ProductInfo.getProducts(products, tagInfo);
		// 当切换左侧列表或代表切换指定Tab时，重新加载listview
		setListData(mListView, pros, isEdit, changeTabIndex,
				tagInfo.getCurrentSelectedIndex());
	}

	/**
	 * With no categories it returns early and leaves the old tabs. In demo-proposal mode it
	 * reloads products with the search filters and, when "only available" is on, keeps only
	 * products for which hasMeetWith returns an empty message. It then counts each category and
	 * rebuilds the tabs.
	 */
	private void refreshListView() {
		if (dataProvider == null) {
			dataProvider = new WikiProvider(getContext());
		}
		// 获取对应公司包含的所有类别
		List<ProductCategoryInfo> all = dataProvider
				.getCategorys(currentCompany.Id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int width = getWidth();
		if (all.size() == 0) {
			return;
		}
		if (all.size() < 3) {
			params.width = width / all.size();
		} else {
			params.width = width / 3;
		}
		// Zero width with weight 1 gives every tab an equal share of the row.
		params.width = 0;
		params.weight = 1;
		switch (currentMode) {
		case FavriteProductItemView.MODE_DEMO_PRO:
			products = dataProvider.getProductList(
					currentCompany, currentEdit, mSearchView.getSearchInfos(),
					mSearchView.getSearchContent(), mode_is_company);
			if (this.mSearchView.IsOnlyAvailable()) {
				// 过滤掉不符合关注人条件的产品
				List<ProductInfo> fproduct = new ArrayList<ProductInfo>();
				for (ProductInfo p : products) {
					if (!StringUtils.isEmpty(AppContext.hasMeetWith(
							insuredPerson, p))) {

					} else {
						fproduct.add(p);
					}
				}
				products = fproduct;
			}
			break;
		}

		for (ProductCategoryInfo proContainer : all) {
			List<ProductInfo> productInfos = ProductInfo.getProducts(products,
					proContainer);
			proContainer.setProductCount(productInfos.size());
		}
		demo_pro_tabs.removeAllViews();

		for (int i = 0; i < all.size(); i++) {
			ProductCategoryInfo item = all.get(i);
			// Traced values: for 3 categories select is 0, 1, 2; for 1 it is 1; for 2 it is 0, 2.
			// getTabIndicator highlights only 0, and doClick below highlights the real current tab
			// anyway.
			int select = i;
			if (select > 0) {
				if (select < all.size() - 1) {
					select = 1;
				}
			}

			if (all.size() == 1) {
				select = 1;
			} else if (all.size() == 2) {
				if (i == 1) {
					select = 2;
				}
			}

			View view = getTabIndicator(this.getContext(), item, select, i,
					all.size());// 获取选项卡的布局
			view.setLayoutParams(params);
			demo_pro_tabs.addView(view);
		}
		// Falls back to tab 0 when there are now fewer categories than the old index, or when the
		// company changed.
		if (this.currentTabIndex >= all.size()) {
			currentTabIndex = 0;
		} else if (this.companyChanged) {
			// 切换公司后回到第一位
			currentTabIndex = 0;
		}
		View moreTabView = demo_pro_tabs.getChildAt(currentTabIndex);

		// On a plain refresh the index is unchanged, so doClick keeps the adapter and its checks;
		// companyChanged is still true here, which forces the new adapter after a company switch.
		doClick(moreTabView);
		companyChanged = false;
		if (this.currentMode != FavriteProductItemView.MODE_DEMO_PRO) {
			((WikiActivity) getContext()).setDiskImage();
		}
	}

	/**
	 * 当网络状态改变时此方法被调用来刷新产品列表。
	 */
	public void refreshOnNetworkChanged() {
		if (products != null) {
			ProposalProductListAdapter adapter = (ProposalProductListAdapter) mListView
					.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}

	public void setWikiLeftView(WikiLeftView l) {
		leftCallBack = l;
	}

	/**
	 * 设置各种监听事件，包括：搜索，过滤器，切换品牌以及头部按钮。
	 */
	private void setupListener() {
		mSearchView
				.setOnSearchChangedListener(new WikiSearchView.OnSearchChangedListener() {
					@Override
					public void onHide() {
						toogleSearchView();
					}

					@Override
					public void onChanged(int count) {
						if (count > 0) {
							mSearchCount.setVisibility(View.GONE);
							mSearchCount.setText(count + "");
							mBtnSearch
									.setImageResource(R.drawable.wiki2_btn_filter2);
						} else {
							mSearchCount.setText("");
							mSearchCount.setVisibility(View.GONE);
							mBtnSearch
									.setImageResource(R.drawable.wiki2_btn_filter);
						}
						refreshListView();
					}

					@Override
					public void onChange2(int selected) {
						if (selected > 0) {
							mBtnSearch
									.setImageResource(R.drawable.wiki2_btn_filter2);
						} else {
							mBtnSearch
									.setImageResource(R.drawable.wiki2_btn_filter);
						}

						if (leftCallBack != null) {
							leftCallBack.refreshCompanyList();
						}
					}

				});

		mListView.setOnItemClickListener(this);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In MODE_CHANNEL the search button only shows a toast; every other mode logs the
				// event and toggles the search panel.
				switch (currentMode) {
				case FavriteProductItemView.MODE_CHANNEL:
					UIHelper.makeToast(getContext(), "我的名片", true);
					break;
				default:
					EventLogUtils.saveUserLog("WIKI_SEARCH");
					toogleSearchView();
					break;
				}
			}
		});

		mBtnCtrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The control button reports the brand Id in wiki or online mode and the corporate
				// company Id in corporate-folder mode.
				switch (currentMode) {
				case MODULE_VIEW_WIKI:
				case FavriteProductItemView.MODE_ONLINE:
					EventLogUtils.saveUserLog("WIKI_BRAND");
					if (mRightViewListener != null) {
						mRightViewListener.onCompanyClick(currentCompany.Id);
					}
					break;
				case FavriteProductItemView.MODE_CHANNEL:
					if (mRightViewListener != null) {
						mRightViewListener.onCompanyClick(currentChannel.Agency);
					}
					break;
				case FavriteProductItemView.MODE_CORP_FOLDER:
					if (mRightViewListener != null) {
						mRightViewListener.onCorpCompanyClick(currentCorpFolder.CorpCompanyID);
					}
					break;
				}
			}
		});

		findViewById(R.id.wikiBtnCount).setOnClickListener(this);

		// 头部返回和关闭按钮
		ib_back_demo_pro_right.setOnClickListener(this);
		btn_close_demo_pro_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The count button switches back online when offline and otherwise opens the
		// download-count dialog; close confirms the chosen product.
		switch (v.getId()) {
		// 头部返回按钮
		case R.id.ib_back_wiki_right:
			if (mRightViewListener != null) {
				mRightViewListener.finishCurrentAct();
			}
			break;
		case R.id.wikiBtnCount:
			// 流量监控
			if (offline) {
				toogleOffline(false);
			} else {
				showDiskDialog();
			}

			break;
		case R.id.btn_close_wiki_right:
			sureToSelected();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the adapter's highlighted row, not the check set. It hides the close button and host
	 * confirm text, which cancelDownloadProcess shows again, and then starts the favorite download
	 * on that row.
	 */
	public void sureToSelected(){
		if (!isSelectedProduct()) {// 提醒用户需要选择产品
			UIHelper.makeToast(mContext,"请在列表中勾选一款保险产品，再点击完成");
		} else {
			btn_close_demo_pro_right.setVisibility(GONE);
			if(mBrandActivity!=null){
				mBrandActivity.tv_sure_fav.setVisibility(View.GONE);
			}
			startFavoriteProduct();
		}
	}

	private void toogleSearchView() {
		if (mSearchView.getVisibility() == View.VISIBLE) {
			mSearchView.setVisibility(View.GONE);
		} else {
			mSearchView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重置右侧ListView数据。
	 * @param listView 右侧ListView
	 * @param products 新的产品列表
	 * @param isEditModel 是否允许编辑产品列表
	 * @param resetListView 为true或已切换公司时，重新新建Adapter
	 * @param selected 选中的位置
	 */
	private void setListData(ListView listView, List<ProductInfo> products,
			boolean isEditModel, boolean resetListView, int selected) {
		if (companyChanged || resetListView) {
			ProposalProductListAdapter adapter = new ProposalProductListAdapter(
					this.getContext(), products, isEditModel, this.currentMode);
			listView.setAdapter(adapter);
			adapter.setSelectedIndex(selected);

		} else {
			ProposalProductListAdapter adapter = getProductAdapter();
			adapter.setData(products);
			adapter.notifyDataSetChanged();
		}
	}

	public void setListener(OnRightViewListener listener) {
		this.mRightViewListener = listener;
	}

	/**
	 * Callbacks to the host for brand clicks, product opening, left-list refresh, favorite
	 * completion and closing.
	 */
	public interface OnRightViewListener {
		public void onCorpCompanyClick(int brandId);
		public void onCompanyClick(int brandId);

		public void onProductClick(ProductInfo product, int mode);

		public void refreshLeftViewCompanyList();

		public void cancelFavoriteProductOption(int id);//收藏完成，通知数据已被清理。
		
		public void finishCurrentAct();

	}

	/**
	 * selected holds the ProductId values of checked rows, separate from the single highlighted
	 * row index kept by the base adapter.
	 */
	private class ProposalProductListAdapter extends
			EbtBaseAdapter<ProductInfo> {
		private boolean mEdit;
		private int mMode;
		private Set<Integer> selected;

		public ProposalProductListAdapter(Context context,
				List<ProductInfo> data, boolean isEditModel, int moduleView) {
			super(context, data);
			this.mEdit = isEditModel;
			this.mMode = moduleView;
			this.selected = new HashSet<Integer>(10);
		}

		/**
		 * The id is added first, but -1 then clears the whole set, so -1 switches edit mode with
		 * no checks.
		 */
		public void setEdit(boolean edit, int id) {
			this.mEdit = edit;
			this.selected.add(id);
			if (id == -1) {
				this.selected.clear();
			}
			this.notifyDataSetChanged();
		}

		/**
		 * Toggles productId in the set and updates only that row's checkbox, through the view
		 * getSelectedView returns, instead of redrawing the list.
		 */
		public void checked(int position, int productId) {
			FavriteProductItemView firstView = (FavriteProductItemView) this
					.getSelectedView(mListView, position);
			if (selected.contains(productId)) {
				selected.remove(productId);
				firstView.setChecked(false);
			} else {
				selected.add(productId);
				firstView.setChecked(true);
			}
		}

		/**
		 * false clears every check; true checks every product in the current data.
		 */
		public void checked(boolean select) {
			if (!select) {
				selected.clear();
			} else {
				for (ProductInfo data : this.list) {
					selected.add(data.ProductId);
				}
			}
			this.notifyDataSetChanged();
		}

		/**
		 * True only when both the set and the list are non-empty and every listed ProductId is
		 * checked; for list {3,5} and checks {3} it returns false.
		 */
		public boolean isCheckedAll() {
			if (selected.size() != 0 && !this.list.isEmpty()) {
				for (ProductInfo data : this.list) {
					if (selected.contains(data.ProductId)) {
						continue;
					}
					return false;
				}
				return true;
			}
			return false;
		}

		/**
		 * True when the set is non-empty and every checked product in the current list is local;
		 * checked ids not in the list are ignored.
		 */
		public boolean isLocal() {
			if (selected.size() != 0 && !this.list.isEmpty()) {
				for (ProductInfo data : this.list) {
					if (selected.contains(data.ProductId)) {
						if (!data.IsLocal) {
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}

		public boolean isFavorite() {
			return false;
		}
		
		
		/**
		 * Same rule as isLocal, but with the favorite flag.
		 */
		public boolean isFavorite2() {
			if (selected.size() != 0 && !this.list.isEmpty()) {
				for (ProductInfo data : this.list) {
					if (selected.contains(data.ProductId)) {
						if (!data.IsFavorite) {
							return false;
						}
					}
				}
				return true;
			}
			return false;
		}

		public boolean isLook() {
			return false;
		}

		public int getCheckedPosition() {
			int position = -1;
			for (ProductInfo data : this.list) {
				position++;
				if (selected.contains(data.ProductId)) {
					break;
				}
			}
			return position;
		}

		/**
		 * Returns the live set, so a caller's changes alter the checks.
		 */
		public Set<Integer> getSelected() {
			return selected;
		}

		/**
		 * The queue is keyed by Id, while checks use ProductId. The thumbnail is reset to the
		 * default picture before loading, so a reused row doesn't show the previous product's
		 * image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductInfo data = this.list.get(position);
			int ni = mDownloadQuene.indexOfKey(data.Id);
			FavriteProductItemView productView;
			if (convertView != null) {
				productView = (FavriteProductItemView) convertView;
			} else {
				productView = new FavriteProductItemView(this.context,
						this.mMode);
			}
			productView.setMode(this.mMode);
			productView.setProductInfo(position,
					(selectedIndex == position), data, this.mEdit,
					AppContext.isWikiServerWork(), insuredPerson,
					mode_is_company);
			productView.setOnProductListener(onProductListener);

			ImageView imageView = productView.getThumbnailHolder();
			imageView.setImageResource(R.drawable.product_default);
			imageView.setTag(data.Thumbnail);

			ProductDownloader.getProductThumbnail(data.CompanyId, data.Id,
					data.Thumbnail, imageView, R.drawable.product_default);

			if (ni >= 0) {
				// 当前产品下载中
				productView.onDownloading(mDownloadQuene.valueAt(ni));
			}
			productView.setChecked(selected.contains(data.ProductId));
			return productView;
		}
		
		
		

		/**
		 * 客户端获取最新已是最新版本,返回(最新)提示
		 * 
		 * @param id
		 */
		public void setNoNewVersion(int id) {
			for (ProductInfo product : this.list) {
				if (product.Id == id) {
					product.setNoNewVersion();
					break;
				}
			}	
		}


		
		public void setNoNewVersion(int id,int version,int resversion) {
			for (ProductInfo product : this.list) {
				if (product.Id == id) {
					product.setNoNewVersion();
					break;
				}
			}

		}

		/**
		 * The row is removed from both the adapter data and products, so a tab rebuilt from
		 * products doesn't bring it back.
		 */
		public void removeItem(int id) {
			Iterator<ProductInfo> iterator = this.list.iterator();
			while (iterator.hasNext()) {
				ProductInfo item = iterator.next();
				if (item.Id == id) {
					iterator.remove();
				}
			}
			iterator = products.iterator();
			while (iterator.hasNext()) {
				ProductInfo item = iterator.next();
				if (item.Id == id) {
					iterator.remove();
				}
			}
			this.notifyDataSetChanged();
		}

		private FavriteProductItemView.OnProductListener onProductListener = new FavriteProductItemView.OnProductListener() {

			@Override
			public void onDeleted(final int id) {
				// Wiki mode asks first and then clears the local flag, the stored repository, the
				// row and the files. Corporate-folder mode deletes at once without asking.
				switch (mMode) {
				case MODULE_VIEW_WIKI:
					if (mConfirmDialog == null) {
						mConfirmDialog = new ConfirmDialog(context,
								R.string.dialog_title_removeProductFromLocal);
					}

					mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {
						@Override
						public void onEventDetected(int choice) {
							if (EVENT_POSITIVE == choice) {
								dataProvider.updateProductLocal(id, false);
								dataProvider.deleteProductRepository(id);
								removeItem(id);

								ProductDownloader
										.deleteProduct(currentCompany.Id,
												id, ProposalProductListAdapter.this.list
														.size() != 0 ? false
														: true);
								if (mRightViewListener != null) {
									mRightViewListener
											.refreshLeftViewCompanyList();
								}
							}
						}
					});
					mConfirmDialog.show();
					break;
				case FavriteProductItemView.MODE_CORP_FOLDER:
					dataProvider.deleteCorpFolderProduct(id);
					removeItem(id);
					break;
				}
			}

			@Override
			public void onChanged(final int id, boolean isDisplay) {
				// The shown or hidden flag goes to the product table in wiki mode and to the
				// folder table in corporate-folder mode.
				switch (mMode) {
				case MODULE_VIEW_WIKI:
					dataProvider.updateProduct(id, isDisplay);

					break;
				case FavriteProductItemView.MODE_CORP_FOLDER:
					dataProvider.updateCorpFolderProduct(id, isDisplay);

					break;
				}
				UIHelper.makeToast(getContext(), isDisplay ? "该产品已被显示"
						: "该产品已被隐藏");
			}

			@Override
			public void onDownload(FavriteProductItemView view,
					ProductInfo product) {
				// 增加缓冲控制
				if (mDownloadQuene.indexOfKey(product.Id) >= 0) {// 下载中
					ProductDownloader.cancel(product.Id, product.CompanyId);
					view.cancelDownloading();
					if (!product.IsLocal) {
						WikiService.reduceDownloadingProductCount();
					}
					mDownloadQuene.delete(product.Id);
					cancelDownloadProcess();
				} else {
					mDownloadQuene.put(product.Id, 0);
					isDowningProduct=true;
					downloadProduct(product,false);
				}
			}

			@Override
			public void onError(String title, String msg) {
				windowSync.showMsg(title, msg);
				windowSync.showAtLocation(ProposalProductListView2.this, Gravity.CENTER, 0, 0);
			}

			@Override
			public void refreshListView() {
				refreshOnNetworkChanged();
			}

			@Override
			public void onSelected(int id, boolean selected) {
				if (ProposalProductListAdapter.this.selected.contains(id)) {
					ProposalProductListAdapter.this.selected.remove(id);
				} else {
					ProposalProductListAdapter.this.selected.add(id);
				}
				UIHelper.makeToast(getContext(), "onSelected");
			}

			@Override
			public void refreshSelectedListView(int position) {
				getProductAdapter().setSelectedIndex(position);
			}

			@Override
			public void cancelDownloadProcess() {
				isDowningProduct = false;
				btn_close_demo_pro_right.setVisibility(View.VISIBLE);
				if(mBrandActivity!=null){
					mBrandActivity.tv_sure_fav.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void finishFavariteProduct(int id) {
				if(mRightViewListener!=null){
					mRightViewListener.cancelFavoriteProductOption(id);
				}
			}

		};
	}

	public void setCurrentCompany(CompanyInfo currentCompany) {
		this.currentCompany = currentCompany;
	}

	public CompanyInfo getCurrentCompany() {
		return currentCompany;
	}

	// -----------------产品进度显示-----------------------------
	/**
	 * 显示产品下载进度。
	 * 
	 * @param productId
	 * @param progress
	 * @param listView
	 */
	private void updateProgress(int productId, int progress, ListView listView) {
		int startIndex = listView.getFirstVisiblePosition();
		int endIndex = listView.getLastVisiblePosition();
		FavriteProductItemView productView;// 代表一个条目
		int count = endIndex - startIndex;
		for (int i = 0; i <= count; i++) {
			productView = (FavriteProductItemView) listView.getChildAt(i);
			if (productView != null) {
				if (productView.getProductId() == productId) {
					productView.onDownloading(progress);
				}
			}
		}
	}

	/**
	 * Both handlers are created on the calling thread's looper, so their callbacks run on that
	 * thread. The product handler finishes a download, and the company handler records the
	 * company's update time.
	 */
	private void downloadProduct(final ProductInfo product,final boolean isRecovery) {
		final ProductInfo downingProduct=product;
		Handler handlerDownloadProduct = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				Bundle bl;

				switch (msg.what) {
				case DownloaderConstants.DOWNLOAD_STATE_DONE:// 下载成功
					isDowningProduct=false;
					bl = msg.getData();
					// Missing version keys fall back to the product's current versions.
					int productVersion = bl.getInt("ProductVersion", downingProduct.ProductVersion);
					int resourceVersion = bl.getInt("ResourceVersion", downingProduct.ResourceVersion);
					
					// Corporate-folder products are marked local in the folder table and don't
					// reduce the global downloading count.
					if (currentMode != FavriteProductItemView.MODE_CORP_FOLDER) {
						FrontProvider.updateProductToLocal(downingProduct.Id,productVersion, resourceVersion);
						WikiService.reduceDownloadingProductCount();
						setProduct2Local(downingProduct.Id);
					} else {
						FrontProvider.updateCorpProductToLocal(downingProduct.Id,productVersion, resourceVersion);
						setProduct2Local(downingProduct.Id);
					}
					
					ProductDownloader.removeDownloadProductThread(downingProduct.ProductId);
					
					Customer c = AppContext.getDefaultCustomer();
					// A finished download also becomes a favorite of the default customer, using
					// the JSON from getBridgeObj.
					dataProvider.addFavorite(c.getUuid(), downingProduct.ProductId, getBridgeObj(downingProduct));
					
					downingProduct.IsFavorite=true;
					
					refreshOnNetworkChanged();
					setDiskImage();
					
					new UserAuthorService(getContext()).reduceDownloadCount();
					if(isRecovery){
						UIHelper.makeToast(getContext(), "损毁产品已经重新下载成功");
					}
					
					if(mRightViewListener!=null){
						mRightViewListener.cancelFavoriteProductOption(downingProduct.ProductId);
					}
					
					break;

				case DownloaderConstants.NETWORK_STATE_ERROR:// 下载出错
					isDowningProduct=false;
					bl = msg.getData();
					// Message code error_num picks the toast text; the thread and queue entry are
					// dropped, so the row stops showing progress.
					bl.getString("error");
					int errorNumber = bl.getInt("error_num");

					UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(
							errorNumber, getContext()));

					ProductDownloader.removeDownloadProductThread(product.ProductId);
					mDownloadQuene.delete(downingProduct.Id);
					refreshOnNetworkChanged();
					break;
				case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING:// 下载中
					bl = msg.getData();
					double downLenth = bl.getDouble("downloadLenth");
					double fileLenth = bl.getDouble("fileTotalSize");
					int progress = 0;
					// Percent is downloaded*100/total, truncated; for example 2.5 of 10 gives 25.
					// It stays 0 while the total is 0.
					if (fileLenth != 0) {
						progress = (int) ((downLenth * 100) / fileLenth);
					}

					// A cancelled download is no longer queued, so a late progress message can't
					// put it back on screen.
					if (mDownloadQuene.indexOfKey(downingProduct.Id) >= 0) {
						mDownloadQuene.put(downingProduct.Id, progress);
						updateProgress(downingProduct.Id, progress, mListView);
					}
					break;

				case DownloaderConstants.DOWNLOAD_STATE_FAILED:// 下载失败
					isDowningProduct=false;
					bl = msg.getData();
					bl.getString("error");
					int errorNumber2 = bl.getInt("error_num");

					UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(
							errorNumber2, getContext()));

					ProductDownloader.removeDownloadProductThread(product.ProductId);
					mDownloadQuene.delete(downingProduct.Id);
					refreshOnNetworkChanged();
					break;
				}

				return false;
			}
		});

		Handler handlerDownloadCompany = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case DownloaderConstants.DOWNLOAD_STATE_DONE:// 下载成功
					if (currentMode!=FavriteProductItemView.MODE_CORP_FOLDER) {
						FrontProvider.updateCompanyToLocal4UpdateTime(
								currentCompany.Id,
								TimeUtils.dateTime2String(currentCompany
										.CompanyUpdateTime));
					} else {
						FrontProvider.updateCorpCompanyToLocal4UpdateTime(
								currentCompany.Id,
								TimeUtils.dateTime2String(currentCompany
										.CompanyUpdateTime));
					}
					ProductDownloader
							.removeDownloadCompanyThread(downingProduct.CompanyId);
					break;
				}
				return false;
			}
		});
		
		// The product's data block carries its company, and the company's resources are requested
		// next to it.
		ProductDatainfo info=product.getInfo();
		info.compInfo=currentCompany.getInfo();

		// Only these four modes start a download; any other mode starts none.
		switch (currentMode) {
		case MODULE_VIEW_WIKI:
			ProductDownloader.downloadProduct(info,
					handlerDownloadProduct);
			ProductDownloader.downloadCompanyRes(
					currentCompany.getInfo(),
					handlerDownloadCompany);
			break;
		case FavriteProductItemView.MODE_ONLINE:
			ProductDownloader.downloadProduct(info,
					handlerDownloadProduct);
			ProductDownloader.downloadCompanyRes(
					currentCompany.getInfo(),
					handlerDownloadCompany);
			break;
		case FavriteProductItemView.MODE_CORP_FOLDER:
			ProductDownloader.downloadProduct(info,
					handlerDownloadProduct);
			ProductDownloader.downloadCompanyRes(
					currentCompany.getInfo(),
					handlerDownloadCompany);
			break;
		case FavriteProductItemView.MODE_DEMO_PRO:
			ProductDownloader.downloadProduct(info,
					handlerDownloadProduct);
			ProductDownloader.downloadCompanyRes(
					currentCompany.getInfo(),
					handlerDownloadCompany);
			break;
		}

	}

	/**
	 * 显示公司更新Icon。
	 * 
	 * @param isUpdate
	 */
	private void showUpdateIcon(boolean isUpdate) {
		if (isUpdate) {
			iv_alert_new.setVisibility(View.GONE);
		} else {
			iv_alert_new.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击公司左侧列表时
	 * 
	 * @param lastCompany
	 */
	public void refreshCompanyUpdateIcon(CompanyInfo lastCompany) {
		this.currentCompany = lastCompany;
		if (currentCompany == null) {
			showUpdateIcon(false);
		} else {
			showUpdateIcon(false);
		}
	}

	/**
	 * Wiki mode and unknown modes hide the header back and close buttons. Demo-proposal mode sets
	 * MODE_DEMO_PRO, shows them, hides the network button, sets the header text and draws the disk
	 * count.
	 */
	private void setModuleView(int moduleView) {
		if (moduleView == MODULE_VIEW_WIKI) {
			ib_back_demo_pro_right.setVisibility(View.GONE);
			btn_close_demo_pro_right.setVisibility(View.GONE);
		} else if (moduleView == MODULE_VIEW_DEMO_PROPOSAL) {
			currentMode = FavriteProductItemView.MODE_DEMO_PRO;
			ib_back_demo_pro_right.setVisibility(View.VISIBLE);
			btn_close_demo_pro_right.setVisibility(View.VISIBLE);
			findViewById(R.id.wikiBtnNetwork).setVisibility(View.GONE);
			tv_corpName.setText("选择险种商品");
			setDiskImage();
		}else{
			ib_back_demo_pro_right.setVisibility(View.GONE);
			btn_close_demo_pro_right.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares local downloads with the allowed total: at or over the limit uses disk2, exactly
	 * one left uses disk1, otherwise disk; offline uses the _selected variants. For example, 9
	 * local of 10 gives disk1.
	 */
	public void setDiskImage() {
		WikiService service = new WikiService(this.getContext());
		int remoteCount = service.getAuthCount(this.mode_is_company);
		int localCount = service.getLocalCount(this.mode_is_company);
		int resId = 0;
		if (offline) {
			// 当离线时
			if (localCount >= remoteCount) {
				resId = R.drawable.wiki2_btn_disk2_selected;
			} else if (localCount + 1 == remoteCount) {
				resId = R.drawable.wiki2_btn_disk1_selected;
			} else {
				resId = R.drawable.wiki2_btn_disk_selected;
			}

		} else {
			if (localCount >= remoteCount) {
				resId = R.drawable.wiki2_btn_disk2;
			} else if (localCount + 1 == remoteCount) {
				resId = R.drawable.wiki2_btn_disk1;
			} else {
				resId = R.drawable.wiki2_btn_disk;
			}
		}

		demo_pro_count_number.setText(localCount + "");
		demo_pro_count_image.setImageResource(resId);
	}

	
	
	/**
	 * 启动编辑模式
	 * 
	 * @param isEditable
	 */
	public void startEditMode(boolean isEditable, int position) {
		currentEdit = isEditable;
		
		ViewAnimator animator = (ViewAnimator) findViewById(R.id.wiki2_animator);
		if (isEditable) {
			animator.setDisplayedChild(1);
		} else {
			animator.setDisplayedChild(0);
		}
		
		if (position == -1) {
			this.getProductAdapter().setEdit(isEditable, -1);
		} else {
			this.getProductAdapter().setEdit(isEditable, this.getProductAdapter().getItem(position).ProductId);
		}
	}

	/**
	 * When the list has no adapter yet, a new one over products is built but not attached to the
	 * list.
	 */
	private ProposalProductListAdapter getProductAdapter() {
		ListAdapter adapter = this.mListView.getAdapter();
		if (adapter == null) {
			adapter = new ProposalProductListAdapter(this.getContext(),
					products, false, currentMode);
		}
		return (ProposalProductListAdapter) adapter;
	}

	/**
	 * The flag is set before the icon and list are redrawn, because both read it.
	 */
	private void toogleOffline(boolean offline) {
		this.offline = offline;
		this.setDiskImage();
		toogleLocal(offline);
	}

	/**
	 * 流量监控
	 */
	private void showDiskDialog() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.demo_pro_window_disk, null);
		final AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setView(view).create();
		OnClickListener listener = new OnClickListener() {

			// Each tap closes the dialog first; textView3 opens the upgrade link and the
			// downloaded-products row switches to offline.
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.textView3) {
					AppVersion.startProLink(getContext());
				} else if (v.getId() == R.id.rl_show_downloaded_product) {
					toogleOffline(true);
				}
			}
		};
		ImageView imageView1 = (ImageView) view
				.findViewById(R.id.imageView1);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		if (offline) {
			view.findViewById(R.id.imageView2).setVisibility(
					offline ? View.VISIBLE : View.INVISIBLE);
		}
		int remoteCount = wikiService.getAuthCount(this.mode_is_company);
		int localCount = wikiService.getLocalCount(this.mode_is_company);
		
		int resId = R.drawable.wiki2_icon_disk;
		if (localCount >= remoteCount) {
			resId = R.drawable.wiki2_icon_disk2;
			textView2.setText("您已达到下载产品数量限制");
			textView2.setTextColor(Color.RED);
		} else if (localCount + 1 == remoteCount) {
			resId = R.drawable.wiki2_icon_disk1;
			textView2.setText("剩余下载数量1款");
			textView2.setTextColor(Color.RED);
		} else {
			textView2.setText("剩余下载数量" + (remoteCount - localCount) + "款");
			textView2.setTextColor(Color.parseColor("#808080"));
		}
		if(resId==R.drawable.wiki2_icon_disk){
			view.findViewById(R.id.zhuanjiaban).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.zhuanjiaban).setVisibility(View.VISIBLE);
		}
	
		UserLicenceInfo user=AppContext.getCurrentUser();
		
		if(user.getLiceVersionID().equalsIgnoreCase("1"))
		{
			view.findViewById(R.id.zhuanjiaban).setVisibility(View.GONE);
		}

		
		imageView1.setImageResource(resId);
		textView1.setText("已下载" + localCount + "款");
		view.findViewById(R.id.wiki2_cancel).setOnClickListener(listener);
		view.findViewById(R.id.textView3).setOnClickListener(listener);
		view.findViewById(R.id.rl_show_downloaded_product).setOnClickListener(
				listener);
		dialog.show();

	}

	public InsuredPerson getInsuredPerson() {
		return insuredPerson;
	}

	public void setInsuredPerson(InsuredPerson insuredPerson) {
		this.insuredPerson = insuredPerson;
	}
	
	/**
	 * Stops the thread for every queued key but leaves the queue entries in place.
	 */
	public void cancelDownloadProductThread(){
		if(mDownloadQuene!=null){
			int nsize = mDownloadQuene.size();
			for(int i=0;i<nsize;i++){
				int key = mDownloadQuene.keyAt(i);
				ProductDownloader.removeDownloadProductThread(key);
			}
		}
	}
	
	/**
	 * 是否选中指定的产品
	 */
	private boolean isSelectedProduct(){
		return getSelectedFavPosition()!=-1;
	}

	
	/**
	 * 开始收藏动作
	 */
	private void startFavoriteProduct(){
		ProposalProductListAdapter mAdapter = (ProposalProductListAdapter) mListView.getAdapter();
		FavriteProductItemView firstView = (FavriteProductItemView) mAdapter.getSelectedView(mListView, getSelectedFavPosition());
		if (firstView != null) {
			firstView.startFavoriteProduct();
		}
	}
	
	public int getSelectedFavPosition(){
		return getProductAdapter().getSelectedIndex();
	}
	
	/**
	 * Any exception while building the JSON is printed and gives null.
	 */
	public String getBridgeObj(ProductInfo mProductInfo) {
        String mBridgeObj = null;
        try {
            ProductBridgeObj mProductObj = new ProductBridgeObj(mProductInfo, true);
            mBridgeObj = mProductObj.getFavoriteJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBridgeObj;
    }
	
	public int getResLayout(){
		return R.layout.demo_pro_product_listview2;
	}
	
	public void setContainer(ActDpAddProductAndBrand mBrandActivity){
		this.mBrandActivity = mBrandActivity;
	}
}
