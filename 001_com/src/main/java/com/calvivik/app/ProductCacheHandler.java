/*
 * Downloads every product of a company that is missing locally or out of date, shows a progress
 * dialog, and reports the result through DownloadCompleteCallBack. start looks up the first
 * company from WikiProvider, while start4Init takes a company from the caller. Both then go to
 * queryProduncts, which filters the product list and passes each remaining product to updateCheck.
 * updateCheck starts a product download and a company-resource download, each with its own
 * Handler. Their messages feed a success counter held by one anonymous DownloadCallBack and the
 * shared failure counter mFailedProgress. When successes plus failures reach the queued count, the
 * dialog closes and onDownloadComplete fires.
 */
package com.calvivik.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calvivik.app.mwiki.WikiActivity;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.util.android.DownloaderConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用handler自动完成缓存全部产品数据
 */
public class ProductCacheHandler extends Handler{
    /**
     * Used for the provider, the dialog and the toasts; isEdit also casts it to WikiActivity.
     */
    private Context mContext;
    /**
     * 下载回调接口
     */
    private DownloadCompleteCallBack mDownloadCallback;
    private WikiProvider mWikiProvider;
    /**
     * Holds the whole list from the last query, not only the queued products; cancle walks this
     * full list.
     */
    private List<ProductInfo> mProducts;
    /**
     * Set by start or start4Init, and read by updateCheck for company info and by the company
     * handler to record the update time.
     */
    private CompanyInfo mCurrentCompany;
    /**
     * Counts failed products across the run. It is reset in init and at the start of every
     * product query, so each run begins with no failures in the tally.
     */
    private int mFailedProgress = 0;
    // 下载模式，决定updateCheck中的下载方式
    private final static int currentMode = 1;
    /**
     * Binds this handler to the main looper. init must run here because getCompanyInfo and
     * queryProduncts both need mWikiProvider.
     */
    public ProductCacheHandler(Context context, DownloadCompleteCallBack callbackr){
        super(Looper.getMainLooper());
        mContext = context;
        mDownloadCallback = callbackr;
        init();
    }
    /**
     * 开始下载
     */
    public void start(){
        mCurrentCompany = getCompanyInfo();
        // With no company found and a callback set, the run stops with onFail and nothing is
        // queried.
        if (mCurrentCompany == null && mDownloadCallback != null){
            mDownloadCallback.onFail();
        }else{
            queryProduncts();
        }
    }
    /**
     * 开始下载（初始化时调用，使用传入的公司信息）
     */
    public void start4Init(CompanyInfo info){
        this.mCurrentCompany = info;
        queryProduncts();
    }

