/*
 * Shows the products of one selected company or corporate folder as a row of category tabs above a
 * ListView, and lets the user open, check, download and favourite products, reporting results
 * through OnRightViewListener. The left view drives it: onCompanySelected or onCorpFolderSelected
 * sets currentMode, and setTitleAndListView posts refreshListviewRunnable. That runnable calls
 * refreshListView, which builds one tab per category and clicks the current tab; doClick then
 * calls initListView, which filters products by category and passes them to setListData. Shared
 * state includes currentMode, currentCompany, currentEdit, companyChanged, currentTabIndex and
 * mDownloadQuene (product Id to last percent), which download callbacks and the inner adapter's
 * getView both read. setDataProvider must run before any selection, because it creates
 * wikiService, sets the module mode and wires the listeners.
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
 * Acts as the left view's selection callback, as the list's item-click listener and as the click
 * listener for the count, back and close buttons wired in setupListener.
 */
public class ProposalProductListView extends LinearLayout implements WikiLeftView.OnLeftViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Values for setDataProvider's moduleView argument; MODULE_VIEW_DEMO_PROPOSAL switches
     * currentMode to MODE_DEMO_PRO and shows the back and close buttons, any other value hides
     * them.
     */
    public static final int MODULE_VIEW_WIKI = 0;
    public static final int MODULE_VIEW_DEMO_PROPOSAL = 1;
    public static final String TAG = "ProposalProductListView";
    Context mContext;
    WikiService wikiService;
    public final int status_selected = 0;
    public final int normal = 1;
    /**
     * Set true when a user-started download begins and cleared on done, error, failure or cancel;
     * while it is true and the queue is non-empty, onItemClick refuses clicks.
     */
    private boolean isDowningProduct = false;
    ConfirmDialog mConfirmDialog;
    /**
     * Checked against each product through AppContext.hasMeetWith; a non-empty result means the
     * product does not fit this person and is blocked or filtered out.
     */
    InsuredPerson insuredPerson;
    /**
     * Passed to the provider's product query and to WikiService's quota counts, so it selects
     * which set of products and counts is used.
     */
    boolean mode_is_company;
    /**
     * When true, tapping a row toggles its check by ProductId instead of opening the product.
     */
    private boolean currentEdit;
    /**
     * Full product list for the current company, filtered per tab by ProductInfo.getProducts; null
     * until refreshListView loads it, and refreshListView reloads it only in MODE_DEMO_PRO.
     */
    private List<ProductInfo> products = null;
    /**
     * Delay in milliseconds between retries of refreshListviewRunnable while the view has not yet
     * been laid out.
     */
    int detchTime = 5;
    /**
     * Chooses the selected variants of the disk icon and decides whether the count button leaves
     * offline view or opens the disk dialog.
     */
    private boolean offline = false;
    /**
     * True when the newly selected company has a different Id; it forces tab index 0 and a fresh
     * adapter, and refreshListView clears it once the first tab click is done.
     */
    boolean companyChanged = false;
    /**
     * One listener shared by every tab indicator; the tab's index is read from its R.id.tag tag
     * inside doClick.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            doClick(v);

        }
    };
    /**
     * Index into demo_pro_tabs' children; kept across refreshes so the same tab stays open, unless
     * it is out of range or the company changed.
     */
    private int currentTabIndex = 0;
    private WikiLeftView leftCallBack;
    /**
     * One of FavriteProductItemView's MODE_ constants; it decides which toolbar buttons show, what
     * the control button does, whether resources are checked before opening, and how deletes and
     * download completion are stored.
     */
    private int currentMode;
    private CompanyInfo currentCompany;
    private CorpFolderInfo currentCorpFolder;
    private ChannelInfo currentChannel;
    private OnRightViewListener mRightViewListener;
    private View mTabsContainer;
    private WikiProvider dataProvider;
    private Button mBtnCtrl;
    private LinearLayout demo_pro_tabs;
    private ListView mListView;
    private ImageButton mBtnSearch;

    private ImageView iv_alert_new, demo_pro_count_image;
    private TextView mSearchCount;
    private TextView demo_pro_count_number;
    private WikiSearchView mSearchView;
    ImageButton ib_back_demo_pro_right;
    Button btn_close_demo_pro_right;
    TextView tv_dp_corp_name;//demo_proposal->productset页面

    /**
     * Maps product Id to the last download percent; a key's presence means the download is in
     * progress, which blocks reopening that product and lets recycled rows restore their progress.
     */
    private SparseIntArray mDownloadQuene;

    /**
     * Popup reused for error messages that rows report through onError.
     */
    private PopupWindow_Confirm windowSync;
    TextView tv_corpName;

    /**
     * refreshListView reads the view's width, so this reposts itself every detchTime ms until the
     * view has a non-zero size; removeCallbacks drops any other pending copy on mHandler so the
     * refresh runs only once per post.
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
     * Created anew on each non-NONE selection in setTitleAndListView; it is null before the first
     * such selection.
     */
    Handler mHandler;

    /**
     * Returns true when back was used here: a visible search view gets first chance to handle it
     * and is hidden if it declines; returns false when the search view is hidden, so the caller
     * handles back.
     */
    public boolean onBack() {
        if (this.mSearchView.getVisibility() == VISIBLE) {
            if (mSearchView.onBack()) {
                return true;
            } else {
                mSearchView.setVisibility(GONE);
                return true;
            }
        }
        return false;
    }

    public ProposalProductListView(Context context) {
        this(context, null);
    }

    public ProposalProductListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates getResLayout() into this view and binds child views; inside a layout editor it
     * returns early, so every field stays null there.
     */
    public ProposalProductListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        inflate(context, getResLayout(), this);

        mBtnSearch = (ImageButton) findViewById(R.id.wikiBtnSearch);
        mBtnCtrl = (Button) findViewById(R.id.demo_pro_main_right_btnctrl);
        iv_alert_new = (ImageView) findViewById(R.id.iv_alert_new);
        demo_pro_count_image = (ImageView) findViewById(R.id.wiki_count_image);
        mSearchCount = (TextView) findViewById(R.id.demo_pro_main_right_filtercount);
        tv_corpName = (TextView) findViewById(R.id.tv_corpName);
        tv_dp_corp_name = (TextView) findViewById(R.id.tv_dp_corp_name);
        demo_pro_count_number = (TextView) findViewById(R.id.wiki_count_number);
        mSearchView = (WikiSearchView) findViewById(R.id.demo_pro_searchview);
        demo_pro_tabs = (LinearLayout) findViewById(R.id.demo_pro_tabs);
        mTabsContainer = findViewById(R.id.demo_pro_tabs_container);
        mListView = (ListView) findViewById(R.id.demo_pro_list);
        // The ListView shows this view whenever its adapter has no items, such as a tab with no
        // products.
        mListView.setEmptyView(findViewById(R.id.listview_empty));
        ib_back_demo_pro_right = (ImageButton) findViewById(R.id.ib_back_wiki_right);
        btn_close_demo_pro_right = (Button) findViewById(R.id.btn_close_wiki_right);

        // Initial capacity only; the sparse array grows if more downloads are queued.
        mDownloadQuene = new SparseIntArray(5);
        windowSync = new PopupWindow_Confirm(getContext());
        windowSync.setOutsideTouchable(true);
    }

    /**
     * Order matters: setModuleView may set currentMode to MODE_DEMO_PRO before any company
     * arrives, which makes onCompanySelected keep that mode; setupListener then wires callbacks,
     * and the tabs start hidden until a selection shows them.
     */
    public void setDataProvider(WikiProvider dataProvider, int moduleView, InsuredPerson insuredPerson, boolean mode_is_company) {
        this.dataProvider = dataProvider;
        this.insuredPerson = insuredPerson;
        wikiService = new WikiService(mContext);
        this.mode_is_company = mode_is_company;
        setModuleView(moduleView);
        setupListener();
        mSearchView.setDataProvider(dataProvider);
        setButtonVisibility(View.GONE, false);
    }

    /**
     * Flips the Offline flag on the current company object itself and reloads the list; does
     * nothing while no company is selected.
     */
    public void toogleLocal(boolean offline) {
        if (currentCompany != null) {
            currentCompany.Offline = offline;
            refreshListView();
        }
    }

    /**
     * A null company switches to MODE_NONE and shows the description panel. Otherwise
     * MODE_DEMO_PRO, once set, is kept, and any other mode follows company.Offline, with online
     * mode forcing edit off. Example: previous Id 3 and new Id 3 gives companyChanged false, so
     * the open tab survives.
     */
    @Override
    public void onCompanySelected(CompanyInfo company, boolean edit) {
        if (company == null) {
            currentMode = FavriteProductItemView.MODE_NONE;
            setTitleAndListView("", false);
        } else {
            if (currentCompany == null) {
                companyChanged = true;
            } else {
                companyChanged = currentCompany.Id != company.Id;
            }
            currentCompany = company;
            currentEdit = edit;
            // The title shown below uses the raw edit argument, while currentEdit may have been
            // forced to false for online companies.
            if (currentMode != FavriteProductItemView.MODE_DEMO_PRO) {
                if (company.Offline) {
                    currentMode = FavriteProductItemView.MODE_OFFLINE;
                } else {
                    currentMode = FavriteProductItemView.MODE_ONLINE;
                    currentEdit = false;
                }
            } else {
                if (currentCompany != null)
                    tv_dp_corp_name.setText(currentCompany.Name);
            }
            setTitleAndListView(company.Name, edit);
            // Runs after the list setup so the search view syncs against the new company.
            mSearchView.syncSetting();
        }
    }

    /**
     * Leaves currentCompany unchanged; setTitleAndListView in MODE_CORP_FOLDER still reads
     * currentCompany, so a company must already be selected.
     */
    @Override
    public void onCorpFolderSelected(CorpFolderInfo corpFolder, boolean edit) {
        if (corpFolder == null) {
            currentMode = FavriteProductItemView.MODE_NONE;
            setTitleAndListView("", false);
        } else {
            currentCorpFolder = corpFolder;
            currentEdit = edit;
            currentMode = FavriteProductItemView.MODE_CORP_FOLDER;
            setTitleAndListView(corpFolder.CFolderName, edit);
        }
    }

    /**
     * Swaps to the description panel, picks its image by iscompany, clears the title and hides the
     * search view and tabs; tapping the empty title asks the left view to check its selection, so
     * setWikiLeftView must have been called.
     */
    @Override
    public void onChange(boolean iscompany, boolean offline) {
        findViewById(R.id.demo_pro_container).setVisibility(GONE);
        findViewById(R.id.demo_pro_desc_container).setVisibility(VISIBLE);
        ImageView desc = (ImageView) findViewById(R.id.demo_pro_desc);

        if (iscompany) {
            desc.setBackgroundResource(R.drawable.wiki_desc_company);
        } else {
            if (offline)
                desc.setBackgroundResource(R.drawable.widget_resource_none);
            else
                desc.setBackgroundResource(R.drawable.widget_resource_none);
        }

        TextView titleView = (TextView) findViewById(R.id.demo_pro_main_right_title);
        titleView.setText("");
        mSearchView.setVisibility(GONE);

        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftCallBack.checkSelection();
            }
        });

        setButtonVisibility(GONE, false);

    }

    /**
     * Refuses clicks while a user-started download is queued; otherwise the row's ProductId is
     * toggled in edit mode or the product is opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isDowningProduct && mDownloadQuene.size() > 0) {
            UIHelper.makeToast(mContext, "正在收藏产品,请稍候...");
            return;
        }
        ProposalProductListAdapter adapter = (ProposalProductListAdapter) parent.getAdapter();
        ProductInfo product = adapter.getItem(position);
        if (currentEdit) {
            adapter.checked(position, product.ProductId);
        } else {
            gotoDetail(view, product);
        }
    }

    /**
     * Eligibility is checked first and blocks with its message. Products still in the download
     * queue are ignored; in offline and corp folder modes the local resources must exist, or a
     * download dialog is offered. The product gets currentCompany attached before it is handed to
     * the listener.
     */
    private void gotoDetail(View view, ProductInfo product) {
        String result = AppContext.hasMeetWith(insuredPerson, product);
        if (!StringUtils.isEmpty(result)) {
            UIHelper.makeToast(getContext(), result, false);
            return;
        }
        if (mDownloadQuene.indexOfKey(product.Id) < 0) {
            boolean valid = true;
            if (currentMode == FavriteProductItemView.MODE_OFFLINE
                    || currentMode == FavriteProductItemView.MODE_CORP_FOLDER) {
                valid = ProductDownloader.isProductResExist(product.CompanyId, product.Id);
                if (!valid) {
                    //重新下载
                    showResourceErrorDialog(view, product);
                    return;
                }
            }
            if (mRightViewListener != null) {
                product.setCompanyInfo(currentCompany);
                mRightViewListener.onProductClick(product, currentMode);
            }
        }
    }

    /**
     * Modes listed in the switch read currentCompany, so it must be non-null for them. Any mode
     * other than MODE_NONE shows the list container and posts the layout-waiting refresh instead
     * of refreshing at once.
     */
    private void setTitleAndListView(CharSequence title, boolean edit) {
        TextView titleView = (TextView) findViewById(R.id.demo_pro_main_right_title);
        titleView.setText(title);

        switch (currentMode) {
            case FavriteProductItemView.MODE_ONLINE:
            case FavriteProductItemView.MODE_OFFLINE:
            case FavriteProductItemView.MODE_DEMO_PRO:
                showUpdateIcon(currentCompany.isNeedUpdate());
                setButtonVisibility(View.VISIBLE, true);
                break;
            case FavriteProductItemView.MODE_CORP_FOLDER:
                mSearchView.setVisibility(View.GONE);
                mBtnSearch.setVisibility(GONE);
                mBtnCtrl.setVisibility(View.GONE);
                showUpdateIcon(currentCompany.isNeedUpdate());
                break;
        }

        if (currentMode == FavriteProductItemView.MODE_NONE) {
            findViewById(R.id.demo_pro_container).setVisibility(GONE);
            findViewById(R.id.demo_pro_desc_container).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.demo_pro_container).setVisibility(VISIBLE);
            findViewById(R.id.demo_pro_desc_container).setVisibility(GONE);

            mHandler = new Handler();
            mHandler.post(refreshListviewRunnable);
        }
    }

    /**
     * The title depends on IsLocal. On confirm, the product is queued at 0% and downloaded as a
     * recovery when network settings allow; otherwise the alert message is chosen by whether any
     * network is enabled at all.
     */
    private void showResourceErrorDialog(View view, final ProductInfo product) {
        String title = "\r\n该产品本地资源损毁,是否重新下载!\r\n";
        if (!product.IsLocal) {
            title = "\r\n该产品本地资源不存在,是否下载!\r\n";
        }
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SettingService.isNetWorkSettingOk(getContext())) {
                            mDownloadQuene.put(product.Id, 0);
                            downloadProduct(product, true);
                            UIHelper.makeToast(getContext(), "开始重新下载损毁产品");
                        } else {
                            if (EbtUtils.isNetworkEnabled(getContext())) {
                                UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                            } else {
                                UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                            }
                        }
                    }
                }).create();
        // Marks the tapped row's thumbnail as broken before the dialog appears, so the row shows
        // the failed state even if the user cancels.
        FavriteProductItemView vv = (FavriteProductItemView) view;
        if (vv != null) {
            vv.getThumbnailHolder().setImageResource(R.drawable.product_broken);
        }
        dialog.show();
    }

    /**
     * Search and control buttons are always hidden; show only toggles the tab row, and hiding it
     * also hides the search count.
     */
    private void setButtonVisibility(int visibility, boolean show) {
        mBtnSearch.setVisibility(View.GONE);
        mBtnCtrl.setVisibility(View.GONE);
        if (show) {
            mTabsContainer.setVisibility(View.VISIBLE);
            StringUtils.isEmpty(mSearchCount.getText());
        } else {
            mTabsContainer.setVisibility(View.GONE);
            mSearchCount.setVisibility(GONE);
        }
    }

    /**
     * Runs when a download finishes: it forces the visible row to 100%, removes the queue entry so
     * getView stops restoring progress, and clears the product's new-version flag; outside
     * MODE_DEMO_PRO the context must be a WikiActivity.
     */
    public void setProduct2Local(int productId) {
        updateProgress(productId, 100, mListView);
        mDownloadQuene.delete(productId);
        ProposalProductListAdapter adapter = (ProposalProductListAdapter) mListView.getAdapter();
        adapter.setNoNewVersion(productId);
        if (currentMode != FavriteProductItemView.MODE_DEMO_PRO) {
            ((WikiActivity) getContext()).setDiskImage();
        }
    }

    /**
     * Background follows position: index 0 gets the left shape, index size-1 the right shape, and
     * the rest the center shape, so a single tab gets the left shape. Type 0 pre-selects the tab
     * with a white title. The view tag holds the category and R.id.tag holds the index that
     * doClick parses.
     */
    private View getTabIndicator(Context context, ProductCategoryInfo category, int type, int index, int size) {
        View view = LayoutInflater.from(context).inflate(R.layout.wiki2_view_category, null);
        TextView title = (TextView) view.findViewById(R.id.widget_tab_indicator_title);
        TextView countView = (TextView) view.findViewById(R.id.widget_tab_indicator_count);

        title.setText(category.getName());
        view.findViewById(R.id.wiki_new).setVisibility(View.INVISIBLE);
        if (category.getProductCount() > 0) {
            countView.setText(category.getProductCount() + "");
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        if (index == 0) {
            view.setBackgroundResource(R.drawable.wiki2_tabindicator4_left);
        } else if (index == size - 1) {
            view.setBackgroundResource(R.drawable.wiki2_tabindicator4_right);
        } else {
            view.setBackgroundResource(R.drawable.wiki2_tabindicator4_center);
        }

        switch (type) {
            case 0:
                //header
                title.setTextColor(Color.WHITE);
                view.setSelected(true);
                break;
            case 1:
                //中
                break;
            default:
                //底部
                view.findViewById(R.id.widget_tab_indicator_split).setVisibility(View.GONE);
                break;
        }
        view.findViewById(R.id.widget_tab_indicator_split).setVisibility(View.GONE);
        view.setTag(category);
        view.setTag(R.id.tag, index);
        view.setOnClickListener(tabListener);
        return view;
    }

    /**
     * Switching tabs first saves the old tab's selected row into its category, so returning to it
     * restores the selection. Example: current tab 0 and click on tab 2 gives changed true;
     * category 0 stores its index, and tab 2's list gets a new adapter with category 2's saved
     * index.
     */
    private void doClick(View v) {
        boolean changed;
        int index = Integer.parseInt(v.getTag(R.id.tag).toString());
        if (currentTabIndex == index) {
            changed = false;
        } else {
            changed = true;
            View current = demo_pro_tabs.getChildAt(currentTabIndex);
            ProductCategoryInfo cate = (ProductCategoryInfo) current.getTag();
            ProposalProductListAdapter adp = getProductAdapter();
            cate.setCurrentSelectedIndex(adp.getSelectedIndex());
        }
        // Resets every tab to unselected colours before highlighting the clicked one, so only one
        // tab looks active.
        int count = demo_pro_tabs.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = demo_pro_tabs.getChildAt(i);
            view.setSelected(false);
            TextView title = (TextView) view.findViewById(R.id.widget_tab_indicator_title);
            TextView countView = (TextView) view.findViewById(R.id.widget_tab_indicator_count);
            title.setTextColor(Color.BLACK);
            countView.setTextColor(Color.parseColor("#8f8f8f"));

        }

        TextView title = (TextView) v.findViewById(R.id.widget_tab_indicator_title);
        TextView countView = (TextView) v.findViewById(R.id.widget_tab_indicator_count);
        title.setTextColor(Color.WHITE);
        countView.setTextColor(Color.WHITE);
        v.setSelected(true);

        initListView((ProductCategoryInfo) v.getTag(), currentEdit, changed);

        currentTabIndex = index;
    }

    /**
     * Derives the tab's products from the full products list, so an entry removed from products
     * disappears from every tab.
     */
    private void initListView(ProductCategoryInfo category, boolean edit, boolean changed) {
        List<ProductInfo> subProducts = ProductInfo.getProducts(products, category);
        setListData(mListView, subProducts, edit, changed, category.getCurrentSelectedIndex());
    }

    /**
     * Creates a provider on demand if setDataProvider was never called. With no categories it
     * returns early, leaving the previous tabs and list in place.
     */
    private void refreshListView() {
        if (dataProvider == null) {
            dataProvider = new WikiProvider(getContext());
        }

        List<ProductCategoryInfo> categorys = dataProvider.getCategorys(currentCompany.Id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int width = getWidth();

        if (categorys.size() == 0) {
            return;
        } else if (categorys.size() < 3) {
            lp.width = width / categorys.size();
        } else {
            lp.width = width / 3;
        }
        lp.width = 0;
        // Zero width with weight 1 makes all tabs share the row width equally.
        lp.weight = 1;

        switch (currentMode) {
            case FavriteProductItemView.MODE_DEMO_PRO:
                products = dataProvider.getProductList(currentCompany, currentEdit, mSearchView.getSearchInfos(), mSearchView.getSearchContent(), mode_is_company);
                // With the available-only filter on, keeps only products for which hasMeetWith
                // returns an empty message for the insured person.
                if (mSearchView.IsOnlyAvailable()) {
                    List<ProductInfo> list = new ArrayList<ProductInfo>();
                    for (ProductInfo p : products) {
                        if (StringUtils.isEmpty(AppContext.hasMeetWith(insuredPerson, p)))
                            list.add(p);
                    }
                    products = list;
                }
                break;
        }
        
        // Counts are stored on each category before the tabs are built, because getTabIndicator
        // shows the count badge from them.
        for (ProductCategoryInfo categorie : categorys) {
            List<ProductInfo> list = ProductInfo.getProducts(products, categorie);
            categorie.setProductCount(list.size());
        }
        demo_pro_tabs.removeAllViews();
        for (int i = 0; i < categorys.size(); i++) {
            ProductCategoryInfo c = categorys.get(i);
            // Type per index: four tabs give 0,1,1,3; three give 0,1,2; two give 0,2; one gives 1.
            // Any type other than 0 or 1 hides the split line in getTabIndicator.
            int type = i;
            if (type > 0 && type < categorys.size() - 1) {
                type = 1;
            }
            if (categorys.size() == 1) {
                type = 1;
            }
            if (categorys.size() == 2 && i == 1) {
                type = 2;
            }
            View view = getTabIndicator(getContext(), c, type, i, categorys.size());
            view.setLayoutParams(lp);
            demo_pro_tabs.addView(view);
        }
        // Clamps the saved tab if the new company has fewer categories, and resets to the first
        // tab when the company changed.
        if (currentTabIndex >= categorys.size()) {
            currentTabIndex = 0;
        } else {
            if (companyChanged) {
                currentTabIndex = 0;
            }
        }
        
        // Acts as the initial selection. When companyChanged is true, setListData builds a new
        // adapter, so the flag is cleared only after this call.
        doClick(demo_pro_tabs.getChildAt(currentTabIndex));
        companyChanged = false;

        if (currentMode != FavriteProductItemView.MODE_DEMO_PRO)
            ((WikiActivity) getContext()).setDiskImage();//demo_proposal时无需setDiskImage
    }

    /**
     * Redraws rows, for example to reflect server reachability or a finished download, without
     * reloading data; it does nothing until products have been loaded.
     */
    public void refreshOnNetworkChanged() {
        if (products != null) {
            ProposalProductListAdapter adapter = (ProposalProductListAdapter) mListView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    public void setWikiLeftView(WikiLeftView leftView) {
        leftCallBack = leftView;
    }

    /**
     * Wires the search view, the list, and the search, control, count, back and close buttons;
     * called once from setDataProvider.
     */
    private void setupListener() {

        mSearchView.setOnSearchChangedListener(new WikiSearchView.OnSearchChangedListener() {

            @Override
            public void onHide() {
                toogleSearchView();
            }

            @Override
            public void onChanged(int productCount) {
                // The count is stored but the label stays hidden in both branches; the filter icon
                // alone shows whether a filter is active, and the list is rebuilt with the new
                // filter.
                if (productCount > 0) {
                    mSearchCount.setVisibility(View.GONE);
                    mSearchCount.setText(productCount + "");
                    mBtnSearch.setImageResource(R.drawable.wiki2_btn_filter2);
                } else {
                    mSearchCount.setText("");
                    mSearchCount.setVisibility(View.GONE);
                    mBtnSearch.setImageResource(R.drawable.wiki2_btn_filter);
                }
                refreshListView();
            }

            @Override
            public void onChange2(int companyCount) {
                // A company-level filter change updates the icon and refreshes the left view's
                // company list instead of this list.
                if (companyCount > 0) {
                    mBtnSearch.setImageResource(R.drawable.wiki2_btn_filter2);
                } else {
                    mBtnSearch.setImageResource(R.drawable.wiki2_btn_filter);
                }
                if (leftCallBack != null) {
                    leftCallBack.refreshCompanyList();
                }
            }
        });

        mListView.setOnItemClickListener(this);

        mBtnSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // In channel mode the search button only shows a toast; in every other mode it
                // logs the event and toggles the search panel.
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

        mBtnCtrl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Routes to the brand page by mode: a company Id in online and offline modes, the
                // channel's agency in channel mode, and the corporate company Id in folder mode;
                // other modes do nothing.
                switch (currentMode) {
                    case FavriteProductItemView.MODE_ONLINE:
                    case FavriteProductItemView.MODE_OFFLINE:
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
        ib_back_demo_pro_right.setOnClickListener(this);
        btn_close_demo_pro_right.setOnClickListener(this);
    }

    /**
     * The count button leaves offline view if it is on, else opens the quota dialog. Close
     * requires a selected row, a selected index other than -1, then hides itself and favourites
     * that row; cancelDownloadProcess shows it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_wiki_right:
                if (mRightViewListener != null) {
                    this.mRightViewListener.finishCurrentAct();
                }
                break;
            case R.id.wikiBtnCount:
                if (offline) {
                    toogleOffline(false);
                } else {
                    showDiskDialog();
                }
                break;
            case R.id.btn_close_wiki_right:
                if (!isSelectedProduct()) {
                    UIHelper.makeToast(mContext, "请在列表中勾选一款保险产品，再点击完成");
                    return;
                }
                this.btn_close_demo_pro_right.setVisibility(GONE);
                startFavoriteProduct();
                break;
            default:
                break;
        }
    }

    private void toogleSearchView() {
        if (mSearchView.getVisibility() == VISIBLE) {
            mSearchView.setVisibility(GONE);
        } else {
            mSearchView.setVisibility(VISIBLE);
        }
    }

    /**
     * The adapter is reused, keeping its check set and selected index, only when neither the
     * company nor the tab changed; otherwise a fresh adapter gets the edit flag and the category's
     * saved selection.
     */
    private void setListData(ListView view, List<ProductInfo> list, boolean edit, boolean changed, int selectedIndex) {
        if (!companyChanged && !changed) {
            ProposalProductListAdapter adapter = getProductAdapter();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        } else {
            ProposalProductListAdapter adapter = new ProposalProductListAdapter(getContext(), list, edit, currentMode);
            view.setAdapter(adapter);
            adapter.setSelectedIndex(selectedIndex);
        }
    }

    public void setListener(OnRightViewListener listener) {
        mRightViewListener = listener;
    }

    /**
     * ListView children are only the visible rows, indexed from 0. Example: first visible 10 and
     * last 14 gives visibleItemCount 4 and children 0 to 4; off-screen rows pick up their percent
     * later from mDownloadQuene in getView.
     */
    private void updateProgress(int productId, int percent, ListView listView) {
        int visibleItemCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int index = 0; index <= visibleItemCount; index++) {
            FavriteProductItemView itemView = (FavriteProductItemView) listView.getChildAt(index);
            if (itemView != null
                    && itemView.getProductId() == productId) {
                itemView.onDownloading(percent);
            }
        }
    }

    /**
     * Both handlers are created on the calling thread, so download messages are handled there and
     * may touch views. handler tracks the product and companyHandler the company resources.
     */
    private void downloadProduct(final ProductInfo downingProduct, final boolean isRecovery) {
        Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING:
                        Bundle b = msg.getData();
                        double downLenth = b.getDouble("downloadLenth");
                        double fileTotalSize = b.getDouble("fileTotalSize");
                        // Example: 2.5 of 10 units gives 25; a zero total leaves 0 instead of
                        // dividing by zero.
                        int percent = 0;
                        if (fileTotalSize != 0) {
                            percent = (int) (downLenth * 100 / fileTotalSize);
                        }
                        // Late progress for a cancelled download is ignored, because cancel
                        // removes the queue entry first.
                        if (mDownloadQuene.indexOfKey(downingProduct.Id) >= 0) {
                            mDownloadQuene.put(downingProduct.Id, percent);
                            updateProgress(downingProduct.Id, percent, mListView);
                        }
                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        isDowningProduct = false;
                        Bundle success = msg.getData();
                        // Versions from the message are preferred, with the product's own versions
                        // as fallback; corp folder products go to the corp table and do not reduce
                        // the downloading count.
                        int productVersion = success.getInt("ProductVersion",
                                downingProduct.ProductVersion);
                        int resVersion = success.getInt("ResourceVersion",
                                downingProduct.ResourceVersion);
                        if (currentMode != FavriteProductItemView.MODE_CORP_FOLDER) {
                            FrontProvider.updateProductToLocal(downingProduct.Id, productVersion, resVersion);
                            WikiService.reduceDownloadingProductCount();
                            setProduct2Local(downingProduct.Id);
                        } else {
                            FrontProvider.updateCorpProductToLocal(downingProduct.Id, productVersion, resVersion);
                            setProduct2Local(downingProduct.Id);
                        }

                        ProductDownloader.removeDownloadProductThread(downingProduct.ProductId);

                        // A finished download also becomes a favourite of the default customer,
                        // with the bridge JSON from getBridgeObj, which may be null if building it
                        // threw.
                        Customer customer = AppContext.getDefaultCustomer();
                        dataProvider.addFavorite(customer.getUuid(), downingProduct.ProductId, getBridgeObj(downingProduct));


                        downingProduct.IsFavorite = true;
                        refreshOnNetworkChanged();
                        setDiskImage();
                        // Each completed download uses one unit of the user's download allowance.
                        new UserAuthorService(getContext()).reduceDownloadCount();
                        if (isRecovery) {
                            UIHelper.makeToast(getContext(), "损毁产品已经重新下载成功");
                        }

                        if (ProposalProductListView.this.mRightViewListener != null) {
                            ProposalProductListView.this.mRightViewListener.cancelFavoriteProductOption(downingProduct.ProductId);
                        }

                        break;
                    // Error codes -2 and 27 are handled the same way: clear the busy flag, show
                    // the message for error_num, drop the download thread and remove the queue
                    // entry.
                    case DownloaderConstants.NETWORK_STATE_ERROR:
                        isDowningProduct = false;
                        Bundle error = msg.getData();
                        error.getString("error");
                        int errorNum = error.getInt("error_num");
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(errorNum, getContext()));
                        mDownloadQuene.delete(downingProduct.Id);
                        ProductDownloader.removeDownloadProductThread(downingProduct.ProductId);
                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                        isDowningProduct = false;
                        Bundle b2 = msg.getData();
                        b2.getString("error");
                        int errorNum2 = b2.getInt("error_num");
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(errorNum2, getContext()));
                        mDownloadQuene.delete(downingProduct.Id);
                        ProductDownloader.removeDownloadProductThread(downingProduct.ProductId);
                        break;
                }
                return false;
            }
        };

        Handler handler = new Handler(mCallback);

        // When the company resources finish, stores the company's update time in the company or
        // corp-company table to match the mode, then drops the company download thread.
        Handler.Callback companyCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        if (currentMode != FavriteProductItemView.MODE_CORP_FOLDER) {
                            FrontProvider.updateCompanyToLocal4UpdateTime(currentCompany.Id, TimeUtils.dateTime2String(currentCompany.CompanyUpdateTime));
                        } else {
                            FrontProvider.updateCorpCompanyToLocal4UpdateTime(currentCompany.Id, TimeUtils.dateTime2String(currentCompany.CompanyUpdateTime));
                        }
                        ProductDownloader.removeDownloadCompanyThread(downingProduct.CompanyId);
                        break;
                }
                return false;
            }
        };
        Handler companyHandler = new Handler(companyCallback);
        ProductDatainfo info = downingProduct.getInfo();
        // The product's download info carries the current company, so currentCompany must be set
        // before any download starts.
        info.compInfo = currentCompany.getInfo();

        // Each listed mode starts the same product and company downloads; any other mode starts
        // nothing.
        switch (currentMode) {
            case FavriteProductItemView.MODE_OFFLINE:
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), companyHandler);
                break;
            case FavriteProductItemView.MODE_ONLINE:
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), companyHandler);
                break;
            case FavriteProductItemView.MODE_DEMO_PRO:
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), companyHandler);
                break;
            case FavriteProductItemView.MODE_CORP_FOLDER:
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), companyHandler);
                break;
        }
    }

    public CompanyInfo getCurrentCompany() {
        return currentCompany;
    }

    public void setCurrentCompany(CompanyInfo comp) {
        currentCompany = comp;
    }

    private void showUpdateIcon(boolean isShow) {
        if (isShow) {
            iv_alert_new.setVisibility(GONE);
        } else {
            iv_alert_new.setVisibility(GONE);
        }
    }

    public void refreshCompanyUpdateIcon(CompanyInfo comp) {
        currentCompany = comp;
        if (currentCompany == null) {
            showUpdateIcon(false);
            return;
        } else {
            showUpdateIcon(false);
        }
    }

    /**
     * Only MODULE_VIEW_DEMO_PROPOSAL changes currentMode, and it also hides the network button and
     * sets the header text.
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
        } else {
            ib_back_demo_pro_right.setVisibility(View.GONE);
            btn_close_demo_pro_right.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the disk icon from the quota: local >= auth gives disk2, exactly one left gives
     * disk1, otherwise disk, with selected variants while offline. Example: auth 10 and local 9
     * gives disk1. It builds its own WikiService, so it does not depend on the field.
     */
    public void setDiskImage() {
        WikiService wikiService = new WikiService(getContext());
        int authCount = wikiService.getAuthCount(mode_is_company);
        int localCount;
        localCount = wikiService.getLocalCount(mode_is_company);
        int res;
        if (offline) {
            if (localCount >= authCount) {
                res = R.drawable.wiki2_btn_disk2_selected;
            } else if (localCount + 1 == authCount) {
                res = R.drawable.wiki2_btn_disk1_selected;
            } else {
                res = R.drawable.wiki2_btn_disk_selected;
            }
        } else {
            if (localCount >= authCount) {
                res = R.drawable.wiki2_btn_disk2;
            } else if (localCount + 1 == authCount) {
                res = R.drawable.wiki2_btn_disk1;
            } else {
                res = R.drawable.wiki2_btn_disk;
            }
        }
        demo_pro_count_number.setText(localCount + "");
        demo_pro_count_image.setImageResource(res);
    }

    /**
     * Child 1 of the animator is the edit layout and child 0 the normal one. Position -1 clears
     * all checks; any other position must be valid in the adapter and pre-checks that row's
     * ProductId.
     */
    public void startEditMode(boolean edit, int position) {
        currentEdit = edit;
        ViewAnimator animator = (ViewAnimator) findViewById(R.id.wiki2_animator);
        if (edit) {
            animator.setDisplayedChild(1);
        } else {
            animator.setDisplayedChild(0);
        }
        if (position == -1) {
            (getProductAdapter()).setEdit(edit, -1);
        } else {
            (getProductAdapter()).setEdit(edit, (getProductAdapter()).getItem(position).ProductId);
        }
    }

    /**
     * Never returns null: without an attached adapter it returns a new, unattached one over
     * products, so changes made to it do not reach mListView.
     */
    private ProposalProductListAdapter getProductAdapter() {
        ListAdapter adp = mListView.getAdapter();
        if (adp == null) {
            return new ProposalProductListAdapter(getContext(), this.products, false, this.currentMode);
        } else {
            return (ProposalProductListAdapter) mListView.getAdapter();
        }
    }

    /**
     * Updates the flag before the icon and list so both read the new value.
     */
    private void toogleOffline(boolean offline) {
        this.offline = offline;
        setDiskImage();
        toogleLocal(offline);
    }

    /**
     * Uses the same quota thresholds as setDiskImage; the remaining count is auth minus local, for
     * example 10 - 6 = 4. The upgrade section shows only when the quota is full or one download is
     * left, and is hidden for licence version "1". Uses the wikiService field, so setDataProvider
     * must have run.
     */
    private void showDiskDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.demo_pro_window_disk, null);

        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        OnClickListener listener = new OnClickListener() {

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
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);

        if (offline) {
            ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
            imageView2.setVisibility(offline ? VISIBLE : INVISIBLE);
        }

        int authCount = wikiService.getAuthCount(mode_is_company);
        int localCount = wikiService.getLocalCount(mode_is_company);
        int res = R.drawable.wiki2_icon_disk;
        if (localCount >= authCount) {
            res = R.drawable.wiki2_icon_disk2;
            textView2.setText("您已达到下载产品数量限制");
            textView2.setTextColor(Color.RED);
        } else if (localCount + 1 == authCount) {
            res = R.drawable.wiki2_icon_disk1;
            textView2.setText("剩余下载数量1款");
            textView2.setTextColor(Color.RED);
        } else {
            textView2.setText("剩余下载数量" + (authCount - localCount) + "款");
            textView2.setTextColor(Color.parseColor("#808080"));
        }
        if (res == R.drawable.wiki2_icon_disk) {
            view.findViewById(R.id.zhuanjiaban).setVisibility(GONE);
        } else {
            view.findViewById(R.id.zhuanjiaban).setVisibility(VISIBLE);
        }
        //专家版隐藏
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        if (userLicenceInfo.getLiceVersionID().equalsIgnoreCase("1")) {
            view.findViewById(R.id.zhuanjiaban).setVisibility(GONE);
        }
        imageView.setImageResource(res);
        textView1.setText("已下载" + localCount + "款");
        view.findViewById(R.id.wiki2_cancel).setOnClickListener(listener);
        view.findViewById(R.id.textView3).setOnClickListener(listener);
        view.findViewById(R.id.rl_show_downloaded_product).setOnClickListener(listener);

        // Every listener click dismisses the dialog first; the link opens the upgrade page and the
        // downloaded-products row switches to offline view.
        dialog.show();
    }

    public InsuredPerson getInsuredPerson() {
        return insuredPerson;
    }

    public void setInsuredPerson(InsuredPerson insuredPerson) {
        this.insuredPerson = insuredPerson;
    }

    /**
     * Implemented by the host screen to open products and brands, close the screen, refresh the
     * left company list and end the favourite flow for a product.
     */
    public static interface OnRightViewListener {
        public void cancelFavoriteProductOption(int productId);

        public void onProductClick(ProductInfo productInfo, int mode);

        public void onCompanyClick(int companyId);

        public void onCorpCompanyClick(int companyId);

        public void finishCurrentAct();

        void refreshLeftViewCompanyList();

    }

    /**
     * Holds two kinds of selection: the checked set of ProductIds used in edit mode and the single
     * selected index from the base adapter used by the close button; it also reads the outer queue
     * to show progress.
     */
    private class ProposalProductListAdapter extends EbtBaseAdapter<ProductInfo> {
        private boolean mEdit;
        private int mMode;
        private Set<Integer> selected;

        public ProposalProductListAdapter(Context context, List<ProductInfo> list, boolean edit, int mode) {
            super(context, list);
            this.mEdit = edit;
            this.mMode = mode;
            this.selected = new HashSet<Integer>(10);
        }

        /**
         * A productId of -1 clears all checks; any other id is added to the checked set before
         * rows redraw.
         */
        public void setEdit(boolean edit, int productId) {
            this.mEdit = edit;
            selected.add(productId);
            if (productId == -1) {
                selected.clear();
            }
            this.notifyDataSetChanged();
        }

        /**
         * Toggles one row and updates its visible view directly instead of redrawing the whole
         * list; the row at index must be on screen.
         */
        public void checked(int index, int productId) {
            FavriteProductItemView view = (FavriteProductItemView) getSelectedView(mListView, index);
            if (selected.contains(productId)) {
                selected.remove(productId);
                view.setChecked(false);
            } else {
                selected.add(productId);
                view.setChecked(true);
            }
        }

        /**
         * Checks every product in the current tab or clears all checks, then redraws.
         */
        public void checked(boolean checked) {
            if (!checked) {
                selected.clear();
            } else {
                for (ProductInfo p : list) {
                    selected.add(p.ProductId);
                }
            }
            this.notifyDataSetChanged();
        }

        /**
         * True only for a non-empty list whose every product is checked; an empty list or empty
         * check set gives false.
         */
        public boolean isCheckedAll() {
            if (selected.size() == 0 || list.isEmpty()) {
                return false;
            }
            boolean result = false;
            for (ProductInfo p : list) {
                result = true;
                if (!selected.contains(p.ProductId)) {
                    return false;
                }
            }
            return result;
        }

        /**
         * False for an empty list or check set, and false as soon as a checked product in this
         * list is not local; unchecked products are ignored.
         */
        public boolean isLocal() {
            if (selected.size() == 0 || list.isEmpty()) {
                return false;
            }
            boolean result = false;
            for (ProductInfo p : list) {
                result = true;
                if (selected.contains(p.ProductId)) {
                    if (!p.IsLocal) {
                        return false;
                    }
                }
            }
            return result;
        }

        public boolean isFavorite() {
            return false;
        }

        /**
         * Same rule as isLocal, applied to IsFavorite.
         */
        public boolean isFavorite2() {
            if (selected.size() == 0 || list.isEmpty()) {
                return false;
            }
            boolean result = false;
            for (ProductInfo p : list) {
                result = true;
                if (selected.contains(p.ProductId)) {
                    if (!p.IsFavorite) {
                        return false;
                    }
                }
            }
            return result;
        }

        public boolean isLook() {
            return false;
        }

        public int getCheckedPosition() {
            int index = -1;
            for (ProductInfo p : list) {
                index++;
                if (selected.contains(p.ProductId)) {
                    return index;
                }
            }
            return index;
        }

        public Set<Integer> getSelected() {
            return selected;
        }

        /**
         * Recycled rows keep old state, so the mode, product data, listener, thumbnail, progress
         * and check are all reset on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductInfo product = list.get(position);
            int productIndex = mDownloadQuene.indexOfKey(product.Id);
            FavriteProductItemView itemView = null;
            if (convertView != null) {
                itemView = (FavriteProductItemView) convertView;
            } else {
                itemView = new FavriteProductItemView(context, mMode);
            }

            itemView.setMode(mMode);

            // The row is marked selected when its position equals the adapter's single selected
            // index.
            itemView.setProductInfo(position, selectedIndex == position, product, mEdit, AppContext.isWikiServerWork(), insuredPerson, mode_is_company);
            // ListView中每一项的监听事件，如点击事件、增收藏、删除、显示等
            itemView.setOnProductListener(onProductListener);

            // 如果缓存没有，优先显示默认图片
            itemView.getThumbnailHolder().setImageResource(R.drawable.product_default);

            itemView.getThumbnailHolder().setTag(product.Thumbnail);
            // 如果在本地没有缓存图片，从网络获取；如已有，直接显示
            ProductDownloader.getProductThumbnail(product.CompanyId, product.Id, product.Thumbnail,
                    itemView.getThumbnailHolder(), R.drawable.product_default);
            // Restores the stored percent for a queued product, so progress survives scrolling and
            // recycling.
            if (productIndex >= 0) {
                itemView.onDownloading(mDownloadQuene.valueAt(productIndex));
            }
            // 确保checked的位置是准的，否则打勾会乱
            itemView.setChecked(selected.contains(
                    product.ProductId));

            return itemView;
        }

        /**
         * Receives row events; deletes and visibility changes are stored only in offline and corp
         * folder modes.
         */
        private FavriteProductItemView.OnProductListener onProductListener = new FavriteProductItemView.OnProductListener() {

            @Override
            public void onDeleted(final int productId) {
                // Offline deletes ask for confirmation, then update the local flag, delete the
                // repository, remove the row and delete the files, passing true when the tab list
                // is now empty. Folder deletes happen at once.
                switch (mMode) {
                    case FavriteProductItemView.MODE_OFFLINE:
                        if (mConfirmDialog == null) {
                            mConfirmDialog = new ConfirmDialog(context, R.string.dialog_title_removeProductFromLocal);
                        }
                        // The dialog is reused, but its listener is replaced on each delete so it
                        // captures the current productId.
                        mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() { // 确定是否删除离线库
                            @Override
                            public void onEventDetected(int which) {
                                if (EVENT_POSITIVE == which) {
                                    dataProvider.updateProductLocal(productId, false);
                                    dataProvider.deleteProductRepository(productId);
                                    removeItem(productId);
                                    ProductDownloader.deleteProduct(currentCompany.Id, productId, list.size() == 0 ? true
                                            : false);
                                    if (mRightViewListener != null) {
                                        mRightViewListener.refreshLeftViewCompanyList();
                                    }
                                }
                            }
                        });
                        mConfirmDialog.show();
                        break;
                    case FavriteProductItemView.MODE_CORP_FOLDER:
                        dataProvider.deleteCorpFolderProduct(productId);
                        removeItem(productId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onChanged(int productId, boolean visible) {
                switch (mMode) {
                    case FavriteProductItemView.MODE_OFFLINE:
                        dataProvider.updateProduct(productId, visible);
                        break;
                    case FavriteProductItemView.MODE_CORP_FOLDER:
                        dataProvider.updateCorpFolderProduct(productId, visible);
                        break;
                    default:
                        break;
                }
                UIHelper.makeToast(getContext(), visible ? "该产品已被显示" : "该产品已被隐藏");
            }

            // Acts as a toggle: a queued product is cancelled, undoing the downloading count only
            // if it was not already local, and the busy state is reset; otherwise it is queued at
            // 0% and downloaded.
            @Override
            public void onDownload(final FavriteProductItemView itemView, final ProductInfo downingProduct) {
                if (mDownloadQuene.indexOfKey(downingProduct.Id) >= 0) {
                    ProductDownloader.cancel(downingProduct.Id, downingProduct.CompanyId);
                    itemView.cancelDownloading();
                    if (!downingProduct.IsLocal) {
                        WikiService.reduceDownloadingProductCount();
                    }
                    mDownloadQuene.delete(downingProduct.Id);
                    cancelDownloadProcess();
                } else {
                    mDownloadQuene.put(downingProduct.Id, 0);
                    isDowningProduct = true;
                    downloadProduct(downingProduct, false);
                }
            }

            @Override
            public void onError(String title, String error) {
                windowSync.showMsg(title, error);
                windowSync.showAtLocation(ProposalProductListView.this, Gravity.CENTER, 0, 0);
            }

            // Toggles the id in the checked set without redrawing; the row updates its own check
            // mark.
            @Override
            public void onSelected(int id, boolean checked) {
                if (selected.contains(id)) {
                    selected.remove(id);
                } else {
                    selected.add(id);
                }
            }

            @Override
            public void refreshListView() {
                ProposalProductListView.this.refreshOnNetworkChanged();
            }

            // getProductAdapter may return an unattached adapter when the list has none, in which
            // case the list does not change.
            @Override
            public void refreshSelectedListView(int position) {

                getProductAdapter().setSelectedIndex(position);
            }

            // Clears the busy flag and shows the close button again after it was hidden when the
            // favourite flow started.
            @Override
            public void cancelDownloadProcess() {
                isDowningProduct = false;
                btn_close_demo_pro_right.setVisibility(View.VISIBLE);
            }

            @Override
            public void finishFavariteProduct(int productId) {
                if (ProposalProductListView.this.mRightViewListener != null) {
                    ProposalProductListView.this.mRightViewListener.cancelFavoriteProductOption(productId);
                }
            }

        };

        /**
         * Stops at the first product with a matching Id.
         */
        public void setNoNewVersion(int productId) {
            for (ProductInfo product : list) {
                if (product.Id == productId) {
                    product.setNoNewVersion();
                    break;
                }
            }
        }

        public void setNoNewVersion(int productId, int pVersion, int rVersion) {
            for (ProductInfo product : list) {
                if (product.Id == productId) {
                    product.setNoNewVersion();
                    break;
                }
            }
        }

        /**
         * Removes every match by Id from the tab's list and from the full products list, so a tab
         * switch does not bring the product back.
         */
        public void removeItem(int productId) {
            Iterator<ProductInfo> it = list.iterator();
            while (it.hasNext()) {
                ProductInfo productInfo = it.next();
                if (productInfo.Id == productId) {
                    it.remove();
                }
            }
            it = products.iterator();
            while (it.hasNext()) {
                ProductInfo productInfo = it.next();
                if (productInfo.Id == productId) {
                    it.remove();
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Removes the downloader thread for each queued key; the queue itself keeps its entries.
     */
    public void cancelDownloadProductThread() {
        if (mDownloadQuene != null) {
            int nsize = mDownloadQuene.size();
            for (int i = 0; i < nsize; i++) {
                int productID = mDownloadQuene.keyAt(i);
                ProductDownloader.removeDownloadProductThread(productID);
            }
        }
    }

    private boolean isSelectedProduct() {
        return getSelectedFavPosition() != -1;
    }

    /**
     * Returns the adapter's single selected index; -1 means no row is selected.
     */
    public int getSelectedFavPosition() {
        return this.getProductAdapter().getSelectedIndex();
    }

    /**
     * The selected row must be on screen; if getSelectedView finds no view, nothing starts.
     */
    private void startFavoriteProduct() {
        ProposalProductListAdapter adapter = (ProposalProductListAdapter) mListView.getAdapter();
        FavriteProductItemView itemview = (FavriteProductItemView) adapter.getSelectedView(this.mListView, this.getSelectedFavPosition());
        if (itemview != null) {
            itemview.startFavoriteProduct();
        }
    }

    /**
     * Returns null if building the favourite JSON throws; the exception is only printed.
     */
    public String getBridgeObj(ProductInfo productInfo) {
        String json = null;
        try {
            ProductBridgeObj mProductObj = new ProductBridgeObj(productInfo, true);
            json = mProductObj.getFavoriteJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Called from the constructor before any child view is bound; a subclass can return another
     * layout, but it must contain the same view ids.
     */
    protected int getResLayout() {
        return R.layout.demo_pro_product_listview;
    }

}
