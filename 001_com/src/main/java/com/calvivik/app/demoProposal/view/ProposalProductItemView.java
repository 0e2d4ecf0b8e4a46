/*
 * A list row that shows one insurance plan and lets the user download it, update it or cancel the
 * download, with a progress bar. setProductInfo binds a plan, the insured person, the company and
 * a caller-owned SparseIntArray that maps plan id to the last progress percent. A key in that map
 * means a download is running, so a recycled row can be rebound and still show its progress. A
 * click starts ProductDownloader work. Two Handlers get its progress, done and failure messages,
 * update the shared map and the static WikiService downloading counter, then redraw the controls.
 * setProductInfo must run before any click or message, because both read the bound plan, map and
 * company.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.mwiki.view.WikiAlert;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

public class ProposalProductItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Picks the enabled download and refresh artwork in initVersionState; MODE_OFFLINE picks the
     * "_d" variants. Both modes start the same download calls in updateCheck.
     */
    public static final int MODE_ONLINE = 1;

    public static final int MODE_OFFLINE = 0;


    private TextView mName;


    private ImageView mThumbnail;

    private ImageView iv_icon_selected;

    private Button btnCancel_product;

    private ProgressBar mProgressBar;
    private TextView mProgessBarText;

    private ImageButton ib_product_btnNew;
    private ImageButton ib_product_update;

    private PlanInfo currentProduct;
    Customer customer;
    InsuredPerson insuredPerson;
    /**
     * Holds MODE_ONLINE or MODE_OFFLINE. isNetWorkEnable reads only this value and never checks
     * real connectivity.
     */
    private int mMode;

    /**
     * Shared with the caller, not copied: keys are plan ids, values are percents. startDownloading
     * adds a key, and cancel, completion and failure remove it. The progress handler ignores plans
     * with no key.
     */
    private SparseIntArray mDownloadQuene;

    private ImageView iv_product_notmeet;

    private CompanyInfo currentCompany;

    /**
     * Rows built this way start offline until setMode is called.
     */
    public ProposalProductItemView(Context context) {
        this(context, MODE_OFFLINE);
    }

    /**
     * Inflates the row layout into this FrameLayout. Blocking descendant focus keeps focus on the
     * row, not on its child buttons. Click listeners are attached later, in setProductInfo.
     */
    public ProposalProductItemView(Context context, int mode) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.proposal_productitem, this);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mMode = mode;
        mName = (TextView) findViewById(R.id.wiki_product_name);

        mProgressBar = (ProgressBar) findViewById(R.id.wiki_progressBar);
        mProgessBarText = (TextView) findViewById(R.id.wiki_progressBar_text);
        ib_product_btnNew = (ImageButton) findViewById(R.id.ib_product_btnNew);
        ib_product_update = (ImageButton) findViewById(R.id.ib_product_update);
        iv_product_notmeet = (ImageView) findViewById(R.id.iv_product_notmeet);
        mThumbnail = (ImageView) findViewById(R.id.iv_pro_product_thumbnail);
        iv_icon_selected = (ImageView) findViewById(R.id.iv_icon_favrite);
        btnCancel_product = (Button) findViewById(R.id.btnCancel_product);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Resets every control on each bind, so a recycled row keeps nothing from its last plan. It
     * then restores a running download from the shared map. Example: if the map holds {1024: 37},
     * the row for plan 1024 shows 37% with its cancel button.
     */
    public void setProductInfo(PlanInfo mProduct, InsuredPerson insuredPerson,
                               SparseIntArray mDownloadQuene, CompanyInfo mcompanyinfo) {
        customer = AppContext.getDefaultCustomer();

        this.currentProduct = mProduct;
        this.insuredPerson = insuredPerson;

        this.mDownloadQuene = mDownloadQuene;
        this.currentCompany = mcompanyinfo;
        mName.setText(mProduct.getPlanName());

        iv_icon_selected.setVisibility(View.VISIBLE);
        if (currentProduct.isEnable()) {
            iv_product_notmeet.setVisibility(View.GONE);
        } else {
            iv_product_notmeet.setVisibility(View.VISIBLE);
        }
        btnCancel_product.setVisibility(View.GONE);

        setProgressVisibility(View.GONE);
        setupListener();

        // A null drawable clears the "local" marker right of the name, so non-local plans lose a
        // marker left by an earlier bind.
        Drawable localIcon = null;
        if (mProduct.isLocal()) {

            localIcon = getResources().getDrawable(R.drawable.wiki2_icon_local);

        }
        mName.setCompoundDrawablesWithIntrinsicBounds(null, null, localIcon, null);

        initVersionState(mProduct);

        // indexOfKey returns a negative value when the plan is absent, and then no progress is
        // restored.
        int downloadingProgress = mDownloadQuene.indexOfKey(getProductId());
        if (downloadingProgress >= 0) {
            int progress = mDownloadQuene.valueAt(downloadingProgress);
            onDownloading(progress);
        }
    }

    /**
     * The two branches match except for artwork. The download button shows only for a non-local
     * plan that has a version. The update button shows only for a local plan with a newer version,
     * and it hides the download button. A local plan with nothing new, or a non-local plan with no
     * version, shows neither.
     */
    private void initVersionState(PlanInfo mProduct) {
        if (isNetWorkEnable()) {
            if (mProduct.isLocal() || !mProduct.hasVersion()) {
                ib_product_btnNew.setVisibility(View.GONE);
            } else {
                ib_product_update.setVisibility(View.GONE);
                ib_product_btnNew.setVisibility(View.VISIBLE);
                ib_product_btnNew.setEnabled(true);
                ib_product_btnNew.setImageResource(R.drawable.wiki2_btn_download);
            }
            if (mProduct.isLocal() && mProduct.hasNewVersion()) {
                ib_product_update.setVisibility(View.VISIBLE);
                AppLog.debug("product.hasVersion()&&product.isLocal()");
                ib_product_update.setEnabled(true);
                ib_product_update.setImageResource(R.drawable.wiki2_btn_refresh);
                ib_product_btnNew.setVisibility(View.GONE);
            } else {
                ib_product_update.setVisibility(View.GONE);
            }
        } else {
            if (mProduct.isLocal() || !mProduct.hasVersion()) {
                ib_product_btnNew.setVisibility(View.GONE);
            } else {
                ib_product_update.setVisibility(View.GONE);
                ib_product_btnNew.setVisibility(View.VISIBLE);
                ib_product_btnNew.setEnabled(true);
                ib_product_btnNew.setImageResource(R.drawable.wiki2_btn_download_d);
            }
            if (mProduct.isLocal() && mProduct.hasNewVersion()) {
                ib_product_update.setVisibility(View.VISIBLE);
                AppLog.debug("product.hasVersion()&&product.IsLocal");
                ib_product_update.setEnabled(true);
                ib_product_update.setImageResource(R.drawable.wiki2_btn_refresh_d);
                ib_product_btnNew.setVisibility(View.GONE);
            } else {
                ib_product_update.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides View.setSelected without calling super, so only the icon changes between the check
     * mark and the empty circle.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            iv_icon_selected.setImageResource(R.drawable.icon_selected_right);
        } else {
            iv_icon_selected.setImageResource(R.drawable.icon_selected_circle);
        }
    }

    /**
     * 取缩略图暂存控件(保存了TAG)
     *
     * @return
     */
    public ImageView getThumbnailHolder() {

        // onDownloading sets this view's tag to the network thumbnail address before
        // ProductDownloader loads the image into it.
        return mThumbnail;
    }

    /**
     * 取产品ID
     *
     * @return int
     */
    public int getProductId() {
        // Plan ids are stored as strings. A non-numeric id throws NumberFormatException here and
        // everywhere else the id is parsed.
        return Integer.parseInt(currentProduct.getPlanId());

    }

    /**
     * Draws a progress value from 0 up to the bar's max. Below the max, for example 37 of 100, it
     * shows the bar, "37%" and the cancel button and hides both action buttons. At or above the
     * max it hides them all and adds the local marker if the plan was not local. It then loads the
     * thumbnail.
     */
    public void onDownloading(int progress) {
        boolean needDownload = false;

        if (currentProduct.isLocal()) {
            needDownload = false;
        } else {
            needDownload = true;
        }

        mProgressBar.setProgress(progress);
        mProgessBarText.setText(progress + "%");
        if (progress < mProgressBar.getMax()) {
            setProgressVisibility(View.VISIBLE);
            btnCancel_product.setVisibility(View.VISIBLE);
            ib_product_btnNew.setVisibility(View.GONE);
            ib_product_update.setVisibility(View.GONE);
        } else {
            setProgressVisibility(View.GONE);
            ib_product_btnNew.setVisibility(View.GONE);
            ib_product_update.setVisibility(View.GONE);
            btnCancel_product.setVisibility(View.GONE);
            if (needDownload) {
                Drawable localIcon = null;
                localIcon = getResources().getDrawable(R.drawable.wiki2_icon_local);
                mName.setCompoundDrawablesWithIntrinsicBounds(null, null, localIcon, null);
            }
            getThumbnailHolder().setTag(currentProduct.getNetThumbnail());
            ProductDownloader.getProductThumbnail(Integer.parseInt(currentProduct.getBrandId()), Integer.parseInt(currentProduct.getPlanId()),
                    currentProduct.getNetThumbnail(), getThumbnailHolder(), R.drawable.product_default);
        }

    }

    /**
     * The key must go in before the download starts. Otherwise early progress messages would hit
     * the handler's missing-key check and be dropped, and cancelDownloading would find nothing to
     * cancel.
     */
    public void startDownloading() {
        mDownloadQuene.put(Integer.parseInt(currentProduct.getPlanId()), 0);

        updateCheck(currentProduct);

        AppLog.debug("cancelDownloading:" + currentProduct.getPlanName());
    }

    public void cancelDownloading() {
        // With a key present, it stops the downloader threads and rolls the row back. It only
        // hides the cancel button when the row shows a cancel it has no download for.
        if (mDownloadQuene.indexOfKey(Integer.parseInt(currentProduct.getPlanId())) >= 0) {
            ib_product_btnNew.setVisibility(View.GONE);
            ib_product_update.setVisibility(View.GONE);
            ProductDownloader.cancel(Integer.parseInt(currentProduct.getPlanId()), Integer.parseInt(currentProduct.getBrandId()));
            // Only first-time downloads raise the static counter in onClick, and updates of local
            // plans do not. So the counter is lowered only for non-local plans.
            if (!currentProduct.isLocal()) {
                WikiService.reduceDownloadingProductCount();
            }
            updateViewAfterCancelDownloading();
            // The key is removed last. Progress messages that arrive after this are ignored.
            mDownloadQuene.delete(Integer.parseInt(currentProduct.getPlanId()));

            AppLog.debug("---------cancelDownloading------------:"
                    + currentProduct.getPlanName());
        } else {
            btnCancel_product.setVisibility(View.GONE);
            initVersionState(currentProduct);
        }

    }

    /**
     * Resets the bar to 0% and rebuilds the action buttons from the plan's local and version
     * flags.
     */
    public void updateViewAfterCancelDownloading() {
        setProgressVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mProgessBarText.setText("0%");

        btnCancel_product.setVisibility(View.GONE);
        initVersionState(currentProduct);

    }

    private void setProgressVisibility(int v) {
        mProgressBar.setVisibility(v);
        mProgessBarText.setVisibility(v);
    }

    /**
     * Returns whether the user may not start another download. For a registered corp-company user
     * with WikiLeftView.isCompany set, the corp-company limit alone decides. Otherwise a
     * registered user uses the wiki-registered limit, and a plain user uses the general count.
     */
    private boolean isReachAuthMaxCount() {
        boolean reachAuthMax;
        UserLicenceInfo userInfo = AppContext.getCurrentUser();
        if (userInfo.isRegisteredCorpCompany()) {

            // 当公司为企业公司时
            if (WikiLeftView.isCompany) {
                reachAuthMax = new WikiService(getContext())
                        .reachAuthDownloadedCountOfAuthCorpCompany(userInfo.getCompanyId());
            } else {
                reachAuthMax = new WikiService(getContext()).reachAuthDownloadedCountOfWikiRegistered(userInfo.getCompanyId());
                CorpCompanyProvider corpComDs = new CorpCompanyProvider(getContext());
                boolean isCurrProductFromCorpCompany = corpComDs.isCorpCompanyAuthProduct
                        (Integer.parseInt(currentProduct.getPlanId()), userInfo.getCompanyId());
                boolean reachAuthMaxCountOfAuthCorpCompany = new WikiService(
                        getContext()).reachAuthDownloadedCountOfAuthCorpCompany
                        (userInfo.getCompanyId());

                Log.i("--max--", "max is " + reachAuthMax);
                Log.i("--maxCorp--", "maxCorp is " + reachAuthMaxCountOfAuthCorpCompany);
                Log.i("--isCorpProduct--", "isCorpProduct is " + isCurrProductFromCorpCompany);

                // Waives the wiki-registered limit for corp-authorized plans while the corp quota
                // is open. Example: registered limit reached (true), corp limit not reached
                // (false) and plan is corp-authorized (true) give false, so the download goes
                // ahead.
                if (reachAuthMax
                        && (!reachAuthMaxCountOfAuthCorpCompany && isCurrProductFromCorpCompany)) {
                    reachAuthMax = false;
                }

            }

        } else {
            reachAuthMax = new WikiService(getContext()).reachAuthDownloadedCount();
        }
        return reachAuthMax;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An update checks only the mode, not the licence limit, and leaves the downloading
            // counter unchanged. This matches the decrements, which skip local plans.
            case R.id.ib_product_update:
                if (isNetWorkEnable()) {
                    ib_product_update.setVisibility(View.GONE);
                    startDownloading();
                } else {
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                }
                break;
            case R.id.ib_product_btnNew:
                // A new download needs the network settings check first, then the licence limit,
                // and only then raises the counter. Different getAlertMsg indexes tell apart
                // "network on but settings not ok" and "no network".
                if (SettingService.isNetWorkSettingOk(getContext())) {
                    // 判断授权数是否达到最大值
                    boolean reachMax = isReachAuthMaxCount();
                    if (reachMax) {
                        alertReatchMax();
                        break;
                    }
                    // A hidden bar goes through onDownloading(0) so the cancel button also
                    // appears. A bar already showing is only reset to 0%.
                    if (mProgressBar.getVisibility() == View.GONE) {
                        onDownloading(0);
                    } else {
                        mProgressBar.setProgress(0);
                        mProgessBarText.setText("0%");
                    }

                    WikiService.downloadingProductCount++;
                    ib_product_btnNew.setVisibility(View.GONE);
                    startDownloading();
                } else {
                    if (EbtUtils.isNetworkEnabled(getContext())) {
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                    } else {
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(5, getContext()));
                    }
                }

                break;
            case R.id.btnCancel_product:
                cancelDownloading();
                break;
            default:
                break;
        }
    }

    /**
     * 授权产品已达到最大数的提示
     */
    private void alertReatchMax() {
        UserLicenceInfo user = AppContext.getCurrentUser();
        String parentId = user.getLiceVersionID();
        if (!TextUtils.isEmpty(parentId)) {
            WikiAlert mWikiAlert = new WikiAlert(getContext(), parentId,
                    100, true);
            mWikiAlert.show();
            mWikiAlert.setCallBack(new WikiAlert.CallBack() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onBackBtnClicked() {
                }

                @Override
                public void btnClicked() {
                }
            });
        } else {
            AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(
                    getContext(), getResources().getString(
                    R.string.alert_max_count_author));
            dialog.show();
        }
    }

    /**
     * Runs on every bind. Setting the same listener again replaces it and adds no extra callback.
     */
    private void setupListener() {
        // 设置点击事件
        ib_product_btnNew.setOnClickListener(this);
        ib_product_update.setOnClickListener(this);
        btnCancel_product.setOnClickListener(this);
    }

    private boolean isNetWorkEnable() {
        return mMode == MODE_ONLINE;
    }

    private boolean hasNewVersion(PlanInfo mProduct) {
        return mProduct.hasNewVersion();
    }

    /**
     * Created with the constructing thread's Looper. Its messages run on that thread, where they
     * may touch views, so the row must be built on the UI thread. Handlers read currentProduct
     * when a message arrives, so a rebound row applies messages to the plan bound at that time.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Bundle b;
            int error_num;
            switch (msg.what) {
                case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING:
                    // 下载进度
                    b = msg.getData();
                    double downLenth = b.getDouble("downloadLenth");
                    double fileLenth = b.getDouble("fileTotalSize");
                    int process;
                    // Percent is truncated. Example: 1,536,000 of 4,096,000 bytes gives
                    // (1,536,000*100)/4,096,000 = 37.5, shown as 37. A zero total gives 0,
                    // avoiding a division by zero.
                    if (fileLenth != 0) {
                        process = (int) ((downLenth * 100) / fileLenth);
                    } else {
                        process = 0;
                    }
                    if (mDownloadQuene.indexOfKey(Integer.parseInt(currentProduct.getPlanId())) < 0) {
                    } else {
                        mDownloadQuene.put(Integer.parseInt(currentProduct.getPlanId()), process);
                        onDownloading(process);
                    }
                    break;
                case DownloaderConstants.DOWNLOAD_STATE_DONE:
                    // 下载完成
                    b = msg.getData();
                    // Missing version values fall back to the plan's current versions.
                    int productNewVersion = b.getInt("ProductVersion",
                            currentProduct.getProductVersion());
                    int resourceNewVersion = b.getInt("ResourceVersion",
                            currentProduct.getResourceVersion());

                    // Read before the plan is marked local, so the counter is lowered only for
                    // first-time downloads, matching the increment in onClick.
                    boolean wasLocal = currentProduct.isLocal();
                    // Shows 100%, which hides the controls and adds the local marker, removes the
                    // map key and clears the new-version flag. FrontProvider then stores the new
                    // versions.
                    setProduct2Local(Integer.parseInt(currentProduct.getPlanId()));

                    FrontProvider.updateProductToLocal(Integer.parseInt(currentProduct.getPlanId()), productNewVersion, resourceNewVersion);
                    if (!wasLocal) {
                        WikiService.reduceDownloadingProductCount();
                    }

                    ProductDownloader.removeDownloadProductThread(Integer.parseInt(currentProduct.getPlanId()));
                    break;
                case DownloaderConstants.NETWORK_STATE_ERROR:
                case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                    // 下载失败
                    b = msg.getData();
                    String error = b.getString("error");
                    error_num = b.getInt("error_num");
                    UIHelper.makeToast(
                            getContext(),
                            UIHelper.getAlertMsg(error_num, getContext()));
                    ProductDownloader.removeDownloadProductThread(Integer.parseInt(currentProduct.getPlanId()));
                    // The rollback runs only if the key is still present. A download the user
                    // already cancelled is not decremented or reset twice.
                    if (mDownloadQuene.indexOfKey(Integer.parseInt(currentProduct.getPlanId())) >= 0) {
                        if (!currentProduct.isLocal()) {
                            WikiService.reduceDownloadingProductCount();
                        }
                        updateViewAfterCancelDownloading();
                        mDownloadQuene.delete(Integer.parseInt(currentProduct.getPlanId()));
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Gets the company-resource download's messages. On completion it records the company's update
     * time through FrontProvider and removes the company thread, keyed by the plan's brand id.
     */
    Handler companyHandler = new Handler(
            new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case DownloaderConstants.DOWNLOAD_STATE_DONE:
                            FrontProvider.updateCorpCompanyToLocal4UpdateTime(currentCompany.Id, TimeUtils.dateTime2String(currentCompany.CompanyUpdateTime));
                            ProductDownloader.removeDownloadCompanyThread(Integer.parseInt(currentProduct.getBrandId()));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

    /**
     * 检查更新
     *
     * @param product 产品
     */
    private void updateCheck(PlanInfo product) {
        ProductDatainfo productUpateDown = new ProductDatainfo();

        productUpateDown.ProductId = Integer.parseInt(product.getPlanId());
        productUpateDown.CompanyId = Integer.parseInt(product.getBrandId());

        productUpateDown.LocalProductVersion = product.getLocalProductVersion();
        productUpateDown.ProductVersion = product.getProductVersion();

        productUpateDown.LocalResourceVersion = product.getLocalResourceVersion();
        productUpateDown.ResourceVersion = product.getResourceVersion();

        productUpateDown.IsLocal = product.isLocal();
        productUpateDown.Thumbnail = product.getNetThumbnail();
        productUpateDown.compInfo = currentCompany.getInfo();


        switch (mMode) {

            case MODE_OFFLINE:
                // 离线
                ProductDownloader.downloadProduct(productUpateDown, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), companyHandler);
                break;
            case MODE_ONLINE:
                // 在线
                ProductDownloader.downloadProduct(productUpateDown, handler);
                ProductDownloader.downloadCompanyRes(currentCompany.getInfo(), companyHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Called when a download completes. The 100% redraw runs first, and then the key is removed so
     * later progress messages for this plan are ignored.
     */
    public void setProduct2Local(int prodcutId) {
        updateProgress(100);
        mDownloadQuene.delete(prodcutId);

        setNoNewVersion();
    }


    /**
     * 设置为没有新版本
     */
    public void setNoNewVersion() {
        // Clears the flag on the bound PlanInfo, so the next initVersionState call hides the
        // update button.
        currentProduct.setNoNewVersion();

    }

    private void updateProgress(int progress) {
        // Only redraws the row at this percent; it does not write the value into the shared map.
        onDownloading(progress);
    }
}