    private void queryProduncts(){
        // Cleared before each query, so failures from an earlier run neither show in the dialog
        // nor end this run early.
        mFailedProgress = 0;
        // 1.查询列表
        mProducts = mWikiProvider.getProductList(mCurrentCompany,false,null,"",true);
        // A null or empty product list shows a toast and reports onFail when a callback is set.
        if (mProducts != null && mProducts.size() > 0){
            //弹出提示框
            mProgressDialog = setupProgressDialog();

            //剔除已经下载完的
            final List<ProductInfo> abledProducts = new ArrayList<>();
            // A product is queued when it is not local, when its local resources are missing, or
            // when the server's product or resource version is newer. For example, a local product
            // with ProductVersion 3 and LocalProductVersion 2 is queued, while one with both
            // versions equal and resources present is skipped.
            for (ProductInfo item: mProducts){
                if (!item.IsLocal){ //没有本地产品
                    abledProducts.add(item);
                }else{
                    ProductDatainfo data = item.getInfo();
                    if (!ProductDownloader.isProductResExist(data.CompanyId, data.ProductId)) { //没有本地资源
                        abledProducts.add(item);
                    }else { //产品和资源是否有变化
                        if(item.ProductVersion > item.LocalProductVersion){
                            abledProducts.add(item);
                        }else if(item.ResourceVersion > item.LocalResourceVersion){
                            abledProducts.add(item);
                        }
                    }
                }
                // Rewritten on every pass of the loop, so after the loop the title shows the full
                // total and the final queued count.
                mProgressDialog.setTitle("共有"+mProducts.size()+"个产品，有"+abledProducts.size()+"个需要更新或下载");
                mProgressDialog.setMessage("成功"+0+"个，失败"+0+"个");
            }
            // One instance is shared by all product handlers, so len counts successes across the
            // whole run, not per product.
            final DownloadCallBack callBack = new DownloadCallBack(){
                int len = 0;
                @Override
                public void onProgress() {
                    len++;
                    // Integer division. With 4 queued, 3 successes and 1 failure, progress is 75
                    // and the sum 3+1 equals 4, so the run ends with false. Only when all 4
                    // succeed does progress reach 100 and report true.
                    int progress = len * 100 / abledProducts.size();
                    mProgressDialog.setMessage("成功"+len+"个，失败"+mFailedProgress+"个");
                    // 2.1.成功一个=100
                    // 2.2.成功1/2 + 失败1/2 = 100
                    if (progress == 100 || mFailedProgress + len == abledProducts.size()){
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        mDownloadCallback.onDownloadComplete(progress == 100);
                    }
                }

                @Override
                public void onFailed() {
                    // The failure handler increments mFailedProgress before calling this, so the
                    // message and the sum already include the current failure.
                    mProgressDialog.setMessage("成功"+len+"个，失败"+mFailedProgress+"个");
                    // 2.1.成功一个=100
                    // 2.2.成功1/2 + 失败1/2 = 100
                    int progress = len * 100 / abledProducts.size();
                    if (progress == 100 || mFailedProgress + len == abledProducts.size()){
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        mDownloadCallback.onDownloadComplete(progress == 100);
                    }
                }
            };
            // When nothing needs updating, the dialog opened above is closed at once and the run
            // counts as fully successful.
            if (abledProducts == null || abledProducts.size() == 0){
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                mDownloadCallback.onDownloadComplete(true);
            }else {
                // 2.下载 直接调用updateCheck方法 会检测列表并下载
                for (ProductInfo item: abledProducts){
                    updateCheck(item, callBack);
                }
            }
        }else{
            // An empty or null list ends the run here, and no dialog is opened.
            UIHelper.makeToast(mContext,"查询公司产品信息失败");
            if (mDownloadCallback != null){
                mDownloadCallback.onFail();
            }
        }
    }

    private void init(){
        downloadLen = 0;
        mFailedProgress = 0;
        mWikiProvider = new WikiProvider(mContext);
    }

    /**
     * 得到当前公司信息
     */
    private CompanyInfo getCompanyInfo(){
        // Returns the first company the provider lists, or null when the provider is missing or
        // the list is empty.
        CompanyInfo info = null;
        if (mWikiProvider != null){
            List<CompanyInfo> list = mWikiProvider.getCompanyListByWiki(true,false,true);
            if (list != null && list.size() > 0){
                info = list.get(0);
            }
        }
        return info;
    }

    /**
     * 是否是编辑状态
     */
    private boolean isEdit(){
        Context context = mContext;
        return ((WikiActivity)context).getIsEdit();
    }

