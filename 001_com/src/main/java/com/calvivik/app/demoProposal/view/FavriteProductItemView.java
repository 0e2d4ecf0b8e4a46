/*
 * Renders one product row for several list screens and holds the state the list passes in on each
 * bind: the product, its list position, the insured person, network and company flags, and whether
 * this row is the selected favourite. setProductInfo reads mMode to choose which icons, badges and
 * click handlers to show, so setMode must come before it. In the demo-proposal mode, tapping the
 * favourite icon checks the product against the insured person and asks OnProductListener to
 * refresh the selection. startFavoriteProduct then either records the favourite for the default
 * customer at once (local products) or runs a guarded download. Download progress comes back
 * through onDownloading, and removing a favourite goes through a confirm dialog and the
 * AdapterListenerRefresh callback.
 */
package com.calvivik.app.demoProposal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.mwiki.view.WikiAlert;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.service.userAuthor.UserAuthorService;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

/**
 * 产品列表中条目。
 *
 */
public class FavriteProductItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Mode values pick the branch in setProductInfo, getIcon and cancelDownloading. A value
     * outside these matches no case and leaves only the common fields bound.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_OFFLINE = 0;
    public static final int MODE_ONLINE = 1;
    public static final int MODE_HISTORY = 2;
    public static final int MODE_CHANNEL = 3;
    public static final int MODE_CORP_FOLDER = 4;
    public static final int MODE_DEMO_PRO = 5;
    public static final int MODE_DEMO_PRO_FAVORITE = 6;
    /**
     * Set on each bind. In MODE_DEMO_PRO, true shows the check image instead of the empty circle
     * for a product that is not yet a favourite.
     */
    boolean selectedFavPosition=false;
    /**
     * List position sent back through refreshSelectedListView so that the list knows which row's
     * favourite icon was tapped.
     */
    int position;
    /**
     * 收藏到的客户信息
     */
    Customer customer;
    /**
     * 被保人
     */
    InsuredPerson insuredPerson;
    /**
     * 当前产品
     */
    private ProductInfo currentProduct;
    /**
     * 当前条目的模式
     */
    private int mMode;
    /**
     * 是否是机构版
     */
    private boolean isCompanyMode;
    /**
     * onFavariteButtonClick, startFavoriteProduct and the download checks call this without a null
     * check, so it must be set before those can run. onClick and the checkbox handler do check for
     * null.
     */
    private OnProductListener onProductListener;
    private View btn_product_btnCancel;
    private View mNew;
    private TextView mName;
    private ImageView mThumbnail;
    private TextView mDescription;
    private TextView mCategoryName;
    private ImageView iv_icon_favrite;
    private ProgressBar mProgressBar;
    private TextView mProgessBarText;
    private CheckBox mSelect;

    private boolean mNetworkEnabled;

    public FavriteProductItemView(Context context) {
        // A row built without a mode starts in offline mode.
        this(context, MODE_OFFLINE);
    }

    public FavriteProductItemView(Context context, int mode) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.demo_pro_view_productitem, this);

        // Blocks focus from reaching child views, so the row itself rather than its checkbox or
        // icons receives focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        mMode = mode;

        mNew = findViewById(R.id.wiki_new);

        mName = (TextView) findViewById(R.id.wiki_product_name);
        mThumbnail = (ImageView) findViewById(R.id.wiki_product_thumbnail);
        mDescription = (TextView) findViewById(R.id.wiki_product_description);
        mCategoryName = (TextView) findViewById(R.id.wiki_product_type);
        iv_icon_favrite=(ImageView) findViewById(R.id.iv_icon_favrite);
        mProgressBar = ((ProgressBar) findViewById(R.id.wiki_progressBar));
        mProgessBarText = ((TextView) findViewById(R.id.wiki_progressBar_text));
        mSelect = ((CheckBox) findViewById(R.id.wiki_product_select));
        btn_product_btnCancel = findViewById(R.id.btn_product_btnCancel);
    }

    /**
     * 设置当前条目的模式。
     *
     * @param mode 模式，可以是：MODE_XXX
     */
    public void setMode(int mode) {
        // Only stores the mode; the views change on the next setProductInfo call.
        mMode = mode;
    }

    /**
     * 设置当前条目的产品信息。
     */
    public void setProductInfo(int position,boolean selectedFavPosition,ProductInfo product, boolean isInEditState, boolean isNetworkEnabeld,InsuredPerson insuredPerson,boolean isCompanyMode) {
        // Each bind first hides the checkbox, the cancel button, the favourite icon and the
        // progress bar. This keeps a reused row from keeping the controls of the product it showed
        // before, and the mode switch below turns on only what its mode needs.
        this.selectedFavPosition=selectedFavPosition;
        this.position=position;
        // Re-read on every bind. The cancel-favourite dialog later uses this customer's name and
        // uuid.
        customer = AppContext.getDefaultCustomer();
        mNetworkEnabled = isNetworkEnabeld;
        currentProduct = product;
        this.insuredPerson = insuredPerson;
        this.isCompanyMode = isCompanyMode;
        mName.setText(product.Name);
        mDescription.setText(product.Description);
        mCategoryName.setText(product.CategoryName);
        mSelect.setVisibility(View.GONE);
        btn_product_btnCancel.setVisibility(View.GONE);
        iv_icon_favrite.setVisibility(View.GONE);
        // Hiding the progress bar also makes the description visible again (see
        // setProgressVisibility).
        setProgressVisibility(View.GONE);

        if (product.UpdateFlag == 1) {// 新
            mNew.setVisibility(View.VISIBLE);
        } else {
            mNew.setVisibility(View.GONE);
        }
        // 去掉新建标志
        mNew.setVisibility(View.GONE);
        switch (mMode) {
            case MODE_NONE: // 搜索结果
                mCategoryName.setVisibility(View.GONE);
                break;
            case MODE_OFFLINE: // 离线模式
            case MODE_ONLINE: // 在线模式
                if (!product.IsLocal) {
                    product.hasVersion();
                }
                if (product.IsLocal) {
                    product.hasNewVersion();
                }

                // Shows the not-meet badge when the product fails the insured-person check, and
                // the in-proposal badge when IsProposaled is 1.
                checkClickable();

                // The selection checkbox appears only in the offline and online modes, and only
                // while the list is in edit state.
                if (isInEditState) {
                    mSelect.setVisibility(View.VISIBLE);
                }

                break;
            case MODE_HISTORY: // 历史条目
                break;
            case MODE_CHANNEL:
                break;
            case MODE_CORP_FOLDER:
                if (product.IsLocal) {
                    Drawable localIcon = getResources().getDrawable(R.drawable.wiki_local);
                } else {
                    product.hasVersion();
                }
                checkClickable();

                break;
            case MODE_DEMO_PRO:
                Customer customer=AppContext.getDefaultCustomer();

                iv_icon_favrite.setVisibility(View.VISIBLE);
                // An existing favourite gets the favourite image, and this bind attaches no click
                // handler to the icon.
                if(currentProduct.IsFavorite){
                    iv_icon_favrite.setImageResource(R.drawable.icon_demo_pro_favorite);
                }else{
                    // A non-favourite shows the check mark when the list marked this position as
                    // selected, and the empty circle otherwise.
                    if(selectedFavPosition){
                        iv_icon_favrite.setImageResource(R.drawable.icon_selected_right);
                    }else{
                        iv_icon_favrite.setImageResource(R.drawable.icon_selected_circle);
                    }

                    iv_icon_favrite.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFavariteButtonClick();
                        }
                    });
                }

                checkClickable();
                break;
            case MODE_DEMO_PRO_FAVORITE:
                // In the favourites list the icon always shows the cancel image, and a tap opens
                // the confirm dialog.
                iv_icon_favrite.setVisibility(View.VISIBLE);
                iv_icon_favrite.setImageResource(R.drawable.icon_favorite_cancel);
                iv_icon_favrite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelFavoriteDialog();
                    }
                });

                checkClickable();
                break;
        }

        // getIcon can return null, which leaves no drawable on the right of the name.
        mName.setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(product), null);

        // Runs on every bind. The checkbox listener is replaced rather than stacked, because
        // setOnCheckedChangeListener holds a single listener.
        setupListener(product);
    }

    /**
     * 收藏产品时首先验证产品符合被保人
     */
    private void onFavariteButtonClick() {
        // hasMeetWith returns a message when the product does not fit the insured person. An empty
        // result means it fits.
        String alertMsg = AppContext.hasMeetWith(insuredPerson, currentProduct);

        if (!StringUtils.isEmpty(alertMsg)) {
            UIHelper.makeToast(getContext(),alertMsg, false);
        }else{
            if(currentProduct.IsFavorite){
                UIHelper.makeToast(getContext(),"该产品已收藏",false);
            }else{
                // Only products that fit and are not yet favourites reach the listener, which
                // receives this row's position.
                onProductListener.refreshSelectedListView(position);
            }

        }
    }
    //添加点击产品后实现收藏功能
    public void startFavoriteProduct(){
        // A local product is added as a favourite for the default customer at once. Any other
        // product goes through prepareDownloadProduct, and the 101 passed there ends up only in
        // the limit alert.
        if(currentProduct.IsLocal){
            Customer customer = AppContext.getDefaultCustomer();
            WikiProvider dataProvider = new WikiProvider(getContext());
            dataProvider.addFavorite(customer.getUuid(), currentProduct.ProductId, "");
            // Marks the in-memory product, so later binds and taps of this object treat it as a
            // favourite without reloading.
            currentProduct.IsFavorite=true;
            onProductListener.finishFavariteProduct(currentProduct.ProductId);
        }else{
            prepareDownloadProduct(101);
        }
    }

    /**
     * 获取产品右侧要显示的图标
     */
    private Drawable getIcon(ProductInfo product) {
        // Returns null for any mode without an icon. MODE_CORP_FOLDER and MODE_DEMO_PRO_FAVORITE
        // have no case here, so they also get null.
        Drawable r = null;
        switch (mMode) {
            case MODE_NONE: // 搜索结果
                break;
            case MODE_OFFLINE: // 离线模式
            case MODE_ONLINE: // 在线模式
                // Offline and online rows mark local products, with a separate image when the
                // product is also a favourite. Remote products get no icon.
                if (product.IsLocal) {
                    if(product.IsFavorite) {
                        r = getResources().getDrawable(R.drawable.wiki2_icon_local_favorite);
                    }else{
                        r = getResources().getDrawable(R.drawable.wiki2_icon_local);
                    }
                }

                break;
            case MODE_HISTORY: // 历史条目
                break;
            case MODE_CHANNEL:
                break;
            case MODE_DEMO_PRO:
                if(product.IsLocal){
                    r=getResources().getDrawable(R.drawable.wiki2_icon_local);
                }
                break;

        }

        return r;
    }

    /**
     * Called after a favourite is removed so that the owning list can reload.
     */
    AdapterListenerRefresh onCancelFavoriteBtnClick;

    public AdapterListenerRefresh getOnCancelFavoriteBtnClick() {
        return onCancelFavoriteBtnClick;
    }

    public void setOnCancelFavoriteBtnClick(AdapterListenerRefresh onCancelFavoriteBtnClick) {
        this.onCancelFavoriteBtnClick = onCancelFavoriteBtnClick;
    }

    /**
     * 取消收藏对话框
     */
    private void showCancelFavoriteDialog() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.demo_pro_cancel_favorite, null);
        TextView alert = (TextView) promptsView.findViewById(R.id.tv_cancel_fav);
        // Uses the customer stored by the last setProductInfo call. The prompt names the same
        // customer whose favourite will be removed.
        alert.setText("确定将该产品从" + customer.getName() + "中取消收藏吗？");
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(promptsView)
                .setCancelable(false)
                // 设置对话框的按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //删除该产品的收藏
                        WikiProvider provider = new WikiProvider(getContext());
                        // Removes the favourite for that customer and, if a refresh callback is
                        // set, asks the list to reload.
                        provider.cancelFavorite(customer.getUuid(), currentProduct.Id);
                        if (onCancelFavoriteBtnClick != null) {
                            onCancelFavoriteBtnClick.refreshList();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel does nothing further; the builder's dialog closes itself on a
                        // button press.
                        return;
                    }
                })
                .create();
        dialog.show();
    }


    @Override
    public void setSelected(boolean selected) {
        // Overrides setSelected without calling super, so UIHelper applies the selected look to
        // the row, name and description, and the View's own selected flag is not changed by this
        // call.
        UIHelper.setListItemSelected(selected, this, mName, mDescription);
    }

    public ImageView getThumbnailHolder() {
        return mThumbnail;
    }

    /**
     * Returns Id, the same value passed to onDeleted and onSelected.
     */
    public int getProductId() {
        return currentProduct.Id;
    }

    /**
     * 产品下载时，进度变换时的推送
     *
     * @param progress
     */
    public void onDownloading(int progress) {
        // Progress is measured against the bar's maximum. With the default maximum of 100, a value
        // of 40 shows "40%" with the bar and cancel button visible, and 100 hides both and puts
        // the local icon on the name.
        mProgressBar.setProgress(progress);
        mProgessBarText.setText(progress + "%");

        if (progress < mProgressBar.getMax()) {
            setProgressVisibility(View.VISIBLE);
            btn_product_btnCancel.setVisibility(View.VISIBLE);
            // The favourite icon stays hidden while downloading. Completion does not bring it
            // back; only cancelDownloading does, and only in MODE_DEMO_PRO.
            iv_icon_favrite.setVisibility(View.GONE);
        } else {
            setProgressVisibility(View.GONE);
            btn_product_btnCancel.setVisibility(View.GONE);
            Drawable iconLocal = getResources().getDrawable(R.drawable.wiki2_icon_local);
            mName.setCompoundDrawablesWithIntrinsicBounds(null, null, iconLocal, null);
        }
    }

    /**
     * Checks run in order: download permission, network setting, then (for a remote product) the
     * licence download limit, and each failure stops the flow. A permission failure calls
     * cancelDownloadProcess, a network failure shows a toast, and a limit failure calls
     * cancelDownloadProcess and also shows an alert.
     */
    private void prepareDownloadProduct(int downType) {
        /*********** 是否允许下载的检测 ************************/
        UserAuthorService userAuthorService = new UserAuthorService(getContext());
        boolean isCompleted =userAuthorService.checkAllowDownload();
        if (isCompleted) {//是否允许下载的检测通过后再走以下流程
            //产品下载之前检查网络类型
            boolean isPass = SettingService.isNetWorkSettingOk(getContext());
            if (isPass) {
                if (currentProduct.IsLocal) {
                    startDownloadProduct();
                    //若下载未安装在本地的产品
                } else {
                    boolean reachingMax = hasReachMax();
                    if (reachingMax) {
                        onProductListener.cancelDownloadProcess();
                        showAlert(downType, isCompanyMode);
                    } else {
                        startDownloadProduct();
                    }
                }
            } else {
                // 检查当前的网络状态
                if (EbtUtils.isNetworkEnabled(getContext())) {
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                } else {
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                }
            }
        } else {
            onProductListener.cancelDownloadProcess();
        }

    }

    /**
     * Shows 0% only when the bar is hidden, so a second start does not reset progress already on
     * screen.
     */
    private void startDownloadProduct() {
        // 进度条
        if (mProgressBar.getVisibility() == View.GONE) {
            onDownloading(0);
        }
        // 计数器
        iv_icon_favrite.setVisibility(View.GONE);
        // Shared static count of downloads, raised before the listener receives the product.
        // Nothing in this view lowers it.
        WikiService.downloadingProductCount++;
        onProductListener.onDownload(this, currentProduct);
    }

    /**
     * 取消下载
     */
    public void cancelDownloading() {
        // Returns the row to its idle look, and only MODE_DEMO_PRO brings the favourite icon back.
        setProgressVisibility(View.GONE);
        btn_product_btnCancel.setVisibility(View.GONE);

        switch (mMode) {
            case MODE_OFFLINE:
            case MODE_ONLINE:
                break;

            case MODE_DEMO_PRO:
                iv_icon_favrite.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

    }

    private void setProgressVisibility(int visibility) {
        mProgressBar.setVisibility(visibility);
        mProgessBarText.setVisibility(visibility);

        // The description takes the progress bar's place. GONE for the bar shows the description,
        // and VISIBLE or INVISIBLE hides it.
        visibility = (visibility == View.GONE ? View.VISIBLE : View.GONE);

        mDescription.setVisibility(visibility);
    }

    private void checkClickable() {
        // Recomputed on every call from the current product and insured person, so the badges
        // follow the latest bind.
        String alertMsg = AppContext.hasMeetWith(insuredPerson, currentProduct);

        if (StringUtils.isEmpty(alertMsg)) {
            findViewById(R.id.wiki_product_notmeet).setVisibility(View.GONE);
        } else {
            findViewById(R.id.wiki_product_notmeet).setVisibility(View.VISIBLE);
        }

        if (currentProduct.IsProposaled == 1) {
            findViewById(R.id.wiki_product_in).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.wiki_product_in).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if (onProductListener != null) {
            switch (v.getId()) {
                case R.id.btn_product_btnCancel:

                    // The cancel button forwards to onDownload with this row and its product.
                    onProductListener.onDownload(this, currentProduct);
                    break;
                case R.id.wiki_product_delete:
                    onProductListener.onDeleted(currentProduct.Id);
                    break;
            }
        }
    }

    /**
     * 检查是否已经达到达下载授权上限
     *
     * @return 是否已达到上限，true为是；否则为false。
     */
    private boolean hasReachMax() {
        // Handles three cases. A registered-corp user in company view is compared against the
        // authorised-product count. A registered-corp user outside company view is compared
        // against the overall registered count, but an authorised product may still download while
        // the authorised count has room. Every other user is compared against their own licensed
        // count.
        UserLicenceInfo user = AppContext.getCurrentUser();
        boolean reachingMax = true;
        if (user.isRegisteredCorpCompany()) {//注册机构用户
            if (WikiLeftView.isCompany) {//与注册机构用户授权产品的下载数量比较
                reachingMax = new WikiService(getContext()).reachAuthDownloadedCountOfAuthCorpCompany(user.getCompanyId());
            } else {//与注册机构产品（超大）总数比较
                reachingMax = new WikiService(getContext()).reachAuthDownloadedCountOfWikiRegistered(user.getCompanyId());
                //验证是否为授权公司产品
                CorpCompanyProvider provider = new CorpCompanyProvider(getContext());
                boolean isCorpProduct = provider.isCorpCompanyAuthProduct(currentProduct.Id, user.getCompanyId());
                boolean reachingMaxCorp = new WikiService(getContext()).reachAuthDownloadedCountOfAuthCorpCompany(user.getCompanyId());
                Log.i("--max--", "max is " + reachingMax);
                Log.i("--maxCorp--", "maxCorp is " + reachingMaxCorp);
                Log.i("--isCorpProduct--", "isCorpProduct is " + isCorpProduct);
                // Example: overall limit reached (true), authorised limit not reached (false) and
                // an authorised product (true) give false, so the download goes ahead. If any of
                // the three differs, the overall result stands.
                if (reachingMax && !reachingMaxCorp && isCorpProduct) {
                    //达到超大产品总数上限，未达到授权产品上限，该产品为授权产品，可下载
                    reachingMax = false;
                }
            }
        } else {
            // 检查本地库中产品数量是否达到授权数量
            reachingMax = new WikiService(getContext()).reachAuthDownloadedCount();
        }
        return reachingMax;
    }

    /**
     * 提示达到最大下载数量
     */
    private void showAlert(int downType, boolean isCompanyMode) {
        // With a licence version id, a WikiAlert is shown with the download type and company flag;
        // its callbacks are empty, so closing it triggers nothing here. Without one, a
        // single-button notice about the maximum count appears.
        UserLicenceInfo userL = AppContext.getCurrentUser();
        final String liceVersionId = userL.getLiceVersionID();
        if (!TextUtils.isEmpty(liceVersionId)) {
            final WikiAlert mWikiAlert = new WikiAlert(getContext(), liceVersionId, downType, isCompanyMode);
            mWikiAlert.show();
            mWikiAlert.setCallBack(new WikiAlert.CallBack() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void btnClicked() {
                }

                @Override
                public void onBackBtnClicked() {
                }
            });
        } else {
            AlertDialogConfirmWithOneButton dialog = new AlertDialogConfirmWithOneButton(getContext(), getResources().getString(R.string.alert_max_count_author));
            dialog.show();
        }
    }

    private void setupListener(ProductInfo product) {
        btn_product_btnCancel.setOnClickListener(this);

        addChkListener();
    }

    public void setOnProductListener(OnProductListener listener) {
        onProductListener = listener;
    }

    public void setChecked(boolean checked) {
        // Removing the listener first keeps this setChecked call from reporting a selection change
        // to OnProductListener. addChkListener puts it back afterwards.
        mSelect.setOnCheckedChangeListener(null);
        mSelect.setChecked(checked);
        addChkListener();
    }

    private void addChkListener() {
        mSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (onProductListener != null) {
                    // Reports the product Id together with the new checked state.
                    onProductListener.onSelected(currentProduct.Id, isChecked);
                }
            }
        });
    }

    public static interface AdapterListenerRefresh {

        public void refreshList();
    }

    /**
     * Callbacks from a row to its list. This row calls onDeleted, onSelected,
     * finishFavariteProduct, onDownload, cancelDownloadProcess and refreshSelectedListView.
     */
    public static interface OnProductListener {

        /**
         * 删除！
         *
         * @param productId
         */
        void onDeleted(int productId);

        /**
         * 平台变化！
         *
         * @param productId
         * @param platform
         */
        void onChanged(int productId, boolean platform);

        void onError(String title, String message);

        void refreshListView();

        void onSelected(int productId, boolean isChecked);

        /**
         * 产品收藏完成后，刷新列表数据
         * @param productId
         */
        void finishFavariteProduct(int productId);
        /**
         * The row itself is passed along, which gives the listener access to onDownloading and
         * cancelDownloading on that row.
         */
        void onDownload(FavriteProductItemView view, ProductInfo product);

        void cancelDownloadProcess();

        /**
         * Receives the position of a row whose favourite icon was tapped and which passed the
         * insured-person and already-favourite checks.
         */
        void refreshSelectedListView(int position);
    }

}
