/*
 * Shows the products of the selected company or corporate folder as category tabs above a list,
 * and handles filtering, multi-select editing and product resource downloads. A left pane reports
 * each selection through the OnLeftViewListener callbacks. These set currentCompany or
 * currentCorpFolder and currentMode, and setTitle then posts a runnable that waits for layout
 * before rebuilding tabs and list through getNewList, refreshTab, initListView and setListData.
 * Product taps pass through gotoDetail to an OnRightViewListener, while downloads are tracked in
 * mDownloadQuene and reported by per-download Handlers that update row progress and local records.
 * The inner ProductListAdapter owns the multi-select set, and checkEditButton keeps the edit bar
 * in step with it.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.WikiListView;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.service.userAuthor.UserAuthorService;
import com.calvivik.app.widget.ConfirmDialog;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.data.entity.ChannelInfo;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpFolderInfo;
import com.calvivik.data.entity.ProductCategoryInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.DownloaderConstants;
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
 * Acts as the left pane's listener, as the list's item-click listener and as the click target for
 * the count and close buttons; setDataProvider and setListener must be called before selections
 * arrive so the listeners and callbacks are in place.
 */
public class WikiRightView extends LinearLayout implements WikiLeftView.OnLeftViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "WikiRightView";

    /**
     * Source of categories and products; getNewList creates a default WikiProvider from the
     * context if none was set.
     */
    private WikiProvider dataProvider;

    /**
     * Full product list for the current company or folder, rebuilt by getNewList; each tab shows a
     * per-category subset filtered from it.
     */
    private List<ProductInfo> products = null;// 产品数据
    private CompanyInfo currentCompany;// 当前公司
    private CorpFolderInfo currentCorpFolder;// 当前团体文件夹
    private ChannelInfo currentChannel;// 当前渠道

    /**
     * Decides which product list is loaded, whether resources are checked before opening a
     * product, and which local records a finished download updates.
     */
    private int currentMode = ProductItemView.MODE_OFFLINE;
    /**
     * True while the multi-select edit bar is active; it decides whether a row tap toggles
     * selection or opens the product.
     */
    private boolean currentEdit;
    /**
     * Delay in milliseconds between polls of refreshListviewRunnable while the view has no size
     * yet.
     */
    int detchTime = 5;
    /**
     * Makes the first company selection sync the search settings even when the search view is
     * hidden.
     */
    private boolean mIsFirstCreate = true;
    /**
     * Set on each company selection by comparing company Ids; while true, setListData builds a
     * fresh adapter and refreshListView returns to the first tab.
     */
    boolean companyChanged = false;
    /**
     * Index of the selected tab; refreshTab compares it with the tapped tab to tell a tab switch
     * from a refresh of the same tab.
     */
    private int currentTab = 0;

    private WikiSearchView mSearchView;

    private ImageButton mBtnSearch;// 搜索按钮
    private Button mBtnCtrl; // 控制按钮
    private ImageView iv_alert_new;// 更新提示图标
    private ImageView wiki_count_image;// 磁盘图片
    private TextView mSearchCount;// 搜索到的数量
    TextView tv_corpName;
    TextView tv_dp_corp_name;

    private TextView wiki_count_number;//磁盘右上角的数字
    private LinearLayout mTabs;
    private WikiListView mListView;
    private View mTabsContainer;

    private View mUpdateView;//更新
    ImageButton wikiBtnUpdate;

    // 多选菜单
    private CheckBox edit_chk;
    /**
     * The edit bar views are looked up in startEditMode and stay null until it runs;
     * checkEditButton only touches them while currentEdit is true.
     */
    private View eidt_delete;
    private View eidt_favorite;
    private View eidt_favorite2;
    private View eidt_view;// 查看

    /**
     * Created on the first offline delete request and reused; its listener is replaced on each
     * request so it acts on the latest product id.
     */
    private ConfirmDialog mConfirmDialog;

    public static final int MODULE_VIEW_WIKI = 0;

    Button btn_close_wiki_right; // 关闭窗口按钮
    RelativeLayout rl_menu_more;// 更多

    public WikiRightView(Context context) {
        this(context, null);
    }

    public WikiRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * All inflation and view lookups are skipped in edit mode, so the layout editor can render the
     * class without the layout's children.
     */
    public WikiRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            inflate(context, R.layout.wiki_main_right3, this);
            mBtnSearch = (ImageButton) findViewById(R.id.wikiBtnSearch);
            mBtnCtrl = (Button) findViewById(R.id.wiki_main_right_btnctrl);

            iv_alert_new = (ImageView) findViewById(R.id.iv_alert_new);
            wiki_count_image = (ImageView) findViewById(R.id.wiki_count_image);
            mSearchCount = (TextView) findViewById(R.id.wiki_main_right_filtercount);

            tv_corpName = (TextView) findViewById(R.id.tv_corpName);
            tv_dp_corp_name = (TextView) findViewById(R.id.tv_dp_corp_name);


            wiki_count_number = (TextView) findViewById(R.id.wiki_count_number);
            mSearchView = (WikiSearchView) findViewById(R.id.wiki_searchview);
            mTabs = (LinearLayout) findViewById(R.id.wiki_tabs);
            mTabsContainer = findViewById(R.id.wiki_tabs_container);
            mListView = (WikiListView) findViewById(R.id.wiki_list);
            // The list shows the listview_empty view whenever the adapter has no rows.
            mListView.setEmptyView(findViewById(R.id.listview_empty));
            mUpdateView = findViewById(R.id.wikiBtnUpdate);
            mUpdateView.setVisibility(GONE);

            btn_close_wiki_right = (Button) findViewById(R.id.btn_close_wiki_right);
            rl_menu_more = (RelativeLayout) findViewById(R.id.rl_menu_more);




            // Download queue keyed by product Id; filled when a download starts and emptied on
            // completion, failure, cancel or cancelDownloadProductThread.
            mDownloadQuene = new SparseIntArray(5);

            // A single popup instance is reused to show item errors reported by ProductItemView.
            windowSync = new PopupWindow_Confirm(getContext());
            windowSync.setOutsideTouchable(true);


            // The back button inside this pane stays hidden in every case.
            ImageButton ib_back_demo_pro_right = (ImageButton) findViewById(R.id.ib_back_wiki_right);
            ib_back_demo_pro_right.setVisibility(GONE);

        }
    }

    /**
     * Must run once before use: it stores the provider, applies the module layout, wires the
     * search, list and button listeners, and hides the search and control buttons until a company
     * is selected.
     */
    public void setDataProvider(WikiProvider provider, int moduleView) {
        this.dataProvider = provider;
        setModuleView(moduleView);
        setupListener();
        mSearchView.setDataProvider(provider);
        setButtonVisibility(View.GONE, false);
    }

    public void clearSearch() {
        if (mSearchView != null) {
            mSearchView.clear(false);
        }
    }

    /**
     * Returns true when the search view was visible, meaning the back press was consumed; if the
     * search view does not handle the press itself, it is hidden. The wifi check runs first on
     * every back press.
     */
    public boolean onBack() {
        boolean handled = true;

        cancelDownloadIfWifiDown();

        if (mSearchView.getVisibility() == View.VISIBLE) {
            if (!mSearchView.onBack()) {
                mSearchView.setVisibility(View.GONE);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 如果此时wifi关闭了，那么取消当前所有的下载
     */
    private void cancelDownloadIfWifiDown() {
        // Only the global counter is reset here; downloads already queued in mDownloadQuene are
        // left as they are.
        WifiManager wifiManager = ((WifiManager) getContext().getSystemService(Context.WIFI_SERVICE));
        if (!wifiManager.isWifiEnabled()) {
            WikiService.downloadingProductCount = 0;//wifi关闭就默认目前的下载个数为0，此时wifi开启就重新算下载个数了
        }
    }


    /**
     * Only the company's Offline flag changes before tabs and list are rebuilt; currentMode keeps
     * the value set at the last selection. With no company selected nothing happens.
     */
    public void toogleLocal(boolean offline) {
        if (currentCompany != null) {
            this.currentCompany.Offline = offline;
            refreshListView();
        }
    }

    /**
     * With a null company the pane switches to MODE_NONE, and setTitle shows the description panel
     * instead of the list. Otherwise it records whether the company Id differs from the previous
     * one, so a first selection counts as a change, and picks the offline or online mode from the
     * company's Offline flag.
     */
    @Override
    public void onCompanySelected(CompanyInfo company, boolean edit) {
        if (company == null) {
            this.currentMode = ProductItemView.MODE_NONE;
            setTitle("", false);
        } else {
            if (this.currentCompany == null) {
                companyChanged = true;
            } else {
                companyChanged = this.currentCompany.Id != company.Id;
            }

            this.currentCompany = company;
            this.currentEdit = edit;
            if (company.Offline) {
                this.currentMode = ProductItemView.MODE_OFFLINE;
            } else {
                this.currentMode = ProductItemView.MODE_ONLINE;
            }

            // setTitle triggers the deferred list refresh, so currentMode and companyChanged must
            // already be set at this point.
            setTitle(company.Name, edit);

            // 搜索视图可见或首次创建时同步搜索设置
            if (this.mSearchView.getVisibility() == View.VISIBLE || mIsFirstCreate) {
                mSearchView.syncSetting();
                // After the first sync, settings are synced again only while the search view is
                // visible.
                if (mIsFirstCreate) {
                    mIsFirstCreate = false;
                }
            }
        }

    }

    /**
     * 选中团体文件夹
     */
    @Override
    public void onCorpFolderSelected(CorpFolderInfo corpFolder, boolean edit) {
        // A folder selection leaves currentCompany unchanged; setTitle and getNewList still read
        // it, so a company must have been selected before a folder is shown.
        if (corpFolder == null) {
            this.currentMode = ProductItemView.MODE_NONE;
            setTitle("", false);
        } else {
            this.currentCorpFolder = corpFolder;
            this.currentEdit = edit;
            this.currentMode = ProductItemView.MODE_CORP_FOLDER;
            setTitle(corpFolder.CFolderName, edit);
        }

    }

    /**
     * 展示产品-销售版、收藏
     */
    @Override
    public void onChange(boolean iscompany, boolean offline) {
        // Switches the pane to its description panel, shows the search button, hides the search
        // view and the other buttons, and updates the disk image.
        this.findViewById(R.id.wiki_container).setVisibility(View.GONE);
        this.findViewById(R.id.wiki_desc_container).setVisibility(View.VISIBLE);

        ImageView desc = (ImageView) findViewById(R.id.wiki_desc);
        if (iscompany) {
            desc.setBackgroundResource(R.drawable.wiki_desc_company);
        } else {
            if (offline) {
                desc.setBackgroundResource(R.drawable.widget_resource_none);
            } else {
                desc.setBackgroundResource(R.drawable.widget_resource_none);
            }
        }

        TextView titleView = (TextView) findViewById(R.id.wiki_main_right_title);
        titleView.setText("");
        mSearchView.setVisibility(GONE);

        // Tapping the empty title asks the left pane to check its selection, so setWikiLeftView
        // must have been called.
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leftCallBack.checkSelection();
            }
        });

        setButtonVisibility(GONE, false);

        mBtnSearch.setVisibility(View.VISIBLE);
        setDiskImage();
    }

    /**
     * The adapter on this list is a ProductListAdapter. In edit mode a tap toggles the product's
     * ProductId in the selection; otherwise it opens the product.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View view, int position, long id) {
        ProductListAdapter adapter = (ProductListAdapter) l.getAdapter();
        ProductInfo product = adapter.getItem(position);
        if (currentEdit) {
            adapter.checked(position, product.ProductId);
        } else {
            gotoDetail(view, product);

        }
    }

    /**
     * Three gates in order: an eligibility message from AppContext.hasMeetWith blocks the product
     * with a toast; a product already in the download queue is ignored; in offline and folder
     * modes, missing local resources open the re-download dialog. Online mode skips the resource
     * check.
     */
    private void gotoDetail(View view, ProductInfo product1) {

        String tip = AppContext.hasMeetWith(AppContext.getInsuredPerson(), product1);
        if (!StringUtils.isEmpty(tip)) {
            UIHelper.makeToast(getContext(), tip);
            return;
        }

        // The download queue is keyed by product.Id, not ProductId, matching the keys written when
        // downloads start.
        if (mDownloadQuene.indexOfKey(product1.Id) >= 0) {// 如果现在正在添加产品,则不允许进入详情界面
        } else {
            boolean valid;
            if (currentMode == ProductItemView.MODE_OFFLINE || currentMode == ProductItemView.MODE_CORP_FOLDER) {
                valid = ProductDownloader.isProductResExist(product1.CompanyId, product1.Id);
                if (!valid) {
                    showResourceErrorDialog(view, product1);
                    return;
                }
            }

            // The current company is attached to the product before it is handed on with the mode,
            // so the receiver knows both.
            if (mRightViewListener != null) {
                product1.setCompanyInfo(currentCompany);
                mRightViewListener.onProductClick(product1, currentMode);
            }
        }
    }

    /**
     * Besides setting the title, this is the point where a selection turns into a list refresh:
     * for any mode other than MODE_NONE the container is shown and refreshListviewRunnable is
     * posted.
     */
    private void setTitle(CharSequence title, boolean edit) {

        TextView titleView = (TextView) findViewById(R.id.wiki_main_right_title);

        titleView.setText(title);
        // Company modes show the search, control and tab bar. Folder mode hides search and
        // control, and the tab bar keeps whatever visibility it had before.
        switch (currentMode) {
            case ProductItemView.MODE_OFFLINE:
            case ProductItemView.MODE_ONLINE:

                // Reads currentCompany, which is non-null here because only a non-null company
                // sets these modes.
                showUpdateIcon(currentCompany.isNeedUpdate());
                setButtonVisibility(View.VISIBLE, true);
                break;
            // The folder case also reads currentCompany, so the company selected earlier supplies
            // the update flag.
            case ProductItemView.MODE_CORP_FOLDER:// 团体文件夹,不可以搜索

                mSearchView.setVisibility(GONE);
                mBtnSearch.setVisibility(GONE);
                mBtnCtrl.setVisibility(GONE);

                showUpdateIcon(currentCompany.isNeedUpdate());

                break;
        }

        if (currentMode == ProductItemView.MODE_NONE) {// 当公司为空时不显示
            this.findViewById(R.id.wiki_container).setVisibility(View.GONE);
            this.findViewById(R.id.wiki_desc_container).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.wiki_container).setVisibility(View.VISIBLE);
            this.findViewById(R.id.wiki_desc_container).setVisibility(View.GONE);
            // A new Handler is created on each call. The runnable removes its own pending
            // callbacks from this handler once the view has a size.
            mHandler = new Handler();
            mHandler.post(refreshListviewRunnable);// 等视图有了尺寸后再刷新列表
        }
    }
    /**
     * Holds the handler from the last setTitle call; refreshListviewRunnable posts and removes its
     * retries through it.
     */
    Handler mHandler;
    /**
     * Offers to download the product's resources again. The title differs for a product that was
     * never local and for one whose local files are broken.
     */
    private void showResourceErrorDialog(final View view, final ProductInfo product) {
        String title = "\r\n该产品本地资源损毁,是否重新下载!\r\n";
        if (!product.IsLocal) {
            title = "\r\n该产品本地资源不存在,是否下载!\r\n";
        }

        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only when the network settings allow it. It is
                        // queued at progress 0 and run with isRecovery true, so success shows its
                        // own toast.
                        if (SettingService.isNetWorkSettingOk(getContext())) {

                            mDownloadQuene.put(product.Id, 0);
                            updateCheck(product, true);
                            UIHelper.makeToast(getContext(), "开始重新下载损毁产品");

                        } else {
                            // The failure toast uses message 1 when a network is available but the
                            // settings refuse, and message 0 when no network is available.
                            if (EbtUtils.isNetworkEnabled(getContext())) {
                                UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                            } else {
                                UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                            }
                        }

                    }
                }).create();


        // The row's thumbnail switches to the broken-product image before the dialog shows; a null
        // view only skips this step.
        ProductItemView vv = ((ProductItemView) view);
        if (vv != null) {
            vv.getThumbnailHolder().setImageResource(R.drawable.product_broken);
        }

        dialog.show();

    }

    /**
     * this method doesn't check whether the user is logined, just set the button
     */
    private void setButtonVisibility(int visibility, boolean showTab) {
        // The search and control buttons share one visibility. Passing false for showTab also
        // hides the tab bar and the filter count.
        mBtnSearch.setVisibility(visibility);
        mBtnCtrl.setVisibility(visibility);

        if (showTab) {
            mTabsContainer.setVisibility(View.VISIBLE);
            StringUtils.isEmpty(mSearchCount.getText());
        } else {
            mTabsContainer.setVisibility(View.GONE);
            mSearchCount.setVisibility(View.GONE);
        }
    }

    /**
     * 当产品添加成功后，修改产品状态
     *
     * @param productId
     */
    public void setProduct2Local(int productId) {
        // Called when a download finishes: the row shows 100 percent, the product leaves the
        // queue, and its entry in products is marked as having no newer version. The context must
        // be a WikiActivity for the disk refresh.
        updateProgress(productId, 100, mListView);
        mDownloadQuene.delete(productId);
        // products must be non-null here, which holds once a list has been loaded.
        for (ProductInfo product : products) {
            if (product.Id == productId) {
                product.setNoNewVersion();
                break;
            }
        }

        // 下载完成后，产品数量增多，磁盘也更新
        ((WikiActivity) getContext()).setDiskImage();

    }

    /**
     * Builds one tab view for a category and tags it with the category and its index, which
     * refreshTab reads back. The count badge is hidden when the category has no products.
     */
    private View getTabIndicator(Context context, ProductCategoryInfo info, int type, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.wiki2_view_category, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.widget_tab_indicator_title);
        TextView countView = (TextView) view.findViewById(R.id.widget_tab_indicator_count);
        titleTextView.setText(info.getName());

        view.findViewById(R.id.wiki_new).setVisibility(View.INVISIBLE);
        if (info.getProductCount() > 0) {
            countView.setText(info.getProductCount() + "");
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        // Type 0 is the first tab, drawn selected with white text. Type 1 is a middle tab. Type 2
        // and any higher value mark the last tab and hide its split line.
        switch (type) {
            case 0:
                view.setBackgroundResource(R.drawable.wiki2_tabindicator);
                titleTextView.setTextColor(Color.WHITE);//颜色值
                view.setSelected(true);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.wiki2_tabindicator);
                break;
            case 2:
            default:
                view.setBackgroundResource(R.drawable.wiki2_tabindicator);//selector
                view.findViewById(R.id.widget_tab_indicator_split).setVisibility(View.GONE);
                break;
        }

        // Two tags are used: the default tag holds the ProductCategoryInfo, and R.id.tag holds the
        // tab index as an Integer.
        view.setTag(info);
        view.setTag(R.id.tag, index);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshTab(v);
            }
        });
        return view;
    }

    /**
     * Selecting a tab resets every tab to black title and grey count, highlights the tapped one in
     * white, and reloads the list for its category.
     */
    private void refreshTab(View v) {
        final int count = mTabs.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = mTabs.getChildAt(i);
            view.setSelected(false);
            final TextView titleView = (TextView) view.findViewById(R.id.widget_tab_indicator_title);
            final TextView countView = (TextView) view.findViewById(R.id.widget_tab_indicator_count);
            titleView.setTextColor(Color.BLACK);//颜色值
            countView.setTextColor(Color.parseColor("#8f8f8f"));//颜色值

        }
        final TextView tvTitle = (TextView) v.findViewById(R.id.widget_tab_indicator_title);
        final TextView countView = (TextView) v.findViewById(R.id.widget_tab_indicator_count);
        tvTitle.setTextColor(Color.WHITE);//颜色值
        countView.setTextColor(Color.WHITE);//颜色值

        v.setSelected(true);

        // Passes skip as true only when the tab differs from currentTab, so a tab switch gets a
        // new adapter while re-selecting the same tab updates the existing one. Example:
        // currentTab 0, tap tab 2 → skip true, then currentTab becomes 2.
        int tab = Integer.parseInt(v.getTag(R.id.tag).toString());
        initListView((ProductCategoryInfo) v.getTag(), currentEdit, currentTab == tab ? false
                : true);
        currentTab = tab;
    }

    /**
     * Filters the full product list down to one category and hands it to the list.
     */
    private void initListView(ProductCategoryInfo category, boolean edit, boolean skip) {
        List<ProductInfo> list = ProductInfo.getProducts(products, category);
        setListData(mListView, list, edit, skip);
    }

    /**
     * 刷新公司视图
     */
    private void refreshListView() {

        // Rebuilds the tabs, then re-selects a tab: it goes back to the first tab when the stored
        // index is out of range or the company changed. Example: 4 tabs before, 2 after,
        // currentTab 3 → tab 0.
        List<ProductCategoryInfo> list = getNewList();
        if (list != null) {
            // getNewList returns null when no company is selected or there are no categories; in
            // those cases nothing is refreshed.
            if (currentTab >= list.size()) {
                currentTab = 0;
            } else if (companyChanged) {
                currentTab = 0;
            }

            refreshTab(mTabs.getChildAt(currentTab));

            // 下载完成后，产品数量增多，磁盘也更新
            ((WikiActivity) getContext()).setDiskImage();
        }

    }

    /**
     * 刷新公司视图
     */
    private void refreshListViewForSearch() {

        // Same as refreshListView, except that a company change does not reset the tab, so
        // filtering keeps the current tab when it still exists.
        List<ProductCategoryInfo> list = getNewList();
        if (list != null) {
            if (currentTab >= list.size()) {
                currentTab = 0;
            }

            refreshTab(mTabs.getChildAt(currentTab));

            // 下载完成后，产品数量增多，磁盘也更新
            ((WikiActivity) getContext()).setDiskImage();
        }

    }

    /**
     * Loads categories and products, counts the products per category, and replaces all tab views.
     * It returns null with no company or no categories; with no categories it also swaps to the
     * description panel.
     */
    private List<ProductCategoryInfo> getNewList() {
        if (dataProvider == null) {
            dataProvider = new WikiProvider(getContext());
        }
        List<ProductCategoryInfo> list = null;
        if (currentCompany == null) {
            return list;
        }
        list = dataProvider.getCategorys(currentCompany.Id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The tab width comes from the pane width, which is why refreshes are deferred until
        // layout gives the view a size.
        int width = getWidth();

        if (list.size() == 0) {
            findViewById(R.id.wiki_container).setVisibility(View.GONE);
            findViewById(R.id.wiki_desc_container).setVisibility(View.VISIBLE);
            return null;
        }
        // Up to three tabs share the width equally; from the third on each tab takes a third.
        // Example: width 900 with 2 categories gives 450 each, and with 5 categories gives 300
        // each.
        if (list.size() < 3) {
            params.width = width / list.size();
        } else {
            params.width = width / 3;
        }

        // Company modes load by company with the search criteria, and folder mode loads by folder;
        // any other mode keeps the previous products.
        switch (currentMode) {
            case ProductItemView.MODE_OFFLINE:
            case ProductItemView.MODE_ONLINE:
                products = dataProvider.getProductList(currentCompany, currentEdit, mSearchView.getSearchInfos(),
                        mSearchView.getSearchContent(), WikiLeftView.isCompany);

                // 只保留有权限的产品
                if (mSearchView.IsOnlyAvailable()) {
                    // When the search asks for available products only, products with a non-empty
                    // eligibility message from AppContext.hasMeetWith are dropped.
                    List<ProductInfo> filtedProducts = new ArrayList<ProductInfo>();
                    for (ProductInfo p : products) {
                        String tip = AppContext.hasMeetWith(AppContext.getInsuredPerson(), p);
                        if (StringUtils.isEmpty(tip)) {
                            //这种情况才有权限
                            filtedProducts.add(p);
                        }
                    }
                    products = filtedProducts;
                }

                break;
            case ProductItemView.MODE_CORP_FOLDER:
                products = dataProvider.getProductList(currentCorpFolder, currentEdit);
                break;
        }

        // The count on each tab reflects the filtered products.
        for (ProductCategoryInfo info : list) {
            List<ProductInfo> p = ProductInfo.getProducts(products, info);
            info.setProductCount(p.size());
        }

        mTabs.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ProductCategoryInfo info = list.get(i);
            // Tab type is the index, with middle tabs mapped to 1. Example with 4 tabs: types 0,
            // 1, 1, 3, and the last falls to the default case.
            int type = i;
            if (type > 0 && type < list.size() - 1) {
                type = 1;
            }


            // One tab gets type 1. Two tabs get types 0 and 2.
            if (list.size() == 1) {
                type = 1;
            }
            if (list.size() == 2 && i == 1) {
                type = 2;
            }

            View view = getTabIndicator(getContext(), info, type, i);
            view.setLayoutParams(params);
            mTabs.addView(view);
        }
        return list;
    }

    /**
     * Redraws the rows so each item can reflect the new network state; nothing happens before a
     * product list has been loaded.
     */
    public void refreshOnNetworkChanged() {
        if (products != null) {
            ProductListAdapter adapter = (ProductListAdapter) mListView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks to the hosting screen for opening a product, a company or a corporate company, and
     * for refreshing the left list or leaving the favourites view.
     */
    public static interface OnRightViewListener {
        void onProductClick(ProductInfo product, int mode);// currentModel

        void onCompanyClick(int companyId);

        void onCorpCompanyClick(int corpCompanyId);

        void finishCurrentAct();

        void refreshLeftViewCompanyList();

        void cancelFavoriteProductOption();
    }

    private OnRightViewListener mRightViewListener;
    /**
     * Left pane used to re-check its selection and refresh its company list; it stays null until
     * setWikiLeftView is called, and onChange requires it.
     */
    private WikiLeftView leftCallBack = null;

    public void setWikiLeftView(WikiLeftView leftView) {
        leftCallBack = leftView;
    }

    /**
     * Wires the search callbacks, row taps, the filter and control buttons, and the count and
     * close buttons. It runs once, from setDataProvider.
     */
    private void setupListener() {
        mSearchView.setOnSearchChangedListener(new WikiSearchView.OnSearchChangedListener() {

            @Override
            public void onHide() {
                toogleSearchView();
            }

            // A positive filter count switches the filter icon to its active image. The list is
            // refreshed through refreshListViewForSearch so the current tab is kept.
            @Override
            public void onChanged(int count) {
                if (count > 0) {
                    mSearchCount.setVisibility(View.GONE);
                    mSearchCount.setText(count + "");
                    mBtnSearch.setImageResource(R.drawable.wiki2_btn_filter2);
                } else {
                    mSearchCount.setText("");
                    mSearchCount.setVisibility(View.GONE);
                    mBtnSearch.setImageResource(R.drawable.wiki2_btn_filter);
                }
                refreshListViewForSearch();
            }

            @Override
            public void onChange2(int count) {
                // Only the icon and the left company list change here; the right list is not
                // rebuilt.
                if (count > 0) {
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
            public void onClick(View v) {
                // Channel mode shows a toast instead of the search panel; every other mode logs
                // the event and toggles the search view.
                switch (currentMode) {

                    case ProductItemView.MODE_CHANNEL:
                        UIHelper.makeToast(getContext(), "我的名片", true);
                        break;
                    default:
                        EventLogUtils.saveUserLog("WIKI_SEARCH");
                        toogleSearchView();
                        break;
                }

            }
        });

        // Opens the company behind the current view: the company Id in company modes, the
        // channel's Agency in channel mode, and the folder's CorpCompanyID in folder mode.
        mBtnCtrl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (currentMode) {
                    case ProductItemView.MODE_OFFLINE:
                    case ProductItemView.MODE_ONLINE:
                        EventLogUtils.saveUserLog("WIKI_BRAND");
                        if (mRightViewListener != null) {
                            mRightViewListener.onCompanyClick(currentCompany.Id);
                        }
                        break;
                    case ProductItemView.MODE_CHANNEL:
                        if (mRightViewListener != null) {
                            mRightViewListener.onCompanyClick(currentChannel.Agency);
                        }
                        break;

                    case ProductItemView.MODE_CORP_FOLDER:
                        if (mRightViewListener != null) {
                            mRightViewListener.onCorpCompanyClick(currentCorpFolder.CorpCompanyID);
                        }
                        break;
                }
            }
        });

        // Both buttons go to onClick, which acts only on the close button.
        findViewById(R.id.wikiBtnCount).setOnClickListener(this);
        btn_close_wiki_right.setOnClickListener(this);

    }

    /**
     * Popup used by the rows' onError callback.
     */
    private PopupWindow_Confirm windowSync;

    /**
     * An empty list leaves the update button as it is. Otherwise the button is shown, and one tap
     * queues every listed product at 0 and starts its download, then hides the button.
     */
    public void setUpdateList(final List<ProductInfo> list) {
        if (list.size() > 0) {// 需要更新

            mUpdateView.setVisibility(VISIBLE);
            mUpdateView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each product enters the queue before its download starts, so progress
                    // messages that check the queue are applied.
                    for (ProductInfo product : list) {
                        mDownloadQuene.put(product.Id, 0);
                        updateCheck(product, false);
                    }
                    UIHelper.makeToast(getContext(), "正在更新，请稍候...");

                    mUpdateView.setVisibility(GONE);
                }
            });

        }
    }

    /**
     * Close leaves the favourites view through the listener; other ids registered here do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_close_wiki_right:

                if (mRightViewListener != null) {
                    mRightViewListener.cancelFavoriteProductOption();
                }

                break;
        }
    }

    private void toogleSearchView() {
        if (mSearchView.getVisibility() == View.VISIBLE) {
            mSearchView.setVisibility(GONE);
        } else {
            mSearchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter, with an empty selection, is built only on a company or tab change. Otherwise
     * the current adapter gets the new data and keeps its selection, and the edit bar is refreshed
     * either way.
     */
    private void setListData(ListView listView, List<ProductInfo> list, boolean edit, boolean skip) {
        if (companyChanged || skip) {// 更换了公司或切换了Tab才重新设置适配器
            ProductListAdapter adapter = new ProductListAdapter(getContext(), list, edit, currentMode);
            listView.setAdapter(adapter);
            checkEditButton(adapter.getSelected());
        } else {
            // When the list has no adapter yet, this adapter is not attached to the list.
            ProductListAdapter adapter = getProductAdapter();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            checkEditButton(adapter.getSelected());
        }
    }

    public void setListener(OnRightViewListener listener) {
        mRightViewListener = listener;
    }

    /**
     * Only rows on screen are updated. Child i maps to position first+i. Example: first 10, last
     * 14 → children 0 to 4 are checked for a matching product id.
     */
    private void updateProgress(int ProductId, int updateProgress, ListView listView) {

        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        for (int i = 0, j = end - start; i <= j; i++) {
            ProductItemView itemView = (ProductItemView) listView.getChildAt(i);
            if (itemView != null) {
                if (itemView.getProductId() == ProductId) {
                    itemView.onDownloading(updateProgress);
                }
            }
        }
    }

    /**
     * Values are percentages from 0 to 100; a key's presence means the product is downloading, and
     * gotoDetail and the row download button rely on that.
     */
    private SparseIntArray mDownloadQuene;// <productId, updateProgress>

    /**
     * Starts the product download and the company resource download together, each reporting to
     * its own Handler. Both Handlers are created on the calling thread, so callers run this on the
     * UI thread.
     */
    private void updateCheck(final ProductInfo product, final boolean isRecovery) {
        Handler handler;
        Handler fHandler;

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING:// 下载进度
                        Bundle data = msg.getData();
                        // Progress is derived from two doubles in the message bundle. Example:
                        // 2,500,000 of 10,000,000 → 25. A total of 0 gives 0, avoiding a division
                        // by zero.
                        double downLenth = data.getDouble("downloadLenth");
                        double fTotalSize = data.getDouble("fileTotalSize");
                        int result = 0;
                        if (fTotalSize != 0) {
                            result = (int) (100.0 * downLenth / fTotalSize);
                        }
                        // Progress is stored and shown only while the product is still queued, so
                        // messages arriving after a cancel are ignored.
                        if (mDownloadQuene.indexOfKey(product.Id) >= 0) {
                            mDownloadQuene.put(product.Id, result);
                            updateProgress(product.Id, result, mListView);
                        }

                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:// 下载完成
                        data = msg.getData();
                        // Versions in the message override the product's own; when missing, the
                        // product's values are kept.
                        int finalProductVersion = data.getInt("ProductVersion", product.ProductVersion);
                        int finalResourceVersion = data.getInt("ResourceVersion",
                                product.ResourceVersion);
                        Log.d(TAG, "ProductVersion :" + finalProductVersion);
                        Log.d(TAG, "resVersion :" + finalResourceVersion);
                        // 刷新公司状态
                        if (currentMode != ProductItemView.MODE_CORP_FOLDER) {
                            FrontProvider.updateProductToLocal(product.Id, finalProductVersion, finalResourceVersion);
                            // The global downloading count drops only for products that were not
                            // local before, that is, first downloads and not updates. The branch
                            // follows currentMode as it is when the message arrives.
                            if (!product.IsLocal) {
                                WikiService.reduceDownloadingProductCount();
                            }

                            setProduct2Local(product.Id);

                        } else {
                            FrontProvider.updateCorpProductToLocal(product.Id, finalProductVersion,
                                    finalResourceVersion);
                            setProduct2Local(product.Id);
                        }
                        // 删除下载列表的产品进程记录
                        ProductDownloader.removeDownloadProductThread(product.ProductId);

                        // Each finished download also lowers the count kept by UserAuthorService.
                        UserAuthorService aservice = new UserAuthorService(getContext());
                        aservice.reduceDownloadCount();

                        // Only downloads started from the broken-resource dialog announce their
                        // success.
                        if (isRecovery) {
                            UIHelper.makeToast(getContext(), "损毁产品已经重新下载成功");
                        }

                        break;
                    case DownloaderConstants.NETWORK_STATE_ERROR:
                        // 网络连接超时或者有误
                        Log.d(TAG, "NETWORK_STATE_ERROR");
                        // Network errors and download failures both toast the message for
                        // error_num and take the product off the queue, so its row can start a new
                        // download.
                        int error_num = msg.getData().getInt("error_num");
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(error_num, getContext()));
                        //如果下载失败，移除掉缓存队列中的data
                        ProductDownloader.removeDownloadProductThread(product.ProductId);
                        mDownloadQuene.delete(product.Id);
                        break;
                    case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                        int error_code = msg.getData().getInt("error_num");
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(error_code, getContext()));
                        //如果下载失败，移除掉缓存队列中的data
                        ProductDownloader.removeDownloadProductThread(product.ProductId);
                        mDownloadQuene.delete(product.Id);
                        break;
                }

                // Returning false lets the Handler go on to its own handleMessage after the
                // callback.
                return false;
            }
        });
        // Company resource handler: when done, the update time of currentCompany is written to the
        // company or corporate-company record and the company's download thread entry is removed.
        fHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        // 刷新公司状态
                        if (currentMode != ProductItemView.MODE_CORP_FOLDER) {

                            FrontProvider.updateCompanyToLocal4UpdateTime(currentCompany.Id,
                                    TimeUtils.dateTime2String(currentCompany.CompanyUpdateTime));
                        } else {
                            FrontProvider.updateCorpCompanyToLocal4UpdateTime(currentCompany.Id,
                                    TimeUtils.dateTime2String(currentCompany.CompanyUpdateTime));
                        }
                        ProductDownloader.removeDownloadCompanyThread(product.CompanyId);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The product's download info is joined to the current company's info before the download
        // starts.
        ProductDatainfo info = product.getInfo();
        info.compInfo = currentCompany.getInfo();

        // The three listed modes start the same two downloads; in any other mode no download
        // starts.
        switch (currentMode) {
            case ProductItemView.MODE_OFFLINE:

                // 开启两个线程下载,一个是下载产品,一个是更新公司
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), fHandler);
                break;
            case ProductItemView.MODE_ONLINE:
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), fHandler);
                break;
            case ProductItemView.MODE_CORP_FOLDER:
                ProductDownloader.downloadProduct(info, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), fHandler);
                break;
        }

    }

    public CompanyInfo getCurrentCompany() {
        return currentCompany;
    }

    public void setCurrentCompany(CompanyInfo currentCompany) {
        this.currentCompany = currentCompany;
    }

    private void showUpdateIcon(boolean isShow) {
        if (isShow) {

            iv_alert_new.setVisibility(GONE);
        } else {

            iv_alert_new.setVisibility(GONE);
        }

    }

    /**
     * 刷新公司更新图标
     */
    public void refreshCompanyUpdateIcon(CompanyInfo currentCompany) {
        // Replaces currentCompany as well, so later refreshes and downloads use the company passed
        // here, even when it is null.
        this.currentCompany = currentCompany;
        if (this.currentCompany == null) {
            showUpdateIcon(false);
        } else {

            showUpdateIcon(false);
        }
    }

    /**
     * 根据模块设置关闭按钮和更多菜单的显示
     *
     * @param moduleView
     */
    private void setModuleView(int moduleView) {
        switch (moduleView) {
            case MODULE_VIEW_WIKI:
                btn_close_wiki_right.setVisibility(GONE);
                rl_menu_more.setVisibility(View.VISIBLE);
                break;
            default:
                btn_close_wiki_right.setVisibility(View.GONE);
                rl_menu_more.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 更新磁盘
     */
    public void setDiskImage() {
        boolean offline = false;
        // Both counts are taken from WikiService for the current company or non-company view. The
        // number shown is the local count.
        WikiService apiService = new WikiService(getContext());
        int resId;
        int authCount = apiService.getAuthCount(WikiLeftView.isCompany);
        int localCount = apiService.getLocalCount(WikiLeftView.isCompany);

        if (offline) {
            if (localCount >= authCount) {
                resId = R.drawable.wiki2_btn_disk2_selected;
            } else {
                if (localCount + 1 == authCount) {
                    resId = R.drawable.wiki2_btn_disk1_selected;
                } else {
                    resId = R.drawable.wiki2_btn_disk_selected;
                }

            }

        } else {
            // The disk image has three levels. Example: 10 authorized and 10 or more local gives
            // disk2, 9 local gives disk1, 8 or fewer gives the plain disk.
            if (localCount >= authCount) {
                resId = R.drawable.wiki2_btn_disk2;
            } else {
                if (localCount + 1 == authCount) {
                    resId = R.drawable.wiki2_btn_disk1;

                } else {
                    resId = R.drawable.wiki2_btn_disk;
                }
            }
        }
        wiki_count_number.setText(localCount + "");
        wiki_count_image.setImageResource(resId);
    }

    /**
     * Enters or leaves multi-select. Position -1 clears the selection; any other position
     * preselects that row's product. The edit views are looked up and wired again on every call.
     */
    public void startEditMode(boolean edit, int position) {

        currentEdit = edit;
        edit_chk = (CheckBox) findViewById(R.id.wiki2_edit_chk);
        eidt_delete = findViewById(R.id.wiki2_edit_delete);
        eidt_favorite = findViewById(R.id.wiki2_edit_favorite);
        eidt_favorite2 = findViewById(R.id.wiki2_edit_favorite2);
        eidt_view = findViewById(R.id.wiki2_edit_view);
        setEditListener();


        // Child 1 of the animator holds the edit bar, child 0 the normal bar.
        ViewAnimator animator = (ViewAnimator) findViewById(R.id.wiki2_animator);
        if (edit) {
            animator.setDisplayedChild(1);
        } else {
            animator.setDisplayedChild(0);
        }

        // setEdit redraws the rows and refreshes the edit buttons, so currentEdit must be set
        // before this point.
        if (position == -1) {
            ProductListAdapter adapter = getProductAdapter();
            adapter.setEdit(edit, -1);
        } else {
            ProductListAdapter adapter = getProductAdapter();
            adapter.setEdit(edit, adapter.getItem(position).ProductId);
        }
    }

    /**
     * Without an attached adapter, a fresh unattached one over products is returned. Changes made
     * to it, including to its selection, do not reach the list.
     */
    private ProductListAdapter getProductAdapter() {
        ListAdapter adapter = mListView.getAdapter();
        return adapter == null ? new ProductListAdapter(getContext(), products, false, currentMode)
                : (ProductListAdapter) (mListView.getAdapter());
    }

    /**
     * The check-all box selects every product in the adapter, or clears the selection.
     */
    private void setEditListener() {
        CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getProductAdapter().checked(isChecked);
            }
        };
        this.edit_chk.setOnCheckedChangeListener(chkListener);

        OnClickListener editListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wiki2_edit_delete:
                        showDeleteDialog();
                        break;
                    case R.id.wiki2_edit_favorite:
                    // Favourite and view both open the first selected product, found by
                    // getCheckedPosition.
                    case R.id.wiki2_edit_view:
                        ProductListAdapter adapter = getProductAdapter();
                        int position = adapter.getCheckedPosition();
                        View view = adapter.getSelectedView(mListView, position);
                        gotoDetail(view, adapter.getItem(position));
                        break;
                    case R.id.wiki2_edit_favorite2:
                        showFavoriteDialog();
                        break;
                }
            }
        };
        eidt_delete.setOnClickListener(editListener);
        eidt_favorite.setOnClickListener(editListener);
        eidt_favorite2.setOnClickListener(editListener);
        eidt_view.setOnClickListener(editListener);
    }

    /**
     * Runs only in edit mode. With an empty selection all edit buttons are hidden and the
     * check-all box is cleared; otherwise the box reflects isCheckedAll and each button follows
     * its adapter test.
     */
    private void checkEditButton(Set<Integer> objects) {
        if (currentEdit) {
            if (objects.size() == 0) {
                this.eidt_delete.setVisibility(View.GONE);
                this.eidt_favorite.setVisibility(View.GONE);
                this.eidt_favorite2.setVisibility(View.GONE);
                this.eidt_view.setVisibility(View.GONE);

                // The listener is detached before the box is set and re-attached after; otherwise
                // setChecked would fire checked(boolean) and select or clear every product.
                this.edit_chk.setOnCheckedChangeListener(null);
                this.edit_chk.setChecked(false);
                setEditListener();
            } else {
                this.edit_chk.setOnCheckedChangeListener(null);
                this.edit_chk.setChecked(getProductAdapter().isCheckedAll());
                setEditListener();

                // Delete appears only when every selected product in the list is local; favourite
                // removal appears only when all of them are favourites.
                this.eidt_delete.setVisibility(getProductAdapter().isLocal() ? View.VISIBLE : View.GONE);
                this.eidt_favorite.setVisibility(getProductAdapter().isFavorite() ? View.VISIBLE : View.GONE);
                this.eidt_favorite2.setVisibility(getProductAdapter().isFavorite2() ? View.VISIBLE : View.GONE);
                this.eidt_view.setVisibility(getProductAdapter().isLook() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Confirms and then removes every selected product from local storage: local flag, repository,
     * favourites of all customers and downloaded files under the current company. Cancel only
     * closes the dialog.
     */
    private void showDeleteDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wiki2_window_delete, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).show();
        OnClickListener dialogListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_next:
                        // This set is the adapter's own selection object, so clearing it
                        // afterwards empties objects too.
                        Set<Integer> objects = getProductAdapter().getSelected();
                        for (int id : objects) {
                            dataProvider.updateProductLocal(id, false);
                            dataProvider.deleteProductRepository(id);
                            dataProvider.cancelFavoriteFromAllCustomer(id);

                            ProductDownloader.deleteProduct(currentCompany.Id, id, false);
                        }
                        getProductAdapter().getSelected().clear();
                        // The check-all state is read before checkEditButton, which clears the box
                        // for an empty selection; if all rows were deleted, the activity then
                        // leaves edit mode.
                        boolean checkedAll = edit_chk.isChecked();

                        // Receives the now-empty set, which hides all edit buttons.
                        checkEditButton(objects);

                        // When a listener is set, the left list refresh is relied on to refresh
                        // this pane; without one the list is rebuilt here.
                        if (mRightViewListener != null) {
                            mRightViewListener.refreshLeftViewCompanyList();
                        } else {
                            refreshListView();
                        }
                        ((WikiActivity) getContext()).setDiskImage();
                        if (checkedAll) {
                            ((WikiActivity) getContext()).cancelEdit();
                        }

                        break;
                }
            }
        };
        view.findViewById(R.id.btn_cancel).setOnClickListener(dialogListener);
        view.findViewById(R.id.btn_next).setOnClickListener(dialogListener);
        dialog.show();
    }

    /**
     * Removes the selected products from the default customer's favourites after confirmation,
     * with the customer's name shown in the dialog.
     */
    private void showFavoriteDialog() {
        final Customer customer = AppContext.getDefaultCustomer();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wiki2_window_favorite_remove, null);
        TextView vv = (TextView) view.findViewById(R.id.wiki2_name);
        vv.setText(customer.getName());
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).show();
        OnClickListener dialogListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_next:
                        Set<Integer> objects = getProductAdapter().getSelected();
                        for (int id : objects) {
                            // Favourites are removed by customer uuid and product id. The
                            // selection is then cleared and the list rebuilt, and the empty set
                            // hides the edit buttons.
                            dataProvider.cancelFavorite(customer.getUuid(), id);
                        }
                        getProductAdapter().getSelected().clear();
                        refreshListView();
                        checkEditButton(objects);
                        break;
                }
            }
        };
        view.findViewById(R.id.btn_cancel).setOnClickListener(dialogListener);
        view.findViewById(R.id.btn_next).setOnClickListener(dialogListener);
        dialog.show();
    }

    /**
     * Cancels every queued download using the stored product's company id. Ids without a stored
     * product are skipped, but the whole queue is cleared anyway.
     */
    public void cancelDownloadProductThread() {
        if (mDownloadQuene != null) {
            WikiProvider pro = new WikiProvider(getContext());
            int nsize = mDownloadQuene.size();
            for (int i = 0; i < nsize; i++) {
                int productId = mDownloadQuene.keyAt(i);
                ProductInfo product = pro.getProduct(productId);
                if (product != null) {
                    ProductDownloader.cancel(productId, product.CompanyId);
                }
            }
            mDownloadQuene.clear();
        }
    }

    /**
     * List adapter for product rows. It inherits list and context from EbtBaseAdapter and keeps
     * the multi-select state.
     */
    private class ProductListAdapter extends EbtBaseAdapter<ProductInfo> {
        private boolean mEdit;
        private int mMode;
        /**
         * Holds ProductId values, while the download queue and row deletes use Id. Every check
         * against this set must use ProductId.
         */
        private Set<Integer> selected;

        public ProductListAdapter(Context context, List<ProductInfo> list, boolean edit, int mode) {
            super(context, list);
            this.mEdit = edit;
            this.mMode = mode;
            this.selected = new HashSet<Integer>(10);
        }

        /**
         * Sets the edit flag and adds the id to the selection; an id of -1 clears the selection
         * instead, including the -1 just added.
         */
        public void setEdit(boolean edit, int productId) {
            mEdit = edit;
            selected.add(productId);
            if (productId == -1) {
                this.selected.clear();
            }
            notifyDataSetChanged();
            checkEditButton(selected);
        }

        /**
         * Toggles one product and the check mark of its row. The row view comes from
         * getSelectedView and is assumed to be a ProductItemView.
         */
        public void checked(int position, int productId) {
            ProductItemView itemView = (ProductItemView) getSelectedView(mListView, position);
            if (selected.contains(productId)) {
                selected.remove(productId);
                itemView.setChecked(false);
            } else {
                selected.add(productId);
                itemView.setChecked(true);
            }
            checkEditButton(selected);
        }

        /**
         * Select-all adds every product in this adapter's list; unchecking clears the whole
         * selection.
         */
        public void checked(boolean b) {
            if (!b) {
                selected.clear();
            } else {
                for (ProductInfo data : list) {

                    selected.add(data.ProductId);
                }
            }
            checkEditButton(selected);
            notifyDataSetChanged();
        }

        /**
         * True only when the list is non-empty and every product in it is selected; an empty
         * selection or list gives false.
         */
        public boolean isCheckedAll() {
            if (selected.size() == 0 || list.isEmpty()) {
                return false;
            }

            boolean all = false;
            for (ProductInfo p : list) {
                all = true;
                if (!selected.contains(p.ProductId)) {
                    return false;
                }
            }
            return all;
        }

        /**
         * True when every selected product found in the list is local; selected ids not in the
         * list are not checked. An empty selection or list gives false.
         */
        public boolean isLocal() {
            if (selected.size() == 0 || list.isEmpty()) {
                return false;
            }

            boolean all = false;
            for (ProductInfo p : list) {
                all = true;
                if (selected.contains(p.ProductId)) {
                    if (!p.IsLocal) {
                        return false;
                    }
                }
            }
            return all;
        }

        public boolean isFavorite() {
            return false;
        }

        /**
         * False as soon as any selected product in the list is not a favorite: the button removes favourites.
         */
        public boolean isFavorite2() {
            if (selected.size() == 0 || list.isEmpty()) {
                return false;
            }

            boolean all = false;
            for (ProductInfo p : list) {
                all = true;
                if (selected.contains(p.ProductId)) {
                    if (!p.IsFavorite)
                        return false;
                }
            }
            return all;
        }

        public boolean isLook() {
            return false;
        }

        /**
         * Index of the first selected product in the list. With an empty list it returns -1; with
         * no match the loop ends on the last index.
         */
        public int getCheckedPosition() {
            int p = -1;
            for (ProductInfo pp : list) {
                p++;
                if (selected.contains(pp.ProductId)) {
                    break;
                }
            }
            return p;
        }

        /**
         * Returns the live set, not a copy; callers that clear it also clear the adapter's
         * selection.
         */
        public Set<Integer> getSelected() {
            return selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built unless the list is in a measure pass and a view can be
            // reused. Outside measuring, every call rebuilds the row.
            if (!((WikiListView) parent).isOnMeasure() || convertView == null) {

                ProductItemView itemView = new ProductItemView(context, mMode);
                final ProductInfo data = list.get(position);
                data.setCompanyInfo(currentCompany);
                // The queue position, if any, is used further down to restore the row's progress.
                int mIndex = mDownloadQuene.indexOfKey(data.Id);

                itemView.setMode(mMode);
                itemView.setProductInfo(data, mEdit, AppContext.isWikiServerWork(), AppContext.getInsuredPerson(),
                        WikiLeftView.isCompany);
                itemView.constructLabels(data);//设置标签

                itemView.setOnProductListener(new ProductItemView.OnProductListener() {

                    @Override
                    public void onSelected(int productId, boolean isChecked) {
                        // A row checkbox toggles the product in the shared selection and updates
                        // the edit bar.
                        if (selected.contains(productId)) {
                            selected.remove(productId);
                        } else {
                            selected.add(productId);
                        }
                        checkEditButton(selected);
                    }

                    @Override
                    public void onDeleted(final int id) {
                        switch (mMode) {
                            case ProductItemView.MODE_OFFLINE:
                                // Offline mode asks for confirmation before deleting. On confirm
                                // the product is marked not local, its repository record and row
                                // are removed, and its files are deleted.
                                if (mConfirmDialog == null) {
                                    mConfirmDialog = new ConfirmDialog(context, R.string.dialog_title_removeProductFromLocal);
                                }

                                mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {
                                    @Override
                                    public void onEventDetected(int event) {

                                        if (EVENT_POSITIVE == event) {// 确认删除
                                            dataProvider.updateProductLocal(id, false);
                                            dataProvider.deleteProductRepository(id);

                                            removeItem(id);

                                            // The last flag is true only when this delete emptied
                                            // the adapter list.
                                            ProductDownloader.deleteProduct(currentCompany.Id, id, list.size() != 0 ? false : true);
                                            if (mRightViewListener != null) {
                                                mRightViewListener.refreshLeftViewCompanyList();
                                            }

                                        }
                                    }
                                });

                                mConfirmDialog.show();
                                break;
                            // Folder products are removed at once, without confirmation.
                            case ProductItemView.MODE_CORP_FOLDER:
                                dataProvider.deleteCorpFolderProduct(id);
                                removeItem(id);
                                break;

                        }

                    }

                    @Override
                    public void onChanged(int id, boolean visible) {

                        // Visibility is written to the product table in offline mode and to the
                        // folder product table in folder mode; other modes only show the toast.
                        switch (mMode) {
                            case ProductItemView.MODE_OFFLINE:
                                dataProvider.updateProduct(id, visible);
                                break;
                            case ProductItemView.MODE_CORP_FOLDER:
                                dataProvider.updateCorpFolderProduct(id, visible);
                                break;
                        }
                        UIHelper.makeToast(getContext(), visible ? "该产品已被显示" : "该产品已被隐藏");
                    }

                    @Override
                    public void onError(String error, String crop_msg_user) {
                        // Errors from a row show the shared popup centred on this pane.
                        windowSync.showMsg(error, crop_msg_user);
                        windowSync.showAtLocation(WikiRightView.this, Gravity.CENTER, 0, 0);
                    }

                    @Override
                    public void onDownload(ProductItemView itemView, ProductInfo itemData) {
                        // A second tap on a downloading row cancels it. The global count drops
                        // only for products that were never local, and the product leaves the
                        // queue.
                        int mIndex = mDownloadQuene.indexOfKey(itemData.Id);
                        if (mIndex >= 0) {
                            ProductDownloader.cancel(itemData.Id, itemData.CompanyId);
                            itemView.cancelDownloading();

                            if (!itemData.IsLocal) {
                                WikiService.reduceDownloadingProductCount();
                            }

                            mDownloadQuene.delete(itemData.Id);

                            Log.i("WikiRightView", "cancelDownloading:");// 停止下载会话
                        } else {
                            // Otherwise the product is queued at 0 and its download starts.
                            mDownloadQuene.put(itemData.Id, 0);
                            updateCheck(itemData, false);

                        }
                    }

                    @Override
                    public void refreshListView() {
                    }

                });
                // The row starts with the default thumbnail, and the holder is tagged with the
                // thumbnail name before the downloader's thumbnail call.
                itemView.getThumbnailHolder().setImageResource(R.drawable.product_default);
                itemView.getThumbnailHolder().setTag(data.Thumbnail);
                ProductDownloader.getProductThumbnail(data.CompanyId, data.Id, data.Thumbnail,
                        itemView.getThumbnailHolder(), R.drawable.product_default);

                // Restores the stored progress, so rebuilt rows of queued products keep showing
                // their download state.
                if (mIndex >= 0)
                    itemView.onDownloading(mDownloadQuene.valueAt(mIndex));

                // Matches on ProductId, the key kept in the selection.
                itemView.setChecked(selected.contains(data.ProductId));

                convertView = itemView;
            }
            return convertView;
        }

        /**
         * Removes every product with this Id from both the adapter list and the full product list,
         * then redraws.
         */
        public void removeItem(int id) {
            Iterator<ProductInfo> it = list.iterator();
            while (it.hasNext()) {
                ProductInfo x = it.next();
                if (x.Id == id) {
                    it.remove();
                }
            }

            it = products.iterator();
            while (it.hasNext()) {
                ProductInfo x = it.next();
                if (x.Id == id) {
                    it.remove();
                }
            }

            ProductListAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Polls every detchTime milliseconds until the view has a width and height, then rebuilds tabs
     * and list once; getNewList sizes the tabs from getWidth.
     */
    Runnable refreshListviewRunnable = new Runnable() {

        @Override
        public void run() {
            if (getWidth() > 0 && getHeight() > 0) {// 等待视图加载完毕
                // Drops any pending copy of this runnable so the refresh runs only once per post.
                mHandler.removeCallbacks(this);
                refreshListView();
            } else {
                mHandler.postDelayed(this, detchTime);
            }
        }
    };

}
