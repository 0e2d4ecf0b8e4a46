/*
 * Renders one product row in a list and turns the user's taps into download, online-view, favorite
 * and selection events. The host sets a mode and then calls setProductInfo for each product it
 * binds. That call first hides every optional widget and then shows only the buttons, badges and
 * icons that the mode and the product's local/version/favorite flags allow. It also attaches the
 * click and check listeners, which report back through OnProductListener. A download passes an
 * authorization check, a network-setting check and, for products not yet stored locally, a quota
 * check before the listener is asked to start it. The host then drives onDownloading with progress
 * values, and each started download adds to a static counter in WikiService that the download
 * button checks.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.view.AutoViewsFactoryDemoPro;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.service.userAuthor.UserAuthorService;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.ProposalFavorite;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.ida.utils.DateUtils;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Mode values that select which widgets setProductInfo, getIcon and cancelDownloading show;
     * MODE_HISTORY and MODE_CHANNEL add nothing beyond the hidden defaults that setProductInfo
     * applies.
     */
    public static final int MODE_OFFLINE = 0;
    public static final int MODE_ONLINE = 1;
    public static final int MODE_HISTORY = 2;
    public static final int MODE_CHANNEL = 3;
    public static final int MODE_CORP_FOLDER = 4;
    public static final int MODE_DEMO_PRO = 5;
    public static final int MODE_DEMO_PRO_FAVORITE = 6;
    public static final int MODE_NONE = -1;

    /**
     * Read each time setProductInfo, getIcon or cancelDownloading runs, so a change through
     * setMode only shows after the next bind.
     */
    private int mMode; // 离线/在线/历史/公司客户
    /**
     * Captured on each bind; it sets the enabled state of the download and online buttons and,
     * through setButtonTextColor, their text colors.
     */
    private boolean mNetworkEnabled;

    private View mNew;
    private TextView mName;
    private ImageView mThumbnail;
    private TextView mDescription;
    private TextView mCategoryName;
    private CheckBox mCheckBox;
    private ImageView mBtnDelte;
    private ImageView iv_icon_favrite;

    private OnProductListener onProductListener;

    private ProgressBar mProgressBar;
    private TextView mProgessBarText;
    private Button mBtnDownload;
    private Button mBtnOnline;
    private CheckBox mSelect;
    private View mBtnCancel;
    /**
     * Product of the most recent bind; every click and check handler reads it when the event
     * fires, so a reused row acts on whatever product it currently shows.
     */
    private ProductInfo currentProduct;
    private LinearLayout mLabelContainer;
    private String mExtendJson;
    private TextView mLabel_4fav;

    /**
     * Passed on to WikiAlert when the download quota has been reached.
     */
    private boolean isCompanyMode;

    /**
     * Person checked by checkClickable for the not-meet badge; the online button checks
     * AppContext.getInsuredPerson() instead.
     */
    InsuredPerson insuredPerson;

    /**
     * Refreshed from the default customer on every bind; the cancel-favorite dialog uses its name
     * and uuid.
     */
    Customer customer;

    /**
     * Defaults to MODE_OFFLINE; setMode can change it before binding.
     */
    public ProductItemView(Context context) {
        this(context, MODE_OFFLINE);
    }

    public ProductItemView(Context context, int mode) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.wiki_view_productitem, this);
        // Keeps the buttons and check boxes inside the row from taking focus away from the row
        // itself.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.mMode = mode;

        // Product Name and Thumbnail
        this.mNew = this.findViewById(R.id.wiki_new);
        this.mName = (TextView) this.findViewById(R.id.wiki_product_name);
        this.mThumbnail = (ImageView) this.findViewById(R.id.wiki_product_thumbnail);

        // 代表作品的信息
        this.mDescription = (TextView) this.findViewById(R.id.wiki_product_description);

        this.mCategoryName = (TextView) this.findViewById(R.id.wiki_product_type);

        this.mCheckBox = (CheckBox) this.findViewById(R.id.wiki_product_eye);

        this.mBtnDelte = (ImageView) this.findViewById(R.id.wiki_product_delete);
        this.iv_icon_favrite = (ImageView) this.findViewById(R.id.iv_icon_favrite);

        this.mProgressBar = (ProgressBar) this.findViewById(R.id.wiki_progressBar);
        this.mProgessBarText = ((TextView) this.findViewById(R.id.wiki_progressBar_text));
        this.mBtnDownload = (Button) this.findViewById(R.id.wiki_product_download);
        this.mBtnOnline = (Button) this.findViewById(R.id.wiki_product_online);

        this.mSelect = (CheckBox) this.findViewById(R.id.wiki_product_select);

        this.mBtnCancel = this.findViewById(R.id.wiki_product_btnCancel);

        mLabelContainer = (LinearLayout)this.findViewById(R.id.label_container);
        this.mLabel_4fav = (TextView)this.findViewById(R.id.label_4fav);
    }

    /**
     * Only stores the mode; widgets are not updated until setProductInfo runs again.
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * Binds one product; edit only matters in offline/online modes, where it shows the selection
     * box, and networkEnabled decides whether the download and online buttons are enabled.
     */
    public void setProductInfo(ProductInfo product, boolean edit, boolean networkEnabled, InsuredPerson insuredPerson,boolean isCompanyMode) {
        customer = AppContext.getDefaultCustomer();
        this.mNetworkEnabled = networkEnabled;
        this.currentProduct = product;
        this.insuredPerson = insuredPerson;
        this.isCompanyMode = isCompanyMode;
        // 设置产品名和缩略图
        this.mName.setText(product.Name);
        this.mDescription.setText(product.Description);
        this.mCategoryName.setText(product.CategoryName);
        // The old listener is removed before setChecked, so restoring this product's IsShow value
        // does not report a change to the listener; setupListener reattaches it at the end.
        this.mCheckBox.setOnCheckedChangeListener(null);
        this.mCheckBox.setChecked(product.IsShow);
        mExtendJson = product.ExtendJSON;

        // 初始化到默认状态
        this.mCheckBox.setVisibility( View.GONE );
        mSelect.setVisibility(View.GONE);
        this.mBtnDelte.setVisibility( View.GONE );
        this.mBtnDownload.setVisibility( View.GONE );
        this.mBtnOnline.setVisibility( View.GONE );
        this.mBtnCancel.setVisibility( View.GONE );
        this.iv_icon_favrite.setVisibility( View.GONE );
        setProgressVisibility( View.GONE );

        this.mLabel_4fav.setVisibility(View.GONE);
        // 默认不显示最新的提示
        if(product.UpdateFlag == 1) {
            this.mNew.setVisibility( View.VISIBLE );
        } else {
            this.mNew.setVisibility( View.GONE );
        }
        this.mNew.setVisibility( View.GONE );


        switch(mMode) {
            case MODE_OFFLINE:
            case MODE_ONLINE:
                // 是否可以下载或查看在线
                if (product.IsLocal == false && product.hasVersion() == true) {
                    this.mBtnDownload.setVisibility( View.VISIBLE );
                    this.mBtnDownload.setText(getResources().getString(R.string.download));
                    this.mBtnOnline.setVisibility( View.VISIBLE );
                }
                if (product.IsLocal == true && product.hasNewVersion() == true) {
                    this.mBtnDownload.setVisibility( View.VISIBLE );
                    this.mBtnDownload.setText("更新");
                    this.mBtnOnline.setVisibility(View.INVISIBLE);
                }

                // The enabled state is applied even to hidden buttons, so cancelDownloading can
                // show them again without rechecking the network.
                this.mBtnDownload.setEnabled(this.mNetworkEnabled);
                this.mBtnOnline.setEnabled(this.mNetworkEnabled);
                setButtonTextColor(this.mNetworkEnabled);
                checkClickable();

                // Edit mode adds the selection box, whose listener is attached by addChkListener.
                if(edit == true) {
                    this.mSelect.setVisibility(View.VISIBLE);
                }
                break;
            case MODE_HISTORY:
                break;
            case MODE_CHANNEL:
                break;
            case MODE_CORP_FOLDER:
                // In the corporate folder only remote products with an uploaded version get
                // Download and Online; local products get no update button here.
                if (product.IsLocal == true) {
                    getResources().getDrawable(R.drawable.wiki_local);
                } else {// 只有已经上传产品，才能可以下载
                    if (product.hasVersion() == true) {
                        this.mBtnDownload.setVisibility(View.VISIBLE);
                        this.mBtnDownload.setEnabled(this.mNetworkEnabled);
                        this.mBtnDownload.setText(getResources().getString(R.string.download));

                        // 查询在线电子册
                        this.mBtnOnline.setVisibility( View.VISIBLE );
                        this.mBtnOnline.setEnabled(mNetworkEnabled);
                        setButtonTextColor(mNetworkEnabled);
                    }
                }
                checkClickable();
                break;
            case MODE_DEMO_PRO:
                AppContext.getDefaultCustomer();
                iv_icon_favrite.setVisibility(View.VISIBLE);
                // A product that is already a favorite shows the filled icon with no click
                // handler. Otherwise a tap saves a local product as a favorite at once and asks
                // the list to refresh, or sends a remote product into the download path with
                // downType 101. onProductListener must be set before the tap.
                if (currentProduct.IsFavorite){

                    iv_icon_favrite.setImageResource(R.drawable.icon_demo_pro_favorite);
                    iv_icon_favrite.setOnClickListener(null);
                }else{
                    iv_icon_favrite.setImageResource(R.drawable.icon_demo_pro_unfavorite);
                    iv_icon_favrite.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (currentProduct.IsLocal){
                                final Customer customer  = AppContext.getDefaultCustomer();
                                final WikiProvider dataProvider = new WikiProvider(getContext());
                                dataProvider.addFavorite(customer.getUuid(), currentProduct.ProductId,"");
                                currentProduct.IsFavorite = true;
                                onProductListener.refreshListView();
                            }else{
                                prepareDownloadProduct(101);
                            }
                        }
                    });
                }

                // Demo rows never show the download or online buttons or the eye and delete
                // controls; download progress for them appears through onDownloading.
                mBtnDownload.setVisibility(View.GONE);
                mBtnOnline.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.GONE);
                mBtnDelte.setVisibility(View.GONE);

                checkClickable();

                break;
            case MODE_DEMO_PRO_FAVORITE:
                // The favorite list shows a cancel icon that opens a confirmation dialog.
                iv_icon_favrite.setVisibility(View.VISIBLE);
                iv_icon_favrite.setImageResource(R.drawable.icon_favorite_cancel);
                iv_icon_favrite.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCancelFavoriteDialog();
                    }
                });

                mBtnDownload.setVisibility(View.GONE);
                mBtnOnline.setVisibility(View.GONE);
                mCheckBox.setVisibility(View.GONE);
                mBtnDelte.setVisibility(View.GONE);
                // This runs after the reset block, so the description stays hidden and the
                // favorite summary label from getFavStr takes its place.
                mDescription.setVisibility(View.GONE);

                mLabel_4fav.setVisibility(View.VISIBLE);
                mLabel_4fav.setText(getFavStr(product));

                checkClickable();
                break;
            case MODE_NONE:
                mCategoryName.setVisibility(GONE);

                break;
            default:
        }

        // Sets the status icon after the name, or clears it when getIcon returns null, so a reused
        // row does not keep the icon of the previous product.
        mName.setCompoundDrawablesWithIntrinsicBounds(null, null, getIcon(product), null);

        // Listeners are attached last, so the programmatic setChecked above cannot fire them.
        setupListener(product);
    }


    /**
     * Offline/online modes show a local icon for downloaded products, with a favorite variant when
     * IsFavorite is set. Demo mode shows the plain local icon for downloaded products. Every other
     * case returns null, which clears the icon.
     */
    private Drawable getIcon(ProductInfo product) {
        Drawable icon = null;
        switch (mMode) {
            case MODE_OFFLINE:
            case MODE_ONLINE:
                if (product.IsLocal) {
                    if (product.IsFavorite){
                        icon = getResources().getDrawable(R.drawable.wiki2_icon_local_favorite2);
                    }else {
                        icon = getResources().getDrawable(R.drawable.wiki2_icon_local2);
                    }
                }
                break;
            case MODE_DEMO_PRO:
                if (product.IsLocal) {
                    icon = getResources().getDrawable(R.drawable.wiki2_icon_local2);
                }
                break;
            default:
        }
        return icon;
    }

    public AdapterListenerRefresh getOnCancelFavoriteBtnClick() {
        return onCancelFavoriteBtnClick;
    }

    public void setOnCancelFavoriteBtnClick(AdapterListenerRefresh listener) {
        this.onCancelFavoriteBtnClick = listener;
    }

    /**
     * Callback the host implements to reload its list after a favorite has been cancelled.
     */
    public interface AdapterListenerRefresh {
        void refreshList();
    }

    /**
     * Called only after the user confirms cancelling a favorite; if it is null, the refresh is
     * skipped.
     */
    AdapterListenerRefresh onCancelFavoriteBtnClick;

    /**
     * Uses the customer captured on the last bind both in the prompt text and as the key for the
     * cancellation. The positive button dismisses the dialog first, then deletes the favorite for
     * that customer's uuid and the product Id, then asks the host to refresh.
     */
    private void showCancelFavoriteDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View promptsView = inflater.inflate(R.layout.demo_pro_cancel_favorite, null);

        TextView alert = (TextView) promptsView.findViewById(R.id.tv_cancel_fav);
        alert.setText("确定将该产品从" + customer.getName() + "中取消收藏吗？");

        new EbtAlertDialog.Builder(getContext())
                .setTitle("取消收藏")
                .setContentView(promptsView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        WikiProvider provider = new WikiProvider(getContext());
                        provider.cancelFavorite(customer.getUuid(), currentProduct.Id);
                        if (onCancelFavoriteBtnClick != null) {
                            onCancelFavoriteBtnClick.refreshList();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void setSelected(boolean selected) {
        // Row highlighting goes through UIHelper for the name and description; super.setSelected
        // is not called.
        UIHelper.setListItemSelected(selected, this, mName, mDescription);
    }

    public ImageView getThumbnailHolder() {
        return this.mThumbnail;
    }

    /**
     * Needs a prior setProductInfo; before any bind currentProduct is null and this throws.
     */
    public int getProductId() {
        return this.currentProduct.Id;
    }

    /**
     * While progress is below the bar's maximum, the row shows the bar, its percent text and the
     * cancel button, and hides the action buttons. At or above the maximum it hides the progress
     * widgets and marks the name with the local icon. Example: with a maximum of 100, a value of
     * 40 shows "40%" and keeps the bar visible. This method does not change
     * currentProduct.IsLocal.
     */
    public void onDownloading(int progress) {

        mProgressBar.setProgress(progress);

        mProgessBarText.setText(progress +"%");

        if (progress < mProgressBar.getMax()) {
            this.setProgressVisibility(View.VISIBLE);
            this.mBtnCancel.setVisibility( View.VISIBLE );

            this.mBtnDownload.setVisibility( View.GONE );
            this.mBtnOnline.setVisibility( View.GONE );
            this.iv_icon_favrite.setVisibility(View.GONE);
        } else {
            setProgressVisibility(View.GONE);

            this.mBtnDownload.setVisibility( View.GONE );
            this.mBtnOnline.setVisibility( View.GONE );
            this.mBtnCancel.setVisibility( View.GONE );
            Drawable pic = getResources().getDrawable(R.drawable.wiki2_icon_local2);
            this.mName.setCompoundDrawablesWithIntrinsicBounds(null, null, pic, null);
        }
    }


    /**
     * Checks run in a fixed order: download authorization, then the network setting, then the
     * quota. An update to an already local product skips the quota. downType is 100 from the
     * download button and 101 from the demo favorite icon, and is forwarded to the quota alert.
     * When authorization fails, nothing happens here.
     */
    private void prepareDownloadProduct(int downType){
        if(new UserAuthorService(getContext()).checkAllowDownload()) {
            if(SettingService.isNetWorkSettingOk(getContext())) {
                if (this.currentProduct.IsLocal == true){//已下载的新版本
                    startDownloadProduct();
                }
                else {//未下载的产品
                    boolean bReachMax = hasReachMax();
                    if(bReachMax) {
                        showAlert(downType,isCompanyMode);
                    }
                    else {
                        startDownloadProduct();
                    }
                }
            }
            else {
                // Message 1 is shown when a network exists but the setting check failed; message 0
                // is shown when there is no network at all.
                if (EbtUtils.isNetworkEnabled(getContext()))//网络不给力的提示语
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(1, getContext()));
                else
                    UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
            }
        }
    }

    /**
     * The bar is reset to 0 only when it is hidden, so a second call does not jump back a bar that
     * is already running.
     */
    private void startDownloadProduct() {
        if(mProgressBar.getVisibility() == View.GONE) {
            onDownloading(0);
        }

        this.iv_icon_favrite.setVisibility(View.GONE);
        this.mBtnDownload.setVisibility(View.GONE);
        this.mBtnOnline.setVisibility(View.GONE);

        // Shared by all rows; the download button refuses new downloads once it exceeds 8. This
        // class only increments it.
        WikiService.downloadingProductCount += 1;

        // The listener does the actual download and must be set; afterwards the product's weight
        // is raised by 2 in the provider.
        onProductListener.onDownload(this, this.currentProduct);

        WikiProvider dataService = new WikiProvider(getContext());
        dataService.increaseProductWeight(this.currentProduct.Id, 2);
    }

    /**
     * Restores the buttons for the current mode without rechecking versions. Offline/online always
     * shows Download, with update text and an invisible Online for a local product. The corporate
     * folder shows both buttons. Demo mode brings back the favorite icon. The enabled state from
     * the last bind is kept.
     */
    public void cancelDownloading() {
        setProgressVisibility(View.GONE);
        this.mBtnCancel.setVisibility( View.GONE );
        switch (this.mMode) {
            case MODE_OFFLINE:
            case MODE_ONLINE:
                this.mBtnDownload.setVisibility( View.VISIBLE );
                this.mBtnOnline.setVisibility( View.VISIBLE );
                if(this.currentProduct.IsLocal) {
                    this.mBtnDownload.setText("更新");
                    this.mBtnOnline.setVisibility(View.INVISIBLE);
                }
                else {
                    this.mBtnDownload.setText(getResources().getString(R.string.download));
                }
                break;
            case MODE_HISTORY:
                break;
            case MODE_CHANNEL:
                break;
            case MODE_CORP_FOLDER:
                this.mBtnDownload.setVisibility( View.VISIBLE );
                this.mBtnOnline.setVisibility( View.VISIBLE );
                this.mBtnDownload.setText(getResources().getString(R.string.download));
                break;
            case MODE_DEMO_PRO:
                this.mBtnDownload.setVisibility(View.GONE);
                this.mBtnOnline.setVisibility(View.GONE);
                this.iv_icon_favrite.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * The progress bar and its text share one visibility, and the description and label container
     * get the opposite. Example: passing GONE makes the description visible, while passing VISIBLE
     * or INVISIBLE makes it GONE.
     */
    private void setProgressVisibility(int visibility) {
        this.mProgressBar.setVisibility(visibility);

        this.mProgessBarText.setVisibility(visibility);
        int visible = (visibility == View.GONE) ? View.VISIBLE : View.GONE;
        this.mDescription.setVisibility(visible);
        this.mLabelContainer.setVisibility(visible);
    }

    /**
     * Shows the not-meet badge when AppContext.hasMeetWith returns a non-empty message for the
     * bound insured person, and shows the in-proposal badge only when IsProposaled equals 1.
     */
    private void checkClickable() {
        String retMsg = AppContext.hasMeetWith(this.insuredPerson, this.currentProduct);
        if(StringUtils.isEmpty(retMsg))
        {
            this.findViewById(R.id.wiki_product_notmeet).setVisibility(View.GONE);
        }
        else {
            this.findViewById(R.id.wiki_product_notmeet).setVisibility(View.VISIBLE);
        }

        if(this.currentProduct.IsProposaled == 1)
            this.findViewById(R.id.wiki_product_in).setVisibility(View.VISIBLE);
        else
            this.findViewById(R.id.wiki_product_in).setVisibility(View.GONE);

    }

    /**
     * All clicks are ignored until an OnProductListener is set. Download is refused with a toast
     * while more than 8 downloads are counted, that is, from the ninth on.
     */
    @Override
    public void onClick(View v) {

        if(this.onProductListener != null) {
            switch (v.getId()) {

                case R.id.wiki_product_delete:
                    this.onProductListener.onDeleted(currentProduct.Id);
                    break;
                case R.id.wiki_product_download:
                    if(WikiService.downloadingProductCount > 8){
                        UIHelper.makeToast(getContext(), "同时下载的产品数量过多，请稍后再点击下载");
                    }else{
                        prepareDownloadProduct(100);
                    }
                    break;
                case R.id.wiki_product_online:
                    // Online viewing is allowed only when the app-wide insured person meets the
                    // product's conditions; otherwise the returned message is shown as a toast.
                    String retMsg = AppContext.hasMeetWith(AppContext.getInsuredPerson(), this.currentProduct);
                    if(StringUtils.isEmpty(retMsg)) {
                        Intent intent = new Intent(getContext(), WikiDetailActivity.class);
                        intent.putExtra("ProductBridgeObj", this.currentProduct);
                        // The mode extra MODE_ONLINE is passed to WikiDetailActivity together
                        // with the product.
                        intent.putExtra("ProductBridgeObj_mode", MODE_ONLINE);
                        getContext().startActivity(intent);
                    }
                    else {
                        UIHelper.makeToast(getContext(), retMsg);
                    }
                    break;
                case R.id.wiki_product_btnCancel:
                    // The cancel button is reported through the same onDownload callback as a
                    // download start, with this view as the first argument.
                    this.onProductListener.onDownload(this, this.currentProduct);
                    break;
                default:
            }
        }
    }

    /**
     * Picks the quota to check. A user not linked to a corporate company is checked against the
     * general count. A linked user browsing the company library is checked against the corporate
     * count. A linked user browsing elsewhere is checked against the registered-wiki count.
     */
    private boolean hasReachMax() {
        boolean rsltHasReachMax = false;
        UserLicenceInfo userL = AppContext.getCurrentUser();
        if(userL.isRegisteredCorpCompany()) {// 注册用户 // 有关联企业用户
            if(WikiLeftView.isCompany)// 查看企业资料库
                rsltHasReachMax = new WikiService(getContext()).reachAuthDownloadedCountOfAuthCorpCompany(userL.getCompanyId());
            else {// 查看已经下载的产品
                rsltHasReachMax = new WikiService(getContext()).reachAuthDownloadedCountOfWikiRegistered(userL.getCompanyId());
                CorpCompanyProvider dataProvider = new CorpCompanyProvider(getContext());

                boolean isCorpProduct = dataProvider.isCorpCompanyAuthProduct(this.currentProduct.Id, userL.getCompanyId());
                boolean rslt = new WikiService(getContext()).reachAuthDownloadedCountOfAuthCorpCompany(userL.getCompanyId());

                Log.i("--max--","max is "+ rsltHasReachMax);
                Log.i("--maxCorp--","maxCorp is "+ rslt);
                Log.i("--isCorpProduct--","isCorpProduct is "+ isCorpProduct);
                // Example: the wiki quota is reached, but the corporate quota is not and this
                // product is authorized for the user's company, so the result becomes false and
                // the download goes ahead.
                if(rsltHasReachMax && rslt == false && isCorpProduct)
                    rsltHasReachMax = false;
            }
        }
        else {// 没有关联企业用户
            rsltHasReachMax = new WikiService(getContext()).reachAuthDownloadedCount();
        }

        return rsltHasReachMax;
    }

    /**
     * A user with a licence version id gets a WikiAlert built from that id, downType and the
     * company flag; its callbacks are empty, so nothing follows its dismissal.
     */
    private void showAlert(int downType, boolean isCompanyMode) {
        UserLicenceInfo userL = AppContext.getCurrentUser();
        String liceVersionId = userL.getLiceVersionID();
        if(!TextUtils.isEmpty(liceVersionId)) {
            WikiAlert mWikiAlert = new WikiAlert(getContext(), liceVersionId, downType, isCompanyMode);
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
        }
        else {// 游客
            // With no licence version id, a plain dialog shows the max-count message with a single
            // OK button that only dismisses it.
            View dialogView = View.inflate(getContext(), R.layout.dialog_image_text, null);
            ImageView ivContent = (ImageView) dialogView.findViewById(R.id.iv_icon);
            ivContent.setImageResource(R.drawable.icon_alert);
            TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
            tvContent.setText(getResources().getString(R.string.alert_max_count_author));
            EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
            builder.setContentView(dialogView);
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
            });
            builder.create().show();
        }
    }

    /**
     * The eye box reports onChanged with the product Id. Delete, download, online and cancel
     * clicks all go to onClick. The listener is read when an event fires, so setOnProductListener
     * may be called after binding.
     */
    private void setupListener(final ProductInfo product) {
        this.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(ProductItemView.this.onProductListener != null) {
                    ProductItemView.this.onProductListener.onChanged(currentProduct.Id, isChecked);
                }
            }
        });
        this.mBtnDelte.setOnClickListener( ProductItemView.this );

        this.mBtnDownload.setOnClickListener( ProductItemView.this );

        this.mBtnOnline.setOnClickListener(ProductItemView.this);

        this.mBtnCancel.setOnClickListener(ProductItemView.this);

        addChkListener();
    }

    public void setOnProductListener(OnProductListener listener) {
        this.onProductListener = listener;
    }

    public interface OnProductListener {
        void onError(String title, String message);

        void onChanged(int productId, boolean isChecked);

        void onDeleted(int productId);

        void onDownload(ProductItemView view, ProductInfo currentProduct);

        void onSelected(int productId, boolean isChecked);
        void refreshListView();
    }

    /**
     * Detaches the listener while setting the value, so a programmatic change does not report
     * onSelected; it then reattaches it.
     */
    public void setChecked(boolean selected) {
        this.mSelect.setOnCheckedChangeListener(null);
        this.mSelect.setChecked(selected);
        addChkListener();
    }

    private void addChkListener() {
        this.mSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(ProductItemView.this.onProductListener != null) {
                    ProductItemView.this.onProductListener.onSelected(currentProduct.Id, isChecked);
                }
            }
        });
    }

    /**
     * Both branches set the same online label; only the colors differ: white and black when
     * enabled, gray for both buttons when disabled.
     */
    private void setButtonTextColor(boolean enabled) {

        if(enabled == true) {
            this.mBtnDownload.setTextColor(Color.WHITE);
            this.mBtnOnline.setTextColor(Color.BLACK);
            this.mBtnOnline.setText("在线查看");
        } else {
            this.mBtnDownload.setTextColor(Color.GRAY);
            this.mBtnOnline.setTextColor(Color.GRAY);
            this.mBtnOnline.setText("在线查看");
        }
    }

    /**
     * Clears old labels and returns early when p has no ExtendJSON. The parsed array is read from
     * currentProduct.ExtendJSON, so call this after setProductInfo with the same product.
     */
    public void constructLabels(ProductInfo p){
        mLabelContainer.removeAllViews();
        if(p.ExtendJSON == null || p.ExtendJSON.length() <= 0)
            return;

        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 10;

        // Start and end times must use this pattern; a JSON or date parse error stops the loop and
        // keeps the tags already added.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        try {
            JSONArray tagsJArray = new JSONArray(currentProduct.ExtendJSON);

            for (int i = 0; i < tagsJArray.length(); i++) {
                JSONObject tagJO = tagsJArray.getJSONObject(i);
                String tagName = tagJO.getString("TagName");
                String startTime = tagJO.getString("TagStartTime");
                String endTime = tagJO.getString("TagEndTime");
                final String url = tagJO.getString("TagUrl");
                String textColor = tagJO.getString("ForeColor");
                String bgColor = tagJO.getString("BackColor");

                Date dStart = dateFormat.parse(startTime);
                Date dEnd = dateFormat.parse(endTime);
                java.util.Date dCurrent = DateUtils.getCurrentTimeDate();

                // A tag is shown only while the current time is strictly between its start and
                // end, so a tag whose end time has passed, or one exactly at its start, is
                // skipped.
                if(dCurrent.after(dStart) && dCurrent.before(dEnd)){
                    TextView t = new TextView(getContext());
                    t.setText(tagName);
                    t.setTextColor(Color.parseColor(textColor));
                    mLabelContainer.addView(t, lp);

                    t.setBackgroundResource(R.drawable.wiki_label_bg);
                    // mutate() gives this label its own drawable, so recoloring it does not change
                    // other views that share the same background resource.
                    GradientDrawable myGrad = (GradientDrawable) t.getBackground().mutate();
                    myGrad.setColor(Color.parseColor(bgColor));


                    // Only tags with a non-empty URL become clickable; a tap opens the URL with
                    // ACTION_VIEW.
                    if(url != null && url.length() > 0){
                        t.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                getContext().startActivity(it);
                            }
                        });
                    }
                }

            }
        } catch (JSONException e) {
        } catch (ParseException e) {
        }
    }

    /**
     * Builds the favorite summary from the first saved favorite for the default customer and this
     * product Id. An empty stored JSON is rebuilt from the product through getBridgeObj. The JSON
     * must hold an "items" string and a "person" object with "coverage" and "premium". Any
     * failure, such as no saved favorite, returns null.
     */
    public CharSequence getFavStr(ProductInfo productInfo){

        CharSequence text = null;
        try {
            Customer customer = AppContext.getDefaultCustomer();
            DemoProProvider provider = new DemoProProvider(getContext());
            ProposalFavorite proFav = provider.getFavoriteByCustomerAndProduct(customer.getUuid(), productInfo.Id).get(0);
            String detail = proFav.getJson();

            if (null == detail || detail.length() < 1) {
                detail = getBridgeObj(productInfo);//拼接json
            }

            JSONObject obj = new JSONObject(detail);

            JSONObject presonObj = obj.getJSONObject("person");

            text = AutoViewsFactoryDemoPro.PpHelper.getText(obj.getString("items"), presonObj.getDouble("coverage"), "元", presonObj.getDouble("premium"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Returns the favorite JSON built from a ProductBridgeObj, or null when building it throws.
     */
    public String getBridgeObj(ProductInfo productInfo) {
        ProductBridgeObj mProductObj = null;
        String favStr = null;
        try {
            mProductObj = new ProductBridgeObj(productInfo, true);
            favStr = mProductObj.getFavoriteJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favStr;
    }
}
