/*
 * Starts and tracks background downloads and web-service calls for products, insurer companies,
 * company images and videos, jar files, agent cards and proposals, and reports back through
 * Android Handler messages or an OnDownloadCallBack. Many entry points spawn their own Thread or
 * hand a controller to the shared two-thread executor, send DOWNLOAD_STATE_START, and end with
 * DONE, FAILED or NO_NEED_DOWNLOAD carrying "error" and "error_num" extras. Static maps keyed by
 * product or company id hold the running controllers, stop the same download from starting twice,
 * and are emptied by the cancel and remove methods. Calls failing with EBTSoapHeaderException run
 * updateKey to fetch a fresh user key for later requests. The image helpers share one flow:
 * download to a ".temp" file, re-encode as PNG, then pass the temp path to EBTFileOption.
 */
package com.calvivik.util.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.calvivik.DataValidation;
import com.calvivik.datatype.android.EAreaBenefit;
import com.calvivik.datatype.android.EBenefitAttachment;
import com.calvivik.datatype.android.EStringArray;
import com.calvivik.datatype.android.EUmbrellaBenefit;
import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.entity.EbtUserInfo;
import com.calvivik.util.android.entity.FileTypeBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static state and static methods; it is not instantiated in this file, and all
 * download bookkeeping lives in the static maps below.
 */