    /**
     * 下载产品及公司资源
     */
    private void updateCheck(final ProductInfo product , final DownloadCallBack callBack) {

        // Created without an explicit looper, so it binds to the looper of the thread calling
        // updateCheck. The states it switches on come from ProductDownloader.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle data;
                int code;
                String error;
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING: // 1.进度
                        data = msg.getData();
                        double downLenth = data.getDouble("downloadLenth");
                        double fileLenth = data.getDouble("fileTotalSize");
                        int iPercent = 0;
                        // A zero total size leaves the percent at 0 instead of dividing by it.
                        if (fileLenth != 0) {
                            iPercent = (int) (downLenth * 100 / fileLenth);
                        }
                        break;

                    case DownloaderConstants.DOWNLOAD_STATE_DONE: //2.下载完成
                        data = msg.getData();
                        // If the message carries no version, the server versions on the product
                        // are stored. That makes local and server versions equal, so the next run
                        // skips this product.
                        int iProductVersion = data.getInt("ProductVersion",product.ProductVersion);
                        int iResourceVersion = data.getInt("ResourceVersion",product.ResourceVersion);
                        FrontProvider.updateProductToLocal(product.Id,iProductVersion,iResourceVersion);

                        // Decrements the shared counter only while it is positive, so it never
                        // drops below zero.
                        if(WikiService.downloadingProductCount > 0) {
                            WikiService.downloadingProductCount --;
                        }
                        ProductDownloader.removeDownloadProductThread(product.ProductId); //下载列表移除结束的

                        callBack.onProgress(); //完成一个下载
                        break;

                    case DownloaderConstants.DOWNLOAD_STATE_FAILED: //3.下载失败
                        // Counted before onFailed runs, so the completion check there sees this
                        // failure.
                        mFailedProgress++;
                        callBack.onFailed();
                        data = msg.getData();
                        error = data.getString("error");
                        code = data.getInt("error_num");
                        // 根据code中错误信息显示相应内容。
                        UIHelper.makeToast(mContext,UIHelper.getAlertMsg(code, mContext));
                        ProductDownloader.removeDownloadProductThread(product.ProductId);
                        break;
                    // Handled the same way as DOWNLOAD_STATE_FAILED.
                    case DownloaderConstants.NETWORK_STATE_ERROR: //4.下载失败
                        mFailedProgress++;
                        callBack.onFailed();
                        data = msg.getData();
                        error = data.getString("error");
                        code = data.getInt("error_num");
                        // 根据code中错误信息显示相应内容。
                        UIHelper.makeToast(mContext,UIHelper.getAlertMsg(code, mContext));
                        ProductDownloader.removeDownloadProductThread(product.ProductId);
                        break;
                }
                return false;
            }
        });
        Handler companyHandler  = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloaderConstants.DOWNLOAD_STATE_DONE:
                        // The company's update time is recorded when its resources finish. Company
                        // downloads are not counted toward the run's progress.
                        FrontProvider.updateCompanyToLocal4UpdateTime(mCurrentCompany.Id,
                                TimeUtils.dateTime2String(mCurrentCompany.CompanyUpdateTime));
                        ProductDownloader.removeDownloadCompanyThread(product.CompanyId);
                        break;
                }
                return  false;
            }
        });

        ProductDatainfo data = product.getInfo();
        // Attaches the company info to the product data before the download starts.
        data.compInfo = mCurrentCompany.getInfo();

        // currentMode is fixed at 1, so case 1 runs. Each listed case starts the same two
        // downloads.
        switch (currentMode){
            case 0:
                // 下载这个产品的资源包
                ProductDownloader.downloadProduct(data, handler);
                ProductDownloader.downloadCompanyRes(mCurrentCompany.getInfo(), companyHandler);
                break;
            case 1:
                // 下载这个产品的资源包
                ProductDownloader.downloadProduct(data, handler);
                ProductDownloader.downloadCompanyRes(mCurrentCompany.getInfo(), companyHandler);
                break;
            case 4:
                // 下载这个产品的资源包
                ProductDownloader.downloadProduct(data, handler);
                ProductDownloader.downloadCompanyRes(mCurrentCompany.getInfo(), companyHandler);
                break;
            case 5:
                // 下载这个产品的资源包
                ProductDownloader.downloadProduct(data, handler);
                ProductDownloader.downloadCompanyRes(mCurrentCompany.getInfo(), companyHandler);
                break;
        }
    }

    /**
     * onFail is called when no company is found or the product list query returns nothing. onDownloadComplete is called once every
     * queued product has finished or failed, and also with true when nothing needed downloading.
     */
    public interface DownloadCompleteCallBack{
        void onFail();
        void onDownloadComplete(boolean allSuccess);
    }
    private interface DownloadCallBack{
        void onProgress();
        void onFailed();
    }
    /**
     * 停止所有线程
     */
    public void cancle(){
        // Stops the download threads of every product from the last query. It neither closes the
        // dialog nor calls any callback.
        if (mProducts != null && mProducts.size() != 0){
            for (ProductInfo product : mProducts){
                ProductDownloader.removeDownloadProductThread(product.ProductId);
            }
        }
    }

    ProgressDialog mProgressDialog;
    /**
     * The dialog cannot be cancelled with back or an outside touch, so the cancel button is the
     * user's only way to stop the run. Tapping it also dismisses the dialog, as AlertDialog
     * buttons do.
     */
    private ProgressDialog setupProgressDialog(){
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setTitle("检测产品");
        progress.setMessage("正在检测本地及线上产品...");
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancle();
                    }
                });
        progress.show();
        // The listener runs on every dismissal, including after a completed run, and warns only
        // when at least one product failed.
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mFailedProgress > 0){
                    Toast.makeText(mContext,"产品未全部下载成功，请点击我的公司继续未完成的下载或者进入产品库手动下载！",Toast.LENGTH_LONG).show();
                }
            }
        });
        return progress;
    }


     int downloadLen = 0;
}
