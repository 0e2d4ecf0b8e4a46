/*
 * Runs the product wiki screen, which pairs a left panel (customers, companies, filters) with a
 * right panel (the product list) and keeps both in step. onCreate links the two panels, sets the
 * current corporate company, attaches the data providers and button listeners, may start a guided
 * product download, and sets the red-dot, disk and network indicators. The disk indicator and the
 * left panel follow the shared offline flag. The option popup checks for an app update on a worker
 * thread, then for product data updates, handing each result to a UI-thread handler. A long press
 * puts the right panel into edit mode under a mask layer, and the back key first backs out of the
 * panels, then edit mode, then the screen.
 */
package com.calvivik.app.mwiki;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mrepository.view.CoverPop2;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.msettings.view.SettingCompanyView;
import com.calvivik.app.msettings.view.SettingWikiView;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.mwiki.view.WikiLeftView.OnDemonstrateClickListener;
import com.calvivik.app.mwiki.view.WikiRightView;
import com.calvivik.app.mwiki.view.WikiRightView.OnRightViewListener;
import com.calvivik.app.mwiki.view.WikiUpdateDialog;
import com.calvivik.app.mwiki.view.WikiUpdateDialog.OnUpdateDialogListener;
import com.calvivik.app.mwiki.view.WikiUpdateDialog2;
import com.calvivik.app.update.AppVersion;
import com.calvivik.app.update.ResultCheckUpdateApk;
import com.calvivik.app.update.UpdateService;
import com.calvivik.config.EbtConfig;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompLatestVersionProvider;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.DataSyncProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.ConnectionDetector;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class WikiActivity extends BaseActivity implements OnDemonstrateClickListener, OnRightViewListener, OnClickListener,
        OnUpdateDialogListener, AdapterView.OnItemLongClickListener {
    private WikiLeftView mLeftView;
    private WikiRightView mRightView;
    private CoverPop2 mCoverPop;
    private WikiUpdateDialog updateDialog;
    private WikiProvider wikiProvider;
    private DataSyncProvider dataSyncProvider;
    private OptionWindow optionWindow;
    private ImageButton networkButton;
    private ImageView diskImageView;
    private TextView countView;
    private BroadcastReceiver networkReceiver;
    private Context ctx;
    /**
     * Stops a second customer picker from opening while one is pending; onDemonstrateClick clears
     * it and onActivityResult sets it again.
     */
    private boolean popCustomerDialog = true;
    private ListView productListView;
    /**
     * The left-hand frame that the mask layer covers while the product list is in edit mode.
     */
    private FrameLayout mLeftContainer;


    // 产品数据更新
    private Handler updateVersionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the progress dialog opened before getUpdateVersionInfo, on every reply
            // whether it failed or not.
            dismissProgressDialog();
            if (msg.what == 0) {
                UIHelper.makeToast(mContext, msg.obj.toString());
            } else {
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    // Shows the red dot on the More button before the update dialog opens, so the
                    // dot stays visible after the dialog is closed.
                    mRightView.findViewById(R.id.wikiBtnMore_red).setVisibility(View.VISIBLE);
                    updateDialog.show(obj);
                } catch (JSONException e) {
                    // A malformed JSON reply is only logged; no dialog opens, but the progress
                    // dialog is already gone.
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.wiki_activity_main);
        mLeftContainer = (FrameLayout)findViewById(R.id.wiki2_left);
        mLeftView = (WikiLeftView) findViewById(R.id.wiki_leftview);
        mRightView = (WikiRightView) findViewById(R.id.wiki_rightview);
        // The right view is the left view's listener and this activity is its customer listener;
        // the right view also holds the left view, so each panel can reach the other.
        mLeftView.setListener(mRightView);
        mLeftView.setOnCustomerListener(this);
        // isCompany is static and shared with other code; it is reset to the personal wiki here.
        // setDiskImage and showDiskDialog read it to choose which counts to show.
        WikiLeftView.isCompany = false;
        mRightView.setListener(this);
        mRightView.setWikiLeftView(mLeftView);
        wikiProvider = new WikiProvider(ctx);
        updateDialog = new WikiUpdateDialog(this);
        updateDialog.setListener(this);
        dataSyncProvider = new DataSyncProvider(this);
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        CorpCompanyInfo corpCompanyInfo=null;
        // For a registered corporate user, the agent company comes from local data. If it is not
        // stored, a placeholder carrying only the company id is used, so the right view still gets
        // a non-null company. Other users get null.
        if (userLicenceInfo.isRegisteredCorpCompany()) {
            corpCompanyInfo = getAgentCompany(userLicenceInfo.getCompanyId());
            if (corpCompanyInfo==null){
                corpCompanyInfo=new CorpCompanyInfo();
                corpCompanyInfo.Id=userLicenceInfo.getCompanyId();
            }
            mRightView.setCurrentCompany(corpCompanyInfo);
        }else {
            mRightView.setCurrentCompany(null);
        }


        // The counter icon and number are inside the right view's layout, so they are looked up
        // through that view.
        diskImageView = (ImageView) mRightView.findViewById(R.id.wiki_count_image);
        countView = (TextView) mRightView.findViewById(R.id.wiki_count_number);

        mRightView.setDataProvider(wikiProvider, 0);
        mLeftView.setDataProvider(wikiProvider,corpCompanyInfo);

        optionWindow = new OptionWindow(this);

        mRightView.findViewById(R.id.wikiBtnCount).setOnClickListener(this);
        networkButton = (ImageButton) mRightView.findViewById(R.id.wikiBtnNetwork);
        networkButton.setOnClickListener(this);
        mRightView.findViewById(R.id.wikiBtnMore).setOnClickListener(this);
        mRightView.findViewById(R.id.wiki2_edit_close).setOnClickListener(this);

        productListView = (ListView)mRightView.findViewById(R.id.wiki_list);
        // A long press on a product row enters edit mode (see onItemLongClick).
        productListView.setOnItemLongClickListener(this);

        findViewById(R.id.wiki2_btn_shortcut).setOnClickListener(this);


        // Runs only when network settings allow it, and may start a guided download of products or
        // agent data.
        checkProduct();
        EventLogUtils.saveUserLog("WIKI_ENTER");
        initProductOnSale();

        // 产品数据是否有更新
        List<ProductInfo> updateList = wikiProvider.getUpdateProducts();
        mRightView.setUpdateList(updateList);
        // Only turns the dot on; it stays hidden when neither update flag is set.
        checkRedDot();

        // wikiService must exist before setDiskImage below, which reads the authorised and local
        // counts from it.
        wikiService = new WikiService(this);

        setDiskImage();
        setNetworkImage();
    }

    /**
     * The corporate update flag counts only for registered corporate users. The dot is shown when
     * either flag is set. This method never hides the dot.
     */
    private void checkRedDot() {
        boolean hasNew2 = false;
        if (AppContext.getCurrentUser().isRegisteredCorpCompany()) {
            hasNew2 = StateManager.getInstance(mContext).getBoolean("mycompany_has_new");
        }
        boolean hasNew = StateManager.getInstance(mContext).getBoolean("wiki_has_product_update");
        if ((hasNew || hasNew2)) {
            mRightView.findViewById(R.id.wikiBtnMore_red).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back goes through the layers in order. If the left view reports true, the default back
     * handling runs. Otherwise the right view gets the key; if it consumed it, the method returns
     * true. If not, an open mask layer ends edit mode, and only then does the default handling
     * run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean more = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            boolean customerFull = mLeftView.onBack();
            if(customerFull) {
                more = super.onKeyDown(keyCode, event);
            } else {
                boolean productFull = mRightView.onBack();
                if(productFull == false) {
                    if(UIHelper.hasMaskLayer(0)) {
                        cancelEdit();
                    }else {
                        more = super.onKeyDown(keyCode, event);
                    }
                }
            }
        } else {
            more = super.onKeyDown(keyCode, event);
        }
        return more;
    }

    @Override
    protected void onDestroy() {
        // Removes the mask layer and leaves edit mode before the activity is destroyed.
        cancelEdit();
        super.onDestroy();
    }

    /**
     * Toggled by the disk button or its dialog. It picks the selected icon set here and switches
     * the left view between online and offline listing.
     */
    private boolean offline = false;

    private WikiService wikiService;

    /**
     * Picks one of three fill levels from the authorised count (auth) and the downloaded count
     * (local). For example, with auth = 10: local 10 or more gives the full icon, local 9 gives
     * the one-left icon, and local 7 gives the base icon. Each level has an offline "selected"
     * variant. It then updates the number text and the left view's favourite count.
     */
    public void setDiskImage() {
        int auth = wikiService.getAuthCount(WikiLeftView.isCompany);
        int local = wikiService.getLocalCount(WikiLeftView.isCompany);

        int resId = 0;
        if (offline) {
            if (local >= auth) {
                resId = R.drawable.wiki2_btn_disk2_selected;
            } else if (local + 1 == auth) {
                resId = R.drawable.wiki2_btn_disk1_selected;
            } else {
                resId = R.drawable.wiki2_btn_disk_selected;
            }
        } else {
            if (local >= auth) {
                resId = R.drawable.wiki2_btn_disk2;
            } else if (local + 1 == auth) {
                resId = R.drawable.wiki2_btn_disk1;
            } else {
                resId = R.drawable.wiki2_btn_disk;
            }
        }

        countView.setText(local + "");
        diskImageView.setImageResource(resId);

        mLeftView.setFavoriteCount();
    }

    private void setNetworkImage() {
        // A negative status from ConnectionDetector means no network. With a network, the icon
        // shows whether the wiki server is reachable. These are the same three states that
        // showNetworkDialog explains.
        if(ConnectionDetector.getNetStatus() < 0) {
            networkButton.setImageResource(R.drawable.wiki2_btn_airplane3);
        } else {
            if(AppContext.isWikiServerWork()) {
                networkButton.setImageResource(R.drawable.wiki2_btn_airplane);
            } else {
                networkButton.setImageResource(R.drawable.wiki2_btn_airplane2);
            }
        }
    }

    /**
     * Guided download happens only when network settings pass. With only the static category, it
     * always starts for the user's type. With dynamic categories, it starts only when the sum of
     * selected companies for the user's type is zero.
     */
    private void checkProduct() {

        boolean networkOk = SettingService.isNetWorkSettingOk(this);
        if(networkOk) {

            //如果当前只有一个静态分类,则查看个人分类和企业分类,如已经下载,则不引导
            UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
            if (!wikiProvider.isDynamicCategory()){
                if (userLicenceInfo.isRegisteredCorpCompany()){
                    // 注册企业
                    updateRegistered(userLicenceInfo);
                }else {
                    //未注册企业
                    updateUnRegistered();
                }
            }else {
                if (userLicenceInfo.isRegisteredCorpCompany()){
                    //判断当前企业是否下载选中下载了代理商
                    int count = CompanyInfo.getSum(wikiProvider.getCompanyList(true,false,true));
                    if (count==0){
                        //引导下载
                        updateRegistered(userLicenceInfo);
                    }
                }else {
                    //判断个人是否选中下载了代理商
                    int count = CompanyInfo.getSum(wikiProvider.getCompanyList(false,false,true));
                    if (count==0){
                        //引导下载
                        updateUnRegistered();
                    }
                }
            }

        }
    }

    /**
     * Builds the corporate company record from local data. If none exists, it falls back to the
     * registration's company id, with company and local versions set to 0. An empty id ends the
     * method without any update. A non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void updateRegistered(UserLicenceInfo userLicenceInfo) {
        SettingCompanyView wiki = new SettingCompanyView(this);
        CorpCompanyProvider provider = new CorpCompanyProvider(this.mContext);
        CorpCompanyInfo2 corpCompanyInfo = provider.getCorpCompanyInfoByCorpId(userLicenceInfo.getCompanyId());
        if (corpCompanyInfo == null) {
            UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
            String companyId = userRegisterInfo.getCompanyId();
            if (StringUtils.isEmpty(companyId)) {
                return;
            }
            corpCompanyInfo = new CorpCompanyInfo2();
            corpCompanyInfo.setCorpCompanyID(Integer.parseInt(companyId));
            corpCompanyInfo.setCompanyVersion(0);
            corpCompanyInfo.setLocalCompanyVersion(0);
        }
        if (corpCompanyInfo != null){
            //传入更新企业信息
            wiki.updateProduct(corpCompanyInfo,false,false);
        }

    }

    private void updateUnRegistered() {
        // Path for users without a registered company; the existing comment says it updates
        // personal company info and recommendations.
        SettingWikiView wiki = new SettingWikiView(this);
        //更新个人公司信息 并且 更新推荐
        wiki.updateProduct(false,false);
    }

    public void onClick(View v) {
        // The count button leaves offline mode directly when offline; otherwise it opens the disk
        // dialog, which can turn offline mode on. The More button drops the option window 5dp up
        // into the button.
        switch(v.getId()) {
            case R.id.wikiBtnCount: {
                if(offline) {
                    toogleOffline();
                } else {
                    showDiskDialog();
                }
                break;
            }

            case R.id.wikiBtnNetwork: {
                showNetworkDialog();
                break;
            }

            case R.id.wikiBtnMore: {
                optionWindow.showAsDropDown(v, 0, -UIHelper.dip2px(ctx, 5));
                break;
            }

            case R.id.wiki2_edit_close: {
                cancelEdit();
                break;
            }

            case R.id.wiki2_btn_shortcut: {
                coverPop();
                break;
            }
        }
    }

    /**
     * A second tap closes the cover popup. The shortcut button is hidden while the popup is
     * showing and restored in the dismiss listener, so it comes back however the popup is closed.
     */
    private void coverPop() {
        if(mCoverPop != null && mCoverPop.isShowing()) {
            mCoverPop.dismiss();
        } else {
            mCoverPop = new CoverPop2(mContext);
            mCoverPop.showAtLocation(mLeftView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            findViewById(R.id.wiki2_btn_shortcut).setVisibility(View.GONE);
            mCoverPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    findViewById(R.id.wiki2_btn_shortcut).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void onResume() {
        super.onResume();

        // Redraws the network icon first, because connectivity may have changed while the screen
        // was paused.
        setNetworkImage();

        //注册服务器网络状态广播
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("com.calvivik.app.wiki_servr_network_broadcast");
        // A new receiver is registered on every resume and unregistered in onPause. Its broadcasts
        // refresh the icon and let the right view reload for the new network state.
        networkReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                setNetworkImage();
                if(mRightView != null) {
                    mRightView.refreshOnNetworkChanged();
                }
            }
        };
        registerReceiver(networkReceiver, networkFilter);
        // Lets the left view refresh its display each time the screen comes back.
        mLeftView.onDisplay();
    }

    protected void onPause() {
        super.onPause();
        if(networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }


    /**
     * Opens the customer picker with mode 1 and request code 1, which onActivityResult matches.
     * The flag blocks repeat taps until a result comes back.
     */
    public void onDemonstrateClick() {
        if(popCustomerDialog) {
            popCustomerDialog = false;
            Intent intent = new Intent();
            intent.setClass(this, CommonCustomerActivity.class);
            intent.putExtra("mode", 1);
            startActivityForResult(intent, 1);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that any result, including a cancel, allows the picker to open again.
        popCustomerDialog = true;

        if(requestCode == 1 && resultCode == RESULT_OK) {
            // A customer returned with RESULT_OK is saved, made the default demonstration customer
            // here and in AppContext, and the left view is refreshed. RESULT_FINISH_ACT from the
            // picker closes this screen as well.
            Customer customer = (Customer)data.getExtras().get("result_data");
            if (customer != null)
            {
                CustomerData customerData = new CustomerData(this);
                customerData.update(customer);
                customerData.setDefaultDemonstrate(customer);
                AppContext.setDefaultCustomer(customer, true);
                mLeftView.onDisplay();
            }
        } else if(requestCode == 1 && resultCode == CommonCustomerActivity.RESULT_FINISH_ACT) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Products without a version do nothing. A product opens when it is stored locally or the wiki
     * server is working. Its weight is raised by 1 before the detail screen starts; otherwise
     * alert 0 is shown as a toast.
     */
    public void onProductClick(ProductInfo product, int mode) {
        if(product.hasVersion()) {
            if(product.IsLocal || AppContext.isWikiServerWork()) {
                // 更新产品权重
                wikiProvider.increaseProductWeight(product.Id, 1);
                Intent intent = new Intent(ctx, WikiDetailActivity.class);
                intent.putExtra("ProductBridgeObj", product);
                intent.putExtra("ProductBridgeObj_mode", mode);
                startActivity(intent);
            } else {
                UIHelper.makeToast(ctx, UIHelper.getAlertMsg(0, ctx));
            }
        }
    }

    @Override
    public void onCompanyClick(int companyId) {

    }

    private CorpCompanyInfo getAgentCompany(int companyId) {
        return wikiProvider.getCorpCompany(companyId);
    }

    /**
     * 获取在售产品页面被点击的参数信息
     */
    private void initProductOnSale() {

        String defaultRecommendProductName = StateManager.getInstance(ctx).getString("wiki_recommended_product_type_Name");
        if (StringUtils.isEmpty(defaultRecommendProductName)) {
            //设置默认推荐的通用版
            List<SimpleInfo> list = EbtConfig.getSimpleInfoList("recommended_product_type");
            for (SimpleInfo si : list) {
                if (si.ID == 2) {
                    defaultRecommendProductName = si.Name;
                    si.isSelected = true;
                    StateManager.getInstance(ctx)
                            .setString("wiki_recommended_product_type_Name", defaultRecommendProductName);
                    StateManager.getInstance(ctx)
                            .setString("wiki_recommended_product_type_id", si.ID + "");
                }
            }

        }

    }

    @Override
    public void onCorpCompanyClick(int companyId) {

    }

    public void refreshLeftViewCompanyList(){
        mLeftView.refreshCompanyList();
    }

    /**
     * Resets the static download counter to zero and stops the right view's download thread before
     * closing, so no download continues for a screen that is gone.
     */
    @Override
    public void onBackClicked() {
        WikiService.downloadingProductCount = 0;
        if (mRightView != null) {
            mRightView.cancelDownloadProductThread();
        }
        finish();
    }


    /**
     * Drop-down menu for the More button, 300dp wide and focusable. The red dots are read once,
     * when the window is built in onCreate, so flag changes after that do not show here until the
     * activity is created again.
     */
    private class OptionWindow extends PopupWindow implements OnClickListener {
        public OptionWindow(final Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.wiki2_window_option, null);

            setFocusable(true);
            setOutsideTouchable(false);
            setBackgroundDrawable(new ColorDrawable());
            int width = UIHelper.dip2px(context, 300);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setWidth(width);
            setHeight(height);

            view.findViewById(R.id.wiki2_option_row1).setOnClickListener(this);
            view.findViewById(R.id.wiki2_option_row2).setOnClickListener(this);
            view.findViewById(R.id.wiki2_option_row3).setOnClickListener(this);
            view.findViewById(R.id.wiki2_option_row4).setOnClickListener(this);

            //产品有更新时,在产品更新选项上显示红点
            boolean hasNew = StateManager.getInstance(mContext).getBoolean("wiki_has_product_update");
            if (hasNew) {
                TextView row3View = (TextView) view.findViewById(R.id.wiki2_option_row3);
                UIHelper.setCompoundDrawableRight(row3View, R.drawable.wiki2_red);
            }
            TextView corpView = (TextView) view.findViewById(R.id.wiki2_option_corp);
            boolean corp = AppContext.getCurrentUser().isRegisteredCorpCompany();
            // Users without a registered company never see the company row, and it gets no click
            // listener.
            if (!corp) {
                corpView.setVisibility(View.GONE);
            } else {
                boolean hasNew2 = StateManager.getInstance(mContext).getBoolean("mycompany_has_new");
                if (hasNew2) {
                    UIHelper.setCompoundDrawableRight(corpView, R.drawable.wiki2_red);
                }
                corpView.setOnClickListener(this);
            }
            setContentView(view);
        }

        public void onClick(View v) {
            // The popup closes before acting, so a dialog or a new screen opened by a row is not
            // covered by it.
            dismiss();

            switch(v.getId()) {
                case R.id.wiki2_option_row1: {
                    onDemonstrateClick();
                    break;
                }

                case R.id.wiki2_option_row2: {
                    mLeftView.showModeWindow2();
                    break;
                }

                case R.id.wiki2_option_row3: {
                    // Created here on the UI thread, so its handleMessage runs there even though
                    // the worker thread below sends the message.
                    HandlerCheckApk handlerCheckApk=new HandlerCheckApk();
                    new Thread(){
                        @Override
                        public void run() {
                            Looper.prepare();
                           Message msg =new Message();
                            try {
                                UserLicenceInfo userInfo = AppContext.getCurrentUser();
                               ResultCheckUpdateApk result = new UpdateService(getContext()).checkUpdateApk(userInfo.UserName, userInfo.Password);
                                // A new APK stores its url and change log and sets the "has new
                                // apk" flag. No new APK clears that flag. A null result counts as
                                // an error.
                                if(result != null && result.hasNewApk){
                                    StateManager.getInstance(getContext()).setBoolean("setting_about_new_has_apk", true);
                                    StateManager.getInstance(getContext()).setString("setting_about_new_apk_url", result.apkUrl);
                                    StateManager.getInstance(getContext()).setString("setting_about_apk_update_content", result.getVersionLog());
                                    msg.what=HandlerCheckApk.UPDATE_APK_OK;
                                }else if (result!= null && !result.hasNewApk) {
                                    StateManager.getInstance(getContext()).setBoolean("setting_about_new_has_apk", false);
                                    msg.what=HandlerCheckApk.UPDATE_APK_NO;
                                } else {
                                    msg.what=HandlerCheckApk.UPDATE_APK_ERROR;
                                }
                            }catch(ConnectTimeoutException cte){
                                msg.what=HandlerCheckApk.UPDATE_APK_CONNECT_TIMEOUT;
                                cte.printStackTrace();
                            } catch (HttpException e) {
                                e.printStackTrace();
                                msg.what=HandlerCheckApk.UPDATE_APK_CONNECT_ERROR;
                            }catch(EBTSoapHeaderException ee){
                                msg.what=HandlerCheckApk.UPDATE_APK_INTERNET_FAILED;
                                ee.printStackTrace();
                            }catch (Exception ex) {
                                ex.printStackTrace();
                                msg.what=HandlerCheckApk.UPDATE_APK_ERROR;
                            }
                            handlerCheckApk.sendMessage(msg);
                            Looper.myLooper().quit();
                           Looper.loop();
                       }
                        }.start();

                    break;
                }

                case R.id.wiki2_option_row4: {
                    UIHelper.gotoSetting(getContext(), 2);
                    break;
                }

                case R.id.wiki2_option_corp: {
                    checkCorpFromServer();
                    break;
                }
            }
        }

        /**
         * Turns the worker thread's outcome into UI feedback. A timeout toasts alert 6, and the
         * connection, header and general errors toast alert 0. A pending app update asks the user
         * to update the app first. Only "no new APK" goes on to check product data, with a
         * progress dialog whose result arrives at updateVersionHandler.
         */
        class HandlerCheckApk extends Handler{
            public static final int UPDATE_APK_OK=6;
            public static final int UPDATE_APK_CONNECT_TIMEOUT=1;
            public static final int UPDATE_APK_CONNECT_ERROR=2;
            public static final int UPDATE_APK_INTERNET_FAILED=3;
            public static final int UPDATE_APK_ERROR=7;
            public static final int UPDATE_APK_NO=8;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case UPDATE_APK_CONNECT_TIMEOUT:
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(6, getContext()));
                        break;
                    case UPDATE_APK_CONNECT_ERROR:
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                        break;
                    case UPDATE_APK_INTERNET_FAILED:
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                        break;
                    case  UPDATE_APK_NO:
                        showProgressDialog("更新检查", "正在检查产品更新，请稍候", false);
                        dataSyncProvider.getUpdateVersionInfo(updateVersionHandler);
                        break;
                    case  UPDATE_APK_OK:
                        UIHelper.makeToast(getContext(), getResources().getString(R.string.alert_update_apk_first));
                        break;
                    case UPDATE_APK_ERROR:
                        UIHelper.makeToast(getContext(), UIHelper.getAlertMsg(0, getContext()));
                        break;
                    default:
                          break;
                }
            }
        }

        /**
         * Called once the server check has set the flag. With no new data, it refreshes the red
         * dot and shows a toast. Otherwise it shows a dialog; any click sets RESULT_OK with
         * IS_COMPANY true and closes the screen.
         */
        private void checkCorp() {
            boolean hasNew = StateManager.getInstance(mContext).getBoolean("mycompany_has_new");
            if (!hasNew) {
                checkRedDot();
                UIHelper.makeToast(mContext, "合作公司数据已经是最新,不需要更新", true);
                return;
            }
            WikiUpdateDialog2 dialog = new WikiUpdateDialog2(mContext);
            dialog.setListener(new WikiUpdateDialog2.OnUpdateDialogListener() {
                @Override
                public void onClicked(int type) {
                    Intent intent = new Intent();
                    intent.putExtra("IS_COMPANY", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dialog.show();
        }

        /**
         * Shows progress, then builds the company record from local data or from a placeholder
         * with version 0 for the user's company id. CorpCompLatestVersionProvider reports back
         * through the handler below.
         */
        private void checkCorpFromServer() {
            showProgressDialog("更新检查", "正在检查合作公司产品更新，请稍候", false);

            UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
            int companyId = userLicenceInfo.getCompanyId();

            CorpCompanyProvider cprovider = new CorpCompanyProvider(mContext);
            CorpCompanyInfo2 corpCompanyInfo = cprovider.getCorpCompanyInfoByCorpId(companyId);
            if (corpCompanyInfo == null) {
                corpCompanyInfo = new CorpCompanyInfo2();
                corpCompanyInfo.setCorpCompanyID(companyId);
                corpCompanyInfo.setCompanyVersion(0);
                corpCompanyInfo.setLocalCompanyVersion(0);
            }

            Handler corpDataUpdateHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // -2: 同步开始, 26: 有新版本, 28: 已是最新, 27: 出错
                    if(msg.what != DownloaderConstants.DOWNLOAD_STATE_START) {
                        dismissProgressDialog();
                    }

                    // Done and no-need both store the flag before checkCorp reads it; a failure
                    // only toasts the error text from the message bundle.
                    if (msg.what == DownloaderConstants.DOWNLOAD_STATE_DONE) {
                        StateManager.getInstance(mContext).setBoolean("mycompany_has_new", true);
                        checkCorp();
                    } else if(msg.what == DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD) {
                        StateManager.getInstance(mContext).setBoolean("mycompany_has_new", false);
                        checkCorp();
                    } else if(msg.what == DownloaderConstants.DOWNLOAD_STATE_FAILED) {
                        //显示错误信息
                        UIHelper.makeToast(getContext(), msg.getData().getString("error"));
                    }
                }
            };

            CorpCompLatestVersionProvider provider = new CorpCompLatestVersionProvider(mContext, corpCompanyInfo, corpDataUpdateHandler);
            provider.synchronousData();
        }
    }


    /**
     * A user-driven toggle: the second argument passed to the left view is true, and the switch is
     * logged as a user event, unlike clearSearch.
     */
    private void toogleOffline() {
        offline = !offline;
        setDiskImage();
        mLeftView.setOffline(offline, true);
        EventLogUtils.saveUserLog(offline ? "WIKI_OFFLINE" : "WIKI_ONLINE");
    }

    /**
     * Leaves offline mode quietly (second argument false, no log) before clearing the right view's
     * search.
     */
    public void clearSearch() {
        if(offline) {
            offline = false;
            setDiskImage();
            mLeftView.setOffline(offline, false);
        }
        mRightView.clearSearch();
    }

    /**
     * Uses the same thresholds as setDiskImage. For example, auth = 10 and local = 6 gives
     * "remaining 4". At or one below the limit, the text turns red and the upgrade row appears,
     * except for licence version "1". In company mode the remaining-count line is hidden.
     */
    private void showDiskDialog() {
        View view = getLayoutInflater().inflate(R.layout.wiki2_window_disk, null);
        final AlertDialog dialog = new AlertDialog.Builder(WikiActivity.this).setView(view).create();

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(view.getId() == R.id.textView3) {
                    AppVersion.startProLink(getContext());
                }else if(view.getId()==R.id.wiki2_show){
                    toogleOffline();
                }
            }
        };
        ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView1);
        TextView textView1 = (TextView)view.findViewById(R.id.textView1);
        TextView textView2 = (TextView)view.findViewById(R.id.textView2);
        if(offline) {
            // The second image is shown only in offline mode.
            view.findViewById(R.id.imageView2).setVisibility(offline ? View.VISIBLE : View.INVISIBLE);
        }

        int auth = wikiService.getAuthCount(WikiLeftView.isCompany);
        int local = wikiService.getLocalCount(WikiLeftView.isCompany);
        int resId = R.drawable.wiki2_icon_disk;
        if (WikiLeftView.isCompany){
            textView2.setVisibility(View.INVISIBLE);
        }
        if (local >= auth) {
            resId = R.drawable.wiki2_icon_disk2;
            textView2.setText("您已达到下载产品数量限制");
            textView2.setTextColor(Color.RED);
        } else if (local + 1 == auth) {
            resId = R.drawable.wiki2_icon_disk1;
            textView2.setText("剩余下载数量1款");
            textView2.setTextColor(Color.RED);
        } else {
            textView2.setText("剩余下载数量" + (auth - local) + "款");
            textView2.setTextColor(Color.parseColor("#808080"));
        }
        if(resId == R.drawable.wiki2_icon_disk)  view.findViewById(R.id.zhuanjiaban).setVisibility(View.GONE);
        else view.findViewById(R.id.zhuanjiaban).setVisibility(View.VISIBLE);
        UserLicenceInfo userLicenceInfo = AppContext.getCurrentUser();
        if (userLicenceInfo.getLiceVersionID().equalsIgnoreCase("1"))
            view.findViewById(R.id.zhuanjiaban).setVisibility(View.GONE);
        imageView1.setImageResource(resId);
        if (WikiLeftView.isCompany)
            textView1.setText("公司 已下载" + local + "款");
        else
            textView1.setText("百科 已下载" + local + "款");

        view.findViewById(R.id.wiki2_cancel).setOnClickListener(listener);
        view.findViewById(R.id.textView3).setOnClickListener(listener);

        view.findViewById(R.id.wiki2_show).setOnClickListener(listener);
        dialog.show();
    }

    // 网络使用提示
    private void showNetworkDialog() {
        // Explains the current network state in the same three cases as setNetworkImage. The
        // reload button is hidden by default and shown only when the server is reachable.
        View view = getLayoutInflater().inflate(R.layout.wiki2_window_network, null);
        final AlertDialog dialog = new AlertDialog.Builder(WikiActivity.this).setView(view).create();

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network button opens the system Wi-Fi settings; reload asks the right view
                // to load data again for the current offline setting.
                dialog.dismiss();
                if(view.getId() == R.id.wiki2_network) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } else if(view.getId() == R.id.wiki2_reload) {
                    // 加载数据
                    mRightView.toogleLocal(offline);
                }
            }
        };


        ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView1);
        TextView textView1 = (TextView)view.findViewById(R.id.textView1);
        TextView textView2 = (TextView)view.findViewById(R.id.textView2);
        TextView textView3 = (TextView)view.findViewById(R.id.textView3);
        view.findViewById(R.id.wiki2_reload).setVisibility(View.GONE);

        if(ConnectionDetector.getNetStatus() < 0) {
            imageView1.setImageResource(R.drawable.wiki2_icon_airplane3);
            textView1.setText("当前处于离线状态");
            textView2.setVisibility(View.GONE);
        } else {
            if(AppContext.isWikiServerWork()) {
                imageView1.setImageResource(R.drawable.wiki2_icon_airplane);
                textView1.setText("网络连接正常");
                textView2.setText("当前链接的网络为" + getNetworkName());
                textView3.setVisibility(View.GONE);
                view.findViewById(R.id.wiki2_reload).setVisibility(View.VISIBLE);
            } else {
                imageView1.setImageResource(R.drawable.wiki2_icon_airplane2);
                textView1.setText("网络未连接到服务器");
            }
        }

        view.findViewById(R.id.wiki2_cancel).setOnClickListener(listener);
        view.findViewById(R.id.wiki2_network).setOnClickListener(listener);
        view.findViewById(R.id.wiki2_reload).setOnClickListener(listener);

        dialog.show();
    }

    /**
     * Returns the Wi-Fi SSID when connected over Wi-Fi, the connection's type name for other
     * connected networks, and "UNKNOWN" when there is no connection. Any exception is ignored and
     * also leaves "UNKNOWN".
     */
    private String getNetworkName() {

        // 获取网络类型，如果为WIFI，则获取SSID
        String networkName = "UNKNOWN";
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED
                        && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    // SSID
                    networkName = getConnectWifiSsid();
                } else {
                    networkName = info.getTypeName();
                }
            }
        } catch (Exception ex) {
            //ignore;
        }
        return networkName;
    }

    // 获取已连接wifi的SSID
    private String getConnectWifiSsid() {
        // The SSID comes from the current Wi-Fi connection info; the caller has already checked
        // that Wi-Fi is connected.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    /**
     * Callback from WikiUpdateDialog: only type 1 closes the screen with RESULT_OK; other types
     * leave it open.
     */
    public void onClicked(int type) {
        if(type == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void finishCurrentAct() {
    }



    private boolean isEdit = false;


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        UIHelper.showMaskLayer(0, this, mLeftContainer, null);
        mRightView.startEditMode(true, position);
        isEdit = true;
        return true;
    }

    /**
     * Lets other code check whether the product list is in edit mode.
     */
    public boolean getIsEdit() {
        return isEdit;
    }





    public void cancelFavoriteProductOption() {
    }



    /**
     * Undoes onItemLongClick: removes the mask, leaves edit mode with position -1 and clears the
     * flag. It is called from the close button, the back key and onDestroy.
     */
    public void cancelEdit() {
        UIHelper.hideMaskLayer(0, mLeftContainer);
        mRightView.startEditMode(false, -1);
        isEdit = false;
    }

}