public class ProductDownloader {
	/**
	 * Handler of the latest isNeedUpdateData call; cancleIsNeedUpdateDataThread sets it to null,
	 * which suppresses the start, general-failure and result messages of a check that is still
	 * running.
	 */
	private static Handler isNeedUpdateHandler;
	/**
	 * Thread of the latest isNeedUpdateData call, kept only so cancleIsNeedUpdateDataThread can
	 * interrupt it; a newer call overwrites it.
	 */
	private static Thread wikiCheckUpdateThread;
	/**
	 * Running product controllers per product id; a non-null entry is what isProductDownloading
	 * reports, and it stays until cancel or removeDownloadProductThread removes it.
	 */
	private static Map<Integer, ArrayList<DownloadController4Product>> productThreads = new ConcurrentHashMap<Integer, ArrayList<DownloadController4Product>>();
	/**
	 * Company controllers per company id, package-private so other classes in this package can
	 * reach it; downloadCompany and both getDownload*CompanyRes methods do nothing further when an
	 * entry exists.
	 */
	static Map<Integer, ArrayList<DownloadController4Company>> companyThreads = new ConcurrentHashMap<Integer, ArrayList<DownloadController4Company>>();
	/**
	 * Image controllers keyed by company id as a String; an existing entry makes
	 * downloadCompanyImageRes reply with DOWNLOAD_STATE_REDOWNLOAD instead of starting again.
	 */
	private static Map<String, ArrayList<DownloadController4Company>> companyImageThreads = new ConcurrentHashMap<String, ArrayList<DownloadController4Company>>();
	/**
	 * Video counterpart of companyImageThreads, holding the DownloadController4Http instances
	 * started by downloadCompanyVideoRes.
	 */
	private static Map<String, ArrayList<DownloadController4Http>> companyVideoThreads = new ConcurrentHashMap<String, ArrayList<DownloadController4Http>>();
	static String TAG = "ProductDownloader";
	/**
	 * Pool of two worker threads; in this class only downloadProduct submits to it, so at most two
	 * product downloads run at once and later ones wait in its queue. The other entry points start
	 * threads of their own.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(2);
	
	/**
	 * Queues one product download and returns at once. The resource check runs on the caller's
	 * thread, and the controller is registered in productThreads before execute, so
	 * isProductDownloading already answers true when this returns. Exceptions while building or
	 * queueing the controller are only printed.
	 */
	public static void downloadProduct(ProductDatainfo product,Handler handler){
		Log.d(TAG, "downloadProduct DownloadController4Product start");
		// Reads and parses the product's stored JSON and tests each resource file it names, all on
		// the calling thread.
		boolean isResAllExist = isProductResExist(product.CompanyId, product.ProductId);
		try{
			DownloadController4Product downloadController = new DownloadController4Product(product,handler);
			// A second call for the same product id adds another controller to the existing list
			// instead of replacing it, so cancel reaches both.
			ArrayList<DownloadController4Product> threadlist = productThreads.get(product.ProductId);
			if(threadlist == null){
				threadlist = new ArrayList<DownloadController4Product>();
			}
			threadlist.add(downloadController);
			// The put is needed for a newly created list, which is what registers the product; for
			// an existing list it stores the same object again.
			productThreads.put(product.ProductId, threadlist);
			if(!isResAllExist){
				//资源不完整时强制更新。
				downloadController.setLocalProductVersion(0);
				downloadController.setLocalResVersion(0);
			}

			// execute returns immediately; the controller runs later on one of the two pool
			// threads.
			executor.execute(downloadController);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * 供产品下载使用的企业详情下载，只获取企业资源，不做检查。
	 * @param compInfo
	 * @param handler
	 */
	public static void downloadCompany(final CompanyDataInfo compInfo,final Handler handler){
		// Checks the server data version on a new thread and, only when a version greater than
		// zero comes back, runs getDownloadCompanyRes on that same thread. If companyThreads
		// already holds the id, no request is made, serverVersion stays 0 and nothing follows. A
		// timeout, any other failure or an empty reply also leaves it at 0, and in none of these
		// cases does the handler get a message.
		Thread downLoader = new Thread(){
			public void run(){
				Log.d(TAG, "  downloadCompany run");
				String wsdl = "http://datv2.service-a.example:9089/GetVersionData.asmx?wsdl";
				String soapAction = "http://res.service-b.example/GetLatestVersionInfoWithLogInfo";
				String xmlns = "http://res.service-b.example/";
				String method = "GetLatestVersionInfoWithLogInfo";
				Map<String,String> paramsMap = new HashMap<String,String>();
				int serverVersion = 0;
				try{
					//没有加载过的才需要获取；
					if(companyThreads.get(compInfo.companyId) == null){
						// The request carries an empty parameter map; the reply is read as a JSON
						// object whose "Table" array holds rows with an integer "version".
						String result = WebServiceRequestHelper.sendRequest(paramsMap,wsdl,soapAction,method,xmlns);
						if(result!=null && !result.isEmpty()){
							JSONTokener jsonParser = new JSONTokener(result);
							JSONObject obj = (JSONObject)  jsonParser.nextValue();
							JSONArray objArray = obj.getJSONArray("Table");
							JSONObject item;
							// Each row overwrites serverVersion, so the last row decides: rows
							// with versions 3 then 7 give 7, rows 7 then 3 give 3.
							int j = objArray.length();
					        for(int i=0;i<j;i++)    
					        {    
					        	item = (JSONObject)objArray.get(i);
					        	serverVersion = item.getInt("version");
					        }    
						}
					}
				} catch (EBTSoapHeaderException e) {
					e.printStackTrace();
				}catch(ConnectTimeoutException e){
					// 超时不做处理
				} catch(Exception e){
					e.printStackTrace();
				}
				if(serverVersion>0){
					getDownloadCompanyRes(compInfo,handler);
				}
				
			}
		};
		downLoader.start();
	}
	/**
	 * Runs getDownloadCompanyRes on a new thread, skipping the server version query that
	 * downloadCompany makes first.
	 */
	public static void downloadCompanyRes(final CompanyDataInfo compInfo,
			final Handler handler) {
		Thread downLoader = new Thread() {
			public void run() {
				getDownloadCompanyRes(compInfo, handler);
			}
		};
		downLoader.start();
	}
	/**
	 * Decides on the current thread whether the company logo and proposal must be fetched and, if
	 * so, starts a DownloadController4Company for them; otherwise it reports DOWNLOAD_STATE_DONE
	 * at once. Nothing at all is sent when companyThreads already holds the company id.
	 */
	static void getDownloadCompanyRes(CompanyDataInfo compInfo,Handler handler){
		Log.d("ProductDownloader", " downloadCompanyRes run");
		//没有加载过的才需要获取；
		ArrayList<DownloadController4Company> threadList = companyThreads.get(Integer.valueOf(compInfo.companyId));
		if(threadList==null ){

			ArrayList<FileTypeBean> fileTypeBeanlist = new ArrayList<FileTypeBean>();
			// Only non-empty URLs become entries; with neither a logo nor a proposal the list is
			// empty, isAllFileExist returns true for it, and the decision rests on the update
			// times alone.
			if(compInfo.Logo!=null && !"".equals(compInfo.Logo))
				fileTypeBeanlist.add(new FileTypeBean(compInfo.Logo,"logo"));
		    if(compInfo.proposal!=null && !"".equals(compInfo.proposal))
		    	fileTypeBeanlist.add(new FileTypeBean(compInfo.proposal,"companyProposal"));
		    for(FileTypeBean file:fileTypeBeanlist){
		    	Log.d(TAG, "downloadCompanyRes FileType:"+file.getFileType()+" url:"+file.getStrUrl());
		    }
		    //如果企业信息或者文件资源有改变，或者本地没有相应文件，则需要下载。
		    boolean isAllFileExist = isAllFileExist(getCompanyFileByFileType(fileTypeBeanlist,compInfo.companyId));
			boolean isNeedUpDate = false;
			// A missing local or server update time counts as a change, so a company never stamped
			// locally is downloaded. Example: local 10:00 and server 11:00 downloads; equal times
			// skip unless a file is missing.
			if(compInfo.LocalCompanyUpdateTime ==null || compInfo.CompanyUpdateTime==null){
				isNeedUpDate = true;
			}else{
				if (compInfo.LocalCompanyUpdateTime
						.before(compInfo.CompanyUpdateTime)) {// 后台信息比本地更新
					isNeedUpDate = true;
				}
			}
			if(isNeedUpDate || !isAllFileExist)
			{
				Log.d(TAG, "isResourceVersionChanged or  is  not All Files Exist");
				DownloadController4Company downloader;
				// The company id is passed as text, followed by the literal "0" and false as in
				// the other company downloads; the controller runs as its own thread, not on the
				// executor.
				downloader = new DownloadController4Company(
						fileTypeBeanlist, "" + compInfo.companyId, "" + 0,
						false, handler);
				downloader.start();
			}else{
				Log.d(TAG, "not need download");
				// The handler is optional; with null the no-download case is silent.
				if (handler != null) {
					Message msg = new Message();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
					handler.sendMessage(msg);				
					
				}
			}
		}
	}
	
	/* mode 1表示企业资源和文件夹缩略图都下载  2表示只下载企业资源  3表示只下载文件夹缩略图 */
	public static void downloadCorpCompanyRes(final CompanyDataInfo compInfo,
			final List floderUrlList, final int mode, final Handler handler) {
		// Runs getDownloadCorpCompanyRes on a new thread. floderUrlList is a raw List, so its
		// elements are only checked as Strings when the loop reads them in mode 1 or 3.
		Thread downLoader = new Thread() {
			public void run() {
				getDownloadCorpCompanyRes(compInfo, floderUrlList, mode, handler);
			}
		};
		downLoader.start();
	}
	
	/**
	 * Builds a mixed download list for a corporate company and starts it without checking local
	 * files or update times; the only guard is an existing companyThreads entry. Mode 1 collects
	 * logo, proposal, interpretation and every folder thumbnail, mode 2 the first three, mode 3
	 * only the thumbnails. Any other mode leaves the list empty and a controller is still started.
	 * In modes 1 and 3 a null floderUrlList throws NullPointerException.
	 */
	private static void getDownloadCorpCompanyRes(CompanyDataInfo compInfo,
			List<String> floderUrlList, int mode, Handler handler) {
		Log.d("ProductDownloader", " downloadCompanyRes run");
		// 没有加载过的才需要获取；
		ArrayList<DownloadController4Company> threadList = companyThreads
				.get(compInfo.companyId);
		if (threadList == null) {

			ArrayList<FileTypeBean> fileTypeBeanlist = new ArrayList<FileTypeBean>();
			if (mode == 1 || mode == 2) {
				new PolicyData();
				if (compInfo.Logo != null && !"".equals(compInfo.Logo))
					fileTypeBeanlist.add(new FileTypeBean(compInfo.Logo, "logo"));
				if (compInfo.proposal != null && !"".equals(compInfo.proposal))
					fileTypeBeanlist.add(new FileTypeBean(compInfo.proposal,
							"companyProposal"));
				// AutoExplanUrl is collected here as "interpretation"; getDownloadCompanyRes
				// fetches only logo and proposal.
				if (compInfo.AutoExplanUrl != null
						&& !"".equals(compInfo.AutoExplanUrl))
					fileTypeBeanlist.add(new FileTypeBean(
							compInfo.AutoExplanUrl, "interpretation"));

				for (FileTypeBean file : fileTypeBeanlist) {
					Log.d(TAG, "downloadCompanyRes FileType:"
							+ file.getFileType() + " url:" + file.getStrUrl());
				}
			}
			if (mode == 1 || mode == 3) {
				for (String item : floderUrlList) {
					fileTypeBeanlist.add(new FileTypeBean(item,
							"corp_folder_thumbnail"));
				}
			}
				/** 混合更新的资源文件 */
				Log.d(TAG, "isResourceVersionChanged or  is  not All Files Exist");
				DownloadController4Company downloader;
				downloader = new DownloadController4Company(fileTypeBeanlist, ""
						+ compInfo.companyId, "" + 0, false, handler);
				downloader.start();

		}
	}
	
	
	/**
	 * 保险公司首页图下载入口
	 * 
	 * @param compInfo
	 * @param handler
	 */
	public static void downloadCompanyImageRes(
			final CompanyDataInfo compInfo, final Handler handler) {

		// Starts one DownloadController4Company for all company pictures unless one is already
		// registered for this id. START goes out before any check, so the handler sees START
		// followed by the controller's own reports, by FAILED with INT_DOWNLOAD_ERROR_NO_RES, or
		// by DOWNLOAD_STATE_REDOWNLOAD with INT_DOWNLOAD_IS_DOWNLOADING. The map entry stays until
		// removeDownloadCompanyImageThread clears it, which must happen before the same company
		// can be fetched again.
		if (handler != null) {// 准备进入下载阶段
			Message mess = new Message();
			mess.what = DownloaderConstants.DOWNLOAD_STATE_START;
			// Only the what code is sent; the Message above serves just to hold it.
			handler.sendEmptyMessage(mess.what);
		}

		// The lookup uses compInfo.companyId directly while the put below uses "" + companyId; for
		// a String id both give the same key.
		ArrayList<DownloadController4Company> threadlist = companyImageThreads
				.get(compInfo.companyId);
		if (threadlist == null) {
			ArrayList<DownloadController4Company> threadlist1 = new ArrayList<DownloadController4Company>();
			List<String> fileList = compInfo.getImageResources();
			ArrayList<FileTypeBean> downloadFileList = new ArrayList<FileTypeBean>();
			// Both null and an empty list from getImageResources count as nothing to fetch.
			if (fileList == null || fileList.size() == 0) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				data.putString("error", "没有需要下载的资源");
				data.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_ERROR_NO_RES);
				msg.setData(data);
				if (handler != null)
					handler.sendMessage(msg);
			} else {
				for (String url : fileList) {
					downloadFileList.add(new FileTypeBean(url, "companyPic"));
				}
				DownloadController4Company downloader = new DownloadController4Company(
						downloadFileList, "" + compInfo.companyId, "" + 0,
						false, handler);
				// Registration happens before start, so a call arriving while this controller runs
				// is refused.
				threadlist1.add(downloader);
				companyImageThreads.put("" + compInfo.companyId, threadlist1);
				downloader.start();
			}
		} else {
			Message msg = new Message();
			Bundle data = new Bundle();
			msg.what = DownloaderConstants.DOWNLOAD_STATE_REDOWNLOAD;
			data.putString("error", "已经在下载中");
			data.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_IS_DOWNLOADING);
			msg.setData(data);
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	/**
	 * 保险公司视频下载入口
	 * 
	 * @param compInfo
	 * @param handler
	 */
	public static void downloadCompanyVideoRes(
			final CompanyDataInfo compInfo, final Handler handler) {
		// Video version of downloadCompanyImageRes with the same START message, duplicate guard
		// and failure replies; the URLs come from getVideoResources2, entries are typed
		// "companyVid", and the worker is a DownloadController4Http registered in
		// companyVideoThreads.
		if (handler != null) {// 准备进入下载阶段
			Message mess = new Message();
			mess.what = DownloaderConstants.DOWNLOAD_STATE_START;
			handler.sendEmptyMessage(mess.what);
		}
		ArrayList<DownloadController4Http> threadlist = companyVideoThreads
				.get(compInfo.companyId);
		if (threadlist == null) {
			ArrayList<DownloadController4Http> threadlist1 = new ArrayList<DownloadController4Http>();
			List<String> fileList = compInfo.getVideoResources2();
			if (fileList == null || fileList.size() == 0) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
				data.putString("error", "没有需要下载的资源");
				data.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_ERROR_NO_RES);
				msg.setData(data);
				if (handler != null)
					handler.sendMessage(msg);
			} else {
				if (fileList != null) {
					ArrayList<FileTypeBean> downloadFileList = new ArrayList<FileTypeBean>();
					for (String url : fileList) {
						downloadFileList
								.add(new FileTypeBean(url, "companyVid"));
					}
					DownloadController4Http downloader = new DownloadController4Http(
							downloadFileList, "" + compInfo.companyId, "" + 0,
							handler);
					threadlist1.add(downloader);
					companyVideoThreads.put("" + compInfo.companyId, threadlist1);
					downloader.start();
				}
			}
		} else {
			Message msg = new Message();
			Bundle data = new Bundle();
			msg.what = DownloaderConstants.DOWNLOAD_STATE_REDOWNLOAD;
			data.putString("error", "已经在下载中");
			data.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_IS_DOWNLOADING);
			msg.setData(data);
			if (handler != null)
				handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取产品缩略图，显示在列表中。
	 * 
	 * @param productId
	 * @param url
	 * @param view
	 */
	public static void getProductThumbnail(final int companyId,
			final int productId, final String url, final ImageView view,
			final int resource_id) {

		// Loads a product thumbnail into view on a new thread. If the file at getThumbnailName
		// exists it goes straight to EBTFileOption.EBTFileNameEncrypt with the view; otherwise a
		// non-empty url is downloaded, decoded and written as PNG to a ".temp" sibling, and that
		// temp path is handed over instead. With no local file and a null or empty url,
		// resource_id is shown.
		Thread downLoader = new Thread() {
			public void run() {

				String fileFullPath = EBTFilePathHelper.getThumbnailName(
						"" + companyId, "" + productId);
				File file = new File(fileFullPath);
				File tempFile = null;
				if (!file.exists()) {
					if (url != null && !"".equals(url)) {
						try {
							// Example: "/sd/app/10/20/thumb.png" gives fileName "thumb.png",
							// filePath "/sd/app/10/20" and fileName2 "thumb.png.temp". A path
							// without "/" makes lastIndexOf return -1 and the second substring
							// throws StringIndexOutOfBoundsException, which the IOException catch
							// does not handle.
							final String fileName = fileFullPath
									.substring(fileFullPath.lastIndexOf('/') + 1);
							final String filePath = fileFullPath.substring(
									0, fileFullPath.lastIndexOf("/"));
							final String fileName2 = fileName + ".temp";
							Log.e("ToolBar", " URL:" + url + "  filePath :"
									+ filePath + " fileName:" + fileName2);
							File fileDir = new File(filePath);
							// The result of mkdirs is not checked; if it fails, createNewFile
							// below throws IOException.
							if (!fileDir.exists()) {
								fileDir.mkdirs();
							}
							tempFile = new File(filePath, fileName2);
							// A leftover temp file is first renamed to the final path plus the
							// current time in milliseconds and deleted, so createNewFile starts
							// from an empty file; when no temp exists the rename fails and the
							// delete does nothing.
							File filedel = new File(file.getAbsolutePath()
									+ System.currentTimeMillis());
							tempFile.renameTo(filedel);
							filedel.delete();
							tempFile.createNewFile();
							HttpURLConnection conn = (HttpURLConnection) new URL(
									url).openConnection();
							// Only the connect timeout, 6000 ms, is set on this connection.
							conn.setConnectTimeout(6000);
							conn.setDoInput(true);
							conn.setUseCaches(false);
							conn.connect();

							InputStream is = null;
							Bitmap map;
							// The stream is closed and the connection dropped in finally even if
							// decoding throws.
							try {
								is = conn.getInputStream();
								// decodeStream returns null for data that is not an image; then
								// nothing is written and the empty temp file stays in place.
								map = BitmapFactory.decodeStream(is);
							} finally {
								if (is != null)
									is.close();
								conn.disconnect();
							}
							if (map != null) {

								FileOutputStream out = new FileOutputStream(
										tempFile);
								try {
									// The bitmap is re-encoded as PNG whatever format the server
									// sent; PNG is lossless, so the quality value 80 has no
									// effect.
									if (map.compress(Bitmap.CompressFormat.PNG,
											80, out)) {
										out.flush();
									}
								} finally {
									out.close();
								}

								// The temp path, not the final one, is passed on together with the
								// value of EBTGetAdviceInfo.getUid() and the view that is to show
								// the image.
								if (tempFile != null && tempFile.exists()) {
									EBTFileOption option = new EBTFileOption();
									option.EBTFileNameEncrypt(fileFullPath
											+ ".temp",
											EBTGetAdviceInfo.getUid(), view);
								}
							}

						} catch (IOException e) {
							// On a network or file error the partial temp file is deleted and the
							// view is left unchanged.
							e.printStackTrace();
							if (tempFile != null)
								tempFile.delete();
						}
					} else {
						// view.post runs setImageResource on the view's UI thread, since this code
						// runs on a background thread.
						view.post(new Runnable() {
							public void run() {
								view.setImageResource(resource_id);
							}
						});
					}
				} else {
					// With the file already present, the final path itself is handed over and
					// nothing is downloaded.
					EBTFileOption option = new EBTFileOption();
					option.EBTFileNameEncrypt(fileFullPath,
							EBTGetAdviceInfo.getUid(), view);
				}
			}
		};
		downLoader.start();

	}

