/*
 * Confirms and runs the download of one product in a full-screen popup. The constructor works out
 * how many products the user may download and how many remain. It chooses WikiService counters by
 * registration, WikiLeftView.isCompany and whether the product is company-authorized, and hides
 * the title and start button in some exhausted cases. The start button, or startDownload, hands
 * the product and its company resources to ProductDownloader with Handlers that drive the progress
 * bar. On completion a delayed MSG_FINISH updates the product locally, dismisses the window and
 * calls onFinish, unless cancel was pressed.
 */
package com.calvivik.app.mwiki.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;

public class DownloadConfirmWindow extends PopupWindow implements View.OnClickListener{
	private static final int MSG_FINISH = 1;
	private Context mContext;
	private OnDownLoadListener mListener;
	private ViewGroup mButtons;
	private ViewGroup mContainer;
	private ViewGroup mProgressBarContainer;
	private ProductInfo mProductInfo;
	private ProgressBar mProgressBar;
	private TextView mProgessBarText;
	private boolean mIsCancelled;
	
	public DownloadConfirmWindow(Context context) {
		this(context, null);
	}
	
	public DownloadConfirmWindow(Context context, ProductInfo product) {
		super(context);
		mContext = context;
		mProductInfo = product;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.wiki2_window_download, null);
		TextView countView = (TextView)contentView.findViewById(R.id.wiki_count);
		WikiService service=new WikiService(mContext);
		int localCount =0, totalCount=0;
		UserLicenceInfo info=AppContext.getCurrentUser();
		// In company mode, counts come from the company's authorized totals. Otherwise, an
		// authorized product uses the company counts until the company check returns true, then
		// the registration counts. An unauthorized product uses the registration counts, and an
		// unregistered user gets the plain local count against getAuthTotalCount.
		if(info.isRegisteredCorpCompany()){
			if(WikiLeftView.isCompany){
				
				localCount=(int)service.getLocalProductCountOfAuthCorpCompany(info.getCompanyId());
				totalCount = (int)service.getTotalCountOfAuthCorpCompany(info.getCompanyId());
			}else{
				CorpCompanyProvider ccProvider=new CorpCompanyProvider(mContext);
				if(ccProvider.isCorpCompanyAuthProduct(mProductInfo.ProductId, info.getCompanyId())){//认证产品
					if(new WikiService(mContext).reachAuthDownloadedCountOfAuthCorpCompany(info.getCompanyId())){//认证达到上限
						if(new WikiService(mContext).reachAuthDownloadedCountOfWikiRegistered(info.getCompanyId())){//达到注册上限
							// totalCount is still 0 here, so the text shows zero available and
							// zero remaining, and the start button is hidden.
							localCount=totalCount;
							
							contentView.findViewById(R.id.popup_title).setVisibility(View.GONE);
							contentView.findViewById(R.id.wiki_window_finish).setVisibility(View.GONE);
						}else{//未达到注册上限
							// A positive value is subtracted from the remaining registration
							// quota. For a total of 10, value 3 and local 7, 10 - 3 - 7 = 0, so
							// localCount becomes 10, remaining shows 0 and the start button is
							// hidden.
							long value =service.getLocalProductCountOfAuthCorpCompany(info.getCompanyId()) - service.getTotalCountOfAuthCorpCompany(info.getCompanyId());
							//已下载产品中 注册数共享过来的 value 
							localCount=(int)service.getLocalProductCountOfWikiRegistered(info.getCompanyId());
							totalCount = service.getAuthTotalCount();
							if(value >0){//如果从公司共享下来的东西
								if((totalCount- value - localCount)<=0){
									localCount=totalCount; //完成
									contentView.findViewById(R.id.popup_title).setVisibility(View.GONE);
									contentView.findViewById(R.id.wiki_window_finish).setVisibility(View.GONE);
								}
							}else{
								//下载 
								localCount=(int)service.getLocalProductCountOfWikiRegistered(info.getCompanyId());
								totalCount = service.getAuthTotalCount();
							}
							
						}
					}else{  //认证的个数还未达到上线
						localCount=(int)service.getLocalProductCountOfAuthCorpCompany(info.getCompanyId());
						totalCount = (int)service.getTotalCountOfAuthCorpCompany(info.getCompanyId());
						
					}

				}else{// 未认证
					localCount=(int)service.getLocalProductCountOfWikiRegistered(info.getCompanyId());
					totalCount = service.getAuthTotalCount();
				}
			}

			
		}else{//未注册
			localCount=service.getLocalProductCount();
			totalCount = service.getAuthTotalCount();
		}
		
		// Remaining is totalCount minus localCount; 20 allowed with 5 local shows 20 and 15.
		countView.setText("可下载"+totalCount+"个，剩余"+(totalCount-localCount)+"个");
		
		if(WikiLeftView.isCompany){
			countView.setVisibility(View.INVISIBLE);
		}
		
