/*
 * Hosts a three-tab company introduction (info, images, other resources) on a TabHost driven by a
 * RadioTabsView, with per-tab update markers kept in line with a CompanyInfo. setCompany has to
 * run before any tab is filled or refreshed, because the tab callbacks, the refresh button and the
 * download callbacks all dereference mCompanyInfo. Refresh downloads company data into
 * updateCompnayHandler, which copies it into mCompanyInfo, redraws the visible tab and writes the
 * row through WikiProvider. After a download, the DownloadHander callbacks promote the server
 * resource fields to local ones in memory and in the database, redraw the view and recompute the
 * markers.
 */
package com.calvivik.app.mwiki.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.ui.RadioTabsView;
import com.calvivik.app.ui.TabsViewData;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.CompanyDataInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduceView extends LinearLayout implements RadioTabsView.OnTabListener{

	/**
	 * Assigned only in setCompany; every click, tab and download handler below reads it without a
	 * null check.
	 */
	private CompanyInfo mCompanyInfo;
	private RadioTabsView mTabsView;
	private OnIntroduceBackListener mListener;
	/**
	 * Indeterminate dialog for image downloads; cleared to null once dismissed, so the next start
	 * builds a new one.
	 */
	private ProgressDialog pDialog;   
	/**
	 * Horizontal percent dialog used by the video/resource download callbacks.
	 */
	private ProgressDialog xh_pDialog;   
	private TabHost mTabHost;
	private RadioGroup mRadioGroup;
	private CompanyIntroduceRadioButton wiki_radio_info;
	private CompanyIntroduceRadioButton wiki_radio_image;
	private CompanyIntroduceRadioButton wiki_radio_other;
	private ImageView iv_second_dot;
	/**
	 * Routes image download events to downloadCallBack; downloadHanderVideoRes routes its events
	 * to downloadCallBackVideoRes.
	 */
	private DownloadHander downloadHander;
	
	public CompanyIntroduceView(Context context) {
		this(context, null);
	}

	public CompanyIntroduceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompanyIntroduceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.wiki_view_introduce, this);
		mTabHost = (TabHost) findViewById(R.id.wiki_tabhost);
		mRadioGroup = (RadioGroup) findViewById(R.id.wiki_radiogroup);
		wiki_radio_info = (CompanyIntroduceRadioButton) findViewById(R.id.wiki_radio_info);
		wiki_radio_image = (CompanyIntroduceRadioButton) findViewById(R.id.wiki_radio_image);
		wiki_radio_other = (CompanyIntroduceRadioButton) findViewById(R.id.wiki_radio_other);
		// Field initializers run right after super(), before the rest of this body, so
		// downloadCallBack is already set when the handler is built.
		downloadHander = new DownloadHander(downloadCallBack);
		iv_second_dot = (ImageView)findViewById(R.id.iv_second_dot);
		iv_second_dot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				showImages();
			}
		});
		// Must come after mTabHost and mRadioGroup are looked up, because RadioTabsView is built
		// and decorated with them.
		setupListener(context);
	}

	@Override
	public void onTabInitialize(TabsViewData tab) {
		// The info tab receives the whole company, the image tab the local image list, and the
		// other tab is filled only when a non-empty local video list exists.
		switch (tab.getRadioId()) {
		case R.id.wiki_radio_info:
			CompanyIntroduceInfoView infoView = (CompanyIntroduceInfoView) findViewById(R.id.wiki_introduce_info);
			infoView.setCompany(mCompanyInfo);
			break;
		case R.id.wiki_radio_image:
			CompanyIntroduceImageView imageView = (CompanyIntroduceImageView) findViewById(R.id.wiki_introduce_image);
			imageView.setImages(mCompanyInfo.getLocalImageResources());
			break;
		case R.id.wiki_radio_other:
			showOtherResoures();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(int uncheckedId, int checkedId) {
	}
	
	private void setupListener(Context context) {
		mTabsView = new RadioTabsView(mTabHost, getTabList());
		mTabsView.Decorator(context, mRadioGroup);
		mTabsView.setOnTabListener(this);
		
		View btnBack = findViewById(R.id.wiki_btnback);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, Back does nothing; with one, it clears the tabs, notifies
				// the listener and releases the image view's resources.
				if (mListener != null) {
					mTabsView.clear();
					mListener.onBack();
					CompanyIntroduceImageView imageView = (CompanyIntroduceImageView) findViewById(R.id.wiki_introduce_image);
					imageView.release();
				}
			}
		});
		
		Button btnRefresh = (Button) findViewById(R.id.wiki_btnrefresh);
		btnRefresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the info tab starts a network download; the other two tabs just show a
				// toast.
				int viewID = mRadioGroup.getCheckedRadioButtonId();
				switch (viewID){
				case R.id.wiki_radio_info:
					ProductDownloader.downloadCompany(mCompanyInfo.getInfo(), updateCompnayHandler);
					break;
				case R.id.wiki_radio_image:
					UIHelper.makeToast(getContext(), "暂无图片更新。");
					break;
				case R.id.wiki_radio_other:
					UIHelper.makeToast(getContext(), "暂无更新。");
					break;
				}
			}
		});
	}
	
	private Handler updateCompnayHandler = new Handler() {   
        @Override   
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
            case DownloaderConstants.DOWNLOAD_STATE_DONE://更新成功
				// The downloaded CompanyDataInfo arrives in the message bundle under the key
				// "CompanyInfo".
				CompanyDataInfo info = (CompanyDataInfo)bundle.getSerializable("CompanyInfo");
				mCompanyInfo.setCompanyData(info);
				mCompanyInfo.CompanyUpdateTime = info.CompanyUpdateTime;
				WikiProvider p = new WikiProvider(getContext());
				int viewID = mRadioGroup.getCheckedRadioButtonId();
				// Only the info and image tabs are redrawn; the other-resources tab keeps its
				// current content.
				switch (viewID){
				case R.id.wiki_radio_info:
					CompanyIntroduceInfoView infoView = (CompanyIntroduceInfoView) findViewById(R.id.wiki_introduce_info);
					infoView.setCompany(mCompanyInfo);
					break;
				case R.id.wiki_radio_image:
					CompanyIntroduceImageView imageView = (CompanyIntroduceImageView) findViewById(R.id.wiki_introduce_image);
					imageView.setImages(mCompanyInfo.getLocalImageResources());
					break;
				}	
				ContentValues valuse = p.getCompanyValues(info);
				// The new server update time is stored as the local update time, so the saved row
				// records which version it now holds.
				valuse.put("LocalCompanyUpdateTime", TimeUtils.dateTime2String(info.CompanyUpdateTime));
				p.updateCompany(mCompanyInfo.Id, valuse);
				EbtUtils.smallToast(getContext(), "更新成功！");
            	break;
            case DownloaderConstants.DOWNLOAD_STATE_FAILED://更新失败
            	String errorStr = bundle.getString("error");
            	EbtUtils.smallToast(getContext(), errorStr);
            	break;
            default:
            	break;
            }
        }   
    }; 
    
    DownloadHander.DownloadCallBack downloadCallBack = new DownloadHander.DownloadCallBack() {
		
		@Override
		public void onDownloadStart() {
			// ProgressDialog.show creates and displays the dialog in one step; the callbacks below
			// cancel it.
			pDialog = ProgressDialog.show(getContext(), "下载图片", "请稍后...");
		}
		
		@Override
		public void onDownloadReDownload(Message msg) {
			// The dialog is dismissed and nulled on a duplicate request, so a later
			// onDownloadStart opens a new one.
			if(pDialog!=null && pDialog.isShowing())
	        {
				pDialog.cancel();
				pDialog = null;
	        }
			UIHelper.makeToast(getContext(), "已经在下载中");
		}
		
		@Override
		public void onDownloading(Message msg) {
			
		}
		
		@Override
		public void onDownloadFailed(Message msg) {
			if(pDialog!=null && pDialog.isShowing())
	        {
				pDialog.cancel();
				pDialog = null;
	        }
			String failedMsg = msg.getData().getString("error");
			// String concatenation would print "null", so a missing error is turned into an empty
			// suffix.
			if(failedMsg==null){
				failedMsg = "";
			}
			UIHelper.makeToast(getContext(), "下载失败。" + failedMsg);
			
			// The downloader's image-thread entry for this company id is removed on failure, just
			// as it is on success.
			ProductDownloader.removeDownloadCompanyImageThread(mCompanyInfo.Id);
		}
		
		@Override
		public void onDownloadDone() {
			// The old local image list is handed for deletion before the local fields are
			// overwritten; then the database is updated, the view redrawn and the markers
			// recomputed from the new local version.
			updateLocalCompanyImageRes();
			updateLocalDBCompanyImageRes();
			
			CompanyIntroduceImageView imageView = (CompanyIntroduceImageView) findViewById(R.id.wiki_introduce_image);
			imageView.setImages(mCompanyInfo.getLocalImageResources());

			setResourcesUpdateState();
			
			if(pDialog!=null && pDialog.isShowing())
	        {
				pDialog.cancel();
				pDialog = null;
	        }
			
			ProductDownloader.removeDownloadCompanyImageThread(mCompanyInfo.Id);
		}
	};
	
	
	DownloadHander.DownloadCallBack downloadCallBackVideoRes = new DownloadHander.DownloadCallBack() {
		
		@Override
		public void onDownloadStart() {
			buildPercentDialog();
		}
		
		@Override
		public void onDownloadReDownload(Message msg) {
			if(xh_pDialog!=null && xh_pDialog.isShowing()){
				xh_pDialog.cancel();
			}
			UIHelper.makeToast(getContext(), "已经在下载中");
		}
		
		@Override
		public void onDownloading(Message msg) {
			try {
				Bundle bundle = msg.getData();
				// Bundle.getDouble returns 0.0 for a missing key. Example: 512 of 2048 gives
				// 512*100/2048 = 25.0, so the progress is 25. If the total is 0, the double
				// division gives Infinity or NaN instead of throwing.
				Double d = bundle.getDouble("downloadLenth");
				Double all = bundle.getDouble("fileTotalSize");
				Double percent = (d*100/all)/1;
				// The catch also absorbs a failure if this runs before buildPercentDialog has
				// created the dialog.
				xh_pDialog.setProgress(percent.intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		@Override
		public void onDownloadFailed(Message msg) {
			if(xh_pDialog!=null && xh_pDialog.isShowing()){
				xh_pDialog.cancel();
			}
			String failedMsg = msg.getData().getString("error");
			if(failedMsg==null){
				failedMsg = "";
			}
			UIHelper.makeToast(getContext(), "下载失败." + failedMsg);
			ProductDownloader.removeDownloadCompanyVideosThread(mCompanyInfo.Id);
		}
		
		@Override
		public void onDownloadDone() {
			if(xh_pDialog!=null && xh_pDialog.isShowing()){
				xh_pDialog.cancel();
			}
			UIHelper.makeToast(getContext(), "下载完成");
			// An exception at any step skips the remaining steps, but the video-thread entry below
			// is still removed.
			try {
				updateLocalCompanyVideoRes();
				updateLocalDBCompanyVideoRes();
				CompanyIntroduceOtherView otherView = (CompanyIntroduceOtherView) findViewById(R.id.wiki_introduce_other);
				otherView.showResourses(mCompanyInfo.getLocalVideoResources2(getContext()));
				setResourcesUpdateState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ProductDownloader.removeDownloadCompanyVideosThread(mCompanyInfo.Id);
		}
	};
	
	DownloadHander downloadHanderVideoRes = new DownloadHander(downloadCallBackVideoRes);
	
	private List<TabsViewData> getTabList() {
		// Each entry pairs a content view id, a tab tag and a radio id; list order defines the tab
		// index that displayTabAt(0) selects.
		List<TabsViewData> list = new ArrayList<TabsViewData>(3);
		list.add(new TabsViewData(R.id.wiki_introduce_info, "tab1", R.id.wiki_radio_info));
		list.add(new TabsViewData(R.id.wiki_introduce_image, "tab2", R.id.wiki_radio_image));
		list.add(new TabsViewData(R.id.wiki_introduce_other, "tab3", R.id.wiki_radio_other));
		return list;
	}
	
	public void setListener(OnIntroduceBackListener listener){
		mListener = listener;
	}
	
	public void setCompany(CompanyInfo company){
		mCompanyInfo = company;
		
		//更新前后的资源，比较版本，标记圆点
		setResourcesUpdateState();
		
		// 更换标题
		TextView title = (TextView) findViewById(R.id.wiki_title);
		// Agencies and other companies get different title strings, chosen by IsAgency.
		title.setText(company.IsAgency ? R.string.wiki_introduce_title2 : R.string.wiki_introduce_title1);

		mRadioGroup.check(R.id.wiki_radio_info);
		// The info radio is checked and tab 0 is shown, so every newly set company opens on its
		// info tab.
		mTabsView.displayTabAt(0);
	}
	
	public void setResourcesUpdateState(){
		if(mCompanyInfo.isImagesVersionChanged()){
			// The marker bitmap is decoded again on each call; passing null clears the marker.
			wiki_radio_image.setUpdateIcon(BitmapFactory.decodeResource(getResources(), R.drawable.desktop_message_notice));
		}else{
			wiki_radio_image.setUpdateIcon(null);
		}
		if(mCompanyInfo.isVideosVersionChanged()){
			wiki_radio_other.setUpdateIcon(BitmapFactory.decodeResource(getResources(), R.drawable.desktop_message_notice));
		}else{
			wiki_radio_other.setUpdateIcon(null);
		}
	}
	/*
	 * 更新本地内存图片路径
	 */
	public void updateLocalCompanyImageRes(){
		// Must run before the assignments below, because afterwards getLocalImageResources would
		// describe the new images instead of the old ones.
		ProductDownloader.deleteCompanyInvainImages(mCompanyInfo.getLocalImageResources());

		//更新本地图片信息
		mCompanyInfo.LocalImageResource = mCompanyInfo.ImageResource;
		mCompanyInfo.LocalImageResourceVersion = mCompanyInfo.ImageResourceVersion;
	}
	/*
	 * 更新数据库图片版本与路径
	 */
	public void updateLocalDBCompanyImageRes(){
		WikiProvider provider = new WikiProvider(getContext());
		//需要更新图片的
		provider.updateCompanyImageRes(mCompanyInfo, 1);
	}
	public void updateLocalDBCompanyVideoRes(){
		WikiProvider provider = new WikiProvider(getContext());
		//需要更新视频的
		provider.updateCompanyViodeoRes(mCompanyInfo, 1);
	}
	public void updateLocalCompanyVideoRes(){
		// Follows the same order as the image version: the old local videos are passed for
		// deletion before the server fields overwrite the local ones.
		ProductDownloader.deleteCompanyInvainVideos(mCompanyInfo.getLocalVideoResources());

		//更新本地视频信息
		mCompanyInfo.LocalVideoRes = mCompanyInfo.VideoRes;
		mCompanyInfo.LocalVideoResVersion = mCompanyInfo.VideoResVersion;
	}
	
	
	private void showImages(){
		// The dot does nothing unless the image version changed; confirming starts an image
		// download whose events drive downloadCallBack and pDialog.
		if(mCompanyInfo.isImagesVersionChanged()){
			AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setTitle("发现有新的图片，确定要更新吗？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
		        }
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ProductDownloader.downloadCompanyImageRes(mCompanyInfo.getInfo(), downloadHander);
					dialog.cancel();
		        }
			}).create();
			dialog.show();
		}
	}
	
	private void showOtherResoures(){
		CompanyIntroduceOtherView otherView = (CompanyIntroduceOtherView) findViewById(R.id.wiki_introduce_other);
		try {
			List<VRepository> listRight = mCompanyInfo.getLocalVideoResources2(getContext());
			// A null or empty list leaves the other view as it was; errors from reading the list
			// are printed and swallowed.
			if(listRight!=null && listRight.size()>0){
				otherView.showResourses(listRight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建百分比下载进度条
	 * */
	private void buildPercentDialog(){
		// A non-cancelable 0–100 bar, matching the whole percent computed in onDownloading.
		xh_pDialog = new ProgressDialog(getContext());   
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);   
        xh_pDialog.setTitle("下载资源");
        xh_pDialog.setMessage("正在下载资源，请稍后...");
        xh_pDialog.setIcon(R.drawable.ic_launcher);   
        xh_pDialog.setIndeterminate(false);   
        xh_pDialog.setCancelable(false);   
        xh_pDialog.setProgress(0);   
        xh_pDialog.setMax(100);   
        xh_pDialog.show();   
	}
	/**
	 * Callback fired by the Back button after the tabs are cleared.
	 */
	public interface OnIntroduceBackListener {
		abstract void onBack();
	}
}