	/**
	 * 获取保险公司logo
	 * 
	 * @param url
	 * @param view
	 */
	public static void getCompanyLogo(final int companyId, final String url,
			final ImageView view, final int resource_id, final boolean isNeedUpdate) {
		// Same flow as getProductThumbnail for the company logo path, except that isNeedUpdate
		// true fetches the logo again even when its file exists.
		Thread downLoader = new Thread() {
			public void run() {

				String fileFullPath = EBTFilePathHelper
						.getCompanyLogoName("" + companyId);
				File file = new File(fileFullPath);
				File tempFile = null;
				// Example: file present and isNeedUpdate false only hands over the existing file;
				// file present and isNeedUpdate true downloads again through the temp file.
				if (!file.exists() || isNeedUpdate) {
					if (url != null && !"".equals(url)) {
						try {
							final String fileName = fileFullPath
									.substring(fileFullPath.lastIndexOf('/') + 1);
							final String filePath = fileFullPath.substring(
									0, fileFullPath.lastIndexOf("/"));
							final String fileName2 = fileName + ".temp";
							Log.e("ToolBar", " URL:" + url + "  filePath :"
									+ filePath + " fileName:" + fileName2);
							File fileDir = new File(filePath);
							if (!fileDir.exists()) {
								fileDir.mkdirs();
							}
							tempFile = new File(filePath, fileName2);
							File filedel = new File(file.getAbsolutePath()
									+ System.currentTimeMillis());
							tempFile.renameTo(filedel);
							filedel.delete();
							tempFile.createNewFile();
							HttpURLConnection conn = (HttpURLConnection) new URL(
									url).openConnection();
							conn.setConnectTimeout(6000);
							conn.setDoInput(true);
							conn.setUseCaches(false);
							conn.connect();

							InputStream is = conn.getInputStream();
							Bitmap map = BitmapFactory.decodeStream(is);
							is.close();
							if (map != null) {

								FileOutputStream out = new FileOutputStream(
										tempFile);
								if (map.compress(Bitmap.CompressFormat.PNG,
										80, out)) {
									out.flush();
								}
								out.close();

								if (tempFile != null && tempFile.exists()) {
									EBTFileOption option = new EBTFileOption();
									option.EBTFileNameEncrypt(fileFullPath
											+ ".temp",
											EBTGetAdviceInfo.getUid(), view);
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
							if (tempFile != null)
								tempFile.delete();
						}
					} else {
						view.post(new Runnable() {
							public void run() {
								view.setImageResource(resource_id);
							}
						});
					}
				} else {
					EBTFileOption option = new EBTFileOption();
					option.EBTFileNameEncrypt(fileFullPath,
							EBTGetAdviceInfo.getUid(), view);
				}
			}
		};
		downLoader.start();
	}
	
	/**
	 *  
	 * @param url
	 * @param view
	 */
	public static void getCropCompanyLogo1(final int companyId, final String url,
			final ImageView view, final int resource_id, final boolean isNeedUpdate) {
		// Same as getCompanyLogo, but the image is stored under getCorpCompanyLogo1Name and no URL
		// line is logged.
		Thread downLoader = new Thread() {
			public void run() {

				String fileFullPath = EBTFilePathHelper
						.getCorpCompanyLogo1Name("" + companyId);
				File file = new File(fileFullPath);
				File tempFile = null;
				if (!file.exists() || isNeedUpdate) {
					if (url != null && !"".equals(url)) {
						try {
							final String fileName = fileFullPath
									.substring(fileFullPath.lastIndexOf('/') + 1);
							final String filePath = fileFullPath.substring(
									0, fileFullPath.lastIndexOf("/"));
							final String fileName2 = fileName + ".temp";
							File fileDir = new File(filePath);
							if (!fileDir.exists()) {
								fileDir.mkdirs();
							}
							tempFile = new File(filePath, fileName2);
							File filedel = new File(file.getAbsolutePath()
									+ System.currentTimeMillis());
							tempFile.renameTo(filedel);
							filedel.delete();
							tempFile.createNewFile();
							HttpURLConnection conn = (HttpURLConnection) new URL(
									url).openConnection();
							conn.setConnectTimeout(6000);
							conn.setDoInput(true);
							conn.setUseCaches(false);
							conn.connect();

							InputStream is = conn.getInputStream();
							Bitmap map = BitmapFactory.decodeStream(is);
							is.close();
							if (map != null) {

								FileOutputStream out = new FileOutputStream(
										tempFile);
								if (map.compress(Bitmap.CompressFormat.PNG,
										80, out)) {
									out.flush();
								}
								out.close();

								if (tempFile != null && tempFile.exists()) {
									EBTFileOption option = new EBTFileOption();
									option.EBTFileNameEncrypt(fileFullPath
											+ ".temp",
											EBTGetAdviceInfo.getUid(), view);
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
							if (tempFile != null)
								tempFile.delete();
						}
					} else {
						view.post(new Runnable() {
							public void run() {
								view.setImageResource(resource_id);
							}
						});
					}
				} else {
					EBTFileOption option = new EBTFileOption();
					option.EBTFileNameEncrypt(fileFullPath,
							EBTGetAdviceInfo.getUid(), view);
				}
			}
		};
		downLoader.start();
	}
	/**
	 * 批量下载保险公司logo
	 * @param compInfoList
	 */
	public static void getCompanysLogo(final List<CompanyDataInfo> compInfoList){
		// Fetches many company logos one after another on a single new thread, skipping null
		// entries, companies whose logo file exists and companies without a Logo URL. No view is
		// involved, so the temp file goes to the two-argument EBTFileNameEncrypt. An IOException
		// for one company only deletes its temp file and the loop moves on; compInfoList itself
		// must be non-null.
		Thread downLoader = new Thread() {
			public void run() {
	    	for(final CompanyDataInfo compInfo:compInfoList){
	    		if(compInfo!=null){
			    	String fileFullPath =  EBTFilePathHelper.getCompanyLogoName(""+compInfo.companyId);
			    	File file = new File(fileFullPath);
			    	File tempFile = null;
			    	// Unlike getCompanyLogo there is no forced refresh; an existing logo is kept.
			    	if(!file.exists() ){
			    		if(compInfo.Logo!=null && !(compInfo.Logo.equals(""))){
							try {
								final String fileName =  fileFullPath.substring(fileFullPath.lastIndexOf('/')+1);
								final String filePath = fileFullPath.substring(0,fileFullPath.lastIndexOf("/"));
								final String fileName2 = fileName+".temp";
								Log.e("ToolBar"," URL:"+compInfo.Logo+"  filePath :"+filePath+" fileName:"+fileName2);
								File fileDir=new File(filePath);
								if(!fileDir.exists()){
									fileDir.mkdirs();
								}
								tempFile = new File(filePath,fileName2);			
								File filedel = new File(file.getAbsolutePath()+System.currentTimeMillis());
						    	tempFile.renameTo(filedel);
						    	filedel.delete();
								tempFile.createNewFile();
								HttpURLConnection conn = (HttpURLConnection)new URL(compInfo.Logo).openConnection();
								conn.setConnectTimeout(6000);
								conn.setDoInput(true);
								conn.setUseCaches(false);
								conn.connect();
								
								InputStream is = conn.getInputStream();
								Bitmap map = BitmapFactory.decodeStream(is);
								is.close();
								if(map!=null){
					                
					                            FileOutputStream out = new FileOutputStream(tempFile);
					                            if(map.compress(Bitmap.CompressFormat.PNG, 80, out)){    
					                                out.flush();    
					                            }
					                            out.close();
										
										if(tempFile!=null && tempFile.exists()){
											EBTFileOption option = new EBTFileOption();
											option.EBTFileNameEncrypt(fileFullPath+".temp",EBTGetAdviceInfo.getUid());											
										}
				                }

							} catch (IOException e) {
								e.printStackTrace();
								if(tempFile!=null)
									tempFile.delete();
							}
			    		}
			    	}
	    		}
	    	}
			}
		};
		downLoader.start();
	}

	/*
	 * 获取用户头像
	 * 
	 * @param url
	 * 
	 * @return
	 */
	public static Bitmap getAgentCardThumbnail(String url) {

		// Returns the agent card image for url synchronously, doing network and file I/O on the
		// caller's thread, so on Android it must not run on the main thread. The local path comes
		// from getAgentCardThumbnail(url): an existing file is decoded directly, otherwise the
		// image is downloaded, cached as a PNG temp file and returned. The result is null for a
		// null or empty url, an undecodable response or an IOException before decoding; an
		// IOException while writing the cache still returns the decoded bitmap.
		Bitmap bitmap = null;
		if (url != null && !"".equals(url)) {
			String fileFullPath = EBTFilePathHelper
					.getAgentCardThumbnail(url);
			File file = new File(fileFullPath);
			File tempFile = null;
			if (!file.exists()) {
					try {
						final String fileName = fileFullPath
								.substring(fileFullPath.lastIndexOf('/') + 1);
						final String filePath = fileFullPath
								.substring(0, fileFullPath.lastIndexOf("/"));
						final String fileName2 = fileName + ".temp";
						Log.e(TAG, " URL:" + url + "  filePath :" + filePath
								+ " fileName:" + fileName2);
						File fileDir = new File(filePath);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						tempFile = new File(filePath, fileName2);
						File filedel = new File(file.getAbsolutePath()
								+ System.currentTimeMillis());
						tempFile.renameTo(filedel);
						filedel.delete();
						tempFile.createNewFile();
						HttpURLConnection conn = (HttpURLConnection) new URL(
								url).openConnection();
						conn.setConnectTimeout(6000);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						conn.connect();

						InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						if (bitmap != null) {

							FileOutputStream out = new FileOutputStream(
									tempFile);
							if (bitmap.compress(Bitmap.CompressFormat.PNG, 80,
									out)) {
								out.flush();
							}
							out.close();

							if (tempFile != null && tempFile.exists()) {
								EBTFileOption option = new EBTFileOption();
								option.EBTFileNameEncrypt(fileFullPath
										+ ".temp", EBTGetAdviceInfo.getUid());
							}
						}

					} catch (IOException e) {
						e.printStackTrace();
						if (tempFile != null)
							tempFile.delete();
					}
				} else {
				// decodeFile returns null when the cached file is not a readable image.
				bitmap = BitmapFactory.decodeFile(fileFullPath);
			}
		}
		return bitmap;
	}
	public static Bitmap downloadThumbnail(String url,String fileFullPath) {

		// Same as getAgentCardThumbnail, but the caller chooses the cache path, which must contain
		// a "/" so it can be split into directory and file name; a miss returns the bitmap decoded
		// from the network, a hit the one decoded from fileFullPath.
		Bitmap bitmap = null;
		if (url != null && !"".equals(url)) {
			File file = new File(fileFullPath);
			File tempFile = null;
			if (!file.exists()) {
					try {
						final String fileName = fileFullPath
								.substring(fileFullPath.lastIndexOf('/') + 1);
						final String filePath = fileFullPath
								.substring(0, fileFullPath.lastIndexOf("/"));
						final String fileName2 = fileName + ".temp";
						Log.e(TAG, " URL:" + url + "  filePath :" + filePath
								+ " fileName:" + fileName2);
						File fileDir = new File(filePath);
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}
						tempFile = new File(filePath, fileName2);
						File filedel = new File(file.getAbsolutePath()
								+ System.currentTimeMillis());
						tempFile.renameTo(filedel);
						filedel.delete();
						tempFile.createNewFile();
						HttpURLConnection conn = (HttpURLConnection) new URL(
								url).openConnection();
						conn.setConnectTimeout(6000);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						conn.connect();

						InputStream is = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						if (bitmap != null) {

							FileOutputStream out = new FileOutputStream(
									tempFile);
							if (bitmap.compress(Bitmap.CompressFormat.PNG, 80,
									out)) {
								out.flush();
							}
							out.close();

							if (tempFile != null && tempFile.exists()) {
								EBTFileOption option = new EBTFileOption();
								option.EBTFileNameEncrypt(fileFullPath
										+ ".temp", EBTGetAdviceInfo.getUid());
							}
						}

					} catch (IOException e) {
						e.printStackTrace();
						if (tempFile != null)
							tempFile.delete();
					}
				} else {
				bitmap = BitmapFactory.decodeFile(fileFullPath);
			}
		}
		return bitmap;
	}	
	
	/**
	 * 下载jar包
	 * @param url
	 * @param callBack
	 */
	public static void downloadJar(String url,OnDownloadCallBack callBack){
		// Downloads one file typed "JAR" to getJarFileName on a SingleFileDownloadThread; the
		// callback is attached before start, so the thread cannot report before it has one.
		FileTypeBean bean = new FileTypeBean(url, "JAR");
		String filePath = EBTFilePathHelper.getJarFileName();
		SingleFileDownloadThread downloadThread = new SingleFileDownloadThread(bean, filePath, 0);
		downloadThread.setCallBack(callBack);
		downloadThread.start();
		
	}
	
	/**
	 * Same as downloadJar, with the target path from getPMSJarFileName.
	 */
	public static void downloadPMSJar(String url,OnDownloadCallBack callBack){
		FileTypeBean bean = new FileTypeBean(url, "JAR");
		String filePath = EBTFilePathHelper.getPMSJarFileName();
		SingleFileDownloadThread downloadThread = new SingleFileDownloadThread(bean, filePath, 0);
		downloadThread.setCallBack(callBack);
		downloadThread.start();
		
	}
	
	
	/**
	 * Requests QueryWithLogInfo with OriVersion set to localversion, e.g. 12 sent as "12", and
	 * passes the raw reply, possibly null or empty, to onSuccess. A header failure reports a
	 * network message and then refreshes the key through updateKey, a timeout reports a timeout
	 * message, and any other Exception reports "下载失败". If onSuccess itself throws, that catch also
	 * calls onFailure. The worker calls callBack without a null check, so it must be non-null.
	 */
	public static void downServerData(final OnDownloadCallBack callBack,final int localversion){
		Thread downLoader = new Thread(){
			public void run(){
				String wsdl = "http://datv2.service-a.example:9089/GetVersionData.asmx?wsdl";
				String soapAction = "http://res.service-b.example/QueryWithLogInfo";
				String method = "QueryWithLogInfo";
				String xmlns = "http://res.service-b.example/";
				Map<String,String> paramsMap = new HashMap<String,String>();
				paramsMap.put("OriVersion", localversion+"");
				try{
					String result = WebServiceRequestHelper.sendRequest(paramsMap,wsdl,soapAction,method,xmlns);
					Log.d(TAG, "downServerData result:"+result);
					callBack.onSuccess(result);
				} catch (EBTSoapHeaderException e) {
					callBack.onFailure("无法请求服务，请检查网络后重试！");
					updateKey();
				}catch(ConnectTimeoutException e){
					Log.d(TAG, "downloadCompany Exception:"+e.toString());
					callBack.onFailure("网络连接超时，请重试！");
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onFailure("下载失败");
				}
			}
		};
		downLoader.start();
		// onStart runs on the calling thread after the worker has started, so its order against
		// onSuccess or onFailure from the worker is not fixed.
		if(callBack!=null)
			callBack.onStart();
	}

	/**
	 * 通过AgentID在服务器获取用户名片
	 * @param agentId
	 * @param handler
	 */
	public static void downAgentCardData(final int agentId,final Handler handler){
		Thread downLoader = new Thread(){
			public void run(){
				// Fetches the business card of agentId on a new thread through the
				// GetBusnsCardInfo service and returns the reply under "json" in a DONE message.
				// ConnectionDetector.checkCASWSServer is asked first: false gives FAILED with
				// INT_DOWNLOAD_NETWORK_SERVER, while a check that throws leaves isConnection true
				// and the request is tried anyway.
				if (handler != null) {// 准备进入下载阶段
					Message msg = new Message();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_START;
					handler.sendMessage(msg);
				}
				
				

				String wsdl = "http://ws.service-a.example:8085/CASServer.asmx?wsdl";
				String soapAction = "http://ns.service-c.example/RequestDeviceServiceWithLogInfo";
				String method = "RequestDeviceServiceWithLogInfo ";
				String xmlns = "http://ns.service-c.example/";
				Map<String,String> paramsMap = new HashMap<String,String>();
				// The request text is built by concatenation with single-quoted keys; for agentId
				// 42 it reads
				// {'ServiceName':'GetBusnsCardInfo','Parameters':[{'name':'AgentID','value':'42'}]}.
				String value = "{'ServiceName':'GetBusnsCardInfo','Parameters':[{'name':'AgentID','value':'"+agentId+"'}]}";
				paramsMap.put("strJson", ""+value);						
				try{
					boolean isConnection = true;
					try {
						isConnection = ConnectionDetector.checkCASWSServer();
						Log.d(TAG,"isConnection"+isConnection);
					}catch (Exception e) {
						e.printStackTrace();
					}

					if(!isConnection){					

						if(handler != null){
							Message msg = new Message();
							msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
							Bundle bundle = new Bundle();
							bundle.putString("error", "无法请求服务，请检查网络后重试！");
							bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}else{
						String result = WebServiceRequestHelper.sendRequest(paramsMap,wsdl,soapAction,method,xmlns);

						Log.d(TAG,"strJson"+result);

						if(handler != null){
							Message msg = new Message();
							msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
							Bundle bundle = new Bundle();
							// The reply is forwarded unparsed, so a null or empty result still
							// arrives as DONE.
							bundle.putString("json", result);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}						

					}
				} catch (EBTSoapHeaderException e) {
					if(handler != null){
						Message msg = new Message();
						msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
						Bundle bundle = new Bundle();
						bundle.putString("error", "无法请求服务，请检查网络后重试！");
						bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					Log.d(TAG, "downAgentCardData EBTSoapHeaderException:"+e.toString());
					// updateKey runs on this worker after the failure has been reported; the key
					// is refreshed for later calls but this request is not repeated.
					updateKey();
				}catch(ConnectTimeoutException e){
					Log.d(TAG, "downloadCompany Exception:"+e.toString());
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", "网络连接超时，请重试！");
					bundle.putInt("error_num", DownloaderConstants.INT_CONNECT_TIMEOUT);
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					if(handler != null){
						Message msg = new Message();
						msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
						Bundle bundle = new Bundle();
						bundle.putString("error", "更新失败");
						bundle.putInt("error_num", DownloaderConstants.INT_UPDATE_DATA_FALSE);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}

			}

		};
		downLoader.start();
		
	}	
	
	/**
	 * 获取保险公司和提案人的消息数据
	 * cropTime 获取保险公司信息的时间
	 * bokeTime 获取提案信息的时间
	 * companyId 当前保险公司ID
	 */
	public static void downloadEBTMsgData(final int companyId,final String cropTime, final String bokeTime,final int mode,final Handler handler) {	
		Thread downLoader = new Thread(){
			public void run(){
				// Fetches company and blog messages for companyId newer than cropTime and bokeTime
				// on a new thread. The reply goes back unparsed under "Message", and mode is
				// copied to "mode" so the handler gets back the value it was called with.
				Log.d(TAG, "downloadEBTMsgData start mode:"+mode+" cropTime:"+cropTime+" bokeTime"+bokeTime);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				String result = "";
				String wsdl = "http://ws.service-a.example:8085/CASServer.asmx?wsdl";
				String soapAction = "http://ns.service-c.example/RequestDeviceServiceWithLogInfo";
				String xmlns = "http://ns.service-c.example/";
				String method = "RequestDeviceServiceWithLogInfo ";
				try{
					Map<String,String> paramsMap = new HashMap<String,String>();
					JSONObject json = new JSONObject();
					JSONArray array = new JSONArray();
					// Unlike downAgentCardData, strJson is built with JSONObject, which quotes and
					// escapes the values; for companyId 5 the first parameter is
					// {"name":"CompanyId","value":5}. A null cropTime or bokeTime makes put drop
					// that entry's "value" key.
					json.put("ServiceName", "GetCorpCompAndBlogMessage");
					array.put(new JSONObject().put("name", "CompanyId").put("value", companyId));
					array.put(new JSONObject().put("name", "CompanyGetTime").put("value", cropTime));
					array.put(new JSONObject().put("name", "BlogGetTime").put("value", bokeTime));
					json.put("Parameters", array);
					Log.d(TAG, "downloadEBTMsgData result:"+result);
					paramsMap.put("strJson", json.toString());
					result = WebServiceRequestHelper.sendRequest(paramsMap,wsdl,soapAction,method,xmlns);
					Log.d(TAG, "downloadEBTMsgData result:"+result); 
					msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
					bundle.putString("Message", result);
					bundle.putInt("mode", mode);
					msg.setData(bundle);
					if(handler != null){
						handler.sendMessage(msg);
					}
				}  catch (EBTSoapHeaderException e) {
					e.printStackTrace();
					Log.d(TAG, "downloadCorpCompanyMessage EBTSoapHeaderException:"+e.toString());
					// sendHandler attaches "error" and "error_num" here because the state is
					// FAILED.
					sendHandler("无法请求服务，请检查网络后重试！",DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
					updateKey();
				}catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "downloadCorpCompanyMessage Exception:"+e.toString());
					sendHandler("更新失败",DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
				}
				
			}
		};
		downLoader.start();
	}
	/**
	 * 更新提案人列表，通过webService进行
	 */
	public static void downloadProposalData(final Handler handler){
		new Thread(){
			public void run(){

				// Pulls the stored user's operation history on a new thread, giving up with FAILED
				// when ConnectionDetector.checkWSServer reports the device server unreachable. The
				// reply decides the state: exactly "{}" means nothing new and yields
				// NO_NEED_DOWNLOAD with INT_NOT_NEED_UPDATE_DATA, other non-empty text yields DONE
				// with the text under "json", and null or empty yields FAILED with
				// INT_UPDATE_DATA_FALSE.
				Log.e(TAG,"ProposalEventSyncProvider start！");
				// START carries no extras, since sendHandler adds a bundle only for FAILED and
				// NO_NEED_DOWNLOAD.
				sendHandler(null,0,DownloaderConstants.DOWNLOAD_STATE_START,handler);
				boolean isConnected = ConnectionDetector.checkWSServer();
				if(!isConnected)
				{
					Log.e(TAG,"连接服务器失败！");
					sendHandler( "无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED, handler);
					return;
				}
				else{
					Map<String,String> paramsMap = new HashMap<String,String>();
					String wsdl = "http://ws.service-b.example:8087/DeviceServer.asmx?wsdl";
					String xmlns = "http://ns.service-c.example/";
					String soapAction = "http://ns.service-c.example/RequestDeviceServiceWithLogInfo";
					String method = "RequestDeviceServiceWithLogInfo";
					// The user id is pasted into single-quoted JSON text; a null user info throws
					// here, before the try below, and ends the thread without a failure message.
					EbtUserInfo user = EBTUserInfoHelper.getUserInfo();
					String value ="{'ServiceName':'GetUserOprHistory','Parameters':[{'name':'UserId','value':'"+user.userId+"'}]}";
					paramsMap.put("strJson", ""+value);
					try {
						String json = WebServiceRequestHelper.sendRequest(paramsMap,wsdl,soapAction,method,xmlns);
						Log.e(TAG,"json:"+json);
						if("{}".equals(json)){
							sendHandler( "已经是最新的数据，不需要更新!", DownloaderConstants.INT_NOT_NEED_UPDATE_DATA, DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD, handler);

						}else if(json!=null &&!json.isEmpty() && !"{}".equals(json)){

							Message msg = new Message();
							msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
							Bundle data = new Bundle();
							data.putString("json", json);
							msg.setData(data);
							handler.sendMessage(msg);
						}else{
							sendHandler("更新失败",DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
						}
					} catch (EBTSoapHeaderException e) {
						e.printStackTrace();
						Log.d(TAG,"EBTSoapHeaderException :"+e.toString());
						sendHandler( "无法请求服务，请检查网络后重试！", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER, DownloaderConstants.DOWNLOAD_STATE_FAILED, handler);

					}catch(ConnectTimeoutException e){
						Log.d(TAG,"ConnectTimeoutException :"+e.toString());
						sendHandler( "网络连接超时，请重试！", DownloaderConstants.INT_CONNECT_TIMEOUT, DownloaderConstants.DOWNLOAD_STATE_FAILED, handler);
					}catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG,e.toString());
						sendHandler("更新失败",DownloaderConstants.INT_UPDATE_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
					}
					Log.e(TAG,"endUpDate");
				}
			}
		}.start();
	}
	


	/**
	 * Fetches a user key for user and password synchronously through GetUserKey and returns the
	 * raw reply, which updateKey takes apart with getUserkeyValue. Failures are narrowed to the
	 * declared types: timeouts and unknown hosts come back as new exceptions of the same class
	 * without the original message, an HttpException becomes EBTSoapHeaderException with the
	 * network message, and a JSONException or anything else becomes
	 * EBTSoapHeaderException("下载用户验证码失败").
	 */
	public static String downloadSoapHeaderKey(String user,String password) throws EBTSoapHeaderException, UnknownHostException, ConnectTimeoutException{
		SoapObject soapobj = new SoapObject("http://uac.service-d.example/", "", "");
		soapobj.setWsURL("http://uacserver.service-b.example:8086/UACService.asmx?wsdl");
		soapobj.setSoapAction("http://uac.service-d.example/");
		soapobj.setMethod("GetUserKey");
		HashMap<String,String> pams = new HashMap<String,String>();
		pams.put("user", user);
		pams.put("password", password);
		soapobj.setParams(pams);
		try {
			String result = soapobj.sendRequest();
			Log.d(TAG, "jsonStr received");
			return result;
		}  catch(ConnectTimeoutException e){
			throw new ConnectTimeoutException();
		}catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "JSONException"+e.getMessage());
			throw new EBTSoapHeaderException("下载用户验证码失败");
		}catch (HttpException e) {
			e.printStackTrace();
			Log.d(TAG, "HttpException"+e.getMessage());
			throw new EBTSoapHeaderException("无法请求服务，请检查网络后重试！");
		}catch (UnknownHostException e) {
			e.printStackTrace();
			Log.d(TAG, "Exception "+e.getMessage());
			throw new UnknownHostException();	
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Exception "+e.getMessage());
			throw new EBTSoapHeaderException("下载用户验证码失败");
		} 
	}
		/**
		 * 用于第三方平台
		 * @param username
		 * @param bindType
		 */
		public static String downloadSoapHeaderKeyForPartner(String username,String bindType ) throws EBTSoapHeaderException, UnknownHostException, ConnectTimeoutException{
			// Partner variant: calls GetEUserKey with username and bindType in place of a
			// password. Timeouts and unknown hosts are rethrown as they are, messages included,
			// and any other failure becomes EBTSoapHeaderException.
			String result = "";
			SoapObject soapobj = new SoapObject("http://uac.service-d.example/", "", "");
			soapobj.setWsURL("http://uacserver.service-b.example:8086/UACService.asmx?wsdl");
			soapobj.setSoapAction("http://uac.service-d.example/");
			soapobj.setMethod("GetEUserKey");
			HashMap<String,String> pams = new HashMap<String,String>();
			pams.put("user", username);
			pams.put("bindType", bindType);
			soapobj.setParams(pams);
			try {
				result = soapobj.sendRequest();
				Log.d(TAG, "jsonStr received");
			} catch (ConnectTimeoutException e) {
				throw e;
			} catch (UnknownHostException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new EBTSoapHeaderException("下载用户验证码失败");
			}
			return result;
		}

	/**
	 * True from the moment downloadProduct registers a controller; this class drops the entry only
	 * in cancel and removeDownloadProductThread.
	 */
	public static boolean isProductDownloading(int productId){
		ArrayList<DownloadController4Product> threadList2 = productThreads.get(productId);
		return threadList2!=null;
	}

	/**
	 * Cancels every controller registered for the company id and for the product id, then removes
	 * both entries so either can be downloaded again. The two ids are handled independently, so an
	 * unknown id on one side does not stop the other; controllers are asked to cancel but not
	 * interrupted.
	 */
	public static void cancel(int productId, int companyId){
		ArrayList<DownloadController4Company> threadList = companyThreads.get(companyId);
		if(threadList!=null){
			for(DownloadController4Company thread:threadList)
			{
				thread.cancleDownload();
			}
			companyThreads.remove(companyId);
		}
		ArrayList<DownloadController4Product> threadList2 = productThreads.get(productId);
		if(threadList2!=null){
			for(DownloadController4Product thread:threadList2)
			{
				thread.cancleDownload();
			}
			productThreads.remove(productId);
		}
	}

	/**
	 * Cancels and interrupts each company controller for companyId, then drops the entry.
	 * interrupt wakes a thread blocked in sleep, wait or join with InterruptedException but does
	 * not break a blocking socket read.
	 */
	public static void removeDownloadCompanyThread(int companyId){
		ArrayList<DownloadController4Company> threadList = companyThreads.get(companyId);
		if(threadList!=null){
			for(DownloadController4Company thread:threadList)
			{
				thread.cancleDownload();
				thread.interrupt();
			}
			companyThreads.remove(companyId);
		}
	}
	/**
	 * Image counterpart; the key is built with "" + companyId to match the String keys of
	 * downloadCompanyImageRes, and clearing it is what lets that method start a new download for
	 * this company.
	 */
	public static void removeDownloadCompanyImageThread(int companyId){
		ArrayList<DownloadController4Company> threadList = companyImageThreads.get("" + companyId);
		if(threadList!=null){
			for(DownloadController4Company thread:threadList)
			{
				thread.cancleDownload();
				thread.interrupt();
			}
			companyImageThreads.remove("" + companyId);
		}
	}
	
	
	/**
	 * 停止单独企业视频下载
	 * @param companyId
	 */
	public static void removeDownloadCompanyVideosThread(int companyId){
		// Same for the video controllers in companyVideoThreads.
		ArrayList<DownloadController4Http> threadList = companyVideoThreads.get("" + companyId);
		if(threadList!=null){
			for(DownloadController4Http thread:threadList)
			{
				thread.cancleDownload();
				thread.interrupt();
			}
			companyVideoThreads.remove("" + companyId);
		}
	}	
	
	/**
	 * Like the product half of cancel: controllers are told to cancel but not interrupted.
	 */
	public static void removeDownloadProductThread(int productId){
		ArrayList<DownloadController4Product> threadList2 = productThreads.get(productId);

		if(threadList2!=null){
			for(DownloadController4Product thread:threadList2)
			{
				thread.cancleDownload();
			}
			productThreads.remove(productId);
		}
	}
	
	/**
	 * Fetches a fresh key for the given account and, only if a non-empty key value comes back,
	 * stores it in userPrivateKey and saves the whole user record. The declared failures are
	 * printed and swallowed, so callers cannot tell whether the key changed; unchecked exceptions
	 * such as a null userInfo still propagate.
	 */
	public static void updateKey(EbtUserInfo userInfo){
		try {
			String keyJson;
			keyJson = downloadSoapHeaderKey(userInfo.userAccount,userInfo.userPassword);
			String public_key = EBTUserInfoHelper.getUserkeyValue(keyJson);
			if(public_key != null &&! public_key.isEmpty()){
				userInfo.userPrivateKey = public_key;
				EBTUserInfoHelper.updateUserData(userInfo);
			}
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as updateKey(EbtUserInfo) for the user returned by EBTUserInfoHelper.getUserInfo. The
	 * web-service methods here call it from their header-failure branches, so a rejected header
	 * leads to a new key for the next request while the failed one is not retried.
	 */
	public static void updateKey(){
		EbtUserInfo userInfo = EBTUserInfoHelper.getUserInfo();
		try {
			String keyJson = downloadSoapHeaderKey(userInfo.userAccount,userInfo.userPassword);
			String public_key = EBTUserInfoHelper.getUserkeyValue(keyJson);
			if(public_key != null &&! public_key.isEmpty()){
				userInfo.userPrivateKey = public_key;
				EBTUserInfoHelper.updateUserData(userInfo);
			}
		} catch (EBTSoapHeaderException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  删除产品相关所有资源，isDeleteCompany为true时删除整个企业目录
	 * @param productId
	 */
	public static void deleteProduct(int companyId,int productId,boolean isDeleteCompany){
		// Deletes through FileUtil.deleteFile either the whole company directory, when
		// isDeleteCompany is true and productId is ignored, or only the product directory from
		// getMD5ProductPath.
		Log.d(TAG, "deleteProduct");
		if(isDeleteCompany){
			String companyPath =EBTFilePathHelper.getCompanyFilePath(""+companyId);
			File productFile = new File(companyPath);
			FileUtil.deleteFile(productFile);
		}else{
			String productPath =EBTFilePathHelper.getMD5ProductPath(""+companyId, ""+productId);
			File productFile = new File(productPath);
			FileUtil.deleteFile(productFile);
		}
		
	}
	
	
	/**
	 * 检查数据是否需要更新
	 */
	public static void isNeedUpdateData(final int version, final Handler handler) {
		// Compares the local data version with the server's latest on a new thread. The handler is
		// stored in the static field before the thread starts, so a second call replaces the
		// handler that a running check consults. Rows of "Table" are read as in downloadCompany,
		// the last one winning. Example: version 3 and server 5 give DONE with "Version" 5;
		// version 5 and server 5, or an empty reply leaving serverVersion at 0, give
		// NO_NEED_DOWNLOAD with INT_DOWNLOAD_NOT_UPDATE.
		isNeedUpdateHandler = handler;
		Thread downLoader = new Thread() {
			public void run() {

				Message msg = null;
				Bundle data = null;
				
				Message msgStart = new Message();
				msgStart.what = DownloaderConstants.DOWNLOAD_STATE_START;
				// Both handler and isNeedUpdateHandler must be non-null; after
				// cancleIsNeedUpdateDataThread the static is null and the message is dropped.
				if(handler != null && isNeedUpdateHandler != null)
					handler.sendMessage(msgStart);
				
				String wsdl = "http://datv2.service-a.example:9089/GetVersionData.asmx?wsdl";
				String soapAction = "http://res.service-b.example/GetLatestVersionInfoWithLogInfo";
				String xmlns = "http://res.service-b.example/";
				String method = "GetLatestVersionInfoWithLogInfo";
				Map<String, String> paramsMap = new HashMap<String, String>();

				int serverVersion = 0;
				try {
					String result = WebServiceRequestHelper.sendRequest(paramsMap, wsdl, soapAction, method, xmlns);
					Log.d(TAG, "isNeedUpdateData result:" + result);
					if (result != null && !result.isEmpty()) {
						JSONTokener jsonParser = new JSONTokener(result);
						JSONObject obj = (JSONObject) jsonParser.nextValue();
						JSONArray objArray = obj.getJSONArray("Table");
						JSONObject item;
						int j = objArray.length();
						for (int i = 0; i < j; i++) {
							item = (JSONObject) objArray.get(i);
							serverVersion = item.getInt("version");
						}
					}
				} catch (EBTSoapHeaderException e) {
					e.printStackTrace();
					Log.d(TAG,
							"downloadCorpCompanyMessage EBTSoapHeaderException:"
									+ e.toString());
					// updateKey runs before the failure message, so the handler hears of this
					// failure only once the key request has ended. This branch and the timeout
					// branch are not gated by isNeedUpdateHandler, so they are delivered even
					// after cancellation.
					updateKey();
					Message msg1 = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", "无法请求服务，请检查网络后重试！");
					bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER);
					msg1.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					msg1.setData(bundle);
					handler.sendMessage(msg1);
					return;
				} catch (ConnectTimeoutException e) {
					Log.d(TAG, "downloadCompany Exception:" + e.toString());
					Message msg1 = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", "网络连接超时，请重试！");
					bundle.putInt("error_num", DownloaderConstants.INT_CONNECT_TIMEOUT);
					msg1.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					msg1.setData(bundle);
					handler.sendMessage(msg1);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "downloadCorpCompanyMessage Exception:"
							+ e.toString());

					msg = new Message();
					data = new Bundle();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					data.putString("error", "检查更新失败");
					data.putInt("error_num", DownloaderConstants.INT_CHECK_UPDATE_DATA_FALSE);
					msg.setData(data);
					if (handler != null && isNeedUpdateHandler != null) {
						handler.sendMessage(msg);
					}
					return;
				}
				msg = new Message();
				data = new Bundle();
				Log.i(TAG, "--------------大版本号：local data Version is------------"
						+ version);
				Log.i(TAG,
						"--------------local data serverVersion is------------"
								+ serverVersion);

				if (serverVersion > version) {
					msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
					data.putInt("Version", serverVersion);
				} else if (serverVersion <= version) {
					msg.what = DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD;
					data.putString("error", "不需要更新");
					data.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NOT_UPDATE);
				} else {
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					data.putString("error", "更新失败");
					data.putInt("error_num", DownloaderConstants.INT_UPDATE_DATA_FALSE);
				}

				msg.setData(data);
				if (handler != null && isNeedUpdateHandler != null) {
					handler.sendMessage(msg);
				}
			}
		};
		wikiCheckUpdateThread = downLoader;
		downLoader.start();
	}
	
	/**
	 * 取消检查更新版本的线程。
	 */
	public static void cancleIsNeedUpdateDataThread(){
		// Clearing isNeedUpdateHandler is what silences the gated messages; the worker never tests
		// its interrupt flag itself. Only the thread of the most recent isNeedUpdateData call is
		// interrupted.
		if(wikiCheckUpdateThread!=null){
			try{
				isNeedUpdateHandler = null;
				wikiCheckUpdateThread.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 推送名片消息
	 */
	public static void pushAgentCardMessage(final String parmas,final Handler handler){
		Thread downLoader = new Thread(){
			public void run(){
				// Sends the caller's strJson text to the device service on a new thread and maps
				// the reply's "Result" to a message: "1" gives a bare DONE; "2" gives FAILED with
				// INT_SEND_DATA_FALSE and the server's "ErrorInfo"; "3" gives
				// SEND_STATE_UP_LIMIT_FALSE with INT_SEND_NUM_LIMIT_FALSE and "ErrorInfo"; a null
				// or empty reply or any other code gives FAILED with INT_SEND_DATA_FALSE. Example:
				// {"Result":"3","ErrorInfo":"x"} ends as the limit message carrying "x".
				String code = null;
				String errorInfo=null;

				String wsdl = "http://ws.service-b.example:8087/DeviceServer.asmx?wsdl";
				String soapAction = "http://ns.service-c.example/RequestDeviceServiceWithLogInfo";
				String xmlns = "http://ns.service-c.example/";
				String method = "RequestDeviceServiceWithLogInfo";
				Map<String,String> paramsMap = new HashMap<String,String>();
				paramsMap.put("strJson", parmas);						
				
				Message msg;
				Bundle data;
				try {
					String result = WebServiceRequestHelper.sendRequest(paramsMap,wsdl,soapAction,method,xmlns);
					Log.d(TAG,"pushAgentCardMessage result:"+result);
					if(result!=null && !result.isEmpty()){
						JSONTokener jsonParser = new JSONTokener(result);
						JSONObject obj = (JSONObject) jsonParser.nextValue();
						code = obj.getString("Result");
						// ErrorInfo is read only when Result is not "1"; getString throws when a
						// key is absent, so such a reply lands in the general catch as "发送失败".
						if(code!=null&&!code.equals("1")){
							errorInfo = obj.getString("ErrorInfo");
							Log.d(TAG, "ErrorInfo :"+errorInfo);
						}
					}
					
				} catch (EBTSoapHeaderException e) {
					e.printStackTrace();
					Log.d(TAG, "downloadCorpCompanyMessage EBTSoapHeaderException:"+e.toString());
					Log.d(TAG, "downloadCorpCompanyMessage EBTSoapHeaderException:"+e.toString());
					updateKey();
					Message msg1 = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", "无法请求服务，请检查网络后重试！");
					bundle.putInt("error_num", DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER);
					msg1.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					errorInfo = "无法请求服务，请检查网络后重试！";
					bundle.putString("ErrorInfo", errorInfo);
					msg1.setData(bundle);
					handler.sendMessage(msg1);
					return;
				}catch(ConnectTimeoutException e){
					Log.d(TAG, "downloadCompany Exception:"+e.toString());
					Message msg1 = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", "网络连接超时，请重试！");
					bundle.putInt("error_num", DownloaderConstants.INT_CONNECT_TIMEOUT);
					msg1.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					errorInfo = "无法请求服务，请检查网络后重试！";
					bundle.putString("ErrorInfo", errorInfo);
					msg1.setData(bundle);
					handler.sendMessage(msg1);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "downloadCorpCompanyMessage Exception:"+e.toString());
					msg = new Message();
					data = new Bundle();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					errorInfo = "无法请求服务，请检查网络后重试！";
					data.putString("ErrorInfo", errorInfo);
					data.putString("error", "发送失败");
					data.putInt("error_num", DownloaderConstants.INT_SEND_DATA_FALSE);
					msg.setData(data);
					if(handler != null)
						handler.sendMessage(msg);
					return;
				}
				msg = new Message();
				data = new Bundle();
				Log.d(TAG,"pushAgentCardMessage code:"+code);
				if(code==null){
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					data.putString("error", "发送失败");
					data.putInt("error_num", DownloaderConstants.INT_SEND_DATA_FALSE);
					msg.setData(data);
				}else if(code.equals("1")){
					msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
				}else if(code.equals("2")){
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					data.putString("error", "发送失败");
					data.putInt("error_num", DownloaderConstants.INT_SEND_DATA_FALSE);
					data.putString("ErrorInfo", errorInfo);
					msg.setData(data);
				}else if(code.equals("3")){
					msg.what = DownloaderConstants.SEND_STATE_UP_LIMIT_FALSE;
					data.putString("error", "达到发送上限次数");
					data.putInt("error_num", DownloaderConstants.INT_SEND_NUM_LIMIT_FALSE);
					data.putString("ErrorInfo", errorInfo);
					msg.setData(data);
				}else{
					msg.what = DownloaderConstants.DOWNLOAD_STATE_FAILED;
					data.putString("error", "发送失败");
					data.putInt("error_num", DownloaderConstants.INT_SEND_DATA_FALSE);
					msg.setData(data);
				}
				if(handler != null)
					handler.sendMessage(msg);

			}
		};
		downLoader.start();
	}
	

	/**
	 * 上传删除的提案
	 * @param jsonData
	 * @param handler
	 */
	public static void uploadDeleteProposal(final String jsonData,final Handler handler){
		Thread downLoader = new Thread(){
			public void run(){
				// Posts the caller's JSON on a new thread and treats only a "Result" of "1" as
				// success, sending a bare DONE; any other outcome, a null or empty reply included,
				// goes through sendHandler as FAILED with INT_SEND_DATA_FALSE. Header failures
				// refresh the key through updateKey before reporting.
				String code = null;				
				String wsdl = "http://ws.service-b.example:8087/DeviceServer.asmx?wsdl";
				String soapAction = "http://ns.service-c.example/RequestDeviceServiceWithLogInfo";
				String xmlns = "http://ns.service-c.example/";
				String method = "RequestDeviceServiceWithLogInfo";
				Map<String,String> paramsMap = new HashMap<String,String>();
				paramsMap.put("strJson", jsonData);
				try {
					String result = WebServiceRequestHelper.sendRequest(paramsMap, wsdl,
							soapAction, method, xmlns);
					if (result != null && !result.isEmpty()) {
						JSONTokener jsonParser = new JSONTokener(result);
						JSONObject obj = (JSONObject) jsonParser.nextValue();
						code = obj.getString("Result");
					}
				} catch (EBTSoapHeaderException e) {
					e.printStackTrace();
					updateKey();
					sendHandler("无法请求服务，请检查网络后重试！",DownloaderConstants.INT_DOWNLOAD_NETWORK_SERVER,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
					return;
				}catch(ConnectTimeoutException e){
					sendHandler("网络连接超时，请重试！",DownloaderConstants.INT_CONNECT_TIMEOUT,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
					return;
				}catch (Exception e) {
					e.printStackTrace();
					sendHandler("发送失败",DownloaderConstants.INT_SEND_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);
					return;
				}
				Log.d(TAG, "uploadDeleteProposal code:"+code);
				// Example: {"Result":"1"} gives DONE; {"Result":"0"} or no reply gives FAILED.
				if(code!=null&&code.equals("1")){

					Message msg = new Message();

					new Bundle();
					msg.what = DownloaderConstants.DOWNLOAD_STATE_DONE;
					if(handler != null)
						handler.sendMessage(msg);
				}else{
					sendHandler("发送失败",DownloaderConstants.INT_SEND_DATA_FALSE,DownloaderConstants.DOWNLOAD_STATE_FAILED,handler);

				}

			}
		};
		downLoader.start();
	}
	
	/**
	 * 上传名片
	 * @param filePath
	 * @param param
	 * @param handler
	 */
	public static void uploadCardData(final String filePath,final HashMap<String,String> param,final Handler handler){
		// Hands the file at filePath, the form fields in param and the handler to the UploadUtil
		// singleton, sending the file under the form field "Filedata"; how and on which thread the
		// upload runs is decided by UploadUtil.uploadFile.
		String fileKey = "Filedata";  
		String requestUrl = "http://cas.service-a.example/Ashx/SetBCardFromDevice.ashx";  
		UploadUtil uploadutil = UploadUtil.getInstance();  
		uploadutil.uploadFile(filePath, fileKey, requestUrl, param, handler);				
	}

	/**
	 * 根据字段名字获取节点信息
	 */
	public static PolicyNodeMeta getNodeByFieldName(String fieldName,ArrayList<PolicyNodeMeta> list){
		// Returns the first node whose field name matches fieldName ignoring case, or null when
		// none does or DataValidation.isEmpty(fieldName) holds. Null entries are skipped, but list
		// itself must be non-null. Example: "policytermurl" finds a node named "policyTermURL".
		if(DataValidation.isEmpty(fieldName)){
			return null;
		}
		
		for(int i=0; i<list.size();i++){
			PolicyNodeMeta pnm = list.get(i);
			if(pnm!=null && fieldName.equalsIgnoreCase(pnm.getFieldName()))
			{
				return pnm;
			}
		}
		
		return null;
	}
	
	/**
	 * 根据数据类型获取节点信息
	 */
	private static ArrayList<PolicyNodeMeta> getNodesByDataType(String dataType,ArrayList<PolicyNodeMeta> list){
		// Collects the nodes whose eDataType matches dataType ignoring case, in list order; an
		// empty dataType returns null, while no match returns an empty list.
		ArrayList<PolicyNodeMeta> noteList = new ArrayList<PolicyNodeMeta>();
		if(DataValidation.isEmpty(dataType)){
			return null;
		}
				
		for(int i=0; i<list.size();i++){
			PolicyNodeMeta pnm = list.get(i);
			if(pnm!=null && dataType.equalsIgnoreCase(pnm.geteDataType()))
			{
				noteList.add(pnm);
			}
		}
		
		return noteList;
	}
	
    /* 返回企业有关的所有的图片或视频文件 */
	private static ArrayList<File> getCompanyFileByFileType(ArrayList<FileTypeBean> list,String companyId)
	{
		// Turns download entries into the local Files they are stored as, so isAllFileExist can
		// test them. Entries without a URL, and types other than logo, companyPic, interpretation,
		// companyVid and companyProposal, add nothing, so corp_folder_thumbnail entries are never
		// tested. For "companyPic" the entry's index is passed to getCompanyPictureName.
		ArrayList<File> resultList = new ArrayList<File>();
		for(FileTypeBean fileType: list){
	    	if(!(fileType.getStrUrl()==null || "".equals(fileType.getStrUrl()))){
	    		String fullPath = "";
	    		if("logo".equalsIgnoreCase(fileType.getFileType())){
	    			fullPath = EBTFilePathHelper.getCompanyLogoName(companyId);
	    		}
	    		if("companyPic".equalsIgnoreCase(fileType.getFileType())){
	    			fullPath = EBTFilePathHelper.getCompanyPictureName(companyId, fileType.getIndex());
	    		}
	    		if("interpretation".equalsIgnoreCase(fileType.getFileType())){
	    			fullPath = EBTFilePathHelper.getCompanyInterpretationName(companyId);
	    		}
	    		if("companyVid".equalsIgnoreCase(fileType.getFileType())){
	    			fullPath = EBTFilePathHelper.getCompanyLogoName(companyId);
	    		}
	    		if("companyProposal".equalsIgnoreCase(fileType.getFileType())){
	    			fullPath = EBTFilePathHelper.getCompanyProposalName(companyId);
	    		}
	    		if(!"".equals(fullPath)){
					// fileName keeps the leading slash: "/sd/c/7/logo.png" splits into "/sd/c/7"
					// and "/logo.png", and File(parent, child) joins them back to
					// "/sd/c/7/logo.png".
					String  fileName = fullPath.substring(fullPath.lastIndexOf('/'));
					String filePath = fullPath.substring(0,fullPath.lastIndexOf("/"));
	    			resultList.add(new File(filePath,fileName));	
	    		}
	    	}
		}
		return resultList;
	}
	
	/**
	 * Returns false at the first missing file, logging its path, and true for an empty list.
	 */
	private static boolean isAllFileExist(ArrayList<File> fileList){
		for(File file:fileList){
			if(!file.exists()){
				Log.d(TAG, "file is not exist :"+file.getAbsolutePath());
				return false;
			}
		}
		return true;
	}
	/**
	 * 检查产品相关资源文件是否都已存在
	 * @param companyId
	 * @param pruductId
	 */
	public static boolean isProductResExist(int companyId,int pruductId){
		// Checks that every resource named by the product's stored JSON, read through
		// EBTFileOption.EBTReadFile, exists locally: term and rule files, one file per catalogue
		// picture, each voice package of eareabenefit and EUmbrellaBenefit nodes, the rate table
		// database and each EBenefitAttachment database. A missing JSON file, any parse or cast
		// failure, or any missing resource returns false.
		try{
			String jsonPath = EBTFilePathHelper.getJsonFileName(""+companyId, ""+pruductId);
			File file = new File(jsonPath);
			if(!file.exists())
			{
				return false;
			}
		    ArrayList<File> fileList = new ArrayList<File>();
			EBTFileOption option = new EBTFileOption();
			String jsonValue = option.EBTReadFile(jsonPath, EBTGetAdviceInfo.getUid());
			Log.d("ProductDownloader jsonValue",jsonValue);
			JsonParser parser = new JsonParser();
			JsonElement root = parser.parse(jsonValue);
			// "productObj" must be a JSON array; Gson turns it into PolicyNodeMeta objects that
			// the helpers below search by field name and data type.
			JsonElement productElement = root.getAsJsonObject().get("productObj");
			
			jsonValue = productElement.getAsJsonArray().toString();
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			ArrayList<PolicyNodeMeta> pnmList = gson.fromJson(jsonValue,new  TypeToken<ArrayList<PolicyNodeMeta>>(){}.getType());

			//获取条款信息
			PolicyNodeMeta pnm = getNodeByFieldName("policyTermURL", pnmList);
			if(pnm!=null){
				fileList.add(new File(EBTFilePathHelper.getTermFileName(""+ companyId, ""+ pruductId)));
			}
			pnm = getNodeByFieldName("ERuleURL",pnmList);	
			if(pnm!=null){
				fileList.add(new File(EBTFilePathHelper.getRuleFileName(""+ companyId, ""+ pruductId)));
			}
			getNodeByFieldName("chapterURL",pnmList);
			//获取产品图片信息
			pnm = getNodeByFieldName("catloguePictureURL", pnmList);
			if(pnm!=null){
				// Picture files are named by position only: three URLs in catloguePictureURL mean
				// files 0, 1 and 2 from getPictureFileName.
				String[] imgs = ((EStringArray)pnm.getEBTValue()).getValue();
				for(int i=0; i<imgs.length; i++){
					fileList.add(new File(EBTFilePathHelper.getPictureFileName(""+ companyId, ""+ pruductId,i)));
				}
			}
			//获取语音包信息
			ArrayList<PolicyNodeMeta> eareabenefitNodes = getNodesByDataType("eareabenefit",pnmList);
			// Voice file names are derived from each URL by getProductVoiceName, so equal URLs in
			// two nodes test the same file.
			for(PolicyNodeMeta pn : eareabenefitNodes){
				if(pn!=null){
					ArrayList<String> urlList = (ArrayList<String>) ((EAreaBenefit)pn.getEBTValue()).getVoicePackage();					
					for(int i = 0; i < urlList.size(); i++){
						String urlStr = urlList.get(i);
						fileList.add(new File(EBTFilePathHelper.getProductVoiceName(""+ companyId, ""+ pruductId,urlStr)));
						Log.d(TAG, "urlStr :"+urlStr+" file name:"+EBTFilePathHelper.getProductVoiceName(""+ companyId, ""+ pruductId,urlStr));
					}
				}
			}
			//获取语音包信息
			ArrayList<PolicyNodeMeta> umbrellbenefitNodes = getNodesByDataType("EUmbrellaBenefit",pnmList);	
			for(PolicyNodeMeta pn : umbrellbenefitNodes){
				if(pn!=null){
					ArrayList<String> urlList = ((EUmbrellaBenefit)pn.getEBTValue()).getVoicePackage();					
					for(int i = 0; i < urlList.size(); i++){
						String urlStr = urlList.get(i);
						fileList.add(new File(EBTFilePathHelper.getProductVoiceName(""+ companyId, ""+ pruductId,urlStr)));
						Log.d(TAG, "urlStr :"+urlStr+" file name:"+EBTFilePathHelper.getProductVoiceName(""+ companyId, ""+ pruductId,urlStr));
					}
				}
			}
			//获取费率表信息
			if(getNodeByFieldName("RateTableDBUrl", pnmList)!=null){
				fileList.add(new File(EBTFilePathHelper.getRateDbFileName(""+ companyId,""+ pruductId)));
			}
			
			//获取db附件信息
			ArrayList<PolicyNodeMeta> proposalEBenefitAttachment = getNodesByDataType("EBenefitAttachment",pnmList);
			for(PolicyNodeMeta pn : proposalEBenefitAttachment){
				if(pn!=null){
					String dbRarUrl = ((EBenefitAttachment)pn.getEBTValue()).getDb();
					String fileNameWithField = pn.getFieldName();
					// The attachment file is named after the node's field name and is expected
					// only when the node carries a db URL.
					if(dbRarUrl!=null){ 
						fileList.add(new File(EBTFilePathHelper.getProposalAttachmentDbFileName(""+companyId,""+pruductId,fileNameWithField)));
					}
				}
			}
			
		return isAllFileExist(fileList);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	public static void deleteCompanyInvainImages(String[] imageFilePath){
		if(imageFilePath!=null){
			for(String i:imageFilePath){
				
			}

		}
		
	}
	
	public static void deleteCompanyInvainVideos(String[] videosFilePath){
		if(videosFilePath!=null){
			for(String i:videosFilePath){

			}

		}
	
	}
	/**
	 * Builds a CompanyDataInfo from the first element of the "BrandBaseInfo" array; an empty array
	 * throws, and a missing key makes getString or getInt throw JSONException. LogoRes,
	 * OfficialWebsite, AutoExplanUrl, ImageRes, VideoRes, ExtendJSON and InsurerProposalSysID pass
	 * through Security.AESDecrypt with the same fixed key constant.
	 */
	static CompanyDataInfo getCompanyDataByJSONData(String json) throws JSONException,
	Exception {
		CompanyDataInfo comInfo = new CompanyDataInfo();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject obj = (JSONObject) jsonParser.nextValue();			
		JSONArray array = obj.getJSONArray("BrandBaseInfo");
		JSONObject item = null;
		if (array.length() > 0)
			item = array.getJSONObject(0);
		if (item == null)
			throw new Exception("保险品牌信息为空");				
		comInfo.companyId = item.getString("BrandID");
		comInfo.Name = item.getString("CName");
		comInfo.ShortName = item.getString("CShortName");
		comInfo.EnglishName = item.getString("EName");
		comInfo.Alpha = item.getString("Alpha");
		comInfo.Logo =  Security.AESDecrypt(item.getString("LogoRes"),"PLACEHOLDER_KEY_");
		comInfo.RegisteredCapital = item.getString("RegisteredCapital");
		comInfo.RegisteredPlace = item.getString("RegisteredPlace");
		comInfo.RegisteredDate = item.getString("RegisteredDate");
		comInfo.BusinessScope = item.getString("BusinessScope");
		comInfo.BusinessRegions = item.getString("BusinessRegions");
		comInfo.ArtificialPerson = item.getString("ArtificialPerson");
		// Keys and field names differ here: ServiceCall fills ServicePhone and ClaimCall fills
		// ComplaintsPhone.
		comInfo.ServicePhone =item.getString("ServiceCall");
		comInfo.ComplaintsPhone = item.getString("ClaimCall");
		comInfo.OfficialWebsite = Security.AESDecrypt(item.getString("OfficialWebsite"),"PLACEHOLDER_KEY_");
		comInfo.BrandTypeID = item.getInt("BrandTypeID");		
		comInfo.AutoExplanUrl =  Security.AESDecrypt(item.getString("AutoExplanUrl"),"PLACEHOLDER_KEY_");		
		comInfo.ImageResource = Security.AESDecrypt(item.getString("ImageRes"),"PLACEHOLDER_KEY_");
		comInfo.VideoRes = Security.AESDecrypt(item.getString("VideoRes"),"PLACEHOLDER_KEY_");
		comInfo.ImageResourceVersion = item.getInt("ImageResVer");
		comInfo.VideoResVersion = item.getInt("VideoResVer");
		// The "T" between date and time in UpdateTime is replaced by a space before
		// DateUtils.stringToDateTime parses it.
		comInfo.CompanyUpdateTime = DateUtils.stringToDateTime(
				item.getString("UpdateTime").replace("T", " "));
		comInfo.ExtendJSON = Security.AESDecrypt(item.getString("ExtendJSON"),"PLACEHOLDER_KEY_");
		comInfo.InsurerProposalSysID = Security.AESDecrypt(item.getString("InsurerProposalSysID"),"PLACEHOLDER_KEY_");		
		return comInfo;
	}
	
	/**
	 * Download callbacks; in this class downServerData calls onStart, onSuccess and onFailure, and
	 * downloadJar and downloadPMSJar pass the callback to SingleFileDownloadThread. onLoading
	 * takes a total and a current amount.
	 */
	public interface OnDownloadCallBack {
		public void onStart();

		public void onLoading(long total, long current);

		public void onSuccess(String string);

		public void onFailure(String strMsg);
	}

	
	/**
	 * Sends state as the message code and, only for DOWNLOAD_STATE_FAILED and
	 * DOWNLOAD_STATE_NO_NEED_DOWNLOAD, adds "error_num" and "error"; other states go out bare and
	 * ignore errorStr and errorCode. A null handler makes it a no-op.
	 */
	private static void sendHandler(String errorStr,int errorCode,int state,Handler mHandler){
		Message msg = new Message();
		msg.what = state;
		if(mHandler != null){
			if(state ==DownloaderConstants.DOWNLOAD_STATE_FAILED || state == DownloaderConstants.DOWNLOAD_STATE_NO_NEED_DOWNLOAD){
				Bundle data = new Bundle();
				data.putInt("error_num", errorCode);
				data.putString("error", errorStr);
				msg.setData(data);
			}
			mHandler.sendMessage(msg);
		}
	}



}