		setFocusable(true);
		// A tap outside does not close this window, unlike the selection popup.
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.gray)));
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mContainer = (ViewGroup) contentView.findViewById(R.id.wiki_container);
		mProgressBarContainer = (ViewGroup) contentView.findViewById(R.id.wiki_progressBar_container);
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.wiki_progressBar);
		mProgessBarText = (TextView) contentView.findViewById(R.id.wiki_progressBar_text);
		Button btnCancel = (Button) contentView.findViewById(R.id.wiki_window_cancel);
		Button btnFinish = (Button) contentView.findViewById(R.id.wiki_window_finish);
		mButtons = (ViewGroup) contentView.findViewById(R.id.wiki_window_btns);
		
		btnCancel.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		
		mProgessBarText.setText("0%");
		setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wiki_window_cancel:
			// Setting the flag makes a finish message still pending after the download ends do
			// nothing.
			mIsCancelled = true;
			ProductDownloader.cancel(mProductInfo.Id, mProductInfo.getCompanyInfo().Id);
			dismiss();
			break;
		case R.id.wiki_window_finish:
			// Swaps the confirmation view for the progress view; disabling the button stops a
			// second tap from starting another download.
			mContainer.setVisibility(View.GONE);
			v.setEnabled(false);
			mProgressBarContainer.setVisibility(View.VISIBLE);
			mButtons.setVisibility(View.GONE);
			updateCheck(mProductInfo);
			break;
		}
	}

	public void setOnDownLoadListener(OnDownLoadListener listener){
		mListener = listener;
	}
	
	/**
	 * Starts the download without switching to the progress view, unlike the start button.
	 */
	public void startDownload(){
		updateCheck(mProductInfo);
	}
	@SuppressLint("HandlerLeak")
	private void updateCheck(final ProductInfo product) {
		// Both Handlers bind to the calling thread's Looper, so this must run on a thread that has
		// one.
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case DownloaderConstants.NETWORK_STATE_ERROR: {
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					ProductDownloader.removeDownloadProductThread(product.ProductId);
					break;
				}
				case DownloaderConstants.DOWNLOAD_STATE_DOWNLOADING: // the downloading progress
					Bundle bundle = msg.getData();
					double downLenth = bundle.getDouble("downloadLenth");
					double fileLenth = bundle.getDouble("fileTotalSize");
					int percent=0;
					// Guarded against a zero file size and truncated: 512 of 2048 gives 25, 2047
					// of 2048 gives 99.
					if (fileLenth != 0) {
						percent = (int) (100.0 * downLenth / fileLenth);
					}
					mProgessBarText.setText(percent+"%");
					mProgressBar.setProgress(percent);
					break;

				case DownloaderConstants.DOWNLOAD_STATE_DONE: // download finished
					mProgessBarText.setText("下载完成");
					Bundle data = msg.getData();
					// Versions come from the message, falling back to the product's current ones,
					// and server and local versions are set equal.
					int productVersion = data.getInt("ProductVersion",mProductInfo.ProductVersion);
					int resVersion = data.getInt("ResourceVersion",mProductInfo.ResourceVersion);
					mProductInfo.ProductVersion = productVersion;
					mProductInfo.LocalProductVersion = productVersion;
					mProductInfo.ResourceVersion = resVersion;
					mProductInfo.LocalResourceVersion = resVersion;
					mProductInfo.IsLocal = true;
					Log.d("DownloadConfirmWindow", "ProductVersion :" + productVersion);
					Log.d("DownloadConfirmWindow", "resVersion :" + resVersion);
					// The 300 ms delay keeps the completion text visible briefly and leaves time
					// for cancel to set mIsCancelled.
					mHandler.sendEmptyMessageDelayed(MSG_FINISH, 300);
				    ProductDownloader.removeDownloadProductThread(product.ProductId);
					
					break;
					
				case DownloaderConstants.DOWNLOAD_STATE_FAILED: {
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					ProductDownloader.removeDownloadProductThread(product.ProductId);
					break;
				}
				}
				return false;
			}
		});

		Handler companyHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Only completion of the company resources is handled, by removing the company's
				// download thread; other messages are ignored.
				case DownloaderConstants.DOWNLOAD_STATE_DONE: // company resources downloaded
					ProductDownloader.removeDownloadCompanyThread(product.CompanyId);
					break;
				}
				return false;
			}
		});
		ProductDatainfo productDatainfo=mProductInfo.getInfo();
		CompanyDataInfo cDatainfo=mProductInfo.getCompanyInfo().getInfo();
		productDatainfo.compInfo=cDatainfo;
		ProductDownloader.downloadProduct(productDatainfo, handler);

		
		ProductDownloader.downloadCompanyRes(product.getCompanyInfo().getInfo(), companyHandler);
	}

	/**
	 * Built during construction, so it runs on the constructing thread's Looper. When the listener
	 * is missing or cancel was pressed, MSG_FINISH does nothing, not even dismiss.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_FINISH:
				if(mListener != null && !mIsCancelled){
					FrontProvider.updateProductToLocal(mProductInfo.Id, mProductInfo.ProductVersion, mProductInfo.ResourceVersion);
					dismiss();
					mListener.onFinish();
				}
				break;
			}
			return false;
		}
	});

	
	public interface OnDownLoadListener{
		void onFinish();
	}
}
